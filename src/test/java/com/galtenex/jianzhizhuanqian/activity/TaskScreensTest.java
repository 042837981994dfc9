/*
 * Exercises the gold-claiming task screens (meals, sleep, steps, app downloads and the game list)
 * end to end through Robolectric against the stub app server. Before each test the local databases
 * are reset, the servers started and a fixed phone number logged in. setUp then keeps the server's
 * record for that user and the stored userCode, so tests can check both the claims the server
 * recorded and the rows the screens wrote locally. A clock rule fixes local time at 15:00, and
 * tests that need a claim window move it with setLocalTime. Helpers build task intents, press
 * start and wait out the one-second fake load, wait for a claim and its gold dialog, and feed step
 * counts through a shadow sensor.
 */
package com.galtenex.jianzhizhuanqian.activity;

import static com.galtenex.jianzhizhuanqian.TestUtil.text;
import static com.galtenex.jianzhizhuanqian.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.TestUtil;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.game.MainGameActivity;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.TimeUtils;
import com.galtenex.jianzhizhuanqian.util.entity.DownloadBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndBean;
import com.galtenex.jianzhizhuanqian.util.local.DBDownloadHelper;
import com.galtenex.jianzhizhuanqian.util.local.DBEatSleepHelper;
import com.galtenex.jianzhizhuanqian.util.local.DBRunHelper;
import com.today.step.lib.TodayStepService;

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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.AppServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

    /**
     * Account used for login and for looking up the server-side user in every test.
     */
    private static final String PHONE = "13800000007";
    private final Application app = RuntimeEnvironment.getApplication();
    /** 下午三点半：不在任何领取时段内，测试中间也不会跨过午夜；领取时段的测试自己拨时间 */
    @Rule
    public final TestRule clock = TestUtil.localTime(15);
    /**
     * Server-side record of the logged-in user. Its claims list grows as the screens claim gold,
     * and doubling sets a claim's isTurn field.
     */
    private AppServer.User user;
    /**
     * Read from preferences after login. It keys the meal, run and download rows in the local
     * databases.
     */
    private String userCode;

    @Before
    public void setUp() throws Exception {
        TestUtil.resetLocalDatabases();
        TestUtil.startServers();
        TestUtil.login(app, PHONE);
        user = StubServers.appServer().user(PHONE);
        // Both user and userCode are read only after login, so they belong to the account the
        // screens use.
        userCode = new SharedPreferencesSettings(app).getPreferenceValue("userCode", "");
    }

    @After
    public void tearDown() {
        ZZApplication.isShowAd = false;
    }

    /**
     * Runs every task already due on the main looper without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a task intent with a title, a price under priceKey, a total of "750" and the task
     * type id. For example, task("price", "50", "1001") is expected to produce "+50" gold dialogs
     * and claims with taskId "1001". The run screen reads its price under "runprice" instead.
     */
    private static Intent task(String priceKey, String price, String taskId) {
        return new Intent().putExtra("title", "任务").putExtra(priceKey, price).putExtra("total", "750")
                .putExtra("tasktypeid", taskId);
    }

    /** 点击开始：一秒的假加载之后显示金币 */
    private static RecyclerView start(Activity activity, int button) {
        // Click, then advance one second to cover the fake load, then idle again so the work
        // posted when it ends also runs, before the gold list is returned.
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        return (RecyclerView) activity.findViewById(R.id.mTaskRecycler);
    }

    private int claims() {
        // Holds the app server's monitor while reading the size of the claims list, so the count
        // is read under the same lock as any server code that synchronizes on that object.
        synchronized (StubServers.appServer()) {
            return user.claims.size();
        }
    }

    /** 等服务器记下这次领取、“+金币”弹窗出来，返回它 */
    private Dialog goldDialog(int claimsBefore) throws Exception {
        waitFor(() -> claims() > claimsBefore);
        return TestUtil.goldDialog();
    }

    private String meals() {
        // Today's type "1" row for this user, read through getZaoshang, which the 8:00 claim is
        // expected to set to "1".
        return new DBEatSleepHelper(app).getEatSleepByCondition(userCode, "1", TimeUtils.getCurrDate()).getZaoshang();
    }

    @Test
    public void eatClaimsAMealGoldAndDoublesIt() throws Exception {
        // At 8:00 the morning window is open and no golds are recorded yet, so five golds show.
        // Ads are on so that the dialog's play button doubles the claim.
        TestUtil.setLocalTime(8);
        ZZApplication.isShowAd = true; // 看完视频才翻倍
        EatActivity activity = Robolectric.buildActivity(EatActivity.class, task("price", "50", "1001")).setup().get();
        RecyclerView golds = start(activity, R.id.mStartEatTask);
        assertEquals(View.VISIBLE, golds.getVisibility());
        assertEquals(5, golds.getChildCount());

        int before = claims();
        golds.getChildAt(0).performClick();
        Dialog dialog = goldDialog(before);
        assertEquals("+50", text(dialog, R.id.mGold));
        // The only claim so far, so index 0 is the one just made.
        JSONObject claim = user.claims.get(0);
        assertEquals(50, claim.getInt("receiveGold"));
        assertEquals("1001", claim.getString("taskId"));
        assertEquals("1", meals());
        idle();
        // After idling, the claimed gold is removed from the list: 5 − 1 = 4.
        assertEquals(4, golds.getChildCount());

        // With ads on, play ends in the "doubled" toast, and the server claim's isTurn becomes 1.
        dialog.findViewById(R.id.mPlay).performClick();
        waitFor(() -> "金币已翻倍".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, claim.getInt("isTurn"));
    }

    @Test
    public void mealWindowClosesAfterTheFifthGold() throws Exception {
        TestUtil.setLocalTime(12);
        // Seeds four noon golds for today, so only 5 − 4 = 1 is left to show.
        new DBEatSleepHelper(app).insert(userCode, "1", TimeUtils.getCurrDate(), "0", "4", "0");
        EatActivity activity = Robolectric.buildActivity(EatActivity.class, task("price", "50", "1001")).setup().get();
        RecyclerView golds = start(activity, R.id.mStartEatTask);
        assertEquals(1, golds.getChildCount());

        int before = claims();
        golds.getChildAt(0).performClick();
        Dialog dialog = goldDialog(before);
        // The fifth claim raises the noon count to "5", which hides the list and shows the tips
        // view.
        assertEquals("5", new DBEatSleepHelper(app).getEatSleepByCondition(userCode, "1", TimeUtils.getCurrDate())
                .getZhongwu());
        assertEquals(View.GONE, golds.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mTvTips).getVisibility());

        // Pressing start again within the same window gives the already-claimed toast and keeps
        // the list hidden.
        start(activity, R.id.mStartEatTask);
        assertEquals("您该时间段内已领取过，无法领取补贴", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, golds.getVisibility());
        // 广告关着：点“看视频翻倍”只关掉弹窗，不翻倍
        dialog.findViewById(R.id.mPlay).performClick();
        // With ads off, the check after awaitRequests expects the claim's isTurn to stay 0.
        TestUtil.awaitRequests();
        assertEquals(0, user.claims.get(0).getInt("isTurn"));
    }

    @Test
    public void thirdMealGoldAsksForAVideoFirstWhenAdsAreOn() throws Exception {
        TestUtil.setLocalTime(18);
        ZZApplication.isShowAd = true;
        EatActivity activity = Robolectric.buildActivity(EatActivity.class, task("price", "50", "1001")).setup().get();
        // The row is inserted after setup but before start is pressed, and three golds still show
        // (5 − 2), so the count is read when start is clicked.
        new DBEatSleepHelper(app).insert(userCode, "1", TimeUtils.getCurrDate(), "0", "0", "2");
        RecyclerView golds = start(activity, R.id.mStartEatTask);
        assertEquals(3, golds.getChildCount());

        int before = claims();
        // With ads on, this claim first opens a tips dialog instead of claiming, so the server
        // count stays where it was.
        golds.getChildAt(0).performClick();
        idle();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(before, claims());
        // Watching via mLook unlocks the gold, so the next click claims it and the evening count
        // reaches "3".
        tips.findViewById(R.id.mLook).performClick();
        idle();
        golds.getChildAt(0).performClick();
        goldDialog(before);
        assertEquals("3", new DBEatSleepHelper(app).getEatSleepByCondition(userCode, "1", TimeUtils.getCurrDate())
                .getWanshang());
    }

    @Test
    public void noMealGoldsOutsideTheWindows() {
        TestUtil.setLocalTime(10);
        EatActivity activity = Robolectric.buildActivity(EatActivity.class, task("price", "50", "1001")).setup().get();
        RecyclerView golds = start(activity, R.id.mStartEatTask);
        assertEquals("不在活动时间段内，无法领取补贴", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, golds.getVisibility());
    }

    @Test
    public void sleepGivesFiveGoldsOnlyAtNight() throws Exception {
        // At 14:00 sleep is outside its window: the toast shows and the list stays hidden. At
        // 22:00 the same activity offers five golds.
        TestUtil.setLocalTime(14);
        SleepActivity activity = Robolectric.buildActivity(SleepActivity.class, task("price", "50", "1002")).setup().get();
        RecyclerView golds = start(activity, R.id.mStartTask);
        assertEquals("不在活动时间段内，无法领取补贴", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, golds.getVisibility());

        TestUtil.setLocalTime(22);
        start(activity, R.id.mStartTask);
        assertEquals(5, golds.getChildCount());
        int before = claims();
        // Clicks the last of the five golds; the list then drops to four.
        golds.getChildAt(4).performClick();
        Dialog dialog = goldDialog(before);
        assertEquals("+50", text(dialog, R.id.mGold));
        assertEquals("1002", user.claims.get(0).getString("taskId"));
        idle();
        assertEquals(4, golds.getChildCount());
        // 广告关着：点“看视频翻倍”只关掉弹窗，不翻倍
        dialog.findViewById(R.id.mPlay).performClick();
        TestUtil.awaitRequests();
        assertEquals(0, user.claims.get(0).getInt("isTurn"));
    }

    @Test
    public void sleepDoublesOnlyAfterTheDoublingVideo() throws Exception {
        TestUtil.setLocalTime(22);
        ZZApplication.isShowAd = true;
        SleepActivity activity = Robolectric.buildActivity(SleepActivity.class, task("price", "50", "1002")).setup().get();
        RecyclerView golds = start(activity, R.id.mStartTask);
        // The first click only opens the tips dialog, and mLook unlocks the gold. The count is
        // taken after that, so goldDialog(before) waits for the first real claim.
        golds.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mLook).performClick();
        idle();
        int before = claims();
        golds.getChildAt(0).performClick();
        // mPush closes this gold dialog without doubling.
        goldDialog(before).findViewById(R.id.mPush).performClick();

        // 再开始一轮，先看的视频不给上一笔翻倍
        start(activity, R.id.mStartTask);
        golds.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mLook).performClick();
        TestUtil.awaitRequests();
        assertEquals(0, user.claims.get(0).getInt("isTurn"));

        golds.getChildAt(0).performClick();
        // The second claim raises the count to before + 1, and play on its dialog doubles. The
        // test then expects isTurn 1 on claims.get(0) and 0 on claims.get(1).
        goldDialog(before + 1).findViewById(R.id.mPlay).performClick();
        waitFor(() -> "金币已翻倍".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.claims.get(0).getInt("isTurn"));
        assertEquals(0, user.claims.get(1).getInt("isTurn"));
    }

    /** 计步服务（替身）由传感器给出今天走的步数 */
    private void walk(int steps) {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class),
                service.onBind(new Intent(app, TodayStepService.class)));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{100}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{100 + steps}).build());
    }

    private RunActivity run() throws Exception {
        RunActivity activity = Robolectric.buildActivity(RunActivity.class, task("runprice", "30", "1006")).setup().get();
        // Returns only once the daily-target label reads "10000".
        waitFor(() -> "今日目标：10000".equals(((TextView) activity.findViewById(R.id.id_mb)).getText().toString()));
        return activity;
    }

    @Test
    public void runShowsStepsAndClaimsAReachedMilestoneOncePerDay() throws Exception {
        walk(3500);
        RunActivity activity = run();
        assertEquals("3500", ((TextView) activity.findViewById(R.id.mStepCount0)).getText().toString());
        assertEquals("1000", ((TextView) activity.findViewById(R.id.id_phase_tv_1)).getText().toString());
        // The first milestone label shows 1000 steps worth +50.
        assertEquals("+50", ((TextView) activity.findViewById(R.id.id_phase_gold_tv_1)).getText().toString());

        int before = claims();
        // With 3500 steps, the second milestone is reached. It claims +100 with receiveType 4 and
        // taskId "4002", shows no play button, stores a local run row for "3000", and switches the
        // icon to lottery_phase_1_icon.
        activity.findViewById(R.id.id_phase_iv_2).performClick();
        Dialog dialog = goldDialog(before);
        assertEquals("+100", text(dialog, R.id.mGold));
        assertEquals(View.GONE, dialog.findViewById(R.id.mPlay).getVisibility());
        JSONObject claim = user.claims.get(0);
        assertEquals(4, claim.getInt("receiveType"));
        assertEquals("4002", claim.getString("taskId"));
        assertTrue(new DBRunHelper(app).isExists(userCode, "3000", TimeUtils.getCurrDate()));
        assertEquals(R.drawable.lottery_phase_1_icon,
                shadowOf(((ImageView) activity.findViewById(R.id.id_phase_iv_2)).getDrawable()).getCreatedFromResId());

        // 今天已领过：再点不再请求（不出加载框）
        activity.findViewById(R.id.id_phase_iv_2).performClick();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void milestoneNotReachedSaysSo() throws Exception {
        // 999 steps is below the first milestone of 1000: the screen shows the not-enough toast,
        // records no claim and shows lottery_phase_3_icon.
        walk(999);
        RunActivity activity = run();
        int before = claims();
        activity.findViewById(R.id.id_phase_iv_1).performClick();
        assertEquals("当前步数还不够哦", ShadowToast.getTextOfLatestToast());
        assertEquals(before, claims());
        assertEquals(R.drawable.lottery_phase_3_icon,
                shadowOf(((ImageView) activity.findViewById(R.id.id_phase_iv_1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavingTheRunPageStopsAskingForSteps() throws Exception {
        walk(999);
        SensorManager manager = app.getSystemService(SensorManager.class);
        ShadowSensorManager sensors = shadowOf(manager);
        // The default step counter, which walk added to the sensor manager.
        Sensor counter = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        ActivityController<RunActivity> run = Robolectric.buildActivity(RunActivity.class,
                task("runprice", "30", "1006")).setup();
        TextView steps = (TextView) run.get().findViewById(R.id.mStepCount0);
        waitFor(() -> "999".equals(steps.getText().toString()));
        // The reading 1600, against the base reading of 100, is expected to show as 1500 after one
        // three-second poll.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{100 + 1500}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1500", steps.getText().toString());

        // 离开页面：不再每3秒去问计步服务
        run.pause().stop().destroy();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{100 + 2000}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1500", steps.getText().toString());
    }

    @Test
    public void runGoldCountsDownFiveMinutesAfterItsClaim() throws Exception {
        walk(0);
        String old = "2000-01-01 00:00:00";
        // A run row whose four times are all long past, so the first run gold shows as claimable.
        new DBRunHelper(app).insertRun(userCode, old, old, old, old);
        RunActivity activity = run();
        TextView gold1 = (TextView) activity.findViewById(R.id.mGold1);
        assertEquals("可领取", gold1.getText().toString());

        int before = claims();
        gold1.performClick();
        Dialog dialog = goldDialog(before);
        assertEquals("+30", text(dialog, R.id.mGold));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mPlay).getVisibility());
        assertEquals("1006", user.claims.get(0).getString("taskId"));
        idle();
        // After a claim the gold counts down from five minutes. The pattern allows 04:xx or 05:xx
        // because some time may pass before the check, and the gold stays unclickable until the
        // countdown ends.
        assertTrue(gold1.getText().toString().matches("0[45]:[0-5][0-9]"));
        assertFalse(gold1.isClickable());
        // Only the claimed gold starts a countdown; the second stays claimable.
        assertEquals("可领取", ((TextView) activity.findViewById(R.id.mGold2)).getText().toString());
        // 广告关着：点“看视频翻倍”只关掉弹窗，不翻倍
        dialog.findViewById(R.id.mPlay).performClick();
        TestUtil.awaitRequests();
        assertEquals(0, user.claims.get(0).getInt("isTurn"));

        // Five minutes later the countdown has ended, and the gold is claimable and clickable
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("可领取", gold1.getText().toString());
        assertTrue(gold1.isClickable());
    }

    /** 存储权限已给，FileProvider 的路径缓存清空（每个测试的应用目录不同） */
    private void storage() throws Exception {
        // Grants both storage permissions and clears the FileProvider path cache, because each
        // test gets a different app directory.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestUtil.clearFileProviderCache();
    }

    private RecyclerView downloads(DownloadActivity activity) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Polls until the adapter has laid out at least one row.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void downloadListsAppsOnceInstallsAndClaims() throws Exception {
        storage();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                task("price", "200", "1005")).setup().get();
        RecyclerView list = downloads(activity);
        assertEquals("任务", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // 列表短，到底即加载更多：第二页是空的，列表以“没有更多”结束，应用不重复
        TestUtil.waitForPaging(() -> activity.items.get(activity.items.size() - 1) instanceof LoadingEndBean);
        assertEquals(4, activity.items.size());
        assertEquals("天气通", ((DownloadBean) activity.items.get(1)).getAppName());

        View first = list.getChildAt(0);
        // Download is expected to end in an install intent: ACTION_VIEW with the APK MIME type and
        // a content: URI, so the file is shared through the FileProvider.
        first.findViewById(R.id.btn_download).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());

        int before = claims();
        first.findViewById(R.id.btn_get_gold).performClick();
        Dialog dialog = goldDialog(before);
        assertEquals("+200", text(dialog, R.id.mGold));
        // The claimed app's package is stored locally for this user, and after idling its button
        // shows the claimed label.
        String pkg = ((DownloadBean) activity.items.get(0)).getAppPackage();
        assertTrue(new DBDownloadHelper(app).isExists(userCode, pkg));
        idle();
        assertEquals("已领取", ((TextView) list.getChildAt(0).findViewById(R.id.btn_get_gold)).getText().toString());
        // 广告关着：点“看视频翻倍”只关掉弹窗，不翻倍
        dialog.findViewById(R.id.mPlay).performClick();
        TestUtil.awaitRequests();
        assertEquals(0, user.claims.get(0).getInt("isTurn"));
    }

    @Test
    public void failedDownloadShowsTheErrorAndInstallsNothing() throws Exception {
        storage();
        JSONObject app0 = StubServers.appServer().config.getJSONArray("downloadList").getJSONObject(0);
        String url = app0.getString("appUrl");
        // Points the first app at a path the server does not have. The finally block restores the
        // original URL in the shared config.
        app0.put("appUrl", "https://app-server.example:8099/missing.apk");
        try {
            DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                    task("price", "200", "1005")).setup().get();
            downloads(activity).getChildAt(0).findViewById(R.id.btn_download).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // The failed download shows its HTTP status 404 in the toast and starts no install
            // activity.
            assertEquals("下载失败，错误码：404", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            app0.put("appUrl", url);
        }
    }

    @Test
    public void gameGoldOpensAfterItsCountdownAndIsClaimed() throws Exception {
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class,
                task("price", "40", "1007")).setup().get();
        TextView gold = (TextView) activity.findViewById(R.id.mGold1);
        // On open, the first game gold is already counting down from five minutes (04:xx or 05:xx)
        // and cannot be clicked.
        idle();
        assertTrue(gold.getText().toString().matches("0[45]:[0-5][0-9]"));
        assertFalse(gold.isClickable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Once the countdown ends, the text is empty and the gold can be claimed for +40 with
        // taskId "1007"; afterwards it is unclickable again.
        assertEquals("", gold.getText().toString());
        assertTrue(gold.isClickable());
        int before = claims();
        gold.performClick();
        Dialog dialog = goldDialog(before);
        assertEquals("+40", text(dialog, R.id.mGold));
        assertEquals("1007", user.claims.get(0).getString("taskId"));
        idle();
        assertFalse(gold.isClickable());
        // 广告关着：点“看视频翻倍”只关掉弹窗，不翻倍
        dialog.findViewById(R.id.mPlay).performClick();
        TestUtil.awaitRequests();
        assertEquals(0, user.claims.get(0).getInt("isTurn"));
    }

    @Test
    public void gameHowToShowsOnTheFirstVisitWithAdsOn() throws Exception {
        // With ads on, the first visit shows the how-to dialog and loads one banner view into its
        // container.
        ZZApplication.isShowAd = true;
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class,
                task("price", "40", "1007")).setup().get();
        AlertDialog howTo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("玩法介绍", shadowOf(howTo).getTitle().toString());
        FrameLayout banner = (FrameLayout) activity.findViewById(R.id.banner_container);
        waitFor(() -> banner.getChildCount() == 1);

        // A second visit opens no new how-to dialog, so the latest alert dialog is still the first
        // one.
        Robolectric.buildActivity(GameListActivity.class, task("price", "40", "1007")).setup();
        assertSame(howTo, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void everySecondGameLaunchWaitsForAVideo() throws Exception {
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class,
                task("price", "40", "1007")).setup().get();
        // The plane game opens MainGameActivity directly and passes the price through.
        activity.findViewById(R.id.ll_fly).performClick();
        Intent plane = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), plane.getComponent().getClassName());
        assertEquals("40", plane.getStringExtra("price"));

        activity.findViewById(R.id.ll_i2048).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("file:///android_asset/game/free/2048/index.html", game.getStringExtra("url"));

        // The second launch of the 2048 game starts nothing and shows a tips dialog. After mLook,
        // the third click opens ProgressWebActivity.
        activity.findViewById(R.id.ll_i2048).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.mLook).performClick();
        activity.findViewById(R.id.ll_i2048).performClick();
        assertEquals(ProgressWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 网页游戏：标题、开了 JavaScript 的 WebView 加载游戏页面，返回键关闭
        ProgressWebActivity web = Robolectric.buildActivity(ProgressWebActivity.class, game).setup().get();
        assertEquals("2048", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = (WebView) web.findViewById(R.id.mWebView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("file:///android_asset/game/free/2048/index.html", shadowOf(webView).getLastLoadedUrl());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }
}
