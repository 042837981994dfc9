/*
 * Shows a mixed list by mapping each item's class to a registered ItemViewBinder. classes and
 * binders are parallel lists, so a view type is simply the registration index, and the same index
 * picks the binder that creates and binds the holder. Every item class needs a register call
 * before the list is shown.
 */
package com.galtenex.jianzhizhuanqian.adapter.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多类型列表适配器：每种数据类型注册一个 ItemViewBinder
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list so getItemCount works before setItems is called.
     */
    private List<?> items = Collections.emptyList();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();

    public <T> void register(Class<? extends T> clazz, ItemViewBinder<T, ?> binder) {
        classes.add(clazz);
        binders.add(binder);
    }

    /**
     * 保留调用者的列表（不复制），调用者改动后只需 notifyDataSetChanged
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> clazz = items.get(position).getClass();
        // An exact class match wins; for example, with A registered at 0 and B at 1, an item of
        // class B gives view type 1.
        int index = classes.indexOf(clazz);
        if (index != -1) {
            return index;
        }
        //注册的是接口或父类（如 TTNativeExpressAd）
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        throw new IllegalStateException("没有为 " + clazz.getName() + " 注册 ItemViewBinder");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewBinder<Object, RecyclerView.ViewHolder> binder =
                (ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(getItemViewType(position));
        // Always passes an empty payload list, so binders run their full bind.
        binder.onBindViewHolder(holder, items.get(position), Collections.emptyList());
    }
}
