/*
 * Holds a post author's id, two names and picture string as plain values. Each setter stores its
 * argument unchanged, so any field may be null.
 */
package com.zenvono.bean;

import java.io.Serializable;

/**
 * Author of a microblog post.
 */
public class WeiboUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id is a String, as in WeiboDetail, and name and screen_name are separate fields with no
     * rule relating them here.
     */
    private String id;
    private String name;
    private String screen_name;
    private String profile_image_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }
}
