package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's dislike reason: not the real SDK.
 */
public class FilterWord {

    private final String id;
    private final String name;

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
