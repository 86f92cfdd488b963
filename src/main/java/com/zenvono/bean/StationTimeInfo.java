/*
 * Mutable, Serializable record of one station on one line, with its up and down minimum times kept
 * as Strings; accessors read and write fields directly with no parsing.
 */
package com.zenvono.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the derived value changes with any field change.
 */
public class StationTimeInfo implements Serializable{

    /**
     * An unset id reads as 0, while every String field reads as null.
     */
    private int id;
    private String lineid;
    private String downMinTime;
    private String stationname;
    private String station_id;
    private String upMinTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLineid() {
        return lineid;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getDownMinTime() {
        return downMinTime;
    }

    public void setDownMinTime(String downMinTime) {
        this.downMinTime = downMinTime;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getUpMinTime() {
        return upMinTime;
    }

    public void setUpMinTime(String upMinTime) {
        this.upMinTime = upMinTime;
    }
}
