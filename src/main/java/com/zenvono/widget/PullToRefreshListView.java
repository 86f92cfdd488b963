package com.zenvono.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvono.view.XListView;

/**
 * List with a pull-down refresh header and a load-more footer, as XListView.
 */
public class PullToRefreshListView extends XListView {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
