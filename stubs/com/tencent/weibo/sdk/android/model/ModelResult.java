/*
 * Plain stand-in for the second microblog SDK's ModelResult
 * (com.tencent.weibo.sdk.android.model), which no registry serves: whether an API call
 * succeeded, whether it failed because the token has expired, and the error text.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {

	private final boolean success;
	private final boolean expires;
	private final String error;

	public ModelResult(boolean success, boolean expires, String error) {
		this.success = success;
		this.expires = expires;
		this.error = error;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isExpires() {
		return expires;
	}

	public String getError() {
		return error;
	}
}
