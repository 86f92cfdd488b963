/*
 * Holds one survey's values as plain fields. Each setter stores its argument unchanged and each
 * getter returns it, with no checks or conversion, so any String field may be null.
 */
package com.zenvono.bean;

import java.io.Serializable;

/**
 * Survey entry from the server, kept in FinalDb; location is the page it opens, if any.
 */
public class Survey implements Serializable {

    /**
     * A fixed stream version: changing it makes instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String image;
    private String location;
    /**
     * Both dates are kept as raw strings that nothing here parses or compares, so their format is
     * whatever the setter received.
     */
    private String start_date;
    private String end_date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
