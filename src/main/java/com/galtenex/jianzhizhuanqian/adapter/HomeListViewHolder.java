package com.galtenex.jianzhizhuanqian.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;

/**
 * Holder for a list row with an image, a title and a content text; the three views are found once
 * by id in the constructor and exposed as public fields for the adapter's bind code.
 */
class HomeListViewHolder extends BaseRecViewHolder {

    public ImageView iv_image;
    public TextView tv_title;
    public TextView tv_content;

    public HomeListViewHolder(View itemView) {
        super(itemView);
        iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
    }
}
