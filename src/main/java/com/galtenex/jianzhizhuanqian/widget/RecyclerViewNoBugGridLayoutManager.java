/*
 * Adds nothing to GridLayoutManager; it exposes only the constructor that takes a context and a
 * span count.
 */
package com.galtenex.jianzhizhuanqian.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 列表数据先改动（clear/set）后刷新时使用的网格布局；本工程的 RecyclerView 在刷新时才重新绑定全部数据，
 * 不会出现 "Inconsistency detected" 的问题
 */
public class RecyclerViewNoBugGridLayoutManager extends GridLayoutManager {

    public RecyclerViewNoBugGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
