package com.huawei.permission;

import android.os.Bundle;

/*
 * Stand-in for the system extension com.huawei.permission.HwSystemManager of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwSystemManager {
    private HwSystemManager() {
    }

    /**
     * The maker's phone manager service is not on plain Android: no answer.
     */
    public static Bundle callHsmService(String command, Bundle request) {
        return null;
    }
}
