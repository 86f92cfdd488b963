/*
 * Lets the user bind or unbind Sina Weibo and Tencent Weibo accounts. One shared click listener
 * routes the back button and the two service buttons. Each service check reads the stored token.
 * If the token is still valid, a dialog offers to clear it; otherwise the service's authorization
 * starts. Sina SSO results come back through onActivityResult to mSsoHandler and then to
 * AuthListener, which stores a valid token. initData must run before any click, because the check
 * methods use the helpers and handler it creates.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.share.help.AccessTokenKeeper;
import com.zenvono.share.help.SinaWeiboHelper;
import com.zenvono.share.help.TencentHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.weibo.sdk.android.api.util.Util;

public class MoreWeiboBindActivity extends Activity {
	private Button btn_left;
	private Button btn_right;
	private TextView title_text;

	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	private Oauth2AccessToken mAccessToken;
	SinaWeiboHelper sinaWeiboHelper;
	TencentHelper tencentHelper;

	/**
	 * A single listener serves every button by switching on the view id. Ids it does not list are
	 * ignored.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;

			case R.id.sina_wb:
				checkSinaAuthorization();
				break;

			case R.id.qq_wb:
				checkTencentAuthorization();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_weibo_bind);
		ZenvoNo.addActivity(this);

		setTitle();

		setButton();

		initData();
	}

	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(onclick);

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.more_weibo_bind_text);
	}

	private void setButton() {
		Button sina = (Button) findViewById(R.id.sina_wb);
		sina.setOnClickListener(onclick);

		Button qq = (Button) findViewById(R.id.qq_wb);
		qq.setOnClickListener(onclick);
	}

	private void initData() {
		sinaWeiboHelper = new SinaWeiboHelper(this);
		tencentHelper = new TencentHelper(this);

		// The app key, redirect address and space-free comma-separated scope list describe this
		// app to the Sina SDK. The SsoHandler built from them runs every authorization started on
		// this screen.
		mAuthInfo = new AuthInfo(this, "YOUR_APP_KEY",
				"http://203.0.113.10/SubwayConsole/",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, mAuthInfo);
	}

	/**
	 * readAccessToken may return null when nothing is stored, hence the null check before
	 * isSessionValid. A valid token leads to the unbind dialog (type 1). Otherwise a new
	 * authorization starts.
	 */
	private void checkSinaAuthorization() {
		Oauth2AccessToken AccessToken = AccessTokenKeeper
				.readAccessToken(MoreWeiboBindActivity.this);
		if (AccessToken != null && AccessToken.isSessionValid()) {
			createDialog(1);
		} else {
			mSsoHandler.authorize(new AuthListener());
		}
	}

	class AuthListener implements WeiboAuthListener {

		/**
		 * A valid parsed token is persisted so the next check treats the account as bound.
		 * Otherwise the failure message gets the "code" value appended, but only when one is
		 * present.
		 */
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(MoreWeiboBindActivity.this,
						mAccessToken);
				Toast.makeText(MoreWeiboBindActivity.this, "成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(MoreWeiboBindActivity.this, message,
						Toast.LENGTH_LONG).show();
			}

		}

		public void onCancel() {
			Toast.makeText(MoreWeiboBindActivity.this, "失败",
					Toast.LENGTH_LONG).show();
		}

		public void onWeiboException(WeiboException e) {
			Toast.makeText(MoreWeiboBindActivity.this,
							"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Passes the SSO authorization result on to the Weibo handler.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without this forwarding, the SSO handler never learns the outcome and AuthListener is
		// never called.
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * A missing EXPIRES_IN value defaults to "0" before the validity check. The null check on
	 * token keeps a never-stored token from reaching isSessionValid.
	 */
	public void checkTencentAuthorization() {
		String token = Util.getSharePersistent(this, "ACCESS_TOKEN");
		String expires_in = TextUtils.isEmpty(Util.getSharePersistent(this,
				"EXPIRES_IN")) ? "0" : Util.getSharePersistent(this,
				"EXPIRES_IN");
		if (token != null && tencentHelper.isSessionValid(token, expires_in)) {
			createDialog(2);
		} else {
			// The app id and secret come from Util's config properties. APP_KEY is parsed as a
			// long before tencentHelper.auth is called.
			long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
			String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
			tencentHelper.auth(appid, app_secket);
		}
	}

	/**
	 * Type 1 means Sina and type 2 means Tencent. Any other value gives a dialog with no message
	 * whose confirm button does nothing. The cancel button has no listener, so it only dismisses
	 * the dialog.
	 */
	private void createDialog(final int type) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.msg_tips));
		if (type == 1) {
			dialog.setMessage(getString(R.string.bindsina_dialog_message));
		} else if (type == 2) {
			dialog.setMessage(getString(R.string.bindtencent_dialog_message));
		}
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing the stored credentials means the next tap on that service button starts
				// authorization again instead of showing this dialog.
				if (type == 1) {
					AccessTokenKeeper.clear(getApplicationContext());
				} else if (type == 2) {
					Util.clearSharePersistent(MoreWeiboBindActivity.this);
				}

			}
		});
		dialog.create().show();
	}

}
