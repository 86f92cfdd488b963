package com.zenvono.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * "Sticky" drag layout: a ball (the first child, or a red ball drawn at the centre when the layout
 * has no child) can be dragged away from its place. While the distance is short, a shrinking
 * ball stays at the place and the two are joined by a neck of two quadratic Bezier curves; past
 * the maximum distance the neck breaks. On release the ball springs back to its place.
 */
public class AdhesionLayout extends FrameLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * measureAnchor() sets these on each touch-down and on each draw without a child; after that,
	 * radius is never 0.
	 */
	private float anchorX, anchorY, radius;
	private float dragX, dragY;
	/**
	 * Once set, broken stays true until the spring-back ends, so the neck does not come back when
	 * the ball returns within reach.
	 */
	private boolean dragging, broken;
	private ValueAnimator backAnimator;

	public AdhesionLayout(Context context) {
		super(context);
		init();
	}

	public AdhesionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdhesionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A ViewGroup skips onDraw by default, and the neck and the childless ball are drawn
		// there.
		setWillNotDraw(false);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
	}

	private View ball() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/** Place and radius of the ball at rest. */
	private void measureAnchor() {
		View ball = ball();
		if (ball != null) {
			anchorX = ball.getLeft() + ball.getWidth() / 2f;
			anchorY = ball.getTop() + ball.getHeight() / 2f;
			radius = Math.min(ball.getWidth(), ball.getHeight()) / 2f;
		} else {
			anchorX = getWidth() / 2f;
			anchorY = getHeight() / 2f;
			radius = 0;
		}
		if (radius <= 0) {
			// A child of zero size, or no child at all, gets a 12 dp radius; e.g. that is 36 px at
			// density 3.
			radius = 12 * getResources().getDisplayMetrics().density;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			measureAnchor();
			// Only a touch-down within 1.5 radii of the ball's centre is taken from the children;
			// e.g. a 30 px radius accepts up to 45 px.
			return Math.hypot(ev.getX() - anchorX, ev.getY() - anchorY) <= radius * 1.5;
		}
		// Later events are taken only while a drag is going on.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			measureAnchor();
			// Same test as in onInterceptTouchEvent, for a touch-down that comes here directly;
			// returning false lets it pass on.
			if (Math.hypot(event.getX() - anchorX, event.getY() - anchorY) > radius * 1.5) {
				return false;
			}
			if (backAnimator != null) {
				// A new grab stops a running spring-back, which would otherwise keep moving the
				// ball.
				backAnimator.cancel();
			}
			dragging = true;
			broken = false;
			moveTo(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				moveTo(event.getX(), event.getY());
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				springBack();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void moveTo(float x, float y) {
		dragX = x;
		dragY = y;
		if (Math.hypot(dragX - anchorX, dragY - anchorY) > maxDistance()) {
			// Past the limit the neck stays broken for the rest of this drag.
			broken = true;
		}
		View ball = ball();
		if (ball != null) {
			// The child keeps its layout place; only its translation follows the finger.
			ball.setTranslationX(dragX - anchorX);
			ball.setTranslationY(dragY - anchorY);
		}
		invalidate();
	}

	private float maxDistance() {
		// E.g. a 30 px radius breaks the neck at 180 px.
		return radius * 6;
	}

	private void springBack() {
		final float startX = dragX, startY = dragY;
		// f runs from 1 at the release point to 0 at rest, taking the ball back along a straight
		// line.
		backAnimator = ValueAnimator.ofFloat(1f, 0f);
		backAnimator.setDuration(200);
		backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				moveTo(anchorX + (startX - anchorX) * f, anchorY + (startY - anchorY) * f);
				// The last frame ends the drag. When a new grab cancels the animation, ACTION_DOWN
				// resets the flags itself.
				if (f == 0f) {
					dragging = false;
					broken = false;
					invalidate();
				}
			}
		});
		backAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!dragging) {
			if (ball() == null) {
				// Measured here because no touch may have set the anchor yet, and the size can
				// change.
				measureAnchor();
				canvas.drawCircle(anchorX, anchorY, radius, paint);
			}
			return;
		}
		double distance = Math.hypot(dragX - anchorX, dragY - anchorY);
		// distance > 0 keeps the normal below from dividing by zero.
		if (!broken && distance > 0) {
			// The ball left at rest shrinks with distance, but never below 30% of the radius; e.g.
			// at half the max distance it is 50%.
			float fixedRadius = (float) (radius * Math.max(0.3, 1 - distance / maxDistance()));
			canvas.drawCircle(anchorX, anchorY, fixedRadius, paint);
			// Unit normal of the line between the two centres, for the neck's four tangent points.
			float nx = (float) (-(dragY - anchorY) / distance);
			float ny = (float) ((dragX - anchorX) / distance);
			float midX = (anchorX + dragX) / 2, midY = (anchorY + dragY) / 2;
			path.reset();
			path.moveTo(anchorX + nx * fixedRadius, anchorY + ny * fixedRadius);
			// Both sides bend through the midpoint between the centres, which pinches the neck in
			// the middle.
			path.quadTo(midX, midY, dragX + nx * radius, dragY + ny * radius);
			path.lineTo(dragX - nx * radius, dragY - ny * radius);
			path.quadTo(midX, midY, anchorX - nx * fixedRadius, anchorY - ny * fixedRadius);
			path.close();
			canvas.drawPath(path, paint);
		}
		// A child moves by its own translation, so only the childless form draws the dragged ball
		// here.
		if (ball() == null) {
			canvas.drawCircle(dragX, dragY, radius, paint);
		}
	}
}
