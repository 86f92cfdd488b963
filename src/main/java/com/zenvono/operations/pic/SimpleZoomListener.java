/*
 * Turns touches on a view into pan and zoom changes on a shared ZoomState and notifies the state's
 * observers after each change. A one-finger drag shifts the pan by the drag measured as a fraction
 * of the view size. A two-finger pinch scales the zoom by the relative change in finger distance.
 * mX, mY and mGap carry the previous touch from one event to the next, and setZoomState must be
 * called before the first move, since moves read the state without a null check.
 */
package com.zenvono.operations.pic;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SimpleZoomListener implements View.OnTouchListener {
	/**
	 * Last anchor point in view pixels; when one of two fingers lifts it moves to the remaining
	 * finger, so the next one-finger drag continues from there without a jump.
	 */
	private float mX, mY;
	private float mGap;
	private ZoomState mState;

	public void setZoomState(ZoomState state) {
		// for setting ZoomState object.
		mState = state;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int pointCount = event.getPointerCount();
		if (pointCount == 1) {
			// when finger down only one point on screen.
			
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN://动作键按下
				mX = x;
				mY = y;
				break;
			case MotionEvent.ACTION_MOVE://动作键中包含移动
				// Example: a 100-pixel drag on a 500-pixel-wide view gives 0.2.
				float distanceX =  (x - mX) / v.getWidth();
				float distanceY =  (y - mY) / v.getHeight();
				Log.d("panx", String.valueOf(mState.getPanX()));
				Log.d("pany", String.valueOf(mState.getPanY()));
				if (mState.getPanX() >= 0.12f && mState.getPanX() <= 0.88f && mState.getPanY() >= 0.14f && mState.getPanY() <= 0.86f) {
					mState.setPanX(mState.getPanX() - distanceX);//画布移动的是要扣除距离的
					mState.setPanY(mState.getPanY() - distanceY);
					mX = x;
					mY = y;
					mState.notifyObservers();
				}
				// Clamping after every move puts the pan back inside the range the check above
				// requires.
				if (mState.getPanX() < 0.12f) mState.setPanX(0.12f);
				if (mState.getPanX() > 0.88f) mState.setPanX(0.88f);
				if (mState.getPanY() < 0.14f) mState.setPanY(0.14f);
				if (mState.getPanY() > 0.86f) mState.setPanY(0.86f);
				break;
			}
		}
		if (pointCount == 2) {
			float x0 = event.getX(0);
			float y0 = event.getY(0);
			float x1 = event.getX(1);
			float y1 = event.getY(1);
			float gap =  getGap(x0, x1, y0, y1);
			// 未屏蔽的动作值，其中包含手指索引
			switch (action) {
			case MotionEvent.ACTION_POINTER_2_DOWN://第二根手指按下
				mGap = gap;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mGap = gap;
				break;
			case MotionEvent.ACTION_POINTER_UP://第一根手指松开，保留第二根手指的位置
				mX = x1;
				mY = y1;
				break;
			case MotionEvent.ACTION_POINTER_2_UP://第二根手指松开，保留第一根手指的位置
				mX = x0;
				mY = y0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: fingers going from 200 to 220 pixels apart give 0.1, so zoom is
				// multiplied by 5^0.1, about 1.17; mGap then takes the new gap, so each event
				// scales from the previous one.
				float relativeGapChange = (gap - mGap) / mGap;
				Log.d("Gap", String.valueOf((float)Math.pow(20, relativeGapChange)));
				mState.setZoom(mState.getZoom() * ((float)Math.pow(5, relativeGapChange)));
				mState.notifyObservers();
				mGap = gap;
				break;
			}
		}
		// Returning true consumes each event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	private float getGap(float x0, float x1, float y0, float y1) {
		float tempx = x0 - x1;
		float tempy = y0 - y1;
		float s = (float) Math.pow(Math.pow(tempx, 2) + Math.pow(tempy, 2), 0.5);
		return s;
	}
}
