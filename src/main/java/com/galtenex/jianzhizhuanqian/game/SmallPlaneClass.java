/*
 * Configures a small enemy destroyed by one hit, worth 100 points, with a speed drawn at random on
 * each spawn.
 */
package com.galtenex.jianzhizhuanqian.game;

import android.content.res.Resources;

import com.galtenex.jianzhizhuanqian.R;

import java.util.Random;

/**
 * 小敌机：一发击落
 */
public class SmallPlaneClass extends EnemyPlane {

    SmallPlaneClass(Resources resources) {
        super(resources);
    }

    @Override
    public void initBitmap() {
        initBitmap(R.mipmap.smallplane, 50);
    }

    @Override
    public void initial(int id, float x, float y, int type) {
        isAlive = true;
        life = 1;
        score = 100;
        // nextInt(3) + 3 gives 3, 4 or 5, which is then scaled and truncated: at density 2.75 the
        // speeds are 8, 11 or 13.
        speed = (int) ((new Random().nextInt(3) + 3) * resources.getDisplayMetrics().density);
        object_x = x;
        object_y = y - object_height;
    }
}
