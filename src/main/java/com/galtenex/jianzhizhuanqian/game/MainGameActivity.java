/*
 * Runs a mini-game screen that swaps a ready view, a play view and an end view inside one
 * container, and adds a gold reward on a five-minute cooldown. Tapping the gold button sends
 * request 23. A 200 reply stores the returned order id, records the claim time for the user and
 * opens a dialog offering a rewarded video. A verified reward from that video sends request 21
 * with the order id to double the gold. updateGoldShow compares the stored claim time with now and
 * shows either a ready icon or a countdown for the time left.
 */
package com.galtenex.jianzhizhuanqian.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.activity.BaseActivity;
import com.galtenex.jianzhizhuanqian.util.Count2DownTimerUtils;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.TToast;
import com.galtenex.jianzhizhuanqian.util.TimeUtils;
import com.galtenex.jianzhizhuanqian.util.local.DBGameHelper;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;

import org.json.JSONObject;

/**
 * Acts as its own click listener, but only for the gold button; the game views receive this
 * activity and call toMainView and toEndView to move between stages.
 */
public class MainGameActivity extends BaseActivity implements View.OnClickListener {
    private SharedPreferencesSettings sps;
    private SoundPool mSoundPool;
    private int soundID;
    private EndView endView;
    private MainView mainView;
    private ReadyView readyView;
    private RelativeLayout vp_container;
    private DBGameHelper dbGameHelper;
    private TextView mGold1;
    /**
     * Comes from the launching intent; it is sent with the claim request and shown as "+price" in
     * the reward dialog, and is null if the caller did not supply it.
     */
    private String price;
    /**
     * Null until a claim (request 23) succeeds; the doubling request 21 sends whatever value is
     * held here, so doubling only refers to a real order after a claim.
     */
    private String orderId;
    private String tasktypeid;
    private static final int TYPE_COMMON_ITEM = 1;
    private static final int TYPE_AD_ITEM = 2;

    /**
     * Maps a request code to the matching network action and returns its result; any code other
     * than 21 or 23 yields null.
     */
    @Override
    public Object doInBackground(int requestCode, String id) {
        Object obj = null;
        switch (requestCode) {
            case 21:
                obj = action.goldDoubling(orderId);
                break;
            case 23:
                // The claim call receives an empty first argument, the intent's price, the fixed
                // string "1" and the task type id.
                obj = action.getReceiveGold("", price, "1", tasktypeid);
                break;
        }
        return obj;
    }

