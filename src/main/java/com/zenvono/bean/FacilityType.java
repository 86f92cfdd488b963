/*
 * Serializable holder for one facility category, with getters and setters and no logic of its own.
 * Categories nest through a list of the same type, so a top category can carry its sub-categories,
 * and serializing it writes them out with it.
 */
package com.zenvono.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Facility category, kept in FinalDb; parentid 0 marks a top category. A top category shown for a
 * station carries its sub-categories in facilityTypes.
 */
public class FacilityType implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int ftid;
    private int parentid;
    private String name;
    private String enname;
    /**
     * Icon path on the server, starting with a slash.
     */
    private String icon;
    private String description;
    /**
     * The update time stays text as received; nothing here parses or compares it.
     */
    private String updatetime;
    /**
     * Delete state is a plain int, and no values are checked here.
     */
    private int deletestate;
    private String entrance_inside;
    private String toilet_inside;
    /**
     * Starts as an empty list, so a new category reports no sub-categories rather than null.
     */
    private ArrayList<FacilityType> facilityTypes = new ArrayList<FacilityType>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFtid() {
        return ftid;
    }

    public void setFtid(int ftid) {
        this.ftid = ftid;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getDeletestate() {
        return deletestate;
    }

    public void setDeletestate(int deletestate) {
        this.deletestate = deletestate;
    }

    public String getEntrance_inside() {
        return entrance_inside;
    }

    public void setEntrance_inside(String entrance_inside) {
        this.entrance_inside = entrance_inside;
    }

    public String getToilet_inside() {
        return toilet_inside;
    }

    public void setToilet_inside(String toilet_inside) {
        this.toilet_inside = toilet_inside;
    }

    /**
     * Returns the held list itself, so adding to the returned list changes this category's
     * sub-categories.
     */
    public ArrayList<FacilityType> getFacilityTypes() {
        return facilityTypes;
    }

    /**
     * Replaces the list reference; passing null makes getFacilityTypes return null from then on.
     */
    public void setFacilityTypes(ArrayList<FacilityType> facilityTypes) {
        this.facilityTypes = facilityTypes;
    }
}
