/*
 * Drives the withdrawal, gold-exchange, feedback, withdrawal-detail and message screens through
 * Robolectric and checks both what each screen shows and what the stub app server recorded for the
 * logged-in user. Each test starts the stub servers and logs in one fixed phone in setUp, then
 * reads that user back through user() to compare server state. Money is held in hundredths of a
 * yuan: a balance of 30 shows as 0.30, and exchanging 3000 gold yields 30. Asynchronous results
 * are awaited with TestUtil.waitFor before any assertion that depends on a server reply.
 */
package com.galtenex.jianzhizhuanqian.activity;

import static com.galtenex.jianzhizhuanqian.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.TestUtil;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.network.SealHttpAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.AppServer;
import stubserver.StubServers;

/** Withdraw, gold exchange, feedback and the withdrawal detail screen against the replacement app server. */
@RunWith(RobolectricTestRunner.class)
public class MoneyScreensTest {

    /**
     * One phone for every test here, so user() always reads the account setUp logged in.
     */
    private static final String PHONE = "13900000006";
    private Context context;
    private SealHttpAction action;

    @Before
    public void setUp() {
        TestUtil.startServers();
        context = RuntimeEnvironment.getApplication();
        action = new SealHttpAction(context);
        // Must come after startServers, because logging in talks to the stub server.
        TestUtil.login(context, PHONE);
    }

    /**
     * Looked up fresh on each call, so assertions see the server state as it is after the screen's
     * request.
     */
    private AppServer.User user() {
        return StubServers.appServer().user(PHONE);
    }

    /**
     * Waits until exactly three tier rows are laid out, so callers can click getChildAt(0) or (1)
     * without racing the adapter load.
     */
    private static RecyclerView tiersOf(final Activity activity) throws Exception {
        final RecyclerView tiers = activity.findViewById(R.id.mList);
        TestUtil.waitFor(() -> tiers.getChildCount() == 3);
        return tiers;
    }

