/*
 * Lets the user edit share text and post it to Sina or Tencent weibo, with an optional picture.
 * onCreate reads the content, the platform type ("sina" or "tencent") and a picture path from the
 * Intent. It then styles the title and background by type, fills the editor so the character
 * counter starts correct, and shows the picture preview only when the path is non-empty and the
 * file exists. Send validates the text, shows a progress dialog and dispatches by shareType. Sina
 * results arrive through the RequestListener and are passed to the Handler, while Tencent results
 * arrive through onResult. Both paths end in shareDailog, which closes the screen once the user
 * confirms.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.share.help.SinaWeiboHelper;
import com.zenvono.share.help.TencentHelper;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ShareSendActivity extends Activity implements View.OnClickListener, HttpCallback {
	/**
	 * Both the live counter and the send check compare String length, which counts UTF-16 units,
	 * against this limit.
	 */
	public static final int WEIBO_MAX_LENGTH = 140;	
	private EditText mEdit;
	private TextView share_title_text,mTextNum;
	private Button mSend;
	private FrameLayout mPiclayout;//图片路径
	private SinaWeiboHelper sinaWeiboHelper;
	private TencentHelper tencentHelper;
	private RelativeLayout share_send_content_layout;//分享层
	/**
	 * Shared between onClick and both result paths; every dismiss is guarded by isShowing so a
	 * second callback does nothing.
	 */
	private ProgressDialog dialog;
	private WeiboAPI weiboAPI;//腾讯分享API
	
	/**
	 * Starts as the "sharePic" extra, and the delete-picture dialog resets it to "".
	 */
	private String mPicPath = "";
	private String mContent = "";
	private String shareType= "";
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZenvoNo.addActivity(this);
		setContentView(R.layout.share_mblog_view);
		Intent in = getIntent();
		mPicPath = in.getStringExtra("sharePic");
		mContent = in.getStringExtra("shareContent");
		shareType = in.getStringExtra("shareType");
		sinaWeiboHelper = new SinaWeiboHelper(this);
		tencentHelper = new TencentHelper(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在发送请稍后......");
		Button close = (Button) findViewById(R.id.btnClose);
		close.setOnClickListener(this);
		mSend = (Button) findViewById(R.id.btnSend);
		mSend.setOnClickListener(this);
		
		LinearLayout total = (LinearLayout) findViewById(R.id.ll_text_limit_unit);
		total.setOnClickListener(this);
		mTextNum = (TextView) findViewById(R.id.tv_text_limit);
		
		ImageView picture = (ImageView) findViewById(R.id.ivDelPic);
		picture.setOnClickListener(this);
		
		share_send_content_layout = (RelativeLayout) findViewById(R.id.share_send_content_layout);
		share_title_text = (TextView) findViewById(R.id.share_title_text);
		if(shareType.equals("sina")){
			share_title_text.setText(getString(R.string.share_sina_dialog_title));
			share_send_content_layout.setBackgroundResource(R.drawable.bg_content);
		}else if(shareType.equals("tencent")){
			share_title_text.setText(getString(R.string.share_tencent_dialog_title));
			share_send_content_layout.setBackgroundResource(R.drawable.bg_q_content);
		}
		
		mEdit = (EditText) findViewById(R.id.etEdit);
		// Shows the remaining count in gray up to the limit and the excess in red beyond it. For
		// example, 130 chars shows 10 in gray and 150 chars shows 10 in red, so only the color
		// tells the two apart.
		mEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String mText = mEdit.getText().toString();
				int len = mText.length();
				if (len <= WEIBO_MAX_LENGTH) {
					len = WEIBO_MAX_LENGTH - len;
					mTextNum.setTextColor(getResources().getColor(R.color.text_num_gray));
				} else {
					len = len - WEIBO_MAX_LENGTH;
					mTextNum.setTextColor(Color.RED);
				}
				mTextNum.setText(String.valueOf(len));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Set after the watcher is attached so the counter is filled in from the initial content.
		mEdit.setText(mContent);
		mPiclayout = (FrameLayout) findViewById(R.id.flPic);
		if (TextUtils.isEmpty(mPicPath)) {
			mPiclayout.setVisibility(View.GONE);
		} else {
			mPiclayout.setVisibility(View.VISIBLE);
			File file = new File(mPicPath);
			if (file.exists()) {
				Bitmap pic = BitmapFactory.decodeFile(mPicPath);
				ImageView image = (ImageView) findViewById(R.id.ivImage);
				image.setImageBitmap(pic);
			}else{
				mPiclayout.setVisibility(View.GONE);
			}	
		}	
	}

	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btnClose) {
			this.finish();
		} else if (viewId == R.id.btnSend) {
			String content = mEdit.getText().toString();
			// Empty text stops the send here, before any dialog appears.
			if ("".equals(content)) {
				Toast.makeText(this, "无内容发送", Toast.LENGTH_SHORT).show();
			} else {
				if(dialog!=null && !dialog.isShowing()){
					dialog.show();
				}
				// The progress dialog is already showing at this point, so the over-limit branch
				// must dismiss it again.
				if (mEdit.getText().length() > WEIBO_MAX_LENGTH) {
					Toast.makeText(this, "请重新输入少于" + WEIBO_MAX_LENGTH + "个字的内容",
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				} else {
					if(shareType.equals("sina")){
						publishSina(mEdit.getText().toString());
					}else if(shareType.equals("tencent")){
						publishTencent(mEdit.getText().toString());
					}		
				}
			}
		} else if (viewId == R.id.ll_text_limit_unit) {
			// Tapping the counter offers to clear all text; clearing triggers the watcher, which
			// resets the counter to 140.
			Dialog dialog = new AlertDialog.Builder(this).setTitle(
					R.string.attention).setMessage(R.string.delete_all)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mEdit.setText("");
								}
							})
					.setNegativeButton(R.string.cancel, null).create();
			dialog.show();
		} else if (viewId == R.id.ivDelPic) {
			Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.attention).setMessage(R.string.del_pic)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// This hides the preview and clears mPicPath, so
									// publishSina and publishTencent send no picture.
									mPiclayout.setVisibility(View.GONE);
									mPicPath = "";
								}
							}).setNegativeButton(R.string.cancel, null)
					.create();
			dialog.show();
		}
	}

	/**
	 * Sina results are passed to the Handler as what 1 for success and what 0 for failure, with
	 * the exception text in obj, so the result dialog is built in handleMessage.
	 */
	RequestListener listener = new RequestListener(){ 
		
		@Override 
		public void onComplete(String response) { 
			// 微博发送成功
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} 
		
		@Override 
		public void onWeiboException(WeiboException e) { 
			// 微博异常
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			Message message = new Message();
			message.what = 0;
			message.obj = e.toString();
			handler.sendMessage(message);
		} 
	}; 

	/***
	 * 发送至sina
	 * @param msg1
	 */
	private void publishSina(String msg1){
		// mPicPath may be "" after the user deleted the picture.
		sinaWeiboHelper.publish(msg1,mPicPath,listener);
	}
	/***
	 * 发送至腾讯
	 * @param msg1
	 */
	private void publishTencent(String msg1){
		// A new WeiboAPI is built on each send from the token that ShareActivity checked; passing
		// this as the callback routes the result to onResult.
		String accessToken =  Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
		AccountModel account = new AccountModel(accessToken);
		weiboAPI = new WeiboAPI(account);		
		double longitude = 0;
		double latitude = 0;
		// decodeFile returns null for "" or an unreadable path, which selects the text-only
		// addWeibo call.
		Bitmap mBitmap = BitmapFactory.decodeFile(mPicPath);
		if (mBitmap != null) {
			weiboAPI.addPic(this, msg1, "json", longitude, latitude, mBitmap, 0, 0, this, null, 4);
		}else {
			weiboAPI.addWeibo(this, msg1, "json", longitude, latitude, 0, 0, this, null, 4);	
		}
	}
	/**
	 * Created as a field during construction, so it posts to the thread that built the activity.
	 * what 1 shows success only for Sina, because Tencent success is reported by onResult instead.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				if(shareType.equals("sina")){
					shareDailog("发送成功");
				}else{
					//对于腾讯直接返回结果，在onResult中处理
				}
				break;
			case 0:
				shareDailog("发送失败"+msg.obj);
				break;
			default:
				break;
			}
			
		}
    };
    
	public void onResume() {
	    super.onResume();
	    // Reports the session resume and pause to the Umeng analytics agent.
	    MobclickAgent.onResume(this);
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	/**
	 * An expired token and an unsuccessful result both show failure. A null object only dismisses
	 * the progress dialog, with no message, and the screen stays open.
	 */
	@Override
	public void onResult(Object object) {
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		if(object!=null){
			 ModelResult result = (ModelResult)object;
		    if(result.isExpires()){
			    	shareDailog("发送失败");
			    }else{
			        if(result.isSuccess()){
			        	shareDailog("发送成功");
			        }else{
			        	shareDailog("发送失败");
			        }
			    }
		    }
		
	}
	/**
	 * Confirming the dialog also finishes this activity, so every completed send returns to the
	 * previous screen.
	 */
	private void shareDailog(String message){
		AlertDialog.Builder shareDialog = new AlertDialog.Builder(ShareSendActivity.this);
		shareDialog.setTitle("提示");
		shareDialog.setMessage(message);
		shareDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ShareSendActivity.this.finish();		
			}
		});	
		shareDialog.create().show();
	}
}
