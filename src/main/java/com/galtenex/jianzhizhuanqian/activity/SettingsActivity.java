/*
 * Settings screen with a coin sound switch, two favourites tabs and a logout button, all backed by
 * SharedPreferencesSettings. The switch reads and writes the boolean goldVoice, which defaults to
 * true. A ViewPager linked to a TabLayout pages between an image favourites fragment and a video
 * favourites fragment. Logout blanks each key in PROFILE_KEYS, resets the gold and balance values
 * to 0 and opens LoginWhenQuitActivity.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.MyFragmentAdapter;
import com.galtenex.jianzhizhuanqian.fragment.CollectImageFragment;
import com.galtenex.jianzhizhuanqian.fragment.CollectVideowpFragment;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设置：金币音效开关、我的收藏、退出登录
 */
public class SettingsActivity extends BaseFramentActivity implements View.OnClickListener {

    /** 退出登录时清空的用户资料 */
    private static final String[] PROFILE_KEYS = {"token", "userCode", "userPhone", "userName", "userPlat", "openId", "pId", "userPushNo"};

    private SharedPreferencesSettings sps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ZZApplication.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(this);

        findViewById(R.id.mBack).setOnClickListener(this);
        findViewById(R.id.mLogout).setOnClickListener(this);
        CompoundButton mGoldVoice = (CompoundButton) findViewById(R.id.mGoldVoice);
        // With a default of true, the sound stays on until the user turns it off.
        mGoldVoice.setChecked(sps.getPreferenceValue("goldVoice", true));
        mGoldVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written straight away, so no separate save step is needed.
                sps.setPreferenceValue("goldVoice", isChecked);
            }
        });

        //我的收藏：图片、视频
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CollectImageFragment.newInstance(0));
        fragments.add(CollectVideowpFragment.newInstance());
        ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Titles pair with fragments by index: 0 is the image tab and 1 is the video tab.
        mViewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments, Arrays.asList("收藏图片", "收藏视频")));
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBack:
                finish();
                break;
            case R.id.mLogout:
                // Profile keys are overwritten with empty strings, not removed.
                for (String key : PROFILE_KEYS) {
                    sps.setPreferenceValue(key, "");
                }
                // Gold and balance are reset to the string 0 instead of being blanked.
                sps.setPreferenceValue("userGold", "0");
                sps.setPreferenceValue("userBalance", "0");
                // This screen is not finished here; only the login screen is started.
                LoginWhenQuitActivity.start(this);
                break;
        }
    }
}
