/*
 * Shows the user's profile page and links to its sub-screens. Each onResume checks for a stored
 * token and either issues request 18, which doInBackground maps to action.getUserData, or opens
 * the login screen. onSuccess copies the returned user fields into shared preferences and then
 * calls updateShow. updateShow renders the name, gold, balance and a gold-to-yuan estimate only
 * from those preferences, so a non-200 reply still shows the last cached values. Row clicks open
 * other activities or a web page, or show a contact dialog that copies numbers to the clipboard.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.AmountUtil;
import com.galtenex.jianzhizhuanqian.util.ConstantUtil;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;

import org.json.JSONObject;

public class NewMineActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mSetting;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mGoldTv, mMoneyTv, mGoldToMoneyTips;
    private LinearLayout mWithdrawRoot;
    private View mWithdrawRecordRoot,mSonListRoot,mMoneyRecordRoot,mHzRoot,mFeedbackRoot,mKfRoot;
    private TextView mYhxy, mYszc;

    /**
     * Builds a three-button dialog: the positive button only dismisses it, while the neutral and
     * negative buttons each put one of the two numbers from the message onto the clipboard and
     * toast a confirmation.
     */
    private void showKefuDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("交流群：123456789，客服QQ:987654321");

        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNeutralButton("复制QQ群号", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", "123456789");
                cmb.setPrimaryClip(mClipData);
                Toast.makeText(NewMineActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });

        //设置负面按钮
        builder.setNegativeButton("复制客服QQ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", "987654321");
                cmb.setPrimaryClip(mClipData);
                Toast.makeText(NewMineActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NewMineActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        // Called after startActivity, which only queues the launch, so the new instance has not
        // yet registered itself through addActivity in onCreate.
        ZZApplication.getInstance().finishAll();
    }

    private SharedPreferencesSettings sps;

    @Override
    public Object doInBackground(int requestCode, String id) {
        // Codes 18 and 8 pair with the same cases in onSuccess; unknown codes return null.
        switch (requestCode) {
            case 18:
                return action.getUserData();
            case 8:
                return action.getAppAd();
            default:
                return null;
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for the dialog and web-page branches and for unknown ids, so the check after
        // the switch launches nothing for them.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.mSetting:
                intent = new Intent(this, SettingsActivity.class);
                break;
            case R.id.mWithdrawRoot:
                intent = new Intent(this, WithdrawalActivity.class);
                break;
            case R.id.mWithdrawRecordRoot:
                intent = new Intent(this, WithdrawalListActivity.class);
                break;
            case R.id.mMoneyRecordRoot:
                intent = new Intent(this, MyRecommendRewardListActivity.class);
                break;
            case R.id.mSonListRoot:
                intent = new Intent(this, MyTeamListActivity.class);
                break;
            case R.id.mHzRoot:
                intent = new Intent(this, GoldListActivity.class);
                break;
            case R.id.mFeedbackRoot:
                intent = new Intent(this, FeedBackActivity.class);
                break;
            case R.id.mKfRoot:
                showKefuDialog();
                break;
            case R.id.mYhxy:
                // These pages open through ProgressWebActivity.start with a title and a page
                // address instead of through intent, so the shared startActivity below is skipped.
                ProgressWebActivity.start(this, "用户协议", "http://app-server.example:8090/agreement/202010301322083324977479680/1");
                break;
            case R.id.mYszc:
                ProgressWebActivity.start(this, "隐私政策", "http://app-server.example:8090/agreement/202010301322083631987949568/1");
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mine);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        // sps must exist before onResume reads the token from it, which holds because onCreate
        // always runs first.
        sps = new SharedPreferencesSettings(this);

        mWithdrawRoot = (LinearLayout) findViewById(R.id.mWithdrawRoot);
        mWithdrawRoot.setOnClickListener(this);

        mAvatar = (ImageView) findViewById(R.id.mAvatar);
        mName = (TextView) findViewById(R.id.mName);
        mGoldTv = (TextView) findViewById(R.id.mGoldTv);
        mMoneyTv = (TextView) findViewById(R.id.mMoneyTv);
        mGoldToMoneyTips = (TextView) findViewById(R.id.mGoldToMoneyTips);

        mWithdrawRecordRoot = findViewById(R.id.mWithdrawRecordRoot);
        mWithdrawRecordRoot.setOnClickListener(this);
        mSonListRoot = findViewById(R.id.mSonListRoot);
        mSonListRoot.setOnClickListener(this);
        mMoneyRecordRoot = findViewById(R.id.mMoneyRecordRoot);
        mMoneyRecordRoot.setOnClickListener(this);
        mHzRoot = findViewById(R.id.mHzRoot);
        mHzRoot.setOnClickListener(this);
        mFeedbackRoot = findViewById(R.id.mFeedbackRoot);
        mFeedbackRoot.setOnClickListener(this);
        mKfRoot = findViewById(R.id.mKfRoot);
        mKfRoot.setOnClickListener(this);

        mYhxy = (TextView) findViewById(R.id.mYhxy);
        mYhxy.setOnClickListener(this);
        mYszc = (TextView) findViewById(R.id.mYszc);
        mYszc.setOnClickListener(this);
        mSetting = (ImageView) findViewById(R.id.mSetting);
        mSetting.setOnClickListener(this);
    }

    /**
     * Failed requests are ignored, and the views keep what the last updateShow set.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the profile is fetched again each time the user
        // comes back from a sub-screen; with no token, the login screen opens instead and this
        // activity stays beneath it, checking again when it resumes.
        if (!TextUtils.isEmpty(sps.getPreferenceValue("token", ""))) {
            request(18);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode){
                case 8:
                    try {
                        String jsonStr = (String) result;
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        int code = jsonObject.getInt("code");
                        if(code==200){
                            jsonObject.getJSONArray("data");
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 18:
                    try {
                        String jsonStr = (String) result;
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        int code = jsonObject.getInt("code");
                        if(code==200){
                            // All nine fields are read before any is stored, so a missing key or a
                            // non-numeric userCode, pId, userGold or userBalance throws before the
                            // first write and leaves the cached preferences untouched.
                            JSONObject data = jsonObject.getJSONObject("data");

                            // Integer fields become strings through + "" because the preferences
                            // are written and read as strings here; e.g. a userGold of 25000 is
                            // stored as "25000".
                            String userCode =data.getInt("userCode")+"";
                            String userPhone =data.getString("userPhone")+"";
                            String userName =data.getString("userName")+"";
                            String userPlat =data.getString("userPlat")+"";
                            String openId =data.getString("openId")+"";
                            String pId =data.getInt("pId")+"";
                            String userGold =data.getInt("userGold")+"";
                            String userBalance =data.getInt("userBalance")+"";
                            String userPushNo =data.getString("userPushNo")+"";

                            sps.setPreferenceValue("userCode",userCode);
                            sps.setPreferenceValue("userPhone",userPhone);
                            sps.setPreferenceValue("userName",userName);
                            sps.setPreferenceValue("userPlat",userPlat);
                            sps.setPreferenceValue("openId",openId);
                            sps.setPreferenceValue("pId",pId);
                            sps.setPreferenceValue("userGold",userGold);
                            sps.setPreferenceValue("userBalance",userBalance);
                            sps.setPreferenceValue("userPushNo",userPushNo);
                        }
                        // Called for any parsed reply, not only code 200, so a rejected request
                        // still redraws the page from the cached values.
                        updateShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public void updateShow() {
        // The "0" defaults let a first run with an empty cache show zero gold and balance instead
        // of failing in parseDouble below.
        String userGold = sps.getPreferenceValue("userGold", "0");
        String userBalance = sps.getPreferenceValue("userBalance", "0");
        sps.getPreferenceValue("userName", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        mName.setText(ConstantUtil.mobile(userPhone));
        mGoldTv.setText(userGold);
        // userBalance is passed to AmountUtil.changeF2YWithFormat exactly as cached, with no
        // division here.
        mMoneyTv.setText(AmountUtil.changeF2YWithFormat(this,userBalance));
        // The gold count goes through ConstantUtil.div with 10000, and the result is shown between
        // "约" and "元" as an approximate yuan amount. A non-numeric userGold makes parseDouble
        // throw, which onSuccess catches when the call comes from there.
        double goldInYuan = ConstantUtil.div(Double.parseDouble(userGold), 10000);
        mGoldToMoneyTips.setText("约" + AmountUtil.getNumberFormat(goldInYuan) + "元");
    }
}
