package com.huawei.fastengine.fastview;

/**
 * Where the quick app engine lives: its package, whose meta-data says what the engine supports
 * (for example "com.huawei.fastapp.supportQuickJS") and whose AIDL service the open task binds.
 */
public final class Config {
    private static final String ENGINE_PACKAGE_NAME = "com.huawei.fastapp";

    private Config() {
    }

    /**
     * The quick app engine's package name.
     *
     * @return the package name
     */
    public static String getPackageName() {
        return ENGINE_PACKAGE_NAME;
    }
}
