/*
 * Stores favorite shops in the favorite table with a hasRead flag kept as the text "false" or
 * "true", marks entries as read, and loads them back as Favorites objects. Every method gets the
 * writable database from DataBaseOther and runs its SQL inside synchronized(db), so these blocks
 * exclude one another only while they lock the same database object.
 */
package com.zenvono.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvono.bean.Favorites;
import com.zenvono.bean.ShopInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OperateFavorite {

    //插入收藏
    public void add(List<ShopInfo> list) {
        SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
        Iterator<ShopInfo> iterator = list.iterator();
        // The lock is held for the whole batch, so no other locked block runs between rows. Each
        // row is still its own execSQL, so a failure partway through leaves the earlier rows
        // inserted.
        synchronized(db){
            while (iterator.hasNext()) {
                ShopInfo shopInfo = iterator.next();
                db.execSQL("INSERT INTO favorite(smid,statid,hasRead) VALUES(?,?,?)",
                                    new Object[]{shopInfo.smid, shopInfo.statid, "false"});
            }
        }
        
    }

    /**
     * Sets hasRead to 'true' on every row that matches both smid and statid, so if add stored the
     * same pair twice, every copy changes.
     */
    public void update(ShopInfo list){
        SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
        synchronized(db){
        String sql = "update favorite set hasRead='true'  where smid=? and statid=?";
        Object[] bindArgs = {list.smid, list.statid};
        db.execSQL(sql, bindArgs);
        }
        
    }

    //读取收藏
    public List<Favorites> read() {
        SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
        List<Favorites> list = new ArrayList<Favorites>();
        synchronized(db){
        String sql2 = "select smid,statid, hasRead  from  favorite ";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql2, null);
            
            // Columns are found by name, so the order of the select list does not matter. Any
            // exception ends the loop, and the rows read so far are still returned.
            while (cursor.moveToNext()) {
                Favorites info = new Favorites();
                info.smid=cursor.getString(cursor.getColumnIndex("smid"));
                info.hasRead=cursor.getString(cursor.getColumnIndex("hasRead"));
                info.statid=cursor.getString(cursor.getColumnIndex("statid"));
                list.add(info);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
        }
    }
}
