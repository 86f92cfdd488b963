/*
 * Runs as a started service that checks for updates once, when it is created. It reads the local
 * picture and data package versions, then asks UpdateVersion for the server list, choosing a mode
 * from the stored tip value. The Handler built in getHandler receives the list and compares the
 * entries with the local values. It shows a system-alert dialog either to install a newer app or
 * to fetch newer data packages, and stops the service. The dialog listeners still read newestVer,
 * downLoadUrl and updateVersions from this instance after stopSelf.
 */
package com.zenvono.update;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.activity.MoreDataUpdateActivity;
import com.zenvono.utils.AppUtils;
import com.zenvono.utils.CommonSharedPreferences;
import com.zenvono.utils.Constants;
import com.zenvono.utils.PhoneState;
import com.zenvono.utils.SHSharedPreferences;
import com.zenvono.utils.ShowDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class VersionService extends Service {

	/**
	 * Set from the record named "android版本号" and left at 0 when no such record arrives. The "no
	 * more" button later stores it as the tip value.
	 */
	private int newestVer;
	/**
	 * Read in onCreate from the "shmetor_prefer" store and compared as floats against the server
	 * version numbers.
	 */
	private float picVersion;
	private float dataVersion;
	private String downLoadUrl = "";
	/**
	 * Filled by the handler with the data packages newer than the local ones. A non-empty list is
	 * what triggers the data update dialog.
	 */
	private ArrayList<UpdateVersion> updateVersions = new ArrayList<UpdateVersion>();
	


	@Override
	public void onCreate() {
		super.onCreate();
		SHSharedPreferences mPrefer = new SHSharedPreferences(this, "shmetor_prefer");
		picVersion = mPrefer.getFloatValue(Constants.picVersion);
		dataVersion = mPrefer.getFloatValue(Constants.dataVersion);
		// A tip value of 0 runs the full check, covering the app version and the data packages.
		// Any other value runs the data-only check. For example, after the user taps "no more",
		// the tip holds the newest version code, so later starts skip the install prompt.
		if( CommonSharedPreferences.getSPTip(getApplicationContext())==0){
			if (new PhoneState(VersionService.this).netWorkAvailable() && ZenvoNo.NET_SUPPORT) {
				getNewestVersion("version");
			} else {
				// With no network, or with network support turned off, the service ends without
				// making a request.
				stopSelf();
			}
		}else{
			if (new PhoneState(VersionService.this).netWorkAvailable() && ZenvoNo.NET_SUPPORT) {
				getNewestVersion("dataupdate");
			} else {
				stopSelf();
			}
		}
		
	}

	private void getNewestVersion(String action) {
		UpdateVersion uv = new UpdateVersion(getHandler(action));
		uv.getUpdateVersionData();
	}
	
	/**
	 * The Handler is created on the thread that calls this method (onCreate's thread), so dialogs
	 * are built on that thread rather than on the worker.
	 */
	private Handler getHandler(final String action){
		
		Handler handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					try {
						ArrayList<UpdateVersion> versions = (ArrayList<UpdateVersion>) msg.obj;
						Iterator<UpdateVersion> it = versions.iterator();
						if (action.equals("version")) {
							while (it.hasNext()) {
								UpdateVersion uv = it.next();
								if (uv.versionname.equals("android版本号")) {
									// A non-numeric versionnumber throws here. Like any failure in
									// this case, it lands in the catch below, which only prints
									// the trace.
									newestVer = Integer.parseInt(uv.versionnumber);
									downLoadUrl = uv.url;
								}
								// For example, with a local picVersion of 1.0, a server number of
								// "1.2" adds the record, while "1.0" does not.
								if (uv.versionname.equals("android图片压缩包") && picVersion < Float.parseFloat(uv.versionnumber)) {
									updateVersions.add(uv);
								}
								if (uv.versionname.equals("数据库压缩包") && dataVersion < Float.parseFloat(uv.versionnumber)) {
									updateVersions.add(uv);
								}
							}
							int nowVer = AppUtils.getAppCode(getApplicationContext());
	
							// The install prompt takes precedence. For example, newestVer 12
							// against an installed code of 11 shows it. Pending data packages are
							// then offered only if the user taps "no" on that dialog.
							if (newestVer > nowVer) {
								showInstallDialog();
								VersionService.this.stopSelf();
							} else if (updateVersions != null && updateVersions.size() != 0) {
								showUpdateDataDialog();
								VersionService.this.stopSelf();
							} else {
								VersionService.this.stopSelf();
							}
						} else if (action.equals("dataupdate")) {
							while (it.hasNext()) {
								UpdateVersion uv = it.next();
								if (uv.versionname.equals("android图片压缩包") && picVersion < Float.parseFloat(uv.versionnumber)) {
									updateVersions.add(uv);
								}
								if (uv.versionname.equals("数据库压缩包") && dataVersion < Float.parseFloat(uv.versionnumber)) {
									updateVersions.add(uv);
								}
							}
							if (updateVersions != null && updateVersions.size() != 0) {
								showUpdateDataDialog();
								VersionService.this.stopSelf();
							} else {
								VersionService.this.stopSelf();
							}
						}
	
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Status 1 (a non-zero server status) and status 0 (an exception during the fetch)
				// both leave the service without calling stopSelf.
				case 1:
					break;
				}
				
			}
		};
		
		return handler;
	}

	// 展示安装升级的相关信息
	private void showInstallDialog() {
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = factory.inflate(R.layout.dialog_update, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(VersionService.this);
		builder.setTitle(R.string.msg_tips);
		builder.setView(dialogView);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		// The system-alert window type lets a dialog appear from a service context, which has no
		// activity window of its own.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		Button yes = (Button) dialogView.findViewById(R.id.update_yes);
		Button nomore = (Button)dialogView.findViewById(R.id.update_no_more);
		Button no = (Button)dialogView.findViewById(R.id.update_no);
		// One listener serves all three buttons and branches on the view id.
		UpdateListner l = new UpdateListner(dialog);
		yes.setOnClickListener(l);
		nomore.setOnClickListener(l);
		no.setOnClickListener(l);

		dialog.show();
	}

	private void showUpdateDataDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getApplicationContext());
		builder.setTitle(R.string.msg_tips);
		builder.setMessage(R.string.more_update_tips_text);
		// The negative button, labelled confirm, opens the data update screen. NEW_TASK is
		// required because the activity is started from a non-activity context.
		builder.setNegativeButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(VersionService.this,MoreDataUpdateActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		builder.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		AlertDialog dialog = builder.create();
		dialog.getWindow().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK, 0);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class UpdateListner implements View.OnClickListener{
		private AlertDialog dialog;
		
		public UpdateListner(AlertDialog d){
			this.dialog = d;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.update_yes:
				dialog.dismiss();
				// The download dialog opens only when the server supplied a non-empty URL.
				if(downLoadUrl!=null&&!"".equals(downLoadUrl))
					ShowDialog.ShowUpdateDialog(getApplicationContext(), downLoadUrl);
				break;
			case R.id.update_no_more:
				dialog.dismiss();
				// Stores newestVer as the tip value. Any non-zero value sends later onCreate calls
				// down the data-only path, so the install prompt stops appearing.
				CommonSharedPreferences.putSPTip(getApplicationContext(), newestVer);
				break;
			case R.id.update_no:
				dialog.dismiss();
				// Declining the install falls through to the data package prompt when newer
				// packages were found.
				if (updateVersions != null && updateVersions.size() != 0) {
					showUpdateDataDialog();
				}
				break;
			}
			// Runs for every click, including ids that match no case.
			dialog.dismiss();
		}
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only works when started.
		return null;
	}

}
