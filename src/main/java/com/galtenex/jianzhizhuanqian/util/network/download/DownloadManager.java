/*
 * Downloads one URL per call on its own thread into a "download" folder of the app cache. It
 * writes to a .tmp file first and renames it over any old file once the body is complete. Progress
 * is reported at most every 200 ms and once more at the end, and then success or failure is
 * reported. Each event is posted through a main-looper Handler to the callback that was set on the
 * singleton when addHandler was called.
 */
package com.galtenex.jianzhizhuanqian.util.network.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：在后台线程把url下载到应用的下载目录，进度和结果回到主线程
 */
public class DownloadManager {

    /**
     * Created on first use by the synchronized getInstance, so concurrent first calls still share
     * one instance.
     */
    private static DownloadManager instance;
    /**
     * One callback serves every download; replacing it affects only downloads started afterwards,
     * because addHandler captures the current value.
     */
    private DownLoadCallback mDownLoadCallback;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setDownLoadCallback(DownLoadCallback downLoadCallback) {
        mDownLoadCallback = downLoadCallback;
    }

    /**
     * 添加下载任务
     */
    public void addHandler(final String url) {
        // With no callback set, the download still runs and its events go to an empty callback
        // that drops them.
        final DownLoadCallback callback = mDownLoadCallback != null ? mDownLoadCallback : new DownLoadCallback();
        final Context context = ZZApplication.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(context, url, callback);
            }
        }).start();
    }

    private void download(Context context, final String url, final DownLoadCallback callback) {
        HttpURLConnection conn = null;
        File tmp = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Any status other than 200 is reported as a failure with the code in the message,
            // before any file is created.
            if (code != HttpURLConnection.HTTP_OK) {
                fail(url, "下载失败，错误码：" + code, callback);
                return;
            }
            // getContentLength gives -1 when the server sends no length, and that -1 is passed on
            // unchanged as totalSize.
            final int total = conn.getContentLength();
            File file = new File(downloadDir(context), fileName(url));
            // Writing to name.tmp keeps a half-written download from taking the final name; the
            // rename below runs only after the whole body was read.
            tmp = new File(file.getPath() + ".tmp");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int written = 0;
            // Starting at 0 makes the first chunk always post progress; after that at most one
            // post per 200 ms, e.g. chunks at t, t+50 and t+210 ms post at t and t+210.
            long lastPost = 0;
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= 200) {
                        lastPost = now;
                        loading(url, written, total, callback);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // The final post reports the full byte count, because the throttle may have skipped
            // the last chunks.
            loading(url, written, total, callback);
            // && binds tighter than ||, so this fails when an old file exists and cannot be
            // deleted, or when the rename fails; the old file is removed only right before the
            // rename.
            if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                fail(url, "下载失败，无法保存文件", callback);
                return;
            }
            final String path = file.getAbsolutePath();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(url, path);
                }
            });
        } catch (Exception e) {
            // Timeouts (15 s connect, 30 s read), stream errors and a malformed URL all end here
            // with the same network message.
            Logger.e("xxx", "download " + url + " " + e);
            if (tmp != null) {
                tmp.delete();
            }
            fail(url, "下载失败，请检查网络", callback);
        } finally {
            // Runs on every path, including the early returns after a bad status or a failed
            // rename.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static File downloadDir(Context context) {
        // 优先外部存储的应用目录，安装程序可读取；没有外部存储时用内部缓存目录
        File root = context.getExternalCacheDir();
        File dir = new File(root != null ? root : context.getCacheDir(), "download");
        dir.mkdirs();
        return dir;
    }

    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "download" : name;
    }

    private static void loading(final String url, final int written, final int total, final DownLoadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(url, written, total);
            }
        });
    }

    private static void fail(final String url, final String msg, final DownLoadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(url, msg);
            }
        });
    }

    /**
     * All posts go to the main looper's queue, so events from one download thread arrive in the
     * order they were posted.
     */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
