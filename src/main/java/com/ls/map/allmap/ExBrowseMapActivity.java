/*
 * Shows the metro network on a tiled map widget, lets the user pick a start and an end station,
 * fetches ranked routes from a server and animates the chosen route on the map. A start comes from
 * the search screen, a tap on a station marker, the launching intent or the nearest station to a
 * location fix. The end then goes to setEndPointView, which runs GetPathAlgorithmByCondition; its
 * result fills mObject, and runnable2 steps MyHandler through it to mark stations, transfers and
 * last-train times. Layers shared through AppContext hold station markers (11), line tiles (15),
 * flow tiles (12), fault and reachability overlays (13), names (14), access (10) and flow objects
 * (16). The layer button cycles stutusTosMap between the line map, the fault view and the
 * reachability query. isStartThreads is false while a query or animation runs, and
 * dispatchTouchEvent drops all touches until it is true again.
 */
package com.ls.map.allmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ls.map.map2.model.MapObjectContainer;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.model.MapObject;
import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.bean.Station;
import com.zenvono.db.FinalDb;
import com.zenvono.util.ToastUtil;
import com.zenvono.widget.ScrollTextView;
import com.zenvono.widget.wheel.ArrayWheelAdapter;
import com.zenvono.widget.wheel.NumericWheelAdapter;
import com.zenvono.widget.wheel.OnWheelChangedListener;
import com.zenvono.widget.wheel.WheelView;
import java.util.ArrayList;
import java.util.List;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.widget.Toast;
import com.ls.widgets.map.utils.PivotFactory;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.TosBean;
import com.zenvono.bean.TosDateObj;
import com.zenvono.db.DatabaseHelper;
import java.io.InputStream;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapTilesFinishedLoadingListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.zenvono.activity.LifeStationInfoActivity;
import com.zenvono.activity.SearchActivity;
import com.zenvono.activity.TravelPlanResultActivity;
import com.zenvono.bean.CollectionStation;
import com.zenvono.view.View_Util;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.utils.PivotFactory.PivotPosition;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.amap.api.location.AMapLocation;
import com.zenvono.bean.Line_path;
import com.zenvono.bean.StationFirstEnd;
import com.zenvono.config.LinePic;
import com.zenvono.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import java.util.Calendar;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.zenvono.SharePreferenceUtil;
import com.zenvono.bean.StationsPlan;
import com.zenvono.net.PostRequest;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import android.os.Looper;
import android.os.Message;
import com.zenvono.bean.flowBEan;
import com.zenvono.util.Util;
import java.util.Iterator;
import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;
import com.zenvono.config.Constants;
import com.zenvono.utils.ZipHelper;
import java.io.File;
import java.io.IOException;
import java.util.Set;
import com.ls.widgets.map.interfaces.Layer;
import java.util.Arrays;

/**
 * The activity is the listener for the AMap location client, so the single fix asked for by the
 * locate button arrives in onLocationChanged.
 */
public class ExBrowseMapActivity extends Activity implements AMapLocationListener {
    /**
     * Twenty route summary pages. The text views in the four arrays below sit at the same index as
     * their page, and message 99 fills the set at index pathSelect.
     */
    private View[] quickViews;
    private TextView[] map_message_text_pagers;
    private TextView[] map_message_text_moneys;
    private TextView[] map_message_text_times;
    private TextView[] map_message_text_details;
    /**
     * Station menu popup (popviewx), shown at a tapped marker. Its labels depend on whether the
     * reachability mode is active.
     */
    private PopupWindow pop;
    /**
     * Time picker popup holding the hour, minute and weekday wheels. It is shown only from the
     * menu while in reachability mode.
     */
    private PopupWindow popTime = null;
    View popviewx;
    protected View popview2;
    View popviewTime;
    protected ViewPager lPager;
    protected List<View> views;
    /**
     * Pages the ViewPager inside pop2. It holds the message views that onResume rebuilds from the
     * stored memo rows.
     */
    protected MyPagerAdapter mMyPagerAdapter;
    /**
     * Pages resultPager over views2. views2 is refilled with all twenty quickViews and then
     * trimmed to the number of returned routes.
     */
    protected MyPagerAdapter resultPagerAdapter;
    protected List<View> views2;
    private MapObjectContainer model;
    private MapWidget mapWidget;
    LinearLayout layoutMain;
    private LinearLayout mainLayout2;
    private PopupWindow pop2;
    private TextView dialog_title;
    private TextView tv_statInfo;
    private ImageView iv_statInfo;
    private TextView tv_favadd;
    private ImageView iv_favadd;
    /**
     * Hour wheel (lv_1), minute wheel (lv_2) and weekday wheel (lv_3). Their change listeners
     * write shour, sminutes and sweek, which btn_cx reads.
     */
    private WheelView lv_1;
    private WheelView lv_2;
    private WheelView lv_3;
    private ArrayWheelAdapter weekAdapter;
    private NumericWheelAdapter nAdapter;
    private String[] weeks;
    /**
     * Hour text for the reachability query. The two next-day entries are stored as "24" and "25",
     * so after Integer.parseInt the time can pass midnight, e.g. "25:10:00".
     */
    private String shour;
    private String sminutes;
    /**
     * Weekday picked on lv_3. At first it is the weekday name of the current wheel item; after any
     * change it is the new index as text, and getNewWeek accepts both forms.
     */
    private String sweek;
    private LayoutInflater mInflater;
    private Button btn_cx;
    private TextView tv_mapStatus;
    private LinearLayout dialog_start;
    private LinearLayout dialog_end;
    private ImageView iv_wangluotu;
    private TextView tv_wangluotu;
    private LinearLayout dialog_line_img;
    private LinearLayout dialog_stationinfo;
    private LinearLayout dialog_addfar;
    private ScrollTextView ats_message;
    private LinearLayout map_message_ll;
    private TextView map_message_text;
    private TextView map_message_close;
    private ImageView map_key;
    private TextView extend_message;
    private LinearLayout extend_message_ll;
    private ImageView main_back;
    private ImageView main_tos;
    private ImageView main_info;
    private ImageView main_location;
    private ImageView main_search;
    private ImageView main_scroll_btn_more;
    private ImageView main_scroll_logo;
    private LinearLayout map_search_ll;
    private LinearLayout map_search_start_ll;
    private LinearLayout map_search_end_ll;
    private TextView map_search_start;
    private TextView map_search_end;
    private ViewPager resultPager;
    private LinearLayout resultPager_ll;
    private TextView map_message_close2;
    private TextView map_message_text_pager2;
    private TextView map_message_fangan;
    /**
     * 选中的站点id
     */
    private Integer selected_statid;
    /**
     * Ids of all stations that share the picked station's Chinese name, or all objects under a
     * tap. setStartPointView copies it into fisrtPointMany.
     */
    private List<String> fisrtPointMany2=new ArrayList<String>();

