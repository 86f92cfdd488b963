package com.zenvono.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.bean.CollectionRide;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.net.PostRequest;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Route between two stations, planned by the server as on the map: the chosen path ("pathSelect",
 * in the map's order) with its lines, stations and transfers, its time, the fare and the last
 * train. "type" is "ex" (now), "up" (leave at "hour":"mineutes" on "week") or "down" (arrive
 * then). The route can be kept as a favourite (CollectionRide).
 */
public class TravelPlanResultActivity extends ABaseActivity {

	/**
	 * Monday comes first, so a label's position is the same index, 0 (Monday) to 6 (Sunday), that
	 * the wheel and the calendar give.
	 */
	private static final String[] WEEKS = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	private String type, startId, endId, startName, endName, week, endTime;
	private int hour, mineutes, pathSelect;
	private TextView travel_result_summary;
	private LinearLayout travel_result_stations;
	private DatabaseHelper mDatabaseHelper;
	/**
	 * Maps a station id to its Chinese name, filled from DatabaseHelper on first lookup; the sort
	 * and the segment building look up the same names repeatedly.
	 */
	private Map<String, String> names = new HashMap<String, String>();

	/** Lines (e.g. "1,2") and transfer station ids of the shown path, kept with a favourite. */
	private String lines = "", transferStats = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_plan_result);
		super.initCommonTitle();
		Intent intent = getIntent();
		String titleText = intent.getStringExtra("title");
		title.setText(titleText == null ? "线路规划" : titleText);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		type = intent.getStringExtra("type");
		// Ids are kept four characters long: "123" becomes "0123", so the first two digits are the
		// line.
		startId = padId(intent.getStringExtra("startId"));
		endId = padId(intent.getStringExtra("endId"));
		startName = intent.getStringExtra("startName");
		endName = intent.getStringExtra("endName");
		hour = intent.getIntExtra("hour", 0);
		mineutes = intent.getIntExtra("mineutes", 0);
		week = intent.getStringExtra("week");
		endTime = intent.getStringExtra("endTime");
		pathSelect = intent.getIntExtra("pathSelect", 0);

		travel_result_summary = (TextView) findViewById(R.id.travel_result_summary);
		travel_result_stations = (LinearLayout) findViewById(R.id.travel_result_stations);
		travel_result_summary.setText("从" + startName + "到" + endName);
		findViewById(R.id.travel_result_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});
		setTosBottom();
		mDatabaseHelper = new DatabaseHelper();
		new GetPathAlgorithmByCondition().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Only three-character ids are padded; null and other lengths pass through unchanged.
	 */
	private static String padId(String id) {
		if (id != null && id.length() == 3) {
			return "0" + id;
		}
		return id;
	}

	private String getName(String statId) {
		String name = names.get(statId);
		if (name == null) {
			name = mDatabaseHelper.getStationById(statId).name_cn;
			names.put(statId, name);
		}
		return name;
	}

	/**
	 * The server's week code, as the map sends it: "7" Sunday, "6" Saturday, "5" Friday, "1"
	 * the other days. TravelPlanActivity gives the wheel's label ("周一".."周日") or, once the
	 * wheel was turned, its index ("0".."6"); the map's routes are for today.
	 */
	private String getWeekCode() {
		int index = -1;
		// "ex" and a missing week both use today.
		if (week != null && !"ex".equals(type)) {
			for (int i = 0; i < WEEKS.length; i++) {
				if (WEEKS[i].equals(week)) {
					index = i;
				}
			}
			// Not a label, so it is read as the wheel's index; text that is neither leaves -1,
			// which gives "1".
			if (index < 0) {
				try {
					index = Integer.parseInt(week);
				} catch (NumberFormatException e) {
				}
			}
		} else {
			// Calendar counts Sunday as 1: Monday becomes 0 and Sunday 6.
			index = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		}
		// Worked: Saturday is Calendar 7, (7 + 5) % 7 = 5, so "6".
		if (index == 6) {
			return "7";
		} else if (index == 5) {
			return "6";
		} else if (index == 4) {
			return "5";
		}
		return "1";
	}

	/** The chosen time as the reachability query writes it, e.g. "9:05:00" (24 and 25 are after midnight). */
	private String getChosenTime() {
		return hour + ":" + (mineutes < 10 ? "0" + mineutes : String.valueOf(mineutes)) + ":00";
	}

	/**
	 * Stations of a path less a same-name pair at either end, as the map counts them.
	 */
	private int getStationCount(JSONObject path) throws Exception {
		// Needs at least two stations; fewer throw, which makes PathComparator treat the pair as
		// equal. E.g. 8 stations on 2 lines give 7, and 6 if the first two share a name.
		JSONArray stations = new JSONArray(path.getString("passStationId"));
		JSONArray pathLines = new JSONArray(path.getString("passLineId"));
		int count = stations.length() - pathLines.length() + 1;
		int last = stations.length() - 1;
		if (getName(stations.getJSONObject(0).getString("routeSiteId")).equals(
				getName(stations.getJSONObject(1).getString("routeSiteId")))) {
			count -= 1;
		}
		if (getName(stations.getJSONObject(last).getString("routeSiteId")).equals(
				getName(stations.getJSONObject(last - 1).getString("routeSiteId")))) {
			count -= 1;
		}
		return count;
	}

	/**
	 * The map's order of paths: time in minutes, then number of lines, then stations. As on the
	 * map, everything is read before comparing, so two paths of which one lacks a value (a
	 * numeric last-train time among them) compare equal and keep the server's order.
	 */
	private class PathComparator implements Comparator<JSONObject> {
		@Override
		public int compare(JSONObject o1, JSONObject o2) {
			try {
				// costTime is in seconds, rounded up to whole minutes: 61 and 120 both give 2, so
				// they tie and the lines decide.
				int time1 = (int) Math.ceil(Integer.valueOf(o1.optString("costTime")) / 60.0);
				int time2 = (int) Math.ceil(Integer.valueOf(o2.optString("costTime")) / 60.0);
				Integer.valueOf(o1.optString("oLastTime"));
				Integer.valueOf(o2.optString("oLastTime"));
				int lines1 = new JSONArray(o1.getString("passLineId")).length();
				int lines2 = new JSONArray(o2.getString("passLineId")).length();
				int stations1 = getStationCount(o1);
				int stations2 = getStationCount(o2);
				if (time1 != time2) {
					return time1 > time2 ? 1 : -1;
				}
				if (lines1 != lines2) {
					return lines1 > lines2 ? 1 : -1;
				}
				if (stations1 != stations2) {
					return stations1 > stations2 ? 1 : -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
	}

	/**
	 * Result codes: "0" done, "1" empty reply, "2" failure or any other status, "3" login expired,
	 * "4" no path; onPostExecute shows "1" as a connection failure.
	 */
	private class GetPathAlgorithmByCondition extends AsyncTask<Void, Void, String> {
		private int costTime;
		private String fee = "";
		private String lastTime;
		/** Per line: its line id, then the names of its stations in riding order. */
		private List<List<String>> segments = new ArrayList<List<String>>();

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("startStationId", startId);
			rawParams.put("endStationId", endId);
			rawParams.put("ticket", mSpUtil.getTicket());
			rawParams.put("week", getWeekCode());
			// Only "up" and "down" send a time, as start or end time; "ex" sends none.
			if ("up".equals(type)) {
				rawParams.put("startTime", getChosenTime());
			} else if ("down".equals(type)) {
				rawParams.put("endTime", getChosenTime());
			}
			PostRequest request = new PostRequest(null, false);
			String data = request.newDoReq(
					"http://metro-app.example:8080/SHSubway/getPathAlgorithmByCondition", rawParams);
			if ("".equals(data)) {
				return "1"; // 未收到服务器数据
			}
			if ("2".equals(data)) {
				return "2";
			}
			try {
				IJSONObject jobj = new IJSONObject(data);
				String status = jobj.getString("status");
				if (status.equals("error")) {
					return "3"; // 登录状态——失效
				} else if (!status.equals("0")) {
					return "2";
				}
				JSONArray array = new JSONArray(jobj.getString("pathAlgorithm"));
				List<JSONObject> paths = new ArrayList<JSONObject>();
				for (int i = 0; i < array.length(); i++) {
					paths.add(array.getJSONObject(i));
				}
				if (paths.size() == 0) {
					return "4"; // no route at the chosen time
				}
				Collections.sort(paths, new PathComparator());
				// An out-of-range index falls back to the first path in the map's order; collect
				// keeps the corrected value.
				if (pathSelect < 0 || pathSelect >= paths.size()) {
					pathSelect = 0;
				}
				JSONObject path = paths.get(pathSelect);
				// Seconds to minutes, rounded up: e.g. 1830 becomes 31.
				costTime = (int) Math.ceil(Integer.valueOf(path.getString("costTime")) / 60f);
				String oLastTime = path.optString("oLastTime");
				// Without oLastTime the "endTime" extra is used; when that is missing too,
				// lastTime stays null and the summary leaves out the last-train line. Util.getTime
				// takes seconds, as in the summary.
				lastTime = "".equals(oLastTime) ? endTime : Util.getTime(Integer.valueOf(oLastTime));

				JSONArray stations = new JSONArray(path.getString("passStationId"));
				List<String> ids = new ArrayList<String>();
				for (int i = 0; i < stations.length(); i++) {
					String statId = padId(stations.getJSONObject(i).getString("routeSiteId"));
					if (!statId.equals("1158")) {
						ids.add(statId);
					}
				}
				// A same-name pair at either end is a change of platform there, not a ride.
				if (ids.size() > 2 && getName(ids.get(0)).equals(getName(ids.get(1)))) {
					ids.remove(0);
				}
				if (ids.size() > 2 && getName(ids.get(ids.size() - 1)).equals(getName(ids.get(ids.size() - 2)))) {
					ids.remove(ids.size() - 1);
				}
				// Worked: ids 0101 A, 0102 B, 0201 B, 0202 C give segments [1, A, B] and [2, B,
				// C], lines "1,2" and transfers "0102"; parseInt drops the zero, so "01" is line
				// "1".
				List<String> segment = null;
				String lastId = null;
				StringBuilder lineIds = new StringBuilder();
				StringBuilder transferIds = new StringBuilder();
				for (String statId : ids) {
					String name = getName(statId);
					// The first two digits of a station id are its line.
					String lineId = String.valueOf(Integer.parseInt(statId.substring(0, 2)));
					if (segment == null || !segment.get(0).equals(lineId)) {
						if (segment != null) {
							transferIds.append(transferIds.length() == 0 ? "" : ",").append(lastId);
						}
						String transferName = segment == null ? null : segment.get(segment.size() - 1);
						segment = new ArrayList<String>();
						segment.add(lineId);
						// When the transfer station has another name on the new line, the old name
						// leads the new segment so its ride starts at the change; a same name is
						// not repeated.
						if (transferName != null && !transferName.equals(name)) {
							segment.add(transferName);
						}
						segments.add(segment);
						lineIds.append(lineIds.length() == 0 ? "" : ",").append(lineId);
					}
					segment.add(name);
					lastId = statId;
				}
				lines = lineIds.toString();
				transferStats = transferIds.toString();
				// The fare depends on the start and end only; a failed lookup leaves it empty and
				// the route is still shown.
				try {
					fee = mDatabaseHelper.getStartToEndFee(startId, endId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "2";
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			if ("3".equals(result)) {
				ToastUtil.showToastView(TravelPlanResultActivity.this, "登录状态已失效", Toast.LENGTH_SHORT);
				return;
			} else if ("4".equals(result)) {
				ToastUtil.showToastView(TravelPlanResultActivity.this, "所选时间没有可乘坐的列车", Toast.LENGTH_SHORT);
				return;
			} else if (!"0".equals(result)) {
				ToastUtil.showToastView(TravelPlanResultActivity.this, "与服务器连接请求失败", Toast.LENGTH_SHORT);
				return;
			}
			StringBuilder summary = new StringBuilder();
			summary.append("从").append(startName).append("到").append(endName).append("\n");
			if ("up".equals(type) || "down".equals(type)) {
				summary.append("up".equals(type) ? "计划上车时间 " : "计划下车时间 ");
				// Seconds since midnight, as Util.getTime takes them: 9:05 gives 32700.
				summary.append(Util.getTime((hour * 60 + mineutes) * 60)).append("\n");
			}
			summary.append(costTime).append("分钟左右，票价").append(fee).append("元，换乘")
					.append(segments.size() - 1).append("次");
			if (lastTime != null) {
				summary.append("\n最晚").append(lastTime).append("进站乘车");
			}
			travel_result_summary.setText(summary.toString());

			travel_result_stations.removeAllViews();
			for (int i = 0; i < segments.size(); i++) {
				List<String> segment = segments.get(i);
				// The first entry is the line id. On later lines the first name is the transfer
				// station; stops count as names less one, so 3 names give 2 站.
				List<String> stationNames = segment.subList(1, segment.size());
				if (i > 0) {
					addText("在" + stationNames.get(0) + "换乘", R.color.gray);
				}
				addText(segment.get(0) + "号线  " + (stationNames.size() - 1) + "站", R.color.red);
				StringBuilder sb = new StringBuilder();
				for (String name : stationNames) {
					sb.append(sb.length() == 0 ? "" : " → ").append(name);
				}
				addText(sb.toString(), R.color.black);
			}
		}
	}

	private void addText(String text, int colorId) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(getResources().getColor(colorId));
		// Padding is in pixels, not dp.
		tv.setPadding(0, 8, 0, 8);
		travel_result_stations.addView(tv);
	}

	/** Keeps the route in the favourites that CollectionActivity lists, once per start and end. */
	private void collect() {
		// One favourite per start and end: another path or mode between the same stations is
		// reported as already kept.
		for (CollectionRide saved : fdb.findAll(CollectionRide.class)) {
			if (saved.getIo_stat().equals(startId) && saved.getOi_stat().equals(endId)) {
				ToastUtil.showToastView(this, "已经加入收藏", Toast.LENGTH_SHORT);
				return;
			}
		}
		CollectionRide ride = new CollectionRide();
		ride.setIo_stat(startId);
		ride.setIo_name(startName);
		ride.setOi_stat(endId);
		ride.setOi_name(endName);
		ride.setTransfer_stats(transferStats);
		ride.setLines(lines);
		// The path index goes into type, and the "type" extra into mode.
		ride.setType(pathSelect);
		ride.setMode(type);
		fdb.save(ride);
		ToastUtil.showToastView(this, "收藏成功", Toast.LENGTH_SHORT);
	}
}
