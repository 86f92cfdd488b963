/*
 * Exercises the favourites screen and its tabs, using await and find from ActivityGroupTest.
 * Entries are collected through the station, ride-plan and shop screens, or written straight into
 * the older database. The favourites screen is then opened to check that the entries are listed
 * and open the right screen. Each collecting test recreates its favourites table first, so counts
 * start from zero. The last test checks that the tab activities follow the favourites screen
 * through resume and destroy.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvono.ActivityGroupTest;
import com.zenvono.R;
import com.zenvono.bean.RidePlan;
import com.zenvono.bean.Station;
import com.zenvono.db.DataBaseOther;
import com.zenvono.db.DatabaseCollect;
import com.zenvono.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The older favourites (CollectTabActivity), opened from MainActivity's menu. */
public class CollectTabActivityTest extends ActivityGroupTest {

	@Test
	public void aStationCollectedInTheStationScreenIsListedOnReturningToTheFavourites() throws Exception {
		new DatabaseCollect().createCollectStation(); // the older database outlives a test: the table anew
		MainActivity main = MainActivityTest.openMain();
		// The curl widget opens a dialog whose collect button asks to start the favourites.
		// Robolectric only records that start, so the favourites screen is built here from the
		// intent MainActivity started.
		main.findViewById(R.id.curlWidget).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_main_collect).performClick();
		ActivityController<CollectTabActivity> favourites = Robolectric.buildActivity(CollectTabActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		favourites.get().findViewById(R.id.collect_station_radio).performClick();
		TabHost tabs = (TabHost) favourites.get().findViewById(R.id.tabhost);
		ListView stations = (ListView) find(tabs.getCurrentView(), R.id.collect_station_listview);
		// The adapter is set only after setup, so the test waits for it before counting; zero here
		// shows the recreated table is empty.
		await(() -> stations.getAdapter() != null);
		assertEquals(0, stations.getAdapter().getCount());

		Station station = DatabaseHelper.getInstance().getStationById("0102");
		// The station screen gets the station and its lines as the stationInfo and lineid extras,
		// and its btn_right2 click collects the station.
		Intent open = new Intent().putExtra("stationInfo", station).putExtra("lineid", station.lines);
		Robolectric.buildActivity(StationInfoActivity.class, open).setup().get().findViewById(R.id.btn_right2).performClick();

		// The favourites screen is taken through pause, stop, restart, start and resume, as on
		// returning to it. The test relies on that return refilling the same list view, so the
		// earlier reference still sees the new row.
		favourites.pause().stop().restart().start().resume();
		await(() -> stations.getAdapter().getCount() == 1);
		TextView name = (TextView) stations.getAdapter().getView(0, null, stations).findViewById(R.id.collect_station_item_name);
		assertEquals("人民广场", name.getText().toString());
	}

