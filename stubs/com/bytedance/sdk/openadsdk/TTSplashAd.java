package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's splash ad: not the real SDK, only what the app calls.
 */
public interface TTSplashAd {

    View getSplashView();

    int getInteractionType();

    void setSplashInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
