/*
 * Represents one computed route between two stations. It holds counts, lines, stations, walking
 * and total time, the per-leg stops in planStations and a saved-plan record. The copy constructor
 * and equals let callers duplicate plans and spot routes that repeat an existing one.
 */
package com.zenvono.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RidePlan implements Serializable {
    private static final long serialVersionUID = 6281523601035353634L;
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
     * 途径车站数
     */
    public String stat_count;
    /**
     * 换乘数
     */
    public String transfer_count;
    /**
     * 途径线路
     */
    public String lines;
    /**
     * 途径站名
     */
    public String stations;
    /**
     * 步行时间
     */
    public int foottime;
    /**
     * 总时间
     */
    public int totaltime;
    /**
     * 类型
     */
    public int type;
    /**
     * 出行模式
     */
    public String mode;

    /**
     * Starts as an empty CollectionRidePlan, not null.
     */
    public CollectionRidePlan collectionRidePlan = new CollectionRidePlan();

    public RidePlan() {
    }

    /**
     * Copies every field, but planStations and collectionRidePlan are references, so the copy
     * shares that list and that object with the source.
     */
    public RidePlan(RidePlan plan) {
        this.io_stat = plan.io_stat;
        this.oi_stat = plan.oi_stat;
        this.transfer_count = plan.transfer_count;
        this.transfer_stats = plan.transfer_stats;
        this.lines = plan.lines;
        this.stat_count = plan.stat_count;
        this.stations = plan.stations;
        this.foottime = plan.foottime;
        this.totaltime = plan.totaltime;
        this.type = plan.type;
        this.mode = plan.mode;
        this.planStations = plan.planStations;
        this.collectionRidePlan = plan.collectionRidePlan;

    }

    public ArrayList<RidePlanStation> planStations;

    /**
     * 是否和已有的出行路线起始点和中间换乘站相同
     */
    @Override
    public boolean equals(Object plan) {
        // Compares start, end, station count, lines and transfer stations in that order, stopping
        // at the first difference. Type, mode, times, stations and planStations are ignored, so
        // two plans that differ only in total time count as equal.
        RidePlan  mRidePlan = (RidePlan) plan;
        if (!io_stat.equals(mRidePlan.io_stat)) {
            return false;
        }
        if (!oi_stat.equals(mRidePlan.oi_stat)) {
            return false;
        }
        if (!stat_count.equals(mRidePlan.stat_count)) {
            return false;
        }
        if (!lines.equals(mRidePlan.lines)) {
            return false;
        }
        if (!transfer_stats.equals(mRidePlan.transfer_stats)) {
            return false;
        }
        return true;
    }
}
