/*
 * Robolectric tests that drive the network tab of the main screen: choosing start and end stations
 * by name, by a tap on the tiled map or from the favourites, opening ride plans, finding the
 * nearest station from a set location and its walk route, and the group's picture update. Before
 * each test the main screen is opened and its tab host kept. Every lookup goes through view(),
 * which first runs the main looper's queued work and then searches only the tab's current screen.
 * Tests that set LocationSetting.PROPERTY or point the app at another server undo it in a finally
 * block, so later tests start from the same state.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.zenvono.ActivityGroupTest;
import com.zenvono.R;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationPointF;
import com.zenvono.db.DatabaseCollect;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.OperateStatisticStation;
import com.zenvono.tile.provider.TiledBitmapView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import standin.LocationSetting;

/** The older network map in MainActivity's network tab: start and end, ride plans, nearest station. */
public class NetWorkActivityTest extends ActivityGroupTest {

	/**
	 * The main screen's tab host. One test replaces it with the host of its own MainActivity, so
	 * that view() searches the screen that test pauses and resumes.
	 */
	private TabHost tabs;

	@Before
	public void open() throws InterruptedException {
		NetWorkActivityGroup.isNeedToUpdate = true; // static: an earlier test's finished update cleared it
		tabs = (TabHost) MainActivityTest.openMain().findViewById(R.id.tabhost);
	}

	private View view(int id) {
		// Queued work runs first, so that screens started inside the tab and adapters set by
		// posted work are in place before the search.
		ShadowLooper.idleMainLooper();
		// Only the tab's current screen is searched, so an id that belongs to a screen no longer
		// in front gives null.
		return find(tabs.getCurrentView(), id);
	}

	/** Taps the start or end field, finds the station by name in StationSelectActivity and picks it. */
	private void choose(int field, String name) {
		// Tapping a field opens the station search inside the tab; the next line checks that the
		// search screen is now in front.
		view(field).performClick();
		assertTrue(view(R.id.station_search_edittext) != null);
		((EditText) view(R.id.station_search_edittext)).setText(name);
		ListView found = (ListView) view(R.id.search_condition_listview);
		// Position 0 picks the first match of the typed name.
		found.performItemClick(null, 0, 0);
	}

	@Test
	public void startAndEndChosenByNameOpenTheirRidePlans() throws Exception {
		choose(R.id.station_search_start_edit, "人民广场");
		choose(R.id.station_search_end_edit, "龙阳路");
		// The field is a compound view, and the chosen name is in its startStopEditText child.
		TextView start = (TextView) find(view(R.id.station_search_start_edit), R.id.startStopEditText);
		assertEquals("人民广场", start.getText().toString());
		view(R.id.main_route_plan).performClick();
		assertEquals("龙阳路", ((TextView) view(R.id.end_station_name_text)).getText().toString());
		ExpandableListView plans = (ExpandableListView) view(R.id.ride_plan_listview);
		assertTrue(plans.getExpandableListAdapter().getGroupCount() > 0);
	}

	@Test
	public void theSameStationAsStartAndEndOpensNoRidePlans() throws Exception {
		choose(R.id.station_search_start_edit, "龙阳路");
		choose(R.id.station_search_end_edit, "龙阳路");
		view(R.id.main_route_plan).performClick();
		// With the same station at both ends no plan screen opens: the map stays in front and the
		// plan list is not found.
		assertTrue(view(R.id.network_img) != null && view(R.id.ride_plan_listview) == null);
	}

