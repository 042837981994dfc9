/*
 * Shows a paged two-column grid of app download tasks, downloads and installs a task's APK, claims
 * gold for a task, and can play a reward video that doubles that gold. Work goes through request
 * codes: doInBackground maps 49 to the task list fetch, 23 to the gold claim and 21 to doubling,
 * and onSuccess parses each result by the same code. The fields page, items, isLoadingData and
 * canLoadMore tie together pull-to-refresh, load-more and the list adapter. Item clicks set
 * downloadBean and currentPackageName before a claim or download starts. A successful claim stores
 * orderId and opens the reward dialog, and a verified reward video then sends orderId in request
 * 21.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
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
import com.galtenex.jianzhizhuanqian.util.PermissionsUtils;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.TToast;
import com.galtenex.jianzhizhuanqian.util.entity.DownloadBean;
import com.galtenex.jianzhizhuanqian.util.entity.DownloadViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndBean;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingEndViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.LoadingViewBinder;
import com.galtenex.jianzhizhuanqian.util.entity.NativeFeedViewBinder;
import com.galtenex.jianzhizhuanqian.util.local.DBDownloadHelper;
import com.galtenex.jianzhizhuanqian.util.log.Logger;
import com.galtenex.jianzhizhuanqian.util.network.download.DownLoadCallback;
import com.galtenex.jianzhizhuanqian.util.network.download.DownloadManager;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;
import com.galtenex.jianzhizhuanqian.widget.RecyclerViewNoBugGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh and click listener. The request codes passed to request() are
 * the same ones switched on in doInBackground and onSuccess.
 */
