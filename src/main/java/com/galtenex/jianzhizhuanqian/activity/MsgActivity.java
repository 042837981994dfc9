/*
 * Shows a two-column grid of image entries loaded page by page from a server request, with
 * pull-to-refresh and infinite scroll. Refresh and the first load pull a page chosen at random (40
 * at start), and scrolling to the end asks for the following page numbers. The JSON reply is
 * parsed in onSuccess into PicassoImageBean rows, appended to the shared items list and pushed to
 * the MultiTypeAdapter. The isLoadingData and canLoadMore flags gate requests, so only one load
 * runs at a time and scrolling triggers at most one load per successful page. Loading and
 * end-of-list markers are temporary rows at the tail of the same list, and express feed ads can
 * overwrite entries of the newest batch.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.multitype.MultiTypeAdapter;
import com.galtenex.jianzhizhuanqian.adapter.multitype.OnLoadMoreListener;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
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

/**
 * Requests go out through request(code), which passes the code to doInBackground; the reply comes
 * back in onSuccess or onFailure with the same code. Here only code 1 is used.
 */
public class MsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout; //下拉加载

    private ImageView mBack;
    private TextView tvTitle;
    private List<TTNativeExpressAd> mData;
    private TTAdNative mTTAdNative;
    private static final int AD_POSITION = 3;
    private static final int LIST_ITEM_COUNT = 30;
    /**
     * Grid column count. Loading and end rows use both columns so they fill a whole row; image and
     * ad cells use one.
     */
    private static final int SPAN_COUNT = 2;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Overwrites one random entry of the batch most recently added by onSuccess with each ad, then
     * renders the ad. Because set replaces an entry, the list size does not change and the
     * overwritten image is dropped.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        for (TTNativeExpressAd ad : ads) {
            // With 45 items and beforeItemsLength 25, index falls in 25..44. An index of 2 or more
            // is then lowered by one, so the final range is 24..43, which can reach the last item
            // of the previous batch.
            int index = (int) (Math.random() * (items.size() - beforeItemsLength) + beforeItemsLength);
            if (index > 1) {
                index--;
            }
            // Two ads in one call can draw the same index, in which case the second ad replaces
            // the first.
            items.set(index, ad);
            ad.render();
        }
    }

    /**
     * Requests up to three express feed ads sized to the screen width and passes them to
     * bindAdListener on arrival. Failures are only logged.
     */
    private void loadListAd() {
        //拉取信息流广告
        Display d = getWindowManager().getDefaultDisplay();
        final int expressViewWith = d.getWidth();
        final int expressViewHeight = d.getHeight();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWith, 0)
                .setAdCount(3)//请求广告数量为1到3条
                .build();
        //调用feed广告异步请求接口
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("xxx", "message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result leaves the list untouched.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                bindAdListener(ads);
            }
        });
    }




    /**
     * Set to true only after a non-empty page has been added. The scroll listener clears it before
     * it loads, so each page allows one load-more.
     */
    protected boolean canLoadMore = false;
    /**
     * True from the moment a refresh or load-more request is sent until onSuccess or onFailure
     * clears it. While true, further refreshes and load-mores are ignored.
     */
    protected boolean isLoadingData = false;
    /**
     * Backing list shared by the adapter, the span lookup and the ad insertion. Data rows, the
     * loading footer and the end marker all live here.
     */
    List<Object> items = new ArrayList<>();

    protected MultiTypeAdapter adapter;
    /**
     * Size of items before the latest page was appended, so bindAdListener places ads only among
     * the newest entries.
     */
    int beforeItemsLength = 0;

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance to the front and closes activities
     * above it, instead of stacking a second copy.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MsgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    /* ***************************
     *   分页控制
     * ***************************
     */
    private int page = 40;
    /**
     * Page number that began the current listing. onSuccess clears items only when page equals
     * this value, so just the first page of a refresh replaces the list.
     */
    private int pageInitValue = 40;
    private int pagesize = 20;

    private int type = 0;
    Random random = new Random();

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 1:
                return action.getImageHome(type, page, pagesize);
        }
        return null;
    }


    // 加载更多
    public void doLoadDataAgain() {
        // A load-more that arrives during an active request is dropped and does not add a second
        // footer.
        if (!isLoadingData) {
            // Adds a full-width loading row, which onSuccess or onFailure removes again.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            Handler mhandler = new Handler();
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page is advanced inside the delayed task, after the footer has been
                    // drawn, so page matches the request that is sent.
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    public void getData() {
        request(1);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);

        StatusBarCompat.translucentStatusBar(MsgActivity.this, true);    //沉浸状态栏
        StatusBarCompat.cancelLightStatusBar(MsgActivity.this);


        mBack = (ImageView) findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("消息");


        /*************************************加载图片*******************************************************/
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        //初始化适配器
        adapter = new MultiTypeAdapter();
        adapter.register(TTNativeExpressAd.class, new NativeFeedViewBinder());
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        RecyclerViewNoBugGridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(MsgActivity.this, SPAN_COUNT);
        // Lets loading and end rows span both columns while every other row takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object o = items.get(position);
                return o instanceof LoadingBean || o instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // The flag is cleared before loading so that repeated scroll callbacks at the
                    // bottom do not start more loads.
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        // The first load uses page 40, which equals pageInitValue, so its reply is handled as a
        // first page.
        getData();
    }


    @Override
    public void onFailure(int requestCode, int errorCode, Object errorMsg) {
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
        // Posted to the view's queue so the indicator changes on the UI thread after pending
        // layout work.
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
            // A refresh starts at a random page in 0..199 (0..49 when type is 4), so each refresh
            // can show a different set. Saving it as pageInitValue makes its reply clear the old
            // list.
            page = random.nextInt(200);
            if (type == 4) {
                page = random.nextInt(50);
            }
            pageInitValue = page;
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


    public void onShowNoMore() {
        // Replaces the trailing loading row with an end marker. Either way, canLoadMore ends
        // false, so scrolling stops requesting pages.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;		//设置不再加载
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String content = null;
        // Flags are reset above for any reply, but only a non-null code-1 body is parsed. A
        // malformed body is caught and printed.
        if (obj != null && requestCode == 1) 			//首页拉取的数据
        {
            try {
                content = (String) obj;
                JSONObject result = new JSONObject(content);
                String msg = result.getString("msg");
                JSONObject msgObj = result.getJSONObject("res");
                // On the first page of a listing the old rows are cleared before the status is
                // checked. A non-"success" reply therefore leaves the list empty.
                if (page == pageInitValue) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }

                if ("success".equals(msg)) {
                    JSONArray array = msgObj.getJSONArray("vertical");
                    // An empty "vertical" array ends paging, and the loading row becomes the end
                    // marker.
                    if (array.length() == 0) {
                        onShowNoMore();
                        return;
                    }
                    // The loading footer is removed before the new rows are appended, so it is not
                    // counted in beforeItemsLength.
                    if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                        items.remove(items.size() - 1);
                    }
                    beforeItemsLength = items.size();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject item = null;
                            try {
                                // A missing or mistyped field makes getString or getJSONArray
                                // throw. That item is skipped and the rest of the array is still
                                // read.
                                item = array.getJSONObject(i);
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
                                String img = item.getString("img");//图片地址
                                String cid = item.getJSONArray("cid").toString();
                                String url = item.getJSONArray("url").toString();
                                String rule = item.getString("rule");
                                String preview = item.getString("preview");
                                String store = item.getString("store");

                                PicassoImageBean imageBean = new PicassoImageBean();
                                imageBean.setViews(views);
                                imageBean.setNcos(ncos);
                                imageBean.setRank(rank);
                                imageBean.setSourceType(sourceType);
                                imageBean.setWp(wp);
                                imageBean.setFavs(favs);
                                imageBean.setAtime(atime);
                                imageBean.setId(id);
                                imageBean.setThumb(thumb);
                                imageBean.setImg(img);
                                imageBean.setCid(cid);
                                imageBean.setRule(rule);
                                imageBean.setPreview(preview);

                                items.add(imageBean);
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
