package com.zenvono.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.DatabaseOperator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J13: the facilities of one type at a station, as the station detail's facility list opens it. */
public class StationBusinessFacilityActivityTest extends AppTest {

	@Test
	public void eachSubTypeOfTheTypeListsTheStationsFacilities() {
		installOfflineData();
		for (FacilityInfo info : new DatabaseHelper().getAllFacilityInfo()) { // as the line list stores them
			AppContext.getInstance().getfDb().save(info);
		}
		FacilityType services = new FacilityType(); // a type of the station detail's list, with its sub-types there
		services.setFtid(3);
		services.setName("便民服务");
		services.setFacilityTypes(new DatabaseOperator().getBusinessFacilityType(3, "人民广场"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationBusinessFacilityActivity.class)
				.putExtra("subFacilityType", services).putExtra("stationName", "人民广场");
		StationBusinessFacilityActivity activity = Robolectric.buildActivity(StationBusinessFacilityActivity.class, intent)
				.setup().get();

		assertEquals("便民服务", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		ListView list = activity.findViewById(R.id.station_business_listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("自动取款机", ((TextView) row.findViewById(R.id.business_item_name)).getText().toString());
		ViewGroup content = row.findViewById(R.id.business_item_content);
		assertEquals(1, content.getChildCount());
		assertEquals("2号口通道", ((TextView) content.getChildAt(0)).getText().toString());
	}
}
