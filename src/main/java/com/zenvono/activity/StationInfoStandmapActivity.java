/*
 * Shows one station's standard station images as swipeable pages with a row of dots, and shows a
 * placeholder image whenever there are none. After onCreate sets up the views, initData reads the
 * intent and loadImage builds the zip path and the unpacked folder path under offlinepic. If the
 * zip is on disk it is unpacked as needed and read. If not, and the network is usable,
 * StationLineSite reports to initHandler, which starts DownloadTask; that task unzips and reads
 * too. readBitmap decodes into the shared bitmaps list on a worker thread, then messages handler,
 * which fills the pager on the UI thread.
 */
package com.zenvono.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.Station;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.download.StationLineSite;
import com.zenvono.utils.ImageHelper;
import com.zenvono.utils.PhoneState;
import com.zenvono.utils.ZipHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import uk.co.senab.photoview.PhotoView;

/**
 * 站点信息地图
 */
public class StationInfoStandmapActivity extends BaseActivity {

	private ViewPager standmap_viewpager; //标准站图viewpager
	private RadioGroup standmap_points;//标准站图几个点
	private ImageView station_null_image; //为空时显示的图片
	private PhotoView photoView;
	private String lineid; //地铁线路id
	private String stationname; //地铁站点名字
	private String zipFileStr; //标准站图下载文件路径
	private String standmapFileStr;//解压后文件路径
	private Button btn_left;//返回按钮
	private Button btn_right;//右边按钮，设置按钮显示不显示
	private TextView title_text;//标题文本
	private Intent intentData;//传过来的intent数据
	private int window_width;//屏幕宽度
	private int window_height;//屏幕高度
	private int state_height;//状态栏高度
	private Station stationInfo;//站点信息
	/**
	 * Filled by the worker thread in readBitmap, read on the UI thread only after its message
	 * arrives, and recycled in onDestroy.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_info_standmap);
		ZenvoNo.addActivity(StationInfoStandmapActivity.this); // 添加Activity退出
		setTitle();
		initView();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// the previous station's pages and dots give way to the new one's
		bitmaps = new ArrayList<Bitmap>();
		// Without this, addPointView would append the new dots after the old ones, and
		// getChildAt(0) would check a dot that belongs to the previous station.
		standmap_points.removeAllViews();
		initData();
	}

	/**
	 * 设置标题
	 */
	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the same broadcast as onChildBackPress, so both ways back behave alike;
				// the intent must carry stationInfo, because its lines field is read here.
				Intent intentBroadcast = new Intent("StartStaionInfoAction");
				intentBroadcast.putExtra("stationInfo", stationInfo);
				intentBroadcast.putExtra("lineid", stationInfo.lines);
				sendBroadcast(intentBroadcast);
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		// INVISIBLE rather than GONE keeps the button's space in the title bar layout.
		btn_right.setVisibility(View.INVISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.station_standmap_text);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		standmap_viewpager = (ViewPager) findViewById(R.id.standmap_viewpager);
		standmap_points = (RadioGroup) findViewById(R.id.standmap_points);
		station_null_image = (ImageView) findViewById(R.id.station_null_image);
		station_null_image.setVisibility(View.GONE);
		WindowManager windowManager = getWindowManager();
		window_width = windowManager.getDefaultDisplay().getWidth();
		window_height = windowManager.getDefaultDisplay().getHeight();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// After onNewIntent calls setIntent, getIntent returns the new intent, so a reused
		// activity reads the new station's extras.
		intentData = this.getIntent();
		lineid = intentData.getStringExtra("lineid");
		stationname = intentData.getStringExtra("stationname");
		stationInfo = (Station) intentData.getSerializableExtra("stationInfo");
		loadImage();
	}
	
	/**
	 * 因浦电路无法判断是4号线的还是6号线的
	 * 在加载图片之前要进行判断
	 */
	private void loadImage(){
		// lineid and stationname must both be non-null. Example: lineid "6" with stationname " 浦电路
		// " becomes "6号线浦电路", so the zip becomes offlinepic/6号线浦电路.zip; trim is used only for the
		// comparison.
		if(lineid.equals("6") && stationname.trim().equals("浦电路")){
			stationname = "6号线浦电路";
		}else if(lineid.equals("4") && stationname.trim().equals("浦电路")){
			stationname = "4号线浦电路";
		}
		zipFileStr = DatabaseHelper.ZENVONO_PATH + "/offlinepic/" + stationname + ".zip";
		standmapFileStr = DatabaseHelper.ZENVONO_PATH + "/offlinepic/" + stationname;
		File offlineDir = new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic");
		// stationname comes from the intent, so a name such as "../x" would resolve outside
		// offlinepic; any such path is refused and the placeholder is shown instead.
		if (!isInsideDir(offlineDir, new File(zipFileStr))
				|| !isInsideDir(offlineDir, new File(standmapFileStr))) {
			standmap_viewpager.setVisibility(View.GONE);
			standmap_points.setVisibility(View.GONE);
			station_null_image.setVisibility(View.VISIBLE);
			return;
		}
		//判断是否存在文件
		if(!judgeFileExits()){
			PhoneState phoneState = new PhoneState(StationInfoStandmapActivity.this);
			if(phoneState.netWorkAvailable() && ZenvoNo.NET_SUPPORT){
				//StationLineSite类去请求站点标准站图
				StationLineSite slo = new StationLineSite(initHandler);
				slo.getStationLineByStationnameData(stationname);
			}
		}
	}

	/**
	 * 判断文件是否位于指定目录之下
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator stops a sibling folder from passing the prefix test: with
			// base "/a/offlinepic/", "/a/offlinepicX/s.zip" fails, and so does the folder itself.
			// Canonical paths resolve ".." first, and an IOException counts as outside.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 去请求站点标准站图
	 */
	Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes 0 and 1 both show the placeholder; code 2 carries a StationLineSite in
			// msg.obj, whose getIcon path is handed to DownloadTask.
			switch (msg.what) {
			case 0://当访问网络失败时
				standmap_viewpager.setVisibility(View.GONE);
				standmap_points.setVisibility(View.GONE);
				station_null_image.setVisibility(View.VISIBLE);
				break;
			case 1://访问网络失败时
				standmap_viewpager.setVisibility(View.GONE);
				standmap_points.setVisibility(View.GONE);
				station_null_image.setVisibility(View.VISIBLE);
				break;
			case 2://访问网络成功时，进行处理
				StationLineSite siteObj = (StationLineSite)msg.obj;
				if(siteObj == null){
					standmap_viewpager.setVisibility(View.GONE);
					standmap_points.setVisibility(View.GONE);
					station_null_image.setVisibility(View.VISIBLE);
					return;
				}
				// The handler is created while the activity is built on the main thread, so
				// handleMessage runs there, and the download runs on the AsyncTask's background
				// thread.
				new DownloadTask(StationInfoStandmapActivity.this).execute(siteObj.getIcon());//下载对应的站名zip
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 下载对应的站图
	 */
	public class DownloadTask extends AsyncTask<String, Integer, Integer> {

		private static final int MSG_CODE_SUC = 0;
		private static final int MSG_CODE_FAIL = 1;

		private Context context;

		public DownloadTask(Context context) {
			this.context = context;
		}

		/**
		 * Runs on the UI thread, which is why the views can be changed here; the unzip into
		 * standmapFileStr also runs here, before readBitmap starts its worker thread.
		 */
		protected void onPostExecute(Integer result) {
			if (result == MSG_CODE_SUC) {
				try {
					File zipfile = new File(zipFileStr);
					ZipHelper.upZipFile(zipfile, standmapFileStr);
					readBitmap();
				} catch (Exception e) {
					e.printStackTrace();
					standmap_viewpager.setVisibility(View.GONE);
					standmap_points.setVisibility(View.GONE);
					station_null_image.setVisibility(View.VISIBLE);
				}
			} else if (result == MSG_CODE_FAIL) {
				standmap_viewpager.setVisibility(View.GONE);
				standmap_points.setVisibility(View.GONE);
				station_null_image.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			// The server path from getIcon is cut at the first occurrence of stationname and ends
			// in the URL-encoded name plus ".zip". Example: "/pic/浦电路.zip" becomes ".../pic/" +
			// the encoded name + ".zip". The one-argument encode uses the platform's default
			// charset and turns spaces into '+'.
			String url = "http://api.transit.example:8080" + params[0];
			String search_url = URLEncoder.encode(stationname);
			url = url.substring(0, url.indexOf(stationname)) + search_url + ".zip";
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// Routes through the system default ProxySelector, so the device's proxy settings
			// apply to this request.
			httpclient.setRoutePlanner(new ProxySelectorRoutePlanner(httpclient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
			HttpGet httpget = new HttpGet(url);
			try {
				HttpResponse response = httpclient.execute(httpget);
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					FileOutputStream fos;
					File file = new File(zipFileStr);
					// This is the offlinepic folder path, taken as the prefix of zipFileStr before
					// stationname; it is created when missing, and opening the stream below
					// creates the file itself.
					File dictmp = new File(zipFileStr.substring(0,zipFileStr.indexOf(stationname)));
					if (dictmp.isDirectory()) {
						file.createNewFile();
					} else {
						if (!dictmp.exists()) {
							dictmp.mkdirs();
						}
					}
					fos = new FileOutputStream(file);
					// Copies the body in 10 KB chunks while countTotal sums the bytes, so an empty
					// body gives MSG_CODE_FAIL and the placeholder instead of an attempt to unzip
					// an empty file.
					byte buf[] = new byte[1024 * 10];
					int countTotal = 0;
					int count = 0;
					do {
						count = is.read(buf);
						if (count == -1) {
							break;
						}
						countTotal += count;
						fos.write(buf, 0, count);
					} while (true);
					fos.close();
					is.close();
					if (countTotal == 0) {
						return MSG_CODE_FAIL;
					}
				} else {
					return MSG_CODE_SUC;
				}
				return MSG_CODE_SUC;
			} catch (Exception e) {
				e.printStackTrace();
				httpget.abort();
				return MSG_CODE_SUC;
			} finally {
				// Each task builds its own client, so shutting its connection manager down here
				// releases its connections whichever way the try ends.
				httpclient.getConnectionManager().shutdown();
			}
		}

	}
	
	/**
	 * 判断文件是否存在
	 * @return
	 */
	private Boolean judgeFileExits(){
		// Three cases: zip and folder both present, read at once; zip only, unzip then read; no
		// zip, return false even if the folder exists.
		File zipfile = new File(zipFileStr);
		File pathfile = new File(standmapFileStr);
		Boolean result = true;
		if (zipfile.exists()) {
			if (pathfile.exists()) {
				readBitmap();
			} else {
				try {
					ZipHelper.upZipFile(zipfile, standmapFileStr);
					readBitmap();
				} catch (Exception e) {
					e.printStackTrace();
					standmap_viewpager.setVisibility(View.GONE);
					standmap_points.setVisibility(View.GONE);
					station_null_image.setVisibility(View.VISIBLE);
				}
			}
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * 读取图片
	 */
	private void readBitmap(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File tmpfile = new File(standmapFileStr);
					// listFiles gives null when the folder is missing or is not a directory; the
					// loop then throws, the catch shows the placeholder, and the message below is
					// still sent.
					File[] files = tmpfile.listFiles();
					for (File file : files) {
						if (file.exists()) {
							String imagePath = file.getAbsoluteFile() 	.toString();
							// This is a substring test on the whole absolute path, not a test on
							// its ending; the page order follows listFiles, which guarantees no
							// order.
							if (imagePath.contains(".jpg") || imagePath.contains(".png") 
								|| imagePath.contains(".gif")) {
										Bitmap bitmap = ImageHelper
												.loadImageAuto(new File(imagePath));
										bitmaps.add(bitmap);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Views may only be changed on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							standmap_viewpager.setVisibility(View.GONE);
							standmap_points.setVisibility(View.GONE);
							station_null_image.setVisibility(View.VISIBLE);
						}
					});
				}
				// This is sent after the try whether or not it failed, so handler always gets
				// what=2, and an empty list there also leads to the placeholder.
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 读取本地图片
				if (bitmaps != null && bitmaps.size() != 0) {
					fillViewPagerData(bitmaps);
				} else {
					standmap_viewpager.setVisibility(View.GONE);
					standmap_points.setVisibility(View.GONE);
					station_null_image.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Inflates one page view per bitmap up front and adds and removes those same objects, so
	 * isViewFromObject can compare by identity.
	 */
	private class StandmapAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private ArrayList<View> view_lists;
		private ArrayList<Bitmap> bitmaps;
		PhotoView station_standmap_image;

		public StandmapAdapter(Context context, ArrayList<Bitmap> bitmaps) {
			this.inflater = LayoutInflater.from(context);
			this.bitmaps = bitmaps;
			this.view_lists = new ArrayList<View>();
			View view;
			for (int i = 0; i < bitmaps.size(); i++) {
				view = inflater.inflate(R.layout.station_info_standmap_item, null);
				view_lists.add(view);
			}
		}

		@Override
		public int getCount() {
			return view_lists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(view_lists.get(arg1));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = view_lists.get(position);
			((ViewPager) container).addView(view);
			// This field is overwritten by each page as it is built, so it refers to the last page
			// built, not necessarily the one on screen.
			station_standmap_image = (PhotoView) view.findViewById(R.id.station_standmap_image);
			station_standmap_image.setImageBitmap(bitmaps.get(position));
			return view;
		}
	}
	
	/**
	 * 设置viewpager数据
	 */
	@SuppressWarnings("deprecation")
	private void fillViewPagerData(ArrayList<Bitmap> bitmaps) {
		StandmapAdapter adapter = new StandmapAdapter(StationInfoStandmapActivity.this, bitmaps);
		// Dots are added only for two or more images; a single image gets a pager with no dots.
		if (bitmaps != null) {
			if (bitmaps.size() != 0) {
				if(bitmaps.size() > 1){
					addPointView(bitmaps.size()); // 添加点击圆点
				}
			}
		}
		standmap_viewpager.setAdapter(adapter);
		// Returning false leaves every touch to the pager, so swiping works as usual.
		standmap_viewpager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		standmap_viewpager.setCurrentItem(0);
		standmap_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page indexes stay below bitmaps.size(), so the modulo leaves them unchanged.
				// With one image there is no child, getChildAt returns null, the instanceof test
				// fails and nothing is checked.
				View view = standmap_points.getChildAt(arg0 % bitmaps.size());
				if (view instanceof RadioButton) {
					((RadioButton) view).setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * 添加点击圆点
	 * 
	 * @param num
	 *            点击圆点数目
	 */
	private void addPointView(int num) {
		if (num > 0) {
			RadioButton radBtn;
			for (int i = 0; i < num; i++) {
				radBtn = new RadioButton(StationInfoStandmapActivity.this);
				radBtn.setClickable(false);
				// The width of 25 is in raw pixels, because LayoutParams takes pixels, not
				// density-independent units.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						25, RadioGroup.LayoutParams.WRAP_CONTENT);
				radBtn.setButtonDrawable(R.drawable.main_point);
				standmap_points.addView(radBtn, params);
			}
		}
		// Checks the first dot to match page 0, which fillViewPagerData selects with
		// setCurrentItem(0).
		View v = standmap_points.getChildAt(0);
		((RadioButton)v).setChecked(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees each bitmap's pixel memory once the activity is gone; System.gc is
		// requested after each recycled bitmap.
		if (bitmaps != null && bitmaps.size() != 0) {
			for (Bitmap bitmap : bitmaps) {
				if (bitmap != null) {
					bitmap.recycle();
					System.gc();
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so MobclickAgent sees when this screen starts and
		// stops being shown.
		MobclickAgent.onResume(StationInfoStandmapActivity.this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(StationInfoStandmapActivity.this);
	}
	
	@Override
	public void onChildBackPress() {
		Intent intentBroadcast = new Intent("StartStaionInfoAction");
		intentBroadcast.putExtra("stationInfo", stationInfo);
		intentBroadcast.putExtra("lineid", stationInfo.lines);
		sendBroadcast(intentBroadcast);
	}
}
