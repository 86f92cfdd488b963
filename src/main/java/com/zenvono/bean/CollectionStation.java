/*
 * A favourite station row stored in FinalDb. It holds an int row id, the station id text and
 * name_cn, with only plain getters and setters.
 */
package com.zenvono.bean;

import java.io.Serializable;

/**
 * Favourite station kept in FinalDb; statId is the four-character station id.
 */
public class CollectionStation implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored serialized forms readable when the class is recompiled
     * without field changes.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String statId;
    private String name_cn;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatId() {
        return statId;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }
}
