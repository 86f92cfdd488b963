/*
 * Shows whether newer map-picture and database packages exist on the server, then downloads and
 * unpacks them on request. onCreate builds the views, reads the stored package versions and starts
 * a version query whose result arrives in the handler. The handler keeps only entries newer than
 * the stored versions and enables the download button. A click passes that filtered list to
 * UpdateVersionDownloadTask, which downloads, unzips and records each package in the background.
 * On success the activity checks the tiles and closes.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.DatabaseOperator;
import com.zenvono.rideplan.RidePlanCreater;
import com.zenvono.tile.provider.TiledBitmapView;
import com.zenvono.update.UpdateVersion;
import com.zenvono.utils.AppUtils;
import com.zenvono.utils.Constants;
import com.zenvono.utils.PhoneState;
import com.zenvono.utils.SHSharedPreferences;
import com.zenvono.utils.ToastUtils;
import com.zenvono.utils.ZipHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class MoreDataUpdateActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Download targets chosen by package name in doInBackground; the unzip step reads ZipHelper's
	 * path constants, not these fields.
	 */
	private String picName = DatabaseHelper.ZENVONO_PATH + "/update/fullnet.zip";
	private String dataName = DatabaseHelper.ZENVONO_PATH
			+ "/update/subway.sqlite.zip";
	private TextView title_text, data_update_date, data_update_load,
			data_update_size;
	private ProgressBar data_update_progress;
	private SHSharedPreferences sharedPreferences;
	/**
	 * Versions already installed, loaded by getVersion and compared against server version numbers
	 * in the handler.
	 */
	private float picVersion, dataVersion;
	private ProgressDialog progressDialog;
	/**
	 * Packages newer than the installed ones, filled by the handler's message 2 and handed to the
	 * download task on click.
	 */
	private ArrayList<UpdateVersion> updateVersions = new ArrayList<UpdateVersion>();
	private Button btn_left, btn_right;
	private ImageButton dataupdate_operator;

	/**
	 * Every message, including unknown codes, ends by dismissing the progress dialog that initData
	 * showed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 0 and 1 put the screen into the "nothing to update" state: button disabled,
			// bar full, labels hidden.
			case 0:
			case 1:
				dataupdate_operator
						.setImageResource(R.drawable.offline_loaddisenble_img);
				dataupdate_operator.setEnabled(false);
				data_update_progress.setProgress(100);
				data_update_load.setVisibility(View.GONE);
				data_update_size.setVisibility(View.GONE);
				break;
			case 2:
				updateVersions.clear();
				ArrayList<UpdateVersion> objlist = (ArrayList<UpdateVersion>) msg.obj;// 查询可更新的版本
				for (UpdateVersion updateVersion : objlist) {
					if (updateVersion.versionname.equals("android图片压缩包")) {
						// Keeps an entry only if its server number is larger, e.g. stored 1.2 and
						// server "1.3" is kept, server "1.2" is dropped; other version names are
						// ignored.
						if (picVersion < Float
								.parseFloat(updateVersion.versionnumber))
							updateVersions.add(updateVersion);
					} else if (updateVersion.versionname.equals("数据库压缩包")) {
						if (dataVersion < Float
								.parseFloat(updateVersion.versionnumber))
							updateVersions.add(updateVersion);
					}
				}
				if (updateVersions == null || updateVersions.size() == 0) {
					dataupdate_operator
							.setImageResource(R.drawable.offline_loaddisenble_img);
					dataupdate_operator.setEnabled(false);
					data_update_progress.setProgress(100);
					data_update_load.setVisibility(View.GONE);
					data_update_size.setVisibility(View.GONE);
				} else {
					// 可更新版本计算size
					double size = 0;
					// Adds the sizes in megabytes: "512KB" gives 512 / 1024 = 0.5 and "3.5M" gives
					// 3.5, so the label shows "4.0M".
					for (UpdateVersion updateVersion : updateVersions) {
						if (updateVersion.size.toUpperCase().contains("KB")) {
							size += Double
									.parseDouble(updateVersion.size
											.toUpperCase()
											.substring(
													0,
													updateVersion.size
															.toUpperCase()
															.indexOf("KB"))) / 1024;
						} else if ((updateVersion.size.toUpperCase()
								.contains("M"))) {
							size += Double.parseDouble(updateVersion.size
									.toUpperCase().substring(
											0,
											updateVersion.size.toUpperCase()
													.indexOf("M")));
						}
					}
					dataupdate_operator
							.setImageResource(R.drawable.offline_load_img);
					dataupdate_operator.setEnabled(true);
					data_update_size.setVisibility(View.VISIBLE);
					data_update_size.setText(String.valueOf(size) + "M");
				}
				break;
			default:
				break;
			}
			progressDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_data_update);
		ZenvoNo.addActivity(this);
		// initView must run before initData, because getVersion writes into data_update_date and
		// initData shows progressDialog.
		setTitle();
		initView();
		initData();
	}

	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.more_data_package_text);
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(
				R.string.progress_loading_text));
		data_update_date = (TextView) findViewById(R.id.data_update_date);
		data_update_load = (TextView) findViewById(R.id.data_update_load);
		data_update_progress = (ProgressBar) findViewById(R.id.data_update_progress);
		dataupdate_operator = (ImageButton) findViewById(R.id.dataupdate_operator);
		dataupdate_operator.setOnClickListener(this);
		data_update_size = (TextView) findViewById(R.id.data_update_size);
	}

	private void initData() {
		getVersion();
		// Queries the server only when the network is up and the NET_SUPPORT flag allows it;
		// otherwise a toast tells which of the two is missing.
		if (new PhoneState(this).netWorkAvailable() && ZenvoNo.NET_SUPPORT) {
			progressDialog.show();
			// The handler passed in is the one above, and its dismiss call closes the dialog shown
			// here.
			UpdateVersion update = new UpdateVersion(handler);
			update.getUpdateVersionData();
		} else if (new PhoneState(this).netWorkAvailable()
				&& !ZenvoNo.NET_SUPPORT) {
			ToastUtils.mkShortTimeToast(this, getResources().getString(
					R.string.round_nonet_toast));
		} else {
			ToastUtils.mkShortTimeToast(this, getResources().getString(
					R.string.msg_network_value));
		}
	}

	private void getVersion() {
		sharedPreferences = new SHSharedPreferences(this, "shmetor_prefer");
		// A stored value of 0 counts as "never updated" and falls back to the installed app
		// version.
		picVersion = sharedPreferences.getFloatValue(Constants.picVersion);
		if (picVersion == 0)
			picVersion = AppUtils.getAppVersion(getApplicationContext());
		dataVersion = sharedPreferences.getFloatValue(Constants.dataVersion);
		if (dataVersion == 0)
			dataVersion = AppUtils.getAppVersion(getApplicationContext());
		String datetext = sharedPreferences.getValue(Constants.versionDate);
		// Shows the date of the last successful update, or the current time when none is stored.
		if (datetext != null && !"".equals(datetext)) {
			data_update_date.setText(datetext);
		} else {
			Date date = new Date();
			data_update_date.setText(date.toLocaleString());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.dataupdate_operator:
			// execute returns at once, so the ride-plan memory data below is cleared while the
			// download is still running.
			@SuppressWarnings("unchecked")
			UpdateVersionDownloadTask task = (UpdateVersionDownloadTask) new UpdateVersionDownloadTask(
					this).execute(updateVersions);
			RidePlanCreater.getCreater(this).clearData();// 删除路线规划的内存数据
			break;
		default:
			break;
		}
	}

	private class UpdateVersionDownloadTask extends
			AsyncTask<ArrayList<UpdateVersion>, Integer, Integer> {
		private Context context;
		/**
		 * Result codes returned by doInBackground; a picture or database failure produces the same
		 * toast.
		 */
		private static final int MSG_CODE_SUC = 0;
		private static final int MSG_PIC_CODE_FAIL = 1;
		private static final int MSG_DATA_CODE_FAIL = 2;
		/**
		 * Last percentage shown, so small steps do not redraw the views.
		 */
		private int progress = 0;

		public UpdateVersionDownloadTask(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			data_update_load.setVisibility(View.VISIBLE);
			data_update_load.setText(getString(R.string.more_update_data_load,
					"0%"));
			data_update_progress.setProgress(0);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Redraws only when the new value is more than one point above the last one shown,
			// e.g. 0 to 1 is skipped but 0 to 2 is shown.
			if (values[0] - progress > 1) {
				progress = values[0];
				if (progress > 100)
					progress = 100;
				data_update_progress.setProgress(values[0]);
				data_update_load.setVisibility(View.VISIBLE);
				data_update_load.setText(context.getString(
						R.string.more_update_data_load, values[0] + "%"));
				if (values[0] == 100) {
					dataupdate_operator
							.setImageResource(R.drawable.offline_loaddisenble_img);
					dataupdate_operator.setEnabled(false);
					data_update_progress.setProgress(100);
					data_update_load.setVisibility(View.GONE);
					data_update_size.setVisibility(View.GONE);
				}
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == MSG_PIC_CODE_FAIL || result == MSG_DATA_CODE_FAIL) {
				ToastUtils.mkShortTimeToast(context, "数据更新失败！");
			} else if (result == MSG_CODE_SUC) {
				// checkFullPic runs only on success, after the new picture version has been
				// stored.
				checkFullPic();
				Toast.makeText(MoreDataUpdateActivity.this, "更新完成!", 0).show();
				MoreDataUpdateActivity.this.finish();
			}
		}

		@Override
		protected Integer doInBackground(ArrayList<UpdateVersion>... params) {
			// 全部文件大小
			long totalSize = 0;
			long count = 0;
			// The unit is declared outside the loop, so an entry whose size names neither K nor M
			// reuses the previous entry's unit.
			long unit = 1;
			for (UpdateVersion updateVersion : params[0]) {
				if (updateVersion.size.contains("K")
						|| updateVersion.size.contains("k")) {
					unit = 1024;
				} else if (updateVersion.size.contains("M")
						|| updateVersion.size.contains("m")) {
					unit = 1024 * 1024;
				}
				// Strips the leading number to find the suffix, then splits on it: "3.5M" gives
				// suffix "M" and part "3.5", adding 3.5 * 1048576 = 3670016 bytes.
				String temp = updateVersion.size.replaceAll("^[0-9.]*", "");
				String[] subString = updateVersion.size.split(temp);
				if (subString.length > 0) {
					totalSize += Float.parseFloat(subString[0]) * unit;
				}
			}

			// A failure sets this code and the loop continues. A later package that succeeds does
			// not reset it, so the last failing package decides the result.
			int result = MSG_CODE_SUC;
			for (int i = 0; i < params[0].size(); i++) {
				UpdateVersion updateVersion = params[0].get(i);
				String name = "";
				if (updateVersion.versionname.equals("android图片压缩包")) {
					name = picName;
				} else if (updateVersion.versionname.equals("数据库压缩包")) {
					name = dataName;
				}
				DefaultHttpClient client = new DefaultHttpClient();
				client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
				// The request path is the entry's url with surrounding spaces removed, added after
				// a fixed server root.
				HttpGet get = new HttpGet("http://api.transit-update.example:8080"
						+ updateVersion.url.trim());
				try {
					HttpResponse response = client.execute(get);
					// Any status other than 200 marks this package as failed, and the loop moves
					// on to the next one.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						File file = new File(name);
						File path = new File(DatabaseHelper.ZENVONO_PATH
								+ "/update/");

						// Creates the update folder when it is missing. FileOutputStream then
						// creates the file itself.
						if (path.isDirectory())
							file.createNewFile();
						else if (!path.exists())
							path.mkdirs();
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						int ch = 0;
						while ((ch = is.read(buf)) != -1) {
							// count is shared by all packages, so the percentage covers the whole
							// batch: with 4194304 bytes in total, 2097152 bytes read gives 50.
							count += ch;
							fileOutputStream.write(buf, 0, ch);
							int progress = (int) (100 * count / totalSize);
							publishProgress(progress);
						}
						fileOutputStream.close();
						is.close();
						// Because count is cumulative, it is zero only if nothing at all has been
						// read yet. This return skips later packages and the refreshData call.
						if (count == 0) {
							if (updateVersion.versionname.equals("android图片压缩包")) {
								return MSG_PIC_CODE_FAIL;
							} else if (updateVersion.versionname
									.equals("数据库压缩包")) {
								return MSG_DATA_CODE_FAIL;
							}
						}
						// a failed unzip only skips this package and fails the update, the request is not aborted
						try {
							if (updateVersion.versionname.equals("android图片压缩包")) {
								ZipHelper.upZipFile(new File(
										ZipHelper.UPDATE_PIC_PATH),
										DatabaseHelper.ZENVONO_PATH + "/fullnet");
								// The stored version and date are written only after the unzip
								// succeeds, so a failed unzip leaves the old version in place for
								// the next check.
								sharedPreferences.putFloatValue(
										Constants.picVersion,
										Float.parseFloat(updateVersion.versionnumber));
								sharedPreferences.putValue(
										Constants.versionDate,
										new Date().toLocaleString());
							} else if (updateVersion.versionname
									.equals("数据库压缩包")) {
								ZipHelper.upZipFile(new File(
										ZipHelper.UPDATE_SR_PATH),
										DatabaseHelper.ZENVONO_PATH);
								// Runs after the database archive is unpacked, since it works on
								// the newly extracted files.
								new DatabaseOperator().createUpdateTable();
								sharedPreferences.putFloatValue(
										Constants.dataVersion,
										Float.parseFloat(updateVersion.versionnumber));
								sharedPreferences.putValue(
										Constants.versionDate,
										new Date().toLocaleString());
							}
						} catch (Exception e) {
							e.printStackTrace();
							result = updateVersion.versionname.equals("android图片压缩包") ? MSG_PIC_CODE_FAIL : MSG_DATA_CODE_FAIL;
						}
					} else {
						result = updateVersion.versionname.equals("android图片压缩包") ? MSG_PIC_CODE_FAIL : MSG_DATA_CODE_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = updateVersion.versionname.equals("android图片压缩包") ? MSG_PIC_CODE_FAIL : MSG_DATA_CODE_FAIL;
					get.abort();
				} finally {
					// Each package uses its own client, which is shut down here whether the
					// request succeeded or not.
					client.getConnectionManager().shutdown();
				}
			}
			// Reloads the ride-plan data after all packages have been handled, which matches the
			// clearData call made at click time.
			RidePlanCreater.getCreater(MoreDataUpdateActivity.this)
					.refreshData();
			return result;
		}
	}

	private void checkFullPic() {
		SHSharedPreferences sharedPreferences = new SHSharedPreferences(this,
				"shmetor_prefer");
		float version = sharedPreferences.getFloatValue(Constants.picVersion);
		// Walks a grid of (vCount*2+1) by (hCount*2+1) tiles, e.g. vCount 2 gives rows 0 to 4, and
		// builds names such as cn_0_3 or en_0_3 from the language flag.
		for (int i = 0; i < TiledBitmapView.vCount * 2 + 1; i++) {
			for (int j = 0; j < TiledBitmapView.hCount * 2 + 1; j++) {
				String n = "";
				if (ZenvoNo.CN_EN == 0) {
					n = "cn" + "_" + i + "_" + j;
				} else if (ZenvoNo.CN_EN == 1) {
					n = "en" + "_" + i + "_" + j;
				}
				File file = new File(DatabaseHelper.ZENVONO_PATH
						+ "/fullnet/" + n + ".gif");
				// Turns updated pictures off if any tile is missing or the stored picture version
				// is not above the app version. The method never sets the flag back to true.
				if (!(version > AppUtils
						.getAppVersion(getApplicationContext()) && file.exists())) {
					NetWorkActivity.USE_UPDATE_PIC = false;
				}

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to the Umeng analytics agent so it can track the
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
