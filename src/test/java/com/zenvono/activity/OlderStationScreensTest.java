/*
 * Robolectric tests for the older station screens: floor plans fetched from the server into
 * offlinepic and paged, a new intent switching a running floor-plan screen to another station, the
 * empty state when a station's pictures cannot be unpacked, the deals tabs and their lifecycle,
 * the deal list and detail page, the share popup and the list of toilets and lifts. Before each
 * test the offline data is installed, the offlinepic folder is emptied so that plans come from the
 * server, and station 0102 is loaded. The waiting and deleting helpers are shared with
 * MoreOfflinePicActivityTest. Most checks run once for each of two screen classes, so the older
 * and present versions are held to the same behaviour.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvono.ActivityGroupTest;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.Station;
import com.zenvono.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older station screens: floor plans, nearby deals, toilets and lifts, the help picture. */
public class OlderStationScreensTest extends AppTest {

	/**
	 * Station 0102, loaded anew before each test and used as the station of most screens here.
	 */
	private Station peoplesSquare;

	@Before
	public void install() {
		installOfflineData();
		// Emptied so that the file count asserted after the floor-plan fetch comes only from this
		// test's download.
		MoreOfflinePicActivityTest.delete(new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic"));
		peoplesSquare = DatabaseHelper.getInstance().getStationById("0102");
	}

	private StationInfoActivity stationInfo() {
		// Only the stationInfo extra is given, with no line id.
		return Robolectric.buildActivity(StationInfoActivity.class, new Intent().putExtra("stationInfo", peoplesSquare))
				.setup().get();
	}

	/** The screen the group screen opens on the last broadcast, as it does. */
	private static <T extends Activity> T openBroadcast(Class<T> screen) {
		// Every broadcast sent so far, oldest first; the last one is the screen's request. With
		// none sent, get(-1) throws.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The broadcast is copied and aimed at the given screen class, so the screen gets the same
		// extras.
		Intent intent = new Intent(sent.get(sent.size() - 1)).setClass(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static List<String> texts(LinearLayout layout) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Each child is cast to TextView, so a child of any other kind makes this throw.
			texts.add(((TextView) layout.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	@Test
	public void theFloorPlansOfAStationAreFetchedFromTheServer() throws Exception {
		StationInfoActivity info = stationInfo();
		info.findViewById(R.id.station_standmap_btn).performClick();
		// The floor-plan button sends a broadcast instead of starting a screen, so the screen is
		// built from that broadcast.
		StationInfoStandmapActivity standmap = openBroadcast(StationInfoStandmapActivity.class);
		final ViewPager pager = (ViewPager) standmap.findViewById(R.id.standmap_viewpager);
		// the concourse and the platforms of lines 1 and 2
		MoreOfflinePicActivityTest.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		// One file per floor plan lands in a folder named after the station.
		assertEquals(3, new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic/人民广场").list().length);

		// the station-info screen of the present version has its own floor-plan screen
		Intent life = new Intent().putExtra("stationInfo", DatabaseHelper.getInstance().getStationById("0103"))
				.putExtra("lineid", "1").putExtra("stationname", "陕西南路");
		// The present version's screen gets a different station, 0103, together with a line id and
		// a station name.
		final ViewPager lifePager = (ViewPager) Robolectric.buildActivity(LifeStationInfoStandmapActivity.class, life)
				.setup().get().findViewById(R.id.standmap_viewpager);
		MoreOfflinePicActivityTest.waitFor(() -> lifePager.getAdapter() != null && lifePager.getAdapter().getCount() == 3);
	}

	private static Intent standmapOf(String id, String line) {
		Station station = DatabaseHelper.getInstance().getStationById(id);
		// These are the extras both floor-plan screens are built from; the station name is the
		// station's name_cn.
		return new Intent().putExtra("stationInfo", station).putExtra("lineid", line).putExtra("stationname", station.name_cn);
	}

	/**
	 * Each test loops over both screen classes, so the older and present floor-plan screens are
	 * checked alike.
	 */
	private static final List<Class<? extends Activity>> STANDMAPS = Arrays.asList(StationInfoStandmapActivity.class,
			LifeStationInfoStandmapActivity.class);

	/** The floor plans of South Shaanxi Road (its concourse, lines 1 and 10) fetched, shown and laid out. */
	private static ActivityController<? extends Activity> southShaanxiRoadPlans(Class<? extends Activity> screen) throws Exception {
		// Emptied on each call, so the second screen in a loop downloads again rather than reading
		// the first one's files.
		MoreOfflinePicActivityTest.delete(new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic"));
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, standmapOf("0103", "1")).setup();
		final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.standmap_viewpager);
		MoreOfflinePicActivityTest.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out, as on screen
		return controller;
	}

	@Test
	public void anotherStationsIntentShowsOnlyThatStationsPlans() throws Exception {
		for (Class<? extends Activity> screen : STANDMAPS) {
			ActivityController<? extends Activity> controller = southShaanxiRoadPlans(screen);
			final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.standmap_viewpager);
			final PagerAdapter first = pager.getAdapter();
			// Guanglan Road has its concourse and the platform of line 2
			controller.newIntent(standmapOf("0255", "2"));
			// The wait is for a different adapter, not for a count, so the check that follows sees
			// the second station's plans and not the first's.
			MoreOfflinePicActivityTest.waitFor(() -> pager.getAdapter() != first);
			assertEquals(screen.getSimpleName(), 2, pager.getAdapter().getCount());
			// One page indicator per plan, so two for this station.
			assertEquals(screen.getSimpleName(), 2, ((RadioGroup) controller.get().findViewById(R.id.standmap_points)).getChildCount());
		}
	}

	@Test
	public void anotherStationWhosePicturesCannotBeReadShowsTheEmptyState() throws Exception {
		for (Class<? extends Activity> screen : STANDMAPS) {
			ActivityController<? extends Activity> controller = southShaanxiRoadPlans(screen);
			// Guanglan Road's package is there, but a plain file stands where its pictures unpack
			File pictures = new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic");
			// An empty package, and a plain file where its folder would be, leave nothing the
			// screen can unpack or read.
			new File(pictures, "广兰路.zip").createNewFile();
			new File(pictures, "广兰路").createNewFile();
			controller.newIntent(standmapOf("0255", "2"));
			final Activity standmap = controller.get();
			MoreOfflinePicActivityTest.waitFor(() -> standmap.findViewById(R.id.station_null_image).getVisibility() == View.VISIBLE);
			// The empty image is shown and the pager is hidden.
			assertEquals(screen.getSimpleName(), View.GONE, standmap.findViewById(R.id.standmap_viewpager).getVisibility());
		}
	}

	/** Robolectric's TabHost starts no tab screen: the framework's does, through the host's LocalActivityManager. */
	@Test
	@Config(shadows = { ActivityGroupTest.RealTabHost.class, ActivityGroupTest.RealTabSpec.class,
			ActivityGroupTest.NoSandbox.class, ActivityGroupTest.RealParent.class })
	public void theDealsTabIsResumedPausedAndDestroyedWithItsHost() {
		StationInfoActivity info = stationInfo();
		info.findViewById(R.id.station_round_btn).performClick();
		ActivityController<StationRoundTabActivity> tabs = Robolectric.buildActivity(StationRoundTabActivity.class,
				shadowOf(info).getNextStartedActivity()).setup();
		TabHost host = (TabHost) tabs.get().findViewById(R.id.tabhost);
		// The food tab runs as its own activity, reached through the context of its list view.
		Activity food = (Activity) host.getCurrentView().findViewById(R.id.round_listview).getContext();
		assertTrue(food.isResumed());
		tabs.pause();
		assertFalse(food.isResumed());
		// Finished before stop and destroy, as when the screen is left; the tab's activity must be
		// destroyed with it.
		tabs.get().finish();
		tabs.stop().destroy();
		assertTrue(food.isDestroyed());
	}

	@Test
	public void theDealsOfACategoryAreThoseTheServerFoundNearTheStation() throws Exception {
		StationInfoActivity info = stationInfo();
		info.findViewById(R.id.station_round_btn).performClick();
		Intent tabs = shadowOf(info).getNextStartedActivity();
		StationRoundTabActivity tab = Robolectric.buildActivity(StationRoundTabActivity.class, tabs).setup().get();
		TabHost host = (TabHost) tab.findViewById(R.id.tabhost);
		// The food tab's content intent is read from its spec and the screen is built from it
		// directly.
		Intent food = shadowOf(shadowOf(host).getSpecByTag("food")).getContentAsIntent();
		StationRoundActivity round = Robolectric.buildActivity(StationRoundActivity.class, food).setup().get();
		final ListView list = (ListView) round.findViewById(R.id.round_listview);
		// The adapter is set only once the server's answer has arrived.
		MoreOfflinePicActivityTest.waitFor(() -> list.getAdapter() != null);
		// two meal deals within a kilometre, the nearest first; the one near South Shaanxi Road is too far
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("双人简餐套餐", ((TextView) first.findViewById(R.id.round_info_item)).getText().toString());
		// The first row's distance text must contain 144.
		assertTrue(((TextView) first.findViewById(R.id.round_distance_item)).getText().toString().contains("144"));

		shadowOf(list).performItemClick(0);
		Intent page = shadowOf(round).getNextStartedActivity();
		StationRoundDetailActivity detail = Robolectric.buildActivity(StationRoundDetailActivity.class, page).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.net_webview);
		// The detail's web view loads the page of the first deal, id 1.
		assertEquals("http://deal.example/v1/deal/dealpage?id=1", shadowOf(web).getLastLoadedUrl());

		// the only beauty deal lies beyond the distance: the screen says there is none
		Intent beauty = shadowOf(shadowOf(host).getSpecByTag("beauty")).getContentAsIntent();
		final StationRoundActivity none = Robolectric.buildActivity(StationRoundActivity.class, beauty).setup().get();
		// With no deal in range, the empty text shows and the list is hidden.
		MoreOfflinePicActivityTest.waitFor(() -> none.findViewById(R.id.round_null_text).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.round_listview).getVisibility());
	}

	@Test
	public void theRoundButtonWorksAgainOnComingBackFromTheDeals() {
		for (Class<? extends Activity> screen : Arrays.asList(StationInfoActivity.class, StationInfoForLineInfoActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
					new Intent().putExtra("stationInfo", peoplesSquare)).setup();
			View round = controller.get().findViewById(R.id.station_round_btn);
			round.performClick();
			// The button is disabled on the tap, so a second tap cannot open the deals again; a
			// pause and resume must enable it.
			assertFalse(round.isEnabled()); // while the deals are open
			controller.pause().resume();
			assertTrue(screen.getSimpleName(), round.isEnabled());
		}
	}

	@Test
	public void aStationWithoutFirstAndLastTrainsCanBeShared() {
		// the loop ends of line 4 have no first/last-train rows of their own
		Station innerLoop = DatabaseHelper.getInstance().getStationById("0498");
		for (Class<? extends Activity> screen : Arrays.asList(StationInfoActivity.class, StationInfoForLineInfoActivity.class)) {
			// Only the stationInfo extra is given; the screen must still build without train
			// times.
			Activity info = Robolectric.buildActivity(screen, new Intent().putExtra("stationInfo", innerLoop)).setup().get();
			info.findViewById(R.id.btn_right).performClick();
			// The right button shows the share popup, found as the application's latest popup
			// window.
			PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(screen.getSimpleName(), share != null && share.isShowing());
			// Dismissed so that the next screen's popup becomes the latest one.
			share.dismiss();
		}
	}

	@Test
	public void toiletsAndLiftsOfAStationAreListed() {
		Station railwayStation = DatabaseHelper.getInstance().getStationById("0101");
		Activity facility = Robolectric.buildActivity(StationServiceFacilityActivity.class,
				new Intent().putExtra("stationInfo", railwayStation)).setup().get();
		// The toilet entries are compared in layout order, joined as a list's string.
		assertEquals("[付费区，站厅付费区]", texts((LinearLayout) facility.findViewById(R.id.service_facility_toilet_content)).toString());
		assertEquals("[站厅至站台, 2号口地面至站厅]",
				texts((LinearLayout) facility.findViewById(R.id.service_facility_elevator_content)).toString());
	}
}
