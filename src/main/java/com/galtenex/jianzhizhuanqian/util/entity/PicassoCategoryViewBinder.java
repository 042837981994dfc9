/*
 * Renders each PicassoCategoryBean as a tile with a cover image and a title. onCreateViewHolder
 * inflates item_image_category, and the ViewHolder caches the image and text views. On bind, Glide
 * loads the cover and the title is set. Tapping the image opens ImageCategoryListActivity with the
 * category id as "type" and its name as "typeName".
 */
package com.galtenex.jianzhizhuanqian.util.entity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.activity.ImageCategoryListActivity;
import com.galtenex.jianzhizhuanqian.adapter.multitype.ItemViewBinder;

/**
 * 看图理财图片类别
 */
public class PicassoCategoryViewBinder extends ItemViewBinder<PicassoCategoryBean, PicassoCategoryViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_image_category, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
                                    @NonNull final PicassoCategoryBean item) {
        // Declared final so the click listener below can capture it.
        final Context context = holder.itemView.getContext();
        // Glide gets the application context, so the load is not tied to the hosting Activity's
        // lifecycle; crossFade fades the image in once it arrives.
        Glide.with(context.getApplicationContext()).load(item.getCover())
                .crossFade().into(holder.iv_image);

        holder.tv_title.setText(item.getName());
        // A new listener is set on every bind and replaces the old item's one, so a recycled tile
        // opens the category it now shows.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入图片列表
                Intent intent = new Intent(context, ImageCategoryListActivity.class);
                // item is final, so the listener reads the bean bound at this call; a null id or
                // name is passed through as is.
                intent.putExtra("type", item.getId());
                intent.putExtra("typeName", item.getName());
                context.startActivity(intent);
            }
        });
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private TextView tv_title;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
