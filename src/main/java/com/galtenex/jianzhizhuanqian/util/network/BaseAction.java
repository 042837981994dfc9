/*
 * Serves as the base for request classes: each instance builds its own SyncHttpClient from the
 * given context for subclasses to use.
 */
package com.galtenex.jianzhizhuanqian.util.network;

import android.content.Context;

import com.galtenex.jianzhizhuanqian.util.network.http.SyncHttpClient;

public class BaseAction {

    protected SyncHttpClient httpManager;

    public BaseAction(Context context) {
        this.httpManager = new SyncHttpClient(context);
    }
}
