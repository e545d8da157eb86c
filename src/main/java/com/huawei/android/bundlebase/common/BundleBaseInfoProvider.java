package com.huawei.android.bundlebase.common;

/**
 * What the build tells the bundle framework about the app bundle: its dynamic feature modules.
 * This app is built as one APK, every module of it in the base, so it declares none.
 */
public final class BundleBaseInfoProvider {
    private static final String[] DYNAMIC_FEATURES = {};

    private BundleBaseInfoProvider() {
    }

    /**
     * The names of the app bundle's dynamic feature modules (a copy).
     */
    public static String[] getDynamicFeatures() {
        return DYNAMIC_FEATURES.clone();
    }
}
