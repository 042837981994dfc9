/*
 * Renders each MyRecommendRewardBean as a two-line row. One line holds the creation time formatted
 * as yyyy-MM-dd HH:mm:ss, and the other holds the reward amount with a 元 suffix. The ViewHolder
 * keeps both text views, and onBindViewHolder fills them on every reuse. The payload overload
 * defers to the superclass.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.adapter.multitype.ItemViewBinder;
import com.galtenex.jianzhizhuanqian.util.AmountUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的推荐奖励Adapter
 */
public class MyRecommendRewardViewBinder extends ItemViewBinder<MyRecommendRewardBean, MyRecommendRewardViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.adapter_recommend_reward, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
                                    @NonNull MyRecommendRewardBean item) {
        Context context = holder.itemView.getContext();

        View root = holder.itemView;
        // Formats in the device's default time zone; a fresh formatter per call keeps each bind
        // independent.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A null or non-numeric createTime makes Long.valueOf throw NumberFormatException here.
        long lt = Long.valueOf(item.getCreateTime());
        Date date = new Date(lt);
        String res = format.format(date);
        holder.item_time.setText(res);

        // Concatenating with "" gives the Integer's decimal text, for example 150 becomes "150". A
        // null Integer becomes the text "null", which is what changeF2YWithFormat then receives.
        String contentF = item.getRecommendMoney() + "";
        // Whatever AmountUtil returns for the context and the number text is shown with 元
        // appended.
        String content = AmountUtil.changeF2YWithFormat(context, contentF) + "元";
        holder.item_content.setText(content);
    }
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
                                    @NonNull MyRecommendRewardBean item, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, item, payloads);
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item_time;
        private TextView item_content;
        /**
         * The holder caches both text views so binding only sets their text.
         */
        ViewHolder(View itemView) {
            super(itemView);
            item_time = (TextView) itemView.findViewById(R.id.item_time);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
        }
    }
}
