/*
 * Base for enemy aircraft: subclasses pick the bitmap and fill life, score and speed. Each frame,
 * drawSelf draws the plane and moves it down by speed until it passes the screen height. attacked
 * subtracts damage from life and marks the plane dead at zero or below.
 */
package com.galtenex.jianzhizhuanqian.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 敌机：从上往下飞，生命值被子弹打完即被击落
 */
abstract class EnemyPlane extends GameObject {

    protected Bitmap plane;
    protected int life;
    protected int score;
    private final RectF rect = new RectF();

    EnemyPlane(Resources resources) {
        super(resources);
        // initBitmap runs during construction, so subclass overrides can rely on resources but not
        // on their own field initialisers.
        initBitmap();
    }

    /**
     * 图片缩放到 sizeDp 大小
     */
    protected void initBitmap(int id, int sizeDp) {
        plane = BitmapFactory.decodeResource(resources, id);
        // Gives a square size in pixels; 40 dp at density 2.0 gives 80 by 80.
        object_width = (int) (sizeDp * resources.getDisplayMetrics().density);
        object_height = object_width;
    }

    /**
     * 被子弹击中，返回是否被击落
     */
    public boolean attacked(int harm) {
        life -= harm;
        if (life <= 0) {
            isAlive = false;
        }
        // Returns true once life is used up by this or an earlier hit; with life 3 and harm 1,
        // three hits return false, false, then true.
        return !isAlive;
    }

    public int getScore() {
        return score;
    }

    @Override
    public void drawSelf(Canvas canvas) {
        if (isAlive) {
            rect.set(object_x, object_y, object_x + object_width, object_y + object_height);
            canvas.drawBitmap(plane, null, rect, paint);
            // Movement happens inside drawing, so a plane moves only when it is drawn while alive.
            logic();
        }
    }

    @Override
    public void logic() {
        // A plane dies once its top edge reaches the display height in pixels, not the view
        // height.
        if (object_y < resources.getDisplayMetrics().heightPixels) {
            object_y += speed;
        } else {
            isAlive = false;
        }
    }

    @Override
    public void release() {
        if (!plane.isRecycled()) {
            plane.recycle();
        }
    }
}
