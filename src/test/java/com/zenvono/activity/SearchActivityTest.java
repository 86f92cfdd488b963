/*
 * Opens the station search with the extras its callers pass and checks its lists: typing pinyin
 * initials fills a results list whose row returns a station as the activity result, the
 * ticket-purchase start offers four stations, and the end lists every station grouped by line.
 * Each list's adapter counts a header and a footer row, so a count of 2 means empty and waiting
 * stops once the count exceeds 2. Offline data is installed before each test so the searches have
 * stations to find.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.AppTest;
import com.zenvono.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J9: the station search that the trip planner and the ticket purchase open for a start or an end. */
public class SearchActivityTest extends AppTest {

	@Before
	public void install() {
		installOfflineData();
	}

	/** Opens the search as its callers do and waits for its list (XListView: header and footer rows). */
	private static SearchActivity search(Intent intent) throws InterruptedException {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// The main list is awaited before returning, so every test starts from a filled list.
		await(activity.findViewById(R.id.search_line_listview));
		return activity;
	}

	/**
	 * Polls up to 100 times at 50 ms (about five seconds), idling the main looper so posted
	 * results reach the adapter; the list is returned whether or not it filled, leaving the
	 * failure to the caller's assertions.
	 */
	private static ListView await(ListView list) throws InterruptedException {
		for (int i = 0; i < 100 && list.getAdapter().getCount() <= 2; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return list;
	}

	/**
	 * Type 1 is the start and 2 the end, with a matching title; the result code asserted later
	 * equals this type.
	 */
	private static Intent caller(int type) {
		return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", type)
				.putExtra("title", type == 1 ? "起点" : "终点");
	}

	@Test
	public void pinyinInitialsFindATransferStationOnceAndItsRowReturnsItAsTheStart() throws Exception {
		SearchActivity activity = search(caller(1).putExtra("name", "选择起始站"));
		((EditText) activity.findViewById(R.id.search_line_text)).setText("rmgc");
		ListView results = await(activity.findViewById(R.id.search_line_listview1));

		assertTrue(results.isShown());
		// Three rows: header, one station and footer, so a station on two lines is listed once.
		assertEquals(3, results.getAdapter().getCount()); // one station between header and footer
		View row = results.getAdapter().getView(1, null, results);
		assertEquals("人民广场", ((TextView) row.findViewById(R.id.station_tv)).getText().toString());
		assertEquals(2, ((ViewGroup) row.findViewById(R.id.line_info_icon_layout)).getChildCount()); // lines 1 and 2

		// Position 1 is the first real row; picking it sets result code 1, the type passed, and
		// finishes the search.
		results.performItemClick(row, 1, 1);
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals("0102", shadowOf(activity).getResultIntent().getStringExtra("id"));
		assertEquals("人民广场", shadowOf(activity).getResultIntent().getStringExtra("name"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ticketStartOffersOnlyItsFourStationsAndTheEndAnyStationUnderItsLine() throws Exception {
		ListView start = search(caller(1).putExtra("isEbuy", true)).findViewById(R.id.search_line_listview);
		// Four stations plus the header and footer rows.
		assertEquals(4 + 2, start.getAdapter().getCount());

		// the stations are kept now: the end's list comes from the store, grouped by line
		SearchActivity end = search(caller(2));
		ListView all = end.findViewById(R.id.search_line_listview);
		View first = all.getAdapter().getView(1, null, all);
		assertEquals("地铁 1 号线", ((TextView) first.findViewById(R.id.item_catalog)).getText().toString());
		first.findViewById(R.id.item_ll).performClick();
		assertEquals(2, shadowOf(end).getResultCode());
		assertEquals("上海火车站", shadowOf(end).getResultIntent().getStringExtra("name"));
	}
}
