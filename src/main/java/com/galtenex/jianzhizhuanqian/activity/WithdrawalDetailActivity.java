/*
 * Shows the withdrawal record details layout with the head view hidden and a translucent status
 * bar. onCreate sets no listeners and issues no request.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;

import org.json.JSONObject;

/**
 * 提现明细
 */

public class WithdrawalDetailActivity extends BaseActivity {
    private SharedPreferencesSettings sps;

    /**
     * Uses the same launch flags as the other screens, so an existing instance in the task is
     * brought forward instead of recreated.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, WithdrawalDetailActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }


    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record_details);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);

    }

    /**
     * Only code 8 maps to an action call, which fetches through getAppAd. Other codes return null.
     */
    @Override
    public Object doInBackground(int requestCode, String id) {
        Object result = null;
        switch(requestCode) {
            case 8:
                result = action.getAppAd();
                break;
        }
        return result;
    }

    /**
     * For code 8 with status 200, the data array is read but neither stored nor displayed. Parse
     * errors are dropped without logging.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if(result != null) {
            switch(requestCode) {
                case 8:
                    try {
                        String jsonObjectStr = (String) result;
                        JSONObject jsonObject = new JSONObject(jsonObjectStr);
                        int status_code =jsonObject.getInt("code");
                        if(status_code == 200) {
                            jsonObject.getJSONArray("data");
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }
}
