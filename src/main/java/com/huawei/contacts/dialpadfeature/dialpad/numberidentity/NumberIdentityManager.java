package com.huawei.contacts.dialpadfeature.dialpad.numberidentity;

/**
 * Whether the number identification service (yellow page and number marks) is installed, as the
 * contacts side last found; the dialpad search reads it.
 */
public final class NumberIdentityManager {
    private static volatile boolean sIsNumberIdentityInstalled;

    private NumberIdentityManager() {
    }

    public static void setNumberIdentityInstalled(boolean isInstalled) {
        sIsNumberIdentityInstalled = isInstalled;
    }

    public static boolean isNumberIdentityInstalled() {
        return sIsNumberIdentityInstalled;
    }
}
