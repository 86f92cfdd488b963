/*
 * Plain stand-in for the second microblog SDK's WeiboAPI (com.tencent.weibo.sdk.android.api),
 * which no registry serves. The microblog service cannot be reached from this machine, so every
 * post is answered on the main thread with a failed ModelResult: "not signed in" when the account
 * has no token, otherwise "service unreachable". Nothing is posted.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {

	private final AccountModel account;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/** Posts a text with a picture. */
	public void addPic(Context context, String content, String format, double longitude, double latitude,
			Bitmap pic, int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetClass,
			int resultType) {
		answerFailed(callback);
	}

	/** Posts a text. */
	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetClass, int resultType) {
		answerFailed(callback);
	}

	private void answerFailed(final HttpCallback callback) {
		final String error = account == null || TextUtils.isEmpty(account.getAccessToken())
				? "not signed in" : "service unreachable";
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(new ModelResult(false, false, error));
			}
		});
	}
}
