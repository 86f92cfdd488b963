/*
 * Shows the details of one transit station that arrives as the "stationInfo" extra, together with
 * ride-plan values (start and end stations, ridePlans, fee, index) that it keeps only to broadcast
 * back when the screen is left. initData reads the intent and fills the screen. It runs on create
 * and again from onNewIntent. The served-line icons, per-direction first and last times and the
 * entrance table are built synchronously from the database and the Station fields. The
 * regulated-run list and the facility list come from two AsyncTasks whose onPostExecute attaches
 * adapters later. While filling the screen it builds the share_* buffers that the share button
 * joins. Most other buttons send broadcasts carrying the station, so setTitle and initView must
 * bind every view before initData touches them.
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
import com.zenvono.bean.RidePlan;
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

public class StationInfoForLineInfoActivity extends BaseActivity {

	private TextView title_text1;
	private TextView title_text2;

	private Button btn_left;
	private Button btn_station_collect;
	private Button btn_station_share;

	private TextView station_name;
	private TextView station_en_name;
	private TextView text_time;

	private TextView btn_setup_start_stand;
	private TextView btn_setup_end_stand;

	private LinearLayout station_line_layout;
	private LinearLayout first_end_time_layout;

	private Button station_loaction_btn;
	private Button station_standmap_btn;
	private TextView station_round_btn;

	private ScrollViewInListView stations_facility_listview;

	private LinearLayout export_layout;
	private TableLayout station_export_layout;

	private LinearLayout station_regurun_layout;
	private ScrollViewInListView stations_regurun_listview;

	private LayoutInflater mInflater;

	/**
	 * Intent last read by initData; after onNewIntent it is the newer intent, because setIntent
	 * runs before initData.
	 */
	private Intent intentData;
	/**
	 * Copied from stationInfo.lines, so it can be a comma list such as "1,2" rather than a single
	 * id; it is passed as-is to the regulated-run query and the station map broadcast.
	 */
	private String lineid;
	/**
	 * start_station and end_station are read from the intent and only travel back out through the
	 * broadcast in finish.
	 */
	private Station start_station;
	private Station end_station;

	// 站点对象
	private Station stationInfo;

	private DatabaseHelper mDBHelper = new DatabaseHelper();
	/**
	 * Share text pieces: the display name of the station, route labels each followed by "、", and
	 * per-direction first/last times each followed by ","; the share button strips the trailing
	 * separators and joins them with commas.
	 */
	private StringBuffer share_station = new StringBuffer();
	private StringBuffer share_line = new StringBuffer();
	private StringBuffer share_direction_firstEnd = new StringBuffer();

	private DatabaseCollect databaseCollect = new DatabaseCollect();
	private DatabaseOperator databaseOperator = new DatabaseOperator();
	private DatabaseNewOperator databaseNewOperator = new DatabaseNewOperator();

	/**
	 * Cached collect state for the button background; the collect click re-queries the database
	 * instead of trusting this value.
	 */
	boolean isCollect = false;
	// 公共设施信息
	private ArrayList<FacilityType> facilityTypes = new ArrayList<FacilityType>();
	// 规营信息
	private ArrayList<ReguRun> reguRuns = new ArrayList<ReguRun>();
	/**
	 * Created anew in each SetReguRuanListAsyncTask.onPostExecute; it stays null when no regulated
	 * runs were found.
	 */
	private ReguRunAdapter reguRunAdapter;

	// 线路对象
	private ArrayList<RidePlan> newRidePlans = new ArrayList<RidePlan>();
	/**
	 * fee and index, like newRidePlans, are read from the intent and copied unchanged into the
	 * finish broadcast; index defaults to 0 when the extra is missing.
	 */
	private String fee = "";
	private int index = 0;

	/**
	 * The order matters: setTitle binds text_time and the collect button and initView binds the
	 * layouts, and initData writes to all of them, so initData must run last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_info);
		ZenvoNo.addActivity(this);
		setTitle();
		initView();
		initData();
	}

	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(onclick);
		text_time= (TextView) findViewById(R.id.first_end_time_btn);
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
	
	/**
	 * Leaving this screen, through btn_left or onChildBackPress, broadcasts StartRidePlanAction
	 * with the ride-plan values received in the intent. Any values that were missing are sent as
	 * null, or 0 for index.
	 */
	public void finish() {
		Intent intent = new Intent("StartRidePlanAction");
		intent.putExtra("start_station", start_station);
		intent.putExtra("end_station", end_station);
		intent.putExtra("ridePlans", newRidePlans);
		intent.putExtra("fee", fee);
		intent.putExtra("index", index);
		sendBroadcast(intent);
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

	/**
	 * setIntent must come first, because initData reads getIntent(); without it a reused instance
	 * would redisplay the station from the first launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the station_round_btn click, which disables the button before starting
		// StationRoundTabActivity; returning here makes it tappable again.
		station_round_btn.setEnabled(true);
	}

	/**
	 * When the "stationInfo" extra is absent, the ride-plan fields are still refreshed, but every
	 * view keeps its previous or layout-default content.
	 */
	private void initData() {
		mInflater = LayoutInflater.from(this);
		intentData = getIntent();
		Serializable serializable = intentData.getSerializableExtra("stationInfo");
		intentData = getIntent();
		start_station = (Station) intentData.getSerializableExtra("start_station");
		end_station = (Station) intentData.getSerializableExtra("end_station");

		newRidePlans = (ArrayList<RidePlan>) intentData.getSerializableExtra("ridePlans");
		fee = intentData.getStringExtra("fee");
		index = intentData.getIntExtra("index", 0);

		if (serializable != null) {
			stationInfo = (Station) serializable;

			lineid = stationInfo.lines;
			// 显示站点名称
			if (ZenvoNo.CN_EN == 0) {
				station_name.setText(stationInfo.name_cn.trim());
			} else if (ZenvoNo.CN_EN == 1) {
				station_name.setText(stationInfo.name_en.trim());
			}
			// The second name line always shows name_en untrimmed, whatever CN_EN is.
			station_en_name.setText(stationInfo.name_en);
			// 设置分享内容
			share_station = new StringBuffer(station_name.getText().toString());

			// 根据收藏状态设置收藏按钮背景
			isCollect = databaseCollect.judgeCollectStation(stationInfo);
			// The collected or not-collected background is set at every load, so a station reached
			// through onNewIntent does not keep the previous station's collect icon.
			if (isCollect) {
				btn_station_collect.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_station_collected));
			} else {
				btn_station_collect.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_station_collect));
			}

			// 找到站点方向首末班车布局
			setLineToLayout();
			// 找到站点规营布局
			setReguRuanList();
			// 找到出入口布局
			setExportToLayout();
			// 找到服务设施布局
			setFacilityList();

			// A TextView is not focusable in touch mode by default, so both flags are set before
			// requestFocus; otherwise the request would be ignored while the device is in touch
			// mode.
			text_time.setFocusable(true);  
			text_time.setFocusableInTouchMode(true); 
			text_time.requestFocus();
		}
	}

	// 找到规营信息
	private void setReguRuanList() {
		// execute returns at once; the query runs off the UI thread and the section appears or
		// hides only when onPostExecute runs, after initData has returned.
		new SetReguRuanListAsyncTask().execute();
	}

	// 找到公共设施信息
	private void setFacilityList() {
		// Like the regulated-run task, this returns before the facilities are loaded; the list
		// stays empty until the task's onPostExecute sets the adapter.
		new SetFacilityAsyncTask().execute();
	}

	// 站点方向首末班车
	private void setLineToLayout() {
		// Clearing first matters on reload through onNewIntent; otherwise the new station's line
		// icons would be appended after the old ones.
		station_line_layout.removeAllViews();
		// share_line, share_direction_firstEnd and share_station are rebuilt on each load, so the
		// share text holds only the current station's text.
		share_line = new StringBuffer();

		// The directions are looked up by the station's name_cn, not by a line id; every returned
		// row becomes one first/last-time row.
		ArrayList<StationDirection> stationDirections = mDBHelper
				.getStationDirectionByLine(stationInfo.name_cn);

		String linesStrs = stationInfo.lines;

		// For lines "1,3", two icons are added and share_line becomes the route label for 1 plus
		// "、", then the one for 3 plus "、". A value without a comma splits to one element anyway,
		// so both branches give the same result for one line.
		if (linesStrs.contains(",")) {
			String[] lines = linesStrs.split(",");
			for (int i = 0; i < lines.length; i++) {
				// Each entry must be a plain integer; a space or an empty piece, as in "1,,2",
				// makes parseInt throw NumberFormatException.
				int line = Integer.parseInt(lines[i]);
				share_line.append(getString(R.string.route, String.valueOf(line)) + "、");
				addImageToStationLineLayout(line);
			}
		} else {
			int line = Integer.parseInt(linesStrs);
			share_line.append(getString(R.string.route, String.valueOf(line)) + "、");
			addImageToStationLineLayout(line);
		}

		addDirectionAndTimeToLayout(stationDirections);
	}

	// 添加线路信息到布局
	private void addImageToStationLineLayout(int line) {
		ImageView imageView = new ImageView(this);
		// The icon is a square whose side is dip2px(20), while rightMargin is a raw 5 pixels with
		// no conversion.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(getResources(), 20),
				CommonUtils.dip2px(getResources(), 20));
		params.rightMargin = 5;
		imageView.setLayoutParams(params);
		imageView.setBackgroundDrawable(getResources().getDrawable(Constants.line_icons[line - 1]));
		station_line_layout.addView(imageView);
	}

	// 添加首末班车信息到布局
	private void addDirectionAndTimeToLayout(ArrayList<StationDirection> stationDirections) {
		int index = 0;
		// Both the row container and the direction share buffer are reset, so a reload shows and
		// shares only the current station's directions.
		first_end_time_layout.removeAllViews();
		share_direction_firstEnd = new StringBuffer();
		for (int i = 0; i < stationDirections.size(); i++) {
			StationDirection stationDirection = stationDirections.get(i);
			// The line id has to parse as an integer and index line_icons the same way as in
			// addImageToStationLineLayout, or this throws while the screen is built.
			int line = Integer.parseInt(stationDirection.line_id);
			if (i == 0) {
				index = 0;
			} else {
				StationDirection preStationDirection = stationDirections.get(i - 1);
				if (!preStationDirection.line_id.equals(stationDirection.line_id)) {
					index++;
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
			// 显示方向
			if (ZenvoNo.CN_EN == 0) {
				// As with the station name, only CN_EN values 0 and 1 set the direction text;
				// other values leave the inflated layout's default text.
				station_info_name_item.setText(stationDirection.stationdirection);
			} else if (ZenvoNo.CN_EN == 1) {
				station_info_name_item.setText(stationDirection.stationdirection_en);
			}

			TextView station_info_firstendtime_item = (TextView) view_item
					.findViewById(R.id.station_info_firstendtime_item);
			// The time cell reads firstTime + "/" + endTime; for example, "05:30" and "23:10" are
			// shown as "05:30/23:10".
			station_info_firstendtime_item.setText(stationDirection.firstTime + "/"
					+ stationDirection.endTime);

			// 设置分享内容线路对应的首末班车
			if (ZenvoNo.CN_EN == 0) {
				share_direction_firstEnd.append(stationDirection.stationdirection);
			} else if (ZenvoNo.CN_EN == 1) {
				share_direction_firstEnd.append(stationDirection.stationdirection_en);
			}
			// Each direction adds its name, a tab, the fixed label, the two times and a trailing
			// ","; the share click drops the final comma.
			share_direction_firstEnd.append("\t方向首末班：" + stationDirection.firstTime + "/"
					+ stationDirection.endTime + ",");

			first_end_time_layout.addView(view_item);
		}
	}

	private void setExportToLayout() {
		// When entrance_info is null or empty the whole exit section is hidden and the old rows
		// are left in place, since removeAllViews is skipped.
		if (stationInfo.entrance_info == null || "".equals(stationInfo.entrance_info)) {
			export_layout.setVisibility(View.GONE);
			return;
		}

		station_export_layout.removeAllViews();
		export_layout.setVisibility(View.VISIBLE);

		String[] exports = null;
		// The English list is chosen for any CN_EN other than 0, unlike the name and direction
		// text, which check 0 and 1 explicitly.
		if (ZenvoNo.CN_EN == 0) {
			exports = stationInfo.entrance_info.split(",");
		} else {
			exports = stationInfo.entrance_info_en.split(",");
		}

		String[] entrance_info = null;
		int index = 0;
		for (int i = 0; i < exports.length; i++) {
			// Entries with neither an ASCII ":" nor a full-width "：" are skipped without a row, so
			// "A:North,junk,B：South" produces two rows.
			if (exports[i] == null || "".equals(exports[i])
					|| (!exports[i].contains(":") && !exports[i].contains("："))) {
				continue;
			}

			// An ASCII colon takes precedence; an entry holding both splits on ":" only, and the
			// full-width colon stays inside the text.
			if (exports[i].contains(":")) {
				entrance_info = exports[i].split(":");
			} else if (exports[i].contains("：")) {
				entrance_info = exports[i].split("：");
			}

			TableRow view_export = (TableRow) mInflater.inflate(
					R.layout.station_info_export_content, null);
			view_export.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.station_info_content_bg1));

			index++;
			TextView station_export_name_item = (TextView) view_export
					.findViewById(R.id.station_export_name_item);
			station_export_name_item.setText(entrance_info[0]);

			// split drops trailing empty strings, so "C:" yields just ["C"] and the info cell
			// keeps its layout default; "C:x:y" shows "C" and "x" and ignores "y".
			if (entrance_info.length >= 2) {
				TextView station_export_info_item = (TextView) view_export
						.findViewById(R.id.station_export_info_item);
				station_export_info_item.setText(entrance_info[1]);
			}

			station_export_layout.addView(view_export);
		}
	}

	/**
	 * One listener serves all the title and body buttons; it dispatches on the view id, and each
	 * branch builds its own use of the shared Intent.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_right2:
				// The state is re-queried at click time, so the toggle follows the database even
				// if the station was collected or removed elsewhere while this screen was open.
				isCollect = databaseCollect.judgeCollectStation(stationInfo);
				if (isCollect) {
					databaseCollect.deleteCollectStation(stationInfo);
					btn_station_collect.setBackgroundResource(R.drawable.btn_station_collect);
					Toast.makeText(StationInfoForLineInfoActivity.this,
							R.string.collect_cancel_text, Toast.LENGTH_SHORT)
							.show();
				} else {
					databaseCollect.addCollectStation(stationInfo);
					btn_station_collect.setBackgroundResource(R.drawable.btn_station_collected);
					Toast.makeText(StationInfoForLineInfoActivity.this, R.string.collect_suc_text,
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Relies on setLineToLayout having run: share_line must hold at least one label, or
			// substring(0, -1) throws StringIndexOutOfBoundsException.
			case R.id.btn_right:
				// Both substring calls drop the trailing separator that setLineToLayout and
				// addDirectionAndTimeToLayout append after every item; an empty direction buffer
				// stays empty.
				String share_content = share_station + "," + share_line.toString().substring(0, share_line.toString().length() - 1) + "," + share_direction_firstEnd.toString().substring(0, Math.max(0, share_direction_firstEnd.toString().length() - 1));
				// Despite its name, this collects both toilet descriptions and the exit count that
				// follow the line and direction text.
				String toilet_str = "";
				if (stationInfo.toilet_inside != null && !"".equals(stationInfo.toilet_inside)) {
					// toilet_inside and toilet_position are parallel comma lists that are matched
					// by index, so "0,1" with "A,B" gives text1+"A," then text2+"B,". A shorter
					// position list throws ArrayIndexOutOfBoundsException.
					String[] insides = stationInfo.toilet_inside.split(",");
					String[] positions = stationInfo.toilet_position.split(",");
					
					for (int i = 0; i < insides.length; i++) {
						
						// Only the codes "0" and "1" add text; any other code is skipped, but its
						// position is still consumed by the index.
						if (insides[i].equals("0")) {
							toilet_str += getResources().getString(R.string.station_toilet_text1) + positions[i] + ",";
						} else if (insides[i].equals("1")) {
							toilet_str += getResources().getString(R.string.station_toilet_text2) + positions[i] + ",";
						}
					}
				}
				// The count is the number of comma pieces in the raw Chinese entrance_info,
				// including pieces setExportToLayout skips, so "A:x,B:y,note" counts 3 exits but
				// shows two rows.
				if (stationInfo.entrance_info != null && !"".equals(stationInfo.entrance_info)) {
					String[] entrances = stationInfo.entrance_info.split(",");
					toilet_str += "共有" + entrances.length + "出口";
				}
				
				// When no toilet or exit text was built, the message ends with a bare trailing
				// comma.
				String mInfo = share_content + "," + toilet_str;
				setShareContent(mInfo);
				selectShare(v);
				break;
			case R.id.btn_setup_start_stand:
			case R.id.btn_setup_end_stand:
				// The start and end buttons send the same action; isBegin is true only for the
				// start button, so the receiver can tell which end of the ride the station fills.
				intent.setAction("StartNetworkAction");
				intent.putExtra("isBegin", v.getId()==R.id.btn_setup_start_stand);
				intent.putExtra("stationInfo", stationInfo);
				sendBroadcast(intent);
				break;
			case R.id.station_loaction_btn:
				// Besides the Station object, the broadcast carries both names and the two
				// coordinate fields as separate extras.
				intent.setAction("StartNetworkMapAction");
				intent.putExtra("stationInfo", stationInfo);
				intent.putExtra("stationname", stationInfo.name_cn);
				intent.putExtra("stationname_en", stationInfo.name_en);
				intent.putExtra("lng", stationInfo.latitude);
				intent.putExtra("lat", stationInfo.longitude);
				sendBroadcast(intent);
				break;
			case R.id.station_standmap_btn:
				// lineid here is the raw stationInfo.lines value, which can be a comma list when
				// the station serves several lines.
				intent.putExtra("lineid", lineid);
				intent.putExtra("stationname", stationInfo.name_cn);
				intent.putExtra("stationInfo", stationInfo);
				intent.setAction("StartStationMapAction");
				sendBroadcast(intent);
				break;
			case R.id.station_round_btn:
				// This is disabled to stop a second tap from opening another
				// StationRoundTabActivity. onResume re-enables it.
				station_round_btn.setEnabled(false);
				intent.setClass(StationInfoForLineInfoActivity.this, StationRoundTabActivity.class);
				intent.putExtra("stationInfo", stationInfo);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	// 公共设施异步加载
	public class SetFacilityAsyncTask extends AsyncTask<Integer, Integer, String> {
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... params) {
			// This runs on a worker thread, so it fills a new list instead of the one a displayed
			// adapter holds. The adapter is only created in onPostExecute, after the list is filled.
			facilityTypes = new ArrayList<FacilityType>();
			// Facilities are requested by name_cn; whatever the query returns is copied into the
			// new list in the order given.
			facilityTypes.addAll(databaseOperator.getStationAllFacility(stationInfo.name_cn));
			return "0";
		}

		protected void onProgressUpdate(Integer... rate) {

		}

		@Override
		protected void onPostExecute(String id) {
			// A new adapter is built on each run, so a reload through onNewIntent replaces the
			// previous station's facility rows.
			FacilityTypeAdapter adapter = new FacilityTypeAdapter(StationInfoForLineInfoActivity.this, facilityTypes);
			stations_facility_listview.setAdapter(adapter);
		}
	}

	// 公共设施适配器
	private class FacilityTypeAdapter extends ArrayAdapter<FacilityType> {

		/**
		 * The context is kept so addFacilityIcon can create the per-row LinearLayouts and
		 * ImageViews with it.
		 */
		private Context context;
		private LayoutInflater mInflater;

		public FacilityTypeAdapter(Context context, ArrayList<FacilityType> facilityTypes) {
			super(context, 0, facilityTypes);
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Rows are recycled through the ListItemView stored in the row tag, so everything bound
		 * below must be reset on each call: the name, the icon rows and the click listener.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			FacilityType facilityType = getItem(position);
			ListItemView listItemView = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.station_info_facility_item, parent, false);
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

			// 显示设施类型名称
			if (ZenvoNo.CN_EN == 0) {
				// A CN_EN of 0 shows getName() and 1 shows getEnname(); any other value leaves the
				// text from the row's earlier item.
				listItemView.facility_type_name.setText(facilityType.getName());
			} else if (ZenvoNo.CN_EN == 1) {
				listItemView.facility_type_name.setText(facilityType.getEnname());
			}

			ArrayList<FacilityType> subFacilityTypes = facilityType.getFacilityTypes();
			// Without this clear, a recycled row would keep the icon rows of the facility it
			// showed before and add new ones underneath.
			listItemView.facility_icons_layout.removeAllViews();
			
			addFacilityIcon(listItemView.facility_icons_layout, subFacilityTypes);

			// The listener is replaced on each bind, so tapping a recycled row opens the facility
			// currently shown, not the one the row was first made for.
			listItemView.facility_content_layout.setOnClickListener(onClick(facilityType));
			return convertView;
		}

		/**
		 * Wraps the sub-facility icons into horizontal rows, each holding as many icons as fit
		 * beside the go image and its padding.
		 */
		private void addFacilityIcon(LinearLayout facility_icons_layout, ArrayList<FacilityType> subFacilityTypes) {
			DisplayMetrics displayMetrics = ZenvoNo.getMetrics(StationInfoForLineInfoActivity.this);
			int screenWidth = displayMetrics.widthPixels;
			Bitmap go_img_bitmap = BitmapFactory.decodeResource(StationInfoForLineInfoActivity.this.getResources(), R.drawable.station_go_img);
			// The space reserved on the right is the decoded go image's width plus dip2px(40); the
			// icons share what remains of the full screen width.
			int goWidth = go_img_bitmap.getWidth() + CommonUtils.dip2px(context.getResources(), 40);
			int layoutWidth = screenWidth - goWidth;
			System.out.println("layoutWidth:" + layoutWidth);
			int imageWidth = CommonUtils.dip2px(StationInfoForLineInfoActivity.this.getResources(), 40);
			int marginWidth = CommonUtils.dip2px(StationInfoForLineInfoActivity.this.getResources(), 5);
			// Icons per row: with a 720 px screen, a 30 px go image and dip2px values of 80 for 40
			// and 10 for 5, layoutWidth is 720 - 110 = 610 and saveSize is 610 / 90 = 6.
			int saveSize = layoutWidth/(imageWidth + marginWidth);

			int size = subFacilityTypes.size();
			// Ceiling division: 14 icons at 6 per row gives 14 / 6 = 2, plus 1 for the remainder,
			// so 3 rows of 6, 6 and 2; 12 icons give exactly 2 rows, and 0 icons give no rows.
			int count = size/saveSize + (size % saveSize == 0 ? 0: 1);
			for (int i = 0; i < count; i++) {
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				linearLayout.setPadding(0, marginWidth, 0, marginWidth);
				
				// Row i covers indices i*saveSize up to (i+1)*saveSize; indices past the end are
				// skipped, so only the last row can be short.
				for (int s = i * saveSize; s < (i + 1) * saveSize; s++) {
					if (s >= size) continue;
					FacilityType subfFacilityType = subFacilityTypes.get(s);
					ImageView imageView = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
					params.leftMargin = marginWidth;
					params.gravity = Gravity.CENTER_VERTICAL;
					imageView.setLayoutParams(params);
					// The icon path from getIcon() is appended to a fixed host prefix, and
					// UrlImageViewHelper loads the image into the view without blocking getView.
					UrlImageViewHelper.setUrlDrawable(imageView,"http://facility-icons.example:8080" + subfFacilityType.getIcon());

					linearLayout.addView(imageView);
				}
				facility_icons_layout.addView(linearLayout);
			}
		}
		
		/**
		 * The returned listener captures the given FacilityType and opens
		 * StationBusinessFacilityActivity with it as the "subFacilityType" extra.
		 */
		private View.OnClickListener onClick(final FacilityType subFacilityType) {
			View.OnClickListener onClickListener = new View.OnClickListener() {
				public void onClick(View v) {
				    Intent intent = new Intent();
	                intent.setClass(StationInfoForLineInfoActivity.this, StationBusinessFacilityActivity.class);
	                intent.putExtra("subFacilityType", subFacilityType);
	                startActivity(intent);
				}
			};
			return onClickListener;
		}

		/**
		 * Holder stored in each facility row's tag so recycled rows skip the findViewById lookups.
		 */
		private class ListItemView {
			public TextView facility_type_name;
			public LinearLayout facility_icons_layout;
			public LinearLayout facility_content_layout;
		}
	}

	// 规营信息异步加载
	public class SetReguRuanListAsyncTask extends AsyncTask<Integer, Integer, String> {
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Integer... params) {
			// The query uses the station's stat_id and the full lineid string, and it replaces the
			// reguRuns field from the worker thread before onPostExecute reads it.
			reguRuns = databaseNewOperator.getReguRunByStatidAndLineid(stationInfo.stat_id,
					lineid);
			return "0";
		}

		protected void onProgressUpdate(Integer... rate) {

		}

		@Override
		protected void onPostExecute(String id) {
			// A null or empty result hides the whole section; otherwise a new adapter is built on
			// each load, so a reload does not keep the old runs.
			if (reguRuns == null || reguRuns.size() == 0) {
				station_regurun_layout.setVisibility(View.GONE);
			} else {
				station_regurun_layout.setVisibility(View.VISIBLE);
				reguRunAdapter = new ReguRunAdapter(StationInfoForLineInfoActivity.this, reguRuns);
				stations_regurun_listview.setAdapter(reguRunAdapter);
			}
		}
	}

	// 规营信息适配器
	private class ReguRunAdapter extends BaseAdapter {

		/**
		 * The initial empty list is replaced in the constructor by the caller's list; getCount and
		 * getItem still guard against null.
		 */
		private ArrayList<ReguRun> reguRuns = new ArrayList<ReguRun>();
		private Context context;

		public ReguRunAdapter(Context context, ArrayList<ReguRun> reguRuns) {
			this.context = context;
			this.reguRuns = reguRuns;
			// ReguRunAdapter has no inflater of its own, so this assigns the activity's mInflater
			// field, which getView then uses.
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return reguRuns != null ? reguRuns.size() : 0;
		}

		public Object getItem(int position) {
			return reguRuns != null ? reguRuns.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each optional part of a run (time, end station, in/out, in-only and out-only stations)
		 * is shown only when its data is present and hidden otherwise. Both branches are needed
		 * because a recycled row can carry the visibility of an earlier run.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.station_info_regurun_item, parent, false);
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

			ReguRun reguRun = reguRuns.get(position);

			String run_time = reguRun.getRun_time();

			// getLine_id() must parse as an integer from 1 to the length of line_icons, the same
			// 1-based lookup used for the line icons above.
			int line = Integer.parseInt(reguRun.getLine_id());
			listItemView.regurun_line_item.setImageResource(Constants.line_icons[line - 1]);

			if (run_time != null && !"".equals(run_time)) {
				listItemView.regurun_time_layout.setVisibility(View.VISIBLE);
				listItemView.regurun_time_item.setText(run_time);

			} else {
				listItemView.regurun_time_layout.setVisibility(View.GONE);
			}

			Station endStation = reguRun.getEndStations();
			if (endStation != null) {
				listItemView.regurun_endstat_layout.setVisibility(View.VISIBLE);
				// Unlike the other name displays, any CN_EN other than 0 uses name_en here and in
				// the three station lists below.
				if (ZenvoNo.CN_EN == 0) {
					listItemView.regurun_endstat_item.setText(endStation.name_cn);
				} else {
					listItemView.regurun_endstat_item.setText(endStation.name_en);
				}
			} else {
				listItemView.regurun_endstat_layout.setVisibility(View.GONE);
			}

			ArrayList<Station> inoutStations = reguRun.getInoutStations();
			if (inoutStations == null || inoutStations.size() == 0) {
				listItemView.regurun_inout_layout.setVisibility(View.GONE);
			} else {
				listItemView.regurun_inout_layout.setVisibility(View.VISIBLE);
				// Names are joined with "," after each one, and the substring below drops the last
				// comma; the list is known to be non-empty, so the string always ends with one.
				Iterator<Station> inoutiIterator = inoutStations.iterator();
				String inout_Str = "";
				while (inoutiIterator.hasNext()) {
					Station station = inoutiIterator.next();
					if (ZenvoNo.CN_EN == 0) {
						inout_Str += station.name_cn + ",";
					} else {
						inout_Str += station.name_en + ",";
					}
				}
				// For stations named X and Y this shows "X,Y".
				listItemView.regurun_inout_item.setText(inout_Str.substring(0,
						inout_Str.length() - 1));
			}

			ArrayList<Station> only_inStations = reguRun.getIn_onlyStations();
			if (only_inStations == null || only_inStations.size() == 0) {
				listItemView.regurun_only_in_layout.setVisibility(View.GONE);
			} else {
				listItemView.regurun_only_in_layout.setVisibility(View.VISIBLE);
				Iterator<Station> only_inIterator = only_inStations.iterator();
				String only_in_Str = "";
				while (only_inIterator.hasNext()) {
					Station station = only_inIterator.next();
					if (ZenvoNo.CN_EN == 0) {
						only_in_Str += station.name_cn + ",";
					} else {
						only_in_Str += station.name_en + ",";
					}
				}
				listItemView.regurun_only_in_item.setText(only_in_Str.substring(0,
						only_in_Str.length() - 1));
			}

			ArrayList<Station> only_outStations = reguRun.getOut_onlyStations();
			if (only_outStations == null || only_outStations.size() == 0) {
				listItemView.regurun_only_out_layout.setVisibility(View.GONE);
			} else {
				listItemView.regurun_only_out_layout.setVisibility(View.VISIBLE);
				Iterator<Station> only_outIterator = only_outStations.iterator();
				String only_out_Str = "";
				while (only_outIterator.hasNext()) {
					Station station = only_outIterator.next();
					if (ZenvoNo.CN_EN == 0) {
						// Only the out-only names are trimmed before joining; the in/out and
						// in-only lists use the names as stored.
						only_out_Str += station.name_cn.trim() + ",";
					} else {
						only_out_Str += station.name_en.trim() + ",";
					}
				}
				listItemView.regurun_only_out_item.setText(only_out_Str.substring(0,
						only_out_Str.length() - 1));
			}

			return convertView;
		}

		/**
		 * Holder for the regulated-run row views, stored in the row tag and reused when the row is
		 * recycled.
		 */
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

	/**
	 * Goes through the overridden finish, so it sends the StartRidePlanAction broadcast just as
	 * the back button does.
	 */
	public void onChildBackPress() {
		finish();
	}
}
