/*
 * Serializable holder for one home shortcut entry, set and read through plain getters and setters.
 */
package com.zenvono.bean;

import java.io.Serializable;

/**
 * Home shortcut entry from the server, kept in FinalDb. floatWindowsId is the server's id; id is
 * the row's own key.
 */
public class FloatWindows implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * The server's id is kept as text, unlike the int row key, so matching an entry to its server
     * id is a string comparison.
     */
    private String floatWindowsId;
    private String icon;
    private String url;
    private String name;
    /**
     * The update time is kept as the text received; no parsing happens here.
     */
    private String updatetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFloatWindowsId() {
        return floatWindowsId;
    }

    public void setFloatWindowsId(String floatWindowsId) {
        this.floatWindowsId = floatWindowsId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
