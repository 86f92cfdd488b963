/*
 * Shows a station's in-station map images in a ViewPager with dot indicators. The station name and
 * line id come from the intent. Images live under the offlinepic folder of
 * DatabaseHelper.ZENVONO_PATH: when the station's zip is present, its folder is read, and the zip
 * is unzipped first if the folder is missing. Without the zip, and with network available,
 * StationLineSite is queried and DownloadTask fetches the zip, then unzips and reads it. A
 * background thread decodes the images into the shared bitmaps list, message 2 on handler fills
 * the pager on the UI thread, and failures show station_null_image instead.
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import uk.co.senab.photoview.PhotoView;

/**
 * 车站站内地图
 *
 */
public class LifeStationInfoStandmapActivity extends BaseActivity {

	private Button btn_left;
	private Button btn_right;
	private TextView title_text;
	
	private Intent intentData;
	/**
	 * Set by loadImage and read later by judgeFileExits, readBitmap and DownloadTask, so loadImage
	 * must run first.
	 */
	private String zipFileStr;
	private String lineid;
	private String stationname;
	private String standmapFileStr;
	
	private int state_height;
	private int window_width;
	private int window_height;
	
	private ViewPager standmap_viewpager;
	private ImageView station_null_image;
    private Station stationInfo;
    private RadioGroup standmap_points;
	/**
	 * Filled by the reader thread, read by handler, replaced in onNewIntent and recycled in
	 * onDestroy.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	private PhotoView photoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_info_standmap);
		ZenvoNo.addActivity(this);
		
		setTitle();
		// initView must come first, because loadImage and its callbacks hide or show the views it
		// looks up.
		initView();
		initData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		// the previous station's pages and dots give way to the new one's
		bitmaps = new ArrayList<Bitmap>();
		standmap_points.removeAllViews();
		initData();
	}
	
	/** 标题栏 */
	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.station_standmap_text);
	}
	
	/* 初始化视图 */
	private void initView() {
		standmap_viewpager = (ViewPager) findViewById(R.id.standmap_viewpager);
		standmap_points = (RadioGroup) findViewById(R.id.standmap_points);
		station_null_image = (ImageView) findViewById(R.id.station_null_image);	
		station_null_image.setVisibility(View.GONE);
		
		WindowManager wm = getWindowManager();
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
	}

	/* 初始化数据 */
	private void initData() {
		intentData = getIntent();
		lineid = intentData.getStringExtra("lineid");
		stationname = intentData.getStringExtra("stationname");
		stationInfo =(Station) intentData.getSerializableExtra("stationInfo");
		loadImage();
	}
	
	/* 加载图片 */
	private void loadImage() {
		if (lineid.equals("6") && stationname.trim().equals("浦电路")) {
			stationname = "6号线浦电路";
		} else if (lineid.equals("4") && stationname.trim().equals("浦电路")) {
			stationname = "4号线浦电路";
		}
		
		/* 加载站内地图图片 */
		zipFileStr = DatabaseHelper.ZENVONO_PATH + "/offlinepic/" + stationname + ".zip";
		standmapFileStr = DatabaseHelper.ZENVONO_PATH + "/offlinepic/" + stationname;
		
		File offlinepicDir = new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic");
		// A name whose path resolves outside offlinepic, such as one with "../" segments, gets the
		// placeholder and stops before any file is read or downloaded.
		if (!isInsideDir(offlinepicDir, new File(zipFileStr)) || !isInsideDir(offlinepicDir, new File(standmapFileStr))) {
			standmap_viewpager.setVisibility(View.GONE);
			standmap_points.setVisibility(View.GONE);
			station_null_image.setVisibility(View.VISIBLE);
			return;
		}
		
		// judgeFileExits runs first and starts reading local images as a side effect. A download
		// is tried only when there is no zip, the network is available and ZenvoNo.NET_SUPPORT is
		// true.
		if(!judgeFileExits() && new PhoneState(this).netWorkAvailable() && ZenvoNo.NET_SUPPORT) {
			StationLineSite wrapper = new StationLineSite(initHandler);
			wrapper.getStationLineByStationnameData(stationname);
		}
	}
	
	/**
	 * Receives StationLineSite's reply. Codes 0 and 1 show the placeholder, and code 2 carries the
	 * site in obj, whose icon path starts the download.
	 */
	Handler initHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
				standmap_viewpager.setVisibility(View.GONE);
				standmap_points.setVisibility(View.GONE);
				station_null_image.setVisibility(View.VISIBLE);
				break;
			case 2:
				StationLineSite site = (StationLineSite)msg.obj;
				if(site==null)	{
					standmap_viewpager.setVisibility(View.GONE);
					standmap_points.setVisibility(View.GONE);
					station_null_image.setVisibility(View.VISIBLE);
					return;
				}
				DownloadTask task = new DownloadTask(LifeStationInfoStandmapActivity.this);
				task.execute(site.getIcon());
				break;
			default:
				break;
			}
		};
	};
	
	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator keeps a sibling such as "offlinepicX" from passing the prefix
			// test. Canonical paths resolve ".." segments, and an IOException counts as outside.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Returns true whenever the zip exists, even if unzipping fails, so no download follows. The
	 * images are then read asynchronously.
	 */
	private Boolean judgeFileExits() {
		Boolean isExits = false;
		File zipFile = new File(zipFileStr);
		File offlinepicFile = new File(standmapFileStr);
		if (zipFile.exists()) {
			if (offlinepicFile.exists()) {
				readBitmap();
			} else {
				try {
					ZipHelper.upZipFile(zipFile, standmapFileStr);
					readBitmap();
				} catch (Exception e) {
					e.printStackTrace();
					standmap_viewpager.setVisibility(View.GONE);
					standmap_points.setVisibility(View.GONE);
					station_null_image.setVisibility(View.VISIBLE);
				}
			}
			isExits = true;
		}
		return isExits;
	}
	
	private void readBitmap() {
		// Decoding runs off the UI thread. Message 2 is sent after the loop even when an exception
		// occurred, and handler decides by whether any bitmaps were collected.
		Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					File standmapRoot = new File(standmapFileStr);
					String path;
					// listFiles gives null when the folder is missing or not a directory. The loop
					// then throws, and the catch shows the placeholder.
					File[] files = standmapRoot.listFiles();

					for (File file : files) {
						if (file.exists()) {
							path = file.getAbsoluteFile().toString();
							// Files are chosen when the path contains ".jpg", ".png" or ".gif"
							// anywhere, not only at the end.
							if (path.contains(".jpg") || path.contains(".png") || path.contains(".gif")) {
								Bitmap bitmap = ImageHelper.loadImageAuto(new File(path));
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
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
			
		});
		thread.start();
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Runs on the UI thread, so the pager and dots can be changed here.
				if (bitmaps == null || bitmaps.size() == 0) {
					standmap_viewpager.setVisibility(View.GONE);
					standmap_points.setVisibility(View.GONE);
					station_null_image.setVisibility(View.VISIBLE);
				} else {
					fillViewPagerData(bitmaps);
				}
				break;
			}
		};
	};
		
	private void fillViewPagerData(final ArrayList<Bitmap> bitmaps) {
		StandmapAdapter adapter = new StandmapAdapter(LifeStationInfoStandmapActivity.this, bitmaps);
		// Dots are added only for two or more images, so a single image has no indicator.
		if(bitmaps!=null && bitmaps.size()!=0&& bitmaps.size() > 1) {
			addPointView(bitmaps.size());
		}
		standmap_viewpager.setAdapter(adapter);
		standmap_viewpager.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) { 
            	return false;
            }  
        });
        standmap_viewpager.setCurrentItem(0);
		standmap_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The modulo keeps the index within the dot count. With one image there are no
				// dots, getChildAt returns null, and the instanceof test skips it.
				View childPoint = standmap_points.getChildAt(position% bitmaps.size());
				if(childPoint instanceof RadioButton) {
					((RadioButton)childPoint).setChecked(true);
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
	
	/** 添加底部点 */
	private void addPointView(int size) {
		// Each dot is a non-clickable RadioButton, 25 pixels wide, drawn with main_point. The
		// caller passes at least two, so child 0 exists and is checked to match page 0.
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				RadioButton radBtn = new RadioButton(this);
				radBtn.setClickable(false);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(25,RadioGroup.LayoutParams.WRAP_CONTENT);
				radBtn.setButtonDrawable(R.drawable.main_point);
				standmap_points.addView(radBtn, params);
			}
		}
		View v = standmap_points.getChildAt(0);
		((RadioButton) v).setChecked(true);
	}

	/**
	 * Inflates one page view per bitmap up front and reuses it by position. instantiateItem adds
	 * the view and sets its PhotoView bitmap, and destroyItem removes that same view.
	 */
	private class StandmapAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private ArrayList<Bitmap> bitmaps;
		private ArrayList<View> view_lists;
		
		public StandmapAdapter(Context context, ArrayList<Bitmap> bitmaps) {
			inflater = LayoutInflater.from(context);
			this.bitmaps = bitmaps;
			view_lists = new ArrayList<View>();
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
			// Pages are matched by the view object itself, because instantiateItem returns the
			// view as its key.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(view_lists.get(position));
		}
        
		PhotoView station_standmap_image;
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = view_lists.get(position);
			((ViewPager) container).addView(view);
			station_standmap_image = (PhotoView) view.findViewById(R.id.station_standmap_image);
            station_standmap_image.setImageBitmap(bitmaps.get(position));
			return view;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Each non-null bitmap is recycled, so none of them can be drawn after this.
		if (bitmaps == null || bitmaps.size() == 0)	return;

		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null) {
				bitmap.recycle();
				System.gc();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onChildBackPress() {
		finish();
	}
	
	/**
	 * Downloads the station zip in doInBackground. onPostExecute runs on the UI thread and, on
	 * success, unzips the file and starts readBitmap.
	 */
	public class DownloadTask extends AsyncTask<String, Integer, Integer> {
		
		private static final int MSG_CODE_SUC=0;
	    private static final int MSG_CODE_FAIL=1;
	    
	    private Context context;
	    
	    public DownloadTask(Context c){
	    	this.context = c;
	    }
		
		@Override
	    protected void onPostExecute(Integer result) {   
        	if(result==MSG_CODE_SUC){
        		try {
        			File zipFile = new File(zipFileStr);
        			ZipHelper.upZipFile(zipFile, standmapFileStr);
        			readBitmap();
				} catch (Exception e) {
					e.printStackTrace();
					standmap_viewpager.setVisibility(View.GONE);
					standmap_points.setVisibility(View.GONE);
					station_null_image.setVisibility(View.VISIBLE);
				}
        	}else if(result==MSG_CODE_FAIL){
        		standmap_viewpager.setVisibility(View.GONE);
				standmap_points.setVisibility(View.GONE);
				station_null_image.setVisibility(View.VISIBLE);
        	}
		}

		/* 从网上下载对应的图片zip和文件，并保存 */
		@Override
		protected Integer doInBackground(String... params) {
			// Only a 200 response whose body is empty changes this to MSG_CODE_FAIL.
			int code = MSG_CODE_SUC;
        	
        	String apiUrl = "http://service.example:8080" + params[0];
        	// The path is cut just before the first occurrence of the station name, and the
        	// URL-encoded name plus ".zip" is appended. For example, "/pic/X/a.png" with name "X"
        	// gives base + "/pic/" + encoded "X" + ".zip". The path must contain the name, or
        	// substring throws before any request is made.
        	String icon = apiUrl.substring(0,apiUrl.indexOf(stationname));
            String downUrl = icon + URLEncoder.encode(stationname)  + ".zip";
            
        	DefaultHttpClient httpClient = new DefaultHttpClient();
        	// Routes through the system default ProxySelector, so the device's proxy settings
        	// apply.
        	httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        	HttpGet oGet = new HttpGet(downUrl);
        
        	try {
    			HttpResponse mHttpResponse = httpClient.execute(oGet);
    			if(mHttpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
    				InputStream oInputStream = mHttpResponse.getEntity().getContent();
    				File zipfile = new File(zipFileStr);
    				// dir is the zip path up to the station name, which is the offlinepic folder,
    				// and it is created if absent.
    				File dir = new File(zipFileStr.substring(0,zipFileStr.indexOf(stationname)));
    				if(dir.isDirectory()) {
    					zipfile.createNewFile();
    				} else {
    					if(!dir.exists()) {
    						dir.mkdirs();
    					}
    				}
    				FileOutputStream oOutputStream = new FileOutputStream(zipfile);
    				//创建byte数组来保存照片二进制流
    				byte[] b = new byte[10240];
    				//每次读到的二进制数组的长度
    				int j = 0;
    				int total=0;
    				// Copies in 10240-byte chunks, and total counts the bytes so an empty body can
    				// be detected.
    				while((j = oInputStream.read(b))!=-1){
    					total+=j;
    					// 将二进制流写到本地磁盘上
    					oOutputStream.write(b, 0, j);
    				}
    				oOutputStream.close();
    				oInputStream.close();
    				
    				// 没有读到任何数据则视为失败
    				if(total==0){
    					code = MSG_CODE_FAIL;
    				}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			oGet.abort();
    		} finally {
    			// Runs on every path, including after an exception, so the client's connections
    			// are always released.
    			httpClient.getConnectionManager().shutdown();
    		}
    		
    		return code;
		}
	}
}
