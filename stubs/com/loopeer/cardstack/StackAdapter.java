/*
 * Stand-in for the card stack library's StackAdapter, which no registry serves: the items of a
 * CardStackView; the subclass makes a card's view holder and fills it from an item.
 */
package com.loopeer.cardstack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class StackAdapter<T> {

    private final LayoutInflater mInflater;
    private List<T> mData = new ArrayList<T>();
    /** The stack showing this adapter's cards, set by CardStackView.setAdapter. */
    CardStackView mStackView;

    public StackAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    /** Replaces the items; the stack rebuilds its cards. */
    public void updateData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mStackView != null) {
            mStackView.refreshView();
        }
    }

    public int getItemCount() {
        return mData.size();
    }

    T getItem(int position) {
        return mData.get(position);
    }

    public int getItemViewType(int position) {
        return 0;
    }

    protected abstract CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    public abstract void bindView(T data, int position, CardStackView.ViewHolder holder);
}
