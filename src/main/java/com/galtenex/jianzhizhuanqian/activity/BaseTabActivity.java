/*
 * Tab-host base built on TabActivity with the same request wiring as the other base screens:
 * onCreate creates the SealHttpAction, and request passes a code to the shared AsyncTaskManager
 * with this activity as listener. Unlike the other two, it keeps no Context field.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.app.TabActivity;
import android.os.Bundle;

import com.galtenex.jianzhizhuanqian.util.network.SealHttpAction;
import com.galtenex.jianzhizhuanqian.util.network.async.AsyncTaskManager;
import com.galtenex.jianzhizhuanqian.util.network.async.OnDataListener;

/**
 * 底部标签页基类（TabHost.setup() 之后用 setContent(Intent) 挂子页面）
 */
public class BaseTabActivity extends TabActivity implements OnDataListener {

    protected SealHttpAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = new SealHttpAction(this);
    }

    public void request(int requestCode) {
        AsyncTaskManager.getInstance(getApplicationContext()).request(requestCode, this);
    }
}
