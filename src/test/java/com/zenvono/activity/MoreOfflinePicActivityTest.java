package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.db.DataBaseDownload;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.download.LineSite;
import com.zenvono.download.StationLineSite;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The offline station pictures per line (older More screen): offered by the server, fetched, recorded. */
public class MoreOfflinePicActivityTest extends AppTest {

	@Before
	public void install() {
		installOfflineData();
		delete(new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic"));
		new DataBaseDownload().createLineDB(); // the older database outlives a test: its tables anew
		// the application's line list, as WelcomeActivity fills it once the data is installed
		ZenvoNo.getInstance().initData();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
	}

	static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 150 && !done.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** The add screen once the server's lines are listed. */
	private static MoreOfflinePicAddActivity addScreen(Intent intent) throws Exception {
		final MoreOfflinePicAddActivity add = Robolectric.buildActivity(MoreOfflinePicAddActivity.class, intent).setup().get();
		final ListView list = (ListView) add.findViewById(R.id.offline_add_listview);
		waitFor(() -> list.getAdapter() != null);
		return add;
	}

	@Test
	public void aLinesPicturesAreFetchedAndRecordedAsDownloaded() throws Exception {
		Activity main = Robolectric.buildActivity(MoreOfflinePicActivity.class).setup().get();
		main.findViewById(R.id.btn_right).performClick();
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		MoreOfflinePicAddActivity add = addScreen(next.intent);
		ListView list = (ListView) add.findViewById(R.id.offline_add_listview);
		// five lines have pictures; line 16 has none ("0KB") and is not offered
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(1, ((LineSite) list.getAdapter().getItem(0)).getLine());
		shadowOf(list).performItemClick(0);
		assertTrue(add.isFinishing());
		shadowOf(main).receiveResult(next.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list shows the line's row

		final DataBaseDownload db = new DataBaseDownload();
		waitFor(() -> db.getLineDBByLine(1).getIsDowload() == LineSite.DOWNLOADED);
		LineSite line1 = db.getLineDBByLine(1);
		assertEquals("上海火车站,人民广场,陕西南路,徐家汇,上海体育馆", line1.getStationnames());
		for (final StationLineSite station : line1.getStationLineSites()) {
			final File zip = new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic/" + station.getStationname() + ".zip");
			waitFor(() -> station.getFileSize() > 0 && zip.length() == station.getFileSize()); // written to its end
		}
		assertEquals(LineSite.UNDOWNLOAD, db.getLineDBByLine(2).getIsDowload());

		// a line fetched before the server's last change is flagged for an update by the check
		line1.setLastupdatetime("2024-01-01 00:00:00");
		db.updateLineDB(line1);
		main.findViewById(R.id.check_update_layout).performClick();
		final ListView lines = (ListView) main.findViewById(R.id.more_offline_loading_listview);
		waitFor(() -> ((LineSite) lines.getAdapter().getItem(0)).getIsUpdate());
		assertEquals("2024-03-01 09:00:00", db.getLineDBByLine(1).getLastupdatetime());
		// the add screen now lists the lines from what is recorded, without the downloaded one
		add = addScreen(new Intent());
		assertEquals(4, ((ListView) add.findViewById(R.id.offline_add_listview)).getAdapter().getCount());
	}

	/** The list is remade (a downloaded line deleted) while the first chosen line's station list is asked for. */
	@Test
	public void everyLineChosenAtOnceIsDownloadedThoughAnotherIsDeletedMeanwhile() throws Exception {
		LineSite deleted = new LineSite();
		deleted.setLine(16);
		deleted.setLastupdatetime("2024-03-01 09:00:00");
		deleted.setIsDowload(LineSite.DOWNLOADED);
		final DataBaseDownload db = new DataBaseDownload();
		db.addLineDB(deleted);
		Activity main = Robolectric.buildActivity(MoreOfflinePicActivity.class).setup().get();
		main.findViewById(R.id.btn_right).performClick();
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		MoreOfflinePicAddActivity add = addScreen(next.intent);
		add.findViewById(R.id.all_download_layout).performClick();
		ServerSocket hold = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(hold.getLocalPort()));
		try {
			hold.setSoTimeout(15000);
			shadowOf(main).receiveResult(next.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
			Socket first;
			String request;
			while (!(request = head(first = hold.accept())).contains("getStatImageByLineUpTime")) { // the first line's station list, held
				final Socket other = first;
				final String otherRequest = request;
				new Thread(() -> passOn(other, otherRequest)).start();
			}
			server.point();
			ListView list = (ListView) main.findViewById(R.id.more_offline_loading_listview);
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(5), 5, 5);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			passOn(first, request);
		} finally {
			server.point();
			hold.close();
		}
		waitFor(() -> db.getAllLineDB(LineSite.DOWNLOADED).size() == 5);
	}

	/** The add button only opens the add screen: it resumes no paused line. */
	@Test
	public void openingTheAddScreenLeavesAPausedLinePaused() throws Exception {
		LineSite line = new LineSite();
		line.setLine(1);
		line.setIsDowload(LineSite.DOWNLOADING);
		DataBaseDownload db = new DataBaseDownload();
		db.addLineDB(line);
		Activity main = Robolectric.buildActivity(MoreOfflinePicActivity.class).setup().get();
		main.findViewById(R.id.all_download_layout).performClick(); // resume all: none is paused
		main.findViewById(R.id.all_download_layout).performClick(); // pause all
		assertEquals(LineSite.PAUSE, db.getLineDBByLine(1).getIsDowload());
		main.findViewById(R.id.btn_right).performClick();
		assertEquals(LineSite.PAUSE, db.getLineDBByLine(1).getIsDowload());
	}

	/** The list's refresh timer stops with the screen. */
	@Test
	public void aClosedScreenIsNoLongerRefreshed() throws Exception {
		ActivityController<MoreOfflinePicActivity> screen = Robolectric.buildActivity(MoreOfflinePicActivity.class).setup();
		screen.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(2100); // longer than the timer's period
		assertFalse(screen.get().refreshProgressHandler.hasMessages(1));
	}
}
