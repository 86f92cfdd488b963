/*
 * Serializable holder for one line's cached transfer diagram, with plain getters and setters and
 * no logic.
 */
package com.zenvono.bean;

import java.io.Serializable;

/**
 * Cached transfer diagram of a line, kept in FinalDb. crossimg holds the full image address.
 */
public class LineCrossImg implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * The diagram id is kept as text, separate from the int row key id.
     */
    private String crossimgId;
    /**
     * The line id is text, so any comparison with it is a string comparison.
     */
    private String lineid;
    private String linename;
    private String crossimg;
    /**
     * The update time is kept as text; nothing here parses it.
     */
    private String updatetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCrossimgId() {
        return crossimgId;
    }

    public void setCrossimgId(String crossimgId) {
        this.crossimgId = crossimgId;
    }

    public String getLineid() {
        return lineid;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getLinename() {
        return linename;
    }

    public void setLinename(String linename) {
        this.linename = linename;
    }

    public String getCrossimg() {
        return crossimg;
    }

    public void setCrossimg(String crossimg) {
        this.crossimg = crossimg;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
