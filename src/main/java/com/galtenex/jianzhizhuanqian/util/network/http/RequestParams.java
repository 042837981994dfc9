/*
 * Builds the parameter string that SyncHttpClient appends to a GET URL or sends as a form POST
 * body, through toString.
 */
package com.galtenex.jianzhizhuanqian.util.network.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按放入顺序拼成 k1=v1&k2=v2
 */
public class RequestParams {

    /**
     * Putting an existing key replaces its value but keeps the key in its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (result.length() > 0) {
                    result.append('&');
                }
                // Keys and values are form-encoded, so a space becomes + and & or = inside a value
                // are escaped; a null value becomes the text null, e.g. put("q", null) gives
                // q=null.
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return result.toString();
    }
}
