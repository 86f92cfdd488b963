/*
 * Stores received messages in the NotificationDB SQLite table obtained from DataBaseOther.
 * createNotificationDB rebuilds the table empty, addNotificationDB inserts a JxMessageBodyModel,
 * getAllNotificationDB reads the messages back newest first, and deleteNotificationDBById removes
 * them by the message's own id. The model's id is stored in nid, while the table's id column only
 * orders the rows.
 */
package com.zenvono.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvono.message.JxMessageBodyModel;

import java.util.ArrayList;

/**
 * 消息
 *
 */
public class DatabaseNotification {
	/**
	 * 创建表
	 */
	public void createNotificationDB(){
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getWritableDatabase();
		
		
		// Dropping first discards all stored messages each time it is called.
		mDatabase.execSQL("DROP TABLE IF EXISTS NotificationDB");
		
		mDatabase.execSQL("CREATE TABLE NotificationDB (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"nid INTEGER," +
				"appid INTEGER," +
				"title VARCHAR," +
				"type INTEGER," +
				"platform INTEGER," +
				"text TEXT," +
				"createdate VARCHAR" +
				")"
				);
	}
	
	/**
	 * 添加
	 * @param notifiModel
	 */
	public void addNotificationDB(JxMessageBodyModel notifiModel) {
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getWritableDatabase();	
			// There is no check on nid, so a message added twice is stored twice and read back
			// twice.
			mDatabase.execSQL("INSERT INTO NotificationDB " +
					"(nid,appid,title,type,platform,text,createdate) " +
					"VALUES(?,?,?,?,?,?,?)", 
					new Object[] {
									notifiModel.getId(),
									notifiModel.getAppid(),
									notifiModel.getTitle(),
									notifiModel.getType(),
									notifiModel.getPlatform(),
									notifiModel.getText(),
									notifiModel.getCreatedate()
								
							});
	}
	
	/**
	 * 查询全部消息
	 * @return
	 */
	public ArrayList<JxMessageBodyModel> getAllNotificationDB() {
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getReadableDatabase();
		
		Cursor cursor=null;
		ArrayList<JxMessageBodyModel> modelList = new ArrayList<JxMessageBodyModel>();
		try {
				// ORDER BY id DESC returns the most recently inserted message first.
				cursor = mDatabase.rawQuery(
						"SELECT * FROM NotificationDB ORDER BY id DESC",
						null);
				if (cursor == null) {
					return modelList;
				}
				int numCount = cursor.getCount();
				// An empty table returns the empty list, and the finally block still closes the
				// cursor.
				if(numCount <= 0){
					return modelList;
				}
				JxMessageBodyModel model;
				cursor.moveToFirst();
				for(int i=0;i<numCount;i++){
					model = new JxMessageBodyModel();
					model.setId(cursor.getInt(cursor.getColumnIndex("nid")));
					model.setAppid(cursor.getInt(cursor.getColumnIndex("appid")));
					model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					model.setType(cursor.getInt(cursor.getColumnIndex("type")));
					model.setPlatform(cursor.getInt(cursor.getColumnIndex("platform")));
					model.setText(cursor.getString(cursor.getColumnIndex("text")));
					model.setCreatedate(cursor.getString(cursor.getColumnIndex("createdate")));
					modelList.add(model);
					cursor.moveToNext();
				}
				cursor.close();

		} catch (Exception e) {
			if(null != cursor){
				cursor.close();
			}
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}
		return modelList;

	}
	
	/**
	 * 通过ID删除单个消息
	 * @param nid
	 * @return
	 */
	public boolean deleteNotificationDBById(int nid) {
		SQLiteDatabase mDatabase = DataBaseOther.
									instance().
									getWritableDatabase();
		
		// Deletes every row with this nid, so duplicates are removed together; returns true when
		// at least one row was removed.
		int rs = mDatabase.delete("NotificationDB","nid=?",new String[]{String.valueOf(nid)});
		return rs == 0 ? false : true;
	}
	
	/**
	 * Runs when the garbage collector finalizes this object, and closes the writable database from
	 * DataBaseOther if it is open.
	 */
	@Override
	protected void finalize() throws Throwable {
		SQLiteDatabase db = DataBaseOther.
				instance().
				getWritableDatabase();
		if(db.isOpen()){
			db.close();
		}
		super.finalize();
	}
}
