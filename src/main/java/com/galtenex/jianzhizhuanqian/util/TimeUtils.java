/*
 * Formats the current date or time and compares time strings and dates, using the device's default
 * time zone.
 */
package com.galtenex.jianzhizhuanqian.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {

    public static String getCurrDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String getCurrTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 两个时间（yyyy-MM-dd HH:mm:ss）相差的秒数；没有记录的时间（""）按很久以前算
     */
    public static int difference(String from, String to) {
        // An empty, null or unparseable string parses as 0, the epoch, so a missing start gives a
        // large positive difference and a missing end a large negative one.
        long seconds = (parse(to) - parse(from)) / 1000;
        // Clamps to the int range so the narrowing cast cannot wrap around.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, seconds));
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 当前时间是否在 [startTime, endTime] 内
     */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        // Both bounds count as inside: a time equal to startTime or endTime returns true.
        return !nowTime.before(startTime) && !nowTime.after(endTime);
    }
}
