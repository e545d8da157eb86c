package com.huawei.hicontacts.hap.welink;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The enterprise app (WeLink): whether it is installed, which decides whether the contact searches
 * offer to search its company directory and whether its app calls can be placed.
 */
public class WeLinkManager {
    /** Package of the enterprise app. */
    public static final String WELINK_PACKAGE_NAME = "com.huawei.works";

    private static volatile boolean sIsWeLinkSupport;

    private WeLinkManager() {
    }

    /**
     * Checks again whether the enterprise app is installed (on start and when a package changes).
     */
    public static void updateWeLinkSuppot(Context context) {
        if (context == null) {
            sIsWeLinkSupport = false;
            return;
        }
        try {
            context.getPackageManager().getPackageInfo(WELINK_PACKAGE_NAME, 0);
            sIsWeLinkSupport = true;
        } catch (PackageManager.NameNotFoundException e) {
            sIsWeLinkSupport = false;
        }
    }

    /**
     * Whether the enterprise app was installed at the last check.
     */
    public static boolean isWeLinkSupport() {
        return sIsWeLinkSupport;
    }
}
