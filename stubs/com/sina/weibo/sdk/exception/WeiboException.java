/*
 * Plain stand-in for the outside microblog SDK's WeiboException
 * (com.sina.weibo.sdk.exception), which no registry serves: the error a sign-in or API call
 * reports.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
