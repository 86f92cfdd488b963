/*
 * Checks the share paths reachable from one text: the share screen's email button builds a chooser
 * around a send intent, and its Weibo and QQ buttons take a failing branch when no token is
 * stored. With a stored token, Weibo leads to the compose screen, whose send fails and is reported
 * in a dialog. The share popup of the older base screen sends by SMS or asks for a binding first.
 * Each test reads started intents from the shadow activity and idles the main looper before
 * reading toasts and dialogs posted to it.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.share.help.AccessTokenKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a text from ShareActivity, ShareSendActivity and the share popup of the older screens. */
public class ShareActivityTest extends AppTest {

	/**
	 * Passed as the "mInfo" extra and expected back unchanged in the email text and the SMS body.
	 */
	private static final String TEXT = "人民广场站 1号线 2号线 8号线";

	/** An older screen: the share popup is BaseActivity's; the subclass only closes on back. */
	public static class OlderScreen extends BaseActivity {
		@Override
		public void onChildBackPress() {
			finish();
		}
	}

	/**
	 * Opens the share screen with TEXT as its "mInfo" extra.
	 */
	private static ShareActivity share() {
		return Robolectric.buildActivity(ShareActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("mInfo", TEXT)).setup().get();
	}

	@Test
	public void emailShareCarriesTheAppNameAsSubjectAndTheText() {
		ShareActivity activity = share();
		activity.findViewById(R.id.share_btn_email).performClick();
		// The email button starts a chooser; the send intent inside carries the app name as
		// subject and the text unchanged.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(activity.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(TEXT, email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void weiboShareWithoutASignInTakesTheSignInBranch() {
		ShareActivity activity = share();
		activity.findViewById(R.id.share_btn_sina).performClick();
		// Idling shows the toast before it is read; the reset between buttons makes the second
		// check see QQ's toast rather than the one left by Weibo.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		activity.findViewById(R.id.share_btn_qq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("失败", ShadowToast.getTextOfLatestToast());
		// Neither button started an activity, so neither reached the compose screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void signedInWeiboShareComposesAndReportsThePostThatCouldNotBeSent() {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("token-1");
		// The token expires an hour (3600000 ms) from now and is stored before the screen is
		// built, so it is there when the Weibo button is pressed.
		token.setExpiresTime(System.currentTimeMillis() + 3600000);
		AccessTokenKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), token);
		ShareActivity activity = share();
		activity.findViewById(R.id.share_btn_sina).performClick();
		// The compose intent carries shareType "sina" and is used as-is to start
		// ShareSendActivity.
		Intent compose = shadowOf(activity).getNextStartedActivity();
		assertEquals("sina", compose.getStringExtra("shareType"));

		ShareSendActivity send = Robolectric.buildActivity(ShareSendActivity.class, compose).setup().get();
		send.findViewById(R.id.btnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog answer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog's message is also the assertion message, so a failure shows what the send
		// reported.
		assertTrue(shadowOf(answer).getMessage().toString(), shadowOf(answer).getMessage().toString().startsWith("发送失败"));
		// The positive button of the failure dialog finishes the compose screen.
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(send.isFinishing());
	}

	@Test
	public void sharePopupSendsTheTextBySmsAndAsksForABindingFirstForWeibo() {
		OlderScreen screen = Robolectric.buildActivity(OlderScreen.class).setup().get();
		screen.setShareContent(TEXT);
		// The decor view serves as the popup's anchor; the latest popup is then read from the
		// application shadow.
		screen.selectShare(screen.getWindow().getDecorView());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.share_message_btn).performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// An SMS intent with an empty smsto: recipient, the text travelling in the sms_body extra.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(TEXT, sms.getStringExtra("sms_body"));

		// The popup is opened again for the second choice and the latest one read afresh.
		screen.selectShare(screen.getWindow().getDecorView());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_sina_btn)
				.performClick();
		// Without a binding the Weibo button only shows a toast and starts nothing.
		assertEquals("请先在设置中绑定", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
