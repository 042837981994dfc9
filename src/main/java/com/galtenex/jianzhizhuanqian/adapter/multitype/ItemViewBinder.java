/*
 * Template for one item type in MultiTypeAdapter: it creates the holder with the given inflater
 * and parent, and binds an item into it. The payload variant ignores the payloads and does a full
 * bind unless a subclass overrides it.
 */
package com.galtenex.jianzhizhuanqian.adapter.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * 一种数据类型的列表项模板：创建并绑定它的 ViewHolder
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

    protected void onBindViewHolder(@NonNull VH holder, @NonNull T item, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, item);
    }
}
