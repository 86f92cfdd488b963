/*
 * Walks the facility flow from FacilityTypeActivity's category list to FacilityInfoActivity's
 * station list. It switches that list between line order and distance order with the titlename
 * toggle. Setup installs the stations and copies every FacilityInfo from the database helper into
 * FinalDb, which the screens read. The location system property decides whether distance order can
 * locate the user, and teardown clears it. Rows are read from laid-out children, skipping the
 * list's header and footer.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.LocationSetting;

/** J14: the stations that have a facility, chosen by category, by line or by distance. */
public class FacilityInfoActivityTest extends AppTest {

	@Before
	public void facilities() {
		TravelPlanActivityTest.installStations();
		FinalDb fdb = AppContext.getInstance().getfDb();
		// The screens query FinalDb, so the facilities must be saved there before any activity is
		// built.
		for (FacilityInfo info : new DatabaseHelper().getAllFacilityInfo()) { // as WelcomeActivity seeds them
			fdb.save(info);
		}
	}

	@After
	public void noLocation() {
		System.clearProperty(LocationSetting.PROPERTY);
	}

	private static ListView laidOut(ListView list) {
		list.measure(0, 0);
		// A measure and layout pass creates the child views. A height of 4000 fits every row, so
		// none is left unbuilt off screen.
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** The names of the rows, less the list's header and footer. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Starting at 1 and stopping before the last child skips the header and the footer.
		for (int i = 1; i < laidOut(list).getChildCount() - 1; i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.facility_item_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void categoryListsItsStationsByLineThenNearestFirst() throws Exception {
		final FacilityTypeActivity types = Robolectric.buildActivity(FacilityTypeActivity.class).setup().get();
		final ListView typeList = (ListView) types.findViewById(R.id.facility_type_listView);
		// A count above 2 means rows beyond the header and footer are present, so the category
		// load has finished.
		TravelPlanActivityTest.await(() -> typeList.getCount() > 2);
		// from t_facilityType, less 车站设施 (1) and 其他 (9)
		assertEquals("[商业服务, 便民服务, 卫生间, 无障碍电梯, 便利店, 面包房, 咖啡店, 自动售票机, 自动取款机, 母婴室, 失物招领]",
				names(typeList).toString());
		// Child 3 is the third category after the header, 卫生间, whose intent carries ftid 11.
		typeList.getChildAt(3).performClick();
		Intent intent = shadowOf(types).getNextStartedActivity();
		assertEquals(11, intent.getIntExtra("ftid", 0));

		FacilityInfoActivity activity = Robolectric.buildActivity(FacilityInfoActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.facility_line_station_listview);
		TravelPlanActivityTest.await(() -> list.getCount() > 2);
		// by station id, each facility under every line of its station
		assertEquals("[上海火车站, 人民广场, 虹桥火车站, 人民广场, 上海火车站, 虹桥火车站, 滴水湖]", names(list).toString());

		activity.findViewById(R.id.titlename).performClick(); // "距离" with no location set
		TravelPlanActivityTest.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.titlename).performClick(); // back to "线路"
		TravelPlanActivityTest.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // its reload is done
		System.setProperty(LocationSetting.PROPERTY, "31.19,121.34"); // near Hongqiao
		activity.findViewById(R.id.titlename).performClick();
		// Six children are the header, four stations and the footer. In distance order each
		// station appears once, nearest first.
		TravelPlanActivityTest.await(() -> list.getCount() == 6);
		assertEquals("[虹桥火车站, 上海火车站, 人民广场, 滴水湖]", names(list).toString());

		list.getChildAt(1).performClick();
		Intent station = shadowOf(activity).getNextStartedActivity();
		assertEquals(LifeStationInfoActivity.class.getName(), station.getComponent().getClassName());
		// Row 1 is the nearest station, 虹桥火车站, and its click opens the station detail with id 246.
		assertEquals("246", station.getStringExtra("id"));
	}
}
