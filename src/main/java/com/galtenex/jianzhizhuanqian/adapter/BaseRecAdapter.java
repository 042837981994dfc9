/*
 * Generic RecyclerView adapter over a list of T: subclasses supply a holder through onCreateHolder
 * and fill it in onHolder, while the base class sizes item views and attaches item clicks. context
 * is set from the parent in onCreateViewHolder just before onCreateHolder runs, so getViewByRes is
 * meant to be called from onCreateHolder.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 通用适配器：子类只需创建 ViewHolder 并绑定数据
 */
public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter<K> {

    private List<T> mData;
    protected Context context;
    private onItemClickListener mItemClickListener;

    public BaseRecAdapter(List<T> mData) {
        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows nothing instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        K holder = onCreateHolder();
        //getViewByRes 不带父布局，这里补上布局参数
        if (holder.itemView.getLayoutParams() == null) {
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, final int position) {
        onHolder(holder, mData.get(position), position);
        // The listener is read at click time, so setItemClickListener can be called after binding;
        // the position is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(BaseRecAdapter.this, v, position);
                }
            }
        });
    }

    public abstract K onCreateHolder();

    public abstract void onHolder(K holder, T bean, int position);

    public View getViewByRes(int layoutId) {
        // Inflates with no parent, which is why onCreateViewHolder adds layout params.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * 调用者传入的是同一个列表，只需换上并刷新
     */
    public void setNewData(List<T> data) {
        this.mData = data;
        // notifyDataSetChanged redraws the whole list, however little changed.
        notifyDataSetChanged();
    }

    public void setItemClickListener(onItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface onItemClickListener {
        void onItemClick(BaseRecAdapter adapter, View view, int position);
    }
}
