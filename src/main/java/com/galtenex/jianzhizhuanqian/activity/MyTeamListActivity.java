/*
 * Shows the signed-in user's team earnings as a paged list with pull-to-refresh and
 * scroll-triggered paging. getData issues request 38, doInBackground fetches the current page, and
 * onSuccess parses the JSON into MyTeamBean rows in the shared items list. The adapter renders
 * those rows plus a single footer row: LoadingBean while the next page loads, LoadingEndBean once
 * a page comes back empty. Two flags coordinate the flow: canLoadMore allows the next
 * scroll-triggered load, and isLoadingData blocks overlapping refreshes and page loads.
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
import com.galtenex.jianzhizhuanqian.util.entity.MyTeamBean;
import com.galtenex.jianzhizhuanqian.util.entity.MyTeamViewBinder;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;
import com.galtenex.jianzhizhuanqian.widget.RecycleViewDivider;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTeamListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, MyTeamListActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already on top of the task instead of
        // stacking a duplicate, and clears any activities above an existing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The grid has two columns, but every registered row type returns the full span, so the list
     * displays as a single column.
     */
    private static final int SPAN_COUNT = 2;

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    /**
     * Set true only after a page with rows has been appended. It is cleared by every response and
     * by the scroll trigger, so one scroll-to-end gesture fires at most one page load.
     */
    protected boolean canLoadMore = false;
    /**
     * Set true after a fetch is issued and reset by both onSuccess and onFailure; while true,
     * onRefresh and doLoadDataAgain do nothing.
     */
    protected boolean isLoadingData = false;

    private ImageView mBack;
    private TextView tvTitle;
    private View layout_nodate;
    private TextView tv_tips;

    /**
     * Holds the rows and the optional trailing footer bean. The span lookup indexes into this
     * list, and the adapter receives the same list through setItems.
     */
    List<Object> items = new ArrayList<>();

    /**
     * One-based page index sent to getMyTeam. onRefresh resets it to 1, and each delayed load-more
     * increments it.
     */
    private int page = 1;
    private int pagesize = 10;

    private SharedPreferencesSettings sps;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);
        ZZApplication.getInstance().addActivity(this);

        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);

        mBack = (ImageView)this.findViewById(R.id.mBack);
        mBack.setOnClickListener(this);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("我的团队收益");
        layout_nodate = findViewById(R.id.layout_nodate);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.setText("您没有团队记录，赶紧推荐好友吧~");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        // Each bean class maps to its binder, and the adapter picks the row layout from the
        // runtime class of each entry in items.
        adapter.register(MyTeamBean.class, new MyTeamViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof MyTeamBean) {
                    return SPAN_COUNT;
                }
                if (item instanceof LoadingBean) {
                    return SPAN_COUNT;
                }
                if (item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                // Only reached by an item of an unregistered type, which would take one of the two
                // columns.
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext,LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override public void onLoadMore() {
                // Clearing the flag before loading stops further scroll callbacks from queuing
                // extra pages until a successful response sets it again.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });

        // The first load runs with page 1 and does not set isLoadingData, so a pull-to-refresh
        // during this load can start a second request.
        getData();

    }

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
            // The loading footer is removed only when at least one other row precedes it. A list
            // holding just the footer keeps it.
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();

        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result only stops the spinner and resets the flags. On a refresh the old rows
        // stay.
        if (result == null) {
            return;
        }

        switch (requestCode) {
            case 38: {
                try {
                    String res = (String) result;
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");

                    //页面为1的时候清空列表
                    if (page == 1) {
                        // Clearing happens before the status check, so a page-1 response with a
                        // non-200 code leaves the list empty without showing the no-data view.
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }

                    if (code == 200) {


                        JSONObject infoObj = jsonObject.getJSONObject("data");
                        JSONArray datas = infoObj.getJSONArray("list");
                        // An empty first page shows the no-data layout instead of the list. An
                        // empty later page swaps the loading footer for the end marker.
                        if (datas.length() == 0) {
                            //无数据显示
                            if (page == 1) {
                                layout_nodate.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                //没有更多数据显示
                                layout_nodate.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                onShowNoMore();
                            }
                        } else {
                            layout_nodate.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            //去掉上个加载中的
                            if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }

                            for (int i = 0; i < datas.length(); i++) {
                                // Each row is parsed in its own try block, so a row missing a
                                // field is skipped while the rest of the page is still added.
                                try {
                                    JSONObject obj = null;
                                    obj = datas.getJSONObject(i);

                                    String userCode = obj.getString("userCode");//用户CODE
                                    int sonOrGrandsonGold = obj.getInt("sonOrGrandsonGold");//收益
                                    String userPhone = obj.getString("userPhone");
                                    String userName = obj.getString("userName");
                                    int levels = obj.getInt("levels");

                                    MyTeamBean bean = new MyTeamBean();
                                    bean.setUserCode(userCode);
                                    bean.setSonOrGrandsonGold(sonOrGrandsonGold);
                                    bean.setUserPhone(userPhone);
                                    bean.setUserName(userName);
                                    bean.setLevels(levels);

                                    items.add(bean);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Re-arms scrolling. For example, page 1 returns 10 rows and this
                            // becomes true. Reaching the end then adds a footer (11 entries) and
                            // requests page 2. Five rows back replace the footer, giving 15 rows.
                            // An empty page 2 leaves 10 rows plus the end marker.
                            canLoadMore = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Do load data again
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // The footer is shown first. After 100 ms the page is advanced and the fetch starts.
            // isLoadingData is only set inside this runnable, so a refresh during the delay is not
            // blocked.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    public void onRefresh() {//下拉刷新响应
        // Page 1 makes onSuccess clear the old rows before adding the new ones.
        if (!isLoadingData) {
            onShowLoading();
            page = 1;
            getData();
            isLoadingData = true;
        }

    }

    public void getData() {//获取数据
        request(38);
    }

    public void onShowLoading() {//下来的显示状态
        // Posting defers setRefreshing until the layout has been attached and measured, so the
        // spinner can appear even right after a call made during setup.
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }


    public void onHideLoading() {//下来的隐藏状态
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Item is all loaded i suggest to change loading item to remind item
     */
    public void onShowNoMore() {
        // With no loading footer present, only canLoadMore changes and no end marker is added.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBack:
                this.finish();
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {

            case 38:
                return action.getMyTeam(page, pagesize);
        }

        return null;
    }


}
