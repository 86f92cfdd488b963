package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.AppTest;
import com.zenvono.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J13: the facilities of one type at a station, as the station detail's facility list opens it. */
public class StationBusinessFacilityActivityTest extends AppTest {

	@Test
	public void aFacilityRowOfTheStationDetailListsTheStationsFacilitiesOfThatType() throws Exception {
		// Offline data is installed before the detail is opened.
		installOfflineData();
		LifeStationInfoActivity detail = LifeStationInfoActivityTest.fromHome("1号线", 2); // 人民广场
		ListView types = detail.findViewById(R.id.stations_facility_listview);
		// The facility types are set on the list after the detail is shown, so the test waits for
		// an adapter before asking for rows.
		LineActivityTest.waitFor(() -> types.getAdapter() != null);
		types.getAdapter().getView(2, null, types).findViewById(R.id.facility_content_layout).performClick(); // 便民服务
		StationBusinessFacilityActivity activity = Robolectric.buildActivity(StationBusinessFacilityActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();

		assertEquals("便民服务", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		ListView list = activity.findViewById(R.id.station_business_listview);
		// Two sub-type rows, one per facility listed in the comment.
		assertEquals(2, list.getAdapter().getCount()); // t_facility of 人民广场: 31 and 32 of type 3
		assertEquals("自动售票机 站厅非付费区", row(list, 0));
		assertEquals("自动取款机 2号口通道", row(list, 1));
	}

	/** The sub-type's name and its facilities' descriptions at the station. */
	private static String row(ListView list, int position) {
		// Builds a fresh row view and joins its name with each content child's text, one space
		// apart; e.g. "自动售票机 站厅非付费区" is a name followed by one description.
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.business_item_name)).getText());
		ViewGroup content = row.findViewById(R.id.business_item_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			text.append(" ").append(((TextView) content.getChildAt(i)).getText());
		}
		return text.toString();
	}
}
