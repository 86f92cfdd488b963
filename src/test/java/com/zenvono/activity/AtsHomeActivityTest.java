/*
 * Drives the train-arrival screens under Robolectric against the test server, with the server's
 * clock fixed per test. Each test builds AtsHomeActivity and waits until its expandable list has
 * an adapter. It then reads station rows and line headers by building views straight from that
 * adapter. Tapping a station row starts AtsInfoActivity from the recorded intent, and its rows are
 * checked against the home list's rows for the same line. Setup loads the offline data and fills
 * the shared station map. Teardown clears the server clock and the location property so one test's
 * settings do not carry into the next.
 */
package com.zenvono.activity;

import static com.zenvono.activity.LineActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.TosBean;
import com.zenvono.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** Train arrivals (J17): AtsHomeActivity, AtsInfoActivity. */
public class AtsHomeActivityTest extends AppTest {

	@Before
	public void install() {
		installOfflineData();
		// AppContext.mStationPointFMap is static state the screens read. It is refilled after each
		// install so its keys match the station ids of the freshly installed database.
		for (StationPointF station : new DatabaseHelper().getStationForNet()) { // as WelcomeActivity does
			AppContext.mStationPointFMap.put(station.stat_id, station);
		}
	}

	@After
	public void reset() {
		// A null clock puts the server back on real time, so the next test does not inherit the
		// fixed instant set by serverTime.
		server.setClock(null);
		// The location property decides the nearest station. Left set, it would turn the next
		// test's unlocated case into a located one.
		System.clearProperty("zenvono.location");
	}

	/** The server's clock at a time of Monday 4 March 2024. */
	private static void serverTime(int hour, int minute) {
		// The same default zone is used to build the instant and the clock, so the server reads
		// back the hour and minute passed in. For example, 5 and 26 give the refresh text
		// 05:26:00.
		ZoneId zone = ZoneId.systemDefault();
		server.setClock(Clock.fixed(LocalDateTime.of(2024, 3, 4, hour, minute).atZone(zone).toInstant(), zone));
	}

