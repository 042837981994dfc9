/*
 * Models the player's plane: a square bitmap 60 dp on each side, drawn only while alive, placed by
 * its centre point, and able to spawn a bullet at its nose. The constructor loads the bitmap and
 * sets the size, which initial needs in order to centre the plane.
 */
package com.galtenex.jianzhizhuanqian.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.galtenex.jianzhizhuanqian.R;

/**
 * 玩家飞机：跟随手指移动，从机头发射子弹
 */
public class MyPlane extends GameObject {

    private Bitmap myplane;
    /**
     * Reused by drawSelf on every frame instead of allocating a new rectangle.
     */
    private final RectF rect = new RectF();

    MyPlane(Resources resources) {
        super(resources);
        initBitmap();
    }

    @Override
    public void drawSelf(Canvas canvas) {
        if (isAlive) {
            rect.set(object_x, object_y, object_x + object_width, object_y + object_height);
            // A null source rectangle scales the whole bitmap into the plane's box.
            canvas.drawBitmap(myplane, null, rect, paint);
        }
    }

    @Override
    public void initBitmap() {
        myplane = BitmapFactory.decodeResource(resources, R.mipmap.myplane);
        object_width = (int) (60 * resources.getDisplayMetrics().density);
        object_height = object_width;
    }

    /**
     * 以 (x, y) 为中心放置飞机
     */
    @Override
    public void initial(int id, float x, float y, int type) {
        isAlive = true;
        // Example: a width of 165 px and a touch at x 500 give a left edge of 417.5.
        object_x = x - object_width / 2.0F;
        object_y = y - object_height / 2.0F;
    }

    @Override
    public void logic() {
    }

    /**
     * 从机头发射一颗子弹
     */
    public BulletClass shoot() {
        BulletClass bullet = new BulletClass(resources);
        // Passes the horizontal centre and the top edge, so the bullet starts at the nose.
        bullet.initial(0, object_x + object_width / 2.0F, object_y, 0);
        return bullet;
    }

    @Override
    public void release() {
        // The check lets release run twice without error; drawSelf must not run afterwards, since
        // it would draw a recycled bitmap.
        if (!myplane.isRecycled()) {
            myplane.recycle();
        }
    }
}
