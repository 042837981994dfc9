/*
 * Decides at launch whether to show a splash ad, then hands off to MainTabNewActivity. onCreate
 * fires background request 8, whose result reaches onSuccess or onFailure; both end in
 * start(boolean), which stores the decision in ZZApplication.isShowAd and either loads a splash ad
 * or jumps straight on. Every ad outcome (error, timeout, skip, countdown end, unusable view)
 * funnels into startJumpActivity, and its isFinishing guard makes repeat calls harmless. onStop
 * and onResume share mForceGoMain so that coming back to this screen after leaving it also moves
 * on.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.TToast;
import com.galtenex.jianzhizhuanqian.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private SharedPreferencesSettings sps;
	private FrameLayout mSplashContainer;	
	//开屏广告加载超时时间
	private static final int AD_TIME_OUT = 3000;
	/**
	 * Ad slot ID sent with every splash request; getExtraInfo replaces it only with a non-empty
	 * intent extra.
	 */
	private String mCodeId = "YOUR_SPLASH_CODE_ID";
	//是否强制跳转到主页面
    private boolean mForceGoMain;
    /**
     * Chooses the template-style AdSlot in loadSplashAd; only getExtraInfo changes it.
     */
    private boolean mIsExpress = false; //是否请求模板广告
    private TTAdNative mTTAdNative;
	/**
	 * 获取Intent传递的数据
	 */
	private void getExtraInfo() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		//获取代码位Id
		String codeId = intent.getStringExtra("splash_rit");		
		// An absent or empty extra keeps the current mCodeId rather than clearing it.
		if (!TextUtils.isEmpty(codeId)) {
			mCodeId = codeId;
		}
		//是否请求模板广告
		mIsExpress = intent.getBooleanExtra("is_express", false);		
	}

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // Both branches share the code ID, deep-link support and a 1080x1920 image size; express
        // mode also passes the expected view size from UIUtils.
        AdSlot adSlot;
        
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp
            float expressViewWidth = UIUtils.getScreenWidthDp(this);
            float expressViewHeight = UIUtils.getHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
                    .build();            
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();    
        }
        
        // AD_TIME_OUT (3000 ms) is the load timeout; onError and onTimeout both skip the ad and go
        // straight to the main page.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                startJumpActivity();
            }

            @Override
            public void onTimeout() {
                startJumpActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns without attaching a view or navigating.
                if (ad == null) {
                    return;
                }                
                
                View view = ad.getSplashView();
                // With no splash view, no container, or the activity already finishing, the ad is
                // dropped and the jump happens at once; otherwise the container is emptied first
                // so only this ad view is shown.
                if(view == null || mSplashContainer == null || isFinishing()){
                	startJumpActivity();
                } else {
                	mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                	mSplashContainer.addView(view);    
                }
                
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping the ad and the countdown ending both close the splash; clicks
                        // and shows need no action here.
                        startJumpActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        startJumpActivity();
                    }
                });

                //下载类广告
                if(ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Latches to true on the first active-download callback and stays true for
                        // the rest of the download.
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow){
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
                
            }
        }, AD_TIME_OUT);
    }
    
    private void showToast(String msg) {
        TToast.show(this, msg);
    }
    
    
    /**
     * Relaunches this splash screen, reusing an instance already on top of the stack via CLEAR_TOP
     * and SINGLE_TOP, then calls finishAll on the application after the start request is made.
     */
    public static void start(Context mContext){
        Intent intent=new Intent(mContext,SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
        ZZApplication.getInstance().finishAll();
    }
    
    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalash);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        // The container is looked up before the request returns, since onSplashAdLoad adds the ad
        // view into it.
        mSplashContainer = (FrameLayout) findViewById(R.id.mSplashContainer);
        // Request ID 8 is the ad-switch query handled in doInBackground, onSuccess and onFailure.
        request(8);
    }    


    @Override
    public void onFailure(int requestID, int status_code, Object obj) {
    	// Any failure of the switch query means no ad: go straight on.
    	start(false);
    }

    @Override
    protected void onResume() {
        //判断是否该跳转到主页面
        if(mForceGoMain){
            startJumpActivity();
        }
        super.onResume();
    } 
    
    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so any later resume of this screen triggers the jump.
        mForceGoMain = true;
    }

    @Override
    public Object doInBackground(int requestID, String id) {
        switch (requestID) {
            case 8:
                // Only ID 8 fetches data; other IDs yield null, which onSuccess treats as no ad.
                return action.getAppAd();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestID, Object response) {
        // A null response falls through to start(false); a non-null response with an ID other than
        // 8 returns without navigating.
        if (response != null) {
            switch (requestID) {
	            case 8:
	                try {
	                    String resultStr = (String) response;
	                    JSONObject jsonResult = new JSONObject(resultStr);
	                    int code = jsonResult.getInt("code");
	                    if (code == 200) {
	                    	JSONArray jsonArr=jsonResult.getJSONArray("data");
	                        // Ads show only when code is 200 and the first data entry has
	                        // switchStatus "1"; e.g. {"code":200,"data":[{"switchStatus":"1"}]}
	                        // gives start(true), while an empty data array, status "0", another
	                        // code, or unparsable JSON all give start(false).
	                        if(jsonArr.length()>0 && "1".equals(jsonArr.getJSONObject(0).getString("switchStatus"))){
	                        	start(true);
	                        	return;
	                        }                            
	                    }
	                    start(false);
	                } catch (Exception e) {
	                	start(false);
	                }
	            }
	            return;
        }
        start(false);
    }
    
    public void start(boolean isShowAd){
    	// Stored in the application-wide flag so later screens, such as the search page, know
    	// whether to create ad loaders.
    	ZZApplication.isShowAd=isShowAd;
    	if(ZZApplication.isShowAd){
            // The ad SDK is initialised and the ad loader created only on the ad path, before
            // loadSplashAd uses mTTAdNative.
            ZZApplication.getInstance().initAD();
            //创建TTAdNative对象，用于调用广告请求接口 
            mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);
            //开屏请求图片宽高1080*1920，超时时间为3000ms
            loadSplashAd();
            
    	}else{
    		startJumpActivity();
    	}
    }

	public void startJumpActivity(){
		// Several callbacks can land here for one launch (e.g. a timeout followed by onResume);
		// once finish() has run, isFinishing() is true and later calls do nothing, so
		// MainTabNewActivity starts once.
		if (isFinishing()) return;//已跳转过主页面
		Intent intent = new Intent(SplashActivity.this, MainTabNewActivity.class);
		startActivity(intent);
    	finish();
	}
}
