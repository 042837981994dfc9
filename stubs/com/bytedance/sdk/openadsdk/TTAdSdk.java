package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's entry point: not the real SDK. init() makes the one manager;
 * every ad the manager loads is a blank placeholder (see StandInAds).
 */
public final class TTAdSdk {

    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    public static synchronized TTAdManager init(Context context, TTAdConfig config) {
        if (adManager == null) {
            adManager = new StandInAds.Manager();
        }
        return adManager;
    }

    public static synchronized TTAdManager getAdManager() {
        return adManager;
    }
}
