/*
 * Presents the withdrawal amount options and submits a withdrawal request. onCreate wires the
 * views, issues request code 25 to fetch the selectable amounts, and shows the balance cached in
 * SharedPreferencesSettings. onResume issues code 18 to refresh the user profile when a token is
 * stored. Each code passed to request is matched in doInBackground to an action call and in
 * onSuccess to the parsing of its JSON reply. The confirm click copies the form into the name,
 * account and spaceId fields, which doInBackground reads for code 32, so those fields must be set
 * before that request. The selection state lives in withdrawalEntityList, currentSelectIndex and
 * isAlipay.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.BaseRecAdapter;
import com.galtenex.jianzhizhuanqian.adapter.WithdrawableRecyclerViewAdapter;
import com.galtenex.jianzhizhuanqian.util.AmountUtil;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.entity.WithdrawalSpaceEntity;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现
 */

public class WithdrawalActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerView mList;
    private TextView mConversionGold;
    private WithdrawableRecyclerViewAdapter withdrawableRecyclerViewAdapter;
    /**
     * Backing list handed to the adapter. The code 25 reply fills it and item clicks re-flag it,
     * so the adapter and currentSelectIndex both refer into this same list.
     */
    private List<WithdrawalSpaceEntity> withdrawalEntityList = new ArrayList<>();
    /**
     * Index into withdrawalEntityList of the chosen amount. It starts at 0, which matches the code
     * 25 parser marking the first entry selected.
     */
    private int currentSelectIndex = 0;
    private LinearLayout mSelectWxRoot, mSelectZfbRoot;
    private ImageView mZfbIv, mWxIv;
    /**
     * true selects the mSelectZfbRoot option and false the mSelectWxRoot one. It is sent with code
     * 32 as type "1" or "2".
     */
    private boolean isAlipay = true;
    private SharedPreferencesSettings sps;
    private TextView tvBalance;
    private EditText mNameEt, mAccountEt;
    private TextView mConfirmTv;
    private SwipeRefreshLayout mRefresh;
    private ImageView mBackIv;

    /**
     * Launches this screen. With CLEAR_TOP plus SINGLE_TOP, an instance already in the task has
     * the activities above it finished and is reused rather than recreated.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, WithdrawalActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    /**
     * Snapshot of the form taken on confirm. doInBackground reads these for code 32, so they hold
     * whatever the last confirm click stored.
     */
    private String name, account, spaceId;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        sps = new SharedPreferencesSettings(this);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);
        mBackIv = (ImageView) findViewById(R.id.mBackIv);
        mBackIv.setOnClickListener(this);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.mRefresh);
        mRefresh.setOnRefreshListener(this);
        mConversionGold = (TextView) findViewById(R.id.mConversionGold);
        mConversionGold.setOnClickListener(this);
        mList = (RecyclerView) findViewById(R.id.mList);
        withdrawableRecyclerViewAdapter = new WithdrawableRecyclerViewAdapter(withdrawalEntityList);
        //一行展示3条数据
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mList.setLayoutManager(gridLayoutManager);
        mList.setAdapter(withdrawableRecyclerViewAdapter);
        // Marks only the tapped position as selected and records it in currentSelectIndex. For
        // example, tapping position 2 of 3 entries leaves the flags false, false, true, and the
        // list is then pushed back to the adapter to redraw.
        withdrawableRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter baseRecAdapter, View view, int position) {
                for (int i = 0; i < withdrawalEntityList.size(); i++) {
                    if (position == i) {
                        currentSelectIndex = i;
                        withdrawalEntityList.get(i).setSelected(true);
                    } else {
                        withdrawalEntityList.get(i).setSelected(false);
                    }
                }
                withdrawableRecyclerViewAdapter.setNewData(withdrawalEntityList);
            }
        });
        mSelectZfbRoot = (LinearLayout) findViewById(R.id.mSelectZfbRoot);
        mZfbIv = (ImageView) findViewById(R.id.mZfbIv);
        mSelectWxRoot = (LinearLayout) findViewById(R.id.mSelectWxRoot);
        mWxIv = (ImageView) findViewById(R.id.mWxIv);
        // Draws the initial choice (isAlipay starts true) before the click listeners are attached.
        updatePayWayShow();
        mSelectZfbRoot.setOnClickListener(this);
        mSelectWxRoot.setOnClickListener(this);
        tvBalance = (TextView) findViewById(R.id.mBalance);
        mNameEt = (EditText) findViewById(R.id.mNameEt);
        mAccountEt = (EditText) findViewById(R.id.mAccountEt);
        mConfirmTv = (TextView) findViewById(R.id.mConfirmTv);
        mConfirmTv.setOnClickListener(this);
        // Code 25 fetches the amount options, and its reply appends to withdrawalEntityList. In
        // the shown code this request is issued only here, so the list is filled once per screen
        // instance.
        request(25);
        // Shows the cached balance right away. When a token exists, onResume's code 18 reply
        // overwrites it with fresh data. An absent key yields an empty string, which is passed to
        // the formatter.
        String userBalance = sps.getPreferenceValue("userBalance", "");
        tvBalance.setText(AmountUtil.changeF2YWithFormat(this, userBalance));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mSelectZfbRoot:
                isAlipay = true;
                updatePayWayShow();
                break;
            case R.id.mSelectWxRoot:
                isAlipay = false;
                updatePayWayShow();
                break;
            case R.id.mConversionGold:
                startActivity(new Intent(this, ConversionGoldActivity.class));
                break;
            // Validation runs in the order name, account, amount and stops at the first empty
            // value with a toast. Because of trimming, a field holding only spaces counts as
            // empty.
            case R.id.mConfirmTv:
                name = mNameEt.getText().toString().trim();
                account = mAccountEt.getText().toString().trim();
                // spaceId is taken only when options exist. With an empty list it keeps its
                // previous value, which starts as null and fails the emptiness check below.
                if (withdrawalEntityList.size() > 0) {
                    spaceId = withdrawalEntityList.get(currentSelectIndex).getSpecsId();
                }
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(this, "请填写提现账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(spaceId)) {
                    Toast.makeText(this, "请选择提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog is dismissed in onSuccess or onFailure for any request code.
                DialogMaker.showProgressDialog(this, getString(R.string.text_load)).show();
                request(32);
                break;
            case R.id.mBackIv:
                finish();
                break;
        }
    }

    /**
     * Swaps the selected and unselected backgrounds and icons between the two payment options
     * according to isAlipay. Call it after every change of that flag.
     */
    public void updatePayWayShow() {
        if (isAlipay) {
            mSelectZfbRoot.setBackgroundResource(R.drawable.withdraw_menu_select_bg);
            mZfbIv.setImageResource(R.drawable.withdraw_menu_select_icon);
            mSelectWxRoot.setBackgroundResource(R.drawable.withdraw_menu_unselect_bg);
            mWxIv.setImageResource(R.drawable.withdraw_menu_unselect_bg);
        } else {
            mSelectZfbRoot.setBackgroundResource(R.drawable.withdraw_menu_unselect_bg);
            mZfbIv.setImageResource(R.drawable.withdraw_menu_unselect_bg);
            mSelectWxRoot.setBackgroundResource(R.drawable.withdraw_menu_select_bg);
            mWxIv.setImageResource(R.drawable.withdraw_menu_select_icon);
        }
    }

    /**
     * Posts through the view so setRefreshing runs on the UI thread via the view's message queue.
     */
    public void onShowLoading() {
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
    }

    /**
     * Pull-to-refresh only shows the indicator and hides it about 1000 ms later through a new
     * Handler. It issues no request.
     */
    @Override
    public void onRefresh() {
        onShowLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onHideLoading();
            }
        }, 1000);
    }

    public void onHideLoading() {
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Code 18 refreshes the profile each time the screen resumes, but only when a token is
        // stored. An empty or missing token skips it.
        String token = sps.getPreferenceValue("token", "");
        if (!TextUtils.isEmpty(token))
            request(18);
    }

    /**
     * Maps each request code to its action call. Any other code returns null, which onSuccess
     * ignores.
     */
    @Override
    public Object doInBackground(int requestCode, String id) {
        Object result = null;
        switch (requestCode) {
            case 32:
                // isAlipay true sends type "1"; false sends "2".
                String type = isAlipay ? "1" : "2";
                result = action.withdrawalApply(name, account, spaceId, type);
                break;
            case 18:
                result = action.getUserData();
                break;
            case 25:
                result = action.getWithdrawalSpecs();
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed for every code, including 18 and 25, for which no dialog was opened here.
        DialogMaker.dismissProgressDialog();
        if (result != null) {
            switch (requestCode) {
                case 32:
                    // On code 200 the screen shows a success toast and closes. Any other code
                    // shows the server's message field. Malformed JSON or a missing field is only
                    // logged.
                    try {
                        String jsonObjectStr = (String) result;
                        JSONObject jsonObject = new JSONObject(jsonObjectStr);
                        int status_code = jsonObject.getInt("code");
                        if (status_code == 200) {
                            Toast.makeText(this, "提现申请成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 18:
                    // All nine profile fields are read before any is written, so a missing field
                    // throws before any preference changes and also skips the balance refresh
                    // below. Int fields are stored as strings through concatenation.
                    try {
                        String jsonObjectStr = (String) result;
                        JSONObject jsonObject = new JSONObject(jsonObjectStr);
                        int status_code = jsonObject.getInt("code");
                        if (status_code == 200) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            int usercode = dataObj.getInt("userCode");
                            String usercode_str = usercode + "";
                            String phone = dataObj.getString("userPhone");
                            String name = dataObj.getString("userName");
                            String plat = dataObj.getString("userPlat");
                            String openid = dataObj.getString("openId");
                            int pid = dataObj.getInt("pId");
                            String pid_str = pid + "";
                            int gold = dataObj.getInt("userGold");
                            String gold_str = gold + "";
                            int balance = dataObj.getInt("userBalance");
                            String balance_str = balance + "";
                            String pushno = dataObj.getString("userPushNo");
                            sps.setPreferenceValue("userCode", usercode_str);
                            sps.setPreferenceValue("userPhone", phone);
                            sps.setPreferenceValue("userName", name);
                            sps.setPreferenceValue("userPlat", plat);
                            sps.setPreferenceValue("openId", openid);
                            sps.setPreferenceValue("pId", pid_str);
                            sps.setPreferenceValue("userGold", gold_str);
                            sps.setPreferenceValue("userBalance", balance_str);
                            sps.setPreferenceValue("userPushNo", pushno);
                        }
                        // Runs even when the code is not 200, redisplaying whatever balance the
                        // preferences already hold.
                        String userBalance = sps.getPreferenceValue("userBalance", "");
                        tvBalance.setText(AmountUtil.changeF2YWithFormat(this, userBalance));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 25:
                    // On 200, each array element becomes one WithdrawalSpaceEntity appended to the
                    // list, and only index 0 starts selected. A missing field aborts the loop: the
                    // entries added so far are kept, but the adapter is not refreshed.
                    try {
                        String jsonObjectStr = (String) result;
                        JSONObject jsonObject = new JSONObject(jsonObjectStr);
                        int status_code = jsonObject.getInt("code");
                        if (status_code == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject dataObj = jsonArray.getJSONObject(i);
                                WithdrawalSpaceEntity withdrawalSpaceEntity = new WithdrawalSpaceEntity();
                                String createTime = dataObj.getString("createTime");
                                String isEnable = dataObj.getString("isEnable");
                                String specsMoney = dataObj.getString("specsMoney");
                                String specsName = dataObj.getString("specsName");
                                String specsId = dataObj.getString("specsId");
                                withdrawalSpaceEntity.setCreateTime(createTime);
                                withdrawalSpaceEntity.setIsEnable(isEnable);
                                withdrawalSpaceEntity.setSpecsMoney(specsMoney);
                                withdrawalSpaceEntity.setSpecsName(specsName);
                                withdrawalSpaceEntity.setSpecsId(specsId);
                                if (i == 0) {
                                    withdrawalSpaceEntity.setSelected(true);
                                } else {
                                    withdrawalSpaceEntity.setSelected(false);
                                }
                                withdrawalEntityList.add(withdrawalSpaceEntity);
                            }
                            withdrawableRecyclerViewAdapter.setNewData(withdrawalEntityList);
                        } else {
                            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Only closes the progress dialog. No message is shown, and the form keeps its values for
     * another attempt.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
    }
}
