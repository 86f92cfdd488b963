/*
 * Small working replacement of the outside library copy XListView (a pull-to-refresh /
 * load-more ListView) that the app keeps under com.zenvono.view: one header row that is pulled
 * down to refresh, and one footer row that loads more when tapped or scrolled to. Written from
 * its callers; header and footer are built in code.
 */
package com.zenvono.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;
    private float mLastY = -1;

    /** Header row: its height is the visible part of the pull-down header. */
    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private int mHeaderViewHeight;
    private int mHeaderVisibleHeight = 0;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private ValueAnimator mHeaderAnimator;

    private LinearLayout mFooterView;
    private TextView mFooterHint;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;
    private int mScrollState = SCROLL_STATE_IDLE;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // setOnScrollListener is not overridden in this stub, so a caller's own scroll listener
        // replaces this one and ends loading on scroll; the library XListView keeps the caller's
        // listener and forwards events to it.
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderViewHeight = (int) (60 * density);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        mHeaderView.addView(mHeaderHint);
        mHeaderView.addView(mHeaderTime);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterHint = new TextView(context);
        mFooterHint.setText("查看更多");
        mFooterHint.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        mFooterView.addView(mFooterHint);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it stays the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterView.setVisibility(View.GONE);
        } else {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最后更新：" + time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /** Grows (or shrinks) the pulled-down header by delta pixels. */
    public void updateHeaderHeight(float delta) {
        if (!mEnablePullRefresh) {
            return;
        }
        setHeaderHeight((int) delta + mHeaderVisibleHeight);
        if (!mPullRefreshing) {
            mHeaderHint.setText(mHeaderVisibleHeight > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
        }
        setSelection(0);
    }

    /** Starts a refresh as if the header had been pulled down and released. */
    public void autoPull() {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        if (mHeaderVisibleHeight < mHeaderViewHeight) {
            setHeaderHeight(mHeaderViewHeight);
        }
        startRefresh();
        resetHeaderHeight();
    }

    private void setHeaderHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        mHeaderVisibleHeight = height;
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    /** Moves the header back to its resting height: shown while refreshing, hidden otherwise. */
    private void resetHeaderHeight() {
        int target = mPullRefreshing ? Math.min(mHeaderVisibleHeight, mHeaderViewHeight) : 0;
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        mHeaderAnimator = ValueAnimator.ofInt(mHeaderVisibleHeight, target);
        mHeaderAnimator.setDuration(250);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            if (mHeaderAnimator != null) {
                mHeaderAnimator.cancel();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                    && (mHeaderVisibleHeight > 0 || deltaY > 0)) {
                updateHeaderHeight(deltaY / OFFSET_RADIO);
                return true;
            }
            break;
        default:
            mLastY = -1;
            if (getFirstVisiblePosition() == 0 && mHeaderVisibleHeight > 0) {
                if (mEnablePullRefresh && !mPullRefreshing
                        && mHeaderVisibleHeight > mHeaderViewHeight) {
                    startRefresh();
                }
                resetHeaderHeight();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolling by hand until the footer shows loads the next page.
        if (mScrollState != SCROLL_STATE_IDLE && mEnablePullLoad && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Reaching the end by scrolling is enough to load more in this stub; the library
            // XListView instead loads when the footer is pulled up past a threshold and released
            // (or tapped).
            startLoadMore();
        }
    }
}
