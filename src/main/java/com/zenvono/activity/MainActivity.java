/*
 * Runs the main screen: a tab host whose two tabs, the network map and the line list, live as
 * embedded activities under a LocalActivityManager, plus a title bar, a bottom menu dialog with a
 * pager of recommended items, and a badge counting unread shops of favourite facility types.
 * Loaders get a Handler, and their replies fill state shared on the ZenvoNo application (facility
 * types, line-status beans) before refreshing the badge, the line-status image and the tabs. The
 * map's location source takes one fix, finds the nearest station on a worker thread and passes it
 * to the network tab.
 */
package com.zenvono.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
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
import com.zenvono.bean.Favorites;
import com.zenvono.bean.ReCommend;
import com.zenvono.bean.RidePlan;
import com.zenvono.bean.ShopInfo;
import com.zenvono.bean.Station;
import com.zenvono.bean.TosBean;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.DatabaseOperator;
import com.zenvono.db.OperateFavorite;
import com.zenvono.imageViewLoader.ImageDownloader;
import com.zenvono.location.GaodeLocation;
import com.zenvono.update.UpdateVersion;
import com.zenvono.utils.AppUtils;
import com.zenvono.utils.CommonSharedPreferences;
import com.zenvono.utils.Constants;
import com.zenvono.utils.PhoneState;
import com.zenvono.utils.SHSharedPreferences;
import com.zenvono.utils.ShowDialog;
import com.zenvono.widget.ListPop;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends FragmentActivity{

	/**
	 * Each tag is both the tab's tag and the id the embedded activity is stored under in lam,
	 * which is how networkActivity(), onRestart and refreshLinePrompt find the tab activities
	 * again.
	 */
	private static final String NETWORK = "network";
	private static final String LINE = "line";
	
	/**
	 * Owns the two embedded tab activities; this activity forwards create, pause and resume to it
	 * by hand in onCreate, onPause and onResume.
	 */
	private LocalActivityManager lam;
	private TabHost tabHost;

	private Button btn_network;
	private Button btn_line;
	private Button btn_right;
	private Button btn_left;

	private FrameLayout left_layout;
	private TextView left_prompt_img;
	private SHSharedPreferences sharedPreferences;

	private ImageView line_prompt_img;

	/**
	 * First-run guide overlay, shown until tapped once; the tap is remembered under the
	 * "main_first" preference key.
	 */
	private ImageView main_cover_img;

	private ZenvoNo app;
	private ProgressDialog progressDialog;
	private DatabaseOperator databaseOperator;

	/** 推荐活动数据 */
	private ArrayList<ArrayList<ReCommend>> recommend_listdata = new ArrayList<ArrayList<ReCommend>>();
	
	/**
	 *==================================================leftlayout begin
	 */
	/** 快捷设施弹框 */
	private ListPop pop;
	/**
	 * Facility types whose isFavitor is 1, the rows of the quick-facility pop-up;
	 * PopwinCategoryItem indexes it by the clicked row position, so its order must match the rows
	 * ListPop shows.
	 */
	private ArrayList<FavitorType> favitorTypes_listdata = new ArrayList<FavitorType>();
	/**
	 *==================================================leftlayout end
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ZenvoNo.addActivity(this);
		app = (ZenvoNo) getApplication();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// initView must run first: initData shows progressDialog and sets line_prompt_img, handler
		// callbacks reach the tabs through lam, and the tab buttons later touch curlWidget, which
		// initCurl creates before any tap can happen.
		initView(savedInstanceState);
		initCurl();
		initData();
		initUpdate();
	}

	/**
	 * 初始化主界面
	 * @param savedInstanceState
	 */
	private void initView(Bundle savedInstanceState) {
		
		/* 左上角任务栏 */
		left_layout = (FrameLayout) findViewById(R.id.left_layout);
		btn_left = (Button) findViewById(R.id.btn_left);
		// With CN_EN at 0 (the mode in which station names come from name_cn elsewhere here) the
		// quick-facility button is shown and wired; otherwise the left block is hidden but keeps
		// its space.
		if (ZenvoNo.CN_EN == 0) {
			left_layout.setVisibility(View.VISIBLE);
			btn_left.setOnClickListener(onclick);
		} else {
			left_layout.setVisibility(View.INVISIBLE);
		}
		
		/* 右上角定位、说明 */
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(onclick);
		
		/* 线路状态提示 */
		line_prompt_img = (ImageView) findViewById(R.id.line_prompt_img);
		
		/* 进度条 */
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载...");
		
		/* 快捷设施类型数目 */
		left_prompt_img = (TextView) findViewById(R.id.left_prompt_img);
		
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// singleMode false lets both tab activities stay alive at once; dispatchCreate hands them
		// the saved state and has to come before tabHost.setup(lam), which starts the tabs through
		// this manager.
		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(savedInstanceState);
		tabHost.setup(lam);
		
		
		// Tab contents are intents, so the tab host launches each activity through lam under its
		// tag when the tab is first shown.
		tabHost.addTab(tabHost.newTabSpec(NETWORK).setIndicator(NETWORK).setContent(new Intent(this,NetWorkActivityGroup.class)));
		tabHost.addTab(tabHost.newTabSpec(LINE).setIndicator(LINE).setContent(new Intent(this, LineActivity.class)));
		
		/* 内页 */
		btn_network = (Button) findViewById(R.id.btn_network);
		btn_network.setText(R.string.main_network);
		btn_line = (Button) findViewById(R.id.btn_line);
		btn_line.setText(R.string.main_line);
		
		btn_network.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// NetWorkActivity.isClickable is a static gate; while it is false both tab buttons
				// ignore taps. Switching to the map tab refreshes it, shows the menu button and
				// sets rightState 1, so btn_right relocates.
				if (NetWorkActivity.isClickable) {
					curlWidget.setVisibility(View.VISIBLE);
					hideImm(btn_network);
					networkActivity().refresh();
					tabHost.setCurrentTabByTag(NETWORK);
					btn_network.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_network_pressed));
					btn_line.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_line_normal));
					btn_right.setBackgroundResource(R.drawable.btn_right);
					rightState = 1;
				}
			}
		});
		
		// Same gate as the network button; rightState 2 turns btn_right into the station help
		// button, with its matching background.
		btn_line.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (NetWorkActivity.isClickable) {
					curlWidget.setVisibility(View.VISIBLE);
					hideImm(btn_line);
					tabHost.setCurrentTabByTag(LINE);
					btn_network.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_network_normal));
					btn_line.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_line_pressed));
					btn_right.setBackgroundResource(R.drawable.btn_station_help);
					rightState = 2;
				}
			}
		});
	}
	
	/** The map: the network tab is NetWorkActivityGroup, which shows NetWorkActivity under the id "NetWork". */
	private NetWorkActivity networkActivity() {
		return (NetWorkActivity) ((ActivityGroup) lam.getActivity(NETWORK)).getLocalActivityManager().getActivity("NetWork");
	}

	/**
	 * Hides the soft keyboard attached to the view's window; flag 0 puts no condition on how the
	 * keyboard was opened.
	 */
	private void hideImm(View view) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * If the application already holds facility types, the favourite subset is rebuilt on a worker
	 * thread and the badge updated on the UI thread. Otherwise types are fetched over the network,
	 * with the reply coming back through handler, or read from the local database when offline;
	 * setFavitorTypeData(null) then keeps each type's count and shop list as loaded.
	 */
	private void initData() {
		databaseOperator = new DatabaseOperator();
		/* 获取快捷设施，首页快捷设施数据显示 */
		if (app.allFavitorTypes.size() > 0) {
			new Thread() {
				public void run() {
					for (FavitorType favitorType : app.allFavitorTypes) {
						if (favitorType.isFavitor == 1) {
							favitorTypes_listdata.add(favitorType);
						}
					}
					runOnUiThread(new Runnable() {
						public void run() {
							setLeftPrompt();
						}
					});
				}
			}.start();
		} else {
			if (new PhoneState(this).netWorkAvailable()) {
				new FavitorType(handler).getFavitorData();
			} else {
				app.allFavitorTypes.clear();
				app.allFavitorTypes.addAll(databaseOperator.getAllFavitorType());
				setFavitorTypeData(null);
			}
		}
		
		/* 获取线路状态提示 */
		progressDialog.show();
		// The progress dialog just shown is closed by handler's dismissDialog or by
		// recommendHandler; when offline or ZenvoNo.NET_SUPPORT is false no line-status request is
		// sent, so only those other replies close it.
		if (new PhoneState(this).netWorkAvailable()) {
			if(ZenvoNo.NET_SUPPORT){
				new TosBean(handler).getTosList();
			}
		} 
		
		/* 新手引导 */
		main_cover_img = (ImageView) findViewById(R.id.main_cover_img);
		sharedPreferences = new SHSharedPreferences(this, "shmetor_prefer");
		Boolean main_first = sharedPreferences.getBoolValue("main_first");
		// false means the guide has not been dismissed yet; the overlay stays until one tap stores
		// true, after which later launches hide it at once.
		if (!main_first) {
			main_cover_img.setVisibility(View.VISIBLE);
			main_cover_img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					main_cover_img.setVisibility(View.GONE);
					sharedPreferences.putBoolValue("main_first", true);
				}
			});
		} else {
			main_cover_img.setVisibility(View.GONE);
		}
		
		// Shows the image for the lineTosType kept from an earlier setLinePrompt, before the fresh
		// line-status reply arrives.
		initLinePrompt();
		getLocationInfo();
		
		setDisclaimer();
		
		/* 获取首页推荐数据 */
		new ReCommend(recommendHandler).getRecommendData();
	}
	
	/**
	 * 免责声明
	 */
	private void setDisclaimer() {
		// The disclaimer dialog is shown whenever the stored flag is 0, on each start.
		int flag = CommonSharedPreferences.getSPDisclaimer(this);
		if (flag == 0) {
			ShowDialog.showDisclaimerDialog(this);
		}
	}

	private void initLinePrompt() {
		// Uses the same codes setLinePrompt writes: 0 and 1 hide the image but keep its space, 2
		// to 4 pick limit, crowd and stop images; any other value leaves the image as the layout
		// set it.
		switch (ZenvoNo.lineTosType) {
		case 0:
		case 1:
			line_prompt_img.setVisibility(View.INVISIBLE);
			break;
		case 2:
			line_prompt_img.setVisibility(View.VISIBLE);
			line_prompt_img.setImageResource(R.drawable.line_limit_prompt_img);
			break;
		case 3:
			line_prompt_img.setVisibility(View.VISIBLE);
			line_prompt_img.setImageResource(R.drawable.line_crowd_prompt_img);
			break;
		case 4:
			line_prompt_img.setVisibility(View.VISIBLE);
			line_prompt_img.setImageResource(R.drawable.line_stop_prompt_img);
			break;
		}
	}
	
	/**
	 * 获取当前位置信息
	 */
	private void getLocationInfo() {
		 initMap();
	}
	private double currentlongitude = 0;
	private double currentlatitude = 0;
	private double nearlongitude = 0;
	private double nearlatitude = 0;
	/**
	 * Builds one code per line-status entry: cType "2" with equal bs and es gives "2", other cType
	 * "2" gives "3", cType "3" gives "4", and anything else adds nothing. The highest code present
	 * wins, 4 over 3 over 2, and is stored in ZenvoNo.lineTosType so initLinePrompt shows the same
	 * image later.
	 */
	private void setLinePrompt() {
		String strs = "";
		for(int i=0;i<ZenvoNo.tosBeans.size();i++){
			TosBean tosBean = ZenvoNo.tosBeans.get(i);
			if(tosBean.cType.equals("2")){
				if(tosBean.bs.equals(tosBean.es)){
					strs += "2";
				}else{
					strs += "3";
				}
			}else if(tosBean.cType.equals("3")){
				strs += "4";
			}
		}
		
		// No matching entry hides the image with GONE and leaves ZenvoNo.lineTosType at its old
		// value.
		if(strs != null && !"".equals(strs)){
			line_prompt_img.setVisibility(View.VISIBLE);
			// Example: one cType "2" entry with bs different from es and one with bs equal to es
			// give "32", so no "4" is present and code 3, the crowd image, is chosen.
			if (strs.contains("4")) {
				ZenvoNo.lineTosType = 4;
				line_prompt_img.setImageResource(R.drawable.line_stop_prompt_img);
			} else if (strs.contains("3")&& !strs.contains("4")) {
				ZenvoNo.lineTosType = 3;
				line_prompt_img.setImageResource(R.drawable.line_crowd_prompt_img);
			} else if (strs.contains("2")&& !strs.contains("3")&& !strs.contains("4")) {
				ZenvoNo.lineTosType = 2;
				line_prompt_img.setImageResource(R.drawable.line_limit_prompt_img);
			}
		}else{
			line_prompt_img.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing when the dialog is absent or already hidden, so every handler message can call
	 * it.
	 */
	private void dismissDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * 按商户信息统计各快捷设施数量，并刷新左上角提示
	 */
	private void setFavitorTypeData(final ArrayList<ShopInfo> allShopList) {
		// Worker thread: for a non-empty shop list, each type gets as shops those whose stid
		// parses to its typeId, e.g. typeId 5 with stids "5", "5", "7" gives count 2.
		// favitorTypes_listdata is rebuilt from isFavitor == 1 and setLeftPrompt is posted to the
		// UI thread. A null or empty list leaves counts and shop lists as they were.
		// Integer.parseInt throws on a non-numeric stid, which ends the thread before the badge
		// update.
		new Thread() {
			public void run() {
				// With no types there is nothing to count, and the badge is not refreshed.
				if (app.allFavitorTypes == null || app.allFavitorTypes.size() == 0) {
					return;
				}
				Iterator<FavitorType> fIterator = app.allFavitorTypes.iterator();
				favitorTypes_listdata.clear();
				while (fIterator.hasNext()) {
					FavitorType favitorType = fIterator.next();
					if (allShopList != null && allShopList.size() != 0) {
						ArrayList<ShopInfo> shop_list = new ArrayList<ShopInfo>();
						Iterator<ShopInfo> shopIterator = allShopList.iterator();
						while (shopIterator.hasNext()) {
							ShopInfo shopInfo = shopIterator.next();
							if (favitorType.typeId == Integer.parseInt(shopInfo.stid)) {
								shop_list.add(shopInfo);
							}
						}
						favitorType.count = shop_list.size();
						favitorType.shopInfos = shop_list;
					}
					if (favitorType.isFavitor == 1) {
						favitorTypes_listdata.add(favitorType);
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						setLeftPrompt();
					}
				});
			}
		}.start();
	}
	
	/**
	 * updateFavoritesStae(true) also resets the pop-up selection marks and stores newly seen
	 * shops. Counts of 100 or more show "N" so the badge stays short: 7 shows "7", 100 shows "N";
	 * 0 hides it.
	 */
	public void setLeftPrompt() {
		int totalCount = updateFavoritesStae(true);
		if (totalCount == 0) {
			left_prompt_img.setVisibility(View.INVISIBLE);
		} else {
			if (totalCount >= 100) {
				left_prompt_img.setText("N");
			} else {
				left_prompt_img.setText(String.valueOf(totalCount));
			}
			left_prompt_img.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 跳转ActivationActivity
	 */
	private void gotoTestPage() {
		// Opens ActivationActivity with a slide-in from the right; overridePendingTransition has
		// to follow startActivity to take effect.
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, ActivationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.open_from_right, R.anim.open_to_left);
	}

	@Override
	protected void onPause() {
		// isFinishing() tells the manager whether the tab activities are being finished along with
		// this one; MobclickAgent.onPause pairs with the onResume call below.
		lam.dispatchPause(isFinishing());
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// Runs when returning from another screen: line status and both tabs are refreshed, then
		// types and shops are reloaded through handler (arg1 14, then 13), ending in
		// setFavitorTypeData with fresh counts.
		super.onRestart();
		refreshLinePrompt();
		if (lam.getActivity(LINE) != null) {
			((LineActivity) lam.getActivity(LINE)).refresh();
		}
		refreshShopInfo();
	}

	public void refreshShopInfo() {
		new FavitorType(handler).getAllFavitorData();
	}

	/**
	 * The null checks keep the casts from running before a tab's activity has been created.
	 */
	public void refreshLinePrompt() {
		setLinePrompt();
		if (lam.getActivity(NETWORK) != null) {
			networkActivity().refresh();
		}
		if (lam.getActivity(LINE) != null) {
			((LineActivity) lam.getActivity(LINE)).refreshScrollTextView();
		}
	}
	
	@Override
	protected void onResume() {
		// btn_right is enabled on every resume, whatever state it was left in.
		btn_right.setEnabled(true);
		lam.dispatchResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent() calls return this intent. The network tab is always
		// selected. Extra "type" 0, also the default when missing, passes "stationInfo" and
		// "isBegin" to the map tab; type 1 passes "selectedRidePlan" and "index".
		super.onNewIntent(intent);
		setIntent(intent);
		
		tabHost.setCurrentTabByTag(NETWORK);
		btn_network.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_network_pressed));
		btn_line.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_line_normal));
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int type = bundle.getInt("type", 0);
			if (type == 0) {
				boolean isBegin = bundle.getBoolean("isBegin", false);
				Station station = (Station) bundle.getSerializable("stationInfo");
				networkActivity().setStation(station,isBegin);
			} else if (type == 1) {
				RidePlan selectedRidePlan = (RidePlan) bundle.getSerializable("selectedRidePlan");
				int index = bundle.getInt("index");
				networkActivity().setPlan(selectedRidePlan,index);
			}
		}
	}

	/**
	 * Receives what 100 from doSearchQuery on the UI thread. A distance up to 200 shows the near
	 * text; beyond that the text gets the distance minus 200 after truncating to int, e.g. 650.7
	 * gives "450".
	 */
	Handler locationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/* 根据当前经纬度定位车站 */
			case 100:
				Station station = (Station) msg.obj;
				String stationName = null;
				String disString = null;
				if(ZenvoNo.CN_EN == 0){
					stationName = station.name_cn;
				}else{
					stationName = station.name_en;
				}
				if (station.distance <= 200) {
					disString = getString(R.string.main_near_text,stationName);
				} else {
					disString = getString(R.string.main_near_distance_text,stationName,String.valueOf((int) station.distance - 200));
				}
				Toast.makeText(MainActivity.this, disString, Toast.LENGTH_SHORT).show();
				if(ZenvoNo.CN_EN == 0){
					networkActivity().setNearestStation(station.name_cn);
				}else{
					networkActivity().setNearestStation(station.name_en);
				}
				break;
			}
		}
	};

	/**
	 * 1 while the network tab is active, where btn_right relocates; 2 for the line tab, where it
	 * opens station help.
	 */
	private int rightState = 1;
	int screenWidth;

	/**
	 * Shared by the title buttons, the menu button and the four buttons inside the bottom dialog;
	 * the menu cases dismiss that dialog before starting their page.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			/* 转页 */
			case R.id.curlWidget:
				dialog.show();
				break;
				/* 左上角任务栏 */
			case R.id.btn_left:
				hideImm(btn_left);
				btn_right.setBackgroundResource(R.drawable.btn_right);
				rightState = 1;
				tabHost.setCurrentTabByTag(NETWORK);
				btn_network.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_network_pressed));
				btn_line.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_line_normal));
				// false counts without resetting selection marks or writing to the database, so
				// the pop-up keeps its current selection.
				updateFavoritesStae(false);
				if (NetWorkActivity.isClickable) {
					View parent = findViewById(v.getId());
					// The pop-up is anchored to the left button and made twice its width.
					int popWidth = parent.getWidth() * 2;
					pop = new ListPop(MainActivity.this, parent, popWidth,favitorTypes_listdata);
					pop.setListener(new PopwinCategoryItem());
					pop.show(-1, 0, 0);
				}
				break;
				/* 右上角 */
			case R.id.btn_right:
				hideImm(btn_right);
				if (rightState == 1) {
					// initMap builds the map only while aMap is null; deactivate clears aMap after
					// each fix, so every press sets the map up again and starts a fresh location
					// request.
					getLocationInfo();
					btn_network.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_network_pressed));
					btn_line.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_line_normal));
				} else if (rightState == 2) {
					intent.setClass(MainActivity.this, StationInfoHelpActivity.class);
					startActivity(intent);
				}
				break;
			/* 快捷设施 */
			case R.id.btn_main_facility:
				dialog.dismiss();
				intent.setClass(MainActivity.this, FacilityTypeActivity.class);
				startActivity(intent);
				break;
			/* 收藏 */
			case R.id.btn_main_collect:
				dialog.dismiss();
				intent.setClass(MainActivity.this, CollectTabActivity.class);
				startActivity(intent);
				break;
			/* 消息 */
			case R.id.btn_main_message:
				dialog.dismiss();
				intent.setClass(MainActivity.this, MessageActivity.class);
				startActivity(intent);
				break;
			/* 更多 */
			case R.id.btn_main_more:
				dialog.dismiss();
				intent.setClass(MainActivity.this, MoreActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Installer link from the version reply; UpdateListner opens the download dialog only when it
	 * is non-empty.
	 */
	private String downLoadUrl = "";
	private int newestVer;

	// 图片版本号
	private float picVersion;

	// 网络数据版本号
	private float dataVersion;

	/**
	 * Picture or data packages whose versionnumber is above the stored version; a non-empty list
	 * brings up the data update dialog.
	 */
	private ArrayList<UpdateVersion> updateVersions = new ArrayList<UpdateVersion>();

	/**
	 * A stored version of 0, meaning nothing saved, falls back to the app version from AppUtils. A
	 * tip value of 0 runs the full "version" check; any other value, stored by "no more
	 * reminders", checks only data packages with "dataupdate". Both need network and
	 * ZenvoNo.NET_SUPPORT.
	 */
	private void initUpdate() {
		SHSharedPreferences sharedPreferences = new SHSharedPreferences(this,"shmetor_prefer");
		picVersion = sharedPreferences.getFloatValue(Constants.picVersion);
		if (picVersion == 0) {
			picVersion = AppUtils.getAppVersion(getApplicationContext());
		}
		dataVersion = sharedPreferences.getFloatValue(Constants.dataVersion);
		if (dataVersion == 0) {
			dataVersion = AppUtils.getAppVersion(getApplicationContext());
		}
		/* 应用版本 */
		if(0 == CommonSharedPreferences.getSPTip(getApplicationContext())){
			if (new PhoneState(MainActivity.this).netWorkAvailable()) {
				if(ZenvoNo.NET_SUPPORT){
					getNewestVersion("version");
				}
			}
		}else{
			/* 数据库版本 */
			if (new PhoneState(MainActivity.this).netWorkAvailable()) {
				if(ZenvoNo.NET_SUPPORT){
					getNewestVersion("dataupdate");
				}
			}
		}
	}

	/**
	 * 获取最新的版本信息
	 */
	private void getNewestVersion(String action) {
		new UpdateVersion(getHandler(action)).getUpdateVersionData();
	}

	/**
	 * 获取回调
	 */
	private Handler getHandler(final String action) {
		// Each request gets its own handler capturing action; only what 2 is handled, and a bad
		// versionnumber is caught and printed, skipping the dialogs. The handler is built on the
		// UI thread, so runOnUiThread runs the dialogs at once.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					try {
						ArrayList<UpdateVersion> versionList = (ArrayList<UpdateVersion>) msg.obj;
						Iterator<UpdateVersion> iterator = versionList.iterator();
						if (action.equals("version")) {
							while (iterator.hasNext()) {
								UpdateVersion updateVersion = iterator.next();
								if (updateVersion.versionname.equals("android版本号")) {
									// The app version item sets newestVer, truncated from a
									// double: "12.0" gives 12.
									newestVer = (int) Double.parseDouble(updateVersion.versionnumber);
									downLoadUrl = updateVersion.url;
								}
								if (updateVersion.versionname.equals("android图片压缩包")) {
									if (picVersion < Float.parseFloat(updateVersion.versionnumber)) {
										updateVersions.add(updateVersion);
									}
								}
								if (updateVersion.versionname.equals("数据库压缩包")) {
									if (dataVersion < Float.parseFloat(updateVersion.versionnumber)) {
										updateVersions.add(updateVersion);
									}
								}
							}
							int nowVer = AppUtils.getAppCode(getApplicationContext());
							// A newer build than the installed code shows the install dialog
							// first; queued data packages are then offered only if the user picks
							// "later".
							if (newestVer > nowVer) {
								runOnUiThread(new Runnable() {
									public void run() {
										showInstallDialog();
									}
								});
							} else if (updateVersions != null && updateVersions.size() != 0) {
								runOnUiThread(new Runnable() {
									public void run() {
										showUpdateDataDialog();
									}
								});
							}
						} else if (action.equals("dataupdate")) {
							while (iterator.hasNext()) {
								UpdateVersion updateVersion = iterator.next();
								if (updateVersion.versionname.equals("android图片压缩包")) {
									if (picVersion < Float.parseFloat(updateVersion.versionnumber)) {
										updateVersions.add(updateVersion);
									}
								}
								if (updateVersion.versionname.equals("数据库压缩包")) {
									if (dataVersion < Float.parseFloat(updateVersion.versionnumber)) {
										updateVersions.add(updateVersion);
									}
								}
							}
							if (updateVersions != null && updateVersions.size() != 0) {
								runOnUiThread(new Runnable() {
									public void run() {
										showUpdateDataDialog();
									}
								});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		return handler;
	}

	/**
	 * 申请应用程序更新
	 */
	private class UpdateListner implements View.OnClickListener {
		/**
		 * The install dialog; it shadows the activity's menu dialog field inside this class.
		 */
		private AlertDialog dialog;

		public UpdateListner(AlertDialog d) {
			dialog = d;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			// 确认更新
			case R.id.update_yes:
				dialog.dismiss();
				if (downLoadUrl != null && !"".equals(downLoadUrl)) {
					ShowDialog.ShowUpdateDialog(MainActivity.this,downLoadUrl);
				}
				break;
			// 不再提醒
			case R.id.update_no_more:
				dialog.dismiss();
				CommonSharedPreferences.putSPTip(getApplicationContext(),newestVer);
				break;
			// 以后提醒
			case R.id.update_no:
				dialog.dismiss();
				if (updateVersions != null && updateVersions.size() != 0) {
					showUpdateDataDialog();
				}
				break;
			}
			dialog.dismiss();
		}
	}

	/**
	 * Bottom menu dialog built once by initCurl and opened by curlWidget.
	 */
	private Dialog dialog;

	private Button curlWidget;

	/**
	 * 显示应用程序安装
	 */
	private void showInstallDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_update, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.msg_tips);
		builder.setView(v);
		// Not cancelable, so back or outside taps don't close it; one of the three buttons must be
		// chosen.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		Button yes = (Button) v.findViewById(R.id.update_yes);
		Button nomore = (Button) v.findViewById(R.id.update_no_more);
		Button no = (Button) v.findViewById(R.id.update_no);
		UpdateListner updateListener = new UpdateListner(dialog);
		yes.setOnClickListener(updateListener);
		nomore.setOnClickListener(updateListener);
		no.setOnClickListener(updateListener);
		dialog.show();
	}

	/**
	 * 显示数据库更新
	 */
	private void showUpdateDataDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.msg_tips);
		builder.setMessage(R.string.more_update_tips_text);
		// The confirm text sits on the negative button and cancel on the positive, so the update
		// page is started from setNegativeButton.
		builder.setNegativeButton(R.string.btn_confirm,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(MainActivity.this,MoreDataUpdateActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		builder.setPositiveButton(R.string.btn_cancel,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private Button btn_main_facility;
	private Button btn_main_message;
	private Button btn_main_more;
	private Button btn_main_collect;
	private ViewPager main_other_viewpager;
	private RadioGroup main_other_points;
	
	/**
	 * Builds the menu dialog once: its four buttons share onclick, their pictures follow CN_EN,
	 * and the pager and dot group are filled later by recommendHandler. The window sits at the
	 * bottom, full width, sliding up.
	 */
	private void initCurl() {
		curlWidget = (Button) findViewById(R.id.curlWidget);
		curlWidget.setOnClickListener(onclick);
		dialog = new Dialog(this, R.style.empty_dialog_style);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.network_down_content, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		btn_main_facility = (Button) view.findViewById(R.id.btn_main_facility);
		btn_main_facility.setOnClickListener(onclick);
		btn_main_message = (Button) view.findViewById(R.id.btn_main_message);
		btn_main_message.setOnClickListener(onclick);
		btn_main_more = (Button) view.findViewById(R.id.btn_main_more);
		btn_main_more.setOnClickListener(onclick);
		btn_main_collect = (Button) view.findViewById(R.id.btn_main_collect);
		btn_main_collect.setOnClickListener(onclick);
		if (ZenvoNo.CN_EN == 0) {
			btn_main_facility.setBackgroundResource(R.drawable.btn_facility);
			btn_main_message.setBackgroundResource(R.drawable.btn_message);
			btn_main_more.setBackgroundResource(R.drawable.btn_more);
			btn_main_collect.setBackgroundResource(R.drawable.btn_collect);
		} else {
			btn_main_facility.setBackgroundResource(R.drawable.btn_facility_en);
			btn_main_message.setBackgroundResource(R.drawable.btn_message_en);
			btn_main_more.setBackgroundResource(R.drawable.btn_more_en);
			btn_main_collect.setBackgroundResource(R.drawable.btn_collect_en);
		}
		main_other_viewpager = (ViewPager) view.findViewById(R.id.main_other_viewpager);
		main_other_points = (RadioGroup) view.findViewById(R.id.main_other_points);
		
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.from_bottom_to_up);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Splits the reply into pages of four, padding the last with null: 10 items give size % 4 = 2,
	 * so addCount 1 and 10 / 4 + 1 = 3 pages, the last holding items 8, 9, null, null. The
	 * progress dialog is dismissed for any message.
	 */
	Handler recommendHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				ArrayList<ReCommend> reList = (ArrayList<ReCommend>) msg.obj;
				int size = reList.size();
				int addCount = size % 4 == 0 ? 0 : 1;
				int fragementSize = size / 4 + addCount;
				for (int i = 0; i < fragementSize; i++) {
					ArrayList<ReCommend> sublist = new ArrayList<ReCommend>();
					for (int j = (i * 4); j < ((i + 1) * 4); j++) {
						if (j < size) {
							ReCommend reCommend = reList.get(j);
							sublist.add(reCommend);
						} else {
							sublist.add(null);
						}
					}
					recommend_listdata.add(sublist);
				}
				fillViewPagerData(recommend_listdata);
				break;
			}
			progressDialog.dismiss();
		};
	};
	
	/**
	 * One dot per page; the touch listener returns false so the pager still handles swipes, and
	 * onPageSelected checks the dot for the page, the modulo keeping the index within the dot
	 * count.
	 */
	private void fillViewPagerData(final ArrayList<ArrayList<ReCommend>> recommend_listdata) {
		OtherAdapter otherAdapter = new OtherAdapter(this, recommend_listdata);
		addPointView(recommend_listdata.size());
		main_other_viewpager.setAdapter(otherAdapter);
		main_other_viewpager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		main_other_viewpager.setCurrentItem(0);
		main_other_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				View v = main_other_points.getChildAt(arg0 % recommend_listdata.size());
				if (v instanceof RadioButton) {
					((RadioButton) v).setChecked(true);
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
	 * Dots are not clickable and 25 px wide; the first is checked when any exist, and with size 0
	 * nothing is checked.
	 */
	private void addPointView(int size) {
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				RadioButton radBtn = new RadioButton(this);
				radBtn.setClickable(false);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(25,ViewGroup.LayoutParams.WRAP_CONTENT);
				radBtn.setButtonDrawable(R.drawable.main_point);
				main_other_points.addView(radBtn, params);
			}
		}
		View v = main_other_points.getChildAt(0);
		if (v != null) {
			((RadioButton) v).setChecked(true);
		}
	}

	/**
	 * Lets other code show or hide the menu button.
	 */
	public void setCurlVisiable(int visiable) {
		curlWidget.setVisibility(visiable);
	}
	
	/**
	 * Inflates one page view per group up front and reuses them; isViewFromObject compares
	 * identity because instantiateItem returns the view itself.
	 */
	private class OtherAdapter extends PagerAdapter {
		private ArrayList<View> view_lists;
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<ArrayList<ReCommend>> recommend_listdata;
		private ImageDownloader imageDownloader;

		public OtherAdapter(Context context, ArrayList<ArrayList<ReCommend>> recommend_listdata) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.recommend_listdata = recommend_listdata;
			view_lists = new ArrayList<View>();
			for (int i = 0; i < recommend_listdata.size(); i++) {
				View view = inflater.inflate(R.layout.main_menu_viewpager_item, null);
				view_lists.add(view);
			}
			imageDownloader = new ImageDownloader(context);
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
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(view_lists.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page fills up to four slots; a null slot keeps the layout's default and gets no
			// click listener.
			View view = view_lists.get(position);
			((ViewPager) container).addView(view);

			ImageView btn_other1 = (ImageView) view.findViewById(R.id.btn_other1);
			ImageView btn_other2 = (ImageView) view.findViewById(R.id.btn_other2);
			ImageView btn_other3 = (ImageView) view.findViewById(R.id.btn_other3);
			ImageView btn_other4 = (ImageView) view.findViewById(R.id.btn_other4);

			TextView other_name1 = (TextView) view.findViewById(R.id.other_name1);
			TextView other_name2 = (TextView) view.findViewById(R.id.other_name2);
			TextView other_name3 = (TextView) view.findViewById(R.id.other_name3);
			TextView other_name4 = (TextView) view.findViewById(R.id.other_name4);

			ArrayList<ReCommend> reCommendList = recommend_listdata.get(position);
			ReCommend reCommend1 = reCommendList.get(0);
			// Decoded only to size downloaded icons to the dimensions of the slot background
			// picture.
			Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.main_other_item_bg);
			if (reCommend1 != null) {
				other_name1.setText(reCommend1.getName());
				imageDownloader.downloadTargat("http://api.transit-app.example:8080"+ reCommend1.getIcon(), btn_other1,bitmap.getWidth(), bitmap.getHeight());
				btn_other1.setOnClickListener(getClick(reCommend1.getAndroidurl()));
			}
			ReCommend reCommend2 = reCommendList.get(1);
			if (reCommend2 != null) {
				other_name2.setText(reCommend2.getName());
				imageDownloader.downloadTargat("http://api.transit-app.example:8080"+ reCommend2.getIcon(), btn_other2,bitmap.getWidth(), bitmap.getHeight());
				btn_other2.setOnClickListener(getClick(reCommend2.getAndroidurl()));
			}
			ReCommend reCommend3 = reCommendList.get(2);
			if (reCommend3 != null) {
				other_name3.setText(reCommend3.getName());
				imageDownloader.downloadTargat("http://api.transit-app.example:8080"+ reCommend3.getIcon(), btn_other3,bitmap.getWidth(), bitmap.getHeight());
				btn_other3.setOnClickListener(getClick(reCommend3.getAndroidurl()));
			}
			ReCommend reCommend4 = reCommendList.get(3);
			if (reCommend4 != null) {
				other_name4.setText(reCommend4.getName());
				imageDownloader.downloadTargat("http://api.transit-app.example:8080"+ reCommend4.getIcon(), btn_other4,bitmap.getWidth(), bitmap.getHeight());
				btn_other4.setOnClickListener(getClick(reCommend4.getAndroidurl()));
			}

			return view;
		}

		/**
		 * Each listener captures its own url; the switch only confirms the view is one of the four
		 * slots.
		 */
		private View.OnClickListener getClick(final String url) {
			View.OnClickListener btn_other_click = new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_other1:
						gotoWeb(MainActivity.this, url);
						break;
					case R.id.btn_other2:
						gotoWeb(MainActivity.this, url);
						break;
					case R.id.btn_other3:
						gotoWeb(MainActivity.this, url);
						break;
					case R.id.btn_other4:
						gotoWeb(MainActivity.this, url);
						break;
					}
				}
			};
			return btn_other_click;
		}

		private void gotoWeb(Context context, String url) {
			// A null or empty url shows a notice instead of opening a viewer; otherwise
			// ACTION_VIEW starts with the parsed Uri.
			if (url == null || "".equals(url)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(R.string.recommend_tips_text);
				builder.setPositiveButton(R.string.btn_confirm, null);
				builder.show();
			} else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}
	}
	
	
	/**
	 * 快捷设施选择
	 */
	private class PopwinCategoryItem implements AdapterView.OnItemClickListener {
		/**
		 * Single-selection toggle over ListPop.PopAdapter.isSelected: it notes the previously
		 * selected typeId, clears every mark, then marks the tapped type unless it was the one
		 * selected. The broadcast carries "poi" only on select, so e.g. tapping selected typeId 3
		 * again clears all marks and sends no extra.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			FavitorType favitorType = favitorTypes_listdata.get(position);
			int preSelected = -1;
			for (Integer integer : ListPop.PopAdapter.isSelected.keySet()) {
				if (ListPop.PopAdapter.isSelected.get(integer)) {
					preSelected = integer;
				}
				ListPop.PopAdapter.isSelected.put(integer, false);
			}
			Intent intent = new Intent().setAction(
					"com.zenvono.activity");
			if (favitorType.typeId != preSelected) {
				ListPop.PopAdapter.isSelected.put(favitorType.typeId, true);
				intent.putExtra("poi", favitorType);
			}
			sendBroadcast(intent);
			pop.dismiss();
		}
	}
	

	/**
	 * Shared callback for the facility-type, shop and line-status loaders; each message ends by
	 * closing the progress dialog. For what 0 or 1 the map tab is refreshed and, with arg1 14,
	 * types come from the database with counts kept, or with 13 the shops in obj are counted.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
				networkActivity().refresh();
				if (msg.arg1 == 14) {
					app.allFavitorTypes.clear();
					app.allFavitorTypes.addAll(databaseOperator.getAllFavitorType());
					setFavitorTypeData(null);
				} else if (msg.arg1 == 13) {
					ArrayList<ShopInfo> allShopList = (ArrayList<ShopInfo>) msg.obj;
					setFavitorTypeData(allShopList);
				}
				break;
			case 2:
				// 获取线路状态回调
				if (msg.arg1 == 7) {
					// Replaced in place, then read by setLinePrompt, which sets lineTosType and
					// the image.
					ZenvoNo.tosBeans.clear();
					ZenvoNo.tosBeans.addAll((ArrayList<TosBean>) msg.obj);
					setLinePrompt();
					// 获取快捷设施数量回调
				} else if (msg.arg1 == 9) {
					// Ignored unless obj is a list; favourite types are appended to the pop-up
					// rows and the badge updated.
					if (msg.obj instanceof ArrayList) {
						System.out.println("################favitortype");
						app.allFavitorTypes.clear();
						app.allFavitorTypes.addAll((ArrayList<FavitorType>) msg.obj);
						for (FavitorType favitorType : app.allFavitorTypes) {
							if (favitorType.isFavitor == 1) {
								favitorTypes_listdata.add(favitorType);
							}
						}
						setLeftPrompt();
					}
				} else if (msg.arg1 == 14) {
					app.allFavitorTypes.clear();
					app.allFavitorTypes.addAll((ArrayList<FavitorType>) msg.obj);
					// The shop load is requested only when there are types to count shops against;
					// its reply comes back as arg1 13.
					if (app.allFavitorTypes != null && app.allFavitorTypes.size() != 0) {
						new ShopInfo(handler).getAllShopInfo();
					}
				} else if (msg.arg1 == 13) {
					ArrayList<ShopInfo> allShopList = (ArrayList<ShopInfo>) msg.obj;
					setFavitorTypeData(allShopList);
				}
				break;
			}
			dismissDialog();
		}
	};
	
	/**
	 * Counts unread shops across favourite types (isFavitor not 0), matching each shop to a stored
	 * favourite by smid and statid to copy its hasRead. Unmatched shops are collected and written
	 * when add2Db is true, which also resets each favourite type's selection mark. Example: one
	 * matched shop with "true" and one new shop with "false" give count 1 and one shop stored.
	 */
	protected int updateFavoritesStae(boolean add2Db) {
		OperateFavorite operateFavorite = new OperateFavorite();
		List<Favorites> favorites = operateFavorite.read();
		List<ShopInfo> shopInfos = new ArrayList<ShopInfo>();
		int totalCount = 0;
		for (int i = 0; i < app.allFavitorTypes.size(); i++) {
			FavitorType favitorType = app.allFavitorTypes.get(i);
			if (favitorType.isFavitor != 0) {
				if (add2Db) {
					ListPop.PopAdapter.isSelected.put(favitorType.typeId, false);
				}
			} else {
				continue;
			}
			if (favitorType.shopInfos != null) {
				for (ShopInfo info : favitorType.shopInfos) {
					if (favorites.size() != 0) {
						boolean flag = false;
						for (Favorites favorite : favorites) {
							if (favorite.smid.equals(info.smid)&& favorite.statid.equals(info.statid)) {
								info.hasRead = favorite.hasRead;
								flag = true;
								break;
							}
						}
						if (!flag) {
							shopInfos.add(info);
						}
					} else {
						shopInfos.add(info);
					}
					// Only the exact string "false" counts as unread.
					if (info.hasRead.equals("false")) {
						totalCount++;
					}
				}
			}
		}
		if (add2Db && shopInfos.size() > 0) {
			operateFavorite.add(shopInfos);
		}
		return totalCount;
	}
	
	/**
	 * Matches the setPlan call made on the map tab from onNewIntent.
	 */
	public interface DisplayRidePlan {
		public void setPlan(RidePlan plan, int type);
	}
	
	public interface RefreshScroll{
		public void refresh();
	}
	
	/**
	 * Matches the calls made on the map tab from onNewIntent and locationHandler.
	 */
	public interface StationSet{
		public void setStation(Station station,boolean isBegin);
		public void setNearestStation(String nearName);
	}
	
	
	
	/*****************************************************当前位置定位开始*********************************************************/
	
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private AMap aMap;
	private GaodeLocation gaodeLocation;

	/**
	 * The map calls activate once my-location is enabled; it keeps the map's listener and asks for
	 * "lbs" updates at most every 60000 ms or 10 m. deactivate clears aMap, the listener and the
	 * manager; doSearchQuery calls it after each fix, so one request yields one station lookup.
	 */
	private class MapLocationSource implements LocationSource {
		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			mListener = listener;
			if (mAMapLocationManager == null) {
				mAMapLocationManager = LocationManagerProxy.getInstance(MainActivity.this);
			}
			mAMapLocationManager.requestLocationUpdates("lbs", 60000, 10, new MapLocationListener());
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
	 * Only the AMapLocation callback acts: it moves the map's location marker and starts the
	 * station lookup; once deactivate clears mListener, later fixes are dropped.
	 */
	private class MapLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			if (mListener != null) {
				mListener.onLocationChanged(aLocation);
				if (aLocation != null) {
					doSearchQuery(aLocation.getLongitude(),aLocation.getLatitude());
				}
			}
		}
	}

	/**
	 * Builds the map only while aMap is null; checkReady shows a toast and skips setup when the
	 * fragment has no map yet.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}

	/**
	 * Marker taps show the info window, and both adapter methods return null, leaving the
	 * library's default window. The source is set before setMyLocationEnabled(true), since
	 * enabling calls activate on it; mAMapLocationManager is created here so activate reuses it.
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
			public View getInfoWindow(Marker arg0) {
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

		this.mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 设置普通地图模式
		aMap.setLocationSource(new MapLocationSource());
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
	}

	/**
	 * Worker thread: posts what 100 to locationHandler only when a station is found; deactivate
	 * runs either way, ending updates after this fix.
	 */
	protected void doSearchQuery(final double lng, final double lat) {
		new Thread(new Runnable() {
			public void run() {
				DatabaseHelper databaseHelper = new DatabaseHelper();
				Station station = databaseHelper.getStationForLocation(lng, lat);
				if (station != null) {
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
	 * A null map means the fragment is not ready; the toast tells the user and setup is skipped.
	 */
	private boolean checkReady(Context context, AMap aMap) {
		if (aMap == null) {
			Toast.makeText(context, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/*****************************************************当前位置定位结束*********************************************************/
}
