/*
 * Shows the user's referral reward records as a one-item-per-row list with pull-to-refresh,
 * infinite scroll and an empty-state panel. Pages start at 1. A refresh returns to page 1, and
 * scrolling to the end requests the next page through request code 39. onSuccess parses the reply
 * into MyRecommendRewardBean rows on the shared items list. When page 1 is empty it hides the list
 * and shows the empty-state panel instead; a later empty page shows the end marker. The
 * isLoadingData and canLoadMore flags keep at most one request in flight and allow one load-more
 * per successful page.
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
import com.galtenex.jianzhizhuanqian.util.entity.MyRecommendRewardBean;
import com.galtenex.jianzhizhuanqian.util.entity.MyRecommendRewardViewBinder;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;
import com.galtenex.jianzhizhuanqian.widget.RecycleViewDivider;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//邀请记录

public class MyRecommendRewardListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout; //下拉加载

    private ImageView mBack;
    private TextView tvTitle;

    private View layout_nodate;
    private TextView tv_tips;
    private SharedPreferencesSettings sps;

    /**
     * canLoadMore becomes true only after a non-empty page is added. isLoadingData is true from
     * sending a request until its reply arrives, and blocks refreshes and load-mores meanwhile.
     */
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    /**
     * Grid of two columns, but the span lookup gives every registered row type both columns, so
     * rows display one per line.
     */
    private static final int SPAN_COUNT = 2;

    protected MultiTypeAdapter adapter;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance of this screen rather than stacking a
     * new one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyRecommendRewardListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    /* ***************************
     *   分页控制
     * ***************************
     */
    private int page = 1;
    private int pagesize = 20;

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 39:
                return action.getRecommendRewardList(page,pagesize);
        }
        return null;
    }


    // 加载更多
    public void doLoadDataAgain() {
        // Ignored while a request is running, so only one loading footer is added.
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            Handler mhandler = new Handler();
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page is advanced inside the delayed task, just before the request it
                    // belongs to.
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    public void getData() {
        request(39);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
        int vid = v.getId();
        switch (vid) {
            case R.id.mBack:
                finish();
                break;
        }
    }


    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);

        StatusBarCompat.translucentStatusBar(MyRecommendRewardListActivity.this, true);    //沉浸状态栏
        StatusBarCompat.cancelLightStatusBar(MyRecommendRewardListActivity.this);

        mBack = (ImageView) findViewById(R.id.mBack);
        mBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("推荐用户奖励");


        layout_nodate = this.findViewById(R.id.layout_nodate);
        tv_tips = (TextView) this.findViewById(R.id.tv_tips);
        // Text of the empty-state panel, which is shown when the first page comes back empty.
        tv_tips.setText("您没有推荐奖励记录，赶紧推荐好友吧~");


        /*************************************加载图片*******************************************************/
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        //初始化适配器
        adapter = new MultiTypeAdapter();
        adapter.register(MyRecommendRewardBean.class, new MyRecommendRewardViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        RecyclerViewNoBugGridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(MyRecommendRewardListActivity.this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object o = items.get(position);
                // Every known row type spans both columns, which gives the list layout.
                return o instanceof MyRecommendRewardBean || o instanceof LoadingBean || o instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // Draws dividers between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL));

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // The flag is cleared first so that repeated scroll callbacks start just one
                    // load.
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        // The first load runs with page 1, so its reply clears the list and can show the
        // empty-state panel.
        getData();
    }




    @Override
    public void onFailure(int requestCode, int errorCode, Object errorMsg) {
        // The progress dialog is dismissed on both the failure and the success path.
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
        if (!isLoadingData) {
            onShowLoading();
            // A refresh always restarts at the first page, so its reply replaces the current rows.
            page = 1;							// 下拉刷新默认都是访问第一页
            getData();
            isLoadingData = true;

        }

    }

    public void onShowLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }


    /**
     * Swaps the trailing loading row for the end marker and stops further load-more requests.
     */
    public void onShowNoMore() {
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;		//设置不再加载
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();

        } catch (Exception e) {
            e.printStackTrace();
        }

        String content = null;
        if (obj != null && requestCode == 39)
        {
            try {
                content = (String) obj;
                JSONObject result = new JSONObject(content);
                // The list is cleared on page 1 before the code is checked, so a page-1 reply that
                // is not 200 leaves an empty list and does not show the empty-state panel.
                int code = result.getInt("code");
                if (page == 1) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }

                if (code == 200) {
                    JSONObject object = result.getJSONObject("data");
                    JSONArray array = object.getJSONArray("list");
                    // An empty first page shows the empty-state panel. An empty later page keeps
                    // the list visible and switches the footer to the end marker.
                    if (array.length() == 0) {
                        if (page == 1) {
                            layout_nodate.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            layout_nodate.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            onShowNoMore();
                        }
                        return;
                    }
                    layout_nodate.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The loading footer is removed before the new records are appended after the
                    // existing ones.
                    if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                        items.remove(items.size() - 1);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject item = null;
                            try {
                                item = array.getJSONObject(i);
                                String recommendLsh = item.getString("recommendLsh");
                                // getInt throws if a field is absent or not numeric. That record
                                // is skipped and the loop goes on.
                                int fatherId = item.getInt("fatherId");
                                String createTime = item.getString("createTime");
                                int recommendMoney = item.getInt("recommendMoney");


                                MyRecommendRewardBean bean = new MyRecommendRewardBean();
                                bean.setRecommendLsh(recommendLsh);
                                bean.setFatherId(fatherId);
                                bean.setCreateTime(createTime);
                                bean.setRecommendMoney(recommendMoney);

                                items.add(bean);
                            } catch (Exception de) {
                                de.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    // Paging is re-enabled only after a non-empty page has been added.
                    canLoadMore = true;        // 设置可以继续加载。
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
