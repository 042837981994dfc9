/*
 * Configures a medium enemy that takes three hits, scores 500 and falls at a fixed speed of 2
 * scaled by screen density.
 */
package com.galtenex.jianzhizhuanqian.game;

import android.content.res.Resources;

import com.galtenex.jianzhizhuanqian.R;

/**
 * 中敌机：三发击落
 */
public class MiddlePlaneClass extends EnemyPlane {

    MiddlePlaneClass(Resources resources) {
        super(resources);
    }

    @Override
    public void initBitmap() {
        initBitmap(R.mipmap.middleplane, 70);
    }

    @Override
    public void initial(int id, float x, float y, int type) {
        isAlive = true;
        life = 3;
        score = 500;
        speed = (int) (2 * resources.getDisplayMetrics().density);
        object_x = x;
        // Subtracting the height puts the bottom edge at y, so y = 0 spawns the plane just above
        // the visible top.
        object_y = y - object_height;
    }
}
