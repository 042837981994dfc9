/*
 * Caches the screen width in pixels for sizing dialogs.
 */
package com.galtenex.jianzhizhuanqian.util;

import android.content.Context;

public class ScreenUtil {

    private static int screenWidth;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 弹窗宽度：屏幕宽度的 80%
     */
    public static int getDialogWidth() {
        // Stays 0 until init runs; multiplying first keeps precision, so 1080 gives 864.
        return screenWidth * 4 / 5;
    }
}
