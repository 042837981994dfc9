package com.galtenex.jianzhizhuanqian;

import android.app.Activity;
import android.app.Application;

import com.galtenex.jianzhizhuanqian.util.TTAdManagerHolder;
import com.galtenex.jianzhizhuanqian.util.entity.VideowpBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZZApplication extends Application {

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
    }

    public static ZZApplication getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static void setItems(List<Object> list) {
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
        activityList.clear();
    }
}
