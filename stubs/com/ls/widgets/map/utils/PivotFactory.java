/*
 * Small working replacement of the outside library copy com.ls.widgets.map (offline map widget):
 * the pivot point of a drawable, i.e. the point of the drawable (in its own pixels) that is put
 * on the object's map position.
 */
package com.ls.widgets.map.utils;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

public class PivotFactory {

    public enum PivotPosition {
        PIVOT_CENTER, PIVOT_TOP_LEFT
    }

    public static Point createPivotPoint(Drawable drawable, PivotPosition position) {
        if (position == PivotPosition.PIVOT_CENTER) {
            return new Point(drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        }
        return new Point(0, 0);
    }
}
