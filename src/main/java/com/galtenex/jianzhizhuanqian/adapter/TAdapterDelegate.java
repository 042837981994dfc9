package com.galtenex.jianzhizhuanqian.adapter;

/**
 * Tells TAdapter, per position, which TViewHolder class to use and whether the item is enabled.
 */
public interface TAdapterDelegate {

    /**
     * 返回指定位置数据对应的ViewHolder类型
     *
     * @param position  数据集中的位置
     */
    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    /**
     * 检查指定位置的数据是否可用
     *
     * @param position {@link TAdapter} 数据集中的位置
     */
    boolean enabled(int position);

    /**
     * 返回支持的数据类型数
     * <p/>
     * 如果数据集中只存在同一种数据类型，那么这个值为1
     */
    int getViewTypeCount();
}
