package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.Line;
import com.zenvono.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The older line tab: a group screen that swaps the line list for a line's diagram on its broadcasts. */
public class LineActivityGroupTest extends AppTest {

	private Object flagsBefore;

	@Before
	public void install() {
		installOfflineData();
		// a group screen starts its children through the ActivityThread, whose check for SDK-sandbox
		// screens needs a system context that Robolectric's has not: the check is switched off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Reading must come before replacing, otherwise the original object is lost.
		flagsBefore = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	@After
	public void restoreFlags() {
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flagsBefore);
	}

	private static Line line(String id) {
		for (Line line : DatabaseHelper.getInstance().getAllLines()) {
			if (line.line_id.equals(id)) {
				return line;
			}
		}
		// Returns null when no line has this id, and the broadcast then carries a null extra.
		return null;
	}

	private static Activity showLine(LineActivityGroup group, String id) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("StartLineInfoAction").putExtra("line", line(id)));
		// The broadcast reaches the group only once the main looper runs. The group then starts
		// the line's screen under the id "StationInfo".
		shadowOf(Looper.getMainLooper()).idle();
		// Each call returns whatever currently sits in the "StationInfo" slot, replacing the
		// previous line.
		return group.getLocalActivityManager().getActivity("StationInfo");
	}

	@Test
	public void theGroupShowsTheLinesThenTheDiagramOfTheLineAndItsHelp() {
		LineActivityGroup group = Robolectric.buildActivity(LineActivityGroup.class).setup().get();
		assertTrue(group.getLocalActivityManager().getActivity("NetWork") instanceof LineActivity);
		// lines 10 and 11 have the branch diagram, line 4 the loop, the others the plain one
		assertTrue(showLine(group, "10") instanceof LineStationsAccessActivity);
		assertTrue(showLine(group, "1") instanceof LineStationsActivity);
		Activity loop = showLine(group, "4");
		assertTrue(loop instanceof Line4StationsActivity);

		loop.findViewById(R.id.btn_right).performClick();
		Intent help = shadowOf(loop).getNextStartedActivity();
		Activity helpScreen = Robolectric.buildActivity(StationInfoHelpActivity.class, help).setup().get();
		// The help screen shows the Chinese help picture.
		assertEquals(R.drawable.station_help_cn_img,
				shadowOf(((ImageView) helpScreen.findViewById(R.id.station_help_img)).getDrawable()).getCreatedFromResId());
	}
}
