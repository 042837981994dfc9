package com.galtenex.jianzhizhuanqian.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;

/**
 * Holder for a header row; it looks up an image view and a title view by id once at construction,
 * so bind code can set them without further lookups.
 */
class HeadViewHolder extends BaseRecViewHolder {

    public ImageView iv_image;
    public TextView tv_title;

    public HeadViewHolder(View itemView) {
        super(itemView);
        iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
