/*
 * Plays the plane game through its views and checks its timed gold claim. The round test swaps
 * ReadyView, MainView and EndView in and out of vp_container, and advances the game by idling the
 * main looper 30 ms per frame. The claim test waits out the five-minute countdown, claims, and
 * doubles the claim only when ads are on. Before each test setUp resets the local databases;
 * afterwards tearDown turns ads back off.
 */
package com.galtenex.jianzhizhuanqian.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.TestUtil;
import com.galtenex.jianzhizhuanqian.ZZApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.AppServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainGameActivityTest {

    /**
     * Set by the round test and used to find whichever view currently fills the game area.
     */
    private RelativeLayout container;

    @Before
    public void setUp() throws Exception {
        TestUtil.resetLocalDatabases();
    }

    @After
    public void tearDown() {
        ZZApplication.isShowAd = false;
    }

    @Test
    public void roundFromReadyToEndAndPlayAgain() {
        // The price extra of 20 is the gold a claim awards; the claim test checks receiveGold
        // against it.
        Intent intent = new Intent().putExtra("price", "20").putExtra("tasktypeid", "7");
        MainGameActivity activity = Robolectric.buildActivity(MainGameActivity.class, intent).setup().get();
        container = (RelativeLayout) activity.findViewById(R.id.vp_container);
        View ready = container.getChildAt(0);
        assertTrue(ready instanceof ReadyView);

        // A full tap on the ready view, then one frame, replaces it with a full-width MainView.
        touch(ready, MotionEvent.ACTION_DOWN, 100, 100);
        touch(ready, MotionEvent.ACTION_UP, 100, 100);
        frame();
        MainView main = (MainView) container.getChildAt(0);
        assertEquals(container.getWidth(), main.getWidth());

        // 飞机守在底部，对准最低的敌机，直到击落一架
        for (int i = 0; i < 1000 && main.score == 0; i++) {
            // Each frame, the plane moves under the centre of the lowest enemy while staying 60 px
            // above the bottom. The loop gives up after 1000 frames.
            EnemyPlane lowest = lowestEnemy(main);
            if (lowest != null) {
                touch(main, MotionEvent.ACTION_MOVE, lowest.getObject_x() + lowest.getObject_width() / 2f,
                        main.getHeight() - 60);
            }
            frame();
        }
        assertTrue(main.score > 0);

        // 把飞机拖到一架敌机上：游戏结束，结束界面显示这局的得分
        for (int i = 0; i < 200 && container.getChildAt(0) == main; i++) {
            EnemyPlane lowest = lowestEnemy(main);
            if (lowest != null) {
                touch(main, MotionEvent.ACTION_MOVE, lowest.getObject_x() + lowest.getObject_width() / 2f,
                        lowest.getObject_y() + lowest.getObject_height() / 2f);
            }
            frame();
        }
        EndView end = (EndView) container.getChildAt(0);
        // The end view's second child shows this round's final score.
        assertEquals("得分：" + main.score, ((TextView) end.getChildAt(1)).getText().toString());

        // 再来一局：新的一局从 0 分开始，帧循环在跑
        ((TextView) end.getChildAt(2)).performClick();
        frame();
        MainView again = (MainView) container.getChildAt(0);
        assertNotSame(main, again);
        assertEquals(0, again.score);
        for (int i = 0; i < 30; i++) {
            frame();
        }
        // Within 30 frames the new round must have fired bullets.
        assertTrue(!again.bullets.isEmpty());
        // The finished round's enemy list is expected to be emptied.
        assertTrue(main.enemies.isEmpty());
    }

    @Test
    public void goldClaimOpensEveryFiveMinutesAndDoubles() throws Exception {
        TestUtil.startServers();
        TestUtil.login(RuntimeEnvironment.getApplication(), "13800000008");
        AppServer.User user = StubServers.appServer().user("13800000008");
        Intent intent = new Intent().putExtra("price", "20").putExtra("tasktypeid", "7");
        MainGameActivity activity = Robolectric.buildActivity(MainGameActivity.class, intent).setup().get();
        TextView gold = (TextView) activity.findViewById(R.id.mGold1);
        shadowOf(Looper.getMainLooper()).idle();
        // Right after start the countdown reads between 04:xx and 05:xx and the button is locked.
        assertTrue(gold.getText().toString().matches("0[45]:[0-5][0-9]"));
        assertFalse(gold.isClickable());

        // After five simulated minutes the countdown text clears and a click claims the gold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("", gold.getText().toString());
        gold.performClick();
        Dialog dialog = TestUtil.goldDialog();
        JSONObject claim = user.claims.get(0);
        assertEquals(20, claim.getInt("receiveGold"));
        assertFalse(gold.isClickable());

        assertEquals("+20", ((TextView) dialog.findViewById(R.id.mGold)).getText().toString());
        // 广告关着：点“看视频翻倍”只关掉弹窗，不翻倍
        dialog.findViewById(R.id.mPlay).performClick();
        TestUtil.awaitRequests();
        assertEquals(0, claim.getInt("isTurn"));

        // 广告开着：看完视频才翻倍
        ZZApplication.isShowAd = true;
        // A second screen with ads on waits out its own five minutes. The wait below needs both a
        // second claim and a new dialog, so the test does not act on the old one.
        MainGameActivity withAds = Robolectric.buildActivity(MainGameActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        withAds.findViewById(R.id.mGold1).performClick();
        TestUtil.waitFor(() -> user.claims.size() == 2 && TestUtil.goldDialog() != dialog);
        TestUtil.goldDialog().findViewById(R.id.mPlay).performClick();
        TestUtil.waitFor(() -> "金币已翻倍".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.claims.get(0).getInt("isTurn"));
    }

    /**
     * Returns the alive enemy with the largest y among those below the top edge (y > 0), or null
     * when none qualify.
     */
    private static EnemyPlane lowestEnemy(MainView main) {
        EnemyPlane lowest = null;
        for (EnemyPlane enemy : main.enemies) {
            if (enemy.isAlive() && enemy.getObject_y() > 0 && (lowest == null || enemy.getObject_y() > lowest.getObject_y())) {
                lowest = enemy;
            }
        }
        return lowest;
    }

    /**
     * Builds one event with matching down and event times, dispatches it and recycles it at once.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * One game frame is 30 ms of main-looper time.
     */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
    }
}
