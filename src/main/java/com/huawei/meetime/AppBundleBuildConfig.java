package com.huawei.meetime;

import androidx.annotation.Keep;

/**
 * Build config for com.huawei.meetime.
 *
 */
@Keep
public final class AppBundleBuildConfig {
    /**
     * Name of the application package.
     */
    public static final String APPLICATION_ID = "com.huawei.meetime";

    /**
     * assemble app will true, or false.
     */
    public static final boolean ASSEMBLE_MODE = true;

    /**
     * Version name of the application.
     */
    public static final String VERSION_NAME = "2.1.42.686";

    /**
     * A unique id for this app bundle.
     */
    public static final String APP_BUNDLE_ID = "2.1.42.686_d9fba11808";

    /**
     * Names of installable dynamic feature modules.
     */
    public static final String[] DYNAMIC_FEATURES = new String[0];

    /**
     * Default dynamic module info version.
     */
    public static final String DEFAULT_MODULE_INFO_VERSION = "2.1.42.686_1.0.0";
}
