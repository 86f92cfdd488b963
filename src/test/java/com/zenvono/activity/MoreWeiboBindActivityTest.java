/*
 * Checks the microblog bind screen in three steps. First, a tap with no token tries to sign in,
 * which fails here and shows a toast. Next, a completed sign-in's Bundle is passed to the screen's
 * AuthListener, which stores the token through AccessTokenKeeper. Last, a second tap sees the
 * valid token, asks to unbind, and the dialog's positive button clears the session.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.share.help.AccessTokenKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding and unbinding the microblog account of the older More screen. */
public class MoreWeiboBindActivityTest extends AppTest {

	@Test
	public void bindingStoresTheTokenAndUnbindingClearsIt() {
		MoreWeiboBindActivity activity = Robolectric.buildActivity(MoreWeiboBindActivity.class).setup().get();
		activity.findViewById(R.id.sina_wb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("失败", ShadowToast.getTextOfLatestToast()); // nobody can sign in here

		// the answer of a sign-in that passed, as the SDK gives it
		Bundle values = new Bundle();
		values.putString("access_token", "token-1");
		values.putString("uid", "1001");
		values.putString("expires_in", "3600");
		// "activity.new" binds the inner listener to this screen, so onComplete acts on the same
		// activity the SDK's callback would reach. The positive expiry keeps the session valid at
		// the following check.
		activity.new AuthListener().onComplete(values);
		assertEquals("token-1", AccessTokenKeeper.readAccessToken(activity).getToken());
		assertTrue(AccessTokenKeeper.readAccessToken(activity).isSessionValid());

		// A valid token is now stored, so the tap shows the unbind dialog instead of starting a
		// sign-in.
		activity.findViewById(R.id.sina_wb).performClick();
		AlertDialog unbind = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.bindsina_dialog_message), shadowOf(unbind).getMessage().toString());
		unbind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AccessTokenKeeper.readAccessToken(activity).isSessionValid());
	}
}
