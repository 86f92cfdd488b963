/*
 * Drives the app's home screen: it shows a banner carousel and up to four shortcut tiles, each
 * first from the local database (fdb) and then refreshed by background tasks that rewrite those
 * tables. It checks for a newer app version and, if needed, offers either an in-app APK download
 * or a browser link. A 20 ms loop rocks one icon back and forth, and a fault-notice flag is
 * recomputed on each resume. Background threads and AsyncTasks hand their results to the UI thread
 * through Handlers and onPostExecute. findviewbyid must run before initData and setlistener, since
 * both use the views it binds.
 */
package com.zenvono.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ls.map.allmap.ExBrowseMapActivity;
import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.bean.BannerBean;
import com.zenvono.bean.FloatWindows;
import com.zenvono.bean.TopImg;
import com.zenvono.bean.TosBean;
import com.zenvono.bean.Users;
import com.zenvono.net.PostRequest;
import com.zenvono.service.DownloadService;
import com.zenvono.util.AesUtils;
import com.zenvono.util.DialogUtils;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.MyMD5;
import com.zenvono.util.PostLinearlayout;
import com.zenvono.util.RequestPermissions;
import com.zenvono.util.ToastUtil;
import com.zenvono.view.BackGroundImage;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoaderInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import universalimageloader.core.DisplayImageOptions;
import universalimageloader.core.ImageLoader;
import universalimageloader.core.assist.ImageScaleType;

public class HomeActivity extends ABaseActivity {

    private LinearLayout animation_go;
    private View mPicture_1,mPicture_2,mPicture_3;     //轮播图
    private PostLinearlayout second_layout1;
    private PostLinearlayout second_layout2;
    private PostLinearlayout second_layout3;
    private PostLinearlayout second_layout4;
    private PostLinearlayout second_layout5;
    private ImageView ic_index_cc;
    private ImageView ic_index_cc2;
    private ImageView ic_index_tickets;
    private ImageView btn_share;
    private ImageView button_close;
    private FrameLayout isfirstImage;
    private ImageView guide_image;
    //摇杆
    private PostLinearlayout float_layout1;
    private PostLinearlayout float_layout2;
    private PostLinearlayout float_layout3;
    private PostLinearlayout float_layout4;
    private ImageView float_img1;
    private ImageView float_img2;
    private ImageView float_img3;
    private ImageView float_img4;
    private TextView float_txt1;
    private TextView float_txt2;
    private TextView float_txt3;
    private TextView float_txt4;

    private Banner banner;

    NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    private PendingIntent mPendingIntent;
    private Handler mHandler;
    private Thread downLoadThread;

