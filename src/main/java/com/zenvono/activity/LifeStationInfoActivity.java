/*
 * Shows one metro station's detail screen, chosen by the "id" extra of the launching Intent.
 * initData looks the station up locally and calls updateData, which draws any cached detail row
 * and then starts GetDetailTask to fetch, decrypt and cache fresh data; on success the task calls
 * updateData again, which redraws from the in-memory detailBean without a new request. Other
 * AsyncTasks load facility categories, a facility picture and line legend records, touching views
 * only in onPostExecute. detailBean and detailEntity are the shared cache, so onNewIntent clears
 * them before rerunning initData. Taps return the station as start or end, toggle a favourite, or
 * open the map and legend screens.
 */
package com.zenvono.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvono.R;
import com.zenvono.adapter.BusinessTypeAdapter;
import com.zenvono.adapter.NoticeTypeAdapter;
import com.zenvono.adapter.ReguRunNewAdapter;
import com.zenvono.adapter.ToiletTypeAdapter;
import com.zenvono.adapter.WzaTypeAdapter;
import com.zenvono.bean.BigStationTime;
import com.zenvono.bean.CollectionStation;
import com.zenvono.bean.FacilityType;
import com.zenvono.bean.LineCrossImg;
import com.zenvono.bean.ReguRun;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationDetailBean;
import com.zenvono.bean.StationDetailBean.BarrierFreeBean;
import com.zenvono.bean.StationDetailBean.BusinessFacilityBean;
import com.zenvono.bean.StationDetailBean.NoticeBean;
import com.zenvono.bean.StationDetailBean.ReguBean;
import com.zenvono.bean.StationDetailBean.RunBean;
import com.zenvono.bean.StationDetailBean.ToiletBean;
import com.zenvono.bean.StationDetailEntity;
import com.zenvono.bean.StationDirectionBean;
import com.zenvono.config.LinePic;
import com.zenvono.db.DatabaseCollect;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.DatabaseNewOperator;
import com.zenvono.db.DatabaseOperator;
import com.zenvono.net.PostRequest;
import com.zenvono.util.AesUtils;
import com.zenvono.util.CommonUtils;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.view.View_Util;
import com.zenvono.widget.ScrollViewInListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import universalimageloader.core.DisplayImageOptions;
import universalimageloader.core.ImageLoader;

/**
 * All screen state lives in instance fields that lifecycle callbacks, the shared click listener,
 * the adapters and the AsyncTasks read and write. Some worker-thread steps write shared fields
 * directly (detailBean, detailEntity, reguRuns), while view updates stay on the main thread or in
 * onPostExecute.
 */
public class LifeStationInfoActivity extends ABaseActivity {

    /**
     * Station records, express and direct timetables, and first/last train directions all come
     * through this helper, called both from initData on the main thread and from
     * GetMetroFirstEndByStatIdTask on a worker thread.
     */
    private DatabaseHelper mDBHelper = new DatabaseHelper();//数据库辅助类
    /**
     * text_time is bound in setTitle rather than initView, and initData gives it focus after the
     * sections are filled; extend_message_ll1 is the text inside extend_message_ll that
     * GetMetroFirstEndByStatIdTask fills or clears.
     */
    private TextView text_time, bigstation_txt, directstation_txt, extend_message, extend_message_ll1;//首末时间提示
    private LinearLayout first_end_time_layout, export_layout, bigstation_layout, directstation_layout;//首末时间、出入口布局

    private LinearLayout ll_tlsm/*线路说明跳转*/;

    private LinearLayout extend_message_ll;//延长运营提示框

    private Button btn_station_share;//分享
    private Button btn_station_collect;//收藏
    private TableLayout station_export_layout;//出入口列表

    private LinearLayout excepinfo;//异常信息提示
    private TextView excepinfo_tv;//异常信息提示文字

    private TextView reguinfo_type;//日常运营周期标题
    private Button station_loaction_btn;//位置信息按钮
    private TextView stations_regurun_listview_text, station_round_btn;
    private LinearLayout stations_regurun_listview_message, station_regurun_layout;
    /**
     * Each section method below installs a freshly built adapter instead of notifying an existing
     * one, so a redraw always reflects exactly the list passed in.
     */
    private ScrollViewInListView stations_regurun_listview, stations_facility_listview;//日常运营列表、设施列表

    private TextView btn_setup_start_stand, btn_setup_end_stand;//设为起始站，设为终点站

    /**
     * This class only ever sets this box to VISIBLE, and only for the padded station id "0509";
     * its starting visibility comes from the layout.
     */
    private LinearLayout extend_message_ll_dcl;//0509站提示

    private LinearLayout ln_toilet/*厕所*/, ln_facilty;//无障碍设施
    private LinearLayout ln_businiss;//附近商户
    private LinearLayout ln_notice_station;//车站公告
    private ScrollViewInListView stations_notice_listview;//车站公告

    /**
     * These adapters are rebuilt on every draw of their section by the matching
     * addStation...Layout method.
     */
    private NoticeTypeAdapter noticeTypeAdapter;
    private ToiletTypeAdapter toiletTypeAdapter;
    private WzaTypeAdapter wzaTypeAdapter;
    private BusinessTypeAdapter businessTypeAdapter;

    private ScrollViewInListView stations_toilet_listview;//厕所
    private ScrollViewInListView stations_facilty_listview;//无障碍
    private ScrollViewInListView stations_businiss_listview;//附近商户

    /**
     * Holds the intent last read by initData; after onNewIntent it is the new intent because
     * setIntent runs first.
     */
    private Intent intentData;

    boolean isCollect = false;//是否已经收藏这个站点
    /**
     * statid is the raw "id" extra, used unpadded for database where-clauses, the detail request
     * and the result extras, while a zero-padded copy is used for getStationById, the timetable
     * queries and the facility picture request.
     */
    private String statid;
    /**
     * lineid starts as stationInfo.lines, which the legend click splits on commas, but the
     * direction row builders and ReguRunAdapter.getView overwrite it with the padded number of the
     * last line they drew; SetReguRuanListAsyncTask reads whatever value is current when it runs.
     */
    private String lineid;
    /**
     * Set in initData and also reassigned by the ReguRunAdapter constructor; every row builder
     * inflates through it, so initData has to run before any section method.
     */
    private LayoutInflater mInflater;

    /**
     * Stays null when the id is missing or not found; initData then returns before drawing any
     * section or starting any task, so the tasks it starts only ever run with a station record.
     */
    private Station stationInfo;
    /**
     * One dialog reference is shared by updateData, setLineToLayout, GetDetailTask and
     * GetMetroFirstEndByStatIdTask; whichever task finishes dismisses the dialog currently
     * referenced here.
     */
    private Dialog mmDialog;
    /**
     * Replaced wholesale by SetFacilityAsyncTask.onPostExecute with that task's own list, so it
     * only holds data once the task has finished.
     */
    private ArrayList<FacilityType> facilityTypes = new ArrayList<FacilityType>();
    /**
     * Filled in place on a worker thread by SetReguRuanListAsyncTask and then wrapped by
     * ReguRunAdapter, so the adapter and this field share one list.
     */
    private ArrayList<ReguRun> reguRuns = new ArrayList<ReguRun>();
    private ReguRunAdapter reguRunAdapter;
    private ReguRunNewAdapter reguRunNewAdapter;
    private DatabaseCollect databaseCollect = new DatabaseCollect();
    private DatabaseOperator databaseOperator = new DatabaseOperator();
    private DatabaseNewOperator databaseNewOperator = new DatabaseNewOperator();

    private ImageView iv_facility;


    //首末班车时间任务
    private GetMetroFirstEndByStatIdTask mGetMetroFirstEndByStatIdTask = null;
    /**
     * Comes from the Intent; when true the location button is relabelled and the flag is forwarded
     * to StationMapActivity.
     */
    private boolean isExBrowse = false;//是否以街区图模式浏览
    /**
     * Built once in onCreate and shared by every ImageLoader call here, so the facility picture
     * and the facility icons get the same placeholders and caching.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before any findViewById, options must exist before
        // initData starts SetFacilityAsyncTaskNew whose onPostExecute uses it, and setTitle must
        // run before initData because initData sets the title_right icon and focuses text_time.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_info);
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888 and drops alpha,
        // halving decoded image memory; memory and disk caching let repeated icon binds in the
        // facility list reuse earlier downloads.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成
        setTitle();
        initView();
        initData();
        main_bottom_scroll_layout_more.setVisibility(View.VISIBLE);
        setTosBottom();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first because initData reads getIntent(); clearing detailBean and
        // detailEntity forces updateData into its cache-read branch, which also starts a new
        // GetDetailTask, so the previous station's detail data is not redrawn for the new one.
        super.onNewIntent(intent);
        setIntent(intent);
        detailBean = null;
        detailEntity = null;
        initData();
    }

    /**
     * Binds the shared title bar: both title buttons route to onclick, where title_left finishes
     * the screen and title_right toggles the favourite.
     */
    private void setTitle() {
        initCommonTitle();
        text_time = (TextView) findViewById(R.id.first_end_time_btn);

        title_left.setOnClickListener(onclick);


        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(onclick);


    }

