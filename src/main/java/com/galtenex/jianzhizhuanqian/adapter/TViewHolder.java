package com.galtenex.jianzhizhuanqian.adapter;

/**
 * TAdapterDelegate 按位置返回的 ViewHolder 类型
 */
public abstract class TViewHolder {
}
