/*
 * Drives the splash screen and the two tab-host activities through Robolectric against the stub
 * servers, with the host package's shadows installed for the tab host, tab spec, activity group
 * and tab activity. Before each test the stub servers are started and the local databases reset.
 * Most tests store the privacy-agreement preference before building a tab host, because without it
 * the privacy dialog comes up first. Tests that change the app server's shared config put the old
 * value back in a finally block, and the @After hook clears the static ad flag that the splash
 * screen sets.
 */
package com.galtenex.jianzhizhuanqian.activity;

import static com.galtenex.jianzhizhuanqian.TestUtil.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.TestUtil;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.host.TabHostShadows.NoSdkSandbox;
import com.galtenex.jianzhizhuanqian.host.TabHostShadows.RealActivityGroup;
import com.galtenex.jianzhizhuanqian.host.TabHostShadows.RealTabActivity;
import com.galtenex.jianzhizhuanqian.host.TabHostShadows.RealTabHost;
import com.galtenex.jianzhizhuanqian.host.TabHostShadows.RealTabSpec;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.local.DBHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** Splash and the main tab host, started as Android starts them, against the replacement servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabSpec.class, RealActivityGroup.class, RealTabActivity.class, NoSdkSandbox.class})
public class TabHostScreensTest {

    // Application from Robolectric, used to read string resources and to back the settings
    // wrapper.
    private Application app;
    // Settings wrapper over the same application: tests use it to seed flags before an activity is
    // built and to check what the screens wrote afterwards.
    private SharedPreferencesSettings sps;

    @Before
    public void setUp() throws Exception {
        TestUtil.startServers();
        TestUtil.resetLocalDatabases();
        app = RuntimeEnvironment.getApplication();
        sps = new SharedPreferencesSettings(app);
    }

    // Puts switchStatus under the channel key in the app server's switches, builds and sets up
    // SplashActivity, then polls until the splash finishes itself. The finally block restores the
    // earlier switch value even if the wait throws, so later tests see the config unchanged.
    private SplashActivity splash(String switchStatus) throws Exception {
        JSONObject switches = StubServers.appServer().config.getJSONObject("switches");
        // The key is "jzzq_" followed by ZZApplication.qudao. The current value is read before it
        // is overwritten so that it can be put back.
        String before = switches.getString("jzzq_" + ZZApplication.qudao);
        switches.put("jzzq_" + ZZApplication.qudao, switchStatus);
        try {
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestUtil.waitFor(splash::isFinishing);
            return splash;
        } finally {
            switches.put("jzzq_" + ZZApplication.qudao, before);
        }
    }

    // isShowAd is static and splash("1") leaves it true, so it is cleared after every test to keep
    // it from reaching the next one.
    @After
    public void adsOff() {
        ZZApplication.isShowAd = false;
    }

    @Test
    public void splashWithAdsOnShowsTheSplashAdThenOpensTheTabs() throws Exception {
        // Switch "1": the tests expect ads on, one child (the splash ad) in the container, and
        // then MainTabNewActivity as the next started activity.
        SplashActivity splash = splash("1");
        assertTrue(ZZApplication.isShowAd);
        assertEquals(1, ((FrameLayout) splash.findViewById(R.id.mSplashContainer)).getChildCount());
        assertEquals(MainTabNewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashWithAdsOffGoesStraightToTheTabs() throws Exception {
        // Switch "0": ads stay off, the container stays empty, and the tabs still open next.
        SplashActivity splash = splash("0");
        assertFalse(ZZApplication.isShowAd);
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.mSplashContainer)).getChildCount());
        assertEquals(MainTabNewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedOutTabsOtherThanHomeOpenLogin() throws Exception {
        // Agreeing in advance keeps the privacy dialog from appearing (see the next test), so
        // clicks reach the tab widget.
        sps.setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);
        ActivityController<MainTabNewActivity> controller = Robolectric.buildActivity(MainTabNewActivity.class).setup();
        MainTabNewActivity main = controller.get();
        TabWidget tabs = main.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        assertEquals(app.getString(R.string.tab4), ((TextView) tabs.getChildTabViewAt(3).findViewById(R.id.tab_widget_content)).getText());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof NewHomeActivity);

