/*
 * Displays the invite rules layout with the shared header hidden, registers with the application's
 * activity list so finishAll can close it, and closes on the back button.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.os.Bundle;
import android.view.View;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;

/**
 * 邀请规则
 */
public class InviteRulesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_rules);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        findViewById(R.id.mBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
