/*
 * Small working replacement of the outside library copy HackyViewPager (from a zoomable-image
 * library's samples) that the app keeps under com.zenvono.widget: a ViewPager for pages of
 * zoomable images, which ignores the IllegalArgumentException ViewPager can throw on multi-touch
 * (pinch) events so a pinch does not crash the pager.
 */
package com.zenvono.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Unlike the sample, this stub prints nothing here.
            return false;
        }
    }
}
