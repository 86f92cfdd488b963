/*
 * Stand-in for the multitouch gesture library's RotateGestureDetector, which no registry serves:
 * with two fingers down, reports how many degrees the line between them turned since the last
 * rotation the listener consumed (getRotationDegreesDelta; positive = turned counter-clockwise
 * on screen).
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        /** Return true when the rotation was used, so the next delta starts from here. */
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener mListener;
    private double mPrevAngle;
    private double mCurrAngle;
    private boolean mGestureInProgress;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            if (event.getPointerCount() == 2) {
                mPrevAngle = mCurrAngle = angle(event);
                mGestureInProgress = true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mGestureInProgress && event.getPointerCount() >= 2) {
                mCurrAngle = angle(event);
                if (mListener.onRotate(this)) {
                    mPrevAngle = mCurrAngle;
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

    public float getRotationDegreesDelta() {
        return (float) Math.toDegrees(mPrevAngle - mCurrAngle);
    }

    private static double angle(MotionEvent e) {
        return Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0));
    }
}
