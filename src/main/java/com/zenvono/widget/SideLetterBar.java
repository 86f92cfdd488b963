/*
 * Draws the 26 letters evenly spaced down the bar and turns a touch height into a letter index.
 * That index is shown in the optional popup text view. It is also passed as a section number to
 * the SectionIndexer behind the attached list, whose matching row is then selected. Touches are
 * consumed even when no list or text view is set. A size from setTextSize takes effect on the next
 * draw.
 */
package com.zenvono.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * Vertical A–Z index bar for station lists; touching a letter scrolls the attached list to that
 * letter's section (section index = letter index, 'A' = 0) and shows the letter in the popup text
 * view.
 */
public class SideLetterBar extends View {

	/**
	 * The array's length (26) sets both the scale from touch height to index and the height of
	 * each drawn letter's slot.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private ListView list;
	private TextView mDialogText;
	/**
	 * Size in scaled pixels, multiplied by scaledDensity in onDraw.
	 */
	private int textSize = 16;
	/**
	 * One Paint is reused by every draw; its colour, size and alignment are set again in each
	 * onDraw.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideLetterBar(Context context) {
		super(context);
	}

	public SideLetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideLetterBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Letter size by screen width, as in SideNumberBar: 640 → 16, 480 → 14, 320 → 10, else 16. */
	public void setTextSize(DisplayMetrics dm) {
		// A null DisplayMetrics falls through to the last branch, as does a width of 640 or any
		// other width.
		if (dm != null && dm.widthPixels == 480) {
			textSize = 14;
		} else if (dm != null && dm.widthPixels == 320) {
			textSize = 10;
		} else {
			textSize = 16;
		}
		// Redraws so the new size shows at once.
		invalidate();
	}

	/** The list to scroll; its adapter (read at touch time) must be a SectionIndexer. */
	public void setListView(ListView list) {
		// Only the list is kept; its adapter is looked up on each touch, so an adapter set later
		// is still found.
		this.list = list;
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// The division is in float because getY returns a float. Example: height 520 and y 130
			// give 130 / 520 * 26 = 6.5, truncated to 6, the letter G.
			int idx = (int) (event.getY() / getHeight() * LETTERS.length);
			// A finger dragged above the bar gives a negative index, and one dragged below it
			// gives 26 or more. Both are clamped to 0..25.
			idx = Math.max(0, Math.min(idx, LETTERS.length - 1));
			if (mDialogText != null) {
				mDialogText.setVisibility(View.VISIBLE);
				mDialogText.setText(LETTERS[idx]);
			}
			SectionIndexer indexer = getIndexer();
			if (indexer != null) {
				int position = indexer.getPositionForSection(idx);
				// A position of -1 means no row for that letter, so the list stays where it is.
				if (position != -1) {
					// Header views come before adapter position 0 in the ListView, so their count
					// is added.
					list.setSelection(position + list.getHeaderViewsCount());
				}
			}
		} else if (mDialogText != null) {
			mDialogText.setVisibility(View.INVISIBLE);
		}
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	private SectionIndexer getIndexer() {
		if (list == null) {
			return null;
		}
		ListAdapter adapter = list.getAdapter();
		// One level of wrapping is removed, such as the adapter a ListView uses when it has
		// headers, to reach the indexer beneath.
		if (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.parseColor("#6a737d"));
		paint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
		// Example: a height of 520 gives slots of 20 px, and each letter's baseline sits at the
		// bottom of its slot. A is drawn at y 20 and Z at y 520.
		float itemHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, (i + 1) * itemHeight, paint);
		}
	}
}
