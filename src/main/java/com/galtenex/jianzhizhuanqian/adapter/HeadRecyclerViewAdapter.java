/*
 * Adapter for the home header list; each row shows a task's logo and name from a HomeHeadBean.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import com.bumptech.glide.Glide;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.util.entity.HomeHeadBean;

import java.util.List;

public class HeadRecyclerViewAdapter extends BaseRecAdapter<HomeHeadBean, HeadViewHolder> {
    public HeadRecyclerViewAdapter(List<HomeHeadBean> mData) {
        super(mData);
    }

    @Override
    public HeadViewHolder onCreateHolder() {
        return new HeadViewHolder(getViewByRes(R.layout.item_home_head_adapter));
    }

    @Override
    public void onHolder(HeadViewHolder holder, HomeHeadBean bean, int position) {
        // Glide is tied to the adapter's context, and loading into the holder's ImageView replaces
        // any earlier request for that view when the row is recycled.
        Glide.with(context).load(bean.getTaskLogo()).crossFade().into(holder.iv_image);
        holder.tv_title.setText(bean.getTaskName());
    }
}