        // While logged out, tab index 1 starts LoginActivity and the host stays on "tab1", the
        // home tag. Clicking tab 0, which is already current, starts nothing.
        tabs.getChildTabViewAt(1).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("tab1", main.getTabHost().getCurrentTabTag());
        tabs.getChildTabViewAt(0).performClick();
        assertNull(nextStarted());
        assertEquals("tab1", main.getTabHost().getCurrentTabTag());

        // 登录后切换标签，回到前台时刷新用户资料
        TestUtil.login(app, "13820000001");
        // The server-side gold is changed after login, so the value can only reach the preferences
        // through the refresh that happens on pause and resume.
        StubServers.appServer().user("13820000001").userGold = 1234;
        tabs.getChildTabViewAt(2).performClick();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof NewInviteActivity);
        // Pause then resume triggers the profile refresh. It finishes asynchronously, which is why
        // the check polls until userGold reads "1234".
        controller.pause().resume();
        TestUtil.waitFor(() -> "1234".equals(sps.getPreferenceValue("userGold", "")));

        // 连按两次返回退出
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyDialogUntilAgreedAndDeclineCloses() {
        MainTabNewActivity main = Robolectric.buildActivity(MainTabNewActivity.class).setup().get();
        // With the agreement flag unset, setup leaves the privacy dialog as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.privacy_protocol_content2).performClick();
        Intent web = nextStarted();
        assertEquals(ProgressWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(app.getString(R.string.privacy_protocol_content2), web.getStringExtra("title"));
        // "Yes" closes the dialog and stores the agreement as true.
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(sps.getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false));

        // The flag is cleared again so that a second host shows the dialog. Cancel must finish
        // that host and leave the flag false.
        sps.setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false);
        MainTabNewActivity again = Robolectric.buildActivity(MainTabNewActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(again.isFinishing());
        assertFalse(sps.getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false));
    }

    @Test
    public void updateDownloadIsRefusedByThePackageCheck() throws Exception {
        sps.setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);
        JSONObject update = StubServers.appServer().config.getJSONObject("appUpdate");
        // Raising the advertised versionCode to "2" makes the host offer an update; the finally
        // block lowers it back to "1".
        update.put("versionCode", "2");
        try {
            Robolectric.buildActivity(MainTabNewActivity.class).setup();
            // 首页标签打开时的“加载中...”进度框也是 AlertDialog：等的是随后到来的更新提示
            TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(update.getString("updateContent"), shadowOf(dialog).getMessage().toString());
            // Accepting the update starts the download. The test expects the package-check failure
            // toast, and expects no ACTION_VIEW intent among the started activities, so no install
            // screen is opened.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestUtil.waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
            // Drains every queued started intent; nextStarted returns null once the queue is
            // empty, as the check on tab 0 above relies on.
            for (Intent started; (started = nextStarted()) != null; ) {
                assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
            }
        } finally {
            update.put("versionCode", "1");
        }
    }

    @Test
    public void olderHostOpensSettingsWithSoundSwitchFavouritesAndLogout() throws Exception {
        sps.setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);
        TestUtil.login(app, "13820000002");
        // A saved favourite image is inserted before the host opens, so settings should hide its
        // no-data view.
        new DBHelper(app).insertImage("fav1", "http://service.picasso.adesk.com/img/fav1.jpg");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The older host has three tabs, with HomeActivity first and settings at index 2.
        assertEquals(3, main.getTabWidget().getTabCount());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
        main.getTabWidget().getChildTabViewAt(2).performClick();
        // The click's work is posted to the main looper, so it is idled before the current child
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity settings = (SettingsActivity) main.getLocalActivityManager().getCurrentActivity();

        CompoundButton sound = (CompoundButton) settings.findViewById(R.id.mGoldVoice);
        // The gold sound switch starts checked; one click must store goldVoice as false.
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(sps.getPreferenceValue("goldVoice", true));
        assertEquals(View.GONE, settings.findViewById(R.id.ll_no_data_show).getVisibility());

        // Logout must clear token and userCode, start LoginWhenQuitActivity and finish the whole
        // host.
        settings.findViewById(R.id.mLogout).performClick();
        assertEquals("", sps.getPreferenceValue("token", ""));
        assertEquals("", sps.getPreferenceValue("userCode", ""));
        assertEquals(LoginWhenQuitActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