	private static void tap(TiledBitmapView map, float x, float y) {
		// A down and an up at one point, 10 ms apart, make a tap. Drawing into an offscreen bitmap
		// of the view's size afterwards renders the view's state after the tap.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aTapOnAStationOnTheMapAndOnTheStartHalfOfItsBubbleSetsTheStart() throws Exception {
		TiledBitmapView map = (TiledBitmapView) view(R.id.network_img);
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		StationPointF station = null;
		// The last point whose stat_id is "1045" is kept. If there is none, station stays null and
		// the next line throws.
		for (StationPointF point : map.stations) {
			station = "1045".equals(point.stat_id) ? point : station;
		}
		// Map units become view pixels: the view centre's map position is subtracted, the
		// difference is scaled, and half the view size is added. For example x 1200, centerX 1000,
		// scale 0.5 and width 800 give 200 × 0.5 + 400 = 500.
		tap(map, (station.x - map.state.centerX) * map.state.scale + map.getWidth() / 2f,
				(station.y - map.state.centerY) * map.state.scale + map.getHeight() / 2f);
		float dp = map.getResources().getDisplayMetrics().density;
		// Density turns dp into pixels; at density 2 this point is 20 px left of and 40 px above
		// the view centre.
		tap(map, map.getWidth() / 2f - 10 * dp, map.getHeight() / 2f - 20 * dp); // the bubble's left half
		TextView start = (TextView) find(view(R.id.station_search_start_edit), R.id.startStopEditText);
		assertEquals("龙溪路", start.getText().toString());
		// The pick is also counted in the station statistics, which are read back as JSON text.
		assertTrue(new OperateStatisticStation().read().contains("\"stationid\":\"1045\""));
	}

	@Test
	public void aCollectedStationPickedFromTheFavouritesBecomesTheEnd() throws Exception {
		new DatabaseCollect().createCollectStation(); // the older database outlives a test: the table anew
		// The assert below expects station 0254 to be named 龙阳路.
		new DatabaseCollect().addCollectStation(DatabaseHelper.getInstance().getStationById("0254"));
		view(R.id.btn_left).performClick();
		ListView marked = (ListView) view(R.id.search_marked_listview);
		// The favourites list is filled asynchronously, so the wait is for an adapter holding
		// exactly the one collected station.
		await(() -> marked.getAdapter() != null && marked.getAdapter().getCount() == 1);
		marked.performItemClick(null, 0, 0);
		TextView end = (TextView) find(view(R.id.station_search_end_edit), R.id.startStopEditText);
		assertEquals("龙阳路", end.getText().toString());
	}

