/*
 * Checks that the calling app holds every permission in a list.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限工具类
 *
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    private PermissionUtils() {
    }

    /**
     * 检测app所需要的权限是否有
     *
     * @param context   上下文
     * @param auth      权限数组
     * @return 是否所有权限均被赋予
     */
    public static boolean checkPermissions(Context context, String... auth) {
        // A null context or array gives false. An empty array gives true, since no check can fail.
        // The first denied permission ends the loop.
        if (context == null || auth == null) {
            return false;
        }

        for (String permission : auth) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