    //权限
    //Android 6.0 权限管理
    private int PERMISSION_REQUEST = 100;
    //上下午图片
    private int[] mDrawable=new int[3];    //轮播图
    /**
     * Both are written by the UI thread in onPageSelected and by the countdown thread it starts,
     * which reads isrun as its loop condition.
     */
    private int time_second=3000;
    private boolean isrun=true;
    private Map<String,String> mTopImage=new HashMap<String,String>();//首页图片 轮播图
    /**
     * Filled by the update check; when it is still empty, any APK already on disk is deleted and
     * downloaded again, since there is nothing to compare it against.
     */
    private String md5 = "";//安装包校验值
    /**
     * Runs on downLoadThread and decides between installing a cached APK and downloading a fresh
     * one. It posts message 2 (install) or 3 (download) to mHandler, so the UI work happens on the
     * main thread. The file name comes from curVersionName, which the update check has replaced
     * with the server's version name by the time this runs.
     */
    private Runnable mdownApkRunnable = new Runnable(){

        public void run(){

            try{

                String versionName = curVersionName; //当前版本号
                String apkNameStr = "zenvono_" + versionName + ".apk";//当前版本包
                String apkTmpNameStr = "zenvono_" + versionName + ".tmp";//当前临时版本包
                // Sets apkFilePath only when external storage is mounted, creating the Update
                // folder if needed; otherwise the path keeps its earlier value.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    savePath = AppContext.METRO2015_PATH + "Update/";
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    apkFilePath = savePath + apkNameStr;
                }

                // With no usable path, the check ends without sending any message, so neither
                // install nor download happens.
                if ((apkFilePath == null) || (apkFilePath == "") ){

                    return;
                }

                File ApkFile = new File(apkFilePath);

                // A cached file is reused only if its MD5 equals the server value; an empty server
                // value or a mismatch deletes it and requests a new download.
                if (ApkFile.exists() ){

                    if(md5.equals("")){

                        ApkFile.delete();
                        //开始下载
                        mHandler.sendEmptyMessage(3);
                        return;
                    }
                    else if (MyMD5.getMD5(ApkFile).equals(md5)) {
                        //完成下载
                        mHandler.sendEmptyMessage(2);
                        return;
                    } else {

                        ApkFile.delete();
                        //开始下载
                        mHandler.sendEmptyMessage(3);

                        return;
                    }
                }
                //开始下载
                mHandler.sendEmptyMessage(3);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Receives the outcome of mdownApkRunnable on the main thread; the Context argument is not
     * kept.
     */
    class Updater extends Handler {
        public Updater(Context context) {

        }

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {

                // Message 2 means a verified APK is already in place.
                case 2:
                    installApk();
                    break;

                // Message 3 passes the download URL and version name to DownloadService, which
                // does the actual transfer.
                case 3:

                    ToastUtil.showToastView(HomeActivity.this, "开始下载最新版本...", Toast.LENGTH_SHORT);

                    Intent intentFor = new Intent(HomeActivity.this, DownloadService.class);
                    intentFor.putExtra("downUrl",apkUrl);
                    intentFor.putExtra("curVersionName",curVersionName);
                    startService(intentFor);
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Fades the btn_share image for the countdown in onPageSelected: each message 1 lowers alpha
     * by 8, and message -1 hides it completely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //handler接收到消息后就会执行此方法
            if(!Thread.currentThread().isInterrupted()){
                switch (msg.what) {
                    case -1:
                        btn_share.setImageAlpha(0);
                        break;
                    case 1:
                        btn_share.setImageAlpha(btn_share.getImageAlpha()-8);
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };
    private String apkUrl = "";
    private String savePath = "";
    private String apkFilePath = "";
    private int version=1;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    private int curVersionCode;
    private String curVersionName = "";
    /**
     * Current tilt in degrees for ic_index_cc2; runnable2 keeps it between -30 and about 0.
     */
    int rotate=0;
    Matrix matrix=new Matrix();
    private boolean rotateDirection=true;
    int changeTopImage=1;
    private int ACCESS_COARSE_LOCATION=1002;
    private int ACCESS_FINE_LOCATION=1003;
    private int READ_PHONE_STATE=1004;
    public List<View> views;
    private ImageView ic_tos_alert;
    private ImageView ic_tos_alert_too;

    /* 图片 */
    public ViewPager lPager;
    private BackGroundImage mImg;

    public boolean isFirst=true;
    public boolean isAnimation=true;

    private List<TopImg> mTopImgList_before = new ArrayList<TopImg>();
    private String errorMessage;
    List<FloatWindows> mFloatWindowsList_before = new ArrayList<FloatWindows>();

    private RequestOptions mOptions = null;
    private List<BannerBean> bannerBeanArrayList = new ArrayList<BannerBean>();

    Handler handlerChangchang = new Handler();
    /**
     * Tilts ic_index_cc2 by 2 degrees per frame and reposts itself every 20 ms until removed in
     * onStop or onDestroy. From 0 it goes to 2, flips downward, and steps 0, -2 ... -30, then
     * flips and climbs back to 0. So each one-way sweep is 15 frames, about 300 ms plus drawing
     * time.
     */
    Runnable runnable2 =new Runnable(){
        @Override
        public void run() {
            if (rotateDirection){
                rotate+=2;
            }else{
                rotate-=2;
            }
            if (rotate>=0){
                rotateDirection=false;
            }else if (rotate<=-30){
                rotateDirection = true;
            }
            // The source bitmap is fetched again each frame and a new rotated copy is made, so the
            // rotation is always applied to the unrotated image.
            Bitmap mbtm= ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_index_cc2)).getBitmap();
            matrix.setRotate(rotate);
            Bitmap bmbtm = Bitmap.createBitmap(mbtm,0, 0, mbtm.getWidth(), mbtm.getHeight(), matrix,true);

            ic_index_cc2.setImageBitmap(bmbtm);
            handlerChangchang.postDelayed(this, 20);
        }
    };

    @Override
    protected void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);
        // If getPackageInfo fails, info stays null and the reads below throw.
        PackageInfo info = null;
        try {

            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {

        }
        curVersionCode = info.versionCode;
        this.curVersionName = info.versionName;

        //用户上次版本使用的记录
        if (!curVersionName.equalsIgnoreCase(mSpUtil.getAppVersion())){

            //判断是否同意隐私
            if (!mSpUtil.getPrivacy(curVersionCode)){

                showPrivacyDialog();
            }
        }
        // On Android 6.0 and later, only the permissions returned by RequestPermissions are
        // requested; the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RequestPermissions.getInstance();
            //判断是否拥有联网权限和读写权限
            String[] permissions = RequestPermissions.Permissions(this, this);
            if (permissions.length != 0) {///请求权限方法
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);///这个里面就自动运行 onRequestPermissionsResult方法
            }
        }

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.home_detil);

