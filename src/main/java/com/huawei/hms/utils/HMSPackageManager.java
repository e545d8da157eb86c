package com.huawei.hms.utils;

import android.content.Context;

/**
 * Tells whether the HMS Core package is on the device and enabled.
 */
public class HMSPackageManager {
    /** Package of the HMS Core service. */
    public static final String HMS_PACKAGE_NAME = "com.huawei.hwid";

    private static HMSPackageManager instance;

    private final PackageManagerHelper helper;

    private HMSPackageManager(Context context) {
        helper = new PackageManagerHelper(context);
    }

    public static synchronized HMSPackageManager getInstance(Context context) {
        if (instance == null) {
            instance = new HMSPackageManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public PackageManagerHelper.PackageStates getHMSPackageStates() {
        return helper.getPackageStates(HMS_PACKAGE_NAME);
    }
}