	@Test
	public void nearestStationFollowsTheLocationSettingAndTheWalkLeadsThere() throws Exception {
		// Each pair holds a latitude,longitude value for the location property and the expected
		// start of the nearest-station text. The trailing space makes only the whole name match.
		String[][] places = { { "31.2327,121.4737", "人民广场 " }, { "31.2035,121.5570", "龙阳路 " }, { "31.3240,121.5060", "新江湾城 " } };
		try {
			for (String[] place : places) {
				System.setProperty(LocationSetting.PROPERTY, place[0]);
				// Each tap asks again for the nearest station from the location set just before.
				view(R.id.btn_right).performClick();
				TextView near = (TextView) view(R.id.station_name_text);
				await(() -> near.getText().toString().startsWith(place[1]));
				assertTrue(near.getText().toString(), near.getText().toString().startsWith(place[1]));
			}
			// After the last place, the toast gives the distance to 新江湾城; the pattern accepts 146
			// to 148 metres.
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("距离新江湾城约14[6-8]米"));
			view(R.id.walk_line_layout).performClick();
			Intent walk = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			StationLocationLineActivity route = Robolectric.buildActivity(StationLocationLineActivity.class, walk).setup().get();
			AMap map = ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			await(() -> map.getMapScreenMarkers().size() == 2);
			// The first marker is the walk's start, the set location; the second is the station
			// passed in the intent's stationInfo extra.
			LatLng from = map.getMapScreenMarkers().get(0).getPosition();
			LatLng to = map.getMapScreenMarkers().get(1).getPosition();
			assertEquals(31.3240, from.latitude, 1e-6);
			assertEquals("新江湾城", ((TextView) route.findViewById(R.id.title_text)).getText().toString());
			assertEquals(((Station) walk.getSerializableExtra("stationInfo")).latitude, to.latitude, 1e-6);
		} finally {
			System.clearProperty(LocationSetting.PROPERTY);
		}
	}

	/** The station is marked where it is after each return; a walk route that comes while another app is in front is drawn on the return. */
	@Test
	public void aStationsLocationButtonMarksItWhereItIsAndAgainAfterEachReturnFromAnotherApp() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup(); // one of its own, to pause and resume
		tabs = (TabHost) main.get().findViewById(R.id.tabhost);
		Station station = DatabaseHelper.getInstance().getStationById("0102"); // 人民广场, at 31.2327 N 121.4737 E in subway.sql
		Intent open = new Intent().putExtra("stationInfo", station).putExtra("lineid", station.lines); // as the favourites open it
		Robolectric.buildActivity(StationInfoActivity.class, open).setup().get().findViewById(R.id.station_loaction_btn).performClick();
		// The location screen runs inside the tab, so its activity is reached through the context
		// of its title view.
		StationLocationLineActivity location = (StationLocationLineActivity) view(R.id.title_text).getContext();
		AMap map = ((SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// The same single marker is checked when the screen opens and again after MainActivity is
		// paused and resumed.
		for (String when : new String[] { "opened", "back from another app" }) {
			await(() -> map.getMapScreenMarkers().size() == 1);
			assertEquals(when, 1, map.getMapScreenMarkers().size());
			LatLng marked = map.getMapScreenMarkers().get(0).getPosition();
			assertEquals(when, 31.2327, marked.latitude, 1e-6);
			assertEquals(when, 121.4737, marked.longitude, 1e-6);
			main.pause().resume(); // to another app and back
		}
		System.setProperty(LocationSetting.PROPERTY, "31.2335,121.4737"); // 89 m north
		try {
			for (int i = 0; i < 100 && map.getMyLocation() == null; i++) {
				// Tasks run one at a time, so the loop stops right at the fix.
				ShadowLooper.runMainLooperOneTask(); // up to the fix, before the walk route it asks for
			}
			// Idling while paused lets the route answer arrive with another app in front; the
			// resume must then draw it.
			main.pause();
			ShadowLooper.idleMainLooper();
			main.resume();
			await(() -> "89m".equals(map.getMapScreenMarkers().get(0).getTitle()));
			assertEquals("89m", map.getMapScreenMarkers().get(0).getTitle()); // the walk route's start, titled with its length
		} finally {
			System.clearProperty(LocationSetting.PROPERTY);
		}
	}

	@Test
	public void theGroupsUpdateFetchesTheNewPicturesAndTheMapShowsThem() throws Exception {
		View offer = view(R.id.activity_select_progress);
		await(() -> offer.getVisibility() == View.VISIBLE); // the server's packages are newer than the app
		view(R.id.update_ok).performClick();
		// USE_UPDATE_PIC is a static flag that the test waits on until the update has finished.
		await(() -> NetWorkActivity.USE_UPDATE_PIC);
		View map = view(R.id.network_img);
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		// The shadow canvas lists the bitmaps drawn into it, so the map must have drawn a picture
		// from fullnet under ZENVONO_PATH.
		assertTrue(shadowOf(canvas).getDescription().contains("Bitmap for file:" + DatabaseHelper.ZENVONO_PATH + "/fullnet/cn_"));
	}

	@Test
	public void theGroupsUpdateFailsWithAToastWhenTheServerCannotBeReached() throws Exception {
		View offer = view(R.id.activity_select_progress);
		await(() -> offer.getVisibility() == View.VISIBLE);
		// Requests go to a socket the test holds; in the finally block server.point() points them
		// back and the socket is closed.
		ServerSocket hangUp = pointAtAHangUp();
		try {
			// The count is taken before the click, so the wait is for a new toast rather than an
			// earlier one.
			int toasts = ShadowToast.shownToastCount();
			view(R.id.update_ok).performClick();
			await(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("fail", ShadowToast.getTextOfLatestToast());
		} finally {
			server.point();
			hangUp.close();
		}
	}
}
