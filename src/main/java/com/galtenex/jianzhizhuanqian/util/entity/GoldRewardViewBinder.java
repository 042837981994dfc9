/*
 * Renders one coin reward record as a title chosen by reward type, an amount line and a formatted
 * time.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.adapter.multitype.ItemViewBinder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 金币奖励记录
 */
public class GoldRewardViewBinder extends ItemViewBinder<GoldRewardBean, GoldRewardViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.adapter_gold_reward_record, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GoldRewardBean item) {
        //receiveType 4：走路里程奖励
        holder.item_title.setText(item.getReceiveType() == 4 ? "里程奖励" : "任务奖励");
        // For 200 gold with isTurn 1 the line reads "+200金币（已翻倍）"; any other isTurn value drops
        // the suffix.
        holder.item_content.setText("+" + item.getReceiveGold() + "金币" + (item.getIsTurn() == 1 ? "（已翻倍）" : ""));
        // A new formatter is made per bind, since SimpleDateFormat keeps mutable state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // receiveTime must be epoch milliseconds as a decimal string; null or non-numeric text
        // throws NumberFormatException during bind. The time is shown in the device's default
        // zone.
        holder.item_time.setText(format.format(new Date(Long.valueOf(item.getReceiveTime()))));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item_title;
        private TextView item_content;
        private TextView item_time;

        ViewHolder(View itemView) {
            super(itemView);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
            item_time = (TextView) itemView.findViewById(R.id.item_time);
        }
    }
}
