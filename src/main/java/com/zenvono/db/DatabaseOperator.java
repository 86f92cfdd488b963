/*
 * Reads and writes the facility tables t_facilityType and t_facility, the UpdateTable of per-table
 * update times, and the FavitorType table, taking the database from a new DatabaseHelper on each
 * call. Facility types form a tree through parentid. getStationAllFacility takes the top-level
 * types (parentid 0) and, for each one, asks getBusinessFacilityType for its child types that have
 * at least one facility at the named station. Top-level types left with no such child are dropped.
 * Row-to-object and object-to-ContentValues mapping is shared through private helpers. UpdateTable
 * and FavitorType are created on demand with CREATE TABLE IF NOT EXISTS before they are used.
 */
package com.zenvono.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;
import com.zenvono.bean.FavitorType;

import java.util.ArrayList;

public class DatabaseOperator {
	
	/**
	 * @param id
	 * @param stationname
	 * @return
	 */
	public ArrayList<FacilityType> getBusinessFacilityType(int id,
			String stationname) {
		// Returns the child types of parent id that have at least one t_facility row whose
		// stationname equals the argument exactly. The facility rows are read into infoList, and
		// its size decides whether the type is kept. For example, with children 31 and 32 where
		// only 31 has facilities at the station, the result holds just 31. Any exception is
		// swallowed, and the list built so far is returned.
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
						// A type with no facility at this station is skipped. The inner cursor
						// must be closed and the outer one advanced here, because continue jumps
						// past the close and moveToNext at the end of the loop.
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
				// A null cursor makes the method return null rather than an empty list, which is
				// why getStationAllFacility checks for null.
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

	/**
	 * 获取车站的全部设施：一级设施类型(parentid=0)，每个带有本站有设施的子类型
	 * 
	 * @param stationname 中文站名
	 */
	public ArrayList<FacilityType> getStationAllFacility(String stationname) {
		SQLiteDatabase db = new DatabaseHelper().db;
		ArrayList<FacilityType> facilityTypes = new ArrayList<FacilityType>();
		// Issues one child query per top-level type and one facility query per child type, so the
		// work grows with the whole type tree, not with the station's own facilities.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM t_facilityType where parentid=0", null);
		while (cursor.moveToNext()) {
			FacilityType facilityType = getFacilityType(cursor);
			ArrayList<FacilityType> subTypes = getBusinessFacilityType(
					facilityType.getFtid(), stationname);
			// A top-level type whose children have no facility at this station is left out, so a
			// station with no facilities yields an empty list.
			if (subTypes != null && subTypes.size() != 0) {
				facilityType.setFacilityTypes(subTypes);
				facilityTypes.add(facilityType);
			}
		}
		cursor.close();
		return facilityTypes;
	}

	/**
	 * 获取全部设施类型
	 */
	public ArrayList<FacilityType> getFacilityTypeList() {
		SQLiteDatabase db = new DatabaseHelper().db;
		ArrayList<FacilityType> facilityTypes = new ArrayList<FacilityType>();
		Cursor cursor = db.rawQuery("SELECT * FROM t_facilityType", null);
		while (cursor.moveToNext()) {
			facilityTypes.add(getFacilityType(cursor));
		}
		cursor.close();
		return facilityTypes;
	}

	/**
	 * 按ftid获取设施类型，不存在时返回null
	 */
	public FacilityType getFacilityTypeById(int ftid) {
		SQLiteDatabase db = new DatabaseHelper().db;
		FacilityType facilityType = null;
		Cursor cursor = db.rawQuery("SELECT * FROM t_facilityType where ftid=?",
				new String[] { String.valueOf(ftid) });
		// Only the first matching row is used; with no row the method returns null.
		if (cursor.moveToFirst()) {
			facilityType = getFacilityType(cursor);
		}
		cursor.close();
		return facilityType;
	}

	public void addFacilityType(FacilityType facilityType) {
		SQLiteDatabase db = new DatabaseHelper().db;
		// ftid is written from the bean, so the caller supplies the id rather than the database
		// assigning one.
		db.insert("t_facilityType", null, getFacilityTypeValues(facilityType));
	}

	public void updateFacilityType(FacilityType facilityType) {
		SQLiteDatabase db = new DatabaseHelper().db;
		// Every column, ftid included, is overwritten from the bean on the row whose ftid matches;
		// with no matching row nothing changes.
		db.update("t_facilityType", getFacilityTypeValues(facilityType), "ftid=?",
				new String[] { String.valueOf(facilityType.getFtid()) });
	}

	public void deleteFacilityTypeById(int ftid) {
		SQLiteDatabase db = new DatabaseHelper().db;
		db.delete("t_facilityType", "ftid=?", new String[] { String.valueOf(ftid) });
	}

	/**
	 * 按fid获取设施，不存在时返回null
	 */
	public FacilityInfo getFacilityInfoById(int fid) {
		SQLiteDatabase db = new DatabaseHelper().db;
		FacilityInfo facilityInfo = null;
		Cursor cursor = db.rawQuery("SELECT * FROM t_facility where fid=?",
				new String[] { String.valueOf(fid) });
		if (cursor.moveToFirst()) {
			facilityInfo = new FacilityInfo();
			facilityInfo.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
			facilityInfo.setStatId(cursor.getInt(cursor.getColumnIndex("statId")));
			facilityInfo.setStationname(cursor.getString(cursor.getColumnIndex("stationname")));
			facilityInfo.setFtid(cursor.getInt(cursor.getColumnIndex("ftid")));
			facilityInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			facilityInfo.setEnname(cursor.getString(cursor.getColumnIndex("enname")));
			facilityInfo.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			facilityInfo.setEndescription(cursor.getString(cursor.getColumnIndex("endescription")));
			facilityInfo.setUpdatetime(cursor.getString(cursor.getColumnIndex("Updatetime")));
			facilityInfo.setDeletestate(cursor.getInt(cursor.getColumnIndex("deletestate")));
		}
		cursor.close();
		return facilityInfo;
	}

	public void addFacilityInfo(FacilityInfo facilityInfo) {
		SQLiteDatabase db = new DatabaseHelper().db;
		// The same db is passed on because getFacilityInfoValues may query metro_stations to fill
		// a missing station name.
		db.insert("t_facility", null, getFacilityInfoValues(db, facilityInfo));
	}

	public void updateFacilityInfo(FacilityInfo facilityInfo) {
		SQLiteDatabase db = new DatabaseHelper().db;
		db.update("t_facility", getFacilityInfoValues(db, facilityInfo), "fid=?",
				new String[] { String.valueOf(facilityInfo.getFid()) });
	}

	public void deleteFacilityInfoById(int fid) {
		SQLiteDatabase db = new DatabaseHelper().db;
		db.delete("t_facility", "fid=?", new String[] { String.valueOf(fid) });
	}

	/**
	 * 创建更新时间表（新数据库解压后没有此表）
	 */
	public void createUpdateTable() {
		SQLiteDatabase db = new DatabaseHelper().db;
		db.execSQL("CREATE TABLE IF NOT EXISTS UpdateTable (tablename TEXT, updatetime TEXT)");
	}

	/**
	 * 记录某表的最新更新时间
	 */
	public void updateUpdateTable(String tablename, String updatetime) {
		// Runs first so the update and insert below never meet a missing table.
		createUpdateTable();
		SQLiteDatabase db = new DatabaseHelper().db;
		ContentValues values = new ContentValues();
		values.put("tablename", tablename);
		values.put("updatetime", updatetime);
		// update returns the number of rows changed, so 0 means there is no row for this table
		// name yet and one is inserted; a later call with the same name updates that row instead
		// of adding another.
		if (db.update("UpdateTable", values, "tablename=?", new String[] { tablename }) == 0) {
			db.insert("UpdateTable", null, values);
		}
	}

	/**
	 * 获取全部商圈类型
	 */
	public ArrayList<FavitorType> getAllFavitorType() {
		// getFavitorTypeDb creates the table if needed, so a fresh database reads as an empty
		// list.
		SQLiteDatabase db = getFavitorTypeDb();
		ArrayList<FavitorType> favitorTypes = new ArrayList<FavitorType>();
		Cursor cursor = db.rawQuery("SELECT * FROM FavitorType ORDER BY typeId", null);
		while (cursor.moveToNext()) {
			favitorTypes.add(getFavitorType(cursor));
		}
		cursor.close();
		return favitorTypes;
	}

	/**
	 * 按类型Id获取商圈类型，不存在时返回null
	 */
	public FavitorType getFavitorTypeById(int typeId) {
		SQLiteDatabase db = getFavitorTypeDb();
		FavitorType favitorType = null;
		Cursor cursor = db.rawQuery("SELECT * FROM FavitorType WHERE typeId=?",
				new String[] { String.valueOf(typeId) });
		if (cursor.moveToFirst()) {
			favitorType = getFavitorType(cursor);
		}
		cursor.close();
		return favitorType;
	}

	public void addFavitorType(FavitorType favitorType) {
		SQLiteDatabase db = getFavitorTypeDb();
		ContentValues values = getFavitorTypeValues(favitorType);
		// typeId is added only for insert; getFavitorTypeValues leaves it out, so
		// updateFavitorType never rewrites a row's key.
		values.put("typeId", favitorType.typeId);
		db.insert("FavitorType", null, values);
	}

	public void updateFavitorType(FavitorType favitorType) {
		SQLiteDatabase db = getFavitorTypeDb();
		db.update("FavitorType", getFavitorTypeValues(favitorType), "typeId=?",
				new String[] { String.valueOf(favitorType.typeId) });
	}

	/**
	 * Every FavitorType method gets its database here, so the table is created before the first
	 * read or write.
	 */
	private SQLiteDatabase getFavitorTypeDb() {
		SQLiteDatabase db = new DatabaseHelper().db;
		db.execSQL("CREATE TABLE IF NOT EXISTS FavitorType (typeId INTEGER, typename TEXT,"
				+ " typename_en TEXT, isFavitor INTEGER, updatetime TEXT)");
		return db;
	}

	/**
	 * Maps the cursor's current row, so the caller must already have positioned the cursor on a
	 * row.
	 */
	private FavitorType getFavitorType(Cursor cursor) {
		FavitorType favitorType = new FavitorType();
		favitorType.typeId = cursor.getInt(cursor.getColumnIndex("typeId"));
		favitorType.typename = cursor.getString(cursor.getColumnIndex("typename"));
		favitorType.typename_en = cursor.getString(cursor.getColumnIndex("typename_en"));
		favitorType.isFavitor = cursor.getInt(cursor.getColumnIndex("isFavitor"));
		favitorType.updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
		return favitorType;
	}

	private ContentValues getFavitorTypeValues(FavitorType favitorType) {
		ContentValues values = new ContentValues();
		values.put("typename", favitorType.typename);
		values.put("typename_en", favitorType.typename_en);
		values.put("isFavitor", favitorType.isFavitor);
		values.put("updatetime", favitorType.updatetime);
		return values;
	}

	/**
	 * Shared by the facility type reads. It expects the cursor on a row that has all eight
	 * t_facilityType columns, as SELECT * returns.
	 */
	private FacilityType getFacilityType(Cursor cursor) {
		FacilityType facilityType = new FacilityType();
		facilityType.setFtid(cursor.getInt(cursor.getColumnIndex("ftid")));
		facilityType.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
		facilityType.setName(cursor.getString(cursor.getColumnIndex("name")));
		facilityType.setEnname(cursor.getString(cursor.getColumnIndex("enname")));
		facilityType.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		facilityType.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
		facilityType.setDeletestate(cursor.getInt(cursor.getColumnIndex("deletestate")));
		facilityType.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
		return facilityType;
	}

	/**
	 * ftid is included, so an update through these values may also rewrite the key column with the
	 * bean's value.
	 */
	private ContentValues getFacilityTypeValues(FacilityType facilityType) {
		ContentValues values = new ContentValues();
		values.put("ftid", facilityType.getFtid());
		values.put("parentid", facilityType.getParentid());
		values.put("name", facilityType.getName());
		values.put("enname", facilityType.getEnname());
		values.put("description", facilityType.getDescription());
		values.put("updatetime", facilityType.getUpdatetime());
		values.put("deletestate", facilityType.getDeletestate());
		values.put("icon", facilityType.getIcon());
		return values;
	}

	/**
	 * 设施按中文站名查询，同步来的设施只有站号(如401)，站名从metro_stations取
	 */
	private ContentValues getFacilityInfoValues(SQLiteDatabase db, FacilityInfo facilityInfo) {
		// A facility with no name is looked up by its numeric station id, which is zero-padded to
		// the four-digit stat_id of metro_stations: statId 401 becomes "0401". With no match,
		// stationname stays null and is stored as null.
		String stationname = facilityInfo.getStationname();
		if (stationname == null) {
			Cursor cursor = db.rawQuery("SELECT name_cn FROM metro_stations WHERE stat_id=?",
					new String[] { String.format("%04d", facilityInfo.getStatId()) });
			if (cursor.moveToFirst()) {
				stationname = cursor.getString(0);
			}
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("fid", facilityInfo.getFid());
		values.put("statId", facilityInfo.getStatId());
		values.put("stationname", stationname);
		values.put("ftid", facilityInfo.getFtid());
		values.put("name", facilityInfo.getName());
		values.put("enname", facilityInfo.getEnname());
		values.put("description", facilityInfo.getDescription());
		values.put("endescription", facilityInfo.getEndescription());
		// Spelled Updatetime, the same name used when t_facility rows are read back, unlike
		// updatetime in t_facilityType.
		values.put("Updatetime", facilityInfo.getUpdatetime());
		values.put("deletestate", facilityInfo.getDeletestate());
		return values;
	}
}
