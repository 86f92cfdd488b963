package com.zenvono.bean;

import java.io.Serializable;

/**
 * Broadcast notice of the operator kept in FinalDb; appid 0 means unread, 1 read.
 */
public class NoticeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * The server's id of the notice; rows are matched on it, not on id.
     */
    private String accidentInfoid;
    private String createdate;
    private String text;
    private String title;
    private int appid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccidentInfoid() {
        return accidentInfoid;
    }

    public void setAccidentInfoid(String accidentInfoid) {
        this.accidentInfoid = accidentInfoid;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }
}
