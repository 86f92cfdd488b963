/*
 * Stand-in for the multitouch gesture library's ShoveGestureDetector, which no registry serves: a
 * "shove" is two fingers side by side (the line between them nearer horizontal than vertical)
 * moving up or down together; getShovePixelsDelta is how far their average height moved since
 * the last shove the listener consumed (positive = down).
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class ShoveGestureDetector {

    public interface OnShoveGestureListener {
        /** Return true when the shove was used, so the next delta starts from here. */
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final OnShoveGestureListener mListener;
    private float mPrevAverageY;
    private float mCurrAverageY;
    private boolean mGestureInProgress;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            if (event.getPointerCount() == 2) {
                mPrevAverageY = mCurrAverageY = (event.getY(0) + event.getY(1)) / 2;
                mGestureInProgress = true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mGestureInProgress && event.getPointerCount() >= 2) {
                mCurrAverageY = (event.getY(0) + event.getY(1)) / 2;
                boolean sideBySide = Math.abs(event.getY(1) - event.getY(0))
                        < Math.abs(event.getX(1) - event.getX(0));
                if (sideBySide && mListener.onShove(this)) {
                    mPrevAverageY = mCurrAverageY;
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mGestureInProgress = false;
            break;
        }
        return true;
    }

    public float getShovePixelsDelta() {
        return mCurrAverageY - mPrevAverageY;
    }
}
