/*
 * Shows a transit card image from the server in an ImageView that can be panned and pinch-zoomed,
 * and offers a balance lookup that loads a web page in a WebView. onCreate wires the views,
 * gesture detectors and click listener, then starts GetTransportationCardTask, which reads an
 * image path from the server into imagePath. onPostExecute passes that path to ImageLoader, and
 * SimpleImageLoadingListener puts the bitmap in the view and records its size. After that, each
 * touch on the image goes through the scale and move detectors, which update mScaleFactor, mFocusX
 * and mFocusY, and onTouch rebuilds the image matrix from these three values.
 */
package com.zenvono.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;
import com.almeros.android.multitouch.ShoveGestureDetector;
import com.zenvono.R;
import com.zenvono.net.PostRequest;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;

import java.util.HashMap;

import universalimageloader.core.DisplayImageOptions;
import universalimageloader.core.ImageLoader;
import universalimageloader.core.assist.FailReason;
import universalimageloader.core.assist.ImageScaleType;
import universalimageloader.core.assist.ImageSize;
import universalimageloader.core.listener.ImageLoadingListener;

public class GongjiaokaActivity extends ABaseActivity implements View.OnTouchListener {
	/**
	 * Shared by onTouch and onLoadingComplete to place the image.
	 */
	private Matrix mMatrix = new Matrix();
	private DisplayImageOptions options;
	private Display display;
	private ImageView view;
	private EditText search_money_text;
	private TextView search_money_button;
	/**
	 * Starts at 0.7, and ScaleListener keeps it between 0.5 and 5.0.
	 */
	private float mScaleFactor = .7f;
	private float mRotationDegrees = 0.f;
	/**
	 * mFocusX is where the image's horizontal centre sits and mFocusY is the y of its top edge, as
	 * set by the translate in onTouch.
	 */
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	/**
	 * Zero until the bitmap loads, so a touch before then shifts the image by mFocusX alone.
	 */
	private int mImageWidth;
	private int mImageHeight;
	private WebView webview;
	private ScaleGestureDetector mScaleDetector;
	private MoveGestureDetector mMoveDetector;
	private int mAlpha = 255;
	private String imagePath = "";

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			// Hides the keyboard and swaps the input field and button for the web view. It then
			// loads the balance page with the amount after '#'.
			case R.id.search_money_button:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				webview.setVisibility(View.VISIBLE);
				search_money_text.setVisibility(View.GONE);
				search_money_button.setVisibility(View.GONE);
				String money = search_money_text.getText().toString();
				if(money.equals("")){
					// A blank field is sent as 0, so the URL ends in "#0".
					money = "0";
				}
				webview.loadUrl("http://www.sptcc.com/JtkBalance.html#" + money);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongjiaoka);
		display = this.getWindowManager().getDefaultDisplay();
		// At first the image is centred across the screen width, with its top at the top of the
		// view.
		mFocusX = display.getWidth() / 2.0f;
		mFocusY = 0;
		view = (ImageView) findViewById(R.id.imageView);
		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		search_money_button = (TextView) findViewById(R.id.search_money_button);
		search_money_text = (EditText) findViewById(R.id.search_money_text);
		view.setOnTouchListener(this);
		// Placeholder resources of 0 mean no stub, empty or error image is shown. IN_SAMPLE_INT
		// lets decoding subsample by a whole-number factor.
		options = new DisplayImageOptions.Builder().showImageOnLoading(0).showImageForEmptyUri(0)
				.showImageOnFail(0).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Only the scale and move detectors are created, and onTouch feeds them.
		mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
		mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
		init();
		setTosBottom();
		search_money_button.setOnClickListener(onclick);
		new GetTransportationCardTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void init() {
		initCommonTitle();
		title_left.setOnClickListener(onclick);
		title.setText("交通卡");
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mMoveDetector.onTouchEvent(event);
		// For example, an image 1000 px wide at scale 0.7 gives scaleWidth 350, so with mFocusX
		// 540 the left edge lands at 190.
		float scaleWidth = mImageWidth * mScaleFactor / 2;
		// Reset on every event so the matrix reflects only the current scale and focus, not summed
		// deltas.
		mMatrix.reset();
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		mMatrix.postTranslate(mFocusX - scaleWidth, mFocusY);
		((ImageView) view).setImageMatrix(mMatrix);
		// Returning true takes the whole gesture stream, so the detectors keep getting move
		// events.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF d = detector.getFocusDelta();
			// Upward drags (d.y <= 0) apply only while mFocusY is at or above -(height*scale -
			// screenHeight/(scale*3)). Downward drags apply only while mFocusY <= 0. For example,
			// height 3000, scale 0.7 and screen 1920 give a bound of -(2100 - 914.3) = -1185.7.
			// The check comes before the delta is added, so one step can pass the bound by up to
			// its delta.
			if (d.y <= 0) {
				if (mFocusY >= -(mImageHeight * mScaleFactor - display.getHeight() / (mScaleFactor * 3))) {
					mFocusY += d.y;
				}
			} else {
				if (mFocusY <= 0) {
					mFocusY += d.y;
				}
			}
			// Horizontal movement has no limit.
			mFocusX += d.x;

			return true;
		}
	}

	private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
		@Override
		public boolean onShove(ShoveGestureDetector detector) {
			mAlpha += detector.getShovePixelsDelta();
			mAlpha = mAlpha > 255 ? 255 : mAlpha < 0 ? 0 : mAlpha;
			return true;
		}
	}

	private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			mRotationDegrees -= detector.getRotationDegreesDelta();
			return true;
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The scale changes by ratio, so 4.0 times a 1.5 pinch gives 6.0, which is clamped to
			// 5.0.
			mScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too
			// large.
			mScaleFactor = Math.max(0.5f, Math.min(mScaleFactor, 5.0f));
			return true;
		}

	}

	 /**
	  * Fetches the card image path on a worker thread. An empty reply or a nonzero status gives
	  * "1", a "2" reply or a parse error gives "2", and success gives "0".
	  */
	 private class GetTransportationCardTask extends AsyncTask<Void, Void, String> {
	 @Override
	 protected String doInBackground(Void... params) {
	 String result = "0";

	 PostRequest request = null;
	 String url = "";
	 url = "http://api.transit.example:8080/SHSubway/getTransportationCard";
	 request = new PostRequest(null, false);

	 HashMap<String, String> param = new HashMap<String, String>();

	 String responseStr = request.newDoReq(url, param);

	 IJSONObject responseJson = null;
	 IJSONObject contentJson = null;

	 if ("".equals(responseStr)) {
	 result = "1";
	 return result;
	 } else if ("2".equals(responseStr)) {
	 result = "2";
	 return result;
	 } else {
	 try {
	 // 转换为responseJson对象
	 responseJson = new IJSONObject(responseStr);

	 // Status is read as an int here, so a numeric or numeric-string status of 0 both count as
	 // success.
	 if (responseJson.getInt("status") == 0) {
	 // 正常应答
	 contentJson = responseJson.getIJSONObject("content");
	 // Written on the worker thread and read in onPostExecute on the UI thread after the task
	 // ends.
	 imagePath = contentJson.getString("image");
	 } else {
	 result = "1";
	 return result;
	 }
	 } catch (Exception e) {
	 result = "2";
	 }
	 }
	 return result;
	 }

	 @Override
	 protected void onPostExecute(String result) {
	 // On success, the loader is asked for the image with a 5000x5000 target size, and the
	 // listener shows it.
	 if ("0".equals(result)) {
	 // 将获取的数据显示到页面上
	 ImageLoader.getInstance().loadImage("http://api.transit.example:8080" + imagePath, new ImageSize(5000, 5000), options, new SimpleImageLoadingListener());
	 } else if ("3".equals(result)) {

	 ToastUtil.showToastView(GongjiaokaActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
	 } else {
	 // Results "1" and "2" both show the connection-failure toast.
	 ToastUtil.showToastView(GongjiaokaActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
	 }
	 super.onPostExecute(result);
	 }
	 }

	/**
	 * Only onLoadingComplete acts; the other callbacks do nothing.
	 */
	public class SimpleImageLoadingListener implements ImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View v) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View v, FailReason r) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
			view.setImageBitmap(bitmap);
			// These dimensions feed the centring in onTouch and the vertical bound in
			// MoveListener.
			mImageHeight = bitmap.getHeight() ;
			mImageWidth = bitmap.getWidth();
			float scaleWidth = mImageWidth * mScaleFactor / 2;
			// Places the image as onTouch does, with its centre at mFocusX and its top at mFocusY.
			mMatrix.postScale(mScaleFactor, mScaleFactor);
			mMatrix.postTranslate(mFocusX - scaleWidth, mFocusY);
			view.setImageMatrix(mMatrix);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View v) {
		}
	}

}
