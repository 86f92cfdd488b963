package com.zenvono.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

/**
 * Container of the metro map pages. Its children reach it through the static group to swap the
 * page shown: MetroStationInfoActivity first, then MetroMapActivity in the same slot.
 */
public class MetroLineMapActivityGroup extends ActivityGroup {

	public static MetroLineMapActivityGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set on every create, so children reach the newest group.
		group = this;
		Intent intent = new Intent(this, MetroStationInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The child's window becomes the whole content of this group.
		setContentView(getLocalActivityManager().startActivity("FirstActivity", intent).getDecorView());
	}

	@Override
	protected void onDestroy() {
		// Only the group that is going away is cleared, so a newer one stays reachable.
		if (group == this) {
			group = null;
		}
		super.onDestroy();
	}
}
