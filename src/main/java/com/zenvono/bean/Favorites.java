/*
 * Three public string fields, with only the default constructor; hasRead is a String, not a
 * boolean, so callers compare text.
 */
package com.zenvono.bean;

public class Favorites {
	/**
	 * 收藏ID
	 */
	public String smid;
	/**
	 * 站点id
	 */
	public String statid;
	/**
	 * 是否阅读
	 */
	public String hasRead;
}
