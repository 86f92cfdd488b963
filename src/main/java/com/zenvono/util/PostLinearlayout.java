package com.zenvono.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout used for the home page shortcut buttons (icon and label); the screen sets the
 * click listener, tag and visibility.
 */
public class PostLinearlayout extends LinearLayout {

	/**
	 * Acts exactly as a LinearLayout; the three constructors allow use from code and from layout
	 * XML.
	 */
	public PostLinearlayout(Context context) {
		super(context);
	}

	public PostLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PostLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
