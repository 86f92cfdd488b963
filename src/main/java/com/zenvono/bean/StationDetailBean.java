/*
 * Holds the detail record of one station as a mutable, Serializable value object. It has scalar
 * fields for the station's ids and entrance text, plus typed lists of nested beans for run times,
 * toilets, barrier-free facilities, business facilities, regular timetable rows and three groups
 * of notices. Every accessor reads or replaces a field directly, with no copying, validation or
 * parsing, so a caller that fetches a list and changes it changes this bean. The six nested types
 * are static and each implements Serializable, so elements can be built and written alone or
 * inside this bean. Unset fields read as null, and id reads as 0.
 */
package com.zenvono.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and earlier serialized instances then stop deserializing; the
 * nested classes follow the same rule.
 */
public class StationDetailBean implements Serializable{

    /**
     * Stored as a single String; no method here splits or formats it.
     */
    private String entranceInfo;
    private String statId;
    /**
     * This numeric id is separate from the String statId, and nothing here keeps the two in step;
     * an unset id reads as 0.
     */
    private int id;
    /**
     * Entries are Serializable, so a bean with a non-null runList can be serialized with its
     * entries.
     */
    private List<RunBean> runList;
    /**
     * Null until setToiletList is called, so readers must check for null before iterating; the
     * same holds for every list field here.
     */
    private List<ToiletBean> toiletList;
    private List<BarrierFreeBean> barrierFreeList;
    private List<BusinessFacilityBean> businessFacilityList;
    /**
     * Like runList: ReguBean implements Serializable, so a non-null reguList is serialized along
     * with this bean.
     */
    private List<ReguBean> reguList;
    /**
     * The three notice lists share NoticeBean as their element type, but nothing in this class
     * fills one from another or keeps them consistent, so one notice may sit in more than one
     * list.
     */
    private List<NoticeBean> allNoticeArray;
    private List<NoticeBean> lineNoticeArray;
    private List<NoticeBean> stationNoticeArray;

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

