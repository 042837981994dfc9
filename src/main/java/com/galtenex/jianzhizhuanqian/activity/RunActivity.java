/*
 * Runs a walk-to-earn screen that shows the user's step count, four server-defined step milestones
 * and four timed gold slots, each paying coins through server calls. A bound step-counting service
 * is read as soon as it connects and then polled every 3 seconds through mDelayHandler, which
 * keeps mStepSum and the step views current. Each server call has a numeric code (20 claim
 * milestone, 21 double, 22 load milestones, 23 claim timed slot); doInBackground picks the call
 * for a code and onSuccess handles its JSON reply under the same code. Fields such as price,
 * taskId, activityCondition and clickGoldIndex are set by onClick before a request and read back
 * in onSuccess, and orderId from a claim is what request 21 doubles. DBRunHelper stores per user
 * which milestones were claimed on which date and the last claim time of each timed slot, and the
 * update*Show methods redraw icons and countdowns from those rows.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.Count3DownTimerUtils;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.TToast;
import com.galtenex.jianzhizhuanqian.util.TimeUtils;
import com.galtenex.jianzhizhuanqian.util.entity.ActivityEntity;
import com.galtenex.jianzhizhuanqian.util.local.DBRunHelper;
import com.galtenex.jianzhizhuanqian.util.local.RunLocalEntity;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 走路赚钱详情页
 * */