public class DownloadActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set true only after a non-empty page is added in onSuccess. It is cleared by the scroll
     * listener before a load and by both result callbacks, so one scroll near the bottom fetches
     * at most one extra page.
     */
    protected boolean canLoadMore = false;
    /**
     * Stops refresh and load-more from starting a second fetch while one is pending. Both result
     * callbacks clear it.
     */
    protected boolean isLoadingData = false;

    protected MultiTypeAdapter adapter;
    /**
     * Backing list shared by the adapter and the span lookup. A trailing LoadingBean is a spinner
     * placeholder, and a trailing LoadingEndBean marks the end of the list.
     */
    List<Object> items = new ArrayList<>();
    int beforeItemsLength = 0;

    private static final int SPAN_COUNT = 2;
    private static final int TYPE_COMMON_ITEM = 1;
    private static final int TYPE_AD_ITEM = 2;

    private ImageView mBack;
    private TextView tvTitle;

    /**
     * One-based page number. Refresh resets it to 1, load-more increments it, and a successful
     * result on page 1 clears items first.
     */
    private int page = 1;

    private int pagesize = 10;

    private DownloadViewBinder downloadViewBinder;

    /**
     * Both values come from the launching intent. price is sent in the claim and also shown in the
     * reward dialog.
     */
    private String tasktypeid, price;
    private int soundID;
    private SoundPool mSoundPool;
    /**
     * The data string from a successful claim, sent by the doubling request.
     */
    private String orderId;

    /**
     * Set when a download succeeds and read by startInstall, so it must be set before that call.
     */
    private String apkFilePath;

    private DBDownloadHelper dbDownloadHelper;

    private SharedPreferencesSettings sps;

    private DownloadBean downloadBean;

    /**
     * Set on every item click and written to the local download table after a successful claim.
     */
    private String currentPackageName;

    /**
     * Opens a dialog showing "+gold". Its play button starts the reward video flow, and its other
     * button only closes the dialog.
     */
    private void dialogShow(String gold) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_feed_get_gold, null);
        TextView mGold = view.findViewById(R.id.mGold);
        TextView mPlay = view.findViewById(R.id.mPlay);
        TextView mPush = view.findViewById(R.id.mPush);
        Dialog dialog = builder.create();
        dialog.show();

        // The custom view is set on the window after show(), because an AlertDialog builds its own
        // content when first shown and would replace a view set earlier.
        dialog.getWindow().setContentView(view);

        mGold.setText("+" + gold);

        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mTTAdNative is only created in onCreate when this same flag is set, so checking
                // it here keeps loadAd from running without an ad loader.
                if (ZZApplication.isShowAd) {
                    loadAd("YOUR_REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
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
     * Makes the "downloading" toast appear once per download run. onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;

    private String mVerticalCodeId;
    private String mHorizontalCodeId;
    private boolean mIsExpress = true; //是否请求模板广告

    /**
     * Turns the SDK's reward ad type constant into a label for the load toast. Unknown values fall
     * through to a generic label that includes the number.
     */
    private String getAdType(int type) {
        switch (type) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                return "普通激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                return "Playable激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    /**
     * Loads a reward video in two steps. onRewardVideoAdLoad stores the ad and attaches its
     * listeners, then onRewardVideoCached shows it. The user id sent with the request comes from
     * the "userName" preference, or an empty string if that is unset.
     */
    private void loadAd(String codeId, int orientation) {
        String userName = sps.getPreferenceValue("userName", "");
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot;
        // The express form also sends the accepted view size, 500 by 500 dp.
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(userName)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(50)  //奖励的数量
                    .setUserID(userName)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        }
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only logs and shows a toast. No reward is granted and no retry happens.
                Log.e("xxx", "Callback --> onError: " + code + ", " + message);
                TToast.show(DownloadActivity.this, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("xxx", "Callback --> onRewardVideoAdLoad");
                TToast.show(DownloadActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));

                // Kept false until the cached callback, so the ad is not treated as ready to play
                // on load alone.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("xxx", "Callback --> rewardVideoAd show");
                        TToast.show(DownloadActivity.this, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("xxx", "Callback --> rewardVideoAd bar click");
                        TToast.show(DownloadActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("xxx", "Callback --> rewardVideoAd close");
                        TToast.show(DownloadActivity.this, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.d("xxx", "Callback --> rewardVideoAd complete");
                        TToast.show(DownloadActivity.this, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("xxx", "Callback --> rewardVideoAd error");
                        TToast.show(DownloadActivity.this, "rewardVideoAd error");
                    }

                    //视频播放完成后，奖励连续播放达到条件后的回调
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        Log.e("xxx", "Callback --> " + logString);
                        TToast.show(DownloadActivity.this, logString);
                        // Only a verified reward triggers doubling. Request 21 sends the orderId
                        // saved by the last successful claim. An unverified reward does nothing.
                        if (rewardVerify) request(21);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("xxx", "Callback --> rewardVideoAd has onSkippedVideo");
                        TToast.show(DownloadActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });
                // Reports downloads of apps advertised inside the video. These are separate from
                // the task APK downloads handled by DownloadManager.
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
                            TToast.show(DownloadActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(DownloadActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(DownloadActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(DownloadActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(DownloadActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("xxx", "Callback --> onRewardVideoCached");
                // The flag is set just before the check, so the show depends only on
                // mttRewardVideoAd. That field is null if this callback arrives before the load
                // callback, or after the ad was already shown.
                mIsLoaded = true;
                //展示广告，并传入广告展示的场景
                if (mttRewardVideoAd != null && mIsLoaded) {
                    //该方法直接展示广告
                    mttRewardVideoAd.showRewardVideoAd(DownloadActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");

                    // Clearing the reference after showing means a later cached callback cannot
                    // show the same ad object a second time.
                    mttRewardVideoAd = null;
                } else {
                    TToast.show(DownloadActivity.this, "请先加载广告");
                }
                TToast.show(DownloadActivity.this, "Callback --> rewardVideoAd video cached");
            }
        });
    }

    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    private boolean mIsLoaded = false;//视频是否加载完成，可以播放
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a new one. This
     * intent carries no extras, so price, tasktypeid and title read in onCreate are null when
     * launched this way.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the system package installer on the downloaded APK.
     */
    private void startInstall() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.galtenex.jianzhizhuanqian.provider", new File(apkFilePath));
            flag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        } else {
            uri = Uri.fromFile(new File(apkFilePath));
            flag = Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flag);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Runs the network call for a request code and ignores id. An unknown code returns null, and
     * onSuccess returns early on a null result.
     */
    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 49:
                return action.getDownloadTaskList(page, pagesize);
            case 23:
                // The claim sends an empty first argument, the intent's price, the literal "1" and
                // the intent's tasktypeid.
                return action.getReceiveGold("", price, "1", tasktypeid);
            case 21:
                return action.goldDoubling(orderId);
        }
        return null;
    }

    /**
     * Appends a LoadingBean footer so a spinner shows, then fetches the next page after 100 ms.
     * For example, after page 1 the footer is added, page becomes 2 and request 49 fetches the
     * second page. onSuccess then removes the footer before appending the new items.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // new Handler() binds to the calling thread's looper. This runs from the scroll
            // listener on the main thread, so the runnable also runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100L);
        }
    }

    public void getData() {
        request(49);
    }

    private ProgressDialog mProgressDialog;

    /**
     * When storage permission is granted, this prepares a progress dialog, registers a download
     * callback on the DownloadManager singleton and starts downloading the selected task's app
     * URL. Nothing happens when permission is refused.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            mProgressDialog = new ProgressDialog(DownloadActivity.this);
            mProgressDialog.setTitle("提示");
            mProgressDialog.setMessage("下载中, 请稍后...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            DownloadManager instance = DownloadManager.getInstance();
            DownLoadCallback downLoadCallback = new DownLoadCallback() {
                @Override
                public void onLoading(String url, int bytesWritten, int totalSize) {
                    super.onLoading(url, bytesWritten, totalSize);
                    Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);
                    // Progress is tracked in bytes. For example, 2,000,000 of 5,000,000 bytes
                    // written fills 40% of the bar. The dialog first appears on the first progress
                    // report, not when the download starts.
                    mProgressDialog.setMax(totalSize);
                    mProgressDialog.show();
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setProgress(bytesWritten);
                }

                @Override
                public void onSuccess(String url, String filePath) {
                    super.onSuccess(url, filePath);
                    Logger.e("xxx", "onSuccess=" + url + "/" + filePath);
                    mProgressDialog.dismiss();
                    // The path must be stored before startInstall, which reads it.
                    apkFilePath = filePath;
                    startInstall();
                }

                @Override
                public void onFailure(String url, String msg) {
                    super.onFailure(url, msg);
                    // Uses the application context so the toast does not depend on this activity
                    // still being shown.
                    Toast.makeText(DownloadActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    Logger.e("xxx", "onFailure=" + url + "/" + msg);
                    mProgressDialog.dismiss();
                }
            };

            instance.setDownLoadCallback(downLoadCallback);
            instance.addHandler(downloadBean.getAppUrl());
        }

        @Override
        public void forbitPermissons() {

        }
    };

    /**
     * Handles the mGold1 view with the same claim path as an item's gold button. It does not set
     * downloadBean or currentPackageName, so the values from the last item click are used.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mGold1:
                DialogMaker.showProgressDialog(DownloadActivity.this, "请稍后..", false);
                request(23);
                break;
        }
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_download);
        // Registers the activity with the application. The status bar is made translucent with
        // light content turned off.
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);

        this.price = getIntent().getStringExtra("price");
        this.tasktypeid = getIntent().getStringExtra("tasktypeid");

        sps = new SharedPreferencesSettings(this);

        dbDownloadHelper = new DBDownloadHelper(this);

        mBack = findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("title"));

        // The ad loader exists only when ads are enabled. The dialog's play button checks the same
        // flag before calling loadAd.
        if (ZZApplication.isShowAd) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();

        downloadViewBinder = new DownloadViewBinder();
        // Both item actions record the clicked bean first. Gold claiming goes to request 23, and
        // downloading goes through the storage permission check to permissionsResult.
        downloadViewBinder.setItemClickListener(new DownloadViewBinder.onItemClickListener() {
            @Override
            public void onGetGold(DownloadBean bean) {
                downloadBean = bean;
                currentPackageName = bean.getAppPackage();
                DialogMaker.showProgressDialog(DownloadActivity.this, "请稍后..", false);
                request(23);
            }

            @Override
            public void onStartDownload(DownloadBean bean) {
                downloadBean = bean;
                currentPackageName = bean.getAppPackage();
                String[] mPermissionList = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                PermissionsUtils.getInstance().chekPermissions(DownloadActivity.this, mPermissionList, permissionsResult);
            }
        });
        adapter.register(TTNativeExpressAd.class, new NativeFeedViewBinder());
        adapter.register(DownloadBean.class, downloadViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Task rows, the loading footer and the end marker span both columns. Any other item, such
        // as a native ad, takes one column, so two of them share a row. The lookup reads items by
        // position, so items must match what the adapter holds.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof DownloadBean || item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore is cleared before loading, so repeated scroll events near the bottom
                // trigger only one page request.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });

        // The first load fetches page 1 directly, without the refresh spinner.
        getData();

        // A pool of one stream plays the gift sound. If the asset cannot be opened, the exception
        // is printed and soundID stays 0.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            AssetManager assetManager = getApplicationContext().getAssets();
            AssetFileDescriptor afd = assetManager.openFd("gift2.mp3");
            soundID = mSoundPool.load(afd, 1);
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releases the sound pool. Any exception is swallowed so teardown continues.
            mSoundPool.release();
            mSoundPool = null;
        } catch (Exception e) {

        }
    }

    /**
     * Runs for every request code. It closes the wait dialog and clears both flags so a refresh
     * can start again. canLoadMore stays false, so load-more stops until a page loads
     * successfully.
     */
    @Override
    public void onFailure(int requestCode, int statusCode, Object result) {
        DialogMaker.dismissProgressDialog();
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting defers the change until the layout's message queue runs, so it applies even when
     * called before the view is laid out.
     */
    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Restarts from page 1. onSuccess clears items when page is 1, so old rows are replaced rather
     * than appended to.
     */
    @Override
    public void onRefresh() {
        if (!isLoadingData) {
            onShowLoading();
            page = 1;
            getData();
            isLoadingData = true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the permission helper can call permissionsResult.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onShowLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Replaces a trailing LoadingBean with the end marker when the list has more than one item,
     * then stops further page loads.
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
     * Runs the same cleanup for every request code before parsing. result is expected to be the
     * response body as a JSON string.
     */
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
        if (result == null) return;
        switch (requestCode) {
            case 49:
                String data = (String) result;
                try {
                    JSONObject json = new JSONObject(data);
                    int code = json.getInt("code");
                    // The list is cleared on page 1 before the response code is checked.
                    if (page == 1) {
                        items.clear();
                    }
                    if (code == 200) {
                        JSONArray taskList = json.getJSONArray("data");
                        // An empty page ends paging. For example, if page 3 returns [], the footer
                        // is swapped for the end marker and the method returns with canLoadMore
                        // still false.
                        if (taskList.length() == 0) {
                            onShowNoMore();
                            return;
                        }
                        // The footer is removed before new tasks are appended so it does not end
                        // up in the middle of the list.
                        if (items.size() > 1) {
                            if (items.get(items.size() - 1) instanceof LoadingBean) {
                                //如果集合是以加载更多结尾，则移除最后一个加载更多
                                items.remove(items.size() - 1);
                            }
                        }
                        for (int i = 0; i < taskList.length(); i++) {
                            // Each task is parsed on its own, so a task missing any of the seven
                            // fields is skipped while the rest of the page is still added.
                            try {
                                JSONObject task = taskList.getJSONObject(i);

                                String appId = task.getString("appId");

                                String taskId = task.getString("taskId");

                                String appName = task.getString("appName");

                                String appLogo = task.getString("appLogo");

                                String appDesc = task.getString("appDesc");

                                String appPackage = task.getString("appPackage");

                                String appUrl = task.getString("appUrl");

                                DownloadBean bean = new DownloadBean();

                                bean.setAppId(appId);
                                bean.setTaskId(taskId);
                                bean.setAppName(appName);
                                bean.setAppLogo(appLogo);
                                bean.setAppDesc(appDesc);
                                bean.setAppPackage(appPackage);
                                bean.setAppUrl(appUrl);

                                items.add(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Load-more is re-enabled after any non-empty page, even one shorter than
                        // pagesize. The following empty page is what ends paging.
                        canLoadMore = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A successful claim records the user code and package once in the local table, then
            // redraws the rows. It plays the gift sound unless the "goldVoice" preference is off
            // (the default is on), saves orderId for doubling and opens the reward dialog with
            // price. A non-200 code shows the server message instead.
            case 23:
                try {
                    String data1 = (String) result;
                    JSONObject object = new JSONObject(data1);
                    if (object.getInt("code") == 200) {

                        String userCode = sps.getPreferenceValue("userCode", "");
                        if (!dbDownloadHelper.isExists(userCode, currentPackageName)) {
                            dbDownloadHelper.insert(userCode, currentPackageName);
                        }

                        adapter.notifyDataSetChanged();
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            // Plays at 0.6 volume on both channels, priority 1, with no loop, at
                            // normal rate.
                            mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1);
                        }
                        orderId = object.getString("data");
                        dialogShow(price);
                    } else {
                        Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The doubling result plays the same sound and confirms with a toast. A non-200 code
            // shows the server message.
            case 21:
                try {
                    String data2 = (String) result;
                    JSONObject object = new JSONObject(data2);
                    if (object.getInt("code") == 200) {
                        if (sps.getPreferenceValue("goldVoice", true)) {
                            mSoundPool.play(soundID, 0.6f, 0.6f, 1, 0, 1);
                        }
                        Toast.makeText(this, "金币已翻倍", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
