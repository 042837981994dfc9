/*
 * Calls onLoadMore on each scroll event once the list can no longer scroll down, so it may fire
 * repeatedly while the list sits at the bottom.
 */
package com.galtenex.jianzhizhuanqian.adapter.multitype;

import android.support.v7.widget.RecyclerView;

/**
 * 列表滑到底部时加载更多
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //已不能再向下滑动，即最后一项已显示
        if (!recyclerView.canScrollVertically(1)) {
            onLoadMore();
        }
    }
}
