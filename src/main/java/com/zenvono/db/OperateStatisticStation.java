/*
 * Counts station views per calendar day and exports the counts as JSON. add keeps one row per
 * accessdate and stationid pair and raises its totalnum. clean empties the table. read serializes
 * every row into an object with a count and a content list, or returns an empty string when there
 * are none.
 */
package com.zenvono.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvono.bean.StatisticStation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OperateStatisticStation {

    // 插入统计车站信息
    public void add(String stationid) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The date string carries no time, so all calls on one local day for one stationid share a
        // row.
        String accessdate = sdf.format(date);
        SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from StatisticStation where accessdate=? and stationid=?",
                    new String[] {accessdate, stationid});
            // Example: the first call today for station "S1" inserts totalnum 1. The next call
            // reads 1 and writes 2, and the same call tomorrow starts a new row at 1.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                // totalnum is read with getInt here, unlike the scroll-text table, where it is
                // read as a string and parsed.
                int preCount = cursor.getInt(cursor.getColumnIndex("totalnum"));
                db.execSQL("update StatisticStation set totalnum=? where accessdate=? and stationid=? ", new Object[] {
                        ++preCount, accessdate, stationid});
            } else {
                db.execSQL("INSERT INTO StatisticStation(accessdate,totalnum,stationid) VALUES(?,?,?)", new Object[] {
                        accessdate, "1", stationid});
            }

        } catch (Exception e) {
            // Failures are only printed, and add returns normally whether or not the row changed.
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void clean() {
        SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
        // Removes every row, which resets the counts for all stations and days.
        db.delete("StatisticStation", null, null);
    }

    // 读取历史浏览信息
    public String read() {
        String out = "";

        List<StatisticStation> datas = new ArrayList<StatisticStation>();
        SQLiteDatabase db = DataBaseOther.instance().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from StatisticStation", null);
            while (cursor.moveToNext()) {
                StatisticStation data = new StatisticStation();
                data.setAccessdate(cursor.getString(cursor.getColumnIndex("accessdate")));
                data.setTotalnum(cursor.getInt(cursor.getColumnIndex("totalnum")));
                data.setStationid(cursor.getString(cursor.getColumnIndex("stationid")));
                datas.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // An empty table gives the empty string instead of a JSON object.
        if (datas.size() > 0) {
            Gson gson = new Gson();
            Statics staticsData = new Statics();
            staticsData.setContent(datas);
            staticsData.setCount(datas.size());
            // The JSON keys are count and content, taken from the field names of Statics. count
            // equals the number of rows read.
            out = gson.toJson(staticsData, new TypeToken<Statics>() {
            }.getType());
        }
        return out;
    }

    /**
     * Private wrapper used only by read to shape the JSON output.
     */
    private class Statics {
        private int count;
        private List<StatisticStation> content;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<StatisticStation> getContent() {
            return content;
        }

        public void setContent(List<StatisticStation> content) {
            this.content = content;
        }
    }
}
