/*
 * Stand-in for the card stack library's CardStackView, which no registry serves: the cards of a
 * StackAdapter laid over each other, each showing its top strip. Tapping a card
 * (performItemClick) selects it: it moves to the top and shows whole, and the other cards go
 * down to the bottom edge; tapping it again puts all cards back into the stack. Each card and the
 * ItemExpendListener are told whether a card is now expanded.
 */
package com.loopeer.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CardStackView extends ViewGroup {

    public interface ItemExpendListener {
        void onItemExpend(boolean expend);
    }

    public static abstract class ViewHolder {
        public View itemView;
        int position;

        public ViewHolder(View view) {
            itemView = view;
        }

        public abstract void onItemExpand(boolean expand);
    }

    private StackAdapter<?> mStackAdapter;
    private final List<ViewHolder> mViewHolders = new ArrayList<ViewHolder>();
    private int mSelectPosition = -1;
    private ItemExpendListener mItemExpendListener;
    private AllMoveDownAnimatorAdapter mAnimatorAdapter;
    /** Visible strip of each stacked card, and of each card pushed to the bottom. */
    private final int mOverlapGaps;
    private final int mOverlapGapsCollapse;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mOverlapGaps = (int) (40 * density);
        mOverlapGapsCollapse = (int) (20 * density);
    }

    public void setAdapter(StackAdapter<?> stackAdapter) {
        mStackAdapter = stackAdapter;
        stackAdapter.mStackView = this;
        refreshView();
    }

    public void setAnimatorAdapter(AllMoveDownAnimatorAdapter animatorAdapter) {
        mAnimatorAdapter = animatorAdapter;
    }

    public void setItemExpendListener(ItemExpendListener listener) {
        mItemExpendListener = listener;
    }

    /** Sets the selected card without animation or callbacks; -1 = none. */
    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
        requestLayout();
    }

    /** Acts as a tap on the card at the position, once the cards are laid out. */
    public void updateSelectPosition(final int selectPosition) {
        post(new Runnable() {
            @Override
            public void run() {
                if (selectPosition >= 0 && selectPosition < mViewHolders.size()) {
                    performItemClick(mViewHolders.get(selectPosition));
                }
            }
        });
    }

    public void performItemClick(ViewHolder viewHolder) {
        int newSelect = mSelectPosition == viewHolder.position ? -1 : viewHolder.position;
        int count = getChildCount();
        int[] oldTops = new int[count];
        for (int i = 0; i < count; i++) {
            oldTops[i] = targetTop(i);
        }
        mSelectPosition = newSelect;
        int[] newTops = new int[count];
        for (int i = 0; i < count; i++) {
            newTops[i] = targetTop(i);
            View child = getChildAt(i);
            child.layout(child.getLeft(), newTops[i], child.getRight(), newTops[i] + child.getMeasuredHeight());
        }
        if (mAnimatorAdapter != null) {
            mAnimatorAdapter.animate(oldTops, newTops);
        }
        for (ViewHolder holder : mViewHolders) {
            holder.onItemExpand(holder.position == mSelectPosition);
        }
        if (mItemExpendListener != null) {
            mItemExpendListener.onItemExpend(mSelectPosition != -1);
        }
    }

    /** Rebuilds the cards from the adapter. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    void refreshView() {
        removeAllViews();
        mViewHolders.clear();
        StackAdapter adapter = mStackAdapter;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateView(this, adapter.getItemViewType(i));
            holder.position = i;
            adapter.bindView(adapter.getItem(i), i, holder);
            mViewHolders.add(holder);
            addView(holder.itemView);
        }
        if (mSelectPosition >= mViewHolders.size()) {
            mSelectPosition = -1;
        }
        requestLayout();
    }

    private int targetTop(int i) {
        if (mSelectPosition == -1) {
            return getPaddingTop() + i * mOverlapGaps;
        }
        if (i == mSelectPosition) {
            return getPaddingTop();
        }
        int rank = i < mSelectPosition ? i : i - 1;
        int others = getChildCount() - 1;
        return getHeight() - getPaddingBottom() - (others - rank) * mOverlapGapsCollapse;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        int wantHeight = getPaddingTop() + getPaddingBottom() + maxChildHeight
                + Math.max(0, getChildCount() - 1) * mOverlapGaps;
        setMeasuredDimension(width, resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = targetTop(i);
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
        }
    }
}
