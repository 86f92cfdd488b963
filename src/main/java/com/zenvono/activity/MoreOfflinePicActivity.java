/*
 * Lists the metro lines whose offline pictures are being downloaded or are already downloaded, and
 * runs one DownloadTask per line. initData reads both groups from DataBaseDownload into
 * downloading and downloaded, remakeDatas sorts each by line number and flags its first row as a
 * section header, and allDownload joins the two groups as the list the adapter displays. Row
 * buttons, the all-download toggle and the picker result write the new status to the database,
 * then create or cancel tasks in the tasks map, which is keyed by line number. Tasks report
 * progress and completion through downloadTaskListener, and a timer redraws the list every two
 * seconds. Each row is found again through its view tag, which is its line number minus one.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.RoutInfo;
import com.zenvono.db.DataBaseDownload;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.download.LineSite;
import com.zenvono.download.StationLineSite;
import com.zenvono.operations.download.DownloadTask;
import com.zenvono.operations.download.DownloadTaskListener;
import com.zenvono.utils.Constants;
import com.zenvono.utils.PhoneState;
import com.zenvono.widget.ScrollViewInListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * “下载离线地图”界面
 */
public class MoreOfflinePicActivity extends Activity {
	private Button btn_left;
	private Button btn_right;
	private ScrollViewInListView listview;
	private DownloadAdapter adapter;
	private TextView title_text;
	/**
	 * Built once in initView, shown when a check for updates starts and dismissed by updatehandler
	 * whatever message it receives.
	 */
	private ProgressDialog progressDialog;

	private LinearLayout all_download_layout;
	/**
	 * The label text also holds the toggle state: while it reads the all-load string, a tap
	 * resumes paused lines and switches the label; otherwise a tap pauses every downloading line.
	 */
	private TextView all_download_text;
	private LinearLayout check_update_layout;

	/** 各种线路id映射的 下载图片的 任务 */
	private Map<Integer, DownloadTask> tasks = new HashMap<Integer, DownloadTask>();
	// 显示已下载和正在下载的数据域
	private List<LineSite> downloaded = new ArrayList<LineSite>();
	/**
	 * Both lists are kept sorted by line number. allDownload is the downloading list followed by
	 * the downloaded list, and it is the same object the adapter holds, so it is refilled in place
	 * and never replaced.
	 */
	private List<LineSite> downloading = new ArrayList<LineSite>();
	// 所有需要被下载的数据域
	private List<LineSite> allDownload = new ArrayList<LineSite>();
	/**
	 * Stores each line's download status; updateLineDB returns false when no row exists for the
	 * line, which finishDownload uses to decide on an insert.
	 */
	private DataBaseDownload dataBaseDownload = new DataBaseDownload();
	/**
	 * Cancelled in onDestroy; its task only posts a message, so the redraw itself runs on
	 * refreshProgressHandler's thread.
	 */
	private Timer timer = new Timer();
	private TimerTask task;

	/** 对某个listview item点击最终之后的对应显示更新 */
	private DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {
		@Override
		public void preDownload() {
		}

		@Override
		public void updateProcess(DownloadTask task, Integer pd) {
			View view = listview.findViewWithTag(task.getLineSite().getLine() - 1);
			ViewHolder viewHolder = new ViewHolder(view);
			setDownloadProgress(task.getLineSite(), viewHolder, pd);
		}

		@Override
		public void finishDownload(DownloadTask task) {
			// Finds the finished line in the adapter's list by line number, stops at the first
			// match, and marks it DOWNLOADED, inserting a database row when the update finds none.
			// It then moves the line to downloaded, forgets its task, zeroes the row's progress
			// display and rebuilds the sections.
			List<LineSite> datas = adapter.getDatas();
			for (int i = 0; i < datas.size(); i++) {
				LineSite temp = datas.get(i);
				if (task.getLineSite().getLine() == temp.getLine()) {
					// 更新数据库，没有记录则新增
					temp.setIsDowload(LineSite.DOWNLOADED);
					if (!dataBaseDownload.updateLineDB(temp)) {
						dataBaseDownload.addLineDB(temp);
					}
					downloading.remove(i);
					downloaded.add(temp);
					finishTask(task.getLineSite().getLine());
					ViewHolder viewHolder = new ViewHolder(listview.findViewWithTag(temp.getLine() - 1));
					viewHolder.offline_progress_item.setProgress(0);
					viewHolder.offine_downloading_percent.setText(getString(R.string.more_update_data_load, "0%"));
					// Re-sorting and rebuilding allDownload moves the finished row out of the
					// downloading section and into the downloaded one.
					refreshList();
					break;
				}
			}
		}

		@Override
		public void errorDownload(int error) {
		}
	};

