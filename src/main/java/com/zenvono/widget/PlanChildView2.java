package com.zenvono.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Variant of PlanChildView for the weibo list rows; it draws the same line marker through
 * setColor(int[], String).
 */
public class PlanChildView2 extends PlanChildView {

	public PlanChildView2(Context context) {
		super(context);
	}

	public PlanChildView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlanChildView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
