/*
 * Shows horizontal images in the same two-column grid, with the same pull-to-refresh and load-more
 * flow as the home screen, but with no type argument and using request code 6. Paging starts at 0
 * and onRefresh resets it to 0. A response with code "0" supplies a data.list array, and the id
 * and sourceUrl of each entry become a PicassoImageBean. Paging stops by page number rather than
 * by an empty list: when the response for page 4 arrives, the footer is replaced by an end marker,
 * so pages 0 through 3 are the most that are shown.
 */
package com.galtenex.jianzhizhuanqian.fragment;

import android.annotation.SuppressLint;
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
public class ImageHorizontalFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set true only after a page has been appended and cleared on every result, so each loaded
     * page allows one further scroll-triggered load.
     */
    protected boolean canLoadMore = false;
    /**
     * True from when a refresh or delayed load-more fires until a result arrives; doLoadDataAgain
     * and onRefresh return early while it is set.
     */
    protected boolean isLoadingData = false;
    protected MultiTypeAdapter adapter;
    /**
     * List shared by the adapter and the span-size lookup; holds images, ads and the loading or
     * end footer.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Zero-based page index; page 0 marks a fresh load that clears items, and doLoadDataAgain
     * increments it.
     */
    private int page = 0;
    private int pagesize = 20;
    Random random;
    private static final int SPAN_COUNT = 2;
    private static final int AD_POSITION = 3;
    private static final int LIST_ITEM_COUNT = 30;
    private TTAdNative mTTAdNative;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private List<TTNativeExpressAd> mData;
    /**
     * Size of items before the latest page was appended; it is the lower bound for ad placement.
     */
    int beforeItemsLength = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // multi type adapter
        adapter = new MultiTypeAdapter();
        adapter.register(TTNativeExpressAd.class, new NativeFeedViewBinder());
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());


        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Footer markers span both columns and every other item takes one, so this must
                // read the same list the adapter shows.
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
                // Clearing the flag first keeps repeated scroll callbacks from starting a second
                // load.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();

                }
            }
        });
    }

    /**
     * Adds a LoadingBean footer at once, then after 100 ms increments page, requests it and sets
     * isLoadingData.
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
                page++;
                getData();
                isLoadingData = true;
            }
        }, 100);

    }

    @Override
    protected void initData() {
        // The first load requests page 0 without setting isLoadingData or showing the spinner.
        getData();

    }

    public static Fragment newInstance() {
        return new ImageHorizontalFragment();
    }

    public void getData() {
        // Request code 6 routes to the horizontal-image branches of doInBackground and onSuccess.
        request(6);
    }


    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 6:
                return action.getHorizontalImage(page, pagesize);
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

            case 6:
                String res = (String) result;
                try {
                    JSONObject reader = new JSONObject(res);
                    String code = reader.getString("code");
                    JSONObject data = reader.getJSONObject("data");
                    // Page 0 clears the list before the code is checked, so a failed refresh still
                    // empties the grid.
                    if (page == 0) {
                        items.clear();
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }

                    if("0".equals(code)){
                        JSONArray wallListRes = data.getJSONArray("list");
                        // The page-4 response is discarded without reading its list, and the
                        // footer is replaced by the end marker.
                        if (page == 4) {
                            //无数据
                            onShowNoMore();
                            return;
                        } else {
                            // 去掉底部加载项
                            if (items.size() > 1) {
                                if (items.get(items.size() - 1) instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                            }
                            // Marks the start of the new page so that ads are placed only among
                            // its items.
                            beforeItemsLength = items.size();

                            for (int i = 0; i < wallListRes.length(); i++) {
                                try {
                                    // An entry lacking id or sourceUrl throws inside its own try
                                    // and is skipped, while the others are kept.
                                    JSONObject item = wallListRes.getJSONObject(i);

                                    String id = item.getString("id");
                                    String sourceUrl = item.getString("sourceUrl");
                                    PicassoImageBean itemBean = new PicassoImageBean();
                                    itemBean.setId(id);
                                    // sourceUrl is stored as the image URL; the other bean fields
                                    // stay unset.
                                    itemBean.setImg(sourceUrl);
                                    items.add(itemBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (isLoadingData)
            return;
        onShowLoading();
        page = 0;
        getData();
        isLoadingData = true;

    }

    public void onShowLoading() {
        // post runs setRefreshing on the view's UI thread.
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
     * Swaps a trailing LoadingBean for a LoadingEndBean when more than one item exists, and always
     * disables further load-more.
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
     * Requests three feed ads sized to the screen width in dp, with a height of 0, and hands a
     * non-empty list to bindAdListener; errors are only logged.
     */
    private void loadListAd() {
        //得到展示空间的尺寸
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int expressViewWidth = display.getWidth();
        int expressViewHeight = display.getHeight();

        //申请广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945497544") // feed的id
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
            // 随机放在图片
            Double position = (items.size() - beforeItemsLength) * Math.random() + beforeItemsLength ;
            // The index falls in [beforeItemsLength - 1, items.size() - 2] once above 1. With 0
            // items before and 20 after, a value of 0.4 stays at 0, while 15.9 becomes 14.
            int ind = position.intValue() > 1 ? position.intValue() - 1 : position.intValue();
            // Overwrites the image at that index, so the list keeps its length.
            items.set(ind, ad);
            ad.render();
        }
    }


}
