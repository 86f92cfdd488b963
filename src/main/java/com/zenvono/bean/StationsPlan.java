package com.zenvono.bean;

import java.io.Serializable;

/**
 * Route plans the server gave for a start, an end and a day type, kept in FinalDb.
 */
public class StationsPlan implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Ids as text, so leading zeros such as in "0401" are kept.
     */
    private String startStationId;
    private String endStationId;
    private String mWeek;
    /**
     * The plans as JSON array text.
     */
    private String stationsPlan;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartStationId() {
        return startStationId;
    }

    public void setStartStationId(String startStationId) {
        this.startStationId = startStationId;
    }

    public String getEndStationId() {
        return endStationId;
    }

    public void setEndStationId(String endStationId) {
        this.endStationId = endStationId;
    }

    /**
     * JavaBeans introspection reads getMWeek as property "MWeek", not the field name "mWeek".
     */
    public String getMWeek() {
        return mWeek;
    }

    public void setMWeek(String mWeek) {
        this.mWeek = mWeek;
    }

    /**
     * Returns the stored text; build a JSONArray from it to reach the plans.
     */
    public String getStationsPlan() {
        return stationsPlan;
    }

    public void setStationsPlan(String stationsPlan) {
        this.stationsPlan = stationsPlan;
    }
}
