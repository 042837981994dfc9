/*
 * Blocking HTTP calls over HttpURLConnection. Each public method builds a URL or a body and hands
 * it to execute. execute adds the saved token header, sends the request and returns the response
 * body decoded as UTF-8. Statuses of 400 and above return the server's error body rather than
 * null. Only an exception or a missing error stream gives null. Every call blocks until the
 * response is read, so it belongs on a background thread.
 */
package com.galtenex.jianzhizhuanqian.util.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.log.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 同步 HTTP 请求，返回响应正文；出错时返回 null。每个请求都带上登录后保存的 token。
 */
public class SyncHttpClient {

    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * The token is read again on every request, so a token saved after login applies to later
     * calls without a new client.
     */
    private final SharedPreferencesSettings sps;

    public SyncHttpClient(Context context) {
        this.sps = new SharedPreferencesSettings(context.getApplicationContext());
    }

    public String get(Context context, String url, Header[] headers, RequestParams params) {
        if (params != null) {
            url = url + (url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?") + params;
        }
        return execute("GET", url, headers, null, null);
    }

    /**
     * The entity is written fully into memory before sending; a null entity sends an empty body
     * with the given content type.
     */
    public String post(Context context, String url, HttpEntity entity, String contentType) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (entity != null) {
                entity.writeTo(body);
            }
            return execute("POST", url, null, body.toByteArray(), contentType);
        } catch (Exception e) {
            Logger.e("xxx", "post error:" + e.getMessage());
            return null;
        }
    }

    public String post(Context context, String url, RequestParams params) {
        // Null params send an empty form body.
        String body = params == null ? "" : params.toString();
        return execute("POST", url, null, body.getBytes(StandardCharsets.UTF_8), FORM_CONTENT_TYPE);
    }

    /**
     * The zero-length body still takes the body branch of execute, so the form Content-Type is set
     * and output is enabled.
     */
    public String post(String url) {
        return execute("POST", url, null, new byte[0], FORM_CONTENT_TYPE);
    }

    private String execute(String method, String url, Header[] headers, byte[] body, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // An empty or missing token adds no header, so calls made before login go out without
            // it.
            String token = sps.getPreferenceValue("token", "");
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("token", token);
            }
            // Caller headers are set after the token, so a header named token replaces the saved
            // one.
            if (headers != null) {
                for (Header header : headers) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // getInputStream throws for error statuses, so the error stream is read instead; it is
            // null when the server sent no error body, and the call then returns null.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            return in == null ? null : read(in);
        } catch (Exception e) {
            Logger.e("xxx", method + " " + url + " error:" + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads to the end and decodes as UTF-8 whatever charset the response declares; the stream is
     * closed only after a full read.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            result.write(buffer, 0, n);
        }
        in.close();
        return result.toString("UTF-8");
    }
}