	/**
	 * 定时刷新列表上的进度信息
	 * */
	Handler refreshProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only what 1, which startTimer sends, triggers a redraw; getView then runs again for
			// the visible rows.
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Only drops the map entry for the line; the task object is not cancelled here. The method is
	 * synchronized on the activity, like every other method that touches tasks.
	 */
	private synchronized void finishTask(int lineId) {
		if (tasks.get(lineId) != null) {
			DownloadTask task = tasks.get(lineId);
			tasks.remove(lineId);
		}
	}

	/************ 下载子线程 ************/
	/** 线程池 */
	private static Executor pool = Executors.newSingleThreadExecutor();
	private static final int MSG_START_DOWNLOAD = 1;
	private static final int MSG_STOP_DOWNLOAD = 2;
	private static final int MSG_PAUSE_DOWNLOAD = 3;
	private static final int MSG_CONTINUE_DOWNLOAD = 4;
	/**
	 * Dispatches each MSG_ code to the matching method; an obj that is not a LineSite becomes
	 * null, which the stop, pause and continue methods ignore through their null checks.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LineSite lineSite = null;
			switch (msg.what) {
			case MSG_START_DOWNLOAD:
				lineSite = (msg.obj instanceof LineSite) ? (LineSite) msg.obj : null;
				startDownload(lineSite);
				break;
			case MSG_STOP_DOWNLOAD:
				lineSite = (msg.obj instanceof LineSite) ? (LineSite) msg.obj : null;
				stopDownload(lineSite);
				break;
			case MSG_PAUSE_DOWNLOAD:
				lineSite = (msg.obj instanceof LineSite) ? (LineSite) msg.obj : null;
				pauseDownload(lineSite);
				break;
			case MSG_CONTINUE_DOWNLOAD:
				lineSite = (msg.obj instanceof LineSite) ? (LineSite) msg.obj : null;
				continueDownload(lineSite);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Marks the line DOWNLOADING and stores a new task under its line number, replacing any
	 * earlier task for that line. It then queues execute on the single-thread pool, so lines
	 * queued together download one after another. If the constructor throws MalformedURLException,
	 * nothing new is stored for the line.
	 */
	private synchronized void startDownload(LineSite lineSite) {
		lineSite.setIsDowload(LineSite.DOWNLOADING);
		if (lineSite != null) {
			try {
				tasks.put(lineSite.getLine(), new DownloadTask(getApplicationContext(), lineSite, downloadTaskListener));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			pool.execute(new Runnable() {
				@Override
				public void run() {
					// The task is looked up when the runnable runs, not when it is queued, so a
					// later put for the same line decides which task executes.
					tasks.get(lineSite.getLine()).execute();
				}
			});
		}
	};

	/**
	 * Pausing is the same as stopping: the task is cancelled and discarded, and resuming builds a
	 * fresh task in continueDownload or startDownload.
	 */
	private synchronized void pauseDownload(LineSite lineSite) {
		stopDownload(lineSite);
	}

	/**
	 * Does nothing for a null line or a line with no task; otherwise it cancels the task and
	 * removes it, so repeated calls for that line do nothing.
	 */
	private synchronized void stopDownload(LineSite lineSite) {
		if (lineSite != null && tasks.get(lineSite.getLine()) != null) {
			DownloadTask task = tasks.get(lineSite.getLine());
			tasks.get(lineSite.getLine()).onCancelled();
			tasks.remove(lineSite.getLine());
		}
	};

	/**
	 * Differs from startDownload in two ways: it leaves the status to the caller, which sets
	 * DOWNLOADING first, and it calls execute directly on the calling thread instead of the pool.
	 */
	private synchronized void continueDownload(LineSite lineSite) {
		if (lineSite != null) {
			try {
				tasks.put(lineSite.getLine(), new DownloadTask(getApplicationContext(), lineSite, downloadTaskListener));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			tasks.get(lineSite.getLine()).execute();
		}
	}

	private void getLineSiteData(LineSite lineSite) {

	};

	private void saveLineSiteData(LineSite lineSite) {

	};

	private void updateLineSiteData(LineSite lineSite) {

	};

	/**
	 * Cancels the task of every line marked DOWNLOADING but leaves the stored status unchanged, so
	 * those lines still load as downloading the next time initData runs. Both title buttons call
	 * this before leaving the list.
	 */
	private synchronized void finishAllDownloading() {
		Iterator<LineSite> iterator = allDownload.iterator();
		while (iterator.hasNext()) {
			LineSite lineSite = iterator.next();
			if (lineSite.getIsDowload() == LineSite.DOWNLOADING) {
				stopDownload(lineSite);
			}
		}
	}

	/**
	 * 暂停所以正在下载的数据。
	 */
	private synchronized void pauseAllDownloading() {
		// Each downloading line is marked PAUSE and saved before its task is cancelled, so the
		// paused state is kept in the database.
		Iterator<LineSite> iterator = allDownload.iterator();
		while (iterator.hasNext()) {
			LineSite lineSite = iterator.next();
			if (lineSite.getIsDowload() == LineSite.DOWNLOADING) {
				lineSite.setIsDowload(LineSite.PAUSE);
				dataBaseDownload.updateLineDB(lineSite);
				pauseDownload(lineSite);
			}
		}
	}

	/** 继续下载 */
	private synchronized void continueAllDownloading() {
		// The reverse of pauseAllDownloading: only PAUSE lines are marked DOWNLOADING, saved, and
		// given a fresh task.
		Iterator<LineSite> iterator = allDownload.iterator();
		while (iterator.hasNext()) {
			LineSite lineSite = iterator.next();
			if (lineSite.getIsDowload() == LineSite.PAUSE) {
				lineSite.setIsDowload(LineSite.DOWNLOADING);
				dataBaseDownload.updateLineDB(lineSite);
				continueDownload(lineSite);
			}
		}
	}

	/** 开始下载。 */
	private synchronized void startAllDownload(List<LineSite> datas) {
		// Starts every line in datas whatever its status. Each task is queued on the single pool
		// thread, so the downloads run in list order.
		Iterator<LineSite> iterator = datas.iterator();
		while (iterator.hasNext()) {
			LineSite lineSite = iterator.next();
			startDownload(lineSite);
		}
	}

	/************ 下载子线程 ************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_offline_pic);
		ZenvoNo.addActivity(this);
		// initView must run before initData, because resetListView attaches the adapter to the
		// listview that initView looks up.
		initView();
		initData();
		startTimer();// 开始定时刷新下载进度。
	}

	private void startTimer() {
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				refreshProgressHandler.sendMessage(message);
			}
		};
		// The first redraw comes 2000 ms after start, then one follows every 2000 ms until
		// onDestroy cancels the timer.
		timer.schedule(task, 2000, 2000);
	}

	/**
	 * 初始化View。
	 */
	private void initView() {
		// 标题栏
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.more_offline_pic_title_text);
		btn_left.setOnClickListener(onclick);
		btn_right.setOnClickListener(onclick);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.progress_loading_text));

