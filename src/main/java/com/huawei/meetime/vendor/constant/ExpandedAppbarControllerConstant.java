/*
 * Creates one ExpandedAppbarControllerApi at class load and reads its list layout and
 * expanded-status ints once. This instance is separate from any other create() result.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.widget.appbar.ExpandedAppbarControllerApi;

public class ExpandedAppbarControllerConstant {
    public static final ExpandedAppbarControllerApi EXPANDED_APPBAR_CONTROLLER_API = ExpandedAppbarControllerApi.create();
    public static final int LIST_APPBAR_LAYOUT = EXPANDED_APPBAR_CONTROLLER_API.getListAppbarLayout();
    public static final int STATUS_EXPANDED = EXPANDED_APPBAR_CONTROLLER_API.getStatusExpanded();
}
