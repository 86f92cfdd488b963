/*
 * Plain stand-in for the second microblog SDK's AuthHelper
 * (com.tencent.weibo.sdk.android.component.sso), which no registry serves. No account can sign in
 * on this machine (there is no client app and no server to sign in with), so auth() answers the
 * registered listener on the main thread with onAuthFail, as a sign-in that did not pass.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AuthHelper {

	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener onAuthListener) {
		listener = onAuthListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static boolean auth(Context context, String name) {
		final OnAuthListener registered = listener;
		if (registered == null) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				registered.onAuthFail(-1, "not signed in");
			}
		});
		return true;
	}
}
