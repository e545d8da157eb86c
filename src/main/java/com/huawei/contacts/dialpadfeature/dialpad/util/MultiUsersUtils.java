package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;

import com.huawei.base.utils.AppHolder;

/**
 * The device user that runs the app: the owner, a guest, or a work profile (Android for Work).
 */
public final class MultiUsersUtils {
    private static final String AFW_SIM_PREFERENCE = "afw_sim_card_preference";

    private static final int NO_SIM_PREFERENCE = -1;

    private MultiUsersUtils() {
    }

    /** Whether the app runs as the device owner (the system user). */
    public static boolean isCurrentUserOwner() {
        return Process.myUserHandle().equals(UserHandle.getUserHandleForUid(Process.SYSTEM_UID));
    }

    /** Whether the app runs in a guest user. */
    public static boolean isCurrentUserGuest() {
        Context context = AppHolder.getInstance().getContext();
        UserManager manager = context == null ? null : context.getSystemService(UserManager.class);
        return manager != null && manager.isGuestUser();
    }

    /** Whether the app runs in a managed (work) profile. */
    public static boolean isAFWEnable(Context context) {
        UserManager manager = context == null ? null : context.getSystemService(UserManager.class);
        return manager != null && manager.isManagedProfile();
    }

    /** The SIM slot that the work profile prefers for calls, or -1. */
    public static int getAFWSimPreference(Context context) {
        if (context == null) {
            return NO_SIM_PREFERENCE;
        }
        return Settings.Secure.getInt(context.getContentResolver(), AFW_SIM_PREFERENCE, NO_SIM_PREFERENCE);
    }
}
