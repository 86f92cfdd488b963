/*
 * Application subclass whose onCreate sets up analytics, stores itself as the instance that
 * getInstance returns, builds the preferences helper and configures the global image loader.
 * Static fields hold state that every screen shares: map layers, station point maps, notice lists,
 * zoom and timing values, screen size and file paths. Lazy getters create the database handle,
 * preferences helper, bitmap map and random source on first use. Static helpers check
 * connectivity, copy an asset to a file, post a crash report, and fill a ScrollTextView and its
 * pages from notice lists, with colours chosen by notice type.
 */
package com.zenvono;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.model.MapObject;
import com.zenvono.bean.StationDetailBean;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.TosBean;
import com.zenvono.db.FinalDb;
import com.zenvono.net.PostRequest;
import com.zenvono.util.ToastUtil;
import com.zenvono.widget.ScrollTextView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLSocketFactory;

import universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import universalimageloader.core.ImageLoader;
import universalimageloader.core.ImageLoaderConfiguration;
import universalimageloader.core.assist.QueueProcessingType;

public class AppContext extends ZenvoNo {
    public static boolean isErrorTos = false;// 运行状体信息，异常信息
    public static List<MapObject> tosErrorLists = new ArrayList<MapObject>();// 保存当前的广播（异常）

    public static List<MapObject> tosAccessLists = new ArrayList<MapObject>();// 保存当前的广播 （可达区）

    public static Layer mLayer;// 路线
    public static Layer layertos;// 广播 可达区
    public static Layer layerline;// 路线描述
    public static Layer mLayerflow;// 显示客流量标签图层
    public static Layer mLayerCanAccess;// 可达区
    public static Layer layertosError;// 运行状态信息
    public static Layer layerstaname;


    public static boolean isOndraw = false;
    public static float step = 0;
    public static Map<String, StationPointF> mStationPointFMap = new HashMap<String, StationPointF>();
    public static Map<String, StationPointF> mStationPointFMap_1 = new HashMap<String, StationPointF>();
    public static int changeAlpha = 255;
    public static double scale = 1;//当前的放大比例
    public static long systime = 0;
    public static final String topic = "subwaypay";
    public static int PAGE = 20;
    public static double longitude = 0;
    public static double latitude = 0;
    public static boolean isOpenTos = true;
    public final static String ERRORMESSAGE = "与服务器连接请求失败";

    public static int screenWidth = 800;
    public static int screenHeight = 800;

    public static String PUTKEY = "";
    public static long SYSTEM = 0L;// 服务器时间
    public static int loading_process = 0;// loading 百分比
    public static String metorMsg = "";// 端口接收的消息
    public static String SELECTSTATION = ""; //选中的放大站点的

    public static String METRO2015_PATH = "";  //资源文件
    public static String DATABASE_FILENAME = "subway.sqlite";

    public static SSLSocketFactory mSSLSocketFactory;
    public static File localTrustStoreFile; //证书文件

    private FinalDb fdb;
    private MapWidget mapWidget;
    private Map<String, Bitmap> mBitmapMap = new LinkedHashMap<>();
    private SharePreferenceUtil mSpUtil;

    /**
     * Filled by addActivity in call order; LinkedList does no duplicate check, so adding the same
     * activity twice stores it twice.
     */
    private static List<Activity> activitylist = new LinkedList<>();

    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs before the
     * application is created.
     */
    private static AppContext mApplication;
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";



    /**
     * Returns the instance that onCreate stored, with no lazy creation.
     */
    public synchronized static AppContext getInstance() {
        return mApplication;
    }

    /**
     * Created on the first call to getNextRandomBoolean and reused after that.
     */
    private static Random mRandom;

