/*
 * Launches the app the way the launcher does and follows WelcomeActivity through its storage
 * permission request. The granted test first clears the app's external folder and the station map.
 * It then checks the copied database and keystore, the facility rows, the station map and the line
 * list. After that it builds HomeActivity and awaits the banners and shortcuts. The refused test
 * expects a toast and a closing screen.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.Start;
import com.zenvono.ZenvoNo;
import com.zenvono.bean.BannerBean;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;
import com.zenvono.db.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J1: the launcher installs the offline data and opens the home screen (J2) with the server's banner and shortcuts. */
public class WelcomeActivityTest extends AppTest {

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 100 rounds of 100 ms, idling the main looper each time, then an assertion so
		// that a timeout fails.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static WelcomeActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Checks that the manifest's launcher entry is WelcomeActivity, then builds it from that
		// very intent.
		assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
	}

	@Test
	public void launcherInstallsTheOfflineDataAndOpensHomeWithTheServersBannerAndShortcuts() throws Exception {
		File data = new File(Environment.getExternalStorageDirectory(), "zenvono");
		MoreOfflinePicActivityTest.delete(data); // a new storage: no folder of the app yet
		AppContext.mStationPointFMap.clear();
		WelcomeActivity welcome = launch();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);
		// Granting in the shadow application and calling the result method directly take the place
		// of the user's answer to the system dialog.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		welcome.onRequestPermissionsResult(1001, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });

		Intent home = Start.nextScreen(welcome);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertTrue(new File(data, "subway.sqlite").length() > 0);
		assertTrue(new File(data, "mytruststore.bks").length() > 0);
		FinalDb fdb = AppContext.getInstance().getfDb();
		assertEquals(29, fdb.findAll(FacilityInfo.class).size());
		assertEquals(13, fdb.findAll(FacilityType.class).size());
		assertEquals("虹桥2号航站楼", AppContext.mStationPointFMap.get("0247").name_cn);
		assertEquals(6, ZenvoNo.mLines.size()); // the older screens' line list, from the installed data

		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		// Banners are fetched in the background and stored, so the test waits for three stored
		// rows.
		waitFor(() -> fdb.findAll(BannerBean.class).size() == 3);
		List<String> banners = new ArrayList<String>();
		for (BannerBean banner : fdb.findAll(BannerBean.class)) {
			banners.add(banner.getImgName());
		}
		assertEquals("[云购票 扫码取票, 文明乘车 从我做起, 高峰时段 错峰出行]", banners.toString()); // by sort
		// The pager is the first child of the banner layout. Its first page must get a drawable
		// once the images load.
		ViewPager pages = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
		waitFor(() -> pages.getAdapter().getCount() == 3 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
		List<String> shortcuts = new ArrayList<String>();
		for (int id : new int[] { R.id.float_txt1, R.id.float_txt2, R.id.float_txt3, R.id.float_txt4 }) {
			shortcuts.add(((TextView) activity.findViewById(id)).getText().toString());
		}
		assertEquals("[出行指南, 失物招领, 无障碍服务, 乘客守则]", shortcuts.toString());

		// The second shortcut opens Html5Activity with its label as the title.
		activity.findViewById(R.id.float_layout2).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
		assertEquals("失物招领", page.getStringExtra("title"));
		assertEquals("http://appserver.example:8080/SHSubway/page?kind=float&id=2", page.getStringExtra("url"));
	}

	@Test
	public void refusedStoragePermissionClosesTheScreen() {
		WelcomeActivity welcome = launch();
		// Denied without any grant: the screen must toast and finish.
		welcome.onRequestPermissionsResult(1001, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("访问SD卡权限获取失败，APP可能无法使用", ShadowToast.getTextOfLatestToast());
		assertTrue(welcome.isFinishing());
	}
}
