/*
 * Keeps the app's shared state (transit lines, stations, search entries, open activities and a
 * language flag) in static fields that every screen reads. onCreate stores the singleton, creates
 * empty caches, registers for push messages on a background thread and starts the message service.
 * initData must run to fill the lines and search list from the database and set initDone, while
 * getStationById fills the station map lazily, one id at a time. initCN_EN replaces every cache,
 * so anything loaded before it is dropped.
 */
package com.zenvono;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenvono.bean.FavitorType;
import com.zenvono.bean.Line;
import com.zenvono.bean.SiteInfo;
import com.zenvono.bean.SiteInfoResult;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationForSearch;
import com.zenvono.bean.TosBean;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.operations.service.notification.MessageServiceManager;
import com.zenvono.utils.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZenvoNo extends Application{

	/**
	 * Activities registered through addActivity, so exit can finish them all; being static, the
	 * list outlives any single screen.
	 */
	public static List<Activity> mList = new ArrayList<Activity>();
	
  
	public static ZenvoNo AppInstance;
	public static Context currActivity ;
	

	
	public static ArrayList<Line> mLines;
	public static HashMap<String, Station> mStations;
	public static HashMap<String, SiteInfo> mSiteInfo;
	public static SiteInfoResult mSiteInfoResult;
	
	/**
	 * Possible values of initSitesInfo; this class itself only ever assigns NOT_BGN.
	 */
	public static final int InitSitesInfo_STATE_NOT_BGN = 0;
	public static final int InitSitesInfo_STATE_DOING = 1;
	public static final int InitSitesInfo_STATE_ERROR = 2;
	public static final int InitSitesInfo_STATE_DONE = 3;
	
	static double latitude= 0;
	static double  longitude= 0;
	static double  altitude= 0;

	public boolean initDone = false;
	public int initSitesInfo = InitSitesInfo_STATE_NOT_BGN;

	public static int tabHeight = 0;

	/**
	 * 0 means Chinese and 1 means English, set by initCN_EN from the device locale.
	 */
	public static int CN_EN = 0;

	public static Boolean NET_SUPPORT = true;

	public static ArrayList<StationForSearch> mStationsForSearch = new ArrayList<StationForSearch>();
	public static ArrayList<TosBean> tosBeans = new ArrayList<TosBean>();

	public DatabaseHelper mDBHelper;
	public static int lineTosType = 0;
	public ArrayList<FavitorType> allFavitorTypes = new ArrayList<FavitorType>();
	

	/**
	 * Returns the instance stored by onCreate; if called earlier it prints a stack trace and
	 * returns null rather than throwing.
	 */
	public static ZenvoNo getInstance() {
		try {
			if (AppInstance == null) {
				throw new Exception("Invalid app status");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AppInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		AppInstance = this;
		currActivity = getApplicationContext();
		mLines = new ArrayList<Line>();
		mStations = new HashMap<String, Station>();
		mSiteInfo = new HashMap<String, SiteInfo>();
		mSiteInfoResult = new SiteInfoResult();
		
		// Push setup runs on its own thread so onCreate does not wait for it; resumePush undoes an
		// earlier stop so messages arrive again.
		new Thread() {
			public void run() {
				JPushInterface.setDebugMode(false);
				JPushInterface.init(getApplicationContext());
				if (JPushInterface.isPushStopped(getApplicationContext())){
					JPushInterface.resumePush(getApplicationContext());
				}
				Set<String> dd = new HashSet<String>();
				dd.add("user11");
				JPushInterface.setAliasAndTags(getApplicationContext(), "abc", dd, new TagAliasCallback() {
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
					}
				});
			};
		}.start();
		MessageServiceManager manager = new MessageServiceManager(
				this.getApplicationContext());
		manager.startService();
		
	}

	public static void addActivity(Activity activity){
		// screens destroyed since the last one opened are let go
		for (int i = mList.size() - 1; i >= 0; i--) {
			// Walking from the end means each removal leaves the indexes still to be visited
			// unchanged.
			if (mList.get(i) == null || mList.get(i).isDestroyed())
				mList.remove(i);
		}
		mList.add(activity);
		
	}
	public static void exit() {
		// Finished activities stay in the list until the next addActivity prunes them as
		// destroyed.
		for (Activity activity : mList) {
			if (activity != null)
				activity.finish();
		}
	}
	
	public static void initCN_EN(Activity a){

		// New empty caches mean entries loaded under the previous language are discarded.
		mLines = new ArrayList<Line>();
		mStations = new HashMap<String, Station>();
		mSiteInfo = new HashMap<String, SiteInfo>();
		mSiteInfoResult = new SiteInfoResult();
		

   	Configuration config = a.getBaseContext().getResources().getConfiguration(); 

   	 System.out.println(config.locale.getLanguage());

	  String language = config.locale.getLanguage();

	  // Any language other than zh or en leaves CN_EN at its previous value.
	  if(language.equals("zh")) { 
		  CN_EN = 0;
		  System.out.println("ZenvoNo.CN_EN: "+ CN_EN );
	  }else if(language.equals("en")) { 
	  CN_EN = 1;
	  System.out.println("ZenvoNo.CN_EN: "+ CN_EN );
	  }
	  
    a.getBaseContext().getResources().updateConfiguration(config, null);	
	}
	
	
	public void initData(){
		Logs.PRINT("initData bgn");
		currActivity = getApplicationContext();
		// The helper is reset first, so lines and the search list are read through a freshly
		// obtained instance.
		DatabaseHelper.resetDatabaseHelper();
		mDBHelper = DatabaseHelper.getInstance();

		mLines = mDBHelper.getAllLines();

	  mStationsForSearch = mDBHelper.getStationForSearch("");
			
		// Set only after both database reads have returned.
		initDone = true;
		Logs.PRINT("initData end");
	}

	/**
	* 检查网络
	* 
	* @return int 网络可用返回0，否则返回-1
	*/
	public int checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// No active network, or one that is not available, gives -1; otherwise 0.
		if (network == null || !network.isAvailable()) {
		return -1;
		}
		return 0;
	}
	
	public static DisplayMetrics getMetrics(Activity a){
		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Logs.PRINT(dm);
		
		return dm;
	}

	
	public Station getStationById(String stat_id){
		// Three-character ids get a leading zero, so "123" becomes "0123" for both the map key and
		// the database lookup.
		if (stat_id.length() == 3) {
			stat_id = "0" + stat_id;
		}
		Station s = mStations.get(stat_id);
		if(s == null){
			// mDBHelper is still null if initData has not run yet, so a helper is obtained here.
			if(mDBHelper == null){
				DatabaseHelper.resetDatabaseHelper();
				mDBHelper = DatabaseHelper.getInstance();
			}
			s = mDBHelper.getStationById(stat_id);
			// A result with a null stat_id counts as not found: null is returned and nothing is
			// cached, so the next call queries the database again.
			if(s.stat_id != null){
				mStations.put(stat_id, s);
			}else{
				return null;
			}
		}
		return s;
	}
}
