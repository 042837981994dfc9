/*
 * Package-private holder that looks up the iv_image view once, when the row is created, so binding
 * code can reach it without repeated findViewById calls.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import android.view.View;
import android.widget.ImageView;

import com.galtenex.jianzhizhuanqian.R;

class EatSleepListViewHolder extends BaseRecViewHolder {

    public ImageView iv_image;

    public EatSleepListViewHolder(View itemView) {
        super(itemView);
        iv_image = (ImageView) itemView.findViewById(R.id.iv_image);

    }
}
