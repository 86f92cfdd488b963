/*
 * Shows the details of one station, which arrives as the Serializable intent extra "stationInfo":
 * its names, line icons, first and last train times for each direction, exits, scheduled runs and
 * facilities. initData reads the extra and fills the header, line and direction rows and the exit
 * table on the UI thread. It then starts two AsyncTasks that query runs and facilities in the
 * background and bind adapters to the two embedded lists in onPostExecute. While it fills the
 * views, it also builds three StringBuffers, and the share button joins them into one text. Most
 * buttons send broadcasts with a named action instead of starting activities; onNewIntent reloads
 * everything for the newly delivered station.
 */
package com.zenvono.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.FacilityType;
import com.zenvono.bean.ReguRun;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationDirection;
import com.zenvono.db.DatabaseCollect;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.DatabaseNewOperator;
import com.zenvono.db.DatabaseOperator;
import com.zenvono.utils.CommonUtils;
import com.zenvono.utils.Constants;
import com.zenvono.widget.ScrollViewInListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Screen state lives in fields that initData rewrites on each load, so one instance can show
 * several stations in turn through onNewIntent.
 */
public class StationInfoActivity extends BaseActivity {

	private TextView station_name, station_en_name;
	private TextView title_text1, title_text2, text_time;
	private LinearLayout station_line_layout, first_end_time_layout,
			export_layout, station_regurun_layout;
	private TableLayout station_export_layout;
	private Button station_standmap_btn, station_loaction_btn, btn_left,
			btn_station_share, btn_station_collect;
	private TextView station_round_btn, btn_setup_start_stand,
			btn_setup_end_stand;
	private ScrollViewInListView stations_facility_listview,
			stations_regurun_listview;
	private LayoutInflater mInflater;
	/**
	 * Used only to load the direction rows, looked up by the station's Chinese name.
	 */
	private DatabaseHelper mDBHelper = new DatabaseHelper();
	/**
	 * The three share buffers are filled during loading and read only when the share button is
	 * tapped, so sharing reflects the station that was loaded last.
	 */
	private StringBuffer share_station = new StringBuffer();
	private StringBuffer share_line = new StringBuffer();
	private StringBuffer share_direction_firstEnd = new StringBuffer();
	private Intent intentData;
	private Station stationInfo;
	private DatabaseCollect databaseCollect = new DatabaseCollect();
	private DatabaseOperator databaseOperator = new DatabaseOperator();
	private DatabaseNewOperator databaseNewOperator = new DatabaseNewOperator();
	/**
	 * Holds whether the station is in the favourites store; both initData and the collect button
	 * refresh it from the database rather than trusting the old value.
	 */
	boolean isCollect = false;
	/**
	 * The facility adapter wraps this same list object, so onPostExecute clears and refills it
	 * instead of replacing it.
	 */
	private ArrayList<FacilityType> facilityTypes = new ArrayList<FacilityType>();
	private ArrayList<ReguRun> reguRuns = new ArrayList<ReguRun>();
	private ReguRunAdapter reguRunAdapter;

