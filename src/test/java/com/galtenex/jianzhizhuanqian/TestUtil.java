package com.galtenex.jianzhizhuanqian;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Test helpers: run the main looper until background work has delivered its result. */
public final class TestUtil {

    private TestUtil() {
    }

    /**
     * The DB*Helper classes keep their SQLiteOpenHelper in a static field, bound to the first test's application;
     * call this in @Before so each test opens its own fresh databases.
     */
    public static void resetLocalDatabases() throws Exception {
        for (String name : new String[]{"DBDownloadHelper", "DBEatSleepHelper", "DBGameHelper", "DBHelper",
                "DBMRBZHelper", "DBRunHelper", "DBVideoImageHelper"}) {
            java.lang.reflect.Field helper = Class.forName("com.galtenex.jianzhizhuanqian.util.local." + name)
                    .getDeclaredField("helper");
            helper.setAccessible(true);
            helper.set(null, null);
        }
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
