/*
 * Runs the coin reward countdown and, when it finishes, clears the text and shows the reward icon
 * as the view's background.
 */
package com.galtenex.jianzhizhuanqian.util;

import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;

/**
 * 金币领取倒计时（分:秒），结束后显示可领取的金币图标
 */
public class Count2DownTimerUtils extends Count3DownTimerUtils {

    public Count2DownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(textView, millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        // Runs first so its label and clickable state are set, then the text is blanked; in the
        // reverse order the label would stay visible.
        super.onFinish();
        mTextView.setText("");
        mTextView.setBackgroundResource(R.drawable.news_reward_icon);
    }
}
