/*
 * Converts an amount in fen, given as a decimal string, to a yuan string with exactly two
 * decimals.
 */
package com.galtenex.jianzhizhuanqian.util;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class AmountUtil {

    /**
     * 分转元，保留两位小数
     */
    public static String changeF2YWithFormat(Context context, String fen) {
        if (TextUtils.isEmpty(fen)) {
            fen = "0";
        }
        // Dividing by 100 always terminates, so no rounding mode is needed; "12345" gives 123.45,
        // empty or null gives "0.00", and non-numeric text throws NumberFormatException.
        BigDecimal yuan = new BigDecimal(fen).divide(new BigDecimal(100));
        return getNumberFormat(yuan.doubleValue());
    }

    public static String getNumberFormat(double number) {
        return new DecimalFormat("0.00").format(number);
    }
}
