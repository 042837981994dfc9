package com.galtenex.jianzhizhuanqian.adapter;

/**
 * 定义了平滑滑动监听接口类
 */
public interface IScrollStateListener {

    /**
     * 当平滑滑动时，数据集停止更新
     *
     */
    void onImmutable();

    /**
     * 平滑滑动停止时，告诉适配器可以回收ViewHolder了
     */
    void reclaim();

}
