/*
 * Empty methods let a subclass override only the events it needs; DownloadManager uses a bare
 * instance when no callback is set.
 */
package com.galtenex.jianzhizhuanqian.util.network.download;

/**
 * 下载回调，都在主线程执行
 */
public class DownLoadCallback {

    public void onLoading(String url, int bytesWritten, int totalSize) {
    }

    public void onSuccess(String url, String filePath) {
    }

    public void onFailure(String url, String msg) {
    }
}
