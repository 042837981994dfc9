/*
 * Adapter for the home task list, binding each HomeHeadBean's logo through Glide with a
 * cross-fade, plus its name and description text, into an item_home_list_adapter row.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import com.bumptech.glide.Glide;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.util.entity.HomeHeadBean;

import java.util.List;

public class HomeListRecyclerViewAdapter extends BaseRecAdapter<HomeHeadBean, HomeListViewHolder> {
    public HomeListRecyclerViewAdapter(List<HomeHeadBean> mData) {
        super(mData);
    }

    @Override
    public HomeListViewHolder onCreateHolder() {
        return new HomeListViewHolder(getViewByRes(R.layout.item_home_list_adapter));
    }

    @Override
    public void onHolder(HomeListViewHolder holder, HomeHeadBean bean, int position) {
        Glide.with(context).load(bean.getTaskLogo()).crossFade().into(holder.iv_image);
        holder.tv_title.setText(bean.getTaskName());
        // Unlike HeadRecyclerViewAdapter, which uses the same HomeHeadBean, this adapter also
        // shows getTaskDesc in a third text view.
        holder.tv_content.setText(bean.getTaskDesc());
    }
}
