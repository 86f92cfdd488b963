/*
 * Shows a shop's web page in a WebView, using the ShopInfo passed in the intent. The title shows
 * the shop's station name. The right button opens LifeStationInfoActivity for that station, and a
 * RESULT_OK from it is passed back up before this screen closes. Page-load progress goes from the
 * WebChromeClient through mHandler to two progress bars. The back key steps through the page
 * history before closing the screen.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.zenvono.bean.ShopInfo;
import com.zenvono.bean.Station;
import com.zenvono.db.DatabaseCollect;
import com.zenvono.db.DatabaseHelper;
import com.umeng.analytics.MobclickAgent;

public class FavitorShopInfoActivity extends Activity {

	private WebView mWV;
	private ShopInfo shopInfo;
	private Intent intentData;
	private String mParamUrl;
	private ProgressBar mPgbH;
	private ProgressBar mPgbS;
	private Handler mHandler;
	private DatabaseCollect databaseCollect;
	
	private TextView title_text;
	private Button btn_left;
	private Button btn_right;
	// 是否收藏
	private boolean isCollect;
	private String stationname;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favitor_shop_info);
		ZenvoNo.addActivity(this);
		
		// The order matters: initData writes to title_text, which setTitle looks up, and
		// setWebView loads mParamUrl and posts progress to mHandler, both of which initData
		// creates.
		setTitle();
		initData();
		setWebView();

	}
	
	/** 标题栏 */
	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(onclick);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(onclick);
		btn_right.setBackgroundResource(R.drawable.tab_icon_metro_condition_white);
		title_text = (TextView) findViewById(R.id.title_text);
	}
	
	// 点击事件监听
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_right:
				enterStationInfo();
				break;
			default:
				break;
			}
		}
	};
	
	/* 查看车站资讯 */
	private void enterStationInfo() {
		Intent intent = new Intent(FavitorShopInfoActivity.this, LifeStationInfoActivity.class);
		// The station is looked up by the shop's statid. Its lines value goes out as "lineid" and
		// the whole Station object as "stationInfo".
		Station station = DatabaseHelper.getInstance().getStationById(shopInfo.statid);
		intent.putExtra("lineid", station.lines);
		intent.putExtra("stationInfo", station);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is forwarded, with its data unchanged, so the result travels back through
		// both screens. Any other result leaves this screen open.
		if(resultCode==RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	/** 初始化数据 */
	private void initData() {
		intentData = getIntent();
		shopInfo = (ShopInfo) intentData.getSerializableExtra("shopInfo");
		// linkUrl is a path appended to a fixed server base. The intent must carry "shopInfo", or
		// the field reads here throw.
		mParamUrl = "http://service.example:8080" + shopInfo.linkUrl;
		title_text.setText(shopInfo.stationname);
		
		databaseCollect = new DatabaseCollect();
		isCollect = databaseCollect.judgeCollectShop(shopInfo);
		// 动态改变加载页面进度条
		mPgbH = (ProgressBar) findViewById(R.id.net_pgb_h);
		mPgbS = (ProgressBar) findViewById(R.id.net_pgb_s);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int progress = msg.arg1;
				// At 100 both bars are hidden. Any lower value sets the horizontal bar and shows
				// both bars; for example, 40 sets the bar to 40 and keeps both visible.
				if (progress == 100) {
					mPgbH.setVisibility(View.GONE);
					mPgbS.setVisibility(View.GONE);
				} else {
					mPgbH.setProgress(progress);
					mPgbH.setVisibility(View.VISIBLE);
					mPgbS.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/** 设置WebView相关属性 */
	private void setWebView() {
		mWV = (WebView) findViewById(R.id.net_webview);
		mWV.getSettings().setJavaScriptEnabled(true);
		mWV.getSettings().setSupportZoom(true);
		mWV.getSettings().setBuiltInZoomControls(true);
		mWV.setBackgroundColor(0);
		mWV.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWV.setWebViewClient(new WebViewClient());
		mWV.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each progress value travels as arg1 through mHandler, and handleMessage updates
				// the bars from it.
				Message m = new Message();
				m.arg1 = newProgress;
				mHandler.sendMessage(m);
				super.onProgressChanged(view, newProgress);
			}
		});
		// 加载页面
		mWV.loadUrl(mParamUrl);
	}

	/** 重写按键事件 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first goes to the previous page. Only when there is no history does the default
		// handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWV.canGoBack()) {
			mWV.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics sessions need onResume and onPause called in pairs, one for each lifecycle
		// callback.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
