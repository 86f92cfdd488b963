package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.LineCrossImg;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J22: the in-app web page, here the line legend that the station detail opens. */
public class Html5ActivityTest extends AppTest {

	@Test
	public void lineLegendOfTheStationsFirstLineOpensInTheWebPage() throws Exception {
		installOfflineData();
		LifeStationInfoActivity station = LifeStationInfoActivityTest.open("0102"); // lines 1 and 2
		// Polls up to 100 times at 50 ms until LineCrossImg rows are stored, since the legend
		// click needs them to build the page address.
		for (int i = 0; i < 100 && AppContext.getInstance().getfDb().findAll(LineCrossImg.class).isEmpty(); i++) {
			Thread.sleep(50);
		}
		station.findViewById(R.id.ll_tlsm).performClick();
		Intent intent = shadowOf(station).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), intent.getComponent().getClassName());

		Html5Activity page = Robolectric.buildActivity(Html5Activity.class, intent).setup().get();
		assertEquals("线路说明", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("http://metro-app.example:8080/SHSubway/upload/linecross/line_1.png",
				shadowOf((WebView) page.findViewById(R.id.html5_webview)).getLastLoadedUrl());
	}
}
