package com.zenvono;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start (README): the replacement server, then the app from its launcher intent
 * (WelcomeActivity) to the home screen, printing what each screen shows.
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		CloseGuard.setEnabled(false); // no reports of the databases the app leaves open, between the screens
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity is found by the class name the manifest declares.
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
		show(screen);
		Intent next = nextScreen(screen);
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		// A fixed 3 s of idling, with no condition, gives the home screen's requests time to
		// finish before its texts are printed.
		for (int i = 0; i < 30; i++) { // the home screen's requests to the server
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		show(screen);
	}

	/** The screen of the app that the activity opens, once its work is done (the system's permission dialog is none). */
	public static Intent nextScreen(Activity activity) throws InterruptedException {
		// Tries for up to 300 × 100 ms (about 30 s), then fails.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// getNextStartedActivity removes each intent as it is read, so skipped intents without
			// a component are gone for later calls.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(100);
		}
		throw new AssertionError(activity + " opened no screen");
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may belong to an earlier screen, so it is printed only while it is
		// still showing.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
		}
	}

	/** The texts of the visible views, in layout order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Only views that are shown and have non-empty text are collected.
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
