/*
 * Shows a bitmap that the user pans by dragging and flinging, and zooms through setScale or
 * zoomBy. The view state is a scale and a centre point in image space. On every draw the centre is
 * clamped to the image, and computeDrawMatrix builds drawMatrix from that state. The same matrix
 * is then handed to the linked AnnotationLayerNet so its markers line up with the image. A tap
 * position is recorded on ACTION_DOWN and dropped once the finger passes the touch slop. On
 * ACTION_UP a fling starts, and when isClickable is set the map is centred on the station that was
 * hit.
 */
package com.zenvono.operations.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.zenvono.activity.OnDrawCallBack;
import com.zenvono.bean.StationPointF;

import java.util.ArrayList;

public class ImageDisplayNet extends View {

	/**
	 * mTouchPoint holds this value when no tap is pending, and isHit returns null when either
	 * coordinate equals it.
	 */
	private static final float MAGIC = 10000;
	
	private OnDrawCallBack mCallBack;

	private Bitmap image;
	private int imageW;
	private int imageH;
	private float scale;
	private float centerX;
	private float centerY;
	private AnnotationLayerNet annotations;
	public boolean isClickable;

	private Matrix imageRotation = new Matrix();
	private Matrix drawMatrix = new Matrix();
	private static final float DEFAULT_SCALE = 0.5f;		//在创建初期默认的缩放比例
	
	private InertiaScroller inertiaScroller = new InertiaScroller();
	private VelocityTracker velocityTracker = null;
	private float lastMoveX = 0;
	private float lastMoveY = 0;
	
	private static final float HIT_AREA = 24;		//触摸点判断获取车站的范围
	public ArrayList<StationPointF> stations;

	public ImageDisplayNet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageDisplayNet(Context context) {
		super(context);
	}
	
	public Matrix getImageMatrix() { 
		return drawMatrix; 
	}
	
	public void setCallBack(OnDrawCallBack callBack) {
		mCallBack = callBack;
	}
	
	public void setAnnotationLayer(AnnotationLayerNet annotations) {
		this.annotations = annotations;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.image = bitmap;
		if (image != null) {
			this.imageW = image.getWidth();
			this.imageH = image.getHeight();
		}
		this.scale = DEFAULT_SCALE;
		resetCenter();
	}
	
	public void zoomBy(float factor) {
		setScale(getScale() * factor);
	}
	
	public void setScale(float scale) {
		// Out-of-range values are ignored rather than clamped. With scale 1.5, zoomBy(1.5) asks
		// for 2.25, so the scale stays at 1.5.
		if ((scale < 0.25) || (scale > 2.0f)) {
			return;
		}
		this.scale = scale;
		postInvalidate();
	}

	public float getScale() {
		return scale;
	}
	
	public PointF getCenterPoint() {
		PointF p = new PointF(centerX, centerY);
		// The stored centre is in rotated space, so it is mapped back through the inverse
		// rotation. setCenterPoint does the reverse and overwrites the fields of the PointF it
		// receives.
		Matrix inverse = new Matrix();
		imageRotation.invert(inverse);
		mapPoint(inverse, p);
		return p;
	}

	public void setCenterPoint(PointF p) {
		mapPoint(imageRotation, p);
		this.centerX = p.x;
		this.centerY = p.y;
		postInvalidate();
	}
	
	private void resetCenter() {
		if (this.image != null) {
			this.centerX = this.imageW / 2.0f;
			this.centerY = this.imageH / 2.0f;
		} else {
			this.centerX = 0.0f;
			this.centerY = 0.0f;
		}
	}
	
	public PointF getPoint(float x, float y) {
		PointF p = new PointF(x, y);
		return p;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (this.image != null) {
			checkImageOutOfBounds();
			computeDrawMatrix();
			if (this.annotations != null) {	
				annotations.setDrawMatrix(drawMatrix);
				annotations.invalidate();
			}
			canvas.drawBitmap(this.image, drawMatrix, null);
			// The callback fires on the first draw that has an image and is then cleared, so it
			// runs once for each setCallBack.
			if (mCallBack != null) {
				mCallBack.update();
				mCallBack = null;
			}
		}
	}
	
	private void mapPoint(Matrix m, PointF p) {
		float[] array = { p.x, p.y };
		m.mapPoints(array);
		p.x = array[0];
		p.y = array[1];
	}
	
	private void computeDrawMatrix() {
		drawMatrix.set(imageRotation);
		drawMatrix.postScale(scale, scale);
		// The matrix applies rotation, then scale, then a shift that places the centre at the
		// middle of the view. With scale 0.5, centerX 1000 and width 1080, the shift is 540 - 500
		// = 40, and 1000 maps to 540.
		drawMatrix.postTranslate((getWidth() / 2.0f) - (scale * centerX),
								 (getHeight() / 2.0f) - (scale * centerY));
	}
	
