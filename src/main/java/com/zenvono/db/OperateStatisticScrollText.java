/*
 * Counts scroll-text views per calendar day and exports the counts as JSON. add keeps one row per
 * accessdate and scrollid pair and raises its totalnum. clean empties the table. read turns all
 * rows into a JSON object with a count and a content list, or returns an empty string when the
 * table is empty.
 */
package com.zenvono.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvono.bean.StatisticScrollText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OperateStatisticScrollText {
    // 插入统计滚动信息
    public void add(int scrollid) {
        Date date = new Date();
        // The key is the local day with no time part, so every call on the same day for one
        // scrollid lands on the same row.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String accessdate = sdf.format(date);
        SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from StatisticScrollText where accessdate=? and scrollid=?", new String[] {accessdate, scrollid+""});
            // Example: the first call today for scrollid 5 finds no row and inserts totalnum 1. A
            // second call reads "1", parses it to 1, and writes 2.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                // totalnum is read as a string and parsed. A non-numeric value throws
                // NumberFormatException, the catch below prints it, and the count stays unchanged.
                int preCount= Integer.parseInt(cursor.getString(cursor.getColumnIndex("totalnum")));
                db.execSQL("update StatisticScrollText set totalnum=? where accessdate=? and scrollid=? ",
                                    new Object[] {++preCount,accessdate,scrollid});
            } else {
                db.execSQL("insert into StatisticScrollText(accessdate,totalnum,scrollid) VALUES(?,?,?)",
                                    new Object[] {accessdate, 1, scrollid});
            }
       
        } catch (Exception e) {
            // Errors are only printed, so the caller cannot tell whether the view was counted.
            e.printStackTrace();
          
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
     /**
      * Deletes every row, which resets all daily counts for every scrollid.
      */
     public void clean(){
         SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
         db.delete("StatisticScrollText", null, null);
     }
    
    // 读取历史浏览信息
    public String read() {
        String out="";

        List<StatisticScrollText> datas=new ArrayList<StatisticScrollText>();
        SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from StatisticScrollText", null);
            while (cursor.moveToNext()) {
               StatisticScrollText data= new StatisticScrollText();
               data.setAccessdate(cursor.getString(cursor.getColumnIndex("accessdate")));
               // A row whose totalnum does not parse ends the loop. The rows already collected are
               // still serialized.
               data.setTotalnum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("totalnum"))));
               data.setScrollid(cursor.getInt(cursor.getColumnIndex("scrollid")));
               datas.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
          
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        // With no rows, read returns the empty string rather than JSON, so callers must handle
        // that case.
        if(datas.size()>0){
            Gson gson = new Gson();
            Statics staticsData=new Statics();
            staticsData.setCount(datas.size());
            staticsData.setContent(datas);
            // The output has the form {"count":N,"content":[...]}, where N always equals the size
            // of content. Gson takes both keys from the field names of Statics.
            out = gson.toJson(staticsData,
                    new TypeToken<Statics>() {
                    }.getType());
        }
        return out;
    }
/**
 * Holder whose only job is to give the JSON its count and content fields. Only read builds it.
 */
private class Statics{
    private int count;
    private List<StatisticScrollText> content;
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public List<StatisticScrollText> getContent() {
        return content;
    }
    public void setContent(List<StatisticScrollText> content) {
        this.content = content;
    }
}
}
