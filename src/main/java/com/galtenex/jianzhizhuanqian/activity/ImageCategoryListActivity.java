/*
 * Shows a two-column grid of images for one category, whose id and title come from the launching
 * Intent's "type" and "typeName" extras. Data is paged 20 at a time. getData issues request code
 * 4, doInBackground turns that into a category image call offset by page times pagesize, and
 * onSuccess parses the JSON into PicassoImageBean rows. The list items is shared by the adapter
 * and the span lookup, and a trailing LoadingBean or LoadingEndBean row marks a load in progress
 * or the end of data. Pull-to-refresh resets page to zero, and scrolling to the end advances it.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.multitype.MultiTypeAdapter;
import com.galtenex.jianzhizhuanqian.adapter.multitype.OnLoadMoreListener;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.PicassoImageBean;
import com.galtenex.jianzhizhuanqian.util.entity.PicassoImageViewBinder;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类下的图片列表
 */
public class ImageCategoryListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    /**
     * Set true only after a successful non-empty page, and cleared by the scroll listener before
     * loading, so one scroll burst triggers at most one extra page.
     */
    protected boolean canLoadMore = false;
    /**
     * Guards refresh and load-more against overlapping requests. It is set after a request is
     * issued and cleared in both onSuccess and onFailure.
     */
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    /**
     * page counts from zero, so with pagesize 20, page 2 requests offset 40 and 20 rows.
     */
    private int page = 0, pagesize = 20;
    private static final int SPAN_COUNT = 2;
    private String type;//分类id

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);
        type = getIntent().getStringExtra("type");
        findViewById(R.id.mBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("typeName"));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gm = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the activity's list, which is the same object handed to the adapter, so
                // positions match. Loading and end rows take both spans, the full width, while
                // image cells take one.
                Object item = items.get(position);
                return item instanceof LoadingBean || item instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(gm);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        getData();
    }

    public void getData() {
        request(4);
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The loading row is appended at once so it shows immediately, while the request
            // itself waits 100 ms on a Handler.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page is advanced before getData so that doInBackground computes the next
                    // offset.
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        if (requestCode == 4) {
            return action.getImageCategoryImageList(type, page * pagesize, pagesize);
        }
        return null;
    }

    @Override
    public void onRefresh() {
        if (!isLoadingData) {
            onShowLoading();
            // Reset before getData so the first page is requested, and onSuccess clears the list
            // because page is 0.
            page = 0;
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

    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void onShowNoMore() {
        // Requires more than one row, so a list holding only the loading row is left as is.
        // Otherwise the trailing loading row is swapped for the end marker.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        // Stays false, so no further pages are requested until a refresh succeeds.
        canLoadMore = false;
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        isLoadingData = false;
        canLoadMore = false;
        onHideLoading();
        // 加载更多失败：去掉底部的加载项（下拉刷新可重新加载）
        if (items.size() > 0 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        isLoadingData = false;
        canLoadMore = false;
        onHideLoading();
        // Flags and the spinner are reset before this check, so an empty or unrelated response
        // does not leave the screen stuck loading.
        if (object == null || requestCode != 4) return;
        try {
            JSONObject json = new JSONObject((String) object);
            String code = json.getString("msg");
            JSONObject res = json.getJSONObject("res");
            // A first page, from the initial load or a refresh, replaces everything shown so far.
            if (page == 0) {
                items.clear();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
            if ("success".equals(code)) {
                JSONArray vertical = res.getJSONArray("vertical");
                // An empty page ends paging: the loading row becomes the end marker and
                // canLoadMore stays false.
                if (vertical.length() == 0) {
                    onShowNoMore();
                    return;
                }
                // The loading row added by doLoadDataAgain is removed before the new images are
                // appended in its place.
                if (items.size() > 0 && items.get(items.size() - 1) instanceof LoadingBean) {
                    items.remove(items.size() - 1);
                }
                for (int i = 0; i < vertical.length(); i++) {
                    // A malformed entry is skipped without dropping the rest of the page.
                    try {
                        JSONObject item = vertical.getJSONObject(i);
                        PicassoImageBean bean = new PicassoImageBean();
                        bean.setId(item.getString("id"));
                        bean.setImg(item.getString("img"));
                        bean.setThumb(item.getString("thumb"));
                        items.add(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                // Re-enabled only here, after a successful non-empty page including the first. If
                // msg is not "success", nothing is added and load-more stays off.
                canLoadMore = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
