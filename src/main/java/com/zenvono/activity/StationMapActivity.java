/*
 * Shows one station: an AMap map with a marker at the coordinates passed in the intent, and a
 * station chart image fetched by URL built from the station id. For most stations the image loads
 * in a WebView placed in station_ll1; for one station name it is decoded by ImageLoader into
 * imageView1, where this activity does its own pan and zoom. That pan and zoom works through
 * shared fields: the scale and move listeners update mScaleFactor, mFocusX and mFocusY, and
 * onTouch rebuilds mMatrix from them. onCreate must run init, initView and initData in that order,
 * because initData reads aMap from init and intentData from initTitle.
 */
package com.zenvono.activity;

import java.lang.reflect.Method;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zenvono.R;
import com.zenvono.db.FinalDb;

import photoview.PhotoView;

import universalimageloader.core.DisplayImageOptions;
import universalimageloader.core.ImageLoader;
import universalimageloader.core.assist.FailReason;
import universalimageloader.core.assist.ImageScaleType;
import universalimageloader.core.assist.ImageSize;
import universalimageloader.core.listener.ImageLoadingListener;

public class StationMapActivity extends ABaseActivity implements View.OnTouchListener {
	private TextView block_diagram, station_chart;
	private LinearLayout station_ll1, station_ll2;
	/**
	 * Set by the tab click handler: 2 after the block_diagram tab is chosen, 1 after the
	 * station_chart tab.
	 */
	private int selectWitch = 1;// 1为站点地图，2为线路图
	private FinalDb mFinalDb;// 实例数据库
	private Intent intentData;
	private WebView mWebView;
	private MapView mapView;// 地图
	private AMap aMap;// 地图控制器
	private String statName;// 站点name
	private ProgressBar spinner;
	private DisplayImageOptions options;
	private String statid;
	private PhotoView imageView;
	private ImageView imageView1;
	private String errorMessage;// 错误信息
	private boolean isExBrowse;
	double latitude;
	double longitude;

	/**
	 * Where the top centre of the scaled image sits on screen; onMove changes both values and the
	 * matrix is translated by them.
	 */
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Current zoom of imageView1, starting at 0.7 and kept between 0.5 and 5 by ScaleListener.
	 */
	private float mScaleFactor = .7f;
	private MoveGestureDetector mMoveDetector;
	private int mImageWidth;
	private int mImageHeight;
	private Display display;

	/**
	 * Shared by the loading listener, which sets the first transform, and onTouch, which rebuilds
	 * it on every event.
	 */
	private Matrix mMatrix = new Matrix();

