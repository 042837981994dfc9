/*
 * Converts the screen's pixel width and height to dp by dividing by the density.
 */
package com.galtenex.jianzhizhuanqian.util;

import android.content.Context;

public class UIUtils {

    /**
     * 屏幕宽度（dp）
     */
    public static float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 1080 px at density 2.75 gives about 392.7 dp.
        return context.getResources().getDisplayMetrics().widthPixels / density;
    }

    /**
     * 屏幕高度（dp）
     */
    public static float getHeight(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return context.getResources().getDisplayMetrics().heightPixels / density;
    }
}
