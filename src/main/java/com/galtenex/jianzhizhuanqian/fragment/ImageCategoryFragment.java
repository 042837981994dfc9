/*
 * Loads pages of image categories from the server and shows them in a two-column grid with
 * pull-to-refresh. initData and onRefresh request page 0, and doLoadDataAgain appends a loading
 * row and requests the next page. Each request goes through the base class with code 0x0002:
 * doInBackground fetches the page via action.getImageCategory(page, pagesize), and onSuccess
 * parses the JSON reply into PicassoCategoryBean rows. page, items, isLoadingData and canLoadMore
 * are shared across these steps. A page 0 reply replaces the list, later pages append, and an
 * empty page turns the trailing loading row into an end marker.
 */
package com.galtenex.jianzhizhuanqian.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.adapter.multitype.MultiTypeAdapter;
import com.galtenex.jianzhizhuanqian.adapter.multitype.OnLoadMoreListener;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.PicassoCategoryBean;
import com.galtenex.jianzhizhuanqian.util.entity.PicassoCategoryViewBinder;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ImageCategoryFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected MultiTypeAdapter adapter;

    List<Object> items = new ArrayList<>();

    /**
     * Zero-based page index sent with each request; onRefresh resets it to 0 and doLoadDataAgain
     * advances it.
     */
    private int page = 0;
    private int pagesize = 21;


    /**
     * True only after a reply added at least one category; every reply and onShowNoMore clear it.
     */
    protected boolean canLoadMore = false;
    /**
     * Stops onRefresh and doLoadDataAgain from starting a request while one is marked in flight;
     * every reply, success or failure, clears it.
     */
    protected boolean isLoadingData = false;
    private static final int SPAN_COUNT = 2;


    public static Fragment newInstance() {
        return new ImageCategoryFragment();
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        Object result = null;
        switch (requestCode) {
            case 0x0002:
                result = action.getImageCategory(page, pagesize);
                break;
        }
        return result;
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The loading row appears at once as a full-width row, and the request is posted 100
            // ms later. onSuccess removes it when new entries arrive, or onShowNoMore turns it
            // into an end marker.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // page is advanced before getData so that doInBackground asks for the next
                    // page.
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    public void getData() {
        request(0x0002);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_notitle;
    }

    @Override
    protected void initData() {
        getData();
    }


    @Override
    protected void initView() {
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(PicassoCategoryBean.class, new PicassoCategoryViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items.get(position) instanceof LoadingBean
                        || items.get(position) instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignored while a load is in flight; otherwise it shows the spinner and reloads from page
        // 0, which onSuccess treats as a replace.
        if (!isLoadingData) {
            onShowLoading();
            page = 0;
            getData();
            isLoadingData = true;
        }
    }

    @Override
    public void onFailure(int requestCode, int error, Object result) {
        // Clears the in-flight flag and stops the spinner; the list is left as it was.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSuccess(int requestCode, final Object result) {
        try {
            // Flags are reset and the spinner hidden before parsing, so a reply that fails to
            // parse still ends the loading state.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (requestCode) {
            case 0x0002:
                if (result != null) {
                    String res = (String) result;
                    try {
                        // Expects {"msg":..., "res":{"category":[...]}}; if "msg" or "res" is
                        // missing, the exception is caught and the list is left as it was.
                        JSONObject jsonObject = new JSONObject(res);
                        String msg = jsonObject.getString("msg");
                        JSONObject res_obj = jsonObject.getJSONObject("res");
                        // A page 0 reply empties the list before msg is checked, so a refresh
                        // whose msg is not "success" leaves an empty grid.
                        if (page == 0) {
                            items.clear();
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        }
                        if ("success".equals(msg)) {
                            JSONArray category = res_obj.getJSONArray("category");
                            // An empty array means no more pages: the trailing loading row becomes
                            // an end marker and canLoadMore stays false.
                            if (category.length() == 0) {
                                this.onShowNoMore();
                            } else {
                                // The trailing loading row is dropped only when the list holds
                                // more than that one row.
                                if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                                // Walks the array from its last element to its first, so entries
                                // [A, B, C] are appended as C, B, A.
                                for (int i = category.length() - 1; i >= 0; i--) {
                                    // Each entry is parsed in its own try, so if any key other
                                    // than "atime" is missing, only that entry is skipped.
                                    try {
                                        JSONObject jsonObject_categoryi = category.getJSONObject(i);
                                        String count = jsonObject_categoryi.getString("count");
                                        String ename = jsonObject_categoryi.getString("ename");
                                        String rname = jsonObject_categoryi.getString("rname");
                                        String cover_temp = jsonObject_categoryi.getString("cover_temp");
                                        String name = jsonObject_categoryi.getString("name");
                                        String cover = jsonObject_categoryi.getString("cover");
                                        String rank = jsonObject_categoryi.getString("rank");
                                        String icover = jsonObject_categoryi.getString("icover");
                                        // "atime" is optional and defaults to the empty string.
                                        String atime = "";
                                        if (jsonObject_categoryi.has("atime")) {
                                            atime = jsonObject_categoryi.getString("atime");
                                        }

                                        String type = jsonObject_categoryi.getString("type");
                                        String id = jsonObject_categoryi.getString("id");
                                        String picasso_cover = jsonObject_categoryi.getString("picasso_cover");

                                        PicassoCategoryBean picassoCategoryBean = new PicassoCategoryBean();
                                        picassoCategoryBean.setCount(count);
                                        picassoCategoryBean.setEname(ename);
                                        picassoCategoryBean.setRname(rname);
                                        picassoCategoryBean.setCoverTemp(cover_temp);
                                        picassoCategoryBean.setName(name);
                                        picassoCategoryBean.setCover(cover);
                                        picassoCategoryBean.setRank(rank);
                                        picassoCategoryBean.setIcover(icover);
                                        picassoCategoryBean.setAtime(atime);
                                        picassoCategoryBean.setType(type);
                                        picassoCategoryBean.setId(id);
                                        picassoCategoryBean.setPicassoCover(picasso_cover);
                                        items.add(picassoCategoryBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();

                                // Set only when this reply added a non-empty page.
                                canLoadMore = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    //显示加载进度
    public void onShowLoading() {
        // View.post queues the change on the UI thread's message queue, so it runs after pending
        // work rather than at once.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    //显示到底
    public void onShowNoMore() {
        // Only a trailing loading row in a list of more than one item is replaced; otherwise
        // nothing visible changes, but canLoadMore is still cleared.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    //隐藏加载进度
    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


}
