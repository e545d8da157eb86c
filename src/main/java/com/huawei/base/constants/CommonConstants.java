/*
 * Holds shared flag values, settings keys and side display mode values. The mode constants are
 * computed once during class initialization: when SystemPropertiesUtil.isHwPhone() is true they
 * take 0 or the values returned by WindowManagerApi, otherwise INVALID_MODE.
 */
package com.huawei.base.constants;

import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;

public class CommonConstants {
    /**
     * Value that every side display mode constant takes when SystemPropertiesUtil.isHwPhone() is
     * false.
     */
    public static final int INVALID_MODE = -1;
    /**
     * 激活状态
     */
    public static final String SUPPORT = "1";
    /**
     * 停用状态
     */
    public static final String NOT_SUPPORT = "0";
    /**
     * 是否支持儿童功能，1代表支持，0代表不支持
     */
    public static final String HW_IS_SUPPORT_KID_MSG = "hw_is_support_kid_msg";

    /**
     * 侧边显示模式默认值
     */
    public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_DEFAULT = SystemPropertiesUtil.isHwPhone()
            ? 0 : INVALID_MODE;
    /**
     * 侧边显示模式开启
     */
    public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = SystemPropertiesUtil.isHwPhone()
            ? WindowManagerApi.create().getLayoutInDisplaySideModeAlways() : INVALID_MODE;
    /**
     * 侧边显示模式关闭
     */
    public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_NEVER = SystemPropertiesUtil.isHwPhone()
            ? WindowManagerApi.create().getLayoutInDisplaySideModeNever() : INVALID_MODE;

    /**
     * 卫星模式开关状态
     */
    public static final String SATELLITE_MODE_SWITCH = "satellite_mode_switch";

    private CommonConstants() {

    }
}
