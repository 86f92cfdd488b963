package com.zenvono.bean;

/**
 * Broadcast notice of the operator kept in FinalDb (a table of its own); the fields of AccidentInfo,
 * appid 0 means unread, 1 read.
 */
public class NoticeInfo extends AccidentInfo {

    /**
     * Each serializable class in the hierarchy carries its own id; this one covers NoticeInfo
     * only.
     */
    private static final long serialVersionUID = 1L;
}
