/*
 * Drives the map screen in Robolectric against the offline data and the replacement server set up
 * by AppTest. Stations are tapped through AppTest.tap, and the tests check popups, started
 * intents, toasts, text views and the map layers kept in AppContext. Every test opens the screen
 * through open, which waits for the main map layer to fill before anything is tapped. Results that
 * the app computes off the main thread are awaited with waitFor, which keeps idling the main
 * looper. Some tests change process-wide state: AppContext fields, http.proxyPort and a system
 * property. The last two are reset in finally blocks.
 */
package com.ls.map.allmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ls.widgets.map.model.MapObject;
import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.Start;
import com.zenvono.activity.HomeActivity;
import com.zenvono.activity.LifeStationInfoActivity;
import com.zenvono.activity.WelcomeActivity;
import com.zenvono.bean.CollectionStation;
import com.zenvono.bean.TosBean;
import com.zenvono.net.PostRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The network map, opened as HomeActivity opens it (an intent without extras). */
public class ExBrowseMapActivityTest extends AppTest {

	/**
	 * The check runs at most 200 times, each after an idle and a 50 ms sleep, so about 10 s in
	 * all. The closing idle and assert turn a timeout into a test failure instead of a silent
	 * return.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.call());
	}

	/**
	 * This variant installs the offline data first. The intent variant does not, because its
	 * caller reached the map through the launcher screens.
	 */
	private static ExBrowseMapActivity open() throws Exception {
		installOfflineData();
		return open(new Intent().setClass(RuntimeEnvironment.getApplication(), ExBrowseMapActivity.class));
	}

	private static ExBrowseMapActivity open(Intent intent) throws Exception {
		// setup() takes the activity through create, start, resume and visible before the wait
		// begins.
		ExBrowseMapActivity map = Robolectric.buildActivity(ExBrowseMapActivity.class, intent).setup().get();
		// Taps rely on the stations being on the map. The test fails here if mLayer does not hold
		// more than one object within waitFor's limit.
		waitFor(() -> AppContext.mLayer.getMapObjectCount() > 1);
		return map;
	}

