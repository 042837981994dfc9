/*
 * Setters other than reward, ad count and express size store nothing, whereas the real SDK's
 * AdSlot keeps values such as the code id.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's ad request: not the real SDK, only what the app calls.
 */
public class AdSlot {

    String rewardName;
    int rewardAmount;
    int adCount = 1;
    float expressViewWidth;
    float expressViewHeight;

    public static class Builder {

        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressViewWidth = widthDp;
            slot.expressViewHeight = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = Math.max(1, adCount);
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
