/*
 * Drives four older screens in Robolectric and checks what they render: the image pager loading
 * large pictures as it pages, the news and discover detail screens showing a post's text, date and
 * picture, the drag bubble's drawing through a touch sequence, and the metro group swapping its
 * station page for the map screen. The helper open builds an activity from its intent and runs it
 * to a shown state. The helpers shows and pageShowsLarge tell which size of a picture arrived by
 * its drawable's intrinsic width. The helpers touch and drawn feed motion events to a view and
 * record what it draws on a shadow canvas. Each picture assertion is preceded by an await on the
 * same condition, since the pictures arrive after the screen is shown.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.CameraPosition;
import com.zenvono.ActivityGroupTest;
import com.zenvono.R;
import com.zenvono.bean.WeiboDetail;
import com.zenvono.util.AdhesionLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/** The image pager, the news and discover details, the bezier bubble and the prototype metro map. */
public class OlderViewerScreensTest extends ActivityGroupTest {

	/**
	 * Base of the news upload folder; the tests append thumbnail/, bmiddle/ or large/ and a file
	 * name, so the width of the loaded picture shows which folder a screen fetched from.
	 */
	private static final String NEWS = "http://app.metro.example:8080/SubwayConsole/upload/news/";

	/**
	 * Sets the component of the given intent to the screen class, runs the activity through
	 * Robolectric's setup (create, start, resume, visible) and returns the instance.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/**
	 * True only when a drawable is set and its intrinsic width equals width, so an empty view or
	 * another size of the same picture fails the check.
	 */
	private static boolean shows(ImageView image, int width) {
		return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == width;
	}

