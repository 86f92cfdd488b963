package com.zenvono.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Station marker of a ride-plan step: a vertical line in the line colour with a ring at the
 * centre. "top" draws the line below the ring only (boarding station), "bottom" above it only
 * (last station), "middle" through it. With two colours the part above the ring takes the first
 * colour (the line arrived on) and the part below the second (the line changed to), and the ring
 * is drawn larger as a transfer mark.
 */
public class PlanChildView extends View {

	private int[] colors = new int[] { Color.GRAY };
	private String position = "middle";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PlanChildView(Context context) {
		super(context);
	}

	public PlanChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlanChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setColor(int[] colors, String position) {
		if (colors != null && colors.length > 0) {
			this.colors = colors;
		}
		this.position = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		int upper = colors[0];
		int lower = colors[colors.length - 1];
		boolean transfer = colors.length > 1;

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(4 * density);
		if (!"top".equals(position)) {
			paint.setColor(upper);
			canvas.drawLine(cx, 0, cx, cy, paint);
		}
		if (!"bottom".equals(position)) {
			paint.setColor(lower);
			canvas.drawLine(cx, cy, cx, getHeight(), paint);
		}

		float radius = (transfer || !"middle".equals(position) ? 7 : 5) * density;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * density);
		paint.setColor(lower);
		canvas.drawCircle(cx, cy, radius, paint);
	}
}
