/*
 * Drives the home screen: its two tabs, the shop-category filter drawn on the tiled map, the menu
 * dialog and the update offers. It also drives the data-update screen against a failing or silent
 * server. Every test starts from openMain, which installs the offline data and waits for the
 * unread count to become visible. The failure cases point the app's proxy port at a hang-up, a
 * stub proxy or a socket that never answers. Each one restores the replacement server in a finally
 * block so later tests reach it.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvono.ActivityGroupTest;
import com.zenvono.R;
import com.zenvono.tile.provider.TiledBitmapView;
import com.zenvono.utils.CommonSharedPreferences;
import com.zenvono.utils.Constants;
import com.zenvono.utils.SHSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.Supplier;

/** The older home screen MainActivity with its tabs, the tiled network map and the line list. */
public class MainActivityTest extends ActivityGroupTest {

	private MainActivity main;

	/**
	 * MainActivity as it opens, once the shop categories have come and closed its loading dialog
	 * (a reply arriving in a later test would close it there).
	 */
	static MainActivity openMain() throws InterruptedException {
		installOfflineData();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The unread count turning visible is the sign used for the categories reply having been
		// handled.
		await(() -> main.findViewById(R.id.left_prompt_img).getVisibility() == View.VISIBLE);
		return main;
	}

	@Before
	public void open() throws InterruptedException {
		main = openMain();
	}

	@Test
	public void opensWithItsTwoTabs() throws Exception {
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertTrue(find(tabs.getCurrentView(), R.id.network_img) instanceof TiledBitmapView);
		main.findViewById(R.id.btn_line).performClick();
		assertEquals(1, tabs.getCurrentTab());
		ListView lines = (ListView) find(tabs.getCurrentView(), R.id.line_listview);
		await(() -> lines.getAdapter() != null);
		assertTrue(lines.getAdapter().getCount() > 0);
		main.findViewById(R.id.btn_network).performClick();
		assertEquals(0, tabs.getCurrentTab());
	}

