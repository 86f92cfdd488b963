/*
 * Shows a popup of share buttons and a cancel button, all wired to the listener from setListener,
 * so the listener tells them apart by view id. setListener and setBackground must be called before
 * show, which reads them and builds a new window on each call. Cancel only calls that same
 * listener, so closing the popup is left to the listener or to dismiss.
 */
package com.zenvono.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zenvono.R;

public class PopShareButtonWindow {
	private View.OnClickListener listener;

	private PopupWindow popWindow;
	private Context context;
	private View parent;

	private int popWidth;
	private String shareContent;

	private Drawable backGround = null;

	public PopShareButtonWindow(Context context, View parent, int popWidth) {
		this.context = context;
		this.parent = parent;
		this.popWidth = popWidth;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setBackground(int id) {
		backGround = context.getResources().getDrawable(id);
	}

	public void show(int gravity, int x, int y) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_sharebutton_window, null);

		// 分享按钮 ...
		Button share_mail_btn = (Button) contentView.findViewById(R.id.share_mail_btn);
		// The listener is read at show time, so a later setListener does not reach buttons already
		// shown.
		share_mail_btn.setOnClickListener(listener);

		Button share_message_btn = (Button) contentView.findViewById(R.id.share_message_btn);
		share_message_btn.setOnClickListener(listener);

		Button share_copy_btn = (Button) contentView.findViewById(R.id.share_copy_btn);
		share_copy_btn.setOnClickListener(listener);

		Button share_weixinfriend_btn = (Button) contentView.findViewById(R.id.share_weixinfriend_btn);
		share_weixinfriend_btn.setOnClickListener(listener);
		Button share_weixin_btn = (Button) contentView.findViewById(R.id.share_weixin_btn);
		share_weixin_btn.setOnClickListener(listener);

		Button share_tencent_btn = (Button) contentView.findViewById(R.id.share_tencent_btn);
		share_tencent_btn.setOnClickListener(listener);

		Button share_sina_btn = (Button) contentView.findViewById(R.id.share_sina_btn);
		share_sina_btn.setOnClickListener(listener);

		// 取消按钮 ...
		Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(listener);

		// Wrap-content height fits all the buttons. A focusable window with outside touch enabled
		// closes when the user taps elsewhere.
		popWindow = new PopupWindow(contentView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		// Falls back to pop_bg when setBackground was never called.
		if (backGround == null) {
			popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_bg));
		} else {
			popWindow.setBackgroundDrawable(backGround);
		}

		// -1 shows the window as a dropdown under parent, with x and y as offsets. Otherwise x and
		// y are relative to the given gravity.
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
