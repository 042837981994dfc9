/*
 * Robolectric checks of the list infrastructure shared by many screens, each built on a bare
 * activity with views wired by hand. The first test covers MultiTypeAdapter, which picks a view
 * binder by item class, together with OnLoadMoreListener on a two-span grid. The second covers
 * BaseRecAdapter's click callback through WithdrawableRecyclerViewAdapter. The third checks that
 * TabLayout and a ViewPager backed by MyFragmentAdapter keep each other's selection in step.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.adapter.multitype.MultiTypeAdapter;
import com.galtenex.jianzhizhuanqian.adapter.multitype.OnLoadMoreListener;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.MessageBean;
import com.galtenex.jianzhizhuanqian.util.entity.MsgViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.WithdrawalSpaceEntity;
import com.galtenex.jianzhizhuanqian.widget.RecycleViewDivider;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListPlumbingTest {

    @Test
    public void multiTypeListShowsItemsAndLoadsMoreAtItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_multi);
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        final List<Object> items = new ArrayList<>();
        // Thirty message rows plus a trailing LoadingBean gives 31 items.
        for (int i = 0; i < 30; i++) {
            MessageBean bean = new MessageBean();
            bean.setCreateTime("0");
            bean.setNewName("消息" + i);
            items.add(bean);
        }
        items.add(new LoadingBean());
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(MessageBean.class, new MsgViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        // The span lookup makes messages span both columns (full width) and the loading row span
        // one column (half width).
        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(activity, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items.get(position) instanceof LoadingBean ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        // A one-element array so the anonymous listener can count calls.
        final int[] loads = {0};
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        // Items are set after the scroll listener is attached. Idling the main looper lets the
        // layout pass run before anything is measured.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        // All 31 rows are expected as children, including the loading row that starts below the
        // visible height.
        assertEquals(31, recyclerView.getChildCount());
        View first = recyclerView.getChildAt(0);
        assertEquals("消息0", ((TextView) first.findViewById(R.id.msg_title)).getText().toString());
        assertEquals(recyclerView.getWidth(), first.getWidth());
        View loading = recyclerView.getChildAt(30);
        assertEquals(recyclerView.getWidth() / 2, loading.getWidth());
        assertTrue(loading.getTop() > recyclerView.getHeight());
        assertEquals(0, loads[0]);

        // Scrolling to the end must fire onLoadMore exactly once and bring the loading row fully
        // into view.
        recyclerView.scrollBy(0, 100000);
        assertEquals(1, loads[0]);
        assertTrue(loading.getBottom() <= recyclerView.getHeight());

        // Replacing the last item with a LoadingEndBean switches it to the end binder, whose row
        // is itself a TextView reading "没有更多了".
        items.set(30, new LoadingEndBean());
        adapter.notifyDataSetChanged();
        assertEquals("没有更多了", ((TextView) recyclerView.getChildAt(30)).getText().toString());
    }

    @Test
    public void baseRecAdapterItemClickReportsThePosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView);
        // The adapter and the click listener share this list, so marking a spec selected in the
        // listener changes what the next bind shows.
        final List<WithdrawalSpaceEntity> specs = new ArrayList<>();
        WithdrawableRecyclerViewAdapter adapter = new WithdrawableRecyclerViewAdapter(specs);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(adapter);
        final List<Integer> clicked = new ArrayList<>();
        adapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter adapter, View view, int position) {
                clicked.add(position);
                specs.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
        // Specs are added after the adapter is built and then handed over with setNewData.
        for (String name : new String[]{"1元", "5元", "10元", "20元"}) {
            WithdrawalSpaceEntity spec = new WithdrawalSpaceEntity();
            spec.setSpecsName(name);
            specs.add(spec);
        }
        adapter.setNewData(specs);
        shadowOf(Looper.getMainLooper()).idle();

        View third = recyclerView.getChildAt(2);
        assertEquals("10元", ((TextView) third.findViewById(R.id.item_tv)).getText().toString());
        // In the three-column grid the fourth spec wraps onto a second row, so its top is at or
        // below the third spec's bottom.
        assertTrue(recyclerView.getChildAt(3).getTop() >= third.getBottom());
        third.performClick();
        assertEquals(Arrays.asList(2), clicked);
        // After the click and rebind, the selected spec's text takes the highlight colour
        // 0xfff06865.
        assertEquals(0xfff06865, ((TextView) recyclerView.getChildAt(2).findViewById(R.id.item_tv)).getCurrentTextColor());
    }

    @Test
    public void tabLayoutAndPagerSelectEachOther() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        activity.setContentView(root);
        List<Fragment> fragments = Arrays.asList(new Fragment(), new Fragment());
        List<String> titles = Arrays.asList("推荐", "分类");
        for (String title : titles) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        // as HomeActivity: tabs set up before the pager gets its adapter
        tabs.setupWithViewPager(pager);
        pager.setAdapter(new MyFragmentAdapter(activity.getSupportFragmentManager(), fragments, titles));
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // The strip must hold two tabs, not the two added above plus two more. setupWithViewPager
        // rebuilds the tabs from the adapter once the adapter is set, and takes their text from
        // the adapter's titles.
        assertEquals(2, strip.getChildCount());
        assertEquals("分类", ((TextView) strip.getChildAt(1)).getText().toString());
        assertTrue(strip.getChildAt(0).isSelected());

        // Clicking the second tab moves the pager, and the pager's adapter flips the user-visible
        // hint from the first fragment to the second.
        strip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(fragments.get(1).getUserVisibleHint());
        assertFalse(fragments.get(0).getUserVisibleHint());

        // The sync also works the other way: moving the pager moves the selected tab.
        pager.setCurrentItem(0);
        assertTrue(strip.getChildAt(0).isSelected());
        assertFalse(strip.getChildAt(1).isSelected());
    }
}
