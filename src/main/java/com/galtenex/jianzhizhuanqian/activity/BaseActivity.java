/*
 * Base screen for activities that wrap their layout under a plain title line and start numbered
 * requests through the shared AsyncTaskManager, with themselves as the OnDataListener. onCreate
 * creates the SealHttpAction, so it must run before request or any use of action. Subclasses call
 * setContentView after super.onCreate, and only that call creates the title view that
 * setHeadVisibility toggles.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.util.network.SealHttpAction;
import com.galtenex.jianzhizhuanqian.util.network.async.AsyncTaskManager;
import com.galtenex.jianzhizhuanqian.util.network.async.OnDataListener;

/**
 * 页面基类：带标题栏，后台请求走 AsyncTaskManager
 */
public class BaseActivity extends Activity implements OnDataListener {

    protected Context mContext;
    protected SealHttpAction action;
    private TextView mHeadTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        action = new SealHttpAction(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout's own root params are dropped; the addView call
        // below supplies match-parent width and height instead.
        View view = getLayoutInflater().inflate(layoutResID, null);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mHeadTitle = new TextView(this);
        // Shows the activity title as it is at this moment; later title changes do not reach this
        // view.
        mHeadTitle.setText(getTitle());
        root.addView(mHeadTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        super.setContentView(root);
    }

    /**
     * 显示或隐藏标题栏
     */
    public void setHeadVisibility(int visibility) {
        // Null until setContentView runs, so an earlier call does nothing.
        if (mHeadTitle != null) {
            mHeadTitle.setVisibility(visibility);
        }
    }

    public void request(int requestCode) {
        // The manager gets the application context, while this activity goes in as the listener
        // for the callbacks.
        AsyncTaskManager.getInstance(getApplicationContext()).request(requestCode, this);
    }
}
