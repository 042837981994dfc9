/*
 * Builds a game-over panel in code: a full-screen vertical column of white, centred texts showing
 * the score, a restart entry and an exit entry. Its context must be a MainGameActivity, because
 * the two click handlers cast the context to call toMainView or finish.
 */
package com.galtenex.jianzhizhuanqian.game;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 结束界面：显示得分，再来一局或退出
 */
public class EndView extends LinearLayout {

    public EndView(final Context context, int score) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(30, 40, 70));
        addText("游戏结束", null);
        addText("得分：" + score, null);
        addText("再来一局", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainGameActivity) context).toMainView();
            }
        });
        addText("退出游戏", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainGameActivity) context).finish();
            }
        });
    }

    private void addText(String text, OnClickListener listener) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(22);
        textView.setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels; at density 2.0 this gives 24 px of padding on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // The title and score lines pass null and stay non-clickable.
        if (listener != null) {
            textView.setOnClickListener(listener);
        }
        addView(textView);
    }
}
