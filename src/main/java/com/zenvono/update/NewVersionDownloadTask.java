/*
 * Runs as an Android AsyncTask. onPreExecute builds the progress dialog on the UI thread, and
 * doInBackground streams the download off it. Each publishProgress call reaches onProgressUpdate,
 * and onPostExecute closes the dialog and then shows a failure toast or opens the installer. The
 * dialog field is their shared state, so the task must be started through execute().
 */
package com.zenvono.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.db.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new app package from the given url into ZENVONO_PATH/update, showing the progress
 * in a dialog, and then hands the file to the package installer.
 */
public class NewVersionDownloadTask extends AsyncTask<String, Integer, File> {
	private Context context;
	private ProgressDialog dialog;

	public NewVersionDownloadTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		// The later callbacks use this dialog, so they depend on onPreExecute having run first.
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(context.getString(R.string.more_offline_loading_text));
		dialog.setCancelable(false);
		dialog.setMax(100);
		dialog.show();
	}

	@Override
	protected File doInBackground(String... params) {
		// Only the first argument, the package url, is read.
		String url = params[0];
		HttpURLConnection conn = null;
		try {
			File dir = new File(DatabaseHelper.ZENVONO_PATH + "/update");
			dir.mkdirs();
			// The file takes the last part of the url's path, e.g. ".../zenvono_2.1.apk".
			String name = new URL(url).getPath();
			name = name.substring(name.lastIndexOf('/') + 1);
			// A path ending in "/" leaves an empty name, which fails this check and gets the fixed
			// name.
			if (!name.endsWith(".apk")) {
				name = "zenvono.apk";
			}
			File file = new File(dir, name);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A non-200 reply returns null, which onPostExecute reports as a failed download.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			int total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int length;
			int done = 0;
			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
				done += length;
				// An unknown length (-1) leaves the bar at 0 until the end.
				if (total > 0) {
					// The multiplication is in long so it cannot overflow for large files; e.g.
					// 4096 of 8192 bytes gives 50.
					publishProgress((int) (done * 100L / total));
				}
			}
			fos.close();
			is.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		dialog.dismiss();
		// Null comes from a non-200 reply or any exception in doInBackground.
		if (file == null) {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Starting an activity from a context that is not an Activity needs this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
