package com.huawei.himsg;

/**
 * Build configuration constants.
 *
 */
public final class BuildConfig {
    /**
     * This boolean specifies if a version of the current APK is in debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * This string specifies the current build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     *  This string specifies the library package name.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.himsg";

    /**
     * The group manager class name.
     */
    public static final String GROUP_MANAGER_CLASS_NAME = "com.huawei.meetime.himsg.service.GroupManagerImpl";

    /**
     * The message manager class name.
     */
    public static final String MESSAGE_MANAGER_CLASS_NAME = "com.huawei.meetime.himsg.message.MessageManagerImpl";

    /**
     * The outgoing call manager class name.
     */
    public static final String OUT_CALL_MANAGER_CLASS_NAME = "com.huawei.meetime.himsg.message.OutCallManagerImpl";
}
