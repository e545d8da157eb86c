/*
 * Reads configuration values from Settings.System through the plain getters and from
 * Settings.Global through the getGlobal ones, returning the caller's default when the resolver or
 * name is null. The string getters treat an empty stored value the same as a missing one. The
 * boolean getters build on the string getters and count "true" in any case, or "1", as true; any
 * other value is false.
 */
package com.huawei.hicontacts.utils;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * <p>getting configuration info.</p>
 * <p>boolean flags accept {@code "true"} ignoring case or {@code "1"};
 * {@code getGlobal} series read from global settings.</p>
 */
public class ContactsCfgUtils {

    public static final String STRING_VALUE_DEF = "";

    private static final String LOG_TAG = "ContactsCfgUtils";

    private static final int INT_VALUE_DEF = 0;

    private static final int INT_VALUE_INVALID = -1;

    private static final String FLAG_TRUE_STR = "true";

    private static final String FLAG_TRUE_INT = "1";

    private ContactsCfgUtils() {}

    public static int getInt(ContentResolver cr, String name) {
        return getInt(cr, name, INT_VALUE_DEF);
    }

    public static int getInt(ContentResolver cr, String name, int def) {
        if (cr == null || name == null) {
            return def;
        }
        // Settings.System.getInt also returns def when the setting is missing or is not a valid
        // integer.
        return Settings.System.getInt(cr, name, def);
    }

    public static String getString(ContentResolver cr, String name) {
        return getString(cr, name, STRING_VALUE_DEF);
    }

    public static String getString(ContentResolver cr, String name, String def) {
        if (cr == null || name == null) {
            return def;
        }
        String result = Settings.System.getString(cr, name);
        // A setting that is stored but empty gives the default, just as a missing one does.
        if (TextUtils.isEmpty(result)) {
            return def;
        }
        return result;
    }

    public static boolean getBoolean(ContentResolver cr, String key) {
        // Reads the setting up to twice. A missing, empty or unreadable value becomes "" and so
        // gives false. For example, "TRUE" and "1" give true, while "yes", "2" and "0" give false.
        return FLAG_TRUE_STR.equalsIgnoreCase(
                getString(cr, key)) || FLAG_TRUE_INT.equals(getString(cr, key));
    }

    /**
     * Unlike the two-argument form, a missing or empty value returns def, but an explicit "0" or
     * "false" still returns false whatever def is.
     */
    public static boolean getBoolean(ContentResolver cr, String key, boolean def) {
        String cfgVal = getString(cr, key);
        if (TextUtils.isEmpty(cfgVal)) {
            return def;
        }
        return FLAG_TRUE_STR.equalsIgnoreCase(cfgVal) || FLAG_TRUE_INT.equals(cfgVal);
    }

    public static int getGlobalInt(ContentResolver cr, String name) {
        return getGlobalInt(cr, name, INT_VALUE_DEF);
    }

    public static int getGlobalInt(ContentResolver cr, String name, int def) {
        if (cr == null || name == null) {
            return def;
        }
        // Same as getInt, but reads from the Global table, which is a separate namespace, so the
        // same name can hold a different value there.
        return Settings.Global.getInt(cr, name, def);
    }

    public static String getGlobalString(ContentResolver cr, String name) {
        return getGlobalString(cr, name, STRING_VALUE_DEF);
    }

    public static String getGlobalString(ContentResolver cr, String name, String def) {
        if (cr == null || name == null) {
            return def;
        }
        String result = Settings.Global.getString(cr, name);
        if (TextUtils.isEmpty(result)) {
            return def;
        }
        return result;
    }

    /**
     * Works like getBoolean but reads from Settings.Global; a missing value gives false.
     */
    public static boolean getGlobalBoolean(ContentResolver cr, String key) {
        return FLAG_TRUE_STR.equalsIgnoreCase(
                getGlobalString(cr, key)) || FLAG_TRUE_INT.equals(getGlobalString(cr, key));
    }

    /**
     * Works like the three-argument getBoolean against Settings.Global; def applies only when the
     * value is missing or empty.
     */
    public static boolean getGlobalBoolean(ContentResolver cr, String key, boolean def) {
        String cfgVal = getGlobalString(cr, key);
        if (TextUtils.isEmpty(cfgVal)) {
            return def;
        }
        return FLAG_TRUE_STR.equalsIgnoreCase(cfgVal) || FLAG_TRUE_INT.equals(cfgVal);
    }
}
