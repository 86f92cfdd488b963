/*
 * Covers the More menu and the screens behind its entries, against the replacement server. Each
 * test opens MoreActivity after installing the offline data. The click helper performs a click and
 * returns the intent it started, and open builds the activity that an intent names. Chaining the
 * two walks from the menu to a screen as a user would. Notices, the card image, feedback and the
 * club page come from the server, and a hang-up socket plays an unreachable server.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.SharePreferenceUtil;
import com.zenvono.adapter.NoticeAdapter;
import com.zenvono.bean.NoticeInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The More menu and the screens it opens: news and notices, transit card, contact, settings, feedback. */
public class MoreActivityTest extends AppTest {

	private MoreActivity more;

	@Before
	public void openMore() {
		installOfflineData();
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/**
	 * Polls up to 100 times, 100 ms apart, idling the main looper each round. It does not assert
	 * itself, so the checks after each call show whether the wait succeeded.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Returns the next intent recorded for the activity, or null if none was started; intents left
	 * unread by earlier clicks would come out first.
	 */
	private static Intent click(Activity activity, View view) {
		view.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen that the intent names, with the intent, as the system would. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		// The class is loaded by the component's name, so the intent must carry an explicit
		// component. The cast is unchecked, so a wrong type surfaces only where the result is
		// used.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private <T extends Activity> T openFromMore(int entry) throws Exception {
		return open(click(more, more.findViewById(entry)));
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		int[] entries = { R.id.more_layout4, R.id.more_layout5, R.id.more_layout6, R.id.more_layout7, R.id.more_layout8,
				R.id.more_layout10, R.id.more_layout11, R.id.more_layout12 };
		Class<?>[] screens = { TravelPlanActivity.class, CollectionActivity.class, CifuActivity.class,
				ActivationActivity.class, FacilityTypeActivity.class, GongjiaokaActivity.class, ContactActivity.class,
				SettingsActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// Each entry is checked only for the screen its intent names; those screens are not
			// built here.
			assertEquals(screens[i].getName(), click(more, more.findViewById(entries[i])).getComponent().getClassName());
		}
		// The rules entry is opened for real. Its web view must load the page, and fetching the
		// same address shows the page is served with that title.
		Html5Activity rules = openFromMore(R.id.more_layout9);
		assertEquals("乘客守则", ((TextView) rules.findViewById(R.id.title)).getText().toString());
		assertEquals("http://info.example/flfg/1650.htm",
				shadowOf((WebView) rules.findViewById(R.id.html5_webview)).getLastLoadedUrl());
		assertTrue(fetch("http://info.example/flfg/1650.htm").contains("<title>乘客守则</title>"));
	}

	private static List<NoticeInfo> showNotices(ActivationActivity news) throws InterruptedException {
		news.findViewById(R.id.broadcastViewtv).performClick();
		// The notices page is the second of the screen's views. Its list has header views, so the
		// NoticeAdapter is unwrapped from the HeaderViewListAdapter.
		ListView list = (ListView) news.views.get(1).findViewById(R.id.mListView);
		NoticeAdapter adapter = (NoticeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The wait ends on either rows or a toast, so a failed fetch returns an empty list without
		// using the whole wait.
		await(() -> adapter.getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
		List<NoticeInfo> notices = new java.util.ArrayList<NoticeInfo>();
		for (int i = 0; i < adapter.getCount(); i++) {
			notices.add(adapter.getItem(i));
		}
		return notices;
	}

	@Test
	public void noticesShowTheServersFirstPageNewestFirstAndOpenTheirDetail() throws Exception {
		ActivationActivity news = openFromMore(R.id.more_layout7);
		List<NoticeInfo> notices = showNotices(news);
		assertEquals(10, notices.size()); // the server has 12 notices, 10 a page
		for (int i = 1; i < notices.size(); i++) {
			// Each notice's date compares no lower than the next one's, which is the newest-first
			// order.
			assertTrue(notices.get(i - 1).getCreatedate().compareTo(notices.get(i).getCreatedate()) >= 0);
		}
		// With ten rows, size minus 7 is index 3, the same row whose detail is opened below.
		assertEquals("2号线广兰路站折返", notices.get(notices.size() - 7).getTitle());
		assertEquals(View.GONE, news.views.get(1).findViewById(R.id.ic_nonewnotice).getVisibility());

		ListView list = (ListView) news.views.get(1).findViewById(R.id.mListView);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(3, null, list);
		AccidentInfoDetailActivity detail = open(click(news, row));
		assertEquals("2号线广兰路站折返", ((TextView) detail.findViewById(R.id.accident_detail_title)).getText().toString());
		assertEquals("21:30以后部分列车在广兰路站终到。",
				((TextView) detail.findViewById(R.id.accident_detail_text)).getText().toString());
		NoticeInfo stored = AppContext.getInstance().getfDb().findAllByWhere(NoticeInfo.class, "accidentInfoid='103'").get(0);
		// Opening the detail records the read state in the local database, which is looked up by
		// the notice's id 103.
		assertEquals(1, stored.getAppid()); // read
	}

	@Test
	public void aReadNoticeStaysReadWhenTheNoticesAreShownAgain() throws Exception {
		ActivationActivity news = openFromMore(R.id.more_layout7);
		showNotices(news);
		ListView list = (ListView) news.views.get(1).findViewById(R.id.mListView);
		// 2号线广兰路站折返 (103) opened: read
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(3, null, list).performClick();
		// the news screen opened again fetches the notices anew
		showNotices(openFromMore(R.id.more_layout7));
		// Fetching the notices again must not overwrite the read state stored for notice 103.
		NoticeInfo stored = AppContext.getInstance().getfDb().findAllByWhere(NoticeInfo.class, "accidentInfoid='103'").get(0);
		assertEquals(1, stored.getAppid()); // still read
	}

	@Test
	public void noticesFailWithAToastWhenTheServerCannotBeReached() throws Exception {
		// The hang-up socket is installed before the news screen opens, so its first request
		// already fails.
		ServerSocket hangUp = pointAtAHangUp();
		try {
			ActivationActivity news = openFromMore(R.id.more_layout7);
			assertTrue(showNotices(news).isEmpty());
			assertEquals("与服务器连接请求失败", ShadowToast.getTextOfLatestToast());
			// With no rows, the no-new-notice image is shown.
			assertEquals(View.VISIBLE, news.views.get(1).findViewById(R.id.ic_nonewnotice).getVisibility());
		} finally {
			server.point();
			hangUp.close();
		}
	}

	@Test
	public void cardPageShowsTheServersCardImageAndLooksUpTheTypedBalance() throws Exception {
		GongjiaokaActivity card = openFromMore(R.id.more_layout10);
		ImageView image = (ImageView) card.findViewById(R.id.imageView);
		// The card image arrives after setup, so the test waits for it; the assertion after the
		// wait is what fails on a timeout.
		await(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
		((EditText) card.findViewById(R.id.search_money_text)).setText("8800123456");
		card.findViewById(R.id.search_money_button).performClick();
		WebView balance = (WebView) card.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, balance.getVisibility());
		// The typed number is appended as the fragment of the balance page's address.
		assertEquals("http://www.sptcc.com/JtkBalance.html#8800123456", shadowOf(balance).getLastLoadedUrl());
	}

	@Test
	public void contactDialsOpensPagesAndTheStationAndSavesTheQrImage() throws Exception {
		ContactActivity contact = openFromMore(R.id.more_layout11);
		View first = contact.views.get(0), second = contact.views.get(1);
		// The dial intent is only recorded, so the test reads its action and tel: data rather than
		// starting anything.
		Intent dial = click(contact, second.findViewById(R.id.see_phone_call2));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02100000002", dial.getDataString());
		Intent web = click(contact, first.findViewById(R.id.see_html));
		assertEquals(Html5Activity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://service.transit.example/", web.getStringExtra("url"));
		LifeStationInfoActivity station = open(click(contact, second.findViewById(R.id.see_zt)));
		// The station screen is built from the intent and checked by the id extra it received.
		assertEquals("1019", station.getIntent().getStringExtra("id"));

		ImageView qr = (ImageView) first.findViewById(R.id.fuwuhao);
		assertNotNull(qr.getDrawable());
		// Clicking the QR image saves it under METRO2015_PATH, and comparing its bytes with the
		// asset shows it is written unchanged.
		qr.performClick();
		File saved = new File(AppContext.METRO2015_PATH, "微信服务号二维码.jpg");
		try (InputStream asset = contact.getAssets().open("erweima/erweimafuwuhao.jpg")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
		}
	}

	@Test
	public void settingsChangeWhatSharePreferenceUtilReturns() throws Exception {
		// The same preferences object is read before and after the rows are clicked, so the
		// assertions show each setting row writes through to it.
		SharePreferenceUtil prefs = AppContext.getInstance().getSpUtil();
		SettingsActivity settings = openFromMore(R.id.more_layout12);
		// From the starting state, one click on the ticket-type row gives oneWay, and a click on
		// the homepage row turns the change flag off.
		settings.findViewById(R.id.setting_type).performClick();
		assertEquals("oneWay", prefs.getTicket());
		assertTrue(prefs.getIsHomepageChange());
		settings.findViewById(R.id.setting_homepage_changetv_lin).performClick();
		assertFalse(prefs.getIsHomepageChange());

		// A second settings screen shows the saved values in its labels, and a further click
		// switches the ticket type back to oneCard.
		SettingsActivity again = openFromMore(R.id.more_layout12);
		assertEquals("单程票", ((TextView) again.findViewById(R.id.type_change)).getText().toString());
		assertEquals("手动", ((TextView) again.findViewById(R.id.setting_homepage_changetv)).getText().toString());
		again.findViewById(R.id.setting_type).performClick();
		assertEquals("oneCard", prefs.getTicket());
	}

	@Test
	public void disclaimerPageLoadsItsAssetAndAboutShowsTheVersion() throws Exception {
		SettingsActivity settings = openFromMore(R.id.more_layout12);
		HtmlActivity disclaimer = open(click(settings, settings.findViewById(R.id.setting_disclaimer)));
		assertEquals("免责声明", ((TextView) disclaimer.findViewById(R.id.title)).getText().toString());
		String url = shadowOf((WebView) disclaimer.findViewById(R.id.html)).getLastLoadedUrl();
		assertEquals("file:///android_asset/disclaimer.html", url);
		// The asset path is the loaded URL without its asset prefix, so the page the web view
		// loaded is itself read and checked.
		try (InputStream page = disclaimer.getAssets().open(url.substring("file:///android_asset/".length()))) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<title>免责声明</title>"));
		}
		AboutActivity about = open(click(settings, settings.findViewById(R.id.setting_about)));
		assertEquals("版本 4.79", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		ClubActivity club = open(click(settings, settings.findViewById(R.id.setting_club)));
		// The club page's address is whatever its web view loaded, and fetch asks the server for
		// it to check the title.
		String page = fetch(shadowOf((WebView) club.findViewById(R.id.html5_webview)).getLastLoadedUrl());
		assertTrue(page.contains("<title>交通俱乐部</title>"));
	}

	private TucaoActivity sendFeedback(String text) throws InterruptedException {
		TucaoActivity tucao = Robolectric.buildActivity(TucaoActivity.class).setup().get(); // its Settings row is hidden
		((EditText) tucao.findViewById(R.id.tucao_et)).setText(text);
		// The title bar's name view is what sends the text; the screen finishes once sending ends.
		tucao.findViewById(R.id.titlename).performClick();
		// The callers check isFinishing again because this await does not fail by itself.
		await(tucao::isFinishing);
		return tucao;
	}

	@Test
	public void feedbackReachesTheServerAndItsAnswerIsShown() throws Exception {
		assertTrue(sendFeedback("早高峰车厢空调太冷").isFinishing());
		List<String> mails = server.mails();
		assertEquals("早高峰车厢空调太冷\n本条来自Android", mails.get(mails.size() - 1));
		// The toast quotes a number equal to the server's mail count after this mail was added.
		assertEquals("感谢您的反馈，编号" + mails.size(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		int before = server.mails().size();
		// A blank text still finishes the screen, but the server's mail count stays the same and
		// no toast is shown.
		assertTrue(sendFeedback(" ").isFinishing());
		assertEquals(before, server.mails().size());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
