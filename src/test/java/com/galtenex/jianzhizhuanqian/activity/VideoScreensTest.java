/*
 * Robolectric tests that drive the video wallpaper screens end to end against the stub servers.
 * The flows covered are the home grid into the detail pager and its wallpaper, download and share
 * actions, ad placement in the detail and search lists, search with favourites saved to the local
 * database, and the video task's timed gold claim and its doubling. Before each test, setUp resets
 * the local databases and starts the stub servers. The tests change the static flags
 * ZZApplication.isShowAd and ZZApplication.qudao, so tearDown puts them back after each one.
 */
package com.galtenex.jianzhizhuanqian.activity;

import static com.galtenex.jianzhizhuanqian.TestUtil.waitFor;
import static com.galtenex.jianzhizhuanqian.activity.ImageScreensTest.host;
import static com.galtenex.jianzhizhuanqian.activity.ImageScreensTest.list;
import static com.galtenex.jianzhizhuanqian.activity.ImageScreensTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.TestUtil;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galtenex.jianzhizhuanqian.fragment.CollectVideowpFragment;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.VideowpBean;
import com.galtenex.jianzhizhuanqian.util.local.DBHelper;
import com.galtenex.jianzhizhuanqian.util.local.DBVideoImageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubserver.AppServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /**
     * Set in setUp for every test; used to grant permissions, read shared preferences and open the
     * local database helpers.
     */
    private Application app;

    @After
    public void tearDown() {
        // These statics outlive a test, so without this reset an ads-on or huawei-channel test
        // would change how later tests build their screens.
        ZZApplication.isShowAd = false;
        ZZApplication.qudao = "yingyongbao";
    }

    @Before
    public void setUp() throws Exception {
        TestUtil.resetLocalDatabases();
        TestUtil.startServers();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Expects the page's mp_video container to hold a VideoView as its first child, and returns
     * the URI that Robolectric's shadow recorded for it, so no real playback is needed.
     */
    private static String uri(View page) {
        return shadowOf((VideoView) ((ViewGroup) page.findViewById(R.id.mp_video)).getChildAt(0)).getVideoURIString();
    }

    /**
     * Simulates a vertical swipe with fromY above toY; every event shares one timestamp. Moves
     * step by a quarter of the distance, so drag(v, 410, 10) sends moves at 410, 310, 210, 110 and
     * 10, then an ACTION_UP at 10.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (float y = fromY; y >= toY; y -= (fromY - toY) / 4) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void featuredTapOpensThePagerAtTheTappedVideoWithItsActions() throws Exception {
        VideowpHomeActivity home = Robolectric.buildActivity(VideowpHomeActivity.class).setup().get();
        RecyclerView grid = list(home.findViewById(R.id.view_pager), R.id.recycler_view);
        // More than two tiles are needed so that tile 1 exists and has a following item for the
        // swipe check near the end.
        TestUtil.waitForPaging(() -> ImageScreensTest.tiles(grid) > 2);
        grid.getChildAt(1).performClick();
        // The click stores the tapped bean in the static ZZApplication.VideowpBean. The item after
        // it in ZZApplication.items is what the pager should show after one swipe up.
        VideowpBean tapped = ZZApplication.VideowpBean;
        int at = ZZApplication.items.indexOf(tapped);
        VideowpBean next = ZZApplication.items.get(at + 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(VideowpDetailActivity.class.getName(), open.getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideowpDetailActivity detail = Robolectric.buildActivity(VideowpDetailActivity.class, open).setup().get();
        RecyclerView pager = detail.findViewById(R.id.rv_RecyclerView);
        View page = pager.getChildAt(0);
        assertEquals(tapped.getNickname(), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(tapped.getViewVideo(), uri(page));

        // Pressing the dialog's negative button should store voice=false and the tapped video's
        // path under video_wallpaper, then start the system live-wallpaper change. Idling the main
        // looper lets posted work finish before the started intent is read.
        page.findViewById(R.id.iv_live).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent live = shadowOf(detail).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, live.getAction());
        assertFalse(app.getSharedPreferences("video_wallpaper", 0).getBoolean("voice", true));
        assertEquals(tapped.getVideo(), app.getSharedPreferences("video_wallpaper", 0).getString("video", ""));

        page.findViewById(R.id.ll_download).performClick();
        // The download finishes asynchronously, so the test polls until the completion toast
        // appears.
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share goes through a chooser; the wrapped intent's text must end with the app's package
        // as the apkName parameter.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("apkName=com.galtenex.jianzhizhuanqian"));

        // A swipe from 10 px above the bottom to 10 px below the top moves the pager one page on,
        // so its second child must play the next video.
        drag(pager, pager.getHeight() - 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next.getViewVideo(), uri(pager.getChildAt(1)));
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());

        // With the channel set to huawei, a freshly built detail screen hides the download action;
        // tearDown resets the channel afterwards.
        ZZApplication.qudao = "huawei";
        VideowpDetailActivity huawei = Robolectric.buildActivity(VideowpDetailActivity.class, open).setup().get();
        View first = ((RecyclerView) huawei.findViewById(R.id.rv_RecyclerView)).getChildAt(0);
        assertEquals(View.GONE, first.findViewById(R.id.ll_download).getVisibility());
    }

    @Test
    public void detailWithAdsOnShowsBothAdsBetweenTheVideos() throws Exception {
        ZZApplication.isShowAd = true;
        VideowpHomeActivity home = Robolectric.buildActivity(VideowpHomeActivity.class).setup().get();
        RecyclerView grid = list(home.findViewById(R.id.view_pager), R.id.recycler_view);
        TestUtil.waitForPaging(() -> ImageScreensTest.tiles(grid) > 2);
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // each ad lands at a random row; ten opens meet the second ad landing before the first
        for (int i = 0; i < 10; i++) {
            RecyclerView pager = Robolectric.buildActivity(VideowpDetailActivity.class, open).setup().get()
                    .findViewById(R.id.rv_RecyclerView);
            // Idling lets the ad loads that the screen posted attach their views before the rows
            // are counted.
            shadowOf(Looper.getMainLooper()).idle();
            int ads = 0;
            // Adds up the ad views in every laid-out row's ad_layout; exactly two must appear no
            // matter which rows they land on.
            for (int row = 0; row < pager.getChildCount(); row++) {
                ads += ((ViewGroup) pager.getChildAt(row).findViewById(R.id.ad_layout)).getChildCount();
            }
            assertEquals(2, ads);
        }
    }

    /**
     * Typing alone does not search; a search runs only when the enter key goes down in the search
     * field.
     */
    private static void search(VideowpSearchActivity screen, String key) {
        EditText et = screen.findViewById(R.id.et_search);
        et.setText(key);
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchShowsNothingWithoutMatchFindsTheTypedKeyAndFavouriteTogglesBothWays() throws Exception {
        VideowpSearchActivity screen = Robolectric.buildActivity(VideowpSearchActivity.class).setup().get();
        // 页面自己先搜一次默认词（没有结果）；它晚到会清掉后面搜索的列表
        TestUtil.awaitRequests();
        search(screen, "不存在");
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refresh_layout);
        // Wait for the refresh spinner to stop, so the empty list reflects the finished search and
        // not one still in flight.
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.recycler_view)).getChildCount());
        search(screen, "猫");
        RecyclerView grid = list(screen.getWindow().getDecorView(), R.id.recycler_view);
        grid.getChildAt(0).performClick();
        assertEquals("可爱猫咪", ZZApplication.VideowpBean.getNickname());
        VideowpDetailActivity detail = Robolectric.buildActivity(VideowpDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        View page = ((RecyclerView) detail.findViewById(R.id.rv_RecyclerView)).getChildAt(0);
        ImageView like = page.findViewById(R.id.iv_like);
        // The like state is read from the resource id the background drawable was created from:
        // normal means not saved, selected means saved.
        assertEquals(R.drawable.icon_love_normal, shadowOf(like.getBackground()).getCreatedFromResId());
        page.findViewById(R.id.ll_like).performClick();
        assertEquals(R.drawable.icon_love_selected, shadowOf(like.getBackground()).getCreatedFromResId());
        // A freshly hosted favourites fragment must list exactly the liked video, and
        // ZZApplication.items must then start with it.
        RecyclerView saved = list(host(CollectVideowpFragment.newInstance()), R.id.recycler_view);
        assertEquals(1, saved.getChildCount());
        assertEquals("可爱猫咪", ZZApplication.items.get(0).getNickname());
        page.findViewById(R.id.ll_like).performClick();
        assertEquals(R.drawable.icon_love_normal, shadowOf(like.getBackground()).getCreatedFromResId());
        // The second tap undoes the favourite in both places: the icon goes back to normal and the
        // local video table is empty again.
        assertTrue(new DBHelper(app).getVideos().isEmpty());

    }

    @Test
    public void searchWithAdsOnGivesEachAdItsOwnRowInTheNewPage() throws Exception {
        ZZApplication.isShowAd = true;
        VideowpSearchActivity screen = Robolectric.buildActivity(VideowpSearchActivity.class).setup().get();
        TestUtil.awaitRequests();
        search(screen, ""); // 空关键词：全部 6 个视频，翻页可过 20 条
        RecyclerView grid = list(screen.getWindow().getDecorView(), R.id.recycler_view);
        // Each poll scrolls far past the end to trigger load-more, until the list holds more than
        // 21 entries, which is past the 20-item mark where the second ad goes.
        TestUtil.waitForPaging(() -> {
            grid.scrollBy(0, 1 << 20);
            return screen.items.size() > 21;
        });
        // Then wait until no load is running and the trailing LoadingBean has been replaced, so
        // the item count is final.
        TestUtil.waitForPaging(() -> !screen.isLoadingData
                && !(screen.items.get(screen.items.size() - 1) instanceof LoadingBean));
        List<Object> ads = new ArrayList<>();
        for (Object item : screen.items) {
            if (item instanceof TTNativeExpressAd) ads.add(item);
        }
        // 第 10、20、……条各是一条不同的广告，每条都显示出来
        assertEquals((screen.items.size() - 1) / 10, new HashSet<>(ads).size());
        // Equal distinct and total counts mean no ad object is repeated. For example, with 23
        // items (23 - 1) / 10 gives 2 ads.
        assertEquals((screen.items.size() - 1) / 10, ads.size());
        int shown = 0;
        // Rows without an iv_listitem_express container add nothing, so only ad rows are counted.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup ad = grid.getChildAt(i).findViewById(R.id.iv_listitem_express);
            shown += ad != null ? ad.getChildCount() : 0;
        }
        assertEquals(ads.size(), shown);

        // 列表把广告那一行交给另一个 holder 绑定（回收后）：广告视图随之移到新行
        int at = screen.items.indexOf(ads.get(0));
        // Builds and binds a new holder for the first ad's position outside the RecyclerView. The
        // ad's own express view must end up as child 0 of the new row.
        RecyclerView.ViewHolder other = screen.adapter.onCreateViewHolder(grid, screen.adapter.getItemViewType(at));
        screen.adapter.onBindViewHolder(other, at);
        assertEquals(((TTNativeExpressAd) ads.get(0)).getExpressAdView(),
                ((ViewGroup) other.itemView.findViewById(R.id.iv_listitem_express)).getChildAt(0));
    }

    @Test
    public void videoTaskListsVideosAndClaimsOnItsOwnTimer() throws Exception {
        // Logs in, then fetches the stub server's record for the same phone number, whose claims
        // list captures each gold claim request.
        TestUtil.login(app, "13900009011");
        AppServer.User user = StubServers.appServer().user("13900009011");
        // Opens the video task screen with task id 1003; the same id must come back in the claim.
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, task(VideoActivity.class, "1003")).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabLayout)).getChildAt(0);
        assertEquals("动态壁纸", ((TextView) tabs.getChildAt(0)).getText().toString());
        list(screen.findViewById(R.id.view_pager), R.id.recycler_view);

        TextView gold = screen.findViewById(R.id.mGold1);
        // Right after start the gold button is locked; after 300 seconds of simulated main-looper
        // time it can be claimed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gold.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        gold.performClick();
        waitFor(() -> user.claims.size() == 1);
        assertEquals("1003", user.claims.get(0).getString("taskId"));
        Dialog dialog = TestUtil.goldDialog();
        // The claim dialog shows the amount awarded, here +40.
        assertEquals("+40", ((TextView) dialog.findViewById(R.id.mGold)).getText().toString());
        DBVideoImageHelper timers = new DBVideoImageHelper(app);
        // After the claim, a timer row exists for the user's code in the video table but not in
        // the image table.
        assertTrue(timers.isExistsVideo(String.valueOf(user.userCode)));
        assertFalse(timers.isExistsImage(String.valueOf(user.userCode)));
        shadowOf(Looper.getMainLooper()).idle();
        // Once claimed, the button is locked again until the next period.
        assertFalse(gold.isClickable());
        // 广告关着：点“看视频翻倍”只关掉弹窗，不翻倍
        dialog.findViewById(R.id.mPlay).performClick();
        TestUtil.awaitRequests();
        assertEquals(0, user.claims.get(0).getInt("isTurn"));
    }

    @Test
    public void videoTaskDoublesAfterTheRewardVideo() throws Exception {
        TestUtil.login(app, "13900009012");
        AppServer.User user = StubServers.appServer().user("13900009012");
        // With ads on, the dialog's play button shows the reward video. The claim is doubled only
        // after that, which the toast and isTurn=1 confirm.
        ZZApplication.isShowAd = true;
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, task(VideoActivity.class, "1003")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        screen.findViewById(R.id.mGold1).performClick();
        waitFor(() -> user.claims.size() == 1);
        TestUtil.goldDialog().findViewById(R.id.mPlay).performClick();
        waitFor(() -> "金币已翻倍".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.claims.get(0).getInt("isTurn"));
    }
}
