/*
 * Describes a station where the transfer happens outside the gates: an id, the station id and
 * name, and two line strings, ioline and oiline. All fields are private, have plain accessors and
 * have no defaults beyond Java's null and 0.
 */
package com.zenvono.bean;

import java.io.Serializable;

/**
 * 出站换乘
 */
public class Outside_trans_stat implements Serializable {

    private int id;
    private String staId;
    private String stationName;
    private String ioline;
    private String oiline;

    public String getOiline() {
        return oiline;
    }

    public void setOiline(String oiline) {
        this.oiline = oiline;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStaId() {
        return staId;
    }

    public void setStaId(String staId) {
        this.staId = staId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getIoline() {
        return ioline;
    }

    public void setIoline(String ioline) {
        this.ioline = ioline;
    }
}
