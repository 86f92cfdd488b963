/*
 * Shows the user's collected stations and collected ride plans in one list, and turns a tap on a
 * row into a broadcast that carries the chosen station or plan. onCreate wires the views, starts
 * LoadMarkedListAsyncTask to fill searchMarkedList, and calls refreshListView. refreshListView
 * reads selectIndex to choose one of three panels: a station list searched by name, a station list
 * searched by line, or the collected list. selectIndex starts at 2, and the edit text and order
 * buttons are hidden, so from this screen only the collected panel shows. SearchMarkedAdapter
 * draws stations and ride plans with two row layouts, and gives each plan a time window built from
 * the current clock, the last station's end-of-run time and the plan's total minutes.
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
 * Activity for the collected list; it is its own click listener only for btn_left, the one view
 * registered with this.
 */
public class StationMarkedActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_left;
	private Button btn_right;
	private DatabaseHelper databaseHelper;
	private DatabaseCollect databaseCollect;
	private EditText stationEditText;
	/**
	 * The adapter types come from NetWorkActivity and are used only when selectIndex is 0 or 1.
	 */
	private NetWorkActivity.SearchAllAdapter searchConditionAdapter;
	private NetWorkActivity.SearchLineAllAdapter searchLineAllAdapter;
	/**
	 * Each search list is replaced together with its adapter in refreshListView, so a click
	 * position always indexes the list behind the shown adapter.
	 */
	private ArrayList<StationForSearch> searchLinesAllList = new ArrayList<StationForSearch>();
	ArrayList<StationForSearch> searchConditionList = new ArrayList<StationForSearch>();
	/**
	 * Holds Station and RidePlan objects mixed, stations first; SearchMarkedAdapter keeps this
	 * same instance, so items appended here show up once the adapter is notified or rebuilt.
	 */
	ArrayList<Object> searchMarkedList = new ArrayList<Object>();
	ArrayList<Station> collectStations = new ArrayList<Station>();
	ArrayList<RidePlan> collectRidePlans = new ArrayList<RidePlan>();
	private ListView search_condition_listview;
	private ListView search_number_listview;
	private ListView search_marked_listview;
	private LinearLayout searchLetterLayout;
	private LinearLayout searchNumberLayout;
	private FrameLayout markedLayout;
	private Button btn_order_by_name;
	private Button btn_order_by_line;
	private Button btn_order_by_mark;
	private SideLetterBar letterSideBar; // 字母索引顺控件
	private SideNumberBar numberSideBar; // 数字索引顺控件
	private TextView mDialogText; // 用来显示索引的TextView
	private TextView titleTextView;
	private SearchMarkedAdapter searchMarkedAdapter;
	/**
	 * 0 shows the name-searched list, 1 the line-searched list, 2 the collected list;
	 * refreshListView ignores any other value.
	 */
	private int selectIndex = 2;
	private ProgressBar progessBar;
	/**
	 * Only acts when the name list is selected; it shows the pinyin of the first visible row in
	 * the floating index text.
	 */
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		// 将第一个可见项的拼音显示在索引框中
		// firstVisibleItem为当前屏幕显示的第一个Item的序号
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (selectIndex == 0) {
				// The size check stops an out-of-range get when the list has been replaced by a
				// shorter one while scrolling.
				if (searchConditionList != null
						&& searchConditionList.size() > firstVisibleItem) {
					String shouzimu = searchConditionList.get(firstVisibleItem).pinyin;
					// 索引显示框
					mDialogText.setText(shouzimu);
					mDialogText.setVisibility(View.VISIBLE);
					letterSideBar.setTextView(mDialogText); // 将显示框传入索引导栏
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};
	/**
	 * Every edit reruns refreshListView, which queries the database again for the new input.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {

		}

		@Override
		public void beforeTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {

		}

		@Override
		public void afterTextChanged(Editable paramEditable) {
			refreshListView();
		}
	};
	/**
	 * Row taps in the name-searched list; the position indexes searchConditionList, which was set
	 * together with the adapter.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			StationForSearch searchAllStationInfo = new StationForSearch();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(stationEditText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(stationEditText.getWindowToken(), 0);
			searchAllStationInfo = searchConditionList.get(postion);
			if (ZenvoNo.CN_EN == 0) {
				stationEditText.setText(searchAllStationInfo.name_cn);
				stationEditText.setText(searchAllStationInfo.name_cn);
			} else {
				stationEditText.setText(searchAllStationInfo.name_en);
				stationEditText.setText(searchAllStationInfo.name_en);
			}
			stationEditText.clearFocus();
			stationEditText.clearFocus();

			Intent intent = new Intent("StartNetworkAction");
			// isBegin is copied from the intent that opened this activity, default false; the
			// broadcast lacks it when there were no extras.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				int type = extras.getInt("type", 0);
				boolean isBegin = extras.getBoolean("isBegin", false);
				intent.putExtra("isBegin", isBegin);
			}
			// The station is looked up by its Chinese name even when the English name is shown.
			DatabaseHelper databaseHelper = new DatabaseHelper();
			Station stationInfo = databaseHelper
					.getStationByNamecn(searchAllStationInfo.name_cn);
			intent.putExtra("stationInfo", stationInfo);
			sendBroadcast(intent);
		}

	};
	/**
	 * Same flow as onItemClickListener, but the position indexes searchLinesAllList for the
	 * line-searched list.
	 */
	AdapterView.OnItemClickListener onNumberItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			StationForSearch searchAllStationInfo = new StationForSearch();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(stationEditText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(stationEditText.getWindowToken(), 0);
			searchAllStationInfo = searchLinesAllList.get(postion);
			if (ZenvoNo.CN_EN == 0) {
				stationEditText.setText(searchAllStationInfo.name_cn);
				stationEditText.setText(searchAllStationInfo.name_cn);
			} else {
				stationEditText.setText(searchAllStationInfo.name_en);
				stationEditText.setText(searchAllStationInfo.name_en);
			}
			stationEditText.clearFocus();
			stationEditText.clearFocus();

			Intent intent = new Intent("StartNetworkAction");
			Bundle extras = getIntent().getExtras();

			if (extras != null) {
				int type = extras.getInt("type", 0);
				boolean isBegin = extras.getBoolean("isBegin", false);
				intent.putExtra("isBegin", isBegin);
			}
			DatabaseHelper databaseHelper = new DatabaseHelper();
			Station stationInfo = databaseHelper
					.getStationByNamecn(searchAllStationInfo.name_cn);
			intent.putExtra("stationInfo", stationInfo);
			sendBroadcast(intent);
		}
	};
	/**
	 * The row's exact class picks the broadcast: a Station sends StartNetworkAction, anything else
	 * is cast to RidePlan and sends StartRidePlanAction.
	 */
	AdapterView.OnItemClickListener onMarkedItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			Object object = searchMarkedAdapter.getItem(postion);
			if (object.getClass().equals(Station.class)) {
				Station station = (Station) object;
				Intent intent = new Intent("StartNetworkAction");
				intent.putExtra("stationInfo", station);
				// lineid carries the station's comma-separated lines string unchanged.
				intent.putExtra("lineid", station.lines);
				sendBroadcast(intent);
			} else {
				RidePlan ridePlan = (RidePlan) object;
				// The ridePlans extra is a list; here it holds just the one tapped plan.
				ArrayList<RidePlan> rideplans = new ArrayList<RidePlan>();
				rideplans.add(ridePlan);
				Intent returnintent = new Intent("StartRidePlanAction");
				// io_stat is used as the start station id and oi_stat as the end id, both resolved
				// to full Station objects for the receiver.
				Station startStation = DatabaseHelper.getInstance().getStationById(ridePlan.io_stat);
				returnintent.putExtra("start_station", startStation);
				Station endStation = DatabaseHelper.getInstance().getStationById(ridePlan.oi_stat);
				returnintent.putExtra("end_station", endStation);
				returnintent.putExtra("ridePlans", rideplans);
				// Uses the databaseHelper field, which LoadMarkedListAsyncTask assigns in the
				// background.
				String fee = databaseHelper.getStartToEndFee(ridePlan.io_stat,
						ridePlan.oi_stat);
				returnintent.putExtra("fee", fee);
				sendBroadcast(returnintent);
			}

		}
	};

	/**
	 * Marks the tapped order button red with white text, resets the other two to white with black
	 * text, stores the matching selectIndex and refreshes the panels.
	 */
	View.OnClickListener orderListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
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
			}
			refreshListView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout holds all three panels and the search box; the code below hides the parts
		// this screen does not use.
		setContentView(R.layout.station_select_layout);
		ZenvoNo.addActivity(this);
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.title_text1)).setText("收藏");
		findViewById(R.id.title_text2).setVisibility(View.GONE);
		progessBar = (ProgressBar) this
				.findViewById(R.id.loading_get_list_progress);
		// The task starts before the list views are looked up, but onPostExecute is posted to the
		// main thread and cannot run until onCreate returns, so search_marked_listview is set by
		// then.
		new LoadMarkedListAsyncTask(this, progessBar).execute();
		stationEditText = (EditText) findViewById(R.id.station_search_edittext);
		// With the search box gone, its text stays empty, so the 0 and 1 panels would show the
		// full unfiltered lists.
		stationEditText.setVisibility(View.GONE);
		search_condition_listview = (ListView) findViewById(R.id.search_condition_listview);
		search_condition_listview.setOnItemClickListener(onItemClickListener);

		search_number_listview = (ListView) findViewById(R.id.search_nember_listview);
		search_number_listview
				.setOnItemClickListener(onNumberItemClickListener);

		search_condition_listview = (ListView) findViewById(R.id.search_condition_listview);
		search_condition_listview.setOnItemClickListener(onItemClickListener);

		search_marked_listview = (ListView) findViewById(R.id.search_marked_listview);
		search_marked_listview.setOnItemClickListener(onMarkedItemClickListener);

		searchLetterLayout = (LinearLayout) findViewById(R.id.search_condition_Layout);
		searchNumberLayout = (LinearLayout) findViewById(R.id.search_nember_Layout);
		markedLayout = (FrameLayout) findViewById(R.id.search_marked_Layout);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);

		// The index text is inflated without a parent and is not added to this layout here; both
		// side bars share it.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// 得到索引条
		letterSideBar = (SideLetterBar) findViewById(R.id.letter_sideBar);
		letterSideBar.setTextView(mDialogText);
		letterSideBar.setListView(search_condition_listview);

		// 得到数字侧边条
		numberSideBar = (SideNumberBar) findViewById(R.id.nember_sideBar);
		numberSideBar.setTextView(mDialogText);
		numberSideBar.setListView(search_number_listview);

		btn_order_by_name = (Button) findViewById(R.id.btn_order_by_name);
		// All three order buttons are hidden, so orderListener cannot fire and selectIndex stays
		// 2.
		btn_order_by_name.setVisibility(View.GONE);
		btn_order_by_name.setOnClickListener(orderListener);
		btn_order_by_line = (Button) findViewById(R.id.btn_order_by_line);
		btn_order_by_line.setOnClickListener(orderListener);
		btn_order_by_line.setVisibility(View.GONE);
		btn_order_by_mark = (Button) findViewById(R.id.btn_order_by_mark);
		btn_order_by_mark.setOnClickListener(orderListener);
		btn_order_by_mark.setVisibility(View.GONE);

		stationEditText.clearFocus();
		stationEditText.addTextChangedListener(textWatcher);
		stationEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshListView();
			}

		});

		// Runs with selectIndex 2, so the collected panel is shown with an adapter over the
		// still-empty searchMarkedList; the task fills it later.
		refreshListView();

	}

	/**
	 * For each collected record (start id, end id, mode) it rebuilds a full RidePlan through
	 * databaseHelper.getNewRidePlans, keeping the stored order. It runs on the task's background
	 * thread and needs databaseHelper and databaseCollect, which doInBackground sets just before
	 * calling it.
	 */
	private ArrayList<RidePlan> getAllCollectRidePlan(
			Context stationSelectActivity) {
		ArrayList<RidePlan> ridePlans = new ArrayList<RidePlan>();
		ArrayList<CollectionRidePlan> collectionRidePlans = databaseCollect
				.getAllCollectRidePlan();
		ridePlans.clear();
		for (CollectionRidePlan collectionRidePlan : collectionRidePlans) {
			RidePlan ridePlan = databaseHelper.getNewRidePlans(
					stationSelectActivity, collectionRidePlan.io_stat,
					collectionRidePlan.oi_stat, collectionRidePlan.mode);
			ridePlans.add(ridePlan);
		}
		return ridePlans;
	}

	/**
	 * Reuses this instance for a new launch; setIntent makes later getIntent calls, including
	 * those in the click listeners, read the new extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		// Setting the text fires textWatcher, so refreshListView runs here as well as at the end
		// of the method.
		stationEditText.setText("");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			boolean isBegin = extras.getBoolean("isBegin", false);
			// The title switches between start-station and end-station text, replacing the one set
			// in onCreate; without extras the title is left as it was.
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
	 * Only btn_left reaches here; it sends a StartNetworkAction broadcast with no extras.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent("StartNetworkAction");
		sendBroadcast(intent);

	}

	/**
	 * For panels 0 and 1, empty input loads the full list with adapter mode 1 and shows the side
	 * bar, while other input loads a filtered list with mode 2 and hides the side bar, since an
	 * index makes no sense over a filtered list. Panel 2 just rebuilds the adapter over
	 * searchMarkedList.
	 */
	public void refreshListView() {
		String input = stationEditText.getText().toString();
		if (this.selectIndex == 0) {
			// toString on a String never returns null, so only the empty-string test decides the
			// branch.
			if (input == null || input.toString() == null
					|| "".equals(input.toString())) {
				searchConditionList = new DatabaseHelper()
						.getStationForSearch("");
				searchConditionAdapter = new NetWorkActivity.SearchAllAdapter(this,
						searchConditionList, 1);
				search_condition_listview.setAdapter(searchConditionAdapter);
				letterSideBar.setVisibility(View.VISIBLE);
			} else {
				searchConditionList = new DatabaseHelper()
						.getStationForSearch(input.toString());
				searchConditionAdapter = new NetWorkActivity.SearchAllAdapter(this,
						searchConditionList, 2);
				search_condition_listview.setAdapter(searchConditionAdapter);
				letterSideBar.setVisibility(View.INVISIBLE);
			}
			searchLetterLayout.setVisibility(View.VISIBLE);
			searchNumberLayout.setVisibility(View.INVISIBLE);
			markedLayout.setVisibility(View.INVISIBLE);
		} else if (this.selectIndex == 1) {
			if (input == null || input.toString() == null
					|| "".equals(input.toString())) {
				searchLinesAllList = new DatabaseHelper()
						.getStationForSearchByLineNumber("");
				searchLineAllAdapter = new NetWorkActivity.SearchLineAllAdapter(this,
						searchLinesAllList, 1);
				search_number_listview.setAdapter(searchLineAllAdapter);
				numberSideBar.setVisibility(View.VISIBLE);
			} else {
				// Filtered input in line mode runs the same getStationForSearch query as name
				// mode; only the full list uses the line-number query.
				searchLinesAllList = new DatabaseHelper()
						.getStationForSearch(input.toString());
				searchLineAllAdapter = new NetWorkActivity.SearchLineAllAdapter(this,
						searchLinesAllList, 2);
				search_number_listview.setAdapter(searchLineAllAdapter);
				numberSideBar.setVisibility(View.INVISIBLE);
			}
			searchLetterLayout.setVisibility(View.INVISIBLE);
			searchNumberLayout.setVisibility(View.VISIBLE);
			markedLayout.setVisibility(View.INVISIBLE);
			this.selectIndex = 1;
		} else if (this.selectIndex == 2) {
			searchLetterLayout.setVisibility(View.INVISIBLE);
			searchNumberLayout.setVisibility(View.INVISIBLE);
			markedLayout.setVisibility(View.VISIBLE);
			// A new adapter is built on each refresh, but all of them share the one
			// searchMarkedList.
			searchMarkedAdapter = new SearchMarkedAdapter(this, searchMarkedList);
			search_marked_listview.setAdapter(searchMarkedAdapter);
		}
	}
	/**
	 * Draws two kinds of rows, stations and ride plans, each with its own layout and a view holder
	 * kept as the row's tag.
	 */
	public class SearchMarkedAdapter extends BaseAdapter {
		Context context;
		ArrayList<Object> searchMarkedList;
		LayoutInflater inflater;
		final int TYPE_STATION = 0;
		final int TYPE_RIDE_PLAN = 1;
		public SearchMarkedAdapter(Context c, ArrayList<Object> searchMarkedList) {
			this.context = c;
			this.searchMarkedList = searchMarkedList;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Any item that is not exactly a Station, subclasses included, is drawn as a ride plan.
		 */
		public int getItemViewType(int position) {
			Object object = getItem(position);
			if (object.getClass().equals(Station.class)) {
				return TYPE_STATION;
			} else {
				return TYPE_RIDE_PLAN;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values getItemViewType returns, so that ListView
			// only recycles a row into the same type and the tag casts in getView match.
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
			// The id is just the position, because the items have no shared key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			viewHolder1 viewHolder = null;
			ParentViewCache parentViewCache = null;
			int type = getItemViewType(position);
			// A new row is inflated and its child views are looked up once; recycled rows reuse
			// them from the tag.
			if (convertView == null) {
				switch (type) {
				case TYPE_STATION:
					convertView = inflater.inflate(
							R.layout.collect_station_item, parent, false);
					viewHolder = new viewHolder1();
					viewHolder.textView = (TextView) convertView
							.findViewById(R.id.collect_station_item_name);
					viewHolder.imageLinearLayout = (LinearLayout) convertView
							.findViewById(R.id.collect_station_item_line_layout);
					convertView.setTag(viewHolder);
					break;
				case TYPE_RIDE_PLAN:
					convertView = inflater.inflate(
							R.layout.collect_ride_plan_item, parent, false);
					parentViewCache = new ParentViewCache();
					parentViewCache.station_line_title = (TextView) convertView
							.findViewById(R.id.collect_station_line_title);// 规划乘车头部站点名称
					parentViewCache.plan_time_text = (TextView) convertView
							.findViewById(R.id.ride_plan_time_text);
					parentViewCache.plan_parent_no = (TextView) convertView
							.findViewById(R.id.plan_parent_no);
					parentViewCache.play_parent_type = (TextView) convertView
							.findViewById(R.id.ride_plan_text);
					parentViewCache.plan_parent_line_layout = (LinearLayout) convertView
							.findViewById(R.id.plan_parent_line_layout);
					parentViewCache.plan_parent_station_count = (TextView) convertView
							.findViewById(R.id.plan_parent_station_count);
					parentViewCache.plan_parent_item_go = (ImageView) convertView
							.findViewById(R.id.plan_parent_item_go);
					convertView.setTag(parentViewCache);
					break;
				}
			} else {
				switch (type) {
				case TYPE_STATION:
					viewHolder = (viewHolder1) convertView.getTag();
					break;
				case TYPE_RIDE_PLAN:
					parentViewCache = (ParentViewCache) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case TYPE_STATION:
				Station station = (Station) getItem(position);
				if (ZenvoNo.CN_EN == 0) {
					viewHolder.textView.setText(station.name_cn);
				} else if (ZenvoNo.CN_EN == 1) {
					viewHolder.textView.setText(station.name_en);
				}
				String linesStrs = station.lines;
				// A recycled row still holds the previous item's icons, so they are cleared before
				// adding new ones.
				viewHolder.imageLinearLayout.removeAllViews();
				// For lines "1,3" this adds two icons, for "2" one icon; each part must parse as
				// an int from 1 up, since it becomes a 1-based index into Constants.line_icons.
				if (linesStrs.contains(",")) {
					String[] lines = linesStrs.split(",");
					for (int i = 0; i < lines.length; i++) {
						int line = Integer.parseInt(lines[i]);
						viewHolder.imageLinearLayout
								.addView(addImageToStationLineLayout(line));
					}
				} else {
					int line = Integer.parseInt(linesStrs);
					viewHolder.imageLinearLayout
							.addView(addImageToStationLineLayout(line));
				}
				break;
			case TYPE_RIDE_PLAN:
				RidePlan ridePlan = (RidePlan) getItem(position);
				// The number and type labels of the plan layout are hidden for collected plans.
				parentViewCache.plan_parent_no.setVisibility(View.INVISIBLE);
				Station startStation = DatabaseHelper.getInstance()
						.getStationById(ridePlan.io_stat);
				Station endStation = DatabaseHelper.getInstance().getStationById(ridePlan.oi_stat);
				String title = "";
				if (ZenvoNo.CN_EN == 0) {
					// The title reads "start -> end", using the station ids stored in the plan.
					title = startStation.name_cn + " -> " + endStation.name_cn;
					parentViewCache.station_line_title.setText(title);
				} else {
					title = startStation.name_en + " -> " + endStation.name_en;
					parentViewCache.station_line_title.setText(title);
				}// 规划乘车头部站点名称
				String arrivalTime = getArrivalTime(ridePlan);
				String arrivalEndTime = getArrivalEndTime(ridePlan);
				String timeFormat = getResources().getString(R.string.ride_plan_time_text);
				// The format gets the end time first and the start time second; its placeholders
				// decide how they read.
				String timeText = String.format(timeFormat, arrivalEndTime, arrivalTime);
				parentViewCache.plan_time_text.setText(timeText);
				parentViewCache.play_parent_type.setVisibility(View.INVISIBLE);
				parentViewCache.plan_parent_line_layout.removeAllViews();
				// For lines "1,2,3" the layout gets icon 1, transfer text, icon 2, transfer text,
				// icon 3; no separator follows the last icon.
				String[] lines = ridePlan.lines.split(",");
				if (lines.length == 1) {
					parentViewCache.plan_parent_line_layout
							.addView(setImageViewLine(Integer
									.parseInt(ridePlan.lines)));
				} else {
					for (int i = 0; i < lines.length; i++) {
						parentViewCache.plan_parent_line_layout
								.addView(setImageViewLine(Integer
										.parseInt(lines[i])));
						if (i < lines.length - 1) {
							parentViewCache.plan_parent_line_layout
									.addView(setTextView());
						}
					}
				}
				// The fare is read from the database on each bind of a plan row.
				String fee = databaseHelper.getStartToEndFee(ridePlan.io_stat,
						ridePlan.oi_stat);
				String text = getResources().getString(R.string.ride_plan_pass_text);
				// The station count shown is stat_count minus transfer_count, so 12 and 2 show 10;
				// then follow total minutes, fare and transfer count.
				text = String.format(text,
						(Integer.parseInt(ridePlan.stat_count) - Integer
								.parseInt(ridePlan.transfer_count)) + "",
						ridePlan.totaltime + "", fee, ridePlan.transfer_count);
				parentViewCache.plan_parent_station_count.setText(text);
				break;
			}
			return convertView;
		}

		/**
		 * Adds the plan's total minutes to the current clock time, which it formats as HH:mm
		 * first.
		 */
		private String getArrivalEndTime(RidePlan ridePlan) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
			String date = sDateFormat.format(new Date());
			String time = getEndTimeString(date, ridePlan.totaltime);
			return time;
		}

		/**
		 * Expects "HH:mm" with minutes from index 3. For "23:50" and 25: hour 23 + (50+25)/60 =
		 * 24, min 75 % 60 = 15, hour 24 % 24 = 0, giving "00:15".
		 */
		private String getEndTimeString(String currentTime, int passMins) {
			int hour = Integer.parseInt(currentTime.substring(0, 2));
			int min = Integer.parseInt(currentTime.substring(3));
			hour += (min + passMins) / 60;
			min = (min + passMins) % 60;
			hour = hour % 24;
			String shour = "";
			String smin = "";
			if (hour < 10) {
				shour = "0" + Integer.toString(hour);
			} else {
				shour = Integer.toString(hour);
			}
			if (min < 10) {
				smin = "0" + Integer.toString(min);
			} else {
				smin = Integer.toString(min);
			}
			return shour + ":" + smin;
		}

		
		/**
		 * Subtracts passedMins from an "HH:mm" time, wrapping past midnight.
		 */
		private String getStartTimeString(String currentTime, int passedMins) {
			int hour = Integer.parseInt(currentTime.substring(0, 2));
			int min = Integer.parseInt(currentTime.substring(3));
			// It takes off one more whole hour than needed and adds the extra minutes back, so min
			// never goes negative. For "00:10" and 25: passhour 1, hour -1 becomes 23, min 10 + 60
			// - 25 = 45, giving "23:45".
			int passhour = passedMins / 60 + 1;
			hour -= passhour;
			if (hour < 0) {
				hour += 24;
			}
			min += passhour * 60 - passedMins;
			hour += min / 60;
			min = min % 60;
			hour = hour % 24;
			String shour = "";
			String smin = "";
			if (hour < 10) {
				shour = "0" + Integer.toString(hour);
			} else {
				shour = Integer.toString(hour);
			}
			if (min < 10) {
				smin = "0" + Integer.toString(min);
			} else {
				smin = Integer.toString(min);
			}
			return shour + ":" + smin;
		}

		/**
		 * Takes an end_run time for the plan's last station and subtracts the plan's total minutes
		 * from it. planStations needs at least two entries, because the second-last station sets
		 * the direction used to pick among the last station's rows.
		 */
		private String getArrivalTime(RidePlan ridePlan) {
			ArrayList<RidePlanStation> stationList = ridePlan.planStations;
			RidePlanStation lastStation = stationList.get(stationList.size() - 1);
			RidePlanStation secondLastStation = stationList.get(stationList.size() - 2);
			String[] statIds = new String[] { lastStation.stat_id };
			ArrayList<StationFirstEnd> stationFirstEnds = DatabaseHelper
					.getInstance().getStationFirstEndByIds(statIds);
			String endTime = null;
			int secondLastId = Integer.parseInt(secondLastStation.stat_id);
			int lastId = Integer.parseInt(lastStation.stat_id);
			// Ids starting with "04" are handled by position: the ids with that prefix are
			// collected in ride order and the row is picked by index 0 to 3, so such a station
			// needs at least four rows, in a fixed order.
			if (lastStation.stat_id.substring(0, 2).equals("04")) {
				ArrayList<String> newlist = new ArrayList<String>();
				for (RidePlanStation temps : stationList) {
					if (temps.stat_id.substring(0, 2).equals("04")) {
						newlist.add(temps.stat_id);
					}
				}
				int yishanluIndex = newlist.indexOf("0402");
				int tiyuguanIndex = newlist.indexOf("0401");
				if (yishanluIndex == -1) {
					if (tiyuguanIndex == 0) {
						endTime = stationFirstEnds.get(3).end_run;
					} else if (tiyuguanIndex == newlist.size() - 1) {
						endTime = stationFirstEnds.get(1).end_run;
					} else if (secondLastId < lastId) {
						endTime = stationFirstEnds.get(1).end_run;
					} else {
						endTime = stationFirstEnds.get(3).end_run;
					}
				} else {
					if (yishanluIndex == 0) {
						String stationNextId = newlist.get(yishanluIndex + 1);
						// Integer.parseInt("0402") is 402, so next id "0403" gives 402 < 403 and
						// picks row 1.
						if (Integer.parseInt("0402") < Integer
								.parseInt(stationNextId)) {
							endTime = stationFirstEnds.get(1).end_run;
						} else {
							endTime = stationFirstEnds.get(3).end_run;
						}
					} else if (yishanluIndex == newlist.size() - 1) {
						String stationPreId = newlist.get(yishanluIndex - 1);
						if (Integer.parseInt("0402") < Integer
								.parseInt(stationPreId)) {
							endTime = stationFirstEnds.get(3).end_run;
						} else {
							endTime = stationFirstEnds.get(1).end_run;
						}
					} else {
						// With "0402" in the middle, the id before it decides between rows 2 and
						// 0.
						String stationPreId = newlist.get(yishanluIndex - 1);
						if (Integer.parseInt("0402") < Integer
								.parseInt(stationPreId)) {
							endTime = stationFirstEnds.get(2).end_run;
						} else {
							endTime = stationFirstEnds.get(0).end_run;
						}
					}
				}
			} else {
				for (StationFirstEnd firstEnd : stationFirstEnds) {
					// && binds tighter than ||, so a row matches when secondLastId lies between
					// stat_id and stat_end_id in either order. When several rows match, the last
					// one wins, and at least one must match, since endTime is passed on to
					// getStartTimeString.
					if (firstEnd.getStatIdInt() <= secondLastId
							&& secondLastId <= firstEnd.getStatEndIdInt()
							|| firstEnd.getStatIdInt() >= secondLastId
									&& secondLastId >= firstEnd.getStatEndIdInt()) {
						endTime = firstEnd.end_run;
					}
				}
			}
			return getStartTimeString(endTime, ridePlan.totaltime);
		}

		private ImageView addImageToStationLineLayout(int line) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CommonUtils.dip2px(getResources(), 25),
					CommonUtils.dip2px(getResources(), 25));
			params.rightMargin = 5;
			imageView.setLayoutParams(params);
			imageView.setBackgroundDrawable(getResources().getDrawable(
					Constants.line_icons[line - 1]));
			return imageView;
		}

		/**
		 * A smaller 16dp icon with no margin, set as the image rather than the background.
		 */
		private ImageView setImageViewLine(int line) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils
					.dip2px(getResources(), 16), CommonUtils.dip2px(
					getResources(), 16)));
			imageView.setImageResource(Constants.line_icons[line - 1]);
			return imageView;
		}

		/**
		 * -2 is LayoutParams.WRAP_CONTENT, so the transfer text sizes to its content.
		 */
		private TextView setTextView() {
			TextView textView = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					-2, -2);
			textView.setLayoutParams(params);
			textView.setText(R.string.ride_plan_transfer_text1);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(18);
			return textView;
		}
	}
	/**
	 * Loads the collected stations and then the collected ride plans on a background thread, and
	 * appends them to searchMarkedList on the main thread, so all stations come before all ride
	 * plans. The database helpers are created here, so databaseHelper stays null until this task
	 * runs. Tapping or drawing a ride plan before it finishes would fail.
	 */
	public class LoadMarkedListAsyncTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * The progress bar is shown in onPreExecute and hidden in onPostExecute.
		 */
		ProgressBar mProgressBar;
		Context context;
		public LoadMarkedListAsyncTask(Context context,
				ProgressBar progressBar ) {
			this.context=context;
			mProgressBar = progressBar;
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Assigns the activity's helper and result fields here; AsyncTask makes these writes
			// visible to onPostExecute, which reads collectStations and collectRidePlans on the
			// main thread. The returned string is not used.
			databaseHelper = new DatabaseHelper();
			databaseCollect = new DatabaseCollect();
			collectStations = databaseCollect.getAllCollectStation();
			collectRidePlans = getAllCollectRidePlan(context);
			return "";
		}

		public void onPostExecute(String ret) {
			mProgressBar.setVisibility(ProgressBar.INVISIBLE);
			// The list that the shown adapter reads changes on the main thread only. addAll
			// appends to the list rather than replacing it, so running this task twice would
			// list each item twice.
			searchMarkedList.addAll(collectStations);
			searchMarkedList.addAll(collectRidePlans);
			// A new adapter is built so the list shows the items just added.
			searchMarkedAdapter = new SearchMarkedAdapter(StationMarkedActivity.this, searchMarkedList);
			search_marked_listview.setAdapter(searchMarkedAdapter);
			searchMarkedAdapter.notifyDataSetChanged();
		}

		/**
		 * Runs on the main thread before doInBackground, so the spinner shows while loading.
		 */
		public void onPreExecute() {
			mProgressBar.setVisibility(ProgressBar.VISIBLE);
		}

		public void onProgressUpdate(Integer... values) {
		}
	}
	/**
	 * Holds the child views of a ride plan row, looked up once and stored as that row's tag.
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
	 * Holds the name text and line-icon layout of a station row, stored as that row's tag.
	 */
	class viewHolder1 {
		TextView textView;
		LinearLayout imageLinearLayout;
	}
	/**
	 * Hook from BaseActivity; it sends the same bare StartNetworkAction broadcast as btn_left.
	 */
	@Override
	public void onChildBackPress() {
		Intent closeIntent = new Intent("StartNetworkAction");
		sendBroadcast(closeIntent);
	}
}
