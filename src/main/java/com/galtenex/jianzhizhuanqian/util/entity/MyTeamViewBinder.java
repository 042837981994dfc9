/*
 * Renders each MyTeamBean as a row with the user name, a level label, a coin count and the user
 * code. onCreateViewHolder inflates adapter_myteam_record, and the ViewHolder looks up its four
 * text views once. onBindViewHolder sets all four on every reuse, so no stale text survives
 * recycling. The payload overload defers to the superclass.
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

import java.util.List;

public class MyTeamViewBinder extends ItemViewBinder<MyTeamBean, MyTeamViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.adapter_myteam_record, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
                                    @NonNull MyTeamBean item) {
        Context context = holder.itemView.getContext();
        View root = holder.itemView;

        holder.item_name.setText(item.getUserName());
        // Turning levels into text before comparing avoids unboxing a null Integer. For example,
        // null becomes "null" and falls to the else branch, as do 0 and 3; only 1 and 2 get their
        // own labels.
        if("1".equals(""+item.getLevels())){
            holder.item_account.setText("等级：下一级");
        }else if("2".equals(""+item.getLevels())){
            holder.item_account.setText("等级：下二级");
        }else {
            // The fallback must still set text, or a recycled row would keep the previous item's
            // level label.
            holder.item_account.setText("等级：");
        }
        // Null values print as "null" through concatenation rather than throwing.
        holder.item_money.setText(item.getSonOrGrandsonGold()+"金币");
        holder.item_date.setText("用户编号："+item.getUserCode());
    }
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
                                    @NonNull MyTeamBean item, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, item, payloads);
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item_name;
        private TextView item_money;
        private TextView item_account;
        private TextView item_date;

        ViewHolder(View itemView) {
            super(itemView);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            // The money view is looked up by item_money0, so that id must stay in step with
            // adapter_myteam_record.
            item_money = (TextView) itemView.findViewById(R.id.item_money0);
            item_account = (TextView) itemView.findViewById(R.id.item_account);
            item_date = (TextView) itemView.findViewById(R.id.item_date);
        }
    }
}
