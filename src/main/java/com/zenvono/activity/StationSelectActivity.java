/*
 * Lets the user pick a start or end station from three tabs: stations by name with a letter bar,
 * stations by line number with a number bar, and collected stations and ride plans. Typing in the
 * search box and tapping a tab button both call refreshListView, which uses selectIndex to choose
 * the tab, queries DatabaseHelper and installs a fresh adapter. Tapping a station broadcasts a
 * "StartNetworkAction" intent carrying the launching intent's isBegin flag and the matching
 * Station. The collected list is filled by LoadMarkedListAsyncTask, which also creates the
 * databaseHelper and databaseCollect fields that the collected-list adapter later uses for fares.
 */
package com.zenvono.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.CollectionRidePlan;
import com.zenvono.bean.RidePlan;
import com.zenvono.bean.RidePlanStation;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationFirstEnd;
import com.zenvono.bean.StationForSearch;
import com.zenvono.db.DatabaseCollect;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.utils.CommonUtils;
import com.zenvono.utils.Constants;
import com.zenvono.widget.SideLetterBar;
import com.zenvono.widget.SideNumberBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 进站选择
 * 
 */
public class StationSelectActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView search_condition_listview;
	private ListView search_number_listview;
	private ListView search_marked_listview;
	private EditText stationEditText;
	private Button btn_left;
	private Button btn_right;
	private SideLetterBar letterSideBar;
	private SideNumberBar numberSideBar;
	private ProgressBar progessBar;

	/**
	 * Adapter and rows for the line-number tab; both are replaced on every refresh of that tab,
	 * and the click listener reads rows from searchLinesAllList by position.
	 */
	private NetWorkActivity.SearchLineAllAdapter searchLineAllAdapter;
	private ArrayList<StationForSearch> searchLinesAllList = new ArrayList<StationForSearch>();
	/**
	 * Adapter and rows for the name tab; onItemClickListener and the scroll listener index into
	 * searchConditionList, so it must stay the list behind the installed adapter.
	 */
	private NetWorkActivity.SearchAllAdapter searchConditionAdapter;
	private ArrayList<StationForSearch> searchConditionList = new ArrayList<StationForSearch>();
	private SearchMarkedAdapter searchMarkedAdapter;
	/**
	 * Holds Station objects followed by RidePlan objects; SearchMarkedAdapter tells the two apart
	 * by exact class.
	 */
	private ArrayList<Object> searchMarkedList = new ArrayList<Object>();

	private LinearLayout searchLetterLayout;
	private LinearLayout searchNumberLayout;
	private FrameLayout markedLayout;

	private TextView mDialogText;

	private Button btn_order_by_name;
	private Button btn_order_by_line;
	private Button btn_order_by_mark;

	/**
	 * Both are created in LoadMarkedListAsyncTask.doInBackground, not in onCreate, so code that
	 * uses them must run after that task.
	 */
	private DatabaseCollect databaseCollect;

	private DatabaseHelper databaseHelper;

	private ArrayList<Station> collectStations = new ArrayList<Station>();
	private ArrayList<RidePlan> collectRidePlans = new ArrayList<RidePlan>();

	/**
	 * Current tab: 0 is name search, 1 is line-number search, 2 is collected items;
	 * refreshListView branches on it.
	 */
	private int selectIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_select_layout);
		ZenvoNo.addActivity(this);

		// 判断是进站还是出站
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// A missing "isBegin" extra reads as false, so the title falls back to the end-station
			// text.
			boolean isBegin = bundle.getBoolean("isBegin", false);

			if (isBegin) {
				((TextView) findViewById(R.id.title_text1))
						.setText(R.string.start_stand_text);
			} else {
				((TextView) findViewById(R.id.title_text1))
						.setText(R.string.end_stand_text);
			}
		}

		findViewById(R.id.title_text2).setVisibility(View.GONE);
		progessBar = (ProgressBar) findViewById(R.id.loading_get_list_progress);

		// onPostExecute runs on the UI thread only after onCreate returns, so
		// search_marked_listview, assigned further down, is set by the time the task uses it.
		new LoadMarkedListAsyncTask(this, progessBar).execute();

		stationEditText = (EditText) findViewById(R.id.station_search_edittext);
		search_condition_listview = (ListView) findViewById(R.id.search_condition_listview);
		search_condition_listview.setOnItemClickListener(onItemClickListener);
		search_number_listview = (ListView) findViewById(R.id.search_nember_listview);
		search_number_listview
				.setOnItemClickListener(onNumberItemClickListener);
		search_condition_listview = (ListView) findViewById(R.id.search_condition_listview);
		search_condition_listview.setOnItemClickListener(onItemClickListener);
		search_marked_listview = (ListView) findViewById(R.id.search_marked_listview);
		search_marked_listview.setOnItemClickListener(onMarkedItemClickListener);
		// 获得布局
		searchLetterLayout = (LinearLayout) findViewById(R.id.search_condition_Layout);
		searchNumberLayout = (LinearLayout) findViewById(R.id.search_nember_Layout);
		markedLayout = (FrameLayout) findViewById(R.id.search_marked_Layout);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		// 布局控件
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// 布局控件
		letterSideBar = (SideLetterBar) findViewById(R.id.letter_sideBar);
		letterSideBar.setTextView(mDialogText);
		letterSideBar.setListView(search_condition_listview);

		numberSideBar = (SideNumberBar) findViewById(R.id.nember_sideBar);
		numberSideBar.setTextView(mDialogText);
		numberSideBar.setListView(search_number_listview);
		// 布局控件
		btn_order_by_name = (Button) findViewById(R.id.btn_order_by_name);
		btn_order_by_name.setOnClickListener(orderListener);
		btn_order_by_line = (Button) findViewById(R.id.btn_order_by_line);
		btn_order_by_line.setOnClickListener(orderListener);
		btn_order_by_mark = (Button) findViewById(R.id.btn_order_by_mark);
		btn_order_by_mark.setOnClickListener(orderListener);
		btn_order_by_mark.setVisibility(View.GONE);

		stationEditText.clearFocus();
		// From here on, every edit to the search box, including the setText calls in the item
		// click listeners, reruns refreshListView.
		stationEditText.addTextChangedListener(textWatcher);
		stationEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshListView();
			}
		});
		// With the box still empty, this builds the full name list with the letter bar visible.
		refreshListView();

	}

	/**
	 * 获取所有收藏的路线规划
	 * 
	 * @param context
	 * @return
	 */
	private ArrayList<RidePlan> getAllCollectRidePlan(Context context) {

		ArrayList<RidePlan> ridePlans = new ArrayList<RidePlan>();
		ArrayList<CollectionRidePlan> collectionRidePlans = databaseCollect
				.getAllCollectRidePlan();
		ridePlans.clear();
		for (CollectionRidePlan plan : collectionRidePlans) {
			ridePlans.add(databaseHelper.getNewRidePlans(context, plan.io_stat,
					plan.oi_stat, plan.mode));
		}

		return ridePlans;

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes the later getIntent() calls in the click listeners
		// read this intent's isBegin flag rather than the first one's.
		setIntent(intent);
		// Clearing the box already triggers refreshListView through the text watcher; the explicit
		// call at the end repeats it after the title is updated.
		stationEditText.setText("");
		// 判断是进站还是出站
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			boolean isBegin = bundle.getBoolean("isBegin", false);

			if (isBegin) {
				((TextView) findViewById(R.id.title_text1))
						.setText(R.string.start_stand_text);
			} else {
				((TextView) findViewById(R.id.title_text1))
						.setText(R.string.end_stand_text);
			}
		}

		refreshListView();
	}

	/**
	 * Loads collected stations and ride plans off the UI thread, then shows them in the collected
	 * list and hides the progress bar.
	 */
	public class LoadMarkedListAsyncTask extends AsyncTask<Integer, Integer, String> {

		Context c;
		ProgressBar mProgressBar;

		public LoadMarkedListAsyncTask(Context context,
				ProgressBar progressBar) {
			super();
			this.c = context;
			mProgressBar = progressBar;
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(Integer... params) {

			// These assignments fill the activity's shared fields, which SearchMarkedAdapter later
			// reads for fares.
			databaseHelper = new DatabaseHelper();
			databaseCollect = new DatabaseCollect();

			// 获取所有收藏站点，路线
			collectStations = databaseCollect.getAllCollectStation();
			collectRidePlans = getAllCollectRidePlan(c);
			// Stations are added before ride plans, so all station rows appear first in the
			// collected list.
			searchMarkedList.addAll(collectStations);
			searchMarkedList.addAll(collectRidePlans);
			return "";
		}

		@Override
		protected void onPostExecute(String str) {
			mProgressBar.setVisibility(View.INVISIBLE);
			// A new adapter is built over the same searchMarkedList that doInBackground filled.
			searchMarkedAdapter = new SearchMarkedAdapter(StationSelectActivity.this, searchMarkedList);
			search_marked_listview.setAdapter(searchMarkedAdapter);

			searchMarkedAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View arg0) {
		// The left title button sends the same broadcast as onChildBackPress, with no station or
		// isBegin extras.
		Intent itent = new Intent("StartNetworkAction");
		sendBroadcast(itent);
	}

	/**
	 * Rebuilds the visible tab from the search text: a non-empty text gives filtered results in
	 * adapter mode 2 with the side bar hidden, and an empty text gives the full list in mode 1
	 * with the side bar shown. Only the chosen tab's layout is made visible.
	 */
	public void refreshListView() {
		String s = stationEditText.getText().toString();

		if (selectIndex == 0) {
			if (s != null && s.toString() != null
					&& !"".equals(s.toString())) {
				DatabaseHelper databaseHelper = new DatabaseHelper();
				searchConditionList = databaseHelper.getStationForSearch(s
						.toString());
				searchConditionAdapter = new NetWorkActivity.SearchAllAdapter(this,
						searchConditionList, 2);
				search_condition_listview.setAdapter(searchConditionAdapter);
				letterSideBar.setVisibility(View.INVISIBLE);
			} else {
				DatabaseHelper databaseHelper = new DatabaseHelper();
				searchConditionList = databaseHelper.getStationForSearch("");
				searchConditionAdapter = new NetWorkActivity.SearchAllAdapter(this,
						searchConditionList, 1);
				search_condition_listview.setAdapter(searchConditionAdapter);
				letterSideBar.setVisibility(View.VISIBLE);
			}
			searchLetterLayout.setVisibility(View.VISIBLE);
			searchNumberLayout.setVisibility(View.INVISIBLE);
			markedLayout.setVisibility(View.INVISIBLE);
		} else if (selectIndex == 1) {
			if (s != null && s.toString() != null
					&& !"".equals(s.toString())) {
				DatabaseHelper databaseHelper = new DatabaseHelper();
				// The line tab uses the same name-based search as the name tab when text is
				// present; only the empty case loads the list through
				// getStationForSearchByLineNumber.
				searchLinesAllList = databaseHelper.getStationForSearch(s
						.toString());
				searchLineAllAdapter = new NetWorkActivity.SearchLineAllAdapter(this,
						searchLinesAllList, 2);
				search_number_listview.setAdapter(searchLineAllAdapter);
				numberSideBar.setVisibility(View.INVISIBLE);
			} else {
				DatabaseHelper databaseHelper = new DatabaseHelper();
				searchLinesAllList = databaseHelper
						.getStationForSearchByLineNumber("");
				searchLineAllAdapter = new NetWorkActivity.SearchLineAllAdapter(this,
						searchLinesAllList, 1);
				search_number_listview.setAdapter(searchLineAllAdapter);
				numberSideBar.setVisibility(View.VISIBLE);
			}
			searchLetterLayout.setVisibility(View.INVISIBLE);
			searchNumberLayout.setVisibility(View.VISIBLE);
			markedLayout.setVisibility(View.INVISIBLE);
			selectIndex = 1;
		} else if (selectIndex == 2) {
			// The collected tab ignores the search text and shows whatever the background task has
			// put into searchMarkedList so far.
			searchLetterLayout.setVisibility(View.INVISIBLE);
			searchNumberLayout.setVisibility(View.INVISIBLE);
			markedLayout.setVisibility(View.VISIBLE);
			
			searchMarkedAdapter = new SearchMarkedAdapter(StationSelectActivity.this, searchMarkedList);
			search_marked_listview.setAdapter(searchMarkedAdapter);
			
		}
	}

	/**
	 * ListView滚动事件
	 */
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		// On the name tab, shows the pinyin of the first visible row in the shared dialog text;
		// the size check keeps get() inside the list when the adapter is shorter than the reported
		// position.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (selectIndex == 0) {
				if (searchConditionList != null
						&& searchConditionList.size() > firstVisibleItem) {
					String shouzimuString = "";
					StationForSearch item = searchConditionList
							.get(firstVisibleItem);
					shouzimuString = item.pinyin;
					mDialogText.setText(shouzimuString);
					mDialogText.setVisibility(View.VISIBLE);
					letterSideBar.setTextView(mDialogText);
				}
			}
		}
	};

	/**
	 * 输入框事件
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			refreshListView();
		}
	};

	/**
	 * listview条目点击事件
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			StationForSearch searchCondition = new StationForSearch();
			// 软件盘管理
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// 强制隐藏键盘
			imm.hideSoftInputFromWindow(stationEditText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(stationEditText.getWindowToken(), 0);

			searchCondition = searchConditionList.get(postion);

			if (ZenvoNo.CN_EN == 0) {
				stationEditText.setText(searchCondition.name_cn);
				stationEditText.setText(searchCondition.name_cn);
			} else {
				stationEditText.setText(searchCondition.name_en);
				stationEditText.setText(searchCondition.name_en);
			}
			stationEditText.clearFocus();
			stationEditText.clearFocus();

			Intent itent = new Intent("StartNetworkAction");

			// The isBegin extra is copied only when the launching intent had extras; otherwise the
			// broadcast carries no isBegin value.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				bundle.getInt("type", 0);
				boolean isBegin = bundle.getBoolean("isBegin", false);

				itent.putExtra("isBegin", isBegin);
			}

			// The Station is always looked up by its Chinese name, whichever language was shown in
			// the box.
			Station station = (new DatabaseHelper()).getStationByNamecn(searchCondition.name_cn);
			itent.putExtra("stationInfo", station);
			sendBroadcast(itent);
		}
	};
	/**
	 * Shared by the three tab buttons: the chosen one gets white text on the title_red color, the
	 * others black text on white, selectIndex is set from the button id, and the list is rebuilt.
	 */
	View.OnClickListener orderListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_order_by_name:
				btn_order_by_name.setTextColor(Color.WHITE);
				btn_order_by_name.setBackgroundColor(getResources().getColor(
						R.color.title_red));
				btn_order_by_line.setTextColor(Color.BLACK);
				btn_order_by_line.setBackgroundColor(Color.WHITE);
				btn_order_by_mark.setTextColor(Color.BLACK);
				btn_order_by_mark.setBackgroundColor(Color.WHITE);
				selectIndex = 0;
				break;
			case R.id.btn_order_by_line:
				btn_order_by_line.setTextColor(Color.WHITE);
				btn_order_by_line.setBackgroundColor(getResources().getColor(
						R.color.title_red));
				btn_order_by_name.setTextColor(Color.BLACK);
				btn_order_by_name.setBackgroundColor(Color.WHITE);
				btn_order_by_mark.setTextColor(Color.BLACK);
				btn_order_by_mark.setBackgroundColor(Color.WHITE);
				selectIndex = 1;
				break;
			case R.id.btn_order_by_mark:
				btn_order_by_mark.setTextColor(Color.WHITE);
				btn_order_by_mark.setBackgroundColor(getResources().getColor(
						R.color.title_red));
				btn_order_by_line.setTextColor(Color.BLACK);
				btn_order_by_line.setBackgroundColor(Color.WHITE);
				btn_order_by_name.setTextColor(Color.BLACK);
				btn_order_by_name.setBackgroundColor(Color.WHITE);
				selectIndex = 2;
				break;

			default:
				break;
			}
			refreshListView();
		}
	};

	/**
	 * 收藏搜索适配器
	 * 
	 */
	public class SearchMarkedAdapter extends BaseAdapter {
		
		final int TYPE_STATION = 0;
		final int TYPE_RIDE_PLAN = 1;

		ArrayList<Object> searchMarkedList;

		Context context;
		LayoutInflater inflater;

		public SearchMarkedAdapter(Context c,
				ArrayList<Object> searchMarkedList) {
			this.context = c;
			this.searchMarkedList = searchMarkedList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemViewType(int position) {
			Object object = getItem(position);
			return object.getClass().equals(Station.class)?TYPE_STATION:TYPE_RIDE_PLAN;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			return searchMarkedList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchMarkedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder1 holder1 = null;
			ParentViewCache parentViewCache = null;
			int itemType = getItemViewType(position);
			if (convertView == null) {
				switch (itemType) {
				case TYPE_STATION:
					convertView = inflater.inflate(R.layout.collect_station_item, parent, false);
					holder1 = new viewHolder1();
					holder1.textView = (TextView) convertView
							.findViewById(R.id.collect_station_item_name);
					holder1.imageLinearLayout = (LinearLayout) convertView.findViewById(R.id.collect_station_item_line_layout);
					convertView.setTag(holder1);
					break;
				case TYPE_RIDE_PLAN:
					convertView = inflater.inflate(R.layout.collect_ride_plan_item, parent, false);
					parentViewCache = new ParentViewCache();

					parentViewCache.station_line_title = (TextView) convertView.findViewById(R.id.collect_station_line_title);
					parentViewCache.plan_time_text = (TextView) convertView.findViewById(R.id.ride_plan_time_text);
					parentViewCache.plan_parent_no = (TextView) convertView.findViewById(R.id.plan_parent_no);
					parentViewCache.play_parent_type = (TextView) convertView.findViewById(R.id.ride_plan_text);
					parentViewCache.plan_parent_line_layout = (LinearLayout) convertView.findViewById(R.id.plan_parent_line_layout);
					parentViewCache.plan_parent_station_count = (TextView)convertView.findViewById(R.id.plan_parent_station_count);
					parentViewCache.plan_parent_item_go = (ImageView) convertView.findViewById(R.id.plan_parent_item_go);
					convertView.setTag(parentViewCache);
					break;

				default:
					break;
				}
			} else {
				switch (itemType) {
				case TYPE_STATION:
					holder1 = (viewHolder1) convertView.getTag();
					break;
				case TYPE_RIDE_PLAN:
					parentViewCache = (ParentViewCache) convertView.getTag();
					break;

				default:
					break;
				}
			}
			
			switch (itemType) {
			case TYPE_STATION:
				Station station = (Station) getItem(position);
				if (ZenvoNo.CN_EN == 0) {
					holder1.textView.setText(station.name_cn);
				} else if (ZenvoNo.CN_EN == 1){
					holder1.textView.setText(station.name_en);
				}
				// lines must be comma-separated line numbers starting at 1; for example "1,3" adds
				// the icons at line_icons[0] and line_icons[2], and "2" adds just line_icons[1].
				String linesStrs = station.lines;
				holder1.imageLinearLayout.removeAllViews();
				if (linesStrs.contains(",")) {
					String [] lines = linesStrs.split(",");
					for (int i = 0; i < lines.length; i++) {
						int line = Integer.parseInt(lines[i]);
						holder1.imageLinearLayout.addView(addImageToStationLineLayout(line));
					}
					
				} else {
					int line= Integer.parseInt(linesStrs);
					holder1.imageLinearLayout.addView(addImageToStationLineLayout(line));
				}
				break;

			case TYPE_RIDE_PLAN:
				RidePlan ridePlan = (RidePlan) getItem(position);

				// 标题
				parentViewCache.plan_parent_no.setVisibility(View.INVISIBLE);

				// Start and end stations come from the plan's io_stat and oi_stat ids and form a
				// title such as "A -> B" in the chosen language.
				Station startStation = DatabaseHelper.getInstance().getStationById(ridePlan.io_stat);
				Station endStation = DatabaseHelper.getInstance().getStationById(ridePlan.oi_stat);

				if (ZenvoNo.CN_EN == 0) {
					String title = startStation.name_cn + " -> "
							+ endStation.name_cn;
					parentViewCache.station_line_title.setText(title);
				} else {
					String title = startStation.name_en + " -> "
							+ endStation.name_en;
					parentViewCache.station_line_title.setText(title);
				}

				// 到达时间
				String arrivalTime = getArrivalTime(ridePlan);
				String arrivalEndTime = getArrivalEndTime(ridePlan);
				String timeFormat = getResources().getString(R.string.ride_plan_time_text);
				// The format receives now plus the ride time first and the value from
				// getArrivalTime second.
				String timeText = String.format(timeFormat, arrivalEndTime, arrivalTime);
				parentViewCache.plan_time_text.setText(timeText);

				parentViewCache.play_parent_type.setVisibility(View.INVISIBLE);

				parentViewCache.plan_parent_line_layout.removeAllViews();
				// 单线路 多线路 线路
				String[] lines = ridePlan.lines.split(",");
				if (lines.length == 1) {
					parentViewCache.plan_parent_line_layout.addView(setImageViewLine(Integer.parseInt(ridePlan.lines)));
				} else {
					for (int i = 0; i < lines.length; i++) {
						parentViewCache.plan_parent_line_layout.addView(setImageViewLine(Integer.parseInt(lines[i])));
						if (i < (lines.length - 1)) {
							parentViewCache.plan_parent_line_layout.addView(setTextView());
						}
					}
				}
				
				// Uses the databaseHelper field created by LoadMarkedListAsyncTask, unlike the
				// getInstance() calls above.
				String fee = databaseHelper.getStartToEndFee(ridePlan.io_stat, ridePlan.oi_stat);
				String text = getResources().getString(R.string.ride_plan_pass_text);
				// The first value is stat_count minus transfer_count, for example "12" and "2"
				// give "10"; then total time, fare and transfer count follow.
				text = String.format(text, ""+(Integer.parseInt(ridePlan.stat_count)-Integer.parseInt(ridePlan.transfer_count)),""+ridePlan.totaltime,fee,ridePlan.transfer_count);

				parentViewCache.plan_parent_station_count.setText(text);
				
				break;

			default:
				break;
			}

			return convertView;
		}
		
		// 当前时间加上乘车总时长
		private String getArrivalEndTime(RidePlan ridePlan) {
			SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("HH:mm");
               String date   =   sDateFormat.format(new Date());
			String time = getEndTimeString(date, ridePlan.totaltime);
			return time;
		}
		
/**
 * Parses s as "HH:mm" and adds inTime minutes, wrapping past midnight. Example: "23:50" plus 25
 * gives min 75, so hour 23+1=24, min 15, and hour 24%24=0, giving "00:15".
 */
private String getEndTimeString(String s,int inTime){
			
			int hour = Integer.parseInt(s.substring(0, 2)); 
			int min = Integer.parseInt(s.substring(3)); 
			hour = (hour + ((min+inTime)/60));
			min = (min+inTime)%60;
			hour = hour % 24;
			
			String shour;
			if (hour < 10) {
				shour = "0" + Integer.toString(hour);
			} else {
				shour = Integer.toString(hour);
			}
			
			String smin;
			if (min < 10) {
				smin = "0" + Integer.toString(min);
			} else {
				smin = Integer.toString(min);
			}

			return shour + ":" + smin;
		}

		/**
		 * Parses s as "HH:mm" and subtracts inTime minutes. It first borrows passhour =
		 * inTime/60+1 whole hours so the minute sum stays positive, then carries back. Example:
		 * "00:10" minus 30 gives passhour 1, hour -1 wrapped to 23, min 60+10-30=40, giving
		 * "23:40".
		 */
		private String getStartTimeString(String s,int inTime){
			
			int hour = Integer.parseInt(s.substring(0, 2)); 
			int min = Integer.parseInt(s.substring(3)); 
			// Because passhour*60 is always greater than inTime, passhour*60+min-inTime is at
			// least 1 and no negative minute can appear.
			int passhour = inTime/60+1;
			hour -= passhour;
			if(hour <0){
				hour +=24;
			}
			min = passhour*60+min - inTime;
			hour += (min/60);
			min = min%60;
			hour = hour % 24;
			
			String shour;
			if (hour < 10) {
				shour = "0" + Integer.toString(hour);
			} else {
				shour = Integer.toString(hour);
			}
			
			String smin;
			if (min < 10) {
				smin = "0" + Integer.toString(min);
			} else {
				smin = Integer.toString(min);
			}

			return shour + ":" + smin;
		}
		
		/**
		 * Finds an end_run time from the first/last-service rows of the plan's final station and
		 * returns it moved earlier by the plan's total time. The plan must have at least two
		 * stations, since the last and second-to-last are read.
		 */
		private String getArrivalTime(RidePlan ridePlan) {

			// 取到达时间，规则：分最后两站，看从哪到哪，取从起始到这两站首末班车时间，查首末班车时间表，取对应的时间
			ArrayList<RidePlanStation> stationList = ridePlan.planStations;

			RidePlanStation station1 = stationList.get((stationList.size() - 1));
			RidePlanStation station2 = stationList.get((stationList.size() - 2));

			String[] s = { station1.stat_id };
			ArrayList<StationFirstEnd> stationFirstEnds = DatabaseHelper
					.getInstance().getStationFirstEndByIds(s);

			String endTime = null;
			int id2 = Integer.parseInt(station2.stat_id);
			int id1 = Integer.parseInt(station1.stat_id);
			// For ids starting with "04", the row index 0 to 3 depends on where "0401" and "0402"
			// sit among the plan's "04" stations and on the direction of travel, so this branch
			// expects at least four rows for the final station.
			if (station1.stat_id.substring(0, 2).equals("04")) {
				ArrayList<String> newlist = new ArrayList<String>();
				for (RidePlanStation temps : stationList) {
					if (temps.stat_id.substring(0, 2).equals("04")) {
						newlist.add(temps.stat_id);
					}
				}
				int yishanluIndex = newlist.indexOf("0402");
				int tiyuguanIndex = newlist.indexOf("0401");
				// Without "0402": "0401" first picks row 3, "0401" last picks row 1, otherwise
				// decreasing ids (id2 < id1) pick row 1 and increasing ids pick row 3.
				if (yishanluIndex == -1) {
					if (tiyuguanIndex == 0) {
						endTime = stationFirstEnds.get(3).end_run;
					} else if (tiyuguanIndex == newlist.size() - 1) {
						endTime = stationFirstEnds.get(1).end_run;
					} else if (id2 < id1) {
						endTime = stationFirstEnds.get(1).end_run;
					} else {
						endTime = stationFirstEnds.get(3).end_run;
					}
				} else if (yishanluIndex == 0) {
					String stationNextId = newlist.get(yishanluIndex + 1);
					if (Integer.parseInt("0402") < Integer
							.parseInt(stationNextId)) {
						endTime = stationFirstEnds.get(1).end_run;
					} else {
						endTime = stationFirstEnds.get(3).end_run;
					}
				} else if (yishanluIndex == newlist.size() - 1) {
					String stationPreId = newlist.get(yishanluIndex - 1);
					if (Integer.parseInt("0402") < Integer.parseInt(stationPreId)) {
						endTime = stationFirstEnds.get(3).end_run;
					} else {
						endTime = stationFirstEnds.get(1).end_run;
					}
				} else {
					String stationPreId = newlist.get(yishanluIndex - 1);
					if (Integer.parseInt("0402") < Integer.parseInt(stationPreId)) {
						endTime = stationFirstEnds.get(2).end_run;
					} else {
						endTime = stationFirstEnds.get(0).end_run;
					}
				}
			} else {
				// Picks a row whose id range contains id2 in either order, for example start 101
				// and end 110 match id2 105; when several match, the last one in the list wins.
				for (StationFirstEnd sss : stationFirstEnds) {
					if ((sss.getStatIdInt() <= id2 && id2 <= sss
							.getStatEndIdInt())
							|| (sss.getStatIdInt() >= id2 && id2 >= sss
									.getStatEndIdInt())) {
						endTime = sss.end_run;
					}
				}
			}

			// endTime must be "HH:mm" here, since getStartTimeString parses it by fixed positions.
			return getStartTimeString(endTime, ridePlan.totaltime);
		}
		
		private ImageView addImageToStationLineLayout(int line) {

			ImageView imageView = new ImageView(context);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CommonUtils.dip2px(getResources(), 25), CommonUtils.dip2px(getResources(), 25));
			params.rightMargin = 5;

			imageView.setLayoutParams(params);
			imageView.setBackgroundDrawable(getResources().getDrawable(Constants.line_icons[line - 1]));
			
			return imageView;
		}
		
		/**
		 * Builds a 16dp icon for a ride-plan row using the same 1-based line-to-index mapping.
		 */
		private ImageView setImageViewLine(int line) {

			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dip2px(
					getResources(), 16), CommonUtils.dip2px(getResources(), 16)));
			imageView.setImageResource(Constants.line_icons[line - 1]);

			return imageView;
		}

		/**
		 * Separator placed between consecutive line icons in a ride-plan row.
		 */
		private TextView setTextView() {
			TextView textView = new TextView(context);
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setText(R.string.ride_plan_transfer_text1);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(18);

			return textView;
		}
	}

	
	
	/**
	 * Station-row views found once at inflation and reused through the row's tag.
	 */
	class viewHolder1 {
		TextView textView;
		LinearLayout imageLinearLayout;
	}

	/**
	 * Ride-plan row views found once at inflation and reused through the row's tag.
	 */
	class ParentViewCache {
		public TextView station_line_title;
		public TextView plan_parent_no;
		public TextView plan_time_text;
		public TextView play_parent_type;
		public LinearLayout plan_parent_line_layout;
		public TextView plan_parent_station_count;
		public ImageView plan_parent_item_go;
	}

	/**
	 * Same flow as onItemClickListener, but reads the row from searchLinesAllList, the list behind
	 * the line-number adapter.
	 */
	AdapterView.OnItemClickListener onNumberItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			StationForSearch searchCondition = new StationForSearch();
			// 软件盘管理
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// 强制隐藏键盘
			imm.hideSoftInputFromWindow(stationEditText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(stationEditText.getWindowToken(), 0);

			searchCondition = searchLinesAllList.get(postion);

			if (ZenvoNo.CN_EN == 0) {
				stationEditText.setText(searchCondition.name_cn);
				stationEditText.setText(searchCondition.name_cn);
			} else {
				stationEditText.setText(searchCondition.name_en);
				stationEditText.setText(searchCondition.name_en);
			}
			stationEditText.clearFocus();
			stationEditText.clearFocus();

			Intent itent = new Intent("StartNetworkAction");

			Bundle bundle = getIntent().getExtras();

			if (bundle != null) {
				bundle.getInt("type", 0);
				boolean isBegin = bundle.getBoolean("isBegin", false);

				itent.putExtra("isBegin", isBegin);
			}

			// As on the name tab, the Station is looked up by Chinese name regardless of display
			// language.
			Station station = (new DatabaseHelper()).getStationByNamecn(searchCondition.name_cn);
			itent.putExtra("stationInfo", station);

			sendBroadcast(itent);

		}
	};

	AdapterView.OnItemClickListener onMarkedItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
		}
	};

	@Override
	public void onChildBackPress() {
		Intent itent = new Intent("StartNetworkAction");
		sendBroadcast(itent);
	}
}
