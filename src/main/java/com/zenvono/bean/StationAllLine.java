package com.zenvono.bean;

import java.io.Serializable;

/**
 * Service state of one line for the train-position screens, kept in FinalDb.
 */
public class StationAllLine implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String lineid;
    private String lineName;
    /**
     * State code: "0" or "1" normal, "2" crowded, "3" delayed, "4" stopped.
     */
    private String cType = "0";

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

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    /**
     * Named getcType so JavaBeans introspection maps it to property "cType"; getCType would map to
     * "CType". A new instance reads "0", a normal state.
     */
    public String getcType() {
        return cType;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }
}
