/*
 * Opens the surveys screen and the shop promotions screen with plain intents, waits for their
 * lists to fill, and checks the titles and the page each row opens in Html5Activity. The rows
 * helper polls the list, rebuilding every row view and keeping only those that contain the title
 * view, so header and footer rows drop out. The titles go into a list the caller passes, so one
 * call yields both the row views and their texts.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.AppTest;
import com.zenvono.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** J28 the surveys and J29 the shop promotions, each opened by its intent. */
public class SurveyAndShopTest extends AppTest {

	/** The list's rows (not its header and footer) once it has n, with the texts of the view id. */
	private static List<View> rows(ListView list, int n, int textId, List<String> texts) throws InterruptedException {
		// Up to 100 passes of 100 ms (about ten seconds); each pass idles the main looper and
		// rebuilds rows and texts from scratch, so rows are never counted twice. It stops once n
		// titled rows are seen; a list that never reaches n returns what the last pass found.
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < 100 && rows.size() < n; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			ListAdapter adapter = list.getAdapter();
			rows.clear();
			texts.clear();
			// Until the list has an adapter a pass finds no rows and the loop goes on.
			for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
				View row = adapter.getView(p, null, list);
				if (row.findViewById(textId) != null) {
					rows.add(row);
					texts.add(((TextView) row.findViewById(textId)).getText().toString());
				}
			}
		}
		return rows;
	}

	/**
	 * Builds the screen from an explicit intent and runs it to a shown state.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	@Test
	public void surveysOpenToday() throws Exception {
		InvestigationActivity activity = open(InvestigationActivity.class);
		List<String> titles = new ArrayList<String>();
		List<View> rows = rows((ListView) activity.findViewById(R.id.mlistview), 2, R.id.title, titles);
		assertEquals("[乘客满意度调查, 云购票使用体验调查]", titles.toString()); // the second one has ended

		// The second survey's image opens Html5Activity with the survey's title and page URL as
		// extras.
		rows.get(1).findViewById(R.id.image).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
		assertEquals("云购票使用体验调查", page.getStringExtra("title"));
		assertEquals("http://app.transit.example:8080/SHSubway/page?kind=survey&id=3", page.getStringExtra("url"));
	}

	@Test
	public void shopPromotionsRunningToday() throws Exception {
		// Only the shop test installs offline data.
		installOfflineData();
		FavitorShopActivity activity = open(FavitorShopActivity.class);
		List<String> titles = new ArrayList<String>();
		List<View> rows = rows((ListView) activity.findViewById(R.id.mListView), 3, R.id.shop_title_item, titles);
		assertEquals("[早餐套餐八折, 咖啡第二杯半价, 会员积分双倍]", titles.toString());

		// Here the whole row is clicked, not an image inside it, and the page URL carries the
		// promotion's id.
		rows.get(0).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://app.metro.example:8080/SHSubway/page?kind=shop&id=1", page.getStringExtra("url"));
	}
}
