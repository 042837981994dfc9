/*
 * Keeps one static ProgressDialog. Showing it again for the same context reuses the dialog with
 * the new message and cancelable flag. Showing it for another context first dismisses the old
 * dialog and creates a new one.
 */
package com.galtenex.jianzhizhuanqian.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载进度框
 */
public class DialogMaker {

    private static ProgressDialog progressDialog;

    public static Dialog showProgressDialog(Context context, String message) {
        return showProgressDialog(context, message, true);
    }

    public static Dialog showProgressDialog(Context context, String message, boolean cancelable) {
        // Compares by identity, so an Activity and its application context count as different and
        // the old dialog is replaced.
        if (progressDialog != null && progressDialog.getContext() != context) {
            dismissProgressDialog();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            //所在界面已关闭
        }
        // Cleared even when dismiss threw, so the next show always builds a fresh dialog.
        progressDialog = null;
    }
}