    @Override
    public void onClick(View v) {
        // The progress dialog opened here is closed in onSuccess or onFailure. The click is
        // accepted even while the countdown runs, so the reply's code decides the outcome.
        if (v.getId() == R.id.mGold1) {
            DialogMaker.showProgressDialog(MainGameActivity.this, "请稍后..", false);
            request(23);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_game);
        setHeadVisibility(View.GONE);
        sps = new SharedPreferencesSettings(this);
        price = getIntent().getStringExtra("price");
        tasktypeid = getIntent().getStringExtra("tasktypeid");
        sps = new SharedPreferencesSettings(this);
        dbGameHelper = new DBGameHelper(this);
        mGold1 = (TextView) findViewById(R.id.mGold1);
        mGold1.setOnClickListener(this);
        // The ad loader is created only under this flag; dialogShow checks the same flag before
        // calling loadAd, which uses mTTAdNative.
        if (ZZApplication.isShowAd) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        }
        String userCode = sps.getPreferenceValue("userCode", "");
        TimeUtils.getCurrDate();
        // Makes sure a row exists for this user, so later getLastTime and updateTime calls in
        // updateGoldShow and onSuccess have a record to read and write.
        if (!dbGameHelper.isExists(userCode)) {
            dbGameHelper.insert(userCode);
        }
        // The pool allows one stream at a time. If the asset fails to load, the error is only
        // printed and soundID keeps its default of 0.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            AssetManager am = getApplicationContext().getAssets();
            AssetFileDescriptor assetFileDescriptor = am.openFd("gift2.mp3");
            soundID = mSoundPool.load(assetFileDescriptor, 1);
            assetFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen starts on the ready view; the play and end views are built later, on demand.
        vp_container = (RelativeLayout) findViewById(R.id.vp_container);
        readyView = new ReadyView(this);
        vp_container.removeAllViews();
        vp_container.addView(readyView);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops it from updating mGold1 after the screen is gone. Any failure
        // while releasing the sound pool is swallowed.
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
        try {
            mSoundPool.release();
            mSoundPool = null;
        } catch (Exception e) {

        }
    }

    @Override
    public void onFailure(int requestCode, int code, Object error) {
        DialogMaker.dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        // The gold display is refreshed on every resume. The views are reset only while readyView
        // is non-null, which means the game has not started. toMainView clears readyView, so
        // returning during play or at the end keeps the current view.
        super.onResume();
        updateGoldShow();
        if (readyView != null) {
            readyView = new ReadyView(this);
            vp_container.removeAllViews();
            vp_container.addView(readyView);
            mainView = null;
            endView = null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        // The progress dialog is dismissed before any checks, so it closes even for null data or a
        // JSON error. Parse failures are caught and only printed.
        DialogMaker.dismissProgressDialog();
        if (data == null) {
            return;
        }
        try {
            switch (requestCode) {
                case 21:
                    // The reply is a JSON string whose "code" of 200 means success; otherwise its
                    // "message" is shown as a toast.
                    String json2 = (String) data;
                    JSONObject object2 = new JSONObject(json2);
                    if (object2.getInt("code") == 200) {
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1f);
                        }
                        Toast.makeText(MainGameActivity.this, "金币已翻倍", Toast.LENGTH_SHORT).show();
                    } else {
                        String message = object2.getString("message");
                        Toast.makeText(MainGameActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 23:
                    String json = (String) data;
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == 200) {
                        // The "data" field is kept as the order id that the later doubling request
                        // needs.
                        orderId = object.getString("data");
                        dialogShow(price);
                        String userCode = sps.getPreferenceValue("userCode", "");
                        // Writing the claim time before updateGoldShow makes the elapsed time
                        // about 0, so the countdown restarts at the full 300000 ms.
                        dbGameHelper.updateTime(userCode);
                        updateGoldShow();
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1f);
                        }
                    } else {
                        Toast.makeText(MainGameActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the play view with an end view showing the score. readyView is already null at this
     * point, so onResume will not reset the screen.
     */
    public void toEndView(int score) {
        endView = new EndView(this, score);
        vp_container.removeAllViews();
        vp_container.addView(endView);
        mainView = null;
    }

    /**
     * Starts play. Clearing readyView is what tells onResume not to rebuild the ready screen
     * mid-game.
     */
    public void toMainView() {
        mainView = new MainView(this);
        vp_container.removeAllViews();
        vp_container.addView(mainView);
        readyView = null;
    }

    /**
     * Shows the claimed amount and two choices. Play loads a vertical rewarded video, and Push
     * just closes the dialog.
     */
    private void dialogShow(final String price) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        TextView mGold = (TextView) view.findViewById(R.id.mGold);
        TextView mPlay = (TextView) view.findViewById(R.id.mPlay);
        TextView mPush = (TextView) view.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        dialog.show();
        // The custom view is set after show() so that it replaces the default AlertDialog layout,
        // which is installed when the dialog is first shown.
        dialog.getWindow().setContentView(view);
        mGold.setText("+" + price);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed whether or not an ad is loaded; the doubling step then
                // runs only through the ad's reward callback.
                if(ZZApplication.isShowAd){
                    // 竖屏播放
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

    /**
     * Only one countdown runs at a time; it is cancelled before being replaced and in onDestroy.
     */
    private Count2DownTimerUtils countDownTimer;

    /**
     * The elapsed time since the user's last claim is treated as seconds. Example: last claim at
     * 12:00:00 and now 12:03:20 gives time 200, which is below 300, so a countdown of
     * (300-200)*1000 = 100000 ms starts with 1000 ms ticks. Once time reaches 300 or more, the
     * reward icon is shown and the text is cleared.
     */
    public void updateGoldShow() {
        String userCode = sps.getPreferenceValue("userCode", "");
        String mdatereceived = TimeUtils.getCurrTime();
        String content_date = dbGameHelper.getLastTime(userCode);
        int time = TimeUtils.difference(content_date, mdatereceived);
        if (time >= 5 * 60) {
            mGold1.setText("");
            mGold1.setBackgroundResource(R.drawable.news_reward_icon);
        } else {
            mGold1.setBackgroundResource(R.drawable.run_gold_un_push_bg);
            if (countDownTimer != null) countDownTimer.cancel();
            countDownTimer = new Count2DownTimerUtils(mGold1, (5 * 60 - time) * 1000, 1000L);
            countDownTimer.start();
        }
    }

    /**
     * Starts true, so loadAd takes the express branch, which asks for a 500x500 view.
     */
    private boolean mIsExpress = true;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean mIsLoaded = false;
    private String mHorizontalCodeId;
    private String mVerticalCodeId;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds an ad slot that uses the stored user name as the user id, with a reward of 50 and the
     * given orientation, then loads a rewarded video. The ad is kept on load and shown once it is
     * cached.
     */
    private void loadAd(String codeId, int orientation) {
        String userId = sps.getPreferenceValue("userName", "");

        AdSlot.Builder slotBuilder;
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，
            slotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setExpressViewAcceptedSize(500, 500);
        } else {
            //非个性化模板则不需要传入宽高
            slotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币")
                    .setRewardAmount(50);
        }

        // These settings apply to both branches; orientation is required, and the caller passes
        // VERTICAL.
        AdSlot adSlot = slotBuilder
                .setUserID(userId)//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("xxx", "Callback --> " + "onError: " + code + ", " + String.valueOf(message));
                // A load error only produces a log entry and a toast; no claim or doubling state
                // changes.
                TToast.show(MainGameActivity.this, message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                // This depends on onRewardVideoAdLoad having stored the ad first. The reference is
                // cleared after the ad is shown, so a later cached callback cannot show it again
                // and takes the else branch instead.
                Log.e("xxx", "Callback --> " + "onRewardVideoCached");
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    mttRewardVideoAd.showRewardVideoAd(MainGameActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(MainGameActivity.this, "请先加载广告");
                }
                TToast.show(MainGameActivity.this, "Callback --> rewardVideoAd video cached");
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("xxx", "Callback --> " + "onRewardVideoAdLoad");
                TToast.show(MainGameActivity.this, "rewardVideoAd loaded "
                        + "广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // The ad is stored and its listeners attached before the cached callback arrives,
                // so they are in place when it is shown.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("xxx", "Callback --> rewardVideoAd show");
                        TToast.show(MainGameActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("xxx", "Callback --> rewardVideoAd bar click");
                        TToast.show(MainGameActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("xxx", "Callback --> rewardVideoAd close");
                        TToast.show(MainGameActivity.this, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.d("xxx", "Callback --> rewardVideoAd complete");
                        TToast.show(MainGameActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("xxx", "Callback --> rewardVideoAd error");
                        TToast.show(MainGameActivity.this, "rewardVideoAd error");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        Log.e("xxx", "Callback --> " + logString);

                        TToast.show(MainGameActivity.this, logString);
                        // Only a verified reward sends request 21, which doubles the order stored
                        // by the earlier claim; a skipped or failed video never reaches this call.
                        if (rewardVerify) request(21);
                    }

                    @Override
                    public void onSkippedVideo() {

                        Log.e("xxx", "Callback --> rewardVideoAd has onSkippedVideo");
                        TToast.show(MainGameActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting the flag on idle lets the next active download show its toast
                        // again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // The flag limits the "downloading" toast to one per active run, even
                        // though progress callbacks repeat.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(MainGameActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(MainGameActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(MainGameActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(MainGameActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(MainGameActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    /**
     * Shared by the download listener callbacks to track whether the active-download toast has
     * been shown.
     */
    private boolean mHasShowDownloadActive = false;


    /**
     * Turns the SDK's video type constant into a label for the load toast; unrecognised values
     * fall through to the default text with the raw number.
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

    boolean isShowAd = false;

}
