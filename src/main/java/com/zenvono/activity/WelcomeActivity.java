/*
 * Runs the launch screen: it makes sure storage write permission is granted, then prepares local
 * data and opens HomeActivity. An UnzipTask on the thread pool copies bundled asset files into a
 * working folder and unzips the database. The task queues itself again until the unzip reports
 * success. After success, run() goes to a plain thread, where it copies the truststore and wipes
 * the FinalDb when the app version code is newer than the stored one. It then records that
 * version, stores the screen size, seeds the facility tables and station map, and starts
 * HomeActivity. The version check in the task reads the stored value before run() overwrites it,
 * so an upgrade re-copies the database zip.
 */
package com.zenvono.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.SharePreferenceUtil;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;
import com.zenvono.bean.StationPointF;
import com.zenvono.config.Constants;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.FinalDb;
import com.zenvono.util.ToastUtil;
import com.zenvono.utils.ZipHelper;
import com.zenvono.view.View_Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity implements
		Runnable {

	/**
	 * Set in onStart and also lazily inside the task, because onCreate can start the task before
	 * onStart runs; it supplies the stored version code that is compared with curVersionCode.
	 */
	private SharePreferenceUtil mSpUtil;
	private String curVersionName = "";
	/**
	 * Filled from the package info in onCreate; read by both the zip re-copy check and the
	 * database drop in run().
	 */
	private int curVersionCode = 1;
	private boolean isfirst = true;
	/**
	 * Created lazily on the worker thread in run() and then used by initData().
	 */
	private FinalDb fdb;
	/**
	 * Result codes returned by UnzipTask.doInBackground and checked in onPostExecute.
	 */
	private static final int MSG_CODE_SUC = 0;
	private static final int MSG_CODE_FAIL = -1;
	/**
	 * Request code passed to requestPermissions when storage write access is missing.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome);

		PackageInfo pi = null;
		try {
			// Flags 0 asks only for basic package info, which includes the versionName and
			// versionCode read below.
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
		}

		curVersionName = pi.versionName;
		curVersionCode = pi.versionCode;

			//未开启访问SD卡权限
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
					PackageManager.PERMISSION_GRANTED) {
				//去申请权限
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,},
						WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
			}else {
				//已开启权限
				unZipFile();
			}
	}

	@Override
	protected void onStart() {

		AppContext.getInstance().getMapWidget(null);
		// Caches the shared preferences helper before the background task or run() needs it.
		mSpUtil = AppContext.getInstance().getSpUtil();

		super.onStart();
	}

	/**
	 * 统计页面时长
	 */
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("欢迎页");
		super.onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only index 0 is checked because only one permission is requested; an empty result or a
		// denial shows a toast and closes the screen, so the app never proceeds without storage
		// access.
		if (permissions.length!=0&&permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)&&grantResults[0]==PackageManager.PERMISSION_GRANTED ) {
			doNext(grantResults[0]);
		}else {
			ToastUtil.showToastView(this,"访问SD卡权限获取失败，APP可能无法使用",Toast.LENGTH_SHORT);
			finish();
		}
	}

	/**
	 * Second guard on the grant; its one caller has already checked the same value.
	 */
	private void doNext(int grantResult) {

		if (grantResult == PackageManager.PERMISSION_GRANTED) {
			unZipFile();
		}
	}

	private void unZipFile() {
		// Uses the parallel pool rather than the default serial executor, so this task is not
		// queued behind other AsyncTasks.
		new UnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 统计页面时长
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("欢迎页");
	}

	private class UnzipTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {

			if (hasSDCard()) {
				// Chained assignment gives both static path fields the same folder; it is external
				// storage when mounted, otherwise a folder under the system root directory.
				DatabaseHelper.ZENVONO_PATH = AppContext.METRO2015_PATH = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/zenvono";
			} else {
				DatabaseHelper.ZENVONO_PATH = AppContext.METRO2015_PATH = Environment.getRootDirectory()
						.getAbsolutePath()
						+ "/zenvono";
			}
			// mkdirs returns false when the folder already exists, which is fine here; its result
			// is ignored.
			new File(AppContext.METRO2015_PATH).mkdirs();

			String[] filenames = null;
			try {
				filenames = getAssets().list("");
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (String filename : filenames) {
				// The regex needs at least one character before a case-sensitive ".jpg"; images
				// are copied only when missing, so existing copies are never overwritten.
				if (filename.matches(".+\\.jpg")) {
					if (!new File(AppContext.METRO2015_PATH + "/" + filename)
							.exists()) {
						ZipHelper.copyFile(getApplicationContext(), filename,
								AppContext.METRO2015_PATH + "/" + filename);

					}
				}
				if (filename.equals("subway.sqlite.zip")) {
					File file = new File(AppContext.METRO2015_PATH + "/"
							+ filename);

                        // When permission was already granted, onCreate starts this task directly,
                        // and it can get here before onStart has set mSpUtil.
                        if(mSpUtil == null){
                            mSpUtil = AppContext.getInstance().getSpUtil();
                        }
					// Re-copies the zip when the installed version is newer than the stored one;
					// the stored value only changes later in run(), so each retry after a failed
					// unzip copies again.
					if (curVersionCode>mSpUtil.getAppVersion2()) {
						ZipHelper.copyFile(getApplicationContext(), filename,
								AppContext.METRO2015_PATH + "/" + filename);
					}

					if (!file.exists()) {
						ZipHelper.copyFile(getApplicationContext(), filename,
								AppContext.METRO2015_PATH + "/" + filename);
					}
				}

				// This text asset is copied on every launch, replacing any existing copy.
				if (filename.equals("dijstraTxt.txt")) {
					ZipHelper.copyFile(getApplicationContext(), filename,
							AppContext.METRO2015_PATH + "/" + filename);
				}
			}

			// The task result depends only on the unzip outcome; the copy steps above report no
			// errors.
			if (ZipHelper.unzipDataBase(WelcomeActivity.this) != Constants.DATABASE_FILE_UNZIP_SUC) {
				return MSG_CODE_FAIL;
			} else {
				return MSG_CODE_SUC;

			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// On failure the whole task is queued again, and run() is started only after a
			// successful unzip.
			if (result == MSG_CODE_FAIL) {
				ToastUtil.showToastCenter(WelcomeActivity.this, "数据库正在解压，请稍等",
						Toast.LENGTH_SHORT);
				new UnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				return;
			} else if (result == MSG_CODE_SUC) {
				AppContext.getInstance().initData();
			}

			// run() does its database and file work on a new thread instead of the UI thread.
			new Thread(WelcomeActivity.this).start();

		}
	}

	@Override
	public void run() {
		try {
			// 复制应用证书
			copyTrustStore();

			// Reuses the instance if an earlier run already created it.
			if (fdb == null) {
				fdb = FinalDb.create(WelcomeActivity.this);
			}

			// 获取屏幕尺寸
			AppContext.screenWidth = View_Util
					.getScreenWidth(WelcomeActivity.this);

			// Drop happens before the new version is stored. Example: installed 5 and stored 4
			// drops the database and stores 5, then the next launch compares 5 > 5 and keeps it.
			if (curVersionCode > mSpUtil.getAppVersion2()) {
				fdb.dropDb();
			}
			mSpUtil.setAppVersion2(curVersionCode);
			AppContext.screenWidth = View_Util
					.getScreenWidth(WelcomeActivity.this);
			AppContext.screenHeight = View_Util
					.getScreenHeight(WelcomeActivity.this);

			// Refills the tables that dropDb may have just cleared, then the screen hands off to
			// HomeActivity.
			initData();

			Intent i1 = new Intent();
			i1.setClass(WelcomeActivity.this, HomeActivity.class);
			startActivity(i1);
			finish();

		} catch (Exception e) {
			// Any failure, including the RuntimeException from copyTrustStore, still opens
			// HomeActivity so the user is not stuck on this screen.
			e.printStackTrace();
			Intent i2 = new Intent();
			i2.setClass(WelcomeActivity.this, HomeActivity.class);
			startActivity(i2);
			finish();
		}
	}

	private void initData() {
		// This query sits outside the try, so its failure propagates to run()'s catch, which opens
		// HomeActivity anyway.
		List<FacilityInfo> facilityInfoList = fdb.findAll(FacilityInfo.class);
		try {
			List<FacilityType> facilityTypeList = fdb
					.findAll(FacilityType.class);
			// Facility info is reloaded from DatabaseHelper when the table is empty or holds more
			// than 1000 rows, saving each row one by one.
			if (facilityInfoList.size() == 0
					|| facilityInfoList.size() > 1000) {
				fdb.deleteByWhere(FacilityInfo.class, "");
				DatabaseHelper helper = new DatabaseHelper();
				List<FacilityInfo> list = helper.getAllFacilityInfo();
				for (int i = 0; i < list.size(); i++) {
					FacilityInfo info = list.get(i);
					fdb.save(info);
				}
			}
			// Facility types are reloaded only when the table is empty.
			if (facilityTypeList.size() == 0) {
				fdb.deleteByWhere(FacilityType.class, "");
				DatabaseHelper helper = new DatabaseHelper();
				List<FacilityType> list2 = helper.getAllFacilityType();
				for (int i = 0; i < list2.size(); i++) {
					FacilityType info = list2.get(i);
					fdb.save(info);
				}
			}

			DatabaseHelper helper = new DatabaseHelper();
			ArrayList<StationPointF> statInfo_descList = helper.getStationForNet();
			// The station query always runs, but the shared map is filled only when empty, so a
			// later launch in the same process keeps the existing entries keyed by stat_id.
			if (AppContext.mStationPointFMap.size() == 0) {
				for (int i = 0; i < statInfo_descList.size(); i++) {
					StationPointF info = statInfo_descList.get(i);
					AppContext.mStationPointFMap.put(info.stat_id, info);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the raw key resource to mytruststore.bks in the working folder, replacing the file on
	 * every call; an IOException is rethrown unchecked for run() to catch.
	 */
	private void copyTrustStore() {
		try {
			File file = new File(AppContext.METRO2015_PATH, "mytruststore.bks");

			InputStream in = this.getResources().openRawResource(R.raw.key);
			FileOutputStream out = new FileOutputStream(file);
			byte buff[] = new byte[1024];

			try {
				int len = 0;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// bytes actually read into the 1024-byte buffer.
				while ((len = in.read(buff)) > 0) {
					out.write(buff, 0, len);
				}
			} finally {
				in.close();
				out.flush();
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED; a read-only mount counts as
	 * absent.
	 */
	public boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}
}
