/*
 * Shows the invite screen: the user's invite code, read from shared preferences, and team
 * commission rates, earnings and recruit counts fetched from the server. onCreate binds the views,
 * reads userCode and issues request 24. doInBackground maps that code to action.getTeamProfitList,
 * and onSuccess parses the JSON reply into the text views. Clicks open the rules screen, share an
 * invite message through the system chooser, or copy the code to the clipboard. userCode is the
 * one piece of state that the click handlers and the code label share.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.AmountUtil;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewInviteActivity extends BaseActivity implements View.OnClickListener {
    private TextView mRules;
    private TextView mDayNumber, mDayTotalNumber;
    private TextView mDayMoney, mDayTotalMoney;
    private TextView mTdProb, mTsProb;
    private TextView mInviteCodeCopy,mInviteCode;
    private TextView mInvite;

    /**
     * Loaded once in onCreate with an empty-string default, so the share text and the copied code
     * keep the value read at creation even if preferences change later.
     */
    private  String  userCode;

    public static void start(Context context) {
        Intent intent = new Intent(context, NewInviteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        // startActivity only queues the launch, so this runs before the new instance's onCreate
        // calls addActivity; finishAll acts on the screens that were open when start was called.
        ZZApplication.getInstance().finishAll();
    }

    private SharedPreferencesSettings sps;

    @Override
    public Object doInBackground(int requestCode, String id) {
        // Request codes here must match the ones passed to request and checked in onSuccess; any
        // other code returns null.
        switch (requestCode) {
            case 24:
                return action.getTeamProfitList();
            default:
                return null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mRules:
                Intent intent = new Intent(this, InviteRulesActivity.class);
                startActivity(intent);
                break;
            case R.id.mInvite:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The message joins the app name, a store page address built from this package
                // name, and userCode; if userCode is empty, the text ends at the invite-code
                // label.
                String shareText = getString(R.string.app_name)+"是一款集多任务能赚钱的APP，含吃饭赚、睡觉赚、走路赚钱等任务形式，帮您轻松赚取生活费。"+
                        "https://sj.qq.com/myapp/detail.htm?apkName="+this.getPackageName()+"下载安装完成，填邀请码:"+userCode;
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // Wrapping the intent in a chooser shows the app picker every time instead of
                // using a remembered default app.
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
            case R.id.mInviteCodeCopy:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(null, userCode));
                Toast.makeText(NewInviteActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invite);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        sps = new SharedPreferencesSettings(this);
        userCode = sps.getPreferenceValue("userCode", "");
        mRules = (TextView) findViewById(R.id.mRules);
        mRules.setOnClickListener(this);
        mDayNumber = (TextView) findViewById(R.id.mDayNumber);
        mDayTotalNumber = (TextView) findViewById(R.id.mDayTotalNumber);

        mDayMoney = (TextView) findViewById(R.id.mDayMoney);
        mDayTotalMoney = (TextView) findViewById(R.id.mDayTotalMoney);

        mTdProb = (TextView) findViewById(R.id.mTdProb);
        mTsProb = (TextView) findViewById(R.id.mTsProb);

        mInviteCodeCopy = (TextView) findViewById(R.id.mInviteCodeCopy);
        mInviteCode = (TextView) findViewById(R.id.mInviteCode);
        mInviteCode.setText("我的邀请码:"+userCode);
        mInviteCodeCopy.setOnClickListener(this);
        // The reply arrives in onSuccess under code 24 and fills the rate, earnings and recruit
        // views; until then those views keep whatever the layout sets.
        request(24);

        mInvite = (TextView) findViewById(R.id.mInvite);
        mInvite.setOnClickListener(this);
    }

    /**
     * Failures are ignored, so the stats views keep their previous text.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case 24:
                    try {
                        String jsonStr = (String) result;
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Only code 200 fills the views; any other code shows the server's message
                        // field as a toast.
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = data.getJSONArray("list");
                            // Each list entry sets one rate by teamType: "1" goes to mTdProb and
                            // "2" to mTsProb, other types are skipped, and a repeated type
                            // overwrites the earlier one; e.g. teamType "1" with teamProfit "5"
                            // shows "5%".
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject teamObj = jsonArray.getJSONObject(i);
                                String teamType = teamObj.getString("teamType");
                                String teamProfit = teamObj.getString("teamProfit");
                                if ("1".equals(teamType)) {
                                    mTdProb.setText((teamProfit)+"%");
                                } else if ("2".equals(teamType)) {
                                    mTsProb.setText(teamProfit+"%");
                                }
                            }
                            JSONObject profitData = data.getJSONObject("profitData");
                            // Money fields arrive as numeric strings; parseInt throws on a decimal
                            // or empty value, which skips all the views set after this point.
                            int dayMoney = Integer.parseInt(profitData.getString("dayTotal"))/100;
                            mDayMoney.setText(AmountUtil.changeF2YWithFormat(this,String.valueOf(dayMoney)));
                            int totalMoney = Integer.parseInt(profitData.getString("total"))/100;
                            mDayTotalMoney.setText("累计获取收益："+AmountUtil.changeF2YWithFormat(this,String.valueOf(totalMoney)));
                            JSONObject pupilData = data.getJSONObject("pupilData");
                            mDayNumber.setText(pupilData.getString("dayTotal"));
                            mDayTotalNumber.setText("累计收徒数量："+pupilData.getString("total"));
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
