/*
 * Turns each MessageBean into a message row. onCreateViewHolder inflates adapter_message, and the
 * ViewHolder looks up its three text views once. onBindViewHolder then writes the formatted time,
 * title and body into them each time the row is reused. The payload overload simply hands back to
 * the superclass.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息记录
 */
public class MsgViewBinder extends ItemViewBinder<MessageBean, MsgViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.adapter_message, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
                                    @NonNull MessageBean item) {
        Context context = holder.itemView.getContext();

        View root = holder.itemView;

        // A new SimpleDateFormat per bind avoids sharing one instance, which is not thread-safe.
        // It formats in the device's default time zone, so the same createTime shows different
        // clock hours on devices set to different zones.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Long.valueOf throws NumberFormatException if createTime is null, empty or not a whole
        // number, and that stops the row from binding.
        long lt = Long.valueOf(item.getCreateTime());
        Date date = new Date(lt);
        String res = format.format(date);
        holder.msg_date.setText(res);
        holder.msg_title.setText(item.getNewName());
        holder.msg_content.setText(item.getNewContent());
    }
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
                                    @NonNull MessageBean item, @NonNull List<Object> payloads) {
        // Adds nothing of its own; payload updates get the superclass behaviour.
        super.onBindViewHolder(holder, item, payloads);
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView msg_title;
        private TextView msg_date;
        private TextView msg_content;
        /**
         * Views are looked up once per holder, so rebinding a recycled row needs no further
         * findViewById calls.
         */
        ViewHolder(View itemView) {
            super(itemView);
            msg_title = (TextView) itemView.findViewById(R.id.msg_title);
            msg_date = (TextView) itemView.findViewById(R.id.msg_date);
            msg_content = (TextView) itemView.findViewById(R.id.msg_content);
        }
    }
}
