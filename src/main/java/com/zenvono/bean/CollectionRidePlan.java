/*
 * Carries the route fields of a saved ride plan as public fields. They are filled either one by
 * one after the empty constructor, or all at once by the six-argument constructor.
 */
package com.zenvono.bean;

import java.io.Serializable;

public class CollectionRidePlan  implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 起始车站
     */
    public String io_stat = "";
    /**
     * 结束车站
     */
    public String oi_stat = "";
    /**
     * 途径换乘车站
     */
    public String transfer_stats = "";
    /**
     * 途径线路
     */
    public String lines;
    /**
     * 类型
     */
    public int type;
    public String mode;

    public CollectionRidePlan() {
    }

    /**
     * Arguments are stored as given, so a null here replaces the "" defaults.
     */
    public CollectionRidePlan(String io_stat, String oi_stat, String transfer_stats, String lines, int type, String mode) {
        this.io_stat = io_stat;
        this.oi_stat = oi_stat;
        this.transfer_stats = transfer_stats;
        this.lines = lines;
        this.type = type;
        this.mode = mode;
    }

}
