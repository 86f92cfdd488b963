package com.zenvono.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Home page background that slides with the pager above it: the image (android:src), scaled to
 * cover the view, moves left by half a view width per page, so it follows the pages at half
 * speed. It repeats side by side, so it never runs out. The pager listener passes the page and
 * the offset within it through setmPosition and setmDegree, then calls invalidate().
 */
public class BackGroundImage extends ImageView {

	private float mDegree;
	private int mPosition;

	public BackGroundImage(Context context) {
		super(context);
	}

	public BackGroundImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackGroundImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Offset within the current page, 0 to 1. */
	public void setmDegree(float mDegree) {
		this.mDegree = mDegree;
	}

	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onDraw(canvas);
			return;
		}
		float scale = Math.max(getHeight() / (float) d.getIntrinsicHeight(),
				getWidth() / (float) d.getIntrinsicWidth());
		int w = Math.round(d.getIntrinsicWidth() * scale);
		int h = Math.round(d.getIntrinsicHeight() * scale);
		if (w <= 0) {
			return;
		}
		int offset = (int) ((mPosition + mDegree) * getWidth() / 2) % w;
		for (int x = -offset; x < getWidth(); x += w) {
			d.setBounds(x, 0, x + w, h);
			d.draw(canvas);
		}
	}
}
