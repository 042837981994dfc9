/*
 * Counts down to a coin claim, showing the remaining time as mm:ss and keeping the view
 * unclickable while it runs, then restores clicks with a ready label; counting starts only when
 * start() is called.
 */
package com.galtenex.jianzhizhuanqian.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * 金币领取倒计时（分:秒），倒计时期间不可点，结束后显示“可领取”
 */
public class Count3DownTimerUtils extends CountDownTimer {

    /**
     * Protected so that subclasses can restyle the view when the countdown finishes.
     */
    protected final TextView mTextView;

    public Count3DownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        long seconds = millisUntilFinished / 1000;
        // 125000 ms gives 125 s and "02:05"; leftover milliseconds are truncated.
        mTextView.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        mTextView.setText("可领取");
        mTextView.setClickable(true);
    }
}
