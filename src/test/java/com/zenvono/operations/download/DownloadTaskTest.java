package com.zenvono.operations.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.zenvono.AppTest;
import com.zenvono.db.DataBaseDownload;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.download.LineSite;
import com.zenvono.download.StationLineSite;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

/** The download of a line's station pictures that MoreOfflinePicActivity runs, and how it ends. */
public class DownloadTaskTest extends AppTest {

	private final DataBaseDownload db = new DataBaseDownload();

	@Before
	public void install() {
		installOfflineData();
		// Leftover zips would break the nothing-written and resume checks; listFiles gives null
		// when the folder is absent.
		File[] zips = new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic").listFiles();
		for (int i = 0; zips != null && i < zips.length; i++) {
			zips[i].delete();
		}
		db.createLineDB();
		// Ample free blocks here; the no-space test overrides this with a single available block.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/** Line 1 as recorded once the server has listed its stations. */
	private LineSite line1() {
		LineSite line = new LineSite();
		line.setLine(1);
		db.addLineDB(line);
		new StationLineSite().getStationLineSiteData(line);
		// Re-read from the line table, so the returned line carries what was stored.
		return db.getLineDBByLine(1);
	}

	/** Line 1 with each station recorded as fetched whole, 100 bytes. */
	private LineSite line1Done() {
		LineSite line = line1();
		for (StationLineSite station : line.getStationLineSites()) {
			station.setFileSize(100);
			station.setCompleteSize(100);
			db.updateStationLineDB(station);
		}
		return line;
	}

	/** Runs the task as MoreOfflinePicActivity does: ERROR_NONE once it finishes, else the error's code. */
	private static int run(LineSite line) throws Exception {
		// -1 means no end yet; the wait loop stops at any value of 0 or more.
		final AtomicInteger end = new AtomicInteger(-1);
		new DownloadTask(RuntimeEnvironment.getApplication(), line, new DownloadTaskListener() {
			public void preDownload() {
			}

			public void updateProcess(DownloadTask task, Integer progress) {
			}

			public void finishDownload(DownloadTask task) {
				end.set(DownloadTask.ERROR_NONE);
			}

			public void errorDownload(int errorCode) {
				end.set(errorCode);
			}
		}).execute();
		// At most 150 rounds of 100 ms; idling delivers callbacks posted to the main thread, and a
		// timeout returns -1.
		for (int i = 0; i < 150 && end.get() < 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return end.get();
	}

	@Test
	public void stationsAlreadyFetchedKeepTheirOwnSizeAsDone() throws Exception {
		LineSite line = line1Done();
		assertEquals(DownloadTask.ERROR_NONE, run(line));
		for (StationLineSite station : line.getStationLineSites()) {
			// The recorded size stays 100 rather than taking whatever the server reports.
			assertEquals(100, db.getStationLineDBByName(station.getStationname()).getCompleteSize());
		}
	}

	@Test
	public void tooLittleFreeSpaceEndsInTheNoMemoryErrorWithNothingWritten() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
		LineSite line = line1();
		assertEquals(DownloadTask.ERROR_SD_NO_MEMORY, run(line));
		String[] written = new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic").list();
		// A null list, from a missing folder, counts as nothing written.
		assertEquals(0, written == null ? 0 : written.length);
	}

	/** A size request, then a download, that gets no answer. */
	@Test
	public void aRequestWithNoAnswerEndsInAnError() throws Exception {
		LineSite line = line1Done();
		StationLineSite first = line.getStationLineSites().get(0);
		// With no recorded size the task must first ask the server for it; the second run, with
		// size 100, goes straight to the download.
		first.setFileSize(0);
		first.setCompleteSize(0);
		ServerSocket hangUp = pointAtAHangUp();
		try {
			assertEquals(DownloadTask.ERROR_UNKONW, run(line));
			first.setFileSize(100);
			assertEquals(DownloadTask.ERROR_UNKONW, run(line));
		} finally {
			// Points requests back at the server and closes the silent socket even when an
			// assertion fails.
			server.point();
			hangUp.close();
		}
	}

	/** A station whose file stopped half way, as a pause leaves it, is fetched on from where it stopped. */
	@Test
	public void aStationLeftHalfWayIsFetchedOnFromWhereItStopped() throws Exception {
		// A full first run fetches real files and records their sizes.
		assertEquals(DownloadTask.ERROR_NONE, run(line1()));
		LineSite line = db.getLineDBByLine(1);
		StationLineSite first = line.getStationLineSites().get(0);
		File zip = new File(DatabaseHelper.ZENVONO_PATH + "/offlinepic/" + first.getStationname() + ".zip");
		try (RandomAccessFile half = new RandomAccessFile(zip, "rw")) {
			// Truncated to half, as a pause leaves it, with the recorded size set to match below.
			half.setLength(first.getFileSize() / 2);
		}
		first.setCompleteSize(first.getFileSize() / 2);
		db.updateStationLineDB(first);
		assertEquals(DownloadTask.ERROR_NONE, run(line));
		// Full length again, so the second run appended only the missing part.
		assertEquals(first.getFileSize(), zip.length());
	}
}