		// 两个主控制按钮
		all_download_layout = (LinearLayout) findViewById(R.id.all_download_layout);
		all_download_text = (TextView) findViewById(R.id.all_download_text);
		all_download_layout.setOnClickListener(onclick);
		check_update_layout = (LinearLayout) findViewById(R.id.check_update_layout);
		check_update_layout.setOnClickListener(onclick);

		// 摆放各个线路的listview
		listview = (ScrollViewInListView) findViewById(R.id.more_offline_loading_listview);
		// Item clicks act only on downloaded lines that are flagged as needing an update.
		listview.setOnItemClickListener(OnItemClick);
	}

	/**
	 * 初始化数据。
	 */
	private void initData() {
		// All three lists are emptied before reloading, so running this again, for example after a
		// delete, rebuilds the screen from the database alone.
		downloading.clear();
		downloaded.clear();
		allDownload.clear();
		downloading.addAll(dataBaseDownload.getAllLineDB(LineSite.DOWNLOADING));
		downloaded.addAll(dataBaseDownload.getAllLineDB(LineSite.DOWNLOADED));

		remakeDatas(downloading);
		remakeDatas(downloaded);
		// The downloading section comes first in allDownload, then the downloaded section.
		allDownload.addAll(downloading);
		allDownload.addAll(downloaded);
		resetListView();
	}

	private void resetListView() {
		// The adapter is created only once, around allDownload; later calls just notify it,
		// because the list was refilled in place.
		if (adapter == null) {
			adapter = new DownloadAdapter(MoreOfflinePicActivity.this, allDownload);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Only DOWNLOADED rows offer deletion. Confirming removes the line's database row and
		// reruns initData, so the row disappears from the list.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				LineSite mLineSite = (LineSite) ((DownloadAdapter) parent.getAdapter()).getItem(position);
				if (LineSite.DOWNLOADED == mLineSite.getIsDowload()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MoreOfflinePicActivity.this);
					builder.setMessage(getString(R.string.delete_line_pic_dialog));
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							DataBaseDownload appDB = new DataBaseDownload();
							appDB.deleteLineDBByLine(mLineSite);
							initData();
						}
					});

					builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});

					builder.create().show();
				}
				return false;
			}
		});
	}

	/**
	 * Built fresh from a row view each time it is needed, because the view tag holds the line
	 * index rather than a holder. For a null view, every field stays null.
	 */
	class ViewHolder {
		private ImageView offline_loaded_icon;
		private TextView offline_title;
		private ImageView offline_item_icon;
		private TextView offline_name_item;
		private TextView offine_downloading_percent;
		private ProgressBar offline_progress_item;
		private ImageView offline_operator_item;

		public ViewHolder(View convertView) {
			if (convertView != null) {
				offline_title = (TextView) convertView.findViewById(R.id.offline_title);
				offline_item_icon = (ImageView) convertView.findViewById(R.id.offline_item_icon);
				offline_name_item = (TextView) convertView.findViewById(R.id.offline_name_item);
				offline_progress_item = (ProgressBar) convertView.findViewById(R.id.offline_progress_item);
				offine_downloading_percent = (TextView) convertView.findViewById(R.id.offine_downloading_percent);
				offline_operator_item = (ImageView) convertView.findViewById(R.id.offline_operator_item);
				offline_loaded_icon = (ImageView) convertView.findViewById(R.id.offline_loaded_icon);
			}
		}
	}

	/** 下载图片的信息 listview自定义内部Adapter */
	private class DownloadAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		/**
		 * Replaced in the constructor by the list passed in, which is the activity's allDownload.
		 */
		private List<LineSite> datas = new ArrayList<LineSite>();

		public DownloadAdapter(Context context, List<LineSite> lineSites) {
			this.context = context;
			this.datas = lineSites;
			mInflater = LayoutInflater.from(context);
		}

		public List<LineSite> getDatas() {
			return this.datas;
		};

		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas != null ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused; a new one is inflated only when there is none.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.more_offline_pic_download, parent, false);
			}
			final ViewHolder viewHolder = new ViewHolder(convertView);
			viewHolder.offline_operator_item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The row position is captured at bind time, but the line is read from datas
					// when the click happens.
					LineSite lineSite = datas.get(position);
					ViewHolder viewHolder = new ViewHolder(listview.findViewWithTag(lineSite.getLine() - 1));
					// UNDOWNLOAD or DOWNLOADING becomes PAUSE: the icon switches to the load image
					// and the task is stopped. PAUSE becomes DOWNLOADING: the icon switches to the
					// pause image and a new task is started. Each change is saved before the task
					// call.
					if ((lineSite.getIsDowload() == LineSite.UNDOWNLOAD) || (lineSite.getIsDowload() == LineSite.DOWNLOADING)) {
						viewHolder.offline_operator_item.setBackground(getResources().getDrawable(R.drawable.offline_load_img));
						lineSite.setIsDowload(LineSite.PAUSE);
						dataBaseDownload.updateLineDB(lineSite);
						pauseDownload(lineSite);
					} else if ((lineSite.getIsDowload() == LineSite.UNDOWNLOAD) || (lineSite.getIsDowload() == LineSite.PAUSE)) {
						viewHolder.offline_operator_item.setBackground(getResources().getDrawable(R.drawable.offline_pause_img));
						lineSite.setIsDowload(LineSite.DOWNLOADING);
						dataBaseDownload.updateLineDB(lineSite);
						startDownload(lineSite);
					}
				}
			});
			LineSite lineSite = datas.get(position);
			int line_id = lineSite.getLine();
			line_id--;
			convertView.setTag(line_id);
			viewHolder.offline_item_icon.setImageResource(Constants.line_icons[line_id]);
			// Fetched from the database on every bind; the name shown depends on ZenvoNo.CN_EN, 0
			// for rout_cn and 1 for rout_en.
			RoutInfo routInfo = new DatabaseHelper().getRoutInfoByLineid(String.valueOf(lineSite.getLine()));
			if (ZenvoNo.CN_EN == 0) {
				viewHolder.offline_name_item.setText(routInfo.rout_cn);
			} else if (ZenvoNo.CN_EN == 1) {
				viewHolder.offline_name_item.setText(routInfo.rout_en);
			} else {
				System.out.println("error in " + getClass().getName());
			}
			// Downloading rows show the progress bar and a pause icon, paused rows show a load
			// icon, and downloaded rows hide both and show the loaded icon only when an update is
			// available. A section title is shown only on the row that remakeDatas flagged.
			if ((lineSite.getIsDowload() == LineSite.UNDOWNLOAD) || (lineSite.getIsDowload() == LineSite.DOWNLOADING)) {
				viewHolder.offline_progress_item.setVisibility(View.VISIBLE);
				viewHolder.offline_operator_item.setVisibility(View.VISIBLE);
				viewHolder.offline_operator_item.setBackground(getResources().getDrawable(R.drawable.offline_pause_img));
				if (lineSite.isHasTitle()) {
					viewHolder.offline_title.setVisibility(View.VISIBLE);
					viewHolder.offline_title.setText(R.string.more_offline_loading_text);
				} else {
					viewHolder.offline_title.setVisibility(View.GONE);
				}
			} else if ((lineSite.getIsDowload() == LineSite.UNDOWNLOAD) || (lineSite.getIsDowload() == LineSite.PAUSE)) {
				viewHolder.offline_progress_item.setVisibility(View.VISIBLE);
				viewHolder.offline_operator_item.setVisibility(View.VISIBLE);
				viewHolder.offline_operator_item.setBackground(getResources().getDrawable(R.drawable.offline_load_img));

			} else if (lineSite.getIsDowload() == LineSite.DOWNLOADED) {
				viewHolder.offline_progress_item.setProgress(0);
				viewHolder.offline_progress_item.setVisibility(View.GONE);
				viewHolder.offline_operator_item.setVisibility(View.GONE);
				// 如果已下载的是否最新，则显示不同的图标
				if (lineSite.getIsUpdate()) {
					viewHolder.offline_loaded_icon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.offline_loaded_icon.setVisibility(View.GONE);
				}
				if (lineSite.isHasTitle()) {
					viewHolder.offline_title.setVisibility(View.VISIBLE);
					viewHolder.offline_title.setText(R.string.more_offline_loaded_text);
				} else {
					viewHolder.offline_title.setVisibility(View.GONE);
				}
			} else {
				System.out.println("error in " + getClass().getName());
			}
			// Downloaded rows also hide the percentage text, which the download callbacks
			// otherwise keep visible.
			if (lineSite.getIsDowload() == LineSite.DOWNLOADED) {
				viewHolder.offline_progress_item.setVisibility(View.GONE);
				viewHolder.offine_downloading_percent.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Sums file sizes and completed sizes over the line's station files and divides them as
		 * integers. For example, 950 of 1000 gives 95, and 999 of 1000 gives 99. 1000 of 1000
		 * shows 100 only when the line is DOWNLOADED; otherwise it is held at 99. completeSize
		 * times 100 must fit in an int.
		 */
		private void initDownloadProgress(LineSite lineSite, ProgressBar pb, TextView tv) {
			int totalSize = 0;
			int completeSize = 0;
			ArrayList<StationLineSite> stationLineSites = lineSite.getStationLineSites();
			if (stationLineSites != null) {
				for (StationLineSite station : stationLineSites) {
					totalSize += station.getFileSize();
					completeSize += station.getCompleteSize();
				}
				if (totalSize > 0) {
					int progressInt = (completeSize * 100) / totalSize;
					int progress = progressInt;
					// 只有已下载完成且已下载大小和总大小一样大的时候才显示为100%，否则显示为99%
					if (100 == progressInt) {
						if (LineSite.DOWNLOADED != lineSite.getIsDowload() || completeSize != totalSize) {
							progress = 99;
						}
					}
					pb.setProgress(progress);
					tv.setText(getString(R.string.more_update_data_load, progress + "%"));
				} else if (totalSize == 0) {
					pb.setProgress(0);
					tv.setText(getString(R.string.more_update_data_load, "0%"));
				}
				tv.setVisibility(View.VISIBLE);
			}
		}
	};

	/** 给某个一级标题所在的listview做操作 */
	AdapterView.OnItemClickListener OnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A line flagged for update moves from downloaded to downloading and gets a new task,
			// and the list is rebuilt so the row jumps to the top section. The status change is
			// not written to the database here.
			List<LineSite> lineSites = adapter.getDatas();
			if (lineSites != null && lineSites.get(position) != null) {
				LineSite lineSite = lineSites.get(position);
				if (lineSite.getIsUpdate()) {
					// 需要更新时，从downloaded集合移到downloading集合中重新下载
					lineSite.setIsDowload(LineSite.DOWNLOADING);
					downloaded.remove(lineSite);
					downloading.add(lineSite);
					startDownload(lineSite);
					refreshList();
				}
			}
		}
	};

	View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				// Both title buttons cancel running tasks first. The right one opens the picker
				// with request code 1, and onActivityResult handles its reply.
				finishAllDownloading();
				finish();
				break;
			case R.id.btn_right:
				finishAllDownloading();
				Intent intent = new Intent();
				intent.setClass(MoreOfflinePicActivity.this, MoreOfflinePicAddActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.all_download_layout:
				// Chooses the action by comparing the current label with the all-load string.
				if (all_download_text.getText().toString().equals(getResources().getString(R.string.more_offline_allload_text))) {
					all_download_text.setText(R.string.more_offline_allpause_text);
					continueAllDownloading();
				} else {
					all_download_text.setText(R.string.more_offline_allload_text);
					pauseAllDownloading();
				}
				break;
			case R.id.check_update_layout:
				// 这个需要判断之前是否有已经下载好的了
				if (downloaded == null || downloaded.size() == 0) {
				} else {
					if ((new PhoneState(MoreOfflinePicActivity.this)).netWorkAvailable()) {
						progressDialog.show();
						LineSite lineSite = new LineSite(updatehandler);
						lineSite.getCheckUpdateLineSiteData();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a picker reply carrying result code 1 is handled, and it must carry a list under
		// lineSiteListParams.
		if (requestCode == 1) {
			if (resultCode == 1) {
				all_download_text.setText(R.string.more_offline_allpause_text);
				Serializable serializable = data.getSerializableExtra("lineSiteListParams");
				if (serializable != null && serializable instanceof ArrayList) {
					ArrayList<LineSite> lineSiteListParams = (ArrayList<LineSite>) serializable;
					this.compareBeforeAdd(downloading, lineSiteListParams);
					Iterator<LineSite> iterator = downloading.iterator();
					// compareBeforeAdd has already removed picked lines that were downloading. If
					// every picked line was a duplicate, the size is 0 here and no status is
					// rewritten, though startAllDownload below still restarts every downloading
					// line.
					if (lineSiteListParams.size() > 0) {
						while (iterator.hasNext()) {
							LineSite lineSite = iterator.next();
							lineSite.setIsDowload(LineSite.DOWNLOADING);
							dataBaseDownload.updateLineDB(lineSite);
						}
					}
					// Station file lists are loaded off the main thread, since fetching them for a
					// line with none yet is done before its download starts. The thread walks a
					// copy, as refreshList below sorts downloading meanwhile.
					final List<LineSite> lines = new ArrayList<LineSite>(downloading);
					new Thread() {
						@Override
						public void run() {
							Iterator<LineSite> iterator = lines.iterator();
							while (iterator.hasNext()) {
								LineSite lineSite = iterator.next();
								if (lineSite.getStationLineSites() == null || lineSite.getStationLineSites().size() == 0) {
									StationLineSite stationLine = new StationLineSite();
									lineSite.setStationLineSites(stationLine.getStationLineSiteData(lineSite));
								}
							}
							// Runs on this background thread while holding the activity lock,
							// because startAllDownload is synchronized.
							startAllDownload(lines);
						}
					}.start();
					// Runs at once on the calling thread, so the new rows appear before their
					// station lists have loaded.
					refreshList();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Removes from willAdd every line whose number is already in dest, changing the caller's list,
	 * then appends what remains. For example, dest {2,5} and willAdd {1,2,3} leave willAdd as
	 * {1,3} and dest as {2,5,1,3}, unsorted until remakeDatas runs. Duplicates within willAdd
	 * itself are all kept.
	 */
	private void compareBeforeAdd(List<LineSite> dest, ArrayList<LineSite> willAdd) {
		Iterator<LineSite> iteratorDest = dest.iterator();
		while (iteratorDest.hasNext()) {
			LineSite lineSite = iteratorDest.next();
			Iterator<LineSite> iteratorWillAdd = willAdd.iterator();
			while (iteratorWillAdd.hasNext()) {
				LineSite lineSiteWillAdd = iteratorWillAdd.next();
				if (lineSiteWillAdd.getLine() == lineSite.getLine()) {
					iteratorWillAdd.remove();
				}
			}
		}
		dest.addAll(willAdd);
	}

	private class CMP implements Comparator<LineSite> {
		@Override
		public int compare(LineSite lhs, LineSite rhs) {
			// Sorts in ascending line order; the subtraction gives the right sign for the small
			// positive line numbers used here.
			return lhs.getLine() - rhs.getLine();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		this.btn_left.setEnabled(true);
		this.btn_right.setEnabled(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the periodic redraw; any running download tasks are not cancelled here.
		timer.cancel();
	}

	private void remakeDatas(List<LineSite> datas) {
		// After sorting, only the first entry keeps the header flag, so getView titles each
		// section once. An empty list gets no header.
		Collections.sort(datas, new CMP());// 按线路号从小到大排序。
		Iterator<LineSite> iterator = datas.iterator();
		while (iterator.hasNext()) {
			LineSite lineSite = iterator.next();
			lineSite.setHasTitle(false);
		}
		if (datas.size() > 0) {
			datas.get(0).setHasTitle(true);
		}
	};

	/**
	 * Rebuilds the backing list; the adapter sees it through the shared allDownload reference.
	 */
	private void refreshList() {
		remakeDatas(downloading);
		remakeDatas(downloaded);
		allDownload.clear();
		allDownload.addAll(downloading);
		allDownload.addAll(downloaded);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新某条线路的下载进度。
	 */
	private void setDownloadProgress(LineSite lineSite, ViewHolder holder, int progress) {
		// Both branches write the same kind of text; a progress of 0 simply shows 0%.
		if (progress != 0) {
			holder.offline_progress_item.setProgress(progress);
			holder.offine_downloading_percent.setText(getString(R.string.more_update_data_load, progress + "%"));
		} else {
			holder.offline_progress_item.setProgress(0);
			holder.offine_downloading_percent.setText(getString(R.string.more_update_data_load, "0%"));
		}
		holder.offine_downloading_percent.setVisibility(View.VISIBLE);
	}

	/** 检查更新的Handler回调 */
	private Handler updatehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 2 means the online data arrived. It replaces the downloaded list only while a
			// network is still available; the dialog is dismissed for every message.
			switch (msg.what) {
			case 2:// 在线请求数据成功
				if ((new PhoneState(MoreOfflinePicActivity.this)).netWorkAvailable()) {
					downloaded.clear();
					downloaded.addAll((ArrayList<LineSite>) msg.obj);
					refreshList();
				}
				break;
			default:
				break;
			}
			progressDialog.dismiss();
		}
	};

	/**
	 * Returns true as soon as any network is CONNECTED or CONNECTING, and false when the service
	 * or its network list is null. It depends only on the given context.
	 */
	public static boolean isNetworkAvailabel(Context context) {
		boolean r = false;
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr != null) {
			NetworkInfo[] info = mgr.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED || info[i].getState() == NetworkInfo.State.CONNECTING) {
						r = true;
						break;
					}
				}
			}
		}
		return r;
	}
}
