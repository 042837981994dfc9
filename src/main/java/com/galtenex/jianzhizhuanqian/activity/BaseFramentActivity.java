/*
 * Sets up fragment-hosting screens the same way as BaseActivity: onCreate creates the
 * SealHttpAction, and request hands a numbered job to the shared AsyncTaskManager with this
 * activity as listener. The content view is left untouched, so there is no title line and no
 * setHeadVisibility.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galtenex.jianzhizhuanqian.util.network.SealHttpAction;
import com.galtenex.jianzhizhuanqian.util.network.async.AsyncTaskManager;
import com.galtenex.jianzhizhuanqian.util.network.async.OnDataListener;

/**
 * 带 Fragment 的页面基类
 */
public class BaseFramentActivity extends FragmentActivity implements OnDataListener {

    protected Context mContext;
    protected SealHttpAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        action = new SealHttpAction(this);
    }

    public void request(int requestCode) {
        AsyncTaskManager.getInstance(getApplicationContext()).request(requestCode, this);
    }
}
