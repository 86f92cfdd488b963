/*
 * Shows one deal page in a WebView, with a horizontal and a circular progress bar. onCreate reads
 * the "url" extra, builds a Handler that shows the bars with the current percent or hides them at
 * 100, and then loads the page. The WebChromeClient posts every progress change to that handler,
 * and the back key steps through the page history before it closes the screen.
 */
package com.zenvono.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.umeng.analytics.MobclickAgent;

public class StationRoundDetailActivity extends Activity {
	private WebView mWV;
	/**
	 * Created before setWebView runs, so progress callbacks always find a handler.
	 */
	private Handler mHandler;
	private String mParamUrl;
	private ProgressBar mPgbH;
	private ProgressBar mPgbS;
	private Button btn_left;
	private Button btn_right;
	private TextView title_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_round_detail);
		ZenvoNo.addActivity(this);
		setTitle();
		// StationRoundActivity supplies this extra as the deal's page URL.
		mParamUrl = getIntent().getStringExtra("url");
		mPgbH = (ProgressBar) findViewById(R.id.net_pgb_h);
		mPgbS = (ProgressBar) findViewById(R.id.net_pgb_s);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int pgd = msg.arg1;
				// 0x64 equals 100, the top of the WebView progress range.
				if (pgd == 0x64) {
					mPgbH.setVisibility(View.GONE); // Loading finished, hide the progress bars
					mPgbS.setVisibility(View.GONE);
				} else {
					// Below 100, both bars are shown and the horizontal one gets the percent, for
					// example 45.
					mPgbH.setProgress(pgd);
					mPgbH.setVisibility(View.VISIBLE);
					mPgbS.setVisibility(View.VISIBLE);
				}
			}
		};
		setWebView();
	}
	
	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StationRoundDetailActivity.this.finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.round_detail_title);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView(){
		mWV = (WebView) findViewById(R.id.net_webview);
		// JavaScript is turned on for the deal pages loaded here.
		mWV.getSettings().setJavaScriptEnabled(true);
		mWV.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// A plain WebViewClient keeps followed links inside this WebView instead of passing them
		// to a browser.
		mWV.setWebViewClient(new WebViewClient());
		mWV.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				Message m = new Message();
				// Only arg1 is read by the handler; what stays 0.
				m.arg1 = newProgress;
				mHandler.sendMessage(m);
				super.onProgressChanged(view, newProgress);
			}
		});
		mWV.loadUrl(mParamUrl);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back first walks the WebView history; only once none is left does the default back
		// handling close the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWV.canGoBack()){
			mWV.goBack();
			ret = true;
		}
		else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}
}
