package com.zenvono.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView: it measures itself tall enough for all its rows, so the
 * outer ScrollView does the scrolling.
 */
public class ScrollViewInListView extends ListView {

	public ScrollViewInListView(Context context) {
		super(context);
	}

	public ScrollViewInListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewInListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
		// that fits. With AT_MOST the ListView measures every row instead of one screenful.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
