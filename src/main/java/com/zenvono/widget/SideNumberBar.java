/*
 * A vertical index strip for a list view. At construction it loads one label per line from the
 * database helper and draws the labels stacked down the view. On touch it maps the Y position to a
 * label index, shows that label in a separate text view, and scrolls the list to the adapter's
 * position for that section. onDraw sets itemHeight and onTouchEvent divides by it, so touches
 * only line up with the drawn labels after the first draw. setListView and setTextView must be
 * called before any touch arrives, because onTouchEvent uses both without null checks.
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
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.Line;
import com.zenvono.db.DatabaseHelper;

import java.util.ArrayList;

public class SideNumberBar extends View {

	private ListView list;
	private TextView mDialogText;
	private SectionIndexer sectionIndexter = null;
	private ArrayList<String> lChar;
	/**
	 * Row height in pixels used for touch mapping until the first onDraw replaces it.
	 */
	private int itemHeight = 24;
	private int textSize = 10;

	public SideNumberBar(Context context) {
		super(context);
		init();
	}

	public SideNumberBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideNumberBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		lChar = new ArrayList<String>();
		lChar.clear();

		ArrayList<Line> mLines = DatabaseHelper.getInstance().getAllLines();
		for (Line line : mLines) {
			lChar.add(line.line_id);
		}

		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Replaces the label list without invalidating, so the new labels appear on the next draw,
	 * while touches use them at once.
	 */
	public void setSessionChar(ArrayList<String> l) {
		lChar = l;
	}

	/**
	 * Only exact screen widths are matched: 640, 480 and 320 give 16, 14 and 10. Any other width,
	 * or null metrics, gives 16. The value takes effect on the next draw.
	 */
	public void setTextSize(DisplayMetrics dm) {
		if (dm != null) {
			if (dm.widthPixels == 640) {
				this.textSize = 16;
			} else if (dm.widthPixels == 480) {
				this.textSize = 14;
			} else if (dm.widthPixels == 320) {
				this.textSize = 10;
			} else {
				this.textSize = 16;
			}
		} else {
			this.textSize = 16;
		}
	}

	// 設置要使用indexbar的ListView
	public void setListView(ListView _list) {
		list = _list;
		// The cast throws ClassCastException unless the adapter implements SectionIndexer. A null
		// adapter leaves the indexer null, and onTouchEvent fetches it again.
		sectionIndexter = (SectionIndexer) _list.getAdapter();
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int i = (int) event.getY();
		// Touch Y divided by row height gives the entry index, then clamped into range; for
		// example Y 130 with height 24 gives 5. On an empty list the clamp yields -1, so no entry
		// is shown or selected.
		int idx = i / itemHeight;
		if (idx >= lChar.size()) {
			idx = lChar.size() - 1;
		} else if (idx < 0) {
			idx = 0;
		}
		// Only down and move show the dialog text; up, cancel and any touch on an empty list hide
		// it.
		if (!lChar.isEmpty() && (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE)) {
			setBackgroundResource(R.drawable.sidebar_bg);
			mDialogText.setVisibility(View.VISIBLE);
			mDialogText.setText(lChar.get(idx));
			mDialogText.setTextSize(34);
			if (sectionIndexter == null) {
				sectionIndexter = (SectionIndexer) list.getAdapter();
			}
			// The row index is used directly as a section index, so labels must be in the same
			// order as the adapter's sections. A result of -1 leaves the list selection unchanged.
			int position = sectionIndexter.getPositionForSection(idx);
			if (position == -1) {
				return true;
			}
			list.setSelection(position);

		} else {
			mDialogText.setVisibility(View.INVISIBLE);
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();

		paint.setColor(Color.parseColor("#6a737d"));

		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER); // 在中心對齊
		paint.setFakeBoldText(true);
		float widthCenter = getMeasuredWidth() / 2;
		// The height is always split into 26 rows, whatever the label count. With a height of 520,
		// each row is 20 px and the first baseline is at 20. Labels past the 26th fall below the
		// view.
		itemHeight = getMeasuredHeight() / 26;

		for (int i = 0; i < lChar.size(); i++) {
			canvas.drawText(lChar.get(i), widthCenter, (i + 1) * itemHeight,
					paint);
		}
		super.onDraw(canvas);
	}
}
