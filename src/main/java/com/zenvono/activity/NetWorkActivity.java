/*
 * Drives a tiled metro network map screen. The screen lets the user pick start and end stations,
 * shows a scrolling notice ticker, offers station search lists and finds the nearest station from
 * a device location fix. onCreate builds the views, loads station data and starts a notice fetch,
 * whose result reaches tosHandler and fills the ticker. Broadcast receivers add or clear POI
 * overlays and close the ride-plan line. Chosen stations live in the static
 * TiledBitmapView.selectBeginEndMap, so onCreate can redraw them on a new instance. The location
 * path runs from the right button through initMap, setUpMap, MapLocationSource,
 * MapLocationListener, doSearchQuery and locationHandler, and ends in a dialog offering the
 * station as the start.
 */
package com.zenvono.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.FavitorType;
import com.zenvono.bean.Line;
import com.zenvono.bean.RidePlan;
import com.zenvono.bean.ShopInfo;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationForSearch;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.TosBean;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.OperateStatisticScrollText;
import com.zenvono.db.OperateStatisticStation;
import com.zenvono.myview.StartStationTextView;
import com.zenvono.myview.StopStationTextView;
import com.zenvono.tile.provider.DemoTileProvider;
import com.zenvono.tile.provider.TiledBitmapView;
import com.zenvono.tile.provider.ViewState;
import com.zenvono.tile.view.ContentType;
import com.zenvono.tile.view.CurMode;
import com.zenvono.tile.view.ItemInfo;
import com.zenvono.tile.view.ItemMode;
import com.zenvono.tile.view.ViewFactory;
import com.zenvono.utils.AppUtils;
import com.zenvono.utils.CommonUtils;
import com.zenvono.utils.Constants;
import com.zenvono.utils.SHSharedPreferences;
import com.zenvono.widget.DialogTosWindow;
import com.zenvono.widget.PopTosWindow;
import com.zenvono.widget.ScrollTextView;
import com.zenvono.widget.SideLetterBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class NetWorkActivity extends FragmentActivity implements MainActivity.RefreshScroll,MainActivity.StationSet,MainActivity.DisplayRidePlan{
	/**
	 * Recomputed by checkFullPic on every create and resume. It is true only when every tile image
	 * for the current language exists on storage and the stored picture version is newer than the
	 * app version.
	 */
	public static boolean USE_UPDATE_PIC = false;
	private ScrollTextView main_scrollview;
	public LinearLayout loadingProgressLayout;
	private Button main_scroll_btn;
	private Button btn_left;
	private Button btn_right;
	private TextView title_text;
	private TextView station_name_text;
	private TiledBitmapView network_img;
	/**
	 * Holds the map view's state captured by saveSnapshot, so refreshSnapshot can push it back
	 * into network_img later.
	 */
	public ViewState state;
	/**
	 * Built in onCreate, but registered only in onResume and unregistered in onPause, so POI
	 * broadcasts are handled only while this screen is in the foreground.
	 */
	private BroadcastReceiver lineMapReceiver;
	StationSelectionListener stationSelectedListener;
	private LinearLayout main_search;
	DialogTosWindow dialog;
	
	private ListView search_all_listview;
	private FrameLayout search_all_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network);
		ZenvoNo.addActivity(this);
		
		// initView must run before initData, because initData writes network_img.stations and
		// network_img is only looked up in initView.
		checkFullPic();
		initView();
		initData();
		getInitData();
		
		IntentFilter tabintentFilter = new IntentFilter();
		tabintentFilter.addAction("NetworkLineTabChanged");
		// From API 33 the overload taking RECEIVER_NOT_EXPORTED is used, so the receiver is not
		// exported to other apps; older platforms lack that constant and get the two-argument
		// call.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(tabChangeReceiver, tabintentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(tabChangeReceiver, tabintentFilter);
		}
		
		// For the "com.zenvono.activity" action, a "poi" extra whose shop list is non-empty is
		// grouped per station and drawn as POI items. A missing bundle, a missing extra or an
		// empty shop list removes all POI items, so sending the action with no extras clears the
		// overlay.
		lineMapReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.zenvono.activity")) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						Serializable poiSer = bundle.getSerializable("poi");
						if (poiSer != null && ((FavitorType)poiSer).shopInfos != null && ((FavitorType)poiSer).shopInfos.size() != 0) {
							FavitorType poi = (FavitorType) intent.getExtras().getSerializable("poi");
							network_img.updateOverlayItems(getStaionInfo(poi.shopInfos,poi.typename),CurMode.DISPLAY_POI);
						}else{
							network_img.removeItems(ContentType.POI);
						}
					} else {
						network_img.removeItems(ContentType.POI);
					}

				}

			}
		};
		
		// The begin/end map is static, so stations chosen by an earlier instance of this activity
		// are put back into the two search fields here.
		Station sStart = TiledBitmapView.selectBeginEndMap.get("select_begin");
		Station sEnd = TiledBitmapView.selectBeginEndMap.get("select_end");
		
		if (sStart !=null) {
			
			// CN_EN 0 selects the Chinese name; any other value falls to the English name.
			if (ZenvoNo.CN_EN == 0) {
				station_search_start_edit.getStationEdit().setText(sStart.name_cn);
			}else {
				station_search_start_edit.getStationEdit().setText(sStart.name_en);
			}
			
			station_search_start_edit.getLineIconLayout().removeAllViews();
			String linesStrs = sStart.lines;
			if (linesStrs.contains(",")) {
				String[] lines = linesStrs.split(",");
				for (int i = 0; i < lines.length; i++) {
					int line = Integer.parseInt(lines[i]);
					addImageToStationLineLayout(station_search_start_edit.getLineIconLayout(),line);
				}
			} else {
				int line = Integer.parseInt(linesStrs);
				addImageToStationLineLayout(station_search_start_edit.getLineIconLayout(),line);
			}
		}
		
		if (sEnd != null) {
			if (ZenvoNo.CN_EN == 0) {
				station_search_end_edit.getStationEdit().setText(sEnd.name_cn);
			}else {
				station_search_end_edit.getStationEdit().setText(sEnd.name_en);
			}
			station_search_end_edit.getLineIconLayout().removeAllViews();
			String linesStrs = sEnd.lines;
			if (linesStrs.contains(",")) {
				String[] lines = linesStrs.split(",");
				for (int i = 0; i < lines.length; i++) {
					int line = Integer.parseInt(lines[i]);
					addImageToStationLineLayout(station_search_end_edit.getLineIconLayout(),line);
				}
			} else {
				int line = Integer.parseInt(linesStrs);
				addImageToStationLineLayout(station_search_end_edit.getLineIconLayout(),line);
			}
		}
	}


	/**
	 * The TosBean fetch reports back through tosHandler, which only acts on what 2 with arg1 7.
	 */
	private void getInitData() {
		new TosBean(tosHandler).getTosList();
	}
	
	
	private FrameLayout main_bottom_scroll_layout;
	/**
	 * Checks a grid of (vCount*2+1) rows by (hCount*2+1) columns of tile files; with vCount 2 and
	 * hCount 3 that is 5×7 = 35 files, named like cn_0_0.gif. The first tile that fails clears the
	 * flag and returns. The version test sits inside the loop, so a stored version not greater
	 * than the app version fails on the very first tile.
	 */
	private void checkFullPic() {
		USE_UPDATE_PIC = true;
		SHSharedPreferences sharedPreferences = new SHSharedPreferences(this,"shmetor_prefer");
		float picVersion = sharedPreferences.getFloatValue(Constants.picVersion);
		for (int row = 0; row < TiledBitmapView.vCount * 2 + 1; row++) {
			for (int col = 0; col < TiledBitmapView.hCount * 2 + 1; col++) {
				String resName = "";
				if (ZenvoNo.CN_EN == 0) {
					resName = "cn_" + row + "_" + col;
				}else if (ZenvoNo.CN_EN == 1) {
					resName = "en_" + row + "_" + col;
				}
				File file = new File(DatabaseHelper.ZENVONO_PATH+"/fullnet/"+resName+".gif");
				if (picVersion>AppUtils.getAppVersion(getApplicationContext())) {
					if (file.exists()) {
						continue;
					}
				}
				USE_UPDATE_PIC = false;
				return;
			}
		}
	}
	
	/**
	 * Decodes an asset into a Bitmap. It returns null when the asset cannot be opened, since the
	 * IOException is only printed.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) { 
        Bitmap image = null; 
        AssetManager am = getResources().getAssets(); 
        try { 
          InputStream is = am.open(fileName); 
          image = BitmapFactory.decodeStream(is); 
          is.close(); 
        } catch (IOException e) { 
          e.printStackTrace(); 
        } 
        return image; 
    } 
	
	/**
	 * Wraps an animation so the toggle button is hidden while it plays. At the end the button is
	 * shown again with an arrow matching the new state: after scroll_from_left (ticker hidden) it
	 * gets the right-arrow background, otherwise the left-arrow one.
	 */
	private  Animation initAnimation(final int anim) {
		Animation animationOut = AnimationUtils.loadAnimation(this, anim);
		animationOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				main_scroll_btn.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				main_scroll_btn.setVisibility(View.VISIBLE);
				if (anim == R.anim.scroll_from_left) {
					main_scroll_btn.setBackgroundResource(R.drawable.main_bottom_tips_rightbtn);
				}else {
					main_scroll_btn.setBackgroundResource(R.drawable.main_bottom_tips_leftbtn);
				}
			}
		});
		return animationOut;
	}
	
	/**
	 * Closes any drawn ride-plan line when the "NetworkLineTabChanged" action arrives, ignoring
	 * any exception. It is registered in onCreate and removed in onDestroy, so it also acts while
	 * the activity is paused.
	 */
	BroadcastReceiver tabChangeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				network_img.closeRidePlanLine();
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Looks up every view, wires the click handlers and connects the map view to its tile
	 * provider, selection listener, statistics callback and route-plan panel. It must run before
	 * any method that touches these fields.
	 */
	private void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.plan_collect_btn));
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goMarkedPage();
			}
		});
		
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_right));
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getLocationInfo();
			}
		});
		title_text = (TextView) findViewById(R.id.title_text);
		station_name_text = (TextView) findViewById(R.id.station_name_text);
		title_text.setText(R.string.main_network);
		
		
		main_scroll_btn = (Button) findViewById(R.id.main_scroll_btn);
		main_scroll_btn.setOnClickListener(onclick);
		
		main_bottom_scroll_layout = (FrameLayout) findViewById(R.id.main_bottom_scroll_layout);
		main_scrollview = (ScrollTextView) findViewById(R.id.main_scrollview);
		main_scrollview.setOnClickListener(onclick);
		
		loadingProgressLayout = (LinearLayout) findViewById(R.id.loadingProgressLayout);
		
		
		// Callbacks from the map view. A selection first writes false to the "isCloseLineOnMa"
		// preference and then goes through the same setStation path as intents. Cancelling a plan
		// clears both fields, and cancelling location hides the walk banner.
		stationSelectedListener = new StationSelectionListener() {
			@Override
			public void stationIsSelect(Station station, boolean isBegin) {
				// 站点选取成功后，将isCloseLineOnMa置为false，并显示起点或终点
				new SHSharedPreferences(NetWorkActivity.this,"shmetor_prefer").putBoolValue("isCloseLineOnMa", false);
				setStation(station, isBegin);
			}
			
			@Override
			public void cancelLinePlan() {
				station_search_start_edit.clearStationInfo();
				station_search_end_edit.clearStationInfo();
			}
			
			@Override
			public void cancelGetLocation() {
				walk_line_layout.setVisibility(View.GONE);
			}
		};
		
		network_img = (TiledBitmapView) findViewById(R.id.network_img);
		network_img.setStationSelectionListener(stationSelectedListener);
		DemoTileProvider demoProvider = new DemoTileProvider(this);
		network_img.registerProvider(demoProvider);
		
		// Every station id the map reports is counted through OperateStatisticStation.
		network_img.setStatisticStations(new TiledBitmapView.StatisticStations() {
			@Override
			public void statistic(String stationid) {
				
				new OperateStatisticStation().add(stationid);
				System.out.println();
			}
		});
		
		main_route_plan = (LinearLayout) findViewById(R.id.main_route_plan);
		
		walk_line_layout = (RelativeLayout) findViewById(R.id.walk_line_layout);
		
		// Opens the walking-route screen for nearstestStation. That field is only set by
		// locationHandler, so it is null until a location fix has been handled.
		walk_line_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NetWorkActivity.this,StationLocationLineActivity.class);
				intent.putExtra("stationInfo", nearstestStation);
				startActivity(intent);
			}
		});
		
		network_img.setRoutePlan(main_route_plan);
		
		main_search = (LinearLayout) findViewById(R.id.main_search);

		
		station_search_start_edit = (StartStationTextView) findViewById(R.id.station_search_start_edit);
		// The start field does not open a picker itself. It broadcasts "StartStationSelectAction"
		// with isBegin true; the end field sends the same action with isBegin false.
		station_search_start_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("StartStationSelectAction");
				intent.putExtra("isBegin", true);
				sendBroadcast(intent);
			}
		});
		
		station_search_end_edit = (StopStationTextView) findViewById(R.id.station_search_end_edit);
		station_search_end_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("StartStationSelectAction");
				intent.putExtra("isBegin", false);
				sendBroadcast(intent);
			}
		});
		
		
		search_all_layout = (FrameLayout) findViewById(R.id.search_all_layout);
		
		search_all_listview = (ListView) findViewById(R.id.search_all_listview);
		// Both lists share one click factory: mode 1 reads searchAllList and mode 2 reads
		// searchConditionList.
		search_all_listview.setOnItemClickListener(onItem(1));
		
		// This floating letter view is handed to the side bar, which shows it while the user drags
		// along the letters.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		
		sideBar = (SideLetterBar)findViewById(R.id.sideBar);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		new WindowManager.LayoutParams(
			    WindowManager.LayoutParams.WRAP_CONTENT,
			    WindowManager.LayoutParams.WRAP_CONTENT,
			    WindowManager.LayoutParams.TYPE_APPLICATION,
			    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			  | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
			      PixelFormat.TRANSLUCENT);
		sideBar.setTextView(mDialogText);
		
		search_condition_layout = (FrameLayout) findViewById(R.id.search_condition_layout);
		search_condition_listview = (ListView) findViewById(R.id.search_condition_listview);
		search_condition_listview.setOnItemClickListener(onItem(2));
	}
	
	
    /**
     * Builds a click listener for either search list. The clicked item is taken from the list
     * chosen by searchMode, the keyboard is hidden for both fields, both fields get the item's
     * name, every search panel is hidden, and the station at the item's x,y is selected on the
     * map. Any other searchMode leaves a blank StationForSearch.
     */
    private AdapterView.OnItemClickListener onItem(final int searchMode) {
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				StationForSearch search = new StationForSearch();
				if (searchMode == 1) {
					search = searchAllList.get(postion);
				}else if (searchMode == 2) {
					search = searchConditionList.get(postion);
				}
					
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(station_search_start_edit.getWindowToken(), 0);  
				imm.hideSoftInputFromWindow(station_search_end_edit.getWindowToken(), 0);  
				
				if (ZenvoNo.CN_EN == 0) {
					station_search_start_edit.getStationEdit().setText(search.name_cn);
					station_search_end_edit.getStationEdit().setText(search.name_cn);
				}else {
					station_search_start_edit.getStationEdit().setText(search.name_en);
					station_search_end_edit.getStationEdit().setText(search.name_en);
				}
				
				search_all_layout.setVisibility(View.GONE);
				search_condition_layout.setVisibility(View.GONE);
				search_condition_listview.setVisibility(View.GONE);
				
				// inStaionRange maps the item's map coordinate to a station point, which
				// selectStation then highlights.
				addPop(new int[]{search.x,search.y});
			}
		};
		return onItemClickListener;
	}


	/**
	 * Screen width and height in pixels, filled by initData.
	 */
	private int[] screenWH = new int[2];
    private Animation networkAnimation;
    private SearchAllAdapter searchAllAdapter;
    private ArrayList<StationForSearch> searchAllList = new ArrayList<StationForSearch>();
    private TextView mDialogText;
	private WindowManager mWindowManager;
	private SideLetterBar sideBar;
	
	
	private FrameLayout search_condition_layout;
	private ListView search_condition_listview;
	private ArrayList<StationForSearch> searchConditionList = new ArrayList<StationForSearch>();
	private SearchAllAdapter searchConditionAdapter;
	
	/**
	 * Feeds the station search lists. In mode 1 items are grouped under A–Z letter headers, and it
	 * implements SectionIndexer over the 26 letters so the side bar can jump to a letter. In mode
	 * 2 (filtered results) headers are hidden.
	 */
	public static class SearchAllAdapter extends BaseAdapter implements SectionIndexer {

		private ArrayList<StationForSearch> searchList = new ArrayList<StationForSearch>();
		private LayoutInflater mInflater;
		private int searchMode = 1;
		private Context context;
		
		public SearchAllAdapter(Context context,ArrayList<StationForSearch> searchList,int searchMode) {
			this.searchList = searchList;
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.searchMode = searchMode;
		}
		
		private String[] sections = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
				"U", "V", "W", "X", "Y", "Z" };

		@Override
		public int getCount() {
			return searchList != null? searchList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return searchList != null? searchList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			
			StationForSearch search = searchList.get(position);
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.main_search_item, parent, false);
				listItemView = new ListItemView();
			
				listItemView.search_letter_item = (TextView) convertView.findViewById(R.id.search_letter_item);
				listItemView.search_name_item = (TextView) convertView.findViewById(R.id.search_name_item);
				listItemView.search_line_layout_item = (LinearLayout) convertView.findViewById(R.id.search_line_layout_item);
				convertView.setTag(listItemView);
			}else {
				listItemView = (ListItemView) convertView.getTag();
			}
			
			// A header shows only when the initial differs from the previous row's; initials a, a,
			// b give "A" on row 0, none on row 1 and "B" on row 2. The grouping therefore expects
			// the list to be ordered by initial.
			if (searchMode == 1) {
				if (position == 0) {
					listItemView.search_letter_item.setVisibility(View.VISIBLE);
					listItemView.search_letter_item.setText(search.initial.toUpperCase());
				}else {
					StationForSearch preSearch = searchList.get(position - 1);
					if (preSearch.initial.equals(search.initial)) {
						listItemView.search_letter_item.setVisibility(View.GONE);
					}else {
						listItemView.search_letter_item.setVisibility(View.VISIBLE);
						listItemView.search_letter_item.setText(search.initial.toUpperCase());
					}
				}
			}else if (searchMode == 2) {
				listItemView.search_letter_item.setVisibility(View.GONE);
			}
			
			if (ZenvoNo.CN_EN == 0) {
				listItemView.search_name_item.setText(search.name_cn);
			}else if (ZenvoNo.CN_EN == 1) {
				listItemView.search_name_item.setText(search.name_en);
			}
			// Recycled rows keep their old icons, so they are cleared before this station's line
			// icons are added.
			listItemView.search_line_layout_item.removeAllViews();
			
			String linesStrs = search.lines;
			
			if (linesStrs.contains(",")) {
				String[] lines = linesStrs.split(",");
				for (int i = 0; i < lines.length; i++) {
					int line = Integer.parseInt(lines[i]);
					listItemView.search_line_layout_item.addView(addImageToStationLineLayout(line));
				}
			} else {
				int line = Integer.parseInt(linesStrs);
				listItemView.search_line_layout_item.addView(addImageToStationLineLayout(line));
			}
			return convertView;
		}
		
		
		private ImageView addImageToStationLineLayout(int line){
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(context.getResources(),25), CommonUtils.dip2px(context.getResources(),25));
			params.rightMargin = 5;
			imageView.setLayoutParams(params);
			imageView.setBackgroundDrawable(context.getResources().getDrawable(Constants.line_icons[line-1]));
			return imageView;
		}
		
		private static class ListItemView{ 
			public TextView search_letter_item;
	        public TextView search_name_item;
	        public LinearLayout search_line_layout_item;
	    }

		@Override
		public int getPositionForSection(int section) {
			if (searchList != null) {
				StationForSearch item = null;
				for (int i = 0; i < searchList.size(); i++) {
					item = searchList.get(i);
					String name = item.initial.toUpperCase();
					if (name.equals(sections[section])) {
						return i;
					}
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			StationForSearch item = searchList.get(position);
			String firstChar = item.initial.toUpperCase();
			
			for (int i = 0; i < sections.length; i++) {
				if (firstChar.equals(sections[i])) {
					return i;
				}
			}
			return 0;
		}

		@Override
		public Object[] getSections() {
			return sections;
		}
		
	}
	
	
	/**
	 * Same role as SearchAllAdapter, but rows are grouped by line number. The line number is taken
	 * as the integer value of the first two characters of stat_id, and the sections are the line
	 * ids loaded from the database.
	 */
	public static class SearchLineAllAdapter extends BaseAdapter implements SectionIndexer {

		private ArrayList<StationForSearch> searchList = new ArrayList<StationForSearch>();
		private LayoutInflater mInflater;
		private int searchMode = 1;
		private Context context;
		
		public SearchLineAllAdapter(Context context,ArrayList<StationForSearch> searchList,int searchMode) {
			this.searchList = searchList;
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.searchMode = searchMode;
			
			// Sections follow the order of DatabaseHelper.getAllLines. Each line_id must parse as
			// an integer, because it is compared numerically with the stat_id prefix.
			sections = new ArrayList<String>();
			sections.clear();
			ArrayList<Line> mLines = DatabaseHelper.getInstance().getAllLines();
			for (Line line : mLines) {
				sections.add(line.line_id);
			}
		}
		
		private ArrayList<String> sections;
		@Override
		public int getCount() {
			return searchList != null? searchList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return searchList != null? searchList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			
			StationForSearch search = searchList.get(position);
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.main_search_item, parent, false);
				listItemView = new ListItemView();
			
				listItemView.search_letter_item = (TextView) convertView.findViewById(R.id.search_letter_item);
				listItemView.search_name_item = (TextView) convertView.findViewById(R.id.search_name_item);
				listItemView.search_line_layout_item = (LinearLayout) convertView.findViewById(R.id.search_line_layout_item);
				convertView.setTag(listItemView);
			}else {
				listItemView = (ListItemView) convertView.getTag();
			}
			
			if (searchMode == 1) {
				if (position == 0) {
					listItemView.search_letter_item.setVisibility(View.VISIBLE);
					// For a stat_id starting "04", substring(0,2) gives "04" and parseInt gives 4,
					// so the header reads "4".
					listItemView.search_letter_item.setText(""+Integer.parseInt(search.stat_id.substring(0, 2)));
				}else {
					StationForSearch preSearch = searchList.get(position - 1);
					if (Integer.parseInt(search.stat_id.substring(0, 2)) == Integer.parseInt(preSearch.stat_id.substring(0, 2))) {
						listItemView.search_letter_item.setVisibility(View.GONE);
					}else {
						listItemView.search_letter_item.setVisibility(View.VISIBLE);
						listItemView.search_letter_item.setText(""+Integer.parseInt(search.stat_id.substring(0, 2)));
					}
				}
			}else if (searchMode == 2) {
				listItemView.search_letter_item.setVisibility(View.GONE);
			}
			
			if (ZenvoNo.CN_EN == 0) {
				listItemView.search_name_item.setText(search.name_cn);
			}else if (ZenvoNo.CN_EN == 1) {
				listItemView.search_name_item.setText(search.name_en);
			}
			listItemView.search_line_layout_item.removeAllViews();
			
			String linesStrs = search.lines;
			
			if (linesStrs.contains(",")) {
				String[] lines = linesStrs.split(",");
				for (int i = 0; i < lines.length; i++) {
					int line = Integer.parseInt(lines[i]);
					listItemView.search_line_layout_item.addView(addImageToStationLineLayout(line));
				}
			} else {
				int line = Integer.parseInt(linesStrs);
				listItemView.search_line_layout_item.addView(addImageToStationLineLayout(line));
			}
			return convertView;
		}
		
		
		private ImageView addImageToStationLineLayout(int line){
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(context.getResources(),25), CommonUtils.dip2px(context.getResources(),25));
			params.rightMargin = 5;
			imageView.setLayoutParams(params);
			imageView.setBackgroundDrawable(context.getResources().getDrawable(Constants.line_icons[line-1]));
			return imageView;
		}
		
		private static class ListItemView{ 
			public TextView search_letter_item;
	        public TextView search_name_item;
	        public LinearLayout search_line_layout_item;
	    }

		@Override
		public int getPositionForSection(int section) {
			if (searchList != null) {
				StationForSearch item = null;
				for (int i = 0; i < searchList.size(); i++) {
					item = searchList.get(i);
					int lineNumber = Integer.parseInt(item.stat_id.substring(0, 2));
					if (lineNumber == Integer.parseInt(sections.get(section))) {
						return i;
					}
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			StationForSearch item = searchList.get(position);
			int lineNumber = Integer.parseInt(item.stat_id.substring(0, 2));
			
			for (int i = 0; i < sections.size(); i++) {
				if (lineNumber == Integer.parseInt(sections.get(i))) {
					return i;
				}
			}
			return 0;
		}

		@Override
		public Object[] getSections() {
			// Copies the line ids into an array, because SectionIndexer must return an Object[].
			String[] array = new String[sections.size()];
			for (int i = 0; i < sections.size(); i++) {
				array[i] = sections.get(i);
			}
			return array;
		}
		
	}

	@Override
	//刷新scrollview
	public void refresh() {
		setScrollTextView();
		station_search_start_edit.getStationEdit().clearComposingText();
		station_search_end_edit.getStationEdit().clearComposingText();
		search_all_layout.setVisibility(View.GONE);
		search_condition_layout.setVisibility(View.GONE);
		search_condition_listview.setVisibility(View.GONE);
		station_search_start_edit.getStationEdit().setHint(R.string.search_input_hint);
		station_search_end_edit.getStationEdit().setHint(R.string.search_input_hint);
	}

	/**
	 * mApp must be set before getStaionInfo runs, since that method looks stations up through it.
	 * The station list for the map is loaded here, on the calling thread.
	 */
	private void initData() {
		mApp = (ZenvoNo) getApplication();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWH[0] = dm.widthPixels;
		screenWH[1] = dm.heightPixels;
		networkAnimation = AnimationUtils.loadAnimation(this, R.anim.network_translate);
		
		network_img.stations = new DatabaseHelper().getStationForNet();

		up = AnimationUtils.loadAnimation(this, R.anim.up_incoming);
		down = AnimationUtils.loadAnimation(this, R.anim.up_outgoing);
	}
	
    /**
     * setChanged is called only when the value really changes. notifyObservers is called every
     * time, but java.util.Observable only delivers it after setChanged, so observers hear only
     * real changes.
     */
    public class SimpleObservable extends Observable {
        public void setData(boolean data) {
            if (isClickable!=data) {
                isClickable = data;
                setChanged();
            }
            notifyObservers();
        }
    }
    
    /**
     * Static and shared by every instance. It decides whether SimpleObserver shows or hides the
     * search bar.
     */
    public static boolean isClickable = true;
	
    /**
     * Subscribes itself when built and mirrors the static isClickable onto main_search's
     * visibility on each notification.
     */
    public class SimpleObserver implements Observer {
		public SimpleObserver(SimpleObservable so) {
			so.addObserver(this);
		}

		@Override
		public void update(Observable observable, Object data) {
			if (isClickable) {
				main_search.setVisibility(View.VISIBLE);
			} else {
				main_search.setVisibility(View.GONE);
			}
		}
	}

	private RelativeLayout walk_line_layout;
	@Override
	public void setPlan(RidePlan selectedRidePlan, int index) {
	}
    private LinearLayout main_route_plan;

	/**
	 * Rebuilds the ticker from ZenvoNo.tosBeans. It sorts that shared list in place by numeric
	 * cType, highest first, so 3 comes before 2 before 1. It skips empty memos and any memo whose
	 * trimmed text is already listed. scrollTosBeans grows with texts, so the ticker's current
	 * index also selects the matching bean on click.
	 */
	private void setScrollTextView() {
		texts.clear();
		colors.clear();
		scrollTosBeans.clear();
		
		Collections.sort(ZenvoNo.tosBeans, new Comparator<TosBean>() {
			@Override
			public int compare(TosBean lhs, TosBean rhs) {
				return Integer.parseInt(rhs.cType)-Integer.parseInt(lhs.cType);
			}
		});
		
		for (int i = 0; i < ZenvoNo.tosBeans.size(); i++) {
			TosBean tosBean = ZenvoNo.tosBeans.get(i);
			String memo = tosBean.memo;
			if (memo!=null&&!"".equals(memo)) {
				if (!texts.contains(memo.trim())) {
					
					texts.add(memo);
					String cType = tosBean.cType;
					// cType 1, 2 and 3 map to green, yellow and red text colors.
					if (cType.equals("1")) {
						colors.add(R.color.station_green_color);
					} else if (cType.equals("2")) {
						colors.add(R.color.station_yellow_color);
					} else if (cType.equals("3")) {
						colors.add(R.color.station_red_color);
					}
					
					scrollTosBeans.add(tosBean);
				}
			}
		}
		// With notices, the bar is shown, and the ticker too unless isHide is set; it is then
		// loaded and started from the first text. With none, the bar and ticker are both hidden.
		if (texts.size() != 0) {
			if (isHide) {
				main_scrollview.setVisibility(View.GONE);
			}else {
				main_scrollview.setVisibility(View.VISIBLE);
			}
			
			main_bottom_scroll_layout.setVisibility(View.VISIBLE);
			main_scrollview.setTexts(texts);
			main_scrollview.setText(texts.get(0));
			main_scrollview.setTextColor(colors.get(0));
			main_scrollview.setColors(colors);
			main_scrollview.init(getWindowManager());
			main_scrollview.startScroll();
		}else{

			main_bottom_scroll_layout.setVisibility(View.GONE);
			main_scrollview.setVisibility(View.GONE);
		}
	}
	private Animation up;
	private Animation down;
	
	private StartStationTextView station_search_start_edit;
	private StopStationTextView station_search_end_edit;
	private	ArrayList<String> texts = new ArrayList<String>();
	private ArrayList<Integer> colors = new ArrayList<Integer>();
	private ArrayList<TosBean> scrollTosBeans = new ArrayList<TosBean>();
	private ZenvoNo mApp;

	@Override
	protected void onResume() {
		super.onResume();
		checkFullPic();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zenvono.activity");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(lineMapReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(lineMapReceiver, intentFilter);
		}
		
		initNearest();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!=null) {
			int type = bundle.getInt("type", 0);  
			if (type == 0) {
				boolean isBegin = bundle.getBoolean("isBegin", false);
				Station station = (Station)bundle.getSerializable("stationInfo");
				setStation(station, isBegin);
			}else if (type == 1) {
				RidePlan serializable = (RidePlan)bundle.getSerializable("selectedRidePlan");
				int index = bundle.getInt("index");
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so this method and the next onResume both read the
		// new extras rather than the launch ones.
		setIntent(intent);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!=null) {
			int type = bundle.getInt("type", 0);  
			if (type == 0) {
				boolean isBegin = bundle.getBoolean("isBegin", false);
				Station station = (Station)bundle.getSerializable("stationInfo");
				setStation(station, isBegin);
			}else if (type == 1) {
				RidePlan serializable = (RidePlan)bundle.getSerializable("selectedRidePlan");
				int index = bundle.getInt("index");
			}else if (type == 2) {
				// A non-empty "mode" extra asks the map to show a ride plan in that mode with a
				// null plan. The same check follows for every type.
				String mode = bundle.getString("mode", null);
				if (!TextUtils.isEmpty(mode)) {
					network_img.setAndDisplayRidePlan(null,mode);
				}
			}
			String mode = bundle.getString("mode", null);
			if (!TextUtils.isEmpty(mode)) {
				network_img.setAndDisplayRidePlan(null,mode);
			}
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume.
		unregisterReceiver(lineMapReceiver);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate and runs before super.onDestroy.
		unregisterReceiver(tabChangeReceiver);

		super.onDestroy();
	}
	
	
	
	/**
	 * Groups shops by station id into one POI item per distinct station, each holding that
	 * station's shops and the category name. Shops at stations A, A and B give two items, A with
	 * two shops. Item order follows HashSet iteration and is not fixed. Null or empty input
	 * returns an empty list.
	 */
	private List<ItemInfo> getStaionInfo(ArrayList<ShopInfo> shopInfos,String typeName){
		List<ItemInfo> itemInfos = new ArrayList<ItemInfo>();
		Set<String> stationSet = new HashSet<String>();
		if (shopInfos == null || shopInfos.size() == 0) {
			return itemInfos;
		}
		for (ShopInfo shopInfo : shopInfos) {
			stationSet.add(shopInfo.statid);
		}
		for (String temp : stationSet) {
			ItemInfo itemInfo = new ItemInfo();
			itemInfo.setContentType(ContentType.POI);
			Station station = mApp.getStationById(temp);
			itemInfo.setStation(station);
			List<ShopInfo> sameShopInfos = new ArrayList<ShopInfo>();
			for (ShopInfo shopInfo : shopInfos) {
				if (shopInfo.statid.equals(temp)) {
					sameShopInfos.add(shopInfo);
				}
			}
			itemInfo.setTypeName(typeName);
			itemInfo.setShopInfos(sameShopInfos);
			itemInfos.add(itemInfo);
		}
		return itemInfos;
	}
	
	/**
	 * Shows the first station whose Chinese name matches as the nearest-station overlay. If
	 * nothing matches, the map is left unchanged.
	 */
	public void getNearestStaion(String staionName){
		ArrayList<Station> stations = ((ZenvoNo)getApplication()).mDBHelper.getStationsByNamecn(staionName);
		if (stations.size()>0) {
			List<ItemInfo> itemInfos = new ArrayList<ItemInfo>();
			ItemInfo itemInfo = new ItemInfo();
			itemInfo.setStation(stations.get(0));
			itemInfo.setContentType(ContentType.NEAREST_STAION);
			itemInfos.add(itemInfo);
			network_img.updateOverlayItems(itemInfos, CurMode.NORMAL);
		}
	}
	
	private void initNearest(){
	}
	private void saveSnapshot() {
		state = network_img.state;
	}

	private void refreshSnapshot() {
		network_img.updateState(state);
	}

	//选取起始点和终点
	@Override
	public void setStation(Station station, boolean isBegin) {
		TiledBitmapView.selectBeginEndMap.put(isBegin?"select_begin":"select_end", station);
		
		ItemInfo info = new ItemInfo();
		info.setContentType(isBegin?ContentType.LINE_MAP_BEGIN_STATION:ContentType.LINE_MAP_END_STATION);
		info.setStation(station);
		
		ItemMode mode = ViewFactory.produceItemModes(NetWorkActivity.this, info);
		network_img.selectBeginEndLine(mode,isBegin);
		if (isBegin) {
			if (ZenvoNo.CN_EN == 0) {
				station_search_start_edit.getStationEdit().setText(station.name_cn);
			}else {
				station_search_start_edit.getStationEdit().setText(station.name_en);
			}
			
			station_search_start_edit.getLineIconLayout().removeAllViews();
			String linesStrs = station.lines;
			if (linesStrs.contains(",")) {
				String[] lines = linesStrs.split(",");
				for (int i = 0; i < lines.length; i++) {
					int line = Integer.parseInt(lines[i]);
					addImageToStationLineLayout(station_search_start_edit.getLineIconLayout(),line);
				}
			} else {
				int line = Integer.parseInt(linesStrs);
				addImageToStationLineLayout(station_search_start_edit.getLineIconLayout(),line);
			}
		}else {
			if (ZenvoNo.CN_EN == 0) {
				station_search_end_edit.getStationEdit().setText(station.name_cn);
			}else {
				station_search_end_edit.getStationEdit().setText(station.name_en);
			}
			station_search_end_edit.getLineIconLayout().removeAllViews();
			String linesStrs = station.lines;
			if (linesStrs.contains(",")) {
				String[] lines = linesStrs.split(",");
				for (int i = 0; i < lines.length; i++) {
					int line = Integer.parseInt(lines[i]);
					addImageToStationLineLayout(station_search_end_edit.getLineIconLayout(),line);
				}
			} else {
				int line = Integer.parseInt(linesStrs);
				addImageToStationLineLayout(station_search_end_edit.getLineIconLayout(),line);
			}
		}
	}
	
	/**
	 * Appends an 18dp line icon to the given layout, set as the image rather than the background
	 * as the adapters do. line is 1-based like in the adapters.
	 */
	private void addImageToStationLineLayout(LinearLayout layout, int line){
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(getResources(),18), CommonUtils.dip2px(getResources(),18));
		imageView.setLayoutParams(params);
		imageView.setImageDrawable(getResources().getDrawable(Constants.line_icons[line-1]));
		layout.addView(imageView);
	}

	
	/**
	 * 询问是否将定位到的最近站设为起始点
	 */
	@Override
	public void setNearestStation(String stationName) {
		// The map resolves the name to a Station, which the confirm dialog then uses as the start
		// if the user accepts.
		final Station station = network_img.setNearestStation(stationName);
		showDialog(stationName, station);
	}
	
	public void showDialog(String stationName,final Station station){
		// The builder uses getParent(), the activity this one is embedded in, as its context, so
		// the dialog belongs to that host window.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage(String.format(getString(R.string.set_start_msg), stationName));
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Accepting makes the station the start and hides the walk banner.
				setStation(station,true);
				walk_line_layout.setVisibility(View.INVISIBLE);
			}
		});
		builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void addPop(int[] pos) {
		StationPointF stationPointF = network_img.inStaionRange(pos);
		network_img.selectStation(stationPointF);
	}
	
	
	/**
	 * 去收藏页面
	 */
	private void goMarkedPage(){
		// Asks by broadcast for the favourites screen to open, with no extras.
		Intent i = new Intent("StartStationMarkedAction");
		sendBroadcast(i);
	}
	

	/**
	 * Changes only the search bar's visibility and always hides the full station list.
	 */
	public void setMainSearchVisiable(int visibility) {
		main_search.setVisibility(visibility);
		search_all_layout.setVisibility(View.GONE);
	}
	
	private AMap aMap;
	/**
	 * The map is set up only while aMap is null. Because deactivate sets aMap to null after each
	 * fix, every tap of the right button after a result starts a new location round.
	 */
	private void getLocationInfo() {
		initMap();
	}
	
	private void initMap() {
		if (aMap == null) {
			// getMap can return null when the map fragment is not ready, in which case checkReady
			// shows a toast and setup is skipped.
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}
	
	private boolean checkReady(Context context, AMap aMap) {
		if (aMap == null) {
			Toast.makeText(context, R.string.map_not_ready, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}
	
	/**
	 * Configures the map for one location lookup. Marker taps show the default info window: both
	 * adapter methods return null, and returning false keeps default handling. The accuracy circle
	 * is transparent with a custom icon and zoom is 18. Enabling my-location last makes the map
	 * call activate on the MapLocationSource.
	 */
	private void setUpMap() {
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.showInfoWindow();
				return false;
			}
		});
		aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.radiusFillColor(android.R.color.transparent);
		myLocationStyle.strokeWidth(0f);
		myLocationStyle.strokeColor(android.R.color.transparent); 
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark));
		aMap.setMyLocationStyle(myLocationStyle);
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.setLocationSource(new MapLocationSource());
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		aMap.setMyLocationEnabled(true);
	}
	
	
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Bridges the map's location layer to LocationManagerProxy. activate keeps the map's listener
	 * and asks for "lbs" updates every 60,000 ms or 10 m of movement. deactivate clears the map,
	 * the listener and the manager.
	 */
	private class MapLocationSource implements LocationSource{

		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			mListener = listener;
			if (mAMapLocationManager == null) {
				mAMapLocationManager = LocationManagerProxy.getInstance(NetWorkActivity.this);
			}
			mAMapLocationManager.requestLocationUpdates("lbs", 60*1000, 10, new MapLocationListener());
		}

		@Override
		public void deactivate() {
			aMap = null;
			mListener = null;
			if (mAMapLocationManager != null) {
				mAMapLocationManager.removeUpdates(new MapLocationListener());
				mAMapLocationManager.destory();
			}
			mAMapLocationManager = null;
		}
		
	}
	
	/**
	 * Only the AMapLocation callback acts. It forwards the fix to the map's listener and, for a
	 * non-null fix, starts the nearest-station lookup. The plain Location callbacks are empty.
	 */
	private class MapLocationListener implements AMapLocationListener{

		@Override
		public void onLocationChanged(Location location) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			// After deactivate mListener is null, so fixes arriving then are dropped.
			if (mListener != null) {
				mListener.onLocationChanged(aLocation);
				if (aLocation != null) {
					doSearchQuery(aLocation.getLongitude(),aLocation.getLatitude());
				}
			}
		}
	}
	
	/**
	 * Runs the nearest-station database query off the main thread. A found station goes to
	 * locationHandler as what 100, because views may only change on the main thread. Location is
	 * then torn down whether or not a station was found, so each lookup is one-shot.
	 */
	protected void doSearchQuery(final double lng,final double lat) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Station station = new DatabaseHelper().getStationForLocation(lng,lat);
				if(station != null){
					Message message = new Message();
					message.what = 100;
					message.obj = station;
					locationHandler.sendMessage(message);
				}
				new MapLocationSource().deactivate();
			}
		}).start();
	}
	
	/**
	 * When true, setScrollTextView shows the notice bar but keeps the ticker itself hidden.
	 */
	private boolean isHide = false;
	
	/**
	 * Shared click handler. Tapping the ticker counts a statistic when the current notice's bs is
	 * "9999", using its line value as the numeric id, and then opens the popup at the current
	 * index. The toggle button refetches notices if there are none, then animates the ticker in or
	 * out.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.network_img:
				network_img.setVisibility(View.GONE);
				break;
			case R.id.main_scrollview:
				if (texts.size() != 0) {
					TosBean tosBean = scrollTosBeans.get(main_scrollview.getIndex());
					if (tosBean.bs.equals("9999")) {
						int scrollid = Integer.parseInt(tosBean.line);
						new OperateStatisticScrollText().add(scrollid);
					}
					showPopTos(main_scrollview.getIndex());
				}
				
				break;
			case R.id.main_scroll_btn:
				if (ZenvoNo.tosBeans==null||ZenvoNo.tosBeans.size()==0) {
					getInitData();
				}
				if (main_scrollview.getVisibility()== View.VISIBLE) {
					main_scrollview.setVisibility(View.GONE);
					main_scrollview.setAnimation(initAnimation(R.anim.scroll_from_left));
				}else {
					main_scrollview.setVisibility(View.VISIBLE);
					main_scrollview.setAnimation(initAnimation(R.anim.scroll_to_right));
					main_scroll_btn.setBackgroundResource(R.drawable.main_bottom_tips_leftbtn);
				}
				break;
			default:
				break;
			}
		}
	};
		
		
		/**
		 * Opens the notice popup centered at 60% of screen width and 45% of height: 1080×1920
		 * gives 648×864. It starts at the given index and holds the same texts, colors and beans
		 * as the ticker.
		 */
		private void showPopTos(int index) {
			View parent = LayoutInflater.from(this).inflate(R.layout.line_list, null);
			
			DisplayMetrics displayMetrics = ZenvoNo.getMetrics(this);
			int screenWidth = displayMetrics.widthPixels;
			int screenHeigh= displayMetrics.heightPixels;
			PopTosWindow popTosWindow = new PopTosWindow(this, parent, (int)(screenWidth*0.6), (int)(screenHeigh*0.45),index,scrollTosBeans);
			popTosWindow.setTextAndColor(texts, colors);
			popTosWindow.show(Gravity.CENTER, 0, 0);
		}
		
		/**
		 * Callbacks the map view uses to report a station chosen as start or end, a cancelled
		 * route plan and a cancelled location display.
		 */
		public interface StationSelectionListener {
			void stationIsSelect(Station station, boolean isBegin);
			
			void cancelLinePlan();
			
			void cancelGetLocation();
		}
		
		
		/**
		 * Only what 2 with arg1 7 is handled. It replaces the shared static notice list with the
		 * fetched one and rebuilds the ticker; any other message is ignored.
		 */
		Handler tosHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 2:
					if (msg.arg1 == 7) {
						ZenvoNo.tosBeans.clear();
						ZenvoNo.tosBeans.addAll( (ArrayList<TosBean>) msg.obj);
						setScrollTextView();
					}
					break;
				}
			};
			
		};
		
		/**
		 * On what 10, builds the full alphabetical list adapter (mode 1) over searchAllList and
		 * binds the side bar to that list, sized from the screen metrics.
		 */
		Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 10:
					searchAllAdapter = new SearchAllAdapter(NetWorkActivity.this, searchAllList, 1);
					search_all_listview.setAdapter(searchAllAdapter);
					
					sideBar.setTextSize(ZenvoNo.getMetrics(NetWorkActivity.this));
					sideBar.setListView(search_all_listview);
					break;
				}
			};
		};
		
		
		/**
		 * Non-empty text runs a database search on the main thread and shows the results as a
		 * filtered list in mode 2 without headers. Empty text brings back the full list and hides
		 * the filtered one.
		 */
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.toString() != null && !"".equals(s.toString())) {
					search_all_layout.setVisibility(View.GONE);
					search_condition_layout.setVisibility(View.VISIBLE);
					search_condition_listview.setVisibility(View.VISIBLE);
					searchConditionList = new DatabaseHelper().getStationForSearch(s.toString());
					searchConditionAdapter = new SearchAllAdapter(NetWorkActivity.this, searchConditionList, 2);
					search_condition_listview.setAdapter(searchConditionAdapter);
				}else {
					search_all_layout.setVisibility(View.VISIBLE);
					search_condition_layout.setVisibility(View.GONE);
					search_condition_listview.setVisibility(View.GONE);
				}
			}
		};
		
		
		/**
		 * Shows the station found for the location fix. Within 200 m a "near" message is toasted;
		 * otherwise the distance minus 200 is shown, so 650 m reads "450". It then asks whether to
		 * use the station as the start and shows the walk banner with the name and that adjusted
		 * distance.
		 */
		Handler locationHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 100:
					nearstestStation = (Station) msg.obj;
					
					String name = "";
					if (ZenvoNo.CN_EN == 0) {
						name = nearstestStation.name_cn;
					}else {
						name = nearstestStation.name_en;
					}
					String info = "";
					if (nearstestStation.distance <= 200) {
						info = NetWorkActivity.this.getString(R.string.main_near_text, name);
					}else {
						info = NetWorkActivity.this.getString(R.string.main_near_distance_text, 
								name, String.valueOf(((int)nearstestStation.distance - 200)));
					}
					
					Toast.makeText(NetWorkActivity.this, info, Toast.LENGTH_SHORT).show();
					if (ZenvoNo.CN_EN == 0) {
						setNearestStation(nearstestStation.name_cn);
					}else {
						setNearestStation(nearstestStation.name_en);
					}
					walk_line_layout.setVisibility(View.VISIBLE);
					station_name_text.setText(name + " " + String.valueOf(((int)nearstestStation.distance - 200)) + "m");
					
					break;

				default:
					break;
				}
			};
		};
		
		/**
		 * The last station found for a location fix. It is read by the walk banner's click to open
		 * the walking route.
		 */
		Station nearstestStation;
}
