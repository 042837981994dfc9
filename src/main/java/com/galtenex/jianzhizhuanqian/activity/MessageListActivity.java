/*
 * Shows the user's message history as a paged list with pull-to-refresh and load-more on scroll.
 * getData issues request 41 for the current page, with a page size of 10. onSuccess parses the
 * reply into MessageBean entries in `items`, the list shared by the adapter and the span lookup. A
 * LoadingBean footer is added while the next page loads. That footer is swapped for a
 * LoadingEndBean when a later page comes back empty, and dropped on failure. canLoadMore lets the
 * scroll listener fire only after a non-empty page, and isLoadingData keeps refresh and load-more
 * from starting while a flagged request is pending.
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
import com.galtenex.jianzhizhuanqian.util.entity.MessageBean;
import com.galtenex.jianzhizhuanqian.util.entity.MsgViewBinder;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;
import com.galtenex.jianzhizhuanqian.widget.RecycleViewDivider;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    protected MultiTypeAdapter adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    private ImageView mBack;
    private TextView tvTitle;
    private View layout_nodate;
    private TextView tv_tips;

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is brought to the front, and
     * any activities above it are cleared, instead of a new copy being created.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The grid has 2 columns, but every item type this screen adds spans both, so the list
     * displays as a single column.
     */
    private static final int SPAN_COUNT = 2;
    /**
     * Handed to the adapter by setItems and indexed by position in getSpanSize, so every change
     * must be followed by a notify.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Pages are 1-based. A reply while page is 1 clears the list before new items are added.
     */
    private int page = 1;
    private int pagesize = 10;
    private SharedPreferencesSettings sps;

    public void getData() {
        request(41);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        //沉浸式状态栏
        StatusBarCompat.translucentStatusBar(MessageListActivity.this, true);
        StatusBarCompat.cancelLightStatusBar(MessageListActivity.this);

        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("消息记录");
        layout_nodate = findViewById(R.id.layout_nodate);
        tv_tips = findViewById(R.id.tv_tips);
        tv_tips.setText("您没有消息记录~");
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(MessageBean.class, new MsgViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof MessageBean || item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        // canLoadMore is cleared before loading, so repeated scroll events at the bottom start
        // only one load. It becomes true again only after a non-empty page.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });

        // The first page loads without the refresh spinner and without setting isLoadingData.
        getData();
    }

    /**
     * Shows the footer at once, then after 100 ms on the main thread advances page and issues the
     * request. isLoadingData is only set inside that delayed task.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1, so onSuccess replaces the list rather than appending to it. It does
        // nothing while a load is flagged as running.
        if (!isLoadingData) {
            onShowLoading();
            page = 1;
            getData();
            isLoadingData = true;
        }
    }

    public void onShowLoading() {
        // Posted to the view's queue, so the change runs on the UI thread after any pending
        // layout.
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
        // The footer is swapped only when it is the last item and something else is in the list;
        // for example, items [msg, LoadingBean] become [msg, LoadingEndBean].
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    @Override
    public Object doInBackground(int requestId, String id) {
        Object obj = null;
        switch (requestId) {
            case 41://获取列表
                obj = action.getUserNewsList(page, pagesize);
                break;
        }
        return obj;
    }

    @Override
    public void onSuccess(int req, Object obj) {
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (obj != null) {
            switch (req) {
                case 41://获取消息列表
                    try {
                        String strJSON = (String) obj;
                        JSONObject jsonObject = new JSONObject(strJSON);
                        int retCode = jsonObject.getInt("code");
                        // The first page is cleared before the code is checked, so a non-200 reply
                        // on page 1 leaves an empty list without the no-data view.
                        if (page == 1) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (retCode == 200) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            JSONArray array = dataObj.getJSONArray("list");
                            // An empty page 1 shows the no-data placeholder; an empty later page
                            // marks the end of the list.
                            if (array.length() == 0) {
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
                                // The footer is removed before appending, so new messages follow
                                // the previous ones instead of the spinner.
                                if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    // Each entry is parsed on its own, so a malformed one is
                                    // skipped and the rest are still added.
                                    try {
                                        JSONObject item = array.getJSONObject(i);
                                        String newId = item.getString("newId");
                                        String newName = item.getString("newName");
                                        String newContent = item.getString("newContent");
                                        String createTime = item.getString("createTime");
                                        int newType = item.getInt("newType");

                                        MessageBean msgBean = new MessageBean();
                                        msgBean.setNewId(newId);
                                        msgBean.setNewName(newName);
                                        msgBean.setNewContent(newContent);
                                        msgBean.setCreateTime(createTime);
                                        msgBean.setNewType(newType);
                                        items.add(msgBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                // Lets the next scroll to the bottom fetch page + 1.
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

    @Override
    public void onFailure(int req, int code, Object obj) {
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

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.mBack:
                finish();
                break;
        }
    }
}
