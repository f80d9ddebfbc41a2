package com.zendenex.dating.net;

/** The envelope of every API answer: code 0 is success, any other code an error with its message. */
public class Result<T> {
	/**
	 * BaseCallback reads data only when code is 0.
	 */
	public int code;
	public String message;
	public T data;
}
