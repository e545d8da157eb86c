package com.huawei.hicontacts.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Typed access to the contacts module's own preferences.
 */
public final class SharedPreferencesUtils {
    private static final String PREFERENCES_NAME = "hicontacts_preferences";

    private static final String KEY_IS_QUERY = "is_query";

    private static final String KEY_IS_DELETED_ALL_CONTACTS_FROM_CLOUD = "is_deleted_all_contacts_from_cloud";

    private static final String KEY_REJECT_STRANGER_CALL = "hi_call_meetime_reject_stranger_call_enable";

    private SharedPreferencesUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() == null
                ? context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                : context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return context != null && prefs(context).contains(key);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context == null ? defaultValue : prefs(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context == null ? defaultValue : prefs(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return context == null ? defaultValue : prefs(context).getLong(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        return context == null ? null : prefs(context).getString(key, null);
    }

    public static Set<String> getStringSet(Context context, String key) {
        if (context == null) {
            return new HashSet<>();
        }
        Set<String> values = prefs(context).getStringSet(key, null);
        return values == null ? new HashSet<>() : new HashSet<>(values);
    }

    public static void put(Context context, String key, boolean value) {
        if (context != null) {
            prefs(context).edit().putBoolean(key, value).apply();
        }
    }

    public static void put(Context context, String key, int value) {
        if (context != null) {
            prefs(context).edit().putInt(key, value).apply();
        }
    }

    public static void put(Context context, String key, long value) {
        if (context != null) {
            prefs(context).edit().putLong(key, value).apply();
        }
    }

    public static void put(Context context, String key, String value) {
        if (context != null) {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static void put(Context context, String key, Set<String> values) {
        if (context != null) {
            prefs(context).edit().putStringSet(key, values == null ? null : new HashSet<>(values)).apply();
        }
    }

    /** Whether the contacts are being queried for MeeTime devices. */
    public static boolean getIsQuery(Context context) {
        return getBoolean(context, KEY_IS_QUERY, false);
    }

    public static void putIsQuery(Context context, boolean isQuery) {
        put(context, KEY_IS_QUERY, isQuery);
    }

    /**
     * When the MeeTime contact update of a scenario (remote query, contacts push, call log push;
     * the scenario name is the key) last ran, in milliseconds.
     *
     * @param defaultTime returned when the scenario has not run yet
     */
    public static long getLastUpdateTime(Context context, String scenario, long defaultTime) {
        return getLong(context, scenario, defaultTime);
    }

    /** Records when the scenario's update ran, read back by getLastUpdateTime. */
    public static void saveLastUpdateTime(Context context, String scenario, long time) {
        put(context, scenario, time);
    }

    /**
     * Whether the server copy of the contact numbers was cleared once, after which every upload
     * sends the whole address book instead of clearing again.
     */
    public static boolean getIsDeletedAllContactsFromCloud(Context context) {
        return getBoolean(context, KEY_IS_DELETED_ALL_CONTACTS_FROM_CLOUD, false);
    }

    public static void putIsDeletedAllContactsFromCloud(Context context, boolean isDeleted) {
        put(context, KEY_IS_DELETED_ALL_CONTACTS_FROM_CLOUD, isDeleted);
    }

    /**
     * The switch that rejects calls from strangers; kept in the app's common preferences file,
     * whose changes the settings screen listens to.
     */
    public static boolean getHiCallMeeTimeRejectStrangerCallState(Context context) {
        return com.huawei.base.utils.SharedPreferencesHelper.getPreferencesFromFileName(context)
                .getBoolean(KEY_REJECT_STRANGER_CALL, false);
    }

    public static void setHiCallMeeTimeRejectStrangerCallState(Context context, boolean isEnable) {
        com.huawei.base.utils.SharedPreferencesHelper.getPreferencesFromFileName(context).edit()
                .putBoolean(KEY_REJECT_STRANGER_CALL, isEnable).apply();
    }
}