    /**
     * Only finds views and attaches listeners; no data is read here, so initData can be called
     * again from onNewIntent without binding views a second time.
     */
    private void initView() {

        reguinfo_type = (TextView) findViewById(R.id.reguinfo_type);

        iv_facility = (ImageView) findViewById(R.id.iv_facility);

        ll_tlsm = (LinearLayout) findViewById(R.id.ll_tlsm);

        excepinfo = (LinearLayout) findViewById(R.id.excepinfo);
        extend_message_ll_dcl = (LinearLayout) findViewById(R.id.extend_message_ll_dcl);
        excepinfo_tv = (TextView) findViewById(R.id.excepinfo_tv);//异常信息


        first_end_time_layout = (LinearLayout) findViewById(R.id.first_end_time_layout);
        export_layout = (LinearLayout) findViewById(R.id.export_layout);
        station_export_layout = (TableLayout) findViewById(R.id.station_export_layout);


        bigstation_layout = (LinearLayout) findViewById(R.id.bigstation_layout);
        bigstation_txt = (TextView) findViewById(R.id.bigstation_txt);

        directstation_layout = (LinearLayout) findViewById(R.id.directstation_layout);
        directstation_txt = (TextView) findViewById(R.id.directstation_txt);

        station_loaction_btn = (Button) findViewById(R.id.station_loaction_btn);

        extend_message_ll = (LinearLayout) findViewById(R.id.extend_message_ll);

        stations_regurun_listview_message = (LinearLayout) findViewById(R.id.stations_regurun_listview_message);

        station_loaction_btn.setOnClickListener(onclick);


        station_round_btn = (TextView) findViewById(R.id.station_round_btn);

        stations_regurun_listview_text = (TextView) findViewById(R.id.stations_regurun_listview_text);


        station_round_btn.setOnClickListener(onclick);


        stations_facility_listview = (ScrollViewInListView) findViewById(R.id.stations_facility_listview);

        extend_message_ll1 = (TextView) findViewById(R.id.extend_message_ll1);


        btn_setup_start_stand = (TextView) findViewById(R.id.btn_setup_start_stand);
        btn_setup_end_stand = (TextView) findViewById(R.id.btn_setup_end_stand);

        btn_setup_start_stand.setOnClickListener(onclick);
        btn_setup_end_stand.setOnClickListener(onclick);//设置起始站和终点站


        station_regurun_layout = (LinearLayout) findViewById(R.id.station_regurun_layout);
        stations_regurun_listview = (ScrollViewInListView) findViewById(R.id.stations_regurun_listview);//日常运营列表


        ln_toilet = (LinearLayout) findViewById(R.id.ln_toilet);
        ln_facilty = (LinearLayout) findViewById(R.id.ln_facilty);
        ln_businiss = (LinearLayout) findViewById(R.id.ln_businiss);
        ln_notice_station = (LinearLayout) findViewById(R.id.ln_notice_station);
        stations_notice_listview = (ScrollViewInListView) findViewById(R.id.stations_notice_listview);
        stations_toilet_listview = (ScrollViewInListView) findViewById(R.id.stations_toilet_listview);
        stations_facilty_listview = (ScrollViewInListView) findViewById(R.id.stations_facilty_listview);
        stations_businiss_listview = (ScrollViewInListView) findViewById(R.id.stations_businiss_listview);
    }

    /**
     * Reads the station from the Intent and fills everything that does not come from the detail
     * service. Everything after the favourite icon depends on stationInfo being found; when it is
     * not, the screen keeps its layout defaults and no background task starts.
     */
    private void initData() {
        mInflater = LayoutInflater.from(LifeStationInfoActivity.this);
        intentData = getIntent();
        isExBrowse = intentData.getBooleanExtra("isExBrowse", false);
        if (isExBrowse) {
            station_loaction_btn.setText("街区图");
        }
        statid = intentData.getStringExtra("id");//获取站点id
        // The favourite icon is decided by querying the stored rows each time, so it matches the
        // database after onNewIntent too; sqlText keeps a quote inside the id from breaking the
        // where-clause.
        List<CollectionStation> collectionStations = fdb.findAllByWhere(CollectionStation.class, "statId='" + sqlText(statid) + "'");
        if (collectionStations.size() > 0) {
            title_right.setImageResource(R.mipmap.btn_favremove);
        } else {
            title_right.setImageResource(R.mipmap.btn_fav);
        }
        if (statid != null) {
            // Three-character ids get a leading zero for the helper lookups, e.g. "509" becomes
            // "0509"; four-character ids such as "1632" pass through unchanged.
            String stat_id = String.valueOf(String.valueOf(statid).length() == 3 ? "0" + statid : String.valueOf(statid));
            stationInfo = mDBHelper.getStationById(stat_id);


            // Nothing below runs without a station record: no title, no sections, no tasks.
            if (stationInfo == null)
                return;
            lineid = stationInfo.lines;//先以站点所属线路赋值lineid

            // Runs on the thread pool rather than the default serial executor, so the legend
            // request does not queue behind the facility tasks started further down with
            // execute().
            new GetLineCrossImgByLineidTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            ll_tlsm.setOnClickListener(onclick);

            // The title text doubles as the station name for the result extras, the favourite
            // record and the arrival check in the direction row builders, so it must be set before
            // updateData draws those rows.
            title.setText(stationInfo.name_cn.trim());

            mDBHelper.getOutside_trans_stat();

            // This padded id alone turns on the extra notice box.
            if (stat_id.equals("0509")) {
                extend_message_ll_dcl.setVisibility(View.VISIBLE);
            }

            // updateData draws cached detail and shows the loading dialog; the two facility tasks
            // that follow both use the default serial executor, so SetFacilityAsyncTaskNew runs
            // before SetFacilityAsyncTask.
            updateData();
            setFacilityList();
            new SetFacilityAsyncTask().execute();

            // Focus is moved to the first/last time label after the sections are built.
            text_time.setFocusable(true);
            text_time.setFocusableInTouchMode(true);
            text_time.requestFocus();

            //大小站列车
            if (statid.substring(0, 2).equals("16") && statid.length() == 4) {
                // The enclosing check uses the unpadded id, so only four-character ids starting
                // with "16" get express text, e.g. "1625" qualifies while "0509" does not. For
                // this one station the text is always built, even when all four lists are empty.
                // The second query argument picks the direction list and the third the day type:
                // "0" lists sit under the workday heading and "1" lists under the weekend and
                // holiday heading.
                if (stat_id.equals("1632")) {
                    bigstation_layout.setVisibility(View.GONE);
                    StringBuffer sb = new StringBuffer();
                    sb.append("大站车仅停靠龙阳路、罗山路、新场、惠南、临港大道、滴水湖\n" + "　\n");
                    sb.append("工作日：\n");
                    sb.append("滴水湖方向\n");
                    ArrayList<BigStationTime> timelist1 = mDBHelper.getBigStationTimeById(stat_id, "1633", "0");
                    // Each time is followed by three spaces so a direction's departures read as
                    // one wrapped line; the trailing spaces are left in place.
                    for (int i = 0; i < timelist1.size(); i++) {
                        sb.append(timelist1.get(i).time + "   ");
                    }
                    ArrayList<BigStationTime> timelist3 = mDBHelper.getBigStationTimeById(stat_id, "1621", "0");
                    sb.append("\n");
                    sb.append("龙阳路方向\n");
                    for (int i = 0; i < timelist3.size(); i++) {
                        sb.append(timelist3.get(i).time + "   ");
                    }
                    sb.append("\n");
                    sb.append("\n");
                    sb.append("双休/节假日：\n");
                    sb.append("滴水湖方向\n");
                    ArrayList<BigStationTime> timelist2 = mDBHelper.getBigStationTimeById(stat_id, "1633", "1");
                    for (int i = 0; i < timelist2.size(); i++) {
                        sb.append(timelist2.get(i).time + "   ");
                    }
                    ArrayList<BigStationTime> timelist4 = mDBHelper.getBigStationTimeById(stat_id, "1621", "1");
                    sb.append("\n");
                    sb.append("龙阳路方向\n");
                    for (int i = 0; i < timelist4.size(); i++) {
                        sb.append(timelist4.get(i).time + "   ");
                    }
                    bigstation_txt.setText(sb.toString());
                } else {
                    // For the other qualifying stations the express block is built only when the
                    // first workday list has entries; the remaining three lists are printed under
                    // their headings even if empty.
                    ArrayList<BigStationTime> timelist1 = mDBHelper.getBigStationTimeById(stat_id, "1633", "0");
                    ArrayList<BigStationTime> timelist2 = mDBHelper.getBigStationTimeById(stat_id, "1621", "0");
                    if (timelist1.size() > 0) {
                        bigstation_layout.setVisibility(View.GONE);
                        StringBuffer sb = new StringBuffer();
                        sb.append("大站车仅停靠龙阳路、罗山路、新场、惠南、临港大道、滴水湖\n" + "　\n");
                        sb.append("工作日：\n");
                        // When the current station is the one passed as a direction argument, that
                        // direction's heading gets the arrival marker （到达）; "1621" is checked the
                        // same way for the other direction.
                        if (stat_id.equalsIgnoreCase("1633")) {
                            sb.append("滴水湖方向（到达）\n");
                        } else {
                            sb.append("滴水湖方向\n");
                        }
                        for (int i = 0; i < timelist1.size(); i++) {
                            sb.append(timelist1.get(i).time + "   ");
                        }
                        sb.append("\n");
                        if (stat_id.equalsIgnoreCase("1621")) {
                            sb.append("龙阳路方向（到达）\n");
                        } else {
                            sb.append("龙阳路方向\n");
                        }
                        for (int i = 0; i < timelist2.size(); i++) {
                            sb.append(timelist2.get(i).time + "   ");
                        }
                        sb.append("\n");
                        sb.append("\n");
                        sb.append("双休/节假日：\n");
                        if (stat_id.equalsIgnoreCase("1633")) {
                            sb.append("滴水湖方向（到达）\n");
                        } else {
                            sb.append("滴水湖方向\n");
                        }
                        ArrayList<BigStationTime> timelist3 = mDBHelper.getBigStationTimeById(stat_id, "1633", "1");
                        for (int i = 0; i < timelist3.size(); i++) {
                            sb.append(timelist3.get(i).time + "   ");
                        }
                        ArrayList<BigStationTime> timelist4 = mDBHelper.getBigStationTimeById(stat_id, "1621", "1");
                        sb.append("\n");
                        if (stat_id.equalsIgnoreCase("1621")) {
                            sb.append("龙阳路方向（到达）\n");
                        } else {
                            sb.append("龙阳路方向\n");
                        }
                        for (int i = 0; i < timelist4.size(); i++) {
                            sb.append(timelist4.get(i).time + "   ");
                        }
                        bigstation_txt.setText(sb.toString());
                    }

                    // Direct-train times use a separate query and only the two workday lists; the
                    // block is drawn only when the first list is non-empty.
                    ArrayList<BigStationTime> time1 = mDBHelper.getDirectStationTimeById(stat_id, "1633", "0");
                    ArrayList<BigStationTime> time2 = mDBHelper.getDirectStationTimeById(stat_id, "1621", "0");
                    if (time1.size() > 0) {
                        directstation_layout.setVisibility(View.GONE);
                        StringBuffer sb1 = new StringBuffer();
                        // Unlike the express block, no weekend section is added here.
                        sb1.append("直达车仅停靠龙阳路、滴水湖\n" + "　\n");
                        sb1.append("工作日：\n");
                        if (stat_id.equalsIgnoreCase("1633")) {
                            sb1.append("滴水湖方向（到达）\n");
                        } else {
                            sb1.append("滴水湖方向\n");
                        }
                        for (int i = 0; i < time1.size(); i++) {
                            sb1.append(time1.get(i).time + "   ");
                        }
                        sb1.append("\n");
                        if (stat_id.equalsIgnoreCase("1621")) {
                            sb1.append("龙阳路方向（到达）\n");
                        } else {
                            sb1.append("龙阳路方向\n");
                        }
                        for (int i = 0; i < time2.size(); i++) {
                            sb1.append(time2.get(i).time + "   ");
                        }
                        directstation_txt.setText(sb1.toString());
                    }
                }
            }

        }
    }

