/*
 * Displays a metro map in a MapWidget with one marker per station and several image-tile layers,
 * and lets the user set a start and an end station by tapping, searching or locating. onCreate
 * binds the views and listeners, then runs initDataTask to fill the station layer (ID1) from
 * AppContext.mStationPointFMap or the database, and builds the tile layers ID0, ID2, ID3 and ID4
 * from assets. If station loading fails, UnzipTask restores the database; if facility tables are
 * empty, GetFacilityAllTask downloads them. The start and end stations are kept in fisrtPoint,
 * secondPoint and selected_statid. setEndPointView runs GetexampleCTask, which stores the route in
 * mObject, marks it on the map and uses endTimeRun to work out the latest departure time. The
 * station map is keyed by four-character ids, so every three-digit id gets a leading zero before a
 * lookup.
 */
package com.ls.demo.demo1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ls.demo.demo2.model.MapObjectContainer;
import com.ls.demo.demo2.popup.TextPopup;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapTilesFinishedLoadingListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;
import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.activity.LifeStationInfoActivity;
import com.zenvono.activity.SearchActivity;
import com.zenvono.activity.TravelPlanResultActivity;
import com.zenvono.bean.CollectionStation;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;
import com.zenvono.bean.Line_path;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationFirstEnd;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.TosBean;
import com.zenvono.bean.TosDateObj;
import com.zenvono.config.Constants;
import com.zenvono.config.LinePic;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.FinalDb;
import com.zenvono.net.PostRequest;
import com.zenvono.rideplan.GetRidePlanByType;
import com.zenvono.util.CommonUtils;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.utils.ZipHelper;
import com.zenvono.view.View_Util;
import com.zenvono.widget.ScrollTextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Registered as the AMapLocationListener for locationClient, so each one-shot location fix arrives
 * in onLocationChanged.
 */
public class ExBrowseMapActivity extends Activity implements AMapLocationListener {

    /**
     * initDataTask returns these as Integers; the other tasks return MSG_CODE_SUC as the string
     * "0" and use "3" for failure.
     */
    private static final int MSG_CODE_SUC = 0;
    private static final int MSG_CODE_FAIL = -1;

	private boolean followPointer;
	private boolean stopThreads;

	private Layer mLayer;
	private Layer layertos;
	private Layer layertosError;
	private Layer layerstaname;
	private Layer layerline;
	public static final long[] LAYERS = new long[0];
	LinearLayout layoutMain;

	private LinearLayout map_search_ll;
	private FinalDb fdb;
	private List<String> fisrtPointMany;
	private List<String> fisrtPointMany2;
	private TextView map_message_text;
	private LinearLayout mainLayout2;
	private LinearLayout map_message_ll;
	private LinearLayout map_search_start_ll;
	private LinearLayout map_search_end_ll;
	private TextView map_search_start;
	private TextView map_search_end;
	private TextView map_message_close;
	private TextView map_message_close2;
	/**
	 * Static, so every instance of this activity shares it. It is the id of the station last
	 * tapped, searched or located, and it is also the id that the start, end, info and favourite
	 * actions act on.
	 */
	private static Integer selected_statid;
	private ImageView map_key;

	private Thread animationThread;
	/**
	 * Holds the id as Integer.toString produced it, without a leading zero. It stays null until an
	 * end station is set.
	 */
	private String secondPoint;// 终点

	// 地图上是否是新进入的，还是上次已经打开的.true是第一次进入，false是已经打开
	private boolean isfirst;
	protected int viewOffset;
	protected int imgWidth;
	protected List<View> views;
	private ImageView[] dots;
	protected int currentPosition = 0;
	private PopupWindow pop2 = null;

	private View popview2;
	private LayoutInflater mInflater;
	protected ViewPager lPager;
	protected MyPagerAdapter mMyPagerAdapter;
	private int statColor = Color.RED;
	protected int currentPositionBase = 0;

