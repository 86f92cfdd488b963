/*
 * Creates VersionService directly, then polls for about 10 seconds, idling the main looper, for
 * the alert it shows. Both tests expect the offer of a newer data package. With the app's
 * reminders switched off through putSPTip, pressing the negative button must open
 * MoreDataUpdateActivity.
 */
package com.zenvono.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenvono.AppTest;
import com.zenvono.activity.MoreDataUpdateActivity;
import com.zenvono.utils.CommonSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The older version's update check, VersionService, started by its intent. */
public class VersionServiceTest extends AppTest {

	@Test
	public void withAppRemindersOffNewerDataIsOfferedAndOpensTheDataUpdate() throws Exception {
		installOfflineData();
		CommonSharedPreferences.putSPTip(RuntimeEnvironment.getApplication(), 241); // "no more reminders" of the app
		Robolectric.buildService(VersionService.class).create();
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新的数据包，是否立即更新？", shadowOf(offer).getMessage().toString());
		// Here the negative button is the one that starts the data update screen.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(MoreDataUpdateActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withTheAppCurrentNewerDataIsOffered() throws Exception {
		installOfflineData();
		Robolectric.buildService(VersionService.class).create(); // the app is the server's release
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// Checked as not null first, so a missing dialog fails with a clear assertion rather than
		// a NullPointerException.
		assertNotNull(offer);
		assertEquals("有新的数据包，是否立即更新？", shadowOf(offer).getMessage().toString());
	}
}
