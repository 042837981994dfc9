/*
 * Common holder type for this package's adapters, adding nothing to RecyclerView.ViewHolder.
 */
package com.galtenex.jianzhizhuanqian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {

	public BaseRecViewHolder(View itemView) {
		super(itemView);
	}

}
