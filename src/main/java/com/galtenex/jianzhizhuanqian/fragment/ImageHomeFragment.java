/*
 * Shows a two-column grid of images fetched page by page, with pull-to-refresh and loading of
 * further pages when the list is scrolled to the bottom. initView reads the type argument, picks a
 * random starting page and wires up the adapter, span lookup, refresh listener and scroll
 * listener. initData then issues request code 1; doInBackground answers it and onSuccess parses
 * the JSON into PicassoImageBean items. The shared items list backs both the adapter and the span
 * lookup, and a LoadingBean at its tail marks a page in flight until onSuccess, onFailure or
 * onShowNoMore removes or replaces it. The canLoadMore and isLoadingData flags gate further loads,
 * and pageInitValue records the first page of the current run so the list is cleared when that
 * page arrives.
 */
package com.galtenex.jianzhizhuanqian.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.adapter.multitype.MultiTypeAdapter;
import com.galtenex.jianzhizhuanqian.adapter.multitype.OnLoadMoreListener;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.NativeFeedViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.PicassoImageBean;
import com.galtenex.jianzhizhuanqian.util.entity.PicassoImageViewBinder;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ImageHomeFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true only after a page has been appended, and cleared on every result, so the scroll
     * listener asks for at most one next page per loaded page.
     */
    protected boolean canLoadMore = false;
    /**
     * True from the moment a refresh or a delayed load-more fires until onSuccess or onFailure
     * runs; doLoadDataAgain and onRefresh return early while it is set.
     */
    protected boolean isLoadingData = false;
    protected MultiTypeAdapter adapter;
    /**
     * Single list shared by the adapter and the span-size lookup, holding image beans, ads and the
     * trailing loading or end markers.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Size of items before the latest page was appended; bindAdListener uses it as the lower bound
     * for where ads may be placed.
     */
    int beforeItemsLength = 0;
    /**
     * Page index sent with each request; initView and onRefresh reseed it at random and
     * doLoadDataAgain increments it.
     */
    private int page = 40;
    /**
     * The page that the current first load or refresh started from; onSuccess compares page
     * against it to tell a fresh load, which clears items, from a load-more.
     */
    private int pageInitValue=40;
    private int pagesize = 20;
    /**
     * Category parsed from the "type" argument and passed to the request; the value 4 narrows the
     * range of the random starting page.
     */
    private int type = 0;
    Random random;
    private static final int SPAN_COUNT = 2;
    private static final int AD_POSITION = 3;
    private static final int LIST_ITEM_COUNT = 30;
    private TTAdNative mTTAdNative;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private List<TTNativeExpressAd> mData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_notitle;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Integer.parseInt throws NumberFormatException if the argument is missing or not
            // numeric; newInstance always stores a decimal string.
            type = Integer.parseInt(bundle.getString("type"));
        }
        random = new Random();
        // nextInt(200) yields 0 to 199, so each open starts at a random page; for type 4 the range
        // is 0 to 49.
        page = random.nextInt(200) ;
        if (type == 4) {
            page = random.nextInt(50) ;
        }
        // Recorded so that onSuccess can recognise the first page of this run and clear the list.
        pageInitValue = page;
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // multi type adapter
        adapter = new MultiTypeAdapter();
        // Registers one binder for each class that can appear in items: ads, images and the two
        // footer markers.
        adapter.register(TTNativeExpressAd.class, new NativeFeedViewBinder());
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());


        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the shared items list, so items must match what the adapter holds at
                // layout time. With SPAN_COUNT 2, a page of 20 images fills 10 rows, and a loading
                // or end marker takes a full row of its own.
                Object item = items.get(position);
                // Span size is 1 by default !
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) return SPAN_COUNT;
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore is cleared before loading, so repeated scroll callbacks at the
                // bottom start only one doLoadDataAgain.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();

                }
            }
        });
    }

    /**
     * Appends a LoadingBean footer and redraws at once, then after 100 ms advances page and
     * requests it; isLoadingData becomes true only when that delayed runnable runs.
     */
    public void doLoadDataAgain() {
        if (isLoadingData)
            return;
        items.add(new LoadingBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is incremented before getData, so doInBackground reads the next page index.
                page++;
                getData();
                isLoadingData = true;
            }
        }, 100);

    }

    @Override
    protected void initData() {
        // The first load neither sets isLoadingData nor shows the refresh spinner.
        getData();

    }

    /**
     * The type is stored as a string because initView reads it back with getString and parses it.
     */
    public static Fragment newInstance(int type) {
        ImageHomeFragment fragment = new ImageHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", String.valueOf(type));
        fragment.setArguments(bundle);
        return fragment;
    }

    public void getData() {
        // Request code 1 routes to the image-home branches of doInBackground and onSuccess.
        request(1);
    }


    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 1:
                return action.getImageHome(type, page, pagesize);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            return;
        }
        switch (requestCode) {

            case 1:
                String res = (String) result;
                try {
                    JSONObject reader = new JSONObject(res);
                    String msg = reader.getString("msg");
                    JSONObject resJson = reader.getJSONObject("res");
                    // A page equal to pageInitValue is the first of the run, so existing items are
                    // cleared; this happens before msg is checked, so a first page without
                    // "success" still empties the list.
                    if (page == pageInitValue) {
                        items.clear();
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                    if("success".equals(msg)){
                        JSONArray vertical = resJson.getJSONArray("vertical");
                        // An empty vertical array ends paging: onShowNoMore swaps the footer for
                        // an end marker and stops further loads.
                        if (vertical.length() == 0) {
                            //无数据
                            onShowNoMore();
                            return;
                        } else {
                            // 去掉底部加载项
                            if (items.size() > 1) {
                                // Because of the size > 1 guard, a list holding only the
                                // LoadingBean keeps it.
                                if (items.get(items.size() - 1) instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                            }
                            // Marks where the new page begins, so ads are placed only among the
                            // newly added items.
                            beforeItemsLength = items.size();
                            for (int i = 0; i < vertical.length(); i++) {
                                // Each entry is parsed inside its own try, so a malformed entry is
                                // skipped while the rest of the page is still added.
                                try {
                                    JSONObject item = vertical.getJSONObject(i);
                                    // getString and getJSONArray throw when a key is missing, so
                                    // an entry lacking any of the keys read here is dropped.
                                    String views = item.getString("views");
                                    String ncos = item.getString("ncos");
                                    String rank = item.getString("rank");
                                    String sourceType = item.getString("source_type");
                                    String tag = item.getJSONArray("tag").toString();
                                    String wp = item.getString("wp");
                                    String xr = item.getString("xr");
                                    String cr = item.getString("cr");
                                    String favs = item.getString("favs");
                                    String atime = item.getString("atime");
                                    String id = item.getString("id");
                                    String desc = item.getString("desc");
                                    String thumb = item.getString("thumb");
                                    String img = item.getString("img");
                                    String cid = item.getJSONArray("cid").toString();
                                    String url = item.getJSONArray("url").toString();
                                    String rule = item.getString("rule");
                                    String preview = item.getString("preview");
                                    String store = item.getString("store");
                                    PicassoImageBean itemBean = new PicassoImageBean();
                                    itemBean.setViews(views);
                                    itemBean.setNcos(ncos);
                                    itemBean.setRank(rank);
                                    itemBean.setSourceType(sourceType);
                                    itemBean.setWp(wp);
                                    itemBean.setFavs(favs);
                                    itemBean.setAtime(atime);
                                    itemBean.setId(id);
                                    itemBean.setThumb(thumb);
                                    itemBean.setImg(img);
                                    itemBean.setCid(cid);
                                    itemBean.setRule(rule);
                                    itemBean.setPreview(preview);
                                    items.add(itemBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            // Rebinds the same list and redraws everything; canLoadMore then lets
                            // the next scroll to the bottom fetch page + 1.
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            canLoadMore = true;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:

                break;
        }
    }


    @Override
    public void onFailure(int requestCode, int errorCode,
                          Object emsg) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // 加载更多失败：去掉底部的加载项（下拉刷新可重新加载）
            if (items.size() > 0 && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (isLoadingData)
            return;
        onShowLoading();
        page = random.nextInt(200) ;
        if (type == 4) {
            page = random.nextInt(50) ;
        }
        pageInitValue = page;
        getData();
        isLoadingData = true;

    }

    public void onShowLoading() {
        // View.post queues the change on the view's UI thread, so this can be called from any
        // thread.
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

    /**
     * Replaces a trailing LoadingBean with a LoadingEndBean only when the list holds more than one
     * item; canLoadMore is cleared in every case, so scrolling fetches nothing more until a
     * refresh.
     */
    public void onShowNoMore() {
        if (items.size() > 1) {
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        canLoadMore = false;
    }

    /**
     * Requests three feed ads with an accepted width of the screen width in dp and a height of 0,
     * and passes a non-empty result to bindAdListener; errors are only logged. For example, a
     * 1080-pixel screen at density 3.0 gives a width of 360.
     */
    private void loadListAd() {
        //得到展示空间的尺寸
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int expressViewWidth = display.getWidth();
        int expressViewHeight = display.getHeight();

        //申请广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945497193")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth / getResources().getDisplayMetrics().density, 0)
                .setAdCount(3)
                .build();

        //调用feed广告异步请求接口
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("xxx", "message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                bindAdListener(ads);

            }
        });

    }

    private void bindAdListener(List<TTNativeExpressAd> ads) {
        for (TTNativeExpressAd ad : ads) {
            // Picks a random index in [beforeItemsLength, items.size()), then steps back one when
            // above 1. With beforeItemsLength 20 and size 40, a value of 27.6 truncates to 27 and
            // becomes 26, so ads land between positions 19 and 38.
            Double position = (items.size() - beforeItemsLength) * Math.random() + beforeItemsLength ;
            int ind = position.intValue() > 1 ? position.intValue() - 1 : position.intValue();
            // set replaces the item at that index instead of inserting, so the list size is
            // unchanged and two ads can land in the same slot.
            items.set(ind, ad);
            ad.render();
        }
    }


}
