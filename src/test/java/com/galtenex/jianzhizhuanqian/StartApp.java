/*
 * Each screen is built with launch, which loads the intent's component class by name, runs it
 * through setup and then settles it. next polls the application for the intent the current screen
 * asked Android to start, and it carries the flow from the splash screen to the tab group and from
 * the "我的" tab to login. settle and show both go through dump, which collects visible texts.
 * settle uses that text as its sign that the screen has stopped changing, while show prints it.
 */
package com.galtenex.jianzhizhuanqian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.host.TabHostShadows.NoSdkSandbox;
import com.galtenex.jianzhizhuanqian.host.TabHostShadows.RealActivityGroup;
import com.galtenex.jianzhizhuanqian.host.TabHostShadows.RealTabActivity;
import com.galtenex.jianzhizhuanqian.host.TabHostShadows.RealTabHost;
import com.galtenex.jianzhizhuanqian.host.TabHostShadows.RealTabSpec;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServers;

/**
 * The start: runs the app in its host. Starts the replacement servers, launches the manifest's launcher activity
 * under Robolectric, follows it to the main tabs, signs a user in through the login screen and prints what each
 * screen shows. Not part of the test suite (its name matches no surefire pattern):
 * {@code mvn -B test -Dtest=StartApp}
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabSpec.class, RealActivityGroup.class, RealTabActivity.class, NoSdkSandbox.class})
public class StartApp {

    // The shadow of this application records every started activity, and next reads those records
    // in order.
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        StubServers.start();
        // The launcher intent's component names the splash class that launch instantiates.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(launch).get();
        show("启动页 " + launch.getComponent().getShortClassName() + "（广告开关：" + (ZZApplication.isShowAd ? "开" : "关") + "）", splash);

        // The splash screen starts the next activity itself; the cast assumes that activity is the
        // tab group.
        ActivityController<? extends Activity> controller = launch(next());
        ActivityGroup main = (ActivityGroup) controller.get();
        // The privacy dialog is the latest dialog once the tab group has settled; "yes" accepts it
        // before any tab is shown.
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("隐私政策弹窗", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.yes).performClick();
        showTabs(main);

        // 未登录点“我的”：进入登录页，用服务器控制台打印的验证码登录
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        // Tab index 3 is "我的"; while signed out, clicking it starts the login activity, which next
        // then picks up.
        tabs.getChildTabViewAt(3).performClick();
        Activity login = launch(next()).get();
        String phone = "13800138000";
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        // The code request goes to the stub app server, which records the code for this phone;
        // settling first ensures smsCode can return it.
        login.findViewById(R.id.btn_getsms).performClick();
        settle(login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.et_sms)).setText(StubServers.appServer().smsCode(phone));
        show("登录页", login);
        login.findViewById(R.id.btn_login).performClick();
        settle(login.getWindow().getDecorView());
        // The login screen finishing is taken as success; the token comes from the "token"
        // preference, so a failed login prints "token=" with nothing after it.
        System.out.println("登录" + (login.isFinishing() ? "成功" : "失败") + "，token="
                + new SharedPreferencesSettings(app).getPreferenceValue("token", ""));

        // Runs the tab group through onPause and onResume after the login before every tab is
        // visited in turn.
        controller.pause().resume();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getChildTabViewAt(i).performClick();
            showTabs(main);
        }
    }

    // Polls for up to 200 rounds, each idling the main looper and sleeping 30 ms, so about 6
    // seconds of sleep. It returns null if nothing was started, and launch then fails on the
    // missing component.
    private Intent next() throws Exception {
        Intent intent = null;
        for (int i = 0; i < 200 && (intent = shadowOf(app).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and making it visible before its
        // view is settled.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle(controller.get().getWindow().getDecorView());
        return controller;
    }

    private void showTabs(ActivityGroup main) throws Exception {
        settle(main.getWindow().getDecorView());
        // The tab group's current child activity is the page the selected tab shows.
        Activity current = main.getLocalActivityManager().getCurrentActivity();
        show("主页标签 " + current.getLocalClassName(), main);
    }

    /** Runs the main looper until background requests have answered and the screen has stopped changing. */
    private static void settle(View root) throws Exception {
        String before = null;
        // Stops after eight consecutive rounds with identical text, or after 200 rounds. Example:
        // if the text last changes in round 3, rounds 4 through 11 each match the round before, so
        // same reaches 8 and the loop ends after 12 rounds.
        for (int i = 0, same = 0; i < 200 && same < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            String now = dump(root);
            same = now.equals(before) ? same + 1 : 0;
            before = now;
        }
    }

    private void show(String title, Activity activity) {
        show(title, activity.getWindow().getDecorView());
    }

    private void show(String title, View root) {
        System.out.println("==== " + title + " ====");
        System.out.println(dump(root));
    }

    /** The texts a user sees, in screen order. */
    private static String dump(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, out);
        return out.toString();
    }

    private static void dump(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden panels
        // add no text.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText contributes its hint in brackets, so printed screens still show
            // which fields exist.
            if (text.length() == 0 && view instanceof EditText) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            // TextViews that are still empty contribute nothing; each text becomes one line
            // indented by two spaces.
            if (text.length() > 0) {
                out.append("  ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            // Children are walked in index order, depth first, which gives the screen order of the
            // texts.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
