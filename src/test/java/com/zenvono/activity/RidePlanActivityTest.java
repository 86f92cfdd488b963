package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.RidePlan;
import com.zenvono.bean.Station;
import com.zenvono.db.DatabaseCollect;
import com.zenvono.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The older offline ride plans: planned by the route search over the offline data, shown, opened, collected. */
public class RidePlanActivityTest extends AppTest {

	private DatabaseHelper db;

	@Before
	public void install() {
		installOfflineData();
		db = DatabaseHelper.getInstance();
	}

	/** The plan screen as the older station choice opens it: the plans made offline, the first one open. */
	private RidePlanActivity plans(String from, String to, String... modes) {
		ArrayList<RidePlan> ridePlans = new ArrayList<RidePlan>();
		for (String mode : modes) {
			// One plan per mode, in the order given; each becomes a group of the list, so group 0
			// belongs to the first mode.
			ridePlans.add(db.getNewRidePlans(RuntimeEnvironment.getApplication(), from, to, mode));
		}
		Intent intent = new Intent("StartRidePlanAction").putExtra("start_station", db.getStationById(from))
				.putExtra("end_station", db.getStationById(to)).putExtra("ridePlans", ridePlans).putExtra("fee", "4");
		return Robolectric.buildActivity(RidePlanActivity.class, intent).setup().get();
	}

	/** "station (line)" of each station row of the plan. */
	private static List<String> rows(ExpandableListView list, int plan) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		// The last child of a plan is its footer with the collect and share buttons, not a
		// station, so it is left out.
		for (int i = 0; i < adapter.getChildrenCount(plan) - 1; i++) {
			View row = adapter.getChildView(plan, i, false, null, list);
			rows.add(((TextView) row.findViewById(R.id.plan_child_stationname)).getText() + " ("
					+ ((TextView) row.findViewById(R.id.plan_line_name_text)).getText() + ")");
		}
		return rows;
	}

	@Test
	public void aPlanBetweenTwoLinesListsItsTransferAndItsStationOpensTheOlderStationInfo() {
		RidePlanActivity activity = plans("0101", "0253", "6000");
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ride_plan_listview);
		// The first plan opens expanded.
		assertTrue(list.isGroupExpanded(0));
		// boarding on line 1, the transfer at People's Square to line 2, the end
		List<String> rows = rows(list, 0);
		assertEquals("[上海火车站 (1号线), 人民广场 (2号线), 世纪大道 (2号线)]", rows.toString());
		View header = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		String times = ((TextView) header.findViewById(R.id.ride_plan_time_text)).getText().toString();
		assertTrue(times, times.matches("末班车须在22:30前进站，预计\\d\\d:\\d\\d到达")); // the last train, then now plus the ride
		View transfer = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
		// The transfer row, child 1, shows the direction layout.
		assertEquals(View.VISIBLE, transfer.findViewById(R.id.plan_child_direction_layout).getVisibility());

		// a station of the plan opens the older station info through the group screen's broadcast
		list.performItemClick(null, 2, 0);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent open = new Intent(sent.get(sent.size() - 1));
		// The action must match the receiver's exactly, spelling included.
		assertEquals("StartStaionInfoForLineInfoAction1", open.getAction());
		open.setClass(activity, StationInfoForLineInfoActivity.class);
		StationInfoForLineInfoActivity info = Robolectric.buildActivity(StationInfoForLineInfoActivity.class, open)
				.setup().get();
		assertEquals("人民广场", ((TextView) info.findViewById(R.id.station_name)).getText().toString());
	}

	@Test
	public void aRideAcrossLine10sBranchesChangesAtLongxiRoadAndItsTotalIsThatOfItsRows() {
		ExpandableListView list = (ExpandableListView) plans("1019", "0255", "6001").findViewById(R.id.ride_plan_listview);
		RidePlan plan = (RidePlan) list.getExpandableListAdapter().getGroup(0);
		assertEquals("10,10,2", plan.lines); // the change of branch at 龙溪路, then the transfer at 虹桥2号航站楼
		// the rows reach 广兰路 at 53 minutes; the total adds 3 at the start and 3 for the one transfer
		assertEquals("53", plan.planStations.get(plan.planStations.size() - 1).passtime);
		assertEquals("1", plan.transfer_count);
		// 53 + 3 + 3 = 59.
		assertEquals(59, plan.totaltime);
	}

	@Test
	public void theModesWeighTransfersAndAPlanIsCollectedAndSharedFromItsFooter() {
		// from line 1 to line 11 the fastest plan changes three times, the fewest-transfers plan once
		RidePlanActivity activity = plans("0101", "1163", "6000", "6001");
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ride_plan_listview);
		assertEquals("1,2,16,11", ((RidePlan) list.getExpandableListAdapter().getGroup(0)).lines);
		assertEquals("1,11", ((RidePlan) list.getExpandableListAdapter().getGroup(1)).lines);

		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		RidePlan plan = (RidePlan) adapter.getGroup(0);
		DatabaseCollect collect = new DatabaseCollect();
		collect.createCollectRidePlan(); // the older database outlives a test: the table anew
		// Checked uncollected first, so the later true shows the click stored it.
		assertFalse(collect.judgeCollectRidePlan(plan.collectionRidePlan));
		// The footer is the plan's last child.
		adapter.getChildView(0, adapter.getChildrenCount(0) - 1, true, null, list).findViewById(R.id.btn_plan_collect)
				.performClick();
		assertTrue(collect.judgeCollectRidePlan(plan.collectionRidePlan));
		// One stored plan, not one per click or per view.
		assertEquals(1, collect.getAllCollectRidePlan().size());

		adapter.getChildView(0, adapter.getChildrenCount(0) - 1, true, null, list).findViewById(R.id.btn_plan_share)
				.performClick();
		// The share popup's SMS button; the started intent's sms_body must hold the plan text with
		// both end stations.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_message_btn).performClick();
		String text = shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body");
		assertTrue(text, text.contains("上海火车站") && text.contains("黄楼"));
	}
}
