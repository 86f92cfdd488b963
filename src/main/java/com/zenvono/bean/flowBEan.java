/*
 * Serializable holder of a station id, an add flag and a scale; a new instance starts at 0, true
 * and 1.
 */
package com.zenvono.bean;

import java.io.Serializable;

public class flowBEan implements Serializable{
    private int statId = 0;
    private boolean isAdd = true;
    private double scale1 = 1;

    public int getStatId() {
        return statId;
    }

    public void setStatId(int statId) {
        this.statId = statId;
    }

    /**
     * isAdd and setAdd name the bean property add while the field is isAdd, so field-based and
     * accessor-based mappers see different names.
     */
    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public double getScale1() {
        return scale1;
    }

    public void setScale1(double scale1) {
        this.scale1 = scale1;
    }
}
