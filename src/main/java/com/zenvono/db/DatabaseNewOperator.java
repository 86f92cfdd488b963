/*
 * Loads regu_run rows whose stat_id column contains a given station id and turns each row into a
 * ReguRun. Each row's end station id and its in-out, out-only and in-only station lists are
 * resolved to Station objects through DatabaseHelper.getStationById. A new helper is made for
 * every lookup. The three list columns hold comma-separated ids, which are split and looked up in
 * order. An SQLException is logged, and the rows built before it are still returned.
 */
package com.zenvono.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvono.bean.ReguRun;
import com.zenvono.bean.Station;

import java.util.ArrayList;

/**
 * 数据获取辅助操作
 */
public class DatabaseNewOperator {
	
	/**获取调图发车
	 * @param statId
	 * @param lineId
	 * @return
	 */
	public ArrayList<ReguRun> getReguRunByStatidAndLineid(String statId, String lineId) {
		SQLiteDatabase db = new DatabaseHelper().db;
		// Returned on every path, so callers get an empty list, not null, when nothing matched or
		// the query threw.
		ArrayList<ReguRun> reguList = new ArrayList<ReguRun>();
		Cursor cursor = null;
		try {
			// The id is wrapped in % wildcards, so it matches anywhere inside stat_id; for example
			// statId "401" matches a row whose stat_id is "0401,0402".
			cursor = db.rawQuery("SELECT * FROM regu_run where  stat_id like ?", new String[]{"%"+statId+"%"} );

			if (cursor != null) {
				int resultCounts = cursor.getCount();
				// Rows are walked by count from the first one, and the moveToNext at the end of
				// the loop body keeps the cursor in step with i.
				cursor.moveToFirst();
				for (int i = 0; i < resultCounts; i++) {
					ReguRun regu = new ReguRun();
					regu.setLine_id(cursor.getString(cursor.getColumnIndex("line_id")));
					regu.setStat_id(cursor.getString(cursor.getColumnIndex("stat_id")));
					String statEndId = cursor.getString(cursor.getColumnIndex("stat_end_id"));
					regu.setStat_end_id(statEndId);
					String statInout = cursor.getString(cursor.getColumnIndex("stat_inout"));
					regu.setStat_inout(statInout);
					String statOutOnly = cursor.getString(cursor.getColumnIndex("stat_out_only"));
					regu.setStat_out_only(statOutOnly);
					String statInOnly = cursor.getString(cursor.getColumnIndex("stat_in_only"));
					regu.setStat_in_only(statInOnly);
					regu.setRun_time(cursor.getString(cursor.getColumnIndex("run_time")));
					regu.setWeektitle(cursor.getString(cursor.getColumnIndex("weektitle")));
				
					// The whole stat_end_id value goes to getStationById unsplit, so it is treated
					// as a single id, unlike the three comma lists below.
					regu.setEndStations(new DatabaseHelper().getStationById(statEndId));
					
					ArrayList<Station> statList_inout = new ArrayList<Station>();
					// A null or empty column leaves the matching Station list unset on the ReguRun
					// instead of setting an empty list; "401,402" gives two lookups, kept in that
					// order.
					if(statInout != null && !"".equals(statInout)) {
						String[] inoutlist = statInout.split(",");
						for(String statid : inoutlist) {
							statList_inout.add(new DatabaseHelper().getStationById(statid));
						}
						regu.setInoutStations(statList_inout);
					}
					
					ArrayList<Station> statList_out_only = new ArrayList<Station>();
					if(statOutOnly != null && !"".equals(statOutOnly)) {
						String[] out_onlylist = statOutOnly.split(",");
						for(String statid : out_onlylist) {
							statList_out_only.add(new DatabaseHelper().getStationById(statid));
						}
						regu.setOut_onlyStations(statList_out_only);
					}
					
					ArrayList<Station> statList_in_only = new ArrayList<Station>();
					if(statInOnly != null && !"".equals(statInOnly)) {
						String[] in_onlylist = statInOnly.split(",");
						for(String statid : in_onlylist) {
							statList_in_only.add(new DatabaseHelper().getStationById(statid));
						}
						regu.setIn_onlyStations(statList_in_only);
					}
					
					reguList.add(regu);
					cursor.moveToNext();
				}
			}

		} catch (SQLException e) {
			Log.e("Exception on query", e.toString());
		} finally {
			// Closes the cursor on both the normal path and after a logged SQLException.
			if(cursor != null) {
				cursor.close();
			}
		}
		return reguList;
	}
}
