package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the design library's TabLayout (not served here), written from the app's callers: a row of text
 * tabs in the LinearLayout field {@code slidingTabIndicator} (the app reaches it by reflection). After
 * setupWithViewPager, the tabs are rebuilt from the pager adapter's page titles once the pager has its adapter, a tab
 * click selects the page, and a page change selects the tab.
 */
public class TabLayout extends HorizontalScrollView {

    private final LinearLayout slidingTabIndicator;
    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        slidingTabIndicator = new LinearLayout(context);
        addView(slidingTabIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        slidingTabIndicator.addView(tab.view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tab.view.setSelected(tabs.size() == 1);
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        populateFromPager();
    }

    /** The pager may get its adapter after setupWithViewPager: take its titles before the tabs are shown. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        populateFromPager();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void populateFromPager() {
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter() == pagerAdapter) {
            return;
        }
        pagerAdapter = viewPager.getAdapter();
        tabs.clear();
        slidingTabIndicator.removeAllViews();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            addTab(newTab().setText(pagerAdapter.getPageTitle(i)));
        }
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (Tab tab : tabs) {
            tab.view.setSelected(tab.position == position);
        }
    }

    public final class Tab {
        final TextView view;
        int position = -1;

        Tab() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(24, 0, 24, 0);
            view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{Color.parseColor("#fff06865"), Color.parseColor("#ff666666")}));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
        }

        public Tab setText(int resId) {
            return setText(getContext().getText(resId));
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }
    }
}
