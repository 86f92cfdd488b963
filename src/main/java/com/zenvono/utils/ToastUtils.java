/*
 * Shows a Toast, long or short, from the given Context and message.
 */
package com.zenvono.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void mkLongTimeToast(Context content, String msg){
        Toast.makeText(content, msg, Toast.LENGTH_LONG).show();

    }

    public static void mkShortTimeToast(Context content, String msg){
        Toast.makeText(content, msg, Toast.LENGTH_SHORT).show();
    }

}
