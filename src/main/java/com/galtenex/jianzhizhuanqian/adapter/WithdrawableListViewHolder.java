/*
 * Package-private holder caching the single item_tv text view of a withdrawal amount option row.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import android.view.View;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;

class WithdrawableListViewHolder extends BaseRecViewHolder {

    public TextView item_tv;

    public WithdrawableListViewHolder(View itemView) {
        super(itemView);
        item_tv = (TextView) itemView.findViewById(R.id.item_tv);

    }
}
