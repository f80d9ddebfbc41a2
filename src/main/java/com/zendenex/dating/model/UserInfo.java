package com.zendenex.dating.model;

/** A person in a list, as the API sends them. */
public class UserInfo {
	/**
	 * Gson fills fields by name from the API's JSON keys, so renaming one leaves it unset.
	 */
	public int user_id;
	public String nickname;
	public String photo_url;
	/** 1 male, 2 female. */
	public int gender;
	public int verified;
	public int is_online;
	public int is_vip;
	/** 1: the account is disabled. */
	public int status;
	/** 0: the signed-in user has not viewed this like yet. */
	public int is_viewed;
}
