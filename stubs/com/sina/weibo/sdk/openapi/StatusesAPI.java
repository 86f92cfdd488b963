/*
 * Plain stand-in for the outside microblog SDK's StatusesAPI (com.sina.weibo.sdk.openapi), which
 * no registry serves. The microblog service cannot be reached from this machine, so every post is
 * answered on the main thread with a WeiboException: "not signed in" when the token is not a valid
 * session, otherwise "service unreachable". Nothing is posted.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

	private final Oauth2AccessToken accessToken;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** Posts a text at a position (lat, lon; null for none). */
	public void update(String content, String lat, String lon, RequestListener listener) {
		answerFailed(listener);
	}

	/** Posts a text with a picture at a position (lat, lon; null for none). */
	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		answerFailed(listener);
	}

	private void answerFailed(final RequestListener listener) {
		final String error = accessToken == null || !accessToken.isSessionValid() ? "not signed in"
				: "service unreachable";
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(new WeiboException(error));
			}
		});
	}
}
