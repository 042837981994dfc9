/*
 * Shows a paged list of gold reward records with pull-to-refresh and load-on-scroll. Every page
 * goes through request 40: doInBackground fetches the current page of pagesize entries, and
 * onSuccess parses it into GoldRewardBean items appended to items, the list shared with the
 * MultiTypeAdapter. Two flags coordinate paging: canLoadMore lets the scroll listener start one
 * more page after a non-empty load, and isLoadingData blocks overlapping loads. While a later page
 * is pending, a LoadingBean footer sits at the end of items. The footer is removed when data or a
 * failure arrives, or is swapped for a LoadingEndBean when an empty page shows there is no more.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.multitype.MultiTypeAdapter;
import com.galtenex.jianzhizhuanqian.adapter.multitype.OnLoadMoreListener;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.entity.GoldRewardBean;
import com.galtenex.jianzhizhuanqian.util.entity.GoldRewardViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingViewBinder;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;
import com.galtenex.jianzhizhuanqian.widget.RecycleViewDivider;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoldListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * The grid has two columns, but every registered item type spans both, so each row holds one
     * item.
     */
    private static final int SPAN_COUNT = 2;

    private TextView tvTitle;
    private ImageView mBack;
    private View layout_nodate;
    private TextView tv_tips;

    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set true only after a non-empty page is added. It is cleared when load-more starts, on every
     * reply and at the end of the list.
     */
    protected boolean canLoadMore = false;
    /**
     * True once refresh or load-more issues a request, until onSuccess or onFailure runs.
     */
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    private SharedPreferencesSettings sps;
    /**
     * Page number sent with request 40, starting at 1; a reply for page 1 clears items before the
     * new records are added.
     */
    private int page = 1;
    private int pagesize = 20;

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);

        mBack = (ImageView) findViewById(R.id.mBack);
        mBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("金币奖励记录");

        layout_nodate = findViewById(R.id.layout_nodate);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.setText("您没有金币记录，赶紧做任务吧~");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(GoldRewardBean.class, new GoldRewardViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                // Returns 2 for all three registered types and 1 for anything else, so each item
                // takes the full row.
                return ((item instanceof GoldRewardBean || item instanceof LoadingBean || item instanceof LoadingEndBean) ? SPAN_COUNT : 1);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Cleared before loading so that further scroll events cannot queue a second page
                // while this one is pending.
                if (canLoadMore) {
                    canLoadMore = false;
                    Log.e("xxx", "---onLoadMore---");
                    doLoadDataAgain();
                }
            }
        });

        getData();

    }

    public void doLoadDataAgain() {
        if (isLoadingData) {
            return;
        }
        // The LoadingBean footer is appended at once, so the spinner row is visible during the 100
        // ms delay and the request.
        items.add(new LoadingBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        Log.e("xxx", "----------vvvvvvvvvvvv----------------");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances only here, so each load-more asks for the next page, for
                // example from 1 to 2.
                page++;
                getData();
                isLoadingData = true;
            }
        }, 100);
    }

    public void getData() {
        request(40);// 获得金币奖励列表
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBack:
                finish();
                break;
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, GoldListActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    public void onSuccess(int msgWhat, Object obj) {
        DialogMaker.dismissProgressDialog();
        try {
            // Flags and the refresh spinner are reset before the null check, so any reply frees
            // the list for the next load.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (obj == null) {
            return;
        }
        switch (msgWhat) {
            case 40://获取金币奖励列表
                try {
                    String strResult = (String) obj;
                    JSONObject jObj = new JSONObject(strResult);
                    int code = jObj.getInt("code");

                    // A page 1 reply replaces the list, which covers both the first load and
                    // pull-to-refresh. This happens before the code check, so a non-200 reply for
                    // page 1 also leaves the list empty.
                    if (page == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }

                    if (code == 200) {
                        JSONObject data;

                        JSONArray jArrData = jObj.getJSONObject("data").getJSONArray("list");
                        // An empty first page shows the no-data layout, while an empty later page
                        // marks the end. For example, if pages 1 to 3 return 20, 20 and 5 records
                        // and page 4 returns none, the footer becomes the end marker on page 4.
                        if (jArrData.length() == 0) {
                            if (page == 1) {
                                layout_nodate.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                layout_nodate.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                onShowNoMore();
                            }
                        } else {
                            layout_nodate.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Drops the loading footer so the new records follow the earlier ones
                            // directly; the size check leaves a lone footer in place.
                            if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }
                            for (int i = 0; i < jArrData.length(); i++) {
                                // Each record is parsed in its own try, so a malformed one is
                                // skipped and the rest of the page is still added.
                                try {
                                    data = jArrData.getJSONObject(i);

                                    String receiveTime = data.getString("receiveTime");
                                    int receiveGold = data.getInt("receiveGold");
                                    int isTurn = data.getInt("isTurn");
                                    int receiveType = data.getInt("receiveType");

                                    String taskType_str = data.getString("taskType");
                                    // An empty or null taskType maps to -1 so that parseInt gets a
                                    // number.
                                    if (TextUtils.isEmpty(taskType_str) || "null".equals(taskType_str)) {
                                        taskType_str = "-1";
                                    }

                                    int taskType = Integer.parseInt(taskType_str);

                                    GoldRewardBean bean = new GoldRewardBean();
                                    bean.setReceiveTime(receiveTime);
                                    bean.setReceiveGold(receiveGold);
                                    bean.setIsTurn(isTurn);
                                    bean.setReceiveType(receiveType);
                                    bean.setTaskType(taskType);
                                    items.add(bean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Any non-empty page re-enables load-more, so a short last page still
                            // allows one more request, which then comes back empty.
                            canLoadMore = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onFailure(int msgWhat, int resultCode, Object obj) {
        // Resets the flags and spinner as onSuccess does. canLoadMore stays false, so after a
        // failure paging resumes only after a refresh brings in data.
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //去掉加载失败的加载中
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Object doInBackground(int msgWhat, String id) {
        Object obj = null;
        switch (msgWhat) {
            case 40://我的金币界面获取金币奖励列表
                // Sends the current page and pagesize, so page must be set before getData is
                // called.
                obj = action.getRecommendTaskList(page, pagesize);

                break;
        }

        return obj;
    }

    @Override
    public void onRefresh() {
        // Ignored while a load is in progress; otherwise the list restarts from page 1.
        if (!isLoadingData) {
            onShowLoading();
            page = 1;
            getData();
            isLoadingData = true;
        }
    }

    public void onShowLoading() {
        // setRefreshing is posted to the view, so it runs from the view's message queue rather
        // than at once.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void onShowNoMore() {
        // The end marker replaces the loading footer only when that footer is last and at least
        // one item precedes it; otherwise nothing is added.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        // Cleared in every case, so scrolling starts no more requests until a refresh brings in
        // data again.
        canLoadMore = false;
    }

}
