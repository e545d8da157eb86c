/*
 * Holds permission name strings. The first two are built from BaseApplication.getAppPackageName()
 * once, when the class is initialized, so they keep whatever package name it returned then.
 */
package com.huawei.haf.common.security;

import com.huawei.haf.application.BaseApplication;

public class SecurityConstant {
    public static final String INTERNAL_PERMISSION = (BaseApplication.getAppPackageName() + ".INTERNAL_PERMISSION").intern();
    public static final String PERMISSION_LOCAL_BROADCAST = BaseApplication.getAppPackageName() + ".permission.LOCAL_BROADCAST";
    public static final String CLICK_STATUSBAR_BROADCAST_PERMISSION = "huawei.permission.CLICK_STATUSBAR_BROADCAST";
    public static final String ADB_SHELL_BROADCAST_PERMISSION = "android.permission.SET_DEBUG_APP";
}
