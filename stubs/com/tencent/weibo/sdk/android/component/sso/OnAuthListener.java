/*
 * Plain stand-in for the second microblog SDK's OnAuthListener
 * (com.tencent.weibo.sdk.android.component.sso), which no registry serves: the answer of a
 * sign-in.
 */
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {

	void onAuthPassed(String name, WeiboToken token);

	void onAuthFail(int result, String err);
}
