/*
 * Runtime permission helper used through one shared instance. chekPermissions asks only for
 * permissions not yet granted and remembers the callback. The activity must forward its
 * onRequestPermissionsResult here so that callback learns whether everything was granted.
 */
package com.galtenex.jianzhizhuanqian.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 100;
    private static PermissionsUtils permissionsUtils;
    /**
     * Only the callback from the latest chekPermissions call is kept, so overlapping requests
     * report to the last caller.
     */
    private IPermissionsResult mPermissionsResult;

    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }

    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        mPermissionsResult = permissionsResult;
        // Below API level M, permissions are granted at install, so the callback passes at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsResult.passPermissons();
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            context.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // Codes other than 100 belong to other requests and are ignored.
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        if (grantResults.length == 0) {//请求被打断，按未授权处理
            mPermissionsResult.forbitPermissons();
            return;
        }
        // A single denial fails the whole request: for example, results of granted then denied
        // call forbitPermissons.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mPermissionsResult.forbitPermissons();
                return;
            }
        }
        mPermissionsResult.passPermissons();
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
