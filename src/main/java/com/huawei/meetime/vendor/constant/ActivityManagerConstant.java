/*
 * Creates one ActivityManagerApi at class load and reads getHwMultiWindowingModeFreeForm from it
 * once for all callers.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.app.ActivityManagerApi;

public class ActivityManagerConstant {
    public static final ActivityManagerApi ACTIVITY_MANAGER_API = ActivityManagerApi.create();
    public static final int HW_MULTI_WINDOWING_MODE_FREEFORM = ACTIVITY_MANAGER_API.getHwMultiWindowingModeFreeForm();
}