    /**
     * Local ORM database. It holds fault rows (TosBean), saved favourites, cached route plans and
     * facility tables.
     */
    private FinalDb fdb;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Index of the route shown, among the server routes after sorting with ShowCampare. It equals
     * the resultPager page, and both query tasks read only the route at this index.
     */
    private int pathSelect;
    /**
     * Pages come from a fixed list owned by the caller. The adapter does not create views; it only
     * adds and removes them from that list.
     * Pages are fixed views from the given list. A page object is its own view, so
     * isViewFromObject compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Adds the page at the given position to the container and returns it.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        /**
         * Removes the page at the given position from the container.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    /**
     * Setup order matters here. Fields and drawables come first, then the map image size for the
     * mask and the route-stepping runnable. The map widget is obtained before setContentView so
     * init can attach it to mainLayout. The wheel setters need the views that init finds, and
     * listeners are bound after that. The data task then creates layer 11 before the overlay
     * layers are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatabaseHelper = new DatabaseHelper();
        mSpUtil = AppContext.getInstance().getSpUtil();
        progressHUD = new SVProgressHUD(this);
        // Format of the time sent when the reachability query starts from the current moment, e.g.
        // 9:05:30 (hours without a leading zero).
        kdTime = new SimpleDateFormat("H:mm:ss");
        // Weekday names indexed 0..6 for Monday..Sunday. getNewWeek turns an index into the server
        // code: 0 to 3 give "1", 4 gives "5", 5 gives "6", 6 gives "7".
        weeks = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        // 方案最多20个，多余的页在结果返回后移除
        quickViews = new View[20];
        map_message_text_pagers = new TextView[20];
        map_message_text_moneys = new TextView[20];
        map_message_text_times = new TextView[20];
        map_message_text_details = new TextView[20];
        mMapLinePath = new HashMap<String, String>();
        mMapLineTimePass = new HashMap<String, String>();
        routeAccessList = new ArrayList<MapObject>();
        kdbsesRoute = new ArrayList<String>();
        mflowBEanArray = new ArrayList<flowBEan>();
        // Plain station marker, transfer marker and passed-station marker, decoded once and reused
        // by clearMap, the route animation and the marker setup in initDataTask.
        imagePoint3 = (BitmapDrawable) getResources().getDrawable(R.mipmap.point3);
        ic_routetransfer = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_routetransfer);
        ic_routepass = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_routepass);
        // 遮罩(10000)覆盖整张地图
        BitmapFactory.Options mapSize = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream fills only outWidth and outHeight and allocates no
        // pixels. These two numbers size the full-map mask object 10000 in initDataTask.
        mapSize.inJustDecodeBounds = true;
        try {
            InputStream is = getAssets().open("map/map.png");
            BitmapFactory.decodeStream(is, null, mapSize);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the asset cannot be opened, the exception is printed and both sizes stay at the
        // Options defaults.
        mapWidth = mapSize.outWidth;
        mapHeigh = mapSize.outHeight;
        isfirst = true;
        isStartThreads = true;
        // 依次绘制线路: 0 起点, 1..n 途经车站, 99 终点
        runnable2 = new Runnable() {
            @Override
            public void run() {
                // The handler field is read once when the thread starts. Each onPostExecute
                // assigns a new MyHandler just before starting this runnable, so all messages of
                // one run go to that handler.
                MyHandler routeHandler = handler;
                try {
                    routeHandler.sendEmptyMessage(0);
                    // Index 0 of mObject holds the route minutes, so station steps start at 1. For
                    // mObject of size 9 (minutes plus 8 stations) the thread sends 0, then 1..8 at
                    // 100 ms intervals, then 99.
                    for (int i = 1; i < mObject.size(); i++) {
                        Thread.sleep(100);
                        routeHandler.sendEmptyMessage(i);
                    }
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Sent after the loop finishes or after an interruption. Message 99 draws the end
                // marker, fills the result page and sets isStartThreads back to true.
                routeHandler.sendEmptyMessage(99);
            }
        };

        // The widget comes from AppContext and is built from the saved state that
        // onSaveInstanceState stores. init may replace it if it still has a parent.
        mapWidget = AppContext.getInstance().getMapWidget(savedInstanceState);
        setContentView(R.layout.ex_browse_map);
        // init must run first: getHours, getMinutes and getWeek use the wheels it finds, and
        // setListener binds views it looks up.
        init(savedInstanceState);
        getHours();
        getMinutes();
        getWeek();
        setListener();
        // executeOnExecutor runs onPreExecute on this thread before returning, so layer 11 and
        // AppContext.mLayer exist before the overlay layers below are created or re-added.
        new initDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Each init call either re-adds a cached AppContext layer at the current scale or creates
        // it: 15 line tiles, 12 flow base tiles, 13 fault overlay, 14 station names, 10 access
        // layer, 16 flow objects.
        initTosMapLine();
        initTos();
        initTosError();
        initTosMapName();
        initAccessLine();
        initTosMapFlow();
    }

    public void init(Bundle savedInstanceState) {// 初始化高德定位
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // One-shot, high-accuracy mode. Each startLocation from the locate button produces a
        // single onLocationChanged callback.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationClient.setLocationListener(this);

        fdb = AppContext.getInstance().getfDb();
        // The station menu is inflated once. Each tap reuses it, changing only its title, its line
        // badges and, through changeDialogConfirm, its two button labels.
        popviewx = LayoutInflater.from(ExBrowseMapActivity.this).inflate(R.layout.dialogwindow_menu, null);
        dialog_title = ((TextView) popviewx.findViewById(R.id.dialog_title));
        dialog_line_img = ((LinearLayout) popviewx.findViewById(R.id.dialog_line_img));
        dialog_stationinfo = ((LinearLayout) popviewx.findViewById(R.id.dialog_stationinfo));
        dialog_addfar = ((LinearLayout) popviewx.findViewById(R.id.dialog_addfar));
        dialog_start = ((LinearLayout) popviewx.findViewById(R.id.dialog_start));
        dialog_end = ((LinearLayout) popviewx.findViewById(R.id.dialog_end));

        tv_statInfo = ((TextView) popviewx.findViewById(R.id.tv_statInfo));
        tv_favadd = ((TextView) popviewx.findViewById(R.id.tv_favadd));
        iv_statInfo = ((ImageView) popviewx.findViewById(R.id.iv_statInfo));
        iv_favadd = ((ImageView) popviewx.findViewById(R.id.iv_favadd));

        popviewTime = LayoutInflater.from(ExBrowseMapActivity.this).inflate(R.layout.dialog_time, null);
        btn_cx = ((Button) popviewTime.findViewById(R.id.btn_cx));
        lv_1 = ((WheelView) popviewTime.findViewById(R.id.lv_1));
        lv_2 = ((WheelView) popviewTime.findViewById(R.id.lv_2));
        lv_3 = ((WheelView) popviewTime.findViewById(R.id.lv_3));
        lv_1.setWitch(1);
        lv_2.setWitch(2);

        ats_message = ((ScrollTextView) findViewById(R.id.ats_message));
        map_message_ll = ((LinearLayout) findViewById(R.id.map_message_ll));
        map_search_start = (TextView) findViewById(R.id.map_search_start);
        map_search_end = (TextView) findViewById(R.id.map_search_end);
        map_search_ll = (LinearLayout) findViewById(R.id.map_search_ll);
        mainLayout2 = (LinearLayout) findViewById(R.id.mainLayout2);
        map_search_start_ll = (LinearLayout) findViewById(R.id.map_search_start_ll);
        map_search_end_ll = (LinearLayout) findViewById(R.id.map_search_end_ll);
        extend_message = (TextView) findViewById(R.id.extend_message);
        extend_message_ll = (LinearLayout) findViewById(R.id.extend_message_ll);
        map_key = ((ImageView) findViewById(R.id.map_key));
        main_back = ((ImageView) findViewById(R.id.main_back));
        main_tos = ((ImageView) findViewById(R.id.main_tos));
        main_info = ((ImageView) findViewById(R.id.main_info));
        main_location = ((ImageView) findViewById(R.id.main_location));
        main_search = ((ImageView) findViewById(R.id.main_search));
        main_scroll_btn_more = ((ImageView) findViewById(R.id.main_scroll_btn_more));
        main_scroll_logo = ((ImageView) findViewById(R.id.main_scroll_logo));
        map_message_text = (TextView) findViewById(R.id.map_message_text);
        map_message_close = (TextView) findViewById(R.id.map_message_close);
        map_message_close2 = (TextView) findViewById(R.id.map_message_close2);
        map_message_fangan = (TextView) findViewById(R.id.map_message_fangan);
        tv_mapStatus = ((TextView) findViewById(R.id.tv_mapStatus));
        iv_wangluotu = ((ImageView) findViewById(R.id.iv_wangluotu));
        tv_wangluotu = ((TextView) findViewById(R.id.tv_wangluotu));
        // Wrap-content popup with a transparent background. The background also lets the popup
        // react to touches outside it.
        pop = new PopupWindow(popviewx, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.transparent)));
        // The time picker spans the screen width and closes on an outside touch.
        popTime = new PopupWindow(popviewTime, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popTime.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.transparent)));
        popTime.setOutsideTouchable(true);
        model = new MapObjectContainer();

        layoutMain = (LinearLayout) findViewById(R.id.mainLayout);

        // addView throws IllegalStateException when the shared map widget still has a parent from
        // an earlier screen. In that case the widget is fetched again from AppContext, using the
        // saved state, and added instead.
        try {
            layoutMain.addView(mapWidget);
        } catch (IllegalStateException e) {
            mapWidget = null;
            mapWidget = AppContext.getInstance().getMapWidget(savedInstanceState);
            layoutMain.addView(mapWidget);
        }
        // Centering happens right after attaching, before any tile or marker layer is added.
        mapWidget.centerMap();

        popview2 = LayoutInflater.from(ExBrowseMapActivity.this).inflate(R.layout.tosdialogwindow_menu, null);

        pop2 = new PopupWindow(popview2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pop2.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.transparent)));
        pop2.setOutsideTouchable(true);
        pop2.setFocusable(true);

        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        views = new ArrayList<View>();
        // The message pager lives inside pop2, which the top banner opens. Its pages come from
        // views, filled by AppContext.setScrollView in onResume.
        lPager = (ViewPager) popview2.findViewById(R.id.vPager);
        mMyPagerAdapter = new MyPagerAdapter(views);
        lPager.setAdapter(mMyPagerAdapter);
        lPager.setOnPageChangeListener(new MyOnPagerChangerListener());

        views2 = new ArrayList<View>();
        resultPager = (ViewPager) findViewById(R.id.resultPager);
        resultPager_ll = (LinearLayout) findViewById(R.id.resultPager_ll);

        // Builds all twenty summary pages up front, each with the same click handler. The four
        // text views per page are cached so message 99 can write into page pathSelect without
        // searching the layout.
        for (int i = 0; i < quickViews.length; i++) {
            quickViews[i] = mInflater.inflate(R.layout.result_pager_view, null);
            quickViews[i].setOnClickListener(new QuickViewClick());

            map_message_text_pagers[i] = (TextView) quickViews[i].findViewById(R.id.map_message_text_pager);
            map_message_text_moneys[i] = (TextView) quickViews[i].findViewById(R.id.map_message_text_money);
            map_message_text_times[i] = (TextView) quickViews[i].findViewById(R.id.map_message_text_time);
            map_message_text_details[i] = (TextView) quickViews[i].findViewById(R.id.map_message_text_detail);
        }

        // A separate summary layout. It is not in views2; it supplies map_message_text_pager2 and
        // has its own click handler in setListener.
        littleView = mInflater.inflate(R.layout.result_pager_view2, null);
        // views2 must be filled before the adapter and initDots2 run, so the adapter starts with
        // twenty pages and twenty dots.
        setViews2Default();

        resultPagerAdapter = new MyPagerAdapter(views2);
        resultPager.setAdapter(resultPagerAdapter);
        resultPager.setOnPageChangeListener(new MyOnPagerChangerListener2());
        resultPager.setCurrentItem(0);

        map_message_text_pager2 = (TextView) littleView.findViewById(R.id.map_message_text_pager2);
        initDots2();

        // A local main-thread Handler hides the extend message bar 15000 ms (15 s) after start-up,
        // unless a start or end selection hides it first.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                extend_message_ll.setVisibility(View.GONE);
            }
        }, 15000);
    }

    //时间选择星期及分钟

    public void getWeek() {

        // sweek starts as the name of the current item, e.g. the first weekday name when the wheel
        // is at 0. The listener below then stores the index as text, e.g. "4" for Friday.
        this.weekAdapter = new ArrayWheelAdapter<String>(this.weeks,
                this.weeks.length);
        this.lv_3.setAdapter(this.weekAdapter);
        sweek = this.lv_3.getAdapter().getItem(this.lv_3.getCurrentItem());
        this.lv_3.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                sweek = newValue + "";
            }
        });

    }
    /**
     * 22 entries: i = 0..19 gives j = i + 4, so "04".."23" (a zero is added below 10), followed by
     * two next-day labels for 00 and 01.
     */
    public void getHours() {
        String[] hours = new String[22];
        for (int i = 0; i < 20; i++) {
            int j = i + 4;
            if (j < 10) {
                hours[i] = ("0" + j);
            } else {
                hours[i] = ("" + j);
            }

        }
        hours[20] = "00(次日)";
        hours[21] = "01(次日)";
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(hours,
                hours.length);
        this.lv_1.setAdapter(adapter);
        this.lv_1.setCyclic(true);
        // Initial hour text taken from the current wheel item, e.g. "04" when the wheel is at 0.
        // It is only replaced when the wheel moves.
        shour = this.lv_1.getAdapter().getItem(this.lv_1.getCurrentItem());
        this.lv_1.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The next-day labels become "24" and "25", so btn_cx can build times past
                // midnight with Integer.parseInt(shour).
                if (lv_1.getAdapter().getItem(newValue).equals("00(次日)")) {
                    shour = "24";
                } else if (lv_1.getAdapter().getItem(newValue).equals("01(次日)")) {
                    shour = "25";
                } else {
                    shour = lv_1.getAdapter().getItem(newValue);
                }

            }
        });
    }

    public void getMinutes() {
        // Minutes 0..59 formatted with "%02d", so 7 shows as "07". Cyclic lets the wheel wrap from
        // 59 back to 0.
        this.nAdapter = new NumericWheelAdapter(0, 59, "%02d");
        this.lv_2.setAdapter(this.nAdapter);
        this.lv_2.setCyclic(true);
        sminutes = this.lv_2.getAdapter().getItem(this.lv_2.getCurrentItem());
        this.lv_2.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                sminutes = lv_2.getAdapter().getItem(newValue);

            }
        });

    }

    private View littleView;

    /**
     * Refills views2 with the twenty quickViews in order, so after any earlier trim the pager
     * again starts from a full list. onPostExecute then removes from index 19 down.
     */
    private void setViews2Default() {

        views2.clear();
        for (int i = 0; i < quickViews.length; i++) {
            views2.add(quickViews[i]);
        }
    }

    private class MyOnPagerChangerListener implements ViewPager.OnPageChangeListener {

        /**
         * Closes the station menu and moves the dot highlight. currentPositionBase is set after
         * setCurrentDot, because that method compares against the old value.
         */
        @Override
        public void onPageSelected(int position) {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
            setCurrentDot(position);
            currentPositionBase = position;
            // currentPosition only ever takes 0 or 1. Pages from index 2 on leave the previous
            // value in place.
            if (position == 0) {
                currentPosition = 0;
            } else if (position == 1) {
                currentPosition = 1;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    //换乘方案
    private class MyOnPagerChangerListener2 implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            setCurrentDot2(position);
            currentPositionBase2 = position;
            pathSelect = position;
            setEndPointView();
            map_message_fangan.setText("路径" + (position + 1));
            map_message_fangan.setBackgroundResource(R.drawable.fabackgroud_bg);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Used for search results, for the launching intent once the tiles have loaded, and for the
     * nearest station found by location. A null intent or missing extras leaves everything
     * unchanged.
     */
    private void getStartPoint(Intent data) {
        if(data==null){
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        map_search_start.setText(bundle.getString("name"));
        selected_statid = Integer.parseInt(bundle.getString("id"));
        //搜索匹配的地点
        ArrayList<Station> demoItems1=null;
        // Each entry is the same station name on a different line. Their ids are collected so a
        // multi-line station is known as a group.
        demoItems1 = mDatabaseHelper.getStationsByNamecn(map_search_start.getText().toString());
        fisrtPointMany2.clear();
        for(int i=0; i<demoItems1.size();i++){
            fisrtPointMany2.add(demoItems1.get(i).getStat_id());

        }
        // Goes back to the first route and clears the old start, end and route markers before the
        // new start is marked.
        pathSelect = 0;
        clearMap();
        resultPager.setCurrentItem(0);
        map_message_fangan.setText("路径1");
        setStartPointView();
        // 将地图滚动到所选起点附近
        AppContext.mLayer = mapWidget.getLayerById(11L);
        MapObject mapObject = AppContext.mLayer.getMapObject(selected_statid);
        double scale = mapWidget.getScale();
        // Horizontal offset in map units that shrinks as zoom grows, e.g. scale 2 gives 50 / 2 =
        // 25, so the station sits slightly left of center.
        scale = 50 / scale;

        mapWidget.scrollMapTo(new Point(
                mapObject.getX() + (int) scale, mapObject.getY()));
    }

    private void getEndPoint(Intent data) {
        // Without a start there is nothing to route from, so the user is told to pick a start
        // first and nothing else changes.
        if (fisrtPoint == null) {
            ToastUtil.showToastView(ExBrowseMapActivity.this, "请先选择一个起点", 0);
            return;
        }
        Bundle bundle = data.getExtras();
        map_search_end.setText(bundle.getString("name"));
        selected_statid = Integer.parseInt(bundle.getString("id"));
        fisrtPointMany2.clear();
        //搜索匹配的地点
        ArrayList<Station> demoItems2 = mDatabaseHelper.getStationsByNamecn(map_search_end.getText().toString());

        for(int i=0; i<demoItems2.size();i++){

            fisrtPointMany2.add(demoItems2.get(i).getStat_id());

        }

        // Station keys in mStationPointFMap have four digits, while the integer id drops the
        // leading zero, e.g. 255 becomes "0255".
        String stat_id2 = selected_statid + "";
        if (stat_id2.length() == 3) {
            stat_id2 = "0" + selected_statid;
        }

        String lines = AppContext.mStationPointFMap.get(stat_id2).lines;
        String[] linestring = lines.split(",");
        // Keeps the first two children of the end row and replaces the badges after them, e.g.
        // with 5 children the 3 old badges are removed.
        map_search_end_ll.removeViews(2, map_search_end_ll.getChildCount() - 2);
        for (int i = 0; i < linestring.length; i++) {
            ImageView item = addImageToStationLineLayout(Integer.parseInt(linestring[i]));
            map_search_end_ll.addView(item);
        }
        // A new end always shows route 1 first; setEndPointView then starts the query.
        map_message_fangan.setText("路径1");
        resultPager.setCurrentItem(0);
        pathSelect = 0;
        setEndPointView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 1:
                getStartPoint(data);
                break;
            case 2:
                getEndPoint(data);
                break;
        }
    }

    /**
     * The current route. Index 0 holds the rounded minutes as text; the rest are station ids from
     * the server in travel order, possibly with three digits.
     */
    private List<String> mObject;
    
    /**
     * Snapshot of fisrtPointMany2 taken when the start is marked.
     */
    private List<String> fisrtPointMany = new ArrayList<>();
    
    /**
     * Start and end ids as text. setEndPointView pads them to four digits before the query, and
     * clearMap sets both back to null.
     */
    private String fisrtPoint;
    private String secondPoint;
    
    private BitmapDrawable imagePoint3;

    private boolean isStartThreads;// 上一次计算是否已完成
    
	// 故障时用，存放故障站的进站口
    private List<MapObject> routeAccessList;

    DatabaseHelper mDatabaseHelper;
    
    /**
     * 清除地图上选中的站点标记
     */
    private void clearMap() {
        // Resets to the station layer 11, because the touch handler can leave mLayer pointing at
        // an overlay layer.
        AppContext.mLayer = mapWidget.getLayerById(11L);
        // Start and end go back to the plain marker before the route stations are reset.
        if (fisrtPoint != null) {
            AppContext.mLayer.getMapObject(
                    Integer.parseInt(fisrtPoint)).setDrawable(imagePoint3);
        }
        if (secondPoint != null) {
            AppContext.mLayer.getMapObject(
                    Integer.parseInt(secondPoint)).setDrawable(imagePoint3);
        }
        if (mObject != null) {
            Integer cost = 0;
            // Starts at 1 because index 0 of mObject holds minutes, not a station id. Ids with no
            // marker are skipped.
            for (int i = 1; i < mObject.size(); i++) {
                if (mObject.get(i) != null) {
                    int stationId = Integer.parseInt(mObject.get(i));
                    MapObject mapObject = AppContext.mLayer
                            .getMapObject(stationId);
                    if (mapObject != null)  {
                        mapObject.setDrawable(imagePoint3);

                    }
                    
                }
            }
        }
        // With both cleared, getEndPoint and the end button refuse to run until a start is picked
        // again.
        fisrtPoint = null;
        secondPoint = null;
	
    }

    /**
     * 修改为起始站点图标 并处理 UI控件
     */
    public void setStartPointView() {
    	// While a query or animation is running, the call is refused with a toast. The flag is
    	// then set back to true, so the next call goes through.
    	if(!isStartThreads) {
			ToastUtil.showToastView(this, "上一次还未计算完成", Toast.LENGTH_SHORT);
			isStartThreads = true;
			return;
		}
        extend_message_ll.setVisibility(View.GONE);

        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }

        // clearMap must run before fisrtPoint is set, because clearMap sets fisrtPoint back to
        // null.
        clearMap();

        fisrtPoint = String.valueOf(selected_statid);
        MapObject mapObject = AppContext.mLayer.getMapObject(selected_statid);
        mapObject.setDrawable((BitmapDrawable) getResources().getDrawable(
                R.mipmap.ic_start));

        // Copies the candidate list for the new start.
        fisrtPointMany.clear();
        fisrtPointMany.addAll(fisrtPointMany2);

        // 显示地图上方线路渲染
        map_message_ll.setVisibility(View.VISIBLE);
        map_message_close.setVisibility(View.GONE);
        map_message_close2.setVisibility(View.GONE);
        map_message_fangan.setVisibility(View.GONE);

        String selectid = "" + selected_statid;
        if (selectid.length() == 3) {
            selectid = "0" + selectid;
        }
        // Padded key, e.g. "0255". The station's line list is comma-separated, e.g. "2,10", and
        // gives one badge per line.
        String lines = AppContext.mStationPointFMap.get(selectid).lines;
        String[] split = lines.split(",");
        map_search_start_ll.removeViews(2, map_search_start_ll.getChildCount() - 2);
        for (int i = 0; i < split.length; i++) {
            map_search_start_ll.addView(addImageToStationLineLayout(Integer
                    .parseInt(split[i])));
        }

        map_message_text.setText("从"
                + AppContext.mStationPointFMap.get(selectid).name_cn
                + "到哪儿?");
        map_message_text.setVisibility(View.VISIBLE);
        // 隐藏地图下方方案
        resultPager.setVisibility(View.GONE);
        resultPager_ll.setVisibility(View.GONE);

     // 地图移动到起点站

        mapWidget.scrollMapTo(mapObject.getX(), mapObject.getY());	
    }

    /**
     * 设置终到点站点图标 并执行线路分析算法 设置UI
     */
    public void setEndPointView() {
    	if(!isStartThreads) {
			ToastUtil.showToastView(this, "上一次还未计算完成", Toast.LENGTH_SHORT);
			isStartThreads = true;
			return;
		}
        // The end is always the last selected station, whether it came from search, a tap or a
        // page swipe.
        secondPoint = String.valueOf(selected_statid);

        if (secondPoint != null && this.fisrtPoint != null) {
            String key2 = secondPoint;
            if (key2.length() == 3) {
                key2 = "0" + key2;
            }
            String key1 = this.fisrtPoint;
            if (key1.length() == 3) {
                key1 = "0" + key1;
            }
            StationPointF mStationPointF = AppContext.mStationPointFMap.get(key2);
            StationPointF mStationPointF2 = AppContext.mStationPointFMap.get(key1);
            // Compares names, not ids, so picking the same interchange on another line is also
            // refused.
            if (mStationPointF.name_cn.equals(mStationPointF2.name_cn)){
            	ToastUtil.showToastView(this, "起点和终点不能相同", Toast.LENGTH_SHORT);
            	return;
            }
            extend_message_ll.setVisibility(View.GONE);

            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
            AppContext.mLayer = mapWidget.getLayerById(11L);
            if (secondPoint != null) {
                AppContext.mLayer.getMapObject(Integer.parseInt(secondPoint))
                        .setDrawable(imagePoint3);
            }

            // Object 10000 is the full-map mask from initDataTask. A semi-transparent black
            // drawable dims the map behind the route; the close button sets its alpha back to 0.
            MapObject mapObject = AppContext.mLayer.getMapObject(10000);
            ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
            colorDrawable.setAlpha(170);
            mapObject.setDrawable(colorDrawable);

            if (mObject != null) {
                Integer cost = 0;
                // Starts at index 2, so station 1 of the previous route, which held the start
                // icon, is not reset here.
                for (int i = 2; i < mObject.size(); i++) {
                    if (mObject.get(i) != null) {
                        int stationId = Integer.parseInt(mObject.get(i));
                        MapObject mapObject2 = AppContext.mLayer
                                .getMapObject(stationId);
                        if (mapObject2 != null) {
                            mapObject2.setDrawable(imagePoint3);
                        }
                    }
                }
            }
            if (secondPoint != null) {
                AppContext.mLayer.getMapObject(Integer.parseInt(secondPoint))
                        .setDrawable(imagePoint3);
            }
          //获取起点对应的车站名称
            String replace_fisrtPoint=fisrtPoint;
            if(replace_fisrtPoint.length() == 3){
            	replace_fisrtPoint = "0" + replace_fisrtPoint;
            }
            String fisrtPoint_name="";
            StationPointF mStationPointF1 = AppContext.mStationPointFMap.get(replace_fisrtPoint);
            if(mStationPointF1.name_cn != null)
            	fisrtPoint_name=mStationPointF1.name_cn;
           
            //将线路上的车站赋予渲染
            if (mObject != null) {
            	Integer cost = 0;
            	for (int i = 2; i < mObject.size(); i++) {
            		if (mObject.get(i) != null) {
            			String replace_fisrtPointId=  mObject.get(i);
            			if(replace_fisrtPointId.length() == 3){
            				replace_fisrtPointId = "0" + replace_fisrtPointId;
            			}
            			StationPointF mStationPointF3 = AppContext.mStationPointFMap.get(replace_fisrtPointId);
            			String linestation_name="";
            			if(mStationPointF1.name_cn != null)
            				linestation_name=mStationPointF1.name_cn;
            			
            			if(!linestation_name.equals(fisrtPoint_name)){
	            			int stationId = Integer.parseInt(mObject.get(i));
	            			MapObject mapObject2 = AppContext.mLayer
	            					.getMapObject(stationId);
	            			if (mapObject2 != null) {
	            				mapObject2.setDrawable(imagePoint3);
	            			} 
            			}
            		}
            	}
            }
            
            if (fisrtPoint.equals(secondPoint)) {
                Toast.makeText(this, "起始站与终点站不能相同！",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Pads both ids in place, so later readers (message 99, the result page click) see
                // the four-digit form.
                if(fisrtPoint.length() == 3){
                	fisrtPoint = "0" + fisrtPoint;
                }
                 if(secondPoint.length() == 3){
                	secondPoint = "0" + secondPoint;
                }
                // The route query needs the network. Without it only a toast is shown, and the
                // markers changed above stay as they are.
                if (isNetworkAvailable(ExBrowseMapActivity.this)) {
                    if (fisrtPoint != null && secondPoint != null) {
                        String key11 = fisrtPoint;
                        if (key11.length() == 3) {
                        	key11 = "0" + fisrtPoint;
                        }
                        String	key21 =secondPoint;
                        if(key21.length() == 3){
                        	key21 = "0" + secondPoint;
                        }
                        
                        // Removes the green overlay of the previous route from layer 13 before a
                        // new one is built at message 99.
                        if (routeAccessList != null && routeAccessList.size() > 0) {
                            removeMapObjects(AppContext.layertosError, routeAccessList);
                            routeAccessList.clear();
                        }
                        // The week code is today's value from getWeek1: "7" Sunday, "6" Saturday,
                        // "5" Friday, "1" otherwise.
                        new GetPathAlgorithmByCondition(key11, key21, getWeek1())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {
                        Toast.makeText(this, "起始站与终点站不能为空！",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请检查网络设置", Toast.LENGTH_SHORT)
                            .show();

                }
            }

        }
    }

    /**
     * 在可达图层上绘制可达线路与站点
     * @param spotIds 当前车站编号
     * @param list 可达区段
     */
    private void setAccessLine(String spotIds,List<TosBean> list) {
		// createLayer(13L) replaces AppContext.layertosError and clearAll empties it, and the
		// shared access list is cleared, so the overlay is rebuilt from this result alone.
		AppContext.layertosError = mapWidget.createLayer(13L);
		AppContext.layertosError.clearAll();
    	AppContext.tosAccessLists.clear();

    	ArrayList<TosDateObj> tosLists = new ArrayList<TosDateObj>();
    	// Pads 3-digit ids in the caller's list, e.g. "255" becomes "0255". Segments are then
    	// looked up by "<bs><es>.png", e.g. "02550256.png", to get their rectangle; the ids are
    	// stored back without the zero, e.g. "255".
    	for(int i=0;i<list.size();i++){
    		String string = list.get(i).getBs();
    		String string2 = list.get(i).getEs();
    		if(string.length()==3){
    			list.get(i).setBs("0" + string);
    		}
    		if(string2.length()==3){
    			list.get(i).setEs("0" + string2);
    		}
    		
    		if(!list.get(i).getBs().equals(list.get(i).getEs())){
    			String titles = list.get(i).getBs()+list.get(i).getEs()+".png";
    			TosDateObj tosDateObjById = mDatabaseHelper.getTosDateObjById(titles);
    			tosDateObjById.setBs(""+Integer.parseInt(list.get(i).getBs()));
    			tosDateObjById.setEs(""+Integer.parseInt(list.get(i).getEs()));
    			tosDateObjById.setType(list.get(i).getType());
    			tosLists.add(tosDateObjById);
    		}else{
    			TosDateObj tem = new TosDateObj();
    			tem.setBs(""+Integer.parseInt(list.get(i).getBs()));
    			tem.setEs(""+Integer.parseInt(list.get(i).getEs()));
    			tem.setType(list.get(i).getType());
    			tosLists.add(tem);
    		}

    	}
    	
            for (int j = 0; j < tosLists.size(); j++) {
            	TosDateObj tosDateObj = tosLists.get(j);
            	
            	if(tosDateObj.equals("2")){
            		
            	}else{
	            	String type = tosDateObj.getType();
	            	MapObject mapObject = null;
	            	String url = null;
            		// green, yellow and anything else (gray) differ only in the station icon and
            		// in the id prefix of the segment object; all three load their segment bitmap
            		// from the toserror3/GR_ assets.
            		if(type.equals("green")){
            			url="tos_g/";
            			BitmapDrawable drawablePoint;
            			String replace = tosDateObj.getBs().toString();
            			String replace2 = tosDateObj.getEs().toString();
            			if(replace.length() ==3){
            				replace = "0" + replace;
            			}
            			StationPointF mStationPointF = AppContext.mStationPointFMap
            					.get(replace);
            			drawablePoint = (BitmapDrawable) getResources()
            					.getDrawable(R.mipmap.tos_sta_green);

            			// Entries whose start station is not in the station map are skipped
            			// entirely.
            			if (mStationPointF == null || mStationPointF.stat_id == null) {
            				continue;
            			} 

            			mapObject = new MapObject(
            					Integer.valueOf(mStationPointF.stat_id),
            					drawablePoint,
            					new Point(mStationPointF.x, mStationPointF.y),
            					PivotFactory.createPivotPoint(drawablePoint,
            							PivotFactory.PivotPosition.PIVOT_CENTER), true,
            							true);
            			
            			MapObject mapObject2 = null;
            			// For two-station segments the end icon sits at the end station. If the
            			// end station is unknown, the constructor throws and mapObject2 stays
            			// null, so no end icon is drawn.
            			if (!tosDateObj.getBs().equals(tosDateObj.getEs())) {

            				if(replace2.length() ==3){
            					replace2 = "0" + replace2;
            				}
            				 mStationPointF = AppContext.mStationPointFMap
            						.get(replace2);
            				 
            				 drawablePoint = (BitmapDrawable) getResources()
                					.getDrawable(R.mipmap.tos_sta_green);
            				 
            				try {
            					mapObject2 = new MapObject(
            							Integer.valueOf(mStationPointF.stat_id),
            							drawablePoint,
            							new Point(mStationPointF.x,
            									mStationPointF.y),
            									PivotFactory.createPivotPoint(
            											drawablePoint,
            											PivotFactory.PivotPosition.PIVOT_CENTER),
            											true, true);
            				} catch (Exception e) {
            					// 终点站无法创建时不绘制
            				}     

            			} else {
            				// bs equals es here, so mStationPointF is still the start station and
            				// the second object is a copy at the same spot.
            				try {
            					mapObject2 = new MapObject(
            							Integer.valueOf(mStationPointF.stat_id),
            							drawablePoint,
            							new Point(mStationPointF.x,
            									mStationPointF.y),
            									PivotFactory.createPivotPoint(
            											drawablePoint,
            											PivotFactory.PivotPosition.PIVOT_CENTER),
            											true, true);
            				} catch (Exception e) {
            					// 终点站无法创建时不绘制
            				}
            			}

            			 // A single-station entry contributes only its station icon.
            			 if (tosDateObj.getEs().equals(tosDateObj.getBs())) {
            				
                             if (mapObject2 != null) {
                            	 AppContext.tosAccessLists.add(mapObject2);
                             }

                         }else{
                           
                             try {
                                     AssetManager asset = getAssets();
                                     BitmapFactory.Options options = new BitmapFactory.Options();
                                     options.inDither = false;
                                     options.inPreferredConfig = null;
                                     options.inPurgeable = true;
                                     options.inInputShareable = true;
                                     String lineId2 = tosDateObj.getBs() ;
   	     						 String lineId3 = tosDateObj.getEs() ;
    	     						
                                     if (lineId2.length() == 3) {
                                         lineId2 = "0" + lineId2;
                                     }
    	     						
                                     if (lineId3.length() == 3) {
                                         lineId3 = "0" + lineId3;
                                     }

                                     // Builds the asset name from the padded ids, e.g.
                                     // "toserror3/GR_02550256.png".
                                     InputStream is= asset.open("toserror3/GR_"+lineId2 + lineId3+".png");
                                     Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
                                     is.close();
                                     drawablePoint= new BitmapDrawable(getResources(), bitmap);
                                     
                                     // The bitmap is centered in the segment's stored rectangle:
                                     // offset = -(w - bitmapWidth) / 2, e.g. w "40.0" and a 30 px
                                     // bitmap give -5. The id uses this color's prefix, e.g.
                                     // "tos_g/02550256.png".
                                     MapObject mapObject_v = new MapObject(url+lineId2 + lineId3+".png", drawablePoint, (int)Float.parseFloat(tosDateObj.getTosStationX()), (int)Float.parseFloat(tosDateObj.getTosStationY()), -((int)Float.parseFloat(tosDateObj.getTosStationW())-bitmap.getWidth())/2, -((int)Float.parseFloat(tosDateObj.getTosStationH())-bitmap.getHeight())/2);

                                     AppContext.tosAccessLists.add(mapObject_v);
                                 
                             } catch (Exception e) {
                                 e.printStackTrace();
                             }

                             // The start icon is added after the segment image even when the
                             // bitmap failed to load, so list order is segment, start, end.
                             AppContext.tosAccessLists.add(mapObject);

                             if (!tosDateObj.getBs().equals(tosDateObj.getEs())) {

                                 if (mapObject2 != null) {
                                     AppContext.tosAccessLists.add(mapObject2);
                                 }

                             }                             
                        }
            		}else if(type.equals("yellow")){
            			// Yellow: same steps as green, with the yellow icon and the toserror2/Y_
            			// id prefix.
            			url="toserror2/Y_"; 
            			BitmapDrawable drawablePoint;
            			String replace = tosDateObj.getBs().toString();
            			String replace2 = tosDateObj.getEs().toString();
            			if(replace.length() ==3){
            				replace = "0" + replace;
            			}
            			StationPointF mStationPointF = AppContext.mStationPointFMap
            					.get(replace);
            			drawablePoint = (BitmapDrawable) getResources()
            					.getDrawable(R.mipmap.tos_sta_y);
         
            			if (mStationPointF == null || mStationPointF.stat_id == null) {
            				continue;
            			} 
            			
            			mapObject = new MapObject(
            					Integer.valueOf(mStationPointF.stat_id),
            					drawablePoint,
            					new Point(mStationPointF.x, mStationPointF.y),
            					PivotFactory.createPivotPoint(drawablePoint,
            							PivotFactory.PivotPosition.PIVOT_CENTER), true,
            							true);
            			MapObject mapObject2 = null;
            			if (!tosDateObj.getBs().equals(tosDateObj.getEs())) {

            				if(replace2.length() ==3){
            					replace2 = "0" + replace2;
            				}
            				 mStationPointF = AppContext.mStationPointFMap
            						.get(replace2);
            				 
            				 drawablePoint = (BitmapDrawable) getResources()
                					.getDrawable(R.mipmap.tos_sta_y);
            			
            				try {
            					mapObject2 = new MapObject(
            							Integer.valueOf(mStationPointF.stat_id),
            							drawablePoint,
            							new Point(mStationPointF.x,
            									mStationPointF.y),
            									PivotFactory.createPivotPoint(
            											drawablePoint,
            											PivotFactory.PivotPosition.PIVOT_CENTER),
            											true, true);
            				} catch (Exception e) {
            					// 终点站无法创建时不绘制
            				}     

            			} else {
            				try {
            					mapObject2 = new MapObject(
            							Integer.valueOf(mStationPointF.stat_id),
            							drawablePoint,
            							new Point(mStationPointF.x,
            									mStationPointF.y),
            									PivotFactory.createPivotPoint(
            											drawablePoint,
            											PivotFactory.PivotPosition.PIVOT_CENTER),
            											true, true);
            				} catch (Exception e) {
            					// 终点站无法创建时不绘制
            				}
            			}
            			
            			if (tosDateObj.getEs().equals(tosDateObj.getBs())) {
          				
                            if (mapObject2 != null) {
                           	 AppContext.tosAccessLists.add(mapObject2);
                            }
                      
            		 }else{
                         
                            try {
                                    AssetManager asset = getAssets();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inDither = false;
                                    options.inPreferredConfig = null;
                                    options.inPurgeable = true;
                                    options.inInputShareable = true;
                                    
                                    String lineId2 = tosDateObj.getBs() ;
     						        String lineId3 = tosDateObj.getEs() ;
	     						
                                    if (lineId2.length() == 3) {
                                        lineId2 = "0" + lineId2;
                                    }
	     						
                                    if (lineId3.length() == 3) {
                                        lineId3 = "0" + lineId3;
                                    }
	
                                    InputStream is= asset.open("toserror3/GR_"+lineId2 + lineId3+".png");
                                    Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
                                    is.close();
                                    drawablePoint= new BitmapDrawable(getResources(), bitmap);
                                    MapObject mapObject_v = new MapObject(url+lineId2 + lineId3+".png", drawablePoint, (int)Float.parseFloat(tosDateObj.getTosStationX()), (int)Float.parseFloat(tosDateObj.getTosStationY()), -((int)Float.parseFloat(tosDateObj.getTosStationW())-bitmap.getWidth())/2, -((int)Float.parseFloat(tosDateObj.getTosStationH())-bitmap.getHeight())/2);
	                                    AppContext.tosAccessLists.add(mapObject_v);
                                
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                                AppContext.tosAccessLists.add(mapObject);

                                if (!tosDateObj.getBs().equals(tosDateObj.getEs())) {

                                    if (mapObject2 != null) {
                                        AppContext.tosAccessLists.add(mapObject2);
                                    }

                                }
                        
            		}
            		}else{
            			// Gray: here the id prefix is also the asset folder that is opened.
            			url="toserror3/GR_"; 
            			BitmapDrawable drawablePoint;
            			String replace = tosDateObj.getBs().toString();
            			String replace2 = tosDateObj.getEs().toString();
            			if(replace.length() ==3){
            				replace = "0" + replace;
            			}
            			StationPointF mStationPointF = AppContext.mStationPointFMap
            					.get(replace);
            			drawablePoint = (BitmapDrawable) getResources()
            					.getDrawable(R.mipmap.tos_sta_gray);
         
            			if (mStationPointF == null || mStationPointF.stat_id == null) {
            				continue;
            			} 
            			
            			mapObject = new MapObject(
            					Integer.valueOf(mStationPointF.stat_id),
            					drawablePoint,
            					new Point(mStationPointF.x, mStationPointF.y),
            					PivotFactory.createPivotPoint(drawablePoint,
            							PivotFactory.PivotPosition.PIVOT_CENTER), true,
            							true);
            			// Unlike green and yellow, the end lookup here runs even when bs equals
            			// es, which then gives a second icon at the start station.
            			MapObject mapObject2 = null;
            			 	if(replace2.length() ==3){
            					replace2 = "0" + replace2;
            				}
            			
            				 mStationPointF = AppContext.mStationPointFMap
            						.get(replace2);
            				 
            				 drawablePoint = (BitmapDrawable) getResources()
                					.getDrawable(R.mipmap.tos_sta_gray);
            				    				 
             				try {
             					mapObject2 = new MapObject(
             							Integer.valueOf(mStationPointF.stat_id),
             							drawablePoint,
             							new Point(mStationPointF.x,
             									mStationPointF.y),
             									PivotFactory.createPivotPoint(
             											drawablePoint,
             											PivotFactory.PivotPosition.PIVOT_CENTER),
             											true, true);
             				} catch (Exception e) {
             					// 终点站无法创建时不绘制
             				}
             			
            			if (tosDateObj.getEs().equals(tosDateObj.getBs())) {

                            if (mapObject2 != null) {
                           	 AppContext.tosAccessLists.add(mapObject2);
                            }

            			}else{
            			try {
                             AssetManager asset = getAssets();
                             BitmapFactory.Options options = new BitmapFactory.Options();
                             options.inDither = false;
                             options.inPreferredConfig = null;
                             options.inPurgeable = true;
                             options.inInputShareable = true;
                         
                             String lineId2 = tosDateObj.getBs() ;
	     						String lineId3 = tosDateObj.getEs() ;
    	     						
                             if (lineId2.length() == 3) {
                                 lineId2 = "0" + lineId2;
                             }
    	     						
                             if (lineId3.length() == 3) {
                                 lineId3 = "0" + lineId3;
                             }

                             InputStream is= asset.open(url+lineId2 + lineId3+".png");
                             Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
                             is.close();
                             drawablePoint= new BitmapDrawable(getResources(), bitmap);
                             MapObject mapObject_v = new MapObject(url+lineId2 + lineId3+".png", drawablePoint, (int)Float.parseFloat(tosDateObj.getTosStationX()), (int)Float.parseFloat(tosDateObj.getTosStationY()), -((int)Float.parseFloat(tosDateObj.getTosStationW())-bitmap.getWidth())/2, -((int)Float.parseFloat(tosDateObj.getTosStationH())-bitmap.getHeight())/2);

                             	     	 AppContext.tosAccessLists.add(mapObject_v);
                             
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                    	    AppContext.tosAccessLists.add(mapObject);
                        
                            if (!tosDateObj.getBs().equals(tosDateObj.getEs())) {

                                if (mapObject2 != null) {
                                    AppContext.tosAccessLists.add(mapObject2);
                                }

                            }
            			}
                       
            		}
            	}
            }

            	// spotIds is the queried station in four-digit form. It gets the red marker with
            	// the fixed id 11167; the marker goes straight into the layer and also into the
            	// list that is added below.
            	StationPointF mStationPointF = AppContext.mStationPointFMap
    					.get(spotIds);
    			BitmapDrawable drawablePoint = (BitmapDrawable) getResources()
    					.getDrawable(R.mipmap.tos_sta_r);

    			MapObject mapObject = new MapObject(
    					Integer.valueOf("11167"),
    					drawablePoint,
    					new Point(mStationPointF.x, mStationPointF.y),
    					PivotFactory.createPivotPoint(drawablePoint,
    							PivotFactory.PivotPosition.PIVOT_CENTER), true,
    							true);
            AppContext.layertosError.addMapObject(mapObject);
                AppContext.tosAccessLists.add(mapObject);
                addMapObjects(AppContext.layertosError, AppContext.tosAccessLists);
    	
    }

    /**
     * @param isLable 是否切换为可达站点模式
     */
    private void changeDialogConfirm(boolean isLable) {
        // In reachability mode the menu buttons read as reachable stations and time choice;
        // otherwise as station info and add favourite. The click handlers for these buttons test
        // the same witchSelcetd and stutusTosMap values.
        if (isLable) {
        	tv_statInfo.setText("本站可达站点");
        	tv_favadd.setText("可达时间选择");
        	iv_favadd.setImageResource(R.mipmap.btn_kd_time);          
        } else {
        	tv_statInfo.setText("车站信息");
        	tv_favadd.setText("加入收藏");
        	iv_favadd.setImageResource(R.mipmap.btn_favadd);
        }
    }

	/** Android view **/
	private Dialog mmDialog;

	/** Popup */

	/** List **/
	private List<String> kdbsesRoute;
	
	/** AMap */
	private SimpleDateFormat kdTime;

	/** Ohter */
	private int witchSelcetd;
	/**
	 * Both maps are only cleared before the result screen opens.
	 */
	private Map<String, String> mMapLinePath;
	private Map<String, String> mMapLineTimePass;
	/**
	 * Map mode of the layer button: 0 line map, 1 layer 12 with the fault list, 2 reachability
	 * with layer 10. It only counts while witchSelcetd is 3; 4 is locate, 5 is legend, -1 is none.
	 */
	public int stutusTosMap;
	private boolean isfirst;
	/**
	 * Earliest last-train time over the route's segments in "H:mm", set at message 99 and passed
	 * to the result screen.
	 */
	private String endTime;

	/**
	 * Binds every control. It must run after init, which finds the views, and after the map widget
	 * is attached.
	 */
	public void setListener() {
		// The first completed tile load applies the launching intent as the start station. isfirst
		// makes later tile loads skip it.
		mapWidget.setOnMapTilesFinishLoadingListener(new OnMapTilesFinishedLoadingListener() {

			@Override
			public void onMapTilesFinishedLoading() {
				if (isfirst) {
					isfirst = false;
					getStartPoint(getIntent());
					mapWidget.centerMap();
				}
			}
		});
		// Opens search for a start with request code 1. The result comes back through
		// onActivityResult.
		map_search_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", "选择起始站");
				intent.putExtra("type", 1);
				intent.putExtra("title", "起点");
				intent.setClass(ExBrowseMapActivity.this, SearchActivity.class);
				startActivityForResult(intent, 1);

			}
		});
		// Same for the end, with request code 2.
		map_search_end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", "选择到达站");
				intent.putExtra("type", 2);
				intent.putExtra("title", "终点");
				intent.setClass(ExBrowseMapActivity.this, SearchActivity.class);
				startActivityForResult(intent, 2);

			}
		});
		// Any raw touch on the map restores the toolbar and hides the search bar and legend.
		// Returning false lets the map widget still handle the gesture.
		mapWidget.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				mainLayout2.setVisibility(View.VISIBLE);
				map_search_ll.setVisibility(View.GONE);
				map_key.setVisibility(View.GONE);

				return false;
			}
		});

		mapWidget.setOnMapTouchListener(new OnMapTouchListener() {
			@Override
			public void onTouch(MapWidget mapWidget, MapTouchedEvent event) {
				// Handles taps on map objects. A tap on nothing closes the station menu; a tap on
				// a marker fills and shows the menu and scrolls the map to it.
				try {
					ArrayList<ObjectTouchEvent> touchObjs = event
							.getTouchedObjectIds();
					setDefult();
					if (touchObjs.size() <= 0) {
						if (pop != null && pop.isShowing()) {
							pop.dismiss();
						}
						return;
					}
					// Only the first touched object drives the menu. Its layer id replaces
					// AppContext.mLayer, so later code that assumes layer 11 sets it again.
					ObjectTouchEvent obj = event.getTouchedObjectIds().get(0);
					long tag = obj.getLayerId();

					fisrtPointMany2.clear();
					// Stores all touched ids in reverse touch order, padded to four digits, e.g.
					// 255 becomes "0255".
					for (int i = touchObjs.size() - 1; i >= 0; i--) {
						String objID = String.valueOf(touchObjs.get(i)
								.getObjectId());
						if (objID.length() == 3) {
							objID = "0" + objID;
						}
						fisrtPointMany2.add(objID);
					}

					Integer obj_id = (Integer) obj.getObjectId();
					AppContext.mLayer = mapWidget.getLayerById((int) tag);
					MapObject mapObject = AppContext.mLayer.getMapObject(obj_id);
					if (mapObject == null){
						return;
					}
					// Keeps the first two children of the badge row and drops the previous
					// station's badges.
					dialog_line_img.removeViews(2,
							dialog_line_img.getChildCount() - 2);
					selected_statid = (Integer) mapObject.getId();
					String idStr = String.valueOf(mapObject.getId());
					if (idStr.length() == 3) {
						idStr = "0" + idStr;
					}
					StationPointF stationPoint = null;
					stationPoint = AppContext.mStationPointFMap.get(idStr);
					dialog_title
							.setText(stationPoint.name_cn == null ? ""
									: stationPoint.name_cn);

					String station_Lines = stationPoint.lines;
					// "2,10" gives two badges; a single line such as "3" is parsed directly.
					if (station_Lines.contains(",")) {
						String[] strings = station_Lines.split(",");
						for (int i = 0; i < strings.length; i++) {
							int line_index = Integer.parseInt(strings[i]);
							dialog_line_img.addView(addImageToStationLineLayout(line_index));
						}
					} else {
						dialog_line_img.addView(addImageToStationLineLayout(Integer.parseInt(station_Lines)));
					}
					float mapCurrentZoom = mapWidget.getScale();  
					// Horizontal scroll nudge in map units, e.g. zoom 2 gives 50.0 / 2 = 25.
					double x = 50.0 / mapCurrentZoom;

					// horizontal popup offset depends on the current zoom level
					int dis = 700;
					// Resulting offsets: zoom 4 gives 2800, zoom 3 gives 700 / 3 = 233, zoom 2
					// gives 1400, zoom 0.5 gives 1400; any other zoom keeps 700. The popup is
					// shifted left by this amount and up by 280.
					if (mapCurrentZoom == 4) {
						dis = 700*(int) mapCurrentZoom;
					} else if (mapCurrentZoom == 3) {
						dis = 700 / (int) mapCurrentZoom;
					} else if (mapCurrentZoom == 2) {
						dis = (int) mapCurrentZoom*700;
					} else if (mapCurrentZoom == 0.5) {
						// BigDecimal built from strings divides exactly: 700 / 0.5 = 1400.
						BigDecimal bg1 = new BigDecimal(Integer.toString(700));
						BigDecimal bg2 = new BigDecimal(
								Float.toString(mapCurrentZoom));
						dis = bg1.divide(bg2).intValue();
					}
					// In reachability mode the menu gets the reachability labels. In every other
					// mode the time picker is closed first and the normal labels are used.
					if (witchSelcetd == 3 && stutusTosMap == 2) {
						if (pop != null && pop.isShowing()) {
							
							pop.dismiss();
						}
						changeDialogConfirm(true);
						if (!pop.isShowing()) {
							pop.showAtLocation(mapWidget, Gravity.CENTER, -dis,
									-280);
						}
						mapWidget.scrollMapTo(event.getMapX() + (int) x,
								event.getMapY());
					} else {
						if (popTime != null && popTime.isShowing()) {
							popTime.dismiss();
						}
						changeDialogConfirm(false);
						if (!pop.isShowing()) {
							pop.showAtLocation(mapWidget, Gravity.CENTER, -dis,
									-280);
						}
						mapWidget.scrollMapTo(event.getMapX() + (int) x,
								event.getMapY());
					}
				} catch (Exception e) {
					return;
				}
			}
		});
		// Starts a reachability query for the selected station at the picked time. The id is
		// padded when shorter than four digits, e.g. "255" becomes "0255". parseInt drops the
		// hour's zero, so "08" and "05" give "8:05:00" and "24" gives "24:05:00".
		btn_cx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popTime != null && popTime.isShowing()) {
					popTime.dismiss();
				}
				String id = String.valueOf(selected_statid);
				if (id.length() < 4) {
					id = "0" + id;
				}
				if (sminutes.length() < 2) {
					sminutes = "0" + sminutes;
				}
				iv_wangluotu.setVisibility(View.GONE);
				String time = Integer.parseInt(shour) + ":" + sminutes + ":" + "00";
				// sweek may be a weekday name or an index; getNewWeek maps either to the server
				// week code.
				String weekNumn = getNewWeek(sweek);
				new GetReachableStation(id, "", time, weekNumn).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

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

		// The toolbar buttons are looked up again here, giving the same views that init found.
		main_back = (ImageView) findViewById(R.id.main_back);
		main_tos = (ImageView) findViewById(R.id.main_tos);
		main_info = (ImageView) findViewById(R.id.main_info);
		main_location = (ImageView) findViewById(R.id.main_location);
		main_search = (ImageView) findViewById(R.id.main_search);
		main_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Layers are fetched by id on each press. Entering from another tool, or from mode 0,
		// shows layer 12 with the fault list; a second press shows reachability; a third returns
		// to the line map and clears witchSelcetd.
		main_tos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppContext.layertos = mapWidget.getLayerById(12);
				AppContext.layertosError = mapWidget.getLayerById(13);
				AppContext.layerstaname = mapWidget.getLayerById(14);
				AppContext.mLayerflow = mapWidget.getLayerById(16);
				AppContext.layerline = mapWidget.getLayerById(15);
				AppContext.mLayerCanAccess = mapWidget.getLayerById(10);
				// Already in the layer tool: mode 2 goes back to the plain line map, any other
				// mode switches to reachability.
				if (witchSelcetd == 3) {
					if (stutusTosMap == 2) {
						stutusTosMap = 0;
						setDefult();
						main_tos.setImageResource(R.mipmap.btn_layer_unselected);
						main_tos.setBackgroundResource(0);
						witchSelcetd = -1;
						tv_mapStatus.setText("上海地铁\n全网络图");

						AppContext.layertos.setVisible(false);
						AppContext.layerline.setVisible(true);
						AppContext.layertosError.setVisible(false);
						AppContext.mLayerCanAccess.setVisible(false);
						mapWidget.invalidate();

						tv_wangluotu.setVisibility(View.GONE);
						iv_wangluotu.setVisibility(View.GONE);
					} else {
						// Entering reachability rebuilds layer 13 from the access list and re-adds
						// the current route's green overlay if there is one.
						AppContext.layertosError.clearAll();
						addMapObjects(AppContext.layertosError,
								AppContext.tosAccessLists);
						if (routeAccessList != null && routeAccessList.size() > 0) {
							addMapObjects(AppContext.layertosError, routeAccessList);
						}

						stutusTosMap = 2;
						setDefult();
						map_key.setVisibility(View.GONE);
						main_tos.setImageResource(R.mipmap.btn_layer_selected);
						main_tos.setBackgroundResource(R.mipmap.btn_bg_selected);
						tv_mapStatus.setText("上海地铁\n网络可达性查询");
						AppContext.mLayerCanAccess.setVisible(true);
						AppContext.layertos.setVisible(false);
						AppContext.layerline.setVisible(false);
						AppContext.layertosError.setVisible(true);
						mapWidget.invalidate();

						tv_wangluotu.setVisibility(View.VISIBLE);
						iv_wangluotu.setVisibility(View.GONE);
					}
					return;
				}
				witchSelcetd = 3;
				// Mode 0 to 1: layer 13 now holds the fault list built by initTosError, shown with
				// the base tiles of layer 12 instead of the line tiles.
				if (stutusTosMap == 0) {
					AppContext.layertosError.clearAll();
					addMapObjects(AppContext.layertosError,
							AppContext.tosErrorLists);
					stutusTosMap = 1;
					setDefult();
					map_key.setVisibility(View.GONE);
					main_tos.setImageResource(R.mipmap.btn_layer_selected);
					main_tos.setBackgroundResource(R.mipmap.btn_bg_selected);
					tv_mapStatus.setText("上海地铁\n客流实时信息显示系统");

					AppContext.layertos.setVisible(true);
					AppContext.mLayerCanAccess.setVisible(false);
					AppContext.layerline.setVisible(false);
					AppContext.layertosError.setVisible(true);
					tv_wangluotu.setVisibility(View.GONE);
					iv_wangluotu.setVisibility(View.GONE);
				} else if (stutusTosMap == 1) {
					stutusTosMap = 2;
					setDefult();
					map_key.setVisibility(View.GONE);
					main_tos.setImageResource(R.mipmap.btn_layer_selected);
					main_tos.setBackgroundResource(R.mipmap.btn_bg_selected);
					tv_mapStatus.setText("上海地铁\n网络可达性查询");

					AppContext.mLayerCanAccess.setVisible(true);
					AppContext.layertos.setVisible(false);
					AppContext.layerline.setVisible(false);
					AppContext.layertosError.setVisible(false);
					tv_wangluotu.setVisibility(View.VISIBLE);
					iv_wangluotu.setVisibility(View.GONE);

				}
				mapWidget.invalidate();
			}
		});
		main_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pressing the legend button again clears the tool. Otherwise the legend
				// visibility toggles, and the button is highlighted only when the legend opens.
				if (witchSelcetd == 5) {
					setDefult();
					witchSelcetd = -1;
					return;
				}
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
		});
		main_location.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A second press cancels the tool. Otherwise a loading dialog shows and one
				// location request starts; onLocationChanged then looks up the nearest station.
				if (witchSelcetd == 4) {
					setDefult();
					witchSelcetd = -1;
					return;
				}
				witchSelcetd = 4;
				setDefult();
				map_key.setVisibility(View.GONE);
				main_location.setImageResource(R.mipmap.btn_loc_unselected);
				main_location.setBackgroundResource(R.mipmap.btn_bg_selected);
				mmDialog = View_Util.createLoadingDialog(
						ExBrowseMapActivity.this, "最近车站...");
				if (mmDialog != null && !mmDialog.isShowing()) {
					mmDialog.show();
				}
				locationClient.setLocationOption(locationOption);
				locationClient.startLocation();

			}
		});
		main_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shows the start and end search bar in place of the toolbar row.
				setDefult();
				map_key.setVisibility(View.GONE);
				main_search
						.setImageResource(R.mipmap.btn_search_selected);
				main_search.setBackgroundResource(R.mipmap.btn_bg_selected);
				map_search_ll.setVisibility(View.VISIBLE);
				mainLayout2.setVisibility(View.GONE);
			}
		});
		dialog_stationinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In reachability mode this button asks which stations are reachable from now on
				// today; otherwise it opens the station info screen.
				if (witchSelcetd == 3 && stutusTosMap == 2) {
					String id = String.valueOf(selected_statid);
					if (id.length() < 4) {
						id = "0" + id;
					}
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
					map_message_close.performClick();
					// kdTime gives the current time, e.g. 9:05:30. The empty week selects today's
					// code through getWeek1.
					new GetReachableStation(id,"",  kdTime.format(new Date()), getNewWeek(""))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					Intent intent = new Intent();
					String statid = String.valueOf(selected_statid);
					// The cast picks the putExtra(String, Serializable) overload. The value is the
					// four-digit id.
					intent.putExtra("id", (Serializable) (statid.length() == 3 ? ("0" + statid)
							: statid));
					intent.putExtra("isExBrowse", true);
					intent.setClass(ExBrowseMapActivity.this,
							LifeStationInfoActivity.class);
					startActivityForResult(intent, 3);
				}
			}
		});
		dialog_addfar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In reachability mode this button opens the time picker; otherwise it stores the
				// station as a favourite.
				if (witchSelcetd == 3 && stutusTosMap == 2) {
					map_message_close.performClick();
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
					if (popTime != null) {
						popTime.showAtLocation(v, Gravity.TOP, 20, 50);
					}
				} else {
					String id = String.valueOf(selected_statid);
					if (id.length() == 3) {
						id = "0" + id;
					}
					List<CollectionStation> coll_list = fdb.findAllByWhere(
							CollectionStation.class, "statId='" + id + "'");
					// A favourite is saved once per four-digit id; if it already exists, only a
					// toast is shown.
					if (coll_list.size() > 0) {
						ToastUtil.showToastView(ExBrowseMapActivity.this,
								"已经加入收藏", Toast.LENGTH_SHORT);
					} else {
						CollectionStation station = new CollectionStation();
						station.setStatId(id);
						station.setName_cn(AppContext.mStationPointFMap.get(id).name_cn);
						fdb.save(station);
						ToastUtil.showToastView(ExBrowseMapActivity.this, "收藏成功",
								Toast.LENGTH_SHORT);
					}
				}

			}
		});
		dialog_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In reachability mode, setting a start also rebuilds layer 13 with the full
				// access overlay from initTosAccess.
				if (witchSelcetd == 3 && stutusTosMap == 2) {
					AppContext.layertosError.clearAll();
					AppContext.tosAccessLists.clear();
					initTosAccess();
					iv_wangluotu.setVisibility(View.GONE);
					addMapObjects(AppContext.layertosError,
							AppContext.tosAccessLists);
				}

				pathSelect = 0;
				clearMap();
				resultPager.setCurrentItem(0);
				map_message_fangan.setText("路径1");
				setStartPointView();

			}
		});
		dialog_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fisrtPoint == null) {
					ToastUtil.showToastView(ExBrowseMapActivity.this,
							"请先选择一个起点", Toast.LENGTH_SHORT);
					return;
				}
				// The record of stations passed in reachability mode is cleared before the new
				// route animation fills it again.
				kdbsesRoute.clear();
				map_message_fangan.setText("路径1");
				pathSelect = 0;
				resultPager.setCurrentItem(0);
				setEndPointView();
			}
		});
		setTosBottom();
		// Opens the route detail screen for the current start and end. It passes the same extras
		// as QuickViewClick except oLastTime.
		littleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();

				}
				// The close button becomes visible only at message 99, so this opens details only
				// after a route has been drawn.
				if (map_message_close.getVisibility() == View.GONE) {
					return;
				}
				mMapLinePath.clear();
				mMapLineTimePass.clear();
				mainLayout2.setVisibility(View.VISIBLE);
				map_search_ll.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.putExtra("startId", fisrtPoint);
				intent.putExtra("endId", secondPoint);
				String reStartId = fisrtPoint;
				if (reStartId.length() == 3) {
					reStartId = "0" + reStartId;
				}
				String reEndId = secondPoint;
				if (reEndId.length() == 3) {
					reEndId = "0" + reEndId;
				}
				intent.putExtra("startName", AppContext.mStationPointFMap
						.get(reStartId).name_cn);
				intent.putExtra("endName", AppContext.mStationPointFMap
						.get(reEndId).name_cn);
				intent.putExtra("endTime", endTime);
				intent.putExtra("title", "线路规划");
				intent.putExtra("pathSelect", pathSelect);
				intent.putExtra("type", "ex");
				intent.setClass(ExBrowseMapActivity.this,
						TravelPlanResultActivity.class);
				startActivity(intent);
			}
		});
		map_message_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				// Removes the route overlay, makes the mask fully transparent and resets the
				// markers. Any exception along the way is ignored, so the message bar may then
				// stay visible.
				try {
					removeMapObjects(AppContext
							.layertosError, routeAccessList);
					routeAccessList.clear();
					MapObject mapOjbect = AppContext.mLayer.getMapObject(10000);
					ColorDrawable colorTransparent = new ColorDrawable(
							0xb0000000);
					colorTransparent.setAlpha(0);
					clearMap();
					mapOjbect.setDrawable(colorTransparent);
					mapWidget.invalidate();
					map_message_ll.setVisibility(View.GONE);
				} catch (Exception e) {

				}
			}
		});
	}

    /**
     * Builds the line-tile layer 15 once and keeps it in AppContext; later screens re-add it with
     * the current scale. Tiles are "line_bg/<col>_<row>.png" in a grid of up to 15 rows by 10
     * columns, each drawn at twice its pixel size.
     */
    @SuppressWarnings("deprecation")
    private void initTosMapLine() {
        if (AppContext.layerline != null) {
            // 线路图曾用过，需要重新添加到地图中，重新赋值比例尺
            MapLayer layer = (MapLayer) AppContext.layerline;
            layer.setScale(mapWidget.getScale());
            mapWidget.addLayer(layer);
        } else {
            AppContext.layerline = mapWidget.createLayer(15L);
            // 遍历添加矩形背景的线
            double nextX = 0;
            double nextY = 0;
            Bitmap bm = null;
            AssetManager am = null;
            BitmapDrawable bd = null;
            InputStream is = null;
            for (int h = 0; h < 15; h++) {
                nextX = 0;
                for (int w = 0; w < 10; w++) {
                    try {
                        am = getAssets();
                        // 清空上一格的结果
                        bd = null;
                        bm = null;
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inDither = false;
                        opt.inPreferredConfig = null;
                        opt.inPurgeable = true;
                        opt.inInputShareable = true;
                        opt.inSampleSize = 1;
                        is = am.open("line_bg/" + w + "_" + h + ".png");
                        bm = BitmapFactory.decodeStream(is, null, opt);
                        is.close();
                        bd = new BitmapDrawable(this.getResources(), bm);
                        // Create a default pivot point for the new item
                        final Point pivot = PivotFactory.createPivotPoint(bd,
                                PivotPosition.PIVOT_TOP_LEFT);
                        // Create the new item
                        final MapObject item = new MapObject("line" + w,
                                bd, new Point((int) nextX, (int) nextY),
                                pivot, false, false); // IsClickable IsFocusable 设置为false
                        item.setWidth(2 * (bm.getWidth()));
                        item.setHeight(2 * (bm.getHeight()));

                        // Add it to the layer
                        AppContext.layerline.addMapObject(item);
                        // Columns advance by twice the tile width, e.g. 256 px tiles sit at x = 0,
                        // 512, 1024 and so on.
                        nextX += Math.ceil(2 * bm.getWidth());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // bd is reset for every cell, so this checks only the row's last column: if tile 9
                // of a row fails to load, no further rows are built.
                if (bd == null)
                    break;
                // bm is the last tile decoded in this row.
                nextY += Math.ceil(2 * bm.getHeight());
            }
        }
    }

    /**
     * Same grid build as initTosMapLine for the station-name layer 14 from "statname/" assets. A
     * tile that fails to load shows a toast instead of a stack trace.
     */
    @SuppressWarnings("deprecation")
    private void initTosMapName() {
        if (AppContext.layerstaname != null) {
            // 线路图曾用过，需要重新添加到地图中，重新赋值比例尺
            MapLayer layer = (MapLayer) AppContext.layerstaname;
            layer.setScale(mapWidget.getScale());
            mapWidget.addLayer(layer);
        } else {
            AppContext.layerstaname = mapWidget.createLayer(14L);
            // 遍历添加站名
            double nextX = 0;
            double nextY = 0;
            Bitmap bm = null;
            AssetManager am = null;
            BitmapDrawable bd = null;
            InputStream is = null;
            for (int h = 0; h < 15; h++) {
                nextX = 0;
                for (int w = 0; w < 10; w++) {
                    try {
                        am = getAssets();
                        // 清空上一格的结果
                        bd = null;
                        bm = null;
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inDither = false;
                        opt.inPreferredConfig = null;
                        opt.inPurgeable = true;
                        opt.inInputShareable = true;
                        opt.inSampleSize = 1;
                        is = am.open("statname/" + w + "_" + h + ".png");
                        bm = BitmapFactory.decodeStream(is, null, opt);
                        is.close();
                        bd = new BitmapDrawable(this.getResources(), bm);
                        // Create a default pivot point for the new item
                        final Point pivot = PivotFactory.createPivotPoint(bd,
                                PivotPosition.PIVOT_TOP_LEFT);
                        // Create the new item
                        final MapObject item = new MapObject(
                                "staname" + w, bd, new Point((int) nextX,
                                (int) nextY), pivot, false, false); // IsClickable IsFocusable 设置为false
                        item.setWidth(2 * (bm.getWidth()));
                        item.setHeight(2 * (bm.getHeight()));

                        // Add it to the layer
                        AppContext.layerstaname.addMapObject(item);
                        nextX += Math.ceil(2 * bm.getWidth());
                    } catch (Exception e) {
                        ToastUtil.showToastView(this, "内存不足请杀掉进程重新打开", 0);
                    }
                }
                if (bd == null)
                    break;
                // bm is the last tile decoded in this row.
                nextY += Math.ceil(2 * bm.getHeight());
            }
        }
    }

    /**
     * Re-adds or creates the flow layer 16. MyHandler2 calls it on every message, so the layer is
     * re-added at the current scale each time.
     */
    private void initTosMapFlow() {
        if (AppContext.mLayerflow != null) {
            // 线路图曾用过，需要重新添加到地图中，重新赋值比例尺
            MapLayer layer = (MapLayer) AppContext.mLayerflow;
            layer.setScale(mapWidget.getScale());
            mapWidget.addLayer(layer);
        } else {
            AppContext.mLayerflow = mapWidget.createLayer(16L);
        }
    }

    /**
     * Builds AppContext.tosErrorLists from the stored fault rows; the layer button adds this list
     * to layer 13. Rows whose type is not '1' are read and their ids padded as in setAccessLine.
     */
    private void initTosError() {
        // 线路故障
        AppContext.layertosError = mapWidget.createLayer(13L);

        List<TosBean> aDatas = fdb.findAllByWhere(TosBean.class, "type <> '1'");

        List<TosDateObj> tosDateObj = new ArrayList<TosDateObj>();
        for (int j = 0; j < aDatas.size(); j++) {
            String bs = aDatas.get(j).getBs();
            String es = aDatas.get(j).getEs();
            if (bs.length() == 3) {
                aDatas.get(j).setBs("0" + bs);
            }

            if (es.length() == 3) {
                aDatas.get(j).setEs("0" + es);
            }

            if (!aDatas.get(j).getBs().equals(aDatas.get(j).getEs())) {
                // 如果起点终点不相同，则排查表中的所属区间
                String id = aDatas.get(j).getBs() + aDatas.get(j).getEs() + ".png";
                // A two-station fault uses the rectangle stored for its segment under
                // "<bs><es>.png", e.g. "02550256.png".
                TosDateObj aDate = mDatabaseHelper.getTosDateObjById(id);
                aDate.setBs("" + Integer.parseInt(aDatas.get(j).getBs()));
                aDate.setEs("" + Integer.parseInt(aDatas.get(j).getEs()));
                aDate.setType(aDatas.get(j).getType());
                tosDateObj.add(aDate);
            } else {
                TosDateObj aDate = new TosDateObj();
                aDate.setBs("" + Integer.parseInt(aDatas.get(j).getBs()));
                aDate.setEs("" + Integer.parseInt(aDatas.get(j).getEs()));
                aDate.setType(aDatas.get(j).getType());
                tosDateObj.add(aDate);
            }

        }
        for (int i = 0; i < tosDateObj.size(); i++) {
            TosDateObj aDate = tosDateObj.get(i);
            if (aDate.equals("2")) {
                continue;
            }
            MapObject tosStation1 = null;
            MapObject tosStation2 = null;
            String url;
            // Type "3" uses red icons and "toserror/R_" images; every other type uses yellow icons
            // and "toserror2/Y_".
            if (aDate.getType().equals("3")) {
                String bs = aDate.getBs();
                if (bs.length() == 3) {
                    bs = "0" + bs;
                }
                StationPointF startStation = AppContext.mStationPointFMap.get(bs);
                BitmapDrawable bd = (BitmapDrawable) this.getResources()
                        .getDrawable(R.mipmap.tos_sta_r);
                // A fault whose start station is unknown is skipped.
                if (startStation != null && startStation.stat_id != null) {
                    tosStation1 = new MapObject(Integer.valueOf(startStation.stat_id),
                            bd, new Point(startStation.x, startStation.y),
                            PivotFactory
                                    .createPivotPoint(
                                            bd,
                                            PivotPosition.PIVOT_CENTER),
                            true, true);
                } else
                    continue;

                // 需要判断 是一个车站还是两个车站
                StationPointF endStation = null;
                if (!aDate.getBs().equals(aDate.getEs())) {
                    // 两个车站
                    String es = aDate.getEs();
                    if (es.length() == 3) {
                        es = "0" + es;
                    }
                    endStation = AppContext.mStationPointFMap.get(es);
                    bd = (BitmapDrawable) this.getResources()
                            .getDrawable(R.mipmap.tos_sta_r);

                    try {
                        tosStation2 = new MapObject(
                                Integer.valueOf(endStation.stat_id), bd, new Point(
                                endStation.x, endStation.y),
                                PivotFactory
                                        .createPivotPoint(
                                                bd,
                                                PivotPosition.PIVOT_CENTER), true, true);
                    } catch (Exception e) {

                    }
                } else {
                    // 一个车站
                    try {
                        tosStation1 = new MapObject(
                                Integer.valueOf(startStation.stat_id), bd, new Point(
                                startStation.x, startStation.y),
                                PivotFactory
                                        .createPivotPoint(
                                                bd,
                                                PivotPosition.PIVOT_CENTER), true, true);

                    } catch (Exception e) {

                    }
                }

                url = "toserror/R_";
            } else {
                // 需要判断 是一个车站还是两个车站
                String bs = aDate.getBs();
                if (bs.length() == 3) {
                    bs = "0" + bs;
                }
                StationPointF startStation = AppContext.mStationPointFMap.get(bs);
                BitmapDrawable bd = (BitmapDrawable) this.getResources()
                        .getDrawable(R.mipmap.tos_sta_y);
                if (startStation != null && startStation.stat_id != null) {
                    tosStation1 = new MapObject(Integer.valueOf(startStation.stat_id),
                            bd, new Point(startStation.x, startStation.y),
                            PivotFactory
                                    .createPivotPoint(
                                            bd,
                                            PivotPosition.PIVOT_CENTER),
                            true, true);
                } else
                    continue;

                StationPointF endStation = null;

                String es = aDate.getEs();
                if (es.length() == 3) {
                    es = "0" + es;
                }
                endStation = AppContext.mStationPointFMap.get(es);
                bd = (BitmapDrawable) this.getResources()
                        .getDrawable(R.mipmap.tos_sta_y);
                try {
                    tosStation2 = new MapObject(Integer.valueOf(endStation.stat_id),
                            bd, new Point(endStation.x, endStation.y),
                            PivotFactory
                                    .createPivotPoint(
                                            bd,
                                            PivotPosition.PIVOT_CENTER),
                            true, true);
                } catch (Exception e) {

                }

                url = "toserror2/Y_";
            }
            // A single-station fault adds only its red or yellow icon and skips the image step.
            if (aDate.getEs().equals(aDate.getBs())) {
                // 只有一个车站的时候要展示
                if (tosStation1 != null)
                    AppContext.tosErrorLists.add(tosStation1);
                continue;
            }
            try {
                AssetManager am = getAssets();
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inDither = false;
                opt.inPreferredConfig = null;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                InputStream is;
                String bs = aDate.getBs();
                String es = aDate.getEs();
                if (bs.length() == 3) {
                    bs = "0" + bs;
                }

                if (es.length() == 3) {
                    es = "0" + es;
                }

                is = am.open(url + bs + es + ".png");
                Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
                is.close();
                BitmapDrawable bdtosError = new BitmapDrawable(this.getResources(),
                        bm);

                // Positioned at the stored rectangle, with the bitmap centered inside it by -(w -
                // bitmapWidth) / 2 and -(h - bitmapHeight) / 2.
                MapObject tosReally = new MapObject(url + bs + es + ".png",
                        bdtosError, (int) Float.parseFloat
                        (aDate.getTosStationX()),
                        (int) Float.parseFloat(aDate.getTosStationY()), -((int) Float
                        .parseFloat(aDate.getTosStationW()) - bm
                        .getWidth()) / 2, -((int) Float.parseFloat(aDate
                        .getTosStationH()) - bm.getHeight()) / 2);
                // For two-station faults only the segment image goes into the list; the two
                // station icons created above are not added.
                AppContext.tosErrorLists.add(tosReally);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds the full network overlay for reachability mode from every stored segment rectangle,
     * appending to AppContext.tosAccessLists.
     */
    private void initTosAccess() {
        // 轨道展示
        AppContext.layertosError = mapWidget.createLayer(13L);
        List<TosDateObj> tosDateObj;
        List<TosDateObj> aDatas = mDatabaseHelper.getTosDateObj();

        for (TosDateObj aData : aDatas) {
            aData.setType("2");
            // The segment id holds both station ids, e.g. "02550256" gives bs "0255" and es
            // "0256".
            aData.setBs(aData.getTosStationId().substring(0, 4));
            aData.setEs(aData.getTosStationId().substring(4,8));
        }

        tosDateObj = aDatas;
        for (int i = 0; i < tosDateObj.size(); i++) {
            TosDateObj aDate = tosDateObj.get(i);
            if (aDate.equals("2")) {
                continue;
            }
            MapObject tosStation1 = null;
            MapObject tosStation2 = null;
            // With the type set to "2" above, every row takes the gray branch.
            if (aDate.getType().equals("3")) {
                String bs = aDate.getBs();
                if (bs.length() == 3) {
                    bs = "0" + bs;
                }
                StationPointF startStation = AppContext.mStationPointFMap.get(bs);
                BitmapDrawable bd = (BitmapDrawable) this.getResources()
                        .getDrawable(R.mipmap.tos_sta_r);
                if (startStation != null && startStation.stat_id != null) {
                    tosStation1 = new MapObject(Integer.valueOf(startStation.stat_id),
                            bd, new Point(startStation.x, startStation.y),
                            PivotFactory
                                    .createPivotPoint(
                                            bd,
                                            PivotPosition.PIVOT_CENTER),
                            true, true);
                } else
                    continue;

                // 需要判断 是一个车站还是两个车站
                StationPointF endStation = null;
                if (!aDate.getBs().equals(aDate.getEs())) {
                    // 两个车站
                    String es = aDate.getEs();
                    if (es.length() == 3) {
                        es = "0" + es;
                    }
                    endStation = AppContext.mStationPointFMap.get(es);
                    bd = (BitmapDrawable) this.getResources()
                            .getDrawable(R.mipmap.tos_sta_r);

                    try {
                        tosStation2 = new MapObject(
                                Integer.valueOf(endStation.stat_id), bd, new Point(
                                endStation.x, endStation.y),
                                PivotFactory
                                        .createPivotPoint(
                                                bd,
                                                PivotPosition.PIVOT_CENTER),
                                true, true);
                    } catch (Exception e) {

                    }
                } else {
                    // 一个车站
                    try {
                        tosStation1 = new MapObject(
                                Integer.valueOf(startStation.stat_id), bd, new Point(
                                startStation.x, startStation.y),
                                PivotFactory
                                        .createPivotPoint(
                                                bd,
                                                PivotPosition.PIVOT_CENTER),
                                true, true);
                    } catch (Exception e) {

                    }
                }
            } else {
                // 需要判断 是一个车站还是两个车站
                String bs = aDate.getBs();
                if (bs.length() == 3) {
                    bs = "0" + bs;
                }
                StationPointF startStation = AppContext.mStationPointFMap.get(bs);
                BitmapDrawable bd = (BitmapDrawable) this.getResources()
                        .getDrawable(R.mipmap.tos_sta_gray);
                if (startStation != null && startStation.stat_id != null) {
                    tosStation1 = new MapObject(Integer.valueOf(startStation.stat_id),
                            bd, new Point(startStation.x, startStation.y),
                            PivotFactory
                                    .createPivotPoint(
                                            bd,
                                            PivotPosition.PIVOT_CENTER),
                            true, true);
                } else
                    continue;

                StationPointF endStation = null;

                String es = aDate.getEs();
                if (es.length() == 3) {
                    es = "0" + es;
                }
                endStation = AppContext.mStationPointFMap.get(es);
                bd = (BitmapDrawable) this.getResources()
                        .getDrawable(R.mipmap.tos_sta_gray);
                try {
                    tosStation2 = new MapObject(Integer.valueOf(endStation.stat_id),
                            bd, new Point(endStation.x, endStation.y),
                            PivotFactory
                                    .createPivotPoint(
                                            bd,
                                            PivotPosition.PIVOT_CENTER),
                            true, true);
                } catch (Exception e) {

                }
            }
            // Single-station rows add only their station icon.
            if (aDate.getEs().equals(aDate.getBs())) {
                // 只有一个车站的时候要展示
                AppContext.tosAccessLists.add(tosStation1);
                continue;
            }
            try {
                AssetManager am = getAssets();
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inDither = false;
                opt.inPreferredConfig = null;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                InputStream is;
                String bs = aDate.getBs();
                String es = aDate.getEs();
                if (bs.length() == 3) {
                    bs = "0" + bs;
                }

                if (es.length() == 3) {
                    es = "0" + es;
                }

                is = am.open("toserror3/GR_" + bs + es + ".png");
                Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
                is.close();
                BitmapDrawable bdtosError = new BitmapDrawable(this.getResources(),
                        bm);

                MapObject tosReally = new MapObject("toserror3/GR_" + bs + es
                        + ".png", bdtosError,
                        (int) Float.parseFloat(aDate.getTosStationX()),
                        (int) Float.parseFloat(aDate.getTosStationY()), -((int) Float
                        .parseFloat(aDate.getTosStationW()) - bm
                        .getWidth()) / 2, -((int) Float.parseFloat(aDate
                        .getTosStationH()) - bm.getHeight()) / 2);
                AppContext.tosAccessLists.add(tosReally);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 添加车站图标
            AppContext.tosAccessLists.add(tosStation1);
            if (!aDate.getBs().equals(aDate.getEs()) && tosStation2 != null) {
                AppContext.tosAccessLists.add(tosStation2);
            }
        }

    }

	/**
	 * Last fix from onLocationChanged. GetLatelyStationTask treats a longitude of 0 as no fix.
	 */
	double longitude = 0;
	double latitude = 0;

	private boolean stopThreads;
	
	protected int currentPositionBase = 0;
	//ViewPager PageView
	/**
	 * view列表
	 */
	
	protected int currentPositionBase2=0;
	/**
	 * Dot indicators for resultPager, one per page in views2.
	 */
	private ImageView[] dots2;
	
	/**
	 * Builds the green overlay for the route in mObject: one image per pair of consecutive
	 * stations, placed by the segment's stored rectangle. Each image goes into routeAccessList and
	 * layer 13. Called at message 99.
	 */
	private void setTosAccessBsEs() {
		AssetManager asset=getAssets();  
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inDither=false;
		options.inPreferredConfig=null;
		options.inPurgeable=true;  
		options.inInputShareable=true;
		if (mObject != null && mObject.size() > 1) {
			// 相邻两站组成一段，依次取 (i, i+1)
			for (int i = 1; i < mObject.size() - 1;) {
				// Pairs (1,2), (2,3) and so on, because i is advanced inside the body; e.g. [12,
				// a, b, c] gives a-b and b-c. Index 0 (minutes) is never used.
				String from = mObject.get(i);
				String to = mObject.get(++i);
				String filename=from+ to +".png";
				// A pair with no stored rectangle or no image throws here; it is skipped and its
				// stream closed in finally.
				TosDateObj dateObj = mDatabaseHelper.getTosDateObjById(filename);
				InputStream bmpStream = null;
				try {
					bmpStream = asset.open("tos_g/"+from+ to+".png");
					Bitmap bitmap=BitmapFactory.decodeStream(bmpStream, null, options);
					BitmapDrawable basedraw = new BitmapDrawable(getResources(),bitmap);
					// The "kd" prefix keeps these ids apart from the segment ids in the fault and
					// access lists, which also live on layer 13.
					MapObject mMapObject = new MapObject("kd"+"tos_g/"+from+ to+ ".png", basedraw,
							(int)Float.parseFloat(dateObj.getTosStationX()),(int)Float.parseFloat(dateObj.getTosStationY()),
							-((int)Float.parseFloat(dateObj.getTosStationW())-bitmap.getWidth())/2,
							-((int)Float.parseFloat(dateObj.getTosStationH())-bitmap.getHeight())/2);					
					routeAccessList.add(mMapObject);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (null != bmpStream) {
						try {
							bmpStream.close();
						} catch (Exception e) {
						}
					}
				}			
			}
		}
		
		try {
			addMapObjects(AppContext.layertosError,routeAccessList);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Re-adds the cached reachability layer 10 at the current scale, or creates it hidden. The
	 * layer button makes it visible.
	 */
	private void initAccessLine() {
		// 先检查是否已经有数据
		if(AppContext.mLayerCanAccess != null){
			final MapLayer mLayer = (MapLayer) AppContext.mLayerCanAccess;
			mLayer.setScale(mapWidget.getScale());
			mapWidget.addLayer(mLayer);
			return;
		}
		AppContext.mLayerCanAccess = mapWidget.createLayer(10L);
		AppContext.mLayerCanAccess.setVisible(false);
		if (AppContext.mLayerCanAccess.getMapObjectCount() != 0) {
			return;
		}
	}

	/**
	 * Layer 12 holds the base tiles shown with the fault list. It is built like the line tiles
	 * from "tos_base/<col>_<row>.png" at double size and stays hidden until the layer button
	 * selects it.
	 */
	private void initTos() {
		// 先检查是否已经有数据
				if(AppContext.layertos != null){
					final MapLayer mLayer = (MapLayer) AppContext.layertos;
					mLayer.setScale(mapWidget.getScale());
					mapWidget.addLayer(mLayer);
					
					return;
				}
				AppContext.layertos = mapWidget.createLayer(12L);
				AppContext.layertos.setVisible(false);
				if (AppContext.layertos.getMapObjectCount() != 0) {
					return;
				}
				int x=0,y=0;
				Bitmap bitmap=null;BitmapDrawable basedraw=null;
			for(int j=0;j<15;j++){//y
				x=0;
				for(int i=0;i<10;i++){//x
						try {
							AssetManager asset=getAssets();  
							basedraw=null;
							BitmapFactory.Options options=new BitmapFactory.Options();
							options.inDither=false;
							options.inPreferredConfig=null;
							options.inPurgeable=true;  
							options.inInputShareable=true;
							options.inSampleSize=1;//每多少像素取多少像素
							InputStream bmpStream = asset.open("tos_base/"+i+"_"+j+".png");
							bitmap=BitmapFactory.decodeStream(bmpStream, null, options);
							basedraw = new BitmapDrawable(getResources(),bitmap);
							MapObject ErrorLine = new MapObject("tos" + i, basedraw, new Point(x, y),
									PivotFactory.createPivotPoint(basedraw,
											PivotFactory.PivotPosition.PIVOT_TOP_LEFT), false, false);
							ErrorLine.setWidth((int)Math.ceil(bitmap.getWidth()*2));
							ErrorLine.setHeight((int)Math.ceil(bitmap.getHeight()*2));
							AppContext.layertos.addMapObject(ErrorLine);
							x+=Math.ceil(bitmap.getWidth()*2);
						} catch (Exception e) {
							e.printStackTrace();
						}					
				}
				// Same rule as the other tile layers: a failed last column of a row ends the
				// build.
				if(null ==basedraw ){
					break;
				}
				y+=Math.ceil(bitmap.getHeight()*2);
			}
	}
	/**
	 * Stores the fix and looks up the nearest station off the main thread. The lookup marks it as
	 * the start.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		GetLatelyStationTask task=new GetLatelyStationTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 根据起点站和终点站编号获取线路方向
	 * 
	 * @param startStat_id
	 * @param endStat_id
	 * @return
	 */
	public String getLinePath(String startStat_id, String endStat_id) {
		String linepic_id = endStat_id.substring(0, 2);

		String linepath = Integer.parseInt(linepic_id) + "";

		if (Integer.parseInt(linepic_id) == 2) {// 2 号线

			if (Integer.parseInt(startStat_id) == 255) {
				if (Integer.parseInt(endStat_id) > 255) {
					linepath = Integer.parseInt(linepic_id) + "-2";
				} else {
					linepath = Integer.parseInt(linepic_id) + "-1";
				}
			} else {
				if (Integer.parseInt(startStat_id) > 255) {
					linepath = Integer.parseInt(linepic_id) + "-2";
				}
				if (Integer.parseInt(startStat_id) < 255) {
					linepath = Integer.parseInt(linepic_id) + "-1";
				}
			}

		}

		if (startStat_id.substring(0, 2).equals("10")
				&& endStat_id.substring(0, 2).equals("10")) {// 10 号线

			if (Integer.parseInt(startStat_id) >= 1045) {
				if (Integer.parseInt(endStat_id) <= 1020) {
					linepath = Integer.parseInt(linepic_id) + "-1";
				} else if (Integer.parseInt(endStat_id) > 1020) {
					linepath = Integer.parseInt(linepic_id) + "-2";
				}
			} else if (Integer.parseInt(startStat_id) <= 1020) {
				linepath = Integer.parseInt(linepic_id) + "-1";
			} else if (Integer.parseInt(startStat_id) < 1045
					&& Integer.parseInt(startStat_id) > 1020) {
				linepath = Integer.parseInt(linepic_id) + "-2";
			}
		}

		if (startStat_id.substring(0, 2).equals("11")
				&& endStat_id.substring(0, 2).equals("11")) {// 11 号线

			if (Integer.parseInt(startStat_id) >= 1134) {
				if (Integer.parseInt(endStat_id) <= 1120) {
					linepath = Integer.parseInt(linepic_id) + "-1";
				} else if (Integer.parseInt(endStat_id) > 1120) {
					linepath = Integer.parseInt(linepic_id) + "-2";
				}
			} else if (Integer.parseInt(startStat_id) <= 1120) {
				linepath = Integer.parseInt(linepic_id) + "-1";
			} else if (Integer.parseInt(startStat_id) < 1134
					&& Integer.parseInt(startStat_id) > 1120) {
				linepath = Integer.parseInt(linepic_id) + "-2";
			}
		}
		return linepath;

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}
       
	/**
	 * Moves the highlight from the previous dot to the new one, e.g. from 0 to 2. An out-of-range
	 * or unchanged position does nothing.
	 */
	private void setCurrentDot(int position) {
		if (position < 0 || position > views.size() - 1
				|| currentPositionBase == position) {
			return;
		}
		dots[position].setImageResource(R.mipmap.dot_page_tip_white1);
		dots[currentPositionBase].setImageResource(R.mipmap.dot_page_tip_white2);
		
		currentPositionBase = position;
	}

	/**
	 * 小圆点
	 */
	private ImageView[] dots;

	/**
	 * 初始化底部小圆点
	 */
	private void initDots() {
		// One dot per message page, the first highlighted. Runs on each resume after views is
		// rebuilt.
		LinearLayout ll = (LinearLayout) popview2.findViewById(R.id.ll);
		dots = new ImageView[views.size()];
		ll.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			dots[i] = new ImageView(this);
			dots[i].setImageResource(R.mipmap.dot_page_tip_white2);
			dots[i].setPadding(0, 10, 10, 0);

			ll.addView(dots[i]);
		}
		currentPositionBase = 0;
		if (dots.length != 0) {
			dots[0].setImageResource(R.mipmap.dot_page_tip_white1);
		}

	}
       
	private void setCurrentDot2(int position) {
		if (position < 0 || position > views2.size() - 1
				|| currentPositionBase2 == position) {
			return;
		}
	
		dots2[position].setImageResource(R.mipmap.dot_page_tip_white1);
		dots2[currentPositionBase2].setImageResource(R.mipmap.dot_page_tip_white2);
		currentPositionBase2 = position;
		
	}

	/**
	 * The highlighted dot is the one at pathSelect, so pathSelect must be below the page count.
	 * This holds after trimming, because the pager can only select an existing page.
	 */
	private void initDots2() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.result_dot_ll);
	
		dots2 = new ImageView[views2.size()];
		ll.removeAllViews();
		for (int i = 0; i < views2.size(); i++) {
			dots2[i] = new ImageView(this);
			dots2[i].setImageResource(R.mipmap.dot_page_tip_white2);
			
			dots2[i].setPadding(0, 10, 10, 0);
			ll.addView(dots2[i]);
		}
		currentPositionBase2 =pathSelect;
		if (dots2.length != 0) {
			dots2[currentPositionBase2].setImageResource(R.mipmap.dot_page_tip_white1);
		}

	}
	
	/**
	 * Rebuilds the banner and its message pages on each resume, so changes to the stored memo rows
	 * show on return.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if (AppContext.isOpenTos) {
			ats_message.setVisibility(View.VISIBLE);
		}else{
			ats_message.setVisibility(View.GONE);
		}
		// One row per distinct memo and type pair, leaving out empty memos. These become the
		// banner pages.
		List<TosBean> findSQL =  fdb.findSQL(TosBean.class, "select distinct memo,type from com_zenvono_bean_TosBean where memo <> ''");
		views.clear();	
		AppContext.setScrollView(findSQL, ats_message, getWindowManager(),
				 ExBrowseMapActivity.this, views, mInflater);
		initDots();
		mMyPagerAdapter.notifyDataSetChanged();
		extend_message.setText(AppContext.metorMsg);
		super.onResume();
	}

	/**
    *设置顶部滚动条的点击事件
    */ 
	protected void setTosBottom() {
		// A tap on the scrolling banner reopens pop2 with the message pager at the screen center.
		ats_message.setOnClickListener(new View.OnClickListener(){//绑定点击事件
			@Override
			public void onClick(View arg0) {
				if (pop2 != null && pop2.isShowing()) {  
					pop2.dismiss();

		        }   
				pop2.showAtLocation(arg0, Gravity.CENTER, 0, 0);
			}

		});
		// Toggles the banner with a slide animation. The state is kept in AppContext.isOpenTos,
		// which onResume reads.
		main_scroll_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ats_message.getVisibility() == View.VISIBLE) {
					main_scroll_btn_more.setImageResource(R.mipmap.btn_tos_off);
					Animation animation  = AnimationUtils.loadAnimation(ExBrowseMapActivity.this,R.anim.scroll_from_left);
					ats_message.setAnimation(animation);
					animation.startNow();
					ats_message.setVisibility(View.GONE);
					AppContext.isOpenTos = false;
				}else{
					main_scroll_btn_more.setImageResource(R.mipmap.btn_tos_on);
					Animation animation  = AnimationUtils.loadAnimation(ExBrowseMapActivity.this,R.anim.scroll_to_right);
					ats_message.setAnimation(animation);
					animation.startNow();
					ats_message.setVisibility(View.VISIBLE);
					AppContext.isOpenTos = true;
				}
			}
		});
	}
	
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back always closes this screen, with no confirmation step.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	finish();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	/**
	 * Resets the four toolbar buttons to their idle look and makes both map layouts visible.
	 * witchSelcetd and stutusTosMap are left unchanged.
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
	
	/**
	 * Builds a 30 dp line badge with a 5 px right margin. The line number is padded to two digits
	 * for the LinePic constant, e.g. 3 gives "transferline03". A number with no matching constant
	 * makes valueOf throw IllegalArgumentException.
	 */
	private ImageView addImageToStationLineLayout(int line) {
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				CommonUtils
						.dip2px(this.getResources(), 30.0F),
				CommonUtils
						.dip2px(this.getResources(), 30.0F));
		lp.rightMargin = 5;
		iv.setLayoutParams(lp);
		String lineName = line + "";
		if (lineName.length() != 2) {
			lineName = "0" + lineName;
		}
		iv.setImageResource(
				LinePic.valueOf("transferline" + lineName)
						.getLinePic());
		return iv;
	}

	@Override
	protected void onStop() {
		// Only sets stopThreads, which the code here never reads back.
		stopThreads = true;
		super.onStop();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the widget state first; onCreate hands this bundle to AppContext when the widget
		// is rebuilt.
		mapWidget.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Map to screen: map * scale - scroll, e.g. 500 at scale 2 with scrollX 300 gives 700. The y
	 * version below uses scrollY.
	 */
	private int xToScreenCoords(int mapCoord) {
		return (int) (mapCoord * mapWidget.getScale() - mapWidget.getScrollX());
	}

	private int yToScreenCoords(int mapCoord) {
		return (int) (mapCoord * mapWidget.getScale() - mapWidget.getScrollY());
	}
	
       /**
        * Adds to times the last-train time, minus timeoffset minutes, for the segment starting at
        * stationNo on line lineNo. The direction comes from the database and is turned into a
        * terminal station, whose end_run time is used. driveLine is filled by the DatabaseHelper
        * calls.
        */
       private void endTimeRun(String lineNo,String stationNo,ArrayList<String> times,ArrayList<Integer> driveLine,int timeoffset){
    	 //末班车到达时间减去时间差
    	 if(stationNo.length()==3){
    		 stationNo = "0"+stationNo;
    	 }
    	 String linePath = mDatabaseHelper.getLinePath(lineNo,stationNo);//取该站所在线路
    	 //根据线路号获取运行方向信息
    	 Line_path  lp=mDatabaseHelper.getLinePathByLineid(linePath);
    	 String planDirection = null;
    	 // 4 号线单独处理
  		if(linePath.equals("4")){
  			 planDirection=mDatabaseHelper.getPlanDirection4(linePath,lineNo,stationNo,lp,"ch");
  			 mDatabaseHelper.getDriveLine4(lineNo, stationNo,driveLine);
  		}else{
  			planDirection = mDatabaseHelper.getPlanDirection(lineNo,stationNo,lp,"ch");
  			mDatabaseHelper.getDriverLineOther(lineNo,stationNo,driveLine);
  		}
  		// A directed key such as "2-1" becomes "2", then "02" below, to match the stored line
  		// form.
  		if(linePath.indexOf("-")>0){
  		    String[] lineids=linePath.split("-");
  		    linePath=lineids[0];
  		}
  		if(linePath.length()==1){
  			linePath = "0"+linePath;
  		}
  		// Only the text before "(或" is kept as the direction's station name.
  		if(planDirection != null && planDirection.contains("(或")){
  			planDirection = planDirection.split("\\(或")[0];
  		}
  		Station station;
		try {
			station = mDatabaseHelper.getStationsByNameAndLine(planDirection,linePath);
		} catch (Exception e) {
			station = new Station();
		}
  		StationFirstEnd stationfe= mDatabaseHelper.getFirstEndTime2(lineNo,station.stat_id);
  		if(stationfe!=null){
    		Calendar calendar = Calendar.getInstance();
    		String end_run=stationfe.end_run;//取得末班车运行时间
    		String[] timesplit=end_run.split(":");
    		// A leading "次" marker on the hour is dropped before parsing, e.g. "次00:30" gives hour
    		// 00.
    		if(timesplit[0].startsWith("次")){
    			timesplit[0]=timesplit[0].substring(1);
    		}
    	    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timesplit[0]));
    	    calendar.set(Calendar.MINUTE, Integer.parseInt(timesplit[1]));
    	    calendar.set(Calendar.SECOND, 0);
    	    // e.g. end_run "23:10" with offset 15 gives 22:55, stored as "22:55". Hours are not
    	    // padded, so 00:05 is stored as "0:05".
    	    calendar.add(Calendar.MINUTE, -timeoffset);//减时间差
    	    
    	    String    validtime = String.valueOf(calendar.get(Calendar.MINUTE));
    		validtime = validtime.length()==1?"0"+validtime:validtime;
    	    String othertime=String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))+":"+validtime;
    	    times.add(othertime);
    	    for (Integer u : driveLine) {
    	    	u.intValue();
    	    }
    	  }
       }
       /**
        * 推算星期
        * 
        * @return	周日返回"7"，周六返回"6"，周五返回"5"，其他返回"1"
        */
       private String getWeek1(){
    	   String week="1";
    	   Calendar calendar = Calendar.getInstance();
    	   if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){//周日=1
    		   week="7";
    	   }else if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY){//周六=7
    		   week="6";
    	   }else if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY){//周五=6
    		   week="5";
    	   }
    	   return week;
       }
    
      @Override
      public boolean dispatchTouchEvent(MotionEvent ev){
    	  
      	// While a query or route animation runs, every touch is consumed here and never reaches
      	// the map or the buttons.
      	if(!isStartThreads){
      		return true;
      	}
      	
          return super.dispatchTouchEvent(ev);
      }

    private SVProgressHUD progressHUD;
    MyHandler handler;
    private SharePreferenceUtil mSpUtil;
    /**
     * Set from the chosen route by the query task. At message 99 an empty value is replaced by
     * endTime and any other value is converted with Util.getTime.
     */
    private String oLastTime;
    Runnable runnable2;
    /**
     * True only when an active network exists and is both connected and in the CONNECTED state.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()
                    && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }
    private void animatePin(){
    }

    /**
     * Orders route JSON strings by rounded minutes, then by the number of lines used, then by
     * station count. Any parse or lookup failure makes the pair compare equal (0).
     */
    public class ShowCampare implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            int time1 =0;
            int time2 =0;
            int tempTime1;
            int tempTime2;
            int goStaNum=0;
            int goLineNum=0;
            int goTranNum=0;
            try{
                JSONObject jsonObject = new JSONObject(o1);
                JSONObject jsonObject2= new JSONObject(o2);
                time1= Integer.valueOf(jsonObject.optString("costTime"));
                time2= Integer.valueOf(jsonObject2.optString("costTime"));
                // Seconds are rounded up to whole minutes, e.g. costTime 610 gives ceil(10.17) =
                // 11. Routes within the same minute fall through to the next rule.
                tempTime1 = (int) Math.ceil(time1/60.0);
                tempTime2 = (int) Math.ceil(time2/60.0);
                // The values are discarded; a non-numeric oLastTime throws and makes the pair
                // compare equal.
                Integer.valueOf(jsonObject.optString("oLastTime"));
                Integer.valueOf(jsonObject2.optString("oLastTime"));
                JSONArray passLines1 = new JSONArray(jsonObject.getString("passLineId"));
                JSONArray passLines2 = new JSONArray(jsonObject2.getString("passLineId"));
                // Difference in line count: a positive value means the first route uses more
                // lines.
                goLineNum = passLines1.length()-1;
                goLineNum -=passLines2.length()-1;
                JSONArray passStations1 = new JSONArray(jsonObject.getString("passStationId"));
                JSONArray passStations2 = new JSONArray(jsonObject2.getString("passStationId"));
                //去掉换乘的站
                JSONObject firstStation1 = (JSONObject) passStations1.get(0);
                JSONObject secondStation1 = (JSONObject) passStations1.get(1);
                JSONObject lastStation1 = (JSONObject) passStations1.get(passStations1.length()-1);
                JSONObject beforeLastStation1 = (JSONObject) passStations1.get(passStations1.length()-2);
                JSONObject firstStation2 = (JSONObject) passStations2.get(0);
                JSONObject secondStation2 = (JSONObject) passStations2.get(1);
                JSONObject lastStation2 = (JSONObject) passStations2.get(passStations2.length()-1);
                JSONObject beforeLastStation2 = (JSONObject) passStations2.get(passStations2.length()-2);
                //--前项计算--
                goStaNum =passStations1.length()-passLines1.length()+1;
                //当其中有1进1/则需抵消
                int cancelNum =0;
                if(AppContext.mStationPointFMap.get(firstStation1.getString("routeSiteId")).name_cn.equals(AppContext.mStationPointFMap.get(secondStation1.getString("routeSiteId")).name_cn)){
                    cancelNum+=1;
                }
                if(AppContext.mStationPointFMap.get(lastStation1.getString("routeSiteId")).name_cn.equals(AppContext.mStationPointFMap.get(beforeLastStation1.getString("routeSiteId")).name_cn)) {
                    cancelNum+=1;
                }
                goStaNum-=cancelNum;
                //--后项计算--
                goTranNum=passStations2.length()-passLines2.length()+1;
                //当其中有1进1/则需抵消
                cancelNum =0;
                if(AppContext.mStationPointFMap.get(firstStation2.getString("routeSiteId")).name_cn.equals(AppContext.mStationPointFMap.get(secondStation2.getString("routeSiteId")).name_cn)){
                    cancelNum+=1;
                }
                if(AppContext.mStationPointFMap.get(lastStation2.getString("routeSiteId")).name_cn.equals(AppContext.mStationPointFMap.get(beforeLastStation2.getString("routeSiteId")).name_cn)) {
                    cancelNum+=1;
                }
                goTranNum-=cancelNum;
                //1、比较时间、从小到大
                if(tempTime1>tempTime2) return 1;
                if(tempTime1<tempTime2) return -1;
                //2、比较经过线路数
                if(goLineNum>0) return  1;
                if(goLineNum<0) return  -1;
                //-------------比较站数-------------
                if(goStaNum>goTranNum) return  1;
                if(goStaNum<goTranNum) return  -1;
            }catch (Exception e){
                e.printStackTrace();
            }
            return 0;
        }
    }
    /**
     * Same result handling as GetPathAlgorithmByCondition, but it reads the routes from a stored
     * StationsPlan instead of the server and keeps every station id.
     */
    private class GetPathAlgorithm extends AsyncTask<Void,Void,String> {
        private StationsPlan mStationsPlan;
        private List<String> strings = new ArrayList<String>();
        private IJSONArray mIjsonArray;
        private List<String> tempObj = new ArrayList<String>();
        private int costTime;

        GetPathAlgorithm(StationsPlan mStationsPlan){
            this.mStationsPlan = mStationsPlan;
        }
        @Override
        protected String doInBackground(Void... params) {
            String result = "0";
            try {
                IJSONArray ay = new IJSONArray(mStationsPlan.getStationsPlan());
                mIjsonArray = ay;
                List<String> mTempList =new ArrayList<String>();
                String strTemp;
                for (int i = 0; i < ay.length(); i++) {
                    strTemp = ay.get(i).toString();
                    mTempList.add(strTemp);
                }
                //比较
                Collections.sort(mTempList, new ShowCampare());
                // Only one route is expanded: the one at pathSelect after sorting.
                int mAppendedSize = ExBrowseMapActivity.this.pathSelect+1;
                for (int i = ExBrowseMapActivity.this.pathSelect; i < mAppendedSize; i++) {
                    String jsonObject1 =mTempList.get(i);
                    JSONObject jsonObject= new JSONObject(jsonObject1);
                    costTime = Integer.valueOf(jsonObject.getString("costTime"));
                    costTime = ((int) Math.ceil(costTime / 60f));
                    IJSONArray array = new IJSONArray(jsonObject.getString("passStationId"));
                    tempObj.add(costTime + "");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = (JSONObject) array.get(j);
                        tempObj.add(object.getString("routeSiteId"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                return result;
            }
        }

        @Override
        protected void onPreExecute() {
            ExBrowseMapActivity.this.isStartThreads =false;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if ("0".equals(result)) {
                setViews2Default();
                // Keeps one page per route, e.g. 3 routes remove indices 19 down to 3, leaving
                // 0..2.
                if ( mIjsonArray.length()<20) {
                    for (int i = 19; i >= mIjsonArray.length(); i--) {
                        views2.remove(i);
                    }
                }
                resultPagerAdapter.notifyDataSetChanged();
                initDots2();
                mObject = new ArrayList<String>();
                for (int i=0;i<tempObj.size();i++){
                    if (tempObj.get(i)!=null){
                        mObject.add(tempObj.get(i));
                    }else {
                        break;
                    }
                }
                try {
                    MapObject mapObject1 = AppContext.mLayer.getMapObject(Integer.parseInt(fisrtPoint));
                    MapObject mapObject2 = AppContext.mLayer.getMapObject(Integer.parseInt(secondPoint));
                    int x = mapObject1.getX() - mapObject2.getX();
                    int y = mapObject1.getY() - mapObject2.getY();
                    handler = new MyHandler();
                    new Thread(runnable2).start();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            super.onPostExecute(result);
        }
    }
    /**
     * Fetches routes for the start, end and week, caches them, sorts them and expands the route at
     * pathSelect into tempObj as minutes followed by station ids. onPostExecute then starts the
     * step animation. Result codes: "0" ok, "1" empty reply, "2" failure, "3" status "error".
     */
    private class GetPathAlgorithmByCondition extends AsyncTask<Void,Void,String>{

        private String mStartStationId;
        private String mEndStationId;
        private String mWeek;
        private List<String> strings = new ArrayList<String>();
        private IJSONArray mIjsonArray;
        private List<String> tempObj = new ArrayList<String>();
        private int costTime;

        GetPathAlgorithmByCondition( String mStartStationId,String mEndStationId,String mWeek){
            this.mStartStationId= mStartStationId;
            this.mEndStationId=mEndStationId;
            this.mWeek=mWeek;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "0";
            Map<String, String> rawParams = new HashMap<String, String>();
            rawParams.put("startStationId", mStartStationId);// 当前站点--id
            rawParams.put("endStationId", mEndStationId);// 目标站点
            rawParams.put("ticket", mSpUtil.getTicket());
            rawParams.put("week", mWeek);
            PostRequest userLoginRequest = new PostRequest(null, false);
            // An empty reply gives "1" and a reply of "2" passes through as "2"; only a JSON
            // status of "0" goes on to parsing.
            String data = userLoginRequest.newDoReq("http://metro-app.example:8080/SHSubway/getPathAlgorithmByCondition", rawParams);
            if ("".equals(data)) {
                return "1"; //未收到服务器数据
            }
            if ("2".equals(data)) {   //解析异常，失败请重新操作
                return "2";
            }
            IJSONObject jobj;
            try {
                jobj = new IJSONObject(data);
                if (jobj.getString("status").equals("0")) {
                } else if (jobj.getString("status").equals("error")) {
                    return "3"; //登录状态——失效
                } else {
                    return  "2"; //解析异常，失败请重新操作
                }
            } catch (Exception e) {
                e.printStackTrace();
                return  "2"; //解析异常，失败请重新操作
            }finally {
            }
            try {
                IJSONArray ay = new IJSONArray(jobj.getString("pathAlgorithm"));
                StationsPlan stationsPlan=new StationsPlan();
                stationsPlan.setStartStationId(mStartStationId);
                stationsPlan.setEndStationId(mEndStationId);
                stationsPlan.setMWeek(mWeek);
                stationsPlan.setStationsPlan(ay.toString());
                // Replaces any cached plan for the same start, end and week. Single quotes in the
                // values are doubled inside the SQL string.
                fdb.deleteByWhere(StationsPlan.class,"startStationId = '" + String.valueOf(mStartStationId).replace("'", "''") +"' and endStationId = '"+String.valueOf(mEndStationId).replace("'", "''")+"' and mWeek = '"+String.valueOf(mWeek).replace("'", "''")+"'");
                fdb.save(stationsPlan);
                mIjsonArray = ay;
                List<String> mTempList =new ArrayList<String>();
                String strTemp;
                for (int i = 0; i < ay.length(); i++) {
                    strTemp = ay.get(i).toString();
                    mTempList.add(strTemp);
                }
                //比较
                Collections.sort(mTempList, new ShowCampare());
                // A pathSelect beyond the last route makes get throw, which turns the result into
                // "2".
                int mAppendedSize = ExBrowseMapActivity.this.pathSelect+1;
                for (int i = ExBrowseMapActivity.this.pathSelect; i < mAppendedSize; i++) {
                    String jsonObject1 =mTempList.get(i);
                    JSONObject jsonObject= new JSONObject(jsonObject1);
                    costTime = Integer.valueOf(jsonObject.getString("costTime"));
                    costTime = ((int) Math.ceil(costTime / 60f));
                    ExBrowseMapActivity.this.oLastTime = jsonObject.getString("oLastTime");
                    IJSONArray array = new IJSONArray(jsonObject.getString("passStationId"));
                    tempObj.add(costTime + "");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = (JSONObject) array.get(j);
                        //过滤站
                        String passStationId = object.getString("routeSiteId");
                        // Station 1158 is left out of the expanded route.
                        if(!passStationId.equals("1158")){
                            tempObj.add(object.getString("routeSiteId"));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = "2";
            }finally {
                return result;
            }
        }

        @Override
        protected void onPreExecute() {
            // Clears isStartThreads before the request, so touches are blocked until message 99 or
            // a failure in onPostExecute sets it back.
            ExBrowseMapActivity.this.isStartThreads =false;
            super.onPreExecute();
            iv_wangluotu.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String result) {
            if ("0".equals(result)) {
                setViews2Default();
                // Trims the twenty refilled pages down to one per returned route, e.g. 3 routes
                // remove indices 19 down to 3.
                if ( mIjsonArray.length()<20) {
                    for (int i = 19; i >= mIjsonArray.length(); i--) {
                        views2.remove(i);
                    }
                }
                resultPagerAdapter.notifyDataSetChanged();
                initDots2();
                mObject = new ArrayList<String>();
                // Copies entries until the first null; the rest is dropped.
                for (int i=0;i<tempObj.size();i++){
                    if (tempObj.get(i)!=null){
                        mObject.add(tempObj.get(i));
                    }else {
                        break;
                    }
                }
                try {
                    // Parsing the padded start and end ids; if this fails, the animation does not
                    // start and isStartThreads is set back to true.
                    MapObject mapObject1 = AppContext.mLayer.getMapObject(Integer.parseInt(fisrtPoint));
                    MapObject mapObject2 = AppContext.mLayer.getMapObject(Integer.parseInt(secondPoint));
                    int x = mapObject1.getX() - mapObject2.getX();
                    int y = mapObject1.getY() - mapObject2.getY();
                    // The handler is assigned before the thread starts, because runnable2 reads
                    // the field once at its start.
                    handler = new MyHandler();
                    new Thread(runnable2).start();
                }catch (Exception e){
                    e.printStackTrace();
                    isStartThreads = true;
                }
            } else {
                // On any failure code no message is shown; touches are simply enabled again.
                isStartThreads = true;
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Queries stations reachable from mStatId at mTime on the given week code. The reachable
     * segments become TosBean rows, and onPostExecute draws them with setAccessLine.
     */
    private class GetReachableStation extends AsyncTask<Void,Void,String>{

        private String mStatId;
        private String mEndId;
        private String mTime;
        private String mWeek;
        private List<TosBean> toss = new ArrayList<TosBean>();

        GetReachableStation(String mStatId, String mEndId, String mTime,String mWeek){
            this.mStatId= mStatId;
            this.mEndId=mEndId;
            this.mTime=mTime;
            this.mWeek=mWeek;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "0";
            Map<String, String> rawParams = new HashMap<String, String>();
            rawParams.put("startStationId", mStatId);// 当前站点--id
            rawParams.put("endStationId", mEndId);// 目标站点
            rawParams.put("startTime", mTime);
            rawParams.put("week", mWeek);
            PostRequest userLoginRequest = new PostRequest(null, false);
            String data = userLoginRequest.newDoReq("http://metro-app.example:8080/SHSubway/getReachableStations", rawParams);
            if ("".equals(data)) {
                return "1"; //未收到服务器数据
            }
            if ("2".equals(data)) {   //解析异常，失败请重新操作
                return "2";
            }
            IJSONObject jobj;
            try {
                jobj = new IJSONObject(data);
                if (jobj.getString("status").equals("0")) {
                } else if (jobj.getString("status").equals("error")) {
                    return "3"; //登录状态——失效
                } else {
                    return "2"; //解析异常，失败请重新操作
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "2"; //解析异常，失败请重新操作
            }finally {
            }
            try {
                JSONObject data1 =   jobj.optJSONObject("data");
                String bs;
                String es;
                String replacedEs = "";
                String type;
                // Each element has "bs", "es" and "color"; color becomes the type that
                // setAccessLine checks for green or yellow, with gray for anything else.
                JSONArray reachableStations = data1.optJSONArray("reachableStations");
                for (int i=0;i<reachableStations.length();i++){
                    JSONObject optJSONObject = reachableStations.optJSONObject(i);
                    bs = optJSONObject.optString("bs");
                    es = optJSONObject.optString("es");
                    type = optJSONObject.optString("color");
                    //过滤1158站
                    if(bs.equals("1158")){
                        continue;
                    }else{
                        if(es.equals("1158")){
                            if(bs.equals("1159")){
                                replacedEs="1157";
                            }else if(bs.equals("1157")){
                                replacedEs="1159";
                            }
                            TosBean tosBean = new TosBean();
                            tosBean.setBs(bs);
                            tosBean.setType(type);
                            tosBean.setEs(replacedEs);
                            tosBean.setLine("2");
                            tosBean.setMemo("2号线故障延长11111");
                            toss.add(tosBean);
                        }else{
                            TosBean tosBean = new TosBean();
                            tosBean.setBs(bs);
                            tosBean.setType(type);
                            tosBean.setEs(es);
                            tosBean.setLine("2");
                            tosBean.setMemo("2号线故障延长11111");
                            toss.add(tosBean);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                return result;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //展示加载框
            progressHUD.showWithStatus("网络可达站点正在计算中，请耐心等待！",
                    SVProgressHUD.SVProgressHUDMaskType.Black);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ((progressHUD != null) && progressHUD.isShowing()) {
                progressHUD.dismissImmediately();
            }
            if ("0".equals(result)) {
                //有数据
                iv_wangluotu.setVisibility(View.VISIBLE);
                // The list is reversed before drawing, which changes the order in which the
                // segments go into the overlay list.
                Collections.reverse(toss);
                setAccessLine(mStatId,toss);
            }
        }
    }

	private List<Station> mLatelyStationList = new ArrayList<Station>();

	private BitmapDrawable ic_routetransfer;

	private BitmapDrawable ic_routepass;

	private int flowW;

	private int flowH;

	/**
	 * Pulses one station marker after the route reaches it: 69 steps 10 ms apart (what
	 * 1001..1069). Steps 1..19 shrink it by 2 px, steps 20..54 grow it, steps 55..69 shrink it;
	 * message 9999 comes last.
	 */
	public class MyThread1 extends Thread {

		private Integer stat_id;

		public MyThread1(Integer stat_id) {
			this.stat_id = stat_id;
		}

		@Override
		public void run() {

			for (int i = 1; i < 70; i++) {
				Message message = new Message();
				try {
					// 休眠10毫秒
					Thread.sleep(10);
					// arg1 picks the size change in MyHandler: 1 shrinks by 2, 2 grows by 2.
					if (i < 20) {
						message.arg1 = 1;
					} else if (i >= 20 && i < 55) {
						message.arg1 = 2;
					} else {
						message.arg1 = 1;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				message.what = i + 1000;
				message.obj = stat_id;
				// 获取handler对象 判断是否可用
				if (handler.obtainMessage(message.what, message.obj) == null) {
					continue;
				}
				// 发送消息
				handler.sendMessage(message);// 触发callback
			}

			// 9999 also reaches the what >= 1000 branch, but with arg1 0 it only resets and
			// redraws the marker.
			Message message = new Message();
			message.what = 9999;
			message.obj = stat_id;

			// 获取handler对象 判断是否可用
			if (handler.obtainMessage(message.what, message.obj) == null) {
				return;
			}
			// 发送消息
			handler.sendMessage(message);// 触发callback

		}
	}

	/**
	 * Runs the route animation on the main thread: 0 marks the start, 1..n step through mObject,
	 * 99 finishes, and 1000 and above drive marker pulses. Transfers are found when two
	 * consecutive entries share map coordinates.
	 */
	class MyHandler extends Handler {
		MapObject mStart;
		MapObject mMapObjectTemp = null, mMapObjectEnd;
		public MyHandler() {
			// The start marker is the object for mObject[1]. The end marker is selected_statid,
			// which setEndPointView set as the end.
			mStart = AppContext.mLayer.getMapObject(Integer.parseInt(mObject.get(1)));
			mMapObjectEnd = AppContext.mLayer.getMapObject(selected_statid);
			first_end_times = new ArrayList<String>();
			if(mObject.size()<2){
				return;
			}
			
			AppContext.mLayer = mapWidget.getLayerById(11);
		}

		public MyHandler(Looper looper) {
			super(looper);
			mStart = AppContext.mLayer.getMapObject(Integer.parseInt(mObject.get(1)));
			mMapObjectEnd = AppContext.mLayer.getMapObject(selected_statid);
			first_end_times = new ArrayList<String>();
		}

		/**
		 * Last-train time of each segment from endTimeRun. Message 99 picks the earliest of them.
		 */
		ArrayList<String> first_end_times;
		ArrayList<Integer> timeFromDBList = new ArrayList<Integer>();
		Integer stat_id = 0;
		/**
		 * startId is the four-digit id of the current segment's first station. It is set at step 1
		 * and after each transfer.
		 */
		String startId = "", endId = "";
		int k = 0;
		int totalTimeFootAndDriver = 0;

		@Override
		public void handleMessage(Message msg) {
			// 起点
			if (msg.what == 0) {
				// Step 0 only swaps the start marker's icon.
				BitmapDrawable start = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_start);
				mStart.setDrawable(start);
			} else if (msg.what >= 1000) {
				// Pulse messages resize the station object from MyThread1. arg1 3 sets it to the
				// transfer icon size.
				Integer station_id = (Integer) msg.obj;
				MapObject object = AppContext.mLayer.getMapObject(station_id);
				if (msg.arg1 == 1) {
					object.setWidth(object.getWidth() - 2);
					object.setHeight(object.getHeight() - 2);
				} else if (msg.arg1 == 2) {
					object.setWidth(object.getWidth() + 2);
					object.setHeight(object.getHeight() + 2);
				} else if(msg.arg1==3){
					object.setWidth(ic_routetransfer.getIntrinsicWidth());
					object.setHeight(ic_routetransfer.getIntrinsicHeight());
				}
				object.reset();
				mapWidget.invalidate();
				// 终点
			} else if (msg.what == 99) {
				
				// Message 99: remove the previous green overlay so setTosAccessBsEs can draw the
				// new one.
				if (routeAccessList != null && routeAccessList.size() > 0) {
					removeMapObjects(AppContext.layertosError,routeAccessList);
					routeAccessList.clear();
				}
				
				BitmapDrawable end = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_end);
				mMapObjectEnd.setDrawable(end);
				endId = mObject.get(mObject.size() - 1);
				
				if (endId.length() == 3) {
					endId = "0" + endId;
				}
				
				// If the last entry is on a different line (first two digits) than the segment
				// start, the entry before it is used, e.g. start "0255" with last "1010" uses
				// mObject[size - 2].
				if(!endId.substring(0, 2).equals(startId.substring(0, 2))){
					endId=mObject.get(mObject.size() - 2);
				}
				
				map_message_fangan.setVisibility(View.VISIBLE);
				map_message_close2.setVisibility(View.VISIBLE);
				map_message_close.setVisibility(View.VISIBLE);
				
				String sId="" + fisrtPoint;
				String eId="" + secondPoint;
				if (sId.length() == 3) {
					sId = "0" + sId;
				}
				if (eId.length() == 3) {
					eId = "0" + eId;
				}
				free = mDatabaseHelper.getStartToEndFee(fisrtPoint, secondPoint);
				Integer.valueOf(2359);
				Integer.valueOf(500);
				// 各换乘段末班车时间中最早的一个
				endTime = null;
				for (String time : first_end_times) {
					// Times are compared as numbers with the colon removed, e.g. "22:45" gives
					// 2245 and "23:10" gives 2310, so 22:45 is kept.
					if (endTime == null || Integer.parseInt(time.replace(":", "")) < Integer.parseInt(endTime.replace(":", ""))) {
						endTime = time;
					}
				}
				map_message_text.setVisibility(View.GONE);
				resultPager.setVisibility(View.VISIBLE);
				resultPager_ll.setVisibility(View.VISIBLE);
				
				// With no server value the earliest segment time is shown; otherwise the server
				// value goes through Util.getTime.
				if("".equals(oLastTime)){
					oLastTime = endTime;
				}else{
					int intValue = Integer.valueOf(oLastTime);
					oLastTime = Util.getTime(intValue);
				}
				
				// Fills the summary page of the chosen route only; the other pages keep their
				// earlier text.
				map_message_text_pagers[pathSelect].setText(AppContext.mStationPointFMap.get(sId).name_cn
				+ " 到 " + AppContext.mStationPointFMap.get(eId).name_cn);		
				
				map_message_text_moneys[pathSelect].setText("¥：" + free+"元");
				
				map_message_text_times[pathSelect].setText("：" + mObject.get(0) + "分钟");
				
				map_message_text_details[pathSelect].setText("最晚" + oLastTime+ "进站乘车");
				
				setTosAccessBsEs();
				
				// The animation is done, so touches are allowed again.
				isStartThreads = true;

				map_message_text.setText("从" + AppContext.mStationPointFMap.get(sId).name_cn
				+ "到" + AppContext.mStationPointFMap.get(eId).name_cn + "\n" + mObject.get(0) + "分钟左右,"+ "票价" + free+ "元\n"
				+ "须在"+ oLastTime+ "前"+ "乘坐地铁");

				mapWidget.invalidate();
			} else {

				// Step n handles mObject[n]: scroll to it, remember it as the start at step 1,
				// then decide between end, transfer and ordinary station.
				if(mObject.get(msg.what) != null){
					MapObject mapObject = AppContext.mLayer.getMapObject(Integer.parseInt(mObject.get(msg.what)));
					if (mapObject != null) {
						mapWidget.scrollMapTo(mapObject.getX(), mapObject.getY());
					}
					stat_id = Integer.parseInt(mObject.get(msg.what));
					if (msg.what==1) {
						startId = String.valueOf(stat_id);
						if (startId.length() == 3) {
							startId = "0" + startId;
						}
					}

					MapObject object = AppContext.mLayer.getMapObject(stat_id);
					if (object != null) {
						int i = msg.what + 1;
						// Reaching the end marker's position stops this step. It does not change
						// icons, record the station or update mMapObjectTemp.
						if (mMapObjectEnd.getX() == object.getX()
								&& mMapObjectEnd.getY() == object.getY()) {
							return;
						} else if (mMapObjectTemp != null
								&& mMapObjectTemp.getX() == object.getX()
								&& object.getY() == mMapObjectTemp.getY()) {
							// i equal to the size means this is the last entry, so there is no
							// next segment.
							if (mObject.size() == i) {
								return;
							}
							// i - 2 is the previous step's id, the station where the finished
							// segment ends.
							String nextStationId = mObject.get(i - 2);
							endTimeRun(startId, nextStationId, first_end_times, timeFromDBList, totalTimeFootAndDriver);
							startId = String.valueOf(stat_id);
							if (startId.length() == 3) {
								startId = "0" + startId;
							}
							MapObject objectNext = AppContext.mLayer.getMapObject(Integer.parseInt(mObject.get(i - 1)));
							Bitmap bitmap = ic_routetransfer.getBitmap();
							BitmapDrawable mBitmapDrawable = new BitmapDrawable(bitmap);
							objectNext.setWidth(ic_routepass.getIntrinsicWidth());
							objectNext.setHeight(ic_routepass.getIntrinsicHeight());
							mMapObjectTemp.setDrawable(mBitmapDrawable);
							objectNext.setDrawable(mBitmapDrawable);
						} else {
							// The start keeps its icon. Any other station gets the passed icon and
							// a pulse thread.
							if (mStart.getX() == object.getX()
									&& mStart.getY() == object.getY()) {

							} else {
								Bitmap bitmap = ic_routepass.getBitmap();
								BitmapDrawable mBitmapDrawable = new BitmapDrawable(bitmap);
								object.setWidth(ic_routepass.getIntrinsicWidth());
								object.setHeight(ic_routepass.getIntrinsicHeight());
								object.setDrawable(mBitmapDrawable);
								new MyThread1(stat_id).start();
							}
						}
					}

					// In reachability mode each passed station is recorded in four-digit form,
					// e.g. 255 becomes "0255".
					if(witchSelcetd == 3 && stutusTosMap==2){
						if (stat_id<1000) {
							kdbsesRoute.add("0"+stat_id);
						}else {
							kdbsesRoute.add(""+stat_id);
						}
					}

					mMapObjectTemp = object;

				}
				mapWidget.invalidate();

			}

		}

	}

	/**
	 * Loops forever over its slice [index, index + count) of mflowBEanArray. Each flow scale moves
	 * 0.1 per step between 0.5 and 3, and every new scale goes to handler2.
	 */
	public class MyThread2 extends Thread {
		boolean suspended = false;// 控制开关
		boolean stop = false;// 用于控制结束线程
		int index, count;

		public MyThread2(int pos, int index, int count) {
			this.index = index;
			this.count = count;
		}

		void suspend1() {// 自定义线程暂停
			suspended = true;
		}

		void stop1() {// 线程stop（）方法有很多弊端多以suspend没有多的替换，stop1()方法在我自定义线程更为完善
			this.interrupt();// 线程被阻塞时精髓
			stop = true;

		}

		synchronized void resume1() {// 线程唤醒
			suspended = false;
			this.notify();
		}

		@Override
		public void run() {
			int end = index + count;
			// Start is staggered by the slice start, e.g. index 5 waits 500 ms.
			long delayMillis = index * 100;
			try {
				sleep(delayMillis);
			} catch (Exception e) {

			}
			for (int k = index; k < end; k++) {
				try {
					synchronized (this) {
						while (suspended) {
							wait();
						}
						while (stop) {
							wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message message = new Message();
				flowBEan mflowBEan = mflowBEanArray.get(k);
				boolean add = mflowBEan.isAdd();
				Double scale1 = mflowBEan.getScale1();
				int statId = mflowBEan.getStatId();

				double scale;
				// e.g. 2.95 + 0.1 = 3.05 is clamped to 3; the thread pauses 500 ms and then
				// shrinks. Below 0.5 the same happens in reverse.
				if (add) {
					scale = scale1 + 0.1;
				} else {
					scale = scale1 - 0.1;
				}

				if (scale > 3) {
					scale = 3;
					try {
						sleep(500);
					} catch (Exception e) {

					}
					add = false;
				} else if (scale < 0.5) {
					scale = 0.5;
					try {
						sleep(500);
					} catch (Exception e) {

					}
					add = true;
				}

				mflowBEan.setAdd(add);
				mflowBEan.setScale1(scale);

				message.obj = scale;
				message.what = statId;

				if (handler2.obtainMessage(message.what, message.obj) != null) {
					// 发送消息
					handler2.sendMessage(message);// 触发callback
				}
				// 到最后一个后从头循环
				if (k == end - 1) {
					// Set to index - 1 because the loop's k++ brings it back to index.
					k = index - 1;
					try {
						sleep(50);
					} catch (Exception e) {

					}
				}

			}
		}
	}

	class MyHandler2 extends Handler {
		Integer stat_id = 0;

		public MyHandler2() {

		}

		public MyHandler2(Looper looper) {
			super(looper);
		}

		/**
		 * Resizes the flow object with id msg.what to the base flow size times msg.obj, keeping it
		 * centered. E.g. flowW 20 at scale 1.5 gives 30 with pivot 15.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (mapWidget == null) {
				return;
			}
			int index = msg.what;
			double scale = (double) msg.obj;

			initTosMapFlow();
			MapObject object = AppContext.mLayerflow.getMapObject(index);

			int width = (int) (flowW * scale);
			int height = (int) (flowH * scale);

			object.setPivotPoint(new Point(width / 2, height / 2));
			object.setWidth(width);
			object.setHeight(height);
			object.reset();
			mapWidget.invalidate();
		}
	}

	MyHandler2 handler2;

    //记录创建Bean的数组
	private ArrayList<flowBEan> mflowBEanArray;

	/**
	 * Fare text from getStartToEndFee for the current start and end, shown on the summary page and
	 * in the message bar.
	 */
	private String free;

	/**
	 * Computes each station's distance to the last fix, sorts the stations nearest first, and
	 * makes the nearest one the start. A longitude of 0 returns "3" (location failed).
	 */
	private class GetLatelyStationTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			if(longitude==0){
				return "3";
			}
			AppContext.mStationPointFMap.keySet();
			Iterator<Map.Entry<String, StationPointF>> iterator = AppContext.mStationPointFMap.entrySet().iterator();
			mLatelyStationList.clear();
			while (iterator.hasNext()) {
				Map.Entry<String, StationPointF> next = iterator.next();
				Object key = next.getKey();
				String stat_id;
				// Keys with three digits are padded before the database lookup, e.g. "255" becomes
				// "0255".
				if (String.valueOf(key).length() == 3) {
					stat_id = "0" + key;
				} else {
					stat_id = String.valueOf(key);
				}
				Station station = mDatabaseHelper.getStationById(stat_id);
				station.setDistance(CommonUtils.GetDistance(longitude, latitude,
						station.latitude, station.longitude));
				mLatelyStationList.add(station);
			}

			Collections.sort(mLatelyStationList, new Comparator<Station>() {
				@Override
				public int compare(Station lhs, Station rhs) {
					// The difference is cast to int, so stations less than one distance unit apart
					// compare as equal.
					return (int) (lhs.getDistance() - rhs.getDistance());
				}
			});
			return "0";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String s) {
			if (mmDialog != null && mmDialog.isShowing()) {
				mmDialog.dismiss();
			}
			if ("0".equals(s)) {
				Intent data = new Intent();
				// The nearest station is passed through getStartPoint as if search had returned
				// it.
				data.putExtra("id", mLatelyStationList.get(0).getStat_id());
				data.putExtra("name", mLatelyStationList.get(0).getName_cn());
				getStartPoint(data);
			} else if ("3".equals(s)) {
				ToastUtil.showToastView(ExBrowseMapActivity.this, "定位失败", 0);
			} else {
				ToastUtil.showToastView(ExBrowseMapActivity.this, "与服务器连接请求失败", 0);
			}
			super.onPostExecute(s);
		}
	}

    protected int currentPosition;// 记录当前的被选中的点，用来与滑动时传递过来的position；
    /**
     * Pixel size of map/map.png, read in onCreate. It sizes the mask object 10000.
     */
    private int mapHeigh,mapWidth;
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE;
    ArrayList< StationPointF> mStationPointFList;
    /**
     * Pager adapter like MyPagerAdapter, but destroyItem removes the view stored at the given
     * position instead of the passed object.
     */
    public class MyPagerAdapter2 extends PagerAdapter{

        private List<View> views2;

        public MyPagerAdapter2(List<View> views) {
            this.views2 = views;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return this.views2.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager)container).removeView(this.views2.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(this.views2.get(position));
            return this.views2.get(position);
        }

    }
    /**
     * 异步加载
     */
    private class initDataTask extends
            AsyncTask<Void, Integer, Integer> {
        List<FacilityInfo> mmFacilityInfo ;
        List<FacilityType> mmFacilityType;
        List<TosBean>  mtos;
        @Override
        protected void onPreExecute() {
            // Runs on the calling thread before doInBackground, so layer 11 exists before the
            // overlay layers are built in onCreate.
            AppContext.mLayer = mapWidget.createLayer(11L);
            AppContext.mLayer.setVisible(true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Loads the facility tables and fault rows. Empty results later trigger reseeding and
            // a loading dialog.
            mmFacilityInfo = fdb.findAll(FacilityInfo.class);
            mmFacilityType = fdb.findAll(FacilityType.class);
            mtos = fdb.findAll(TosBean.class);
            ColorDrawable bd =  new ColorDrawable(0xb0000000);
            bd.setAlpha(0);
            // The full-map mask with id 10000, transparent at first. setEndPointView dims it and
            // the close button clears it.
            MapObject mapObj = new MapObject(10000, bd, 0, 0, false, false);
            mapObj.setWidth(mapWidth);
            mapObj.setHeight(mapHeigh);
            AppContext.mLayer.addMapObject(mapObj);
            try {
                mStationPointFList = mDatabaseHelper.getStationForNetOrderByName();
            }catch (Exception  e){
                // A failure reading the station table returns -1, which starts the database
                // re-extraction.
                return -1;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if(result==-1){
                mmDialog = View_Util.createLoadingDialog(ExBrowseMapActivity.this, "APP启动数据库解压错误,正在重新解压...");
                mmDialog.show();
                // Without storage permission only the request is made here; with it, the archive
                // is extracted at once.
                if (ContextCompat.checkSelfPermission(ExBrowseMapActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    //申请WRITE_EXTERNAL_STORAGE权限
                    ActivityCompat.requestPermissions(ExBrowseMapActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                }else{
                    new UnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }else if(result==0){
                // handler2 must exist before any MyThread2 sends flow messages.
                handler2 = new MyHandler2();
                if(AppContext.mLayerflow!=null){
                    MapLayer layer =(MapLayer) AppContext.mLayerflow;
                    layer.setScale(mapWidget.getScale());
                    mapWidget.addLayer(layer);
                }else{
                    AppContext.mLayerflow = mapWidget.createLayer(16L);
                }
                AppContext.mLayerflow.setVisible(true);
                // With no facility rows, a loading dialog shows and markers are added for any
                // stations already in the shared map.
                if(mmFacilityInfo.size()==0){
                    mmDialog = View_Util.createLoadingDialog(ExBrowseMapActivity.this, "正在获取站点信息...");
                    mmDialog.show();
                    if(AppContext.mStationPointFMap.size()!=0){
                        Set<Map.Entry<String,StationPointF> > sets = AppContext.mStationPointFMap.entrySet();
                        Iterator<Map.Entry<String,StationPointF > > it_stations = sets.iterator();
                        mLatelyStationList.clear();
                        Map.Entry<String,StationPointF> entry = null;
                        StationPointF  station1;
                        MapObject mapObject;
                        while(it_stations.hasNext()){
                            entry = it_stations.next();
                            station1 = AppContext.mStationPointFMap.get(entry.getKey());
                            mapObject = new MapObject(Integer.valueOf(station1.stat_id), imagePoint3, new Point(station1.x, station1.y), PivotFactory.createPivotPoint(imagePoint3, PivotFactory.PivotPosition.PIVOT_CENTER), true, true);
                            AppContext.mLayer.addMapObject(mapObject);
                        }
                    }
                }else if(mmFacilityType.size()==0){
                    mmDialog = View_Util.createLoadingDialog(ExBrowseMapActivity.this, "正在获取站点信息...");
                    mmDialog.show();
                }
                if(mmDialog!=null&&mmDialog.isShowing()){
                    List<FacilityInfo> storedFacilityInfos = fdb.findAll(FacilityInfo.class);
                    List<FacilityType> storedFacilityTypes = fdb.findAll(FacilityType.class);
                    // Facility info is reseeded from DatabaseHelper when the table is empty or
                    // holds more than 1000 rows; facility types only when empty.
                    if(storedFacilityInfos.size()==0||storedFacilityInfos.size()>1000){
                        fdb.deleteByWhere(FacilityInfo.class,"");
                        List<FacilityInfo> mfacilTemp = new DatabaseHelper().getAllFacilityInfo();
                        for(int i = 0;i<mfacilTemp.size();i++){
                            FacilityInfo  facilityItem = mfacilTemp.get(i);
                            fdb.save(facilityItem);
                        }
                    }
                    if(storedFacilityTypes.size()==0){
                        fdb.deleteByWhere(FacilityType.class,"");
                        List<FacilityType> mfacilTemp = new DatabaseHelper().getAllFacilityType();
                        for(int i = 0;i<mfacilTemp.size();i++){
                            FacilityType  facilityItem = mfacilTemp.get(i);
                            fdb.save(facilityItem);
                        }
                    }
                }

                // The shared station map is rebuilt only when the query returned stations.
                // Otherwise a loading dialog is shown.
                if(mStationPointFList.size()>0){
                    AppContext.mStationPointFMap.clear();
                }else{
                    mmDialog = View_Util.createLoadingDialog(ExBrowseMapActivity.this, "正在获取站点信息...");
                    mmDialog.show();
                }
                // Each station gets a plain marker on layer 11, an entry in mStationPointFMap and
                // a flow bean that starts at scale 1 and grows.
                for (StationPointF St : mStationPointFList) {
                    MapObject  mapObject = new MapObject(Integer.valueOf(St.stat_id), imagePoint3, new Point(St.x, St.y), PivotFactory.createPivotPoint(imagePoint3, PivotFactory.PivotPosition.PIVOT_CENTER), true, true);
                    AppContext.mLayer.addMapObject(mapObject);
                    AppContext.mStationPointFMap.put(St.stat_id,St);
                    //循环生成人流
                    flowBEan flowObject = new flowBEan();
                    flowObject.setScale1(1d);
                    flowObject.setAdd(true);
                    flowObject.setStatId(Integer.parseInt(St.stat_id));
                    mflowBEanArray.add(flowObject);
                }
                if(mmDialog!=null&&mmDialog.isShowing()){
                    mmDialog.dismiss();
                }
                if(mflowBEanArray.size()==0){

                }
            }
        }
    }
    /**
     * Opens the route detail screen for the route on the summary pages, passing the ids as stored,
     * the names, endTime, pathSelect and oLastTime. It works only after message 99 has shown the
     * close button.
     */
    private class QuickViewClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(pop != null && pop.isShowing()){
                pop.dismiss();
            }
            if(map_message_close.getVisibility()==View.GONE){
                return;
            }
            mMapLinePath.clear();
            mMapLineTimePass.clear();
            mainLayout2.setVisibility(View.VISIBLE);
            map_search_ll.setVisibility(View.GONE);
            Intent  intent = new Intent();
            intent.putExtra("startId", fisrtPoint);
            intent.putExtra("endId", secondPoint);
            String startId =  fisrtPoint;
            String endId = secondPoint;
            // Ids are padded only for the name lookup; the extras keep the ids as stored.
            startId = startId.length()==3?"0"+startId:startId;
            endId = endId.length()==3?"0"+endId:endId;
            intent.putExtra("startName", AppContext.mStationPointFMap.get(startId).name_cn);
            intent.putExtra("endName", AppContext.mStationPointFMap.get(endId).name_cn);
            intent.putExtra("endTime", endTime);
            intent.putExtra("title", "线路规划");
            intent.putExtra("pathSelect", pathSelect);
            intent.putExtra("oLastTime", oLastTime);
            intent.putExtra("type", "ex");
            intent.setClass(ExBrowseMapActivity.this, TravelPlanResultActivity.class);
            ExBrowseMapActivity.this.startActivity(intent);
        }
    }

    /***
     * 解压数据库
     *
     */
    private class UnzipTask extends AsyncTask<Void, Integer, Integer>{
        @Override
        protected Integer doInBackground(Void... params) {
            String[] fileNames = null;
            try {
                fileNames = getAssets().list("");
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (String file : fileNames) {
                // 复制图片
                if(file.matches(".+\\.jpg")){
                    if(!new File(AppContext.METRO2015_PATH + "/" + file).exists()){
                        ZipHelper.copyFile(getApplicationContext(), file, AppContext.METRO2015_PATH + "/" + file);
                    }
                }
                if(file.equals("subway.sqlite.zip")){
                    if(!new File(AppContext.METRO2015_PATH + "/" + file).exists()){
                        ZipHelper.copyFile(getApplicationContext(), file, AppContext.METRO2015_PATH + "/" + file);
                    }
                }
                if(file.equals("dijstraTxt.txt")){
                    if(!new File(AppContext.METRO2015_PATH + "/" + file).exists()){
                        ZipHelper.copyFile(getApplicationContext(), file, AppContext.METRO2015_PATH + "/" + file);
                    }
                }
            }
            int minResult = ZipHelper.unzipDataBase(ExBrowseMapActivity.this);
            System.gc();
            if(minResult==Constants.DATABASE_FILE_UNZIP_SUC){
                return 0;
            }else{
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On failure a toast is shown and the loading dialog stays up; on success the dialog
            // is dismissed.
            if(result==-1){
                ToastUtil.showToastView(ExBrowseMapActivity.this, "数据库解压失败", Toast.LENGTH_SHORT);
            }else if(result==0){
                if(mmDialog!=null&&mmDialog.isShowing()){
                    mmDialog.dismiss();
                }
            }
        }
    };

    /**
     * Adds each object in list order.
     */
    private void addMapObjects(Layer layer, List<MapObject> mapObjects) {
        for (MapObject mapObject : mapObjects) {
            layer.addMapObject(mapObject);
        }
    }

    /**
     * Removes each object by its id, so any object on the layer with the same id is removed.
     */
    private void removeMapObjects(Layer layer, List<MapObject> mapObjects) {
        for (MapObject mapObject : mapObjects) {
            layer.removeMapObject(mapObject.getId());
        }
    }

    /**
     * 星期转为查询用的代码
     *
     * @param week 星期名称或时间选择中的序号，空串为今天
     * @return 周一至周四返回"1"，周五"5"，周六"6"，周日"7"
     */
    private String getNewWeek(String week) {
        if ("".equals(week)) {
            return getWeek1();
        }
        // A weekday name is mapped through weeks; anything else must be a numeric index, e.g.
        // "Friday" as a name or "4" both give 4, which returns "5". A value that is neither makes
        // parseInt throw NumberFormatException.
        int index = Arrays.asList(weeks).indexOf(week);
        if (index < 0) {
            index = Integer.parseInt(week);
        }
        return index < 4 ? "1" : String.valueOf(index + 1);
    }
}
