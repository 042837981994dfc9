/*
 * Adapter over a list of strings whose rows come from getViewByRes with the eat_makemoney_jinbi
 * layout; onHolder binds nothing, so every row shows the layout as created, whatever string sits
 * at its position.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import com.galtenex.jianzhizhuanqian.R;

import java.util.List;

public class EatSleepListRecyclerViewAdapter extends BaseRecAdapter<String, EatSleepListViewHolder> {
    public EatSleepListRecyclerViewAdapter(List<String> mData) {
        super(mData);
    }

    @Override
    public EatSleepListViewHolder onCreateHolder() {
        return new EatSleepListViewHolder(getViewByRes(R.layout.eat_makemoney_jinbi));
    }

    @Override
    public void onHolder(EatSleepListViewHolder holder, String bean, int position) {

    }
}
