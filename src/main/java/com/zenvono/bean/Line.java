/*
 * Describes one metro line: its ids, names, route texts, the stations it serves and its departure
 * timetable beans. The full constructor fills every field except rout_cn2.
 */
package com.zenvono.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Line implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 自增索引
     */
    public int seq_id;

    /**
     * 线路id
     */
    public String line_id;

    /**
     * 线路名（英文）
     */
    public String name_en;

    /**
     * 线路名（中文）
     */
    public String name_cn;

    /**
     * 类型 0：上海2：磁悬浮
     */
    public int type;

    /**
     * 途经站
     */
    public String stations;

    /**
     * 线路路线(中文)
     */
    public String rout_cn;

    /**
     * 线路路线(中文)
     */
    public String rout_cn2;


    /**
     * 线路路线(英文)
     */
    public String rout_en;

    /**
     * 运行图（出站发车时间表）
     */
    public ArrayList<TosBean> tosBeans = new ArrayList<>();

    /**
     * Defaults to "0" when the no-argument constructor is used.
     */
    public String cType = "0";

    /**
     * The tosBeans argument replaces the default empty list outright, so passing null leaves the
     * field null. rout_cn2 is not a parameter and stays null.
     */
    public Line(int seq_id, String line_id, String name_en, String name_cn, int type, String stations, ArrayList<TosBean> tosBeans, String cType,String rout_cn,String rout_en) {
        this.seq_id = seq_id;
        this.line_id = line_id;
        this.name_en = name_en;
        this.name_cn = name_cn;
        this.type = type;
        this.stations = stations;
        this.rout_cn = rout_cn;
        this.rout_en = rout_en;
        this.tosBeans = tosBeans;
        this.cType = cType;
    }

    public Line() {
    }
}
