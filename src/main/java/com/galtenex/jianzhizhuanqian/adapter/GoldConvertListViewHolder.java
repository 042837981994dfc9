/*
 * Package-private holder that caches the item_content and item_time text views of a gold
 * conversion record row at construction, for GoldConvertRecyclerViewAdapter to fill on each bind.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import android.view.View;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;

class GoldConvertListViewHolder extends BaseRecViewHolder {

    public TextView item_content,item_time;

    public GoldConvertListViewHolder(View itemView) {
        super(itemView);
        item_content = (TextView) itemView.findViewById(R.id.item_content);
        item_time = (TextView) itemView.findViewById(R.id.item_time);

    }
}
