/*
 * Drives the picture screens against the stub servers. Covered here are the home and image task
 * screens with their claim countdown and ad-gated doubling, the category list with its paging and
 * its failure when loading more, the detail screen's favourite toggle and wallpaper, and the
 * landscape tab's paging. setUp gives each test fresh local databases and restarted servers.
 * tearDown switches ads off again, because isShowAd is a static flag shared by all tests. list and
 * find wait for a RecyclerView that already has rows, tiles counts only the rows holding a
 * picture, and host attaches a fragment to a bare activity.
 */
package com.galtenex.jianzhizhuanqian.activity;

import static com.galtenex.jianzhizhuanqian.TestUtil.waitFor;
import static com.galtenex.jianzhizhuanqian.TestUtil.waitForPaging;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.TestUtil;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.fragment.CollectImageFragment;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.PicassoImageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import stubserver.AppServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {

    private Context app;

    @After
    public void tearDown() {
        // Tests set this static flag to true, so it is reset here to let the next test start with
        // ads off.
        ZZApplication.isShowAd = false;
    }

    @Before
    public void setUp() throws Exception {
        // Databases are reset and the servers restarted before any screen is built, so no earlier
        // test's users, claims or favourites are visible.
        TestUtil.resetLocalDatabases();
        TestUtil.startServers();
        app = RuntimeEnvironment.getApplication();
    }

    static Intent task(Class<?> screen, String taskId) {
        // The price "40" reappears as the "+40" in the claim dialog, and tasktypeid becomes the
        // taskId that the server records for a claim.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("price", "40").putExtra("tasktypeid", taskId);
    }

    /** The RecyclerView with this id under root that has received items. */
    static RecyclerView list(final View root, final int id) throws Exception {
        // A one-element array lets the lambda store its find result, since a lambda can capture
        // only effectively final locals.
        final RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> (found[0] = find(root, id)) != null);
        return found[0];
    }

    private static RecyclerView find(View view, int id) {
        // A list that has been laid out but has no rows yet does not match, so waitFor keeps
        // searching until the first page is shown.
        if (view.getId() == id && view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        // Depth-first search that returns the first matching list found under root.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView r = find(((ViewGroup) view).getChildAt(i), id);
            if (r != null) return r;
        }
        return null;
    }

    @Test
    public void homeClaimWaitsForItsCountdownThenClaimsAndDoubles() throws Exception {
        // Signing in first puts the token into the preferences the screen reads; the server-side
        // user object collects the claims for the later checks.
        TestUtil.login(app, "13900009001");
        AppServer.User user = StubServers.appServer().user("13900009001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, task(HomeActivity.class, "1004")).setup().get();
        RecyclerView grid = list(home.findViewById(R.id.view_pager), R.id.recycler_view);
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        // Only the started intent is checked; the detail screen itself is not built here.
        assertEquals(ImageDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TextView gold = home.findViewById(R.id.mGold1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gold.isClickable());
        // Right after setup the claim button is not clickable, and its label starts with "0" while
        // the countdown runs.
        assertTrue(gold.getText().toString().startsWith("0"));
        // Advances the main looper's clock by 300 seconds without real waiting, which is enough to
        // let the countdown finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertTrue(gold.isClickable());
        gold.performClick();
        // Each claim that reaches the server is appended to user.claims, so its size counts the
        // claims made.
        waitFor(() -> user.claims.size() == 1);
        Dialog dialog = TestUtil.goldDialog();
        assertEquals("+40", ((TextView) dialog.findViewById(R.id.mGold)).getText().toString());
        // 广告关：点翻倍只关掉对话框，不翻倍
        dialog.findViewById(R.id.mPlay).performClick();
        // Waits for whatever request the click sent to finish answering before the dialog and the
        // claim record are checked.
        TestUtil.awaitRequests();
        assertFalse(dialog.isShowing());
        assertEquals(0, user.claims.get(0).getInt("isTurn"));

        // 广告开：看完激励视频才翻倍
        ZZApplication.isShowAd = true;
        // A second screen, built with ads on, runs its own countdown and makes a second claim,
        // which is why the wait expects size 2.
        HomeActivity withAds = Robolectric.buildActivity(HomeActivity.class, task(HomeActivity.class, "1004")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        withAds.findViewById(R.id.mGold1).performClick();
        waitFor(() -> user.claims.size() == 2);
        TestUtil.goldDialog().findViewById(R.id.mPlay).performClick();
        // The toast marks the end of the rewarded video and the doubling request, so the server
        // record is read only after it appears.
        waitFor(() -> "金币已翻倍".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.claims.get(0).getInt("isTurn"));
    }

    @Test
    public void homeShowsHowToOnceWithAdsOpensSearchAndCategoryImages() throws Exception {
        ZZApplication.isShowAd = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, task(HomeActivity.class, "1004")).setup().get();
        // With ads on, the first screen shows the how-to dialog.
        assertEquals("玩法介绍", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Reset so that any alert dialog found next must come from the second screen; finding none
        // shows the dialog appears only once.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(HomeActivity.class, task(HomeActivity.class, "1004")).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        home.findViewById(R.id.iv_search).performClick();
        assertEquals(VideowpSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The TabLayout's first child holds one view per tab; six tabs, with "分类" at index 5.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(0);
        assertEquals(6, tabs.getChildCount());
        assertEquals("分类", ((TextView) tabs.getChildAt(5)).getText().toString());
        tabs.getChildAt(5).performClick();
        ViewPager pager = home.findViewById(R.id.view_pager);
        View categories = ((FragmentPagerAdapter) pager.getAdapter()).getItem(5).getView();
        RecyclerView grid = list(categories, R.id.recycler_view);
        assertEquals("萌宠", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The category tile passes its category id in the "type" extra, and that intent is used
        // unchanged to open the list screen.
        assertEquals("4e4d610cdf714d2966000003", open.getStringExtra("type"));

        Activity screen = Robolectric.buildActivity(ImageCategoryListActivity.class, open).setup().get();
        assertEquals("萌宠", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView images = list(screen.getWindow().getDecorView(), R.id.recycler_view);
        // Each round advances 100 ms so the list's delayed next-page request can fire, and tile
        // index 2 must exist before it is clicked.
        waitForPaging(() -> tiles(images) > 2);
        images.getChildAt(2).findViewById(R.id.iv_image).performClick();
        // The detail screen receives the whole picture bean as a Serializable extra named "obj".
        PicassoImageBean bean = (PicassoImageBean) shadowOf(screen).getNextStartedActivity().getSerializableExtra("obj");
        assertEquals("5f7a00000000000000000008", bean.getId());
        screen.findViewById(R.id.mBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void categoryListDropsItsLoadingRowWhenLoadMoreFails() throws Exception {
        Intent open = new Intent(app, ImageCategoryListActivity.class).putExtra("type", "4e4d610cdf714d2966000003")
                .putExtra("typeName", "萌宠");
        ImageCategoryListActivity screen = Robolectric.buildActivity(ImageCategoryListActivity.class, open).setup().get();
        RecyclerView images = list(screen.getWindow().getDecorView(), R.id.recycler_view);
        // Lets the first page's request finish while the servers are still up, so only the
        // load-more request meets the outage.
        TestUtil.awaitRequests();
        StubServers.stop(); // 断网
        // Scrolling by 1 << 20 (1048576) pixels reaches the end of any list here, which shows the
        // loading row and queues the next page.
        images.scrollBy(0, 1 << 20);
        // The next page is requested 100 ms after the end shows; it fails because the servers are
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestUtil.awaitRequests();
        assertFalse(screen.items.get(screen.items.size() - 1) instanceof LoadingBean);
        // Equal counts show that the adapter holds no row the items list no longer has.
        assertEquals(screen.items.size(), images.getChildCount());
    }

    @Test
    public void imageTaskGridLoadsMoreRefreshesAndClaims() throws Exception {
        TestUtil.login(app, "13900009002");
        AppServer.User user = StubServers.appServer().user("13900009002");
        ImageActivity screen = Robolectric.buildActivity(ImageActivity.class, task(ImageActivity.class, "1004")).setup().get();
        RecyclerView grid = list(screen.getWindow().getDecorView(), R.id.recycler_view);
        // Row count after the first page; waiting for at least three more rows proves that later
        // pages were appended.
        int first = grid.getChildCount();
        waitForPaging(() -> {
            grid.scrollBy(0, 1 << 20);
            return grid.getChildCount() > first + 2;
        });
        // 等列表静下来（没有在加载，也没有排着的“加载更多”）：那一页晚到会把刷新的一页接到列表后面
        waitForPaging(() -> !screen.isLoadingData
                && !(screen.items.get(screen.items.size() - 1) instanceof LoadingBean));
        // Kept by reference: a refresh that replaces the list's contents makes the first item a
        // different object.
        Object firstBefore = screen.items.get(0);
        screen.onRefresh();
        // 刷新从新的一页重新开始（随后短列表可能又自动加载下一页，所以只看开头）
        waitFor(() -> screen.items.get(0) != firstBefore && grid.getChildCount() > 0);
        assertTrue(screen.items.get(0) instanceof PicassoImageBean);

        TextView gold = screen.findViewById(R.id.mGold1);
        // A freshly built screen starts its countdown again, so the button is not clickable before
        // the clock is advanced.
        assertFalse(gold.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertTrue(gold.isClickable());
        gold.performClick();
        waitFor(() -> user.claims.size() == 1);
        // The claim carries the tasktypeid from the intent.
        assertEquals("1004", user.claims.get(0).getString("taskId"));
        // 广告关着：点“看视频翻倍”只关掉弹窗，不翻倍
        Dialog dialog = TestUtil.goldDialog();
        dialog.findViewById(R.id.mPlay).performClick();
        TestUtil.awaitRequests();
        assertEquals(0, user.claims.get(0).getInt("isTurn"));

        // 广告开着：看完视频才翻倍
        ZZApplication.isShowAd = true;
        ImageActivity withAds = Robolectric.buildActivity(ImageActivity.class, task(ImageActivity.class, "1004")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        withAds.findViewById(R.id.mGold1).performClick();
        // Also requires a dialog other than the first one, so the ad-off dialog that was already
        // dismissed cannot be mistaken for the new one.
        waitFor(() -> user.claims.size() == 2 && TestUtil.goldDialog() != dialog);
        TestUtil.goldDialog().findViewById(R.id.mPlay).performClick();
        waitFor(() -> "金币已翻倍".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.claims.get(0).getInt("isTurn"));
    }

    /** Robolectric's own WallpaperManager shadow needs an SDK 36 class; this one takes the picture. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static, so the test can read how many bytes the last setStream consumed after the screen
         * has finished.
         */
        static int bytes;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            // Reads the stream to its end one byte at a time, counting as it goes, and returns a
            // non-zero result.
            for (bytes = 0; data.read() != -1; bytes++) ;
            return 1;
        }
    }

    @Test
    @Config(shadows = Wallpaper.class)
    public void imageDetailFavouriteTogglesBothWaysAndSetsTheWallpaper() throws Exception {
        PicassoImageBean bean = new PicassoImageBean();
        bean.setId("5f7a00000000000000000003");
        bean.setImg("http://service.picasso.adesk.com/img/5f7a00000000000000000003.jpg");
        Intent intent = new Intent(app, ImageDetailActivity.class).putExtra("obj", bean);
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        ImageView like = detail.findViewById(R.id.iv_like);
        // getCreatedFromResId tells which drawable resource the heart's background was built from.
        assertEquals(R.drawable.icon_love_normal, shadowOf(like.getBackground()).getCreatedFromResId());
        detail.findViewById(R.id.ll_like).performClick();
        assertEquals(R.drawable.icon_love_selected, shadowOf(like.getBackground()).getCreatedFromResId());
        // A new favourites fragment reads the stored favourites, so exactly one row means the
        // toggle saved this picture.
        RecyclerView saved = list(host(CollectImageFragment.newInstance(0)), R.id.recycler_view);
        assertEquals(1, saved.getChildCount());

        detail.findViewById(R.id.ll_like).performClick();
        assertEquals(R.drawable.icon_love_normal, shadowOf(like.getBackground()).getCreatedFromResId());
        // After the second toggle the favourites are empty, and a new fragment shows its no-data
        // view.
        assertEquals(View.VISIBLE, host(CollectImageFragment.newInstance(0)).findViewById(R.id.ll_no_data_show).getVisibility());

        detail.findViewById(R.id.tv_wallpaper).performClick();
        waitFor(() -> "壁纸设置成功".equals(ShadowToast.getTextOfLatestToast()));
        try (InputStream served = new URL(bean.getImg()).openStream()) {
            // The test fetches the same URL itself, so the wallpaper must have received exactly as
            // many bytes as that URL serves.
            assertEquals(served.readAllBytes().length, Wallpaper.bytes);
        }
        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void landscapeTabShowsEachOfItsFourPagesOnce() throws Exception {
        VideowpHomeActivity home = Robolectric.buildActivity(VideowpHomeActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(0);
        assertEquals("横屏壁纸", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        ViewPager pager = home.findViewById(R.id.view_pager);
        RecyclerView grid = list(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView(), R.id.recycler_view);
        // 6 + 2 + 4 + 6 pictures on pages 1..4 of the 6-picture catalogue
        waitForPaging(() -> {
            grid.scrollBy(0, 1 << 20);
            return tiles(grid) == 18;
        });
        // Two more seconds of looper time, followed by a recount, show that no further page
        // arrives after the eighteenth picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(18, tiles(grid));
    }

    static int tiles(RecyclerView grid) {
        // Loading and end-of-list rows have no iv_image, so only picture rows are counted.
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            n += grid.getChildAt(i).findViewById(R.id.iv_image) != null ? 1 : 0;
        }
        return n;
    }

    /** Hosts the fragment in a plain FragmentActivity, shown as a pager would show it. */
    static View host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the add right away, so the fragment's view exists before the method returns it.
        host.getSupportFragmentManager().executePendingTransactions();
        // Marks the fragment as visible, as a pager does for its current page, then idles so the
        // work that follows can run.
        fragment.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }
}
