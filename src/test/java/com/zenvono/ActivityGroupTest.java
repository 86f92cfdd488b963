package com.zenvono;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests of screens that show other screens inside them (TabActivity, ActivityGroup
 * with LocalActivityManager). Robolectric's own shadows of TabHost, Activity.getParent and
 * ActivityGroup.getCurrentActivity keep state of their own and start no inner screen; here the
 * framework's code runs instead, as on a device.
 */
@Config(shadows = { ActivityGroupTest.RealTabHost.class, ActivityGroupTest.RealTabSpec.class, ActivityGroupTest.NoSandbox.class,
		ActivityGroupTest.RealParent.class, ActivityGroupTest.RealGroup.class })
public abstract class ActivityGroupTest extends AppTest {

	// With no @Implementation methods, every TabHost method runs the framework's own code in place
	// of Robolectric's shadow.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** No screen of the app is one of an SDK sandbox (the check asks a service Robolectric lacks). */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** getParent(): the screen that shows this one, as the framework set it. */
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected final Activity getParent() {
			// Reads the field the framework sets when it attaches the activity, instead of a
			// shadow's own copy.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealGroup extends RealParent {
		@RealObject
		private ActivityGroup real;

		@Implementation
		protected Activity getCurrentActivity() {
			// Asks the group's LocalActivityManager, so the answer follows the inner screen the
			// framework actually started.
			return real.getLocalActivityManager().getCurrentActivity();
		}
	}

	// Waits up to 100 × 100 ms and does not assert. The caller must check the condition itself.
	protected static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The view of that id in the tree, also inside the windows of the screens an ActivityGroup shows. */
	protected static View find(View view, int id) {
		// Depth-first in child order; the first match wins, and null means none was found.
		if (view.getId() == id) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
