/*
 * Search screen that shows video wallpaper results in a two-column grid with paging,
 * pull-to-refresh and optional feed ads. Every fetch goes through getData, request ID 5 and
 * doInBackground, and results land in onSuccess, which appends parsed VideowpBean items to the
 * items list the MultiTypeAdapter renders. Paging is gated by two flags: isLoadingData blocks
 * overlapping refreshes, and canLoadMore is set only after a non-empty page and cleared before
 * each load-more. Start pages are random, and pageInitValue remembers the first one so onSuccess
 * can tell a fresh first page from a later one. When ZZApplication.isShowAd is set, each appended
 * page triggers an ad request whose ads replace some items in that page.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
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

public class VideowpSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * True only after a non-empty page is added; the scroll listener clears it before loading
     * more, so one burst of scrolling starts one load.
     */
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    private ImageView iv_back;
    private EditText et_search;
    /**
     * Single list backing the adapter; it mixes VideowpBean, TTNativeExpressAd, LoadingBean and
     * LoadingEndBean entries.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Replaced in onCreate and onRefresh, together with pageInitValue, by the same random page in
     * 0 to 199.
     */
    private int page = 40;//页码        
    private int pageInitValue = 40;//页码初始值
    private int pagesize = 20;//每页数据数量	    
    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();
    /**
     * Search keyword sent with every request; the search box replaces it with its trimmed text.
     */
    private String key="美女";
    
    //广告
	private static final int AD_POSITION = 3;//默认开始广告位置
	private static final int LIST_ITEM_COUNT = 30;
	private static final int SPAN_COUNT = 2;//显示列数
    private List<TTNativeExpressAd> mData;//广告缓存集合
    private TTAdNative mTTAdNative;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Places each loaded ad in the newest page by overwriting, not inserting: it scans from
	 * beforeItemsLength, skips index 0 and takes the first index divisible by 10 that is not
	 * already an ad. E.g. with 20 old items and a new page of 20, indices 20 to 39 are scanned,
	 * the first ad lands at 20 and the second at 30, and a third finds no slot and is rendered but
	 * not placed. On a first page of 20, only index 10 qualifies.
	 */
	private void bindAdListener(List<TTNativeExpressAd> ads) {
        for (TTNativeExpressAd ad:ads){
	        int adPos = beforeItemsLength; // 只放在新加载的这一页里
	        for (; adPos < items.size(); adPos++) {
	            if (adPos == 0) { // 第一个不放广告
	                continue;
	            }
	            if(adPos % 10 == 0 && !(items.get(adPos) instanceof TTNativeExpressAd)){
	                items.set(adPos, ad);
	                break;
	            }
	        }
	        //render 方法一定要调用，第一：提前获得view的宽高，第二：提前触发view的创建，以便触发视频的预加载
	        ad.render();
        }
        // One adapter refresh after all ads are placed, rather than one per ad.
        adapter.notifyDataSetChanged();
	}
	
	
    /**
     * 加载信息流广告
     */
    private void loadListAd() {
        Display display = getWindowManager().getDefaultDisplay();
        // Pixel width divided by density gives the dp width the ad slot expects, e.g. 1080px / 3.0
        // = 360dp.
        int screemWidth = display.getWidth();
        int screemHeight = display.getHeight();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FEED_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(screemWidth / getResources().getDisplayMetrics().density, 0) //期望模板广告view的size,单位dp
                .setAdCount(3) //请求广告数量为1到3条
                .build();
        // Errors are only logged, and a null or empty result adds nothing, so that page simply
        // stays without ads.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            	Log.e("xxx", "message = "+message);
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
	 
	/**
	 * Load-more entry point: appends a LoadingBean footer, then after 100 ms advances page by one
	 * and fetches it. onSuccess removes the footer before appending new items, or onShowNoMore
	 * swaps it for LoadingEndBean.
	 */
	public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = page + 1;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    /**
     * 搜索视频
     */
    public void getData() {
        request(5);
    }
    
    @Override
    public Object doInBackground(int requestID, String id) {
        switch (requestID) {
            case 5:
                // The keyword, current page and fixed page size of 20 go with every request.
                return action.searchVideos(key,page,pagesize);
        }
        return null;
    }  
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videowp_search_multi);
		ZZApplication.getInstance().addActivity(this);
		setHeadVisibility(View.GONE);
    	StatusBarCompat.setStatusBarColor(this,  Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);
        // Start page is random in 0 to 199 (nextInt(200)); pageInitValue keeps it so the first
        // result can be recognised in onSuccess.
        page = new Random().nextInt(200);
        pageInitValue = page;		
		// The ad loader is created only when the splash turned ads on; loadListAd is called only
		// under the same flag.
		if(ZZApplication.isShowAd){
	        mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
		}
        this.iv_back = (ImageView) findViewById(R.id.iv_back);
        this.iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
		this.et_search = (EditText) findViewById(R.id.et_search);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs only for IME_NULL or the search action and only when a key event
                // comes with it; returning false leaves the editor's default handling in place.
                if(actionId == EditorInfo.IME_NULL ||
                        actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm != null) {
                            View topView = new View(VideowpSearchActivity.this);
                            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                            ViewGroup contentRoot = (ViewGroup) decorView.getChildAt(0);
                            contentRoot.addView(topView);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        // The new keyword takes effect through onRefresh, which restarts from a
                        // new random page with an empty list.
                        key = et_search.getText().toString().trim();
                        onRefresh();
                    }
                }
                return false;
            }
        });
		
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(TTNativeExpressAd.class, new NativeFeedViewBinder());
        adapter.register(VideowpBean.class, new VideowpViewBinder(mVideoWallpaper));
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this,SPAN_COUNT);
        // Loading footers, the end marker and ads span both columns; video items take one. An
        // index outside the list falls back to one column via the catch.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try{
                    Object object = items.get(position);
                    if (object instanceof LoadingBean || object instanceof LoadingEndBean || object instanceof TTNativeExpressAd) {
                        //占满一行
                        return SPAN_COUNT;
                    }
                    return 1;
                }
                catch (Exception exp)
                {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        
        recyclerView.setAdapter(adapter);

        // canLoadMore is cleared before the call so further scroll events cannot start a second
        // load until a new page arrives.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore){
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        // First fetch, using the default keyword.
        getData();
	}

    @Override
    public void onFailure(int requestID, int status_code, Object obj) {
        try {
            // Both flags are cleared, so paging stays stopped until a refresh or new search
            // succeeds; any trailing LoadingBean footer stays in place.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void onHideLoading() {
        // Posted through the view so the spinner change runs on its UI message queue.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    
    @Override
    public void onRefresh() {
        // Ignored while a fetch is in flight; otherwise clears the list at once and fetches a new
        // random first page.
        if (!isLoadingData){
            onShowLoading();//显示顶部加载动画
            page = new Random().nextInt(200);//页码        
            pageInitValue = page;//页码初始值
            items.clear();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            getData();
            isLoadingData = true;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Republishes the list to the application each time this screen resumes, as onSuccess does
        // after each page.
        ZZApplication.setItems(items);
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
        // Swaps a trailing loading footer for the end marker only when the list holds more than
        // that footer; load-more is turned off in every case.
        if(items.size()>1 && items.get(items.size()-1) instanceof LoadingBean){
            items.remove(items.size()-1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }
    /**
     * Index where the most recently appended page starts; set in onSuccess before the new items
     * are added and read by bindAdListener.
     */
    int beforeItemsLength = 0;
    @Override
    public void onSuccess(int requestID, Object result) {
        try {
            // Flags are cleared before parsing, even when the JSON later fails, so a broken
            // response does not lock paging.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (result != null){
            switch (requestID) {

                case 5:/****搜索视频*****/
                    String resultStr=(String)result;
                    try {
                        JSONObject jsonResult=new JSONObject(resultStr);
                        int code = jsonResult.getInt("code");
                        // 首页数据时清空列表
                        if (page == pageInitValue) {
                            items.clear();
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        }
                        // Only code 0 adds data; any other code leaves the list as it is.
                        if(code==0){
                            JSONArray jsonArr=jsonResult.getJSONArray("res");
                            // An empty res array means there are no more pages.
                            if (jsonArr.length() == 0) {
                                onShowNoMore();
                            } else {
                                // Drops the load-more footer before appending; the size > 1 check
                                // leaves a lone footer in place.
                                if(items.size()>1 && items.get(items.size()-1) instanceof LoadingBean){
                                    items.remove(items.size()-1);
                                }
                                beforeItemsLength = items.size();
                                // Each entry is parsed in its own try, so an entry with a missing
                                // field is skipped while the rest are still added.
                                for(int i=0;i<jsonArr.length();i++){
                                    try {
                                        JSONObject jsonVal=jsonArr.getJSONObject(i);
                                        VideowpBean vb=new VideowpBean();
                                        vb.setTag(jsonVal.getString("tag"));
                                        vb.setVideo(jsonVal.getString("video"));
                                        vb.setDuration(jsonVal.getString("duration"));
                                        vb.setFavnum(jsonVal.getString("favnum"));
                                        vb.setCategory(jsonVal.getString("category"));
                                        vb.setImg(jsonVal.getString("img"));
                                        vb.setUser(jsonVal.getJSONObject("user").toString());
                                        vb.setId(jsonVal.getString("id"));
                                        vb.setViewVideo(jsonVal.getString("view_video"));
                                        vb.setNickname(jsonVal.getString("name"));
                                        items.add(vb);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                ZZApplication.setItems(items);
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                // Load-more is re-armed only after a non-empty page.
                                canLoadMore = true;
                                if(ZZApplication.isShowAd){
                                    loadListAd();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
            }
        }
    }	
}
