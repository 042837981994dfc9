/*
 * Reserves a strip under each item in getItemOffsets and paints it in onDraw across the item's
 * width, in a light grey.
 */
package com.galtenex.jianzhizhuanqian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：在每项下方画一条横线（orientation 为线的方向，调用处都是 LinearLayoutManager.HORIZONTAL）
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final Paint mPaint = new Paint();

    public RecycleViewDivider(Context context, int orientation) {
        // One density-independent pixel rounded down, and never less than 1: a density of 2.75
        // gives 2 px, a density of 0.75 gives 1 px.
        mDividerHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#ffe5e5e5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the bottom offset, the last one too, so a line also follows the final
        // item.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, each line filling the offset space right below the
        // child's bottom edge.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDividerHeight, mPaint);
        }
    }
}
