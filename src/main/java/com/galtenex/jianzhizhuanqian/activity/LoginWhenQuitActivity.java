/*
 * Runs a quick SMS-code login screen. The user types a phone number and asks for a code, then
 * submits that code to log in and is sent to the main tab screen. Each network step is keyed by a
 * request code, 17 to send the SMS and 16 to register, and the same code is matched in
 * doInBackground and again in onSuccess. The send-SMS reply fills smsLsh, which the later register
 * call passes along, so a code should be requested before logging in. A successful login stores
 * the returned token and closes this screen.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.ConstantUtil;
import com.galtenex.jianzhizhuanqian.util.CountDownTimerUtils;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;

import org.json.JSONObject;

public class LoginWhenQuitActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left;
    private TextView tv_right;
    private TextView tv_base_title;
    private EditText et_phone;
    private EditText et_sms;
    private EditText et_username;
    private EditText et_parentID;

    private Button btn_login;
    private TextView btn_getsms;

    private String phone;
    private String code;
    private String parentId;
    private String userName;
    /**
     * Filled only from the data field of a code-200 send-SMS reply, and null until then; register
     * sends it exactly as it stands.
     */
    private String smsLsh;
    /**
     * Created on each successful SMS send and kept here so onDestroy can cancel it.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    private SharedPreferencesSettings sps;


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleMaterialStatusBar() {
        // Returns early below Lollipop because setStatusBarColor and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS only exist from that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 取消设置Window半透明的Flag
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 添加Flag把状态栏设为可绘制模式
        // The white background goes with the dark-icon mode that onCreate sets through
        // setStatusBarMode(this, true).
        window.setStatusBarColor(Color.WHITE);
    }

    private void initListener() {
        iv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        btn_getsms.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    private void initView() {
        iv_left = findViewById(R.id.iv_left);
        tv_right = findViewById(R.id.tv_right);
        // The header back arrow is hidden, so the user cannot leave by it on this screen.
        iv_left.setVisibility(View.GONE);
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("快捷登录（免注册）");

        et_phone = findViewById(R.id.et_phone);
        et_sms = findViewById(R.id.et_sms);
        btn_getsms = findViewById(R.id.btn_getsms);
        btn_login = findViewById(R.id.btn_login);

        et_parentID = findViewById(R.id.et_parentid);
        et_username = findViewById(R.id.et_username);

    }


    //设置沉浸式状态栏，6.0版本修改状态栏图标的颜色
    public static void setStatusBarMode(Activity activity, boolean fontColorDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android6.0以后可以对状态栏文字颜色和图标进行修改
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                // Reads the current flags and changes only the light-status-bar bit, so other
                // system-UI flags survive. OR sets the bit for dark icons, and AND with its
                // complement clears just that bit.
                int vis = decorView.getSystemUiVisibility();
                if (fontColorDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }


    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, LoginWhenQuitActivity.class);
            // If an instance already exists in the task, the activities above it are cleared and
            // that instance gets the intent instead of a new one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);

            // Runs after startActivity has queued the launch, then finishes the activities
            // registered through addActivity. The new screen registers itself later, in its own
            // onCreate.
            ZZApplication.getInstance().finishAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 16:
                // The arguments are the typed code, an empty string, the parent id, the serial
                // from the SMS step, the derived userName, the phone and "1".
                return action.register(code, "", parentId, smsLsh,userName,phone,"1");
            case 17:
                return action.sendSms(phone);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        Toast toast;
        switch (v.getId()) {
            case R.id.btn_getsms:
                // The phone is read again on login, so register gets whatever is in the field at
                // that moment, not necessarily the number the code went to.
                phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toast = Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                // This progress dialog cannot be cancelled. It is dismissed at the start of both
                // onSuccess and onFailure.
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                request(17);
                break;

            case R.id.btn_login:
                phone = et_phone.getText().toString().trim();
                code = et_sms.getText().toString().trim();
                // parentId may be empty; only phone and code are checked below.
                parentId = et_parentID.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toast = Toast.makeText(this, R.string.please_input_phone_limit_pwd, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    toast = Toast.makeText(this, R.string.please_input_code, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                // userName comes from the phone through ConstantUtil.mobile, not from et_username.
                userName = ConstantUtil.mobile(phone);
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                request(16);
                break;

            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Added to the application's list so that finishAll, as called from start(), can close
        // this screen.
        ZZApplication.getInstance().addActivity(this);

        /*修改状态栏颜色*/
        handleMaterialStatusBar();
        //修改状态栏图标颜色
        setStatusBarMode(this,true);

        initView();

        setHeadVisibility(View.GONE);
        initListener();//初始化点击事件

        sps = new SharedPreferencesSettings(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it no longer updates btn_getsms after the screen is
        // destroyed.
        if (mCountDownTimerUtils != null) mCountDownTimerUtils.cancel();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed first so that a null result or a parse error never leaves the dialog on
        // screen.
        DialogMaker.dismissProgressDialog();

        if (result == null) {
            return;
        }

        switch (requestCode) {
            case 16:
                try {
                    String json = (String) result;
                    JSONObject jo = new JSONObject(json);
                    // Only code 200 counts as success; any other code shows the server's message
                    // field. A missing key throws a JSONException, which the catch below only
                    // prints.
                    if (jo.getInt("code") == 200) {
                        JSONObject dataObj = jo.getJSONObject("data");
                        String token = dataObj.optString("token");

                        // The token is saved under the key "token" before switching screens.
                        sps.setPreferenceValue("token",token);

                        Intent intent = new Intent(this,MainTabNewActivity.class);
                        startActivity(intent);

                        // Finishing means Back from the main tab does not return to this login
                        // screen.
                        finish();
                    } else {
                        String message = jo.getString("message");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                try {
                    String json = (String) result;
                    JSONObject jo = new JSONObject(json);
                    if (jo.getInt("code") == 200) {
                        smsLsh = jo.getString("data");
                        // The countdown is bound to btn_getsms with 60000 and 1000 only after the
                        // server accepts the send.
                        mCountDownTimerUtils = new CountDownTimerUtils(btn_getsms, 60000, 1000);
                        mCountDownTimerUtils.start();
                    } else {
                        String message = jo.getString("message");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only dismisses the dialog; the user gets no message, and state and result are ignored.
        DialogMaker.dismissProgressDialog();
    }
}
