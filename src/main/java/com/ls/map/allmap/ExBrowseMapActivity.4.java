package com.ls.map.allmap;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import com.amap.api.location.AMapLocationListener;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;
import com.ls.widgets.map.utils.PivotFactory.PivotPosition;
import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.bean.StationPointF;
import com.zenvono.bean.TosBean;
import com.zenvono.bean.TosDateObj;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.FinalDb;
import com.zenvono.util.ToastUtil;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ExBrowseMapActivity extends Activity implements AMapLocationListener {

    private MapWidget mapWidget;
    DatabaseHelper mDatabaseHelper;

    private FinalDb fdb;


    @SuppressWarnings("deprecation")
    private void initTosMapLine() {
        // The layer is kept in AppContext so its objects outlive this activity; it is only
        // re-added here, with the scale synced to the widget's current zoom.
        if (AppContext.layerline != null) {
            // 线路图曾用过，需要重新添加到地图中，重新赋值比例尺
            MapLayer layer = (MapLayer) AppContext.layerline;
            layer.setScale(mapWidget.getScale());
            mapWidget.addLayer(layer);
        } else {
            // Layer id 15 is reused on every later visit through AppContext.layerline; the tile
            // grid is at most 10 columns by 15 rows, read from line_bg/{w}_{h}.png.
            AppContext.layerline = mapWidget.createLayer(15L);
            // 遍历添加矩形背景的线
            double nextX = 0;
            double nextY = 0;
            Bitmap bm = null;
            AssetManager am = null;
            BitmapDrawable bd = null;
            InputStream is = null;
            for (int h = 0; h < 15; h++) {
                nextX = 0;
                for (int w = 0; w < 10; w++) {
                    try {
                        am = getAssets();
                        // 清空上一格的结果
                        bd = null;
                        bm = null;
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inDither = false;
                        opt.inPreferredConfig = null;
                        opt.inPurgeable = true;
                        opt.inInputShareable = true;
                        opt.inSampleSize = 1;
                        is = am.open("line_bg/" + w + "_" + h + ".png");
                        bm = BitmapFactory.decodeStream(is, null, opt);
                        is.close();
                        bd = new BitmapDrawable(this.getResources(), bm);
                        // Create a default pivot point for the new item
                        final Point pivot = PivotFactory.createPivotPoint(bd,
                                PivotPosition.PIVOT_TOP_LEFT);
                        // Create the new item
                        final MapObject item = new MapObject("line" + w,
                                bd, new Point((int) nextX, (int) nextY),
                                pivot, false, false); // IsClickable IsFocusable 设置为false
                        // Tiles are drawn at twice their pixel size, so the grid step below must
                        // also be doubled to keep tiles edge to edge; a 256 px tile covers 512 map
                        // units.
                        item.setWidth(2 * (bm.getWidth()));
                        item.setHeight(2 * (bm.getHeight()));

                        // Add it to the layer
                        AppContext.layerline.addMapObject(item);
                        // Advances the column origin by the doubled tile width; for 256 px tiles
                        // the columns start at x = 0, 512, 1024 and so on.
                        nextX += Math.ceil(2 * bm.getWidth());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // bm is the last tile decoded in this row; if every open in the row failed it is
                // null and this line throws outside the try, ending layer construction with the
                // layer only partly filled.
                nextY += Math.ceil(2 * bm.getHeight());
                // bd is reset at the start of each cell, so it is null here only when the last
                // cell of the row failed; that is taken as the end of the tile grid and stops the
                // row loop.
                if (bd == null)
                    break;
            }
        }
    }


    @SuppressWarnings("deprecation")
    private void initTosMapName() {
        if (AppContext.layerstaname != null) {
            // 线路图曾用过，需要重新添加到地图中，重新赋值比例尺
            MapLayer layer = (MapLayer) AppContext.layerstaname;
            layer.setScale(mapWidget.getScale());
            mapWidget.addLayer(layer);
        } else {
            // Layer id 14 is kept in AppContext.layerstaname; the station-name tiles are read from
            // statname/{w}_{h}.png on the same 10 by 15 grid as the line tiles.
            AppContext.layerstaname = mapWidget.createLayer(14L);
            // 遍历添加站名
            double nextX = 0;
            double nextY = 0;
            Bitmap bm = null;
            AssetManager am = null;
            BitmapDrawable bd = null;
            InputStream is = null;
            for (int h = 0; h < 15; h++) {
                nextX = 0;
                for (int w = 0; w < 10; w++) {
                    try {
                        am = getAssets();
                        // 清空上一格的结果
                        bd = null;
                        bm = null;
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inDither = false;
                        opt.inPreferredConfig = null;
                        opt.inPurgeable = true;
                        opt.inInputShareable = true;
                        opt.inSampleSize = 1;
                        is = am.open("statname/" + w + "_" + h + ".png");
                        bm = BitmapFactory.decodeStream(is, null, opt);
                        is.close();
                        bd = new BitmapDrawable(this.getResources(), bm);
                        // Create a default pivot point for the new item
                        final Point pivot = PivotFactory.createPivotPoint(bd,
                                PivotPosition.PIVOT_TOP_LEFT);
                        // Create the new item
                        final MapObject item = new MapObject(
                                "staname" + w, bd, new Point((int) nextX,
                                (int) nextY), pivot, false, false); // IsClickable IsFocusable 设置为false
                        // Tiles are drawn at twice their pixel size, so the grid step below must
                        // also be doubled to keep tiles edge to edge.
                        item.setWidth(2 * (bm.getWidth()));
                        item.setHeight(2 * (bm.getHeight()));

                        // Add it to the layer
                        AppContext.layerstaname.addMapObject(item);
                        nextX += Math.ceil(2 * bm.getWidth());
                    } catch (Exception e) {
                        // Any failure in a cell, including decode failure, shows the out-of-memory
                        // toast; that cell is skipped and the next column keeps the current x
                        // offset.
                        ToastUtil.showToastView(this, "内存不足请杀掉进程重新打开", 0);
                    }
                }
                // bm is the last tile decoded in this row; if every open in the row failed it is
                // null and this line throws outside the try, ending layer construction with the
                // layer only partly filled.
                nextY += Math.ceil(2 * bm.getHeight());
                // bd is reset at the start of each cell, so it is null here only when the last
                // cell of the row failed; that is taken as the end of the tile grid and stops the
                // row loop.
                if (bd == null)
                    break;
            }
        }
    }

    private void initTosMapFlow() {
        if (AppContext.mLayerflow != null) {
            // 线路图曾用过，需要重新添加到地图中，重新赋值比例尺
            MapLayer layer = (MapLayer) AppContext.mLayerflow;
            layer.setScale(mapWidget.getScale());
            mapWidget.addLayer(layer);
        } else {
            // The flow layer is created empty with id 16; its objects are added elsewhere.
            AppContext.mLayerflow = mapWidget.createLayer(16L);
        }
    }

    private void initTosError() {
        // 线路故障
        AppContext.layertosError = mapWidget.createLayer(13L);

        // Rows with type "1" are excluded; type "3" is drawn in red, and every other type in
        // yellow.
        List<TosBean> aDatas = fdb.findAllByWhere(TosBean.class, "type <> '1'");

        List<TosDateObj> tosDateObj = new ArrayList<TosDateObj>();
        for (int j = 0; j < aDatas.size(); j++) {
            String bs = aDatas.get(j).getBs();
            String es = aDatas.get(j).getEs();
            // Station codes are stored without a leading zero; they are padded to four digits so
            // that a segment key such as "01230124.png" matches the database and asset names.
            if (bs.length() == 3) {
                aDatas.get(j).setBs("0" + bs);
            }

            if (es.length() == 3) {
                aDatas.get(j).setEs("0" + es);
            }

            if (!aDatas.get(j).getBs().equals(aDatas.get(j).getEs())) {
                // 如果起点终点不相同，则排查表中的所属区间
                String id = aDatas.get(j).getBs() + aDatas.get(j).getEs() + ".png";
                // The segment row is looked up by the concatenated padded codes; if no row exists
                // aDate is null and the next line throws, aborting the whole method.
                TosDateObj aDate = mDatabaseHelper.getTosDateObjById(id);
                // Parsing as int removes the padding again, so "0123" is stored as "123"; later
                // code pads it back before lookups.
                aDate.setBs("" + Integer.parseInt(aDatas.get(j).getBs()));
                aDate.setEs("" + Integer.parseInt(aDatas.get(j).getEs()));
                aDate.setType(aDatas.get(j).getType());
                tosDateObj.add(aDate);
            } else {
                TosDateObj aDate = new TosDateObj();
                aDate.setBs("" + Integer.parseInt(aDatas.get(j).getBs()));
                aDate.setEs("" + Integer.parseInt(aDatas.get(j).getEs()));
                aDate.setType(aDatas.get(j).getType());
                tosDateObj.add(aDate);
            }

        }
        for (int i = 0; i < tosDateObj.size(); i++) {
            TosDateObj aDate = tosDateObj.get(i);
            // aDate is a TosDateObj compared with a String, so this check never skips; rows whose
            // type is "2" continue through the branches below like any other non-"3" type.
            if (aDate.equals("2")) {
                continue;
            }
            MapObject tosStation1 = null;
            MapObject tosStation2 = null;
            String url;
            if (aDate.getType().equals("3")) {
                String bs = aDate.getBs();
                if (bs.length() == 3) {
                    bs = "0" + bs;
                }
                StationPointF startStation = AppContext.mStationPointFMap.get(bs);
                BitmapDrawable bd = (BitmapDrawable) this.getResources()
                        .getDrawable(R.mipmap.tos_sta_r);
                // A station that is missing from the map or has no id skips the whole row,
                // including its segment image.
                if (startStation != null && startStation.stat_id != null) {
                    tosStation1 = new MapObject(Integer.valueOf(startStation.stat_id),
                            bd, new Point(startStation.x, startStation.y),
                            PivotFactory
                                    .createPivotPoint(
                                            bd,
                                            PivotPosition.PIVOT_CENTER),
                            true, true);
                } else
                    continue;

                // 需要判断 是一个车站还是两个车站
                StationPointF endStation = null;
                if (!aDate.getBs().equals(aDate.getEs())) {
                    // 两个车站
                    String es = aDate.getEs();
                    if (es.length() == 3) {
                        es = "0" + es;
                    }
                    endStation = AppContext.mStationPointFMap.get(es);
                    bd = (BitmapDrawable) this.getResources()
                            .getDrawable(R.mipmap.tos_sta_r);

                    try {
                        tosStation2 = new MapObject(
                                Integer.valueOf(endStation.stat_id), bd, new Point(
                                endStation.x, endStation.y),
                                PivotFactory
                                        .createPivotPoint(
                                                bd,
                                                PivotPosition.PIVOT_CENTER), true, true);
                    } catch (Exception e) {

                    }
                } else {
                    // 一个车站
                    try {
                        // When both ends are the same station, the marker is rebuilt with the same
                        // drawable and position, so it matches the one created above.
                        tosStation1 = new MapObject(
                                Integer.valueOf(startStation.stat_id), bd, new Point(
                                startStation.x, startStation.y),
                                PivotFactory
                                        .createPivotPoint(
                                                bd,
                                                PivotPosition.PIVOT_CENTER), true, true);

                    } catch (Exception e) {

                    }
                }

                url = "toserror/R_";
            } else {
                // 需要判断 是一个车站还是两个车站
                String bs = aDate.getBs();
                if (bs.length() == 3) {
                    bs = "0" + bs;
                }
                StationPointF startStation = AppContext.mStationPointFMap.get(bs);
                BitmapDrawable bd = (BitmapDrawable) this.getResources()
                        .getDrawable(R.mipmap.tos_sta_y);
                if (startStation != null && startStation.stat_id != null) {
                    tosStation1 = new MapObject(Integer.valueOf(startStation.stat_id),
                            bd, new Point(startStation.x, startStation.y),
                            PivotFactory
                                    .createPivotPoint(
                                            bd,
                                            PivotPosition.PIVOT_CENTER),
                            true, true);
                } else
                    continue;

                StationPointF endStation = null;

                String es = aDate.getEs();
                if (es.length() == 3) {
                    es = "0" + es;
                }
                endStation = AppContext.mStationPointFMap.get(es);
                bd = (BitmapDrawable) this.getResources()
                        .getDrawable(R.mipmap.tos_sta_y);
                try {
                    tosStation2 = new MapObject(Integer.valueOf(endStation.stat_id),
                            bd, new Point(endStation.x, endStation.y),
                            PivotFactory
                                    .createPivotPoint(
                                            bd,
                                            PivotPosition.PIVOT_CENTER),
                            true, true);
                } catch (Exception e) {

                }

                url = "toserror2/Y_";
            }
            // A single-station fault shows only the station marker, with no segment image;
            // tosStation2 is never added in this method.
            if (aDate.getEs().equals(aDate.getBs())) {
                // 只有一个车站的时候要展示
                if (tosStation1 != null)
                    AppContext.tosErrorLists.add(tosStation1);
                continue;
            }
            try {
                AssetManager am = getAssets();
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inDither = false;
                opt.inPreferredConfig = null;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                InputStream is;
                String bs = aDate.getBs();
                String es = aDate.getEs();
                if (bs.length() == 3) {
                    bs = "0" + bs;
                }

                if (es.length() == 3) {
                    es = "0" + es;
                }

                is = am.open(url + bs + es + ".png");
                Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
                is.close();
                BitmapDrawable bdtosError = new BitmapDrawable(this.getResources(),
                        bm);

                // The image is centered in the stored box: the offset is minus half of (box size
                // minus bitmap size). For example, a box of width 100 and a bitmap of width 60
                // gives an offset of -20.
                MapObject tosReally = new MapObject(url + bs + es + ".png",
                        bdtosError, (int) Float.parseFloat
                        (aDate.getTosStationX()),
                        (int) Float.parseFloat(aDate.getTosStationY()), -((int) Float
                        .parseFloat(aDate.getTosStationW()) - bm
                        .getWidth()) / 2, -((int) Float.parseFloat(aDate
                        .getTosStationH()) - bm.getHeight()) / 2);
                AppContext.tosErrorLists.add(tosReally);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void initTosAccess() {
        // 轨道展示
        AppContext.layertosError = mapWidget.createLayer(13L);
        List<TosDateObj> tosDateObj;
        List<TosDateObj> aDatas = mDatabaseHelper.getTosDateObj();

        // Every segment is forced to type "2", so only the gray branch below runs; bs and es are
        // the first and last four characters of the eight-character segment id.
        for (TosDateObj aData : aDatas) {
            aData.setType("2");
            // substring throws if the id is shorter than 8 characters, which aborts the whole
            // method.
            aData.setBs(aData.getTosStationId().substring(0, 4));
            aData.setEs(aData.getTosStationId().substring(4,8));
        }

        tosDateObj = aDatas;
        for (int i = 0; i < tosDateObj.size(); i++) {
            TosDateObj aDate = tosDateObj.get(i);
            // aDate is a TosDateObj compared with a String, so this never skips; every row was
            // just given type "2" above and is drawn in the gray branch.
            if (aDate.equals("2")) {
                continue;
            }
            MapObject tosStation1 = null;
            MapObject tosStation2 = null;
            if (aDate.getType().equals("3")) {
                String bs = aDate.getBs();
                if (bs.length() == 3) {
                    bs = "0" + bs;
                }
                StationPointF startStation = AppContext.mStationPointFMap.get(bs);
                BitmapDrawable bd = (BitmapDrawable) this.getResources()
                        .getDrawable(R.mipmap.tos_sta_r);
                if (startStation != null && startStation.stat_id != null) {
                    tosStation1 = new MapObject(Integer.valueOf(startStation.stat_id),
                            bd, new Point(startStation.x, startStation.y),
                            PivotFactory
                                    .createPivotPoint(
                                            bd,
                                            PivotPosition.PIVOT_CENTER),
                            true, true);
                } else
                    continue;

                // 需要判断 是一个车站还是两个车站
                StationPointF endStation = null;
                if (!aDate.getBs().equals(aDate.getEs())) {
                    // 两个车站
                    String es = aDate.getEs();
                    if (es.length() == 3) {
                        es = "0" + es;
                    }
                    endStation = AppContext.mStationPointFMap.get(es);
                    bd = (BitmapDrawable) this.getResources()
                            .getDrawable(R.mipmap.tos_sta_r);

                    try {
                        tosStation2 = new MapObject(
                                Integer.valueOf(endStation.stat_id), bd, new Point(
                                endStation.x, endStation.y),
                                PivotFactory
                                        .createPivotPoint(
                                                bd,
                                                PivotPosition.PIVOT_CENTER),
                                true, true);
                    } catch (Exception e) {

                    }
                } else {
                    // 一个车站
                    try {
                        tosStation1 = new MapObject(
                                Integer.valueOf(startStation.stat_id), bd, new Point(
                                startStation.x, startStation.y),
                                PivotFactory
                                        .createPivotPoint(
                                                bd,
                                                PivotPosition.PIVOT_CENTER),
                                true, true);
                    } catch (Exception e) {

                    }
                }
            } else {
                // 需要判断 是一个车站还是两个车站
                String bs = aDate.getBs();
                if (bs.length() == 3) {
                    bs = "0" + bs;
                }
                StationPointF startStation = AppContext.mStationPointFMap.get(bs);
                BitmapDrawable bd = (BitmapDrawable) this.getResources()
                        .getDrawable(R.mipmap.tos_sta_gray);
                if (startStation != null && startStation.stat_id != null) {
                    tosStation1 = new MapObject(Integer.valueOf(startStation.stat_id),
                            bd, new Point(startStation.x, startStation.y),
                            PivotFactory
                                    .createPivotPoint(
                                            bd,
                                            PivotPosition.PIVOT_CENTER),
                            true, true);
                } else
                    continue;

                StationPointF endStation = null;

                String es = aDate.getEs();
                if (es.length() == 3) {
                    es = "0" + es;
                }
                endStation = AppContext.mStationPointFMap.get(es);
                bd = (BitmapDrawable) this.getResources()
                        .getDrawable(R.mipmap.tos_sta_gray);
                try {
                    tosStation2 = new MapObject(Integer.valueOf(endStation.stat_id),
                            bd, new Point(endStation.x, endStation.y),
                            PivotFactory
                                    .createPivotPoint(
                                            bd,
                                            PivotPosition.PIVOT_CENTER),
                            true, true);
                } catch (Exception e) {

                }
            }
            // Unlike initTosError, tosStation1 is added here without a null check, though the
            // continue above already guarantees that it is set.
            if (aDate.getEs().equals(aDate.getBs())) {
                // 只有一个车站的时候要展示
                AppContext.tosAccessLists.add(tosStation1);
                continue;
            }
            try {
                AssetManager am = getAssets();
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inDither = false;
                opt.inPreferredConfig = null;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                InputStream is;
                String bs = aDate.getBs();
                String es = aDate.getEs();
                if (bs.length() == 3) {
                    bs = "0" + bs;
                }

                if (es.length() == 3) {
                    es = "0" + es;
                }

                is = am.open("toserror3/GR_" + bs + es + ".png");
                Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
                is.close();
                BitmapDrawable bdtosError = new BitmapDrawable(this.getResources(),
                        bm);

                MapObject tosReally = new MapObject("toserror3/GR_" + bs + es
                        + ".png", bdtosError,
                        (int) Float.parseFloat(aDate.getTosStationX()),
                        (int) Float.parseFloat(aDate.getTosStationY()), -((int) Float
                        .parseFloat(aDate.getTosStationW()) - bm
                        .getWidth()) / 2, -((int) Float.parseFloat(aDate
                        .getTosStationH()) - bm.getHeight()) / 2);
                AppContext.tosAccessLists.add(tosReally);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 添加车站图标
            AppContext.tosAccessLists.add(tosStation1);
            if (!aDate.getBs().equals(aDate.getEs()) && tosStation2 != null) {
                AppContext.tosAccessLists.add(tosStation2);
            }
        }


    }

}
