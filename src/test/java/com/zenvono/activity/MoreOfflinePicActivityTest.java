package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The offline station pictures per line (older More screen): offered by the server, fetched, recorded. */
public class MoreOfflinePicActivityTest extends AppTest {

	@Before
	public void install() {
		installOfflineData();
		// Starts without pictures, so the zip lengths checked below come from this test alone.
		delete(new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic"));
		new DataBaseDownload().createLineDB(); // the older database outlives a test: its tables anew
		// the application's line list, as WelcomeActivity fills it once the data is installed
		ZenvoNo.getInstance().initData();
	}

	/**
	 * Deletes depth first. listFiles is null for a plain or missing file, so the loop skips it.
	 * Failed deletions are ignored.
	 */
	static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	/**
	 * Polls up to 150 times, 100 ms apart (15 s), then asserts, so a timeout fails the test.
	 */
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
		// The screen is started for a result. It is handed back by hand further down, since
		// nothing else delivers it.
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
		// The download runs in the background after the result arrives.
		waitFor(() -> db.getLineDBByLine(1).getIsDowload() == LineSite.DOWNLOADED);
		LineSite line1 = db.getLineDBByLine(1);
		assertEquals("上海火车站,人民广场,陕西南路,徐家汇,上海体育馆", line1.getStationnames());
		for (final StationLineSite station : line1.getStationLineSites()) {
			final File zip = new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic/" + station.getStationname() + ".zip");
			waitFor(() -> station.getFileSize() > 0 && zip.length() == station.getFileSize()); // written to its end
		}
		// Only the line that was picked is fetched.
		assertEquals(LineSite.UNDOWNLOAD, db.getLineDBByLine(2).getIsDowload());

		// a line fetched before the server's last change is flagged for an update by the check
		line1.setLastupdatetime("2024-01-01 00:00:00");
		db.updateLineDB(line1);
		main.findViewById(R.id.check_update_layout).performClick();
		final ListView lines = (ListView) main.findViewById(R.id.more_offline_loading_listview);
		waitFor(() -> ((LineSite) lines.getAdapter().getItem(0)).getIsUpdate());
		// The check overwrites the line's time with the server's last change.
		assertEquals("2024-03-01 09:00:00", db.getLineDBByLine(1).getLastupdatetime());
		// the add screen now lists the lines from what is recorded, without the downloaded one
		add = addScreen(new Intent());
		assertEquals(4, ((ListView) add.findViewById(R.id.offline_add_listview)).getAdapter().getCount());
	}
}
