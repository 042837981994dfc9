/*
 * Shows a vertically paged list of video wallpapers that starts at the item picked elsewhere in
 * the app, plays one video per page, and lets the user set a clip as the live wallpaper, download
 * it, like it or share it. initView copies the tail of ZZApplication.items into urlList, and the
 * scroll listener switches playback whenever a new page snaps into place. When
 * ZZApplication.isShowAd is set, draw-feed ads are loaded and spliced into urlList after they
 * render, and a reward ad is requested each time the wallpaper action is tapped. Downloads go
 * through the permission helper and then the shared DownloadManager, whose progress drives a
 * dialog.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.BaseRecAdapter;
import com.galtenex.jianzhizhuanqian.adapter.BaseRecViewHolder;
import com.galtenex.jianzhizhuanqian.util.PermissionsUtils;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.TToast;
import com.galtenex.jianzhizhuanqian.util.UIUtils;
import com.galtenex.jianzhizhuanqian.util.entity.VideowpBean;
import com.galtenex.jianzhizhuanqian.util.local.DBHelper;
import com.galtenex.jianzhizhuanqian.util.log.Logger;
import com.galtenex.jianzhizhuanqian.util.network.download.DownLoadCallback;
import com.galtenex.jianzhizhuanqian.util.network.download.DownloadManager;
import com.galtenex.jianzhizhuanqian.widget.MyVideoPlayer;
import com.ls.videowallpaper.VideoWallpaper;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频壁纸页面，上下滑动切换壁纸
 */

public class VideowpDetailActivity extends Activity {


	/**
	 * 播放视频列表
	 */
	private List<VideowpBean> urlList = new ArrayList<>();
	private RecyclerView mRecyclerView;
	/**
	 * Adapter position of the page that last settled; the scroll listener updates it, and the
	 * download callback uses it to pick which item's video to fetch.
	 */
	private int currentPosition = 0;//正在播放的position
	/**
	 * Index within ZZApplication.items of the selected wallpaper, set by the last id match in
	 * initView.
	 */
	private int currentVideoIndex = 0;//视频起始位置
	private LinearLayoutManager layoutManager;
	/**
	 * Makes each fling stop on exactly one page; the scroll listener asks it which view is
	 * centered.
	 */
	private PagerSnapHelper snapHelper;
	private ListVideoAdapter videoAdapter;
	private VideoWallpaper mVideoWallpaper;
	private DBHelper dbHelper;

	private static final int TYPE_COMMON_ITEM = 1;
    private static final int TYPE_AD_ITEM = 2;
	/**
	 * 是否请求模板激励视频广告（需传入期望的广告view宽高）
	 */
	private boolean mIsExpress = true;
	/**
	 * Becomes true in onRewardVideoCached and false again when a new reward ad arrives in
	 * onRewardVideoAdLoad.
	 */
	private boolean mIsLoaded = false;
	// 主线程Handler
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private TTAdNative mTTAdNative;
	private String mVerticalCodeId;
	private String mHorizontalCodeId;
	/**
	 * Holds a reward ad between its load callback and its cached callback; it is cleared once
	 * shown, so each loaded ad is shown at most once.
	 */
	private TTRewardVideoAd mttRewardVideoAd;

	/**
	 * The list and scroll listener are set up before any ad request, because loaded ads insert
	 * into urlList and notify videoAdapter, both of which must already exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);

		ZZApplication.getInstance().addActivity(this);
		/**
		 * 设置状态栏透明
		 */
		StatusBarCompat.translucentStatusBar(this);

