/*
 * Tests the app's own screens (login, invite, home, daily tasks and mine) against the stub
 * servers, with local databases reset and preferences read through SharedPreferencesSettings.
 * Tests log in through TestUtil or the login screen, change the server's user or config records
 * directly, and then check what the screens show and which activity and extras each click starts,
 * read back with nextStarted(). The static ZZApplication.isShowAd flag decides which task types
 * the home and daily-task screens list, so it is reset after every test.
 */
package com.galtenex.jianzhizhuanqian.activity;

import static com.galtenex.jianzhizhuanqian.TestUtil.nextStarted;
import static com.galtenex.jianzhizhuanqian.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.TestUtil;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.TimeUtils;
import com.galtenex.jianzhizhuanqian.util.local.DBMRBZHelper;
import com.galtenex.jianzhizhuanqian.util.network.SealHttpAction;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServers;

/** The shell's own screens against the replacement app server. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {

    /** 今日收徒、今日完成任务：测试中间不跨过午夜 */
    @Rule
    public final TestRule clock = TestUtil.localTime(15);

    /**
     * Built fresh for every test in setUp.
     */
    private Context context;
    private SharedPreferencesSettings sps;

    @Before
    public void setUp() throws Exception {
        TestUtil.startServers();
        // Clears local records such as claimed daily rewards, so one test's claim cannot show in
        // another.
        TestUtil.resetLocalDatabases();
        context = RuntimeEnvironment.getApplication();
        sps = new SharedPreferencesSettings(context);
    }

    @After
    public void adsOff() {
        // isShowAd is static and outlives the test, so it is reset here to keep a test that turns
        // it on from changing the lists in later tests.
        ZZApplication.isShowAd = false;
    }

    @Test
    public void loginWithTheSmsCodeKeepsTheTokenAndCloses() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final String phone = "13810000001";
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_getsms).performClick();
        // The button's countdown text shows that the server accepted the phone and sent a code.
        TestUtil.waitFor(() -> text(login, R.id.btn_getsms).endsWith("秒后重新获取"));
        String code = StubServers.appServer().smsCode(phone);

        ((EditText) login.findViewById(R.id.et_sms)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        TestUtil.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed code leaves no token stored.
        assertEquals("", sps.getPreferenceValue("token", ""));
        assertFalse(login.isFinishing());

        // 错误的验证码不作废短信，正确的验证码登录
        ((EditText) login.findViewById(R.id.et_sms)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        TestUtil.waitFor(login::isFinishing);
        // The stored token is the one thing that makes later screens count as logged in.
        assertFalse(sps.getPreferenceValue("token", "").isEmpty());
        assertEquals(phone, StubServers.appServer().user(phone).userPhone);
    }

    @Test
    public void loginRefusesEmptyPhoneAndCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_getsms).performClick();
        // With no phone, asking for a code is refused before any request.
        assertEquals(context.getString(R.string.please_input_phone_limit_pwd), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13810000002");
        login.findViewById(R.id.btn_login).performClick();
        // With a phone but no code, login is refused the same way.
        assertEquals(context.getString(R.string.please_input_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteShowsRatesInviteesIncomeAndCopiesTheCode() throws Exception {
        TestUtil.login(context, "13810000003");
        String userCode = sps.getPreferenceValue("userCode", "");
        // The second phone registers with the first user's code and becomes their invitee.
        TestUtil.login(context, "13810000004", userCode);
        // Logging the inviter in again puts their profile back in the preferences the invite
        // screen reads.
        TestUtil.login(context, "13810000003");

        final NewInviteActivity invite = Robolectric.buildActivity(NewInviteActivity.class).setup().get();
        // The rates arrive asynchronously; once one is filled, all fields are.
        TestUtil.waitFor(() -> !text(invite, R.id.mTdProb).isEmpty());
        assertEquals("10%", text(invite, R.id.mTdProb));
        assertEquals("5%", text(invite, R.id.mTsProb));
        // One invitee today and in total, worth 1.00 in both.
        assertEquals("1", text(invite, R.id.mDayNumber));
        assertEquals("累计收徒数量：1", text(invite, R.id.mDayTotalNumber));
        assertEquals("1.00", text(invite, R.id.mDayMoney));
        assertEquals("累计获取收益：1.00", text(invite, R.id.mDayTotalMoney));
        assertEquals("我的邀请码:" + userCode, text(invite, R.id.mInviteCode));

        invite.findViewById(R.id.mInviteCodeCopy).performClick();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(userCode, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void homeShowsTheBalanceAndRoutesEachTaskTypeWithItsExtras() throws Exception {
        // Ads on: the home screen lists all seven task types, 4 in the head grid and 3 in the
        // bottom list.
        ZZApplication.isShowAd = true;
        ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
        final NewHomeActivity home = controller.get();
        final RecyclerView head = (RecyclerView) home.findViewById(R.id.mRootList);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.mTaskList);
        TestUtil.waitFor(() -> head.getChildCount() == 4 && list.getChildCount() == 3);
        assertEquals("您还未登录", text(home, R.id.mBalanceTv));
        list.getChildAt(0).performClick();
        // Logged out, a task click goes to login and not to the task.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        TestUtil.login(context, "13810000005");
        StubServers.appServer().user("13810000005").userGold = 2500;
        sps.setPreferenceValue("userGold", "2500");
        // Pausing and resuming makes the screen read the preferences again.
        controller.pause().resume();
        // 2500 gold convert to 0.25, since 10000 gold equal one yuan.
        assertEquals("0.25", text(home, R.id.mBalanceTv));
        assertEquals("(含2500金币兑换)", text(home, R.id.mGoldTips));

        // One screen per task id; each routed id is removed, so a repeat or unknown id fails the
        // lookup.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("1001", EatActivity.class);
        screens.put("1002", SleepActivity.class);
        screens.put("1003", VideoActivity.class);
        screens.put("1004", HomeActivity.class);
        screens.put("1005", DownloadActivity.class);
        screens.put("1006", RunActivity.class);
        screens.put("1007", GameListActivity.class);
        for (RecyclerView grid : new RecyclerView[]{head, list}) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                grid.getChildAt(i).performClick();
                Intent intent = nextStarted();
                String taskId = intent.getStringExtra("tasktypeid");
                assertEquals(screens.remove(taskId).getName(), intent.getComponent().getClassName());
                JSONObject task = task(taskId);
                assertEquals(task.getString("taskName"), intent.getStringExtra("title"));
                // Run tasks (taskType 6) pass their gold in the runprice extra; every other type
                // uses price.
                assertEquals(task.getString("taskGoldCount"), intent.getStringExtra("6".equals(task.getString("taskType")) ? "runprice" : "price"));
            }
        }
        // An empty map proves all seven ids were shown and routed.
        assertTrue(screens.isEmpty());

        home.findViewById(R.id.mWithdrawTv).performClick();
        assertEquals(WithdrawalActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.mMessageIv).performClick();
        assertEquals(MessageListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeHidesTheAdTaskTypesWhenAdsAreOff() throws Exception {
        ZZApplication.isShowAd = false;
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        final RecyclerView head = (RecyclerView) home.findViewById(R.id.mRootList);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.mTaskList);
        // Ads off: only 3 head items and 1 bottom item remain, the bottom one being the download
        // task.
        TestUtil.waitFor(() -> head.getChildCount() == 3 && list.getChildCount() == 1);
        assertEquals("下载应用", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // 下拉刷新重新请求首页数据
        StubServers.appServer().config.getJSONArray("bottomList").remove(2);
        home.onRefresh();
        TestUtil.waitFor(() -> list.getChildCount() == 0);
    }

    @Test
    public void dailyTaskRewardIsClaimedOncePerDay() throws Exception {
        ZZApplication.isShowAd = true;
        String phone = "13810000006";
        TestUtil.login(context, phone);
        // Completing one task on the server makes today's completed count 1.
        new SealHttpAction(context).getReceiveGold("", "50", "1", "1001");
        final NewMrbzActivity mrbz = Robolectric.buildActivity(NewMrbzActivity.class).setup().get();
        final ViewGroup rewards = (ViewGroup) mrbz.findViewById(R.id.mActivityRoot);
        final RecyclerView tasks = (RecyclerView) mrbz.findViewById(R.id.mList);
        // Three reward rows and seven task rows with ads on.
        TestUtil.waitFor(() -> rewards.getChildCount() == 3 && tasks.getChildCount() == 7);
        assertEquals("今日已完成任务：1次", text(mrbz, R.id.mCompletedTv));
        // The third task row starts the run task screen with id 1006.
        tasks.getChildAt(2).findViewById(R.id.btn_gold_go).performClick();
        Intent run = nextStarted();
        assertEquals(RunActivity.class.getName(), run.getComponent().getClassName());
        assertEquals("1006", run.getStringExtra("tasktypeid"));
        // The second reward's target is not met by one completed task.
        assertEquals("未达成", state(rewards, 1));
        // Gold is read before claiming, so the gain can be checked exactly.
        int gold = StubServers.appServer().user(phone).userGold;

        rewards.getChildAt(0).findViewById(R.id.tv_state).performClick();
        TestUtil.waitFor(() -> "已领取".equals(state(rewards, 0)));
        // Claiming the first reward adds 100 gold on the server and records the claim locally for
        // this user and today's date.
        assertEquals(gold + 100, StubServers.appServer().user(phone).userGold);
        assertTrue(new DBMRBZHelper(context).isExists(sps.getPreferenceValue("userCode", ""), "1", TimeUtils.getCurrDate()));

        // 同一天再进入：仍是已领取，点击不再领取
        final NewMrbzActivity again = Robolectric.buildActivity(NewMrbzActivity.class).setup().get();
        final ViewGroup rewardsAgain = (ViewGroup) again.findViewById(R.id.mActivityRoot);
        TestUtil.waitFor(() -> rewardsAgain.getChildCount() == 3);
        assertEquals("已领取", state(rewardsAgain, 0));
        // performClick returns false when no click listener runs, so a claimed reward cannot be
        // claimed again.
        assertFalse(rewardsAgain.getChildAt(0).findViewById(R.id.tv_state).performClick());
    }

    @Test
    public void mineShowsTheProfileAndOpensEachMenuEntry() throws Exception {
        String phone = "13810000007";
        TestUtil.login(context, phone);
        StubServers.appServer().user(phone).userGold = 5000;
        final NewMineActivity mine = Robolectric.buildActivity(NewMineActivity.class).setup().get();
        TestUtil.waitFor(() -> "5000".equals(text(mine, R.id.mGoldTv)));
        // The phone number shows masked in the middle as the name.
        assertEquals("138****0007", text(mine, R.id.mName));
        // 5000 gold at 10000 gold per yuan is about 0.50 yuan.
        assertEquals("约0.50元", text(mine, R.id.mGoldToMoneyTips));

        // Parallel to screens: each id must start the class at the same index.
        int[] ids = {R.id.mSetting, R.id.mWithdrawRoot, R.id.mWithdrawRecordRoot, R.id.mMoneyRecordRoot,
                R.id.mSonListRoot, R.id.mHzRoot, R.id.mFeedbackRoot, R.id.mYhxy, R.id.mYszc};
        // The last two entries both open the web screen.
        Class<?>[] screens = {SettingsActivity.class, WithdrawalActivity.class, WithdrawalListActivity.class,
                MyRecommendRewardListActivity.class, MyTeamListActivity.class, GoldListActivity.class,
                FeedBackActivity.class, ProgressWebActivity.class, ProgressWebActivity.class};
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        mine.findViewById(R.id.mKfRoot).performClick();
        // The dialog's neutral button copies the support number; idling the main looper runs any
        // work the click posted before the clipboard is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Reads the state text of the i-th reward row.
     */
    private static String state(ViewGroup rewards, int i) {
        return ((TextView) rewards.getChildAt(i).findViewById(R.id.tv_state)).getText().toString();
    }

    /**
     * Searches headList and then bottomList of the server config for the task with this id; a
     * missing id fails the test.
     */
    private static JSONObject task(String taskId) throws Exception {
        for (String key : new String[]{"headList", "bottomList"}) {
            JSONArray tasks = StubServers.appServer().config.getJSONArray(key);
            for (int i = 0; i < tasks.length(); i++) {
                if (taskId.equals(tasks.getJSONObject(i).getString("taskId"))) {
                    return tasks.getJSONObject(i);
                }
            }
        }
        throw new AssertionError("no task " + taskId);
    }
}
