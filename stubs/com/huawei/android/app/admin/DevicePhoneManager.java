package com.huawei.android.app.admin;

import android.content.ComponentName;

/*
 * Stand-in for the system extension com.huawei.android.app.admin.DevicePhoneManager of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class DevicePhoneManager {
    /**
     * No device administrator policy hides the phone number on plain Android.
     */
    public boolean isPhoneNumberShowDisabled(ComponentName admin) {
        return false;
    }
}
