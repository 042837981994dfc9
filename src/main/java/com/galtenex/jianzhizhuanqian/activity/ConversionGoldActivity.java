/*
 * Lets the user spend gold on one of a set of exchange options, and lists past exchanges. onCreate
 * wires a three-column grid of options and a vertical list of records, then issues request 33 for
 * the options and request 34 for the records. Each request code has a matching case in
 * doInBackground, which makes the call, and in onSuccess, which parses the JSON reply and fills
 * the list behind the adapter. Tapping an option stores its position in currentSelectIndex and
 * asks for confirmation. Confirming issues request 35, whose doInBackground reads that index to
 * pick the specsId, and a successful exchange closes the screen. The gold and balance at the top
 * are re-read from preferences on every resume.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.adapter.BaseRecAdapter;
import com.galtenex.jianzhizhuanqian.adapter.GoldConvertRecyclerViewAdapter;
import com.galtenex.jianzhizhuanqian.adapter.WithdrawableRecyclerViewAdapter;
import com.galtenex.jianzhizhuanqian.util.AmountUtil;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.entity.TblGoldConvertEntity;
import com.galtenex.jianzhizhuanqian.util.entity.WithdrawalSpaceEntity;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversionGoldActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference store that updateGoldBalanceShow reads for the cached gold and balance values.
     */
    private SharedPreferencesSettings sps;

    private ImageView mBackIv;

    private Group mEmptyGroup;
    private TextView mEmptyTv;
    private TextView mGold;
    private TextView mBalance;
    private RecyclerView mRecordList;

    private RecyclerView mList;
    /**
     * Backs the option grid, since the adapter is built on this same list. Request 35 indexes into
     * it with currentSelectIndex, so it must still hold the tapped entry when the exchange runs.
     */
    private List<WithdrawalSpaceEntity> withdrawalEntityList = new ArrayList<>();
    private WithdrawableRecyclerViewAdapter withdrawableRecyclerViewAdapter;
    /**
     * Position of the last tapped option. It is written on tap before the dialog opens and read in
     * doInBackground for request 35.
     */
    private int currentSelectIndex = 0;

    /**
     * Backs the exchange record list and is filled by the request 34 case in onSuccess.
     */
    private List<TblGoldConvertEntity> tblGoldConvertEntities = new ArrayList<>();
    private GoldConvertRecyclerViewAdapter goldConvertRecyclerViewAdapter;

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_to_money);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);

        sps = new SharedPreferencesSettings(this);
        mBackIv = (ImageView) findViewById(R.id.mBackIv);
        mBackIv.setOnClickListener(this);

        mGold = (TextView) findViewById(R.id.mGold);
        mBalance = (TextView) findViewById(R.id.mBalance);


        mRecordList = findViewById(R.id.mRecordList);
        // The adapter starts with the still-empty list; onSuccess later fills this same list and
        // hands it over again through setNewData.
        goldConvertRecyclerViewAdapter = new GoldConvertRecyclerViewAdapter(tblGoldConvertEntities);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this,
                        LinearLayoutManager.VERTICAL, false);
        mRecordList.setLayoutManager(layoutManager);
        mRecordList.setAdapter(goldConvertRecyclerViewAdapter);


        mList = (RecyclerView) findViewById(R.id.mList);
        withdrawableRecyclerViewAdapter = new WithdrawableRecyclerViewAdapter(withdrawalEntityList);
        // Options are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mList.setLayoutManager(gridLayoutManager);
        mList.setAdapter(withdrawableRecyclerViewAdapter);
        withdrawableRecyclerViewAdapter.setItemClickListener(new BaseRecAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecAdapter adapter, View view, final int position) {
                // Stored before request(35) can be issued, because doInBackground has no other way
                // to know which option was chosen.
                currentSelectIndex = position;

                AlertDialog.Builder ad = new AlertDialog.Builder(ConversionGoldActivity.this);
                // Not cancelable, so the dialog closes only through one of its two buttons; the
                // negative button does nothing else.
                ad.setCancelable(false);
                ad.setTitle("提示");
                // Plain concatenation: for example, specsGold 1000 and specsName X give
                // 是否消耗1000金币对话X.
                ad.setMessage("是否消耗" + withdrawalEntityList.get(position).getSpecsGold() + "金币对话" + withdrawalEntityList.get(position).getSpecsName());
                ad.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog stays up until onSuccess or onFailure dismisses it.
                        DialogMaker.showProgressDialog(ConversionGoldActivity.this, getString(R.string.text_load)).show();
                        request(35);

                    }
                });
                ad.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                ad.create().show();
            }
        });

        mEmptyGroup = (Group) findViewById(R.id.mEmptyGroup);
        mEmptyTv = (TextView) findViewById(R.id.mEmptyTv);
        mEmptyTv.setOnClickListener(this);

        // Both loads run once at creation; unlike the header values, they are not repeated on
        // resume.
        request(33);
        request(34);//兑换记录
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the header shows what the preferences hold at that moment rather
        // than at creation.
        updateGoldBalanceShow();
    }

    /**
     * Both values default to an empty string when absent. The balance passes through
     * AmountUtil.changeF2YWithFormat before display, while the gold is shown as stored.
     */
    public void updateGoldBalanceShow() {
        String gold = sps.getPreferenceValue("userGold", "");
        mGold.setText(gold);
        String balance = sps.getPreferenceValue("userBalance", "");
        String newBalance = AmountUtil.changeF2YWithFormat(this, balance);
        mBalance.setText(newBalance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackIv:
            // The empty-state text acts as a second close button.
            case R.id.mEmptyTv:
                finish();
                break;
        }
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an instance already on the back stack and drops
     * any activities above it, instead of stacking a new copy.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ConversionGoldActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    public void onSuccess(int msgWhat, Object obj) {
        // Dismissed first so the spinner goes away even when the reply is null or fails to parse.
        DialogMaker.dismissProgressDialog();
        if (obj == null) {
            return;
        }
        switch (msgWhat) {
            case 33:
                try {
                    // A reply that is not a String, or is not valid JSON, throws here and is only
                    // logged by the catch below.
                    String strResult = (String) obj;
                    JSONObject jObj = new JSONObject(strResult);
                    int code = jObj.getInt("code");
                    // Only code 200 counts as success; any other code shows the reply's message
                    // field as a toast.
                    if (code == 200) {
                        JSONObject data;

                        JSONArray jArrData = jObj.getJSONArray("data");
                        // Each array element becomes one option. All six fields are read with
                        // getString, so a missing key throws and skips the remaining entries along
                        // with setNewData.
                        for (int i = 0; i < jArrData.length(); i++) {
                            data = jArrData.getJSONObject(i);
                            WithdrawalSpaceEntity withdrawalSpaceEntity = new WithdrawalSpaceEntity();
                            withdrawalSpaceEntity.setCreateTime(data.getString("createTime"));
                            withdrawalSpaceEntity.setIsEnable(data.getString("isEnable"));
                            withdrawalSpaceEntity.setSpecsMoney(data.getString("specsMoney"));
                            withdrawalSpaceEntity.setSpecsName(data.getString("specsName"));
                            withdrawalSpaceEntity.setSpecsId(data.getString("specsId"));
                            withdrawalSpaceEntity.setSpecsGold(data.getString("specsGold"));
                            withdrawalSpaceEntity.setSelected(false);
                            // Entries are appended to what the list already holds, so each run of
                            // this case grows it by the array length.
                            withdrawalEntityList.add(withdrawalSpaceEntity);
                        }

                        withdrawableRecyclerViewAdapter.setNewData(withdrawalEntityList);


                    } else {
                        /**
                         * 错误提示。
                         */
                        {
                            Toast.makeText(ConversionGoldActivity.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 34:
                try {
                    String strResult = (String) obj;
                    JSONObject jObj = new JSONObject(strResult);
                    int code = jObj.getInt("code");
                    if (code == 200) {
                        JSONObject data;

                        // Here data is an object whose list array holds the records, unlike
                        // request 33, where data is the array itself.
                        JSONObject jArrData = jObj.getJSONObject("data");

                        JSONArray jSubData = jArrData.getJSONArray("list");
                        for (int i = 0; i < jSubData.length(); i++) {
                            data = jSubData.getJSONObject(i);
                            TblGoldConvertEntity tblGoldConvertEntity = new TblGoldConvertEntity();
                            // convertGold and convertMoney are read as ints, so a non-integer
                            // value throws and stops the loop.
                            tblGoldConvertEntity.setConvertGold(data.getInt("convertGold"));
                            tblGoldConvertEntity.setConvertMoney(data.getInt("convertMoney"));
                            tblGoldConvertEntity.setConvertTime(data.getString("convertTime"));
                            tblGoldConvertEntity.setConvertId(data.getString("convertId"));
                            tblGoldConvertEntities.add(tblGoldConvertEntity);
                        }
                        goldConvertRecyclerViewAdapter.setNewData(tblGoldConvertEntities);
                        // With at least one record, the empty-state views are hidden. With none,
                        // they are shown, including mEmptyTv, which closes the screen when tapped.
                        if (tblGoldConvertEntities.size() > 0) {
                            mEmptyGroup.setVisibility(View.GONE);
                            findViewById(R.id.id_empty_tv).setVisibility(View.GONE);
                            findViewById(R.id.mEmptyTv).setVisibility(View.GONE);
                            findViewById(R.id.id_empty_line).setVisibility(View.GONE);
                            findViewById(R.id.id_gold_record_empty_icon).setVisibility(View.GONE);
                        } else {
                            mEmptyGroup.setVisibility(View.VISIBLE);
                            findViewById(R.id.id_empty_tv).setVisibility(View.VISIBLE);
                            findViewById(R.id.mEmptyTv).setVisibility(View.VISIBLE);
                            findViewById(R.id.id_empty_line).setVisibility(View.VISIBLE);
                            findViewById(R.id.id_gold_record_empty_icon).setVisibility(View.VISIBLE);
                        }
                    } else {
                        /**
                         * 错误提示。
                         */
                        {
                            Toast.makeText(ConversionGoldActivity.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case 35:
                try {
                    String strResult = (String) obj;
                    JSONObject jObj = new JSONObject(strResult);
                    int code = jObj.getInt("code");
                    if (code == 200) {
                        // A successful exchange closes the screen; the gold and balance cached in
                        // preferences are not changed here.
                        Toast.makeText(this, "兑换成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        /**
                         * 错误提示。
                         */
                        {
                            Toast.makeText(ConversionGoldActivity.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(int msgWhat, int resultCode, Object obj) {
        // A failed request only removes the spinner; no message is shown and both lists stay as
        // they were.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public Object doInBackground(int msgWhat, String id) {
        // Stays null for any code not handled here, and onSuccess returns early on null.
        Object obj = null;
        switch (msgWhat) {
            case 33:
                obj = action.getGoldSpecs();
                break;

            case 34:
                obj = action.getGoldSpecsExchangeList();
                break;

            case 35:
                // Uses the index saved by the tap handler to pick the specsId to exchange.
                obj = action.goldSpecsExchange(withdrawalEntityList.get(currentSelectIndex).getSpecsId());
                break;
        }

        return obj;
    }


}
