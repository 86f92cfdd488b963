/*
 * Opens each older More screen straight through open(), which points any intent at the named
 * screen, including intents that another screen started. The feedback tests follow the photo flow
 * in order: the chooser dialog, the picker's result, the crop result, then the send, which starts
 * an ACTION_SEND intent. A gallery pick is made from a real JPEG file and a RoboCursor row
 * registered for a content Uri, so the screen can resolve that Uri to the file. The photo post
 * takes its location from a system property read through LocationSetting, and asynchronous lists
 * are awaited with await.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.ActivityGroupTest;
import com.zenvono.R;
import com.zenvono.db.DatabaseOperator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import standin.LocationSetting;

/** The More screens of the older version, and its photo post; none of them is opened by another screen. */
public class OlderMoreScreensTest extends ActivityGroupTest {

	@Before
	public void install() {
		installOfflineData();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass replaces any component the intent named, so an intent started by another screen
		// still opens the screen given here, keeping its extras.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** A picture in the gallery: the file and the media row that names it. */
	private static Uri galleryPicture(Activity screen, File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Compressing a real bitmap gives the file actual bytes, so the SIZE column below
			// holds its true, nonzero length.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Uri uri = Uri.parse("content://gallery.example/images/7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.SIZE));
		row.setResults(new Object[][] { { file.getPath(), file.getName(), String.valueOf(file.length()) } });
		// Queries on this Uri now return the row, which gives the screen the file's path through
		// the DATA column. The same Uri must be set as the data of the intent that answers the
		// gallery pick.
		shadowOf(screen.getContentResolver()).setCursor(uri, row);
		return uri;
	}

	/** Adds a photo through the dialog's item (0 the camera, 1 the gallery) that answers `picked`, crops it and sends the text: the e-mail. */
	private static Intent sendWithPhoto(MoreFeedbackActivity feedback, int item, Intent picked, String text) {
		feedback.findViewById(R.id.post_add_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Answers whichever picker the dialog item started. After that the screen starts the crop,
		// and the crop is answered with a bitmap in the "data" extra.
		shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK, picked);
		Intent crop = shadowOf(feedback).getNextStartedActivity();
		shadowOf(feedback).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));

		((EditText) feedback.findViewById(R.id.feedback_et)).setText(text);
		feedback.findViewById(R.id.feedback_send_bt).performClick();
		return shadowOf(feedback).getNextStartedActivity();
	}

	@Test
	public void feedbackGoesOutAsAnEmailWithItsTextAndThePhotoPickedFromTheGallery() throws Exception {
		MoreFeedbackActivity feedback = open(MoreFeedbackActivity.class, new Intent());
		File photo = new File("target/sdcard/DCIM/platform.jpg").getAbsoluteFile();
		Intent email = sendWithPhoto(feedback, 1, new Intent().setData(galleryPicture(feedback, photo)), "2号线站台空调太冷");
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("2号线站台空调太冷", email.getStringExtra(Intent.EXTRA_TEXT));
		// The attachment is the picked file itself, not the cropped bitmap.
		assertEquals(Uri.fromFile(photo), email.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aPhotoTakenWithTheCameraGoesOutWithTheFeedback() throws Exception {
		MoreFeedbackActivity feedback = open(MoreFeedbackActivity.class, new Intent());
		Intent email = sendWithPhoto(feedback, 0, null, "出口指示牌不清楚"); // the camera answers no data
		// With no data from the camera, the screen attaches the file at TEMP_PORTRAIT_PATH.
		assertEquals(Uri.fromFile(new File(MoreFeedbackActivity.TEMP_PORTRAIT_PATH)), email.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aShopCategoryTurnedOffStaysOffInTheDatabase() throws Exception {
		MoreAttentionActivity attention = open(MoreAttentionActivity.class, new Intent());
		ListView categories = (ListView) attention.findViewById(R.id.more_attention_listview);
		await(() -> categories.getAdapter() != null);
		assertEquals(3, categories.getAdapter().getCount()); // the server's shop categories
		ViewGroup row = (ViewGroup) categories.getAdapter().getView(0, null, categories);
		// Tapping the first row turns its category (21) off in the database, while the next one
		// (22) stays on.
		categories.performItemClick(row, 0, 0);
		assertEquals(0, new DatabaseOperator().getFavitorTypeById(21).isFavitor);
		assertEquals(1, new DatabaseOperator().getFavitorTypeById(22).isFavitor);
	}

	@Test
	public void refundStationsAndDisclaimerShowTheirTexts() throws Exception {
		ViewGroup lines = (ViewGroup) open(MoreRefundActivity.class, new Intent()).findViewById(R.id.more_refund_ll);
		// One child per line, so child 3 is the fourth line.
		assertEquals(4, lines.getChildCount());
		assertEquals("4号线", ((TextView) lines.getChildAt(3).findViewById(R.id.refund_line_tv)).getText().toString());

		// The extra "t" set to 1 opens the screen as the disclaimer, as the title check shows.
		MoreDisclaimerActivity disclaimer = open(MoreDisclaimerActivity.class, new Intent().putExtra("t", 1));
		assertEquals("免责声明", ((TextView) disclaimer.findViewById(R.id.title_text)).getText().toString());
		ListView items = (ListView) disclaimer.findViewById(R.id.more_info_list);
		assertEquals(3, items.getAdapter().getCount());
	}

	@Test
	public void clubAndVolunteerRowsOpenTheirWebPages() throws Exception {
		MoreClubActivity club = open(MoreClubActivity.class, new Intent());
		club.findViewById(R.id.more_club_ll01).performClick();
		MoreOfficialWebsiteActivity page = open(MoreOfficialWebsiteActivity.class, shadowOf(club).getNextStartedActivity());
		// The WebView's shadow records the last address loaded, which is the club row's page.
		assertEquals("http://www.transit-community.example", shadowOf((WebView) page.findViewById(R.id.net_webview)).getLastLoadedUrl());

		MoreVolunteerActivity volunteer = open(MoreVolunteerActivity.class, new Intent());
		assertTrue(((TextView) volunteer.findViewById(R.id.info_tv)).getText().length() > 0);
		volunteer.findViewById(R.id.volunteer_ll).performClick();
		page = open(MoreOfficialWebsiteActivity.class, shadowOf(volunteer).getNextStartedActivity());
		assertEquals("志愿者申请", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void aPhotoPostShowsThePhotoTakenAndItsPlaceOnceLocated() throws Exception {
		System.setProperty(LocationSetting.PROPERTY, "31.2327,121.4737");
		try {
			ActivationPostActivity post = open(ActivationPostActivity.class, new Intent());
			TextView place = (TextView) post.findViewById(R.id.post_addr);
			// Waits until the placeholder text has been replaced by a located place.
			await(() -> !"正在定位…".equals(place.getText().toString()));
			assertNotEquals("正在定位…", place.getText().toString());
			post.findViewById(R.id.post_add_photo).performClick();
			Intent camera = shadowOf(post).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			shadowOf(post).receiveResult(camera, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
			// After the camera's bitmap comes back, the add-photo view shows it as its background.
			assertTrue(post.findViewById(R.id.post_add_photo).getBackground() != null);
		} finally {
			System.clearProperty(LocationSetting.PROPERTY);
		}
	}
}
