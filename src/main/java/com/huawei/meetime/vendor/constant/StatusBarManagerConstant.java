/*
 * Holds status bar disable flags obtained once from StatusBarManagerApi during class
 * initialization; the API field must stay declared above the flags, since static initializers run
 * in textual order.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.app.StatusBarManagerApi;

public class StatusBarManagerConstant {
    public static final StatusBarManagerApi STATUS_BAR_MANAGER_API = StatusBarManagerApi.create();

    public static final int DISABLE_NONE = STATUS_BAR_MANAGER_API.getDisableNone();
    public static final int DISABLE_BACK = STATUS_BAR_MANAGER_API.getDisableBack();
    public static final int DISABLE_HOME = STATUS_BAR_MANAGER_API.getDisableHome();
    public static final int DISABLE_SEARCH = STATUS_BAR_MANAGER_API.getDisableSearch();
    public static final int DISABLE_EXPAND = STATUS_BAR_MANAGER_API.getDisableExpand();
}
