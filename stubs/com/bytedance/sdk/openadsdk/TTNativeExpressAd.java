package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's express ad: not the real SDK, only what the app calls.
 */
public interface TTNativeExpressAd {
}
