/*
 * Downloads an update file over HTTP on the IntentService's worker thread, writing a temporary
 * file that takes the final name only after the whole body has arrived. One notification builder
 * is reused for the whole run, so each notify under the same id updates a single entry, from
 * progress to failure or finished. The install intent is built only when the try block ends
 * normally, since every failure returns early.
 */
package com.zenvono.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.zenvono.AppContext;
import com.zenvono.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK ("downUrl") to the file HomeActivity looks for,
 * METRO2015_PATH/Update/zenvono_<curVersionName>.apk, through a .tmp file of the same name, with
 * its progress in the notification HomeActivity uses (id 103); when done, the notification says
 * "下载完成" and the installer is opened, as HomeActivity.installApk does.
 */
public class DownloadService extends IntentService {

	private static final int NOTIFICATION_ID = 103;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String downUrl = intent.getStringExtra("downUrl");
		String versionName = intent.getStringExtra("curVersionName");
		String savePath = AppContext.METRO2015_PATH + "Update/";
		// If the folder cannot be made, opening the output stream throws and the failure path
		// runs.
		new File(savePath).mkdirs();
		File apkFile = new File(savePath + "zenvono_" + versionName + ".apk");
		File tmpFile = new File(savePath + "zenvono_" + versionName + ".tmp");

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.mipush_notification)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText("正在下载").setProgress(100, 0, false);
		manager.notify(NOTIFICATION_ID, builder.build());

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(downUrl.trim()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// This is -1 when the server sends no length; total > 0 then fails and the bar stays
			// at 0.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[8192];
			int length;
			int count = 0;
			int lastPercent = 0;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
				count += length;
				// The bar moves only in steps of at least five points, and the long arithmetic
				// keeps count * 100 from overflowing; with total 1,000,000 and count 50,000 the
				// percent is 5, which reaches 0 + 5.
				if (total > 0 && count * 100L / total >= lastPercent + 5) {
					lastPercent = (int) (count * 100L / total);
					builder.setProgress(100, lastPercent, false);
					manager.notify(NOTIFICATION_ID, builder.build());
				}
			}
			out.close();
			in.close();
			// The old file is removed so the rename can take its name; a failed rename joins the
			// failure path.
			apkFile.delete();
			if (!tmpFile.renameTo(apkFile)) {
				throw new Exception("rename failed: " + tmpFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The partial download is removed so nothing half-written stays behind.
			tmpFile.delete();
			builder.setContentText("下载失败").setProgress(0, 0, false);
			manager.notify(NOTIFICATION_ID, builder.build());
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// A service has no task of its own, so the activity needs a new one.
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setContentText("下载完成").setProgress(0, 0, false).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, install,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(NOTIFICATION_ID, builder.build());
		startActivity(install);
	}
}
