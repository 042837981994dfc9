/*
 * Shows a two-column, paged grid of images fetched from a server, with pull-to-refresh and
 * load-more, and lets the user claim a gold reward on a 300-second cooldown. Server calls are
 * keyed by a request code: doInBackground maps each code to a call, and onSuccess or onFailure
 * handle the reply for that code. Code 1 loads an image page, code 23 claims gold and returns an
 * order id, and code 21 doubles that order's gold. Claiming opens a dialog whose play button loads
 * a rewarded video ad, and a verified reward sends the doubling request. The items list is shared
 * by the adapter, the span lookup and the loading footers, while isLoadingData and canLoadMore
 * keep page loads from overlapping.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.multitype.MultiTypeAdapter;
import com.galtenex.jianzhizhuanqian.adapter.multitype.OnLoadMoreListener;
import com.galtenex.jianzhizhuanqian.util.Count2DownTimerUtils;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.TToast;
import com.galtenex.jianzhizhuanqian.util.TimeUtils;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.NativeFeedViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.PicassoImageBean;
import com.galtenex.jianzhizhuanqian.util.entity.PicassoImageViewBinder;
import com.galtenex.jianzhizhuanqian.util.local.DBVideoImageHelper;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    /**
     * Set true only after a page has been appended; the scroll listener clears it before loading,
     * so a burst of scroll callbacks starts a single load.
     */
    protected boolean canLoadMore = false;
    /**
     * True while a page request is in flight; both refresh and load-more do nothing while it is
     * set.
     */
    protected boolean isLoadingData = false;
    /**
     * Backing list for the adapter: image beans, plus at most one trailing LoadingBean or
     * LoadingEndBean footer. The span lookup reads it by position, so it must match what the
     * adapter was last given.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Size of items just before a page's entries are appended.
     */
    int beforeItemsLength = 0;
    /**
     * page is the page number sent with request code 1, and pageInitValue keeps the random start
     * page so onSuccess can tell a first page (clear the list) from a later one. The starting 40
     * is replaced in onCreate; pagesize is the count asked for per request.
     */
    private int page = 40, pageInitValue = 40, pagesize = 20;
    private ImageView mBack;
    private TextView mGold1, tvTitle;
    Random random;
    private String price;//翻倍的金额
    private String orderId;//获取到的订单号
    private TTAdNative mTTAdNative;
    private static final int TYPE_COMMON_ITEM = 1;//普通条目
    private static final int TYPE_AD_ITEM = 2;//广告条目
    /**
     * Grid column count; footer items take all columns, images take one.
     */
    private static final int SPAN_COUNT = 2;
    private String mHorizontalCodeId;
    private String mVerticalCodeId;
    private DBVideoImageHelper dbVideoImageHelper;
    private SharedPreferencesSettings sps;
    private String tasktypeid;
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean mIsLoaded = false;
    /**
     * Chooses which AdSlot builder loadAd uses; the express builder also sets a view size.
     */
    private boolean mIsExpress = true;
    private SoundPool mSoundPool;
    private int soundID;
    /**
     * Sent with the image request; when it is 4 the random start page is drawn below 50 instead of
     * 200.
     */
    private int type = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on each updateGoldShow call and cancelled in onDestroy so it stops writing to
     * mGold1.
     */
    private Count2DownTimerUtils countDownTimer;

    /**
     * 弹出获取金币logo
     */
    private void dialogShow(String gold) {
        // The custom view is set after show(), since an AlertDialog builds its own content when
        // first shown and would replace a view set earlier.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        Dialog dialog = builder.create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        //为按钮绑定点击事件监听器
        TextView mGold = view.findViewById(R.id.mGold);
        TextView mPlay = view.findViewById(R.id.mPlay);
        TextView mPush = view.findViewById(R.id.mPush);
        dialog.show();
        dialog.getWindow().setContentView(view);
        // gold is the price extra passed in by onSuccess after a successful claim.
        mGold.setText("+" + gold);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //竖屏播放
                if (ZZApplication.isShowAd) {
                    // The reward for this ad arrives later through onRewardVerify, which sends the
                    // doubling request; the dialog closes whether or not ads are enabled.
                    loadAd("945570011", TTAdConstant.VERTICAL);
                }
                dialog.dismiss();
            }
        });
        mPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 将广告类型转换为String用于显示
     */
    private String getAdType(int rewardVideoAdType) {
        switch (rewardVideoAdType) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                return "普通激励视频，type=" + rewardVideoAdType;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                return "Playable激励视频，type=" + rewardVideoAdType;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                return "纯Playable，type=" + rewardVideoAdType;
            default:
                return "未知类型+type=" + rewardVideoAdType;
        }
    }

    /**
     * Keeps the "downloading" toast to one per download run; onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Builds a rewarded-video request for the given code id and orientation and loads it
     * asynchronously. The loaded callback stores the ad and attaches its listeners, and the cached
     * callback shows it at once; a verified reward then calls request(21) to double the gold of
     * the last claimed order.
     */
    private void loadAd(String codeId, int orientation) {
        // An empty string is used as the user id when no user name is stored.
        String userName = sps.getPreferenceValue("userName", "");
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot.Builder builder;
        if (mIsExpress) {
            //个性化模板广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
            builder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50);  //奖励的数量
        } else {
            builder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50);  //奖励的数量
        }
        AdSlot adSlot = builder.setUserID(userName)//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        //step5:请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("xxx", "Callback --> onError: " + code + ", " + String.valueOf(message));
                TToast.show(ImageActivity.this, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("xxx", "Callback --> onRewardVideoAdLoad");
                TToast.show(ImageActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // Stays false until onRewardVideoCached reports the video is ready to play.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("xxx", "Callback --> rewardVideoAd show");
                        TToast.show(ImageActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("xxx", "Callback --> rewardVideoAd bar click");
                        TToast.show(ImageActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("xxx", "Callback --> rewardVideoAd close");
                        TToast.show(ImageActivity.this, "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("xxx", "Callback --> rewardVideoAd complete");
                        TToast.show(ImageActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("xxx", "Callback --> rewardVideoAd error");
                        TToast.show(ImageActivity.this, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        Log.e("xxx", "Callback --> " + logString);
                        TToast.show(ImageActivity.this, logString);
                        // request(21) sends orderId, which was stored by the last successful claim
                        // (code 23), so doubling applies to that order.
                        if (rewardVerify) request(21);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("xxx", "Callback --> rewardVideoAd has onSkippedVideo");
                        TToast.show(ImageActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(ImageActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(ImageActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(ImageActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(ImageActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(ImageActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("xxx", "Callback --> onRewardVideoCached");
                mIsLoaded = true;
                // mttRewardVideoAd is cleared right after showing, so a repeated cached callback
                // for the same load reaches the else branch instead of showing the ad again.
                if (null != mttRewardVideoAd && mIsLoaded) {
                    //step6:在获取到广告后展示,并传入广告展示的场景
                    mttRewardVideoAd.showRewardVideoAd(ImageActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(ImageActivity.this, "请先加载广告");
                }
                TToast.show(ImageActivity.this, "Callback --> rewardVideoAd video cached");
            }
        });

    }

    /**
     * 打开当前界面，并关闭其它已记录的界面
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ImageActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance and closes activities above it
        // instead of stacking a new copy; no extras are added, so price and tasktypeid read as
        // null when opened this way.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        // Unknown codes return null, and onSuccess ignores a null result.
        if (requestCode == 1) {
            // Uses the current page field, so page must be set before request(1) is sent.
            return action.getImageHome(type, page, pagesize);
        } else if (requestCode == 21) {
            return action.goldDoubling(orderId);
        } else if (requestCode == 23) {
            return action.getReceiveGold("", price, "1", tasktypeid);
        }
        return null;
    }

    /**
     * 加载数据
     */
    public void doLoadDataAgain() {
        // Adds a loading footer first so it is visible while the next page is fetched; the request
        // itself is posted 100 ms later.
        if (!isLoadingData) {
            items.add(new LoadingBean()); //先添加加载中条目，然后更新数据，再刷新recyclerView
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // page is incremented before getData so doInBackground fetches the next page;
                    // with a start page of 57, the first load-more asks for 58.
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

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mGold1) {
            // The progress dialog is not cancelable and is dismissed at the top of onSuccess or
            // onFailure.
            DialogMaker.showProgressDialog(ImageActivity.this, "请稍后..", false);
            request(23);
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_gold);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);
        // Both extras are null when the starting intent carries none; price is later shown in the
        // claim dialog and sent with the claim.
        price = getIntent().getStringExtra("price");
        tasktypeid = getIntent().getStringExtra("tasktypeid");
        sps = new SharedPreferencesSettings(this);
        dbVideoImageHelper = new DBVideoImageHelper(this);
        mGold1 = findViewById(R.id.mGold1);
        mGold1.setOnClickListener(this);
        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("图片赚");
        random = new Random();
        // Random start page in 0..199 (0..49 when type is 4); pageInitValue records it so the
        // first reply clears the list.
        page = random.nextInt(200);
        if (type == 4) {
            page = random.nextInt(50);
        }
        pageInitValue = page;

        if (ZZApplication.isShowAd) {
            // The ad client is created only when ads are enabled, matching the same check before
            // loadAd is called.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        }
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(TTNativeExpressAd.class, new NativeFeedViewBinder());
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager gm = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: five images and a LoadingBean lay out as rows of 2, 2 and 1, then the
                // footer alone on the next row.
                Object item = items.get(position);
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gm);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore is cleared before loading so repeated callbacks start only one load;
                // it turns true again only after a page is appended.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        // First page request; page equals pageInitValue here, so the reply replaces the list.
        getData();
        String userCode = sps.getPreferenceValue("userCode", "");
        //给图片记录添加一条数据
        String currDateTime_String = TimeUtils.getCurrDate();
        // Creates this user's time record once, so updateGoldShow has a last-claim time to read.
        if (!dbVideoImageHelper.isExistsImage(userCode)) {
            dbVideoImageHelper.insertImage(userCode);
        }
        // A pool of one stream on the music channel is enough for the single reward sound.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            // If the asset cannot be opened the error is logged and soundID keeps its default.
            soundID = mSoundPool.load(getApplicationContext().getAssets().openFd("gift2.mp3"), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the label after the activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        try {
            // Frees the sound pool; any error here is ignored.
            mSoundPool.release();
            mSoundPool = null;
        } catch (Exception e) {
        }

    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object object) {
        // Shared cleanup for every request code, including the claim and doubling calls.
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            // With canLoadMore false, scrolling will not retry; only a pull-to-refresh starts a
            // new load.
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

    public void onHideLoading() {
        // Posted to the layout so the spinner change runs on the UI thread after any pending
        // layout.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignored while a load is running. A new random start page is set as pageInitValue, so
        // onSuccess clears the old list before filling it.
        if (!isLoadingData) {
            onShowLoading();
            page = random.nextInt(200);
            if (type == 4) {
                page = random.nextInt(50);
            }
            pageInitValue = page;
            getData();
            isLoadingData = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the claim label or countdown whenever the screen comes back, for example after
        // a rewarded video closes.
        updateGoldShow();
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
        // Swaps the loading footer for an end marker only when the list holds more than one entry;
        // canLoadMore is cleared in any case so no further page is requested.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        // Common reset for all codes; canLoadMore is turned back on only after a page is actually
        // appended.
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object != null) {
            try {
                if (requestCode == 1) {
                    String result = (String) object;
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("msg");
                    //返回结果集
                    JSONObject res = json.getJSONObject("res");
                    // A reply for the start page means startup or refresh, so old items are
                    // dropped. Example: start 57, the reply for 57 clears the list, and the reply
                    // for 58 after load-more appends.
                    if (page == pageInitValue) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // When msg is not "success" nothing is appended and canLoadMore stays false.
                    if ("success".equals(code)) {
                        JSONArray vertical = res.getJSONArray("vertical");
                        // An empty page means the end: the footer becomes the end marker and
                        // return skips re-enabling load-more.
                        if (vertical.length() == 0) {
                            onShowNoMore();
                            return;
                        }

                        // Removes the loading footer added by doLoadDataAgain before new images
                        // are appended.
                        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                            items.remove(items.size() - 1);
                        }
                        beforeItemsLength = items.size();
                        for (int i = 0; i < vertical.length(); i++) {
                            // Each entry is parsed on its own, so a malformed entry is skipped and
                            // the rest of the page is still added. getString and getJSONArray
                            // throw when a key is absent, so every field read here is required
                            // even if it is not stored in the bean.
                            try {
                                JSONObject jsonObect = vertical.getJSONObject(i);
                                String views = jsonObect.getString("views");
                                String ncos = jsonObect.getString("ncos");
                                String rank = jsonObect.getString("rank");
                                String source_type = jsonObect.getString("source_type");
                                String tag = jsonObect.getJSONArray("tag").toString();
                                String wp = jsonObect.getString("wp");
                                String xr = jsonObect.getString("xr");
                                String cr = jsonObect.getString("cr");
                                String favs = jsonObect.getString("favs");
                                String atime = jsonObect.getString("atime");
                                String id = jsonObect.getString("id");
                                String desc = jsonObect.getString("desc");
                                String thumb = jsonObect.getString("thumb");
                                String img = jsonObect.getString("img");
                                String cid = jsonObect.getJSONArray("cid").toString();
                                String url = jsonObect.getJSONArray("url").toString();
                                String rule = jsonObect.getString("rule");
                                String preview = jsonObect.getString("preview");
                                String store = jsonObect.getString("store");
                                PicassoImageBean picassoImageBean = new PicassoImageBean();
                                picassoImageBean.setViews(views);
                                picassoImageBean.setNcos(ncos);
                                picassoImageBean.setRank(rank);
                                picassoImageBean.setSourceType(source_type);
                                picassoImageBean.setWp(wp);
                                picassoImageBean.setFavs(favs);
                                picassoImageBean.setAtime(atime);
                                picassoImageBean.setId(id);
                                picassoImageBean.setThumb(thumb);
                                picassoImageBean.setImg(img);
                                picassoImageBean.setCid(cid);
                                picassoImageBean.setRule(rule);
                                picassoImageBean.setPreview(preview);
                                items.add(picassoImageBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Lets the scroll listener request the next page.
                        canLoadMore = true;
                    }
                } else if (requestCode == 21) {
                    String result = (String) object;
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // 200 means the gold was doubled; any other code shows the server's message.
                    if (code == 200) {
                        //播放音效
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            // Plays at 60% volume on both channels, priority 1, no loop, normal
                            // rate, when the user's sound setting is on (on by default).
                            mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1.0f);
                        }
                        Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == 23) {
                    String result = (String) object;
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 200) {
                        // The claim's order id is kept for the doubling request that a verified ad
                        // reward sends.
                        orderId = json.getString("data");
                        // The dialog shows the claimed amount and offers the video that doubles
                        // it.
                        dialogShow(price);
                        String userCode = sps.getPreferenceValue("userCode", "");
                        // The claim time is saved before updateGoldShow runs, so it reads the new
                        // time and starts a fresh 300-second countdown.
                        dbVideoImageHelper.updateImageTime(userCode);
                        updateGoldShow();
                        //播放音效
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1.0f);
                        }
                    } else {
                        Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // JSON errors in any reply are logged, and the screen keeps its current state.
                e.printStackTrace();
            }
        }
    }

    //更新金币显示
    public void updateGoldShow() {
        //判断时间
        String userCode = sps.getPreferenceValue("userCode", "");
        // TimeUtils.difference gives the elapsed value that is compared with 300 and turned into
        // milliseconds below, so it is treated as seconds.
        String currDateTime_String = TimeUtils.getCurrTime();
        String lastTime = dbVideoImageHelper.getImageLastTime(userCode);
        int time = TimeUtils.difference(lastTime, currDateTime_String);
        // At 300 or more the reward can be claimed again.
        if (time >= 300) {
            mGold1.setText("可领取");
        } else {
            // The old timer is cancelled first so two timers never write to the same label.
            if (countDownTimer != null) countDownTimer.cancel();
            // Counts down what is left of 300 seconds, ticking every second; with 120 elapsed it
            // runs 180000 ms.
            countDownTimer = new Count2DownTimerUtils(mGold1, (300 - time) * 1000, 1000);
            countDownTimer.start();
        }
    }
}
