/*
 * Binds VideowpBean items to rows inflated from item_video. Each bind loads the bean's img into
 * the row ImageView with Glide and makes the whole row clickable. A click stores the bean in the
 * static ZZApplication.VideowpBean field and then starts VideowpDetailActivity, so the detail
 * screen has to read that field, and the last row clicked overwrites it. The constructor's
 * VideoWallpaper is kept in a field.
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
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.activity.VideowpDetailActivity;
import com.galtenex.jianzhizhuanqian.adapter.multitype.ItemViewBinder;
import com.ls.videowallpaper.VideoWallpaper;

import java.util.List;

public class VideowpViewBinder extends ItemViewBinder<VideowpBean, VideowpViewBinder.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    private VideoWallpaper mVideoWallpaper;

    public VideowpViewBinder(VideoWallpaper videoWallpaper) {
        mVideoWallpaper = videoWallpaper;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final VideowpBean item) {
        final View itemView = holder.itemView;
        final Context context = itemView.getContext();
        // Using the application context decouples the image load from the activity lifecycle.
        Glide.with(context.getApplicationContext())
            .load(item.getImg())
                .crossFade()
                .into(holder.iv_image);
        // The listener goes on the whole row, unlike PicassoImageViewBinder which sets it on the
        // image. It is rebuilt on each bind so it captures the current item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is published through a static field before startActivity, and the
                // Intent carries no extra, so this assignment must come first.
                ZZApplication.VideowpBean = item;
                Intent intent = new Intent(context, VideowpDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideowpBean item, @NonNull List<Object> payloads) {
        // Delegates to the base payload overload with no partial-update handling of its own.
        super.onBindViewHolder(holder, item, payloads);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }
}
