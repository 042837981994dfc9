/*
 * Callbacks for one asynchronous request, matched by requestCode; every method has a no-op
 * default, and doInBackground gives null unless overridden.
 */
package com.galtenex.jianzhizhuanqian.util.network.async;

/**
 * 异步请求回调：doInBackground 在后台线程执行，onSuccess/onFailure 回到主线程
 */
public interface OnDataListener {

    default Object doInBackground(int requestCode, String id) throws Exception {
        return null;
    }

    default void onSuccess(int requestCode, Object result) {
    }

    default void onFailure(int requestCode, int state, Object result) {
    }
}
