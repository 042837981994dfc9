/*
 * Daily task screen. Each onResume sends request 19, whose JSON gives the task list and the reward
 * activities, each with a required completion count and a gold reward. onSuccess rebuilds the task
 * adapter and totals completions over all tasks, then updateActivityShow builds one row per
 * activity showing claimed, claimable or not reached. Tapping a claimable row stores it in
 * claimEntity and sends request 20. On success the claim is recorded in a local database keyed by
 * user, date and condition, so that activity shows as claimed for the rest of the day, and a
 * reward dialog and optional sound follow.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.TaskRecyclerViewAdapter;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.TimeUtils;
import com.galtenex.jianzhizhuanqian.util.entity.ActivityEntity;
import com.galtenex.jianzhizhuanqian.util.entity.MrbzItem;
import com.galtenex.jianzhizhuanqian.util.local.DBMRBZHelper;
import com.galtenex.jianzhizhuanqian.util.log.Logger;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日必做：当天的任务列表，完成任务数达到条件可领取活动奖励（每天一次）
 */
public class NewMrbzActivity extends BaseActivity {

    private TextView mCompletedTv;
    private LinearLayout mActivityRoot;
    private TaskRecyclerViewAdapter adapter;
    /**
     * Holds only the tasks that pass the ad filter in onSuccess. It is handed to the adapter at
     * construction and refilled in place.
     */
    private List<MrbzItem> items = new ArrayList<>();
    private List<ActivityEntity> activityEntityList = new ArrayList<>();

    private SharedPreferencesSettings sps;
    private DBMRBZHelper dbMrbzHelper;
    private SoundPool mSoundPool;
    private int soundID;

    /**
     * Sum of taskCompleted over every task in the last response, including task types hidden when
     * ads are off.
     */
    private int completedCount;//今日完成的任务次数
    /**
     * Set by the row's click handler before request 20, because doInBackground and onSuccess read
     * the reward, id and condition from it.
     */
    private ActivityEntity claimEntity;//本次领取的活动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mrbz);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        sps = new SharedPreferencesSettings(this);
        dbMrbzHelper = new DBMRBZHelper(this);

        mCompletedTv = findViewById(R.id.mCompletedTv);
        mActivityRoot = findViewById(R.id.mActivityRoot);
        RecyclerView mList = findViewById(R.id.mList);
        mList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TaskRecyclerViewAdapter(items);
        mList.setAdapter(adapter);

