/*
 * Unlike the real ad SDK, nothing is fetched or shown: every load succeeds on the main thread with
 * blank views and never calls a failure callback.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's implementation: not the real SDK, no real ads. Every load answers on
 * the main thread with ads whose views are blank placeholders: a reward video "plays" at once (show, complete,
 * reward verified, close), a splash ad times out right after it is shown, render() succeeds.
 */
final class StandInAds {

    private StandInAds() {
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    static final class Manager implements TTAdManager {

        @Override
        public TTAdNative createAdNative(Context context) {
            return new Loader(context);
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
            // 替身不需要任何权限
        }
    }

    static final class Loader implements TTAdNative {

        private final Context context;

        Loader(Context context) {
            this.context = context;
        }

        /**
         * The timeout is ignored and loading always succeeds, whereas the real SDK reports
         * onTimeout when no splash ad arrives in time.
         */
        @Override
        public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
            final Splash ad = new Splash(new View(context));
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashAdLoad(ad);
                }
            });
        }

        @Override
        public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardVideoAdLoad(new RewardVideo(adSlot));
                    listener.onRewardVideoCached();
                }
            });
        }

        @Override
        public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadExpress(adSlot, listener);
        }

        @Override
        public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadExpress(adSlot, listener);
        }

        private void loadExpress(AdSlot adSlot, final NativeExpressAdListener listener) {
            final List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.adCount; i++) {
                ads.add(new Express(new FrameLayout(context), adSlot));
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onNativeExpressAdLoad(ads);
                }
            });
        }
    }

    static final class Splash implements TTSplashAd {

        private final View view;

        Splash(View view) {
            this.view = view;
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
        }

        @Override
        public void setSplashInteractionListener(final AdInteractionListener listener) {
            // The splash ends at once with onAdTimeOver after onAdShow, with no countdown as in
            // the real SDK, and a click is never reported.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE);
                    listener.onAdTimeOver();
                }
            });
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    static final class RewardVideo implements TTRewardVideoAd {

        private final AdSlot adSlot;
        private RewardAdInteractionListener listener;

        RewardVideo(AdSlot adSlot) {
            this.adSlot = adSlot;
        }

        @Override
        public int getRewardVideoAdType() {
            return TTAdConstant.AD_TYPE_COMMON_VIDEO;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String customSceneName) {
            // No video is played in the activity: show, completion, a verified reward and close
            // fire back to back.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName);
                    listener.onAdClose();
                }
            });
        }
    }

    static final class Express implements TTNativeExpressAd {

        private final View view;
        private final AdSlot adSlot;
        private ExpressAdInteractionListener listener;

        Express(View view, AdSlot adSlot) {
            this.view = view;
            this.adSlot = adSlot;
        }

        @Override
        public void render() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRenderSuccess(view, adSlot.expressViewWidth, adSlot.expressViewHeight);
                    }
                }
            });
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
        }

        @Override
        public List<FilterWord> getFilterWords() {
            // No dislike words are returned, so a DislikeDialog built from them has no rows.
            return Collections.emptyList();
        }

        @Override
        public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setVideoAdListener(ExpressVideoAdListener listener) {
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
        }

        @Override
        public void destroy() {
            listener = null;
        }
    }
}
