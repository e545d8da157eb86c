package com.huawei.hms.support.api.im;

import android.content.Context;

import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.hms.utils.PackageManagerHelper;

/**
 * The state of the IM service in HMS Core, as HmsImDetector weighs it: -1 unknown, 0 ready, 2 HMS
 * Core disabled, 3 HMS Core missing. HMS Core keeps no IM state that the app can read, so an
 * enabled HMS Core counts as unknown.
 */
final class ImStatusChecker {
    private static final int STATUS_UNKNOWN = -1;

    private static final int STATUS_HMS_DISABLED = 2;

    private static final int STATUS_HMS_MISSING = 3;

    private ImStatusChecker() {
    }

    static int getImStatus(Context context) {
        PackageManagerHelper.PackageStates states = HMSPackageManager.getInstance(context).getHMSPackageStates();
        if (states == PackageManagerHelper.PackageStates.DISABLED) {
            return STATUS_HMS_DISABLED;
        }
        if (states == PackageManagerHelper.PackageStates.NOT_INSTALLED) {
            return STATUS_HMS_MISSING;
        }
        return STATUS_UNKNOWN;
    }
}
