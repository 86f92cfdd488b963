/*
 * Covers the station detail screen, opened by station id either directly or by the home, line and
 * diagram path. Tests wait for the server's first and last trains and entrances, and read each
 * row's TextViews joined per row. A second visit against a server that hangs up must show the
 * stored rows. The favourite star and the set-as-end button are checked through FinalDb and the
 * activity's result.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.CollectionStation;
import com.zenvono.db.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** J11: the station detail that the line, favourite, facility and contact screens open by station id. */
public class LifeStationInfoActivityTest extends AppTest {

	@Before
	public void install() {
		installOfflineData();
	}

	/**
	 * Package-private so other tests, such as Html5ActivityTest, can open a detail by station id.
	 */
	static LifeStationInfoActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeStationInfoActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(LifeStationInfoActivity.class, intent).setup().get();
	}

	/** Home → 线路 → the line → the station in row `row` of its diagram: the detail as the app opens it. */
	static LifeStationInfoActivity fromHome(String line, int row) throws InterruptedException {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.second_layout2).performClick();
		LineStationsActivity diagram = LineActivityTest.openLine(shadowOf(home).getNextStartedActivity(), line);
		((ListView) diagram.findViewById(R.id.stations_listview)).performItemClick(null, row, row);
		return Robolectric.buildActivity(LifeStationInfoActivity.class, shadowOf(diagram).getNextStartedActivity()).setup().get();
	}

	/** The texts of the TextViews with these ids in each row of a layout, joined per row. */
	private static List<String> rows(LifeStationInfoActivity activity, int layout, int... ids) {
		ViewGroup rows = activity.findViewById(layout);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			for (int id : ids) {
				// A space goes only between texts, so a row of ids a and b joins as "a b" with no
				// leading space.
				row.append(row.length() == 0 ? "" : " ").append(((TextView) rows.getChildAt(i).findViewById(id)).getText());
			}
			texts.add(row.toString());
		}
		return texts;
	}

	@Test
	public void detailShowsTheFirstAndLastTrainsAndTheEntrancesTheServerSends() throws Exception {
		LifeStationInfoActivity activity = open("0102");
		// Polls up to 100 times at 50 ms, idling the looper each pass, until the timetable layout
		// has rows.
		for (int i = 0; i < 100 && ((ViewGroup) activity.findViewById(R.id.first_end_time_layout)).getChildCount() == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("人民广场", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		List<String> trains = rows(activity, R.id.first_end_time_layout, R.id.station_info_name_item,
				R.id.station_info_firstendtime_item);
		assertTrue(trains.toString(), trains.contains("上海体育馆 05:35/22:35"));
		assertEquals("[1号口 人民广场北侧, 2号口 人民广场南侧]", rows(activity, R.id.station_export_layout,
				R.id.station_export_name_item, R.id.station_export_info_item).toString());

		// with a server that hangs up, a second visit shows the stored detail
		try (ServerSocket hangUp = pointAtAHangUp()) {
			// The hang-up socket is closed by try-with-resources, and finally points the app back
			// at the normal server for later tests.
			assertEquals(trains, rows(open("0102"), R.id.first_end_time_layout, R.id.station_info_name_item,
					R.id.station_info_firstendtime_item));
		} finally {
			server.point();
		}
	}

	@Test
	public void detailFromHomeShowsTheServersPictureOfTheStationAndItsFacilityTypes() throws Exception {
		LifeStationInfoActivity activity = fromHome("1号线", 2); // 人民广场
		ImageView picture = activity.findViewById(R.id.iv_facility);
		ListView types = activity.findViewById(R.id.stations_facility_listview);
		String url = "http://metro-app.example:8080/SHSubway/upload/stinfo/0102.png"; // getStinfoImg's picture of 0102
		// Waits until the adapter is set and the ImageView shows the very bitmap cached for the
		// station picture's address, so a placeholder drawable cannot pass.
		LineActivityTest.waitFor(() -> types.getAdapter() != null && picture.getDrawable() instanceof BitmapDrawable
				&& MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
						.contains(((BitmapDrawable) picture.getDrawable()).getBitmap()));
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			View row = types.getAdapter().getView(i, null, types);
			// Only visible rows are counted; a facility type with nothing at this station is left
			// hidden rather than removed.
			if (row.getVisibility() == View.VISIBLE) {
				shown.add(((TextView) row.findViewById(R.id.facility_type_name_text)).getText().toString());
			}
		}
		assertEquals("[车站设施, 商业服务, 便民服务]", shown.toString()); // 其他: none at 人民广场 (t_facility)
	}

	@Test
	public void favouriteTogglesOnAndOffAndSetAsEndReturnsTheStation() {
		LifeStationInfoActivity activity = open("1019");
		FinalDb fdb = AppContext.getInstance().getfDb();
		activity.findViewById(R.id.title_right).performClick();
		List<CollectionStation> saved = fdb.findAll(CollectionStation.class);
		assertEquals(1, saved.size());
		assertEquals("1019", saved.get(0).getStatId());
		assertEquals("紫藤路", saved.get(0).getName_cn());
		activity.findViewById(R.id.title_right).performClick();
		// The second click removes the saved row, so the star toggles rather than adding a
		// duplicate.
		assertTrue(fdb.findAll(CollectionStation.class).isEmpty());

		activity.findViewById(R.id.btn_setup_end_stand).performClick();
		// Set as end finishes with result code 2 and returns the station's id and name as extras.
		assertEquals(2, shadowOf(activity).getResultCode());
		assertEquals("1019", shadowOf(activity).getResultIntent().getStringExtra("id"));
		assertEquals("紫藤路", shadowOf(activity).getResultIntent().getStringExtra("name"));
	}
}
