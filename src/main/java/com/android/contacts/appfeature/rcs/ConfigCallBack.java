/*
 * A static facade that forwards RCS configuration queries to one IConfigCallBack registered
 * through setInstance. Every method reads the same static field. While no callback is set, each
 * query logs an error and returns false, and resetRcsConfigValue logs and returns without doing
 * anything. So setInstance must be called before any answer reflects real configuration. Each
 * later call replaces the earlier callback for all queries.
 */
package com.android.contacts.appfeature.rcs;

import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.huawei.hicontacts.log.HwLog;
public class ConfigCallBack {
    private static final String TAG = "ConfigCallBack";

    /**
     * The one shared delegate for every static method here. It is null until setInstance runs.
     */
    private static IConfigCallBack sIConfigCallBack;

    /**
     * There is no null check, so passing null puts every query back on its logged false fallback.
     */
    public static void setInstance(IConfigCallBack instance) {
        sIConfigCallBack = instance;
    }

    public static boolean isBBVersion() {
        // The same guard opens each method. A missing callback makes the answer false instead of
        // throwing, so callers cannot tell "not registered" from a real false.
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isBBVersion");
            return false;
        }
        return sIConfigCallBack.isBBVersion();
    }

    public static boolean isMeetimeRcsVersion() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isMRVersion");
            return false;
        }
        return sIConfigCallBack.isMeetimeRcsVersion();
    }

    public static boolean isCassService() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isMRVersion");
            return false;
        }
        return sIConfigCallBack.isCassService();
    }

    public static boolean isCallPlusDisabled() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "sIConfigCallBack is null in isCallPlusDisabled");
            return false;
        }
        return sIConfigCallBack.isCallPlusDisabled();
    }

    public static boolean isRcsSettingSwitchOn() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isRcsSettingSwitchOn");
            return false;
        }
        return sIConfigCallBack.isRcsSettingSwitchOn();
    }

    public static boolean isChinaMobileVersion() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isChinaMobileVersion");
            return false;
        }
        return sIConfigCallBack.isChinaMobileVersion();
    }

    public static boolean isRcsContactIconEnable() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isRCSContactIconEnable");
            return false;
        }
        return sIConfigCallBack.isRcsContactIconEnable();
    }

    public static boolean isRcsEnabled() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isRcsEnabled");
            return false;
        }
        return sIConfigCallBack.isRcsEnabled();
    }

    public static boolean isRcsPropertiesEnabled() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isRcsPropertiesEnabled");
            return false;
        }
        return sIConfigCallBack.isRcsPropertiesEnabled();
    }

    public static boolean isVolteUceEnabled() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in isVolteUceEnabled");
            return false;
        }
        return sIConfigCallBack.isVolteUceEnabled();
    }

    /**
     * Unlike the queries, this has no fallback value. Without a callback the reset is skipped and
     * only the error log records it.
     */
    public static void resetRcsConfigValue() {
        if (sIConfigCallBack == null) {
            HwLog.e(TAG, "iConfigCallBack is null in resetRcsConfigValue");
            return;
        }
        sIConfigCallBack.resetRcsConfigValue();
    }
}