        // At most one stream plays at a time. The soundID loaded here is played after a successful
        // claim when the goldVoice preference is on.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            // A failed asset load is only logged, and soundID then stays 0.
            soundID = mSoundPool.load(getApplicationContext().getAssets().openFd("gift2.mp3"), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        request(19);//从任务页返回时刷新完成次数
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSoundPool.release();
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 19:
                return action.getVeryDayData("1");//每日必做的配置key
            case 20:
                // The third argument is "4" here, while VideoActivity passes "1" for its own
                // claim.
                return action.getReceiveGold("", claimEntity.getActivityReward(), "4", claimEntity.getActivityId());
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed for both request codes, because the claim path shows the dialog before request
        // 20.
        DialogMaker.dismissProgressDialog();
        if (result == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject((String) result);
            // Any code other than 200 shows the server message and leaves the list and activity
            // rows as they were.
            if (json.getInt("code") != 200) {
                Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            switch (requestCode) {
                case 19:
                    JSONObject data = json.getJSONObject("data");
                    // Cleared and recounted so a repeated response replaces the previous state
                    // rather than adding to it.
                    items.clear();
                    completedCount = 0;
                    JSONArray taskList = data.getJSONArray("taskList");
                    for (int i = 0; i < taskList.length(); i++) {
                        JSONObject obj = taskList.getJSONObject(i);
                        MrbzItem item = new MrbzItem();
                        item.setTaskId(obj.getString("taskId"));
                        item.setTaskName(obj.getString("taskName"));
                        item.setTaskLogo(obj.getString("taskLogo"));
                        item.setTaskDesc(obj.getString("taskDesc"));
                        item.setCreateTime(obj.getString("createTime"));
                        item.setTaskType(obj.getInt("taskType"));
                        item.setTaskShowType(obj.getInt("taskShowType"));
                        item.setIsEnable(obj.getInt("isEnable"));
                        item.setTaskCount(obj.getInt("taskCount"));
                        item.setTaskCompleted(obj.getInt("taskCompleted"));
                        item.setTaskGoldCount(obj.getInt("taskGoldCount"));
                        item.setTaskGoldTotal(obj.getInt("taskGoldTotal"));
                        // Counted before the filter below, so hidden tasks still count toward
                        // activity conditions.
                        completedCount += item.getTaskCompleted();
                        //类型 3、4、7 仅在允许显示广告时显示
                        int type = item.getTaskType();
                        // Example: with isShowAd false, a task of type 4 is dropped and one of
                        // type 2 is kept.
                        if (ZZApplication.isShowAd || (type != 3 && type != 4 && type != 7)) {
                            items.add(item);
                        }
                    }
                    adapter.setNewData(items);
                    activityEntityList.clear();
                    JSONArray activityList = data.getJSONArray("activityList");
                    for (int i = 0; i < activityList.length(); i++) {
                        JSONObject obj = activityList.getJSONObject(i);
                        ActivityEntity entity = new ActivityEntity();
                        entity.setActivityId(obj.getString("activityId"));
                        entity.setActivityCondition(obj.getString("activityCondition"));
                        entity.setActivityReward(obj.getString("activityReward"));
                        activityEntityList.add(entity);
                    }
                    updateActivityShow();
                    break;
                case 20:
                    // Recorded before updateActivityShow, which reads this record to switch the
                    // row to claimed.
                    dbMrbzHelper.insert(sps.getPreferenceValue("userCode", ""), TimeUtils.getCurrDate(),
                            claimEntity.getActivityReward(), claimEntity.getActivityCondition());
                    updateActivityShow();
                    dialogShow(claimEntity.getActivityReward());
                    if (sps.getPreferenceValue("goldVoice", true)) {
                        mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1.0f);
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.e("xxx", "mrbz error:" + e.getMessage());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
    }

    /**
     * 活动奖励：已领取 / 可领取 / 未达成
     */
    private void updateActivityShow() {
        // Rebuilds every row from scratch on each call, so earlier click listeners are discarded
        // with their views.
        mCompletedTv.setText("今日已完成任务：" + completedCount + "次");
        mActivityRoot.removeAllViews();
        String userCode = sps.getPreferenceValue("userCode", "");
        String currDate = TimeUtils.getCurrDate();
        for (final ActivityEntity entity : activityEntityList) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_mrbz_activity, mActivityRoot, false);
            ((TextView) view.findViewById(R.id.tv_title)).setText("完成" + entity.getActivityCondition() + "次任务 +" + entity.getActivityReward() + "金币");
            TextView tvState = view.findViewById(R.id.tv_state);
            // A record for this user, condition and today's date takes precedence over the count.
            // Otherwise the condition is parsed as an integer: with condition "5", 6 completions
            // make the row claimable and 4 do not.
            if (dbMrbzHelper.isExists(userCode, entity.getActivityCondition(), currDate)) {
                tvState.setText("已领取");
            } else if (completedCount >= Integer.parseInt(entity.getActivityCondition())) {
                tvState.setText("领取");
                tvState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entity is captured per row, so request 20 claims exactly the
                        // activity that was tapped.
                        claimEntity = entity;
                        DialogMaker.showProgressDialog(NewMrbzActivity.this, "请稍后..", false);
                        request(20);
                    }
                });
            } else {
                tvState.setText("未达成");
            }
            mActivityRoot.addView(view);
        }
    }

    private void dialogShow(String gold) {
        // Inflated with a null parent because the view becomes the dialog window's content after
        // show rather than joining a layout.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_feed_get_gold, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        ((TextView) view.findViewById(R.id.mGold)).setText("+" + gold);
        // The play-video option is hidden here, leaving only the close button.
        view.findViewById(R.id.mPlay).setVisibility(View.GONE);
        view.findViewById(R.id.mPush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
