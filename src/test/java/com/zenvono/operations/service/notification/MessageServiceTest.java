/*
 * Checks the message service end to end. The app's start work starts it, the test builds it from
 * the started intent, and the fetched messages are awaited in the notification database.
 * Afterwards the same device must have no unread messages left. A second device that reads only
 * message 11 must still see 12 unread.
 */
package com.zenvono.operations.service.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.zenvono.AppTest;
import com.zenvono.db.DatabaseNotification;
import com.zenvono.message.JxMessageBodyModel;
import com.zenvono.message.JxMessageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message service that ZenvoNo's start work starts: it fetches the unread messages and keeps them. */
public class MessageServiceTest extends AppTest {

	private static final String URL = "http://api.service.example:8080/c2devicemobileio/client.do";

	private static List<String> titles(List<JxMessageBodyModel> messages) {
		List<String> titles = new ArrayList<String>();
		for (JxMessageBodyModel m : messages) {
			titles.add(m.getId() + " " + m.getTitle());
		}
		return titles;
	}

	@Test
	public void serviceStoresTheUnreadMessagesAndMarksThemRead() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each test uses its own device id, device-a here and device-b below, so the messages read
		// in one test stay unread in the other.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
		Intent started = null;
		// Polls for up to about 5 seconds for the service that the application's start work
		// starts.
		for (int i = 0; i < 50 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
			Thread.sleep(100);
		}
		Robolectric.buildService(MessageService.class, started).create().startCommand(0, 1);

		DatabaseNotification db = new DatabaseNotification();
		// Waits until both messages are stored, newest id first as the expected list shows.
		for (int i = 0; i < 100 && db.getAllNotificationDB().size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals("[12 云购票上线, 11 五一假期运营安排]", titles(db.getAllNotificationDB()).toString());
		// Gives the service time to mark the messages read after storing them, before the server
		// is asked again.
		Thread.sleep(500);
		assertTrue(new JxMessageService(URL, 0, "device-a").getMessage().isEmpty());
	}

	@Test
	public void readingOneMessageLeavesTheOtherUnread() {
		JxMessageService service = new JxMessageService(URL, 0, "device-b");
		service.Read(Arrays.asList(11), "device-b");
		assertEquals("[12 云购票上线]", titles(service.getMessage()).toString());
	}
}
