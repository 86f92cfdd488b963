package com.zenvono.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * Shows one dialog at a time from a layout: the caller gets the inflated view to fill in and
 * closes the dialog with dismissDialog(). The dialog cannot be cancelled with Back or by
 * touching outside, so it stays until the caller dismisses it.
 */
public class DialogUtils {

	public interface DialogContentView {
		void onContentView(View view);
	}

	/**
	 * Only one dialog is kept, and it holds its activity until dismissed.
	 */
	private static Dialog dialog;

	public static void showDialog(Activity activity, int layoutResId, DialogContentView contentView) {
		// Showing a new dialog closes the one before it.
		dismissDialog();
		View view = activity.getLayoutInflater().inflate(layoutResId, null);
		if (contentView != null) {
			// The caller fills the view before the dialog is shown.
			contentView.onContentView(view);
		}
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		if (window != null) {
			// A transparent window leaves only the layout's own background visible.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was no longer showing, so a second call does nothing.
		dialog = null;
	}
}
