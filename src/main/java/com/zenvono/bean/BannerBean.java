package com.zenvono.bean;

import java.io.Serializable;

/**
 * Home banner entry, kept in FinalDb. The server's id is the row's key, so it is a text key.
 */
public class BannerBean implements Serializable {

    /**
     * Fixed so serialized entries stay readable after fields change.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String imgName;
    /**
     * Display time of the entry as the server sends it.
     */
    private String delay;
    /**
     * Image path relative to the image server.
     */
    private String imgUrl;
    /**
     * Kept as the server's text; numeric order needs parsing, since "10" sorts before "9" as text.
     */
    private String sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
