/*
 * Small working replacement of the outside library copy of a staggered-grid helper view that the
 * app keeps under com.zenvono.widget.grid.util: a TextView whose height is its width times a
 * ratio (setHeightRatio), so grid cells get different heights.
 */
package com.zenvono.widget.grid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DynamicHeightTextView extends TextView {

    private double mHeightRatio;

    public DynamicHeightTextView(Context context) {
        super(context);
    }

    public DynamicHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height as a multiple of the width; 0 or less keeps the normal height. */
    public void setHeightRatio(double ratio) {
        if (ratio != mHeightRatio) {
            mHeightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeightRatio > 0.0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * mHeightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