	@Test
	public void aRidePlanCollectedInThePlanScreenIsListedAndOpensItsStations() throws Exception {
		installOfflineData();
		new DatabaseCollect().createCollectRidePlan(); // the older database outlives a test: the table anew
		DatabaseHelper db = DatabaseHelper.getInstance();
		ArrayList<RidePlan> plans = new ArrayList<RidePlan>();
		// The plan is computed from the installed offline data, which is why installOfflineData
		// runs first in this test.
		plans.add(db.getNewRidePlans(RuntimeEnvironment.getApplication(), "0101", "0253", "6000"));
		Intent open = new Intent("StartRidePlanAction").putExtra("start_station", db.getStationById("0101"))
				.putExtra("end_station", db.getStationById("0253")).putExtra("ridePlans", plans).putExtra("fee", "4");
		ExpandableListView plan = (ExpandableListView) Robolectric.buildActivity(RidePlanActivity.class, open).setup().get()
				.findViewById(R.id.ride_plan_listview);
		ExpandableListAdapter footer = plan.getExpandableListAdapter();
		// The collect button sits in the last child row of group 0, so its child index is the
		// child count minus one.
		footer.getChildView(0, footer.getChildrenCount(0) - 1, true, null, plan).findViewById(R.id.btn_plan_collect).performClick();

		CollectTabActivity favourites = Robolectric.buildActivity(CollectTabActivity.class).setup().get();
		ExpandableListView collected = (ExpandableListView) find(((TabHost) favourites.findViewById(R.id.tabhost))
				.getCurrentView(), R.id.ride_plan_listview);
		// The collected plans load after setup, so the test waits for the adapter and its single
		// group before checking the rows.
		await(() -> collected.getExpandableListAdapter() != null && collected.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(1, collected.getExpandableListAdapter().getGroupCount());
		collected.expandGroup(0);
		ExpandableListAdapter rows = collected.getExpandableListAdapter();
		// Child 0 is the start station, whose time cell holds the start text instead of a time;
		// child 1's cell must begin with digits.
		View first = rows.getChildView(0, 0, false, null, collected);
		assertEquals("上海火车站", ((TextView) first.findViewById(R.id.plan_child_stationname)).getText().toString());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.plan_child_start_text),
				((TextView) first.findViewById(R.id.plan_child_pass_time)).getText().toString());
		assertTrue(((TextView) rows.getChildView(0, 1, false, null, collected).findViewById(R.id.plan_child_pass_time))
				.getText().toString().matches("\\d+.*"));
		assertNotNull(rows.getChildView(0, rows.getChildrenCount(0) - 1, true, null, collected).findViewById(R.id.btn_plan_share));
		// This is a flat position. With group 0 expanded, position 0 is its header and position 1
		// its first child, so the click opens the start station.
		collected.performItemClick(null, 1, 0);
		Intent station = shadowOf(favourites).getNextStartedActivity();
		assertEquals(StationInfoActivity.class.getName(), station.getComponent().getClassName());
		assertEquals("上海火车站", ((Station) station.getSerializableExtra("stationInfo")).name_cn);
	}

	@Test
	public void aCollectedShopOpensItsPageAndItsStation() throws Exception {
		installOfflineData();
		new DatabaseCollect().createCollectShop(); // the older database outlives a test: the table anew
		// The shop row is inserted directly with SQL, with linkUrl given as a path; the shop
		// screen's web view is then expected to load it joined to the service host.
		DataBaseOther.instance().getWritableDatabase().execSQL("INSERT INTO CollectShop (title,shopname,address,smid,statid,"
				+ "stid,stationname,begintime,endtime,linkUrl) VALUES (?,?,?,?,?,?,?,?,?,?)", new Object[] { "咖啡第二杯半价",
						"咖啡店（人民广场站）", "人民广场站站厅非付费区", "2", "0102", "23", "人民广场", "2024-01-01", "2035-12-31",
						"/SHSubway/page?kind=shop&id=2" });
		CollectTabActivity favourites = Robolectric.buildActivity(CollectTabActivity.class).setup().get();
		favourites.findViewById(R.id.collect_business_radio).performClick();
		ListView shops = (ListView) find(((TabHost) favourites.findViewById(R.id.tabhost)).getCurrentView(), R.id.shop_listview);
		await(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1);
		// The click is given the row view the adapter built, so the item-click handler receives a
		// real row.
		shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
		FavitorShopInfoActivity shop = Robolectric.buildActivity(FavitorShopInfoActivity.class,
				shadowOf(favourites).getNextStartedActivity()).setup().get();
		assertEquals("http://service.example:8080/SHSubway/page?kind=shop&id=2",
				shadowOf((WebView) shop.findViewById(R.id.net_webview)).getLastLoadedUrl());
		shop.findViewById(R.id.btn_right).performClick();
		Intent station = shadowOf(shop).getNextStartedActivity();
		assertEquals(LifeStationInfoActivity.class.getName(), station.getComponent().getClassName());
		assertEquals("人民广场", ((Station) station.getSerializableExtra("stationInfo")).name_cn);
	}

	@Test
	public void theTabScreensAreResumedWithTheFavouritesAndDestroyedWithThem() throws Exception {
		ActivityController<CollectTabActivity> favourites = Robolectric.buildActivity(CollectTabActivity.class).setup();
		TabHost tabs = (TabHost) favourites.get().findViewById(R.id.tabhost);
		// Each tab's content belongs to a child activity, and that view's context is the activity,
		// which lets the test check its lifecycle state.
		Activity plans = (Activity) find(tabs.getCurrentView(), R.id.ride_plan_listview).getContext();
		assertTrue(plans.isResumed());
		favourites.get().findViewById(R.id.collect_station_radio).performClick();
		Activity stations = (Activity) find(tabs.getCurrentView(), R.id.collect_station_listview).getContext();
		assertTrue(stations.isResumed());

		// After the left button's click, the favourites screen is torn down, and both tab
		// activities must be destroyed along with it.
		favourites.get().findViewById(R.id.btn_left).performClick();
		favourites.pause().stop().destroy();
		assertTrue(plans.isDestroyed());
		assertTrue(stations.isDestroyed());
	}
}
