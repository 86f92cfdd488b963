/*
 * Checks three things. The one running Application is what both ZenvoNo.getInstance and
 * AppContext.getInstance return, and it starts the message service exactly once. ZenvoNo's
 * activity list drops a destroyed screen once the next screen opens.
 */
package com.zenvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zenvono.activity.MoreDisclaimerActivity;
import com.zenvono.operations.service.notification.MessageService;
import com.zenvono.utils.Logger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The older version's Application ZenvoNo as the one running Application. */
public class ZenvoNoTest extends AppTest {

	@Test
	public void oneApplicationServesBothNamesAndStartsTheMessageServiceOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, ZenvoNo.getInstance());
		assertSame(app, AppContext.getInstance());
		assertNotNull(ZenvoNo.mStations);
		Logger.d("the log finds the running Application");

		Intent started = null;
		// The service start is recorded only after a while, so this polls up to 50 times, 100 ms
		// apart; if none arrives, started stays null and the resolve below fails.
		for (int i = 0; i < 50 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
			Thread.sleep(100);
		}
		ResolveInfo service = app.getPackageManager().resolveService(started, 0);
		assertEquals(MessageService.class.getName(), service.serviceInfo.name);
		// Gives a second start time to happen before the test checks that none followed the first.
		Thread.sleep(300);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aDestroyedScreenIsLetGoWhenTheNextOneOpens() {
		ActivityController<MoreDisclaimerActivity> first = Robolectric.buildActivity(MoreDisclaimerActivity.class).setup();
		// The first screen goes through its whole teardown before the next is built, so the list
		// is checked after a real destroy and not just a pause.
		first.pause().stop().destroy();
		MoreDisclaimerActivity next = Robolectric.buildActivity(MoreDisclaimerActivity.class).setup().get();
		assertFalse(ZenvoNo.mList.contains(first.get()));
		assertTrue(ZenvoNo.mList.contains(next));
	}

}