    // 判断当前是否运行在主进程中
    private boolean shouldInit() {
        android.app.ActivityManager am = ((android.app.ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics is configured first, before the instance is published or any helper is built.
        MobclickAgent.setScenarioType(this.getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);

        UMConfigure.init(this.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        shouldInit();
        // Assigned before the preferences helper and image loader are built, so getInstance is
        // non-null from here on.
        mApplication = this;

        // Uses the same preference name as the fallback in getSpUtil, so both paths open the same
        // preference file.
        mSpUtil = new SharePreferenceUtil(this, "zenvono_sp");

        initImageLoader(getApplicationContext());
    }

    /**
     * 在工程入口的Application中初始化此配置全局只需要初始化一次
     */
    public void initImageLoader(Context context) {
        // Disk cache file names come from an MD5 of the image key, memory decoding is capped at
        // 900 by 900, and loader threads run two steps below normal priority.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes, that is 50 MiB.
        config.diskCacheSize(50 * 1024 * 1024);
        config.memoryCacheExtraOptions(900, 900);

        // LIFO makes the most recently queued image load first, ahead of older requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // METRO2015_PATH is read at the moment this method runs, so assigning the path later does
        // not move the disk cache.
        File picDir = new File(METRO2015_PATH);
        // mkdir creates only the last directory in the path, so the parent must already exist for
        // the cache directory to be created.
        if (!picDir.exists() && !picDir.isDirectory()) {
            picDir.mkdir();
        }
        config.diskCache(new UnlimitedDiskCache(picDir));// 自定义缓存路径
        // Configures the process-wide ImageLoader singleton, which is why the method should run
        // once per process.
        ImageLoader.getInstance().init(config.build());
    }


    /**
     * Synchronized so that two threads calling it for the first time at once still create a single
     * FinalDb.
     */
    public synchronized FinalDb getfDb() {
        if (fdb == null) {
            fdb = FinalDb.create(this);
        }
        return fdb;
    }


    /**
     * Unlike getfDb, every call constructs a new MapWidget and overwrites the stored one, so
     * callers must keep the returned widget. Zoom is limited to levels 12 through 15, pinch zoom
     * and fling are enabled, and the zoom buttons are hidden.
     */
    public synchronized MapWidget getMapWidget(Bundle bundle) {
        mapWidget = new MapWidget(bundle, this, "map", 13);
        mapWidget.setAnimationEnabled(true);
        mapWidget.setMinZoomLevel(12);
        mapWidget.setMaxZoomLevel(15);
        mapWidget.setUseSoftwareZoom(true);
        mapWidget.getConfig().setZoomBtnsVisible(false);
        mapWidget.getConfig().setPinchZoomEnabled(true);
        mapWidget.getConfig().setFlingEnabled(true);

        return mapWidget;
    }

    /**
     * Creates the shared Random on the first call, then returns true or false with equal chance.
     */
    public static boolean getNextRandomBoolean() {
        if (mRandom == null) {
            mRandom = new Random();
        }
        return mRandom.nextBoolean();
    }

    /**
     * Recreates the preferences helper with the same "zenvono_sp" name as onCreate if it is null.
     */
    public synchronized SharePreferenceUtil getSpUtil() {
        if (mSpUtil == null)
            mSpUtil = new SharePreferenceUtil(this, "zenvono_sp");

        return mSpUtil;
    }

    public static void addActivity(Activity mActivity) {
        activitylist.add(mActivity);
    }

    /**
     * LinkedHashMap keeps bitmaps in insertion order. The field itself is returned, so callers
     * read and change the shared map.
     */
    public Map<String, Bitmap> getmBitmapMap() {
        if (mBitmapMap == null) {
            mBitmapMap = new LinkedHashMap<>();
        }
        return mBitmapMap;
    }

    /**
     * 检查网络情况
     *
     * @param context
     * @return
     */
    public static boolean isNetConnected(
            Context context) {
        // Returns false and shows a toast for 3000 ms when there is no active network or it
        // reports itself unavailable, and returns true otherwise. A true result reflects the
        // device's network state, not whether a server can be reached.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            ToastUtil.showToastView(context, "没有网络", 3000);
            return false;
        } else {
            networkInfo.getTypeName();
            return true;
        }
    }


    /**
     * Copies the named asset to the filename path, overwriting any existing file there. Returns 0
     * on success and 1 on any exception, such as a missing asset or a path that cannot be written.
     */
    public static int copyFile(Context context, String assetName, String filename) {
        InputStream is;
        try {
            AssetManager am = context.getAssets();
            is = am.open(assetName);
            OutputStream ops = new FileOutputStream(filename);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. The buffer holds 1024 bytes,
            // so a 2500-byte asset is written in chunks of 1024, 1024 and 452 bytes.
            while ((length = is.read(buffer)) > 0) {
                ops.write(buffer, 0, length);
            }

            ops.flush();
            ops.close();
            is.close();

            return 0;
        } catch (Exception x) {
            return 1;
        }
    }

    /**
     * Builds one report from the version label, every declared Build field and the full stack
     * trace of e. It sends the report as parameter "s" and returns the response string that
     * newDoReq gives back.
     */
    public static String submitBug(Throwable e, Context context) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = "版本号：" + pi.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Fallback label used when package info cannot be read.
            versionName = "版本号未知";
        }
        StringBuffer sb = new StringBuffer();
        try {
            // Reads each static field of Build by reflection, joined with "....". A failure on any
            // field, such as a null value whose toString throws, ends the loop but keeps the
            // fields already appended.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                sb.append(field.getName() + ":" + field.get(null).toString());
                sb.append("....");
            }
        } catch (Exception e1) {

        }
        String deviceInfo = sb.toString();

