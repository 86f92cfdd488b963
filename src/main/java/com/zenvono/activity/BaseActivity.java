/*
 * An abstract base for screens that share text, providing a share popup and a single back-press
 * hook. selectShare hides the keyboard and builds a PopShareButtonWindow, and its click listener
 * sends shareContent by mail, SMS, clipboard, WeChat, or Tencent or Sina Weibo. The two Weibo
 * options first check for a stored, valid token and then open ShareSendActivity; without one they
 * show a toast. Subclasses must implement onChildBackPress, which both the back key and
 * onBackPressed call. setShareContent must run before selectShare, because the popup and every
 * channel read the shareContent field.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.share.help.AccessTokenKeeper;
import com.zenvono.share.help.SinaWeiboHelper;
import com.zenvono.share.help.TencentHelper;
import com.zenvono.share.help.WeixinHelper;
import com.zenvono.widget.PopShareButtonWindow;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.weibo.sdk.android.api.util.Util;

public abstract class BaseActivity extends Activity{

	 /**
	  * Built in onCreate; mSsoHandler receives Sina single sign-on results in onActivityResult.
	  */
	 private AuthInfo mAuthInfo;
	 private SsoHandler mSsoHandler;
	 /**
	  * Set by AuthListener.onComplete from the returned Bundle and saved only when its session is
	  * valid.
	  */
	 private Oauth2AccessToken mAccessToken;

	/**
	 * Replaced with a new window on every selectShare call; the click listener dismisses whichever
	 * one is current.
	 */
	public PopShareButtonWindow selectPop;

	/**
	 * The text sent by every share channel; it stays null until setShareContent is called.
	 */
	private String shareContent;
	
	SinaWeiboHelper sinaWeiboHelper;
	TencentHelper tencentHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate, or tencentHelper stays null and
		// checkTencentAuthorization fails.
		sinaWeiboHelper = new SinaWeiboHelper(this);
		tencentHelper = new TencentHelper(this);
		
		// The app key, redirect URL and comma-separated permission scope set up here are what
		// SsoHandler uses for Sina authorisation.
		mAuthInfo = new AuthInfo(this, "YOUR_SINA_APP_KEY", "http://203.0.113.20/SubwayConsole/",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, mAuthInfo);
	}

	public void setShareContent(String shareContent){
		this.shareContent = shareContent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is reported as handled (true) after onChildBackPress, so the default back
		// action does not run; other keys keep the result from super.
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onChildBackPress();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		// Routing onBackPressed here as well means every back path reaches onChildBackPress
		// exactly once per event.
		onChildBackPress();
	}

	public abstract void onChildBackPress();
	
	public void selectShare(View view){
		
		
		// Uses the anchor view's window token to close any open soft keyboard before the popup
		// shows.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		
		// The display width is passed to the popup together with the anchor view.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		selectPop = new PopShareButtonWindow(this, view, screenWidth);
		selectPop.setShareContent(shareContent);

		selectPop.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every send branch dismisses the popup after acting; btn_cancel only dismisses.
				switch(v.getId()){
				case R.id.share_mail_btn:
					shareSendMail();
			 		selectPop.dismiss();
					break;
				case R.id.share_message_btn:
					shareSendMessage();
			 		selectPop.dismiss();
					break;
				case R.id.share_copy_btn:
					shareCopy();
			 		selectPop.dismiss();
					break;
				case R.id.share_weixinfriend_btn:
					// WeChat sharing is tried only when the app is installed, otherwise a toast is
					// shown; the friend button passes true and the plain WeChat button passes
					// false.
					if(!WeixinHelper.isWXAppInstalled(getApplicationContext())){
						Toast.makeText(BaseActivity.this, R.string.weixin_uninstall_text, Toast.LENGTH_SHORT).show();
					}else{
						WeixinHelper.share(BaseActivity.this, shareContent, true);
					}
			 		selectPop.dismiss();
					break;
				case R.id.share_weixin_btn:
					if(!WeixinHelper.isWXAppInstalled(getApplicationContext())){
						Toast.makeText(BaseActivity.this, R.string.weixin_uninstall_text, Toast.LENGTH_SHORT).show();
					}else{
						WeixinHelper.share(BaseActivity.this, shareContent, false);
					}
			 		selectPop.dismiss();
					break;
				case R.id.share_tencent_btn:
					// The Weibo buttons do not send directly; they validate a stored token and
					// then open ShareSendActivity.
					checkTencentAuthorization(BaseActivity.this);
			 		selectPop.dismiss();
					break;
				case R.id.share_sina_btn:
					checkSinaAuthorization(BaseActivity.this);
			 		selectPop.dismiss();
					break;
				case R.id.btn_cancel:
					selectPop.dismiss();
					break;
				}
				
			}
		});
		selectPop.setBackground(R.drawable.pop_bg);
		// Shown at the bottom of the window with zero x and y offsets.
		selectPop.show(Gravity.BOTTOM, 0, 0);
	}

	private void shareSendMail(){
		Uri email_uri = Uri.parse("mailto:");
		Intent email_intent = new Intent(Intent.ACTION_SEND, email_uri);
		email_intent.setType("plain/text");
		email_intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		email_intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		startActivity(Intent.createChooser(email_intent, getString(R.string.msg_share_email_chooser)));
	}
	
	
	private void shareSendMessage(){
		Uri sms_uri = Uri.parse("smsto:");
	     Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
	     // The text goes in the "sms_body" extra, and the smsto URI has no recipient, so the user
	     // picks one in the messaging app.
	     sms_intent.putExtra("sms_body", shareContent);
	     startActivity(sms_intent);
	}

	private void shareCopy(){
		// Uses the older android.text.ClipboardManager; setText replaces the current clip, then a
		// toast confirms the copy.
		ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
        c.setText(shareContent);
        Toast.makeText(this, R.string.msg_share_copy_suc, Toast.LENGTH_SHORT).show();
	}

	  /**
		 * 检查腾讯微博授权的有效性，有效则进入分享界面
		 * 
		 * @param context
		 *            用于显示提示的上下文
		 */
		public void checkTencentAuthorization(Context context) {
			// Reads ACCESS_TOKEN from the Tencent SDK's persisted values.
			String accessToken = Util
					.getSharePersistent(this, "ACCESS_TOKEN");
			// openId holds the stored EXPIRES_IN value, or "0" when that value is null or empty,
			// and is passed on to the session check.
			String openId = TextUtils.isEmpty(Util.getSharePersistent(this,
					"EXPIRES_IN")) ? "0" : Util.getSharePersistent(this,
					"EXPIRES_IN");
			// A missing token or a failed session check shows the bind prompt; only a valid
			// session opens the send screen with type "tencent".
			if (accessToken == null
					|| !tencentHelper.isSessionValid(accessToken, openId)) {
				Toast.makeText(context, "请先在设置中绑定", 1000).show();
			} else {
				toShareSendActivity("tencent");
			}
		}

	private void checkSinaAuthorization(Context context){
		// A missing or expired stored Sina token shows the bind prompt; a valid one opens the send
		// screen with type "sina".
		Oauth2AccessToken AccessToken = AccessTokenKeeper.readAccessToken(this);
		if (AccessToken == null || !AccessToken.isSessionValid()){
			Toast.makeText(context, "请先在设置中绑定", 1000).show();
		}else{
			toShareSendActivity("sina");
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the default handling, the result goes to SsoHandler so a Sina single sign-on
		// result can complete authorisation.
		super.onActivityResult(requestCode, resultCode, data);

		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 微博认证授权回调类。
	 */
	class AuthListener implements WeiboAuthListener {
		
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid parsed token is saved; otherwise the failure toast adds the returned
			// "code" value when there is one.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(getBaseContext(), mAccessToken);
				Toast.makeText(getBaseContext(), 
						"成功", 
						Toast.LENGTH_SHORT).show();
			} else {
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			// Cancelling authorisation only shows a toast; the stored token is left unchanged.
			Toast.makeText(getBaseContext(), 
					"失败", 
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The exception message is shown to the user, and no token is saved.
			Toast.makeText(getBaseContext(), 
					"Auth exception : " + e.getMessage(), 
					Toast.LENGTH_LONG).show();
		}
	}
	
	
 
	 /**
	  * 打开分享发送界面
	  * @param shareType
	  */
	 private void toShareSendActivity(String shareType){
		 // Starts ShareSendActivity with extras shareContent, shareType ("tencent" or "sina") and
		 // sharePic, which is put as an empty string.
		 Intent intent = new Intent();
		 intent.setClass(BaseActivity.this, ShareSendActivity.class);
		 intent.putExtra("shareContent", shareContent);
		 intent.putExtra("shareType", shareType);
		 intent.putExtra("sharePic", "");
		 startActivity(intent);
	 }
}
