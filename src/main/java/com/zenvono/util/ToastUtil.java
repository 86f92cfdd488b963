package com.zenvono.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast helpers; the int argument is passed to the toast as its duration.
 */
public class ToastUtil {

	public static void showToastView(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * Shows the toast in the middle of the screen.
	 */
	public static void showToastCenter(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
