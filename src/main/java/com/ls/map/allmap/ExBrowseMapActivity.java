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

public class ExBrowseMapActivity extends Activity implements AMapLocationListener {
    private View[] quickViews;
    private TextView[] map_message_text_pagers;
    private TextView[] map_message_text_moneys;
    private TextView[] map_message_text_times;
    private TextView[] map_message_text_details;
    private PopupWindow pop;
    private PopupWindow popTime = null;
    View popviewx;
    protected View popview2;
    View popviewTime;
    protected ViewPager lPager;
    protected List<View> views;
    protected MyPagerAdapter mMyPagerAdapter;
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
    private WheelView lv_1;
    private WheelView lv_2;
    private WheelView lv_3;
    private ArrayWheelAdapter weekAdapter;
    private NumericWheelAdapter nAdapter;
    private String[] weeks;
    private String shour;
    private String smineutes;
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
    private List<String> fisrtPointMany2=new ArrayList<String>();

    private FinalDb fdb;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    private int pathSelect;
    /**
     * Pages come from a fixed list owned by the caller. The adapter does not create views; it only
     * adds and removes them from that list.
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
            // The page view itself is returned as the key, which is why isViewFromObject can
            // compare by identity.
            return views.get(position);
        }

        /**
         * Removes the page at the given position from the container.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }


    }

    public void init(Bundle savedInstanceState) {// 初始化高德定位
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a single high-accuracy fix rather than continuous updates. Results arrive
        // through this activity's AMapLocationListener callback.
        locationOption.setOnceLocation(true);
        locationClient.setLocationListener(this);

        fdb = AppContext.getInstance().getfDb();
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
        pop = new PopupWindow(popviewx, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.transparent)));
        popTime = new PopupWindow(popviewTime, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popTime.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.transparent)));
        // The time picker closes when the user touches outside it. pop2 below is also focusable,
        // so it takes key events such as back.
        popTime.setOutsideTouchable(true);
        model = new MapObjectContainer();

        layoutMain = (LinearLayout) findViewById(R.id.mainLayout);


        // addView throws IllegalStateException when the shared map widget still has a parent from
        // an earlier screen. In that case the widget is fetched again from AppContext, using the
        // saved state.
        try {
            layoutMain.addView(mapWidget);
        } catch (IllegalStateException e) {
            mapWidget = null;
            mapWidget = AppContext.getInstance().getMapWidget(savedInstanceState);
        }
        mapWidget.centerMap();


        popview2 = LayoutInflater.from(ExBrowseMapActivity.this).inflate(R.layout.tosdialogwindow_menu, null);


        pop2 = new PopupWindow(popview2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pop2.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.transparent)));
        pop2.setOutsideTouchable(true);
        pop2.setFocusable(true);


        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        views = new ArrayList<View>();
        lPager = (ViewPager) popview2.findViewById(R.id.vPager);
        mMyPagerAdapter = new MyPagerAdapter(views);
        lPager.setAdapter(mMyPagerAdapter);
        lPager.setOnPageChangeListener(new MyOnPagerChangerListener());


        views2 = new ArrayList<View>();
        resultPager = (ViewPager) findViewById(R.id.resultPager);
        resultPager_ll = (LinearLayout) findViewById(R.id.resultPager_ll);

        for (int i = 0; i < quickViews.length; i++) {
            quickViews[i] = mInflater.inflate(R.layout.result_pager_view, null);
            quickViews[i].setOnClickListener(new QuickViewClick());

            map_message_text_pagers[i] = (TextView) quickViews[i].findViewById(R.id.map_message_text_pager);
            map_message_text_moneys[i] = (TextView) quickViews[i].findViewById(R.id.map_message_text_money);
            map_message_text_times[i] = (TextView) quickViews[i].findViewById(R.id.map_message_text_time);
            map_message_text_details[i] = (TextView) quickViews[i].findViewById(R.id.map_message_text_detail);
        }


        littleView = mInflater.inflate(R.layout.result_pager_view2, null);
        // views2 must be filled before the adapter is built, because the adapter reads the same
        // list for its page count.
        view2setdefeat();

        resultPagerAdapter = new MyPagerAdapter(views2);
        resultPager.setAdapter(resultPagerAdapter);
        resultPager.setOnPageChangeListener(new MyOnPagerChangerListener2());
        resultPager.setCurrentItem(0);

        map_message_text_pager2 = (TextView) littleView.findViewById(R.id.map_message_text_pager2);
        initDots2();

        Handler handler = new Handler();
        // Hides the extend message 15000 ms (15 s) after init. The handler is bound to the thread
        // that runs init.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                extend_message_ll.setVisibility(View.GONE);
            }
        }, 15000);
    }


    //时间选择星期及分钟

    public void getWeek() {

        this.weekAdapter = new ArrayWheelAdapter<String>(this.weeks,
                this.weeks.length);
        this.lv_3.setAdapter(this.weekAdapter);
        sweek = this.lv_3.getAdapter().getItem(this.lv_3.getCurrentItem());
        this.lv_3.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Inside this listener sweek holds the new wheel index as text. The initial value
                // set above is the adapter's item at the current index.
                sweek = newValue + "";
            }
        });

    }
    public void getHours() {
        // Builds 22 labels: indices 0 to 19 are hours 04 to 23, and the last two are the
        // after-midnight hours. For example, i=5 gives j=9 and the label "09", while i=6 gives
        // "10" with no padding.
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
        // Takes the label under the wheel before any change. Until the user scrolls, shour holds
        // the raw label, not the 24/25 form.
        shour = this.lv_1.getAdapter().getItem(this.lv_1.getCurrentItem());
        this.lv_1.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The after-midnight labels become 24 and 25, so these times stay numerically
                // after 23 on the same service day.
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
        // Minutes run from 0 to 59 and are zero-padded to two digits, so 5 shows as "05". Cyclic
        // scrolling lets 59 wrap to 00.
        this.nAdapter = new NumericWheelAdapter(0, 59, "%02d");
        this.lv_2.setAdapter(this.nAdapter);
        this.lv_2.setCyclic(true);
        smineutes = this.lv_2.getAdapter().getItem(this.lv_2.getCurrentItem());
        this.lv_2.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                smineutes = lv_2.getAdapter().getItem(newValue);

            }
        });

    }

    private View littleView;

    private void view2setdefeat() {

        // Clearing first lets this be called again without adding the quick views twice.
        views2.clear();
        for (int i = 0; i < quickViews.length; i++) {
            views2.add(quickViews[i]);
        }
    }


    private class MyOnPagerChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Changing the page closes the station menu so it does not stay over the wrong
            // content.
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
            setCurrentDot(position);
            currentPositionBase = position;
            // currentPosition follows only pages 0 and 1. Any other position leaves its previous
            // value, while currentPositionBase always records the position.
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
            // pathSelect has to be set before setEndPointView so that the view draws the newly
            // selected route.
            pathSelect = position;
            setEndPointView();
            // Route labels are 1-based, so page 0 is shown as "路径1".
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

    private void getStartPoint(Intent data) {
        // A cancelled pick can return no intent or no extras. In either case the current start
        // point is left untouched.
        if(data==null){
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        map_search_start.setText(bundle.getString("name"));
        // The id extra must be a decimal integer string, or parseInt throws NumberFormatException.
        selected_statid = Integer.parseInt(bundle.getString("id"));
        //搜索匹配的地点
        ArrayList<Station> demoItems1=null;
        demoItems1 = mDatabaseHelper.getStationsByNamecn(map_search_start.getText().toString());
        fisrtPointMany2.clear();
        for(int i=0; i<demoItems1.size();i++){
            fisrtPointMany2.add(demoItems1.get(i).getStat_id());

        }
        // A new start point invalidates the earlier routes, so the selection, the pager and the
        // label all go back to the first route.
        pathSelect = 0;
        resultPager.setCurrentItem(0);
        map_message_fangan.setText("路径1");
        setStartPointView();
        // 将地图滚动到所选起点附近
        AppContext.mLayer = mapWidget.getLayerById(11L);
        MapObject mapObject = AppContext.mLayer.getMapObject(selected_statid);
        double scale = mapWidget.getScale();
        // Turns a fixed 50 into map units at the current zoom. At scale 2 the offset is 25, so the
        // view settles slightly to the right of the station.
        scale = 50 / scale;

        mapWidget.scrollMapTo(new Point(
                mapObject.getX() + (int) scale, mapObject.getY()));
    }

    private void getEndPoint(Intent data) {
        // An end point is only accepted once a start point exists. Otherwise the user is told to
        // pick a start point first and nothing changes.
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


        String stat_id2 = selected_statid + "";
        // Station ids with three digits get a leading zero so they match the four-character keys
        // of mStationPointFMap. For example, 123 becomes "0123"; other lengths pass through
        // unchanged.
        if (stat_id2.length() == 3) {
            stat_id2 = "0" + selected_statid;
        }

        // The lines value is a comma-separated list of line numbers. Each entry must parse as an
        // int for the loop below.
        String lines = AppContext.mStationPointFMap.get(stat_id2).lines;
        String[] linestring = lines.split(",");
        // Keeps the first two children of the end row and drops the line icons from any earlier
        // selection. This stops icons from piling up across picks.
        map_search_end_ll.removeViews(2, map_search_end_ll.getChildCount() - 2);
        for (int i = 0; i < linestring.length; i++) {
            ImageView item = addImageToStationLineLayout(Integer.parseInt(linestring[i]));
            map_search_end_ll.addView(item);
        }
        // Same reset as for the start point: route 1 is selected and shown again after the end
        // point changes.
        map_message_fangan.setText("路径1");
        resultPager.setCurrentItem(0);
        pathSelect = 0;
        setEndPointView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode, not requestCode: 1 carries a chosen start point and 2 an end
        // point. Any other code is ignored.
        switch (resultCode) {
            case 1:
                getStartPoint(data);
                break;
            case 2:
                getEndPoint(data);
                break;
        }
    }


}
