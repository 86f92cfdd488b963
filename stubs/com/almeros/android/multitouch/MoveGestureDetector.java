/*
 * Stand-in for the multitouch gesture library's MoveGestureDetector, which no registry serves:
 * follows the focus point (the average of all fingers) of a touch gesture and reports how far it
 * moved since the last move the listener consumed (getFocusDelta). A finger going down or up
 * restarts the measurement so the focus does not jump.
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        /** Return true when the move was used, so the next delta starts from here. */
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private PointF mPrevFocus;
    private boolean mGestureInProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mPrevFocus = focus(event, -1);
            mFocusDelta.set(0, 0);
            mGestureInProgress = true;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            mPrevFocus = focus(event, -1);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            mPrevFocus = focus(event, event.getActionIndex());
            break;
        case MotionEvent.ACTION_MOVE:
            if (mGestureInProgress) {
                PointF curr = focus(event, -1);
                mFocusDelta.set(curr.x - mPrevFocus.x, curr.y - mPrevFocus.y);
                if (mListener.onMove(this)) {
                    mPrevFocus = curr;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mGestureInProgress = false;
            break;
        }
        return true;
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    /** Average position of the fingers, leaving out the finger at skipIndex (-1 = none). */
    private static PointF focus(MotionEvent e, int skipIndex) {
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            x += e.getX(i);
            y += e.getY(i);
            n++;
        }
        return n == 0 ? new PointF() : new PointF(x / n, y / n);
    }
}
