package com.zenvono.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;

import java.util.ArrayList;

public class DatabaseOperator {
	
	/**
	 * @param id
	 * @param stationname
	 * @return
	 */
	public ArrayList<FacilityType> getBusinessFacilityType(int id,
			String stationname) {
		SQLiteDatabase db = new DatabaseHelper().db;
		ArrayList<FacilityType> FacilityList = new ArrayList<FacilityType>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT * FROM t_facilityType where parentid=?",
					new String[] { id + "" });

			if (cursor != null) {
				int resultCounts = cursor.getCount();
				cursor.moveToFirst();
				for (int i = 0; i < resultCounts; i++) {
					FacilityType facilityType = new FacilityType();
					int ftid = cursor.getInt(cursor.getColumnIndex("ftid"));
					ArrayList<FacilityInfo> infoList = new ArrayList<FacilityInfo>();
					Cursor cursor2 = db.rawQuery(
							"SELECT * FROM t_facility where ftid=? and stationname =?",
							new String[] { String.valueOf(ftid), stationname });
					if (cursor2 != null) {
						int resultCounts2 = cursor2.getCount();
						if (resultCounts2 == 0) {
							cursor2.close();
							cursor.moveToNext();
							continue;
						}
						cursor2.moveToFirst();
						for (int j = 0; j < resultCounts2; j++) {
							FacilityInfo facilityInfo = new FacilityInfo();
							int fid = cursor2.getInt(cursor2.getColumnIndex("fid"));
							facilityInfo.setFid(fid);
							facilityInfo.setStatId(cursor2.getInt(cursor2.getColumnIndex("statId")));
							facilityInfo.setStationname(cursor2.getString(cursor2.getColumnIndex("stationname")));
							facilityInfo.setFtid(cursor2.getInt(cursor2.getColumnIndex("ftid")));
							facilityInfo.setName(cursor2.getString(cursor2.getColumnIndex("name")));
							facilityInfo.setEnname(cursor2.getString(cursor2.getColumnIndex("enname")));
							facilityInfo.setDescription(cursor2.getString(cursor2.getColumnIndex("description")));
							facilityInfo.setEndescription(cursor2.getString(cursor2.getColumnIndex("endescription")));
							facilityInfo.setUpdatetime(cursor2.getString(cursor2.getColumnIndex("Updatetime")));
							facilityInfo.setDeletestate(cursor2.getInt(cursor2.getColumnIndex("deletestate")));
							infoList.add(facilityInfo);
							cursor2.moveToNext();
						}
						facilityType.setFtid(ftid);
						facilityType.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
						facilityType.setName(cursor.getString(cursor.getColumnIndex("name")));
						facilityType.setEnname(cursor.getString(cursor.getColumnIndex("enname")));
						facilityType.setDescription(cursor.getString(cursor.getColumnIndex("description")));
						facilityType.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
						facilityType.setDeletestate(cursor.getInt(cursor.getColumnIndex("deletestate")));
						facilityType.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
						if(infoList.size() != 0) {
						     FacilityList.add(facilityType);
						}
					}
					cursor2.close();
					cursor.moveToNext();
				}
				cursor.close();
			} else {
				return null;
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return FacilityList;
	}
}
