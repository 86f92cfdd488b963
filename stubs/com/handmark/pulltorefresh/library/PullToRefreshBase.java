/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase, which no registry serves: a
 * vertical container of a header and a scrolling view (made by the subclass). When the scrolling
 * view is at its top, dragging down pulls the header out at half the finger distance; released
 * past the header's height it starts a refresh (the header stays shown and the OnRefreshListener
 * is called) until onRefreshComplete(). Views given to the container (e.g. from XML) go into the
 * scrolling view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two of the library's modes; PULL_FROM_END, BOTH and MANUAL_REFRESH_ONLY are absent
     * here.
     */
    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down from the top to refresh. */
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LinearLayout mHeader;
    private final TextView mHeaderText;
    private final TextView mLastUpdatedText;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mScrollingWhileRefreshing = false;
    private boolean mRefreshing = false;
    private boolean mBeingDragged = false;
    private float mInitialY;
    private float mLastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mHeaderText.setText("下拉刷新");
        mLastUpdatedText = new TextView(context);
        mLastUpdatedText.setTextSize(12);
        mLastUpdatedText.setVisibility(GONE);
        mHeader.addView(mHeaderText);
        mHeader.addView(mLastUpdatedText);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /** Makes the scrolling view this container wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the scrolling view is at its top, so a downward drag pulls the header. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            // A child that the scrolling view cannot hold goes into this container; the library
            // throws UnsupportedOperationException instead.
            super.addView(child, index, params);
        }
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedText.setText(label);
        mLastUpdatedText.setVisibility(label == null ? GONE : VISIBLE);
    }

    /** Ends a refresh: the header goes away. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderText.setText("下拉刷新");
        // The header drops at once; the library scrolls it back smoothly.
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing && !mScrollingWhileRefreshing) {
            return true;
        }
        if (mMode != Mode.PULL_FROM_START || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mInitialY = mLastY = event.getY();
            mBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = event.getY() - mInitialY;
            if (dy > mTouchSlop && isReadyForPullStart()) {
                mLastY = event.getY();
                mBeingDragged = true;
            }
            break;
        }
        return mBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode != Mode.PULL_FROM_START) {
            return mRefreshing;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mInitialY = mLastY = event.getY();
            return isReadyForPullStart();
        case MotionEvent.ACTION_MOVE:
            mLastY = event.getY();
            int pulled = (int) ((mLastY - mInitialY) / 2);
            setHeaderHeight(pulled);
            mHeaderText.setText(pulled > mHeaderHeight ? "松开刷新" : "下拉刷新");
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mBeingDragged = false;
            if ((mLastY - mInitialY) / 2 > mHeaderHeight) {
                mRefreshing = true;
                mHeaderText.setText("正在刷新...");
                setHeaderHeight(mHeaderHeight);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                }
            } else {
                setHeaderHeight(0);
            }
            return true;
        }
        return false;
    }
}
