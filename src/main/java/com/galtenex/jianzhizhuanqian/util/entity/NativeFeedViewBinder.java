/*
 * Shows a TTNativeExpressAd from the ByteDance open ad SDK as a list row. Each bind first stores
 * the row's context in mContext. It then wires the dislike popup, registers a download listener
 * for app-download ads, sets an interaction listener that toasts clicks, shows and render
 * failures, and moves the ad's express view into the row's FrameLayout. A weak map from holder to
 * its latest download listener lets every listener check that it is still current after the holder
 * is recycled with another ad.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.adapter.multitype.ItemViewBinder;
import com.galtenex.jianzhizhuanqian.util.TToast;
import com.galtenex.jianzhizhuanqian.widget.DislikeDialog;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 信息流广告
 */
public class NativeFeedViewBinder extends ItemViewBinder<TTNativeExpressAd, NativeFeedViewBinder.ViewHolder> {

    /**
     * Overwritten on every bind with the row's context. bindDislike casts it to Activity, so rows
     * must sit inside an Activity or that cast throws ClassCastException.
     */
    private Context mContext;
    /**
     * Weak keys let a holder and its listener be collected once nothing else holds the holder.
     * Each put replaces the earlier listener for the same holder.
     */
    private Map<ViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    /**
     * Both dislike paths read mContext, so this must run after onBindViewHolder has set it.
     */
    private void bindData(ViewHolder viewHolder, TTNativeExpressAd ad) {
        //设置dislike弹窗
        bindDislike(ad, false);
        //App下载类广告(交互类型4)注册下载监听
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Only download-type ads get a listener; other ads keep any listener earlier set on
            // the ad object.
            bindDownloadListener(viewHolder, ad);
        }

    }

    /**
     * With customStyle true, it builds a DislikeDialog from the ad's filter words and returns
     * early. With false, it uses the SDK's default dislike popup tied to the Activity. bindData
     * passes false, so only the default path runs.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // With no filter words no custom dialog is made, and this call leaves the ad without a
            // dislike handler.
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            // The callbacks are empty, so picking a reason or cancelling does not remove the row
            // from the list.
            @Override
            public void onSelected(int position, String value) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    private void bindDownloadListener(ViewHolder adViewHolder, TTNativeExpressAd ad) {
        // A fresh listener is built per bind, and its show flag starts false for that bind alone.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                // Every callback returns early when isValid fails, so events from an ad that has
                // since been replaced on this holder are ignored.
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                // Only the first active-download event after this bind flips the flag; later ones
                // see it already true.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            //判断该监听器是否仍绑定在当前holder上
            private boolean isValid() {
                // Identity check: once the holder is rebound, the map holds the newer listener and
                // this older one gets false.
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        ad.setDownloadListener(downloadListener); // 注册下载监听器
        // Until this put runs, isValid compares against the previous listener or null and returns
        // false, so the map entry must follow registration.
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TTNativeExpressAd item) {
        // Must come first, because bindData and the toast callbacks below read mContext.
        mContext = holder.itemView.getContext();
        bindData(holder, item);
        // Replaces any interaction listener from an earlier bind of this ad object.
        item.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TToast.show(mContext, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.show(mContext, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Toasts the SDK message and code together; for example, msg "x" with code 5 shows
                // "x code:5".
                TToast.show(mContext, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }


        });
        // findViewById returns null if the layout lacks iv_listitem_express, and then the ad view
        // is not placed.
        if (holder.videoView != null) {
            //将模板广告放入该容器中
            final View adView = item.getExpressAdView();
            // When the ad gives no view, the container keeps whatever it showed before.
            if (adView != null) {
                // 广告视图可能还挂在已回收的那一行上，先取下来
                if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
                // 先移除旧视图再添加
                holder.videoView.removeAllViews();
                // A view can have only one parent, so detaching it first keeps addView from
                // throwing IllegalStateException.
                holder.videoView.addView(adView);
            }
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Each ad row is a shell whose FrameLayout receives the SDK's view at bind time.
        View root = inflater.inflate(R.layout.listitem_ad_native_express, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout videoView;

        ViewHolder(View itemView) {
            super(itemView);
            videoView = (FrameLayout) itemView.findViewById(R.id.iv_listitem_express);
        }
    }
}
