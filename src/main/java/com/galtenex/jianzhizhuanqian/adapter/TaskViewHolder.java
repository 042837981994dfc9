/*
 * Package-private holder for the daily task row, caching its title, gold, description, image and
 * button views once at construction; TaskRecyclerViewAdapter fills these and rebinds the button's
 * click listener on each bind.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.jianzhizhuanqian.R;

class TaskViewHolder extends BaseRecViewHolder {

    public TextView tv_title;
    public TextView tv_gold;
    public TextView tv_content;
    public ImageView iv_image;
    public Button btn_gold_go;

    public TaskViewHolder(View itemView) {
        super(itemView);
        tv_title =  (TextView) itemView.findViewById(R.id.tv_title);
        tv_gold =  (TextView) itemView.findViewById(R.id.tv_gold);
        tv_content =  (TextView) itemView.findViewById(R.id.tv_content);
        iv_image =  (ImageView) itemView.findViewById(R.id.iv_image);
        btn_gold_go =  (Button) itemView.findViewById(R.id.btn_gold_go);

    }
}
