package com.zenvono.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvono.bean.Line;
import com.zenvono.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * Vertical index bar of the metro lines, one entry per line in database order. An entry is the
 * line id ("1", "2", ...), except line 41 which shows as "浦江". Touching an entry shows it in
 * the popup text view and passes it to the listener.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private ArrayList<String> entries = new ArrayList<String>();
	private int choose = -1;
	private TextView mTextDialog;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		ArrayList<Line> lines = DatabaseHelper.getInstance().getAllLines();
		if (lines == null) {
			return;
		}
		for (Line line : lines) {
			entries.add("41".equals(line.line_id) ? "浦江" : line.line_id);
		}
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (entries.size() == 0) {
			return false;
		}
		int action = event.getAction();
		int c = (int) (event.getY() / getHeight() * entries.size());
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
		} else if (c != choose && c >= 0 && c < entries.size()) {
			if (listener != null) {
				listener.onTouchingLetterChanged(entries.get(c));
			}
			if (mTextDialog != null) {
				mTextDialog.setText(entries.get(c));
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
			invalidate();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (entries.size() == 0) {
			return;
		}
		float singleHeight = getHeight() / (float) entries.size();
		paint.setTextSize(Math.min(singleHeight * 0.6f, 14 * getResources().getDisplayMetrics().scaledDensity));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < entries.size(); i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#6a737d"));
			paint.setFakeBoldText(i == choose);
			canvas.drawText(entries.get(i), getWidth() / 2f, singleHeight * i + singleHeight * 0.75f, paint);
		}
	}
}
