package com.huawei.contacts.dialpadfeature.dialpad.cfg;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hicontacts.log.HwLog;
/**
 * Tool-Class for accessing Contacts Settings.System and Settings.Global
 */
public class ContactsCfgUtils {
    private static final String LOG_TAG = "ContactsCfgUtils";
    private static final String STRING_VALUE_DEF = "";
    private static final int INT_VALUE_DEF = 0;
    private static final int INT_VALUE_INVALID = -1;
    private static final String FLAG_TRUE_STR = "true";
    private static final String FLAG_TRUE_INT = "1";

    private ContactsCfgUtils() {
    }

    /**
     * get a int setting value
     *
     * @param resolver content resolver
     * @param key setting key
     * @return setting value
     */
    public static int getInt(final ContentResolver resolver, final String key) {
        return getInt(resolver, key, INT_VALUE_DEF);
    }

    /**
     * get a int setting value
     *
     * @param resolver content resolver
     * @param key setting key
     * @param pDefValue default value
     * @return setting value
     */
    public static int getInt(final ContentResolver resolver, final String key,
            final int pDefValue) {
        int value = pDefValue;
        // A null resolver or key skips the lookup and returns the default unchanged.
        if (null == resolver || null == key) {
            return value;
        }

        try {
            // A stored value that does not parse as an int also yields pDefValue, since
            // Settings.System.getInt returns the default in that case.
            value = Settings.System.getInt(resolver, key, pDefValue);
        } catch (SecurityException e) {
            HwLog.w(LOG_TAG, false, "Failed to getInt.");
        }

        return value;
    }

    /**
     * get a string setting value
     *
     * @param resolver content resolver
     * @param key setting key
     * @return setting value
     */
    public static String getString(final ContentResolver resolver, final String key) {
        return getString(resolver, key, STRING_VALUE_DEF);
    }

    /**
     * get a string setting value
     *
     * @param resolver content resolver
     * @param key setting key
     * @param defValue default string setting value
     * @return setting value
     */
    public static String getString(final ContentResolver resolver, final String key,
            final String defValue) {
        String value = defValue;
        if (null == resolver || null == key) {
            return value;
        }

        try {
            value = Settings.System.getString(resolver, key);
        } catch (SecurityException e) {
            HwLog.w(LOG_TAG, false, "Failed to getString.");
        }

        // An empty stored value is treated as absent, so a caller can never get "" back unless
        // defValue is "". A value lost to a SecurityException also falls back here.
        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }

        return value;
    }

    /**
     * get a boolean setting value
     *
     * @param resolver content resolver
     * @param key setting key
     * @return setting value
     */
    public static boolean getBoolean(final ContentResolver resolver, final String key) {
        // Reads the setting twice; an absent, empty or unreadable setting gives false. "TRUE"
        // matches in any case, but "1" must match exactly.
        return FLAG_TRUE_STR.equalsIgnoreCase(getString(resolver, key))
                || FLAG_TRUE_INT.equals(getString(resolver, key));
    }

    /**
     * get a boolean setting value
     *
     * @param resolver content resolver
     * @param key setting key
     * @param defValue default boolean setting value
     * @return setting value
     */
    public static boolean getBoolean(final ContentResolver resolver, final String key,
            final boolean defValue) {
        // An absent, empty or unreadable setting returns defValue instead of false.
        String val = getString(resolver, key);
        if (TextUtils.isEmpty(val)) {
            return defValue;
        }

        // Only "true" in any case or "1" count as true, so any other non-empty text such as "yes"
        // or "0" gives false, not defValue.
        return FLAG_TRUE_STR.equalsIgnoreCase(val) || FLAG_TRUE_INT.equals(val);
    }

    /**
     * get global int setting
     *
     * @param resolver content resolver
     * @param key setting key
     * @return setting value
     */
    public static int getGlobalInt(final ContentResolver resolver, final String key) {
        return getGlobalInt(resolver, key, INT_VALUE_DEF);
    }

    /**
     * get global int setting
     *
     * @param resolver content resolver
     * @param key setting key
     * @param pDefValue default value
     * @return setting value
     */
    public static int getGlobalInt(final ContentResolver resolver, final String key,
            final int pDefValue) {
        if (null == resolver || null == key) {
            return pDefValue;
        }

        // Unlike the other readers, a SecurityException here is not caught and reaches the caller.
        return Settings.Global.getInt(resolver, key, pDefValue);
    }

    /**
     * get global string setting
     *
     * @param resolver content resolver
     * @param key setting key
     * @return setting value
     */
    public static String getGlobalString(final ContentResolver resolver, final String key) {
        return getGlobalString(resolver, key, STRING_VALUE_DEF);
    }

    /**
     * get global string setting
     *
     * @param resolver content resolver
     * @param key setting key
     * @param defValue string default value if setting does not exist
     * @return setting value
     */
    public static String getGlobalString(final ContentResolver resolver, final String key,
            final String defValue) {
        String value = defValue;
        if (null == resolver || null == key) {
            return value;
        }

        try {
            value = Settings.Global.getString(resolver, key);
        } catch (SecurityException e) {
            HwLog.w(LOG_TAG, false, "Failed to getGlobalString.");
        }

        // Same fallback as getString: an empty or unreadable global value becomes defValue.
        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }

        return value;
    }

    /**
     * get a boolean setting value
     *
     * @param resolver content resolver
     * @param key setting key
     * @return setting value
     */
    public static boolean getGlobalBoolean(final ContentResolver resolver, final String key) {
        // Same rule as getBoolean, applied to Settings.Global: only "true" in any case or exactly
        // "1" give true.
        return FLAG_TRUE_STR.equalsIgnoreCase(getGlobalString(resolver, key))
                || FLAG_TRUE_INT.equals(getGlobalString(resolver, key));
    }

    /**
     * get a boolean setting value
     *
     * @param resolver content resolver
     * @param key setting key
     * @param defValue default boolean setting value
     * @return setting value
     */
    public static boolean getGlobalBoolean(final ContentResolver resolver, final String key,
            final boolean defValue) {
        // An absent, empty or unreadable global setting returns defValue.
        String val = getGlobalString(resolver, key);
        if (TextUtils.isEmpty(val)) {
            return defValue;
        }

        return FLAG_TRUE_STR.equalsIgnoreCase(val) || FLAG_TRUE_INT.equals(val);
    }

}