    @Test
    public void withdrawAppliesForTheTierAndWayAndCloses() throws Exception {
        // earnBalance leaves a balance of 30, which shows as "0.30" and exactly covers the first
        // 0.3元 tier.
        TestUtil.earnBalance(context);
        final WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        RecyclerView tiers = tiersOf(activity);
        TestUtil.waitFor(() -> "0.30".equals(text(activity.getWindow().getDecorView(), R.id.mBalance)));
        assertEquals("0.3元", text(tiers.getChildAt(0), R.id.item_tv));

        // The gold-exchange entry only starts another activity and leaves this screen's form
        // untouched.
        activity.findViewById(R.id.mConversionGold).performClick();
        assertEquals(ConversionGoldActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Selecting mSelectWxRoot makes the applied pay way 2, as the stored record shows below.
        activity.findViewById(R.id.mSelectWxRoot).performClick();
        ((EditText) activity.findViewById(R.id.mNameEt)).setText("张三");
        ((EditText) activity.findViewById(R.id.mAccountEt)).setText("zhangsan-wx");
        activity.findViewById(R.id.mConfirmTv).performClick();
        // The screen closes itself only after the server accepts the application.
        TestUtil.waitFor(activity::isFinishing);

        assertEquals("提现申请成功！", ShadowToast.getTextOfLatestToast());
        JSONObject record = user().withdrawals.get(0);
        // Amount 30 is the first tier (0.3元) in hundredths, taken from the tier selected by
        // default since no tier was clicked.
        assertEquals("30 2 张三 zhangsan-wx", record.getInt("withdrawaMoney") + " " + record.getInt("withdralPayWay")
                + " " + record.getString("withdralPayName") + " " + record.getString("withdralPayAccount"));
        // The whole balance of 30 went into the withdrawal, leaving 0.
        assertEquals(0, user().userBalance);
    }

    @Test
    public void withdrawRefusesAnEmptyNameAndShowsTheServerRefusal() throws Exception {
        TestUtil.earnBalance(context);
        final WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        RecyclerView tiers = tiersOf(activity);
        ((EditText) activity.findViewById(R.id.mAccountEt)).setText("zs@example.com");
        // With the name empty, the screen refuses locally and nothing is sent.
        activity.findViewById(R.id.mConfirmTv).performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.mNameEt)).setText("张三");
        tiers.getChildAt(1).performClick(); // 10元, more than the balance
        // Opaque black on the first tier shows the selection moved off it.
        assertEquals(0xff000000, ((TextView) tiers.getChildAt(0).findViewById(R.id.item_tv)).getCurrentTextColor());
        activity.findViewById(R.id.mConfirmTv).performClick();
        // This refusal comes from the server, so it has to be awaited rather than asserted at
        // once.
        TestUtil.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertTrue(user().withdrawals.isEmpty());
        // A refused application leaves no record and keeps the full balance of 30.
        assertEquals(30, user().userBalance);
    }

    @Test
    public void exchangeTurnsGoldIntoBalanceAndListsTheRecord() throws Exception {
        // Credits 5000 gold to the logged-in user on the server.
        action.getReceiveGold("", "5000", "1", "1007");
        TestUtil.login(context, PHONE); // the refreshed profile in the prefs, as the mine screen leaves it
        final ConversionGoldActivity activity = Robolectric.buildActivity(ConversionGoldActivity.class).setup().get();
        RecyclerView tiers = tiersOf(activity);
        // No exchange has been made yet, so the record list shows its empty group.
        TestUtil.waitFor(() -> activity.findViewById(R.id.mEmptyGroup).getVisibility() == View.VISIBLE);
        assertEquals("5000", text(activity.getWindow().getDecorView(), R.id.mGold));
        assertEquals("0.00", text(activity.getWindow().getDecorView(), R.id.mBalance));

        tiers.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String question = shadowOf(dialog).getMessage().toString();
        // The first tier asks 3000 of the 5000 gold and the message ends with its price, 0.3元.
        assertTrue(question, question.contains("3000金币") && question.endsWith("0.3元"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(activity::isFinishing);
        assertEquals("兑换成功！", ShadowToast.getTextOfLatestToast());
        // 5000 - 3000 leaves 2000 gold, and 3000 gold become a balance of 30.
        assertEquals("2000 30", user().userGold + " " + user().userBalance);

        // A fresh screen loads the record list again, so it now holds the one exchange and hides
        // the empty group.
        final ConversionGoldActivity again = Robolectric.buildActivity(ConversionGoldActivity.class).setup().get();
        final RecyclerView records = again.findViewById(R.id.mRecordList);
        TestUtil.waitFor(() -> records.getChildCount() == 1);
        assertEquals("兑换3000金币", text(records.getChildAt(0), R.id.item_content));
        assertEquals(View.GONE, again.findViewById(R.id.mEmptyGroup).getVisibility());
    }

    @Test
    public void exchangeWithTooLittleGoldShowsTheServerRefusal() throws Exception {
        final ConversionGoldActivity activity = Robolectric.buildActivity(ConversionGoldActivity.class).setup().get();
        tiersOf(activity).getChildAt(0).performClick();
        // The user holds no gold here, so confirming the first tier reaches the server, which
        // refuses it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertTrue(user().exchanges.isEmpty());
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mText)).setText("  提现能不能再快一点  ");
        // The text is sent with its surrounding spaces trimmed, as the stored entry shows.
        activity.findViewById(R.id.mFeedbackConfirm).performClick();
        TestUtil.waitFor(activity::isFinishing);

        assertEquals("提交反馈成功，感谢您宝贵的意见！", ShadowToast.getTextOfLatestToast());
        assertEquals("[提现能不能再快一点]", user().feedback.toString());
    }

    @Test
    public void feedbackOpensOverItsCallerAndIsForgottenOnceClosed() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Starting feedback from settings leaves settings open beneath it.
        FeedBackActivity.start(settings);
        assertFalse(settings.isFinishing());

        // Builds the feedback screen from the intent settings actually started.
        ActivityController<FeedBackActivity> feedback =
                Robolectric.buildActivity(FeedBackActivity.class, TestUtil.nextStarted()).setup();
        feedback.get().findViewById(R.id.title_back).performClick();
        // Destroying the screen after its back button must take it out of the application's
        // activity list, read here through reflection because the field is private.
        feedback.destroy();
        Field list = ZZApplication.class.getDeclaredField("activityList");
        list.setAccessible(true);
        assertFalse(((List<?>) list.get(ZZApplication.getInstance())).contains(feedback.get()));
    }

    @Test
    public void emptyFeedbackIsRefusedByTheScreen() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mText)).setText("   ");
        // Blank text is refused by the screen itself, with no server round trip.
        activity.findViewById(R.id.mFeedbackConfirm).performClick();

        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withdrawalDetailOpens() {
        // The detail screen needs no extras and no server data to open.
        WithdrawalDetailActivity activity = Robolectric.buildActivity(WithdrawalDetailActivity.class).setup().get();
        assertTrue(activity.getWindow().getDecorView().isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void msgOpensWithItsPictureGrid() throws Exception {
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals("消息", text(activity.getWindow().getDecorView(), R.id.tvTitle));
        // The grid fills asynchronously, so the first cell only exists after the wait.
        TestUtil.waitFor(() -> grid.getChildCount() > 0);

        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        assertEquals(ImageDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
