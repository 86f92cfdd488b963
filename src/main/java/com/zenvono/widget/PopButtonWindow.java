/*
 * Builds a popup with an optional title and one button for each string resource id given to
 * setText, then shows it below or at a location relative to parent. The setters must run before
 * show, which reads the title, ids, listener and background only then and builds a fresh window
 * each call. All buttons share one listener, and each has its string id as its view id, so the
 * listener can tell them apart with getId.
 */
package com.zenvono.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvono.R;

import java.util.ArrayList;

public class PopButtonWindow {
	private View.OnClickListener listener;

	private Context context;
	private View parent;

	private int popWidth;
	/**
	 * String resource ids. Each is used both as a button's text and as its view id.
	 */
	private ArrayList<Integer> btnTextStrs = new ArrayList<Integer>();
	private String title_text;

	private PopupWindow popWindow;

	private Drawable backGround = null;

	public PopButtonWindow(Context context, View parent, int popWidth) {
		this.context = context;
		this.parent = parent;
		this.popWidth = popWidth;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setText(ArrayList<Integer> btnTextStrs) {
		this.btnTextStrs = btnTextStrs;
	}

	public void setTitle(String title_text) {
		this.title_text = title_text;
	}

	public void setBackground(int id) {
		backGround = context.getResources().getDrawable(id);
	}

	public void show(int gravity, int x, int y) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_button_window, null);

		TextView textView = (TextView) contentView.findViewById(R.id.pop_title);
		// A null or empty title hides the title view rather than leaving a blank line.
		if (textView == null || title_text == null || "".equals(title_text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(title_text);
		}

		if (btnTextStrs != null) {
			LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.active_pop_btn_layout);
			for (int i = 0; i < btnTextStrs.size(); i++) {
				Button btn = new Button(context);
				btn.setId(btnTextStrs.get(i));
				// The buttons use weight 1 and match-parent width. The 5-pixel top and bottom
				// margins space them apart.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				layoutParams.setMargins(0, 5, 0, 5);
				btn.setLayoutParams(layoutParams);
				btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_button));
				btn.setText(btnTextStrs.get(i));
				btn.setTextColor(Color.WHITE);
				btn.setTextSize(18);
				btn.setTypeface(Typeface.DEFAULT_BOLD);
				btn.setOnClickListener(listener);
				layout.addView(btn);
			}

		}

		// The window is created after the buttons are added, and its height wraps them.
		popWindow = new PopupWindow(contentView, popWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		if (backGround == null) {
			popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_bg));
		} else {
			popWindow.setBackgroundDrawable(backGround);
		}

		// -1 drops the window under parent. Any other value is a gravity for showAtLocation.
		if (-1 == gravity) {
			popWindow.showAsDropDown(parent, x, y);
		} else {
			popWindow.showAtLocation(parent, gravity, x, y);
		}

	}

	public void dismiss() {
		if (popWindow != null)
			popWindow.dismiss();
	}
}
