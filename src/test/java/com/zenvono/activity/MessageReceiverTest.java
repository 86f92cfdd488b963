/*
 * Sends the push SDK's broadcast actions through the application and idles the main looper so
 * MessageReceiver handles them. The notification it posts is read under id 1, and the intent
 * wrapped in its PendingIntent is used to build MessageActivity. The inbox's rows come from
 * messages saved through DatabaseNotification. A tap on a row opens MessageDetailActivity. Back
 * from the inbox starts HomeActivity when the screen came from an opened notification, and only
 * finishes it otherwise.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.db.DatabaseNotification;
import com.zenvono.message.JxMessageBodyModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push broadcasts as the push SDK sends them to MessageReceiver, and the inbox they open. */
public class MessageReceiverTest extends AppTest {

	/**
	 * Polls up to 50 times at 100 ms for the adapter the inbox's loader sets, asserting nothing.
	 * populateItems then lays out the rows so the shadow's performItemClick has child views to
	 * click.
	 */
	private static ListView inbox(MessageActivity activity) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.message_listview);
		for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Every stored message gets this creation time, which the detail screen is expected to show as
	 * is.
	 */
	private static void store(int id, String title, String text) {
		JxMessageBodyModel m = new JxMessageBodyModel();
		m.setId(id);
		m.setTitle(title);
		m.setText(text);
		m.setCreatedate("2024-05-06 09:30:00");
		new DatabaseNotification().addNotificationDB(m);
	}

	@Test
	public void pushedMessageShowsANotificationThatOpensTheInbox() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Title and body travel in the SDK's own extras, and the receiver copies them into the
		// notification.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_TITLE, "运营调整").putExtra(JPushInterface.EXTRA_MESSAGE, "2号线延误"));
		shadowOf(Looper.getMainLooper()).idle();

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals("运营调整", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("2号线延误", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getSavedIntent returns the intent inside the notification's PendingIntent, so the test
		// opens the inbox the way a tap on the notification would.
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, tapped).setup().get();
		// The pushed message alone adds no row to the inbox here.
		assertEquals(0, inbox(activity).getAdapter().getCount());
	}

	@Test
	public void inboxListsTheStoredMessagesNewestFirstAndOpensOne() throws Exception {
		store(11, "五一假期运营安排", "假期间各线路延长运营30分钟。");
		store(12, "云购票上线", "可在App内购买单程票。");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = inbox(activity);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the message stored last (id 12), as the detail screen's title then confirms.
		shadowOf(list).performItemClick(0);

		Intent detail = shadowOf(activity).getNextStartedActivity();
		MessageDetailActivity shown = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
		assertEquals("云购票上线", ((TextView) shown.findViewById(R.id.message_detail_title)).getText().toString());
		assertEquals("2024-05-06 09:30:00", ((TextView) shown.findViewById(R.id.message_detail_time)).getText().toString());
		assertEquals("可在App内购买单程票。", ((TextView) shown.findViewById(R.id.message_detail_content)).getText().toString());
	}

	@Test
	public void inboxOpenedFromTheNotificationGoesBackToTheHomeScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The receiver starts the inbox from the application context, so the started intent is
		// read from the application's shadow, not from an activity's.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
		activity.findViewById(R.id.btn_left).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		// The home screen is matched by class name as a string.
		assertEquals("com.zenvono.activity.HomeActivity", home.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// opened again from inside the app, back only closes the inbox
		MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
		again.findViewById(R.id.btn_left).performClick();
		assertNull(shadowOf(again).getNextStartedActivity());
		assertTrue(again.isFinishing());
	}
}