        // printStackTrace writes the trace, including its cause chain, into the StringWriter,
        // which turns it into one string.
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        e.printStackTrace(pw);
        pw.close();
        String error = writer.toString();

        String str = versionName + "          " + deviceInfo
                + "/n" + error;
        Map<String, String> params = new HashMap<String, String>();
        params.put("s", str);
        PostRequest mPostRequest = new PostRequest(null, false);
        String retJson = mPostRequest.newDoReq("http://app.transit.example:8080?c=api&a=putBug",
                params);
        return retJson;
    }

    /**
     * Sorts TosBean by numeric type, largest first: types "1", "3", "2" sort as 3, 2, 1. A null or
     * empty type on either side compares as equal, and a type that is not a number throws
     * NumberFormatException during the sort.
     */
    public static class order implements Comparator<TosBean> {
        @Override
        public int compare(TosBean b1, TosBean b2) {
            if (b1.getType() != null && b2.getType() != null) {
                if (!b2.getType().equals("") && !b1.getType().equals("")) {
                    // 按类型倒序排列
                    int num1 = Integer.valueOf(b2.getType());
                    int num2 = Integer.valueOf(b1.getType());
                    int num = num1 - num2;
                    return num;
                } else {
                    return 0;
                }

            } else {
                return 0;
            }

        }
    }

    /**
     * Writes each notice's memo into the TextView that matches its type: type 1 to tv_scroll_1, 2
     * to tv_scroll_2, 3 to tv_scroll_3. A single StringColor ends up with the colour and memo of
     * the last notice. For types 1 then 3, both TextViews are filled and the scroller shows the
     * type-3 memo in textview_scroll2.
     */
    public static void setScrollView(List<TosBean> mTosList, ScrollTextView mScollText, WindowManager mWm, Context mContext, TextView tv_scroll_1, TextView tv_scroll_2, TextView tv_scroll_3) {
        if (mScollText == null) {
            return;
        }
        ScrollTextView.StringColor mStringColor1 = new ScrollTextView.StringColor();
        String memo = "";
        for (int i = 0; i < mTosList.size(); i++) {
            TosBean mTosBean = mTosList.get(i);
            String type = mTosBean.getType();
            // Overwritten on each pass, so after the loop it holds the last notice's memo.
            memo = mTosBean.getMemo();

            if (type != null) {
                if (type.equals("1")) {
                    mStringColor1.setColor(mContext.getResources().getColor(R.color.textview_scroll1));
                    if (tv_scroll_1 != null) {
                        tv_scroll_1.setText(memo);
                        tv_scroll_1.setTextColor(mContext.getResources().getColor(R.color.textview_scroll1));
                    }
                } else if (type.equals("2")) {
                    mStringColor1.setColor(mContext.getResources().getColor(R.color.yellow));
                    if (tv_scroll_2 != null) {
                        tv_scroll_2.setText(memo);
                        tv_scroll_2.setTextColor(mContext.getResources().getColor(R.color.yellow));
                    }

                } else if (type.equals("3")) {
                    mStringColor1.setColor(mContext.getResources().getColor(R.color.textview_scroll2));
                    if (tv_scroll_3 != null) {
                        tv_scroll_3.setText(memo);
                        tv_scroll_3.setTextColor(mContext.getResources().getColor(R.color.textview_scroll2));
                    }
                }
            } else {
                mStringColor1.setColor(mContext.getResources().getColor(R.color.textview_scroll1));
            }

        }


        List<ScrollTextView.StringColor> tos = new ArrayList<ScrollTextView.StringColor>();


        // An empty list, or an empty last memo, shows the placeholder "无" in the scroller instead
        // of blank text.
        if (memo.equals("")) {
            memo = "无";
        }
        mStringColor1.setContent(memo);
        tos.add(mStringColor1);

        mScollText.setContent(tos);
        mScollText.init(mWm);
        mScollText.startScroll();
    }

    /**
     * Sorts the caller's list in place by type, largest first. It inflates one tos_pager_view per
     * notice, appends each to tv_tos_list, and gives the scroller one StringColor per notice.
     */
    public static void setScrollView(List<TosBean> mTosList, ScrollTextView mScollText, WindowManager mWm, Context mContext, List<View> tv_tos_list, LayoutInflater layoutInflater) {
        if (mScollText == null) {
            return;
        }

        Collections.sort(mTosList, new order());

        List<ScrollTextView.StringColor> tos = new ArrayList<ScrollTextView.StringColor>();


        for (int i = 0; i < mTosList.size(); i++) {
            ScrollTextView.StringColor mStringColor1 = new ScrollTextView.StringColor();
            TosBean mTosBean = mTosList.get(i);
            String type = mTosBean.getType();
            String memo = mTosBean.getMemo();


            // get(i) finds this new page only if tv_tos_list was empty on entry. With existing
            // entries, index i points at an older view.
            View mV = layoutInflater.inflate(R.layout.tos_pager_view, null);
            tv_tos_list.add(mV);

            if (type != null) {
                if (type.equals("1")) {
                    mStringColor1.setColor(mContext.getResources().getColor(R.color.textview_scroll1));
                    TextView mT = (TextView) tv_tos_list.get(i).findViewById(R.id.tos_text);
                    if (mT != null) {
                        mT.setText(memo);
                        mT.setTextColor(mContext.getResources().getColor(R.color.textview_scroll1));
                    }

                } else if (type.equals("2")) {
                    mStringColor1.setColor(mContext.getResources().getColor(R.color.yellow));

                    TextView mT = (TextView) tv_tos_list.get(i).findViewById(R.id.tos_text);
                    if (mT != null) {
                        mT.setText(memo);
                        mT.setTextColor(mContext.getResources().getColor(R.color.yellow));
                    }


                } else if (type.equals("3")) {
                    mStringColor1.setColor(mContext.getResources().getColor(R.color.textview_scroll2));
                    TextView mT = (TextView) tv_tos_list.get(i).findViewById(R.id.tos_text);
                    if (mT != null) {
                        mT.setText(memo);
                        mT.setTextColor(mContext.getResources().getColor(R.color.textview_scroll2));
                    }
                }
            } else {
                mStringColor1.setColor(mContext.getResources().getColor(R.color.textview_scroll1));
            }

            // The placeholder applies only to the scroller. The page TextView above has already
            // been given the raw, possibly empty, memo.
            if (memo.equals("")) {
                memo = "无";
            }
            mStringColor1.setContent(memo);
            tos.add(mStringColor1);
        }
        mScollText.setContent(tos);
        mScollText.init(mWm);
        mScollText.startScroll();
    }

    /**
     * Works like the sorted overload for station notices, but keeps the list order and colours
     * every entry with textview_scroll1 because notices carry no type. Each notice gets one page
     * and one scroller entry, and tv_tos_list must be empty on entry for get(i) to return the new
     * page.
     */
    public static void setScrollView2(List<StationDetailBean.NoticeBean> mTosList, ScrollTextView mScollText, WindowManager mWm, Context mContext, List<View> tv_tos_list, LayoutInflater layoutInflater) {
        if (mScollText == null) {
            return;
        }

        List<ScrollTextView.StringColor> tos = new ArrayList<ScrollTextView.StringColor>();


        for (int i = 0; i < mTosList.size(); i++) {
            ScrollTextView.StringColor mStringColor1 = new ScrollTextView.StringColor();
            StationDetailBean.NoticeBean mTosBean = mTosList.get(i);
            String content = mTosBean.getContent();


            View mV = layoutInflater.inflate(R.layout.tos_pager_view, null);
            tv_tos_list.add(mV);

            mStringColor1.setColor(mContext.getResources().getColor(R.color.textview_scroll1));
            TextView mT = (TextView) tv_tos_list.get(i).findViewById(R.id.tos_text);
            if (mT != null) {
                mT.setText(content);
                mT.setTextColor(mContext.getResources().getColor(R.color.textview_scroll1));
            }

            mStringColor1.setColor(mContext.getResources().getColor(R.color.textview_scroll1));

            // Only the scroller entry gets "无". The page TextView keeps the empty content it was
            // already given.
            if (content.equals("")) {
                content = "无";
            }
            mStringColor1.setContent(content);
            tos.add(mStringColor1);
        }
        mScollText.setContent(tos);
        mScollText.init(mWm);
        mScollText.startScroll();
    }

    /**
     * Returns true in every case.
     */
    public boolean isCheckUp() {
        return true;
    }
}
