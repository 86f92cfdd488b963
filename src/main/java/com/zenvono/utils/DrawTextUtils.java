package com.zenvono.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a text wrapped into a box: {@link #InitText()} breaks it into lines that fit the box
 * width, {@link #DrawText(Canvas)} draws them from the top left of the box downwards; lines
 * that do not fit the box height are left out.
 */
public class DrawTextUtils {

	/** textFlag: lines start at the left edge of the box. */
	public static final int ALIGN_LEFT = 0;
	/** textFlag: lines are centred in the box. */
	public static final int ALIGN_CENTER = 1;

	private String text;
	private int x;
	private int y;
	private int width;
	private int height;
	private int textFlag;
	private Paint paint;
	private int lineHeight;
	private List<String> lines = new ArrayList<String>();

	/**
	 * @param text
	 *            text to draw, "\n" starts a new line
	 * @param x
	 *            left of the box
	 * @param y
	 *            top of the box
	 * @param width
	 *            box width in pixels
	 * @param height
	 *            box height in pixels
	 * @param textFlag
	 *            ALIGN_LEFT or ALIGN_CENTER
	 * @param color
	 *            text colour
	 * @param alpha
	 *            text alpha (0-255)
	 * @param fontSize
	 *            text size in pixels
	 */
	public DrawTextUtils(String text, int x, int y, int width, int height, int textFlag,
			int color, int alpha, int fontSize) {
		this.text = text == null ? "" : text;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.textFlag = textFlag;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setAlpha(alpha);
		paint.setTextSize(fontSize);
	}

	/**
	 * Breaks the text into lines no wider than the box.
	 */
	public void InitText() {
		lines.clear();
		Paint.FontMetrics fm = paint.getFontMetrics();
		lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
		String[] paragraphs = text.split("\n", -1);
		for (String paragraph : paragraphs) {
			int start = 0;
			if (paragraph.length() == 0) {
				lines.add("");
				continue;
			}
			while (start < paragraph.length()) {
				int count = paint.breakText(paragraph, start, paragraph.length(), true, width, null);
				if (count <= 0) {
					count = 1;
				}
				lines.add(paragraph.substring(start, start + count));
				start += count;
			}
		}
	}

	public void DrawText(Canvas canvas) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		int top = y;
		for (String line : lines) {
			if (top + lineHeight > y + height) {
				break;
			}
			float left = x;
			if (textFlag == ALIGN_CENTER) {
				left = x + (width - paint.measureText(line)) / 2;
			}
			canvas.drawText(line, left, top - fm.ascent, paint);
			top += lineHeight;
		}
	}
}
