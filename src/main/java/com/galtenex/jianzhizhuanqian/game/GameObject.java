/*
 * Holds the state shared by every game sprite: position, size, liveness, speed and damage, plus a
 * Paint for drawing. Subclasses set these in initial and initBitmap and implement drawSelf, logic
 * and release. isCollide compares the bounds of two objects.
 */
package com.galtenex.jianzhizhuanqian.game;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 游戏对象基类：位置、大小、存活状态、速度和伤害
 */
public abstract class GameObject {

    protected Resources resources;
    protected Paint paint;
    protected float object_x;
    protected float object_y;
    protected int object_width;
    protected int object_height;
    protected boolean isAlive;
    protected int speed;
    protected int harm;

    public GameObject(Resources resources) {
        this.resources = resources;
        paint = new Paint();
    }

    public abstract void drawSelf(Canvas canvas);

    public abstract void initBitmap();

    public abstract void initial(int id, float x, float y, int type);

    public abstract void logic();

    public abstract void release();

    /**
     * 矩形相交即碰撞
     */
    public boolean isCollide(GameObject gameObject) {
        // The inequalities are strict, so rectangles that only share an edge do not collide; at x
        // 0 with width 10, an object at x 10 misses and one at x 9 hits.
        return object_x < gameObject.getObject_x() + gameObject.getObject_width()
                && gameObject.getObject_x() < object_x + object_width
                && object_y < gameObject.getObject_y() + gameObject.getObject_height()
                && gameObject.getObject_y() < object_y + object_height;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public float getObject_x() {
        return object_x;
    }

    public float getObject_y() {
        return object_y;
    }

    public int getObject_width() {
        return object_width;
    }

    public int getObject_height() {
        return object_height;
    }
}
