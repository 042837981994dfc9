/*
 * Binds WithdrawalBean records to rows inflated from adapter_withdraw_record, and each bind fills
 * every text and icon from the bean. The pay way chooses the icon, and the fen amount is formatted
 * through AmountUtil with 元 appended. The status code chooses a label and decides whether the
 * review remark shows. The epoch-millisecond time stamp is formatted as yyyy-MM-dd HH:mm:ss. Views
 * are looked up once in the ViewHolder and reused across binds.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.adapter.multitype.ItemViewBinder;
import com.galtenex.jianzhizhuanqian.util.AmountUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WithdrawalViewBinder extends ItemViewBinder<WithdrawalBean, WithdrawalViewBinder.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_from;
        private TextView item_name;
        private TextView item_money;
        private TextView item_account;
        private TextView item_status;
        private TextView item_date;
        private TextView item_remark;

        ViewHolder(View itemView) {
            super(itemView);
            item_from = itemView.findViewById(R.id.item_from);
            item_name = itemView.findViewById(R.id.item_name);
            // The money view uses the id item_money0, not item_money.
            item_money = itemView.findViewById(R.id.item_money0);
            item_account = itemView.findViewById(R.id.item_account);
            item_status = itemView.findViewById(R.id.item_status);
            item_date = itemView.findViewById(R.id.item_date);
            item_remark = itemView.findViewById(R.id.item_remark);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull WithdrawalBean item) {
        final View itemView = holder.itemView;
        final Context context = itemView.getContext();

        //icon
        if (1 == item.getWithdralPayWay()) {
            // Pay way 1 shows wr_zfb_icon, and any other value, such as 2, shows wr_wx_icon. The
            // comparison unboxes the Integer, so the bean must carry a pay way.
            holder.item_from.setImageResource(R.drawable.wr_zfb_icon);
        } else {
            holder.item_from.setImageResource(R.drawable.wr_wx_icon);
        }
        //name
        holder.item_name.setText(item.getWithdralPayName());
        holder.item_account.setText("提现账号：" + item.getWithdralPayAccount());
        //money
        String money = AmountUtil.changeF2YWithFormat(context, item.getWithdrawaMoney() + "");
        holder.item_money.setText(money + "元");
        //审核说明
        String remark = item.getWithdralRemark();
        // Empty, null and the literal text "null" all collapse to "". The row then reads "审核说明:"
        // with nothing after it instead of showing "null".
        if (TextUtils.isEmpty(remark)) {
            remark = "";
        }
        if ("null".equals(remark)) {
            remark = "";
        }
        holder.item_remark.setText("审核说明:" + remark);
        //status
        if ("1".equals(item.getWithdralStatus() + "")) {
            // Status is compared as text after concatenation, so Integer 3 becomes "3". Only
            // status 3 (审核拒绝) shows the remark row; statuses 1, 2 and 4 hide it.
            holder.item_status.setText("待审核");
            holder.item_remark.setVisibility(View.GONE);
        } else if ("2".equals(item.getWithdralStatus() + "")) {
            holder.item_status.setText("待打款");
            holder.item_remark.setVisibility(View.GONE);
        } else if ("3".equals(item.getWithdralStatus() + "")) {
            holder.item_status.setText("审核拒绝");
            holder.item_remark.setVisibility(View.VISIBLE);
        } else if ("4".equals(item.getWithdralStatus() + "")) {
            holder.item_status.setText("已完成");
            holder.item_remark.setVisibility(View.GONE);
        }
        //date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Long.valueOf needs a decimal millisecond count; a null or non-numeric string throws
        // NumberFormatException.
        long timestamp = Long.valueOf(item.getWithdrawaTime());
        // A new SimpleDateFormat on each bind uses the device's default time zone, so a timestamp
        // of 0 prints 1970-01-01 00:00:00 only in UTC.
        String date = sdf.format(new Date(timestamp));
        holder.item_date.setText(date);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull WithdrawalBean item, @NonNull List<Object> payloads) {
        // Delegates to the base overload; partial updates are not handled here.
        super.onBindViewHolder(holder, item, payloads);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With attachToRoot set to false, RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.adapter_withdraw_record, parent, false);
        return new ViewHolder(view);
    }
}