	/**
	 * Keeps the centre within 0..imageW and 0..imageH, and halts a fling that pushed it past an
	 * edge.
	 */
	private void checkImageOutOfBounds() {
		if (this.image != null) {
			boolean stopScroller = false;
			if (centerX < 0.0f) {
				centerX = 0.0f;
				stopScroller = true;
			} else if (centerX > this.imageW) {
				centerX = this.imageW;
				stopScroller = true;
			}
			if (centerY < 0.0f) {
				centerY = 0.0f;
				stopScroller = true;
			} else if (centerY > this.imageH) {
				centerY = this.imageH;
				stopScroller = true;
			}
			if (stopScroller) {
				inertiaScroller.stop();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			moveTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			stopTouch(event);
			break;
		}
		return true;
	}
	
	private void startTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		lastMoveX = x;
		lastMoveY = y;
		downX = x;
		downY = y;
		velocityTracker = VelocityTracker.obtain();
		velocityTracker.clear();
		velocityTracker.addMovement(event);
		//记录触摸点，抬起时据此判断车站
		mTouchPoint = getClickPoint(x, y);
	}
	
	private PointF mTouchPoint = new PointF(MAGIC, MAGIC);
	private float downX = 0;
	private float downY = 0;
	private void stopTouch(MotionEvent event) {
		velocityTracker.addMovement(event);
		// Velocity is measured in pixels per 50 ms, which matches the scroller's step. It is
		// negated because dragging left moves the centre right.
		velocityTracker.computeCurrentVelocity(50);
		inertiaScroller.start(-velocityTracker.getXVelocity(),
							  -velocityTracker.getYVelocity());
		velocityTracker.recycle();
		velocityTracker = null;
		//判断是否有车站被选中
		if (isClickable) {
			StationPointF isPF = isHit();
			if (isPF != null) {
				goToCenter(new PointF(isPF.x, isPF.y));
			}	
		}
	}
	
	private void moveTouch(MotionEvent evt) {
		velocityTracker.addMovement(evt);
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Past the slop, the gesture counts as a drag and the pending tap is cancelled.
		if (Math.abs(evt.getX() - downX) > slop || Math.abs(evt.getY() - downY) > slop) {
			mTouchPoint = new PointF(MAGIC, MAGIC);
		}
		// Screen movement is divided by scale to give image movement. A 100 px drag at scale 0.5
		// moves the centre 200 image pixels.
		centerX += (lastMoveX - evt.getX()) / scale;
		centerY += (lastMoveY - evt.getY()) / scale;
		lastMoveX = evt.getX();
		lastMoveY = evt.getY();
		invalidate();
	}
	
	public PointF goToCenter(PointF pt) {
		setCenterPoint(pt);
		invalidate();
		return pt;
	}
	
	public void drawPoint(PointFex pf) {
		goToCenter(pf.p);
		drawTie(pf);
	}
	
	public void drawTie(PointFex pf) {
		this.annotations.addTiePoint(pf);
		this.annotations.invalidate();
	}
	
	public void removeTie() {
		this.annotations.removeAllTiePoint();
		this.annotations.invalidate();
	}

	private class InertiaScroller implements Runnable {
		private float xv = 0.0f;
		private float yv = 0.0f;
		private float xFriction = 0.0f;
		private float yFriction = 0.0f;
		private static final float friction = 5.0f;

		public void start(float xvel, float yvel) {
			float norm = (float) Math.sqrt((xvel * xvel) + (yvel * yvel));
			// Friction is a vector of length 5 along the fling direction, and it is subtracted
			// from the velocity at each 50 ms step.
			float fraction = friction / norm;
			xFriction = fraction * xvel;
			yFriction = fraction * yvel;
			xv = xvel;
			yv = yvel;
			postDelayed(this, 50);
		}

		public void stop() {
			xFriction = 0.0f;
			yFriction = 0.0f;
			xv = 0.0f;
			yv = 0.0f;
		}

		public void run() {
			centerX += (xv / scale);
			centerY += (yv / scale);
			invalidate();
			// Stopping depends on x alone. With xvel 20 and yvel 0, xFriction is 5, so the steps
			// move 20, 15, 10 and 5 and then stop because 5 <= 5.
			if ((xv == 0.0f) ||
				(xv < 0.0f && (xv >= xFriction)) ||
				(xv > 0.0f && (xv <= xFriction)))
			{
				xv = 0.0f;
				yv = 0.0f;
			} else {
				xv -= xFriction;
				yv -= yFriction;
				postDelayed(this, 50);
			}
		}
	}
	
	public StationPointF isHit() {
		if (stations == null || stations.size() == 0) return null;
		if (mTouchPoint.x == MAGIC || mTouchPoint.y == MAGIC) return null;
		for (int i = 0; i < stations.size(); i++) {
			StationPointF p = stations.get(i);
			// A station is hit when the tap lies within HIT_AREA image pixels on both axes. The
			// first match in list order wins.
			if (Math.abs(mTouchPoint.x - p.x) < HIT_AREA && Math.abs(mTouchPoint.y - p.y) < HIT_AREA) {
				return p;
			}
		}
		return null;
	}
	
	private PointF getClickPoint(float x, float y) {
		// Converts view coordinates to image coordinates without applying imageRotation, and
		// getWidth() / 2 uses integer division. With width 1080, x 640, scale 0.5 and centerX 500,
		// the result is 500 + 100 / 0.5 = 700.
		float xoff = x - getWidth() / 2;
		float yoff = y - getHeight() / 2;
		//点击触摸点的以图片为准的定位
		float fx = centerX + xoff / scale;
		float fy = centerY + yoff / scale;
		return this.getPoint(fx, fy);
	}
	
}
