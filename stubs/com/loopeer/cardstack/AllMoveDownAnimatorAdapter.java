/*
 * Stand-in for the card stack library's AllMoveDownAnimatorAdapter, which no registry serves: when
 * the selected card changes, every card slides from where it was to its new place (the selected
 * card to the top, the others down to the bottom, or all back into the stack).
 */
package com.loopeer.cardstack;

import android.view.View;

public class AllMoveDownAnimatorAdapter {

    private static final int DURATION = 400;

    private final CardStackView mStackView;

    public AllMoveDownAnimatorAdapter(CardStackView stackView) {
        mStackView = stackView;
    }

    /** Cards are already laid out at their new tops; each slides there from its old top. */
    void animate(int[] oldTops, int[] newTops) {
        for (int i = 0; i < mStackView.getChildCount() && i < oldTops.length; i++) {
            View child = mStackView.getChildAt(i);
            child.setTranslationY(oldTops[i] - newTops[i]);
            child.animate().translationY(0).setDuration(DURATION).start();
        }
    }
}
