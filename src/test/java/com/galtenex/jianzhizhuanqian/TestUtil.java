package com.galtenex.jianzhizhuanqian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.util.ConstantUtil;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.network.SealHttpAction;
import com.galtenex.jianzhizhuanqian.util.network.async.AsyncTaskManager;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import stubserver.StubServers;

/**
 * Helpers shared by the test classes: fresh servers, databases and clock for each test, waits that run the main
 * looper until background work has delivered its result, and the steps several tests take (sign-in, balance).
 */
public final class TestUtil {

    private TestUtil() {
    }

    /**
     * Starts the replacement servers afresh: they keep users and claims in memory, and a copy left running by an
     * earlier test (or test class) would hand this test its users.
     */
    public static void startServers() {
        // Stopping first resets the in-memory state even when a copy is still running.
        StubServers.stop();
        StubServers.start();
    }

    /**
     * The DB*Helper classes keep their SQLiteOpenHelper in a static field, bound to the first test's application;
     * call this in @Before so each test opens its own fresh databases.
     */
    public static void resetLocalDatabases() throws Exception {
        for (String name : new String[]{"DBDownloadHelper", "DBEatSleepHelper", "DBGameHelper", "DBHelper",
                "DBMRBZHelper", "DBRunHelper", "DBVideoImageHelper"}) {
            // Each class is looked up by name and must keep a static field named "helper". A
            // rename breaks this reset at run time.
            Field helper = Class.forName("com.galtenex.jianzhizhuanqian.util.local." + name)
                    .getDeclaredField("helper");
            helper.setAccessible(true);
            // Cleared to null, so the next use builds a helper for the current test's application.
            helper.set(null, null);
        }
    }

    /**
     * The app reads the wall clock (new Date(), not Robolectric's clock) and keeps per-day records, as does the
     * replacement server: this rule makes it hour:30 here for the test (see setLocalTime), so that "today" is the
     * same day wherever the test asks, even when it runs at midnight; it restores the time zone afterwards.
     */
    public static TestRule localTime(final int hour) {
        return new ExternalResource() {
            private TimeZone zone;

            @Override
            protected void before() {
                // The zone is saved here and restored in after(), so later tests see the original
                // default.
                zone = TimeZone.getDefault();
                setLocalTime(hour);
            }

            @Override
            protected void after() {
                TimeZone.setDefault(zone);
            }
        };
    }

    /** Sets the default time zone to the GMT offset under which it is now hour:30 (to the minute). */
    public static void setLocalTime(int hour) {
        // This is the target minute of the day minus the current UTC minute of the day, wrapped
        // into 0..1439. Example: hour 10 at 23:50 UTC gives 630 - 1430 = -800, which wraps to 640,
        // i.e. +10:40, so local time is 10:30.
        long minutes = Math.floorMod(hour * 60L + 30 - System.currentTimeMillis() / 60000, 1440L);
        // Values of 720 and above are shifted down by a day, keeping the offset within
        // -12:00..+11:59 (seconds for ZoneOffset). The :30 leaves half an hour before the hour
        // turns.
        int offset = (int) (minutes >= 720 ? minutes - 1440 : minutes) * 60;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset)));
    }

    /**
     * support-v4's FileProvider keeps each authority's paths in a static map, bound to the first test's app
     * directory: call this before a test that asks the provider for a file's content URI.
     */
    public static void clearFileProviderCache() throws Exception {
        // "sCache" is a private static field of support-v4's FileProvider, reached by name. It
        // must exist in the library version in use.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked after each idle and before the deadline. It is therefore always
        // tried at least once, and once more after the time has passed.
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

    /**
     * waitFor, letting 100 ms of the main looper's clock pass each round: the list screens ask for their next page
     * 100 ms after the list's end shows.
     */
    public static void waitForPaging(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // Advancing the looper clock 100 ms runs delayed posts, such as the list's next-page
            // request, before each check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Waits until the claim's "+gold" dialog (dialog_feed_get_gold) is the latest dialog, and returns it. */
    public static Dialog goldDialog() throws Exception {
        // The mGold view is what marks the gold dialog. Any other dialog shown last keeps the wait
        // going.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mGold) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The next activity the app asked Android to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 3000 gold claimed and exchanged for 0.30 yuan, as the task and exchange screens do it. */
    public static void earnBalance(Context context) {
        SealHttpAction action = new SealHttpAction(context);
        action.getReceiveGold("", "3000", "1", "1007");
        action.goldSpecsExchange("11");
    }

    /**
     * Idles the main looper until every request sent through the app's AsyncTaskManager has delivered its result:
     * for a screen whose own first request changes nothing a test can see, before the test's next step.
     */
    @SuppressWarnings("unchecked")
    public static void awaitRequests() throws Exception {
        Field field = AsyncTaskManager.class.getDeclaredField("tasks");
        field.setAccessible(true);
        final List<Future<?>> tasks =
                (List<Future<?>>) field.get(AsyncTaskManager.getInstance(RuntimeEnvironment.getApplication()));
        waitFor(() -> {
            // The list is iterated under its own monitor, and returns false at the first
            // unfinished request.
            synchronized (tasks) {
                for (Future<?> task : tasks) {
                    if (!task.isDone()) {
                        return false;
                    }
                }
            }
            return true;
        });
        // A future is done once its background part ends. This idle runs what it then posted to
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the phone in as the app does (code, register, profile into the prefs); returns the token. */
    public static String login(Context context, String phone) {
        return login(context, phone, "");
    }

    /** The same with an invite code (the inviter's userCode). */
    public static String login(Context context, String phone, String pid) {
        try {
            SealHttpAction action = new SealHttpAction(context);
            // The send-code answer's data is passed on to register as smsLsh.
            String smsLsh = new JSONObject(action.sendSms(phone)).getString("data");
            // The code is taken straight from the replacement server's record for this phone.
            String code = StubServers.appServer().smsCode(phone);
            String token = new JSONObject(action.register(code, "", pid, smsLsh, ConstantUtil.mobile(phone), phone, "1"))
                    .getJSONObject("data").getString("token");
            SharedPreferencesSettings sps = new SharedPreferencesSettings(context);
            // The token is stored before the profile request, which is made next through the same
            // context.
            sps.setPreferenceValue("token", token);
            JSONObject data = new JSONObject(action.getUserData()).getJSONObject("data");
            for (String key : new String[]{"userCode", "userPhone", "userName", "userPlat", "openId", "pId", "userGold",
                    "userBalance", "userPushNo"}) {
                // getString throws on a missing key. Like every failure here, it surfaces as the
                // IllegalStateException below.
                sps.setPreferenceValue(key, data.getString(key));
            }
            return token;
        } catch (Exception e) {
            throw new IllegalStateException("login failed for " + phone, e);
        }
    }
}
