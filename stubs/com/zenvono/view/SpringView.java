/*
 * Small working replacement of the outside library copy SpringView (a pull/spring container for
 * scrolling lists) that the app keeps under com.zenvono.view. The app only lays it out around its
 * order lists and shows or hides it, so this keeps the container's own behaviour: when its list
 * cannot scroll further, a drag pulls the list past the edge at half the finger distance, and it
 * springs back on release.
 */
package com.zenvono.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean pulling;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = ev.getY();
            pulling = false;
            content.animate().cancel();
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - downY;
            if (Math.abs(dy) > touchSlop
                    && ((dy > 0 && !content.canScrollVertically(-1)) || (dy < 0 && !content.canScrollVertically(1)))) {
                pulling = true;
                lastY = ev.getY();
            }
            break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (content == null) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            return true;
        case MotionEvent.ACTION_MOVE:
            float dy = event.getY() - lastY;
            lastY = event.getY();
            content.setTranslationY(content.getTranslationY() + dy / 2);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pulling = false;
            content.animate().translationY(0).setDuration(250).start();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
