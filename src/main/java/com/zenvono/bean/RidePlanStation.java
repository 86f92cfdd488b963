/*
 * Holds one leg or stop of a ride plan: the line, the direction in two languages, the first and
 * last train time, the ride, walk and wait times as text, and the station.
 */
package com.zenvono.bean;

import java.io.Serializable;

public class RidePlanStation implements Serializable {
    private static final long serialVersionUID = 6281523601035353634L;
    /**
     * 线路
     */
    public String line;

    /**
     * 方向
     */
    public String direction;

    /**
     * 方向(英文)
     */
    public String direction_en;

    /**
     * 末班车
     */
    public String first_end_time;

    /**
     * 乘车时间
     */
    public String passtime;

    /**
     * 步行时间
     */
    public String walktime;

    /**
     * 等待时间
     */
    public String waittime;

    /**
     * 站名
     */
    public Station station;

    public String stat_id;

    public RidePlanStation() {
    }

    /**
     * Copies the fields one by one; station is a reference, so the copy shares the same Station
     * object.
     */
    public RidePlanStation(RidePlanStation plan) {
        this.line = plan.line;
        this.direction = plan.direction;
        this.direction_en = plan.direction_en;
        this.first_end_time = plan.first_end_time;
        this.passtime = plan.passtime;
        this.walktime = plan.walktime;
        this.waittime = plan.waittime;
        this.stat_id = plan.stat_id;
        this.station = plan.station;
    }
}
