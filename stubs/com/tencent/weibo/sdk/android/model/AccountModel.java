/*
 * Plain stand-in for the second microblog SDK's AccountModel
 * (com.tencent.weibo.sdk.android.model), which no registry serves: the signed-in account an API
 * call is made for, by its access token (null or empty when nobody is signed in).
 */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {

	private final String accessToken;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
