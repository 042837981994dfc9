/*
 * Initialises the ad SDK once per process with the app id and app name and hands out its manager,
 * initialising lazily with the application instance if needed.
 */
package com.galtenex.jianzhizhuanqian.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;

/**
 * 穿山甲广告SDK管理，只初始化一次
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            init(ZZApplication.getInstance());
        }
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId("YOUR_APP_ID")
                    .appName(context.getString(R.string.app_name))
                    .build());
            // Set only after init returns, so if init throws the flag stays false and the next
            // call tries again.
            sInit = true;
        }
    }
}
