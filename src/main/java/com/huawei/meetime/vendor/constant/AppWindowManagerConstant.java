/*
 * Creates one AppWindowManagerApi at class load and reads getGestureNavModeForceDisable from it
 * once, so the value stays fixed.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.app.AppWindowManagerApi;

public class AppWindowManagerConstant {
    public static final AppWindowManagerApi APP_WINDOW_MANAGER_API = AppWindowManagerApi.create();
    public static final int GESTURE_NAV_MODE_FORCE_DISABLE = APP_WINDOW_MANAGER_API.getGestureNavModeForceDisable();
}
