package com.zenvono.bean;

import java.io.Serializable;

/**
 * Facility at a station (shop, toilet, landmark ...), kept in FinalDb. statId is the integer form
 * of the station id (401 for "0401") and line its two-character line code.
 */
public class FacilityInfo implements Serializable {

    /**
     * Fixed so objects serialized earlier still read after fields change; a computed id would
     * shift with each change.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int fid;
    /**
     * An int drops leading zeros, so it cannot be matched as text against a four-digit id like
     * "0401" without padding.
     */
    private int statId;
    private int ftid;
    private String name;
    private String enname;
    private String description;
    private String endescription;
    private String stationname;
    private String line;
    /**
     * Lines of the station, comma separated.
     */
    private String lines;
    private int deletestate;
    private String updatetime;
    /**
     * Distance from the user, as text; set when the list is sorted by distance.
     */
    private String distance;
    private String station;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getStatId() {
        return statId;
    }

    public void setStatId(int statId) {
        this.statId = statId;
    }

    public int getFtid() {
        return ftid;
    }

    public void setFtid(int ftid) {
        this.ftid = ftid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnname() {
        return enname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndescription() {
        return endescription;
    }

    public void setEndescription(String endescription) {
        this.endescription = endescription;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getLines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    public int getDeletestate() {
        return deletestate;
    }

    public void setDeletestate(int deletestate) {
        this.deletestate = deletestate;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    /**
     * Two entries are the same facility when they have the same name at the same station; the
     * copies made for the other lines of a transfer station carry no type.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false; instances of subclasses can
        // compare equal too.
        if (!(o instanceof FacilityInfo)) {
            return false;
        }
        FacilityInfo other = (FacilityInfo) o;
        // id, fid, ftid and line play no part, so a HashSet keeps one entry per station and name,
        // whichever line it was listed under.
        return statId == other.statId
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Must use exactly the fields equals uses; e.g. statId 401 with a null name gives 31 * 401
        // = 12431.
        int result = statId;
        result = 31 * result + (name == null ? 0 : name.hashCode());
        return result;
    }
}
