package com.galtenex.jianzhizhuanqian.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host adjustments for TabActivity under Robolectric (SDK 35). Robolectric's default ShadowTabHost, ShadowTabSpec,
 * ShadowTabActivity and ShadowActivityGroup replace the real tab code with bookkeeping (no indicators, no child
 * activities); these empty shadows put the real Android code back. Use with {@code @Config(shadows = ...)}.
 */
public final class TabHostShadows {

    /**
     * Never instantiated; this only holds the shadow classes.
     */
    private TabHostShadows() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    /**
     * The chain copies TabActivity extends ActivityGroup, so the activity shadow behaviour carries
     * over.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    /** LocalActivityManager asks it about every embedded activity; the framework service is absent here. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, android.content.Intent intent) {
            return false;
        }
    }
}
