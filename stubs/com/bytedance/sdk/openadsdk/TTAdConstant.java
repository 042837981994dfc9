package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's constants: not the real SDK, only those the app and the stand-in use.
 */
public interface TTAdConstant {

    int VERTICAL = 1;

    int AD_TYPE_COMMON_VIDEO = 0;
    int AD_TYPE_PLAYABLE_VIDEO = 1;
    int AD_TYPE_PLAYABLE = 2;

    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;

    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
