package com.zenvono.message;

import java.io.Serializable;

/**
 * Message of the push inbox. Filled by Gson from the message service, so the fields are named as
 * the JSON keys; stored in NotificationDB with id as nid.
 */
public class JxMessageBodyModel implements Serializable {

    /**
     * Fixed version so stored messages still read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as nid in NotificationDB; renaming the field changes the JSON key Gson reads.
     */
    private int id;
    private int appid;
    private String title;
    /**
     * Numeric codes as sent; nothing here checks their range.
     */
    private int type;
    private int platform;
    private String text;
    /**
     * Kept as the server's text; nothing here parses it.
     */
    private String createdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
}
