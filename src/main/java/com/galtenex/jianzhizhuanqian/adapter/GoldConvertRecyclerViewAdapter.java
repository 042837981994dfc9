/*
 * Lists gold conversion records: each row shows the converted gold amount inside a fixed Chinese
 * label, and the conversion time formatted as a date-time string.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.util.entity.TblGoldConvertEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GoldConvertRecyclerViewAdapter extends BaseRecAdapter<TblGoldConvertEntity, GoldConvertListViewHolder> {
    public GoldConvertRecyclerViewAdapter(List<TblGoldConvertEntity> mData) {
        super(mData);
    }

    @Override
    public GoldConvertListViewHolder onCreateHolder() {
        return new GoldConvertListViewHolder(getViewByRes(R.layout.adapter_gold_to_money_record));
    }

    @Override
    public void onHolder(GoldConvertListViewHolder holder, final TblGoldConvertEntity bean, int position) {

        holder.item_content.setText("兑换" + bean.getConvertGold() + "金币");
        // A new formatter is built on every bind, and it uses the device's default locale and time
        // zone.
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getConvertTime is parsed as epoch milliseconds; a non-numeric or null value makes
        // Long.valueOf throw NumberFormatException.
        long times = Long.valueOf(bean.getConvertTime());
        String d = dff.format(new Date(times));
        holder.item_time.setText(d);
    }
}
