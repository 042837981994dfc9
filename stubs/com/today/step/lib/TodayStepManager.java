package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

/**
 * Stand-in for the step-counter library's set-up (TodayStepManager): not the real library.
 */
public class TodayStepManager {

    /** 启动计步服务 */
    public static void init(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