	/**
	 * The idle runs the work that the click posted, so the next assertion sees its effect.
	 */
	private static void click(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(ExBrowseMapActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingAStationOpensItsPopupAndDetailOpensItsStationScreen() throws Exception {
		// Set before open so that the screen shows it in extend_message; the test then checks it
		// is copied verbatim.
		AppContext.metorMsg = "运营提示：2号线 虹桥火车站—虹桥2号航站楼 区间暂停运营"; // as the home screen keeps it
		ExBrowseMapActivity map = open();
		assertTrue(map.findViewById(R.id.extend_message).isShown());
		assertEquals(AppContext.metorMsg, text(map, R.id.extend_message));
		// tap returns the application's latest popup, whatever opened it, so isShowing confirms
		// this tap opened it.
		PopupWindow popup = tap(map, "0255");
		assertTrue(popup.isShowing());
		assertEquals("广兰路", ((TextView) popup.getContentView().findViewById(R.id.dialog_title)).getText());

		click(popup, R.id.dialog_stationinfo);
		// The started intent is only recorded, not launched. The detail screen is built from it to
		// check that the id reaches that screen.
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(LifeStationInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("0255", detail.getStringExtra("id"));
		LifeStationInfoActivity info = Robolectric.buildActivity(LifeStationInfoActivity.class, detail).setup().get();
		assertEquals("广兰路", ((TextView) info.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aFavouriteStationIsStoredOnce() throws Exception {
		ExBrowseMapActivity map = open();
		PopupWindow popup = tap(map, "0255");
		click(popup, R.id.dialog_addfar);
		// The second click must not add a row. The toast read below is the one shown for that
		// second click.
		click(popup, R.id.dialog_addfar);
		List<CollectionStation> stored = AppContext.getInstance().getfDb().findAll(CollectionStation.class);
		assertEquals(1, stored.size());
		assertEquals("广兰路", stored.get(0).getName_cn());
		assertEquals("已经加入收藏", ShadowToast.getTextOfLatestToast());
	}

	/** The start and end as SearchActivity answers them (resultCode 1 and 2). */
	@Test
	public void searchSetsTheStartAndRefusesAnEndBeforeItOrOfTheSameName() throws Exception {
		ExBrowseMapActivity map = open();
		map.findViewById(R.id.map_search_end).performClick();
		Intent search = shadowOf(map).getNextStartedActivity();
		// An end answered before any start exists must be refused with a toast.
		shadowOf(map).receiveResult(search, 2, new Intent().putExtra("id", "0251").putExtra("name", "人民广场"));
		assertEquals("请先选择一个起点", ShadowToast.getTextOfLatestToast());

		map.findViewById(R.id.map_search_start).performClick();
		search = shadowOf(map).getNextStartedActivity();
		// Type 1 marks the search as one for the start.
		assertEquals(1, search.getIntExtra("type", 0));
		shadowOf(map).receiveResult(search, 1, new Intent().putExtra("id", "0102").putExtra("name", "人民广场"));
		assertEquals("从人民广场到哪儿?", text(map, R.id.map_message_text));
		assertEquals(2 + 2, ((ViewGroup) map.findViewById(R.id.map_search_start_ll)).getChildCount()); // lines 1 and 2

		// The id differs from the start's (0251 against 0102) but the name is the same. The end is
		// refused, and the result pager stays hidden.
		shadowOf(map).receiveResult(search, 2, new Intent().putExtra("id", "0251").putExtra("name", "人民广场"));
		assertEquals("起点和终点不能相同", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, map.findViewById(R.id.resultPager_ll).getVisibility());
	}

	private static int minutes(ExBrowseMapActivity map) {
		// Takes the digits that follow a line break and come before 分钟. For example, "...\n42分钟"
		// gives 42.
		Matcher m = Pattern.compile("\n(\\d+)分钟").matcher(text(map, R.id.map_message_text));
		// Fails the test when the message holds no such number, instead of parsing nothing.
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void aStartAndAnEndShowTheRoutesFastestFirstWithTheFareFromFeenew() throws Exception {
		ExBrowseMapActivity map = open();
		click(tap(map, "0260"), R.id.dialog_start);
		// Setting an end after a start starts the route computation, which is awaited through the
		// result pager becoming visible.
		click(tap(map, "1114"), R.id.dialog_end);
		waitFor(() -> map.findViewById(R.id.resultPager_ll).getVisibility() == View.VISIBLE);
		assertTrue(text(map, R.id.map_message_text), text(map, R.id.map_message_text).startsWith("从浦东国际机场到花桥\n"));
		assertTrue(text(map, R.id.map_message_text).contains("票价4元")); // feenew "0260", rowid 1114

		// Each dot in result_dot_ll is taken as one route page.
		int routes = ((ViewGroup) map.findViewById(R.id.result_dot_ll)).getChildCount();
		assertTrue(routes > 1);
		List<Integer> minutes = new ArrayList<Integer>();
		minutes.add(minutes(map));
		for (int page = 1; page < routes; page++) {
			((ViewPager) map.findViewById(R.id.resultPager)).setCurrentItem(page);
			String shown = text(map, R.id.map_message_text);
			// The message changes only after the page switch is handled. Waiting for it to differ
			// keeps the previous route's minutes from being read twice.
			waitFor(() -> !text(map, R.id.map_message_text).equals(shown));
			minutes.add(minutes(map));
		}
		for (int i = 1; i < routes; i++) {
			// Equal times pass; only a route faster than the one before it fails.
			assertTrue(minutes.toString(), minutes.get(i - 1) <= minutes.get(i));
		}
		Thread.sleep(800); // the last stations' markers finish pulsing
	}

	/** A start and an end with the second route shown, as a rider pages through the routes. */
	private static void showTheSecondRoute(ExBrowseMapActivity map, String start, String end) throws Exception {
		click(tap(map, start), R.id.dialog_start);
		click(tap(map, end), R.id.dialog_end);
		waitFor(() -> map.findViewById(R.id.resultPager_ll).getVisibility() == View.VISIBLE);
		String first = text(map, R.id.map_message_text);
		((ViewPager) map.findViewById(R.id.resultPager)).setCurrentItem(1);
		// Waits for the second route's text to replace the first, so a later pick really happens
		// with the second page shown.
		waitFor(() -> !text(map, R.id.map_message_text).equals(first));
		Thread.sleep(800); // the last stations' markers finish pulsing
	}

	@Test
	public void aNewStartPickedOnTheSecondRouteIsTaken() throws Exception {
		ExBrowseMapActivity map = open();
		showTheSecondRoute(map, "0260", "1114");
		// A new start picked from a popup while a route is shown must reset the screen: the
		// message asks for an end again and the pager is hidden.
		click(tap(map, "0255"), R.id.dialog_start);
		assertEquals("从广兰路到哪儿?", text(map, R.id.map_message_text));
		assertEquals(View.GONE, map.findViewById(R.id.resultPager_ll).getVisibility());
		// The latest toast must not be the 上一次还未计算完成 refusal.
		assertNotEquals("上一次还未计算完成", ShadowToast.getTextOfLatestToast());

		showTheSecondRoute(map, "0255", "1114");
		// The same check again, with the new start coming from the search screen instead of a
		// popup.
		map.findViewById(R.id.map_search_start).performClick();
		shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivity(), 1,
				new Intent().putExtra("id", "0102").putExtra("name", "人民广场"));
		assertEquals("从人民广场到哪儿?", text(map, R.id.map_message_text));
		assertNotEquals("上一次还未计算完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMapStaysUsableWhenTheRouteCannotBeFetched() throws Exception {
		ExBrowseMapActivity map = open();
		// The returned socket closes every connection, so the route request made below fails.
		ServerSocket hangUp = pointAtAHangUp();
		try {
			click(tap(map, "0260"), R.id.dialog_start);
			click(tap(map, "1114"), R.id.dialog_end);
			// The tap is retried inside the wait until a popup shows, which proves that touches
			// reach the map after the failed request.
			waitFor(() -> tap(map, "0255").isShowing()); // before, every touch was swallowed
			assertEquals("广兰路", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.getContentView().findViewById(R.id.dialog_title)).getText());
		} finally {
			// Requests are pointed back at the replacement server before the socket closes, so
			// later tests are unaffected.
			server.point();
			hangUp.close();
		}
	}

	@Test
	public void theNearestStationToTheLocationSettingBecomesTheStart() throws Exception {
		ExBrowseMapActivity map = open();
		map.findViewById(R.id.main_location).performClick();
		// With no location property set, the first press ends in this failure toast.
		waitFor(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));
		map.findViewById(R.id.main_location).performClick(); // a second press turns the button off

		// The property holds only within this try, and the finally clears it so no other test sees
		// a location.
		System.setProperty("zenvono.location", "31.1515,121.8005"); // by 浦东国际机场
		try {
			map.findViewById(R.id.main_location).performClick();
			// The nearest station's name filling the start field is the sign that the lookup
			// finished.
			waitFor(() -> "浦东国际机场".equals(text(map, R.id.map_search_start)));
			assertEquals("从浦东国际机场到哪儿?", text(map, R.id.map_message_text));
		} finally {
			System.clearProperty("zenvono.location");
		}
	}

	private static int count(String drawn, String mipmap) {
		// \b stops a name from also matching a longer name that begins with it, so each marker
		// picture is counted under its own name only.
		Matcher m = Pattern.compile("mipmap/" + mipmap + "\\b").matcher(drawn);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	@Test
	public void theReachabilityLayerDrawsTheStretchesTheServerComputed() throws Exception {
		ExBrowseMapActivity map = open();
		map.findViewById(R.id.main_tos).performClick(); // passenger flow
		map.findViewById(R.id.main_tos).performClick(); // reachability
		PopupWindow popup = tap(map, "0255");
		assertEquals("本站可达站点", ((TextView) popup.getContentView().findViewById(R.id.tv_statInfo)).getText());
		click(popup, R.id.dialog_addfar);
		PopupWindow time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(time, R.id.btn_cx); // the wheels' first items: 04:00 on a Monday
		// Waits until layertosError holds object 11167 before reading the layer.
		waitFor(() -> AppContext.layertosError.getMapObject(11167) != null);

		// The same question the app asked: from 0255 at 4:00:00 on week day 1, with no end. The
		// server's own answer supplies the expected stretches.
		Map<String, String> asked = new HashMap<String, String>();
		asked.put("startStationId", "0255");
		asked.put("endStationId", "");
		asked.put("startTime", "4:00:00");
		asked.put("week", "1");
		JSONArray stretches = new JSONObject(new PostRequest(null, false).newDoReq(
				"http://metro-app.example:8080/SHSubway/getReachableStations", asked)).getJSONObject("data")
				.getJSONArray("reachableStations");
		Map<String, Integer> markers = new HashMap<String, Integer>();
		List<String> pictures = new ArrayList<String>();
		for (int i = 0; i < stretches.length(); i++) {
			JSONObject stretch = stretches.getJSONObject(i);
			String bs = stretch.getString("bs"), es = stretch.getString("es");
			if (!bs.equals("1158")) { // the app leaves out the stop at 1158
				// Each counted stretch adds 2 to its colour's expected marker draws. For example,
				// three green stretches expect 6 tos_sta_green draws.
				markers.merge(stretch.getString("color"), 2, Integer::sum);
			}
			if (!bs.equals("1158") && !es.equals("1158")) { // the stretch's picture, under the name the app gives it
				// Colours other than green and yellow fall to toserror3/GR_. A green stretch from
				// 0255 to 0256 is looked up as tos_g/02550256.png.
				pictures.add(Map.of("green", "tos_g/", "yellow", "toserror2/Y_").getOrDefault(stretch.getString("color"),
						"toserror3/GR_") + bs + es + ".png");
			}
		}
		for (String picture : pictures) {
			assertNotNull(picture, AppContext.layertosError.getMapObject(picture));
		}
		// A 10 by 10 bitmap is enough, because ShadowCanvas records the draw calls as text and
		// does not depend on pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		((ViewGroup) map.findViewById(R.id.mainLayout)).getChildAt(0).draw(canvas);
		String drawn = ShadowCanvas.visualize(canvas);
		assertEquals(markers.getOrDefault("green", 0).intValue(), count(drawn, "tos_sta_green"));
		assertEquals(markers.getOrDefault("yellow", 0).intValue(), count(drawn, "tos_sta_y"));
		assertEquals(markers.getOrDefault("gray", 0).intValue(), count(drawn, "tos_sta_gray"));
		assertTrue(count(drawn, "tos_sta_r") > 0); // the start
	}

	/** As a new user: the launcher, the home screen (whose ticker stores the service status), 线网图. */
	@Test
	public void theFlowModeDrawsItsBaseTilesAndTheSuspendedStretchFromTheAppsStart() throws Exception {
		// systime 0 lets the home screen ask for the status at once, as ABaseActivityTest relies
		// on. The station map is emptied so it is filled again along the launch path.
		AppContext.systime = 0;
		AppContext.mStationPointFMap.clear();
		// The launcher screen needs this permission before it opens the next screen.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Intent next = Start.nextScreen(Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// Two stored TosBean rows show that the home screen's status request has completed.
		waitFor(() -> AppContext.getInstance().getfDb().findAll(TosBean.class).size() == 2);
		home.findViewById(R.id.second_layout1).performClick();
		// The intent variant is used because the launcher path has already installed the data.
		ExBrowseMapActivity map = open(shadowOf(home).getNextStartedActivity());

		map.findViewById(R.id.main_tos).performClick(); // passenger flow, with the service status
		// 10 × 15 = 150 objects are expected on the flow layer.
		assertEquals(10 * 15, AppContext.layertos.getMapObjectCount()); // the base tiles
		MapObject suspended = AppContext.layertosError.getMapObject("toserror/R_02460247.png"); // 虹桥火车站—虹桥2号航站楼
		assertEquals(120, suspended.getWidth()); // as its box in TosDateObj, where the map lays it
		assertEquals(20, suspended.getHeight());
	}
}
