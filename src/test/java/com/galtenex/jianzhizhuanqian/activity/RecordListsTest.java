/*
 * Checks the paged record screens built on one shared list layout: gold records, withdrawals, team
 * members, recommendation rewards and messages. Each test creates server records through
 * SealHttpAction or TestUtil, opens a screen, and compares the visible rows, where a trailing row
 * shows the end-of-list footer text. rows() turns the laid-out children into strings, and
 * pullToRefresh() fakes a finger drag on the refresh layout so the first page is asked for again.
 * Results are awaited with waitForPaging, since pages arrive asynchronously.
 */
package com.galtenex.jianzhizhuanqian.activity;

import static com.galtenex.jianzhizhuanqian.TestUtil.text;
import static com.galtenex.jianzhizhuanqian.TestUtil.waitForPaging;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.TestUtil;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.network.SealHttpAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServers;

/** The paged record lists (activity_multi) against the replacement app server. */
@RunWith(RobolectricTestRunner.class)
public class RecordListsTest {

    /**
     * Unlike the other test classes, login is left to each test, so one test can log in several
     * phones.
     */
    private static final String PHONE = "13900000016";
    private Context context;
    private SealHttpAction action;

    @Before
    public void setUp() {
        TestUtil.startServers();
        context = RuntimeEnvironment.getApplication();
        action = new SealHttpAction(context);
    }

