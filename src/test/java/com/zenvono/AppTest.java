package com.zenvono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ls.widgets.map.MapWidget;
import com.zenvono.bean.StationPointF;
import com.zenvono.db.DataBaseOther;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.server.ReplacementServer;
import com.zenvono.utils.ZipHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the tests: the app runs in Robolectric with its Application (AppContext), its requests go
 * to the replacement server (started once, on a free local port) and its external storage is one
 * folder for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = ReplacementServer.start();
		}
		server.point();
	}

	@Before
	public void externalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "sdcard").toAbsolutePath());
	}

	/** The older database's shared helper outlives a test's Application: opened anew for each test. */
	@Before
	public void olderDatabase() {
		new DataBaseOther();
	}

	/** Installs the offline data where WelcomeActivity puts it, through the app's own ZipHelper. */
	protected static void installOfflineData() {
		DatabaseHelper.ZENVONO_PATH = AppContext.METRO2015_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/zenvono";
		new File(AppContext.METRO2015_PATH).mkdirs();
		ZipHelper.unzipDataBase(RuntimeEnvironment.getApplication());
		DatabaseHelper.resetDatabaseHelper();
	}

	/** The page at an address that a web screen loads, asked for as a browser does (path "/" at least) through the one setting. */
	protected static String fetch(String address) throws IOException {
		try (InputStream page = new URL(new URL(address).getPath().isEmpty() ? address + "/" : address).openStream()) {
			return new String(page.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Points the app's requests at a local port that closes each connection: the server can't be reached until server.point(). */
	protected static ServerSocket pointAtAHangUp() throws IOException {
		ServerSocket hangUp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					hangUp.accept().close();
				}
			} catch (IOException e) {
				// closed
			}
		}).start();
		System.setProperty("http.proxyPort", String.valueOf(hangUp.getLocalPort()));
		return hangUp;
	}

	/**
	 * Points the app's requests at a local proxy that passes each one on to the server, except a
	 * request whose first line holds {@code part}: that one gets {@code reply} (a raw answer, which
	 * may stop short of its length) and its connection closes. Until server.point().
	 */
	protected static ServerSocket pointAtAProxyAnswering(String part, String reply) throws IOException {
		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket client = proxy.accept();
					new Thread(() -> relay(client, part, reply)).start();
				}
			} catch (IOException e) {
				// closed
			}
		}).start();
		System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
		return proxy;
	}

	private static void relay(Socket client, String part, String reply) {
		try (Socket c = client) {
			String text = head(c);
			if (text.substring(0, text.indexOf('\r')).contains(part)) {
				c.getOutputStream().write(reply.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				passOn(c, text);
			}
		} catch (IOException e) {
			// the app gave up
		}
	}

	/** The head of the request on a connection, up to its blank line. */
	protected static String head(Socket c) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
			int b = c.getInputStream().read();
			if (b < 0) {
				throw new IOException("closed before its head ended");
			}
			head.write(b);
		}
		return head.toString("ISO-8859-1");
	}

	/** Passes a request, whose head has been read, on to the server, its answer back, and closes the connection. */
	protected static void passOn(Socket client, String text) {
		try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), server.port())) {
			// one request a connection: the server closes it once it has answered
			String sent = text.replaceAll("(?im)^connection:.*\r\n", "").replaceFirst("\r\n\r\n$", "\r\nConnection: close\r\n\r\n");
			s.getOutputStream().write(sent.getBytes(StandardCharsets.ISO_8859_1));
			Matcher length = Pattern.compile("(?i)content-length: *(\\d+)").matcher(text);
			if (length.find()) {
				s.getOutputStream().write(c.getInputStream().readNBytes(Integer.parseInt(length.group(1))));
			}
			s.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
			// the app gave up
		}
	}

	/** Pans the map to the station and taps the middle of the map, as a finger would. */
	protected static PopupWindow tap(Activity activity, String statId) {
		MapWidget map = (MapWidget) ((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildAt(0);
		StationPointF station = AppContext.mStationPointFMap.get(statId);
		map.scrollMapTo(station.x, station.y);
		int[] at = new int[2];
		map.getLocationInWindow(at);
		float x = at[0] + map.getWidth() / 2f, y = at[1] + map.getHeight() / 2f;
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
