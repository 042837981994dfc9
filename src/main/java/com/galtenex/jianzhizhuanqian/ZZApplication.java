/*
 * Application subclass holding process-wide state: a static self-reference set in onCreate, static
 * ad and channel flags, and the shared list and current item used for paging video details. It
 * also tracks open activities. Activities add themselves through addActivity, the lifecycle
 * callback drops each one when it is destroyed, and finishAll closes every tracked activity that
 * is not already finishing.
 */
package com.galtenex.jianzhizhuanqian;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.entity.VideowpBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZZApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance must not be used before then.
     */
    private static ZZApplication instance;
    /** 服务器开关打开时展示广告 */
    public static boolean isShowAd = false;
    /** 渠道 */
    public static String qudao = "yingyongbao";
    /** 视频详情页翻页用的列表（视频、加载标记、广告混在一起） */
    public static List<VideowpBean> items = new ArrayList<>();
    /** 当前点击的视频 */
    public static VideowpBean VideowpBean;

    private final List<Activity> activityList = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 页面销毁后移出列表，不再持有它
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static ZZApplication getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static void setItems(List<Object> list) {
        // Raw cast that stores the given list as is, so items may hold entries that are not
        // VideowpBean, and readers must check types before treating them as videos.
        items = (List) list;
    }

    /** 初始化穿山甲广告SDK */
    public void initAD() {
        TTAdManagerHolder.init(this);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void finishAll() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared only after the loop, so every activity is finished first and none is held
        // afterwards.
        activityList.clear();
    }
}
