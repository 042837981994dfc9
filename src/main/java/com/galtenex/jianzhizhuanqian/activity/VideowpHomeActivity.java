/*
 * Home screen with a search button and a tabbed pager. onCreate turns the sTitle string resources
 * into tab titles and creates one fragment per title: VideowpHomeFragment pages for every title
 * but the last, and ImageHorizontalFragment for the last. These are bound to the ViewPager through
 * MyFragmentAdapter with the titles in the same order. setIndicator is posted to run after the
 * TabLayout is laid out and narrows each tab's indicator by reflection.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.MyFragmentAdapter;
import com.galtenex.jianzhizhuanqian.fragment.ImageHorizontalFragment;
import com.galtenex.jianzhizhuanqian.fragment.VideowpHomeFragment;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class VideowpHomeActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView iv_search;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Order matters: index i gives tab title i and fragment i, and the last entry always belongs
     * to the image list page.
     */
    public static final int[] sTitle = new int[]{
            R.string.video_home_tab1,
            R.string.video_home_tab2
    };
    public List<String> titleLists = new ArrayList<>();
    private SharedPreferencesSettings sps;

    @Override
    public void onClick(View view) {
        // Only the search icon is registered with this listener; it opens VideowpSearchActivity.
        switch (view.getId()) {
            case R.id.iv_search:
                startActivity(new Intent(this, VideowpSearchActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);
        this.iv_search = (ImageView) findViewById(R.id.iv_search);
        this.iv_search.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);

        //直接在源码中添加边距
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout, 10, 10);
            }
        });

        //添加tab
        for (int i = 0; i < sTitle.length; i++) {
            titleLists.add(getString(sTitle[i]));
            mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[i]));
        }

        //绑定tab
        mTabLayout.setupWithViewPager(mViewPager);

        List<Fragment> fragments = new ArrayList<>();
        // Stops one short of the last title: with two titles this creates only
        // VideowpHomeFragment.newInstance(0), and the image fragment fills the final slot so
        // fragments.size() equals sTitle.length.
        for (int i = 0; i < sTitle.length - 1; i++) {
            fragments.add(VideowpHomeFragment.newInstance(i));
        }
        fragments.add(ImageHorizontalFragment.newInstance());//添加图片列表的fragment
        
        //适配器
        MyFragmentAdapter fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments, titleLists);
        //设置适配器
        mViewPager.setAdapter(fragmentAdapter);
        // A limit equal to the page count keeps every page alive when switching tabs instead of
        // recreating it.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }

    //如果想设置指示器宽度小于tab的宽度,需要通过反射侵入源码
    //在tabLayout.post中调用该方法
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // The private strip field is looked up under slidingTabIndicator on API 28 (P) and
            // above and mTabStrip below; if the lookup fails, tabStrip stays null and the method
            // returns without changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
            } else {
                tabStrip = tabLayout.getDeclaredField("mTabStrip");
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null) return;

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics, e.g. 10dp at density 3.0 gives
        // 30px; the int cast drops any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives each tab an equal share of the strip; the side margins
            // then shrink the area each tab, and so its indicator, spans.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