	Handler handler = new Handler();
	private boolean isAdd = true;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
		}
	};
	/**
	 * Holds the active toolbar mode: 3 for the tile layers, 4 for location, 5 for the legend, and
	 * -1 or 0 for none. Clicking the same button a second time clears the mode.
	 */
	private int witchSelcetd = 0;

	private MapWidget mapWidget;
	private Dialog mmDialog;
	private ScrollTextView ats_message;
	private LinearLayout dialog_addfar;
	private LinearLayout dialog_end;
	private LinearLayout dialog_line_img;
	private LinearLayout dialog_start;
	private LinearLayout dialog_stationinfo;
	private TextView dialog_title;
	private ImageView main_back;
	private ImageView main_info;
	private ImageView main_location;
	private ImageView main_scroll_btn_more;
	private ImageView main_scroll_logo;
	private ImageView main_search;
	private ImageView main_tos;
	private TextPopup mapObjectInfoPopup;
	private MapObjectContainer model;

	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	double longitude = 0;
	double latitude = 0;

	private Map<String, String> mMapLinePath;

	private Map<String, String> mMapLineTimePass;

	/**
	 * Filled by GetLatelyStationTask with every known station, sorted nearest first. Only element
	 * 0 is used.
	 */
	private List<Station> mLatelyStationList;
	private PopupWindow pop;

	DatabaseHelper mDatabaseHelper;

	/**
	 * Start station id, unpadded. While it is null, the end-selection paths show a toast instead
	 * of routing.
	 */
	private String fisrtPoint;
	/**
	 * The earliest of the per-segment last-train times from GetexampleCTask, as "H:mm". It is sent
	 * to TravelPlanResultActivity.
	 */
	private String endTime;

	/**
	 * Layer ids: ID0 holds the line tiles (visible), ID1 the station markers, ID2 the base tiles
	 * (hidden at first), ID3 the disruption markers and segment images (hidden), and ID4 the
	 * station-name tiles.
	 */
	public final long ID0 = 15;
	public final long ID1 = 11;
	public final long ID2 = 12;
	public final long ID3 = 13;
	public final long ID4 = 14;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLatelyStationList = new ArrayList<Station>();
		pop = null;
		fisrtPointMany = new ArrayList<String>();
		fisrtPointMany2 = new ArrayList<String>();
		locationClient = null;
		locationOption = null;
		witchSelcetd = 0;
		mMapLinePath = new HashMap<String, String>();
		mMapLineTimePass = new HashMap<String, String>();
		mDatabaseHelper = new DatabaseHelper();

		stopThreads = false;
		followPointer = true;

		isfirst = true;

		// The widget comes from AppContext and receives the Bundle that onSaveInstanceState filled
		// through mapWidget.saveState.
		mapWidget = AppContext.getInstance().getMapWidget(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// init must run first because setListener attaches handlers to the views it finds.
		// initData's onPreExecute runs at once on this thread, so layer ID1 exists before the tile
		// layers are created.
		init(savedInstanceState);
		setListener();
		initData();
		initTosMapLine();
		initTos();
		initTosError();
		initTosMapName();
	}

	public void initData() {
		initDataTask mInitDataTask = new initDataTask();
		mInitDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void init(Bundle savedInstanceState) {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// One fix per startLocation call; the location button calls startLocation again each time
		// it is selected.
		locationOption.setOnceLocation(true);
		locationClient.setLocationListener(this);// 设置定位监听
		fdb = AppContext.getInstance().getfDb();

		// Popup menu shown next to a tapped station, with its title, line icons, info, favourite,
		// start and end actions.
		View popview = LayoutInflater.from(this).inflate(R.layout.dialogwindow_menu, null);
		dialog_title = (TextView) popview.findViewById(R.id.dialog_title);

		ats_message = (ScrollTextView) findViewById(R.id.ats_message);
		dialog_line_img = (LinearLayout) popview.findViewById(R.id.dialog_line_img);
		dialog_stationinfo = (LinearLayout) popview.findViewById(R.id.dialog_stationinfo);
		dialog_addfar = (LinearLayout) popview.findViewById(R.id.dialog_addfar);
		dialog_start = (LinearLayout) popview.findViewById(R.id.dialog_start);
		dialog_end = (LinearLayout) popview.findViewById(R.id.dialog_end);
		map_message_ll = (LinearLayout) findViewById(R.id.map_message_ll);

		map_search_start = (TextView) findViewById(R.id.map_search_start);
		map_search_end = (TextView) findViewById(R.id.map_search_end);

		map_search_ll = (LinearLayout) findViewById(R.id.map_search_ll);

		mainLayout2 = (LinearLayout) findViewById(R.id.mainLayout2);
		map_search_start_ll = (LinearLayout) findViewById(R.id.map_search_start_ll);
		map_search_end_ll = (LinearLayout) findViewById(R.id.map_search_end_ll);

		map_key = (ImageView) findViewById(R.id.map_key);

		main_back = (ImageView) findViewById(R.id.main_back);
		main_tos = (ImageView) findViewById(R.id.main_tos);
		main_info = (ImageView) findViewById(R.id.main_info);
		main_location = (ImageView) findViewById(R.id.main_location);
		main_search = (ImageView) findViewById(R.id.main_search);
		main_scroll_btn_more = (ImageView) findViewById(R.id.main_scroll_btn_more);
		main_scroll_logo = (ImageView) findViewById(R.id.main_scroll_logo);

		map_message_text = (TextView) findViewById(R.id.map_message_text);
		map_message_close = (TextView) findViewById(R.id.map_message_close);
		map_message_close2 = (TextView) findViewById(R.id.map_message_close2);
		// Because it is focusable and outside-touchable with a background drawable set, a tap
		// outside the popup dismisses it.
		pop = new PopupWindow(popview, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.transparent)));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		model = new MapObjectContainer();
		layoutMain = (LinearLayout) findViewById(R.id.mainLayout);
		// A MapWidget shared through AppContext may still be attached to an earlier layout; in
		// that case a fresh one is fetched instead and added to layoutMain.
		try {
			// addView throws IllegalStateException when the shared widget still has a parent. In
			// that case a second widget is fetched from AppContext and added.
			layoutMain.addView(mapWidget);
		} catch (IllegalStateException e) {
			mapWidget = null;
			mapWidget = AppContext.getInstance().getMapWidget(savedInstanceState);
			layoutMain.addView(mapWidget);
		}
		mapWidget.centerMap();

		// pop2 shows the ViewPager of ticker messages when ats_message is tapped.
		popview2 = LayoutInflater.from(this).inflate(
				R.layout.tosdialogwindow_menu, null);
		pop2 = new PopupWindow(popview2, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		pop2.setBackgroundDrawable(new PaintDrawable(getResources().getColor(
				R.color.transparent)));
		pop2.setOutsideTouchable(true);
		pop2.setFocusable(true);

		// 实例化布局对象
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 实例化ArrayList对象
		views = new ArrayList<View>();

		// The adapter keeps the same views list that onResume clears and refills, so
		// notifyDataSetChanged there is enough to show new pages.
		lPager = (ViewPager) popview2.findViewById(R.id.vPager);
		mMyPagerAdapter = new MyPagerAdapter(views);
		lPager.setAdapter(mMyPagerAdapter);
		lPager.setOnPageChangeListener(new MyOnPagerChangerListener());
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch uses resultCode, not requestCode: a result of 1 is treated as a chosen start
		// and 2 as a chosen end, whatever request started the search.
		switch (resultCode) {
		case 1:// 起始点
			getStartPoint(data);
			break;

		case 2:// 结束点
			getEndPoint(data);
			break;
		}
	}

	/**
	 * Does nothing when the intent or its extras are null, for example when the launching intent
	 * carries no station. The "id" extra is parsed as an int, so "0255" becomes 255.
	 */
	private void getStartPoint(Intent data) {
		if (data != null) {
			Bundle b = data.getExtras();
			if (b != null) {
				map_search_start.setText(b.getString("name"));
				selected_statid = Integer.parseInt(b.getString("id"));

				// Every station row that shares the chosen Chinese name, one per line at an
				// interchange. Their ids become the candidate start ids once setStartPointView
				// copies them.
				ArrayList<Station> mStationList1 = mDatabaseHelper
						.getStationsByNamecn(map_search_start.getText()
								.toString());
				fisrtPointMany2.clear();
				for (int i = 0; i < mStationList1.size(); i++) {
					fisrtPointMany2.add(mStationList1.get(i).getStat_id());
				}
				setStartPointView();
				mLayer = mapWidget.getLayerById(ID1);
				MapObject mMapObject = mLayer.getMapObject(selected_statid);
				// The target is shifted 50 screen pixels to the right of the station whatever the
				// zoom. At scale 2 that is 25 map units.
				double jumptonum = 50.0 / mapWidget.getScale();
				mapWidget.scrollMapTo(new Point(mMapObject.getX()
						+ (int) jumptonum, mMapObject.getY()));
			}
		}
	}

	/**
	 * Needs a start to be chosen already. It assumes data and its extras are non-null, unlike
	 * getStartPoint.
	 */
	private void getEndPoint(Intent data) {
		if (fisrtPoint == null) {
			ToastUtil.showToastView(this, "请先选择一个起点", Toast.LENGTH_SHORT);
		} else {
			Bundle b2 = data.getExtras();
			map_search_end.setText(b2.getString("name"));

			selected_statid = Integer.parseInt(b2.getString("id"));
			// Refills fisrtPointMany2 with the same-name ids of the end station; GetexampleCTask
			// uses them as candidate end ids.
			fisrtPointMany2.clear();
			ArrayList<Station> mStationList2 = mDatabaseHelper
					.getStationsByNamecn(map_search_end.getText().toString());
			for (int i = 0; i < mStationList2.size(); i++) {
				fisrtPointMany2.add(mStationList2.get(i).getStat_id());
			}
			// Restores the four-character key, for example 255 becomes "255" and then "0255",
			// because the station map stores keys with a leading zero.
			String stat = selected_statid + "";
			if (stat.length() == 3) {
				stat = 0 + stat;
			}
			String lines = AppContext.mStationPointFMap.get(stat).lines;
			String[] linesStr = lines.split(",");
			// Keeps the first two children of the row and drops the line icons of the previous
			// choice before adding one icon per line in the comma-separated list.
			map_search_end_ll.removeViews(2, map_search_end_ll.getChildCount() - 2);
			for (int i = 0; i < linesStr.length; i++) {
				int line = Integer.parseInt(linesStr[i]);
				map_search_end_ll.addView(addImageToStationLineLayout(line));
			}

			// Requires fisrtPoint, which the check at the top guarantees.
			setEndPointView();

		}
	}

	/**
	 * 设置起始点的View
	 */
	public void setStartPointView() {

		// The start marker can be chosen from the popup menu, so an open popup is closed first.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		String statid;
		MapObject mMapObject;
		BitmapDrawable image;
		mLayer = mapWidget.getLayerById(ID1);

		// Resets the old start, end and route markers to the plain point before the new start is
		// drawn. Each reset id must exist in layer ID1, because the result is used without a null
		// check.
		if (fisrtPoint != null) {
			image = (BitmapDrawable) getResources().getDrawable(
					R.mipmap.point3);
			mMapObject = mLayer.getMapObject(Integer.parseInt(fisrtPoint));
			mMapObject.setDrawable(image);
		}

		if (secondPoint != null) {
			image = (BitmapDrawable) getResources().getDrawable(
					R.mipmap.point3);
			mMapObject = mLayer.getMapObject(Integer.parseInt(secondPoint));
			mMapObject.setDrawable(image);
		}

		// Index 0 of mObject is the travel time and index 1 is the route's first station, which
		// fisrtPoint already covers, so the reset loop starts at 2.
		if (mObject != null) {
			Integer id = 0;
			for (int i = 2; i < mObject.size(); i++) {
				if (mObject.get(i) != null) {
					id = Integer.parseInt(mObject.get(i));
					image = (BitmapDrawable) getResources().getDrawable(
							R.mipmap.point3);
					mMapObject = mLayer.getMapObject(id);
					if (mMapObject != null) {
						mMapObject.setDrawable(image);
					}
				}
			}
		}

		statid = String.valueOf(selected_statid);
		// The new start replaces fisrtPoint, while secondPoint keeps its old value until the next
		// end is set.
		fisrtPoint = statid;

		mMapObject = mLayer.getMapObject(selected_statid);
		image = (BitmapDrawable) getResources().getDrawable(
				R.mipmap.ic_start);
		mMapObject.setDrawable(image);

		// fisrtPointMany becomes the list of candidate start ids. It is copied rather than shared
		// because fisrtPointMany2 is cleared and reused for the end station.
		fisrtPointMany.clear();
		fisrtPointMany.addAll(fisrtPointMany2);

		// The close views stay hidden until GetexampleCTask has a route. The map_message_ll click
		// handler only opens the plan screen while map_message_close is visible.
		map_message_ll.setVisibility(View.VISIBLE);
		map_message_close.setVisibility(View.GONE);
		map_message_close2.setVisibility(View.GONE);
		String stat = selected_statid + "";
		if (stat.length() == 3) {
			stat = 0 + stat;
		}
		String lines = AppContext.mStationPointFMap.get(stat).lines;
		String[] linesStr = lines.split(",");
		map_search_start_ll.removeViews(2,
				map_search_start_ll.getChildCount() - 2);
		for (int i = 0; i < linesStr.length; i++) {
			int line = Integer.parseInt(linesStr[i]);
			map_search_start_ll.addView(addImageToStationLineLayout(line));
		}

		map_message_text.setText("从"
				+ AppContext.mStationPointFMap.get(stat).name_cn + "到哪儿?");
		mapWidget.invalidate();
	}

	/**
	 * 设置结束点
	 */
	public void setEndPointView() {
		// Callers must have set fisrtPoint, because it is padded and looked up below without a
		// null check.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		MapObject mMapObject;

		BitmapDrawable image;
		mLayer = mapWidget.getLayerById(ID1);

		String statid = String.valueOf(selected_statid);

		if (secondPoint != null) {
			image = (BitmapDrawable) getResources().getDrawable(
					R.mipmap.point3);
			mMapObject = mLayer.getMapObject(Integer.parseInt(secondPoint));
			mMapObject.setDrawable(image);
		}

		secondPoint = statid;

		if (mObject != null) {
			Integer id = 0;
			for (int i = 2; i < mObject.size(); i++) {
				if (mObject.get(i) != null) {
					id = Integer.parseInt(mObject.get(i));
					image = (BitmapDrawable) getResources().getDrawable(
							R.mipmap.point3);
					mMapObject = mLayer.getMapObject(id);
					if (mMapObject != null) {
						mMapObject.setDrawable(image);
					}
				}
			}
		}

		// secondPoint now holds the new end. Its marker is reset to the plain point here and
		// receives the end icon later, in GetexampleCTask.onPostExecute.
		if (secondPoint != null) {
			image = (BitmapDrawable) getResources().getDrawable(
					R.mipmap.point3);
			mMapObject = mLayer.getMapObject(Integer.parseInt(secondPoint));
			mMapObject.setDrawable(image);
		}

		String id = fisrtPoint;
		if (id.length() == 3) {
			id = 0 + id;
		}
		StationPointF mStationPointF = AppContext.mStationPointFMap.get(id);
		String str = "";
		if (mStationPointF.name_cn == null) {
			str = "";
		} else {
			str = mStationPointF.name_cn;
		}
		if (mObject != null) {
			Integer id2 = 0;
			for (int i = 2; i < mObject.size(); i++) {
				if (mObject.get(i) != null) {
					String stat = mObject.get(i);
					if (stat.length() == 3) {
						stat = 0 + stat;
					}
					StationPointF str2mStationPointF = AppContext.mStationPointFMap
							.get(stat);
					String str2 = "";
					if (mStationPointF.name_cn == null) {
						str2 = "";
					} else {
						str2 = mStationPointF.name_cn;
					}
					if (!str2.equals(str)) {
						id2 = Integer.parseInt(mObject.get(i));
						mMapObject = mLayer.getMapObject(id2);
						image = (BitmapDrawable) getResources().getDrawable(
								R.mipmap.point3);
						if (mMapObject != null) {
							mMapObject.setDrawable(image);
						}
					}
				}
			}

		}

		// The route search reads fisrtPoint, secondPoint and both candidate lists on a pool
		// thread. Its markers, zoom and message are applied in onPostExecute on the UI thread.
		GetexampleCTask mGetexampleCTask = new GetexampleCTask();
		mGetexampleCTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setListener() {
        mapWidget.setOnMapTilesFinishLoadingListener(new OnMapTilesFinishedLoadingListener() {

            @Override
            public void onMapTilesFinishedLoading() {
                // Runs only on the first tile load after creation: the launching intent's
                // "id"/"name" extras, if present, become the start station.
                if (isfirst) {
                    isfirst = false;
                    Intent intent = getIntent();
                    getStartPoint(intent);
                }
            }
        });

        map_search_start.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("name", "选择起始站");
                intent.putExtra("type", 1);
                intent.setClass(ExBrowseMapActivity.this, SearchActivity.class);
                // Request code 1 and extra type 1 ask SearchActivity for a start station; the
                // result code it returns decides the handling in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        map_search_end.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("name", "选择到达站");
                intent.putExtra("type", 2);
                intent.setClass(ExBrowseMapActivity.this, SearchActivity.class);
                startActivityForResult(intent, 2);

            }
        });

        // Any touch on the map hides the search bar and the legend. Returning false lets the
        // MapWidget still process the gesture.
        mapWidget.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mainLayout2.setVisibility(View.VISIBLE);
                map_search_ll.setVisibility(View.GONE);
                map_key.setVisibility(View.GONE);
                return false;
            }
        });

        mapWidget.setOnMapTouchListener(new OnMapTouchListener() {

            @Override
            public void onTouch(MapWidget v, MapTouchedEvent event) {
                ArrayList<ObjectTouchEvent> touchedObjs = event.getTouchedObjectIds();

                // Resets the toolbar icons on every tap, whether or not a station was hit.
                setDefult();

                if (touchedObjs.size() > 0) {
                    ObjectTouchEvent objectTouchEvent = event.getTouchedObjectIds().get(0);
                    long layerId = objectTouchEvent.getLayerId();
                    Integer objectId = (Integer) objectTouchEvent.getObjectId();

                    // The touched object id is used as the station id. The ids of all same-named
                    // stations go into fisrtPointMany2, so choosing "end" from the popup routes to
                    // any of them.
                    Station mStation2 = mDatabaseHelper.getStationById(objectTouchEvent.getObjectId() + "");
                    ArrayList<Station> mStationList2 = mDatabaseHelper.getStationsByNamecn(mStation2.name_cn);
                    fisrtPointMany2.clear();
                    for (int i = 0; i < mStationList2.size(); i++) {
                        fisrtPointMany2.add(mStationList2.get(i).getStat_id());
                    }
                    mLayer = v.getLayerById((int) layerId);
                    MapObject mMapObjectSelected = mLayer.getMapObject(objectId);

                    if (pop != null && pop.isShowing()) {
                        pop.dismiss();
                    }

                    if (mMapObjectSelected != null) {
                        // Keeps the first two children of the popup row and replaces the line
                        // icons for the tapped station.
                        dialog_line_img.removeViews(2, dialog_line_img.getChildCount() - 2);
                        selected_statid = (Integer) mMapObjectSelected.getId();
                        String stat = mMapObjectSelected.getId() + "";
                        if (stat.length() == 3) {
                            stat = 0 + stat;
                        }
                        StationPointF mStationPointF = AppContext.mStationPointFMap.get(stat);
                        dialog_title.setText(mStationPointF.name_cn == null ? "" : mStationPointF.name_cn);
                        String lines = mStationPointF.lines;
                        // lines is a comma-separated list of line numbers; a single line such as
                        // "3" has no comma and is parsed directly.
                        if (lines.contains(",")) {
                            String[] linesStr = lines.split(",");
                            int line = 0;
                            for (int i = 0; i < linesStr.length; i++) {
                                line = Integer.parseInt(linesStr[i]);
                                dialog_line_img.addView(addImageToStationLineLayout(line));
                            }
                        } else {
                            dialog_line_img.addView(addImageToStationLineLayout(Integer.parseInt(lines)));
                        }

                        float num = v.getScale();
                        double jumptonum = 50.0 / num;
                        // The map scrolls so the tapped point sits 50 screen pixels to the right
                        // of centre, the same offset that getStartPoint uses.
                        v.scrollMapTo(new Point(event.getMapX() + (int) jumptonum, event.getMapY()));
                        float density = getResources().getDisplayMetrics().density;
                        int ypop = -280;
                        int xpop = 700;

                        // The popup's x offset depends on the exact scale: 4.0 gives 2800, 3.0
                        // gives 233, 2.0 gives 1400, and 0.5 gives 700 / 0.5 = 1400. Any other
                        // scale keeps 700. It is then shown at -xpop, 280 pixels above the centre.
                        if (num == 4.0) {
                            xpop = xpop * (int) num;
                        } else if (num == 3.0) {
                            xpop = xpop / (int) num;
                        } else if (num == 2.0) {
                            xpop = xpop * (int) num;
                        } else if (num == 0.5) {
                            // BigDecimal is built from strings so that 700 divided by 0.5 is
                            // exact. divide without a rounding mode works here only because the
                            // quotient terminates.
                            String s1 = Integer.toString(xpop);
                            BigDecimal b1 = new BigDecimal(s1);
                            String s2 = Float.toString(num);
                            BigDecimal b2 = new BigDecimal(s2);
                            xpop = b1.divide(b2).intValue();
                        }

                        pop.showAtLocation(v, Gravity.CENTER, -xpop, ypop);
                    }
                }
            }
        });

        mapWidget.addMapEventsListener(new MapEventsListener() {

            @Override
            public void onPreZoomOut() {
                Log.i("BrowseMapActivity", "On Map will zoom out");
            }

            @Override
            public void onPreZoomIn() {
                Log.i("BrowseMapActivity", "On Map will zoom in");
            }

            @Override
            public void onPostZoomOut() {
                Log.i("BrowseMapActivity", "On Map did zoom out");
            }

            @Override
            public void onPostZoomIn() {
                Log.i("BrowseMapActivity", "On Map did zoom in");
            }
        });

        main_back = (ImageView) findViewById(R.id.main_back);
        main_tos = (ImageView) findViewById(R.id.main_tos);
        main_info = (ImageView) findViewById(R.id.main_info);
        main_location = (ImageView) findViewById(R.id.main_location);
        main_search = (ImageView) findViewById(R.id.main_search);

        main_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Removes the shared MapWidget from layoutMain before finishing, so the widget has
                // no parent when a later activity adds it to its own layout.
                layoutMain.removeAllViews();
				handler.removeCallbacks(runnable);

                mapWidget = null;
                finish();

            }
        });

        main_tos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The layers are fetched on each click because they are created by the init
                // methods after setListener runs.
                layertos = mapWidget.getLayerById(ID2);
				layertosError = mapWidget.getLayerById(ID3);
				layerstaname = mapWidget.getLayerById(ID4);
                layerline = mapWidget.getLayerById(ID0);

                // Turning the mode off hides the base tiles and disruption markers and shows the
                // line tiles again. The station-name layer is left as it was.
                if (witchSelcetd == 3) {
                    setDefult();
                    main_tos.setImageResource(R.mipmap.btn_layer_unselected);
                    main_tos.setBackgroundResource(0);
                    witchSelcetd = -1;
                    layertos.setVisible(false);
                    layerline.setVisible(true);
					layertosError.setVisible(false);
                    mapWidget.invalidate();
                } else {
                    witchSelcetd = 3;
                    setDefult();
                    map_key.setVisibility(View.GONE);
                    main_tos.setImageResource(R.mipmap.btn_layer_selected);
                    main_tos.setBackgroundResource(R.mipmap.btn_bg_selected);
                    layertos.setVisible(true);
                    layerline.setVisible(false);
					layertosError.setVisible(true);
                    layerstaname.setVisible(true);
                    mapWidget.invalidate();
                }
            }
        });

        main_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Toggles the legend image map_key; the button shows as selected only when the
                // legend becomes visible.
                if (witchSelcetd == 5) {
                    setDefult();
                    witchSelcetd = -1;
                } else {
                    setDefult();
                    witchSelcetd = 5;
                    if (map_key.getVisibility() == View.VISIBLE) {
                        map_key.setVisibility(View.GONE);
                    } else {
                        map_key.setVisibility(View.VISIBLE);
                        main_info.setImageResource(R.mipmap.btn_i_selected);
                        main_info.setBackgroundResource(R.mipmap.btn_bg_selected);
                    }
                }

            }
        });

        main_location.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Selecting location shows a loading dialog and starts a one-shot fix.
                // onLocationChanged then finds the nearest station, and GetLatelyStationTask
                // dismisses the dialog.
                if (witchSelcetd == 4) {
                    setDefult();
                    witchSelcetd = -1;
                } else {
                    witchSelcetd = 4;
                    setDefult();
                    map_key.setVisibility(View.GONE);
                    main_location.setImageResource(R.mipmap.btn_loc_unselected);
                    main_location.setBackgroundResource(R.mipmap.btn_bg_selected);
                    mmDialog = View_Util.createLoadingDialog(ExBrowseMapActivity.this, "最近车站...");
                    if (mmDialog != null && !mmDialog.isShowing()) {
                        mmDialog.show();
                    }
                    locationClient.setLocationOption(locationOption);
                    locationClient.startLocation();
                }

            }

        });

        main_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setDefult();
                map_key.setVisibility(View.GONE);
                main_search.setImageResource(R.mipmap.btn_search_selected);
                main_search.setBackgroundResource(R.mipmap.btn_bg_selected);

                // Search mode swaps the bottom bar for the start/end search bar; the next map
                // touch swaps them back.
                map_search_ll.setVisibility(View.VISIBLE);
                mainLayout2.setVisibility(View.GONE);
            }
        });

        dialog_stationinfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                String statid = String.valueOf(selected_statid);
                // Sends the unpadded id as a string, for example "255".
                intent.putExtra("id", statid);
                intent.setClass(ExBrowseMapActivity.this, LifeStationInfoActivity.class);
                startActivity(intent);
            }
        });

        dialog_addfar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The duplicate check queries the unpadded id, the same form that is saved into
                // statId below; only the name lookup uses the padded key.
                List<CollectionStation> mCollectionStationList = fdb.findAllByWhere(CollectionStation.class,
                        "statId='" + String.valueOf(selected_statid) + "'");
                if (mCollectionStationList.size() > 0) {
                    ToastUtil.showToastView(ExBrowseMapActivity.this, "已经加入收藏", Toast.LENGTH_SHORT);
                } else {
                    String statid = String.valueOf(selected_statid);
                    CollectionStation mCollectionStation = new CollectionStation();
                    mCollectionStation.setStatId(String.valueOf(selected_statid));
                    if (statid.length() == 3) {
                        statid = 0 + statid;
                    }
                    mCollectionStation.setName_cn(AppContext.mStationPointFMap.get(statid).name_cn);
                    fdb.save(mCollectionStation);
                    ToastUtil.showToastView(ExBrowseMapActivity.this, "收藏成功", Toast.LENGTH_SHORT);
                }
            }
        });

        dialog_start.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setStartPointView();
            }
        });

        dialog_end.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // An end needs a start. Otherwise a toast is shown and no route is computed.
                if (fisrtPoint == null) {
                    ToastUtil.showToastView(ExBrowseMapActivity.this, "请先选择一个起点", Toast.LENGTH_SHORT);
                } else {
                    setEndPointView();
                }
            }
        });

        setTosBottom();

        map_message_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Works only after a route has been computed, when map_message_close is visible.
                // Both ids are padded for the name lookups, while the unpadded ids are sent as
                // extras.
                if (map_message_close.getVisibility() != View.GONE) {
                    mMapLinePath.clear();
                    mMapLineTimePass.clear();
                    mainLayout2.setVisibility(View.VISIBLE);
                    map_search_ll.setVisibility(View.GONE);
                    Intent intent = new Intent();

                    intent.putExtra("startId", fisrtPoint);
                    intent.putExtra("endId", secondPoint);

                    String stat1 = fisrtPoint;
                    if (stat1.length() == 3) {
                        stat1 = 0 + stat1;
                    }
                    String stat2 = secondPoint;
                    if (stat2.length() == 3) {
                        stat2 = 0 + stat2;
                    }

                    intent.putExtra(
                            "startName",
                            AppContext.mStationPointFMap
                                    .get(stat1).name_cn);
                    intent.putExtra(
                            "endName",
                            AppContext.mStationPointFMap
                                    .get(stat2).name_cn);

                    intent.putExtra("endTime", endTime);

                    intent.setClass(ExBrowseMapActivity.this,
                            TravelPlanResultActivity.class);
                    startActivity(intent);

                }
            }
        });

        map_message_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Hides the whole message bar; it becomes visible again on the next start
                // selection.
                map_message_ll.setVisibility(View.GONE);
            }
        });
    }

	/**
	 * Lays out a 10 by 10 grid of assets named "line_bg/line_j_k.png", with j as the column and k
	 * as the row. Each tile is placed at twice its bitmap size, starting at the top left.
	 */
	private void initTosMapLine() {
		layerline = mapWidget.createLayer(ID0);
		layerline.setVisible(true);
		Bitmap bitmap = null;
		BitmapDrawable imagetos = null;
		double width = 0;
		double height = 0;

		int k;
		int i = 1;
		for (k = 0; k < 10; k++) {
			for (int j = 0; j < 10; j++)
				try {

					AssetManager am = ExBrowseMapActivity.this.getAssets();
					bitmap = null;
					// imagetos is reset before each tile, so after a row it is null only if that
					// row's last tile failed to load.
					imagetos = null;
					Options options = new Options();
					options.inDither = false;
					options.inPreferredConfig = null;
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inSampleSize = 1;
					InputStream is = am.open("line_bg/" + "line_" + j + "_" + k
							+ ".png");
					bitmap = BitmapFactory.decodeStream(is, null, options);// 解析
					// 并生成bitmap
					is.close();

					i++;
					imagetos = new BitmapDrawable(getResources(), bitmap);
					MapObject objecttos = new MapObject("line" + j, imagetos,
							new Point((int) width, (int) height),
							PivotFactory
									.createPivotPoint(
											imagetos,
											PivotFactory.PivotPosition.PIVOT_TOP_LEFT),
							false, false);
					objecttos.setWidth(bitmap.getWidth() * 2);
					objecttos.setHeight(bitmap.getWidth() * 2);
					layerline.addMapObject(objecttos);
					// The x position moves by twice the bitmap width; with 256-pixel tiles the
					// columns sit at 0, 512, 1024 and so on.
					width += Math.ceil(bitmap.getWidth() * 2);

				} catch (Exception e) {
					e.printStackTrace();
				}
			// Stops building the remaining rows as soon as a row ends with a missing tile.
			// Otherwise the next row starts lower by twice the last tile's height.
			if(imagetos==null){
				return;
			}else {
				height += Math.ceil(bitmap.getHeight() * 2);
				width=0;
			}
		}

	}

	/**
	 * Same grid logic as initTosMapLine for 19 columns by 21 rows of "staname_j_k.png" tiles at
	 * the asset root, but tiles keep their native size. This method never sets the layer's
	 * visibility.
	 */
	private void initTosMapName() {
		layerstaname = mapWidget.createLayer(ID4);
		Bitmap bitmap = null;
		BitmapDrawable imagetos = null;
		double width = 0;
		double height = 0;

		int k;
		int i = 1;
		for (k = 0; k < 21; k++) {
			for (int j = 0; j < 19; j++)
				try {

					AssetManager am = ExBrowseMapActivity.this.getAssets();
					bitmap = null;
					imagetos = null;
					Options options = new Options();
					options.inDither = false;
					options.inPreferredConfig = null;
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inSampleSize = 1;
					InputStream is = am.open("staname_" + j + "_" + k
							+ ".png");
					bitmap = BitmapFactory.decodeStream(is, null, options);// 解析
					// 并生成bitmap
					is.close();

					i++;
					imagetos = new BitmapDrawable(getResources(), bitmap);
					MapObject objecttos = new MapObject("staname" + j, imagetos,
							new Point((int) width, (int) height),
							PivotFactory
									.createPivotPoint(
											imagetos,
											PivotFactory.PivotPosition.PIVOT_TOP_LEFT),
							false, false);
					layerstaname.addMapObject(objecttos);

					width += bitmap.getWidth();

				} catch (Exception e) {


					e.printStackTrace();
				}
			if(imagetos==null){
				return;
			}
			height += bitmap.getHeight();
			width=0;
		}

	}

	/**
	 * Builds the hidden disruption layer from every stored TosBean whose type is not '1'. Each
	 * record adds markers at its start and end station and, when they differ, a segment image
	 * placed from the TosDateObj coordinates.
	 */
	private void initTosError() {
		layertosError = mapWidget.createLayer(ID3);
		layertosError.setVisible(false);
		List<TosBean> tos = fdb.findAllByWhere(TosBean.class,
				"type <> '1'");
		ArrayList<TosDateObj> mTosDateObjList = new ArrayList<TosDateObj>();
		for (int i = 0; i < tos.size(); i++) {
			// int plus String is concatenation, not addition: bs "0255" and es "0260" give "255" +
			// "0260" = "2550260", which is used as the TosDateObj key.
			String tosId = Integer.parseInt(tos.get(i).getBs())
					+ tos.get(i).getEs();
			TosDateObj mTosDateObj = mDatabaseHelper.getTosDateObjById(tosId);
			// bs and es are stored without leading zeros, so they also form the asset names below,
			// for example "255" and "260".
			mTosDateObj.setBs(Integer.parseInt(tos.get(i).getBs()) + "");
			mTosDateObj.setEs(Integer.parseInt(tos.get(i).getEs()) + "");
			mTosDateObj.setType(tos.get(i).getType());
			mTosDateObjList.add(mTosDateObj);
		}
		for (int i = 0; i < mTosDateObjList.size(); i++) {
			String folderName = "";
			MapObject object;
			TosDateObj mTosDateObj0 = mTosDateObjList.get(i);
			String type = mTosDateObj0.getType();
            BitmapDrawable image;
			// Type "3" uses the red station icon and the "toserror/r" image prefix; any other type
			// uses the yellow icon and "toserror2/y".
			if (type.equals("3")) {
				folderName = "toserror/r";
				String stat = mTosDateObj0.getBs();
				if (stat.length() == 3) {
					stat = 0 + stat;
				}
				StationPointF mStationPointF = AppContext.mStationPointFMap.get(stat);
				image = (BitmapDrawable) getResources()
						.getDrawable(R.mipmap.tos_sta_r);

				// A segment whose start station is unknown is skipped entirely, and an unknown
				// end station gets no marker.
				if (mStationPointF == null || mStationPointF.stat_id == null) {
					continue;
				}
				 object = new MapObject(Integer
						.valueOf(mStationPointF.stat_id), image, new Point(
						mStationPointF.x, mStationPointF.y), PivotFactory
						.createPivotPoint(image,
								PivotFactory.PivotPosition.PIVOT_CENTER), true,
						true);
				layertosError.addMapObject(object);

				String stat2 = mTosDateObj0.getEs();
				if (stat2.length() == 3) {
					stat2 = 0 + stat2;
				}
				StationPointF mStationPointF2 = AppContext.mStationPointFMap.get(stat2);
				BitmapDrawable image2 = (BitmapDrawable) getResources()
						.getDrawable(R.mipmap.tos_sta_r);

				if (mStationPointF2 != null && mStationPointF2.stat_id != null) {
					object = new MapObject(Integer
							.valueOf(mStationPointF2.stat_id), image2, new Point(
							mStationPointF2.x, mStationPointF2.y), PivotFactory
							.createPivotPoint(image2,
									PivotFactory.PivotPosition.PIVOT_CENTER), true,
							true);
					layertosError.addMapObject(object);
				}

			} else {
				folderName = "toserror2/y";
				String stat = mTosDateObj0.getBs();
				if (stat.length() == 3) {
					stat = 0 + stat;
				}
				StationPointF mStationPointF = AppContext.mStationPointFMap.get(stat);

				image = (BitmapDrawable) getResources().getDrawable(
						R.mipmap.tos_sta_y);

				if (mStationPointF == null || mStationPointF.stat_id == null) {
					continue;
				}
				 object = new MapObject(Integer
						.valueOf(mStationPointF.stat_id), image, new Point(
						mStationPointF.x, mStationPointF.y), PivotFactory
						.createPivotPoint(image,
								PivotFactory.PivotPosition.PIVOT_CENTER), true,
						true);
				layertosError.addMapObject(object);

				String stat2 = mTosDateObj0.getEs();
				if (stat2.length() == 3) {
					stat2 = 0 + stat2;
				}
				StationPointF mStationPointF2 = AppContext.mStationPointFMap.get(stat2);
				BitmapDrawable image2 = (BitmapDrawable) getResources()
						.getDrawable(R.mipmap.tos_sta_y);

				if (mStationPointF2 != null && mStationPointF2.stat_id != null) {
					object = new MapObject(Integer
							.valueOf(mStationPointF2.stat_id), image2, new Point(
							mStationPointF2.x, mStationPointF2.y), PivotFactory
							.createPivotPoint(image2,
									PivotFactory.PivotPosition.PIVOT_CENTER), true,
							true);
					layertosError.addMapObject(object);
				}

			}

			// 一样，不画错误线
			if (mTosDateObj0.getEs().equals(mTosDateObj0.getBs())) {
			} else {
				try {
					AssetManager am = getAssets();
					Options options = new Options();
					options.inDither = false;
					options.inPreferredConfig = null;
					options.inPurgeable = true;
					options.inInputShareable = true;
					// Opens for example "toserror/r255-260.png". A missing file or a bad
					// coordinate string is caught and only that segment's image is skipped.
					InputStream is = am.open(folderName
                            + mTosDateObj0.getBs() + "-" +
                            mTosDateObj0.getEs() + ".png");
					Bitmap bitmaperror = BitmapFactory.decodeStream(is, null,
							options);// 解析。并生成bitmap
					is.close();
					BitmapDrawable imagetoserror = new BitmapDrawable(
							getResources(), bitmaperror);

					// The last two arguments centre the bitmap in the stored box: a width of 100
					// and a bitmap 80 wide give -(100 - 80) / 2 = -10.
					MapObject objecttos = new MapObject(folderName
							+ mTosDateObj0.getBs() + "-"
							+ mTosDateObj0.getEs() + ".png", imagetoserror,
							(int) Float.parseFloat(mTosDateObj0
                                    .getTosStationX()),
							(int) Float.parseFloat(mTosDateObj0
                                    .getTosStationY())
							, -((int) Float.parseFloat(mTosDateObj0
                                    .getTosStationW())
                                    - bitmaperror.getWidth())
							/ 2,
							-((int) Float.parseFloat(mTosDateObj0
                                    .getTosStationH())
                                    - bitmaperror.getHeight())
                                    / 2);
					layertosError.addMapObject(objecttos);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
		handler.post(runnable);
	}

	/**
	 * Builds the base-tile grid from "tos_base/j_k.png" only when layer ID2 does not exist yet.
	 * The layout rules are the same as initTosMapLine, and the layer starts hidden.
	 */
	private void initTos() {
		if (mapWidget.getLayerById(ID2) == null) {

			layertos = mapWidget.createLayer(ID2);
			layertos.setVisible(false);
			if (layertos.getMapObjectCount() == 0) {
				double width = 0;
				double height = 0;

				Bitmap bitmap = null;
				BitmapDrawable imagetos = null;
				int k;
				for (k = 0; k < 10; k++) {
					for (int j = 0; j < 10; j++)
						try {

							AssetManager am = ExBrowseMapActivity.this.getAssets();
							bitmap = null;
							imagetos = null;
							Options options = new Options();
							options.inDither = false;
							options.inPreferredConfig = null;
							options.inPurgeable = true;
							options.inInputShareable = true;
							options.inSampleSize = 1;
							InputStream is = am.open("tos_base/" + j + "_" + k
									+ ".png");
							bitmap = BitmapFactory.decodeStream(is, null,
									options);// 解析
							// 并生成bitmap
							imagetos = new BitmapDrawable(getResources(), bitmap);
							MapObject objecttos = new MapObject("tos" + j,
									imagetos, new Point((int) width,
											(int) height), PivotFactory
											.createPivotPoint(
													imagetos,
													PivotFactory.PivotPosition.PIVOT_TOP_LEFT),
									false, false);
							objecttos.setWidth(bitmap.getWidth() * 2);
							objecttos.setHeight(bitmap.getWidth() * 2);
							layertos.addMapObject(objecttos);
							width += Math.ceil(bitmap.getWidth() * 2);

						} catch (Exception e) {
							e.printStackTrace();
						}
					if(imagetos==null){
						return;
					}else {
						height += Math.ceil(bitmap.getHeight() * 2);
						width=0;
					}
				}
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	/**
	 * Only the coordinates are kept; choosing the nearest station runs off the UI thread in
	 * GetLatelyStationTask.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		longitude = aMapLocation.getLongitude();
		latitude = aMapLocation.getLatitude();
		GetLatelyStationTask mGetLatelyStationTask = new GetLatelyStationTask();
		mGetLatelyStationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * 当前后滑动页面完毕时调用
	 *
	 */
	private class MyOnPagerChangerListener implements OnPageChangeListener {
		/**
		 * Computed once when the listener is constructed, from the viewOffset and imgWidth values
		 * at that moment.
		 */
		int one = viewOffset * 2 + imgWidth;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// setCurrentDot compares against currentPositionBase before it is overwritten, so the
			// dot swap must happen first.
			setCurrentDot(position);
			currentPositionBase = position;
			switch (position) {
			case 0:
			currentPosition = 0;
			break;
			case 1:
			currentPosition = 1;
			break;
			}
		}

	}

	/**
	 * 填充页面布局
	 *
	 */
	public class MyPagerAdapter extends PagerAdapter {

		private List<View> views;

		/**
		 * Keeps a reference to the caller's list rather than a copy; onResume refills it and then
		 * calls notifyDataSetChanged.
		 */
		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Adds the page at that position to the pager and returns the view itself as the key,
		 * which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1));
			return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * 设置底部小点位置
	 *
	 * @param position
	 */
	private void setCurrentDot(int position) {
		// Ignores positions outside the page list and a reselected page, so dots is never indexed
		// out of range.
		if (position < 0 || position > views.size() - 1
				|| currentPositionBase == position) {
			return;
		}
		dots[position].setImageResource(R.mipmap.dot_page_tip_white1);
		dots[currentPositionBase].setImageResource(R.mipmap.dot_page_tip_white2);

		currentPositionBase = position;
	}


	private void initDots() {
		LinearLayout ll = (LinearLayout) popview2.findViewById(R.id.ll);

		// One dot per ticker page. With no pages the array is empty, and the guard below avoids
		// highlighting index 0.
		dots = new ImageView[views.size()];
		ll.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			// 循环加入点点
			dots[i] = new ImageView(this);
			dots[i].setImageResource(R.mipmap.dot_page_tip_white2);

			dots[i].setPadding(0, 10, 10, 0);

			ll.addView(dots[i]);
		}
		currentPositionBase = 0;
		if (dots.length != 0) {
			dots[currentPositionBase].setImageResource(R.mipmap.dot_page_tip_white1);
		}
	}

	@Override
    protected void onResume() {
		// AppContext.isOpenTos is toggled by the logo button, so the ticker keeps its shown or
		// hidden state across screens.
		if (AppContext.isOpenTos) {
			ats_message.setVisibility(View.VISIBLE);
		} else {
			ats_message.setVisibility(View.GONE);
		}
		// Only messages with a non-empty memo become pages; the list is rebuilt on every resume
		// before the dots are recreated.
		List<TosBean> mtos = fdb.findAllByWhere(TosBean.class, "memo <> ''");
		views.clear();
		AppContext.setScrollView(mtos, ats_message, getWindowManager(), this,
				views, this.mInflater);

		initDots();
		mMyPagerAdapter.notifyDataSetChanged();
		super.onResume();
	}

	protected void setTosBottom() {
		ats_message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pop2 != null && pop2.isShowing()) {
					pop2.dismiss();
				}
				// Tapping the ticker reopens the message pager in the centre of the screen.
				pop2.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		main_scroll_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Slides the ticker out or in, swaps the button icon, and stores the new state in
				// AppContext.isOpenTos.
				if (ats_message.getVisibility() == View.VISIBLE) {
					main_scroll_btn_more
							.setImageResource(R.mipmap.btn_tos_off);

					Animation mAnimation = AnimationUtils.loadAnimation(
							ExBrowseMapActivity.this, R.anim.scroll_from_left);

					ats_message.setAnimation(mAnimation);
					mAnimation.startNow();
					ats_message.setVisibility(View.GONE);

					AppContext.isOpenTos = false;

				} else {
					main_scroll_btn_more.setImageResource(R.mipmap.btn_tos_on);
					Animation mAnimation = AnimationUtils.loadAnimation(
							ExBrowseMapActivity.this, R.anim.scroll_to_right);

					ats_message.setAnimation(mAnimation);
					mAnimation.startNow();
					ats_message.setVisibility(View.VISIBLE);

					AppContext.isOpenTos = true;

				}
			}
		});
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled the same way as the back button: the shared widget is detached from
		// layoutMain before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			layoutMain.removeAllViews();
			handler.removeCallbacks(runnable);
			mapWidget = null;
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public String getLinePath(String startStation, String transferStation) {
		String qianlliangwei = transferStation.substring(0, 2);
		int qianLiangWeiNum = Integer.parseInt(qianlliangwei);
		String qianliangweiDone = qianLiangWeiNum + "";
		if (qianLiangWeiNum == 2) {
			if (Integer.parseInt(startStation) == 255) {
				if (Integer.parseInt(transferStation) > 255) {
					qianliangweiDone = qianLiangWeiNum + "-2";
				} else {
					qianliangweiDone = qianLiangWeiNum + "-1";
				}
			} else if (Integer.parseInt(startStation) > 255) {
				qianliangweiDone = qianLiangWeiNum + "-2";
			} else if (Integer.parseInt(startStation) < 255) {
				qianliangweiDone = qianLiangWeiNum + "-1";
			}
		}
		if ((startStation.substring(0, 2)).equals("10")) {
			if ((transferStation.substring(0, 2)).equals("10")) {
				int start = Integer.parseInt(startStation);
				int end = Integer.parseInt(transferStation);
				if (start >= 1045) {
					if (end <= 1020) {
						qianliangweiDone = qianLiangWeiNum + "-1";
					} else if (end > 1020) {
						qianliangweiDone = qianLiangWeiNum + "-2";
					}
				} else {
					if (start <= 1020) {
						qianliangweiDone = qianLiangWeiNum + "-1";
					} else if (start < 1045 && start > 1020) {
						qianliangweiDone = qianLiangWeiNum + "-2";
					}
				}
			}
		}
		if ((startStation.substring(0, 2)).equals("11")) {
			if ((transferStation.substring(0, 2)).equals("11")) {
				int start = Integer.parseInt(startStation);
				int end = Integer.parseInt(transferStation);
				if (start >= 1134) {
					if (end <= 1120) {
						qianliangweiDone = qianLiangWeiNum + "-1";
					} else if (end > 1120) {
						qianliangweiDone = qianLiangWeiNum + "-2";
					}
				} else {
					if (start <= 1120) {
						qianliangweiDone = qianLiangWeiNum + "-1";
					} else if (start < 1134 && start > 1120) {
						qianliangweiDone = qianLiangWeiNum + "-2";
					}
				}
			}
		}
		return qianliangweiDone;
	}

	private class initDataTask extends AsyncTask<Void, Integer, Integer> {

		List<FacilityInfo> mmFacilityInfo;
		List<FacilityType> mmFacilityType;
		List<TosBean> mtos;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so layer ID1 exists when the background
			// pass adds markers to it.
			mLayer = mapWidget.createLayer(ID1);
			mLayer.setVisible(true);

		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == MSG_CODE_FAIL) {
				mmDialog = View_Util.createLoadingDialog(ExBrowseMapActivity.this, "APP启动数据库解压错误,正在重新解压...");
				mmDialog.show();
				UnzipTask mUnzipTask = new UnzipTask();
				mUnzipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} else if (result == MSG_CODE_SUC) {

				// A loading dialog appears when either facility table is empty. Its being open is
				// the condition that starts GetFacilityAllTask below, and that task later
				// dismisses it.
				if (mmFacilityInfo.size() == 0) {
					mmDialog = View_Util.createLoadingDialog(
							ExBrowseMapActivity.this, "正在获取站点信息...");
					mmDialog.show();
				} else if (mmFacilityType.size() == 0) {
					mmDialog = View_Util.createLoadingDialog(
							ExBrowseMapActivity.this, "正在获取站点信息...");
					mmDialog.show();
				}

				if (mmDialog != null && mmDialog.isShowing()) {
					GetFacilityAllTask mGetFacilityTask = new GetFacilityAllTask();
					mGetFacilityTask
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				}
			}

		}

		@Override
		protected Integer doInBackground(Void... params) {
			mmFacilityInfo = fdb.findAll(FacilityInfo.class);
			mmFacilityType = fdb.findAll(FacilityType.class);

			mtos = fdb.findAll(TosBean.class);

			// When the shared station map is already filled, markers are built from it and the
			// database is not read.
			if (AppContext.mStationPointFMap.size() != 0) {
				Set set = AppContext.mStationPointFMap.keySet();
				Iterator iter = AppContext.mStationPointFMap
						.entrySet().iterator();
				mLatelyStationList.clear();
				while (iter.hasNext()) {
					@SuppressWarnings("unchecked")
					Entry<String, StationPointF> entry = (Entry<String, StationPointF>) iter
							.next();
					Object key = entry.getKey();
					StationPointF mStationPointF = AppContext.mStationPointFMap.get(key);
					BitmapDrawable image2 = (BitmapDrawable) getResources().getDrawable(R.mipmap.point3);
					MapObject object = new MapObject(Integer.valueOf(mStationPointF.stat_id), image2, new Point(mStationPointF.x, mStationPointF.y), PivotFactory.createPivotPoint(image2, PivotFactory.PivotPosition.PIVOT_CENTER), true, true);
					mLayer.addMapObject(object);
				}

				return MSG_CODE_SUC;
			} else {
				ArrayList<StationPointF> mStationPointFList;
				try {
					mStationPointFList = new DatabaseHelper().getStationForNet();
				} catch (Exception e) {
					// Any exception while reading stations is reported as MSG_CODE_FAIL, which
					// makes onPostExecute start UnzipTask.
					return MSG_CODE_FAIL;
				}
				if (mStationPointFList.size() > 0) {
					// The shared map is cleared only if the query returned rows, then refilled
					// with keys taken from stat_id.
					AppContext.mStationPointFMap.clear();
				}
				StationPointF mStationPointF;
				for (int i = 0; i < mStationPointFList.size(); i++) {
					mStationPointF = mStationPointFList.get(i);
					BitmapDrawable image2 = (BitmapDrawable) getResources()
							.getDrawable(R.mipmap.point3);
					MapObject object = new MapObject(
							Integer.valueOf(mStationPointF.stat_id), image2,
							new Point(mStationPointF.x, mStationPointF.y),
							PivotFactory.createPivotPoint(image2,
									PivotFactory.PivotPosition.PIVOT_CENTER),
							true, true);
					mLayer.addMapObject(object);
					AppContext.mStationPointFMap.put(
							mStationPointF.stat_id, mStationPointF);
				}

				return MSG_CODE_SUC;

			}
		}

	}

	private class UnzipTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPostExecute(Integer result) {
			if (result == -1) {
				ToastUtil.showToastView(ExBrowseMapActivity.this, "数据库解压失败",
						Toast.LENGTH_SHORT);
			} else if (result == 0 && mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String[] urls = null;
			try {
				urls = getAssets().list("");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Copies into AppContext.METRO2015_PATH every .jpg asset, the zipped database and the
			// route file, skipping files that already exist. Then the database is unzipped.
			for (int i = 0; i < urls.length; i++) {
				String filename = urls[i];
				if (filename.matches(".+\\.jpg")) {
					File mFile = new File(AppContext.METRO2015_PATH + "/" + filename);
					if (!mFile.exists()) {
						ZipHelper.copyFile(getApplicationContext(), filename,
								AppContext.METRO2015_PATH + "/" + filename);
					}
				}
				if (filename.equals("subway.sqlite.zip")) {
					File mFile = new File(AppContext.METRO2015_PATH + "/" + filename);
					if (!mFile.exists()) {
						ZipHelper.copyFile(getApplicationContext(), filename,
								AppContext.METRO2015_PATH + "/" + filename);
					}
				}
				if (filename.equals("dijstraTxt.txt")) {
					File mFile = new File(AppContext.METRO2015_PATH + "/" + filename);
					if (!mFile.exists()) {
						ZipHelper.copyFile(getApplicationContext(), filename,
								AppContext.METRO2015_PATH + "/" + filename);
					}
				}
			}
			int result = ZipHelper.unzipDataBase(ExBrowseMapActivity.this);
			System.gc();
			// Any unzip result other than Constants.DATABASE_FILE_UNZIP_SUC becomes -1, which
			// shows a failure toast and leaves the dialog open.
			if (result != Constants.DATABASE_FILE_UNZIP_SUC) {
				return -1;
			}
			return 0;
		}
	}

	@Override
	protected void onStop() {
		stopThreads = true;
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// pop is created in init, so it is never null here; an open popup is closed before the
		// activity goes away.
		if (pop.isShowing()) {
			pop.dismiss();
		}
		layoutMain.removeAllViews();
		mapWidget = null;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the map state into the same Bundle that onCreate later passes to
		// AppContext.getMapWidget.
		mapWidget.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Converts a map coordinate to a screen coordinate: 100 at scale 2 with a scroll of 50 gives
	 * 100 * 2 - 50 = 150.
	 */
	private int xToScreenCoords(int mapCoord) {
		return (int) (mapCoord * mapWidget.getScale() - mapWidget.getScrollX());
	}

	private int yToScreenCoords(int mapCoord) {
		return (int) (mapCoord * mapWidget.getScale() - mapWidget.getScrollY());
	}

	/**
	 * Route result: index 0 is the travel time in minutes, and the following entries are station
	 * ids in travel order. Null entries from the route search are dropped.
	 */
	private List<String> mObject;

	private class GetexampleCTask extends AsyncTask<Void, Void, String> {
		private String free;

		@Override
		protected String doInBackground(Void... params) {


		try {
			String[] tempObj = null;
			// When the start or the end has more than one same-name id, each pair is tried and the
			// route with the smallest time is kept. For example, two start ids and one end id mean
			// two searches.
			if (fisrtPointMany.size() > 1 || fisrtPointMany2.size() > 1) {
				Integer time = 999;

				String[] mtemp = null;
				for (int j = 0; j < fisrtPointMany2.size(); j++) {
					for (int i = 0; i < fisrtPointMany.size(); i++) {
						mtemp = (String[]) GetRidePlanByType
								.routeresult(
										AppContext.METRO2015_PATH + "/dijstraTxt.txt",
										fisrtPointMany.get(i), fisrtPointMany2
												.get(j));
						// time starts at 999, so only a route under 999 minutes is kept; later
						// pairs replace it only when strictly faster.
						if (time > Integer.parseInt(mtemp[0])) {
							tempObj = mtemp;
							time = Integer.parseInt(mtemp[0]);
						}
					}
				}
			} else {
				// With a single id on each side, the route is computed directly between fisrtPoint
				// and secondPoint.
				tempObj = (String[]) GetRidePlanByType.routeresult(
						AppContext.METRO2015_PATH + "/dijstraTxt.txt", fisrtPoint,
						secondPoint);
			}
			mObject = new ArrayList<String>();
			for (int i = 0; i < tempObj.length; i++) {
				if (tempObj[i]!=null) {
					mObject.add(tempObj[i]);
				}
			}

		}catch (Error e){

			Log.e("","");
		}
			return MSG_CODE_SUC + "";

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {

		try {

			Integer id = 0;
			mLayer = mapWidget.getLayerById(ID1);
			BitmapDrawable image;

			// A route needs at least the time and one station. Shorter results leave the map
			// unchanged.
			if (mObject.size() < 2) {
				return;
			}
			MapObject mMapObjectTemp = null;

			MapObject mStart = mLayer.getMapObject(Integer
					.parseInt(mObject.get(1)));
			// selected_statid is the end just chosen in setEndPointView, so this is the end
			// marker.
			MapObject mMapObjectEnd = mLayer.getMapObject(selected_statid);

			ArrayList<String> first_end_times = new ArrayList<String>();

			int totalTimeFootAndDriver = 0;
			String endId = "";
			int k = 0;
			String startId = "";
			ArrayList<Integer> timeFromDBList = new ArrayList<Integer>();
			// Walks the route stations except the last. k counts the stations that have a marker,
			// and it later picks the station the map scrolls to.
			for (int i = 1; i < mObject.size() - 1; i++) {
				if (mObject.get(i) != null) {
					id = Integer.parseInt(mObject.get(i));
					if (i == 1) {
						startId = String.valueOf(id);
						if (startId.length() == 3) {
							startId = 0 + startId;
						}
					}
					MapObject mMapObject = mLayer.getMapObject(id);

					if (mMapObject != null) {
						k++;
						// Stations drawn at the end station's position are skipped, so the end
						// keeps the icon it gets after the loop.
						if (mMapObjectEnd.getX() == mMapObject.getX() && mMapObjectEnd.getY() == mMapObject.getY()) {
							continue;
						}
						// Two consecutive route ids at the same map position mean a change of line
						// at one interchange. The previous id gets the transfer icon, the segment
						// that ends there is timed, and the new id starts the next segment.
						if (mMapObjectTemp != null && mMapObjectTemp.getX() == mMapObject.getX() && mMapObject.getY() == mMapObjectTemp.getY()) {
							endId = mObject.get(i - 1);
							endTimeRun(startId, endId, first_end_times, timeFromDBList, totalTimeFootAndDriver);

							startId = String.valueOf(id);
							if (startId.length() == 3) {
								startId = 0 + startId;
							}
							MapObject mMapObject2 = mLayer.getMapObject(Integer.parseInt(mObject.get(i - 1)));
							image = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_routetransfer);
							mMapObject2.setDrawable(image);

						} else {
							// The start station keeps its start icon; every other station passed
							// gets the pass icon.
							if (mStart.getX() == mMapObject.getX() && mStart.getY() == mMapObject.getY()) {

							} else {

								image = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_routepass);
								mMapObject.setDrawable(image);
							}
						}
					}
					mMapObjectTemp = mMapObject;
				}

			}

			// The last segment runs from the last transfer, or the start, to the final route id.
			endId = mObject.get(mObject.size() - 1);
			endTimeRun(startId, endId, first_end_times, timeFromDBList, totalTimeFootAndDriver);

			image = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_end);
			mMapObjectEnd.setDrawable(image);


			mapWidget.invalidate();
			MapObject mMapObjectMapFirst = mLayer.getMapObject(Integer
					.parseInt(fisrtPoint));
			MapObject mMapObjectMapSecond = mLayer.getMapObject(Integer
					.parseInt(secondPoint));

			int x = mMapObjectMapFirst.getX() - mMapObjectMapSecond.getX();
			if (x < 0) {
				x = -x;
			}
			int y = mMapObjectMapFirst.getY() - mMapObjectMapSecond.getY();
			if (y < 0) {
				y = -y;
			}

			// Zooms out when either screen distance between start and end exceeds 60% of the
			// screen width. It zooms in when both are under 30% and the zoom level is at most 14.
			// For example, a 300-unit gap at scale 2 is 600 pixels, under the 648 limit of a
			// 1080-pixel screen.
			if ((x * mapWidget.getScale() > AppContext.screenWidth * 0.6)
					|| (y * mapWidget.getScale() > AppContext.screenWidth * 0.6)) {
				mapWidget.zoomOut();
			} else {
				if ((x * mapWidget.getScale() < AppContext.screenWidth * 0.3)
						&& (y * mapWidget.getScale() < AppContext.screenWidth * 0.3)) {
					if (mapWidget.getZoomLevel() <= 14) {
						mapWidget.zoomIn();
					}
				}
			}
			// Scrolls to the route id at k / 2 + 1, around the middle of the marked stations; with
			// k = 6 that is mObject index 4.
			MapObject mMapObjectMapto = mLayer.getMapObject(Integer
					.parseInt(mObject.get(k / 2 + 1)));
			mapWidget.scrollMapTo(mMapObjectMapto.getX(),
					mMapObjectMapto.getY());

			map_message_close2.setVisibility(View.VISIBLE);
			map_message_close.setVisibility(View.VISIBLE);

			String stat1 = "" + fisrtPoint;
			String stat2 = "" + secondPoint;
			if (stat1.length() == 3) {
				stat1 = 0 + stat1;
			}
			if (stat2.length() == 3) {
				stat2 = 0 + stat2;
			}

			free = new DatabaseHelper().getStartToEndFee(fisrtPoint,
					secondPoint);

			// Keeps the earliest time by comparing "H:mm" as a number: "23:10" is 2310 and "22:45"
			// is 2245, so "22:45" wins. If no segment produced a time, get(0) throws and the catch
			// leaves the message unchanged.
			Integer minTime = 2359;
			int secTime = 0;
			for (int i = 0; i < first_end_times.size(); i++) {
				Integer a = Integer.parseInt(first_end_times.get(i).replace(":", ""));
				if (minTime > a) {
					minTime = a;
					secTime = i;
				}
			}
			endTime = first_end_times.get(secTime);

			// The message shows both station names, the minutes from mObject index 0, the fare,
			// and the latest time to board.
			map_message_text.setText("从"
					+ AppContext.mStationPointFMap.get(stat1).name_cn
					+ "到"
					+ AppContext.mStationPointFMap.get(stat2).name_cn
					+ "\n"
					+ mObject.get(0)
					+ "分钟左右,票价"
					+ free
					+ "元"
					+ "\n"
					+ "需在" + endTime + "前乘坐地铁"
			);

		} catch (Exception e) {
			e.printStackTrace();
		}
			super.onPostExecute(result);
		}

	}

	/**
	 * Returns "0" at once when facility info is already stored. Otherwise it downloads the
	 * facilities and then the facility types. Each table is cleared only after its response has
	 * status "0", and any other status or exception returns "3".
	 */
	private class GetFacilityAllTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			List<FacilityInfo> mmFacilityInfo = fdb.findAll(FacilityInfo.class);
			if (mmFacilityInfo.size() != 0) {
				return MSG_CODE_SUC + "";
			} else {
				String mUrl = "http://api.transit.example:8080/SHSubway/getAllFacility";
				Map<String, String> param = new HashMap<String, String>();
				PostRequest mPostRequest = new PostRequest(null, false);
				String result = mPostRequest.newDoReq(mUrl, param);
				IJSONObject objectAll;
				try {

					objectAll = new IJSONObject(result);
					String status = objectAll.getString("status");

					if (status.equals("0")) {
						fdb.deleteByWhere(FacilityInfo.class, "");
						IJSONArray mJSONArray = objectAll
								.getIJSONArray("content");
						FacilityInfo mFacilityInfo;
						for (int i = 0; i < mJSONArray.length(); i++) {
							IJSONObject mJSONObject = mJSONArray
									.getIJSONObject(i);
							mFacilityInfo = new FacilityInfo();
							mFacilityInfo.setFid(mJSONObject.getInt("fid"));
							mFacilityInfo.setStatId(Integer
									.parseInt(mJSONObject.getString("statid")));
							mFacilityInfo.setEndescription(mJSONObject
									.getString("endescription"));
							mFacilityInfo.setDescription(mJSONObject
									.getString("description"));
							mFacilityInfo.setName(mJSONObject.getString("name"));
							mFacilityInfo.setFtid(mJSONObject.getInt("ftid"));
							mFacilityInfo.setStationname(mJSONObject
									.getString("stationname"));
							// The line is taken as the first two characters of the statid string,
							// for example "0255" gives "02".
							mFacilityInfo.setLine(mJSONObject
									.getString("statid").substring(0, 2));

							mFacilityInfo.setEnname(mJSONObject
									.getString("enname"));
							// The JSON boolean is stored as 1 for deleted and 0 for not deleted.
							Boolean deleteState = mJSONObject
									.getBoolean("deletestate");
							if (deleteState) {
								mFacilityInfo.setDeletestate(1);
							} else {
								mFacilityInfo.setDeletestate(0);
							}
							fdb.save(mFacilityInfo);
						}
						PostRequest mmPostRequest = new PostRequest(null, false);
						String result2 = mmPostRequest.newDoReq("http://api.transit.example:8080/SHSubway/getFacilityType", param);
						IJSONObject objectAll2 = new IJSONObject(result2);
						String status2 = objectAll2.getString("status");

						if (status2.equals("0")) {
							fdb.deleteByWhere(FacilityType.class, "");
							FacilityType facilityType;
							IJSONArray mJSONArray2 = objectAll2
									.getIJSONArray("content");
							for (int i = 0; i < mJSONArray2.length(); i++) {
								IJSONObject mJSONObject = mJSONArray2
										.getIJSONObject(i);
								facilityType = new FacilityType();
								facilityType.setEnname(mJSONObject
										.getString("enname"));
								facilityType.setFtid(mJSONObject.getInt("ftid"));
								facilityType.setIcon(mJSONObject
										.getString("icon"));
								facilityType.setName(mJSONObject
										.getString("name"));
								facilityType.setParentid(mJSONObject
										.getInt("parentid"));

								fdb.save(facilityType);
							}

							return MSG_CODE_SUC + "";
						} else {

							return 3 + "";
						}
					} else {
						return 3 + "";
					}

				} catch (Exception e) {

					return 3 + "";
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses the loading dialog whatever the outcome; every result except "0" shows the
			// same connection-failure toast.
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
			if ((MSG_CODE_SUC + "").equals(result)) {

			} else if ((3 + "").equals(result)) {
				ToastUtil.showToastView(ExBrowseMapActivity.this, "与服务器连接请求失败",
						Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToastView(ExBrowseMapActivity.this, "与服务器连接请求失败",
						Toast.LENGTH_SHORT);
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Computes the distance from the last fix to every station in the shared map, sorts the list
	 * nearest first, and uses the nearest station as the start.
	 */
	private class GetLatelyStationTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// A longitude of exactly 0 is taken to mean no fix, and it returns "3", shown as a
			// location-failure toast.
			if (longitude == 0) {

				return 3 + "";
			}
			Set set = AppContext.mStationPointFMap.keySet();
			Iterator<Entry<String, StationPointF>> iter = AppContext.mStationPointFMap.entrySet().iterator();

			mLatelyStationList.clear();
			while (iter.hasNext()) {
				Entry<String, StationPointF> entry = iter.next();
				Object key = entry.getKey();
				String statkey = String.valueOf(key);
				// Pads three-character keys to four before the database lookup, as elsewhere.
				if (statkey.length() == 3) {
					statkey = 0 + (String) key;
				}
				Station station = mDatabaseHelper.getStationById(statkey);

				double distance = CommonUtils.GetDistance(longitude, latitude,
						station.latitude, station.longitude);
				station.setDistance(distance);

				mLatelyStationList.add(station);
			}

			// Orders stations by ascending distance so that index 0 is the nearest.
			Collections.sort(mLatelyStationList, new Comparator<Station>() {

				@Override
				public int compare(Station lhs, Station rhs) {
					return (int) (lhs.getDistance() - rhs.getDistance());
				}
			});
			return MSG_CODE_SUC + "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
			// Sends the nearest station through getStartPoint as if it had come back from the
			// search screen. This needs at least one station in the list.
			if ((MSG_CODE_SUC + "").equals(result)) {
				Intent mIntent = new Intent();
				mIntent.putExtra("id", mLatelyStationList.get(0)
						.getStat_id());
				mIntent.putExtra("name", mLatelyStationList.get(0)
						.getName_cn());
				getStartPoint(mIntent);

			} else if ((3 + "").equals(result)) {
				ToastUtil.showToastView(ExBrowseMapActivity.this, "定位失败",
						Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToastView(ExBrowseMapActivity.this,
						"与服务器连接请求失败", Toast.LENGTH_SHORT);
			}

			super.onPostExecute(result);
		}

	}

	private void animatePin() {
	}

	/**
	 * Builds a 25 dp square icon for one line with a 5-pixel right margin. The line number is
	 * padded to two digits, so 3 becomes "transferline03"; Enum.valueOf throws when no constant
	 * has that name.
	 */
	private ImageView addImageToStationLineLayout(int line) {
		ImageView imageView = new ImageView(ExBrowseMapActivity.this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				CommonUtils.dip2px(getResources(), 25), CommonUtils.dip2px(
						getResources(), 25));
		params.rightMargin = 5;
		imageView.setLayoutParams(params);
		String lineid = line + "";
		if (lineid.length() != 2) {
			lineid = 0 + lineid;
		}
		imageView.setImageResource(LinePic.valueOf("transferline" + lineid)
				.getLinePic());

		return imageView;

	}

	/**
	 * Appends to first_end_times the latest time to leave startId on the segment towards endId:
	 * the last train time at startId in the travel direction, minus totalTimeFootAndDriver
	 * minutes.
	 */
	private void endTimeRun(String startId, String endId, ArrayList<String> first_end_times, ArrayList<Integer> timeFromDBList, int totalTimeFootAndDriver) {

		if (endId.length() == 3) {
			endId = 0 + endId;
		}
		// The line key may carry a branch suffix such as "2-1"; line "4" uses its own direction
		// and driving-time queries.
		String line = mDatabaseHelper.getLinePath(startId, endId);
		Line_path line_path = mDatabaseHelper.getLinePathByLineid(line);
		String direction;
		if (line.equals("4")) {
			direction = mDatabaseHelper.getPlanDirection4(line, startId, endId, line_path, "ch");
			mDatabaseHelper.getDriveLine4(startId, startId, timeFromDBList);
		} else {
			direction = mDatabaseHelper.getPlanDirection(startId, endId, line_path, "ch");
			mDatabaseHelper.getDriverLineOther(startId, endId, timeFromDBList);
		}


		// Reduces the key to its two-digit line, for example "2-1" becomes "2" and then "02", to
		// find the direction's terminus station.
		if (line.indexOf("-") > 0) {
			line = line.split("-")[0];
		}
		if (line.length() == 1) {
			line = 0 + line;
		}

		// A direction such as "A(或B)" lists an alternative terminus; only the part before "(或" is
		// used.
		if (direction.contains("(或")) {
			direction = direction.split("\\(或")[0];
		}
		Station mStation = mDatabaseHelper.getStationsByNameAndLine(direction, line);

		StationFirstEnd mStationFirstEnd = mDatabaseHelper.getFirstEndTime2(startId, mStation.stat_id);

		// When no first/last-train row exists for this start and terminus, the segment adds no
		// time.
		if (mStationFirstEnd == null) {

		} else {
			// Calendar handles the subtraction: an end_run of "23:05" minus 10 minutes gives
			// 22:55, and "00:05" minus 10 gives 23:55 of the previous day.
			Calendar mCalendar = Calendar.getInstance();
			String[] HourMintutes = mStationFirstEnd.end_run.split(":");
			mCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(HourMintutes[0]));
			mCalendar.set(Calendar.MINUTE, Integer.parseInt(HourMintutes[1]));
			mCalendar.set(Calendar.SECOND, 0);
			mCalendar.add(Calendar.MINUTE, -totalTimeFootAndDriver);
			String minutesTimeStr = String.valueOf(mCalendar.get(Calendar.MINUTE));
			String hourTimeStr = String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY));
			// Only the minutes are padded, so 9:05 stays "9:05", which matches the "H:mm" format
			// that GetexampleCTask compares.
			if (minutesTimeStr.length() == 1) {
				minutesTimeStr = 0 + minutesTimeStr;
			}
			first_end_times.add(hourTimeStr + ":" + minutesTimeStr);
			for (Integer time : timeFromDBList) {
				totalTimeFootAndDriver += time;
			}

		}

	}

	/**
	 * Resets the search, info and location buttons to their idle images and clears their highlight
	 * backgrounds; the layer button is handled by its own click handler.
	 */
	private void setDefult() {
		main_search.setImageResource(R.mipmap.btn_search_unselected);
		main_info.setImageResource(R.mipmap.btn_i_unselected);
		main_location.setImageResource(R.mipmap.btn_loc_selected);

		layoutMain.setVisibility(View.VISIBLE);
		mainLayout2.setVisibility(View.VISIBLE);

		main_location.setBackgroundResource(0);
		main_search.setBackgroundResource(0);
		main_info.setBackgroundResource(0);

	}
}
