package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's reward video ad: not the real SDK, only what the app calls.
 */
public interface TTRewardVideoAd {

    int getRewardVideoAdType();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String customSceneName);

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
