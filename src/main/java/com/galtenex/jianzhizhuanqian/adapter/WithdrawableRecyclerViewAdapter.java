/*
 * Lists withdrawal amount options as selectable items; each entity's selected flag decides the
 * background drawable and text color, so a selection change shows only after the entity is updated
 * and its row is bound again.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import android.graphics.Color;

import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.util.entity.WithdrawalSpaceEntity;

import java.util.List;

public class WithdrawableRecyclerViewAdapter extends BaseRecAdapter<WithdrawalSpaceEntity, WithdrawableListViewHolder> {
    public WithdrawableRecyclerViewAdapter(List<WithdrawalSpaceEntity> mData) {
        super(mData);
    }

    @Override
    public WithdrawableListViewHolder onCreateHolder() {
        return new WithdrawableListViewHolder(getViewByRes(R.layout.adapter_select_money_list));
    }

    @Override
    public void onHolder(WithdrawableListViewHolder holder, final WithdrawalSpaceEntity bean, final int position) {
        holder.item_tv.setText(bean.getSpecsName());
        
        // Both branches set the background and the color, so a recycled view never keeps the
        // styling of the row it showed before.
        if(bean.isSelected()){
            holder.item_tv.setBackgroundResource(R.drawable.withdraw_menu_select_bg);
            holder.item_tv.setTextColor(Color.parseColor("#fff06865"));
        }else {
            holder.item_tv.setBackgroundResource(R.drawable.withdraw_menu_unselect_bg);
            holder.item_tv.setTextColor(Color.parseColor("#000000"));
        }

    }
}
