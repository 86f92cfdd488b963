/*
 * Checks the offline data layer's queries against the data that installOfflineData puts in place
 * before each test. The queries covered are station search by pinyin initials and by name, fare
 * lookup between two ids, first and last trains per platform, and the station order of one stored
 * ride plan.
 */
package com.zenvono.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvono.AppTest;
import com.zenvono.bean.RidePlan;
import com.zenvono.bean.RidePlanStation;
import com.zenvono.bean.StationDirectionBean;
import com.zenvono.bean.StationForSearch;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

/** The offline data layer against the shipped data. */
public class DatabaseHelperTest extends AppTest {

	private DatabaseHelper db;

	@Before
	public void install() {
		installOfflineData();
		// Taken only after the install, so the helper works on the data just installed.
		db = DatabaseHelper.getInstance();
	}

	/**
	 * Reduces results to their Chinese names, so that a whole result list can be compared as one
	 * string.
	 */
	private static ArrayList<String> names(ArrayList<StationForSearch> stations) {
		ArrayList<String> names = new ArrayList<String>();
		for (StationForSearch s : stations) {
			names.add(s.name_cn);
		}
		return names;
	}

	@Test
	public void searchFindsAStationByNameAndByPinyinInitialsOnceForAllItsLines() {
		ArrayList<StationForSearch> byPinyin = db.getStationForSearch("rmgc");
		assertEquals("[人民广场]", names(byPinyin).toString());
		assertEquals("1,2", byPinyin.get(0).lines);
		assertEquals("r", byPinyin.get(0).initial);
		// Searching by part of the name must give the same single station as the initials do.
		assertEquals(names(byPinyin), names(db.getStationForSearch("人民")));
		// An empty query does not filter, and yields the 30 entries the shipped data gives.
		assertEquals(30, db.getStationForSearch("").size());
	}

	@Test
	public void fareComesFromFeenewByStartColumnAndEndRow() {
		assertEquals("3", db.getStartToEndFee("0101", "0105"));
		// The end id here has no leading zero, and the lookup still finds a fare.
		assertEquals("4", db.getStartToEndFee("0246", "260"));
	}

	@Test
	public void firstAndLastTrainsOfEachDirection() {
		ArrayList<StationDirectionBean> directions = db.getMetroFirstEndByStatId("0247");
		// every platform of the station's name, line 2 before line 10
		assertEquals(5, directions.size());
		assertEquals("2", directions.get(0).getLine_id());
		assertEquals("10", directions.get(4).getLine_id());
		ArrayList<String> times = new ArrayList<String>();
		for (StationDirectionBean d : directions) {
			times.add(d.getFirstTime() + "-" + d.getEndTime());
		}
		// The joined list is the failure message, so a miss shows every direction's times.
		assertTrue(times.toString(), times.contains("05:32-22:32"));
	}

	@Test
	public void aStoredLine4PlanBetweenFarApartIdsGoesRoundTheLoop() {
		ArrayList<RidePlan> plans = db.getRidePlans("0402", "0426", 0);
		assertEquals(1, plans.size());
		ArrayList<String> ids = new ArrayList<String>();
		for (RidePlanStation s : plans.get(0).planStations) {
			ids.add(s.stat_id);
		}
		// The plan runs from 0402 through 0401 to 0426 instead of passing the ids in between.
		assertEquals("[0402, 0401, 0426]", ids.toString());
	}
}