	/** The arrival screen once it has shown the lines. */
	private static ExpandableListView lines(AtsHomeActivity activity) throws InterruptedException {
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.line_listview);
		// The adapter is set only once the background load finishes; before that the list has no
		// groups to read.
		waitFor(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Station name, minutes up and minutes down of a station row. */
	private static String times(ExpandableListView list, int line, int station) {
		// A fresh child view is built from the adapter rather than read from laid-out children, so
		// any row can be read without measuring or scrolling the list.
		View row = list.getExpandableListAdapter().getChildView(line, station, false, null, list);
		return text(row, R.id.stat_name) + " " + text(row, R.id.stat_fx1) + " " + text(row, R.id.stat_fx2);
	}

	@Test
	public void listShowsTheMinutesTheServerComputedAndMarksLinesWithAStatusProblem() throws Exception {
		serverTime(5, 26);
		AppContext.systime = 0;
		AtsHomeActivity activity = Robolectric.buildActivity(AtsHomeActivity.class).setup().get();
		final ExpandableListView list = lines(activity);
		// The first list is drawn before the two TosBean status rows are stored. The test waits
		// for them so that the refresh below can use them.
		waitFor(() -> AppContext.getInstance().getfDb().findAll(TosBean.class).size() == 2);
		final ExpandableListAdapter shown = list.getExpandableListAdapter();
		activity.findViewById(R.id.title_right).performClick(); // refresh, now with the stored status
		// The refresh is complete when a different adapter object is installed; comparing by
		// identity keeps the old list from passing.
		waitFor(() -> list.getExpandableListAdapter() != shown);

		assertEquals("上次刷新 05:26:00", text(activity, R.id.refeshTime));
		// first train of line 1 from 上海火车站 towards 上海体育馆 at 05:30; none leaves it the other way
		assertEquals("上海火车站 4分钟 终点站", times(list, 0, 0));
		View line1 = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		View line2 = list.getExpandableListAdapter().getGroupView(1, false, null, list);
		assertEquals("1号线 拥挤", text(line1, R.id.item_info) + " " + text(line1, R.id.item_prompt));
		assertEquals("2号线 停运", text(line2, R.id.item_info) + " " + text(line2, R.id.item_prompt));
	}

	@Test
	public void afterTheLastTrainTheListSaysSo() throws Exception {
		serverTime(23, 50);
		ExpandableListView list = lines(Robolectric.buildActivity(AtsHomeActivity.class).setup().get());
		assertEquals("人民广场 末班车已过 末班车已过", times(list, 0, 1));
	}

	@Test
	public void nearestStationFollowsTheLocationSetting() throws Exception {
		AtsHomeActivity unlocated = Robolectric.buildActivity(AtsHomeActivity.class).setup().get();
		lines(unlocated);
		// With no location property the locator fails, and the screen shows a toast instead of a
		// nearest station.
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

		System.setProperty("zenvono.location", "31.1945,121.4368"); // by 徐家汇
		AtsHomeActivity located = Robolectric.buildActivity(AtsHomeActivity.class).setup().get();
		ExpandableListView list = lines(located);
		assertEquals("徐家汇", text(list, R.id.header_info));
	}

	/** Taps the station row of the line's group and opens the screen it starts with the tapped station's name. */
	private static AtsInfoActivity tap(AtsHomeActivity activity, ExpandableListView list, int line, int station) {
		// The click runs the row's own listener. The intent it starts is recorded by the shadow
		// and read back as the next started activity.
		list.getExpandableListAdapter().getChildView(line, station, false, null, list).performClick();
		AtsInfoActivity times = Robolectric.buildActivity(AtsInfoActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		// The row is built again to read its name. The info screen's title must equal that name,
		// which shows the intent carried the tapped station.
		assertEquals(text(list.getExpandableListAdapter().getChildView(line, station, false, null, list), R.id.stat_name),
				text(times, R.id.title));
		return times;
	}

	/** Station name, minutes up and minutes down of each row of the line's times. */
	private static List<String> rows(AtsInfoActivity times) {
		ListView list = (ListView) times.findViewById(R.id.line_listview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Only rows holding an item_info view are read as station rows; rows without one are
			// passed over.
			if (row.findViewById(R.id.item_info) != null) {
				rows.add(text(row, R.id.item_info) + " " + text(row, R.id.item_info2) + " " + text(row, R.id.item_prompt));
			}
		}
		return rows;
	}

	@Test
	public void tappingAStationOpensTheTimesOfItsLine() throws Exception {
		serverTime(5, 26);
		AtsHomeActivity activity = Robolectric.buildActivity(AtsHomeActivity.class).setup().get();
		ExpandableListView list = lines(activity);
		// Each entry is name, minutes up, then minutes down. A terminus shows 终点站 in the direction
		// no train leaves it, e.g. 上海火车站 up and 上海体育馆 down.
		assertEquals("[上海火车站 4分钟 终点站, 人民广场 9分钟 16分钟, 陕西南路 13分钟 12分钟, 徐家汇 18分钟 7分钟, 上海体育馆 终点站 4分钟]",
				rows(tap(activity, list, 0, 1)).toString()); // 人民广场 on line 1

		final AtsInfoActivity line2 = tap(activity, list, 1, 2); // 中山公园 on line 2: its rows as the list shows them
		List<String> shown = rows(line2);
		assertEquals(8, shown.size());
		for (int i = 0; i < 8; i++) {
			assertEquals(times(list, 1, i), shown.get(i));
		}
		line2.findViewById(R.id.title_right).performClick(); // refresh: the line's stored rows
		// Waiting for the refresh time text shows the refresh has finished before the rows are
		// compared again.
		waitFor(() -> text(line2, R.id.refeshTime).equals("上次刷新 05:26:00"));
		assertEquals(shown, rows(line2));
	}

	/**
	 * This overload reads a TextView found on an activity; the other one searches inside a view.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
