/*
 * Serializable holder for one push notification of the old service, filled and read through
 * getters and setters.
 */
package com.zenvono.bean;

import java.io.Serializable;

/**
 * Push notification of the old message service: id, send time, title and content.
 */
public class Notification implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * The send time is a long, unlike the text update times of the other beans; its unit is not
     * fixed here.
     */
    private long sendTime;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
