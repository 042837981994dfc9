/*
 * Shows a paged list of withdrawal records, with pull-to-refresh and load-more on scroll. getData
 * issues request code 36, whose doInBackground call reads the shared page and pagesize fields.
 * onSuccess parses the reply into WithdrawalBean rows in items, the same list the adapter and the
 * span lookup read. Page 1 replaces the list, while later pages append, using a trailing
 * LoadingBean placeholder while a page loads and a LoadingEndBean once a page comes back empty.
 * isLoadingData and canLoadMore gate the two entry points, onRefresh and the scroll listener, and
 * both flags are reset on every reply or failure.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.multitype.MultiTypeAdapter;
import com.galtenex.jianzhizhuanqian.adapter.multitype.OnLoadMoreListener;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.WithdrawalBean;
import com.galtenex.jianzhizhuanqian.util.entity.WithdrawalViewBinder;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;
import com.galtenex.jianzhizhuanqian.widget.RecycleViewDivider;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现明细
 */
public class WithdrawalListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
    private ImageView mBack;
    private TextView tvTitle;
    private SharedPreferencesSettings sps;
    private TextView tv_tips;
    /**
     * All three registered item types span both columns, so each row fills the width.
     */
    private static final int SPAN_COUNT = 2;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    /**
     * Set true only after a page with entries is added. The scroll listener clears it before
     * loading, so one burst of scroll callbacks triggers a single page.
     */
    protected boolean canLoadMore = false;
    /**
     * True while a refresh or load-more request is outstanding. It stops both onRefresh and
     * doLoadDataAgain from starting another.
     */
    protected boolean isLoadingData = false;
    private View layout_nodate;
    /**
     * The span lookup indexes this list directly, so it must hold the same rows the adapter shows.
     * Changes to it are followed by notifyDataSetChanged.
     */
    List<Object> items = new ArrayList<>();
    /**
     * 1-based page number sent with code 36. onRefresh resets it to 1, and doLoadDataAgain
     * increments it.
     */
    private int page = 1;
    private int pagesize = 10;

    public static void start(Context context) {
        Intent starter = new Intent(context, WithdrawalListActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }


    @SuppressLint("WrongViewCast")
    @Override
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
        tvTitle.setText("提现记录");
        layout_nodate = findViewById(R.id.layout_nodate);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.setText("您没有提现记录~");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(WithdrawalBean.class, new WithdrawalViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        final GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this,SPAN_COUNT);
        // Returns SPAN_COUNT (2) for WithdrawalBean, LoadingBean and LoadingEndBean, and 1 for any
        // other object.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final Object item = items.get(position);
                if (item instanceof WithdrawalBean || item instanceof LoadingBean ||item instanceof LoadingEndBean ){
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        // Gated by canLoadMore, which is cleared before loading, so repeated scroll callbacks
        // before the reply do not queue extra pages.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(canLoadMore){
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        // The initial load runs with page 1. isLoadingData is not set for this first request.
        getData();
    }
    /**
     * Appends a LoadingBean row and, after 100 ms, advances page and requests it. For example,
     * from page 1 the request reads page 2. isLoadingData is set only inside the delayed runnable,
     * after getData returns.
     */
    public void doLoadDataAgain(){
        if(!isLoadingData){
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page ++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);

        }
    }

    /**
     * Issues code 36. The page and pagesize values are read when doInBackground runs, not captured
     * here.
     */
    public void getData(){
        request(36);
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        Object result = null;
        switch(requestCode) {
            case 36:
                result = action.getWithdrawalList(page, pagesize);//提现记录
                break;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        try {
            // Resets the gates before parsing, so even a malformed reply lets the user refresh or
            // scroll again.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            switch (requestCode) {
                case 36:
                    try {
                        String jsonObjectStr = (String) result;
                        JSONObject jsonObject = new JSONObject(jsonObjectStr);
                        int status_code = jsonObject.getInt("code");
                        // Page 1 clears items before the status is checked, so a refresh that
                        // returns a non-200 code leaves the list empty.
                        if (page == 1) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if(status_code == 200) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = dataObj.getJSONArray("list");
                            // An empty page 1 swaps in the no-data view. An empty later page turns
                            // the trailing LoadingBean into the end marker and leaves canLoadMore
                            // false.
                            if (jsonArray.length() == 0) {
                                if (page == 1) {
                                    layout_nodate.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                                else {
                                    layout_nodate.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    onShowNoMore();
                                }
                            } else {
                                layout_nodate.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Drops the placeholder appended by doLoadDataAgain. The size > 1
                                // check leaves a lone LoadingBean at the first position in place.
                                if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean)
                                    items.remove(items.size() - 1);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each record is parsed in its own try, so a malformed entry
                                    // is skipped and the rest still appear. userCode is read only
                                    // to require its presence.
                                    try {
                                        JSONObject itemObj = jsonArray.getJSONObject(i);
                                        String withdrawaId = itemObj.getString("withdrawaId");
                                        int withdrawaMoney = itemObj.getInt("withdrawaMoney");
                                        String withdrawaTime = itemObj.getString("withdrawaTime");
                                        itemObj.getString("userCode");
                                        int withdralStatus = itemObj.getInt("withdralStatus");
                                        String withdralRemark = itemObj.getString("withdralRemark");
                                        String withdralDealTime = itemObj.getString("withdralDealTime");
                                        String withdralPayTime = itemObj.getString("withdralPayTime");
                                        int withdralPayWay = itemObj.getInt("withdralPayWay");
                                        String withdralPayName = itemObj.getString("withdralPayName");
                                        String withdralPayAccount = itemObj.getString("withdralPayAccount");
                                        WithdrawalBean withdrawalBean = new WithdrawalBean();
                                        withdrawalBean.setWithdrawaId(withdrawaId);
                                        withdrawalBean.setWithdrawaMoney(withdrawaMoney);
                                        withdrawalBean.setWithdrawaTime(withdrawaTime);
                                        withdrawalBean.setWithdralStatus(withdralStatus);
                                        withdrawalBean.setWithdralRemark(withdralRemark);
                                        withdrawalBean.setWithdralDealTime(withdralDealTime);
                                        withdrawalBean.setWithdralPayTime(withdralPayTime);
                                        withdrawalBean.setWithdralPayWay(withdralPayWay);
                                        withdrawalBean.setWithdralPayName(withdralPayName);
                                        withdrawalBean.setWithdralPayAccount(withdralPayAccount);
                                        items.add(withdrawalBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                // Only a non-empty page enables the next load-more.
                                canLoadMore = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Besides resetting the gates, removes a trailing LoadingBean so a failed load-more leaves no
     * spinner row.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //去掉加载失败的加载中
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Restarts from page 1 unless a request is outstanding. The old rows are cleared when the
     * reply arrives, not here.
     */
    @Override
    public void onRefresh() {
        if(!isLoadingData){
            onShowLoading();
            page = 1;
            getData();
            isLoadingData = true;
        }
    }

    /**
     * Posted through the view so the indicator change runs on its UI thread.
     */
    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Posted through the view, like onHideLoading, so both indicator changes run in queue order on
     * the UI thread.
     */
    public void onShowLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

    }

    /**
     * Replaces a trailing LoadingBean with a LoadingEndBean. Without a trailing placeholder
     * nothing is added, but canLoadMore is still cleared.
     */
    public void onShowNoMore(){
        if(items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }
}
