/*
 * Keeps the offline-download bookkeeping in SQLite tables obtained from DataBaseOther. LineDB
 * holds one row per line with a comma-separated list of station names, StationLineDB holds one row
 * per station, and download_info holds per-station file progress. Reading a line loads its row and
 * then looks up each named station in StationLineDB, so lines and stations are joined by name
 * rather than by key. createLineDB wipes and rebuilds LineDB and StationLineDB together and must
 * run before the other calls on those two tables. download_info rows are added, read, updated and
 * deleted by station name and URL.
 */
package com.zenvono.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvono.download.LineSite;
import com.zenvono.download.StationLineSite;
import com.zenvono.operations.download.DownloadStationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载列表管理，包含每条线路表及每个站点表
 *
 */
public class DataBaseDownload {
	/**
	 * 创建LineDB表
	 */
	public void createLineDB(){
		// Each method fetches the database from DataBaseOther itself; none keeps a reference in a
		// field.
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getWritableDatabase();
		
		
		// Dropping first means every call discards all saved lines, not just the schema.
		mDatabase.execSQL("DROP TABLE IF EXISTS LineDB");
		
		mDatabase.execSQL("CREATE TABLE LineDB (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"line INTEGER," +
				"lastupdatetime VARCHAR," +
				"size VARCHAR," +
				"isDowload INTEGER," +
				"isFirst INTEGER," +
				"stationnames VARCHAR)"
				);
		// The station table is rebuilt in the same call, so the two tables are reset together and
		// stay in step.
		createStationLineDB();
	}
	
	/**
	 * 添加线路
	 * @param lineSite
	 */
	public void addLineDB(LineSite lineSite) {
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getWritableDatabase();	
		
		// Plain insert with no check for an existing line. Calling it twice for one line number
		// leaves two rows; updateLineDB then changes both, and getLineDBByLine reads only the
		// first.
		mDatabase.execSQL("INSERT INTO LineDB " +
				"(line,lastupdatetime,isDowload,isFirst,size,stationnames) " +
				"VALUES(?,?,?,?,?,?)", 
				new Object[] {
								lineSite.getLine(),
								lineSite.getLastupdatetime(),
								lineSite.getIsDowload(),
								lineSite.getIsFirst(),
								lineSite.getSize(),
								lineSite.getStationnames()
							
						});
	}
	
	/**
	 * 更新线路
	 * @param lineSite
	 * @return
	 */
	public boolean updateLineDB(LineSite lineSite) {
		SQLiteDatabase mDatabase = DataBaseOther.
								instance().
								getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("line", lineSite.getLine());
		cv.put("lastupdatetime", lineSite.getLastupdatetime());
		cv.put("isDowload", lineSite.getIsDowload());
		cv.put("isFirst", lineSite.getIsFirst());
		cv.put("stationnames", lineSite.getStationnames());
		cv.put("size", lineSite.getSize());
		// Matches on line, not id. Returns true when one or more rows changed and false when no
		// row has this line, so a caller can fall back to addLineDB.
		int rs = mDatabase.update("LineDB", cv, "line=?", new String[]{String.valueOf(lineSite.getLine())});
		return rs == 0 ? false : true;
	}
	
