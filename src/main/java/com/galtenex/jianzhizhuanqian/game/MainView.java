/*
 * Runs a whole game round in one view. A Runnable posted to the main-thread Handler every 30 ms
 * calls nextFrame while isPlaying is set. Each frame spawns enemies and bullets, draws everything
 * into an offscreen bitmap, checks hits to add score, and ends the round when an enemy touches the
 * player's plane. The bitmap is created in onSizeChanged and copied to screen in onDraw. Attaching
 * to a window starts the loop; detaching stops it and releases every sprite and the bitmap. The
 * context must be a MainGameActivity, which shows the end screen.
 */
package com.galtenex.jianzhizhuanqian.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 游戏主界面：帧循环跑在主线程的 Handler 上，离开窗口即停止
 */
public class MainView extends View {

    /**
     * Delay between frames in milliseconds, roughly 33 frames per second.
     */
    private static final long FRAME_TIME = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final MyPlane myPlane;
    final List<EnemyPlane> enemies = new ArrayList<>();
    final List<BulletClass> bullets = new ArrayList<>();
    private final Paint paint = new Paint();
    private Bitmap frameBitmap;
    private Canvas frameCanvas;
    private int frameCount;
    int score;
    private boolean isPlaying;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // The flag lets a frame that is already queued do nothing once the round has stopped.
            if (isPlaying) {
                nextFrame();
            }
        }
    };

    public MainView(Context context) {
        super(context);
        myPlane = new MyPlane(getResources());
        paint.setColor(Color.WHITE);
        paint.setTextSize(18 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (frameBitmap != null) {
            frameBitmap.recycle();
        }
        // Rebuilt on every size change; ARGB_8888 takes 4 bytes per pixel, so 1080 by 1920 is
        // about 8.3 million bytes.
        frameBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frameCanvas = new Canvas(frameBitmap);
        // The player is placed at the horizontal centre and bottom only while it is not alive, so
        // a resize does not move a live plane.
        if (!myPlane.isAlive()) {
            myPlane.initial(0, w / 2.0F, h - myPlane.getObject_height(), 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isPlaying = true;
        // Posting the Runnable starts the loop; each nextFrame then reposts it.
        handler.post(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isPlaying = false;
        // Clearing the flag and removing the callback both stop the loop, so neither a queued nor
        // a reposted frame runs after detach.
        handler.removeCallbacks(frame);
        for (EnemyPlane enemy : enemies) {
            enemy.release();
        }
        for (BulletClass bullet : bullets) {
            bullet.release();
        }
        enemies.clear();
        bullets.clear();
        myPlane.release();
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
            frameCanvas = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Down and move events place the plane at the touch point through initial; all events
            // are consumed.
            myPlane.initial(0, event.getX(), event.getY(), 0);
        }
        return true;
    }

    private void nextFrame() {
        // Reposted first, so the next frame is queued even when this one returns early because the
        // canvas is not ready.
        handler.postDelayed(frame, FRAME_TIME);
        if (frameCanvas == null) {
            return;
        }
        frameCount++;
        // 出敌机、发子弹
        if (frameCount % 25 == 0) {
            // Every 25th frame spawns an enemy, and each 100th frame spawns a middle plane instead
            // of a small one: frames 25, 50 and 75 give small planes, frame 100 a middle plane.
            EnemyPlane enemy = frameCount % 100 == 0 ? new MiddlePlaneClass(getResources()) : new SmallPlaneClass(getResources());
            // The random x keeps the plane inside the view width; Math.max keeps the bound of
            // nextInt positive when the plane is as wide as the view or wider.
            enemy.initial(0, random.nextInt(Math.max(1, getWidth() - enemy.getObject_width())), 0, 0);
            enemies.add(enemy);
        }
        if (frameCount % 5 == 0) {
            // One bullet every 5 frames, about one every 150 ms.
            bullets.add(myPlane.shoot());
        }
        // 画一帧，同时移动
        frameCanvas.drawColor(Color.rgb(30, 40, 70));
        for (EnemyPlane enemy : enemies) {
            enemy.drawSelf(frameCanvas);
        }
        for (BulletClass bullet : bullets) {
            bullet.drawSelf(frameCanvas);
        }
        myPlane.drawSelf(frameCanvas);
        frameCanvas.drawText("得分：" + score, 20, paint.getTextSize() + 20, paint);
        // Asks onDraw to copy the finished bitmap to the screen.
        invalidate();
        // 碰撞
        for (BulletClass bullet : bullets) {
            for (EnemyPlane enemy : enemies) {
                // Score is added only when this hit kills the enemy: attacked returns true then,
                // and the isAlive check skips enemies that are already dead.
                if (bullet.isAlive() && enemy.isAlive() && bullet.isCollide(enemy) && enemy.attacked(bullet.harm)) {
                    score += enemy.getScore();
                }
            }
        }
        for (EnemyPlane enemy : enemies) {
            if (enemy.isAlive() && enemy.isCollide(myPlane)) {
                // The flag and the callback are cleared before switching to the end view, so the
                // frame reposted at the start of this call does not run again.
                isPlaying = false;
                handler.removeCallbacks(frame);
                ((MainGameActivity) getContext()).toEndView(score);
                return;
            }
        }
        // Dead sprites are removed only after the drawing and collision loops, so no list changes
        // while it is being iterated.
        removeDead(enemies);
        removeDead(bullets);
    }

    private static void removeDead(List<? extends GameObject> objects) {
        Iterator<? extends GameObject> it = objects.iterator();
        while (it.hasNext()) {
            GameObject object = it.next();
            if (!object.isAlive()) {
                // Each object is released before it leaves the list.
                object.release();
                it.remove();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing before the first size change or after detach, when the bitmap is null or
        // recycled.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            canvas.drawBitmap(frameBitmap, 0, 0, null);
        }
    }
}
