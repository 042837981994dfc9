/*
 * Shows the start screen: two centred lines of text on a dark background, and any tap switches to
 * the game view by calling back into the hosting activity.
 */
package com.galtenex.jianzhizhuanqian.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 开始界面：点击屏幕开始游戏
 */
public class ReadyView extends View {

    private final Paint paint = new Paint();

    public ReadyView(final Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.rgb(30, 40, 70));
        // The listener casts the constructor's context, so the view must be created with a
        // MainGameActivity; any other context fails with ClassCastException on the first tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainGameActivity) context).toMainView();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With centre alignment, x is the text's midpoint; y is the baseline, placed at one third
        // and at one half of the height.
        canvas.drawText("飞机大战", getWidth() / 2.0F, getHeight() / 3.0F, paint);
        canvas.drawText("点击屏幕开始游戏", getWidth() / 2.0F, getHeight() / 2.0F, paint);
    }
}