	/**
	 * Copied from stationInfo.lines, so it may be a single id such as "2" or a comma-separated
	 * list such as "1,2"; the run query and the station-map broadcast both pass it on as it is.
	 */
	private String lineid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_info);
		ZenvoNo.addActivity(this);

		// The order matters: setTitle and initView look up the views that initData writes into,
		// including text_time, which is found in setTitle.
		setTitle();
		initView();
		initData();
	}

	private void setTitle() {

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(onclick);

		text_time = (TextView) findViewById(R.id.first_end_time_btn);

		// The collect icon starts in the "not collected" state, and initData switches it once the
		// favourites lookup has run.
		btn_station_collect = (Button) findViewById(R.id.btn_right2);
		btn_station_collect.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_station_collect));
		btn_station_collect.setVisibility(View.VISIBLE);
		btn_station_collect.setOnClickListener(onclick);
		btn_station_collect.setVisibility(View.VISIBLE);

		btn_station_share = (Button) findViewById(R.id.btn_right);
		btn_station_share.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_station_share));
		btn_station_share.setOnClickListener(onclick);

		title_text1 = (TextView) findViewById(R.id.title_text1);
		title_text1.setText(getString(R.string.station_info_title_text));

		title_text2 = (TextView) findViewById(R.id.title_text2);
		title_text2.setVisibility(View.GONE);
	}

	// 点击返回执行finish()方法时
	public void finish() {
		// Instead of closing the screen itself, this broadcasts "StartNetworkAction" with no
		// extras and leaves the next step to whatever receives that action; the back button and
		// onChildBackPress both end up here.
		Intent startNetworkIntent = new Intent();
		startNetworkIntent.setAction("StartNetworkAction");
		sendBroadcast(startNetworkIntent);
	}

	private void initView() {
		station_name = (TextView) findViewById(R.id.station_name);
		station_en_name = (TextView) findViewById(R.id.station_en_name);

		station_line_layout = (LinearLayout) findViewById(R.id.station_line_layout);
		first_end_time_layout = (LinearLayout) findViewById(R.id.first_end_time_layout);
		export_layout = (LinearLayout) findViewById(R.id.export_layout);
		station_export_layout = (TableLayout) findViewById(R.id.station_export_layout);
		station_loaction_btn = (Button) findViewById(R.id.station_loaction_btn);
		station_loaction_btn.setOnClickListener(onclick);
		station_standmap_btn = (Button) findViewById(R.id.station_standmap_btn);
		station_standmap_btn.setOnClickListener(onclick);
		station_round_btn = (TextView) findViewById(R.id.station_round_btn);
		station_round_btn.setOnClickListener(onclick);
		stations_facility_listview = (ScrollViewInListView) findViewById(R.id.stations_facility_listview);

		btn_setup_start_stand = (TextView) findViewById(R.id.btn_setup_start_stand);
		btn_setup_end_stand = (TextView) findViewById(R.id.btn_setup_end_stand);
		btn_setup_start_stand.setOnClickListener(onclick);
		btn_setup_end_stand.setOnClickListener(onclick);

		station_regurun_layout = (LinearLayout) findViewById(R.id.station_regurun_layout);
		stations_regurun_listview = (ScrollViewInListView) findViewById(R.id.stations_regurun_listview);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first because initData reads getIntent(); without it the reload
		// would show the previous station again.
		setIntent(intent);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the disabling done when the surroundings button is tapped, so the button works
		// again after returning from that screen.
		station_round_btn.setEnabled(true);
	}

	private void initData() {
		mInflater = LayoutInflater.from(this);
		intentData = getIntent();
		// When the extra is missing, nothing is reloaded and every view keeps the content of the
		// previous station.
		Serializable serializable = intentData.getSerializableExtra("stationInfo");
		if(null!=serializable){
			stationInfo = (Station) serializable;
			lineid=stationInfo.lines;
			// CN_EN 0 selects Chinese and 1 selects English; any other value leaves the name view
			// unchanged.
			if (ZenvoNo.CN_EN == 0) {
				station_name.setText(stationInfo.name_cn.trim());
			} else if (ZenvoNo.CN_EN == 1) {
				station_name.setText(stationInfo.name_en.trim());
			}
			station_en_name.setText(stationInfo.name_en);
			// Taken from the displayed text, so the shared name follows the same language choice
			// and trimming as the title.
			share_station = new StringBuffer(station_name.getText().toString());

			isCollect = databaseCollect.judgeCollectStation(stationInfo);

			if (isCollect) {
				btn_station_collect
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.btn_station_collected));
			} else {
				btn_station_collect
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.btn_station_collect));
			}

			// The lines and exits are drawn synchronously, while runs and facilities arrive later
			// from tasks that read stationInfo and lineid from the fields when they run.
			setLineToLayout();
			setReguRuanList();
			setExportToLayout();
			setFacilityList();

			// 将焦点定在首末班时间上
			text_time.setFocusable(true);
			text_time.setFocusableInTouchMode(true);
			text_time.requestFocus();
		}
	}

	private void setLineToLayout() {
		// Clearing the layout and the buffer first keeps a reload from adding a second set of
		// icons or line names.
		station_line_layout.removeAllViews();
		share_line = new StringBuffer();
		ArrayList<StationDirection> stationDirections = mDBHelper
				.getStationDirectionByLine(stationInfo.name_cn);
		String linesStrs = stationInfo.lines;// line_ids
		// For example, "1,2" draws two icons and leaves share_line as route(1)、route(2)、; the
		// trailing 、 is stripped when the share text is built. Integer.parseInt throws
		// NumberFormatException on an empty or non-numeric id.
		if (linesStrs.contains(",")) {
			String[] lines = linesStrs.split(",");
			for (int i = 0; i < lines.length; i++) {
				int line = Integer.parseInt(lines[i]);
				share_line.append(getString(R.string.route, String.valueOf(line))
						+ "、");
				addImageToStationLineLayout(line);
			}
		} else {
			int line = Integer.parseInt(linesStrs);
			share_line.append(getString(R.string.route, String.valueOf(line))
					+ "、");
			addImageToStationLineLayout(line);
		}
		addDirectionAndTimeToLayout(stationDirections);
	}

	private void addImageToStationLineLayout(int line) {
		ImageView imageView = new ImageView(StationInfoActivity.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				CommonUtils.dip2px(getResources(), 20),
				CommonUtils.dip2px(getResources(), 20));
		// The 20 by 20 icon size goes through dip2px, but this gap is a raw pixel value.
		params.rightMargin = 5;
		imageView.setLayoutParams(params);
		imageView.setBackgroundDrawable(getResources().getDrawable(
				Constants.line_icons[line - 1]));
		station_line_layout.addView(imageView);

	}

	// 添加站点方向，首班，末班车时间
	private void addDirectionAndTimeToLayout(
			ArrayList<StationDirection> stationDirections) {
		// Adds one inflated row per StationDirection, in list order, with the line icon, the
		// direction name in the current language and "first/end" times.
		first_end_time_layout.removeAllViews();
		share_direction_firstEnd = new StringBuffer();
		int index = 0;
		for (int i = 0; i < stationDirections.size(); i++) {
			StationDirection stationDirection = stationDirections.get(i);
			// The row's icon comes from the direction's own line_id, so a transfer station shows a
			// mix of line icons in this list.
			int line = Integer.parseInt(stationDirection.line_id);
			if (i == 0) {
				index = 0;
			} else {
				StationDirection preStationDirection = stationDirections
						.get(i - 1);
				if (!preStationDirection.line_id.equals(stationDirection.line_id)) {
					index = index + 1;
				}
			}
			LinearLayout view_item = (LinearLayout) mInflater.inflate(
					R.layout.station_info_firstendtime_item, null);
			view_item.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.station_info_content_bg1));

			ImageView station_line_icon_item = (ImageView) view_item
					.findViewById(R.id.station_line_icon_item);
			station_line_icon_item.setImageDrawable(getResources().getDrawable(
					Constants.line_icons[line - 1]));

			TextView station_info_name_item = (TextView) view_item
					.findViewById(R.id.station_info_name_item);
			if (ZenvoNo.CN_EN == 0) {
				station_info_name_item
						.setText(stationDirection.stationdirection);
			} else if (ZenvoNo.CN_EN == 1) {
				station_info_name_item
						.setText(stationDirection.stationdirection_en);
			}

			TextView station_info_firstendtime_item = (TextView) view_item
					.findViewById(R.id.station_info_firstendtime_item);
			station_info_firstendtime_item.setText(stationDirection.firstTime
					+ "/" + stationDirection.endTime);

			if (ZenvoNo.CN_EN == 0) {
				// For a direction "A" with times 05:30 and 23:00, the buffer gains
				// A\t方向首末班：05:30/23:00, and the final comma is removed at share time.
				share_direction_firstEnd.append(stationDirection.stationdirection);
			} else if (ZenvoNo.CN_EN == 1) {
				share_direction_firstEnd.append(stationDirection.stationdirection_en);
			}
			// This text builds up across the rows of the current station and is reset at the
			// start of each load.
			share_direction_firstEnd.append("\t方向首末班："
					+ stationDirection.firstTime + "/"
					+ stationDirection.endTime + ",");
			first_end_time_layout.addView(view_item);
		}
	}

	// 添加站点出口
	private void setExportToLayout() {
		// Only entrance_info is checked for content, yet in English mode the parts come from
		// entrance_info_en. The table is cleared only in this branch, because the else branch
		// hides the whole section.
		if (null != stationInfo.entrance_info
				&& !"".equals(stationInfo.entrance_info)) {
			station_export_layout.removeAllViews();
			export_layout.setVisibility(View.VISIBLE);
			String[] exports;
			if (ZenvoNo.CN_EN == 0) {
				exports = stationInfo.entrance_info.split(",");
			} else {
				exports = stationInfo.entrance_info_en.split(",");
			}
			int index = 0;
			for (int i = 0; i < exports.length; i++) {
				// Each comma-separated part must contain an ASCII or a full-width colon, and parts
				// without one are skipped. When a part holds both kinds, the ASCII colon wins.
				if (null != exports[i] && !"".equals(exports[i])
						&& (exports[i].contains(":") || exports[i].contains("："))) {
					String[] entrance_info = null;
					if (exports[i].contains(":"))
						entrance_info = exports[i].split(":");
					else if (exports[i].contains("："))
						entrance_info = exports[i].split("：");
					TableRow view_export = (TableRow) mInflater.inflate(
							R.layout.station_info_export_content, null);
					view_export.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.station_info_content_bg1));
					index++;
					TextView station_export_name_item = (TextView) view_export
							.findViewById(R.id.station_export_name_item);
					// "A:To the north square" gives the name "A" and the detail "To the north
					// square". For "B:", split drops the trailing empty text and the length is 1,
					// so the freshly inflated row keeps its layout's default detail text.
					station_export_name_item.setText(entrance_info[0]);
					if (entrance_info.length >= 2) {
						TextView station_export_info_item = (TextView) view_export
								.findViewById(R.id.station_export_info_item);
						station_export_info_item.setText(entrance_info[1]);
					}
					station_export_layout.addView(view_export);

				}
			}
		} else {
			export_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 查询 站通行车次 表
	 */
	private void setReguRuanList() {
		// An AsyncTask instance can execute only once, so every load creates a new task.
		new SetReguRuanListAsyncTask().execute();
	}

	/**
	 * 查询 站设施 表
	 */
	private void setFacilityList() {
		// Like the run list, the facility list arrives after initData has returned, so the list
		// stays empty until onPostExecute runs.
		new SetFacilityAsyncTask().execute();
	}

	// 加载站点设施数据
	public class SetFacilityAsyncTask extends
			AsyncTask<Integer, Integer, String> {
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background work has finished.
		 */
		private ArrayList<FacilityType> stationAllFacility;

		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Integer... values) {
			// Facilities are looked up by the station's Chinese name, while runs are looked up by
			// stat_id and line ids.
			stationAllFacility = databaseOperator
					.getStationAllFacility(stationInfo.name_cn);
			return "0";
		}

		protected void onPostExecute(String result) {
			facilityTypes.clear();
			// A new adapter is set on every load, and it wraps the refilled facilityTypes list.
			facilityTypes.addAll(stationAllFacility);
			FacilityTypeAdapter adapter = new FacilityTypeAdapter(
					StationInfoActivity.this, facilityTypes);
			stations_facility_listview.setAdapter(adapter);
		}

		protected void onProgressUpdate(Integer... values) {

		}
	}

	/**
	 * Fetches the runs that pass through this station on its lines and shows or hides the whole
	 * run section depending on the result.
	 */
	public class SetReguRuanListAsyncTask extends
			AsyncTask<Integer, Integer, String> {
		/**
		 * Holds the query result between the background thread and onPostExecute.
		 */
		private ArrayList<ReguRun> loadedRuns;

		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Integer... values) {
			// The query runs on the background thread, and onPostExecute stores the result in
			// reguRuns on the UI thread. The result may be null, which onPostExecute handles.
			loadedRuns = databaseNewOperator.getReguRunByStatidAndLineid(
					stationInfo.stat_id, lineid);
			return "0";
		}

		protected void onPostExecute(String result) {
			// Replaces the field's reference rather than copying into it, so the adapter built
			// below shares this list.
			reguRuns = loadedRuns;
			// A null or empty result hides the section, so no empty header is left on screen.
			if (null != reguRuns && reguRuns.size() != 0) {
				station_regurun_layout.setVisibility(View.VISIBLE);
				reguRunAdapter = new ReguRunAdapter(StationInfoActivity.this,
						reguRuns);
				stations_regurun_listview.setAdapter(reguRunAdapter);
			} else {
				station_regurun_layout.setVisibility(View.GONE);
			}
		}

		protected void onProgressUpdate(Integer... values) {

		}
	}

	/**
	 * 站设施适配器
	 */
	private class FacilityTypeAdapter extends ArrayAdapter<FacilityType> {
		/**
		 * Kept so addFacilityIcon can create its row layouts and image views.
		 */
		private Context context;
		private LayoutInflater mInflater;

		public FacilityTypeAdapter(Context context,
				ArrayList<FacilityType> facilityTypes) {
			// The resource id 0 is never used, because getView inflates its own layout; the base
			// class serves getItem from the list passed in.
			super(context, 0, facilityTypes);
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FacilityType facilityType = getItem(position);
			ListItemView listItemView;
			// convertView is recycled by the list, so the ListItemView holder is created once per
			// inflated row and read back from the tag afterwards.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.station_info_facility_item, parent, false);
				listItemView = new ListItemView();

				listItemView.facility_type_name = (TextView) convertView
						.findViewById(R.id.facility_type_name_text);
				listItemView.facility_icons_layout = (LinearLayout) convertView
						.findViewById(R.id.facility_icons_layout);
				listItemView.facility_content_layout = (LinearLayout) convertView
						.findViewById(R.id.facility_content_layout);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// 为ListItemView设置参数
			if (ZenvoNo.CN_EN == 0) {
				listItemView.facility_type_name.setText(facilityType.getName());
			} else if (ZenvoNo.CN_EN == 1) {
				listItemView.facility_type_name
						.setText(facilityType.getEnname());
			}
			ArrayList<FacilityType> subFacilityTypes = facilityType
					.getFacilityTypes();

			// A recycled row still holds the icons of the item it showed before, so they are
			// removed before this item's icons are added.
			listItemView.facility_icons_layout.removeAllViews();
			addFacilityIcon(listItemView.facility_icons_layout, subFacilityTypes);

			// A new listener is set on each bind, so a recycled row opens the facility it shows
			// now, not the earlier one.
			listItemView.facility_content_layout.setOnClickListener(onClick(facilityType));

			return convertView;
		}

		/**
		 * Lays the sub-facility icons out in horizontal rows, fitting as many 40dp icons with 5dp
		 * gaps as the screen width allows once the go arrow's width and 40dp are subtracted.
		 */
		private void addFacilityIcon(LinearLayout facility_icons_layout,
				ArrayList<FacilityType> subFacilityTypes) {
			DisplayMetrics displayMetrics = ZenvoNo
					.getMetrics(StationInfoActivity.this);
			int screenWidth = displayMetrics.widthPixels;

			// The arrow bitmap is decoded only to read its width, and this is repeated each time a
			// row is bound.
			Bitmap img = BitmapFactory.decodeResource(
					StationInfoActivity.this.getResources(),
					R.drawable.station_go_img);

			int goWidth = img.getWidth()
					+ CommonUtils.dip2px(context.getResources(), 40);
			int layoutWidth = screenWidth - goWidth;
			System.out.println("layoutWidth:" + layoutWidth);

			int imageWidth = CommonUtils.dip2px(StationInfoActivity.this
					.getResources(), 40);
			int marginWidth = CommonUtils.dip2px(StationInfoActivity.this
					.getResources(), 5);
			// 每行可放下的图标数
			int saveSize = layoutWidth / (imageWidth + marginWidth);
			int size = subFacilityTypes.size();
			int count;
			int i, s;
			// Ceiling division: 8 icons at 6 per row give 8 / 6 = 1, plus 1 for the remainder,
			// which makes 2 rows of 6 and 2.
			count = size / saveSize + (size % saveSize == 0 ? 0 : 1);
			for (i = 0; i < count; i++) {
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setPadding(0, marginWidth, 0, marginWidth);
				// Row i covers slots i*saveSize up to (i+1)*saveSize; the s < size check leaves
				// the final row's spare slots empty.
				for (s = i * saveSize; s < (i + 1) * saveSize; s++) {
					if (s < size) {
						final FacilityType subfFacilityType = subFacilityTypes
								.get(s);
						ImageView imageView = new ImageView(context);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								imageWidth, imageWidth);
						params.leftMargin = marginWidth;
						params.gravity = Gravity.CENTER_VERTICAL;
						imageView.setLayoutParams(params);
						// The icon is fetched from a fixed server address followed by the path in
						// getIcon(), and UrlImageViewHelper loads it into the view.
						UrlImageViewHelper.setUrlDrawable(
								imageView,
								"http://api.transit-data.example:8080"
										+ subfFacilityType.getIcon());
						linearLayout.addView(imageView);
					}
				}
				facility_icons_layout.addView(linearLayout);
			}
		}

		/**
		 * Each listener captures its own FacilityType and opens StationBusinessFacilityActivity
		 * with it as the "subFacilityType" extra.
		 */
		private View.OnClickListener onClick(final FacilityType subFacilityType) {
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(StationInfoActivity.this,
							StationBusinessFacilityActivity.class);
					intent.putExtra("subFacilityType", subFacilityType);
					startActivity(intent);
				}
			};
			return onClickListener;
		}

		/**
		 * Holder cached in the row's tag, which saves a findViewById call on every bind.
		 */
		private class ListItemView {
			public TextView facility_type_name;
			public LinearLayout facility_icons_layout, facility_content_layout;
		}
	}

	private class ReguRunAdapter extends BaseAdapter {
		private Context context;
		/**
		 * The constructor replaces this empty list with the task's result, which may be null;
		 * getCount and getItem guard against that case.
		 */
		private ArrayList<ReguRun> reguRuns = new ArrayList<ReguRun>();

		public ReguRunAdapter(Context context, ArrayList<ReguRun> reguRuns) {
			super();
			this.context = context;
			this.reguRuns = reguRuns;
			// ReguRunAdapter has no inflater of its own, so this sets the activity's mInflater
			// field, which getView then uses.
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so no rows are drawn.
			return reguRuns != null ? reguRuns.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return reguRuns != null ? reguRuns.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ListItemView listItemView;
			// Every row looks up all ten views once, and later binds reuse them from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.station_info_regurun_item, parent, false);
				listItemView = new ListItemView();

				listItemView.regurun_line_item = (ImageView) convertView
						.findViewById(R.id.regurun_line_item);

				listItemView.regurun_time_layout = (TableRow) convertView
						.findViewById(R.id.regurun_time_layout);
				listItemView.regurun_time_item = (TextView) convertView
						.findViewById(R.id.regurun_time_item);

				listItemView.regurun_endstat_layout = (TableRow) convertView
						.findViewById(R.id.regurun_endstat_layout);
				listItemView.regurun_endstat_item = (TextView) convertView
						.findViewById(R.id.regurun_endstat_item);

				listItemView.regurun_inout_layout = (TableRow) convertView
						.findViewById(R.id.regurun_inout_layout);
				listItemView.regurun_inout_item = (TextView) convertView
						.findViewById(R.id.regurun_inout_item);

				listItemView.regurun_only_in_layout = (TableRow) convertView
						.findViewById(R.id.regurun_only_in_layout);
				listItemView.regurun_only_in_item = (TextView) convertView
						.findViewById(R.id.regurun_only_in_item);

				listItemView.regurun_only_out_layout = (TableRow) convertView
						.findViewById(R.id.regurun_only_out_layout);
				listItemView.regurun_only_out_item = (TextView) convertView
						.findViewById(R.id.regurun_only_out_item);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// 为ListItemView设置参数
			ReguRun reguRun = reguRuns.get(position);
			String run_time = reguRun.getRun_time();
			// The run's own line id selects the icon, in the same 1-based way as the header icons.
			int line = Integer.parseInt(reguRun.getLine_id());

			listItemView.regurun_line_item
					.setImageResource(Constants.line_icons[line - 1]);

			// Each optional detail (time, end station, inout, in-only, out-only) hides its
			// TableRow when it is missing, and it sets VISIBLE again otherwise, because a recycled
			// row may have been hidden for an earlier run.
			if (null == run_time || ("").equals(run_time)) {
				listItemView.regurun_time_layout.setVisibility(View.GONE);
			} else {
				listItemView.regurun_time_layout.setVisibility(View.VISIBLE);
				listItemView.regurun_time_item.setText(run_time);
			}
			Station endStation = reguRun.getEndStations();
			if (null == endStation) {
				listItemView.regurun_endstat_layout.setVisibility(View.GONE);
			} else {
				listItemView.regurun_endstat_layout.setVisibility(View.VISIBLE);
			
				if (ZenvoNo.CN_EN == 0) {
					listItemView.regurun_endstat_item
							.setText(endStation.name_cn);
				} else {
					listItemView.regurun_endstat_item
							.setText(endStation.name_en);
				}
			}

			ArrayList<Station> inoutStations = reguRun.getInoutStations();
			if (null == inoutStations || inoutStations.size() == 0) {
				listItemView.regurun_inout_layout.setVisibility(View.GONE);
			} else {
				listItemView.regurun_inout_layout.setVisibility(View.VISIBLE);

				// The names are joined with a trailing comma, which is then cut off: ["X","Y"]
				// becomes "X,Y," and then "X,Y". The list is non-empty here, so the substring is
				// never negative.
				String inout_Str = "";
				Iterator<Station> inoutiIterator = inoutStations.iterator();
				while (inoutiIterator.hasNext()) {
					Station station = inoutiIterator.next();
					 if(ZenvoNo.CN_EN==0){
						 inout_Str = inout_Str+station.name_cn+",";
                       }else{
                    	   inout_Str = inout_Str+station.name_en+",";
                       }
				}
				listItemView.regurun_inout_item.setText(inout_Str.substring(0,
						inout_Str.length() - 1));
			}

			ArrayList<Station> only_inStations = reguRun.getIn_onlyStations();
			if (null == only_inStations || only_inStations.size() == 0) {
				listItemView.regurun_only_in_layout.setVisibility(View.GONE);
			} else {
				listItemView.regurun_only_in_layout.setVisibility(View.VISIBLE);

				// Built the same way as the inout text, from the in-only stations.
				String only_in_Str = "";
				Iterator<Station> only_inIterator = only_inStations.iterator();
				while (only_inIterator.hasNext()) {
					Station station = only_inIterator.next();
					 if(ZenvoNo.CN_EN==0){
						 only_in_Str = only_in_Str + station.name_cn + ",";
                       }else{
                    	   only_in_Str = only_in_Str + station.name_en + ",";
                       }
					
				}
				listItemView.regurun_only_in_item.setText(only_in_Str
						.substring(0, only_in_Str.length() - 1));
			}

			ArrayList<Station> only_outStations = reguRun.getOut_onlyStations();
			if (null == only_outStations || only_outStations.size() == 0) {
				listItemView.regurun_only_out_layout.setVisibility(View.GONE);
			} else {
				listItemView.regurun_only_out_layout.setVisibility(View.VISIBLE);
				String only_out_Str = "";
				Iterator<Station> only_outIterator = only_outStations.iterator();
				while (only_outIterator.hasNext()) {
					Station station = only_outIterator.next();
				 if(ZenvoNo.CN_EN==0){
					// This list alone trims each station name before joining.
					only_out_Str = only_out_Str + station.name_cn.trim() + ",";
                 }else{
                	 only_out_Str = only_out_Str + station.name_en.trim() + ",";
                 }
				}
				listItemView.regurun_only_out_item.setText(only_out_Str
						.substring(0, only_out_Str.length() - 1));
			}

			return convertView;
		}

		private class ListItemView {
			private ImageView regurun_line_item;
			private TableRow regurun_time_layout;
			private TextView regurun_time_item;
			private TableRow regurun_endstat_layout;
			private TextView regurun_endstat_item;
			private TableRow regurun_inout_layout;
			private TextView regurun_inout_item;
			private TableRow regurun_only_in_layout;
			private TextView regurun_only_in_item;
			private TableRow regurun_only_out_layout;
			private TextView regurun_only_out_item;
		}

	}
	
	@Override
	public void onChildBackPress() {
		// Routes the back action through the overridden finish, so it sends the same
		// "StartNetworkAction" broadcast.
		finish();
	}

	/**
	 * One listener serves every clickable view and dispatches on its id. Each tap starts from a
	 * fresh Intent, so extras from an earlier tap never carry over.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_setup_start_stand:
			case R.id.btn_setup_end_stand:
				intent.setAction("StartNetworkAction");
				// The same action is used for both buttons, and isBegin is true only for the start
				// button, which lets the receiver tell start from end.
				intent.putExtra("isBegin",
						v.getId() == R.id.btn_setup_start_stand ? true : false);
				intent.putExtra("stationInfo", stationInfo);
				sendBroadcast(intent);
				break;

			case R.id.station_loaction_btn:
				// The map broadcast carries the Station object and both of its names next to the
				// coordinate extras.
				intent.setAction("StartNetworkMapAction");
				intent.putExtra("stationInfo", stationInfo);
				intent.putExtra("stationname",stationInfo.name_cn);
				intent.putExtra("stationname_en",stationInfo.name_en);
				intent.putExtra("lng", stationInfo.latitude);
				intent.putExtra("lat", stationInfo.longitude);
				sendBroadcast(intent);
				break;
			case R.id.station_standmap_btn:
				// The station map receives the raw lineid text, which may list several lines.
				intent.putExtra("lineid", lineid);
				intent.putExtra("stationname", stationInfo.name_cn);
				intent.putExtra("stationInfo", stationInfo);
				intent.setAction("StartStationMapAction");
				sendBroadcast(intent);
				break;
			case R.id.station_round_btn:
				// Disabled before starting the activity, which blocks repeated taps. onResume
				// enables it again.
				station_round_btn.setEnabled(false);
				intent.setClass(StationInfoActivity.this,
						StationRoundTabActivity.class);
				intent.putExtra("stationInfo", stationInfo);
				startActivity(intent);
				break;
			case R.id.btn_left:
				// 返回
				finish();
				break;
			case R.id.btn_right2:
				// The state is re-read from the database before toggling, so the tap always
				// inverts the stored state, even if the isCollect field is stale.
				isCollect = databaseCollect
						.judgeCollectStation(stationInfo);
				if (isCollect) {
					databaseCollect
							.deleteCollectStation(stationInfo);
					btn_station_collect
							.setBackgroundResource(R.drawable.btn_station_collect);
					Toast.makeText(StationInfoActivity.this,
							R.string.collect_cancel_text, Toast.LENGTH_SHORT)
							.show();
				} else {
					databaseCollect
							.addCollectStation(stationInfo);
					btn_station_collect
							.setBackgroundResource(R.drawable.btn_station_collected);
					Toast.makeText(StationInfoActivity.this,
							R.string.collect_suc_text, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.btn_right:
				// Both buffers lose their last character ("、" and ","). An empty direction buffer
				// stays empty.
				String share_content = share_station + ","
						+ share_line.toString().substring(0, share_line.toString().length() - 1)
						+ ","
						+ share_direction_firstEnd.toString().substring(0, Math.max(0, share_direction_firstEnd.toString().length() - 1));
				String toilet_str = "";
				// toilet_inside and toilet_position are read as parallel comma lists: "0" selects
				// station_toilet_text1 and "1" selects station_toilet_text2, each followed by the
				// matching position, and any other value is skipped. For example, "0,1" with
				// "B1,B2" appends text1+"B1," and then text2+"B2,".
				if (null != stationInfo.toilet_inside && !"".equals(stationInfo.toilet_inside)) {
					String[] insides = stationInfo.toilet_inside.split(",");
					String[] positions = stationInfo.toilet_position.split(",");
					for (int i = 0; i < insides.length; i++) {
						if (insides[i].equals("0")) {
							toilet_str += getResources().getString(R.string.station_toilet_text1) + positions[i] + ",";
						} else if (insides[i].equals("1")) {
							toilet_str += getResources().getString(R.string.station_toilet_text2) + positions[i] + ",";
						}
					}
				}

				if (null != stationInfo.entrance_info
						&& !"".equals(stationInfo.entrance_info)) {
					String[] entrances = stationInfo.entrance_info.split(",");
					// The count includes every comma-separated part, even parts without a colon
					// that the exit table skipped, and it always uses the Chinese entrance_info.
					toilet_str += "共有" + entrances.length + "出口";
				}
				// The final text is the station name, the lines, the directions with times, and
				// then the toilet and exit details, joined by commas.
				String mInfo = share_content + "," + toilet_str;
				setShareContent(mInfo);
				selectShare(v);
				break;
			}
		}
	};

}
