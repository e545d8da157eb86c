/*
 * Immutable holder that pairs a device Bundle with the type and private flag read from it.
 * buildHiCallEntryList sorts by the type, and addDeviceFromBundle branches on the flag.
 */
package com.huawei.hicontacts.meetime.detail;

import android.os.Bundle;

/**
 * Profile sort data
 */
public class ProfileSortData {
    private final int deviceType;
    private final boolean isPrivate;
    private final Bundle bundle;

    public ProfileSortData(int deviceType, boolean isPrivate, Bundle bundle) {
        this.deviceType = deviceType;
        this.isPrivate = isPrivate;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public boolean isPrivate() {
        return isPrivate;
    }
}
