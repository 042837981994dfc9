/*
 * Collects free-text feedback and submits it with request 48. onClick trims the input into
 * textContent and issues the request only when the result is non-empty. doInBackground then reads
 * that same field to send it. onSuccess closes the screen on code 200 and otherwise shows the
 * reply's message.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText mText;
    private Button mFeedbackConfirm;
    /**
     * Written in onClick before request(48) and read in doInBackground, so it carries the trimmed
     * text from one to the other.
     */
    private String textContent;
    private ImageView title_back;
    private SharedPreferencesSettings sps;

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);

        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        mText = (EditText) findViewById(R.id.mText);
        mFeedbackConfirm = (Button) findViewById(R.id.mFeedbackConfirm);
        mFeedbackConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mFeedbackConfirm:
                // Trimming first makes input of only spaces count as empty: for example, three
                // spaces become "" and are rejected with a toast.
                textContent = mText.getText().toString().trim();
                if (TextUtils.isEmpty(textContent)) {
                    Toast.makeText(FeedBackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog is dismissed in onSuccess or onFailure.
                    DialogMaker.showProgressDialog(FeedBackActivity.this, getString(R.string.text_load)).show();
                    request(48);
                }
                break;

            case R.id.title_back:
                finish();
                break;
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, FeedBackActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an instance already on the back stack instead of
        // adding another.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    public void onSuccess(int msgWhat, Object obj) {
        // Dismissed before the null check, so the spinner closes on every reply.
        DialogMaker.dismissProgressDialog();
        if (obj == null) {
            return;
        }
        switch (msgWhat) {
            case 48://意见反馈
                try {
                    String strResult = (String) obj;
                    JSONObject jObj = new JSONObject(strResult);
                    int code = jObj.getInt("code");
                    // Only code 200 is success; a thank-you toast then shows and the screen
                    // closes.
                    if (code == 200) {
                        Toast.makeText(FeedBackActivity.this, "提交反馈成功，感谢您宝贵的意见！", Toast.LENGTH_SHORT).show();
                        FeedBackActivity.this.finish();
                    } else {
                        /**
                         * 错误提示。
                         */
                        {
                            Toast.makeText(FeedBackActivity.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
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
        // On failure only the spinner is removed; the text stays in the field and can be submitted
        // again.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public Object doInBackground(int msgWhat, String id) {
        Object obj = null;
        switch (msgWhat) {
            case 48://意见反馈
                // The first argument is always an empty string; only the feedback text varies.
                obj = action.submitOpinionFeedback("", textContent);
                break;
        }

        return obj;
    }


}
