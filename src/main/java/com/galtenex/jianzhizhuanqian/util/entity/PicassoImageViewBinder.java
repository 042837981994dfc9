/*
 * Binds PicassoImageBean items to rows inflated from item_image in a multitype list. Each bind
 * loads the bean's image into the row's ImageView with Glide. It also installs a click listener
 * that opens ImageDetailActivity with the bean as the "obj" extra, which works because the bean is
 * Serializable.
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

import com.bumptech.glide.Glide;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.activity.ImageDetailActivity;
import com.galtenex.jianzhizhuanqian.adapter.multitype.ItemViewBinder;

public class PicassoImageViewBinder extends ItemViewBinder<PicassoImageBean, PicassoImageViewBinder.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;

        ViewHolder(View itemView) {
            super(itemView);
            // The ImageView is looked up once per row, and every later bind of a recycled row
            // reuses it.
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final PicassoImageBean item) {
        final View itemView = holder.itemView;
        final Context context = itemView.getContext();
        // Using the application context keeps the load from being tied to the activity's
        // lifecycle. getImg never returns null, so an item with no image passes "".
        Glide.with(context.getApplicationContext())
                .load(item.getImg())
                .crossFade()
                .into(holder.iv_image);
        // The listener is replaced on every bind and captures this item, so a recycled row opens
        // the item it currently shows.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageDetailActivity.class);
                intent.putExtra("obj", item);
                context.startActivity(intent);
            }

        });
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With attachToRoot set to false, RecyclerView adds the view itself while the parent's
        // layout params are still applied.
        View view = inflater.inflate(R.layout.item_image, parent, false);
        return new ViewHolder(view);
    }
}
