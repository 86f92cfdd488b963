/*
 * Shows a piece of share text passed in the launching Intent under "mInfo" and lets the user copy
 * it or send it by SMS, email, WeChat, or Sina and Tencent weibo. onCreate builds the title bar,
 * then initData creates the three helper objects and reads the text. If the extra is absent it
 * closes the screen; otherwise it wires all seven share buttons to one listener. For the two weibo
 * options a stored token is checked first: a valid one leads to ShareSendActivity with the text
 * and platform type, and any other case starts the helper's authorization. Sina's single sign-on
 * result comes back through onActivityResult, which hands it to the SsoHandler kept in
 * mSsoHandler.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.share.help.AccessTokenKeeper;
import com.zenvono.share.help.SinaWeiboHelper;
import com.zenvono.share.help.TencentHelper;
import com.zenvono.share.help.WeixinHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.weibo.sdk.android.api.util.Util;

public class ShareActivity extends Activity{
	private Button btn_left,btn_right;
	private TextView title_text;
	/**
	 * Share text shown and sent by every option; a null extra makes initData finish the activity
	 * before any button is wired.
	 */
	String mInfo="" ;
	private TextView tv;
	Intent intentData;
	/**新浪分享辅助类*/
	SinaWeiboHelper sinaWeiboHelper;
	/**腾讯分享辅助类*/
	TencentHelper tencentHelper;
	/*** 微信*/
	WeixinHelper weixinHelper;	
	/**
	 * Stays null until a Sina authorization starts, and onActivityResult forwards results only
	 * while it is set, so the handler must live in this field rather than in a local.
	 */
	SsoHandler mSsoHandler;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		setTitle();// 标题栏
		initData();
		
	}
	
	/**
	 * finish() only schedules the close, so this method still returns normally; on the null path
	 * setBtn is skipped, leaving tv unset and no share button wired.
	 */
	private void initData(){
		sinaWeiboHelper = new SinaWeiboHelper(this);	
		tencentHelper = new TencentHelper(this);
		weixinHelper = new WeixinHelper(getApplicationContext());
		intentData = getIntent();
		mInfo = intentData.getStringExtra("mInfo");
		if(mInfo==null){
			this.finish();
		}else{
			setBtn();
		}
	}

	
	/**
	 * The right button is made INVISIBLE rather than GONE, so it keeps its space in the layout and
	 * the title keeps its position.
	 */
	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareActivity.this.finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.title_share);
	}
	
	/**
	 * One MyBtnListener instance serves all seven buttons and tells them apart by view id, so each
	 * new button needs both a registration here and a case there.
	 */
	private void setBtn(){
		tv = (TextView) findViewById(R.id.share_info);
		tv.setText(mInfo);
		//按钮监听器
		MyBtnListener l = new MyBtnListener();
		Button btn_copy = (Button) findViewById(R.id.share_btn_copy);
		Button btn_sms = (Button) findViewById(R.id.share_btn_sms);
		Button btn_email = (Button) findViewById(R.id.share_btn_email);
		Button btn_sina = (Button) findViewById(R.id.share_btn_sina);
		Button btn_qq = (Button) findViewById(R.id.share_btn_qq);
		Button btn_weixin_friend = (Button) findViewById(R.id.btn_share_weixin_friend);
		Button btn_weixin_friendcircle = (Button) findViewById(R.id.btn_share_weixin_friendcircle);
		
		btn_copy.setOnClickListener(l);
		btn_sms.setOnClickListener(l);
		btn_email.setOnClickListener(l);
		btn_sina.setOnClickListener(l);
		btn_qq.setOnClickListener(l);
		btn_weixin_friend.setOnClickListener(l);
		btn_weixin_friendcircle.setOnClickListener(l);
	}	
	
	class MyBtnListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_btn_email:
				// Email goes through a chooser with the app name as subject and mInfo as body, so
				// the user picks the mail app.
				Uri email_uri = Uri.parse("mailto:");
				Intent email_intent = new Intent(android.content.Intent.ACTION_SEND,email_uri);
				email_intent.setType("plain/text");
				email_intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				email_intent.putExtra(android.content.Intent.EXTRA_TEXT, mInfo);
				startActivity(Intent.createChooser(email_intent,getString(R.string.msg_share_email_chooser)));
				break;
			case R.id.share_btn_qq:
				checkTencentAuthorization();
				break;
			case R.id.share_btn_sina:
				checkSinaAuthorization();
				break;
			case R.id.share_btn_sms:
				// smsto: with no number opens the messaging app with an empty recipient and the
				// text prefilled through the "sms_body" extra.
				Uri sms_uri = Uri.parse("smsto:");
				Intent sms_intent = new Intent(Intent.ACTION_SENDTO,sms_uri);
				sms_intent.putExtra("sms_body", mInfo); 
				startActivity(sms_intent);
				break;
			case R.id.share_btn_copy:
				// Uses the older android.text.ClipboardManager, whose setText stores plain text
				// only.
				ClipboardManager c = (ClipboardManager) getSystemService(ShareActivity.this.CLIPBOARD_SERVICE);  
				c.setText(mInfo);
		        Toast.makeText(ShareActivity.this, R.string.msg_share_copy_suc, Toast.LENGTH_SHORT).show();
				break;
			case R.id.btn_share_weixin_friend:
				// tv holds mInfo as set in setBtn; the last argument is false for the friend
				// button and true for the friend-circle button.
				WeixinHelper.share(getApplicationContext(), tv.getText().toString(), false);
				break;
			case R.id.btn_share_weixin_friendcircle:
				WeixinHelper.share(getApplicationContext(), tv.getText().toString(), true);
				break;	
			default:
				break;
			}
		}
	}

	/***
	 * 检查新浪授权
	 */
	private void checkSinaAuthorization(){
		// Any token that is null or fails isSessionValid leads to a fresh Sina authorization
		// instead of the send screen.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
		if(accessToken!=null && accessToken.isSessionValid()){
			toShareSendActivity("sina");
		}else{
			// A new handler is built for each attempt, so onActivityResult always forwards to the
			// latest one.
			mSsoHandler = new SsoHandler(ShareActivity.this, new AuthInfo(ShareActivity.this,
					"YOUR_SINA_APP_KEY", "http://203.0.113.10/SubwayConsole/", ""));
			sinaWeiboHelper.doAuthrize(mSsoHandler);
		}
	}
	
	/***
	 * 检查腾讯授权
	 */
	public void checkTencentAuthorization(){
		String accessToken =  Util.getSharePersistent(this, "ACCESS_TOKEN");
		String expires_in;
		// A missing or empty stored expiry becomes "0", so isSessionValid always receives a
		// numeric string.
		if(TextUtils.isEmpty(Util.getSharePersistent(this, "EXPIRES_IN"))){			
			expires_in = "0";
		}else{
			expires_in = Util.getSharePersistent(this, "EXPIRES_IN");
		}
		if(accessToken!=null && tencentHelper.isSessionValid(accessToken, expires_in)){
			toShareSendActivity("tencent");
		}else{
			// The Tencent app key comes from the SDK config as text and is parsed to a long here.
			long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
			String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
			tencentHelper.auth(appid,app_secket);
		}
	}
	
	/***
	 * 跳转到分享界面
	 * @param type
	 */
	private void toShareSendActivity(String type) {
		Intent intent = new Intent();
		intent.setClass(ShareActivity.this, ShareSendActivity.class);
		intent.putExtra("shareContent", mInfo);
		intent.putExtra("shareType", type);
		// An empty picture path makes ShareSendActivity hide the picture frame, and its Tencent
		// send falls back to text only because decoding "" yields no bitmap.
		intent.putExtra("sharePic", "");
		startActivity(intent);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded once a Sina handler exists, whatever its requestCode.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		} 
	}
}
