/*
 * Encrypts a UTF-8 string with AES in ECB mode with PKCS5 padding and returns single-line Base64,
 * or null on any failure.
 */
package com.galtenex.jianzhizhuanqian.util;

import android.util.Base64;

import com.galtenex.jianzhizhuanqian.util.log.Logger;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * AES-128/ECB/PKCS5Padding 加密后 Base64
     */
    public static String encryptToBase64(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long; any other length, a null key or
            // null data ends in the catch and yields null, so callers must check for null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e("xxx", "AES encrypt error:" + e.getMessage());
            return null;
        }
    }
}
