/*
 * Opens the maglev screen and clicks one station item at a time. Each click's intent is used to
 * build CifuDetailActivity. The test then checks the page title and each timetable image by the
 * resource id its drawable was created from.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.zenvono.AppTest;
import com.zenvono.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J19: the maglev line's two timetable pages, opened from CifuActivity. */
public class CifuActivityTest extends AppTest {

	/**
	 * Comparing by the creating resource id lets images be checked against R.mipmap constants
	 * instead of bitmap contents.
	 */
	private static int image(CifuDetailActivity page, int id) {
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Each call consumes the next started intent, so every click must be followed by its own open
	 * before the next item is clicked.
	 */
	private static CifuDetailActivity open(CifuActivity activity, int item) {
		activity.findViewById(item).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(CifuDetailActivity.class, intent).setup().get();
	}

	@Test
	public void eachStationPageOpensWithItsTimetable() {
		CifuActivity activity = Robolectric.buildActivity(CifuActivity.class).setup().get();
		CifuDetailActivity pudong = open(activity, R.id.ll_item_pd);
		assertEquals("浦东国际机场", TravelPlanActivityTest.text(pudong, R.id.title));
		assertEquals(R.mipmap.cf_station_pd, image(pudong, R.id.iv_station_1));
		assertEquals(R.mipmap.cf_station_smbc, image(pudong, R.id.iv_station_2));

		CifuDetailActivity longyang = open(activity, R.id.ll_item_lyl);
		assertEquals("龙阳路", TravelPlanActivityTest.text(longyang, R.id.title));
		assertEquals(R.mipmap.cf_station_lyl, image(longyang, R.id.iv_station_1));
	}
}
