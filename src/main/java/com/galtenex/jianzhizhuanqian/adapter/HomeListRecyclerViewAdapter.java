package com.galtenex.jianzhizhuanqian.adapter;

import com.bumptech.glide.c.d.c.c;
import com.bumptech.glide.c_2;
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
        c_2.b(context).a(bean.getTaskLogo()).a(c.c()).a(holder.iv_image);
        holder.tv_title.setText(bean.getTaskName());
        holder.tv_content.setText(bean.getTaskDesc());
    }
}
