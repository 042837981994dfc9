/*
 * Shows a web page with a back button, a title and a progress bar, opened through start with a
 * title and URL in the intent. onCreate configures the WebView and loads the URL, and a
 * WebChromeClient keeps the bar in step with loading. onDestroy destroys the WebView.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;

/**
 * 带进度条的网页（协议页面、H5小游戏）
 */
public class ProgressWebActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar mProgress;
    private WebView mWebView;

    /**
     * Opens the page; onCreate reads back the title and url extras put in here.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, ProgressWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_web);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        ImageView mBack = findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        TextView mTitle = findViewById(R.id.tv_title);
        mTitle.setText(getIntent().getStringExtra("title"));
        mProgress = findViewById(R.id.mProgress);
        mWebView = findViewById(R.id.mWebView);
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are turned on for the loaded page; the lint warning for
        // JavaScript is suppressed on this method.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Setting a plain WebViewClient makes links load inside this WebView instead of being
        // handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                // The bar is visible while progress is under 100 and hidden at 100; for example,
                // 45 shows it at 45 and 100 hides it.
                mProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass call and must not be used afterwards.
        mWebView.destroy();
        super.onDestroy();
    }
}
