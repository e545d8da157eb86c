/*
 * Exposes two status bar disable ints from ViewApi as static fields, read once when the class
 * initializes.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.view.ViewApi;

public class ViewConstant {
    public static final ViewApi VIEW_API = ViewApi.create();

    public static final int STATUS_BAR_DISABLE_CLOCK = VIEW_API.getStatusBarDisableClock();
    public static final int STATUS_BAR_DISABLE_HOME_FLAG = VIEW_API.getStatusBarDisableHomeFlag();
}