        //初始化下载Apk
        mHandler = new  Updater(this);
        // initNotify below replaces mBuilder with a fresh builder, so the builder created on the
        // next line is not the one that is used.
        mPendingIntent = getDefalutIntent(PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder = new NotificationCompat.Builder(this);
        mNotificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        initNotify();

        //初始化图片
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_stub)
                .showImageForEmptyUri(R.mipmap.ic_empty)
                .showImageOnFail(R.mipmap.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mOptions = RequestOptions.noAnimation().diskCacheStrategy(DiskCacheStrategy.ALL);
        mSpUtil = AppContext.getInstance().getSpUtil();

        // Snapshot of the cached shortcut tiles, taken before initData starts GetFloatWindowsTask.
        // Its onPostExecute compares the new rows with this list to decide whether to redraw.
        mFloatWindowsList_before=fdb.findAll(FloatWindows.class);

        initCommonTitle();

        // The order matters: views must be bound before initData fills them and before setlistener
        // attaches click handlers.
        findviewbyid();
        initData();
        setlistener();


        // The version check runs on its own thread; its result reaches the UI later through a
        // Handler.
        checkUpdate();
        setTosBottom();
        /* 启动动画 */
        handlerChangchang.postDelayed(runnable2, 1000);

    }

    /**
     * Opens the consent dialog. Tapping the text opens the full policy page, and only the agree
     * button stores consent and the current version before closing.
     */
    private void showPrivacyDialog() {

        DialogUtils.showDialog(this, R.layout.dialog_privcay, new DialogUtils.DialogContentView() {
            @Override
            public void onContentView(View view) {

                TextView tvPrivacy = view.findViewById(R.id.tv_privcay);
                Button btnAgree = view.findViewById(R.id.btn_agree);

                tvPrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(HomeActivity.this,PrivcayActivity.class));
                    }
                });

                btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mSpUtil.setPrivacy(true,curVersionCode);
                        mSpUtil.setAppVersion(curVersionName);
                        DialogUtils.dismissDialog();
                    }
                });
            }
        });
    }

    /**
     * Shows the banner only when bannerBeanArrayList has entries, using their image paths in list
     * order; an empty list leaves the banner unconfigured.
     */
    private void initBanner() {

        List<String> mUrlList = new ArrayList<String>();
        if (bannerBeanArrayList != null && bannerBeanArrayList.size() > 0) {

            for(int i=0; i<bannerBeanArrayList.size();i++) {

                mUrlList.add(bannerBeanArrayList.get(i).getImgUrl());
            }
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(mUrlList);
            banner.isAutoPlay(true);
            banner.setBannerAnimation(Transformer.Default);
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {

                    for (int i = 0; i < mUrlList.size(); i++) {

                        if (position == i) {

                            // When the stored homepage-change setting is on, auto-play restarts
                            // with the selected page's own delay. The delay is a string of
                            // seconds: "5" gives 5000 ms. The loop only finds the index equal to
                            // position.
                            if (mSpUtil.getIsHomepageChange()){

                                banner.stopAutoPlay();
                                banner.setDelayTime(Integer.valueOf(bannerBeanArrayList.get(i).getDelay()) * 1000);
                                banner.startAutoPlay();
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            banner.start();
        }
    }

    //初始化数据:轮播图、摇杆
    public void initData(){

        // The image loader must be set before initFloatW, which uses it to load tile icons.
        mImageLoader = ImageLoader.getInstance();

        bannerBeanArrayList.clear();
        // Shows the cached banners at once; GetBannerTask below replaces them if the server
        // returns new ones.
        bannerBeanArrayList = fdb.findAll(BannerBean.class);
        /* 轮播图 */
        initBanner();
        //摇杆 显示图标和名字
        initFloatW();




        // The banner task runs on AsyncTask's default serial executor, while the shortcut task
        // runs on the thread pool, so it is not queued behind the banner task.
        new GetBannerTask().execute();

        new GetFloatWindowsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Wraps an empty Intent with request code 1; it is used as the notification's content intent.
     */
    public PendingIntent  getDefalutIntent(int flags) {

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
        return pendingIntent;
    }

    /**
     * Prepares the shared builder that installApk uses for the "download complete" notification.
     */
    private  void initNotify() {
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setWhen(System.currentTimeMillis())
                .setContentIntent(getDefalutIntent(0))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(R.drawable.mipush_notification);
    }
    /**
     * Posts a finished notification with no progress bar, then opens the system installer on the
     * APK through a file Uri. If the file is missing, only the notification is shown.
     */
    private void installApk() {

        mBuilder.setContentTitle(getResources().getString(R.string.app_name));   //设置标题
        mBuilder.setContentText("下载完成") .setProgress(0,0,false);
        mNotificationManager.notify(notificationId, mBuilder.build());
        File file = new File(apkFilePath);
        if (!file.exists()) {

            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The app's own process is ended right after the installer is launched.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * The notification ID used by installApk; posting again with the same ID replaces the earlier
     * notification.
     */
    int notificationId = 103;

    /**
     * Waits 100 ms off the main thread, then slides animation_go in. onPostExecute sets
     * isAnimation back to true, so each later onResume starts this task again and replays the
     * animation. It also sets isFirst to false, so the guide overlay is shown only on the first
     * resume unless closed earlier.
     */
    private class  GetSleepTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            try {

                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {

            animation_go.setVisibility(View.GONE);
            Animation mInAnim_Left =  AnimationUtils.loadAnimation(HomeActivity.this, R.anim.changchang_right_in);
            animation_go.setAnimation(mInAnim_Left);
            animation_go.setVisibility(View.VISIBLE);
            mInAnim_Left.startNow();
            isFirst=false;
            isAnimation=true;
            super.onPostExecute(result);
        }

    }
    /**
     *
     * 首页摇杆入口
     */
    private class GetFloatWindowsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            // The result codes are: "0" the tiles were saved, "1" an empty reply (no network), "2"
            // a request error, "3" the server reported status 1 with errMsg. The default stays
            // "2", which also covers a parse exception.
            String result = "2"; // 数据请求发生异常

            HashMap<String,String> params2 = new HashMap<String,String>();

            String stringResult = new PostRequest(null,false).newDoReq("http://appserver.example:8080/SHSubway/getFloatWindows", params2);

            if("".equals(stringResult)){

                return "1"; // 网络未连接
            }

            if("2".equals(stringResult)){

                return "2"; // 数据请求发生异常
            }


            try {

                IJSONObject object = new IJSONObject(stringResult);  //获取网络解析类

                if (object.getString("status").equals("0")) {//获取状态值

                    result="0"; // 请求数据正确

                    // All cached tiles are deleted before the new ones are saved. If parsing fails
                    // partway, the table can be left empty or partly filled.
                    fdb.deleteByWhere(FloatWindows.class, "");
                    //不存在添加到数据库
                    IJSONArray content_array = object.getIJSONArray("content");
                    for(int i = 0; i < content_array.length(); i++){
                        IJSONObject contentObject = content_array.getIJSONObject(i);
                        FloatWindows floatWindows = new FloatWindows();
                        floatWindows.setIcon(contentObject.getString("icon"));
                        floatWindows.setFloatWindowsId(contentObject.getString("id"));
                        floatWindows.setUrl(contentObject.getString("url"));
                        floatWindows.setName(contentObject.getString("name"));
                        floatWindows.setUpdatetime(contentObject.getString("updatetime"));
                        fdb.save(floatWindows);
                    }


                }else if(object.getString("status").equals("1")){

                    errorMessage = object.getString("errMsg");

                    result="3"; // 错误参数
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String responseResult) {
            // The tiles are redrawn only on success, and only when the row count changed or any
            // updatetime differs from the snapshot at the same index. For example, three rows
            // before and four now means a redraw.
            if ("0".equals(responseResult)) {
                List<FloatWindows> mFloatWindowsList = fdb.findAll(FloatWindows.class);
                if (mFloatWindowsList_before.size() == mFloatWindowsList.size()) {
                    boolean isSame = true;
                    for (int i = 0; i < mFloatWindowsList_before.size(); i++) {
                        if (!mFloatWindowsList_before.get(i).getUpdatetime().equals(mFloatWindowsList.get(i).getUpdatetime())) {
                            isSame = false;
                        }
                    }
                    if (!isSame) {
                        initFloatW();
                    }
                } else {
                    initFloatW();
                }
            }
            super.onPostExecute(responseResult);
        }
    }
    /**
     * Binds every view field from the home_detil layout; setContentView must have run first.
     */
    public void findviewbyid() {
        animation_go=(LinearLayout) findViewById(R.id.animation_go);
        ic_tos_alert = (ImageView)findViewById(R.id.ic_tos_alert);
        ic_tos_alert_too = (ImageView)findViewById(R.id.ic_tos_alert_too);
        second_layout1 = (PostLinearlayout) findViewById(R.id.second_layout1);
        second_layout2 = (PostLinearlayout) findViewById(R.id.second_layout2);
        second_layout3 = (PostLinearlayout) findViewById(R.id.second_layout3);
        second_layout4 = (PostLinearlayout) findViewById(R.id.second_layout4);
        second_layout5 = (PostLinearlayout) findViewById(R.id.second_layout5);
        isfirstImage=(FrameLayout) findViewById(R.id.isfirstImage);
        button_close=(ImageView) findViewById(R.id.button_close);
        guide_image=(ImageView)findViewById(R.id.guide_image);


        ic_index_cc=(ImageView) findViewById(R.id.ic_index_cc);
        btn_share = (ImageView) findViewById(R.id.btn_share);
        lPager=(ViewPager)findViewById(R.id.vPager);
        mImg=(BackGroundImage)findViewById(R.id.img);
        ic_index_tickets=(ImageView)findViewById(R.id.ic_index_tickets);
        ic_index_cc2=(ImageView) findViewById(R.id.ic_index_cc2);

        float_layout1=(PostLinearlayout) findViewById(R.id.float_layout1);
        float_layout2=(PostLinearlayout) findViewById(R.id.float_layout2);
        float_layout3=(PostLinearlayout) findViewById(R.id.float_layout3);
        float_layout4=(PostLinearlayout) findViewById(R.id.float_layout4);
        float_img1=(ImageView) findViewById(R.id.float_img1);
        float_img2=(ImageView) findViewById(R.id.float_img2);
        float_img3=(ImageView) findViewById(R.id.float_img3);
        float_img4=(ImageView) findViewById(R.id.float_img4);

        float_txt1=(TextView) findViewById(R.id.float_txt1);
        float_txt2=(TextView) findViewById(R.id.float_txt2);
        float_txt3=(TextView) findViewById(R.id.float_txt3);
        float_txt4=(TextView) findViewById(R.id.float_txt4);
        banner=(Banner)findViewById(R.id.banner);
    }

    //设置点击事件
    public void setlistener() {
        ic_index_cc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //4.点击广告图跳转页面
        ic_index_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen when the tickets image is tapped.
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isfirstImage.setVisibility(View.GONE);
                isFirst=false;
            }
        });

        ic_index_cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //关于摇杆 一到四 点击实现页面跳转
        float_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target URL is read from the tile's tag, which initFloatW sets only on tiles
                // it makes visible; the title comes from that tile's label.
                Intent intent = new Intent();
                String tagValue=v.getTag().toString();
                intent.putExtra("url", tagValue);
                String name=float_txt1.getText().toString();
                intent.putExtra("title", name);
                intent.setClass(HomeActivity.this, Html5Activity.class);
                startActivity(intent);
            }
        });
        float_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String tagValue=v.getTag().toString();
                intent.putExtra("url", tagValue);
                String name=float_txt2.getText().toString();
                intent.putExtra("title", name);
                intent.setClass(HomeActivity.this, Html5Activity.class);
                startActivity(intent);
            }
        });
        float_layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String tagValue=v.getTag().toString();
                intent.putExtra("url", tagValue);
                String name=float_txt3.getText().toString();
                intent.putExtra("title", name);
                intent.setClass(HomeActivity.this, Html5Activity.class);
                startActivity(intent);
            }
        });
        float_layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String tagValue=v.getTag().toString();
                intent.putExtra("url", tagValue);
                String name=float_txt4.getText().toString();
                intent.putExtra("title", name);
                intent.setClass(HomeActivity.this, Html5Activity.class);
                startActivity(intent);
            }
        });

        //底部图片 路线searching 点击效果
        second_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, ExBrowseMapActivity.class);
                startActivity(intent);
            }
        });

        second_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, LineActivity.class);
                startActivity(intent);
            }
        });

        second_layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // This tile opens a fixed web page in Html5Activity instead of a server-supplied
                // one.
                intent.putExtra("url", "http://flowserver.example:9091/html/index.html");
                String name="客流状态";
                intent.putExtra("title", name);
                intent.setClass(HomeActivity.this, Html5Activity.class);
                startActivity(intent);
            }
        });
        second_layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, MoreActivity.class);
                startActivity(intent);
            }
        });
        second_layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, AtsHomeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads an animation resource and attaches a listener whose callbacks do nothing.
     */
    private Animation initAnimation(int id) {
        Animation anim = AnimationUtils.loadAnimation(this,id);   //加载动画
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        return anim;
    }

    /**
     * Shows the update prompt unless the user has chosen to ignore updates, which is stored as a
     * setting. After that the prompt is not shown again in this code.
     */
    private void showNeedUpdateVersion(final int downloadType, final String url) {

        AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
        alert.setTitle("温馨提示");
        alert.setMessage("版本有更新啦，赶紧去看看下载吧");
        alert.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Type 1 downloads in the app through mdownApkRunnable; type 2 opens the server
                // URL in an external viewer.
                if (downloadType == 1) {

                    startDownloadNotify();
                }else if(downloadType == 2){

                    // This url is passed on unchanged, unlike apkUrl, which gets the server host
                    // added in front.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri u = Uri.parse(url);
                    intent.setData(u);
                    startActivity(intent);
                }
            }
        });
        alert.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mSpUtil.setIsIgnord(true);
            }
        });

        if (!mSpUtil.getIsIgnord()) {

            alert.create().show();
        }
    }

    /**
     * Fetches a message text and stores it in AppContext.metorMsg for other screens; onResume runs
     * it each time.
     */
    private class GetMetroMsgTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            if (isCancelled()){

                return null;
            }

            try {

                HashMap<String,String> requestParams = new HashMap<String,String>();

                String stringResult = new PostRequest(null,false).newDoReq("http://appserver.example:8080/SHSubway/getMetroMsg", requestParams);
                Log.e("aaaa",stringResult);
                // Only a null reply returns "1"; every other path, including parse errors, returns
                // "0", and onPostExecute ignores the value.
                if(stringResult==null ){
                    return "1";
                }

                IJSONObject object = new IJSONObject(stringResult);

                String status = object.getString("status");
                if (status.equals("0")) {

                    AppContext.metorMsg = object.getString("metorMsg");

                } else if (status.equals("1")) {

                    errorMessage = object.getString("errMsg");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0";
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String responseResult) {

            super.onPostExecute(responseResult);
        }
    }
    //检查更新
    public void checkUpdate() {

        // Runs on the main thread and handles only what == 0, which carries the raw JSON reply.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 0) {
                    try {
                        String result=String.valueOf(msg.obj);
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.getString("status").equals("0"))
                        {
                            JSONObject con=jsonObject.getJSONObject("content");
                            // md5, version and curVersionName are overwritten with the server's
                            // values. From here on, curVersionName names the new version and is
                            // used for the APK file name and the download service.
                            md5 = con.optString("md5"); //安装包校验值
                            version = con.optInt("versionCode");
                            curVersionName = con.optString("versionName");
                            int isUpdate = con.optInt("type");
                            String url =con.optString("url");
                            // The check stops when the server's versionCode equals 1, which is
                            // also the field's starting value.
                            if (1==version) {//如果提取版本失败，return
                                return;
                            }
                            // An update is offered only when the installed versionCode is lower
                            // than the server's; apkUrl is built by adding the relative url to the
                            // server host.
                            if (curVersionCode <  version){

                                apkUrl = "http://appserver.example:8080" + con.optString("url");
                                showNeedUpdateVersion(isUpdate, url);
                            }
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        };

        // Fetches version data off the main thread, refreshes curVersionCode, and posts the reply
        // to the handler above.
        Thread dd = new Thread() {
            public void run() {
                // A new Message starts with what == 0 and no obj. If the request throws, it is
                // still sent that way, and parsing the text "null" fails in the handler's
                // JSONException catch.
                Message msg = new Message();
                try {
                    HashMap<String,String> params = new HashMap<String,String>();
                    String stringResult = new PostRequest(null).newDoReq("http://appserver.example:8080/SHSubway/getAppVersion", params);

                    HomeActivity.this.getCurrentVersion();

                    if (stringResult != null && !"2".equals(stringResult)) {
                        msg.what = 0;
                        msg.obj = stringResult;
                    } else {
                        msg.what = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.sendMessage(msg);
            }
        };
        dd.start();
    }

    // 获取当前版本号
    private void getCurrentVersion() {

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),0);
            curVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace(System.err);
        }
    }
    /**
     * Looks up package info only to catch errors; it returns 1 in every case.
     */
    public int getVersion()
    {
        try {
            getPackageManager().getPackageInfo(getPackageName(), 0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return 1;
    }
    /**
     * Starts the cache check and download decision on a new thread each time it is called.
     */
    public void startDownloadNotify() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }
    /**
     * Back-key confirmation: choosing exit closes the screen and deletes every stored Users row.
     */
    private void dialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setMessage("亲，你真的要退出吗?");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                finish();
                fdb.deleteByWhere(Users.class, "");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    //根据图片变化 左右滑动效果实现
    private class MyOnPagerChangerListener implements ViewPager.OnPageChangeListener{

        //动态时 每帧图片
        public void onPageScrolled(int position, float mDegree, int px) {
            // Passes the scroll offset and page index to the custom background view and redraws it
            // on each scroll frame.
            mImg.setmDegree(mDegree);                       //度转度
            mImg.setmPosition(position);                   //位置到位置
            mImg.invalidate();        //更新图片
        }

        /**
         * Resets the share image to full opacity and starts a countdown thread that posts every
         * 100 ms while taking 200 off time_second. Starting at 3000, the 15 ticks down to 0 each
         * lower alpha by 8 (255 to 135), and the 16th tick reaches -200, sends -1 and stops.
         */
        public void onPageSelected(int position) {
            guide_image.setImageResource(mDrawable[position]);
            btn_share.setImageAlpha(255);
            time_second=3000;
            isrun=true;
            new Thread() {
                public void run() {
                    try {
                        while (isrun) {
                            Message msgx = new Message();
                            msgx.what = 1;
                            msgx.arg1 = 0;
                            Thread.sleep(100);
                            time_second=time_second-200;
                            if(time_second<0){
                                msgx.what = -1;
                                isrun=false;
                            }
                            handler.sendMessage(msgx);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        //主要拖动过程中状态改变
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Shows a fixed list of pre-built pages, adding and removing each view from the pager as it
     * scrolls in and out.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> views;
        public MyPagerAdapter(List<View> view){
            views=view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // This works because instantiateItem returns the page view itself as the key.
            return arg0 == arg1;
        }

    }

    //重写返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation and consumes the key; other keys follow the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            dialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    ///////////////////////////////////////摇杆 变化 效果
    private void initFloatW() {

        // All four tiles are hidden first, then the first four cached entries fill and show tiles
        // 1 to 4 in order. Extra entries are ignored, and with no entries every tile stays hidden.
        List<FloatWindows> mFloatWindowsList = fdb.findAll(FloatWindows.class);
        float_layout1.setVisibility(View.INVISIBLE);
        float_layout2.setVisibility(View.INVISIBLE);
        float_layout3.setVisibility(View.INVISIBLE);
        float_layout4.setVisibility(View.INVISIBLE);


        //初始化顶部阴影图摇杆
        for(int i = 0; i < mFloatWindowsList.size(); i++){

            FloatWindows floatWindows = mFloatWindowsList.get(i);
            if(i==0){
                float_layout1.setVisibility(View.VISIBLE);
                float_txt1.setText(floatWindows.getName());

                // The icon path is relative; the server host is added in front before loading.
                mImageLoader.displayImage("http://appserver.example:8080"+floatWindows.getIcon(), float_img1);
                float_layout1.setTag(floatWindows.getUrl());
            }
            if(i==1){
                float_layout2.setVisibility(View.VISIBLE);
                float_txt2.setText(floatWindows.getName());
                mImageLoader.displayImage("http://appserver.example:8080"+floatWindows.getIcon(), float_img2);
                float_layout2.setTag(floatWindows.getUrl());
            }
            if(i==2){
                float_layout3.setVisibility(View.VISIBLE);
                float_txt3.setText(floatWindows.getName());
                mImageLoader.displayImage("http://appserver.example:8080"+floatWindows.getIcon(), float_img3);
                float_layout3.setTag(floatWindows.getUrl());
            }
            if(i==3){
                float_layout4.setVisibility(View.VISIBLE);
                float_txt4.setText(floatWindows.getName());
                mImageLoader.displayImage("http://appserver.example:8080"+floatWindows.getIcon(), float_img4);
                float_layout4.setTag(floatWindows.getUrl());
            }

        }

    }

    /**
     * Downloads the banner list, replaces the BannerBean table, and on success shows the new list.
     * It returns "200" on success and "0" for a null reply, another code, or an exception.
     */
    private class GetBannerTask extends AsyncTask<Void, Void, String> {

        private List<BannerBean> mNewList;

        @Override
        protected String doInBackground(Void... params) {

            if (isCancelled()){

                return "0";
            }

            try {

                // This request is a GET to a different host than the other tasks, with no
                // parameters.
                String stringResult = new PostRequest(null,false).newDoGet("http://203.0.113.10:8080/juntech-gfzn/api/gfzn/getBannerImages/v1", null);
                Log.e("aaaa",stringResult);
                if(stringResult==null ){
                    return "0";
                }

                IJSONObject object = new IJSONObject(stringResult);

                int status = object.getInt("code");
                if (status == 200) {

                    // The table is cleared before the encrypted data field is decrypted and
                    // parsed. If that fails, the cache can be left empty or partly filled while
                    // the screen keeps its current banners.
                    fdb.deleteByWhere(BannerBean.class,"");
                    if(mNewList!=null && mNewList.size()>0){

                        mNewList.clear();
                    }else{
                        mNewList = new ArrayList<BannerBean>();
                    }
                    String encryptedData = object.getString("data");
                    // The data field holds an AES-encrypted JSON array of banner objects, each
                    // with id, imgName, delay, imgUrl and sort.
                    IJSONArray array = new IJSONArray(AesUtils.decrypt(encryptedData));
                    for (int i = 0; i < array.length(); i++) {

                        IJSONObject bannerInObj = array.getIJSONObject(i);

                        BannerBean bannerBean = new BannerBean();

                        bannerBean.setId(bannerInObj.getString("id"));
                        bannerBean.setImgName(bannerInObj.getString("imgName"));
                        bannerBean.setDelay(bannerInObj.getString("delay"));
                        bannerBean.setImgUrl(bannerInObj.getString("imgUrl"));
                        bannerBean.setSort(bannerInObj.getString("sort"));

                        mNewList.add(bannerBean);
                        fdb.save(bannerBean);
                    }
                    return "200";

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0";
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String responseResult) {

            // This matches because doInBackground returns this same literal on success.
            if (responseResult == "200") {
                bannerBeanArrayList = mNewList;
                initBanner();
            }

            super.onPostExecute(responseResult);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the tilt loop so no more frames are posted after the activity is gone.
        handlerChangchang.removeCallbacks(runnable2);
        super.onDestroy();
    }

    //车车位置问题 开始和结束
    @Override
    protected void onRestart() {
        // With the homepage-change setting on, auto-play resumes; otherwise the banner is started
        // again.
        if (mSpUtil.getIsHomepageChange()){

            banner.startAutoPlay();
        }else{

            banner.start();
        }
        // The tilt loop was stopped in onStop, so it restarts here after 1.5 s.
        handlerChangchang.postDelayed(runnable2, 1500);
        super.onRestart();
    }

    @Override
    protected void onStop() {

        //轮播图
        banner.stopAutoPlay();
        // Removing the pending frame stops the tilt loop while the screen is hidden.
        handlerChangchang.removeCallbacks(runnable2);
        super.onStop();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        //查询数据库 是否有故障维修信息
        List<TosBean> mTosList = fdb.findAll(TosBean.class);

        // The flag is recomputed on each resume: it is true when any cached TosBean has type "2"
        // or "3", and it controls both alert icons.
        AppContext.isErrorTos = false;

        for (int i = 0; i < mTosList.size(); i++) {

            TosBean tosBean = mTosList.get(i);

            if(tosBean.getType().equals("2")
                    ||tosBean.getType().equals("3")){

                AppContext.isErrorTos = true;
            }
        }
        if(AppContext.isErrorTos){

            ic_tos_alert.setVisibility(View.VISIBLE);
            ic_tos_alert_too.setVisibility(View.VISIBLE);
        }else{

            ic_tos_alert.setVisibility(View.GONE);
            ic_tos_alert_too.setVisibility(View.GONE);
        }
        setTosBottom();

        // The guide overlay is visible until isFirst turns false, which happens when its close
        // button is tapped or GetSleepTask finishes.
        if(isFirst){

            isfirstImage.setVisibility(View.VISIBLE);
        }else{
            isfirstImage.setVisibility(View.GONE);
        }
        // Cleared here and set again by GetSleepTask, so a new task starts only after the previous
        // one has finished.
        if (isAnimation) {
            isAnimation=false;
//首页跑车动画
            new GetSleepTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        new GetMetroMsgTask().execute();

        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {



        // Only answers to this screen's own permission request are checked. Every denied
        // permission is gathered into a set and listed in one long toast.
        if(requestCode == PERMISSION_REQUEST){

            final Set<String> missPermissions = new HashSet<>();

            RequestPermissions.getInstance();
            missPermissions.addAll(RequestPermissions.getFailPermissions(this, permissions, grantResults));



            if (missPermissions.size() > 0) {
                Toast.makeText(this, "获取" + missPermissions.toString() + "权限失败，请到设置中重新获取权限,可能会影响正常使用", Toast.LENGTH_LONG).show();
            }

        }


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /** Banner的图片加载器
     */

    public class  GlideImageLoader implements ImageLoaderInterface {

        @Override
        public void displayImage(Context context, Object path, View imageView) {

            // Banner paths are relative; they are loaded with Glide from the banner server using
            // the shared options, which skip animation and cache on disk.
            Glide.with(HomeActivity.this).load("http://203.0.113.10:8080" + path.toString()).apply(mOptions).into((ImageView) imageView);
        }
        @Override
        public View createImageView(Context context, Object path) {
            return null;
        }
    }

}
