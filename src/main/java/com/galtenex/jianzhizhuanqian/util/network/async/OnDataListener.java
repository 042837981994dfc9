package com.galtenex.jianzhizhuanqian.util.network.async;

/**
 * 异步请求回调：doInBackground 在后台线程执行，onSuccess/onFailure 回到主线程
 */
public interface OnDataListener {

    Object doInBackground(int requestCode, String id) throws Exception;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);
}
