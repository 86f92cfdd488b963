/*
 * Holds one direction record for a station and line. It stores the direction in two text forms,
 * first, last and extended times, two extra message fields, and a start station with its id.
 * Values are stored and returned as given, and the time Strings are never parsed. Unlike
 * StationDirection, it does not implement Serializable and keeps its fields private behind
 * accessors.
 */
package com.zenvono.bean;

/**
 * Not Serializable: writing an object that refers to one of these with Java serialization throws
 * NotSerializableException.
 */
public class StationDirectionBean {

    private String stationdirection_en;
    /**
     * The accessors keep the underscore (getLine_id, getStationdirection_en), so tools that derive
     * property names from accessors see line_id and stationdirection_en.
     */
    private String line_id;
    private int id;
    private String firstTime;
    private String endTime;
    private String statId;
    private String stationdirection;
    private String extendTime;
    private String extendMsg1;
    private String extendMsg2;

    /**
     * startStation is a name and statStartId its id; nothing here links them to statId.
     */
    private String startStation;
    private String statStartId;

    public String getExtendMsg1() {
        return extendMsg1;
    }

    public void setExtendMsg1(String extendMsg1) {
        this.extendMsg1 = extendMsg1;
    }

    public String getExtendMsg2() {
        return extendMsg2;
    }

    public void setExtendMsg2(String extendMsg2) {
        this.extendMsg2 = extendMsg2;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getStatStartId() {
        return statStartId;
    }

    public void setStatStartId(String statStartId) {
        this.statStartId = statStartId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLine_id() {
        return line_id;
    }

    public void setLine_id(String line_id) {
        this.line_id = line_id;
    }

    public String getStationdirection() {
        return stationdirection;
    }

    public void setStationdirection(String stationdirection) {
        this.stationdirection = stationdirection;
    }

    public String getStationdirection_en() {
        return stationdirection_en;
    }

    public void setStationdirection_en(String stationdirection_en) {
        this.stationdirection_en = stationdirection_en;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExtendTime() {
        return extendTime;
    }

    public void setExtendTime(String extendTime) {
        this.extendTime = extendTime;
    }

    public String getStatId() {
        return statId;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }
}
