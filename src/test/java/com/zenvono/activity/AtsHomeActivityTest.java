package com.zenvono.activity;

import static com.zenvono.activity.LineActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.StationTimeInfo;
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

/** Train arrivals (J17): AtsHomeActivity, AtsInfoActivity. */
public class AtsHomeActivityTest extends AppTest {

	@Before
	public void install() {
		installOfflineData();
		for (StationPointF station : new DatabaseHelper().getStationForNet()) { // as WelcomeActivity does
			AppContext.mStationPointFMap.put(station.stat_id, station);
		}
	}

	@After
	public void reset() {
		server.setClock(null);
		System.clearProperty("zenvono.location");
	}

	/** The server's clock at a time of Monday 4 March 2024. */
	private static void serverTime(int hour, int minute) {
		ZoneId zone = ZoneId.systemDefault();
		server.setClock(Clock.fixed(LocalDateTime.of(2024, 3, 4, hour, minute).atZone(zone).toInstant(), zone));
	}

	/** The arrival screen once it has shown the lines. */
	private static ExpandableListView lines(AtsHomeActivity activity) throws InterruptedException {
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.line_listview);
		waitFor(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Station name, minutes up and minutes down of a station row. */
	private static String times(ExpandableListView list, int line, int station) {
		View row = list.getExpandableListAdapter().getChildView(line, station, false, null, list);
		return text(row, R.id.stat_name) + " " + text(row, R.id.stat_fx1) + " " + text(row, R.id.stat_fx2);
	}

	@Test
	public void listShowsTheMinutesTheServerComputedAndMarksLinesWithAStatusProblem() throws Exception {
		serverTime(5, 26);
		AppContext.systime = 0;
		AtsHomeActivity activity = Robolectric.buildActivity(AtsHomeActivity.class).setup().get();
		final ExpandableListView list = lines(activity);
		waitFor(() -> AppContext.getInstance().getfDb().findAll(TosBean.class).size() == 2);
		final ExpandableListAdapter shown = list.getExpandableListAdapter();
		activity.findViewById(R.id.title_right).performClick(); // refresh, now with the stored status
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
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

		System.setProperty("zenvono.location", "31.1945,121.4368"); // by 徐家汇
		AtsHomeActivity located = Robolectric.buildActivity(AtsHomeActivity.class).setup().get();
		ExpandableListView list = lines(located);
		assertEquals("徐家汇", text(list, R.id.header_info));
	}

	@Test
	public void tappingAStationOpensTheTimesOfItsLine() throws Exception {
		AtsHomeActivity activity = Robolectric.buildActivity(AtsHomeActivity.class).setup().get();
		ExpandableListView list = lines(activity);
		list.getExpandableListAdapter().getChildView(0, 1, false, null, list).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AtsInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("人民广场", intent.getStringExtra("title"));
		@SuppressWarnings("unchecked")
		ArrayList<StationTimeInfo> line = (ArrayList<StationTimeInfo>) intent.getSerializableExtra("line");
		assertEquals(5, line.size());
		assertEquals("0102", line.get(1).getStation_id());

		final AtsInfoActivity times = Robolectric.buildActivity(AtsInfoActivity.class, intent).setup().get();
		assertEquals("人民广场", text(times, R.id.title));
		waitFor(() -> text(times, R.id.refeshTime).startsWith("上次刷新 "));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
