package com.zenvono.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-line notice text that scrolls from right to left through a list of strings, each in its
 * own colour. When one string has left the view on the left, the next one enters on the right;
 * after the last string the list starts again. getIndex() names the string being shown.
 */
public class ScrollTextView extends TextView implements Runnable {

	/** Pixels moved per frame and the frame delay in milliseconds. */
	private static final float STEP = 2f;
	private static final int FRAME_DELAY = 20;

	private List<String> texts = new ArrayList<String>();
	/** Colour values for texts, same order; a missing entry keeps the TextView's own colour. */
	private List<Integer> colors = new ArrayList<Integer>();
	private int index = 0;
	/** X position of the current string's left edge. */
	private float textX = 0;
	private float viewWidth = 0;
	private boolean isStarting = false;

	public ScrollTextView(Context context) {
		super(context);
		setSingleLine(true);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine(true);
	}

	/** Strings and colour values to scroll through, taken from the given entries. */
	public void setContent(List<StringColor> content) {
		texts = new ArrayList<String>();
		colors = new ArrayList<Integer>();
		for (StringColor sc : content) {
			texts.add(sc.getContent());
			colors.add(sc.getColor());
		}
		index = 0;
	}

	public void setTexts(ArrayList<String> texts) {
		this.texts = new ArrayList<String>(texts);
		index = 0;
	}

	/** Colours as colour resource ids, one per text, in the order of the texts. */
	public void setColors(ArrayList<Integer> colorIds) {
		colors = new ArrayList<Integer>();
		for (Integer id : colorIds) {
			colors.add(getResources().getColor(id));
		}
	}

	/**
	 * Takes the width to scroll across: the view's own width once laid out, else the screen
	 * width. The current string starts at the right edge.
	 */
	public void init(WindowManager windowManager) {
		viewWidth = getWidth();
		if (viewWidth <= 0 && windowManager != null) {
			viewWidth = windowManager.getDefaultDisplay().getWidth();
		}
		textX = viewWidth;
	}

	public void startScroll() {
		isStarting = true;
		removeCallbacks(this);
		postDelayed(this, FRAME_DELAY);
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void run() {
		if (!isStarting || texts.size() == 0) {
			return;
		}
		textX -= STEP;
		if (textX < -getPaint().measureText(texts.get(index))) {
			index = (index + 1) % texts.size();
			textX = getWidth() > 0 ? getWidth() : viewWidth;
		}
		invalidate();
		postDelayed(this, FRAME_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isStarting) {
			removeCallbacks(this);
			postDelayed(this, FRAME_DELAY);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (texts.size() == 0) {
			super.onDraw(canvas);
			return;
		}
		if (index >= texts.size()) {
			index = 0;
		}
		Paint paint = getPaint();
		if (index < colors.size()) {
			paint.setColor(colors.get(index));
		} else {
			paint.setColor(getCurrentTextColor());
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(texts.get(index), textX, y, paint);
	}

	/** One string of the scroll and its colour value. */
	public static class StringColor {
		private String content;
		private int color;

		public StringColor() {
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}
}