	@Override
	public void onClickLeftTitleButton(View v) {
		if (v.getId() == R.id.title_left) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_map);
		imageView1 = (ImageView) findViewById(R.id.imageView);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView gets the saved state before getMap is called in init, and each lifecycle
		// method below forwards to it in turn.
		mapView.onCreate(savedInstanceState);
		isExBrowse = getIntent().getBooleanExtra("isExBrowse", false);
		// 初始化地图及全局变量
		init();
		// 初始化控件
		initView();
		// 获取数据
		initData();
	}

	/**
	 * 初始化地图及全局变量
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		display = getWindowManager().getDefaultDisplay();
		// Half the display width centres the image horizontally, e.g. a 1080-pixel-wide display
		// gives 540.
		mFocusX = display.getWidth()/2.0f;
		mFocusY=0;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(0)
				.showImageForEmptyUri(0)
				.showImageOnFail(0).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Touches on imageView1 go to onTouch, which feeds both gesture detectors created below.
		imageView1.setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(getApplicationContext(),
				new ScaleListener());

		mMoveDetector = new MoveGestureDetector(getApplicationContext(),
				new MoveListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		super.initCommonTitle();
		// intentData is stored here and initData reads it later, so initView must run before
		// initData.
		intentData = getIntent();
		statName = intentData.getStringExtra("name");
		title.setText(statName);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 标题栏控件初始化
		initTitle();
		// 其他控件初始化
		block_diagram = (TextView) findViewById(R.id.block_diagram);
		station_chart = (TextView) findViewById(R.id.station_chart);
		station_ll1 = (LinearLayout) findViewById(R.id.station_ll1);
		station_ll2 = (LinearLayout) findViewById(R.id.station_ll2);
		// 加监听器
		block_diagram.setOnClickListener(onclick);
		station_chart.setOnClickListener(onclick);
		setTosBottom();
		if (isExBrowse) {
			// performClick runs the block_diagram branch, which shows station_ll2 and hides
			// station_ll1, before both tabs are hidden so the user cannot switch.
			block_diagram.performClick();
			station_chart.setVisibility(View.GONE);
			block_diagram.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取数据
	 */
	@SuppressWarnings("deprecation")
	private void initData() {
		// A missing coordinate extra falls back to 0.
		latitude = intentData.getDoubleExtra("latitude", 0);
		statid = intentData.getStringExtra("id");
		longitude = intentData.getDoubleExtra("longitude", 0);
		// 填充地图标记
		LatLng latLng = new LatLng(longitude, latitude);
		aMap.addMarker(new MarkerOptions().position(latLng).icon(
				BitmapDescriptorFactory.defaultMarker(0.0f)));
		// Moves the camera to the marker at zoom 18 with no tilt or bearing over 1000 ms, with no
		// completion callback.
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				latLng, 18, 0, 0)), 1000, null);

		getIntent().getStringExtra("stat_name");
		imageView = (PhotoView) findViewById(R.id.imagemap);
		spinner = (ProgressBar) findViewById(R.id.loading);
		// Requires the id extra. A three-character id gets a leading zero, so "123" becomes
		// "0123".
		if (statid.length() == 3) {
			statid = "0" + statid;
		}
		// For this one station the id gets a "-B2" suffix, e.g. "0123-B2", which picks a different
		// image file.
		if (statName.equals("人民广场")) {
			statid = statid + "-B2";
		}

		mWebView = new WebView(this);
		WebSettings webSettings = mWebView.getSettings();

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSettings.setUseWideViewPort(true);

		// On API 11 and later pinch zoom is enabled with the on-screen buttons hidden; older
		// versions go through getControlls.
		if (Build.VERSION.SDK_INT >= 11) {

			webSettings.setBuiltInZoomControls(true);

			// Use the API 11+ calls to disable the controls
			webSettings.setDisplayZoomControls(false);

		} else {

			getControlls();

		}

		// Uses any cached copy, even if expired, before going to the network.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webSettings.setDomStorageEnabled(true);// 设置适应Html5 的一些方法

		webSettings.setLoadWithOverviewMode(true);

		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setDatabaseEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		webSettings.setDomStorageEnabled(true);
		// For this one station name the chart is decoded at up to 5000 by 5000 and panned and
		// zoomed by this activity; other stations show the image URL in the WebView added to
		// station_ll1.
		if(statName.equals("虹桥火车站")){
			imageView1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage("http://maps.transit.example/skin/zct/"
					+ statid + ".jpg",new ImageSize(5000,5000), options, new SimpleImageLoadingListener());
		}else{
		mWebView.loadUrl("http://maps.transit.example/skin/zct/" + statid
				+ ".jpg");
		station_ll1.addView(mWebView);
		}
	}

	/**
	 * 如果是低于API 11的版本，调用这个方法
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void getControlls() {
		// Any exception from the reflective lookup or call is caught and printed, so page loading
		// continues.
		try {
			// Use a hidden class, and reflection, to get the controls

			// on earlier devices

			Class webview = Class.forName("android.webkit.WebView");

			Method method = webview.getMethod("getZoomButtonsController");

			ZoomButtonsController zoomButtonsController = (ZoomButtonsController) method.invoke(this, true);

		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}

	/**
	 * Resets both tabs with setDefuat, then marks the tapped one red on white and shows its
	 * container.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.block_diagram:
				setDefuat();
				block_diagram.setTextColor(getResources().getColor(R.color.red));
				block_diagram.setBackgroundColor(getResources().getColor(
						R.color.white));
				selectWitch = 2;
				station_ll2.setVisibility(View.VISIBLE);
				break;
			case R.id.station_chart:
				setDefuat();
				station_chart.setTextColor(getResources().getColor(
						R.color.red));
				station_chart.setBackgroundColor(getResources().getColor(
						R.color.white));
				selectWitch = 1;
				station_ll1.setVisibility(View.VISIBLE);
				break;

			}

		}
	};

	/**
	 * Makes both tabs white text on a transparent background and hides both containers; the click
	 * handler then shows one of them.
	 */
	private void setDefuat() {
		block_diagram.setTextColor(getResources().getColor(R.color.white));
		block_diagram.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		station_chart.setTextColor(getResources().getColor(R.color.white));
		station_chart.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		station_ll1.setVisibility(View.GONE);
		station_ll2.setVisibility(View.GONE);
	}

	public class SimpleImageLoadingListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Sets the first transform: scale, then shift so the image's top centre lands at
			// (mFocusX, mFocusY). With a 2000-pixel-wide bitmap, scale 0.7 and mFocusX 540, half
			// the scaled width is 700, so x shifts by -160.
			imageView1.setImageBitmap(loadedImage);
			mImageHeight = loadedImage.getHeight();
			mImageWidth = loadedImage.getWidth();
			float scaledImageWidth = (mImageWidth * mScaleFactor) / 2;
			mMatrix.postScale(mScaleFactor, mScaleFactor);
			mMatrix.postTranslate(mFocusX - scaledImageWidth, mFocusY);
			imageView1.setImageMatrix(mMatrix);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detectors only update the scale and focus fields through their listeners; the matrix
		// is then reset and rebuilt from those fields so transforms do not pile up across events.
		mScaleDetector.onTouchEvent(event);
		mMoveDetector.onTouchEvent(event);
		float scaledImageWidth = (mImageWidth * mScaleFactor) / 2;
		mMatrix.reset();
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		mMatrix.postTranslate(mFocusX - scaledImageWidth, mFocusY);
		((ImageView) v).setImageMatrix(mMatrix);
		return true;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mScaleFactor *= detector.getScaleFactor();
			// Clamps the accumulated zoom, so a pinch that would give 6 stays at 5.
			mScaleFactor = Math.max(0.5f, Math.min(mScaleFactor, 5.0f));
			return true;
		}
	}

	private class MoveListener extends
			MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF focusDelta = detector.getFocusDelta();
			// An upward drag (negative y) is applied only while mFocusY is at or above
			// -(imageHeight*scale - displayHeight/(scale*3)); with a 3000-pixel image, scale 1 and
			// a 1920 display, that limit is -(3000 - 640) = -2360.
			if(focusDelta.y<=0){
				if(mFocusY >= -(mImageHeight*mScaleFactor-display.getHeight()/(mScaleFactor*3))){
					mFocusY += focusDelta.y;
				}
			}else{
				// A downward drag is applied only while mFocusY is at or below 0, so the top of
				// the image is not pulled far below the top of the view.
				if(mFocusY <= 0){
					mFocusY += focusDelta.y;
				}
			}
			// Horizontal movement has no bounds.
			mFocusX += focusDelta.x;
			
			return true;
		}
	}
}