    /**
     * Returns the stored reference, not a copy: adding to or clearing the result changes this
     * bean.
     */
    public List<RunBean> getRunList() {
        return runList;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show through this
     * bean; passing null clears the field.
     */
    public void setRunList(List<RunBean> runList) {
        this.runList = runList;
    }

    public List<ToiletBean> getToiletList() {
        return toiletList;
    }

    public void setToiletList(List<ToiletBean> toiletList) {
        this.toiletList = toiletList;
    }

    public List<BarrierFreeBean> getBarrierFreeList() {
        return barrierFreeList;
    }

    public void setBarrierFreeList(List<BarrierFreeBean> barrierFreeList) {
        this.barrierFreeList = barrierFreeList;
    }

    public List<BusinessFacilityBean> getBusinessFacilityList() {
        return businessFacilityList;
    }

    public void setBusinessFacilityList(List<BusinessFacilityBean> businessFacilityList) {
        this.businessFacilityList = businessFacilityList;
    }

    /**
     * Like the other list getters, hands back the live list, or null if none was set.
     */
    public List<ReguBean> getReguList() {
        return reguList;
    }

    public void setReguList(List<ReguBean> reguList) {
        this.reguList = reguList;
    }

    public List<NoticeBean> getAllNoticeArray() {
        return allNoticeArray;
    }

    public void setAllNoticeArray(List<NoticeBean> allNoticeArray) {
        this.allNoticeArray = allNoticeArray;
    }

    public List<NoticeBean> getLineNoticeArray() {
        return lineNoticeArray;
    }

    public void setLineNoticeArray(List<NoticeBean> lineNoticeArray) {
        this.lineNoticeArray = lineNoticeArray;
    }

    public List<NoticeBean> getStationNoticeArray() {
        return stationNoticeArray;
    }

    public void setStationNoticeArray(List<NoticeBean> stationNoticeArray) {
        this.stationNoticeArray = stationNoticeArray;
    }

    /**
     * Static, so an instance holds no hidden reference to an enclosing StationDetailBean, and
     * serializing a ToiletBean alone does not pull one in. Each entry carries its own lineId, so
     * toilets of one station can be told apart by line.
     */
    public static class ToiletBean implements Serializable{

        private String toiletPosition;
        /**
         * Both icon fields are plain Strings; no method here resolves them to images.
         */
        private String barrierFreeIcon;
        private String toiletIcon;
        private String lineId;

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public String getToiletIcon() {
            return toiletIcon;
        }

        public void setToiletIcon(String toiletIcon) {
            this.toiletIcon = toiletIcon;
        }

        public String getBarrierFreeIcon() {
            return barrierFreeIcon;
        }

        public void setBarrierFreeIcon(String barrierFreeIcon) {
            this.barrierFreeIcon = barrierFreeIcon;
        }

        public String getToiletPosition() {
            return toiletPosition;
        }

        public void setToiletPosition(String toiletPosition) {
            this.toiletPosition = toiletPosition;
        }
    }

    /**
     * All four fields, seqId included, are Strings, so ordering entries by seqId compares text
     * unless a caller parses it: "10" sorts before "9" as text.
     */
    public static class BarrierFreeBean implements Serializable{

        private String barrierfreePosition;
        private String lineId;
        private String seqId;
        private String barrierfreeType;

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public String getSeqId() {
            return seqId;
        }

        public void setSeqId(String seqId) {
            this.seqId = seqId;
        }

        public String getBarrierfreeType() {
            return barrierfreeType;
        }

        public void setBarrierfreeType(String barrierfreeType) {
            this.barrierfreeType = barrierfreeType;
        }

        public String getBarrierfreePosition() {
            return barrierfreePosition;
        }

        public void setBarrierfreePosition(String barrierfreePosition) {
            this.barrierfreePosition = barrierfreePosition;
        }
    }

    /**
     * Only a type/info pair of Strings; the type is not checked against any fixed set here.
     */
    public static class BusinessFacilityBean implements Serializable{

        private String facilityType;
        private String facilityInfo;

        public String getFacilityType() {
            return facilityType;
        }

        public void setFacilityType(String facilityType) {
            this.facilityType = facilityType;
        }

        public String getFacilityInfo() {
            return facilityInfo;
        }

        public void setFacilityInfo(String facilityInfo) {
            this.facilityInfo = facilityInfo;
        }
    }

    /**
     * Serializable, like its sibling beans, so it can travel inside a serialized
     * StationDetailBean.
     */
    public static class ReguBean implements Serializable{

        /**
         * Every field, including the in/out flags and weekType, is a String, and no method here
         * parses them into booleans, numbers or times.
         */
        private String weekTitle;
        private String runTime;
        private String statEndName;
        private String lineName;
        private String weekType;
        private String statName;
        private String statInout;
        private String lineId;
        private String statEndId;
        /**
         * statInOnly and statOutOnly sit beside statInout as three separate Strings; no setter
         * here keeps them consistent with each other.
         */
        private String statInOnly;
        private String statOutOnly;

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public String getLineName() {
            return lineName;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }

        public String getRunTime() {
            return runTime;
        }

        public void setRunTime(String runTime) {
            this.runTime = runTime;
        }

        public String getStatEndId() {
            return statEndId;
        }

        public void setStatEndId(String statEndId) {
            this.statEndId = statEndId;
        }

        public String getStatEndName() {
            return statEndName;
        }

        public void setStatEndName(String statEndName) {
            this.statEndName = statEndName;
        }

        public String getStatName() {
            return statName;
        }

        public void setStatName(String statName) {
            this.statName = statName;
        }

        public String getStatInout() {
            return statInout;
        }

        public void setStatInout(String statInout) {
            this.statInout = statInout;
        }

        public String getStatOutOnly() {
            return statOutOnly;
        }

        public void setStatOutOnly(String statOutOnly) {
            this.statOutOnly = statOutOnly;
        }

        public String getWeekType() {
            return weekType;
        }

        public void setWeekType(String weekType) {
            this.weekType = weekType;
        }

        public String getWeekTitle() {
            return weekTitle;
        }

        public void setWeekTitle(String weekTitle) {
            this.weekTitle = weekTitle;
        }

        public String getStatInOnly() {
            return statInOnly;
        }

        public void setStatInOnly(String statInOnly) {
            this.statInOnly = statInOnly;
        }
    }

    /**
     * Wraps a single content String and defines no equals or hashCode, so two notices with equal
     * content compare unequal and a HashSet keeps both.
     */
    public static class NoticeBean implements Serializable {

        private String content;

        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Serializable; it holds first, last and extended run times as unparsed strings for one
     * line and end station.
     */
    public static class RunBean implements Serializable{

        /**
         * Shares lineId, lineName, statEndId and statEndName with ReguBean, and adds the station's
         * own statId and statName.
         */
        private String lineId;
        private String lineName;
        private String statId;
        private String statName;
        private String statEndId;
        private String statEndName;
        /**
         * Compared as text, "9:30" sorts after "10:00" because '9' is greater than '1', so any
         * time ordering needs parsing first.
         */
        private String endRun;
        private String firstRun;
        private String extendRun;

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public String getLineName() {
            return lineName;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }

        public String getStatId() {
            return statId;
        }

        public void setStatId(String statId) {
            this.statId = statId;
        }

        public String getStatName() {
            return statName;
        }

        public void setStatName(String statName) {
            this.statName = statName;
        }

        public String getStatEndId() {
            return statEndId;
        }

        public void setStatEndId(String statEndId) {
            this.statEndId = statEndId;
        }

        public String getStatEndName() {
            return statEndName;
        }

        public void setStatEndName(String statEndName) {
            this.statEndName = statEndName;
        }

        public String getEndRun() {
            return endRun;
        }

        public void setEndRun(String endRun) {
            this.endRun = endRun;
        }

        public String getFirstRun() {
            return firstRun;
        }

        public void setFirstRun(String firstRun) {
            this.firstRun = firstRun;
        }

        public String getExtendRun() {
            return extendRun;
        }

        public void setExtendRun(String extendRun) {
            this.extendRun = extendRun;
        }
    }
}
