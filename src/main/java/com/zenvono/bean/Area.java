package com.zenvono.bean;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * One filled polygon of a station drawing: its ARGB channels, its outline points and the layer
 * and model it belongs to.
 */
public class Area {

    /**
     * Drawing uses these int channels; setting them does not update color, nor does setting color
     * update them, so both are set together.
     */
    private int alpha;
    private int red;
    private int green;
    private int blue;
    /**
     * Hex text of the channels as the drawing data gives it; drawing uses the int channels.
     */
    private String color;
    /**
     * Layer and model values are only carried; this class checks none of them.
     */
    private int layerType;
    private String modelName;
    private int modelType;
    /**
     * Closed outline of the area, in drawing coordinates.
     */
    private ArrayList<Point> pointList;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getLayerType() {
        return layerType;
    }

    public void setLayerType(int layerType) {
        this.layerType = layerType;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    /**
     * The list itself is returned and stored, not copied, so changes a caller makes to it show in
     * this area.
     */
    public ArrayList<Point> getPointList() {
        return pointList;
    }

    public void setPointList(ArrayList<Point> pointList) {
        this.pointList = pointList;
    }
}
