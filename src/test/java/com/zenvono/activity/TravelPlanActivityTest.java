/*
 * Plans trips on TravelPlanActivity by feeding SearchActivity results back to it.
 * TravelPlanResultActivity is then built from the intent the plan button started, and its summary
 * and station rows are read. Before each test the offline data is installed and the static station
 * map is filled. The map may already hold stations from an earlier test, so it is filled only when
 * empty.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.StationPointF;
import com.zenvono.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** J15: a trip planned for a chosen time from TravelPlanActivity, through the replacement server. */
public class TravelPlanActivityTest extends AppTest {

	/** The offline data and the station map, as WelcomeActivity leaves them. */
	static void installStations() {
		installOfflineData();
		// Keyed by stat_id. Filling only an empty map keeps repeated calls from reading the
		// database each time.
		if (AppContext.mStationPointFMap.isEmpty()) {
			for (StationPointF station : new DatabaseHelper().getStationForNet()) {
				AppContext.mStationPointFMap.put(station.stat_id, station);
			}
		}
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// This wait never asserts. After about 10 seconds it returns quietly, and the caller's own
		// assertions report the failure.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id, int child) {
		// Reads the child at the given index of a ViewGroup, assuming that child is a TextView.
		// Index 0 is not checked by the tests.
		return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(child)).getText().toString();
	}

	/** Chooses start and end as SearchActivity returns them (resultCode 1 and 2), then asks for the plan. */
	static Intent plan(TravelPlanActivity activity, String startId, String startName, String endId, String endName) {
		activity.findViewById(R.id.plan_start).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		shadowOf(activity).receiveResult(search, 1, new Intent().putExtra("id", startId).putExtra("name", startName));
		activity.findViewById(R.id.plan_end).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 2,
				new Intent().putExtra("id", endId).putExtra("name", endName));
		activity.findViewById(R.id.btn_planroute).performClick();
		// When the plan is refused nothing is started, and this returns null, which the
		// same-station test asserts.
		return shadowOf(activity).getNextStartedActivity();
	}

	static TravelPlanResultActivity result(Intent intent) throws InterruptedException {
		// Cleared first so that the wait below can only end on a toast shown by this result
		// screen.
		ShadowToast.reset();
		final TravelPlanResultActivity result = Robolectric.buildActivity(TravelPlanResultActivity.class, intent).setup()
				.get();
		// Ends on either outcome: a summary with a duration in minutes, or any toast, such as the
		// no-train message.
		await(() -> text(result, R.id.travel_result_summary).contains("分钟") || ShadowToast.getLatestToast() != null);
		return result;
	}

	@Before
	public void stations() {
		installStations();
	}

	@Test
	public void tripBetweenTwoLinesChangesAtTheTransferStationWithItsTimeAndFare() throws Exception {
		TravelPlanActivity activity = Robolectric.buildActivity(TravelPlanActivity.class).setup().get();
		Intent intent = plan(activity, "0101", "上海火车站", "0255", "广兰路");
		assertEquals("up", intent.getStringExtra("type"));
		// With no wheel touched the request is a departure, type up, at 4:00.
		assertEquals(4, intent.getIntExtra("hour", -1)); // the hour wheel's first value, "04"

		TravelPlanResultActivity result = result(intent);
		String summary = text(result, R.id.travel_result_summary);
		assertTrue(summary, summary.contains("计划上车时间 4:00\n33分钟左右，票价3元，换乘1次\n最晚22:30进站乘车"));
		assertEquals("上海火车站 → 人民广场", text(result, R.id.travel_result_stations, 1));
		assertEquals("在人民广场换乘", text(result, R.id.travel_result_stations, 2));
		assertEquals("2号线  3站", text(result, R.id.travel_result_stations, 3));
	}

	@Test
	public void sameStationOnTwoLinesIsRefusedAndOpensNothing() {
		TravelPlanActivity activity = Robolectric.buildActivity(TravelPlanActivity.class).setup().get();
		// The two ids differ but the names match. Since the plan is still refused, the check must
		// go beyond the ids.
		assertNull(plan(activity, "0102", "人民广场", "0251", "人民广场"));
		assertEquals("起始站和终点站不能相同", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void timesOutsideTheServiceFindNoTrain() throws Exception {
		TravelPlanActivity activity = Robolectric.buildActivity(TravelPlanActivity.class).setup().get();
		// upCar switches the request to an arrival time, type down.
		activity.findViewById(R.id.upCar).performClick(); // arrive at 04:00, before the first trains
		Intent arrive = plan(activity, "0101", "上海火车站", "0255", "广兰路");
		assertEquals("down", arrive.getStringExtra("type"));
		result(arrive);
		assertEquals("所选时间没有可乘坐的列车", ShadowToast.getTextOfLatestToast());

		// leave at "00(次日)":05, after the last train
		result(new Intent(arrive).putExtra("type", "up").putExtra("hour", 24).putExtra("mineutes", 5));
		// The hour 24 and the extra named mineutes are read by the result screen as they stand.
		assertEquals("所选时间没有可乘坐的列车", ShadowToast.getTextOfLatestToast());
	}
}
