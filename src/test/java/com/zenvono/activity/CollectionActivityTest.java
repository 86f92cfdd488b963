/*
 * Saves a favourite station from the station detail screen and a planned route from the planner's
 * result screen. It then reads both back from the two pages of CollectionActivity's pager.
 * Stations are installed from TravelPlanActivityTest before each test. Pages are measured and laid
 * out by hand, because the lists have no window here. Reopening an entry is checked through the
 * intent the row click starts.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.AppTest;
import com.zenvono.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J16: favourite stations and routes, saved on their screens and listed in CollectionActivity. */
public class CollectionActivityTest extends AppTest {

	@Before
	public void stations() {
		TravelPlanActivityTest.installStations();
	}

	/** A page of the pager (0 routes, 1 stations) laid out; its row 0 is the list's header. */
	private static ListView page(CollectionActivity activity, int page) {
		ListView list = (ListView) activity.views.get(page).findViewById(R.id.mListView);
		// Without a measure and layout pass the list creates no child views, and getChildAt would
		// return null. A height of 2000 leaves room for every saved row.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	private static String row(ListView list, int id) {
		// Child 0 is the header, so child 1 is the first saved entry.
		return ((TextView) list.getChildAt(1).findViewById(id)).getText().toString();
	}

	@Test
	public void stationSavedOnItsDetailScreenIsListedOpensItAndGoesWhenRemovedThere() {
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), LifeStationInfoActivity.class).putExtra("id", "0102");
		// The first click on the title star saves the station as a favourite.
		Robolectric.buildActivity(LifeStationInfoActivity.class, detail).setup().get().findViewById(R.id.title_right)
				.performClick();

		ActivityController<CollectionActivity> controller = Robolectric.buildActivity(CollectionActivity.class).setup();
		ListView stations = page(controller.get(), 1);
		assertEquals("人民广场", row(stations, R.id.item_info));
		assertEquals(3, ((ViewGroup) stations.getChildAt(1)).getChildCount()); // badges of lines 1 and 2, the name
		stations.getChildAt(1).performClick();
		Intent opened = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(LifeStationInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("0102", opened.getStringExtra("id"));

		// Clicking the star on the reopened detail removes the favourite, as the 取消收藏 toast
		// confirms.
		Robolectric.buildActivity(LifeStationInfoActivity.class, opened).setup().get().findViewById(R.id.title_right)
				.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the same controller makes the collection screen reload its pages,
		// so the removal becomes visible.
		controller.pause().resume();
		assertEquals(2, page(controller.get(), 1).getCount()); // header and footer only
	}

	@Test
	public void plannedRouteSavedOnceIsListedAndPlannedAgain() throws Exception {
		TravelPlanActivity planner = Robolectric.buildActivity(TravelPlanActivity.class).setup().get();
		TravelPlanResultActivity result = TravelPlanActivityTest
				.result(TravelPlanActivityTest.plan(planner, "0101", "上海火车站", "0255", "广兰路"));
		result.findViewById(R.id.travel_result_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A second save of the same route is refused with 已经加入收藏 rather than stored twice.
		result.findViewById(R.id.travel_result_collect).performClick();
		assertEquals("已经加入收藏", ShadowToast.getTextOfLatestToast());

		CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ListView routes = page(activity, 0);
		// Three rows are the header, the one route and the footer, which confirms the duplicate
		// save added nothing.
		assertEquals(3, routes.getCount());
		assertEquals("从上海火车站", row(routes, R.id.item_info1));
		assertEquals("到广兰路", row(routes, R.id.item_info2));
		routes.getChildAt(1).performClick();
		Intent again = shadowOf(activity).getNextStartedActivity();
		// The row's intent reopens the result screen with type ex and the saved start and end ids.
		// Building a result from it plans the route again, giving about 33 minutes.
		assertEquals("ex", again.getStringExtra("type"));
		assertEquals("0101", again.getStringExtra("startId"));
		assertEquals("0255", again.getStringExtra("endId"));
		String summary = TravelPlanActivityTest.text(TravelPlanActivityTest.result(again), R.id.travel_result_summary);
		assertEquals(summary, true, summary.contains("33分钟左右"));
	}
}
