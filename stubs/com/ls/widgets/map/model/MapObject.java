/*
 * Small working replacement of the outside library copy com.ls.widgets.map (offline map widget):
 * a drawable placed on a layer. Its position, pivot, width and height are in map pixels (the
 * pixels of the map image at the widget's initial zoom level); the layer scales them with the
 * zoom when it draws.
 */
package com.ls.widgets.map.model;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public class MapObject {

    private final Object id;
    private Drawable drawable;
    private final int x;
    private final int y;
    private int pivotX;
    private int pivotY;
    private int width;
    private int height;
    private final boolean touchable;

    /**
     * The object's size starts as the drawable's intrinsic size. The last flag (focusable) is
     * accepted as the callers pass it; objects take no keyboard focus in this widget.
     */
    public MapObject(Object id, Drawable drawable, Point position, Point pivotPoint,
            boolean touchable, boolean focusable) {
        this(id, drawable, position.x, position.y, pivotPoint.x, pivotPoint.y, touchable);
    }

    /** An object that is not touchable, with the pivot given as an offset in map pixels. */
    public MapObject(Object id, Drawable drawable, int x, int y, int pivotX, int pivotY) {
        this(id, drawable, x, y, pivotX, pivotY, false);
    }

    /** An object whose top-left corner is at (x, y). */
    public MapObject(Object id, Drawable drawable, int x, int y, boolean touchable,
            boolean focusable) {
        this(id, drawable, x, y, 0, 0, touchable);
    }

    private MapObject(Object id, Drawable drawable, int x, int y, int pivotX, int pivotY,
            boolean touchable) {
        this.id = id;
        this.drawable = drawable;
        this.x = x;
        this.y = y;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.touchable = touchable;
        this.width = Math.max(drawable.getIntrinsicWidth(), 0);
        this.height = Math.max(drawable.getIntrinsicHeight(), 0);
    }

    public Object getId() {
        return id;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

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

    /** Replaces the picture; the object keeps its size and pivot. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setPivotPoint(Point pivotPoint) {
        this.pivotX = pivotPoint.x;
        this.pivotY = pivotPoint.y;
    }

    public boolean isTouchable() {
        return touchable;
    }

    /** Applies the object's current width and height to its drawable's bounds. */
    public void reset() {
        drawable.setBounds(0, 0, width, height);
    }

    /** True when the map point lies on the object's rectangle. */
    boolean contains(int mapX, int mapY) {
        int left = x - pivotX;
        int top = y - pivotY;
        return mapX >= left && mapX < left + width && mapY >= top && mapY < top + height;
    }

    void draw(Canvas canvas, float scale) {
        int left = Math.round((x - pivotX) * scale);
        int top = Math.round((y - pivotY) * scale);
        drawable.setBounds(left, top, left + Math.round(width * scale),
                top + Math.round(height * scale));
        drawable.draw(canvas);
    }
}