public class RunActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launches the screen with SINGLE_TOP and CLEAR_TOP, so an instance already in the task is
     * reused and activities above it are finished; this intent carries no "title", "runprice" or
     * "tasktypeid" extras, so onCreate reads null for all three when started this way.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RunActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * Remote step interface obtained in onServiceConnected; it stays null until the service
     * connects, and the poll loop skips reading while it is null.
     */
    private ISportStepInterface iSportStepInterface;
    // 刷新开始
    private static final int REFRESH_STEP_WHAT = 0;
    /**
     * Poll period in milliseconds between step reads, used both for the first read after
     * connecting and for every rescheduled tick.
     */
    private long TIME_INTERVAL_REFRESH = 3000;

    /**
     * Built at field initialisation with only a callback, so it runs on the looper of the thread
     * that constructs the activity; each REFRESH_STEP_WHAT message is handled by
     * TodayStepCounterCall, which posts the next one.
     */
    private Handler mDelayHandler = new Handler(new TodayStepCounterCall());
    /**
     * Kept so onDestroy can pass the same connection object to unbindService.
     */
    private ServiceConnection mStepConnection;
    /**
     * Latest step total from the service; onClick compares it with a milestone's step condition to
     * decide whether that milestone can be claimed.
     */
    private int mStepSum = 0;
    // 刷新结束

    private SoundPool mSoundPool;//声明一个SoundPool
    /**
     * Handle returned by SoundPool.load for the coin sound, played after each successful claim or
     * doubling when the goldVoice setting allows.
     */
    private int soundID;
    /**
     * Activity id of the milestone being claimed, set in onClick and sent as the task id of
     * request 20.
     */
    private String taskId;
    /**
     * Which timed slot (0 to 3) was tapped last; onSuccess for request 23 uses it to pick which
     * slot's last-claim time to reset, and -1 resets none.
     */
    private int clickGoldIndex = -1;//点击的金币索引
    private ImageView mBack;
    private TextView id_mb;//目标
    private DBRunHelper dbRunHelper;


    /**
     * Reward of the milestone being claimed; sent as the amount in request 20 and shown in the
     * success dialog.
     */
    private String price;
    /**
     * Order id returned in "data" by the latest successful claim (request 20 or 23); request 21
     * sends it to double that claim.
     */
    private String orderId;

    /**
     * Amount for a timed slot claim, taken from the launching intent and sent with request 23.
     */
    private String runPrice;
    /**
     * Task type id from the launching intent, sent with request 23.
     */
    private String tasktypeid;
    private SharedPreferencesSettings sps;
    private TextView mGold1;//位置1
    private TextView mGold2;//位置2
    private TextView mGold3;//位置3
    private TextView mGold4;//位置4

    private TextView mStepCount;
    private ProgressBar mPhaseProgress;

    //----------------------------
    private ImageView id_phase_iv_1;
    private ImageView id_phase_iv_2;
    private ImageView id_phase_iv_3;
    private ImageView id_phase_iv_4;


    private TextView id_phase_tv_1;//任务步数1
    private TextView id_phase_tv_2;
    private TextView id_phase_tv_3;
    private TextView id_phase_tv_4;

    private TextView id_phase_gold_tv_1;//价格1
    private TextView id_phase_gold_tv_2;
    private TextView id_phase_gold_tv_3;
    private TextView id_phase_gold_tv_4;

    /**
     * Step threshold of the milestone tapped last; while it is -1, a successful request 20 writes
     * no claim row and skips the icon refresh.
     */
    private int activityCondition = -1;//领取本次当前条件

    /**
     * Milestones in the order the server lists them; index 0 to 3 drives phase views 1 to 4 and
     * any further entries are never shown or claimable.
     */
    private List<ActivityEntity> activityEntityList = new ArrayList<>();

    /**
     * Shows a coin-gain dialog with "+gold"; when isPlay is true a play button lets the user watch
     * a reward video whose verified completion doubles the last claim via request 21.
     */
    private void dialogShow(String gold, boolean isPlay) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        TextView mGold = view.findViewById(R.id.mGold);
        TextView mPlay = view.findViewById(R.id.mPlay);
        TextView mPush = view.findViewById(R.id.mPush);
        final Dialog dialog = builder.create();
        dialog.show();
        // The custom view is set on the window after show(), replacing the builder's default
        // content, so the view's own buttons are what the user sees and taps.
        dialog.getWindow().setContentView(view);
        mGold.setText("+" + gold);
        // Milestone claims pass false here, so the doubling video is offered only after a timed
        // slot claim.
        mPlay.setVisibility(isPlay ? View.VISIBLE : View.GONE);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZZApplication.isShowAd) {
                    String codeId = "YOUR_REWARD_CODE_ID";
                    // Marks the coming video as a doubling one; onRewardVerify checks this flag
                    // before sending request 21.
                    isDoubleVideo = true;
                    loadAd(codeId, TTAdConstant.VERTICAL);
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
     * Shows a prompt offering an extra reward video; this video runs with isDoubleVideo false, so
     * finishing it never triggers request 21.
     */
    private void dialogVideoTipsShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_contiuns_tips, null);
        TextView mLook = view.findViewById(R.id.mLook);
        TextView mCancel = view.findViewById(R.id.mCancel);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        mLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZZApplication.isShowAd) {
                    String codeId = "YOUR_REWARD_CODE_ID";
                    // Clearing the flag here stops a doubling request left over from an earlier
                    // doubling dialog.
                    isDoubleVideo = false;
                    loadAd(codeId, TTAdConstant.VERTICAL);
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

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 20:
                //领取任务金币
                return action.getReceiveGold("", price, "4", taskId);
            case 21:
                //金币翻倍 orderId
                return action.goldDoubling(orderId);
            case 22:
                //查询活动
                return action.getVeryDayData(String.valueOf(3));//配置key不要发生变化
            case 23:
                // Timed slot claim: the intent's runPrice and tasktypeid, with type "1".
                return action.getReceiveGold("", runPrice, "1", tasktypeid);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        if (result != null) {
            try {
                switch (requestCode) {
                    case 20:
                        String data20 = (String) result;
                        JSONObject jsonObject20 = new JSONObject(data20);
                        // Success of a milestone claim: keep the returned order id, show the gain
                        // without a video button, then record the claim locally.
                        if (jsonObject20.getInt("code") == 200) {
                            orderId = jsonObject20.getString("data");
                            dialogShow(price, false);
                            String userCode = sps.getPreferenceValue("userCode", "");
                            String format = TimeUtils.getCurrDate();
                            //添加本次任务，并记录用完的时间
                            if (activityCondition != -1) {

                                // The (user, condition, today's date) check stops a second row for
                                // the same milestone on the same day; updateActivityGoldShow and
                                // onClick look up the same key.
                                if (!dbRunHelper.isExists(userCode, String.valueOf(activityCondition), format)) {
                                    dbRunHelper.insert(userCode, format, String.valueOf(price), String.valueOf(activityCondition));
                                }

                                // Redraws the phase icons so the claimed milestone switches to its
                                // claimed image straight away.
                                updateActivityGoldShow();
                            }

                            // The goldVoice setting defaults to true, so the sound plays unless
                            // the user has turned it off.
                            if (sps.getPreferenceValue("goldVoice", true)) {
                                // Plays at 0.6 volume on both channels, priority 1, no loop,
                                // normal rate.
                                mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1.0f);
                            }

                        } else {
                            Toast.makeText(this, jsonObject20.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 21:
                        String data21 = (String) result;
                        JSONObject jsonObject21 = new JSONObject(data21);
                        Toast toast21 = null;
                        if (jsonObject21.getInt("code") == 200) {
                            if (sps.getPreferenceValue("goldVoice", true)) {
                                mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1.0f);
                            }

                            // Each branch assigns toast21, so the show() below always has a toast.
                            toast21 = Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT);
                        } else {
                            toast21 = Toast.makeText(this, jsonObject21.getString("message"), Toast.LENGTH_SHORT);
                        }
                        toast21.show();
                        break;

                    case 22:
                        String data22 = (String) result;
                        JSONObject jsonObject22 = new JSONObject(data22);
                        if (jsonObject22.getInt("code") == 200) {
                            // The reply is expected as data.activityList, each item holding
                            // activityId, activityCondition and activityReward as strings; a
                            // missing key throws and ends the loop through the catch below.
                            JSONObject jsonObject = jsonObject22.getJSONObject("data");
                            JSONArray jsonArray = jsonObject.getJSONArray("activityList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String activityId = jsonObject1.getString("activityId");
                                String activityCondition = jsonObject1.getString("activityCondition");
                                String activityReward = jsonObject1.getString("activityReward");
                                ActivityEntity activityEntity = new ActivityEntity();
                                activityEntity.setActivityId(activityId);
                                activityEntity.setActivityCondition(activityCondition);
                                activityEntity.setActivityReward(activityReward);
                                // Entries are appended to whatever the list already holds.
                                activityEntityList.add(activityEntity);
                                // Both refreshes check the list size per phase, so running them
                                // after each append fills only the phases received so far.
                                updateRunShow();
                                updateActivityGoldShow();
                            }


                        } else {
                            Toast.makeText(this, jsonObject22.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 23:
                        String data23 = (String) result;
                        JSONObject jsonObject23 = new JSONObject(data23);
                        if (jsonObject23.getInt("code") == 200) {
                            // Success of a timed slot claim: keep the order id for doubling and
                            // show the gain with the video button.
                            orderId = jsonObject23.getString("data");
                            dialogShow(runPrice, true);
                            //保存时间，标记点击
                            String userCode = sps.getPreferenceValue("userCode", "");
                            // clickGoldIndex 0 to 3 chooses the DB column for slots 1 to 4;
                            // setting that slot's last time to now starts its 5-minute wait again.
                            if (clickGoldIndex == 0) {
                                dbRunHelper.updateTime1(userCode);
                            } else if (clickGoldIndex == 1) {
                                dbRunHelper.updateTime2(userCode);
                            } else if (clickGoldIndex == 2) {
                                dbRunHelper.updateTime3(userCode);
                            } else if (clickGoldIndex == 3) {
                                dbRunHelper.updateTime4(userCode);
                            }
                            // Recomputes every slot's wait, so the slot just claimed begins a
                            // fresh countdown from the reset time.
                            updateRunGoldShow();

                            if (sps.getPreferenceValue("goldVoice", true)) {
                                mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1.0f);
                            }

                        } else {
                            Toast.makeText(this, jsonObject23.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title shown comes from the "title" intent extra.
        setContentView(R.layout.activity_run);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        //沉浸式状态栏
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);
        //获取活动数据
        request(22);
        TextView mTitle = findViewById(R.id.tv_run_title);
        mTitle.setText(getIntent().getStringExtra("title"));

        // setup finds the views and binds the step service, so it runs after setContentView.
        setup();
        dbRunHelper = new DBRunHelper(this);
        sps = new SharedPreferencesSettings(this);
        runPrice = getIntent().getStringExtra("runprice");
        tasktypeid = getIntent().getStringExtra("tasktypeid");

        String userCode = sps.getPreferenceValue("userCode", "");
        String currDate = TimeUtils.getCurrDate();

        //第一次进入，保存记录
        if (!dbRunHelper.isExistsRun(userCode)) {
            dbRunHelper.insertRun(userCode, TimeUtils.getCurrTime(), TimeUtils.getCurrTime(), TimeUtils.getCurrTime(), TimeUtils.getCurrTime());
        }


        // One stream at a time on the music stream; sample-rate quality 0.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        try {
            // Loads gift2.mp3 from the assets folder with priority 1; a missing file is only
            // printed and soundID stays 0.
            soundID = mSoundPool.load(getApplicationContext().getAssets().openFd("gift2.mp3"), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The ad loader is created only when ads are enabled, and both dialogs call loadAd only
        // under the same flag.
        if (ZZApplication.isShowAd) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        }
    }


    @Override
    protected void onDestroy() {
        // Removing every pending message stops the 3-second poll loop, since each tick reschedules
        // itself; releasing the sound pool and unbinding follow, and any exception from them, such
        // as unbinding a connection that never bound, is ignored.
        super.onDestroy();
        mDelayHandler.removeCallbacksAndMessages(null);
        try {
            mSoundPool.release();
            mSoundPool = null;
            unbindService(mStepConnection);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        // Each return to the screen redraws the claimed-milestone icons and restarts the slot
        // countdowns from the stored times.
        super.onResume();
        updateActivityGoldShow();
        updateRunGoldShow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String userCode = sps.getPreferenceValue("userCode", "");
        String currDate = TimeUtils.getCurrDate();

        switch (id) {
            case R.id.mBack:
                finish();
                break;
            case R.id.mGold1:
                // The index must be set before request 23 so onSuccess resets the right slot time.
                clickGoldIndex = 0;
                // The blocking progress dialog stays up until onSuccess or onFailure dismisses it.
                DialogMaker.showProgressDialog(this, "请稍后..", false);
                request(23);
                break;
            case R.id.mGold2:
                clickGoldIndex = 1;
                DialogMaker.showProgressDialog(this, "请稍后..", false);
                request(23);
                break;
            case R.id.mGold3:
                clickGoldIndex = 2;
                DialogMaker.showProgressDialog(this, "请稍后..", false);
                request(23);
                break;
            case R.id.mGold4:
                clickGoldIndex = 3;
                DialogMaker.showProgressDialog(this, "请稍后..", false);
                request(23);
                break;

            case R.id.id_phase_iv_1: //第一阶段
                // The phase only reacts once the server list has at least one entry.
                if (activityEntityList.size() > 0) {
                    ActivityEntity activityEntity = activityEntityList.get(0);
                    // The field is set before the already-claimed check, so it holds this
                    // milestone's threshold even when the method returns early.
                    activityCondition = Integer.parseInt(activityEntity.getActivityCondition());
                    taskId = activityEntity.getActivityId();
                    // A milestone already claimed today returns here silently, with no dialog and
                    // no request.
                    if (dbRunHelper.isExists(userCode, String.valueOf(activityCondition), currDate)) {
                        return;
                    }
                    // From here the local String shadows the field; the field keeps the int set
                    // above, which onSuccess reads after request 20.
                    String activityCondition = activityEntity.getActivityCondition();
                    // Example: condition "3000" with mStepSum 3200 sets price to the reward and
                    // sends request 20, while mStepSum 2500 shows the not-enough-steps toast
                    // instead.
                    if (mStepSum >= Integer.parseInt(activityCondition)) {
                        price = activityEntity.getActivityReward();
                        DialogMaker.showProgressDialog(this, "请稍后..", false);
                        request(20);
                    } else {
                        Toast.makeText(this, "当前步数还不够哦", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.id_phase_iv_2: //第二阶段
                // Same flow as phase 1 for the second server entry; it needs at least two entries.
                if (activityEntityList.size() > 1) {
                    ActivityEntity activityEntity = activityEntityList.get(1);
                    taskId = activityEntity.getActivityId();
                    activityCondition = Integer.parseInt(activityEntity.getActivityCondition());
                    if (dbRunHelper.isExists(userCode, String.valueOf(activityCondition), currDate)) {
                        return;
                    }
                    String activityCondition = activityEntity.getActivityCondition();
                    if (mStepSum >= Integer.parseInt(activityCondition)) {
                        price = activityEntity.getActivityReward();
                        DialogMaker.showProgressDialog(this, "请稍后..", false);
                        request(20);
                    } else {
                        Toast.makeText(this, "当前步数还不够哦", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.id_phase_iv_3: //第三阶段

                // Same flow as phase 1 for the third server entry; it needs at least three
                // entries.
                if (activityEntityList.size() > 2) {
                    ActivityEntity activityEntity = activityEntityList.get(2);
                    taskId = activityEntity.getActivityId();
                    activityCondition = Integer.parseInt(activityEntity.getActivityCondition());
                    if (dbRunHelper.isExists(userCode, String.valueOf(activityCondition), currDate)) {
                        return;
                    }
                    String activityCondition = activityEntity.getActivityCondition();
                    if (mStepSum >= Integer.parseInt(activityCondition)) {
                        price = activityEntity.getActivityReward();
                        DialogMaker.showProgressDialog(this, "请稍后..", false);
                        request(20);
                    } else {
                        Toast.makeText(this, "当前步数还不够哦", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.id_phase_iv_4: //第四阶段

                // Same flow as phase 1 for the fourth server entry; it needs at least four
                // entries.
                if (activityEntityList.size() > 3) {
                    ActivityEntity activityEntity = activityEntityList.get(3);
                    taskId = activityEntity.getActivityId();
                    activityCondition = Integer.parseInt(activityEntity.getActivityCondition());
                    if (dbRunHelper.isExists(userCode, String.valueOf(activityCondition), currDate)) {
                        return;
                    }
                    String activityCondition = activityEntity.getActivityCondition();
                    if (mStepSum >= Integer.parseInt(activityCondition)) {
                        price = activityEntity.getActivityReward();
                        DialogMaker.showProgressDialog(this, "请稍后..", false);
                        request(20);
                    } else {
                        Toast.makeText(this, "当前步数还不够哦", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    //激励视频广告
    private TTAdNative mTTAdNative;
    /**
     * Loaded ad kept between the load and cache callbacks; it is set back to null once shown so
     * the same ad is not shown twice.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Never changed in this class, so loadAd always builds the express slot.
     */
    private boolean mIsExpress = true; //是否请求模版广告
    /**
     * Set false when an ad object arrives and true when its video is cached.
     */
    private boolean mIsLoaded = false;
    /**
     * True only for a video started from the coin-gain dialog; onRewardVerify sends request 21
     * only when this is set.
     */
    private boolean isDoubleVideo = false;//播放的是翻倍视频（看完才翻倍）
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String mHorizontalCodeId;//横向ID
    private String mVerticalCodeId;//竖向ID

    // 加载广告
    private void loadAd(String codeId, int orientation) {
        // The stored userName is passed to the ad request as its user id.
        String userName = sps.getPreferenceValue("userName", "");
        //step5:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = null;
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，请传入实际需要的大小，
            //比如：广告下方拼接logo与适配间距windows等，实际广告需要的大小，请设置，有助于获取广告后的view的渲染.
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    //模板广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(userName)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        } else {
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
        //step6:调用loadRewardAd请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("xxx", "Callback --> onError: " + code + ", " + String.valueOf(message));
                // Load errors are only shown as a toast; no coins change.
                TToast.show(RunActivity.this, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("xxx", "Callback --> onRewardVideoAdLoad");
                TToast.show(RunActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // Keeps the flag false until onRewardVideoCached, where the ad is shown.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("xxx", "Callback --> rewardVideoAd show");
                        TToast.show(RunActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("xxx", "Callback --> rewardVideoAd bar click");
                        TToast.show(RunActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("xxx", "Callback --> rewardVideoAd close");
                        TToast.show(RunActivity.this, "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("xxx", "Callback --> rewardVideoAd complete");
                        TToast.show(RunActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("xxx", "Callback --> rewardVideoAd error");
                        TToast.show(RunActivity.this, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String resultStr = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        Log.e("xxx", "Callback --> " + resultStr);
                        TToast.show(RunActivity.this, resultStr);
                        // Doubling needs both a verified reward and a video started for doubling,
                        // so a video from the tips dialog pays nothing extra here.
                        if (rewardVerify && isDoubleVideo) request(21);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("xxx", "Callback --> rewardVideoAd has onSkippedVideo");
                        TToast.show(RunActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting on idle lets the next active download show its toast again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // The flag limits the downloading toast to once per download, though this
                        // callback fires on every progress update.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(RunActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(RunActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(RunActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

                        TToast.show(RunActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                        TToast.show(RunActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("xxx", "Callback --> onRewardVideoCached");
                mIsLoaded = true;
                // mIsLoaded was just set true, so the branch depends only on mttRewardVideoAd,
                // which is null when that ad was already shown.
                if (mttRewardVideoAd != null && mIsLoaded) {
                    //step6:在获取到广告后展示,强烈建议在onRewardVideoCached回调后，展示广告，提升播放体验
                    //该方法直接展示广告，如果不展示可以不调用该方法
                    //展示广告，并传入广告展示的场景
                    mttRewardVideoAd.showRewardVideoAd(RunActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    // Clearing the reference right after show means a later cache callback finds
                    // null and takes the else branch.
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(RunActivity.this, "请先加载广告");
                }

                TToast.show(RunActivity.this, "Callback --> rewardVideoAd video cached");
            }
        });
    }

    /**
     * Turns the SDK's ad type code into a label for the load toast; any code not listed falls to
     * the default label.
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
     * Set by the first active-download callback and cleared on idle, so only one downloading toast
     * appears per download.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Looks up every view and routes all clicks to onClick, then starts the step module and binds
     * its service; the service connection starts the step polling.
     */
    public void setup() {

        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(this);
        id_mb = findViewById(R.id.id_mb);
        mGold1 = findViewById(R.id.mGold1);
        mGold2 = findViewById(R.id.mGold2);
        mGold3 = findViewById(R.id.mGold3);
        mGold4 = findViewById(R.id.mGold4);
        mGold1.setOnClickListener(this);
        mGold2.setOnClickListener(this);
        mGold3.setOnClickListener(this);
        mGold4.setOnClickListener(this);
        mStepCount = findViewById(R.id.mStepCount0);
        id_phase_iv_1 = findViewById(R.id.id_phase_iv_1);
        id_phase_iv_2 = findViewById(R.id.id_phase_iv_2);
        id_phase_iv_3 = findViewById(R.id.id_phase_iv_3);
        id_phase_iv_4 = findViewById(R.id.id_phase_iv_4);

        id_phase_tv_1 = findViewById(R.id.id_phase_tv_1);//任务步数1
        id_phase_tv_2 = findViewById(R.id.id_phase_tv_2);
        id_phase_tv_3 = findViewById(R.id.id_phase_tv_3);
        id_phase_tv_4 = findViewById(R.id.id_phase_tv_4);

        id_phase_gold_tv_1 = findViewById(R.id.id_phase_gold_tv_1);//价格1
        id_phase_gold_tv_2 = findViewById(R.id.id_phase_gold_tv_2);
        id_phase_gold_tv_3 = findViewById(R.id.id_phase_gold_tv_3);
        id_phase_gold_tv_4 = findViewById(R.id.id_phase_gold_tv_4);

        id_phase_iv_1.setOnClickListener(this);
        id_phase_iv_2.setOnClickListener(this);
        id_phase_iv_3.setOnClickListener(this);
        id_phase_iv_4.setOnClickListener(this);

        mPhaseProgress = findViewById(R.id.mPhaseProgress);

        // 加载配置计步模块
        TodayStepManager.init(getApplication());
        // 绑定计步Service
        try {
            // BIND_AUTO_CREATE starts the service if it is not running; a bind failure is only
            // printed and the step views then never update.
            bindService(new Intent(this, TodayStepService.class),
                    mStepConnection = new ServiceConnection() {

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                        }

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            // 获得接口实例
                            iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
                            try {
                                // Reads the count once on connect so the view does not wait a full
                                // interval for its first value.
                                mStepSum = iSportStepInterface.getCurrentTimeSportStep();
                                updateStepCount();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            // Starts the poll loop; each later tick is posted by
                            // TodayStepCounterCall itself.
                            mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);

                        }
                    }, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //更新任务金币显示
    public void updateActivityGoldShow() {

        String userCode = sps.getPreferenceValue("userCode", "");
        String currDate = TimeUtils.getCurrDate();
        Log.e("xxx", "---updateActivityGoldShow--");
        if (activityEntityList.size() > 0) {
            ActivityEntity activityEntity = activityEntityList.get(0);
            // The lookup uses the server's condition string, while onSuccess stores String.valueOf
            // of its parsed int; they match when the server sends plain decimal digits.
            boolean exists = dbRunHelper.isExists(userCode, activityEntity.getActivityCondition(), currDate);
            Log.e("xxx", "isExist--" + exists);
            if (exists) {//已领取
                id_phase_iv_1.setImageResource(R.drawable.lottery_phase_1_icon);
            } else {
                id_phase_iv_1.setImageResource(R.drawable.lottery_phase_3_icon);
            }
        }
        if (activityEntityList.size() > 1) {
            ActivityEntity activityEntity = activityEntityList.get(1);
            boolean exists = dbRunHelper.isExists(userCode, activityEntity.getActivityCondition(), currDate);
            if (exists) {//已领取
                id_phase_iv_2.setImageResource(R.drawable.lottery_phase_1_icon);
            } else {
                id_phase_iv_2.setImageResource(R.drawable.lottery_phase_3_icon);
            }
        }
        if (activityEntityList.size() > 2) {
            ActivityEntity activityEntity = activityEntityList.get(2);
            boolean exists = dbRunHelper.isExists(userCode, activityEntity.getActivityCondition(), currDate);
            if (exists) {//已领取
                id_phase_iv_3.setImageResource(R.drawable.lottery_phase_1_icon);
            } else {
                id_phase_iv_3.setImageResource(R.drawable.lottery_phase_3_icon);
            }
        }
        if (activityEntityList.size() > 3) {
            ActivityEntity activityEntity = activityEntityList.get(3);
            boolean exists = dbRunHelper.isExists(userCode, activityEntity.getActivityCondition(), currDate);
            if (exists) {//已领取
                id_phase_iv_4.setImageResource(R.drawable.lottery_phase_1_icon);
            } else {
                id_phase_iv_4.setImageResource(R.drawable.lottery_phase_3_icon);
            }
        }
    }

    //更新时间显示
    public void updateRunGoldShow() {
        // Computes how long ago each of the four slots was last claimed and either marks it
        // claimable or starts a countdown to when it will be.
        String userCode = sps.getPreferenceValue("userCode", "");
        String currDate = TimeUtils.getCurrDate();
        //获取最后一次点击时间，计算得出当前时间和点击之差
        String currentTime2 = TimeUtils.getCurrTime();
        // The row must exist for this user, which onCreate makes sure of before the first
        // onResume.
        RunLocalEntity runLocalEntity = dbRunHelper.getUser(userCode);
        Log.e("xxx", "runLocalEntity.getLastTime1() = " + runLocalEntity.getLastTime1());
        Log.e("xxx", "runLocalEntity.getLastTime1(),currentTime2 = " + currentTime2);
        Log.e("xxx", "runLocalEntity.getLastTime2() = " + runLocalEntity.getLastTime2());
        Log.e("xxx", "runLocalEntity.getLastTime3() = " + runLocalEntity.getLastTime3());
        Log.e("xxx", "runLocalEntity.getLastTime4() = " + runLocalEntity.getLastTime4());
        // The difference is compared against 5 * 60 and turned into milliseconds by multiplying by
        // 1000, so it is treated as seconds.
        int time1 = TimeUtils.difference(runLocalEntity.getLastTime1(), currentTime2);
        int time2 = TimeUtils.difference(runLocalEntity.getLastTime2(), currentTime2);
        int time3 = TimeUtils.difference(runLocalEntity.getLastTime3(), currentTime2);
        int time4 = TimeUtils.difference(runLocalEntity.getLastTime4(), currentTime2);
        Log.e("xxx", "time1==" + time1);
        Log.e("xxx", "time2==" + time2);
        Log.e("xxx", "time3==" + time3);
        Log.e("xxx", "time4==" + time4);

        // Example: a slot claimed 120 seconds ago gives time1 = 120, so a timer of (300 - 120) *
        // 1000 = 180000 ms ticking every 1000 ms starts; at 300 seconds or more the slot shows the
        // claimable text instead.
        if (time1 >= 5 * 60) {
            mGold1.setText("可领取");
        } else {
            new Count3DownTimerUtils(mGold1, (5 * 60 - time1) * 1000, 1000).start();
        }

        if (time2 >= 5 * 60) {
            mGold2.setText("可领取");
        } else {
            new Count3DownTimerUtils(mGold2, (5 * 60 - time2) * 1000, 1000).start();
        }

        if (time3 >= 5 * 60) {
            mGold3.setText("可领取");
        } else {
            new Count3DownTimerUtils(mGold3, (5 * 60 - time3) * 1000, 1000).start();
        }
        if (time4 >= 5 * 60) {
            mGold4.setText("可领取");
        } else {
            new Count3DownTimerUtils(mGold4, (5 * 60 - time4) * 1000, 1000).start();
        }
    }

    //更新金币，步数显示
    public void updateRunShow() {
        // Writes each received milestone's step condition and "+reward" into its phase labels;
        // phases the server did not send keep their layout text.
        if (activityEntityList.size() > 0) {
            ActivityEntity activityEntity = activityEntityList.get(0);
            id_phase_tv_1.setText(activityEntity.getActivityCondition());
            id_phase_gold_tv_1.setText("+" + activityEntity.getActivityReward());
        }
        if (activityEntityList.size() > 1) {
            ActivityEntity activityEntity = activityEntityList.get(1);
            id_phase_tv_2.setText(activityEntity.getActivityCondition());
            id_phase_gold_tv_2.setText("+" + activityEntity.getActivityReward());
        }
        if (activityEntityList.size() > 2) {
            ActivityEntity activityEntity = activityEntityList.get(2);
            id_phase_tv_3.setText(activityEntity.getActivityCondition());
            id_phase_gold_tv_3.setText("+" + activityEntity.getActivityReward());
        }
        if (activityEntityList.size() > 3) {
            ActivityEntity activityEntity = activityEntityList.get(3);
            // The fourth milestone's condition is also shown as today's target.
            id_mb.setText("今日目标：" + activityEntity.getActivityCondition());
            id_phase_tv_4.setText(activityEntity.getActivityCondition());
            id_phase_gold_tv_4.setText("+" + activityEntity.getActivityReward());
        }
    }


    /**
     * Poll step for mDelayHandler: on each REFRESH_STEP_WHAT message it reads the service's step
     * count when connected, redraws only when the count changed, and always posts the next
     * message.
     */
    class TodayStepCounterCall implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_STEP_WHAT: {
                    // 定时获取传感器获取的步数并重新设置
                    if (null != iSportStepInterface) {
                        // If the remote read throws, step stays 0, and that 0 replaces a different
                        // stored count.
                        int step = 0;
                        try {
                            step = iSportStepInterface.getCurrentTimeSportStep();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        if (mStepSum != step) {
                            mStepSum = step;
                            updateStepCount();
                        }
                    }
                    // Posting even when the service is not connected keeps the loop alive until it
                    // connects; only onDestroy's removeCallbacksAndMessages ends it.
                    mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
                }
                break;
            }
            // Returning false lets the Handler also run its own handleMessage, which is empty for
            // a plain Handler.
            return false;
        }

    }

    /**
     * Pushes mStepSum to the count text and progress bar; the bar clamps the value to its own
     * maximum, so steps above it show a full bar.
     */
    private void updateStepCount() {
        Log.e("xxx", "updateStepCount : " + mStepSum);
        mStepCount.setText(String.valueOf(mStepSum));
        mPhaseProgress.setProgress(mStepSum);
    }


}
