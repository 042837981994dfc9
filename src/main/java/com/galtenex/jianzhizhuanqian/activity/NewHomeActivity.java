package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.BaseRecAdapter;
import com.galtenex.jianzhizhuanqian.adapter.HeadRecyclerViewAdapter;
import com.galtenex.jianzhizhuanqian.adapter.HomeListRecyclerViewAdapter;
import com.galtenex.jianzhizhuanqian.util.AmountUtil;
import com.galtenex.jianzhizhuanqian.util.ConstantUtil;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.entity.HomeHeadBean;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewHomeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerView mRootList;
    private RecyclerView mTaskList;

    private HeadRecyclerViewAdapter headRecyclerViewAdapter;
    private HomeListRecyclerViewAdapter homeListRecyclerViewAdapter;

    private List<HomeHeadBean> homeHeadBeans = new ArrayList<>();
    private List<HomeHeadBean> homeListBeans = new ArrayList<>();

    private MarqueeView mMarquee;//走马灯
    private List<String> marqueeMessages = new ArrayList<>();

    protected SwipeRefreshLayout swipeRefreshLayout;//刷新
    private SharedPreferencesSettings sps;//数据存储

    //我的余额，金额提现，消息
    private TextView mBalanceTv, mGoldTips, mWithdrawTv;
    private ImageView mMessageIv;

    private GridLayoutManager layoutManager;

    @Override
    protected void onResume() {
        super.onResume();
        String token = sps.getPreferenceValue("token", "");
        Log.e("xxx", "token set = " + !TextUtils.isEmpty(token));
        //用户金币和用户余额显示到
        String userGold = sps.getPreferenceValue("userGold", "0");
        String userBalance = sps.getPreferenceValue("userBalance", "0");
        if (TextUtils.isEmpty(userBalance)) {
            userBalance = "0";
        }
        if (TextUtils.isEmpty(token)) {
            mBalanceTv.setText("您还未登录");
            mWithdrawTv.setText("登录");
            mGoldTips.setVisibility(View.GONE);
        } else {
            mGoldTips.setVisibility(View.VISIBLE);
            mGoldTips.setText("(含" + userGold + "金币兑换)");
            double v = ConstantUtil.add(ConstantUtil.div(Double.parseDouble(userGold), 100), Double.parseDouble(userBalance));
            mBalanceTv.setText(AmountUtil.changeF2YWithFormat(this, String.valueOf(v)));
            mWithdrawTv.setText("提现");
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, NewHomeActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
        ZZApplication.getInstance().finishAll();
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        sps = new SharedPreferencesSettings(NewHomeActivity.this);
        //关联控件
        mRootList = findViewById(R.id.mRootList);
        //余额，金币提示,提现，消息
        mBalanceTv = findViewById(R.id.mBalanceTv);//余额
        mGoldTips = findViewById(R.id.mGoldTips);//金币提示
        mWithdrawTv = findViewById(R.id.mWithdrawTv);//金额提现
        mWithdrawTv.setOnClickListener(this);
        mMessageIv = findViewById(R.id.mMessageIv);//消息
        mMessageIv.setOnClickListener(this);

        headRecyclerViewAdapter = new HeadRecyclerViewAdapter(homeHeadBeans);
        layoutManager = new GridLayoutManager(NewHomeActivity.this, 4);
        mRootList.setLayoutManager(layoutManager);
        mRootList.setAdapter(headRecyclerViewAdapter);

        mTaskList = findViewById(R.id.mTaskList);
        homeListRecyclerViewAdapter = new HomeListRecyclerViewAdapter(homeListBeans);
        layoutManager = new GridLayoutManager(NewHomeActivity.this, 2);
        mTaskList.setLayoutManager(layoutManager);
        mTaskList.setAdapter(homeListRecyclerViewAdapter);

        mMarquee = findViewById(R.id.mMarquee);
        //刷新控件
        swipeRefreshLayout = findViewById(R.id.mRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        //获取数据
        DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
        request(9);//获取首页任务列表数据

        homeListRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter adapter, View v, int position) {
                String token = sps.getPreferenceValue("token", "");
                Intent intent;
                if (TextUtils.isEmpty(token)) {
                    intent = new Intent(NewHomeActivity.this, LoginActivity.class);
                } else {
                    switch (homeListBeans.get(position).getTaskType()) {
                        case "1"://	饭补	eatRepairs，
                            intent = new Intent(NewHomeActivity.this, EatActivity.class);
                            intent.putExtra("title", "" + homeListBeans.get(position).getTaskName());
                            intent.putExtra("price", "" + homeListBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeListBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            break;
                        case "2"://睡觉	sleepRepairs ，
                            intent = new Intent(NewHomeActivity.this, SleepActivity.class);
                            intent.putExtra("title", "" + homeListBeans.get(position).getTaskName());
                            intent.putExtra("price", "" + homeListBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeListBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            break;
                        case "3"://	视频	videoPartner ，
                            intent = new Intent(NewHomeActivity.this, VideoActivity.class);
                            intent.putExtra("title", "" + homeListBeans.get(position).getTaskName());
                            intent.putExtra("price", "" + homeListBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeListBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            break;
                        case "4"://	开屏广告	openScreen，
                            intent = new Intent(NewHomeActivity.this, HomeActivity.class);
                            intent.putExtra("title", "" + homeListBeans.get(position).getTaskName());
                            intent.putExtra("price", "" + homeListBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeListBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            break;
                        case "5"://	任务类型 下载安装软件 downloadSoftware，
                            intent = new Intent(NewHomeActivity.this, DownloadActivity.class);
                            intent.putExtra("title", "" + homeListBeans.get(position).getTaskName());
                            intent.putExtra("price", "" + homeListBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeListBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            break;
                        case "6"://	跑步	runRepairs，
                            intent = new Intent(NewHomeActivity.this, RunActivity.class);
                            intent.putExtra("title", "" + homeListBeans.get(position).getTaskName());
                            intent.putExtra("runprice", "" + homeListBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeListBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            break;
                        case "7"://	游戏列表
                            intent = new Intent(NewHomeActivity.this, GameListActivity.class);
                            intent.putExtra("title", "" + homeListBeans.get(position).getTaskName());
                            intent.putExtra("price", "" + homeListBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeListBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeListBeans.get(position).getTaskId() + "");
                            break;
                        default:
                            return;
                    }
                }
                startActivity(intent);
            }
        });

        headRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter adapter, View v, int position) {
                String token = sps.getPreferenceValue("token", "");
                Intent intent;
                if (TextUtils.isEmpty(token)) {
                    intent = new Intent(NewHomeActivity.this, LoginActivity.class);
                } else {
                    switch (homeHeadBeans.get(position).getTaskType()) {
                        case "1"://	饭补	eatRepairs，
                            intent = new Intent(NewHomeActivity.this, EatActivity.class);
                            intent.putExtra("title", "" + homeHeadBeans.get(position).getTaskName());
                            intent.putExtra("price", "" + homeHeadBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeHeadBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            break;
                        case "2"://睡觉	sleepRepairs ，
                            intent = new Intent(NewHomeActivity.this, SleepActivity.class);
                            intent.putExtra("title", "" + homeHeadBeans.get(position).getTaskName());
                            intent.putExtra("price", "" + homeHeadBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeHeadBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            break;
                        case "3"://	视频	videoPartner ，
                            intent = new Intent(NewHomeActivity.this, VideoActivity.class);
                            intent.putExtra("title", "" + homeHeadBeans.get(position).getTaskName());
                            intent.putExtra("price", "" + homeHeadBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeHeadBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            break;
                        case "4"://	开屏广告	openScreen，
                            intent = new Intent(NewHomeActivity.this, HomeActivity.class);
                            intent.putExtra("title", "" + homeHeadBeans.get(position).getTaskName());
                            intent.putExtra("price", "" + homeHeadBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeHeadBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            break;
                        case "5"://	任务类型 下载安装软件 downloadSoftware，
                            intent = new Intent(NewHomeActivity.this, DownloadActivity.class);
                            intent.putExtra("title", "" + homeHeadBeans.get(position).getTaskName());
                            intent.putExtra("price", "" + homeHeadBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeHeadBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            break;
                        case "6"://	跑步	runRepairs，
                            intent = new Intent(NewHomeActivity.this, RunActivity.class);
                            intent.putExtra("title", "" + homeHeadBeans.get(position).getTaskName());
                            intent.putExtra("runprice", "" + homeHeadBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeHeadBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            break;
                        case "7"://	游戏列表
                            intent = new Intent(NewHomeActivity.this, GameListActivity.class);
                            intent.putExtra("title", "" + homeHeadBeans.get(position).getTaskName());
                            intent.putExtra("price", "" + homeHeadBeans.get(position).getTaskGoldCount());
                            intent.putExtra("total", "" + homeHeadBeans.get(position).getTaskGoldTotal());
                            intent.putExtra("tasktypeid", homeHeadBeans.get(position).getTaskId() + "");
                            break;
                        default:
                            return;
                    }
                }
                startActivity(intent);
            }
        });

    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 9:
                return action.getHomeTaskTypeList();
        }
        return null;
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
    }

    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        onShowLoading();
        request(9);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onHideLoading();
            }
        }, 1000);
    }

    public void onShowLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        mMarquee.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMarquee.stopFlipping();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        if (result == null) return;

        switch (requestCode) {
            case 9: {
                    try {
                        String response = (String) result;
                        JSONObject json = new JSONObject(response);
                        int code = json.getInt("code");
                        Log.e("xxx", "REQUEST_CODE_GET_HOME=" + response);
                        if (code == 200) {
                            JSONObject jsonObject = json.getJSONObject("data");

                            JSONArray msgList = jsonObject.getJSONArray("bottomList");
                            homeListBeans.clear();
                            for (int i = 0; i < msgList.length(); i++) {
                                JSONObject dataJsonObj = msgList.getJSONObject(i);
                                HomeHeadBean homeHeadBean = new HomeHeadBean();
                                homeHeadBean.setTaskId(dataJsonObj.getString("taskId"));
                                homeHeadBean.setTaskName(dataJsonObj.getString("taskName"));
                                homeHeadBean.setTaskLogo(dataJsonObj.getString("taskLogo"));
                                homeHeadBean.setTaskType(dataJsonObj.getString("taskType"));
                                homeHeadBean.setTaskShowType(dataJsonObj.getString("taskShowType"));
                                homeHeadBean.setIsEnable(dataJsonObj.getString("isEnable"));
                                homeHeadBean.setCreateTime(dataJsonObj.getString("createTime"));
                                homeHeadBean.setTaskDesc(dataJsonObj.getString("taskDesc"));
                                homeHeadBean.setTaskCount(dataJsonObj.getString("taskCount"));
                                homeHeadBean.setTaskGoldCount(dataJsonObj.getString("taskGoldCount"));
                                homeHeadBean.setTaskGoldTotal(dataJsonObj.getString("taskGoldTotal"));
                                String taskType = dataJsonObj.getString("taskType");
                                //类型 3、4、7 仅在允许显示广告时显示
                                if ("3".equals(taskType) ||
                                        "4".equals(taskType) ||
                                        "7".equals(taskType)) {
                                    if (ZZApplication.isShowAd) {
                                        homeListBeans.add(homeHeadBean);
                                    }
                                } else {
                                    homeListBeans.add(homeHeadBean);
                                }
                            }
                            homeListRecyclerViewAdapter.setNewData(homeListBeans);

                            marqueeMessages.clear();
                            JSONArray noticeList = jsonObject.getJSONArray("msgList");
                            for (int i = 0; i < noticeList.length(); i++) {
                                JSONObject dataJsonObj = noticeList.getJSONObject(i);
                                String msgContent = dataJsonObj.getString("msgContent");
                                marqueeMessages.add(msgContent);
                            }
                            mMarquee.startWithList(marqueeMessages);

                            JSONArray companionList = jsonObject.getJSONArray("headList");
                            homeHeadBeans.clear();
                            for (int i = 0; i < companionList.length(); i++) {
                                JSONObject dataJsonObj = companionList.getJSONObject(i);
                                HomeHeadBean homeHeadBean = new HomeHeadBean();
                                homeHeadBean.setTaskId(dataJsonObj.getString("taskId"));
                                homeHeadBean.setTaskName(dataJsonObj.getString("taskName"));
                                homeHeadBean.setTaskLogo(dataJsonObj.getString("taskLogo"));
                                homeHeadBean.setTaskType(dataJsonObj.getString("taskType"));
                                homeHeadBean.setTaskShowType(dataJsonObj.getString("taskShowType"));
                                homeHeadBean.setIsEnable(dataJsonObj.getString("isEnable"));
                                homeHeadBean.setCreateTime(dataJsonObj.getString("createTime"));
                                homeHeadBean.setTaskDesc(dataJsonObj.getString("taskDesc"));
                                homeHeadBean.setTaskCount(dataJsonObj.getString("taskCount"));
                                homeHeadBean.setTaskGoldCount(dataJsonObj.getString("taskGoldCount"));
                                homeHeadBean.setTaskGoldTotal(dataJsonObj.getString("taskGoldTotal"));
                                String taskType = dataJsonObj.getString("taskType");
                                //类型 3、4、7 仅在允许显示广告时显示
                                if ("3".equals(taskType) ||
                                        "4".equals(taskType) ||
                                        "7".equals(taskType)) {
                                    if (ZZApplication.isShowAd) {
                                        homeHeadBeans.add(homeHeadBean);
                                    }
                                } else {
                                    homeHeadBeans.add(homeHeadBean);
                                }
                            }
                            headRecyclerViewAdapter.setNewData(homeHeadBeans);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        }

    }

    @Override
    public void onClick(View v) {
        String token = sps.getPreferenceValue("token", "");
        Intent intent;
        switch (v.getId()) {
            case R.id.mWithdrawTv://提现
                if (TextUtils.isEmpty(token)) {//未登录
                    intent = new Intent(NewHomeActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(NewHomeActivity.this, WithdrawalActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.mMessageIv://消息
                if (TextUtils.isEmpty(token)) {//未登录
                    intent = new Intent(NewHomeActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(NewHomeActivity.this, MessageListActivity.class);
                }
                startActivity(intent);
                break;
        }
    }

}
