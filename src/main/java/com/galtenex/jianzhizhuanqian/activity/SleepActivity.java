/*
 * Runs a sleep-time reward screen where the user claims coins from a five-cell grid during two
 * fixed time windows each day, and can watch a reward video to double a claim. Pressing start
 * fills the grid with the per-cell price from the launching Intent, but only inside the windows.
 * Tapping a cell sends request code 20, and a successful reply removes that cell and stores the
 * returned order id. A rewarded video can then send request code 21 with that id to double the
 * coins. Request codes tie together three methods: the tap handlers, doInBackground (which picks
 * the server call) and onSuccess (which handles the reply).
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.BaseRecAdapter;
import com.galtenex.jianzhizhuanqian.adapter.EatSleepListRecyclerViewAdapter;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.TToast;
import com.galtenex.jianzhizhuanqian.util.TimeUtils;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SleepActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list shared with the adapter; each entry is the price shown in one cell, so its size
     * is the number of cells still claimable.
     */
    private List<String> golds = new ArrayList<>();
    private EatSleepListRecyclerViewAdapter eatSleepListRecyclerViewAdapter;
    private RecyclerView mTaskRecycler;
    private TextView mStartTask, mTvTips, mTvJinBiTips_sleep;
    /**
     * One stream is enough because only the single coin sound is ever played.
     */
    private SoundPool mSoundPool;/* 声音库 */
    private int soundID;/* 声音ID */
    private SharedPreferencesSettings sps;
    /**
     * Coin amount per cell, read from the launching Intent; it is shown in the cells and the claim
     * dialog and sent with each claim.
     */
    private String price;
    private String total;
    /**
     * Id returned by the last successful claim (request 20); request 21 sends it to double that
     * claim.
     */
    private String orderId;
    private ImageView mBack;
    private String tasktypeid;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_make_money);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        sps = new SharedPreferencesSettings(this);
        price = getIntent().getStringExtra("price");
        total = getIntent().getStringExtra("total");
        tasktypeid = getIntent().getStringExtra("tasktypeid");
        mBack = (ImageView) findViewById(R.id.mBack);
        mBack.setOnClickListener(this);
        mTaskRecycler = (RecyclerView) findViewById(R.id.mTaskRecycler);
        mStartTask = (TextView) findViewById(R.id.mStartTask);
        mTvTips = (TextView) findViewById(R.id.mTvTips);
        mTvJinBiTips_sleep = (TextView) findViewById(R.id.mTvJinBiTips_sleep);
        mStartTask.setOnClickListener(this);
        eatSleepListRecyclerViewAdapter = new EatSleepListRecyclerViewAdapter(golds);
        // Five columns match the five entries getData adds, so one full round fills a single row.
        GridLayoutManager mgr = new GridLayoutManager(this, 5);
        mTaskRecycler.setLayoutManager(mgr);
        mTaskRecycler.setAdapter(eatSleepListRecyclerViewAdapter);
        eatSleepListRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter adapter, View view, int position) {
                // Remembered so onSuccess can remove the tapped cell once the claim reply arrives.
                currPosition = position;
                // When ads are on, the first tap of a round opens the video prompt instead of
                // claiming. Watching sets isAdSHow, so later taps claim directly. With ads off,
                // every tap claims at once.
                if (!isAdSHow && ZZApplication.isShowAd) {
                    dialogVideoTipsShow();
                } else {
                    DialogMaker.showProgressDialog(SleepActivity.this, "请稍后..", false);
                    request(20);
                }
            }
        });
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            AssetFileDescriptor assetFileDescriptor = getApplicationContext().getAssets().openFd("gift2.mp3");
            // The returned id is what onSuccess passes to play(); if loading throws, soundID stays
            // 0 and the error is only printed.
            soundID = mSoundPool.load(assetFileDescriptor, 1);
            assetFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ZZApplication.isShowAd) {
            // The ad client is created only when ads are enabled, and each loadAd call in this
            // class is behind the same isShowAd check.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Frees the native audio resources held by the pool; any exception here is swallowed
            // so teardown continues.
            mSoundPool.release();
            mSoundPool = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mStartTask:
                // Starting a new round clears the watched-video flag, so the first tap of the new
                // round prompts for a video again (when ads are on).
                isAdSHow = false;
                getData();
                break;
            case R.id.mBack:
                finish();
                break;
        }
    }

    public void getData() {
        // The progress dialog stays up for the 1000 ms delay and is dismissed inside the delayed
        // task before the time check runs.
        DialogMaker.showProgressDialog(this, "请稍后..", false);
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        DialogMaker.dismissProgressDialog();
                        // 活动时段
                        String currDate = TimeUtils.getCurrDate();
                        // Both windows are built from today's date: 00:00:00 to 08:00:00 and
                        // 20:00:00 to 23:59:59. They are parsed with the same "yyyy-MM-dd
                        // HH:mm:ss" pattern below, and a parse failure lands in the catch and only
                        // prints the error.
                        String startTime = currDate + " 00:00:00";
                        String endTime = currDate + " 08:00:00";
                        String startTime2 = currDate + " 20:00:00";
                        String endTime2 = currDate + " 23:59:59";
                        Date startDate2 = null;
                        Date endDate2 = null;
                        Date startDate1 = null;
                        Date endDate1 = null;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            startDate1 = simpleDateFormat.parse(startTime);
                            endDate1 = simpleDateFormat.parse(endTime);
                            startDate2 = simpleDateFormat.parse(startTime2);
                            endDate2 = simpleDateFormat.parse(endTime2);
                            boolean isEffectiveDate1 = TimeUtils.isEffectiveDate(new Date(), startDate1, endDate1);
                            boolean isEffectiveDate2 = TimeUtils.isEffectiveDate(new Date(), startDate2, endDate2);
                            // At 21:30, for example, the second window matches and the grid is
                            // shown; at 12:00 neither matches and the out-of-window toast appears
                            // instead.
                            if (isEffectiveDate1 || isEffectiveDate2) {
                                showRecyclerView(true);
                                // Clearing first means pressing start again resets the grid to
                                // exactly five cells rather than appending more.
                                golds.clear();
                                for (int i = 0; i < 5; i++) {
                                    golds.add(price);
                                }
                                eatSleepListRecyclerViewAdapter.setNewData(golds);
                            } else {
                                Toast.makeText(SleepActivity.this, "不在活动时间段内，无法领取补贴", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);

    }

    /**
     * Shows the grid with its coin hint and hides the tips text when true; does the reverse when
     * false.
     */
    public void showRecyclerView(boolean show) {
        if (show) {
            mTaskRecycler.setVisibility(View.VISIBLE);
            mTvJinBiTips_sleep.setVisibility(View.VISIBLE);
            mTvTips.setVisibility(View.GONE);
        } else {
            mTaskRecycler.setVisibility(View.GONE);
            mTvJinBiTips_sleep.setVisibility(View.GONE);
            mTvTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index of the most recently tapped cell. It is only correct if the list has not changed
     * between the tap and the claim reply.
     */
    private int currPosition = 0;

    @Override
    public void onSuccess(int requestCode, Object obj) {
        // The progress dialog from the tap handler is closed before any parsing, so it also closes
        // when the reply is empty or malformed.
        DialogMaker.dismissProgressDialog();
        if (obj != null) {
            try {
                String data = (String) obj;
                if (requestCode == 20) {
                    JSONObject json = new JSONObject(data);
                    // Any code other than 200 is ignored silently, leaving the cell in place so it
                    // can be tapped again.
                    if (json.getInt("code") == 200) {
                        orderId = json.getString("data");
                        dialogShow();
                        // Example: five cells, the cell at index 2 is tapped, and after success
                        // four remain; once the fifth claim succeeds the size is 0 and the tips
                        // text replaces the grid.
                        golds.remove(currPosition);
                        eatSleepListRecyclerViewAdapter.setNewData(golds);
                        if (golds.size() == 0) {
                            showRecyclerView(false);
                        }
                        // The goldVoice setting defaults to true, so the sound plays unless the
                        // user has turned it off; it plays at volume 0.6 on both channels, with no
                        // loop and normal rate.
                        if (sps.getPreferenceValue("goldVoice", true))
                            mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1f);
                    }
                } else if (requestCode == 21) {
                    JSONObject json = new JSONObject(data);
                    if (json.getInt("code") == 200) {
                        if (sps.getPreferenceValue("goldVoice", true))
                            mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1f);
                        Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the claim result with the amount as "+price". Its play button can start the doubling
     * video for the orderId just stored.
     */
    private void dialogShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        TextView mGold = inflate.findViewById(R.id.mGold);
        TextView mPlay = inflate.findViewById(R.id.mPlay);
        TextView mPush = inflate.findViewById(R.id.mPush);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Replaces the dialog's default content with the custom coin layout.
        dialog.getWindow().setContentView(inflate);
        mGold.setText("+" + price);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZZApplication.isShowAd) {
                    // Marks this video as the doubling kind, so a verified reward in
                    // onRewardVerify sends request 21.
                    isDoubleVideo = true;
                    loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
                }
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
    public void onFailure(int requestCode, int responseCode, Object obj) {
        // Only the progress dialog is closed, so the list is left as it was and a failed claim can
        // be retried from the same cell.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 20:
                return action.getReceiveGold("", price, "1", tasktypeid);
            case 21:
                return action.goldDoubling(orderId);
            default:
                return null;
        }
    }


    /**
     * 睡觉赚钱页面
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SleepActivity.class);
        // If an instance is already on top of the task it is reused, and any activities above an
        // existing instance are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    //广告加载-----------------------------

    private boolean isAdSHow = false;
    /**
     * Only a video started from the claim dialog sets this to true; the prompt's video sets it to
     * false, so that video grants no doubling.
     */
    private boolean isDoubleVideo = false;//播放的是翻倍视频（看完才翻倍）

    /**
     * Prompts for a video before the first claim of a round. Only the watch button sets isAdSHow;
     * cancel leaves it false, so the next tap prompts again.
     */
    private void dialogVideoTipsShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_contiuns_tips, null);
        TextView mLook = inflate.findViewById(R.id.mLook);
        TextView mCancel = inflate.findViewById(R.id.mCancel);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(inflate);
        mLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAdSHow = true;
                if (ZZApplication.isShowAd) {
                    // Watching here only unlocks claiming; the tapped cell is not claimed, so the
                    // user taps again afterwards and that tap goes straight to request 20.
                    isDoubleVideo = false;
                    loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
                }
                dialog.dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private TTAdNative mTTAdNative;
    /**
     * 返回激励视频广告类型的描述文字
     */
    private String getAdType(int type) {
        switch (type) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                return "普通激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                return "Playable激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    private static final int TYPE_COMMON_ITEM = 1;
    private static final int TYPE_AD_ITEM = 2;
    /**
     * Never reassigned here, so loadAd always takes the branch that sets an express view size of
     * 500 by 500.
     */
    private boolean mIsExpress = true; //是否请求模板广告
    private boolean mIsLoaded = false; //视频是否加载完成
    private TTRewardVideoAd mttRewardVideoAd;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String mHorizontalCodeId;
    private String mVerticalCodeId;
    /**
     * Requests a rewarded video for codeId and shows it as soon as it is cached. Whether a
     * verified reward doubles coins depends on isDoubleVideo at the moment the reward is verified.
     */
    private void loadAd(String codeId, int orientation) {
        //激励视频广告参数
        String userId = sps.getPreferenceValue("userName", "");
        AdSlot adSlot = null;
        if (mIsExpress) {
            //模板广告需要传入期望广告view的宽、高
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)

                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(userId)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)

                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setUserID(userId)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        }

        //调用loadRewardVideoAd请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("xxx", "Callback --> onError: " + code + ", " + message);
                TToast.show(SleepActivity.this, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("xxx", "Callback --> onRewardVideoAdLoad");
                TToast.show(SleepActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // The ad is stored here but shown only in onRewardVideoCached, once its video data
                // is ready.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("xxx", "Callback --> rewardVideoAd show");
                        TToast.show(SleepActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("xxx", "Callback --> rewardVideoAd bar click");
                        TToast.show(SleepActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("xxx", "Callback --> rewardVideoAd close");
                        TToast.show(SleepActivity.this, "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("xxx", "Callback --> rewardVideoAd complete");
                        TToast.show(SleepActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("xxx", "Callback --> rewardVideoAd error");
                        TToast.show(SleepActivity.this, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                        String log = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        Log.e("xxx", "Callback --> " + log);
                        TToast.show(SleepActivity.this, log);
                        // Only a verified reward from a doubling video triggers the server call;
                        // an unverified or prompt-only video changes nothing.
                        if (rewardVerify && isDoubleVideo) request(21);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("xxx", "Callback --> rewardVideoAd has onSkippedVideo");
                        TToast.show(SleepActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });

                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Clearing the flag on idle lets the next download show its one-time
                        // "downloading" toast again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // The flag limits the long toast to the first progress callback of a
                        // download instead of one per progress update.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(SleepActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(SleepActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(SleepActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(SleepActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(SleepActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("xxx", "Callback --> onRewardVideoCached");
                // Setting the flag just before the check makes the check pass whenever an ad was
                // stored by onRewardVideoAdLoad.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    //在获取到广告后展示
                    mttRewardVideoAd.showRewardVideoAd(SleepActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    // The reference is dropped after showing, so each loaded ad is shown once and
                    // a new loadAd call is needed for the next one.
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(SleepActivity.this, "请先加载广告");
                }
                TToast.show(SleepActivity.this, "Callback --> rewardVideoAd video cached");
            }
        });
    }
    /**
     * Shared by the download callbacks of whichever ad was loaded last.
     */
    private boolean mHasShowDownloadActive = false;
}
