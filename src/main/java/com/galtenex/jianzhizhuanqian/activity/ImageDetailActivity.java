/*
 * Shows one picture from the intent full screen, stores or removes it as a favourite in the local
 * DBHelper, and sets it as the device wallpaper. The bean read in onCreate drives everything: its
 * id keys the favourite row, and its image URL is both loaded by Glide and streamed to
 * WallpaperManager. The wallpaper tap shows a progress dialog and issues request 1. doInBackground
 * does the download, and onSuccess or onFailure closes the dialog and shows a toast with the
 * outcome.
 */
package com.galtenex.jianzhizhuanqian.activity;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtenex.jianzhizhuanqian.R;
import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.StatusBarCompat;
import com.galtenex.jianzhizhuanqian.util.entity.PicassoImageBean;
import com.galtenex.jianzhizhuanqian.util.local.DBHelper;
import com.galtenex.jianzhizhuanqian.util.log.Logger;
import com.galtenex.jianzhizhuanqian.widget.DialogMaker;

import java.io.InputStream;
import java.net.URL;

/**
 * 图片详情：查看大图、收藏、设为手机壁纸
 */
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {

    private PicassoImageBean bean;
    private ImageView iv_like;
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        ZZApplication.getInstance().addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this);
        // Callers must put a PicassoImageBean under the key obj; every later step dereferences
        // bean.
        bean = (PicassoImageBean) getIntent().getSerializableExtra("obj");
        dbHelper = new DBHelper(this);

        ImageView iv_image = findViewById(R.id.iv_image);
        Glide.with(this).load(bean.getImg()).crossFade().into(iv_image);
        iv_like = findViewById(R.id.iv_like);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_like).setOnClickListener(this);
        findViewById(R.id.tv_wallpaper).setOnClickListener(this);
        updateLikeShow();
    }

    //收藏状态
    private void updateLikeShow() {
        // Reads the database each time instead of caching, so after each toggle the icon reflects
        // the stored row.
        if (dbHelper.isExistsImage(bean.getId())) {
            iv_like.setBackgroundResource(R.drawable.icon_love_selected);
        } else {
            iv_like.setBackgroundResource(R.drawable.icon_love_normal);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_like:
                // An existing row is deleted, otherwise one is inserted with id and URL; the icon
                // is then refreshed from the database.
                if (dbHelper.isExistsImage(bean.getId())) {
                    dbHelper.deleteImage(bean.getId());
                } else {
                    dbHelper.insertImage(bean.getId(), bean.getImg());
                }
                updateLikeShow();
                break;
            case R.id.tv_wallpaper:
                DialogMaker.showProgressDialog(this, "请稍后..", false);
                // The dialog is not cancelable and is closed in onSuccess or onFailure.
                request(1);
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        //下载图片并设为壁纸
        InputStream in = new URL(bean.getImg()).openStream();
        // The stream is opened from the image URL and closed in the finally block whether or not
        // setStream throws; the exception itself still leaves doInBackground.
        try {
            WallpaperManager.getInstance(this).setStream(in);
        } finally {
            in.close();
        }
        // The URL is returned only as a non-null result; onSuccess ignores it.
        return bean.getImg();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        Toast.makeText(this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
        // The result is only logged; the user sees a generic failure toast.
        Logger.e("xxx", "setWallpaper onFailure:" + result);
        Toast.makeText(this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
    }
}
