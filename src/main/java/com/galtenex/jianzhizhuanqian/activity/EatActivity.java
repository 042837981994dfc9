/*
 * Runs a meal-time reward screen where the user claims coins in three one-hour windows each day,
 * at most five claims per window. getData waits one second, checks which window the current time
 * falls in, sets timeType, and fills a five-column grid with one entry per claim still open. It
 * counts claims in a local per-user, per-day record. Tapping an entry sends request 20, and on a
 * 200 reply receiveGold raises that window's count, removes the entry and opens a reward dialog.
 * From there a rewarded video can play, and once the ad SDK verifies it, request 21 asks the
 * server to double the saved order.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.galtenex.jianzhizhuanqian.util.local.DBEatSleepHelper;
import com.galtenex.jianzhizhuanqian.util.local.EatSleepLocalEntity;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click listener for the back and start buttons. It implements the
 * doInBackground, onSuccess and onFailure hooks of BaseActivity for request codes 20 (claim) and
 * 21 (double).
 */
public class EatActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private RecyclerView mTaskRecycler;
    /**
     * Holds one entry per claim still open in the current window, each entry being the price
     * string. The adapter is built on this same list, and receiveGold removes by currPosition, so
     * grid positions and list indices must stay aligned.
     */
    private List<String> golds = new ArrayList<>();
    private TextView mStartEatTask, mTvJinBiTips, mTvTips;
    /**
     * Position of the last tapped grid entry. It is set before request 20 is sent and is used in
     * receiveGold when the reply arrives.
     */
    private int currPosition = 0;
    /**
     * 0 is the morning window, 1 noon and 2 evening, chosen in getData. The item click and
     * receiveGold use it to pick which counter of the day's record to read and update. Outside
     * every window it keeps its previous value, which starts at 0.
     */
    int timeType = 0;
    private DBEatSleepHelper dbEatSleepHelper;
    private SharedPreferencesSettings sps;
    private EatSleepListRecyclerViewAdapter eatSleepListRecyclerViewAdapter;
    /**
     * price and tasktypeid come from the launching intent and are sent with request 20. orderId is
     * the data field of a successful request 20 reply and is the argument of request 21.
     */
    private String price, total, tasktypeid, orderId;
    private static final int TYPE_COMMON_ITEM = 1;
    private static final int TYPE_AD_ITEM = 2;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * True selects the branch of loadAd that also passes an accepted view size of 500 by 500.
     */
    private boolean mIsExpress = true; //是否请求模板广告
    /**
     * Set to false when the ad material arrives and to true when the video is cached. The video is
     * only shown from the cached callback.
     */
    private boolean mIsLoaded = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Once the user accepts the watch prompt in dialogVideoTipsShow, item clicks stop showing that
     * prompt. Nothing in this activity resets it.
     */
    boolean isRandomVideoShow = false;
    /**
     * onRewardVerify sends request 21 only while this is true. dialogShow sets it to true and
     * dialogVideoTipsShow sets it to false, each just before loadAd.
     */
    private boolean isDoubleVideo = false;//播放的是翻倍视频（看完才翻倍）
    private String mHorizontalCodeId, mVerticalCodeId;
    /**
     * Keeps the "downloading" toast to once per download until onIdle clears it.
     */
    private boolean mHasShowDownloadActive = false;
    private SoundPool mSoundPool;
    /**
     * Id returned by mSoundPool.load in onCreate. It stays 0 if opening the asset throws. It is
     * played after a claim and after a doubling when the goldVoice preference is true, which is
     * the default.
     */
    private int soundID;

    /**
     * Shows the reward dialog with "+price". The custom view is set on the dialog window after
     * show(), replacing the default alert content. "Play" starts the doubling video when ads are
     * enabled. "Push" only closes the dialog.
     */
    private void dialogShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        final TextView mGold = v.findViewById(R.id.mGold);
        final TextView mPlay = v.findViewById(R.id.mPlay);
        final TextView mPush = v.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(v);
        mGold.setText("+" + price);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZZApplication.isShowAd) {
                    // Must be set before loadAd, because onRewardVerify reads this flag later to
                    // decide whether to double the order in orderId.
                    isDoubleVideo = true;
                    loadAd("945562571", TTAdConstant.VERTICAL);
                }
                dialog.dismiss();
            }
        });
        mPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The prompt is reached from an item click when the window's counter is 2 and ads are on.
     * Accepting sets isRandomVideoShow, so later clicks skip the prompt, and plays a video without
     * doubling. It does not itself claim, so the user must tap an entry again.
     */
    private void dialogVideoTipsShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_contiuns_tips, null);
        final TextView mLook = v.findViewById(R.id.mLook);
        final TextView mCancel = v.findViewById(R.id.mCancel);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(v);
        mLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRandomVideoShow = true;
                if (ZZApplication.isShowAd) {
                    isDoubleVideo = false;
                    loadAd("945562571", TTAdConstant.VERTICAL);
                }
                dialog.dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns the SDK's reward ad type into a label used only in a toast. Any unlisted value falls
     * to the default and is shown with its number.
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

    /**
     * Builds an ad slot with deep-link support and a reward named "金币" (gold coins) of amount 50.
     * The user id is the stored userName, or empty when it is unset. Loading is asynchronous, and
     * playback starts from onRewardVideoCached, not from onRewardVideoAdLoad.
     */
    private void loadAd(String codeId, int orientation) {
        String userName = sps.getPreferenceValue("userName", "");
        AdSlot.Builder builder = null;
        //是否请求模板广告
        if (mIsExpress) {
            //模板广告需要传入期望广告view的宽、高
            builder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    //支持跳转到第三方应用后的深度回调
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setExpressViewAcceptedSize(500, 500);
        } else {
            builder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    //支持跳转到第三方应用后的深度回调
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50);  //奖励的数量
        }
        // The user id, extra data and orientation are added after the branch, so both kinds of
        // slot get them.
        AdSlot adSlot = builder.setUserID(userName)//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error only logs and toasts. isDoubleVideo stays as the dialog set it.
                Log.e("xxx", "Callback --> onError: " + code + ", " + String.valueOf(message));
                TToast.show(EatActivity.this, message);
            }

            //视频资源缓存到本地的回调，缓存后立即播放
            @Override
            public void onRewardVideoCached() {
                Log.e("xxx", "Callback --> onRewardVideoCached");
                // onRewardVideoAdLoad stores the ad, and this callback shows it right away and
                // then clears the reference, so one ad object is shown at most once. If caching
                // reports without a stored ad, only the "load an ad first" toast appears.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    mttRewardVideoAd.showRewardVideoAd(EatActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(EatActivity.this, "请先加载广告");
                }
                TToast.show(EatActivity.this, "Callback --> rewardVideoAd video cached");
            }

            //视频广告的素材加载完毕
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("xxx", "Callback --> onRewardVideoAdLoad");
                TToast.show(EatActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // Resets the loaded flag for the new ad until its video is cached.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("xxx", "Callback --> rewardVideoAd show");
                        TToast.show(EatActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("xxx", "Callback --> rewardVideoAd bar click");
                        TToast.show(EatActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("xxx", "Callback --> rewardVideoAd close");
                        TToast.show(EatActivity.this, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.d("xxx", "Callback --> rewardVideoAd complete");
                        TToast.show(EatActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("xxx", "Callback --> rewardVideoAd error");
                        TToast.show(EatActivity.this, "rewardVideoAd error");
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        Log.e("xxx", "Callback --> " + logString);
                        TToast.show(EatActivity.this, logString);
                        // Doubling needs both a verified reward and a video started from the
                        // reward dialog. For example, a claim reply with data "A" stores orderId
                        // "A", and a verified video then sends goldDoubling("A").
                        if (rewardVerify && isDoubleVideo) request(21);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("xxx", "Callback --> rewardVideoAd has onSkippedVideo");
                        TToast.show(EatActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });

                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Clearing the flag lets the next active download show its toast again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // Shows the "downloading, tap to pause" toast only on the first progress
                        // callback.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(EatActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(EatActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(EatActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(EatActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(EatActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already at the top of the task. No extras are
     * added here, so price, total and tasktypeid read as null when the activity is opened this
     * way.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EatActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        Object obj = null;
        switch (requestCode) {
            case 20:
                obj = action.getReceiveGold("", price, "1", tasktypeid);
                break;
            case 21:
                obj = action.goldDoubling(orderId);
                break;
        }
        return obj;
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        DialogMaker.dismissProgressDialog();
        if (null != obj) {
            switch (requestCode) {
                case 20:
                    try {
                        String json = (String) obj;
                        JSONObject object = new JSONObject(json);
                        if (object.getInt("code") == 200) {
                            // Stored before receiveGold opens the reward dialog, so a doubling
                            // video started there uses this order.
                            orderId = object.getString("data");
                            receiveGold();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 21:
                    try {
                        String json = (String) obj;
                        JSONObject object = new JSONObject(json);
                        if (object.getInt("code") == 200) {
                            if (sps.getPreferenceValue("goldVoice", true)) {
                                mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1.0f);
                            }
                            Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    @Override
    public void onFailure(int requestCode, int httpCode, Object obj) {
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBack:
                finish();
                break;
            case R.id.mStartEatTask:
                getData();
                break;
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eat_make_money);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        dbEatSleepHelper = new DBEatSleepHelper(this);
        sps = new SharedPreferencesSettings(this);
        price = getIntent().getStringExtra("price");
        total = getIntent().getStringExtra("total");
        tasktypeid = getIntent().getStringExtra("tasktypeid");
        mBack = (ImageView) findViewById(R.id.mBack);
        mBack.setOnClickListener(EatActivity.this);
        mTaskRecycler = (RecyclerView) findViewById(R.id.mTaskRecycler);
        mStartEatTask = (TextView) findViewById(R.id.mStartEatTask);
        mTvTips = (TextView) findViewById(R.id.mTvTips);
        mTvJinBiTips = (TextView) findViewById(R.id.mTvJinBiTips);
        mStartEatTask.setOnClickListener(EatActivity.this);
        eatSleepListRecyclerViewAdapter = new EatSleepListRecyclerViewAdapter(golds);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        mTaskRecycler.setLayoutManager(gridLayoutManager);
        mTaskRecycler.setAdapter(eatSleepListRecyclerViewAdapter);
        // Reads today's record for the user with type "1" and checks the counter of the current
        // window. When that counter is 2, the prompt was not yet accepted and ads are on, it shows
        // the prompt and stops. For example, a morning record with zaoshang "2" makes the third
        // tap open the prompt, and after accepting, the next tap claims. A timeType outside 0 to 2
        // does nothing.
        eatSleepListRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter adapter, View view, int position) {
                currPosition = position;
                String userCode = sps.getPreferenceValue("userCode", "");
                String currentDate = TimeUtils.getCurrDate();
                EatSleepLocalEntity eatSleepLocalEntity = dbEatSleepHelper.getEatSleepByCondition(userCode, "1", currentDate);
                if (timeType == 0) {
                    if (Integer.parseInt(eatSleepLocalEntity.getZaoshang()) == 2 && !isRandomVideoShow && ZZApplication.isShowAd) {
                        dialogVideoTipsShow();
                        return;
                    }
                } else if (timeType == 1) {
                    if (Integer.parseInt(eatSleepLocalEntity.getZhongwu()) == 2 && !isRandomVideoShow && ZZApplication.isShowAd) {
                        dialogVideoTipsShow();
                        return;
                    }
                } else if (timeType == 2) {
                    if (Integer.parseInt(eatSleepLocalEntity.getWanshang()) == 2 && !isRandomVideoShow && ZZApplication.isShowAd) {
                        dialogVideoTipsShow();
                        return;
                    }
                } else {
                    return;
                }
                // Shown here and closed in onSuccess or onFailure, whichever answers request 20.
                DialogMaker.showProgressDialog(EatActivity.this, "请稍后..", false);
                request(20);
            }
        });
        // A pool of one stream on the music stream, used only for the coin sound.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            AssetFileDescriptor fileDescriptor =
                    getApplicationContext().getAssets().openFd("gift2.mp3");
            soundID = mSoundPool.load(fileDescriptor, 1);
            // The descriptor is closed after load is called. Any exception while opening or
            // loading is only printed.
            fileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When ads are off, mTTAdNative stays null and no path in this activity calls loadAd.
        if(ZZApplication.isShowAd) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The pool is released and the field cleared. Any exception during release is ignored.
            mSoundPool.release();
            mSoundPool = null;
        } catch (Exception e) {
        }
    }

    /**
     * Shows a progress dialog, then after 1000 ms on a Handler of the calling thread closes it and
     * evaluates the time windows. The screen only changes when that runnable runs.
     */
    public void getData() {
        DialogMaker.showProgressDialog(this, "请稍后..", false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogMaker.dismissProgressDialog();
                String currDate = TimeUtils.getCurrDate();
                // Each window is today's date plus a fixed clock time, parsed with the pattern
                // below. A parse error lands in the final catch, which only prints it, so the grid
                // stays as it was.
                String zaoshangStartTime = currDate + " " + "08:00:00";
                String zaoshangEndTime = currDate + " " + "09:00:00";
                String zhongwuStartTime = currDate + " " + "12:00:00";
                String zhongwuEndTime = currDate + " " + "13:00:00";
                String wanshangStartTime = currDate + " " + "18:00:00";
                String wanshangEndTime = currDate + " " + "19:00:00";

                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate;
                Date endDate;
                Date startDate1;
                Date endDate1;
                Date startDate2;
                Date endDate2;
                try {
                    startDate = format.parse(zaoshangStartTime);
                    endDate = format.parse(zaoshangEndTime);
                    startDate1 = format.parse(zhongwuStartTime);
                    endDate1 = format.parse(zhongwuEndTime);
                    startDate2 = format.parse(wanshangStartTime);
                    endDate2 = format.parse(wanshangEndTime);
                    // The three checks run in order and each can overwrite timeType. The windows
                    // do not overlap, so at most one of them matches.
                    boolean isEffectiveDate = TimeUtils.isEffectiveDate(new Date(), startDate, endDate);
                    if (isEffectiveDate) {
                        timeType = 0;
                    }
                    boolean isEffectiveDate1 = TimeUtils.isEffectiveDate(new Date(), startDate1, endDate1);
                    if (isEffectiveDate1) {
                        timeType = 1;
                    }
                    boolean isEffectiveDate2 = TimeUtils.isEffectiveDate(new Date(), startDate2, endDate2);
                    if (isEffectiveDate2) {
                        timeType = 2;
                    }
                    // Re-checks all three windows with a fresh current time to decide whether any
                    // claim is possible now.
                    if (TimeUtils.isEffectiveDate(new Date(), startDate, endDate) || TimeUtils.isEffectiveDate(new Date(), startDate1, endDate1) || TimeUtils.isEffectiveDate(new Date(), startDate2, endDate2)) {
                        String userCode = sps.getPreferenceValue("userCode", "");
                        String currentDate = TimeUtils.getCurrDate();
                        // On the first qualifying visit of the day, the record is created with all
                        // three counters at "0" and five entries are shown.
                        if (!dbEatSleepHelper.isExists(userCode, "1", currentDate)) {
                            dbEatSleepHelper.insert(userCode, "1", currentDate, "0", "0", "0");
                            showRecyclerView(true);
                            golds.clear();
                            for (int i = 0; i < 5; i++) {
                                golds.add(price);
                            }
                            eatSleepListRecyclerViewAdapter.setNewData(golds);
                        } else {
                            EatSleepLocalEntity eatSleepLocalEntity = dbEatSleepHelper.getEatSleepByCondition(userCode, "1", currentDate);
                            if (timeType == 0) {
                                if (Integer.parseInt(eatSleepLocalEntity.getZaoshang()) < 5) {
                                    showRecyclerView(true);
                                    golds.clear();
                                    // One entry per remaining claim: a counter of 3 leaves 5 - 3 =
                                    // 2 entries, each holding price.
                                    for (int i = 0; i < 5 - Integer.parseInt(eatSleepLocalEntity.getZaoshang()); i++) {
                                        golds.add(price);
                                    }
                                    eatSleepListRecyclerViewAdapter.setNewData(golds);
                                } else {
                                    // A counter of 5 or more hides the grid, shows the tips text
                                    // and reports that this window was already claimed.
                                    showRecyclerView(false);
                                    Toast.makeText(EatActivity.this, "您该时间段内已领取过，无法领取补贴", Toast.LENGTH_SHORT).show();
                                }
                            } else if (timeType == 1) {
                                if (Integer.parseInt(eatSleepLocalEntity.getZhongwu()) < 5) {
                                    showRecyclerView(true);
                                    golds.clear();
                                    for (int i = 0; i < 5 - Integer.parseInt(eatSleepLocalEntity.getZhongwu()); i++) {
                                        golds.add(price);
                                    }
                                    eatSleepListRecyclerViewAdapter.setNewData(golds);
                                } else {
                                    showRecyclerView(false);
                                    Toast.makeText(EatActivity.this, "您该时间段内已领取过，无法领取补贴", Toast.LENGTH_SHORT).show();
                                }
                            } else if (timeType == 2) {
                                if (Integer.parseInt(eatSleepLocalEntity.getWanshang()) < 5) {
                                    showRecyclerView(true);
                                    golds.clear();
                                    for (int i = 0; i < 5 - Integer.parseInt(eatSleepLocalEntity.getWanshang()); i++) {
                                        golds.add(price);
                                    }
                                    eatSleepListRecyclerViewAdapter.setNewData(golds);
                                } else {
                                    showRecyclerView(false);
                                    Toast.makeText(EatActivity.this, "您该时间段内已领取过，无法领取补贴", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(EatActivity.this, "不在活动时间段内，无法领取补贴", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Re-reads today's record, adds one to the current window's counter and writes it back as a
     * string. Reaching exactly 5 hides the grid; for example, zhongwu "4" is saved as "5" and the
     * grid disappears. Then it drops the tapped entry, refreshes the adapter, opens the reward
     * dialog and plays the coin sound if enabled.
     */
    public void receiveGold() {
        String userCode = sps.getPreferenceValue("userCode", "");
        String currentDate = TimeUtils.getCurrDate();
        EatSleepLocalEntity eatSleepLocalEntity = dbEatSleepHelper.getEatSleepByCondition(userCode, "1", currentDate);
        if (timeType == 0) {
            int zaoshang = Integer.parseInt(eatSleepLocalEntity.getZaoshang()) + 1;
            dbEatSleepHelper.updateZaoShang(String.valueOf(zaoshang), userCode, "1", currentDate);
            if (zaoshang == 5) {
                showRecyclerView(false);
            }
        } else if (timeType == 1) {
            int zhongwu = Integer.parseInt(eatSleepLocalEntity.getZhongwu()) + 1;
            dbEatSleepHelper.updateZhongWu(String.valueOf(zhongwu), userCode, "1", currentDate);
            if (zhongwu == 5) {
                showRecyclerView(false);
            }
        } else if (timeType == 2) {
            int wanshang = Integer.parseInt(eatSleepLocalEntity.getWanshang()) + 1;
            dbEatSleepHelper.updateWanShang(String.valueOf(wanshang), userCode, "1", currentDate);
            if (wanshang == 5) {
                showRecyclerView(false);
            }
        }
        // Removes the tapped entry, so the grid shows one fewer remaining claim.
        golds.remove(currPosition);
        eatSleepListRecyclerViewAdapter.setNewData(golds);
        dialogShow();
        if (sps.getPreferenceValue("goldVoice", true)) {
            mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1.0f);
        }
    }

    /**
     * Toggles the grid and the coin tip together, always opposite to the tips text.
     */
    public void showRecyclerView(boolean show) {
        if (show) {
            mTaskRecycler.setVisibility(View.VISIBLE);
            mTvJinBiTips.setVisibility(View.VISIBLE);
            mTvTips.setVisibility(View.GONE);
        } else {
            mTaskRecycler.setVisibility(View.GONE);
            mTvJinBiTips.setVisibility(View.GONE);
            mTvTips.setVisibility(View.VISIBLE);
        }
    }
}
