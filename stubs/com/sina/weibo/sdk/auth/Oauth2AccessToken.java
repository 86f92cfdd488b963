/*
 * Plain stand-in for the outside microblog SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth),
 * which no registry serves: an OAuth 2 access token with the user id and the expiry time
 * (milliseconds since the epoch) it was given. A session is valid while the token is not empty
 * and has not expired.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String token;
	private String uid;
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/**
	 * The token in a sign-in answer: "access_token", "uid", and "expires_in" (seconds from
	 * now). Keys that are missing leave the token empty or expired.
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setToken(values.getString("access_token"));
		accessToken.setUid(values.getString("uid"));
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