	/**
	 * 查询单个线路
	 * @param line
	 * @return
	 */
	public LineSite getLineDBByLine(int line) {
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getReadableDatabase();
		
		LineSite lineSite = null;
		try {
			Cursor cursor = mDatabase.rawQuery(
					"SELECT line," +
					"lastupdatetime," +
					"isDowload," +
					"isFirst," +
					"size," +
					"stationnames " +
					"FROM LineDB WHERE line=?",
					new String[]{String.valueOf(line)});
			
			if (cursor == null) {
				return null;
			}

			int count = cursor.getCount();
			
			if(count == 0){
				cursor.close();
				return null;
			}	
			
			// count was already checked, so this guards only a cursor that cannot be positioned.
			if(!cursor.moveToFirst()){
				cursor.close();
				return null;
			}
			
			lineSite = new LineSite();			
			lineSite.setLine(cursor.getInt(cursor.getColumnIndex("line")));
			lineSite.setLastupdatetime(cursor.getString(cursor.getColumnIndex("lastupdatetime")));
			lineSite.setIsDowload(cursor.getInt(cursor.getColumnIndex("isDowload")));
			lineSite.setIsFirst(cursor.getInt(cursor.getColumnIndex("isFirst")));
			lineSite.setSize(cursor.getString(cursor.getColumnIndex("size")));
			String stationnames = cursor.getString(cursor.getColumnIndex("stationnames"));
			lineSite.setStationnames(stationnames);
			//加载关联表
			ArrayList<StationLineSite> stationLineSites = new ArrayList<StationLineSite>();
			// Example: stationnames "A,B" gives two lookups in order. A name with no StationLineDB
			// row adds null, so the list length equals the number of parts split produces.
			if(stationnames != null && !"".equals(stationnames)){
				String[] stationnameArr = stationnames.split(",");
				StationLineSite stationLineSite = null;
				for(String stationname : stationnameArr){
					stationLineSite = getStationLineDBByName(stationname);
					stationLineSites.add(stationLineSite);
				}
			}
			lineSite.setStationLineSites(stationLineSites);
			cursor.close();

		} catch (Exception e) {
			// The exception is printed, and lineSite is returned as it stands, which is null if
			// the failure came before it was created.
			e.printStackTrace();
		}
		return lineSite;

	}
	