	@Test
	public void afterARotationTheMapSlotHoldsOneMap() throws Exception {
		// recreate() destroys and rebuilds the activity as a rotation would; a leftover map would
		// show up as two fragments with the map id.
		MainActivity rotated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		await(() -> rotated.findViewById(R.id.left_prompt_img).getVisibility() == View.VISIBLE);
		assertEquals(1, rotated.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.map).count());
	}

	private static List<String> labels(View map) {
		// The map draws into an off-screen canvas whose shadow records each drawText call, so the
		// labels come back in the order they were drawn.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			labels.add(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		return labels;
	}

	@Test
	public void theQuickFilterMarksTheStationsWithShopsOfTheCategoryAndTheMenuRecommends() throws Exception {
		TextView unread = (TextView) main.findViewById(R.id.left_prompt_img);
		assertEquals("3", unread.getText().toString()); // the server's promotions running today

		main.findViewById(R.id.btn_left).performClick();
		ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_list);
		assertEquals(3, categories.getAdapter().getCount());
		categories.performItemClick(null, 2, 0); // 咖啡店, a promotion at two stations
		ShadowLooper.idleMainLooper();
		View map = find(((TabHost) main.findViewById(R.id.tabhost)).getCurrentView(), R.id.network_img);
		// Each of the two stations gets one label with the category name and its shop count, so
		// the list holds two equal labels.
		assertEquals(Arrays.asList("咖啡店(1)", "咖啡店(1)"), labels(map));

		main.findViewById(R.id.curlWidget).performClick();
		ViewPager recommended = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.main_other_viewpager);
		await(() -> recommended.getAdapter() != null);
		assertEquals(2, recommended.getAdapter().getCount()); // five recommendations, four a page
		// instantiateItem builds page 0 directly, so its first name can be read without a layout
		// pass.
		View page = (View) recommended.getAdapter().instantiateItem(recommended, 0);
		TextView first = (TextView) page.findViewById(R.id.other_name1);
		assertEquals("云购票", first.getText().toString()); // the newest
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_main_message).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withTheAppCurrentNewerDataIsOffered() throws Exception {
		// The newest alert dialog's message is read afresh on each call, because the latest dialog
		// changes from the disclaimer to the offer.
		Supplier<String> latest = () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		await(() -> !latest.get().equals(main.getString(R.string.msg_disclaimer_detail))); // shown first, on each start
		assertEquals("有新的数据包，是否立即更新？", latest.get()); // the app is the server's release
	}

	@Test
	public void theAppOfferAsksToUpdateAndItsConfirmAsksToDownload() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).versionCode = 240; // older than the server's release
		// A second MainActivity is opened so that its start-up check runs with the lowered version
		// code.
		openMain();
		Supplier<View> offer = () -> ShadowDialog.getShownDialogs().stream()
				.<View>map(d -> d.findViewById(R.id.update_yes)).filter(v -> v != null).findFirst().orElse(null); // beside the disclaimer
		await(() -> offer.get() != null);
		View yes = offer.get();
		// The offer's question text is the first child of the layout that holds the yes button.
		assertEquals("发现新版本，是否立即更新？", ((TextView) ((ViewGroup) yes.getParent()).getChildAt(0)).getText().toString());
		yes.performClick();
		// Confirming the update offer brings up an alert dialog that asks about the download.
		assertEquals("发现新版本，是否立即下载？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void withAppRemindersOffNewerDataIsOfferedAndTheDataUpdateInstallsIt() throws Exception {
		CommonSharedPreferences.putSPTip(main, 241); // "no more reminders" of the app
		MainActivity reopened = openMain();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString().equals(main.getString(R.string.msg_disclaimer_detail))); // the disclaimer comes first
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新的数据包，是否立即更新？", shadowOf(offer).getMessage().toString());
		// The negative button is the one that starts the data update screen, whose intent is read
		// from the reopened MainActivity.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		MoreDataUpdateActivity update = Robolectric.buildActivity(MoreDataUpdateActivity.class,
				shadowOf(reopened).getNextStartedActivity()).setup().get();
		View download = update.findViewById(R.id.dataupdate_operator);
		await(() -> ((TextView) update.findViewById(R.id.data_update_size)).length() > 0); // the packages' size: the check is in
		download.performClick();
		// The screen finishing is the sign that the download and install have ended, so the
		// versions are read only after it.
		await(() -> update.isFinishing());
		// The versions are kept in the shmetor_prefer preferences file.
		SHSharedPreferences versions = new SHSharedPreferences(update, "shmetor_prefer");
		assertEquals(4.81f, versions.getFloatValue(Constants.dataVersion), 0); // the server's packages
		assertEquals(4.80f, versions.getFloatValue(Constants.picVersion), 0);
	}

	@Test
	public void theDataUpdateFailsWithAToastWhenTheServerCannotBeReachedOrHasNoPackage() throws Exception {
		MoreDataUpdateActivity update = Robolectric.buildActivity(MoreDataUpdateActivity.class).setup().get();
		View download = update.findViewById(R.id.dataupdate_operator);
		await(() -> ((TextView) update.findViewById(R.id.data_update_size)).length() > 0); // the packages' size: the check is in
		for (String reply : new String[] { null, "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n" }) { // a hang-up, then a package not found
			// A null reply selects the hang-up socket. Otherwise a proxy passes every request on
			// except one whose first line contains .zip, and that one gets the 404.
			ServerSocket failing = reply == null ? pointAtAHangUp() : pointAtAProxyAnswering(".zip", reply);
			try {
				// The toast count is taken before the click, so the wait sees a new toast and not
				// one left from the previous round.
				int toasts = ShadowToast.shownToastCount();
				download.performClick();
				await(() -> ShadowToast.shownToastCount() > toasts);
				assertEquals("数据更新失败！", ShadowToast.getTextOfLatestToast());
				// The screen stays open after a failure, so the same download button is used again
				// in the next round.
				assertFalse(update.isFinishing());
			} finally {
				// The proxy port goes back to the replacement server before the stub socket
				// closes. This runs in finally so that a failed assertion still restores it.
				server.point();
				failing.close();
			}
		}
	}

	@Test
	public void aRouteAskedForWhileTheDataUpdateWaitsForTheServerIsFound() throws Exception {
		MoreDataUpdateActivity update = Robolectric.buildActivity(MoreDataUpdateActivity.class).setup().get();
		View download = update.findViewById(R.id.dataupdate_operator);
		await(() -> ((TextView) update.findViewById(R.id.data_update_size)).length() > 0); // the packages' size: the check is in
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()); // takes connections, never answers
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		try {
			download.performClick(); // the route data is cleared; the download waits
			TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
			// Idles the main looper before each lookup, so views brought up by the previous click
			// exist in the current tab.
			IntFunction<View> view = id -> {
				ShadowLooper.idleMainLooper();
				return find(tabs.getCurrentView(), id);
			};
			int[] fields = { R.id.station_search_start_edit, R.id.station_search_end_edit };
			String[] names = { "人民广场", "龙阳路" };
			for (int i = 0; i < fields.length; i++) { // chosen by name, as in the network tests
				// Tapping a field opens the station search, the typed name filters its list, and
				// the first row is picked.
				view.apply(fields[i]).performClick();
				((EditText) view.apply(R.id.station_search_edittext)).setText(names[i]);
				((ListView) view.apply(R.id.search_condition_listview)).performItemClick(null, 0, 0);
			}
			view.apply(R.id.main_route_plan).performClick();
			ExpandableListView plans = (ExpandableListView) view.apply(R.id.ride_plan_listview);
			// The route must come from local data while the download is still held up on the
			// silent socket.
			assertTrue("no ride plans", plans != null && plans.getExpandableListAdapter().getGroupCount() > 0);
			silent.close(); // the download fails now
			await(() -> "数据更新失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// A second close of a ServerSocket has no effect; this one covers an exception thrown
			// before the first.
			silent.close();
			server.point();
		}
	}
}
