/*
 * Holds one post's data. user points to a WeiboUser, and retweeted_status points to another
 * WeiboDetail, so a repost is a chain of two objects. The accessors store and return values
 * unchanged, with no checks. Serializing a post also writes its nested author, the reposted post
 * and the picture list. Each of those objects must therefore be serializable at runtime, including
 * the List implementation passed to setPic_urls; otherwise writing fails with
 * NotSerializableException.
 */
package com.zenvono.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Microblog post as the news list shows it; a repost carries the original in retweeted_status.
 */
public class WeiboDetail implements Serializable {

    /**
     * A fixed stream version: changing it breaks deserialization of posts written earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id is a String rather than a number, so compare ids with equals.
     */
    private String id;
    private String text;
    private String source;
    private String created_at;
    /**
     * The counts default to 0 when never set, so an unset count cannot be told from a real zero.
     */
    private int reposts_count;
    private int comments_count;
    private int attitudes_count;
    /**
     * The three picture strings are kept independently of pic_urls; nothing here checks that they
     * agree.
     */
    private String thumbnail_pic;
    private String bmiddle_pic;
    private String original_pic;
    private List<String> pic_urls;
    private WeiboUser user;
    private WeiboDetail retweeted_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getReposts_count() {
        return reposts_count;
    }

    public void setReposts_count(int reposts_count) {
        this.reposts_count = reposts_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getAttitudes_count() {
        return attitudes_count;
    }

    public void setAttitudes_count(int attitudes_count) {
        this.attitudes_count = attitudes_count;
    }

    public String getThumbnail_pic() {
        return thumbnail_pic;
    }

    public void setThumbnail_pic(String thumbnail_pic) {
        this.thumbnail_pic = thumbnail_pic;
    }

    public String getBmiddle_pic() {
        return bmiddle_pic;
    }

    public void setBmiddle_pic(String bmiddle_pic) {
        this.bmiddle_pic = bmiddle_pic;
    }

    public String getOriginal_pic() {
        return original_pic;
    }

    public void setOriginal_pic(String original_pic) {
        this.original_pic = original_pic;
    }

    public List<String> getPic_urls() {
        return pic_urls;
    }

    /**
     * Keeps the caller's list, not a copy, and the getter returns that same list, so edits through
     * either reference reach this post.
     */
    public void setPic_urls(List<String> pic_urls) {
        this.pic_urls = pic_urls;
    }

    public WeiboUser getUser() {
        return user;
    }

    public void setUser(WeiboUser user) {
        this.user = user;
    }

    public WeiboDetail getRetweeted_status() {
        return retweeted_status;
    }

    public void setRetweeted_status(WeiboDetail retweeted_status) {
        this.retweeted_status = retweeted_status;
    }
}
