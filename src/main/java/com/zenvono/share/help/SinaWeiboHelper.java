package com.zenvono.share.help;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvono.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

/**
 * Sign-in and posting for the first microblog service. The token of a sign-in is kept by
 * AccessTokenKeeper and used for every post.
 */
public class SinaWeiboHelper {
	/** Must match the app key given to the SsoHandler's AuthInfo. */
	private static final String APP_KEY = "YOUR_APP_KEY";

	private Activity activity;

	public SinaWeiboHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Starts the sign-in through the handler; a valid token is stored, and the outcome is shown
	 * as a toast. The handler needs the activity's results passed on (authorizeCallBack).
	 */
	public void doAuthrize(SsoHandler ssoHandler) {
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// Only a valid token is stored, so a previous sign-in is kept after a failed one.
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				if (token.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(activity, token);
					Toast.makeText(activity, "成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, R.string.weibosdk_demo_toast_auth_failed, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCancel() {
				Toast.makeText(activity, "失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(activity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Posts msg with the stored token; the picture at picPath goes with it when that file can be
	 * decoded, otherwise the text is posted alone. The answer comes to the listener.
	 */
	public void publish(String msg, String picPath, RequestListener listener) {
		// The token is read again for each post, so a later sign-in takes effect without a new
		// helper.
		StatusesAPI statusesAPI = new StatusesAPI(activity, APP_KEY, AccessTokenKeeper.readAccessToken(activity));
		// decodeFile gives null for a missing or undecodable file, and the post then falls back to
		// text alone.
		Bitmap pic = TextUtils.isEmpty(picPath) ? null : BitmapFactory.decodeFile(picPath);
		if (pic != null) {
			// upload carries the picture; update below sends the text only. Both answer through
			// the same listener.
			statusesAPI.upload(msg, pic, null, null, listener);
		} else {
			statusesAPI.update(msg, null, null, listener);
		}
	}
}
