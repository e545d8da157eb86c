/*
 * Reports whether the given context holds the Android INTERNET permission. A null context and a
 * denied permission each log a message and return false.
 */
package com.huawei.hiai.asr.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.hiai.asr.AsrLog;

/**
 * InternetPermission
 */
public class PermissionUtil2 {
    /**
     * check if has internet permission
     *
     * @param context context
     * @return boolean
     */
    public static boolean hasInternetPermission(Context context) {
        if (context == null) {
            AsrLog.e("PermissionUtil", "context is null");
            return false;
        }
        // checkSelfPermission checks the permission for the context's own process and returns
        // either PERMISSION_GRANTED or PERMISSION_DENIED.
        int internetPermission = context.checkSelfPermission("android.permission.INTERNET");
        if (internetPermission != PackageManager.PERMISSION_GRANTED) {
            AsrLog.w("PermissionUtil", "no internet permission");
            return false;
        }
        return true;
    }
}
