/*
 * Holder for one station drawing's size and its lists of areas and labels. Unlike the other beans
 * it is not Serializable.
 */
package com.zenvono.bean;

import java.util.ArrayList;

/**
 * Drawing of one station: its size and the areas and labels drawn on it.
 */
public class StationDraw {

    private int width;
    private int height;
    /**
     * Both lists start as null, so getAreaList and getTextImgList return null until a setter runs.
     */
    private ArrayList<Area> areaList;
    private ArrayList<TextImg> textImgList;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ArrayList<Area> getAreaList() {
        return areaList;
    }

    public void setAreaList(ArrayList<Area> areaList) {
        this.areaList = areaList;
    }

    public ArrayList<TextImg> getTextImgList() {
        return textImgList;
    }

    public void setTextImgList(ArrayList<TextImg> textImgList) {
        this.textImgList = textImgList;
    }
}
