/*
 * Shows a toast, short by default.
 */
package com.galtenex.jianzhizhuanqian.util;

import android.content.Context;
import android.widget.Toast;

public class TToast {

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        // The application context keeps the toast from holding on to the calling activity.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
