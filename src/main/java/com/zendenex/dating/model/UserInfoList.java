package com.zendenex.dating.model;

import java.util.List;

/** One page of a list, and how many people the whole list holds. */
public class UserInfoList {
	public List<UserInfo> users;
	/**
	 * total counts the whole list, not this page. users is null if the answer lacks it.
	 */
	public int total;
}
