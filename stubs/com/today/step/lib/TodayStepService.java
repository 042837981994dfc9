/*
 * Stores today's count in the private preferences file today_step under the keys date and steps.
 * The bound interface reads those back and answers 0 once the saved date is not today, until a new
 * sensor reading arrives.
 */
package com.today.step.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the step-counter library's service: not the real library. It counts today's steps from the
 * device's step-counter sensor (steps since boot): the first reading of a day is the day's base; a reading taken
 * after the service restarted continues from the steps already saved for today.
 */
public class TodayStepService extends Service implements SensorEventListener {

    private SharedPreferences prefs;
    private SensorManager sensorManager;
    private int offset;
    private boolean hasOffset;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("today_step", Context.MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ISportStepInterface.Stub() {
            @Override
            public int getCurrentTimeSportStep() {
                return today().equals(prefs.getString("date", "")) ? prefs.getInt("steps", 0) : 0;
            }
        };
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int counter = (int) event.values[0];
        String today = today();
        int steps = prefs.getInt("steps", 0);
        if (!today.equals(prefs.getString("date", ""))) {
            offset = counter;
        } else if (!hasOffset || counter < offset) {
            offset = counter - steps;
        }
        hasOffset = true;
        prefs.edit().putString("date", today).putInt("steps", counter - offset).apply();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
