/*
 * Opens the station surroundings screen from a station detail's location button and checks what it
 * shows: a map marker at the station's coordinates with the camera at zoom 18, and a block diagram
 * that is loaded either as a bitmap into an image view or into a web view appended to the panel.
 * Offline data is installed before each test, since the detail is opened by station id.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.zenvono.AppTest;
import com.zenvono.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** J12: the surroundings of a station, opened from the station detail. */
public class StationMapActivityTest extends AppTest {

	@Before
	public void install() {
		installOfflineData();
	}

	/**
	 * Opens the detail of the station id, clicks its location button and builds the map screen
	 * from the intent that click started.
	 */
	private static StationMapActivity fromDetail(String id) {
		LifeStationInfoActivity station = LifeStationInfoActivityTest.open(id);
		station.findViewById(R.id.station_loaction_btn).performClick();
		return Robolectric.buildActivity(StationMapActivity.class, shadowOf(station).getNextStartedActivity()).setup().get();
	}

	@Test
	public void mapMarksTheStationAndItsBlockDiagramIsLoaded() throws Exception {
		StationMapActivity activity = fromDetail("0246"); // 虹桥火车站: the diagram as a bitmap
		AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
		// The 1e-9 tolerance demands the coordinates exactly as stored for the station.
		assertEquals(31.1945, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(121.32, map.getMapScreenMarkers().get(0).getPosition().longitude, 1e-9);
		assertEquals(18, map.getCameraPosition().zoom, 0);

		ImageView diagram = activity.findViewById(R.id.imageView);
		// Polls up to 100 times at 50 ms, idling the main looper, until the image holds a
		// BitmapDrawable; any other drawable keeps the loop waiting.
		for (int i = 0; i < 100 && !(diagram.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(400, ((BitmapDrawable) diagram.getDrawable()).getBitmap().getWidth()); // the server's image

		// Clicking the diagram reveals the second panel.
		activity.findViewById(R.id.block_diagram).performClick();
		assertEquals(LinearLayout.VISIBLE, activity.findViewById(R.id.station_ll2).getVisibility());
	}

	@Test
	public void otherStationsShowTheirDiagramInAWebViewAndPeoplesSquareItsB2Level() {
		LinearLayout panel = fromDetail("0102").findViewById(R.id.station_ll1);
		// The web view is the panel's last child, added when the screen opens.
		WebView web = (WebView) panel.getChildAt(panel.getChildCount() - 1);
		assertEquals("http://maps.transit.example/skin/zct/0102-B2.jpg", shadowOf(web).getLastLoadedUrl());
	}
}
