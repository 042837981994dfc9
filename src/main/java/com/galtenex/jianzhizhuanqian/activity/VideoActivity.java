/*
 * Screen with two tabs, a video list and a horizontal image list, plus a gold button that can be
 * claimed once every 300 seconds. Tapping the button sends request 23 to claim the price passed in
 * the Intent. On success the returned order id is kept, the last claim time is stored in the local
 * video record, and a reward dialog is shown. From that dialog, when isShowAd is set, a reward
 * video ad is loaded and shown once cached, and a verified reward sends request 21 to double the
 * gold for the stored order id. updateGoldShow, called on resume and after each claim, switches
 * the button between ready and countdown.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.MyFragmentAdapter;
import com.galtenex.jianzhizhuanqian.fragment.ImageHorizontalFragment;
import com.galtenex.jianzhizhuanqian.fragment.VideowpHomeFragment;
import com.galtenex.jianzhizhuanqian.util.Count2DownTimerUtils;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.TimeUtils;
import com.galtenex.jianzhizhuanqian.util.local.DBVideoImageHelper;
import com.galtenex.jianzhizhuanqian.util.log.Logger;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频赚（任务类型3）：动态壁纸列表，每隔5分钟可领取一次金币
 */
public class VideoActivity extends BaseFramentActivity implements View.OnClickListener {
    private SoundPool mSoundPool;
    private int soundID;
    private SharedPreferencesSettings sps;
    private DBVideoImageHelper dbVideoImageHelper;
    private TextView mGold1;
    /**
     * price and tasktypeid come from the Intent. orderId is filled by a successful request 23 and
     * read by request 21.
     */
    private String price, orderId, tasktypeid;
    /**
     * Created only when isShowAd is true, and loadAd is likewise reached only when it is true.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds a loaded ad until it is cached and shown, then it is reset to null.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Kept so a running countdown can be cancelled before a new one starts and when the screen is
     * destroyed.
     */
    private Count2DownTimerUtils countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);
        price = getIntent().getStringExtra("price");
        tasktypeid = getIntent().getStringExtra("tasktypeid");
        dbVideoImageHelper = new DBVideoImageHelper(this);

        mGold1 = (TextView) findViewById(R.id.mGold1);
        mGold1.setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.mBack).setOnClickListener(this);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        List<Fragment> list = new ArrayList<>();
        list.add(VideowpHomeFragment.newInstance(0));
        list.add(ImageHorizontalFragment.newInstance());
        mViewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), list,
                Arrays.asList(getString(R.string.video_home_tab1), getString(R.string.video_home_tab2))));
        mTabLayout.setupWithViewPager(mViewPager);
        // The limit equals the page count, 2, so neither tab's page is destroyed while the other
        // is shown.
        mViewPager.setOffscreenPageLimit(list.size());

        if (ZZApplication.isShowAd)
            mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());

        //给视频记录添加一条数据
        String userCode = sps.getPreferenceValue("userCode", "");
        // Ensures a video record exists for this user before its last time is read in
        // updateGoldShow and updated after a claim.
        if (!dbVideoImageHelper.isExistsVideo(userCode))
            dbVideoImageHelper.insertVideo(userCode);

        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            AssetFileDescriptor afd = getApplicationContext().getAssets().openFd("gift2.mp3");
            soundID = mSoundPool.load(afd, 1);
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateGoldShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further countdown ticks on the button once the screen is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        try {
            mSoundPool.release();
            mSoundPool = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBack:
                finish();
                break;
            case R.id.iv_search:
                startActivity(new Intent(this, VideowpSearchActivity.class));
                break;
            case R.id.mGold1:
                // The progress dialog is dismissed in both onSuccess and onFailure.
                DialogMaker.showProgressDialog(this, "请稍后..", false);
                request(23);
                break;
        }
    }

    @Override
    public Object doInBackground(int requestId, String id) {
        switch (requestId) {
            case 21:
                // Uses the order id from the last successful claim, and is reached only after a
                // verified reward.
                return action.goldDoubling(orderId);
            case 23:
                // Claims with type "1", the Intent's price and its task type id.
                return action.getReceiveGold("", price, "1", tasktypeid);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        DialogMaker.dismissProgressDialog();
        // A null result ends here with no toast, after the dialog has been dismissed.
        if (result == null) return;
        try {
            JSONObject object = new JSONObject((String) result);
            if (object.getInt("code") != 200) {
                Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (requestId == 23) {
                // The data field is the order id that a later doubling request needs.
                orderId = object.getString("data");
                dialogShow(price);
                // Stamps the claim time before updateGoldShow, so the button drops into a full
                // 300-second countdown.
                dbVideoImageHelper.updateVideoTime(sps.getPreferenceValue("userCode", ""));
                updateGoldShow();
            } else {
                Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT).show();
            }
            // The sound plays after both a claim and a doubling when the goldVoice preference is
            // on, which is the default.
            if (sps.getPreferenceValue("goldVoice", true))
                mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int requestId, int state, Object result) {
        DialogMaker.dismissProgressDialog();
    }

    private void dialogShow(String gold) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        TextView mGold = (TextView) view.findViewById(R.id.mGold);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        mGold.setText("+" + gold);
        view.findViewById(R.id.mPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without ads, the play button only closes the dialog.
                if (ZZApplication.isShowAd)
                    loadAd("YOUR_REWARD_VIDEO_CODE_ID");
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.mPush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 加载激励视频广告，缓存好后播放
     */
    private void loadAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName("金币")
                .setRewardAmount(50)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID(sps.getPreferenceValue("userName", ""))
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // Loading is asynchronous: onRewardVideoAdLoad stores the ad and its listener, and
        // onRewardVideoCached shows it later.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.e("xxx", "loadAd onError: " + code + ", " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                // 看完视频、奖励验证通过才翻倍
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        if (rewardVerify) request(21);
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                // The null check and reset make each loaded ad show at most once, even if the
                // cache callback fires again.
                if (mttRewardVideoAd != null) {
                    mttRewardVideoAd.showRewardVideoAd(VideoActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                }
            }
        });
    }

    // 距上次领取满 300 秒可再领，否则显示倒计时
    public void updateGoldShow() {
        String userCode = sps.getPreferenceValue("userCode", "");
        // Seconds between the stored last claim time and now.
        int mSecond = TimeUtils.difference(dbVideoImageHelper.getVideoLastTime(userCode), TimeUtils.getCurrTime());
        // Example: 120 seconds elapsed gives a countdown of (300 - 120) * 1000 = 180000 ms,
        // ticking every 1000 ms. With 300 or more, the reward icon shows with empty text.
        if (mSecond >= 300) {
            mGold1.setText("");
            mGold1.setBackgroundResource(R.drawable.news_reward_icon);
        } else {
            mGold1.setBackgroundResource(R.drawable.run_gold_un_push_bg);
            // The previous timer is cancelled so two countdowns never drive the same button.
            if (countDownTimer != null) countDownTimer.cancel();
            countDownTimer = new Count2DownTimerUtils(mGold1, (300 - mSecond) * 1000, 1000);
            countDownTimer.start();
        }
    }
}
