package com.huawei.hiassistant.platform.base.northinterface.wakeup;

/**
 * Extra constant of intent.
 *
 */
public final class WakeupIntent {
    /**
     * 设置唤醒的信息数据
     */
    public static final String EXT_DATA = "data";

    /**
     * 设置唤醒的包名
     */
    public static final String EXT_PKG_NAME = "package_name";

    /**
     * 设置需要支持自录音相关功能的开关。表明支持
     */
    public static final String EXT_WAKEUP_SELF_RECORD = "wakeup_self_record";

    /**
     * extra name of the wakeup words type list
     */
    public static final String TYPE_LIST = "type_list";

    /**
     * extra name of the free wakeup mode
     */
    public static final String FREE_WAKEUP = "free_wakeup_mode";

    /**
     * wakeup mode
     */
    public static final String EXT_WAKEUP_MODE = "wakeup_mode";

    /**
     * normal mode
     */
    public static final String NORMAL_WAKEUP = "normal_mode";

    /**
     * extra name of drive state
     */
    public static final String DRIVEMODE_WAKEUP = "drive_mode";

    /**
     * isEnableVPR
     */
    public static final String EXT_IS_VPR_CLOSE = "isVprClose";

    /**
     * isEnableExperiencePlan
     */
    public static final String EXT_IS_EXPERIENCE_PLAN = "isExperiencePlanOn";

    /**
     * Holds Intent extra key names only, so it cannot be instantiated. The key strings must match
     * the ones the reading side expects.
     */
    private WakeupIntent() {
    }
}
