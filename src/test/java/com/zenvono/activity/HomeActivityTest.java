/*
 * Drives the home dashboard's tiles, exit dialog, privacy dialog, status badge and update offer.
 * Each test builds HomeActivity after the offline data is installed and every requested permission
 * is granted. Update tests start a ReplacementServer that publishes a newer release. They then
 * follow the offer through DownloadService or the browser, and point the app back at the shared
 * server afterwards. Started activities and services are read from Robolectric shadows.
 */
package com.zenvono.activity;

import static com.zenvono.activity.WelcomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.TosBean;
import com.zenvono.bean.Users;
import com.zenvono.server.ReplacementServer;
import com.zenvono.service.DownloadService;
import com.zenvono.util.RequestPermissions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** J2 the home dashboard and J3 the self-update check. */
public class HomeActivityTest extends AppTest {

	@Before
	public void install() {
		installOfflineData();
		// Every permission the app requests is granted up front, so no test stops at a permission
		// prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestPermissions.Permissions(
				RuntimeEnvironment.getApplication(), null));
	}

	private static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private static String opened(HomeActivity activity, View view) {
		view.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		// getShortClassName drops the package prefix only for classes inside the app's package. So
		// LineActivity reads .activity.LineActivity, while the map screen keeps its full name.
		return next.getComponent().getShortClassName() + " " + next.getStringExtra("url");
	}

	@Test
	public void tilesOpenTheirScreensAndBackAsksBeforeLeaving() throws Exception {
		HomeActivity activity = home();
		assertEquals("com.ls.map.allmap.ExBrowseMapActivity null", opened(activity, activity.findViewById(R.id.second_layout1)));
		assertEquals(".activity.LineActivity null", opened(activity, activity.findViewById(R.id.second_layout2)));
		assertEquals(".activity.Html5Activity http://flowserver.example:9091/html/index.html",
				opened(activity, activity.findViewById(R.id.second_layout3)));
		String flow = fetch("http://flowserver.example:9091/html/index.html"); // per line, its crowding notices
		assertTrue(flow, flow.contains("<p>11号线：11号线 康新公路—申江路 客流较大，请有序乘车</p>") && flow.contains("<p>2号线：客流正常</p>"));
		assertEquals(".activity.MoreActivity null", opened(activity, activity.findViewById(R.id.second_layout4)));
		assertEquals(".activity.AtsHomeActivity null", opened(activity, activity.findViewById(R.id.second_layout5)));
		assertEquals(".activity.LoginActivity null", opened(activity, activity.findViewById(R.id.ic_index_tickets)));

		// A stored user gives the exit path someone to sign out, which the Users check below
		// relies on.
		AppContext.getInstance().getfDb().save(new Users());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲，你真的要退出吗?", shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the positive button posts, so finishing and
		// sign-out happen before the checks.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertTrue(AppContext.getInstance().getfDb().findAll(Users.class).isEmpty()); // signed out
	}

	@Test
	public void privacyDialogStaysAndComesBackUntilAgreed() {
		HomeActivity activity = home();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(".activity.PrivcayActivity null", opened(activity, dialog.findViewById(R.id.tv_privcay)));
		dialog.onBackPressed();
		assertTrue(dialog.isShowing()); // Back does not decline
		// Resetting the shadow dialog record makes the next getLatestDialog return the new home's
		// dialog, not the old one.
		ShadowDialog.reset();
		home();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing()); // not agreed: asked again

		dialog.findViewById(R.id.btn_agree).performClick();
		assertFalse(dialog.isShowing());
		// After agreeing, a fresh home must show no dialog at all. The reset lets the null check
		// prove that.
		ShadowDialog.reset();
		home();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void operatorMessageAndDisruptionBadgeFollowTheServersStatus() throws Exception {
		// Both shared static values are reset so the wait below sees this test's fetch rather than
		// a value left by another test.
		AppContext.systime = 0;
		AppContext.metorMsg = "";
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		View badge = controller.get().findViewById(R.id.ic_tos_alert);
		assertEquals(View.GONE, badge.getVisibility());
		waitFor(() -> AppContext.metorMsg.length() > 0
				&& !AppContext.getInstance().getfDb().findAll(TosBean.class).isEmpty());
		assertEquals("运营提示：2号线 虹桥火车站—虹桥2号航站楼 区间暂停运营；1号线 人民广场 列车运行延误", AppContext.metorMsg);
		Thread.sleep(300);
		// Pausing and resuming makes the screen read the stored statuses again; the sleep gives
		// the background store time to finish.
		controller.pause().resume();
		assertEquals(View.VISIBLE, badge.getVisibility()); // a suspension and a delay
	}

	/** The update offer of a home screen started while the server has a newer release. */
	private static AlertDialog offer() throws InterruptedException {
		// Resetting first keeps an earlier test's dialog from being taken as this offer.
		ShadowAlertDialog.reset();
		home();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本有更新啦，赶紧去看看下载吧", shadowOf(offer).getMessage());
		return offer;
	}

	/** The next service started for the download (the message service the Application starts is passed over). */
	private static Intent downloadStarted() throws InterruptedException {
		// A one-element array carries the result out of the lambda, which can only capture
		// effectively final locals.
		final Intent[] download = new Intent[1];
		waitFor(() -> {
			// Drains the recorded service starts. Intents without a component are skipped, and the
			// loop stops at the first one that has a component.
			for (Intent i; download[0] == null
					&& (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				download[0] = i.getComponent() != null ? i : null;
			}
			return download[0] != null;
		});
		return download[0];
	}

	@Test
	public void newerReleaseIsDownloadedCheckedByMd5AndInstalled() throws Exception {
		ReplacementServer newer = ReplacementServer.start();
		try {
			// With type 1 the offer downloads through DownloadService; the browser test publishes
			// type 2.
			newer.publishVersion("242", "4.80", "1", "新增线路");
			AlertDialog offer = offer();
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent download = downloadStarted();
			assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
			assertEquals("http://appserver.example:8080/SHSubway/download/zenvono_4.80.apk", download.getStringExtra("downUrl"));
			// Runs the intent service on this thread, so the package file is written before the
			// test reads it.
			Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
			File apk = new File(AppContext.METRO2015_PATH + "Update/zenvono_4.80.apk");
			assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("zenvono 4.80 (242): 新增线路"));

			// the package is there with the release's MD5: installed
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The install path kills the process after starting the installer, so the kill marks
			// the moment the install intent exists.
			waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
			ShadowLooper.idleMainLooper();
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Uri.fromFile(apk), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());

			// a package of other bytes: deleted and fetched again
			new FileOutputStream(apk).close();
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			downloadStarted();
			assertFalse(apk.exists());
		} finally {
			newer.stop();
			// Points the app back at the shared test server for later tests, even when an
			// assertion failed.
			server.point();
		}
	}

	@Test
	public void browserReleaseOpensItsAddressAndIgnoreIsKept() throws Exception {
		ReplacementServer newer = ReplacementServer.start();
		try {
			newer.publishVersion("242", "4.80", "2", "新增线路");
			offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://appserver.example:8080/SHSubway/download/zenvono_4.80.apk", browser.getDataString());

			// Declining records the choice, so the next home screen must not offer the same
			// release.
			offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			ShadowAlertDialog.reset();
			home();
			// The pause lets the version check run to completion, so a null dialog means no offer
			// rather than one not yet shown.
			Thread.sleep(1500);
			ShadowLooper.idleMainLooper();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			newer.stop();
			server.point();
		}
	}
}
