package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's dislike reason: not the real SDK.
 */
public class FilterWord {

    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
