package com.ls.map.allmap;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.location.AMapLocationListener;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;
import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.activity.TravelPlanResultActivity;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.TosBean;
import com.zenvono.bean.flowBEan;
import com.zenvono.config.Constants;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.FinalDb;
import com.zenvono.util.ToastUtil;
import com.zenvono.utils.ZipHelper;
import com.zenvono.view.View_Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExBrowseMapActivity extends Activity implements AMapLocationListener{
    DatabaseHelper mDatabaseHelper;
    private FinalDb   fdb;
    private MapWidget mapWidget;
    private LinearLayout                mainLayout2;
    private LinearLayout                 map_search_ll;
    protected List<View> views;
    protected List<View> views2;
    protected int currentPosition;// 记录当前的被选中的点，用来与滑动时传递过来的position；
    //记录创建Bean的数组
    private ArrayList<flowBEan>      mflowBEanArray;
    private String fisrtPoint;
    private String secondPoint;
    private List<Station> mLatelyStationList = new ArrayList<Station>();
    private PopupWindow pop;
    private TextView map_message_close,map_message_fangan;
    private BitmapDrawable imagePoint3;
    private Map<String, String> mMapLinePath;
    private Map<String, String> mMapLineTimePass;
    private String endTime;
    private int pathSelect,mapHeigh,mapWidth;
    private String oLastTime;
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE;
    ArrayList< StationPointF> mStationPointFList;
    protected int currentPositionBase;
    protected int currentPositionBase2;
    MyHandler2 handler2;
    /**
     * Tracks the first pager. Any open popup is closed on a page change. currentPosition follows
     * only pages 0 and 1; other positions leave it as it was.
     */
    private class MyOnPagerChangerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if(pop != null && pop.isShowing()){
                pop.dismiss();
            }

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

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    /**
     * Tracks the route pager. The selected page index becomes pathSelect, which is later passed to
     * the result screen. The label shows the route as 1-based, so page 0 reads "路径1".
     */
    private class MyOnPagerChangerListener2 implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            setCurrentDot2(position);
            currentPositionBase2 = position;
            pathSelect = position;
            setEndPointView();
            map_message_fangan.setText("路径"+(position+1));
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
     * Pages are fixed views from the given list. A page object is its own view, so
     * isViewFromObject compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter{

        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            return arg0 == arg1;
        }

        @Override
        public int getCount() {

            return this.views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager)container).removeView(this.views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(this.views.get(position));
            return this.views.get(position);
        }

    }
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
    private Dialog mmDialog;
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
            // The station layer is created on the UI thread before the background work starts, so
            // doInBackground can add objects to it. The layer is stored in AppContext and not kept
            // in the activity.
            AppContext.mLayer = mapWidget.createLayer(11L);
            AppContext.mLayer.setVisible(true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            mmFacilityInfo = fdb.findAll(FacilityInfo.class);
            mmFacilityType = fdb.findAll(FacilityType.class);
            mtos = fdb.findAll(TosBean.class);
            // A fully transparent object the size of the map is added first, with id 10000 at
            // position 0,0. It is not clickable, so it takes no taps from the station markers.
            ColorDrawable bd =  new ColorDrawable(0xb0000000);
            bd.setAlpha(0);
            MapObject mapObj = new MapObject(10000, bd, 0, 0, false, false);
            mapObj.setWidth(mapWidth);
            mapObj.setHeight(mapHeigh);
            AppContext.mLayer.addMapObject(mapObj);
            try {
                mStationPointFList = mDatabaseHelper.getStationForNetOrderByName();
            }catch (Exception  e){
                return -1;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            int ii=0;
            // A result of -1 means the station query failed, which is taken as a broken unpacked
            // database. Unpacking needs external storage write access, so UnzipTask starts right
            // away only if that permission is already granted. Otherwise the permission is
            // requested and the loading dialog stays open.
            if(result==-1){
                mmDialog = View_Util.createLoadingDialog(ExBrowseMapActivity.this, "APP启动数据库解压错误,正在重新解压...");
                mmDialog.show();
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
                handler2 = new MyHandler2();
                // AppContext.mLayerflow outlives this activity. An existing layer is re-added at
                // the widget's current scale instead of being created again, so flow objects
                // placed earlier are kept.
                if(AppContext.mLayerflow!=null){
                    MapLayer layer =(MapLayer) AppContext.mLayerflow;
                    layer.setScale(mapWidget.getScale());
                    mapWidget.addLayer(layer);
                }else{
                    AppContext.mLayerflow = mapWidget.createLayer(16L);
                }
                AppContext.mLayerflow.setVisible(true);
                if(mmFacilityInfo.size()==0){
                    mmDialog = View_Util.createLoadingDialog(ExBrowseMapActivity.this, "正在获取站点信息...");
                    mmDialog.show();
                    // With no facility data yet, markers are drawn from stations cached in
                    // AppContext.mStationPointFMap. The database pass below adds markers again for
                    // the same stations.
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
                // This block runs only when one of the dialogs above is showing, that is when a
                // facility table was found empty. Each table is refilled from DatabaseHelper on
                // the UI thread.
                if(mmDialog!=null&&mmDialog.isShowing()){
                    List<FacilityInfo> ttt = fdb.findAll(FacilityInfo.class);
                    List<FacilityType> kkk = fdb.findAll(FacilityType.class);
                    // A FacilityInfo count of zero or above 1000 is treated as bad. The table is
                    // wiped and fully reloaded, so entries are never duplicated.
                    if(ttt.size()==0||ttt.size()>1000){
                        fdb.deleteByWhere(FacilityInfo.class,"");
                        List<FacilityInfo> mfacilTemp = new DatabaseHelper().getAllFacilityInfo();
                        for(int i = 0;i<mfacilTemp.size();i++){
                            FacilityInfo  mfn = mfacilTemp.get(i);
                            fdb.save(mfn);
                        }
                    }
                    if(kkk.size()==0){
                        fdb.deleteByWhere(FacilityType.class,"");
                        List<FacilityType> mfacilTemp = new DatabaseHelper().getAllFacilityType();
                        for(int i = 0;i<mfacilTemp.size();i++){
                            FacilityType  mfn = mfacilTemp.get(i);
                            fdb.save(mfn);
                        }
                    }
                }

                // An empty station list from the database leaves the old mStationPointFMap entries
                // in place and shows a loading dialog. A non-empty list replaces the whole map, so
                // keys are never mixed between the two sources.
                if(mStationPointFList.size()>0){
                    AppContext.mStationPointFMap.clear();
                }else{
                    mmDialog = View_Util.createLoadingDialog(ExBrowseMapActivity.this, "正在获取站点信息...");
                    mmDialog.show();
                }
                // Every station gets a marker on AppContext.mLayer, an entry keyed by stat_id, and
                // a flowBEan that starts at scale 1 in growing mode. Integer.valueOf and
                // Integer.parseInt throw if stat_id is not numeric. A padded id like "0123" parses
                // to 123.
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
    private class QuickViewClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(pop != null && pop.isShowing()){
                pop.dismiss();
            }
            // The close control is hidden while no route is showing, so a click in that state only
            // dismisses the popup and does nothing else.
            if(map_message_close.getVisibility()==View.GONE){
                return;
            }
            // The cached path and time maps are cleared before the result screen opens.
            // TravelPlanResultActivity gets only ids, names and the chosen path index through the
            // Intent.
            mMapLinePath.clear();
            mMapLineTimePass.clear();
            mainLayout2.setVisibility(View.VISIBLE);
            map_search_ll.setVisibility(View.GONE);
            Intent  intent = new Intent();
            intent.putExtra("startId", fisrtPoint);
            intent.putExtra("endId", secondPoint);
            String startId =  fisrtPoint;
            String endId = secondPoint;
            // Station ids may arrive as three characters, while keys in
            // AppContext.mStationPointFMap are padded to four; "123" becomes "0123". A longer or
            // shorter id is used unchanged. If no station has the resulting key, get returns null
            // and reading name_cn throws.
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
            // Only .jpg files, subway.sqlite.zip and dijstraTxt.txt are copied, and only when the
            // target file is missing, so a file already copied is never overwritten. If listing
            // the assets failed, fileNames is null and this loop throws.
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
            // On failure the loading dialog stays up and only a toast is shown.
            if(result==-1){
                ToastUtil.showToastView(ExBrowseMapActivity.this, "数据库解压失败", Toast.LENGTH_SHORT);
            }else if(result==0){
                if(mmDialog!=null&&mmDialog.isShowing()){
                    mmDialog.dismiss();
                }
            }
        }
    };
}
