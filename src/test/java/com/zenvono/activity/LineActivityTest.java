/*
 * Exercises the line list and the line diagram screens under Robolectric, on the offline data each
 * test installs first. The list is filled by a background task, so waitFor polls the main looper
 * until the adapter is set. Rows are read by asking the adapter for fresh views. openLine goes
 * from the list to a diagram by tapping a line's row and building LineStationsActivity from the
 * intent that tap recorded. Taps on diagram rows are judged by the LifeStationInfoActivity intent
 * and its "id" extra, or by no intent at all. Stored TosBean notices and AppContext.systime decide
 * which lines show as suspended or delayed.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.LineCrossImg;
import com.zenvono.bean.TosBean;
import com.zenvono.db.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Lines and line diagrams (J10): LineActivity, LineStationsActivity. */
public class LineActivityTest extends AppTest {

	@Before
	public void install() {
		installOfflineData();
	}

	/**
	 * Checks the condition before each wait, so one already true returns at once. Otherwise it
	 * sleeps 100 ms and idles the main looper, so results posted by background threads get to run.
	 * That gives up to about ten seconds, and the final assert fails the test if the condition
	 * never came true.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The texts of view `id` in the list's rows from `first` on. */
	static List<String> texts(ListView list, int first, int id) {
		// Each row is built anew through getView with no view to reuse, so rows need not be laid
		// out on screen. Rows without the view `id` add nothing, so an index into the result is
		// not always an adapter position.
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = first; i < adapter.getCount(); i++) {
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(id);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** The line list once its task has shown it. */
	private static ListView lineList(LineActivity activity) throws InterruptedException {
		final ListView list = (ListView) activity.findViewById(R.id.line_listview);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Opens the line list (from the intent that starts it), taps the row of the line and opens the diagram it starts. */
	static LineStationsActivity openLine(Intent start, String name) throws InterruptedException {
		LineActivity lines = Robolectric.buildActivity(LineActivity.class, start).setup().get();
		ListView list = lineList(lines);
		// The texts are collected from row 0, and the header row comes before the lines, so text
		// index i is adapter row i + 1. For example, the line second in the texts sits at row 2.
		int row = texts(list, 0, R.id.item_info).indexOf(name) + 1; // after the list's header row
		// Clicks the row view itself rather than going through the list's item click, so the row's
		// own click listener is what starts the diagram.
		list.getAdapter().getView(row, null, list).performClick();
		Intent intent = shadowOf(lines).getNextStartedActivity();
		return Robolectric.buildActivity(LineStationsActivity.class, intent).setup().get();
	}

	/**
	 * Passes the position as both position and id with no view. Positions count any header rows,
	 * so the position must be an adapter position and not an index into texts(). It returns the
	 * station id the detail screen was asked for.
	 */
	private static String tappedId(LineStationsActivity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(null, position, position);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LifeStationInfoActivity.class.getName(), detail.getComponent().getClassName());
		return detail.getStringExtra("id");
	}

	/** Taps the row of the list at `position`, counted from the end when negative: the tap opens nothing. */
	private static void tapOpensNothing(LineStationsActivity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// A negative position counts back from the list's count: with 7 rows, -1 gives 6, the
		// footer.
		position = position < 0 ? list.getCount() + position : position;
		list.performItemClick(null, position, position);
		// A null next intent shows the tap started no screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void lineListPutsTheSuspendedLineFirstInRedAndMarksTheDelayedOne() throws Exception {
		// Only once both fetched notices are stored is a second list built. That list reads them
		// from the database when it loads.
		AppContext.systime = 0;
		Robolectric.buildActivity(LineActivity.class).setup(); // the ticker fetches the status
		final FinalDb fdb = AppContext.getInstance().getfDb();
		waitFor(() -> fdb.findAll(TosBean.class).size() == 2);

		ListView list = lineList(Robolectric.buildActivity(LineActivity.class).setup().get());
		assertEquals("[2号线, 1号线, 4号线, 10号线, 11号线, 16号线]", texts(list, 1, R.id.item_info).toString());
		// Lines with no notice still have a prompt view, so they appear as empty strings and the
		// list keeps one entry per line.
		assertEquals("[停运, 拥挤, , , , ]", texts(list, 1, R.id.item_prompt).toString());
		// Row 1 is the first line after the header, the suspended one, whose background must be
		// the red ColorDrawable.
		View suspended = list.getAdapter().getView(1, null, list).findViewById(R.id.item_ll);
		assertEquals(Color.rgb(0xDF, 0x00, 0x00), ((ColorDrawable) suspended.getBackground()).getColor());
		assertEquals("虹桥火车站~浦东国际机场", texts(list, 1, R.id.item_info2).get(0));
	}

	@Test
	public void diagramListsTheLineStationsInOrderAndATapOpensThatStation() throws Exception {
		LineStationsActivity activity = openLine(null, "1号线");
		assertEquals("1号线", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.stations_listview);
		assertEquals("[上海火车站, 人民广场, 陕西南路, 徐家汇, 上海体育馆]",
				texts(list, 1, R.id.line_station_item_info).toString());
		// Position 2 is the second station, because the header takes position 0.
		assertEquals("0102", tappedId(activity, R.id.stations_listview, 2));
	}

	@Test
	public void branchAndLoopDiagramsSplitTheStationsByIdAndTapsSkipTheHeaders() throws Exception {
		LineStationsActivity line10 = openLine(null, "10号线");
		// The first branch list has no header, so its texts are read from row 0; the second branch
		// list has one, so it is read from row 1.
		assertEquals("[新江湾城, 海伦路, 陕西南路, 龙溪路]",
				texts((ListView) line10.findViewById(R.id.stations_listview4), 0, R.id.line_station_access_item_info).toString());
		assertEquals("[紫藤路, 航中路]",
				texts((ListView) line10.findViewById(R.id.stations_listview5), 1, R.id.line_station_access_item_info).toString());
		// Position 1 in the second branch list is its first station, after the header. Position 0
		// of the third list is a station, because that list starts with no header.
		assertEquals("1019", tappedId(line10, R.id.stations_listview5, 1));
		assertEquals("1042", tappedId(line10, R.id.stations_listview6, 0));

		LineStationsActivity line4 = openLine(null, "4号线");
		assertEquals("[海伦路, 上海火车站, 曹杨路, 中山公园, 宜山路, 上海体育馆]",
				texts((ListView) line4.findViewById(R.id.stations_listview2), 1, R.id.line_station_item_info).toString());
		// The loop's two halves both start with a header, so position 1 is 海伦路 and position 2 of
		// the other half is its second station.
		assertEquals("0412", tappedId(line4, R.id.stations_listview2, 1));
		assertEquals("0426", tappedId(line4, R.id.stations_listview3, 2));
	}

	@Test
	public void tapsOnHeadersFootersAndEmptyRowsOfTheDiagramsOpenNothing() throws Exception {
		LineStationsActivity line4 = openLine(null, "4号线");
		tapOpensNothing(line4, R.id.stations_listview2, 0); // header
		tapOpensNothing(line4, R.id.stations_listview2, -1); // footer
		tapOpensNothing(line4, R.id.stations_listview3, 0);
		tapOpensNothing(line4, R.id.stations_listview3, -1);

		LineStationsActivity line10 = openLine(null, "10号线");
		tapOpensNothing(line10, R.id.stations_listview5, 0); // header
		tapOpensNothing(line10, R.id.stations_listview6, -1); // the empty row that evens the two branches
	}

	@Test
	public void loopDiagramColoursTheStationsInsideASuspendedSection() throws Exception {
		AppContext.systime = System.currentTimeMillis(); // no status fetch replaces the stored notice
		TosBean notice = new TosBean();
		notice.setLine("4");
		notice.setType("3");
		notice.setBs("0410");
		notice.setEs("0405");
		notice.setMemo("4号线 上海火车站—中山公园 区间暂停运营");
		AppContext.getInstance().getfDb().save(notice);

		ListView left = (ListView) openLine(null, "4号线").findViewById(R.id.stations_listview2);
		View between = left.getAdapter().getView(3, null, left); // 曹杨路 (0407), after the header, 海伦路 and 上海火车站
		assertEquals("曹杨路", ((TextView) between.findViewById(R.id.line_station_item_info)).getText().toString());
		// The icon view offers no getter for its colours, so its private "colors" array is read by
		// reflection. The expected array has the green colour in its first two entries and the red
		// one in its last two.
		int[] colors = ReflectionHelpers.getField(between.findViewById(R.id.line_station_item_icon), "colors");
		assertArrayEquals(new int[] { R.color.station_green_color, R.color.station_green_color,
				R.color.station_red_color, R.color.station_red_color }, colors);
	}

	@Test
	public void legendOpensTheLineImageTheServerNamed() throws Exception {
		LineStationsActivity activity = openLine(null, "11号线");
		final FinalDb fdb = AppContext.getInstance().getfDb();
		waitFor(() -> !fdb.findAllByWhere(LineCrossImg.class, "lineid='11'").isEmpty());
		activity.findViewById(R.id.title_right).performClick();
		Intent legend = shadowOf(activity).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), legend.getComponent().getClassName());
		assertEquals("线路说明", legend.getStringExtra("title"));
		assertEquals("http://metro-app.example:8080/SHSubway/upload/linecross/line_11.png", legend.getStringExtra("url"));
	}
}
