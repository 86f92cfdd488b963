/*
 * Plain stand-in for the outside microblog SDK's SsoHandler (com.sina.weibo.sdk.auth.sso), which
 * no registry serves. No account can sign in on this machine (there is no client app and no
 * server to sign in with), so authorize() answers the listener on the main thread with
 * onCancel(), as a sign-in the user did not complete. No sign-in screen is started, so there is
 * never an activity result to pass on in authorizeCallBack().
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private final Activity activity;
	private final AuthInfo authInfo;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
