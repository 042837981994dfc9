/*
 * Logs in by phone and SMS code using two numbered requests through the base request path: 17 asks
 * for a code and 16 logs in. The fields phone, code and smsLsh are shared state. They are filled
 * on the click side before each request and read by doInBackground, so the smsLsh saved from a
 * successful 17 reply feeds the later login. Both replies are JSON with a code field. On 200,
 * login stores the token in SharedPreferencesSettings and closes the screen, while the SMS reply
 * saves smsLsh and starts a 60-second countdown on the send button.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.CountDownTimerUtils;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.log.Logger;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;

import org.json.JSONObject;

/**
 * 手机号验证码登录（未登录时进入）
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_sms;
    private TextView btn_getsms;

    private String phone;
    private String code;
    private String smsLsh;

    private SharedPreferencesSettings sps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        sps = new SharedPreferencesSettings(this);

        ((TextView) findViewById(R.id.tv_base_title)).setText("快捷登录（免注册）");
        findViewById(R.id.iv_left).setOnClickListener(this);
        // The layout's parent-id field is hidden on this screen.
        findViewById(R.id.et_parentid).setVisibility(View.GONE);
        et_phone = findViewById(R.id.et_phone);
        et_sms = findViewById(R.id.et_sms);
        btn_getsms = findViewById(R.id.btn_getsms);
        btn_getsms.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getsms:
                // Trimmed, so input made only of spaces counts as empty and is rejected.
                phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
                    return;
                }
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                request(17);
                break;
            case R.id.btn_login:
                phone = et_phone.getText().toString().trim();
                code = et_sms.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both fields are checked before any dialog opens, so an empty value never starts
                // a request.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, R.string.please_input_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                // doInBackground reads the stored phone and code; smsLsh is still null if no code
                // was obtained in this activity instance.
                request(16);
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 16:
                // Returns whatever SealHttpAction gives back; onSuccess casts it to String.
                return action.login(code, phone, smsLsh);
            case 17:
                return action.sendSms(phone);
        }
        // Any other code yields null, which onSuccess treats as nothing to do.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        // The dialog is closed first, so a null result still clears it.
        if (result == null) {
            return;
        }
        try {
            JSONObject jo = new JSONObject((String) result);
            // Any code other than 200, for example 400, shows the server's message and skips the
            // per-request handling.
            if (jo.getInt("code") != 200) {
                Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            switch (requestCode) {
                case 16:
                    // The token inside data is saved under the key token before the screen closes.
                    sps.setPreferenceValue("token", jo.getJSONObject("data").optString("token"));
                    finish();
                    break;
                case 17:
                    smsLsh = jo.getString("data");
                    // 60000 ms in total with 1000 ms ticks gives 60 one-second steps on
                    // btn_getsms.
                    new CountDownTimerUtils(btn_getsms, 60000, 1000).start();
                    break;
            }
        } catch (Exception e) {
            // Parse errors and missing keys are logged and swallowed; the dialog is already closed
            // by then.
            Logger.e("xxx", "login error:" + e.getMessage());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failure only closes the dialog; no message is shown.
        DialogMaker.dismissProgressDialog();
    }
}
