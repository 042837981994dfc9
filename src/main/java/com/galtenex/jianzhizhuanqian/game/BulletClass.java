/*
 * A sprite for a bullet that travels straight up the screen. initial places it centered on the
 * given x with its bottom edge at y and gives it a random speed. Each drawSelf call draws the
 * bitmap clipped to its own bounds and then calls logic to move it, so a frame always shows the
 * position from before that frame's move. isCollide tests bounding-box overlap with extra vertical
 * slack that depends on the target type, and marks the bullet dead on a hit; release frees the
 * bitmap.
 */
package com.galtenex.jianzhizhuanqian.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.galtenex.jianzhizhuanqian.R;

import java.util.Random;

public class BulletClass extends GameObject {

    private Bitmap bullet;

    BulletClass(Resources resources){
        super(resources);
        initBitmap();
    }



    @Override
    public void drawSelf(Canvas canvas) {
        if (isAlive){
            canvas.save();
            //裁剪
            canvas.clipRect(object_x,object_y,object_x+object_width,object_y+object_height);
            canvas.drawBitmap(bullet,object_x,object_y,paint);
            canvas.restore();
            logic();
        }
    }

    @Override
    public void initBitmap() {
        // Width and height come from the decoded bitmap, so initBitmap must run before initial,
        // which uses them to center the bullet.
        bullet = BitmapFactory.decodeResource(resources, R.mipmap.bullet);

        object_width = bullet.getWidth();
        object_height = bullet.getHeight();
    }

    @Override
    public void initial( int id,float x, float y, int type) {
        isAlive = true;
        harm = 1;
        Random random = new Random();
        // Speed falls in 100..119 pixels per logic call.
        speed = random.nextInt(20) + 100;
        // Example: a 20x40 bitmap fired from (300, 800) starts at x=290, y=760.
        object_x = x - object_width / 2.0F;
        object_y = y - object_height;
    }

    @Override
    public boolean isCollide(GameObject gameObject) {
        //简单的判断模型
        //判断是怎么被碰撞的
        if (gameObject instanceof SmallPlaneClass) {
            // With a non-negative width, the first test can only pass when the second does, so
            // each check comes down to one edge lying past the other's opposite edge.
            if (object_x > gameObject.getObject_x() || object_x + object_width > gameObject.getObject_x()) {
                if (gameObject.getObject_x() > object_x || gameObject.getObject_x() + gameObject.getObject_width() > object_x) {
                    // Vertical overlap is given 30 pixels of slack for small planes; example:
                    // bullet y=500 with height 20 against a plane at y=460 with height 40 gives
                    // 550>460 and 530>500, a hit.
                    if (object_y > gameObject.getObject_y() || object_y + object_height + 30 > gameObject.getObject_y()) {
                        if (gameObject.getObject_y() > object_y || gameObject.getObject_y() + gameObject.getObject_height() + 30 > object_y) {
                            isAlive = false;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        else if (gameObject instanceof MiddlePlaneClass) {
            if (object_x > gameObject.getObject_x() || object_x + object_width > gameObject.getObject_x()) {
                if (gameObject.getObject_x() > object_x || gameObject.getObject_x() + gameObject.getObject_width() > object_x) {
                    // Middle planes get 20 pixels of vertical slack; any other object gets 10.
                    if (object_y > gameObject.getObject_y() || object_y + object_height + 20 > gameObject.getObject_y()) {
                        if (gameObject.getObject_y() > object_y || gameObject.getObject_y() + gameObject.getObject_height() + 20> object_y) {
                            isAlive = false;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        else{
            if (object_x > gameObject.getObject_x() || object_x + object_width > gameObject.getObject_x()) {
                if (gameObject.getObject_x() > object_x || gameObject.getObject_x() + gameObject.getObject_width() > object_x) {
                    if (object_y > gameObject.getObject_y() || object_y + object_height + 10> gameObject.getObject_y()) {
                        if (gameObject.getObject_y() > object_y || gameObject.getObject_y() + gameObject.getObject_height() + 10> object_y) {
                            isAlive = false;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void logic() {
        // The bullet keeps moving while its top edge is at or below 0, so it dies on the first
        // call after it passes the top of the screen.
        if(object_y>=0){
            //移动
            object_y-=speed;
        }else{
            isAlive=false;
        }
    }

    @Override
    public void release() {
        // The check keeps a second release call from recycling the bitmap again.
        if(!bullet.isRecycled()){
            bullet.recycle();
        }
    }





}