    /**
     * Has two modes keyed on detailBean. When it is null (first load or after onNewIntent) the
     * cached StationDetailEntity row, whose list columns hold raw JSON strings, is parsed into a
     * new detailBean and drawn, and then the loading dialog is shown and GetDetailTask started.
     * When it is non-null (called back by GetDetailTask after success) the sections are redrawn
     * from the parsed lists and no request is made, which keeps the callback from looping.
     */
    private void updateData() {
        if (detailBean == null) {
            ArrayList<StationDetailEntity> detailEntities = (ArrayList<StationDetailEntity>) fdb.findAllByWhere(StationDetailEntity.class, "statId='" + sqlText(statid) + "'");
            // With no cached row nothing is drawn here, and the sections keep their layout
            // visibility until the network result arrives.
            if (detailEntities != null && detailEntities.size() > 0) {
                detailEntity = detailEntities.get(0);
                if (detailBean == null) {
                    detailBean = new StationDetailBean();
                }
                if (detailEntity != null) {
                    // Notices are merged in a fixed order, global then line then station, into one
                    // list for a single adapter; each source list is also kept separately on
                    // detailBean.
                    List<NoticeBean> tempList = new ArrayList<>();
                    //全局通告
                    if (detailEntity.getAllNoticeArray() != null && detailEntity.getAllNoticeArray().length() > 0) {
                        // The anonymous TypeToken subclass captures the full generic type
                        // List<NoticeBean>, which Gson needs because a plain class literal would
                        // lose the element type to erasure.
                        List<NoticeBean> list = gson.fromJson(detailEntity.getAllNoticeArray(), new TypeToken<List<NoticeBean>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            tempList.addAll(list);
                        }
                        detailBean.setAllNoticeArray(list);
                    }
                    //线路通告
                    if (detailEntity.getLineNoticeArray() != null && detailEntity.getLineNoticeArray().length() > 0) {
                        List<NoticeBean> list = gson.fromJson(detailEntity.getLineNoticeArray(), new TypeToken<List<NoticeBean>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            tempList.addAll(list);
                        }
                        detailBean.setLineNoticeArray(list);
                    }
                    //站点通告
                    if (detailEntity.getStationNoticeArray() != null && detailEntity.getStationNoticeArray().length() > 0) {
                        List<NoticeBean> list = gson.fromJson(detailEntity.getStationNoticeArray(), new TypeToken<List<NoticeBean>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            tempList.addAll(list);
                        }
                        detailBean.setStationNoticeArray(list);
                    }
                    addStationNoticeLayout(tempList);//站点公告
                    //首末班车
                    if (detailEntity.getRunList() != null && detailEntity.getRunList().length() > 0) {
                        List<RunBean> list = gson.fromJson(detailEntity.getRunList(), new TypeToken<List<RunBean>>() {
                        }.getType());
                        detailBean.setRunList(list);
                        addDirectionAndTimeToLayout2(detailBean.getRunList());
                    } else {
                        // Passing null clears this section: the method removes all existing rows
                        // and adds none.
                        addDirectionAndTimeToLayout2(null);
                    }
                    //日常运营
                    if (detailEntity.getReguList() != null && detailEntity.getReguList().length() > 0) {
                        List<ReguBean> list = gson.fromJson(detailEntity.getReguList(), new TypeToken<List<ReguBean>>() {
                        }.getType());
                        detailBean.setReguList(list);
                        addStationRegurunLayout(detailBean.getReguList());
                    } else {
                        addStationRegurunLayout(null);
                    }
                    //出入口
                    if (detailEntity.getEntranceInfo() != null && detailEntity.getEntranceInfo().length() > 0) {
                        // Entrance info is stored as a plain comma-separated string, not JSON, so
                        // it is copied without parsing.
                        detailBean.setEntranceInfo(detailEntity.getEntranceInfo());
                        setExportToLayout2(detailBean.getEntranceInfo());
                    } else {
                        setExportToLayout2(null);
                    }
                    //厕所
                    if (detailEntity.getToiletList() != null && detailEntity.getToiletList().length() > 0) {
                        // Toilet data is nested as an array of {lineId, list} groups and is
                        // flattened into one list where only the first bean of each group carries
                        // its lineId, e.g. groups (L1: a, b) and (L2: c) give [a with L1, b, c
                        // with L2]. GetDetailTask stores the raw nested string in this same shape.
                        try {
                            IJSONArray toiletArray = new IJSONArray(detailEntity.getToiletList());
                            List<ToiletBean> list = new ArrayList<>();
                            for (int i = 0; i < toiletArray.length(); i++) {
                                IJSONObject jsonObject = toiletArray.getIJSONObject(i);
                                String lineId = jsonObject.getString("lineId");
                                IJSONArray ijsonArray = jsonObject.getIJSONArray("list");
                                for (int j = 0; j < ijsonArray.length(); j++) {
                                    ToiletBean bean = gson.fromJson(ijsonArray.getIJSONObject(j).toString(), new TypeToken<ToiletBean>() {
                                    }.getType());
                                    if (bean != null) {
                                        if (j == 0) {
                                            bean.setLineId(lineId);
                                        }
                                        list.add(bean);
                                    }
                                }
                            }
                            detailBean.setToiletList(list);
                            addStationToiletLayout(detailBean.getToiletList());
                        } catch (JSONException e) {
                            // A parse failure is only printed; the toilet block keeps its current
                            // visibility and parsing continues with the barrier-free data.
                            e.printStackTrace();
                        }
                    } else {
                        addStationToiletLayout(null);
                    }
                    //无障碍
                    if (detailEntity.getBarrierFreeList() != null && detailEntity.getBarrierFreeList().length() > 0) {
                        // Same grouped shape and flattening as the toilet data above.
                        try {
                            IJSONArray barrierArray = new IJSONArray(detailEntity.getBarrierFreeList());
                            List<BarrierFreeBean> list = new ArrayList<>();
                            for (int i = 0; i < barrierArray.length(); i++) {
                                IJSONObject jsonObject = barrierArray.getIJSONObject(i);
                                String lineId = jsonObject.getString("lineId");
                                IJSONArray ijsonArray = jsonObject.getIJSONArray("list");
                                for (int j = 0; j < ijsonArray.length(); j++) {
                                    BarrierFreeBean bean = gson.fromJson(ijsonArray.getIJSONObject(j).toString(), new TypeToken<BarrierFreeBean>() {
                                    }.getType());
                                    if (bean != null) {
                                        if (j == 0) {
                                            bean.setLineId(lineId);
                                        }
                                        list.add(bean);
                                    }
                                }
                            }
                            detailBean.setBarrierFreeList(list);
                            addStationBarrierLayout(detailBean.getBarrierFreeList());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        addStationBarrierLayout(null);
                    }
                    //附近商户
                    if (detailEntity.getBusinessFacilityList() != null && detailEntity.getBusinessFacilityList().length() > 0) {
                        // Business facilities are a flat JSON array, so Gson parses them directly
                        // into a list.
                        List<BusinessFacilityBean> list = gson.fromJson(detailEntity.getBusinessFacilityList(), new TypeToken<List<BusinessFacilityBean>>() {
                        }.getType());
                        detailBean.setBusinessFacilityList(list);
                        addStationBusinessLayout(detailBean.getBusinessFacilityList());
                    } else {
                        addStationBusinessLayout(null);
                    }
                }
            }
            // The dialog is shown whether or not a cached row existed and is dismissed in
            // GetDetailTask.onPostExecute on success or failure.
            mmDialog = View_Util.createLoadingDialog(this, "正在加载");
            if (mmDialog != null && !mmDialog.isShowing()) {
                mmDialog.show();
            }
            // Runs on the thread pool executor so the request does not wait behind the serially
            // executed facility tasks.
            mGetDetailTask = new GetDetailTask();
            mGetDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Reached after GetDetailTask succeeded; the lists were already parsed there, so only
            // null and empty checks decide which sections show.
            List<NoticeBean> tempList = new ArrayList<>();
            if (detailBean.getAllNoticeArray() != null && detailBean.getAllNoticeArray().size() > 0) {
                tempList.addAll(detailBean.getAllNoticeArray());
            }
            if (detailBean.getLineNoticeArray() != null && detailBean.getLineNoticeArray().size() > 0) {
                tempList.addAll(detailBean.getLineNoticeArray());
            }
            if (detailBean.getStationNoticeArray() != null && detailBean.getStationNoticeArray().size() > 0) {
                tempList.addAll(detailBean.getStationNoticeArray());
            }
            addStationNoticeLayout(tempList);//站点公告
            if (detailBean.getRunList() != null && detailBean.getRunList().size() > 0) {
                addDirectionAndTimeToLayout2(detailBean.getRunList());
            } else {
                addDirectionAndTimeToLayout2(null);
            }
            if (detailBean.getReguList() != null && detailBean.getReguList().size() > 0) {
                addStationRegurunLayout(detailBean.getReguList());
            } else {
                addStationRegurunLayout(null);
            }
            // This is the value from the service response; when it is empty the entrance block is
            // hidden.
            if (detailBean.getEntranceInfo() != null && detailBean.getEntranceInfo().length() > 0) {
                setExportToLayout2(detailBean.getEntranceInfo());
            } else {
                setExportToLayout2(null);
            }
            if (detailBean.getToiletList() != null && detailBean.getToiletList().size() > 0) {
                detailBean.setToiletList(detailBean.getToiletList());
                addStationToiletLayout(detailBean.getToiletList());
            } else {
                addStationToiletLayout(null);
            }
            if (detailBean.getBarrierFreeList() != null && detailBean.getBarrierFreeList().size() > 0) {
                addStationBarrierLayout(detailBean.getBarrierFreeList());
            } else {
                addStationBarrierLayout(null);
            }
            if (detailBean.getBusinessFacilityList() != null && detailBean.getBusinessFacilityList().size() > 0) {
                addStationBusinessLayout(detailBean.getBusinessFacilityList());
            } else {
                addStationBusinessLayout(null);
            }
        }
    }

    /**
     * Shared Gson instance for main-thread parsing; GetDetailTask creates its own local instance
     * on the worker thread.
     */
    private Gson gson = new Gson();
    /**
     * null means nothing has been parsed for the current station yet; updateData uses it to choose
     * between reading the cache and redrawing.
     */
    private StationDetailBean detailBean;
    /**
     * Storable mirror of detailBean: the list sections are kept as raw JSON strings and written
     * back to the database by GetDetailTask.
     */
    private StationDetailEntity detailEntity;
    private GetDetailTask mGetDetailTask = null;

    /**
     * Escapes a value for use inside a single-quoted where-clause literal by doubling each quote,
     * e.g. a'b becomes a''b. String.valueOf turns null into the text "null", so a missing id
     * queries for that literal instead of throwing.
     */
    private static String sqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * One listener serves every clickable view on the screen and branches on the view id; ids not
     * listed fall through to default and do nothing.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            String[] lineids = null;
            switch (v.getId()) {
                case R.id.title_left://返回按钮
                    finish();
                    break;
                // Returns the station to the caller with result code 1 for start and 2 for end,
                // carrying the unpadded id and the title text; the caller receives them in
                // onActivityResult.
                case R.id.btn_setup_start_stand://设为起始站
                    intent = new Intent();
                    intent.putExtra("id", statid);
                    intent.putExtra("name", title.getText().toString());
                    setResult(1, intent);
                    finish();
                    break;
                case R.id.btn_setup_end_stand://设为终点站
                    intent = new Intent();
                    intent.putExtra("id", statid);
                    intent.putExtra("name", title.getText().toString());
                    setResult(2, intent);
                    finish();
                    break;
                // The stored rows, not a field, decide the toggle, so repeated taps alternate
                // between deleting every row for this statId and saving a new one; the icon is
                // swapped to match each time.
                case R.id.title_right://收藏和取消收藏
                    List<CollectionStation> collectionStations = fdb.findAllByWhere(CollectionStation.class, "statId='" + sqlText(statid) + "'");
                    if (collectionStations.size() > 0) {
                        //取消收藏
                        ToastUtil.showToastView(LifeStationInfoActivity.this, "取消收藏", Toast.LENGTH_SHORT);
                        title_right.setImageResource(R.mipmap.btn_fav);
                        fdb.deleteByWhere(CollectionStation.class, "statId='" + sqlText(statid) + "'");
                    } else {
                        //收藏
                        CollectionStation collectionStation = new CollectionStation();
                        collectionStation.setStatId(statid);
                        collectionStation.setName_cn(title.getText().toString());
                        title_right.setImageResource(R.mipmap.btn_favremove);
                        fdb.save(collectionStation);
                        ToastUtil.showToastView(LifeStationInfoActivity.this, "收藏成功", Toast.LENGTH_SHORT);
                    }
                    break;
                // Opens the map screen with the coordinates from the helper station record and the
                // browse flag from the Intent.
                case R.id.station_loaction_btn:
                    intent = new Intent();
                    intent.setClass(LifeStationInfoActivity.this, StationMapActivity.class);
                    intent.putExtra("id", statid);
                    intent.putExtra("name", title.getText().toString());
                    intent.putExtra("isExBrowse", isExBrowse);
                    intent.putExtra("latitude", stationInfo.latitude);
                    intent.putExtra("longitude", stationInfo.longitude);
                    startActivity(intent);
                    break;
                // Only the first id in the comma-separated lines value is used, e.g. "2,10" looks
                // up legend records for "2". Those records are saved by
                // GetLineCrossImgByLineidTask, so a tap before it has stored anything shows the
                // no-legend toast.
                case R.id.ll_tlsm:

                    String lineIds = stationInfo.lines;
                    lineids = lineIds.split(",");
                    List<LineCrossImg> mlineCrossImgs = fdb.findAllByWhere(LineCrossImg.class, "lineid='" + sqlText(lineids[0]) + "'");
                    if (mlineCrossImgs.size() == 0) {
                        ToastUtil.showToastView(LifeStationInfoActivity.this, "未获取到线路图例", Toast.LENGTH_SHORT);
                    } else {
                        intent = new Intent();
                        intent.putExtra("title", "线路说明");
                        intent.putExtra("url", mlineCrossImgs.get(0).getCrossimg());
                        intent.setClass(LifeStationInfoActivity.this, Html5Activity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 设置站点线路方向和时间
     */
    private void setLineToLayout() {
        // Draws direction rows from the local StationDirectionBean table at once when any exist,
        // otherwise shows the loading dialog; either way GetMetroFirstEndByStatIdTask then reloads
        // the directions through the helper and redraws the same layout.
        ArrayList<StationDirectionBean> stationDirectionBeans = (ArrayList<StationDirectionBean>) fdb.findAllByWhere(StationDirectionBean.class, "statId='" + sqlText(statid) + "'");
        if (stationDirectionBeans.size() == 0) {
            mmDialog = View_Util.createLoadingDialog(this, "正在加载");
            if (mmDialog != null && !mmDialog.isShowing()) {
                mmDialog.show();
            }
        } else {
            addDirectionAndTimeToLayout(stationDirectionBeans);
        }
        mGetMetroFirstEndByStatIdTask = new GetMetroFirstEndByStatIdTask();
        mGetMetroFirstEndByStatIdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the daily-operation block only for a non-empty list. The period title comes from the
     * entry whose station name equals this station's name; if several match the last wins, and if
     * none match the label keeps its previous text.
     */
    private void addStationRegurunLayout(List<ReguBean> list) {
        if (list == null || list.size() == 0) {
            station_regurun_layout.setVisibility(View.GONE);
        } else {
            station_regurun_layout.setVisibility(View.VISIBLE);
            reguRunNewAdapter = new ReguRunNewAdapter(LifeStationInfoActivity.this, (ArrayList<ReguBean>) list);
            stations_regurun_listview.setAdapter(reguRunNewAdapter);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getStatName().equals(stationInfo.getName_cn())) {
                    reguinfo_type.setText(list.get(i).getWeekTitle());
                }
            }
        }
    }

    /**
     * Like the barrier-free, business and notice methods below, this hides the block for null or
     * empty input and otherwise shows it with a freshly built adapter, so calling it again fully
     * replaces the previous rows. The cast needs an ArrayList, which Gson's default List type and
     * the lists built in this class both are.
     */
    private void addStationToiletLayout(List<ToiletBean> list) {
        if (list == null || list.size() == 0) {
            ln_toilet.setVisibility(View.GONE);
        } else {
            ln_toilet.setVisibility(View.VISIBLE);
            toiletTypeAdapter = new ToiletTypeAdapter(LifeStationInfoActivity.this, (ArrayList<ToiletBean>) list);
            stations_toilet_listview.setAdapter(toiletTypeAdapter);
        }
    }

    private void addStationBarrierLayout(List<BarrierFreeBean> list) {
        if (list == null || list.size() == 0) {
            ln_facilty.setVisibility(View.GONE);
        } else {
            ln_facilty.setVisibility(View.VISIBLE);
            wzaTypeAdapter = new WzaTypeAdapter(LifeStationInfoActivity.this, (ArrayList<BarrierFreeBean>) list);
            stations_facilty_listview.setAdapter(wzaTypeAdapter);
        }
    }

    private void addStationBusinessLayout(List<BusinessFacilityBean> list) {
        if (list == null || list.size() == 0) {
            ln_businiss.setVisibility(View.GONE);
        } else {
            ln_businiss.setVisibility(View.VISIBLE);
            businessTypeAdapter = new BusinessTypeAdapter(LifeStationInfoActivity.this, (ArrayList<BusinessFacilityBean>) list);
            stations_businiss_listview.setAdapter(businessTypeAdapter);
        }
    }

    private void addStationNoticeLayout(List<NoticeBean> list) {
        if (list == null || list.size() == 0) {
            ln_notice_station.setVisibility(View.GONE);
        } else {
            ln_notice_station.setVisibility(View.VISIBLE);
            noticeTypeAdapter = new NoticeTypeAdapter(LifeStationInfoActivity.this, (ArrayList<NoticeBean>) list);
            stations_notice_listview.setAdapter(noticeTypeAdapter);
        }
    }

    /**
     * Rebuilds the first/last train rows from service data; existing rows are removed first, so
     * null or empty input leaves the layout empty. Each RunBean becomes one inflated row with line
     * icon, direction text, optional extended-hours strip and first/last times.
     */
    private void addDirectionAndTimeToLayout2(List<RunBean> list) {
        first_end_time_layout.removeAllViews();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                RunBean stationDirectionBean = list.get(i);
                // Parsing then re-padding normalises the line id for the icon lookup: "3" and "03"
                // both become "03", while "10" stays "10". A non-numeric id throws
                // NumberFormatException, and LinePic.valueOf throws IllegalArgumentException when
                // no constant matches the built name, as Enum.valueOf does.
                int line_id = Integer.parseInt(stationDirectionBean.getLineId());
                String lineID = "";
                if (i != 0) {
                    lineID = list.get(i - 1).getLineId();
                    if (lineID.equals(stationDirectionBean.getLineId())) {
                    }
                }
                LinearLayout lineLayout = (LinearLayout) mInflater.inflate(R.layout.station_info_firstendtime_item, null);
                TextView extend_time_item = (TextView) lineLayout.findViewById(R.id.station_info_extendtime_item);
                ImageView line_item = (ImageView) lineLayout.findViewById(R.id.station_line_icon_item);
                // Writes the shared lineid field, so after the loop it holds the padded id of the
                // last row drawn.
                lineid = "" + line_id;
                if (lineid.length() != 2) {
                    lineid = "0" + lineid;
                }

                line_item.setImageResource((LinePic.valueOf("line" + lineid).getLinePic()));


                TextView station_item = (TextView) lineLayout.findViewById(R.id.station_info_name_item);
                extend_time_item.setText(stationDirectionBean.getExtendRun());

                LinearLayout extendTimeItem = (LinearLayout) lineLayout.findViewById(R.id.station_info_extendtime_item_ll);

                // An empty extendRun hides this row's extended-hours strip.
                if (stationDirectionBean.getExtendRun().equals("")) {
                    extendTimeItem.setVisibility(View.GONE);
                } else {
                    extendTimeItem.setVisibility(View.VISIBLE);
                }

                if (!stationDirectionBean.getStatName().equals("")) {

                    station_item.setText(stationDirectionBean.getStatEndName() + "(" + stationDirectionBean.getStatName() + "出发)");
                } else {
                    station_item.setText(stationDirectionBean.getStatEndName());
                }

                // This check sets the final label: the end station plus the arrival marker when it
                // equals the screen title, otherwise the end station name alone.
                if (stationDirectionBean.getStatEndName().equals(title.getText().toString())) {
                    station_item.setText(stationDirectionBean.getStatEndName() + "(到达)");
                } else
                    station_item.setText(stationDirectionBean.getStatEndName());
                TextView firstendtime_item = (TextView) lineLayout.findViewById(R.id.station_info_firstendtime_item);
                // Times are joined with a slash, e.g. "05:30" and "23:00" give "05:30/23:00".
                firstendtime_item.setText(stationDirectionBean.getFirstRun() + "/" + stationDirectionBean.getEndRun());
                first_end_time_layout.addView(lineLayout);
            }
        }
    }

    /**
     * 增加线路方向和时间
     *
     * @param stationDirections
     */
    private void addDirectionAndTimeToLayout(ArrayList<StationDirectionBean> stationDirections) {
        // Same row layout as addDirectionAndTimeToLayout2 but fed from local StationDirectionBean
        // records; the list must be non-null since its size is read directly. Here the
        // extended-time strip visibility is set before its text.
        first_end_time_layout.removeAllViews();
        for (int i = 0; i < stationDirections.size(); i++) {
            StationDirectionBean stationDirectionBean = stationDirections
                    .get(i);
            // Same parse-and-pad rule as the service rows: "2" becomes "02".
            int line_id = Integer.parseInt(stationDirectionBean.getLine_id());
            String lineID = "";
            if (i != 0) {
                lineID = stationDirections.get(i - 1).getLine_id();
                if (lineID
                        .equals(stationDirectionBean.getLine_id())) {
                }
            }
            LinearLayout lineLayout = (LinearLayout) mInflater.inflate(R.layout.station_info_firstendtime_item, null);
            TextView extend_time_item = (TextView) lineLayout.findViewById(R.id.station_info_extendtime_item);
            LinearLayout extendtime_item_ll = (LinearLayout) lineLayout.findViewById(R.id.station_info_extendtime_item_ll);
            ImageView line_item = (ImageView) lineLayout.findViewById(R.id.station_line_icon_item);
            if (stationDirectionBean.getExtendTime().equals("")) {
                extendtime_item_ll.setVisibility(View.GONE);
            } else {
                extendtime_item_ll.setVisibility(View.VISIBLE);
            }
            lineid = line_id + "";
            if (lineid.length() != 2) {
                lineid = "0" + lineid;
            }

            line_item.setImageResource((LinePic.valueOf("line" + lineid).getLinePic()));


            TextView station_item = (TextView) lineLayout.findViewById(R.id.station_info_name_item);
            extend_time_item.setText(stationDirectionBean.getExtendTime());

            if (!stationDirectionBean.getStartStation().equals("")) {

                station_item.setText(stationDirectionBean.getStationdirection() + "(" + stationDirectionBean.getStartStation() + "出发)");
            } else {
                station_item.setText(stationDirectionBean.getStationdirection());
            }

            if (stationDirectionBean.getStationdirection().equals(title.getText().toString())) {
                station_item.setText(stationDirectionBean.getStationdirection() + "(到达)");
            } else
                station_item.setText(stationDirectionBean.getStationdirection());
            TextView firstendtime_item = (TextView) lineLayout.findViewById(R.id.station_info_firstendtime_item);
            firstendtime_item.setText(stationDirectionBean.getFirstTime() + "/" + stationDirectionBean.getEndTime());
            first_end_time_layout.addView(lineLayout);
        }
    }

    /**
     * 设置出入口层
     *
     * @param entranceInfo
     */
    private void setExportToLayout2(String entranceInfo) {
        // Splits the entrance string on commas into one table row each, skipping empty pieces. A
        // piece with a colon is split into name and detail, trying the ASCII colon before the
        // full-width one; the -1 limit keeps a trailing empty detail, e.g. "A:" gives ["A", ""],
        // and "A:B:C" shows only "A" and "B". A piece without a colon fills only the name cell.
        if (entranceInfo != null && !"".equals(entranceInfo)) {
            // Old rows are cleared only when there is new content; for empty input the table is
            // left as it was and only its parent is hidden.
            station_export_layout.removeAllViews();
            export_layout.setVisibility(View.VISIBLE);
            String strs[] = entranceInfo.split(",");
            for (int i = 0; i < strs.length; i++) {
                if (strs[i] != null && !"".equals(strs[i])) {
                    TableRow tableRow = (TableRow) mInflater.inflate(R.layout.station_info_export_content, null);
                    if (strs[i].contains(":") || strs[i].contains("：")) {
                        String strings[] = null;
                        if (strs[i].contains(":")) {
                            strings = strs[i].split(":", -1);
                        } else if (strs[i].contains("：")) {
                            strings = strs[i].split("：", -1);
                        }

                        TextView textView = (TextView) tableRow.findViewById(R.id.station_export_name_item);
                        textView.setText(strings[0]);
                        TextView t = (TextView) tableRow.findViewById(R.id.station_export_info_item);
                        t.setText(strings[1]);
                    } else {
                        TextView textView = (TextView) tableRow.findViewById(R.id.station_export_name_item);
                        textView.setText(strs[i]);
                    }
                    station_export_layout.addView(tableRow);
                }
            }
        } else {
            export_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置出入口层
     */
    private void setExportToLayout() {
        // Same parsing as setExportToLayout2, but reads entrance_info from the helper station
        // record instead of the service value.
        if (stationInfo.entrance_info != null && !"".equals(stationInfo.entrance_info)) {
            station_export_layout.removeAllViews();
            export_layout.setVisibility(View.VISIBLE);
            String strs[] = stationInfo.entrance_info.split(",");
            for (int i = 0; i < strs.length; i++) {
                if (strs[i] != null && !"".equals(strs[i])) {
                    TableRow tableRow = (TableRow) mInflater.inflate(R.layout.station_info_export_content, null);
                    if (strs[i].contains(":") || strs[i].contains("：")) {
                        String strings[] = null;
                        if (strs[i].contains(":")) {
                            strings = strs[i].split(":", -1);
                        } else if (strs[i].contains("：")) {
                            strings = strs[i].split("：", -1);
                        }

                        TextView textView = (TextView) tableRow.findViewById(R.id.station_export_name_item);
                        textView.setText(strings[0]);
                        TextView t = (TextView) tableRow.findViewById(R.id.station_export_info_item);
                        t.setText(strings[1]);
                    } else {
                        TextView textView = (TextView) tableRow.findViewById(R.id.station_export_name_item);
                        textView.setText(strs[i]);
                    }
                    station_export_layout.addView(tableRow);
                }
            }
        } else {
            export_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the default serial executor and reads lineid at the moment it executes.
     */
    private void setReguRuanList() {
        new SetReguRuanListAsyncTask().execute();
    }

    /**
     * Passes the unpadded statid; the task adds the leading zero itself.
     */
    private void setFacilityList() {
        new SetFacilityAsyncTaskNew(statid).execute();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * 网络请求首末班车,常规运营信息,出入口信息,厕所信息,无障碍设施,附近设施等
     */
    private class GetDetailTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Fetches the station detail and, in one pass on the worker thread, fills detailBean
            // for display and detailEntity for storage, then upserts the entity by statId. It
            // returns "200" on success and "0" otherwise, and only success leads to a redraw.
            // Cancellation is checked once, before the request starts.
            if (isCancelled()) {
                return "0";
            }

            try {
                Map<String, String> param = new HashMap<>();
                // The station id is sent encrypted with AesUtils, and the response's data field
                // comes back encrypted and is decrypted with the same helper.
                param.put("statId", AesUtils.encrypt(statid));
                PostRequest request = new PostRequest(null, false);
                String result = request.newDoGet("http://203.0.113.10:8080/example-gfzn/api/gfzn/getStationDetail/v1", param);
                Log.e("aaaa", result);
                // A null response counts as failure; the cached view drawn earlier stays on
                // screen.
                if (result == null)
                    return "0";
                IJSONObject resultJsonObject = new IJSONObject(result);
                Gson gson = new Gson();
                // Success is signalled by code 200 inside the JSON body; any other code returns
                // "0" without touching the beans.
                if (resultJsonObject.getInt("code") == 200) {
                    // Created here when no cached row existed, so updateData's redraw branch
                    // always has a bean after success.
                    if (detailBean == null) {
                        detailBean = new StationDetailBean();
                    }
                    if (detailEntity == null) {
                        detailEntity = new StationDetailEntity();
                    }
                    detailBean.setStatId(statid);

                    detailEntity.setStatId(statid);
                    String data = resultJsonObject.getString("data");
                    IJSONObject dataJsonObject = new IJSONObject(AesUtils.decrypt(data));
                    String entranceInfo = dataJsonObject.getString("entranceInfo");//出入口
                    detailBean.setEntranceInfo(entranceInfo);
                    detailEntity.setEntranceInfo(entranceInfo);
                    //公告
                    IJSONArray allNoticeArray = dataJsonObject.getIJSONArray("allNoticeArray");
                    // Every section follows one rule: a non-empty array is stored raw on the
                    // entity and parsed onto the bean, while a missing or empty array sets both to
                    // null, so a section dropped by the service is also dropped from the cache.
                    if (allNoticeArray != null && allNoticeArray.length() > 0) {
                        detailEntity.setAllNoticeArray(allNoticeArray.toString());
                        List<NoticeBean> list = gson.fromJson(allNoticeArray.toString(), new TypeToken<List<NoticeBean>>() {
                        }.getType());
                        detailBean.setAllNoticeArray(list);
                    } else {
                        detailEntity.setAllNoticeArray(null);
                        detailBean.setAllNoticeArray(null);
                    }
                    IJSONArray lineNoticeArray = dataJsonObject.getIJSONArray("lineNoticeArray");
                    if (lineNoticeArray != null && lineNoticeArray.length() > 0) {
                        detailEntity.setLineNoticeArray(lineNoticeArray.toString());
                        List<NoticeBean> list = gson.fromJson(lineNoticeArray.toString(), new TypeToken<List<NoticeBean>>() {
                        }.getType());
                        detailBean.setLineNoticeArray(list);
                    } else {
                        detailEntity.setLineNoticeArray(null);
                        detailBean.setLineNoticeArray(null);
                    }
                    IJSONArray stationNoticeArray = dataJsonObject.getIJSONArray("stationNoticeArray");
                    if (stationNoticeArray != null && stationNoticeArray.length() > 0) {
                        detailEntity.setStationNoticeArray(stationNoticeArray.toString());
                        List<NoticeBean> list = gson.fromJson(stationNoticeArray.toString(), new TypeToken<List<NoticeBean>>() {
                        }.getType());
                        detailBean.setStationNoticeArray(list);
                    } else {
                        detailEntity.setStationNoticeArray(null);
                        detailBean.setStationNoticeArray(null);
                    }
                    //日常运营
                    IJSONArray reguListArray = dataJsonObject.getIJSONArray("reguList");
                    if (reguListArray != null && reguListArray.length() > 0) {
                        detailEntity.setReguList(reguListArray.toString());
                        List<ReguBean> list = gson.fromJson(reguListArray.toString(), new TypeToken<List<ReguBean>>() {
                        }.getType());
                        detailBean.setReguList(list);
                    } else {
                        detailEntity.setReguList(null);
                        detailBean.setReguList(null);
                    }
                    //首末班车
                    IJSONArray runListArray = dataJsonObject.getIJSONArray("runList");
                    if (runListArray != null && runListArray.length() > 0) {
                        detailEntity.setRunList(runListArray.toString());
                        List<RunBean> list = gson.fromJson(runListArray.toString(), new TypeToken<List<RunBean>>() {
                        }.getType());
                        detailBean.setRunList(list);
                    } else {
                        detailEntity.setRunList(null);
                        detailBean.setRunList(null);
                    }
                    //厕所
                    IJSONArray toiletListsArray = dataJsonObject.getIJSONArray("toiletList");
                    // The entity keeps the nested {lineId, list} string while the bean gets the
                    // flattened list, matching the shape updateData parses from the cache.
                    if (toiletListsArray != null && toiletListsArray.length() > 0) {
                        detailEntity.setToiletList(toiletListsArray.toString());
                        List<ToiletBean> list = new ArrayList<>();
                        for (int i = 0; i < toiletListsArray.length(); i++) {
                            IJSONObject jsonObject = toiletListsArray.getIJSONObject(i);
                            String lineId = jsonObject.getString("lineId");

                            IJSONArray ijsonArray = jsonObject.getIJSONArray("list");
                            for (int j = 0; j < ijsonArray.length(); j++) {
                                ToiletBean bean = gson.fromJson(ijsonArray.getIJSONObject(j).toString(), new TypeToken<ToiletBean>() {
                                }.getType());
                                if (bean != null) {
                                    if (j == 0) {
                                        bean.setLineId(lineId);
                                    }
                                    list.add(bean);
                                }
                            }
                        }
                        detailBean.setToiletList(list);
                    } else {
                        detailEntity.setToiletList(null);
                        detailBean.setToiletList(null);
                    }
                    //无障碍设施
                    IJSONArray barrierFreeListArray = dataJsonObject.getIJSONArray("barrierFreeList");
                    if (barrierFreeListArray != null && barrierFreeListArray.length() > 0) {
                        detailEntity.setBarrierFreeList(barrierFreeListArray.toString());
                        List<BarrierFreeBean> list = new ArrayList<>();

                        for (int i = 0; i < barrierFreeListArray.length(); i++) {
                            IJSONObject jsonObject = barrierFreeListArray.getIJSONObject(i);
                            String lineId = jsonObject.getString("lineId");
                            IJSONArray ijsonArray = jsonObject.getIJSONArray("list");
                            for (int j = 0; j < ijsonArray.length(); j++) {
                                BarrierFreeBean bean = gson.fromJson(ijsonArray.getIJSONObject(j).toString(), new TypeToken<BarrierFreeBean>() {
                                }.getType());
                                if (bean != null) {
                                    if (j == 0) {
                                        bean.setLineId(lineId);
                                    }
                                    list.add(bean);
                                }
                            }
                        }
                        detailBean.setBarrierFreeList(list);
                    } else {
                        detailEntity.setBarrierFreeList(null);
                        detailBean.setBarrierFreeList(null);
                    }
                    //附近设施
                    IJSONArray businessFacilityListArray = dataJsonObject.getIJSONArray("businessFacilityList");
                    if (businessFacilityListArray != null && businessFacilityListArray.length() > 0) {
                        detailEntity.setBusinessFacilityList(businessFacilityListArray.toString());
                        List<BusinessFacilityBean> list = gson.fromJson(businessFacilityListArray.toString(), new TypeToken<List<BusinessFacilityBean>>() {
                        }.getType());
                        detailBean.setBusinessFacilityList(list);
                    } else {
                        detailEntity.setBusinessFacilityList(null);
                        detailBean.setBusinessFacilityList(null);
                    }
                    //存入数据库
                    ArrayList<StationDetailEntity> tempList = (ArrayList<StationDetailEntity>) fdb.findAllByWhere(StationDetailEntity.class, "statId='" + sqlText(statid) + "'");
                    if (tempList != null && tempList.size() > 0) {//已有则更新旧数据
                        fdb.update(detailEntity, "statId='" + sqlText(statid) + "'");
                    } else {
                        fdb.save2(detailEntity);
                    }
                    return "200";
                }
                return "0";
            } catch (Exception e) {
                // Any failure, including decryption or JSON errors, is reported as "0"; the beans
                // may already hold some sections from this response.
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed on both outcomes.
            if (mmDialog != null && mmDialog.isShowing()) {
                mmDialog.dismiss();
            }

            mGetDetailTask = null;

            // Only success triggers a redraw; detailBean is non-null by then, so updateData takes
            // its redraw branch and starts no new request.
            if (result == "200") {
                updateData();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * 日常运营信息ListView的适配器
     */
    private class ReguRunAdapter extends BaseAdapter {
        /**
         * Binds ReguRun rows using a view holder stored in each row's tag. Its constructor
         * replaces the activity's shared mInflater with one for the given context.
         */
        private ArrayList<ReguRun> reguRuns = new ArrayList<ReguRun>();
        private Context context = null;

        public ReguRunAdapter(Context context, ArrayList<ReguRun> reguRuns) {
            this.context = context;
            this.reguRuns = reguRuns;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return reguRuns != null ? reguRuns.size() : 0;
        }

        /**
         * @param position Index of the item whose data we want within this adapter's
         *                 data set.
         * @return Returns an object representing an item from the data set.
         */
        @Override
        public Object getItem(int position) {
            return this.reguRuns != null ? this.reguRuns.get(position) : null;
        }

        /**
         * @param position The position of the item within the adapter's data set of the item whose row id
         *                 we want.
         * @return Returns the id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches a row's child views so a recycled row skips the findViewById calls.
         */
        private class ListItemView {
            private ImageView regurun_line_item;
            private TableRow regurun_time_layout;
            private TextView regurun_time_item;
            private TableRow regurun_endstat_layout;
            private TextView regurun_endstat_text;
            private TextView regurun_endstat_item;
            private TableRow regurun_inout_layout;
            private TextView regurun_inout_item;
            private TableRow regurun_only_in_layout;
            private TextView regurun_only_in_item;
            private TableRow regurun_only_out_layout;
            private TextView regurun_only_out_item;
        }

        /**
         * Get a View that displays the data at the specified position in the data set. You can either
         * create a View manually or inflate it from an XML layout file. When the View is inflated, the
         * parent View (GridView, ListView...) will apply layout parameters using the layout parameters
         * of the ViewGroup passed as a parameter.
         *
         * @param position    The position of the item within the adapter's data set of the item whose view
         *                    we want.
         * @param convertView The old view to reuse, if possible. Note: You should check that this view
         *                    is non-null and of an appropriate type before using. If it is not possible to convert
         *                    this view to display the correct data, this method can create a new view.
         * @param parent      The parent that this view will eventually be attached to
         * @return A View corresponding to the data at the specified position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemView listItem = null;
            // New rows are inflated and tagged with a holder; recycled rows reuse the holder from
            // their tag, so every field below is set again on each bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.station_info_regurun_item, parent, false);

                listItem = new ListItemView();

                listItem.regurun_line_item = (ImageView) convertView.findViewById(R.id.regurun_line_item);
                listItem.regurun_time_layout = (TableRow) convertView.findViewById(R.id.regurun_time_layout);
                listItem.regurun_time_item = (TextView) convertView.findViewById(R.id.regurun_time_item);
                listItem.regurun_endstat_layout = (TableRow) convertView.findViewById(R.id.regurun_endstat_layout);
                listItem.regurun_endstat_text = (TextView) convertView.findViewById(R.id.regurun_endstat_text);
                listItem.regurun_endstat_item = (TextView) convertView.findViewById(R.id.regurun_endstat_item);
                listItem.regurun_inout_layout = (TableRow) convertView.findViewById(R.id.regurun_inout_layout);
                listItem.regurun_inout_item = (TextView) convertView.findViewById(R.id.regurun_inout_item);
                listItem.regurun_only_in_layout = (TableRow) convertView.findViewById(R.id.regurun_only_in_layout);
                listItem.regurun_only_in_item = (TextView) convertView.findViewById(R.id.regurun_only_in_item);
                listItem.regurun_only_out_layout = (TableRow) convertView.findViewById(R.id.regurun_only_out_layout);
                listItem.regurun_only_out_item = (TextView) convertView.findViewById(R.id.regurun_only_out_item);

                convertView.setTag(listItem);
            } else {
                listItem = (ListItemView) convertView.getTag();
            }

            ReguRun reguRun = this.reguRuns.get(position);

            String runTimes = reguRun.getRun_time();
            // Pads the line id like the direction rows and writes the shared lineid field as a
            // side effect.
            int line_id = Integer.parseInt(reguRun.getLine_id());
            lineid = line_id + "";
            if (lineid.length() != 2) {
                lineid = "0" + lineid;
            }

            listItem.regurun_line_item.setImageResource((LinePic.valueOf("line" + lineid).getLinePic()));

            // Each optional part hides its row when empty, which also clears content left from a
            // recycled row.
            if (runTimes != null && !"".equals(runTimes)) {
                listItem.regurun_time_layout.setVisibility(View.VISIBLE);
                listItem.regurun_time_item.setText(runTimes);
            } else {
                listItem.regurun_time_layout.setVisibility(View.GONE);
            }

            Station endStation = reguRun.getEndStations();
            if (endStation != null) {
                listItem.regurun_endstat_layout.setVisibility(View.VISIBLE);
                listItem.regurun_endstat_text.setText("开往  " + endStation.name_cn);
            } else
                listItem.regurun_endstat_layout.setVisibility(View.GONE);

            ArrayList<Station> regurun_inoutStations = reguRun.getInoutStations();
            if (regurun_inoutStations != null && regurun_inoutStations.size() != 0) {
                listItem.regurun_inout_layout.setVisibility(View.VISIBLE);
                // Names are joined with a trailing space that is then cut, e.g. A and B give "A B
                // " and then "A B"; the non-empty check above keeps the substring from running on
                // an empty string.
                String inout_stationNames = "";
                for (Station inStation : regurun_inoutStations) {
                    inout_stationNames += inStation.name_cn + " ";
                }
                inout_stationNames = inout_stationNames.substring(0, inout_stationNames.length() - 1);
                listItem.regurun_inout_item.setText(inout_stationNames);
            } else
                listItem.regurun_inout_layout.setVisibility(View.GONE);

            ArrayList<Station> regurun_in_onlyStations = reguRun.getIn_onlyStations();
            if (regurun_in_onlyStations != null && regurun_in_onlyStations.size() != 0) {
                listItem.regurun_only_in_layout.setVisibility(View.VISIBLE);
                String in_stationNames = "";
                for (Station in_onlyStation : regurun_in_onlyStations) {
                    in_stationNames += in_onlyStation.name_cn + " ";
                }
                in_stationNames = in_stationNames.substring(0, in_stationNames.length() - 1);
                listItem.regurun_only_in_item.setText(in_stationNames);
            } else {
                listItem.regurun_only_in_layout.setVisibility(View.GONE);
            }

            ArrayList<Station> regurun_out_onlyStations = reguRun.getOut_onlyStations();
            if (regurun_out_onlyStations != null && regurun_out_onlyStations.size() != 0) {
                listItem.regurun_only_out_layout.setVisibility(View.VISIBLE);
                String out_stationNames = "";
                for (Station out_onlyStation : regurun_out_onlyStations) {
                    // Only out-only station names are trimmed before joining.
                    out_stationNames += out_onlyStation.name_cn.trim() + " ";
                }
                out_stationNames = out_stationNames.substring(0, out_stationNames.length() - 1);
                listItem.regurun_only_out_item.setText(out_stationNames);
            } else {
                listItem.regurun_only_out_layout.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * 设置Facility设施信息
     *
     */
    public class SetFacilityAsyncTask extends AsyncTask<Integer, Integer, String> {

        /**
         * Builds the top-level facility categories and their sub-types for this station from local
         * data, then installs FacilityTypeAdapter on the facility list.
         */
        private ArrayList<FacilityType> facilityTypes = new ArrayList<FacilityType>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            // This task's own facilityTypes list is filled on the worker thread.
            // onPostExecute then stores it in the activity and hands it to the adapter.
            facilityTypes.clear();
            // Top-level categories are the rows with parentid=0; category 1 also receives the
            // station's entrance and toilet flags from the helper record, and every category gets
            // sub-types looked up by its id and the station name.
            facilityTypes.addAll(fdb.findAllByWhere(FacilityType.class, "parentid=0"));
            for (int i = 0; i < facilityTypes.size(); i++) {
                FacilityType facilityType = facilityTypes.get(i);
                int type = facilityType.getFtid();
                if (type == 1) {
                    facilityType.setEntrance_inside(stationInfo.entrance_inside);
                    facilityType.setToilet_inside(stationInfo.toilet_inside);
                }
                ArrayList<FacilityType> subFacilityTypes = databaseOperator.getBusinessFacilityType(type, stationInfo.name_cn);
                facilityType.setFacilityTypes(subFacilityTypes);
            }
            return "0";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Publishes the task's list to the activity field and the adapter together, so both
            // refer to the same list.
            LifeStationInfoActivity.this.facilityTypes = facilityTypes;
            ArrayList<FacilityType> facilityTypes2 = facilityTypes;
            FacilityTypeAdapter facilityTypeAdapter = new FacilityTypeAdapter(LifeStationInfoActivity.this, facilityTypes2);
            stations_facility_listview.setAdapter(facilityTypeAdapter);
        }
    }

    /**
     * 设置Facility设施图片
     *
     */
    public class SetFacilityAsyncTaskNew extends AsyncTask<Void, Void, String> {

        /**
         * Fetches the station's facility picture path and shows it in iv_facility. Result codes:
         * "1" for an empty response; "2" when the request helper returns "2", the status is
         * neither "0" nor "error", or any exception occurs; "3" for status "error"; "0" otherwise.
         * Only "0" loads an image.
         */
        private String stationId;
        private String imgUrl = "";

        public SetFacilityAsyncTaskNew(String stationId) {
            this.stationId = stationId;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "0";
            Map<String, String> param = new HashMap<>();
            // Pads a three-character id with a leading zero, as initData does.
            String stat_id = String.valueOf(stationId).length() == 3 ? "0" + stationId : stationId;
            param.put("stationId", stat_id);
            PostRequest request = new PostRequest(null, false);
            String str_result = request.newDoReq("http://metro-app.example:8080/SHSubway/getStinfoImg", param);
            if ("".equals(str_result)) {
                return "1";
            }
            if ("2".equals(str_result)) {
                return "2";
            }
            try {
                IJSONObject resultJsonObject = new IJSONObject(str_result);
                System.out.println("=======================result:" + stat_id + "," + str_result);
                if (resultJsonObject.getString("status").equals("0")) {
                    JSONObject jsonObj = resultJsonObject.optJSONObject("content");
                    if (jsonObj != null) {
                        // This local shadows the field, so the field is assigned through the
                        // qualified name; a blank value leaves the field at its initial empty
                        // string.
                        String imgUrl = jsonObj.optString("imgUrl");
                        if (imgUrl != null && !imgUrl.trim().equals("")) {
                            SetFacilityAsyncTaskNew.this.imgUrl = imgUrl;
                        }
                    }
                } else if (resultJsonObject.getString("status").equals("error")) {
                    return "3";
                } else {
                    return "2";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "2";
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("0")) {
                // The relative path is prefixed with the server address and loaded with the shared
                // options, so the loading and failure placeholders apply.
                ImageLoader.getInstance().displayImage("http://metro-app.example:8080" + imgUrl
                        , iv_facility, options);
            }
        }
    }

    /**
     * ArrayAdapter over top-level facility categories; resource id 0 is passed because getView
     * inflates its own row layout and never uses the ArrayAdapter default.
     */
    private class FacilityTypeAdapter extends ArrayAdapter<FacilityType> {

        private LayoutInflater mInflater;
        private Context context;

        public FacilityTypeAdapter(Context context, ArrayList<FacilityType> types) {
            super(context, 0, types);
            this.context = context;
            mInflater = LayoutInflater.from(this.context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemView holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.station_info_facility_item, parent, false);
                holder = new ListItemView();
                holder.facility_type_name = (TextView) convertView.findViewById(R.id.facility_type_name_text);
                holder.facility_icons_layout = (LinearLayout) convertView.findViewById(R.id.facility_icons_layout);
                holder.facility_content_layout = (LinearLayout) convertView.findViewById(R.id.facility_content_layout);

                convertView.setTag(holder);
            } else {
                holder = (ListItemView) convertView.getTag();
            }
            // Recycled rows still hold icons from their previous category, so they are cleared
            // before new icon rows are added.
            holder.facility_icons_layout.removeAllViews();
            addFacilityIcon(holder.facility_icons_layout, getItem(position));
            // A category with no sub-types has its row set to GONE, though it is still created and
            // bound; getFacilityTypes must be non-null here since its size is read directly.
            if (getItem(position).getFacilityTypes().size() != 0) {
                holder.facility_type_name.setText(getItem(position).getName());
                convertView.setVisibility(View.VISIBLE);
            } else {
                convertView.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind so it always points at the category
            // currently shown in this row.
            holder.facility_content_layout.setOnClickListener(onClick(getItem(position)));
            return convertView;
        }

        /**
         * Opens the business-facility list for the tapped category, passing the category object
         * and the station name as extras.
         */
        private View.OnClickListener onClick(final FacilityType subFacilityType) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(LifeStationInfoActivity.this, StationBusinessFacilityActivity.class);
                    intent.putExtra("subFacilityType", subFacilityType);
                    intent.putExtra("stationName", stationInfo.name_cn);
                    startActivity(intent);
                }
            };
        }

        /**
         * Lays sub-type icons out in rows that fit the screen: usable width is screen width minus
         * the arrow image and 40dp, and each icon takes 40dp plus a 5dp left margin. Example, if
         * dip2px maps 40dp to 120px and 5dp to 15px, on a 1080px screen with a 60px arrow: 1080 −
         * 60 − 120 = 900, 900 / 135 = 6 icons per row, so 14 icons need 2 full rows plus one for
         * the remainder, 3 rows.
         */
        private void addFacilityIcon(LinearLayout parentLayout, FacilityType facilityType) {
            ArrayList<FacilityType> subFacilityTypes = facilityType.getFacilityTypes();
            //获取手机宽度
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The arrow bitmap is decoded only to read its width, and this happens on every bind
            // of every row.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.station_go_img);
            int maxWidth = dm.widthPixels - bitmap.getWidth() - CommonUtils.dip2px(context.getResources(), 40);
            //图标为40dp大小,间隙为5dp
            int line_max_count = maxWidth / (CommonUtils.dip2px(LifeStationInfoActivity.this.getResources(), 40) + CommonUtils.dip2px(LifeStationInfoActivity.this.getResources(), 5));
            int count = subFacilityTypes.size();
            // Rounds up: 14 icons at 6 per row give 14 / 6 = 2 plus 1 for the remainder of 2.
            // line_max_count has to be at least 1; if the usable width were under one 45dp slot it
            // would be 0 and this division would throw ArithmeticException.
            int line_count = count / line_max_count + (count % line_max_count == 0 ? 0 : 1);
            for (int i = 0; i < line_count; i++) {
                LinearLayout rowLayout = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rowLayout.setLayoutParams(layoutParams);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setPadding(0, CommonUtils.dip2px(LifeStationInfoActivity.this.getResources(), 5),
                        0, CommonUtils.dip2px(LifeStationInfoActivity.this.getResources(), 5));

                // Row i covers indices i*line_max_count up to but excluding (i+1)*line_max_count;
                // the j < count check leaves the last row short, e.g. only indices 12 and 13 in
                // the 14-icon example.
                for (int j = i * line_max_count; j < (i + 1) * line_max_count; j++) {
                    if (j < count) {
                        FacilityType subFacilityType = subFacilityTypes.get(j);

                        ImageView imageView = new ImageView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                CommonUtils.dip2px(LifeStationInfoActivity.this.getResources(), 40),
                                CommonUtils.dip2px(LifeStationInfoActivity.this.getResources(), 40));//以dp为单位
                        params.leftMargin = CommonUtils.dip2px(LifeStationInfoActivity.this.getResources(), 5);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        imageView.setLayoutParams(params);

                        // Each icon path is relative and gets the server address prefix before
                        // loading with the shared options.
                        ImageLoader.getInstance().displayImage("http://metro-app.example:8080" + subFacilityType.getIcon()
                                , imageView, options);
                        rowLayout.addView(imageView);
                    }
                }
                parentLayout.addView(rowLayout);
            }
        }

        private class ListItemView {
            public TextView facility_type_name;
            public LinearLayout facility_icons_layout;
            public LinearLayout facility_content_layout;
        }
    }

    /**
     * Reads daily-operation rows for the station's stat_id and the current lineid on a worker
     * thread, then shows them with ReguRunAdapter or hides the block when there are none. The
     * period title comes from the last row whose stat_id equals this station's.
     */
    public class SetReguRuanListAsyncTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            // The shared reguRuns list is cleared and refilled in place; the adapter built in
            // onPostExecute wraps this same list.
            reguRuns.clear();
            reguRuns.addAll(databaseNewOperator.getReguRunByStatidAndLineid(stationInfo.stat_id, lineid));
            return "0";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (reguRuns != null && reguRuns.size() != 0) {
                station_regurun_layout.setVisibility(View.VISIBLE);
                reguRunAdapter = new ReguRunAdapter(LifeStationInfoActivity.this, reguRuns);
                stations_regurun_listview.setAdapter(reguRunAdapter);
                for (int i = 0; i < reguRuns.size(); i++) {
                    if (reguRuns.get(i).getStat_id().equals(stationInfo.stat_id)) {
                        reguinfo_type.setText(reguRuns.get(i).getWeektitle());
                    }
                }
            } else {
                station_regurun_layout.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 读取站点首末班车时间
     */
    public class GetMetroFirstEndByStatIdTask extends AsyncTask<Void, Void, String> {

        /**
         * Loads direction and first/last time rows for statid through the helper database and
         * redraws them with addDirectionAndTimeToLayout, also setting the extended-service and
         * regular-operation messages from the first row.
         */
        private String errorMessage = "";
        ArrayList<StationDirectionBean> stationDirections;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // If the task was cancelled it returns null, and AsyncTask then calls onCancelled
            // instead of onPostExecute.
            if (isCancelled())
                return null;
            try {
                // Each path in this block returns "0".
                try {
                    stationDirections = mDBHelper.getMetroFirstEndByStatId(statid);
                    return "0";
                } catch (Exception e) {
                    e.printStackTrace();
                    return "0";
                }
            } catch (Throwable t) {
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Clears the task reference and dismisses the shared dialog before drawing.
            mGetMetroFirstEndByStatIdTask = null;
            if (mmDialog != null && mmDialog.isShowing()) {
                mmDialog.dismiss();
            }

            if (result.equals("0")) {


                if (stationDirections.size() > 0) {
                    // The non-empty extended times are collected only to learn whether any
                    // direction has extended service. If one does, the first row's extendMsg1
                    // fills the extended-service text when non-empty; if none do, that text is
                    // cleared and its box hidden.
                    ArrayList<String> extendtimelist = new ArrayList<String>();
                    for (int j = 0; j < stationDirections.size(); j++) {

                        if (!TextUtils.isEmpty(stationDirections.get(j).getExtendTime())) {
                            extendtimelist.add(stationDirections.get(j).getExtendTime());
                        }
                    }
                    if (extendtimelist.size() > 0) {
                        String extendMessage = stationDirections.get(0).getExtendMsg1();
                        if (extendMessage != null && !extendMessage.equals("")) {
                            extend_message_ll1.setText(extendMessage);
                        }
                    } else {
                        extend_message_ll1.setText("");
                        extend_message_ll.setVisibility(View.GONE);
                    }
                    // The regular-operation note comes from the first row only and is shown when
                    // non-empty; this branch never hides it.
                    String extendMessage2 = stationDirections.get(0).getExtendMsg2();
                    if (extendMessage2 != null && !extendMessage2.equals("")) {
                        stations_regurun_listview_text.setText(extendMessage2);
                        stations_regurun_listview_message.setVisibility(View.VISIBLE);
                    }
                }
                // Redraws the direction rows from this result, replacing any rows drawn by
                // updateData or setLineToLayout.
                addDirectionAndTimeToLayout(stationDirections);
            } else if (result.equals("1")) {
                ToastUtil.showToastView(LifeStationInfoActivity.this, errorMessage, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToastView(LifeStationInfoActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
            }
        }

        /**
         * Cancellation does the same cleanup as completion: the reference is cleared and the
         * dialog dismissed.
         */
        @Override
        protected void onCancelled() {
            mGetMetroFirstEndByStatIdTask = null;
            if (mmDialog != null && mmDialog.isShowing()) {
                mmDialog.dismiss();
            }
        }
    }

    /**
     * 获取线路图例并存入数据库
     */
    private class GetLineCrossImgByLineidTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... params) {
            // Requests legend records for the first line listed on the station and stores them
            // locally; onPostExecute does nothing with the result, and the stored records are read
            // later by the ll_tlsm click.
            String result = "0";
            int number = 0;
            Map<String, String> param = new HashMap<String, String>();
            // number is fixed at 0, so only the first id of the comma-separated lines value is
            // sent, matching the lookup in the ll_tlsm click.
            String[] lineIds = stationInfo.lines.split(",");
            param.put("lineid", lineIds[number]);

            PostRequest request = new PostRequest(null, false);
            String str_result = request.newDoReq("http://metro-app.example:8080/SHSubway/getLineCrossImgByLineid", param);
            // "1" means an empty response; "2" covers a "2" response from the request helper, a
            // status other than "0" or "error", and any parse failure; "3" is status "error".
            if ("".equals(str_result)) {
                return "1";
            }
            if ("2".equals(str_result)) {
                return "2";
            }
            try {
                IJSONObject resultJsonObject = new IJSONObject(str_result);
                if (resultJsonObject.getString("status").equals("0")) {
                    IJSONArray jsonArray = resultJsonObject.getIJSONArray("content");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        IJSONObject jsonObject = jsonArray.getIJSONObject(i);
                        LineCrossImg lineCrossImg = new LineCrossImg();
                        lineCrossImg.setUpdatetime(jsonObject.getString("updatetime"));
                        // Legend paths are made absolute here by adding the server address prefix,
                        // so the click handler can pass them straight to Html5Activity.
                        lineCrossImg.setCrossimg("http://metro-app.example:8080" + jsonObject.getString("crossimg"));
                        lineCrossImg.setLineid(jsonObject.getString("lineid"));
                        lineCrossImg.setLinename(jsonObject.getString("linename"));
                        lineCrossImg.setCrossimgId(jsonObject.getString("id"));

                        // Delete-then-save by crossimgId replaces an earlier copy of the same
                        // legend instead of adding a duplicate on each visit.
                        fdb.deleteByWhere(LineCrossImg.class, "crossimgId ='" + sqlText(lineCrossImg.getCrossimgId()) + "'");

                        fdb.save(lineCrossImg);
                    }
                } else if (resultJsonObject.getString("status").equals("error")) {
                    return "3";
                } else {
                    return "2";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "2";
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("0")) {
            }
            super.onPostExecute(result);
        }
    }
}
