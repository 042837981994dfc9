/*
 * Provides small helpers: random request ids, phone-number masking, and decimal division and
 * addition done through BigDecimal.
 */
package com.galtenex.jianzhizhuanqian.util;

import java.math.BigDecimal;
import java.util.UUID;

public class ConstantUtil {

    /**
     * 请求流水号
     */
    public static String getID() {
        // A random UUID without dashes, which is 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 手机号中间四位打码
     */
    public static String mobile(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // "13812345678" becomes "138****5678"; anything past the eleventh character is kept.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static double div(double v1, double v2) {
        // Going through Double.toString avoids binary-fraction noise; the result is rounded half
        // up to two places, so 2/3 gives 0.67, and a zero divisor throws ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
