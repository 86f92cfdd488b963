/*
 * Hosts the metro network map screen and the children it switches to inside one container, and
 * runs the check for newer map-tile and database archives when the screen opens. onCreate embeds
 * NetWorkActivity, registers a receiver whose actions swap the container's child, and loads the
 * locally stored versions. If isNeedToUpdate is set, it shows the checking overlay and hands the
 * handler to UpdateVersion. A list arriving as message 2 is filtered against those versions and
 * either hides the overlays or shows the select page. Confirming runs UpdateVersionDownloadTask,
 * which downloads, unzips, records the new versions and reloads the map child.
 */
package com.zenvono.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.DatabaseOperator;
import com.zenvono.myview.CircleProgress;
import com.zenvono.rideplan.RidePlanCreater;
import com.zenvono.tile.provider.TiledBitmapView;
import com.zenvono.update.UpdateVersion;
import com.zenvono.utils.AppUtils;
import com.zenvono.utils.Constants;
import com.zenvono.utils.SHSharedPreferences;
import com.zenvono.utils.ToastUtils;
import com.zenvono.utils.ZipHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class NetWorkActivityGroup extends ActivityGroup implements View.OnClickListener{

	private LinearLayout container = null;
	private LinearLayout updatingLayout = null;
	private LinearLayout checkUpdateLayout = null;
	private LinearLayout updateSelectLayout = null;
	private ImageView okBtn;
	private ImageView cancelBtn;
	CircleProgress arc;
	SdcardStateChanageReceiver sdcardStateReceiver;
	private ArrayList<UpdateVersion> updateVersions = new ArrayList<UpdateVersion>();
	/**
	 * Fixed download target for the tile-picture archive; doInBackground writes here before
	 * unzipping from ZipHelper.UPDATE_PIC_PATH.
	 */
	private String picName = DatabaseHelper.ZENVONO_PATH + "/update/fullnet.zip";
	private String dataName = DatabaseHelper.ZENVONO_PATH + "/update/subway.sqlite.zip";
	/**
	 * Replaced by a new task on every OK click; an AsyncTask can execute only once, so one is
	 * never reused.
	 */
	AsyncTask<ArrayList<UpdateVersion>, Integer, Integer> updateVersionDownloadTask = null;
	private SHSharedPreferences sharedPreferences;
	/**
	 * Locally installed archive versions, compared as floats against the server's versionnumber
	 * strings in the handler.
	 */
	private float picVersion;
	private float dataVersion;
	/**
	 * Static, so once cleared (no newer archives, or a download finished) later instances of this
	 * group skip the update check for the rest of the process.
	 */
	public static boolean isNeedToUpdate = true;
	
	/**
	 * Receives update-check results on the main thread; startToUpdatePage passes this handler to
	 * UpdateVersion.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Codes 0 and 1 carry no list; both just hide all update overlays.
			case 0:
			case 1:
				cleanUpdatePage();
				break;
			// Code 2 carries the server's version list; the kept entries replace updateVersions,
			// which onClick later hands to the download task.
			case 2:
				updateVersions.clear();
				ArrayList<UpdateVersion> versionList = (ArrayList<UpdateVersion>) msg.obj;
				for(UpdateVersion updateVersion : versionList){
					// An entry is kept only if its server version is strictly newer, e.g. local
					// picVersion 1.2 and server "1.5" is kept, but "1.2" is dropped. Entries with
					// any other versionname are ignored.
					if(updateVersion.versionname.equals("android图片压缩包")){
						if(picVersion < Float.parseFloat(updateVersion.versionnumber))
							updateVersions.add(updateVersion);
					}else if(updateVersion.versionname.equals("数据库压缩包")){
						if(dataVersion < Float.parseFloat(updateVersion.versionnumber))
							updateVersions.add(updateVersion);
					}
				}
				
				// With nothing newer, the flag is cleared so the check is not repeated.
				if(updateVersions == null || updateVersions.size() == 0){
					cleanUpdatePage();
					isNeedToUpdate = false;
				}else{
					showSelectPage();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		// 添加页面到管理类
		ZenvoNo.addActivity(this);
		container = (LinearLayout) findViewById(R.id.activity_group_container);
		updatingLayout  = (LinearLayout) findViewById(R.id.activity_progress);
		checkUpdateLayout = (LinearLayout) findViewById(R.id.activity_check_update_progress);
		updateSelectLayout = (LinearLayout) findViewById(R.id.activity_select_progress);
		okBtn = (ImageView) findViewById(R.id.update_ok);
		cancelBtn = (ImageView) findViewById(R.id.update_cancel);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
       arc=(CircleProgress) findViewById(R.id.arc);
       arc.setType(0);
		//默认跳转到地铁网图主页面
		container.removeAllViews();
		// The map child is registered under id "NetWork"; FLAG_ACTIVITY_CLEAR_TOP makes the local
		// activity manager start it fresh rather than reuse an existing instance.
		container.addView(getLocalActivityManager().startActivity("NetWork", new Intent(this,NetWorkActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		IntentFilter filter = new IntentFilter();
		filter.addAction("StartStaionInfoAction");
		filter.addAction("StartStaionInfoForLineInfoAction1");
		filter.addAction("StartNetworkAction");
		filter.addAction("StartStationSelectAction");  
		filter.addAction("StartStationMarkedAction");
		filter.addAction("StartNetworkMapAction");
		filter.addAction("StartStationMapAction");
		filter.addAction("StartRidePlanAction");
		filter.addAction("StartLocLineAction");
		// Each action swaps which child fills the container; see
		// SdcardStateChanageReceiver.onReceive.
		filter.addAction("FinishActivity");
		//sdcardStateReceiver用来处理activity跳转
		sdcardStateReceiver = new SdcardStateChanageReceiver();
		// From API 33 the RECEIVER_NOT_EXPORTED flag is available, and it limits the receiver to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(sdcardStateReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(sdcardStateReceiver, filter);
		}
		
		sharedPreferences = new SHSharedPreferences(this,"shmetor_prefer");
		picVersion = sharedPreferences.getFloatValue(Constants.picVersion);
		// A stored value of 0 is treated as unset and falls back to the app version, so a fresh
		// install only sees server archives newer than the app itself.
		if(picVersion == 0){
			picVersion = AppUtils.getAppVersion(getApplicationContext());
		}
		
		dataVersion = sharedPreferences.getFloatValue(Constants.dataVersion);
		if(dataVersion == 0){
			dataVersion = AppUtils.getAppVersion(getApplicationContext());
		}
		
		// Runs after both versions are loaded, because the handler compares against them.
		if(isNeedToUpdate)
			startToUpdatePage();
		
	}


	/**
	 * Shows the checking overlay first; the handler hides it or switches to the select page once
	 * results arrive.
	 */
	private void startToUpdatePage(){
		showCheckUpdatePage();
		UpdateVersion theUpdateVersion = new UpdateVersion(handler);
		theUpdateVersion.getUpdateVersionData();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is forwarded to the embedded child unless it is the map screen, where default
		// handling applies to the group itself.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !(getCurrentActivity() instanceof NetWorkActivity))
		{
			//控制权交给当前activity
			getCurrentActivity().onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Replaces the current child with StationInfoActivity under id "StationInfo", the same as the
	 * broadcast route.
	 */
	public void gotoStationInfoPage(Intent intent){
		container.removeAllViews();
		intent.setClass(this, StationInfoActivity.class);
		container.addView(getLocalActivityManager().startActivity(
				"StationInfo",intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
	}
	
	@Override  
	protected void onDestroy() {  
	    unregisterReceiver(sdcardStateReceiver);  
	    super.onDestroy();  
	}  
	
    //检查是否需要使用更新后的新图
    private void checkFullPic(){
    	String name = "";
    	SHSharedPreferences sp = new SHSharedPreferences(this,"shmetor_prefer");
    	float lastpicVersion = sp.getFloatValue(Constants.picVersion);
    	boolean isFound = false;
    	// Walks the whole tile grid, (vCount*2+1) by (hCount*2+1) names such as cn_0_0, and stops
    	// at the first problem. If the stored picture version is not above the app version, or any
    	// tile file for the current language is missing, NetWorkActivity.USE_UPDATE_PIC is set to
    	// false. This method only ever clears that flag. For example, with vCount 2, i runs from 0
    	// to 4.
    	for(int i = 0;i<TiledBitmapView.vCount*2+1;i++){
    		for(int j = 0;j<TiledBitmapView.hCount*2+1;j++){
    		    name = "";
         	   //初始化tile的名称
         	   if(ZenvoNo.CN_EN==0){
         		   name = "cn"+"_"+i+"_"+j;
         	   }else if(ZenvoNo.CN_EN==1){
         		   name = "en"+"_"+i+"_"+j;
         	   }
    		   File file = new File(DatabaseHelper.ZENVONO_PATH + "/" + "fullnet" + "/" + name + ".gif");

    		    // This version test does not depend on i or j, so a version that is not newer
    		    // clears the flag on the very first tile.
    		    if(lastpicVersion <= AppUtils.getAppVersion(getApplicationContext()) || !file.exists()){
     	    		NetWorkActivity.USE_UPDATE_PIC=false;
     	    		isFound = true;
     	    		break;
    		   }
    		}
    		if(isFound){
    			break;
    		}
    	}
    }
    
    /**
     * Each show* method brings one overlay to the front and hides the other two, so only one of
     * progress, checking or select is visible.
     */
    private void showUpdatePage(){
    	updatingLayout.bringToFront();
    	updatingLayout.setVisibility(View.VISIBLE);
    	checkUpdateLayout.setVisibility(View.INVISIBLE);
    	updateSelectLayout.setVisibility(View.INVISIBLE);
    }
    
    private void showSelectPage(){
    	updateSelectLayout.bringToFront();
    	updateSelectLayout.setVisibility(View.VISIBLE);
    	updatingLayout.setVisibility(View.INVISIBLE);
    	checkUpdateLayout.setVisibility(View.INVISIBLE);
    }
    
    private void showCheckUpdatePage(){
    	checkUpdateLayout.bringToFront();
    	checkUpdateLayout.setVisibility(View.VISIBLE);
    	updatingLayout.setVisibility(View.INVISIBLE);
    	updateSelectLayout.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Hides all three overlays, leaving only the embedded child visible.
     */
    private void cleanUpdatePage(){
    	checkUpdateLayout.setVisibility(View.INVISIBLE);
    	updatingLayout.setVisibility(View.INVISIBLE);
    	updateSelectLayout.setVisibility(View.INVISIBLE);
    }
	@Override
	public void onClick(View v) {
		// OK starts a download of the filtered updateVersions list; its onPreExecute shows the
		// progress overlay.
		if(v.getId() == R.id.update_ok){
			if(updateVersionDownloadTask != null && updateVersionDownloadTask.isCancelled()){
				showUpdatePage();
			}
			updateVersionDownloadTask = new UpdateVersionDownloadTask(this);
			updateVersionDownloadTask.execute(updateVersions);
		}else{
			// Any other registered click (the cancel button) just dismisses the overlays.
			cleanUpdatePage();
		}
	}
	
	/* 
	 * 进行版本更新进度监听
	 */
	
	private class UpdateVersionDownloadTask extends AsyncTask<ArrayList<UpdateVersion>,Integer,Integer> {
        /**
         * Last progress value drawn, used to skip redraws for steps of one percent or less.
         */
        private Context context;
        private int progress = 0;
        /**
         * Result codes: 0 is success, and 1 or 2 name which archive type failed last.
         */
        private static final int MSG_CODE_SUC = 0;
        private static final int MSG_PIC_CODE_FAIL = 1;
        private static final int MSG_DATA_CODE_FAIL = 2;			
        
        public UpdateVersionDownloadTask(Context context){
        	this.context = context;
        }

        /**
         * Anything that is not the picture archive counts as a data failure.
         */
        private int failCode(UpdateVersion upv){
        	return upv.versionname.equals("android图片压缩包") ? MSG_PIC_CODE_FAIL : MSG_DATA_CODE_FAIL;
        }

		@Override
		protected void onPreExecute() {
			showUpdatePage();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Only a gain of more than 1 redraws the arc: from 10, a value of 11 is ignored and 12
			// is drawn. Values above 100 are capped.
			if(values[0] - progress > 1){
				progress = values[0];
				if(progress > 100)progress = 100;
				arc.setmSubCurProgress(progress);
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Both failure codes show the same toast; on success checkFullPic runs first, so the
			// map child is rebuilt with the correct USE_UPDATE_PIC.
			if(result == MSG_PIC_CODE_FAIL || result == MSG_DATA_CODE_FAIL){
				ToastUtils.mkShortTimeToast(context, "fail");
			}else if(result == MSG_CODE_SUC){
				checkFullPic();
				showTextToast(R.string._string_update_success);
			}
			cleanUpdatePage();
			// Whatever the result, the check is not repeated, and the map child is restarted so it
			// loads the new tiles and data.
			isNeedToUpdate = false;
			container.removeAllViews();
			container.addView(getLocalActivityManager().startActivity("NetWork", new Intent(NetWorkActivityGroup.this,NetWorkActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		}

		@Override
		protected Integer doInBackground(ArrayList<UpdateVersion>... params) {
			// totalSize is the combined byte size of all archives, and countTotal counts bytes
			// received across all of them. The percentage therefore covers the whole batch, not
			// one file.
			long totalSize = 0;
			long countTotal = 0;
			long factor = 1;
			for(UpdateVersion upv : params[0]){
				if(upv.size.contains("K") || upv.size.contains("k"))
					factor = 1024;
				else if(upv.size.contains("M") || upv.size.contains("m"))
					factor =  1024 * 1024;

				// Strips the leading number to leave the unit suffix, then splits on it to recover
				// the number. For "2.5M", temp is "M", subString[0] is "2.5", and 2.5 * 1048576
				// adds 2621440.
				String temp = upv.size.replaceAll("^[0-9.]*", "");
				String[] subString = upv.size.split(temp);
				if(subString.length > 0)
					totalSize += Float.parseFloat(subString[0]) * factor;
			}
			
			int result = MSG_CODE_SUC;
			// Archives are fetched one after another. A failure records its code and moves on, so
			// result reflects the last failure seen.
			for(int i = 0;i < params[0].size(); i++ ){
				UpdateVersion currentVersion = params[0].get(i);
				String currrntName = "";
				if(currentVersion.versionname.equals("android图片压缩包")){
					currrntName = picName;
				}else if(currentVersion.versionname.equals("数据库压缩包")){
					currrntName = dataName;
				}
				DefaultHttpClient client = new DefaultHttpClient();
				// Routes requests through the system's default ProxySelector, so device proxy
				// settings are used.
				client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
				HttpGet request = new HttpGet("http://api.transit-data.example:8080"+currentVersion.url.trim());
				try {  
					HttpResponse response = client.execute(request);
					StatusLine stat = response.getStatusLine();
					// A non-200 status skips this archive without writing anything; the finally
					// block still shuts down the client.
					if(stat.getStatusCode() != 200){
						result = failCode(currentVersion);
						continue;
					}
					InputStream is = response.getEntity().getContent();
					float length = response.getEntity().getContentLength();

					File file = new File(currrntName);
					// Creates the update directory if it is missing; FileOutputStream creates or
					// truncates the target file either way.
					File dirFile = new File(DatabaseHelper.ZENVONO_PATH+"/update/");
					if(dirFile.isDirectory())
					{
						file.createNewFile();
					}else if(!dirFile.exists()){
						dirFile.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int count = 0;
					while ((count = is.read(buffer)) != -1) {
						countTotal += count;
						fos.write(buffer, 0, count);
						// Example: 3 MB received of a 6 MB total gives 50.
						int progress = (int) ((countTotal * 100) / totalSize);
						publishProgress(progress);
					}
					fos.close();
					is.close();

					//更新本地数据库,完成后更新版本号和日期
					if(countTotal == 0){
						// Reached when countTotal is 0, which means no bytes have arrived in this
						// run at all. The early return also skips the ride-plan refresh.
						if(currentVersion.versionname.equals("android图片压缩包")){
							return MSG_PIC_CODE_FAIL;
						}else if(currentVersion.versionname.equals("数据库压缩包")){
							return MSG_DATA_CODE_FAIL;
						}
					}else{
						if(currentVersion.versionname.equals("android图片压缩包"))
						{
							try {
								// The new version and date are saved only after unzipping
								// succeeds, so a failed unzip leaves the old version in place and
								// the archive is offered again.
								ZipHelper.upZipFile(new File(ZipHelper.UPDATE_PIC_PATH),DatabaseHelper.ZENVONO_PATH+"/fullnet");
								sharedPreferences.putFloatValue(Constants.picVersion,Float.parseFloat(currentVersion.versionnumber));
								sharedPreferences.putValue(Constants.versionDate, new Date().toLocaleString());
							} catch (Exception e) {
								e.printStackTrace();
								result = MSG_PIC_CODE_FAIL;
							}
						}
						else if(currentVersion.versionname.equals("数据库压缩包"))
						{
							try {
								// The database archive is unpacked into the base path, and
								// createUpdateTable runs before the new data version is recorded.
								ZipHelper.upZipFile(new File(ZipHelper.UPDATE_SR_PATH),DatabaseHelper.ZENVONO_PATH);
								DatabaseOperator dp=new DatabaseOperator();
								dp.createUpdateTable();
								sharedPreferences.putFloatValue(Constants.dataVersion, Float.parseFloat(currentVersion.versionnumber));
								sharedPreferences.putValue(Constants.versionDate, new Date().toLocaleString());
							} catch (Exception e) {
								e.printStackTrace();
								result = MSG_DATA_CODE_FAIL;
							}

						}
					}
				}catch (Exception e) {  
					e.printStackTrace();  
					// Network or I/O exceptions record the failure code for this archive type and
					// abort the request before the next archive is tried.
					result = failCode(currentVersion);
					request.abort();  
				}finally{  
					// Each archive uses its own client, whose connections are released here on
					// every path.
					client.getConnectionManager().shutdown();  
				}
			}
			// Reloads route-planning data from the possibly replaced database before returning to
			// the main thread.
			RidePlanCreater.getCreater(NetWorkActivityGroup.this).refreshData();

			return result;
		}
	}
	
    /**
     * Simulated progress: advances the arc from 0 to 100, one step every 200 ms (about 20
     * seconds), then removes the progress overlay with GONE.
     */
    public class UpdateTask extends AsyncTask<Integer,Integer,Integer> {

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			updatingLayout.setVisibility(View.GONE);
			
		}

		@Override
		protected void onPreExecute() {
			updatingLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
			super.onProgressUpdate(values);
	
			arc.setmSubCurProgress(values[0]);

		}

 

		public UpdateTask(){
			super();
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			for(int i=0;i<=100;i++){
				publishProgress(i);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}
	   /**
	 * 网络图基础界面导航
	 */
	class SdcardStateChanageReceiver extends BroadcastReceiver  
	{  
	    public SdcardStateChanageReceiver(){  
	          
	    }  
	  
	    /**
	     * Each matched action retargets the received intent at a child activity and swaps it into
	     * the container. Every child except the map shares the id "StationInfo", so they replace
	     * one another. The checks are independent ifs keyed on distinct action strings.
	     */
	    public void onReceive(Context context, Intent intent) {  
	    	//到站点详情界面
	    	if(intent.getAction().equals("StartStaionInfoAction")){
				container.removeAllViews();
				intent.setClass(NetWorkActivityGroup.this, StationInfoActivity.class);
				container.addView(getLocalActivityManager().startActivity(
						"StationInfo",intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
			} 
			if(intent.getAction().equals("StartStaionInfoForLineInfoAction1")){
				container.removeAllViews();
				intent.setClass(NetWorkActivityGroup.this, StationInfoForLineInfoActivity.class);
				container.addView(getLocalActivityManager().startActivity(
						"StationInfo",intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
			}
			// Returns to the map under its own id "NetWork", with SINGLE_TOP instead of the
			// CLEAR_TOP used at startup.
			if(intent.getAction().equals("StartNetworkAction")){
				container.removeAllViews();
				intent.setClass(NetWorkActivityGroup.this, NetWorkActivity.class);
				container.addView(getLocalActivityManager().startActivity(
						"NetWork",intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
			} 
			//添加站点选择界面
			if(intent.getAction().equals("StartStationSelectAction")){
				container.removeAllViews();
				intent.setClass(NetWorkActivityGroup.this, StationSelectActivity.class);
				container.addView(getLocalActivityManager().startActivity(
						"StationInfo",intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
				
			}
			if(intent.getAction().equals("StartStationMarkedAction")){
				container.removeAllViews();
				intent.setClass(NetWorkActivityGroup.this, StationMarkedActivity.class);
				container.addView(getLocalActivityManager().startActivity(
						"StationInfo",intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
			}
			
			if(intent.getAction().equals("StartNetworkMapAction")){
				container.removeAllViews();
				intent.setClass(NetWorkActivityGroup.this, StationLocationLineActivity.class);
				container.addView(getLocalActivityManager().startActivity(
						"StationInfo",intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
			}
			if(intent.getAction().equals("StartStationMapAction")){
				container.removeAllViews();
				intent.setClass(NetWorkActivityGroup.this, StationInfoStandmapActivity.class);
				container.addView(getLocalActivityManager().startActivity(
						"StationInfo",intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
			}
			if(intent.getAction().equals("StartRidePlanAction")){
				container.removeAllViews();
				intent.setClass(NetWorkActivityGroup.this, RidePlanActivity.class);
				container.addView(getLocalActivityManager().startActivity(
						"StationInfo",intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
			}
			
			// Clears the container and closes the whole group.
			if(intent.getAction().equals("FinishActivity")){
				container.removeAllViews();
				finish();
			}
	    }// END onReceive()  
	}  
    
	/**
	 * One Toast is reused, so rapid messages replace the visible text rather than queueing several
	 * toasts.
	 */
	private Toast toast = null;
   
    public void showTextToast(int stringId) {
        showTextToast(getString(stringId));
    }

    public void showTextToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