	/**
	 * 删除单个线路
	 * @param lineSite
	 */
	public void deleteLineDBByLine(LineSite lineSite) {
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getReadableDatabase();
		
		// Removes only the LineDB row or rows; the StationLineDB rows named in its stationnames
		// are left in place.
		try {
			//删除线路表 
			mDatabase.delete("LineDB","line=?",new String[]{String.valueOf(lineSite.getLine())});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取所有缓存列表 
	 * @return
	 */
	public ArrayList<LineSite> getAllLineDB() {
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getReadableDatabase();
		
		Cursor cursor = null;

		// Returns an empty list, not null, when the table is empty or the query fails.
		ArrayList<LineSite> lineList = new ArrayList<LineSite>();
		
		try {
				cursor = mDatabase.rawQuery(
						"SELECT line," +
						"lastupdatetime," +
						"isDowload," +
						"isFirst," +
						"size," +
						"stationnames " +
						"FROM LineDB",
						null);

				if (cursor != null) {
					// moveToNext starts before the first row, so the loop visits every row in
					// order.
					while (cursor.moveToNext()) {
						LineSite lineSite;
						lineSite = new LineSite();
						lineSite.setLine(cursor.getInt(cursor.getColumnIndex("line")));
						lineSite.setLastupdatetime(cursor.getString(cursor.getColumnIndex("lastupdatetime")));
						lineSite.setIsDowload(cursor.getInt(cursor.getColumnIndex("isDowload")));
						lineSite.setIsFirst(cursor.getInt(cursor.getColumnIndex("isFirst")));
						lineSite.setSize(cursor.getString(cursor.getColumnIndex("size")));
						String stationnames = cursor.getString(cursor.getColumnIndex("stationnames"));
						lineSite.setStationnames(stationnames);
						//加载关联表
						ArrayList<StationLineSite> stationLineSites = new ArrayList<StationLineSite>();
						if(stationnames != null && !"".equals(stationnames)){
							String[] stationnameArr = stationnames.split(",");
							StationLineSite stationLineSite = null;
							for(String stationname : stationnameArr){
								stationLineSite = getStationLineDBByName(stationname);
								stationLineSites.add(stationLineSite);
							}
						}
						lineSite.setStationLineSites(stationLineSites);
						lineList.add(lineSite);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lineList;
	}
	
	/**
	 * 根据条件查询
	 * @return
	 */
	public ArrayList<LineSite> getAllLineDB(Integer isDownload) {
		// Same mapping as getAllLineDB() but filtered on isDowload. The value is bound as text,
		// for example 1 becomes "1", and the column's INTEGER affinity lets SQLite match it
		// against a stored 1.
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getReadableDatabase();
		
		Cursor cursor = null;

		ArrayList<LineSite> lineList = new ArrayList<LineSite>();
		
		try {
				cursor = mDatabase.rawQuery(
						"SELECT line," +
						"lastupdatetime," +
						"isDowload," +
						"isFirst," +
						"size," +
						"stationnames " +
						"FROM LineDB where isDowload=?",
						new String[]{String.valueOf(isDownload)});

				if (cursor != null) {
					// Walks by count, with an explicit moveToNext at the end of each pass; the
					// rows read match what the unfiltered version's while loop would give for the
					// same rows.
					cursor.moveToFirst();
					int count = cursor.getCount();	
					if(count != 0){
						for(int i = 0; i < count; i++){
							LineSite lineSite;
							lineSite = new LineSite();
							int line = cursor.getInt(cursor.getColumnIndex("line"));
							lineSite.setLine(line);
							lineSite.setLastupdatetime(cursor.getString(cursor.getColumnIndex("lastupdatetime")));
							lineSite.setIsDowload(cursor.getInt(cursor.getColumnIndex("isDowload")));
							lineSite.setIsFirst(cursor.getInt(cursor.getColumnIndex("isFirst")));
							lineSite.setSize(cursor.getString(cursor.getColumnIndex("size")));
							String stationnames = cursor.getString(cursor.getColumnIndex("stationnames"));
							lineSite.setStationnames(stationnames);
							//加载关联表
							ArrayList<StationLineSite> stationLineSites = new ArrayList<StationLineSite>();
							if(stationnames != null && !"".equals(stationnames)){
								String[] stationnameArr = stationnames.split(",");
								StationLineSite stationLineSite = null;
								for(String stationname : stationnameArr){
									stationLineSite = getStationLineDBByName(stationname);
									stationLineSites.add(stationLineSite);
								}
							}
							lineSite.setStationLineSites(stationLineSites);
							lineList.add(lineSite);
							cursor.moveToNext();
						}
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lineList;
	}
	
	/**
	 * 创建站点缓存表
	 */
	private void createStationLineDB(){
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getWritableDatabase();
		
		
		mDatabase.execSQL("DROP TABLE IF EXISTS StationLineDB");
		
		// Stations are found by stationname in every query and update here; the id column is not
		// read by any method in this class.
		mDatabase.execSQL("CREATE TABLE StationLineDB (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"icon VARCHAR," +
				"stationname VARCHAR," +
				"updatetime VARCHAR," +
				"completeSize INTEGER," +
				"fileSize INTEGER" +
				")"
				);
	}
	
	/**
	 * 添加单个站点
	 * @param stationLineSite
	 */
	public void addStationLineDB(StationLineSite stationLineSite) {
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getWritableDatabase();	
			// Like addLineDB, there is no duplicate check on stationname.
			mDatabase.execSQL("INSERT INTO StationLineDB " +
					"(icon,stationname,updatetime,completeSize,fileSize) " +
					"VALUES(?,?,?,?,?)", 
					new Object[] {
									stationLineSite.getIcon(),
									stationLineSite.getStationname(),
									stationLineSite.getUpdatetime(),
									stationLineSite.getCompleteSize(),
									stationLineSite.getFileSize()
								
							});
	}
	
	/**
	 * 更新站点
	 * @param stationLineSite
	 * @return
	 */
	public boolean updateStationLineDB(StationLineSite stationLineSite) {
		SQLiteDatabase mDatabase = DataBaseOther.
								instance().
								getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("icon", stationLineSite.getIcon());
		cv.put("stationname", stationLineSite.getStationname());
		cv.put("updatetime", stationLineSite.getUpdatetime());
		cv.put("completeSize", stationLineSite.getCompleteSize());
		cv.put("fileSize", stationLineSite.getFileSize());
		// Returns false when no station has this name, which tells the caller to insert instead.
		int rs = mDatabase.update("StationLineDB", cv, "stationname=?", new String[]{stationLineSite.getStationname()});
		return rs == 0 ? false : true;
	}
	
	/**
	 * 查询单个站点
	 * @param stationName
	 * @return
	 */
	public StationLineSite getStationLineDBByName(String stationName) {
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getReadableDatabase();
		
		StationLineSite stationLineSite = null;
		try {
			Cursor cursor = mDatabase.rawQuery(
					"SELECT " +
					"icon," +
					"stationname," +
					"updatetime," +
					"completeSize," +
					"fileSize " +
					"FROM StationLineDB WHERE stationname=?",
					new String[]{stationName});
			if (cursor == null) {
				return null;
			}

			int count = cursor.getCount();
			
			if(count == 0){
				cursor.close();
				return null;
			}	
			
			if(!cursor.moveToFirst()){
				cursor.close();
				return null;
			}
			
			stationLineSite = new StationLineSite();			
			stationLineSite.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			stationLineSite.setStationname(cursor.getString(cursor.getColumnIndex("stationname")));
			stationLineSite.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
			stationLineSite.setCompleteSize(cursor.getInt(cursor.getColumnIndex("completeSize")));
			stationLineSite.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
			cursor.close();
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return stationLineSite;
	}
	private void createDownloadInfo(){
		SQLiteDatabase mDatabase=DataBaseOther.instance().getWritableDatabase();
		mDatabase.execSQL("DROP TABLE IF EXISTS download_info");
		String sql = "CREATE TABLE download_info("
				+ "_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "compeletedSize INTEGER, "
				+ "fileSize INTEGER, "
				+ "url VARCHAR,"
				+ "stationname VARCHAR)";
		mDatabase.execSQL(sql);
	}
	/*
	 * 返回true时没有数据，false时有数据
	 */
	public boolean isHasInfors(String stationname) {
		
		// The sense is inverted, as its comment says: it counts the download_info rows for the
		// station. Any failure leaves count at 0, so an error also reports true, meaning no data.
		SQLiteDatabase mDatabase = DataBaseOther.instance().getReadableDatabase();
		
		Cursor cursor = null;
		int count = 0;

		try{
			String sql = "select count(*)  from download_info where stationname=?";
			cursor = mDatabase.rawQuery(sql, new String[]{stationname});
			// count(*) always yields one row, so moveToFirst succeeds even when no row matches.
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
	    }catch(Exception e){
	    }finally{
	    	if (cursor != null) {
				cursor.close();
			}
	    }
		if(count!=0){
			return false;
		}
		return true;
	}


	/**
	 * One INSERT per element with no transaction, so a failure partway leaves the earlier rows
	 * saved; an empty list writes nothing.
	 */
	public void saveInfos(List<DownloadStationInfo> infos) {
		SQLiteDatabase mDatabase = DataBaseOther.instance().getWritableDatabase();
		for (DownloadStationInfo info : infos) {
			String sql = "insert into download_info(compeletedSize,fileSize,url,stationname) values (?,?,?,?)";
			Object[] bindArgs = {info.getCompeletedSize(),info.getFileSize(),info.getUrl(),info.getStationname()};
			mDatabase.execSQL(sql, bindArgs);
		}
		
	}

	
	public List<DownloadStationInfo> getInfos(String stationname) {
		SQLiteDatabase mDatabase = DataBaseOther.instance().getReadableDatabase();
		Cursor cursor = null;
		List<DownloadStationInfo> list = new ArrayList<DownloadStationInfo>();
		 try{
			 String sql = "SELECT * FROM download_info WHERE stationname=?";
				cursor = mDatabase.rawQuery(sql, new String[]{stationname});
				// Exceptions are swallowed, and the rows read so far are returned.
				while(cursor.moveToNext()){
					DownloadStationInfo info = new DownloadStationInfo();
					info.setCompeletedSize(cursor.getInt(cursor.getColumnIndex("compeletedSize")));
					info.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
					info.setStationname(cursor.getString(cursor.getColumnIndex("stationname")));
					info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					list.add(info) ;
				}
		   }catch(Exception e){
			   
		   }finally{
			  if(cursor!=null){
				  cursor.close();
			  }
		   }
		 
		return list;
	}

	/**
	 * Only compeletedSize is written. The row is found by url and stationname together, so one
	 * station can track several files. Example: for url u and station s, passing 512 sets that
	 * row's compeletedSize to 512.
	 */
	public void updataInfos(int compeletedSize,int fileSize,String url,String stationname) {
		SQLiteDatabase mDatabase = DataBaseOther.instance().getWritableDatabase();
		String sql = "update download_info set compeletedSize=? where   url=? and stationname=?";
		Object[] bindArgs = {compeletedSize,url,stationname};
		mDatabase.execSQL(sql, bindArgs);
	}
	
    /**
     * Removes every download_info row for the station, whatever its url; LineDB and StationLineDB
     * are untouched.
     */
    public void delete(String stationname){
		SQLiteDatabase mDatabase = DataBaseOther.instance().getWritableDatabase();
    	mDatabase.delete("download_info", "stationname=?", new String[]{stationname});
    }
}
