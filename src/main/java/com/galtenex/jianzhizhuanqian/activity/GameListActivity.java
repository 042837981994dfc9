/*
 * Shows a list of games and a timed gold-claim button, and places ads from the ad SDK around both.
 * Tapping a game either launches it or offers a reward video, depending on a per-game tap counter
 * kept in shared preferences. Tapping the gold button sends request 23. On success the order id is
 * kept, the user's stored claim time is updated and the five-minute countdown in updateGoldShow
 * restarts. The claim dialog can start a reward video with isDoubleVideo set, and a verified
 * reward then sends request 21 to double that order.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.game.MainGameActivity;
import com.galtenex.jianzhizhuanqian.util.Count2DownTimerUtils;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.TToast;
import com.galtenex.jianzhizhuanqian.util.TimeUtils;
import com.galtenex.jianzhizhuanqian.util.local.DBGameHelper;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;
import com.galtenex.jianzhizhuanqian.widget.DislikeDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 玩游戏赚金币
 */

public class GameListActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private View ll_fly;
    /**
     * Reward amount, task type, total and title come from the launching intent. price is shown in
     * the claim dialog and sent with request 23, and all four are forwarded to MainGameActivity.
     */
    private String price;
    private String tasktypeid;
    private String total;
    private String title;
    private View rl_yigebunengshao;
    /**
     * Order id from the data field of a successful request 23. Request 21 sends it back to double
     * that claim, and it is null until a claim succeeds in this activity instance.
     */
    private String orderId;
    /**
     * One-stream pool that plays the gift2.mp3 asset when gold is granted or doubled. soundID
     * keeps its default 0 if loading the asset throws.
     */
    private SoundPool mSoundPool;
    private int soundID;
    private View ll_i2048;
    private View ll_tanchishe;
    private View ll_zhaonimei;
    private View ll_xiangsuxiaoniao;
    private View ll_tankedazhan;
    private View ll_mingxuanyixian;
    private View ll_chihuodatiaozhan;
    private View ll_xiaoxiaole;
    /**
     * Per-user store of the last claim time; updateGoldShow reads it and a successful claim
     * updates it.
     */
    private DBGameHelper dbGameHelper;
    /**
     * Preferences wrapper holding the user code and name, the goldVoice switch, the intro flag and
     * the per-game tap counters.
     */
    private SharedPreferencesSettings sps;
    private TextView mGold1;
    /**
     * Holds the rendered native express ad; it is cleared on load errors and when the user
     * dislikes the ad.
     */
    private FrameLayout mExpressContainer;
    /**
     * First ad of the last express load, kept so onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTAd;

    /**
     * Loaded reward video waiting to be shown; it is set on load and cleared right after it is
     * shown from onRewardVideoCached.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    private boolean mIsExpress = true;
    /**
     * Set only once the video is cached, so showing never starts on an ad that is loaded but not
     * yet cached.
     */
    private boolean mIsLoaded = false;
    /**
     * Read later in onRewardVerify. Each dialog sets it right before loadAd, so the dialog that
     * last started a video decides whether its reward doubles the order.
     */
    private boolean isDoubleVideo = false;//播放的是翻倍视频（看完才翻倍）
    /**
     * Countdown on the gold button. At most one runs, because updateGoldShow cancels the old timer
     * before starting a new one and onDestroy cancels the last.
     */
    private Count2DownTimerUtils count2DownTimerUtils;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Time the express ad render started, used only to log how long rendering took.
     */
    private long startTime = 0;
    /**
     * Makes the download-in-progress toast appear once per download; the reward video's onIdle
     * resets it.
     */
    private boolean mHasShowDownloadActive = false;
    private TTAdDislike mTTAdDislike;
    private String mHorizontalCodeId;
    private String mVerticalCodeId;
    /**
     * ListView中的Item条目类型:
     * 非广告条目
     */
    private static final int TYPE_COMMON_ITEM = 1;
    /**
     * 广告条目
     */
    private static final int TYPE_AD_ITEM = 2;
    /**
     * Wires the express ad's render and dislike callbacks, plus download callbacks for download
     * ads only. It must run before render() so that a successful render puts the view into the
     * container.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        //广告交互回调
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // 返回view的宽高 单位 dp
                //渲染成功展示广告
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - startTime));

                // Clears any earlier ad view first so the container holds one ad at a time.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Ads that are not download ads get no download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //可选，下载监听设置
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {}
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only flips the flag; unlike the reward video listener, no toast is shown here.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * With customStyle, the dislike reasons come from the ad's filter words and are shown in the
     * app's own DislikeDialog; otherwise the SDK's default dislike popup is used. In both cases,
     * choosing a reason removes the ad from the container.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // With no filter words there is nothing to offer, so no dislike dialog is attached.
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        // 使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(GameListActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {
            }
        });
    }

    /**
     * Handles server replies for the two request numbers used here: 21 doubles the gold for
     * orderId, and 23 claims the timed reward. Replies are JSON text with an integer code, where
     * 200 means success. Parse or cast errors are caught and only printed, and the progress dialog
     * is closed first in every case.
     */
    @Override
    public void onSuccess(int method, Object result) {
        DialogMaker.dismissProgressDialog();
        // A null result ends handling without any message to the user.
        if(result==null)
            return;
        if(method==21){
            try {
                String returnData = (String) result;
                JSONObject json = new JSONObject(returnData);
                Toast toast;
                // The sound plays only when goldVoice is on, which defaults to true. Any other
                // code shows the server's message instead.
                if (json.getInt("code") == 200) {
                    if (sps.getPreferenceValue("goldVoice", true)) {
                        // Left and right volume 0.6, priority 1, no loop, normal rate.
                        mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1);
                    }
                    toast = Toast.makeText(GameListActivity.this, "金币已翻倍", Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(GameListActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
                }
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(method==23){
            try {
                String returnData = (String) result;
                JSONObject json = new JSONObject(returnData);
                if(json.getInt("code")==200){
                    // Stored before the dialog opens, because the dialog's video path ends in
                    // request 21, which reads orderId.
                    orderId = json.getString("data");
                    dialogShow(price);
                    // The user code defaults to an empty string when none is stored.
                    String userCode = sps.getPreferenceValue("userCode","");
                    // updateTime runs before updateGoldShow so the countdown is computed from the
                    // new claim time.
                    dbGameHelper.updateTime(userCode);
                    updateGoldShow();
                    if (sps.getPreferenceValue("goldVoice", true)) {
                        mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1);
                    }
                }else{
                    Toast.makeText(this,json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed request only closes the progress dialog; nothing is retried or shown to the user.
     */
    @Override
    public void onFailure(int method, int state, Object error) {
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Chooses the server call for the number passed to request. Any other number yields null,
     * which onSuccess ignores.
     */
    @Override
    public Object doInBackground(int method, String tag) {
        if(method==21){
            return action.goldDoubling(orderId);
        }else if(method==23){

            // Claims price gold for this task type; the first argument is empty and the third is
            // fixed at 1.
            return action.getReceiveGold("",price,"1",tasktypeid);
        }
        return null;
    }

    /**
     * All game tiles follow one pattern. Each game has its own counter key gameTipsN, defaulting
     * to 1. An odd value launches the game and increments the counter; an even value opens
     * dialogVideoTipsShow instead. Example from a fresh install: the first tap reads 1, launches
     * the game and stores 2. The second tap reads 2 and shows the dialog. Choosing to watch stores
     * 3, so the third tap launches again, while cancelling leaves 2 and the dialog keeps
     * appearing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_fly:
                int gameTips1 =sps.getPreferenceValue("gameTips1",1);
                if(gameTips1%2!=0){
                    sps.setPreferenceValue("gameTips1",gameTips1+1);
                    // Only this tile opens a native game activity and passes on the task extras.
                    // The other tiles open bundled HTML games from the assets folder in
                    // ProgressWebActivity.
                    Intent intent = new Intent(this, MainGameActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("price",price);
                    intent.putExtra("total",total);
                    intent.putExtra("tasktypeid",tasktypeid);
                    startActivity(intent);
                }else {
                    // The index passed must match the N of the gameTipsN key read above, because
                    // the dialog writes the counter back by index.
                    dialogVideoTipsShow(1, gameTips1);
                }
                break;
            case R.id.ll_i2048:
                int gameTips3=sps.getPreferenceValue("gameTips3",1);
                if(gameTips3%2!=0){
                    sps.setPreferenceValue("gameTips3",gameTips3+1);
                    ProgressWebActivity.start(this,"2048","file:///android_asset/game/free/2048/index.html");
                }else {
                    dialogVideoTipsShow(3, gameTips3);
                }
                break;
            case R.id.ll_tanchishe:
                int gameTips4= sps.getPreferenceValue("gameTips4",1);
                if(gameTips4%2!=0){
                    sps.setPreferenceValue("gameTips4",gameTips4+1);
                    ProgressWebActivity.start(this,"贪吃蛇","file:///android_asset/game/free/snake/index.html");
                }else {
                    dialogVideoTipsShow(4,gameTips4);
                }
            break;
            case R.id.ll_zhaonimei:
                int gameTips5=sps.getPreferenceValue("gameTips5",1);
                if(gameTips5%2!=0){
                    sps.setPreferenceValue("gameTips5",gameTips5+1);
                    ProgressWebActivity.start(this,"找你妹","file:///android_asset/game/free/zhaonimei/index.html");
                }else {
                    dialogVideoTipsShow(5,gameTips5);
                }

                break;
            case R.id.ll_xiangsuxiaoniao:
                int gameTips6=sps.getPreferenceValue("gameTips6",1);
                if(gameTips6%2!=0){
                    sps.setPreferenceValue("gameTips6",gameTips6+1);
                    ProgressWebActivity.start(this,"像素小鸟","file:///android_asset/game/free/xiaoniaofeifei/index.html");
                }else {
                    dialogVideoTipsShow(6,gameTips6);
                }

                break;
            case R.id.ll_tankedazhan:
                int gameTips7=sps.getPreferenceValue("gameTips7",1);
                if(gameTips7%2!=0){
                    sps.setPreferenceValue("gameTips7",gameTips7+1);
                    ProgressWebActivity.start(this,"坦克大战","file:///android_asset/game/free/tank/index.html");
                }else {
                    dialogVideoTipsShow(7,gameTips7);
                }

                break;
            case R.id.ll_chihuodatiaozhan:
                int gameTips9=sps.getPreferenceValue("gameTips9",1);
                if(gameTips9%2!=0){
                    sps.setPreferenceValue("gameTips9",gameTips9+1);
                    ProgressWebActivity.start(this,"吃货大挑战","file:///android_asset/game/free/chdtz/index.html");
                }else {
                    dialogVideoTipsShow(9,gameTips9);
                }

                break;
            case R.id.ll_mingxuanyixian:
                int gameTips8=sps.getPreferenceValue("gameTips8",1);
                if(gameTips8%2!=0){
                    sps.setPreferenceValue("gameTips8",gameTips8+1);
                    ProgressWebActivity.start(this,"命悬一线","file:///android_asset/game/free/mingxuanyixian/index.html");
                }else {
                    dialogVideoTipsShow(8,gameTips8);
                }

                break;
            case R.id.ll_xiaoxiaole:
                int gameTips10=sps.getPreferenceValue("gameTips10",1);
                if(gameTips10%2!=0){
                    sps.setPreferenceValue("gameTips10",gameTips10+1);
                    ProgressWebActivity.start(this,"消消乐","file:///android_asset/game/free/xxl/index.html");
                }else {
                    dialogVideoTipsShow(10,gameTips10);
                }

                break;
            // This tile uses key gameTips2 and index 2, even though it is the last case here.
            case R.id.rl_yigebunengshao:
                int gameTips2= sps.getPreferenceValue("gameTips2",1);
                if(gameTips2%2!=0){
                    sps.setPreferenceValue("gameTips2",gameTips2+1);
                    ProgressWebActivity.start(this,"一个不能死","file:///android_asset/game/free/bunengsi/index.html");
                }else {
                    dialogVideoTipsShow(2,gameTips2);
                }

                break;
            // Shows a progress dialog, which onSuccess or onFailure closes, then sends request 23.
            case R.id.mGold1:
                DialogMaker.showProgressDialog(this, "请稍后..", false);
                request(23);
                break;
        }

    }
    /**
     * Shows the claimed amount with two choices: watch a video, which marks the coming reward as a
     * doubling one, or close.
     */
    private void dialogShow(String gold){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_feed_get_gold, null);
        TextView mGold=(TextView) dialogView.findViewById(R.id.mGold);
        TextView mPlay=(TextView) dialogView.findViewById(R.id.mPlay);
        TextView mPush=(TextView) dialogView.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        dialog.show();
        // AlertDialog installs its own layout when first shown, so the custom view is set on the
        // window after show() to replace it.
        dialog.getWindow().setContentView(dialogView);
        mGold.setText("+"+gold);
        mPlay.setOnClickListener(new View.OnClickListener() {  //看视频
            @Override
            public void onClick(View view) {
                // With ads switched off, the button only closes the dialog and no doubling
                // happens.
                if(ZZApplication.isShowAd) {
                    isDoubleVideo = true;
                    loadAd("945582805", TTAdConstant.VERTICAL);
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
     * Offers a reward video for a game tile whose counter is even. index selects which gameTipsN
     * key to advance, and gameTips is the value read at tap time.
     */
    private void dialogVideoTipsShow(final int index,final int gameTips){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_contiuns_tips, null);
        TextView mLook=(TextView) dialogView.findViewById(R.id.mLook);
        TextView mCancel=(TextView) dialogView.findViewById(R.id.mCancel);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        mLook.setOnClickListener(new View.OnClickListener() {  //查看
            @Override
            public void onClick(View view) {
                // Advancing the counter to an odd value lets the next tap on that tile launch the
                // game; the game itself is not opened from here. An index outside 1 to 10 changes
                // no counter.
                if(index==1){
                    sps.setPreferenceValue("gameTips1",gameTips+1);
                }else if(index==2){
                    sps.setPreferenceValue("gameTips2",gameTips+1);
                }else if(index==3){
                    sps.setPreferenceValue("gameTips3",gameTips+1);
                }else if(index==4){
                    sps.setPreferenceValue("gameTips4",gameTips+1);
                }else if(index==5){
                    sps.setPreferenceValue("gameTips5",gameTips+1);
                }else if(index==6){
                    sps.setPreferenceValue("gameTips6",gameTips+1);
                }else if(index==7){
                    sps.setPreferenceValue("gameTips7",gameTips+1);
                }else if(index==8){
                    sps.setPreferenceValue("gameTips8",gameTips+1);
                }else if(index==9){
                    sps.setPreferenceValue("gameTips9",gameTips+1);
                }else if(index==10){
                    sps.setPreferenceValue("gameTips10",gameTips+1);
                }
                if(ZZApplication.isShowAd) {
                    // A video started here is not a doubling video, so onRewardVerify sends no
                    // request for it.
                    isDoubleVideo = false;
                    loadAd("945582805", TTAdConstant.VERTICAL);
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
     * Reads the task extras, wires every tile and the gold button to onClick, and makes sure a
     * database row exists for the current user. It also prepares the claim sound. When ads are
     * enabled, it creates the ad loader that loadAd and loadExpressAd depend on, loads the banner
     * ad and shows the intro once.
     */
    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);
        dbGameHelper = new DBGameHelper(this);
        price = getIntent().getStringExtra("price");
        tasktypeid = getIntent().getStringExtra("tasktypeid");
        title = getIntent().getStringExtra("title");
        total = getIntent().getStringExtra("total");

        ll_fly=findViewById(R.id.ll_fly);
        rl_yigebunengshao=findViewById(R.id.rl_yigebunengshao);
        ll_i2048=findViewById(R.id.ll_i2048);
        ll_tanchishe=findViewById(R.id.ll_tanchishe);
        ll_zhaonimei=findViewById(R.id.ll_zhaonimei);
        ll_xiangsuxiaoniao=findViewById(R.id.ll_xiangsuxiaoniao);
        ll_tankedazhan=findViewById(R.id.ll_tankedazhan);
        ll_mingxuanyixian=findViewById(R.id.ll_mingxuanyixian);
        ll_chihuodatiaozhan=findViewById(R.id.ll_chihuodatiaozhan);
        ll_xiaoxiaole=findViewById(R.id.ll_xiaoxiaole);


        iv_back=(ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_fly.setOnClickListener(this);
        rl_yigebunengshao.setOnClickListener(this);
        ll_i2048.setOnClickListener(this);
        ll_tanchishe.setOnClickListener(this);
        ll_zhaonimei.setOnClickListener(this);
        ll_xiangsuxiaoniao.setOnClickListener(this);
        ll_tankedazhan.setOnClickListener(this);
        ll_mingxuanyixian.setOnClickListener(this);
        ll_chihuodatiaozhan.setOnClickListener(this);
        ll_xiaoxiaole.setOnClickListener(this);



        mGold1=(TextView) findViewById(R.id.mGold1);
        mGold1.setOnClickListener(this);
        String userCode = sps.getPreferenceValue("userCode","");
        TimeUtils.getCurrDate();
        // Makes sure updateGoldShow and the claim path find a row for this user code, including an
        // empty code when none is stored.
        if(!dbGameHelper.isExists(userCode)){
            dbGameHelper.insert(userCode);
        }
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            // A missing or unreadable asset is only logged.
            soundID = mSoundPool.load(getApplicationContext().getAssets().openFd("gift2.mp3"), 1);
        }catch (Exception e){
            e.printStackTrace();
        }
        mExpressContainer = (FrameLayout) findViewById(R.id.banner_container);
        // mTTAdNative is created only here, so both ad loaders rely on ads being enabled. Both
        // dialog paths check ZZApplication.isShowAd before calling loadAd.
        if(ZZApplication.isShowAd) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
            loadExpressAd("945586426");
            // The flag is saved before the dialog is shown, so the intro does not reappear even if
            // the activity closes while it is open. It is shown only when ads are enabled.
            if (!sps.getPreferenceValue("gameTips", false)) {
                // 玩法介绍只在首次进入时弹出
                sps.setPreferenceValue("gameTips", true);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("玩法介绍");
                alertDialog.setMessage("1.每隔5分钟可以领取一次金币奖励；\n2.边玩游戏，边赚钱！\n3.金币可以提现，轻松赚取生活费~\n4.如果您想双倍获取金币，可以在每次领取金币时，选择阅读广告，就能领取双倍金币");

                alertDialog.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // The dialog is not cancelable, so only the 好的 button closes it, and that button
                // does nothing else.
                alertDialog.setCancelable(false);
                // 显示
                alertDialog.show();
            }
        }
    }
    /**
     * 加载 激励视频广告
     * @param codeId 代码位码ID
     */
    private void loadAd(String codeId, int orientation) {
        // Builds a reward-video slot for codeId and orientation, loads it, and shows it as soon as
        // it is cached. Calling loadAd therefore both loads and plays the video, and the stored
        // user name is sent as the user id.
        String userName=sps.getPreferenceValue("userName","");

        AdSlot adSlot = null;
        // Both branches ask for a reward of 50 gold. The express branch also gives a 500 by 500
        // accepted size.
        if (mIsExpress){
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setExpressViewAcceptedSize(500,500)
                    .setUserID(userName)//用户id,必传参数
                    .setMediaExtra("media_extra") //附加参数，可选
                    .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        }else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setUserID(userName)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        }

        // Load errors are logged and toasted. Nothing else changes, so isDoubleVideo keeps the
        // value the dialog set.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("xxx", "Callback --> onError: " + code + ", " + message);
                TToast.show(GameListActivity.this, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("xxx", "Callback --> onRewardVideoAdLoad");
                TToast.show(GameListActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // Reset so that this ad is not shown until onRewardVideoCached.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("xxx", "Callback --> rewardVideoAd show");
                        TToast.show(GameListActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("xxx", "Callback --> rewardVideoAd bar click");
                        TToast.show(GameListActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("xxx", "Callback --> rewardVideoAd close");
                        TToast.show(GameListActivity.this, "rewardVideoAd close");

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("xxx", "Callback --> rewardVideoAd complete");
                        TToast.show(GameListActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("xxx", "Callback --> rewardVideoAd error");
                        TToast.show(GameListActivity.this, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName;
                        Log.e("xxx", "Callback --> " + logString);
                        TToast.show(GameListActivity.this, logString);
                        // Only a verified reward from a doubling video sends request 21, which
                        // doubles the order stored by the last successful claim.
                        if (rewardVerify && isDoubleVideo) request(21);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("xxx", "Callback --> rewardVideoAd has onSkippedVideo");
                        TToast.show(GameListActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });

                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Lets the next active download show its toast again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // Shows the progress toast only on the first active callback of a
                        // download, not on every progress update.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(GameListActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(GameListActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(GameListActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(GameListActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                        TToast.show(GameListActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("xxx", "Callback --> onRewardVideoCached");
                mIsLoaded = true;
                // Shows the video right away and drops the reference so the same ad is not shown
                // twice. The else branch is reached only when the reference was already cleared.
                if (mttRewardVideoAd != null && mIsLoaded) {
                    //step6:在获取到广告后展示
                    mttRewardVideoAd.showRewardVideoAd(GameListActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(GameListActivity.this, "请先加载广告");
                }
                TToast.show(GameListActivity.this, "Callback --> rewardVideoAd video cached");
            }
        });
    }

    /**
     * 加载 信息流
     * @param codeId
     */
    private void loadExpressAd(String codeId) {
        // Clears any old ad before the request, so a failed load leaves the container empty. Up to
        // three ads are requested at an accepted width of 720, but only the first is used.
        mExpressContainer.removeAllViews();
        //step3:创建信息流广告数楚需要的参数信息AdSLot,具体属性查看类的解释
        //个性化模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(720, 0)
                .build();
        //step4:请求广告，调用feed广告异步请求接口，加载到广告后，拿到广告素材自定义渲染
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves the container as cleared above.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Listeners are bound before render() so onRenderSuccess can place the view.
                // startTime is taken just before render for the timing log.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }
    /**
     * 返回广告类型说明
     */
    private String getAdType(int type) {
        // Turns the reward video type into a label for the load toast; unknown values still show
        // the raw number.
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
    //（必要）在页面销毁时，需要调用 mTTAd对象的 destroy() 方法，避免媒体资源泄露;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTTAd stays null when no express ad was loaded, for example when ads are disabled.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if(count2DownTimerUtils!=null) count2DownTimerUtils.cancel();
        // The sound pool is always created in onCreate, so it is released here without a null
        // check.
        mSoundPool.release();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, such as coming back from a game, so the button
        // reflects the time since the last claim.
        updateGoldShow();
    }

    /**
     * Switches the gold button between a ready state and a countdown, based on the gap between the
     * stored last claim time and now.
     */
    public void updateGoldShow(){
        String userCode = sps.getPreferenceValue("userCode","");
        String currDate = TimeUtils.getCurrTime();
        // The arithmetic treats diff as seconds: 5*60 is the five-minute wait, and the remainder
        // is multiplied by 1000 to get milliseconds.
        int diff=TimeUtils.difference(dbGameHelper.getLastTime(userCode),currDate);
        // When ready, the text is cleared and the reward icon is shown. Otherwise a countdown runs
        // for the rest of the five minutes, ticking each second. For example, with diff 120 it
        // starts at (300 - 120) * 1000 = 180000 ms.
        if(diff>=5*60){
            mGold1.setText("");
            mGold1.setBackgroundResource(R.drawable.news_reward_icon);
        }else{
            mGold1.setBackgroundResource(R.drawable.run_gold_un_push_bg);
            // Cancelling first stops two timers from writing to the same button when both onResume
            // and a claim call this method.
            if(count2DownTimerUtils!=null) count2DownTimerUtils.cancel();
            count2DownTimerUtils = new Count2DownTimerUtils(mGold1,(5*60-diff)*1000,1000);
            count2DownTimerUtils.start();
        }
    }
}
