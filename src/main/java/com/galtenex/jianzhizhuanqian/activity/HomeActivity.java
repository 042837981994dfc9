/*
 * Hosts the image home screen: six tabs over a pager of five ImageHomeFragment pages plus one
 * category page, and a gold-coin button that can be claimed once every 300 seconds. Tapping the
 * button sends request 23 to claim coins. On success the returned order id is kept, the claim time
 * is written to the local database, the countdown restarts and a dialog offers a reward video. A
 * verified reward from that video sends request 21, which doubles the coins for the kept order id.
 * doInBackground and onSuccess both switch on the ids 21 and 23.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.MyFragmentAdapter;
import com.galtenex.jianzhizhuanqian.fragment.ImageCategoryFragment;
import com.galtenex.jianzhizhuanqian.fragment.ImageHomeFragment;
import com.galtenex.jianzhizhuanqian.util.Count2DownTimerUtils;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.TToast;
import com.galtenex.jianzhizhuanqian.util.TimeUtils;
import com.galtenex.jianzhizhuanqian.util.local.DBVideoImageHelper;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends BaseFramentActivity implements View.OnClickListener {
    private static final int TYPE_AD_ITEM = 2;
    private static final int TYPE_COMMON_ITEM = 1;
    /**
     * Tab titles resolved from sTitle in onCreate, in the same order, and handed to the pager
     * adapter as page titles.
     */
    public List<String> titleLists = new ArrayList<>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Six title resources. The last one belongs to the category page and the first five to
     * ImageHomeFragment pages 0 to 4.
     */
    public static final int[] sTitle = {
            R.string.home_tab1,
            R.string.home_tab2,
            R.string.home_tab3,
            R.string.home_tab4,
            R.string.home_tab5,
            R.string.home_tab6
    };
    private SoundPool mSoundPool;
    private int soundID;
    private SharedPreferencesSettings sps;
    private DBVideoImageHelper dbVideoImageHelper;
    private TextView mGold1;
    /**
     * price and tasktypeid come from the launching Intent and are sent with the claim request.
     * orderId is filled from a successful claim and is later used to double that claim.
     */
    private String price, orderId, tasktypeid;
    private ImageView iv_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);
        // Either extra is null if the launching Intent did not supply it, and that value is passed
        // as-is into the claim request and the reward dialog.
        price = getIntent().getStringExtra("price");
        tasktypeid = getIntent().getStringExtra("tasktypeid");

        sps = new SharedPreferencesSettings(this);
        dbVideoImageHelper = new DBVideoImageHelper(this);

        mGold1 = (TextView) findViewById(R.id.mGold1);
        mGold1.setOnClickListener(this);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        findViewById(R.id.mBack).setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Posted rather than called directly, so it runs after onCreate has finished adding tabs
        // and attaching the pager, when the tab views it restyles exist.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout, 10, 10);
            }
        });
        for (int i = 0; i < sTitle.length; i++) {
            titleLists.add(getString(sTitle[i]));
            mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[i]));
        }

        mTabLayout.setupWithViewPager(mViewPager);
        List<Fragment> list = new ArrayList<>();
        // Loops sTitle.length - 1 times (5), giving pages with indexes 0 to 4. The category page
        // is then appended as the sixth, so page count matches the six titles.
        for (int i = 0; i < sTitle.length - 1; i++) {
            list.add(ImageHomeFragment.newInstance(i));
        }
        list.add(ImageCategoryFragment.newInstance());
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), list, titleLists);
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count (6) keeps every page alive instead of recreating pages
        // as the user swipes between tabs.
        mViewPager.setOffscreenPageLimit(list.size());

        // The ad loader is created only when ads are enabled. Every loadAd call is behind the same
        // flag, so it never runs without this object.
        if (ZZApplication.isShowAd)
            mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());

        String userCode = sps.getPreferenceValue("userCode", "");
        TimeUtils.getCurrDate();
        // Makes sure the user has a row in the local image table, so that updateGoldShow can read
        // a last-claim time and onSuccess can update it.
        if (!dbVideoImageHelper.isExistsImage(userCode))
            dbVideoImageHelper.insertImage(userCode);

        // A pool with at most one stream plays the reward sound. If loading the asset throws, the
        // error is only printed and soundID keeps its default.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            soundID = mSoundPool.load(getApplicationContext().getAssets().openFd("gift2.mp3"), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The intro dialog appears only when ads are on and it has never been shown. The flag is
        // saved before showing, so it will not appear again even if the screen is closed while the
        // dialog is up.
        if (ZZApplication.isShowAd && !sps.getPreferenceValue("imageTips", false)) {
            sps.setPreferenceValue("imageTips", true);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("玩法介绍");
            builder.setMessage("1.每隔5分钟可以领取一次金币奖励；\n2.海量高清美图，可以设置为手机壁纸哦，每天换壁纸，体验不同心情！\n" +
                    "3.金币可以提现，轻松赚取生活费~\n" +
                    "4.如果您想双倍获取金币，可以在每次领取金币时，选择阅读广告，就能领取双倍金币");
            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Not cancelable, so the user must press the positive button, whose listener does
            // nothing beyond the default dismissal.
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sound pool's native resources. Any exception from release is swallowed so that
        // destroy always completes.
        try {
            mSoundPool.release();
            mSoundPool = null;
        } catch (Exception e) {

        }
    }

    /**
     * Restyles tab cells through reflection. The private strip field is looked up by the name that
     * matches the SDK level, and the method returns quietly if that field is missing.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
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

        // Converts dip to pixels with the system display metrics and truncates with the int cast.
        // For example, 10 dip at density 2.0 gives 20 px, and at density 1.5 gives 15 px.
        int leftDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int rightDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes every tab share the strip's width equally. The margins
            // then inset each tab by the converted left and right pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDp;
            params.rightMargin = rightDp;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onResume() {
        // Refreshed on every return to the screen, so the button reflects the time passed while
        // another screen was in front.
        super.onResume();
        updateGoldShow();
    }

    /**
     * 加载激励视频广告
     */
    private void loadAd(String codeId, int orientation) {
        // The stored user name is sent as the ad user id. It is empty if none has been saved.
        String userId = sps.getPreferenceValue("userName", "");

        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot.Builder builder;
        // mIsExpress is initialised to true and not changed in this class, so the template branch
        // with a 500 x 500 dp view size is the one used.
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp
            builder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)   //奖励的数量
                    .setExpressViewAcceptedSize(500, 500);
        } else {
            builder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50);  //奖励的数量
        }
        AdSlot adSlot = builder
                .setUserID(userId)//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        //step4:请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("xxx", "Callback --> " + "onError: " + code + ", " + message);
                TToast.show(HomeActivity.this, message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                Log.e("xxx", "Callback --> " + "onRewardVideoCached");
                // The cached callback is where the ad is actually shown. The stored ad is cleared
                // after showing, so one load leads to at most one display.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    mttRewardVideoAd.showRewardVideoAd(HomeActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(HomeActivity.this, "请先加载广告");
                }
                TToast.show(HomeActivity.this, "Callback --> " + "rewardVideoAd video cached");
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("xxx", "Callback --> " + "onRewardVideoAdLoad");
                TToast.show(HomeActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // Keeps the loaded ad and marks it not yet cached. Display waits for
                // onRewardVideoCached, and the listeners attached here drive the reward and
                // download feedback.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("xxx", "Callback --> " + "rewardVideoAd show");
                        TToast.show(HomeActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("xxx", "Callback --> " + "rewardVideoAd bar click");
                        TToast.show(HomeActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("xxx", "Callback --> " + "rewardVideoAd close");
                        TToast.show(HomeActivity.this, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.d("xxx", "Callback --> " + "rewardVideoAd complete");
                        TToast.show(HomeActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("xxx", "Callback --> " + "rewardVideoAd error");
                        TToast.show(HomeActivity.this, "rewardVideoAd error");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        Log.e("xxx", "Callback --> " + logString);
                        TToast.show(HomeActivity.this, logString);
                        // Only a verified reward triggers doubling. Request 21 uses the orderId
                        // saved from the earlier successful claim.
                        if (rewardVerify) request(21);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("xxx", "Callback --> " + "rewardVideoAd has onSkippedVideo");
                        TToast.show(HomeActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting here lets the "downloading" toast appear again the next time a
                        // download becomes active.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // Download progress is reported repeatedly. The flag limits the toast to
                        // the first active callback of each run.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(HomeActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(HomeActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(HomeActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(HomeActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(HomeActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }
        });

    }

    /**
     * 广告类型描述
     */
    private String getAdType(int type) {
        // Maps the SDK's reward ad type to a label for the loaded-ad toast. Any other value falls
        // through to the unknown label with the raw number.
        switch (type) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                return "普通激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                return "Playable激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                return "纯Playable，type=" + type;
        }
        return "未知类型+type=" + type;
    }

    /**
     * Ad state shared by loadAd and its callbacks. mIsLoaded is set true when caching completes,
     * and mttRewardVideoAd holds the loaded ad until it is shown.
     */
    private boolean mIsExpress = true; //是否请求模板广告
    private boolean mIsLoaded = false; //视频是否加载完成
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mHasShowDownloadActive = false;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private String mHorizontalCodeId, mVerticalCodeId;
    private String categoryStr = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBack:
                finish();
                break;
            case R.id.iv_search:
                startActivity(new Intent(HomeActivity.this, VideowpSearchActivity.class));
                break;
            // Starts a claim: a progress dialog is shown and request 23 is issued. Both onSuccess
            // and onFailure dismiss that dialog.
            case R.id.mGold1:
                DialogMaker.showProgressDialog(this, "请稍后..", false);
                request(23);
                break;
        }
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        // The progress dialog is dismissed first, so it closes even when the result is ignored or
        // parsing fails.
        DialogMaker.dismissProgressDialog();
        if (result == null) return;
        // Only the claim (23) and doubling (21) responses are handled. Both carry a JSON body
        // whose "code" must be 200 for success.
        if (requestId != 21 && requestId != 23) return;
        try {
            String json = (String) result;
            JSONObject object = new JSONObject(json);
            Toast toast = null;
            switch (requestId) {
                case 23:
                    if (object.getInt("code") == 200) {
                        // The server's "data" value becomes the order id that a later request 21
                        // doubles.
                        orderId = object.getString("data");

                        dialogShow(price);
                        String userCode = sps.getPreferenceValue("userCode", "");
                        // Records the claim time for this user before updateGoldShow reads it, so
                        // the button starts a fresh 300-second countdown.
                        dbVideoImageHelper.updateImageTime(userCode);
                        updateGoldShow();
                        if (sps.getPreferenceValue("goldVoice", true))
                            mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1f);
                    } else
                        toast = Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT);
                    break;
                case 21:
                    if (object.getInt("code") == 200) {
                        if (sps.getPreferenceValue("goldVoice", true))
                            mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1f);
                        toast = Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT);
                    } else
                        toast = Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT);
                    break;
            }
            // Any toast built in the switch is shown once here. Parse or key errors fall to the
            // catch and show nothing.
            if (toast != null) toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the claimed amount as "+" followed by the given value, so a price of "20" reads "+20".
     * The dialog offers to play a reward video or to close.
     */
    private void dialogShow(String gold) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        TextView mGold = (TextView) view.findViewById(R.id.mGold);
        TextView mPlay = (TextView) view.findViewById(R.id.mPlay);
        TextView mPush = (TextView) view.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        dialog.show();
        // Set after show() so the custom layout replaces the dialog's own content area.
        dialog.getWindow().setContentView(view);
        mGold.setText("+" + gold);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the reward-video flow in portrait when ads are enabled. Either way, the
                // dialog closes.
                if (ZZApplication.isShowAd)
                    loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
                dialog.dismiss();
            }
        });
        mPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public Object doInBackground(int requestId, String id) {
        // Runs the network call for each request id. Doubling sends the kept orderId, and claiming
        // sends the price and task type from the launching Intent. Any other id returns null.
        switch (requestId) {
            case 21:
                return action.goldDoubling(orderId);
            case 23:
                return action.getReceiveGold("", price, "1", tasktypeid);
        }
        return null;
    }

    @Override
    public void onFailure(int requestId, int state, Object result) {
        // Failures only close the progress dialog. No message is shown and no state changes.
        DialogMaker.dismissProgressDialog();
    }

    // 距上次领取满 300 秒可再领，否则显示倒计时
    public void updateGoldShow() {
        // Computes the seconds since the user's last stored claim time. At 300 or more the button
        // shows the claimable icon with empty text.
        String userCode = sps.getPreferenceValue("userCode", "");
        String currTime = TimeUtils.getCurrTime();
        int mSecond = TimeUtils.difference(dbVideoImageHelper.getImageLastTime(userCode), currTime);
        if (mSecond >= 300) {
            mGold1.setText("");
            mGold1.setBackgroundResource(R.drawable.news_reward_icon);
        } else {
            mGold1.setBackgroundResource(R.drawable.run_gold_un_push_bg);
            // Otherwise it counts down the remaining time in one-second ticks. For example, 120
            // seconds since the last claim gives (300 - 120) * 1000 = 180000 ms.
            new Count2DownTimerUtils(mGold1, (300 - mSecond) * 1000, 1000).start();
        }
    }
}
