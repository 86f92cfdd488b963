/*
 * Opens PrivcayActivity, waits for the status rows that the server sends to be stored as TosBean
 * rows in FinalDb, then reads the ticker pages from the activity's views list. AppContext.systime
 * is set before each build: 0 lets the request go out, and the current time holds it back. Pausing
 * and resuming the controller makes the ticker rebuild from the stored rows.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.TosBean;
import com.zenvono.db.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The service-status ticker of every ABaseActivity screen, on its first screen PrivcayActivity. */
public class ABaseActivityTest extends AppTest {

	/**
	 * Waits up to 100 × 100 ms for a first row. A further 300 ms lets rows written just after the
	 * first also be read.
	 */
	private static List<TosBean> storedStatus(FinalDb fdb) throws InterruptedException {
		for (int i = 0; i < 100 && fdb.findAll(TosBean.class).isEmpty(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
		return fdb.findAll(TosBean.class);
	}

	/**
	 * One text per ticker page, in page order, read from each page's tos_text view.
	 */
	private static List<String> tickerPages(ABaseActivity activity) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < activity.views.size(); i++) {
			texts.add(((TextView) activity.views.get(i).findViewById(R.id.tos_text)).getText().toString());
		}
		return texts;
	}

	@Test
	public void tickerShowsTheStatusTheServerComputedAndSkipsStation1158() throws Exception {
		AppContext.systime = 0;
		ActivityController<PrivcayActivity> controller = Robolectric.buildActivity(PrivcayActivity.class).setup();
		PrivcayActivity activity = controller.get();
		assertTrue(((TextView) activity.findViewById(R.id.tv_content_privcay)).getText().length() > 0);

		List<TosBean> stored = storedStatus(AppContext.getInstance().getfDb());
		for (TosBean bean : stored) {
			assertTrue(!"1158".equals(bean.getBs()) && !"1158".equals(bean.getEs()));
		}
		assertEquals(2, stored.size()); // the server has three notices, one at station 1158

		// The ticker is only rebuilt from the stored rows on resume, so the check follows a pause
		// and resume.
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertTrue(tickerPages(activity).toString(), tickerPages(activity).contains("2号线 虹桥火车站—虹桥2号航站楼 区间暂停运营"));
	}

	@Test
	public void tickerOnItsSecondPageSurvivesAShorterStatusList() throws Exception {
		AppContext.systime = 0;
		ActivityController<PrivcayActivity> controller = Robolectric.buildActivity(PrivcayActivity.class).setup();
		PrivcayActivity activity = controller.get();
		List<TosBean> stored = storedStatus(AppContext.getInstance().getfDb());
		controller.pause().resume();
		// The ticker is left on its second page before the stored list shrinks to one row.
		activity.lPager.setCurrentItem(1);

		AppContext.getInstance().getfDb().deleteByWhere(TosBean.class, "id = " + stored.get(0).getId()); // as a refresh rewrites it
		// A current systime keeps a fresh request from writing the deleted row back before the
		// resume below.
		AppContext.systime = System.currentTimeMillis();
		controller.pause().resume();
		// The resume must rebuild the ticker with a single page while page 1 was current.
		assertEquals(1, tickerPages(activity).size());
	}

	@Test
	public void statusIsAskedForAtMostEvery30Seconds() throws Exception {
		AppContext.systime = System.currentTimeMillis();
		Robolectric.buildActivity(PrivcayActivity.class).setup();
		// The request would arrive within this second; an empty table shows it was never sent.
		Thread.sleep(1000);
		assertTrue(AppContext.getInstance().getfDb().findAll(TosBean.class).isEmpty());
	}
}
