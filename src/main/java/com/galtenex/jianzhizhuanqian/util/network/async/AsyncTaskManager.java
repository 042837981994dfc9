/*
 * Runs a listener's doInBackground on a shared cached thread pool and posts the outcome to the
 * main thread: onSuccess with a non-null result, onFailure with HTTP_NULL_CODE for null, or
 * onFailure with HTTP_ERROR_CODE and the exception if it throws. One process-wide instance keeps a
 * list of submitted futures so that cancelRequest can stop them all.
 */
package com.galtenex.jianzhizhuanqian.util.network.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galtenex.jianzhizhuanqian.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 在后台线程执行 OnDataListener.doInBackground，结果交回主线程
 */
public class AsyncTaskManager {

    /** 请求返回空 */
    public static final int HTTP_NULL_CODE = -400;
    /** 请求出错 */
    public static final int HTTP_ERROR_CODE = -200;

    private static AsyncTaskManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own lock; finished futures are dropped on each new request so the list does
     * not keep growing.
     */
    private final List<Future<?>> tasks = new ArrayList<>();

    private AsyncTaskManager() {
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    public void request(int requestCode, OnDataListener listener) {
        request(null, requestCode, listener);
    }

    public void request(int requestCode, boolean isShowDialog, OnDataListener listener) {
        request(null, requestCode, listener);
    }

    public void request(final String id, final int requestCode, final OnDataListener listener) {
        synchronized (tasks) {
            tasks.removeIf(Future::isDone);
            tasks.add(executor.submit(new Runnable() {
                @Override
                public void run() {
                    deliver(id, requestCode, listener);
                }
            }));
        }
    }

    private void deliver(String id, final int requestCode, final OnDataListener listener) {
        Runnable callback;
        // Only Exception is caught; an Error thrown by doInBackground ends the task without any
        // callback.
        try {
            // Runs on the worker thread; the id is passed through unchanged.
            final Object result = listener.doInBackground(requestCode, id);
            callback = new Runnable() {
                @Override
                public void run() {
                    if (result == null) {
                        listener.onFailure(requestCode, HTTP_NULL_CODE, null);
                    } else {
                        listener.onSuccess(requestCode, result);
                    }
                }
            };
        } catch (final Exception e) {
            Logger.e("xxx", "request " + requestCode + " error:" + e.getMessage());
            callback = new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(requestCode, HTTP_ERROR_CODE, e);
                }
            };
        }
        // cancel(true) interrupts the worker, and this check drops the callback for a cancelled
        // request, though doInBackground itself runs to the end unless it reacts to the interrupt.
        if (!Thread.currentThread().isInterrupted()) {
            mainHandler.post(callback);
        }
    }

    public void cancelRequest() {
        synchronized (tasks) {
            for (Future<?> task : tasks) {
                // Cancels every pending request from all callers, since the manager is shared; a
                // task that has not started yet never runs.
                task.cancel(true);
            }
            tasks.clear();
        }
    }
}