	/** The page's picture in its large size (the server's large pictures are 800 wide). */
	private static boolean pageShowsLarge(ViewPager pager) {
		// The pager keeps the current page and its neighbours as children; the current one is the
		// child whose left edge equals the pager's scroll offset, e.g. with no page margin, pages
		// of width w and item 1 current, scrollX is w and only the child laid out at left w is
		// checked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Each page is the ImageView itself, so the child is cast directly.
			if (page.getLeft() == pager.getScrollX() && shows((ImageView) page, 800)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theImagePagerShowsTheLargePicturesAndPagesThroughThem() throws Exception {
		ArrayList<String> thumbnails = new ArrayList<String>(
				Arrays.asList(NEWS + "thumbnail/4001.png", NEWS + "thumbnail/4002.png", NEWS + "thumbnail/4006.png"));
		// The viewer gets only thumbnail URLs and a start position; asserting an 800-wide picture
		// shows it swaps them for the large ones.
		ImageViewer viewer = open(ImageViewer.class, new Intent().putStringArrayListExtra("imageUrl", thumbnails).putExtra("position", 1));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.imageshow_function);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		await(() -> pageShowsLarge(pager));
		assertTrue(pageShowsLarge(pager));
		// Jumping without smooth scrolling puts scrollX on page 2 at once, so pageShowsLarge looks
		// at the new page rather than one mid-scroll.
		pager.setCurrentItem(2, false);
		await(() -> pageShowsLarge(pager));
		assertTrue(pageShowsLarge(pager));
	}

	/**
	 * Opens the screen with the post as the "NewsDetail" extra, checks the content and date fields
	 * against the post, waits for a picture of pictureWidth and returns the screen for checks that
	 * differ per screen.
	 */
	private static Activity showsPost(Class<? extends Activity> screen, WeiboDetail post, int pictureWidth) throws Exception {
		Activity detail = open(screen, new Intent().putExtra("NewsDetail", post));
		assertEquals(post.getText(), ((TextView) detail.findViewById(R.id.noticeContent)).getText().toString());
		assertEquals(post.getCreated_at(), ((TextView) detail.findViewById(R.id.noticeDate)).getText().toString());
		ImageView picture = (ImageView) detail.findViewById(R.id.notice_imageFile);
		await(() -> shows(picture, pictureWidth));
		assertTrue(shows(picture, pictureWidth));
		return detail;
	}

	@Test
	public void newsAndDiscoverDetailsShowThePostAndItsPicture() throws Exception {
		WeiboDetail post = new WeiboDetail();
		post.setSource("地铁App");
		post.setText("云购票功能上线，可在App内购买单程票、一日票和三日票。");
		post.setCreated_at("Tue Mar 05 18:30:00 +0800 2024");
		post.setBmiddle_pic(NEWS + "bmiddle/4002.png");
		post.setOriginal_pic(NEWS + "large/4002.png");
		// The same post yields an 800-wide picture and its source as title on the news screen, but
		// a 440-wide picture and its text as title on the discover screen, so the two screens load
		// different sizes of it.
		Activity news = showsPost(NewsDetailActivity.class, post, 800);
		assertEquals("地铁App", ((TextView) news.findViewById(R.id.noticeTitle)).getText().toString());
		Activity discover = showsPost(DiscoverDetailActivity.class, post, 440);
		assertEquals(post.getText(), ((TextView) discover.findViewById(R.id.noticeTitle)).getText().toString());
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time 0, event time now and meta state 0; the event is dispatched straight to the
		// view.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private static ShadowCanvas drawn(View view) {
		// Draws the view into a fresh bitmap of its own size; the shadow canvas records each path
		// and circle drawn, so the test can count them.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	@Test
	public void theBubbleStretchesOnItsNeckBreaksOffFarAwayAndSpringsBack() throws Exception {
		AdhesionLayout bubble = (AdhesionLayout) open(BezierActivity.class, new Intent()).findViewById(R.id.adhesion);
		// The touch starts at the layout's centre, and the final circle is expected back at this
		// x.
		float x = bubble.getWidth() / 2f, y = bubble.getHeight() / 2f;
		// Twelve density-independent pixels in pixels; at density 1.0 that is 12, so the moves
		// below reach 36 and 84 pixels to the right.
		float radius = 12 * bubble.getResources().getDisplayMetrics().density;
		touch(bubble, MotionEvent.ACTION_DOWN, x, y);
		touch(bubble, MotionEvent.ACTION_MOVE, x + 3 * radius, y);
		// At three radii away exactly one path is drawn.
		assertEquals(1, drawn(bubble).getPathPaintHistoryCount()); // the neck
		touch(bubble, MotionEvent.ACTION_MOVE, x + 7 * radius, y);
		// After going out to seven radii, returning to three radii draws no path, so once broken
		// the neck stays gone while the finger is still down.
		touch(bubble, MotionEvent.ACTION_MOVE, x + 3 * radius, y);
		assertEquals(0, drawn(bubble).getPathPaintHistoryCount()); // broken off
		touch(bubble, MotionEvent.ACTION_UP, x + 3 * radius, y);
		// Running 300 ms of the main looper lets the spring-back play out; then one circle is
		// drawn with its centre within half a pixel of the start x.
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		ShadowCanvas rest = drawn(bubble);
		assertEquals(1, rest.getCirclePaintHistoryCount());
		assertEquals(x, rest.getDrawnCircle(0).centerX, 0.5);
	}

	@Test
	public void theMetroGroupSwapsTheStationPageForTheMap() throws Exception {
		MetroLineMapActivityGroup group = open(MetroLineMapActivityGroup.class, new Intent());
		// The first child of the content frame is the group's current page; the button on it swaps
		// that page out.
		View content = ((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0);
		find(content, R.id.btn).performClick();
		View map = ((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0);
		// The local activity registered as "FirstActivity" is now the map screen, so the swap
		// reuses that id.
		assertTrue(group.getLocalActivityManager().getActivity("FirstActivity") instanceof MetroMapActivity);
		assertTrue(find(map, R.id.map) != null);
		// the map is set up as it opens: street-level zoom
		MetroMapActivity mapScreen = (MetroMapActivity) group.getLocalActivityManager().getActivity("FirstActivity");
		CameraPosition camera = ((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
				.getCameraPosition();
		// A null camera is reported with this message instead of failing on the zoom read below.
		assertNotNull("the map's camera was never set", camera);
		// Delta 0: the zoom must be exactly 18.
		assertEquals(18, camera.zoom, 0);
	}
}
