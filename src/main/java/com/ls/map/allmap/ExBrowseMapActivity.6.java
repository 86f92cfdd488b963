package com.ls.map.allmap;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.ls.widgets.map.model.MapObject;
import com.zenvono.AppContext;
import com.zenvono.SharePreferenceUtil;
import com.zenvono.bean.StationsPlan;
import com.zenvono.bean.TosBean;
import com.zenvono.db.FinalDb;
import com.zenvono.net.PostRequest;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExBrowseMapActivity extends Activity implements AMapLocationListener{
    private SVProgressHUD progressHUD;
    private ImageView iv_wangluotu;
    private List<String> mObject;
    private FinalDb fdb;
    private int pathSelect;
    MyHandler handler;
    protected List<View> views2;
    private boolean isStartThreads;
    private SharePreferenceUtil mSpUtil;
    private String oLastTime;
    protected MyPagerAdapter resultPagerAdapter;
    Runnable runnable2;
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
    private String fisrtPoint;
    private String secondPoint;
    private void animatePin(){
    }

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
                tempTime1 = (int) Math.ceil(time1/60.0);
                tempTime2 = (int) Math.ceil(time2/60.0);
                Integer.valueOf(jsonObject.optString("oLastTime"));
                Integer.valueOf(jsonObject2.optString("oLastTime"));
                JSONArray plc1 = new JSONArray(jsonObject.getString("passLineId"));
                JSONArray plc2 = new JSONArray(jsonObject2.getString("passLineId"));
                goLineNum = plc1.length()-1;
                goLineNum -=plc2.length()-1;
                JSONArray pstc1 = new JSONArray(jsonObject.getString("passStationId"));
                JSONArray pstc2 = new JSONArray(jsonObject2.getString("passStationId"));
                //去掉换乘的站
                JSONObject oj1 = (JSONObject) pstc1.get(0);
                JSONObject oj2 = (JSONObject) pstc1.get(1);
                JSONObject oj3 = (JSONObject) pstc1.get(pstc1.length()-1);
                JSONObject oj4 = (JSONObject) pstc1.get(pstc1.length()-2);
                JSONObject oj5 = (JSONObject) pstc2.get(0);
                JSONObject oj6 = (JSONObject) pstc2.get(1);
                JSONObject oj7 = (JSONObject) pstc2.get(pstc2.length()-1);
                JSONObject oj8 = (JSONObject) pstc2.get(pstc2.length()-2);
                //--前项计算--
                goStaNum =pstc1.length()-plc1.length()+1;
                //当其中有1进1/则需抵消
                int cancelNum =0;
                if(AppContext.mStationPointFMap.get(oj1.getString("routeSiteId")).name_cn.equals(AppContext.mStationPointFMap.get(oj2.getString("routeSiteId")).name_cn)){
                    cancelNum+=1;
                }
                if(AppContext.mStationPointFMap.get(oj3.getString("routeSiteId")).name_cn.equals(AppContext.mStationPointFMap.get(oj4.getString("routeSiteId")).name_cn)) {
                    cancelNum+=1;
                }
                goStaNum-=cancelNum;
                //--后项计算--
                goTranNum=pstc2.length()-plc2.length()+1;
                //当其中有1进1/则需抵消
                cancelNum =0;
                if(AppContext.mStationPointFMap.get(oj5.getString("routeSiteId")).name_cn.equals(AppContext.mStationPointFMap.get(oj6.getString("routeSiteId")).name_cn)){
                    cancelNum+=1;
                }
                if(AppContext.mStationPointFMap.get(oj7.getString("routeSiteId")).name_cn.equals(AppContext.mStationPointFMap.get(oj8.getString("routeSiteId")).name_cn)) {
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
    private class GetPathAlgorithmn extends AsyncTask<Void,Void,String> {
        private StationsPlan mStationsPlan;
        private List<String> strings = new ArrayList<String>();
        private IJSONArray mIjsonArray;
        private List<String> tempObj = new ArrayList<String>();
        private int costTime;

        GetPathAlgorithmn(StationsPlan mStationsPlan){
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
                view2setdefeat();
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
    private class GetPathAlgorithmByCondition extends AsyncTask<Void,Void,String>{

        private String mStartStationId;
        private String mendStationId;
        private String mWeek;
        private List<String> strings = new ArrayList<String>();
        private IJSONArray mIjsonArray;
        private List<String> tempObj = new ArrayList<String>();
        private int costTime;

        GetPathAlgorithmByCondition( String mStartStationId,String mendStationId,String mWeek){
            this.mStartStationId= mStartStationId;
            this.mendStationId=mendStationId;
            this.mWeek=mWeek;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "0";
            Map<String, String> rawParams = new HashMap<String, String>();
            rawParams.put("startStationId", mStartStationId);// 当前站点--id
            rawParams.put("endStationId", mendStationId);// 目标站点
            rawParams.put("ticket", mSpUtil.getTicket());
            rawParams.put("week", mWeek);
            PostRequest userLoginRequest = new PostRequest(null, false);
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
                stationsPlan.setEndStationId(mendStationId);
                stationsPlan.setMWeek(mWeek);
                stationsPlan.setStationsPlan(ay.toString());
                fdb.deleteByWhere(StationsPlan.class,"startStationId = '" + String.valueOf(mStartStationId).replace("'", "''") +"' and endStationId = '"+String.valueOf(mendStationId).replace("'", "''")+"' and mWeek = '"+String.valueOf(mWeek).replace("'", "''")+"'");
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
                        if(!passStationId.equals("1158")){
                            tempObj.add(object.getString("routeSiteId"));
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
            ExBrowseMapActivity.this.isStartThreads =false;
            super.onPreExecute();
            iv_wangluotu.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String result) {
            if ("0".equals(result)) {
                view2setdefeat();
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
            }            super.onPostExecute(result);
        }
    }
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
                Collections.reverse(toss);
                setAccessLine(mStatId,toss);
            }
        }
    }
}
