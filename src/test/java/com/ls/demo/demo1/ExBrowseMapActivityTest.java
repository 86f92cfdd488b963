/*
 * Drives the map screen in Robolectric. Each test installs the offline data and starts the
 * activity with an explicit intent. It then waits until the map layer holds one object per station
 * in AppContext's station map, and taps stations through AppTest.tap. One test checks a tapped
 * station's popup and that the facility tables are filled from the replacement server. The other
 * picks a start and an end from two popups and reads the route message they produce.
 */
package com.ls.demo.demo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ls.widgets.map.MapWidget;
import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;
import com.zenvono.db.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older full map screen (com.ls.demo.demo1), opened by its intent. */
public class ExBrowseMapActivityTest extends AppTest {

	/**
	 * Polls up to 200 times, 50 ms apart, and runs the main looper's queued tasks each round so
	 * that results posted to it are delivered. That is about ten seconds at most; after that the
	 * assertion fails if the condition still does not hold.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static ExBrowseMapActivity open() throws Exception {
		installOfflineData();
		Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), ExBrowseMapActivity.class);
		ExBrowseMapActivity map = Robolectric.buildActivity(ExBrowseMapActivity.class, intent).setup().get();
		// The MapWidget is the first child of the main layout, the same place AppTest.tap looks
		// for it.
		MapWidget widget = (MapWidget) ((ViewGroup) map.findViewById(R.id.mainLayout)).getChildAt(0);
		// Both parts are needed: the nonzero count keeps an empty station map from matching an
		// empty layer, and the equality waits for every station to be placed, not just the first.
		waitFor(() -> widget.getLayerById(map.ID1).getMapObjectCount() > 0
				&& widget.getLayerById(map.ID1).getMapObjectCount() == AppContext.mStationPointFMap.size());
		return map;
	}

	@Test
	public void opensAndATapOnAStationShowsItsPopup() throws Exception {
		PopupWindow popup = tap(open(), "0255");
		assertTrue(popup.isShowing());
		assertEquals("广兰路", ((TextView) popup.getContentView().findViewById(R.id.dialog_title)).getText());
		// the facility tables were empty: filled from the server's getAllFacility and getFacilityType
		FinalDb fdb = AppContext.getInstance().getfDb();
		// The facility rows arrive after the popup is shown, so the counts are polled rather than
		// read once.
		waitFor(() -> fdb.findAll(FacilityInfo.class).size() == 29);
		assertEquals("01", fdb.findAllByWhere(FacilityInfo.class, "fid = 1").get(0).getLine());
		waitFor(() -> fdb.findAll(FacilityType.class).size() == 13);
		assertEquals("面包房", fdb.findAllByWhere(FacilityType.class, "ftid = 22").get(0).getName());
	}

	/** The route is planned offline by GetRidePlanByType's three-argument form, from the ids as the map hands them ("426"). */
	@Test
	public void aStartAndAnEndTappedOnTheMapShowTheirRoute() throws Exception {
		ExBrowseMapActivity map = open();
		tap(map, "1134").getContentView().findViewById(R.id.dialog_start).performClick();
		tap(map, "0426").getContentView().findViewById(R.id.dialog_end).performClick();
		TextView message = (TextView) map.findViewById(R.id.map_message_text);
		waitFor(() -> message.getText().toString().contains("分钟左右"));
		assertTrue(message.getText().toString(), message.getText().toString().startsWith("从嘉定新城到上海体育场\n"));
	}
}
