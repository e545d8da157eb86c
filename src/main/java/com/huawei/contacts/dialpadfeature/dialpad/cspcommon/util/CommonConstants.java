/*
 * Gives static access to a fixed authority string, a resource-backed sync setting and a
 * process-wide simplified-mode flag that its setter changes and its getter reads.
 */
package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.contacts.dialpadfeature.R;

public class CommonConstants {
    public static final String YELLOWPAGE_AUTHORITY = "com.android.contacts.app";

    /**
     * Starts as false until setSimplifiedModeEnabled is called.
     */
    private static boolean sIsSimplifiedMode;

    /**
     * Private, so the class is never instantiated.
     */
    private CommonConstants() {
    }

    public static boolean isOnlySyncMyContactsEnabled(@NonNull Context context) {
        // Read from resources on each call, using the given context.
        return context.getResources().getBoolean(R.bool.config_only_sync_mycontacts_enabled);
    }

    public static boolean isSimplifiedModeEnabled() {
        return sIsSimplifiedMode;
    }

    public static void setSimplifiedModeEnabled(boolean isSimplifiedMode) {
        sIsSimplifiedMode = isSimplifiedMode;
    }

}
