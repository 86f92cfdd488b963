/*
 * Plain stand-in for the second microblog SDK's WeiboToken
 * (com.tencent.weibo.sdk.android.component.sso), which no registry serves: the token of a passed
 * sign-in and its lifetime in seconds.
 */
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {

	public String accessToken;
	public long expiresIn;
}
