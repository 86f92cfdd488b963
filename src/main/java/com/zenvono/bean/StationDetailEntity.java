/*
 * Carries the same station detail as StationDetailBean, but each collection (notices, timetable
 * rows, run times, toilets, barrier-free and business facilities) is held as a single String
 * rather than a typed list. No method here parses those Strings or builds them, so turning one
 * into a StationDetailBean needs separate code. Accessors read and write fields directly; unset
 * Strings read as null and id reads as 0.
 */
package com.zenvono.bean;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so the derived value changes whenever the fields
 * change, and older serialized copies then fail to load.
 */
public class StationDetailEntity implements Serializable{

    private String statId;
    private int id;
    /**
     * Named like a list but typed String; the getter returns that text unchanged.
     */
    private String allNoticeArray;
    private String lineNoticeArray;
    private String stationNoticeArray;
    private String reguList;
    private String runList;
    private String toiletList;
    private String barrierFreeList;
    private String businessFacilityList;
    private String entranceInfo;

    public String getEntranceInfo() {
        return entranceInfo;
    }

    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    public String getStatId() {
        return statId;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAllNoticeArray() {
        return allNoticeArray;
    }

    public void setAllNoticeArray(String allNoticeArray) {
        this.allNoticeArray = allNoticeArray;
    }

    public String getLineNoticeArray() {
        return lineNoticeArray;
    }

    public void setLineNoticeArray(String lineNoticeArray) {
        this.lineNoticeArray = lineNoticeArray;
    }

    public String getStationNoticeArray() {
        return stationNoticeArray;
    }

    public void setStationNoticeArray(String stationNoticeArray) {
        this.stationNoticeArray = stationNoticeArray;
    }

    public String getReguList() {
        return reguList;
    }

    public void setReguList(String reguList) {
        this.reguList = reguList;
    }

    public String getRunList() {
        return runList;
    }

    public void setRunList(String runList) {
        this.runList = runList;
    }

    public String getToiletList() {
        return toiletList;
    }

    public void setToiletList(String toiletList) {
        this.toiletList = toiletList;
    }

    public String getBarrierFreeList() {
        return barrierFreeList;
    }

    public void setBarrierFreeList(String barrierFreeList) {
        this.barrierFreeList = barrierFreeList;
    }

    public String getBusinessFacilityList() {
        return businessFacilityList;
    }

    public void setBusinessFacilityList(String businessFacilityList) {
        this.businessFacilityList = businessFacilityList;
    }
}
