package com.zenvono.share.help;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

/**
 * Sign-in for the second microblog service. A sign-in is kept in the SDK's shared values:
 * ACCESS_TOKEN, EXPIRES_IN (its lifetime in seconds) and AUTHORIZETIME (when it was given, in
 * seconds since the epoch); ShareSendActivity posts with that token.
 */
public class TencentHelper {
	private Activity activity;

	public TencentHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Whether the stored sign-in still holds: there is a token and its lifetime (expiresIn
	 * seconds, "0" when none is stored) has not run out since AUTHORIZETIME.
	 */
	public boolean isSessionValid(String accessToken, String expiresIn) {
		String authorizeTime = Util.getSharePersistent(activity, "AUTHORIZETIME");
		if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(authorizeTime)) {
			return false;
		}
		// Both values are seconds: a sign-in at 1000000 with expiresIn 7200 holds until 1007200. A
		// non-number expiresIn or stored time makes parseLong throw NumberFormatException.
		return System.currentTimeMillis() / 1000 < Long.parseLong(authorizeTime) + Long.parseLong(expiresIn);
	}

	/**
	 * Starts the sign-in for the app (appId, appSecret); a passed sign-in is stored and the
	 * outcome is shown as a toast.
	 */
	public void auth(long appId, String appSecret) {
		AuthHelper.register(activity, appId, appSecret, new OnAuthListener() {
			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				// These three keys must match what isSessionValid and ShareSendActivity read.
				Util.saveSharePersistent(activity, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(activity, "EXPIRES_IN", String.valueOf(token.expiresIn));
				// This is stored in seconds, like EXPIRES_IN, because isSessionValid adds the two.
				Util.saveSharePersistent(activity, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000));
				// The listener is unregistered on a pass and on a failure alike, before the toast.
				AuthHelper.unregister(activity);
				Toast.makeText(activity, "成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onAuthFail(int result, String err) {
				AuthHelper.unregister(activity);
				Toast.makeText(activity, "失败", Toast.LENGTH_LONG).show();
			}
		});
		AuthHelper.auth(activity, "");
	}
}
