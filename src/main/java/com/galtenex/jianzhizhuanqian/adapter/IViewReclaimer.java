package com.galtenex.jianzhizhuanqian.adapter;

import android.view.View;

/**
 * 定义的View回收抽象
 */
public interface IViewReclaimer {

    /**
     * 回收View资源接口，子类需要实现其需要回收的资源，比如去除监听或取消请求
     * @param view  当前无显示、将被回收的view实例
     */
    void reclaimView(View view);

}
