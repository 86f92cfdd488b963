/*
 * Exercises the robot chat screen, which each test starts by an explicit intent. Questions are
 * typed into the content field and sent with the send button. The test then polls the display list
 * until a given number of robot rows appear. Robot rows are told apart from other rows by a
 * visible layout_he block. An article answer carries an icon whose click starts Html5Activity with
 * the page address.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.AppTest;
import com.zenvono.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J27: the robot chat, opened by its intent. */
public class ChatInfoTest extends AppTest {

	/**
	 * The activity under test. Each test sets it before robotRows or ask are called.
	 */
	private ChatInfo chat;

	/** The robot's rows, waiting until there are n. */
	private List<View> robotRows(int n) throws InterruptedException {
		ListView list = (ListView) chat.findViewById(R.id.chatinfo_display);
		List<View> rows = new ArrayList<View>();
		// Polls up to 100 times at 100 ms each, about ten seconds in all. The row list is rebuilt
		// on every pass, so a count from an earlier pass is never kept. The assertion after the
		// loop fails if n rows never appear, and also if more than n are found on the pass that
		// stops the loop.
		for (int i = 0; i < 100 && rows.size() < n; i++) {
			Thread.sleep(100);
			// Idling the main looper delivers replies posted from the background request, so the
			// adapter can show them.
			ShadowLooper.idleMainLooper();
			ListAdapter adapter = list.getAdapter();
			rows.clear();
			for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
				View row = adapter.getView(p, null, list);
				View he = row == null ? null : row.findViewById(R.id.layout_he); // null: the list's header or footer
				if (he != null && he.getVisibility() == View.VISIBLE) {
					rows.add(row);
				}
			}
		}
		assertEquals(n, rows.size());
		return rows;
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.messagedetail_row_text_he)).getText().toString();
	}

	private void ask(String question) {
		((EditText) chat.findViewById(R.id.chatinfo_content)).setText(question);
		chat.findViewById(R.id.chatinfo_send).performClick();
	}

	@Test
	public void robotAnswersQuestionsAndArticlesOpenTheirPage() throws Exception {
		chat = Robolectric.buildActivity(ChatInfo.class, new Intent(RuntimeEnvironment.getApplication(), ChatInfo.class))
				.setup().get();
		// the greeting "hi" is no question the robot knows: it names what can be asked
		assertTrue(text(robotRows(1).get(0)), text(robotRows(1).get(0)).startsWith("抱歉，我还不会回答这个问题。您可以问我：首班"));

		ask("单程票价多少钱");
		assertEquals("起步价3元可乘6站，之后每5站加1元。", text(robotRows(2).get(1)));

		ask("怎么买票");
		View article = robotRows(3).get(2);
		assertEquals("云购票使用说明", text(article));
		article.findViewById(R.id.messagegedetail_rov_icon_image_he).performClick();
		Intent page = shadowOf(chat).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://robot.example/robot/page?kind=article&id=2", page.getStringExtra("url"));
	}

	@Test
	public void emptyQuestionIsNotSent() throws Exception {
		chat = Robolectric.buildActivity(ChatInfo.class, new Intent(RuntimeEnvironment.getApplication(), ChatInfo.class))
				.setup().get();
		// The greeting row must already be present. Otherwise the final one-row check could pass
		// only because nothing had arrived yet.
		robotRows(1);
		ask("  ");
		assertEquals("输一点点内容嘛！", ShadowToast.getTextOfLatestToast());
		// Gives a reply time to arrive if the blank question had been sent. A second robot row
		// would then stop the poll with two rows and fail the one-row assertion.
		Thread.sleep(500);
		robotRows(1);
	}
}