    /** What each row shows in the view with this id; footers show their own text. */
    private static List<String> rows(RecyclerView list, int id) {
        // Reads only laid-out children, so rows scrolled off screen are not included.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // A row lacking the id, such as a footer, is read from its own root view instead.
            view = view != null ? view : list.getChildAt(i);
            // A row whose view is not a TextView is counted as the loading footer.
            rows.add(view instanceof TextView ? ((TextView) view).getText().toString() : "加载中");
        }
        return rows;
    }

    @Test
    public void goldRecordsLoadPageByPageUpToTheEndFooter() throws Exception {
        TestUtil.login(context, PHONE);
        // Grants 1 to 21 gold in order, so the newest record is +21 and the oldest +1.
        for (int gold = 1; gold <= 21; gold++) {
            action.getReceiveGold("", String.valueOf(gold), "1", "1001");
        }
        GoldListActivity activity = Robolectric.buildActivity(GoldListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals("金币奖励记录", text(activity, R.id.tvTitle));
        // The first page holds 20 records, newest first.
        waitForPaging(() -> list.getChildCount() == 20);
        assertEquals("+21金币", rows(list, R.id.item_content).get(0));

        // Scrolling far past the end reaches the last row, which asks for the next page.
        list.scrollBy(0, 100000);
        // The 21st record, +1, lands right after the first page's 20.
        waitForPaging(() -> rows(list, R.id.item_content).indexOf("+1金币") == 20);
        list.scrollBy(0, 100000);
        // A further scroll finds no more records, so the end footer follows at index 21, giving 21
        // records plus the footer.
        waitForPaging(() -> rows(list, R.id.item_content).indexOf("没有更多了") == 21);
        assertEquals(22, list.getChildCount());
    }

    @Test
    public void emptyFirstPageShowsTheTipsUntilARefreshBringsRecords() throws Exception {
        TestUtil.login(context, PHONE);
        final WithdrawalListActivity activity = Robolectric.buildActivity(WithdrawalListActivity.class).setup().get();
        // With no withdrawals, the empty tips replace the list.
        waitForPaging(() -> activity.findViewById(R.id.layout_nodate).getVisibility() == View.VISIBLE);

        assertEquals("提现记录", text(activity, R.id.tvTitle));
        assertEquals("您没有提现记录~", text(activity, R.id.tv_tips));
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list itself is hidden while the tips show.
        assertEquals(View.GONE, list.getVisibility());

        // a full page of records, more than the screen holds: no next page is asked for yet
        for (int i = 0; i < 10; i++) {
            TestUtil.earnBalance(context);
            // Each round first earns the balance that this application spends.
            action.withdrawalApply("张三", "zs@example.com", "21", "1");
        }
        pullToRefresh(activity);
        // Ten rows and no footer: the page fills the screen, so the end of the list has not been
        // reached.
        waitForPaging(() -> list.getChildCount() == 10);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_nodate).getVisibility());
    }

    @Test
    public void withdrawalRecordsShowTheApplication() throws Exception {
        TestUtil.login(context, PHONE);
        TestUtil.earnBalance(context);
        action.withdrawalApply("张三", "zs@example.com", "21", "1");
        WithdrawalListActivity activity = Robolectric.buildActivity(WithdrawalListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // One application shows as pending, followed by the end footer.
        waitForPaging(() -> rows(list, R.id.item_status).equals(Arrays.asList("待审核", "没有更多了")));

        // The balance of 30 earned above shows as 0.30元.
        assertEquals("0.30元", rows(list, R.id.item_money0).get(0));
        assertEquals("提现账号：zs@example.com", rows(list, R.id.item_account).get(0));
    }

    @Test
    public void inviteeShowsInTheTeamAndTheRewardList() throws Exception {
        TestUtil.login(context, "13900000026");
        // The first user's code is taken from the server and passed when the second phone logs in,
        // making the second an invitee.
        String inviter = String.valueOf(StubServers.appServer().user("13900000026").userCode);
        TestUtil.login(context, "13900000036", inviter);
        // The invitee earns 100 gold, and the inviter's share of it shows in the team list.
        action.getReceiveGold("", "100", "1", "1001");
        // Logging the inviter in again makes both screens load the inviter's records.
        TestUtil.login(context, "13900000026");

        MyTeamListActivity team = Robolectric.buildActivity(MyTeamListActivity.class).setup().get();
        final RecyclerView members = team.findViewById(R.id.recycler_view);
        // The invitee's phone is shown masked in the middle.
        waitForPaging(() -> rows(members, R.id.item_name).equals(Arrays.asList("139****0036", "没有更多了")));
        assertEquals("我的团队收益", text(team, R.id.tvTitle));
        // 10 gold is a tenth of the invitee's 100.
        assertEquals("10金币", rows(members, R.id.item_money0).get(0));

        MyRecommendRewardListActivity rewards = Robolectric.buildActivity(MyRecommendRewardListActivity.class)
                .setup().get();
        final RecyclerView list = rewards.findViewById(R.id.recycler_view);
        waitForPaging(() -> rows(list, R.id.item_content).equals(Arrays.asList("1.00元", "没有更多了")));
        assertEquals("推荐用户奖励", text(rewards, R.id.tvTitle));
    }

    @Test
    public void messagesComeInOnPullToRefresh() throws Exception {
        TestUtil.login(context, PHONE);
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A new account starts with a single welcome message and the end footer.
        waitForPaging(() -> rows(list, R.id.msg_title).equals(Arrays.asList("欢迎加入", "没有更多了")));
        assertEquals("消息记录", text(activity, R.id.tvTitle));

        // Earning a balance adds a message titled 金币兑换, which the refresh places first.
        TestUtil.earnBalance(context);
        pullToRefresh(activity);
        waitForPaging(() -> rows(list, R.id.msg_title).equals(Arrays.asList("金币兑换", "欢迎加入")));

        // a refresh answered with another code (the sign-in has expired) drops the rows the screen showed
        new SharedPreferencesSettings(context).setPreferenceValue("token", "expired");
        pullToRefresh(activity);
        waitForPaging(() -> list.getChildCount() == 0);
    }

    @Test
    public void messagesShowWhenARefreshBringsThemAfterAnEmptyFirstPage() throws Exception {
        TestUtil.login(context, PHONE);
        StubServers.appServer().user(PHONE).news.clear();
        final MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // With the welcome message cleared, the first page is empty and the tips show.
        waitForPaging(() -> activity.findViewById(R.id.layout_nodate).getVisibility() == View.VISIBLE);
        assertEquals("您没有消息记录~", text(activity, R.id.tv_tips));

        // a full page of messages, more than the screen holds: no next page is asked for yet
        for (int i = 0; i < 10; i++) {
            TestUtil.earnBalance(context);
        }
        pullToRefresh(activity);
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Ten messages, with no footer yet for the same reason as the withdrawal list.
        waitForPaging(() -> list.getChildCount() == 10);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_nodate).getVisibility());
    }

    /** Pulls the screen's list down as a finger does, which asks for the first page again. */
    private static void pullToRefresh(Activity activity) {
        View refresh = activity.findViewById(R.id.refresh_layout);
        long now = SystemClock.uptimeMillis();
        // Touch goes down at y=10, moves to y=400 after 50 ms and lifts at 100 ms: a 390-pixel
        // drag downward at x=100.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
