/*
 * Builds WeixinActivity and checks that its pager has one page, whose weixin_text_item shows the
 * weixin_tips_subscribe string. getChildAt(0) relies on setup having laid that page out.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zenvono.AppTest;
import com.zenvono.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The messenger subscription page of the older version. */
public class WeixinActivityTest extends AppTest {

	@Test
	public void showsTheSubscriptionTip() {
		WeixinActivity activity = Robolectric.buildActivity(WeixinActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.about_viewPager);
		assertEquals(1, pager.getAdapter().getCount());
		TextView tip = (TextView) pager.getChildAt(0).findViewById(R.id.weixin_text_item);
		assertEquals(activity.getString(R.string.weixin_tips_subscribe), tip.getText().toString());
	}
}