		mVideoWallpaper = new VideoWallpaper();
		dbHelper = new DBHelper(this);
		initView();
		addListener();
		// mTTAdNative is only created here, so the ad-loading methods rely on isShowAd being true
		// whenever they run.
		if( ZZApplication.isShowAd){
			mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
			loadExpressDrawNativeAd();
		}
	}

	/**
	 * Builds a readable label for the reward ad's type, used only in the load toast; e.g. an
	 * unmatched type 7 gives the unknown-type label followed by 7.
	 */
	private String getAdType(int type) {
		String name = "";
		switch (type) {
			case TTAdConstant.AD_TYPE_COMMON_VIDEO:
				name = "普通激励视频，type=";
				break;
			case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
				name = "Playable激励视频，type=";
				break;
			case TTAdConstant.AD_TYPE_PLAYABLE:
				name = "纯Playable，type=";
				break;
			default:
				name = "未知类型+type=";
				break;
		}
		return name + type;

	}

	/**
	 * Keeps the selected item and every item after it in ZZApplication.items; e.g. ids a, b, c, d
	 * with c selected give urlList c, d, so position 0 is the chosen wallpaper.
	 */
	private void initView() {
		mRecyclerView = findViewById(R.id.rv_RecyclerView);

		urlList = new ArrayList<>();
		// 从当前选中的视频开始加入列表
		int startIndex = 100000;
		// startIndex starts above any realistic index, so nothing is added until the selected id
		// is found; with no match urlList stays empty.
		for (int j = 0; j < ZZApplication.items.size(); j++) {

			try {
				VideowpBean item = ZZApplication.items.get(j);

				// If the selected id appears more than once, both indexes move to the later match,
				// but items already added stay in the list.
				if(item.getId().equals(ZZApplication.VideowpBean.getId())){
					currentVideoIndex = j;
					startIndex = j;
				}

				if(startIndex <= j){
					urlList.add(item);
				}
			} catch (Exception e) {
				// A failing item, such as one whose getId() returns null, is logged and skipped
				// while the loop goes on.
				e.printStackTrace();
			}
		}

		// Attaching the snap helper before the layout manager and adapter are set is fine; it only
		// acts once scrolling happens.
		snapHelper = new PagerSnapHelper();
		snapHelper.attachToRecyclerView(mRecyclerView);
		videoAdapter = new ListVideoAdapter(urlList);

		// A vertical, non-reversed layout, so swiping up moves to the next wallpaper in urlList.
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(videoAdapter);

	}
	private ProgressDialog mProgressDialog;
	/**
	 * Called back by PermissionsUtils after the storage check that the download button starts;
	 * passPermissons builds a new progress dialog for each download, and the denial path does
	 * nothing.
	 */
	PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
		@Override
		public void passPermissons() {

			mProgressDialog = new ProgressDialog(VideowpDetailActivity.this);
			mProgressDialog.setTitle("提示");
			mProgressDialog.setMessage("下载中, 请稍后...");
			// 设置能否点击外部取消
			mProgressDialog.setCancelable(false);

			// 使用水平的进度条
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);


			// A callback is set on the single DownloadManager instance before each download is
			// added, so progress is reported to the dialog created just above.
			DownloadManager downloadManager = DownloadManager.getInstance();
			downloadManager.setDownLoadCallback(new DownLoadCallback(){
				@Override
				public void onFailure(String headers, String msg) {
					super.onFailure(headers, msg);
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					Logger.e("xxx", "onFailure=" +headers + "/"+ msg);
					mProgressDialog.dismiss();
				}

				// Each progress event resets the maximum to totalSize and the value to
				// bytesWritten; e.g. 500 of 2000 bytes fills a quarter of the bar. The dialog is
				// shown on the first progress event, not when the download starts.
				@Override
				public void onLoading(String url, int bytesWritten, int totalSize) {
					super.onLoading(url, bytesWritten, totalSize);
					//返回总数和已下载的数据
					Logger.e("xxx", "bytesWritten" + "/totalSize="+ bytesWritten + "/"+ totalSize);
					mProgressDialog.setMax(totalSize);
					mProgressDialog.show();
					//显示明确的下载进度
					mProgressDialog.setIndeterminate(false);
					mProgressDialog.setProgress(bytesWritten);
				}

				@Override
				public void onSuccess(String url, String path) {
					super.onSuccess(url, path);
					Logger.e("xxx", "onSuccess=" +url + "/"+ path);
					Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_SHORT).show();
					mProgressDialog.dismiss();
				}

			});

			/**
			 * 添加下载语句
			 */
			String video = urlList.get(currentPosition).getVideo();
			// Fetches the video of the page at currentPosition, which is the page that last
			// settled when the scroll stopped.
			downloadManager.addHandler(video);
		}

		@Override
		public void forbitPermissons() {

		}
	};

	/**
	 * Playback changes only when scrolling comes to rest, not during a drag, so a video keeps
	 * playing until a new page has settled.
	 */
	private void addListener() {
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE:
						// findSnapView returns the view the snap helper has centered, and its
						// adapter position identifies the page now on screen.
						View snapViewIdie = snapHelper.findSnapView(layoutManager);
						int position = recyclerView.getChildAdapterPosition(snapViewIdie);
						// When the page did not change, for example after a short drag that
						// snapped back, the current video is left playing.
						if (currentPosition != position) {
							MyVideoPlayer.releaseAllVideos();//释放所有视频
							RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(snapViewIdie);
							if (holder != null && holder instanceof VideoViewHolder) {
								((VideoViewHolder) holder).mp_video.startVideo();//播放
							}
						}
						// Updated even when unchanged, so it always matches the last settled page.
						currentPosition = position;
						break;
				}
			}
		});
	}

	/**
	 * 加载广告
	 */
	private void loadAd(String codeId, int orientation) {

		// Requests a reward video ad. With mIsExpress set, the slot also asks for a 500 by 500 dp
		// view. Both variants carry the same reward name and an amount of 3.
		AdSlot.Builder builder;
		//模板广告需要传入期望广告view的宽、高，单位dp,setExpressViewAcceptedSize（）
		if(mIsExpress){
			builder = new AdSlot.Builder()
					// 广告代码位ID
					.setCodeId(codeId)
					//是否支持DeepLink，设置为true即为支持，为false会过滤掉Ad中的DeepLink
					.setSupportDeepLink(true)
					//用于奖励信息设置，如奖励的名称及数量
					.setRewardName("金币")
					.setRewardAmount(3)
					.setExpressViewAcceptedSize(500, 500);
		}else{
			builder = new AdSlot.Builder()
					// 广告代码位ID
					.setCodeId(codeId)
					//是否支持DeepLink，设置为true即为支持，为false会过滤掉Ad中的DeepLink
					.setSupportDeepLink(true)
					//用于奖励信息设置，如奖励的名称及数量
					.setRewardName("金币")
					.setRewardAmount(3);
		}

		// The user id and extra string go into the shared tail of the builder, so they are sent
		// with either variant.
		AdSlot adSlot = builder
				//用户id，用于在激励结果回调时返回
				.setUserID("user123")
				//激励视频自定义的附加参数
				.setMediaExtra("media_extra")
				//希望竖屏或横屏
				.setOrientation(orientation)
				.build();

		// 开始加载广告
		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.e("xxx", "Callback --> " + "onError: " + code + ", " + message);
				TToast.show(VideowpDetailActivity.this, message);
			}

			// The ad is shown as soon as its video is cached, so tapping the wallpaper action
			// leads to load, cache, then play with no second tap.
			@Override
			public void onRewardVideoCached() {
				Log.e("xxx", "Callback --> " + "onRewardVideoCached");
				mIsLoaded = true;
				// mttRewardVideoAd is null if the cache callback arrives without a stored ad, and
				// then only the prompt toast is shown.
				if (mttRewardVideoAd != null && mIsLoaded) {
					mttRewardVideoAd.showRewardVideoAd(VideowpDetailActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
					mttRewardVideoAd = null;
				} else {
					TToast.show(VideowpDetailActivity.this, "请先加载广告");
				}
				TToast.show(VideowpDetailActivity.this, "Callback --> rewardVideoAd video cached");
			}

			// Stores the ad and attaches interaction and download listeners before caching
			// finishes, so they are in place when onRewardVideoCached shows it.
			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				Log.e("xxx", "Callback --> " + "onRewardVideoAdLoad");
				TToast.show(VideowpDetailActivity.this, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
				mIsLoaded = false;
				mttRewardVideoAd = ad;
				mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

					@Override
					public void onAdShow() {
						Log.d("xxx", "Callback --> rewardVideoAd show");
						TToast.show(VideowpDetailActivity.this, "rewardVideoAd show");
					}

					@Override
					public void onAdVideoBarClick() {
						Log.d("xxx", "Callback --> rewardVideoAd bar click");
						TToast.show(VideowpDetailActivity.this, "rewardVideoAd bar click");
					}

					@Override
					public void onAdClose() {
						Log.d("xxx", "Callback --> rewardVideoAd close");
						TToast.show(VideowpDetailActivity.this, "rewardVideoAd close");
					}

					@Override
					public void onVideoComplete() {
						Log.d("xxx", "Callback --> rewardVideoAd complete");
						TToast.show(VideowpDetailActivity.this, "rewardVideoAd complete");
					}

					@Override
					public void onVideoError() {
						Log.e("xxx", "Callback --> rewardVideoAd error");
						TToast.show(VideowpDetailActivity.this, "rewardVideoAd error");
					}

					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
						String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
								" name:" + rewardName;
						Log.e("xxx", "Callback --> " + logString);

						TToast.show(VideowpDetailActivity.this, logString);

					}

					@Override
					public void onSkippedVideo() {
						Log.e("xxx", "Callback --> rewardVideoAd has onSkippedVideo");
						TToast.show(VideowpDetailActivity.this, "rewardVideoAd has onSkippedVideo");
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

						// mHasShowDownloadActive limits the active-download toast to once per
						// download; onIdle resets it so a later download can toast again.
						if (!mHasShowDownloadActive) {
							mHasShowDownloadActive = true;
							TToast.show(VideowpDetailActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
					}

					@Override
					public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
						Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
						TToast.show(VideowpDetailActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
					}

					@Override
					public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
						Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
						TToast.show(VideowpDetailActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
					}

					@Override
					public void onDownloadFinished(long totalBytes, String fileName, String appName) {
						Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
						TToast.show(VideowpDetailActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
					}

					@Override
					public void onInstalled(String fileName, String appName) {
						Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
						TToast.show(VideowpDetailActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
					}
				});
			}
		});

	}
	private boolean mHasShowDownloadActive = false;

	/**
	 * Requests two full-screen draw-feed ads sized to the screen; each one that renders is added
	 * to urlList.
	 */
	private void loadExpressDrawNativeAd() {

		float expressViewWidth = UIUtils.getScreenWidthDp(this);
		// Width comes from getScreenWidthDp, while height comes from UIUtils.getHeight.
		float expressViewHeight = UIUtils.getHeight(this);
		AdSlot adSlot = new AdSlot.Builder()
				//信息流广告代码位id
				.setCodeId("YOUR_DRAW_AD_CODE_ID")
				//是否支持DeepLink
				.setSupportDeepLink(true)
				//期望模板广告view的size,,单位dp
				.setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
				.setAdCount(2)
				.build();
		// Every ad in the response gets a video listener and an interaction listener and is then
		// rendered; only onRenderSuccess changes the list.
		mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.d("xxx", message);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.isEmpty()) {
					TToast.show(VideowpDetailActivity.this, " ad is null!");
					return;
				}
				//渲染Draw信息流广告，监听渲染状态
				for (TTNativeExpressAd ad : ads) {
					ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
						@Override
						public void onVideoLoad() {
						}

						@Override
						public void onVideoError(int errorCode, int extraCode) {
						}

						@Override
						public void onVideoAdStartPlay() {
						}

						@Override
						public void onVideoAdPaused() {
						}

						@Override
						public void onVideoAdContinuePlay() {
						}

						@Override
						public void onProgressUpdate(long current, long duration) {

						}

						@Override
						public void onVideoAdComplete() {
						}

						@Override
						public void onClickRetry() {
							Log.d("drawss", "onClickRetry!");
						}
					});

					// Allows the ad's video playback to be interrupted.
					ad.setCanInterruptVideoPlay(true);
					ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
						@Override
						public void onAdClicked(View view, int type) {

						}

						@Override
						public void onAdShow(View view, int type) {

						}

						@Override
						public void onRenderFail(View view, String msg, int code) {

						}

						@Override
						public void onRenderSuccess(View view, float width, float height) {
							// 渲染成功后把广告随机插入列表（不放在第一位）
							int random = (int)(Math.random() * 100) % urlList.size();
							// The slot is a pseudo-random value modulo the list size, moved off 0
							// so the selected wallpaper stays first; e.g. 57 with ten items gives
							// 7, and 40 with ten items gives 0, then 1.
							if(random == 0)random++;
							VideowpBean videowpBean = new VideowpBean();
							videowpBean.setAd(ad);
							// The ad becomes a VideowpBean whose getAd() is set, which is how
							// onHolder tells ad rows from video rows; later entries shift down by
							// one.
							urlList.add(random,videowpBean);
							videoAdapter.notifyDataSetChanged();
						}
					});
					// Rendering is asynchronous; insertion into urlList happens later in
					// onRenderSuccess.
					ad.render();//调用render开始渲染广告
				}
			}
		});
	}

	/**
	 * 视频壁纸，是否有声音
	 */
	private void showNormalDialog(final String url) {

		// Both buttons set the sound mode first and then pass the same url to setToWallPaper, so
		// the wallpaper starts with the chosen mode.
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("提示");
		normalDialog.setMessage("壁纸设置");
		normalDialog.setPositiveButton("有声设置",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						VideoWallpaper.voiceNormal(VideowpDetailActivity.this);
						mVideoWallpaper.setToWallPaper(VideowpDetailActivity.this, url);
					}
				});
		normalDialog.setNegativeButton("无声设置",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						VideoWallpaper.voiceSilence(VideowpDetailActivity.this);
						mVideoWallpaper.setToWallPaper(VideowpDetailActivity.this, url);

					}
				});
		// 显示
		normalDialog.show();

	}


	/**
	 * 权限接口调用
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passes the result to PermissionsUtils, which the download button used to start the
		// storage permission request.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}


	/**
	 * Releases every player when the screen closes; errors from the player are ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			MyVideoPlayer.releaseAllVideos();
		}catch (Exception e){

		}
	}

	/**
	 * Pause and resume are delegated to MyVideoPlayer's static methods, and exceptions from them
	 * are swallowed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try{
			MyVideoPlayer.goOnPlayOnPause();
		}catch (Exception e){

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			MyVideoPlayer.goOnPlayOnResume();
		}catch (Exception e){

		}
	}

	/**
	 * Binds urlList entries to a single row layout that holds both a video view and an ad
	 * container, switching between them per entry.
	 */
	class ListVideoAdapter extends BaseRecAdapter<VideowpBean, VideoViewHolder> {


		public ListVideoAdapter(List<VideowpBean> list) {
			super(list);

		}

		@Override
		public VideoViewHolder onCreateHolder() {
			return new VideoViewHolder(getViewByRes(R.layout.item_video_detail));

		}

		/**
		 * Every binding of a video row sets up the player again and reattaches all click
		 * listeners, so a recycled holder never keeps state from its previous entry.
		 */
		@Override
		public void onHolder(final VideoViewHolder holder, final VideowpBean t, int position) {
			// For an ad entry the content is hidden and the ad's express view is the only child of
			// ad_layout.
			if (t.getAd() != null){
				holder.rl_content.setVisibility(View.GONE);
				holder.ad_layout.setVisibility(View.VISIBLE);
				holder.ad_layout.removeAllViews();
				View adView = t.getAd().getExpressAdView();
				// 广告视图可能还挂在之前显示它的那一行上，先取下来
				if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
				holder.ad_layout.addView(adView);
			}else {

				holder.rl_content.setVisibility(View.VISIBLE);
				holder.ad_layout.setVisibility(View.GONE);
				holder.ad_layout.removeAllViews();

				// A full-height row lets each wallpaper fill the RecyclerView, which is what makes
				// the snap helper page one video at a time.
				holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

				// The title passed to the player is built from the adapter position, e.g. position
				// 3 gives the text for video 3.
				holder.mp_video.setUp(t.getViewVideo(), "第" + position + "个视频", 0);

				// Position 0 is started here because the scroll listener only starts playback
				// after a scroll, and the first page appears without one.
				if (position == 0) {
					//如果是第一个视频，手动播放
					holder.mp_video.startVideo();
				}
				holder.mp_video.setFullScreen();

				// The thumbnail is loaded from the same getViewVideo() address the player uses,
				// and it is center-cropped to fill the view.
				Glide.with(context).load(t.getViewVideo()).crossFade().into(holder.mp_video.thumbImageView);
				holder.mp_video.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


				// The like icon reflects whether the id is stored in the local database.
				if(dbHelper.isExistsVideo(t.getId())){
					holder.iv_like.setBackgroundResource(R.drawable.icon_love_selected);
				}else{
					holder.iv_like.setBackgroundResource(R.drawable.icon_love_normal);
				}

				holder.tv_title.setText(t.getNickname());
				holder.tv_tag.setText(t.getTag());

				holder.iv_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				holder.iv_live.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						/**
						 * 视频壁纸，是否有声音
						 */
						showNormalDialog(t.getVideo());
						// The reward ad request runs alongside the wallpaper dialog, and its
						// callbacks show the ad once it has cached.
						if(ZZApplication.isShowAd){
							VideowpDetailActivity.this.loadAd("YOUR_REWARD_AD_CODE_ID", TTAdConstant.VERTICAL);
						}
					}
				});

				// When qudao matches one fixed channel name, the download row is hidden, though
				// its listener is still attached below.
				if(ZZApplication.qudao.equals("huawei")){
					holder.ll_download.setVisibility(View.GONE);
				}

				holder.ll_download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						PermissionsUtils permissionsUtils = PermissionsUtils.getInstance();
						String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
						// On success PermissionsUtils calls permissionsResult, which downloads the
						// video of the current page, not necessarily this row's.
						permissionsUtils.chekPermissions(VideowpDetailActivity.this, permission, permissionsResult);

					}
				});
				holder.ll_like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Toggles the like: removes the stored row if present, otherwise inserts
						// the wallpaper's fields.
						if(dbHelper.isExistsVideo(t.getId())){
							dbHelper.deleteVideos(t.getId());
						}else{
							dbHelper.insertVideo(t.getId(), t.getTag(), t.getVideo(), t.getViewVideo(), t.getImg(), t.getNickname());
						}
						// The icon is set from a fresh database check, not from the toggle branch,
						// so it shows what was actually stored.
						if(dbHelper.isExistsVideo(t.getId())){
							holder.iv_like.setBackgroundResource(R.drawable.icon_love_selected);
						}else{
							holder.iv_like.setBackgroundResource(R.drawable.icon_love_normal);
						}
					}
				});

				holder.ll_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//借助系统的隐式意图  调用系统的文本分享功能
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						// Shares plain text made of a fixed description followed by a store
						// address built from this app's package name, through the system chooser.
						intent.putExtra(Intent.EXTRA_TEXT, "手机动态壁纸是一款集合海量超高清主题美图、3D动画、动态视频壁纸软件。" + "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName());
						startActivity(Intent.createChooser(intent, "分享到"));
					}
				});
			}

		}
	}


	/**
	 * Holds every view for both row types; onHolder shows either rl_content or ad_layout depending
	 * on the entry.
	 */
	public class VideoViewHolder extends BaseRecViewHolder {

		public View rl_content;
		public FrameLayout ad_layout;

		public MyVideoPlayer mp_video;
		public TextView tv_title;
		public TextView tv_tag;
		public ImageView iv_back;
		public ImageView iv_live;
		public LinearLayout ll_download;
		/**
		 * The like row is the tap target, while iv_like is the icon inside it whose background is
		 * swapped.
		 */
		public LinearLayout ll_like;
		public ImageView iv_like;
		public LinearLayout ll_share;
		public View rootView;


		public VideoViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			mp_video = itemView.findViewById(R.id.mp_video);
			tv_title = itemView.findViewById(R.id.tv_title);
			tv_tag = itemView.findViewById(R.id.tv_tag);
			iv_back = itemView.findViewById(R.id.iv_back);
			iv_live = itemView.findViewById(R.id.iv_live);
			ll_download = itemView.findViewById(R.id.ll_download);
			ll_like = itemView.findViewById(R.id.ll_like);
			iv_like = itemView.findViewById(R.id.iv_like);
			ll_share = itemView.findViewById(R.id.ll_share);
			rl_content = itemView.findViewById(R.id.rl_content);
			ad_layout = itemView.findViewById(R.id.ad_layout);
		}
	}


}
