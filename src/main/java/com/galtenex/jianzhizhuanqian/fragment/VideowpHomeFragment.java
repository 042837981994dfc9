/*
 * Shows a two-column grid of video wallpaper entries fetched one page at a time, with
 * pull-to-refresh and load-more on scroll. initView picks a random start page, registers a view
 * binder per item type and wires the listeners; getData issues request code 3, the only code that
 * doInBackground (which calls action.getVideos) and onSuccess handle. onSuccess parses the JSON
 * into VideowpBean rows appended to the shared items list, which is also handed to ZZApplication
 * whenever the fragment is shown. The canLoadMore and isLoadingData flags keep scroll and refresh
 * from starting overlapping loads.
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
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.multitype.MultiTypeAdapter;
import com.galtenex.jianzhizhuanqian.adapter.multitype.OnLoadMoreListener;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.NativeFeedViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.VideowpBean;
import com.galtenex.jianzhizhuanqian.util.entity.VideowpViewBinder;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;
import com.ls.videowallpaper.VideoWallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class VideowpHomeFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener  {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private static final int SPAN_COUNT = 2;
    private static final int LIST_ITEM_COUNT = 30;


    //if TT Ad
    private static final int AD_POSITION = 3;
    private List<TTNativeExpressAd>mData;
    private TTAdNative mTTAdNative;

    protected MultiTypeAdapter adapter;
    /**
     * Set true only after a non-empty page is appended; every response or failure resets it to
     * false, so paging stays off until the next good page.
     */
    protected boolean  canLoadMore=false;
    /**
     * True while a refresh or load-more request is pending; onRefresh and doLoadDataAgain do
     * nothing while it is set.
     */
    protected boolean  isLoadingData=false;

    /**
     * The same list object is passed to the adapter and to ZZApplication, so changes made here are
     * visible to both.
     */
    List<Object> items = new ArrayList<>();


    /**
     * Page number sent to getVideos: initView sets it to 0..299, onRefresh to 0..199, and each
     * load-more adds one.
     */
    private int page = 40;
    /**
     * Marks the first page of the current run; onSuccess clears the list only while page still
     * equals it.
     */
    private int pageInitValue = 40;
    private int pagesize=LIST_ITEM_COUNT;
    private VideoWallpaper mVideoWallpaper=new VideoWallpaper();
    private Handler mHandler=new Handler(Looper.getMainLooper());
    /**
     * Size of items before the latest page was appended; bindAdListener places ads only within the
     * rows added after it.
     */
    int beforeItemsLength=0;



    private Random random;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }



    @Override
    protected void initView() {

        random = new Random();
        page = random.nextInt(300);
        pageInitValue = page;

        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(TTNativeExpressAd.class, new NativeFeedViewBinder());
        adapter.register(VideowpBean.class, new VideowpViewBinder(mVideoWallpaper));
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        final GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Looks up the position in items, which works because items is the list the
                // adapter shows.
                final Object item = items.get(position);
                // Loading and end footers take the full row (2 columns); every wallpaper or ad
                // cell takes 1.
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The flag is cleared before loading so further scroll callbacks during the same
                // load don't start a second request.
                if (canLoadMore == true) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }


    @Override
    public Object doInBackground(int requestCode, String parameter) {
        switch (requestCode) {
            case 3:
                return action.getVideos(page,pagesize);

            default:
                break;
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // Flags are reset before parsing, so a malformed response leaves paging off.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (result == null) {

            return;
        }

        String res = new String();

        switch (requestCode) {

            case 3:

                res = (String) result;
                try {
                    JSONObject json = new JSONObject(res);
                    int code = json.getInt("code");
                    JSONObject resJson = json.getJSONObject("res");

                    // Example: a refresh sets page and pageInitValue to 57, and that response
                    // replaces the list; load-more raises page to 58, so the next response is
                    // appended instead.
                    if (page == pageInitValue) {
                        items.clear();
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }

                    if (code == 0) {


                        JSONArray videowpsList = resJson.getJSONArray("videowp");
                        // An empty array means the server has no more pages, so the loading footer
                        // is swapped for the end footer.
                        if (videowpsList.length() == 0) {
                            onShowNoMore();

                        } else {

                            // Drops the loading footer added by doLoadDataAgain before the new
                            // rows go in; this is only checked when the list holds more than one
                            // item.
                            if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }
                            beforeItemsLength=items.size();

                            for (int i = 0; i < videowpsList.length(); i++) {

                                // Each entry is parsed in its own try, so one entry with a missing
                                // key is skipped and the rest are still added.
                                try {
                                    JSONObject data = videowpsList.getJSONObject(i);

                                    VideowpBean item=new VideowpBean();


                                    item.setTag(data.getString("tag"));
                                    item.setVideo(data.getString("video"));
                                    item.setDuration(data.getString("duration"));
                                    item.setFavnum(data.getString("favnum"));
                                    item.setCategory(data.getString("category"));
                                    item.setImg(data.getString("img"));
                                    // The nested user object is kept as its JSON text.
                                    item.setUser(data.getJSONObject("user").toString());
                                    item.setId(data.getString("id"));
                                    item.setViewVideo(data.getString("view_video"));
                                    item.setNickname(data.getString("name"));
                                    items.add(item);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            ZZApplication.setItems(items);
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Paging is re-enabled only here, after at least one page came back
                            // non-empty.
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
    public void onFailure(int requestCode, int state, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Fragment newInstance(int type) {

        Bundle args = new Bundle();
        VideowpHomeFragment fragment = new VideowpHomeFragment();
        // The type is stored as its decimal string under the key "type".
        args.putString("type", type + "");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        if (!isLoadingData) {
            onShowLoading();
            Random random = new Random();
            // A refresh jumps to a new random page in 0..199, and pageInitValue follows it so the
            // first response replaces the grid.
            page = random.nextInt(200);
            pageInitValue = page;

            getData();
            // Set after getData so that further pulls are ignored until onSuccess or onFailure
            // clears it.
            isLoadingData = true;

        }

    }


    public void doLoadDataAgain() {
        if (!isLoadingData) {

            // The loading footer is shown at once and removed by onSuccess when the next page
            // arrives.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();




            // The page increment and request run after 100 ms on the Handler of the calling
            // thread; isLoadingData is only set then.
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

    public void  onShowLoading() {
        // setRefreshing is posted to the view's message queue so it runs on the UI thread
        // whichever thread calls these methods.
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
        // The end footer takes the loading footer's place only when one is present; paging is
        // turned off either way.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore=false;
    }



    public void getData() {
        request(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and setUserVisibleHint both republish items, so the list held by ZZApplication
        // follows the fragment on screen.
        if (isVisible()) {
            ZZApplication.setItems(items);
        }



    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ZZApplication.setItems(items);
        }
    }



    //if ad
    private void loadListAd(){
        //拉取listAd广告，拉取结果回调到NativeExpressAdListener
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // Requests AD_POSITION ads at the screen width converted from pixels to
        // density-independent units, with height 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(screenWidth / getResources().getDisplayMetrics().density, 0)
                .setAdCount(AD_POSITION)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("xxx","message = "+message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves the list unchanged.
                if (ads == null || ads.isEmpty()) {
                    return;
                }

                bindAdListener(ads);


            }
        });
    }



    private void bindAdListener(List<TTNativeExpressAd> ads) {


        for (TTNativeExpressAd ad : ads) {


            double randomDouble=Math.random();

            // Picks an index in [beforeItemsLength, items.size()); example: with 30 rows before
            // and 60 now, 0.5 gives 45, which the next step lowers to 44.
            int ranNum= (int) ( randomDouble* (items.size()-beforeItemsLength)+beforeItemsLength);

            if (ranNum>1){
                ranNum=ranNum-1;
            }
            // set replaces the wallpaper row at that index instead of inserting, so the list size
            // stays the same.
            items.set(ranNum,ad);
            ad.render();
        }



    }



}
