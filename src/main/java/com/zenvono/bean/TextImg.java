/*
 * Holds the values for drawing one label, with no logic of its own; every accessor stores or
 * returns its field as given. Colour is held twice, as the int channels alpha, red, green and blue
 * and as the String color, and nothing here keeps the two in step. Unlike the serializable beans,
 * it cannot be written with Java serialization.
 */
package com.zenvono.bean;

import android.graphics.Point;

/**
 * One label of a station drawing. modelType 1 is wrapped text, 2 a numbered circle, and any other
 * value the drawable named flag plus that number, placed at point.
 */
public class TextImg {

    /**
     * Each channel accepts any int; nothing here clamps it to 0–255.
     */
    private int alpha;
    private int red;
    private int green;
    private int blue;
    private String color;
    private String description;
    private int layerType;
    private String modelName;
    private int modelType;
    /**
     * Anchor of the label in drawing coordinates.
     */
    private Point point;
    /**
     * The size is a bare float that defaults to 0 when never set; nothing here fixes its unit.
     */
    private float fontSize;
    private String text;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public Point getPoint() {
        return point;
    }

    /**
     * Stores the caller's Point itself, not a copy, so a later change to its x or y moves the
     * label, and so does an edit through getPoint.
     */
    public void setPoint(Point point) {
        this.point = point;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
