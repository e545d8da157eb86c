/*
 * Reads, writes and removes single SharedPreferences entries, either in the default preferences
 * file or in a file the caller names. Each public method gets its preferences through one of two
 * private helpers. Both helpers move to the device-protected storage context when one can be made,
 * and return an empty Optional instead of throwing. On that empty result, readers return the
 * caller's default or an empty map, and writers return false after logging. Otherwise writers
 * apply one change and report the result of a synchronous commit.
 */
package com.huawei.hiai.cloudpdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.Optional;

/**
 * Preferences工具类.
 */
public class SpUtil {
    private static final String TAG = "SpUtil";

    private SpUtil() {

    }

    /**
     * Returns every entry of the default preferences. An empty ArrayMap comes back both when there
     * are no entries and when the preferences are unavailable, so callers cannot tell the two
     * apart.
     */
    public static Map<String, ?> getAllData(Context context) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at getAllData");
            return new ArrayMap();
        }
        return preferences.getAll();
    }

    public static Map<String, ?> getAllDataByPrefName(Context context, String prefName) {
        SharedPreferences preferences = getSharedPreferences(context, prefName).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at getAllDataByPrefName");
            return new ArrayMap();
        }
        return preferences.getAll();
    }

    /**
     * Resolves the default preferences for the given context. A null context yields an empty
     * Optional at once. Otherwise the device-protected storage context is preferred, and the
     * original context is kept when none can be created.
     */
    private static Optional<SharedPreferences> getDefaultSharedPreferences(Context context) {
        SharedPreferences prefs = null;
        if (context == null) {
            PdkLog.e(TAG, "context is null at getDefaultSharedPreferences");
            return Optional.empty();
        }

        // Device-protected storage can be read before the user first unlocks the device. Data
        // written through it is kept apart from the credential-protected copy of a file with the
        // same name.
        Context storageContext = ContextCompat.createDeviceProtectedStorageContext(context);
        if (storageContext == null) {
            PdkLog.w(TAG, "storageContext is null at getDefaultSharedPreferences");
        } else {
            context = storageContext;
        }

        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught. It leaves prefs null, so the caller sees an
            // empty Optional and falls back to its default.
            PdkLog.e(TAG, "getDefaultSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(prefs);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at getPrefBoolean");
            return value;
        }
        // A key stored with another type makes getBoolean throw ClassCastException, which is not
        // caught here.
        return preferences.getBoolean(key, value);
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at getPrefInt");
            return defValue;
        }
        return preferences.getInt(key, defValue);
    }

    public static long getPrefLong(Context context, String key, long defValue) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at getPrefLong");
            return defValue;
        }
        return preferences.getLong(key, defValue);
    }

    public static String getPrefString(Context context, String key, String value) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at getPrefString");
            return value;
        }
        return preferences.getString(key, value);
    }

    /**
     * Reads from the named file and behaves the same as the four-argument getPrefString.
     */
    public static String getPrefStringByPrefName(Context context, String prefName, String key, String value) {
        SharedPreferences preferences = getSharedPreferences(context, prefName).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at getPrefStringByPrefName");
            return value;
        }
        return preferences.getString(key, value);
    }

    /**
     * Same lookup as getPrefStringByPrefName: the named file, not the default one.
     */
    public static String getPrefString(Context context, String prefName, String key, String value) {
        SharedPreferences preferences = getSharedPreferences(context, prefName).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at getPrefString");
            return value;
        }
        return preferences.getString(key, value);
    }

    /**
     * Same steps as getDefaultSharedPreferences, but opens the file named prefName in
     * MODE_PRIVATE, so only this app can read it.
     */
    private static Optional<SharedPreferences> getSharedPreferences(Context context, String prefName) {
        SharedPreferences prefs = null;
        if (context == null) {
            PdkLog.e(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        //设备加密存储上下文
        Context storageContext = ContextCompat.createDeviceProtectedStorageContext(context);
        if (storageContext == null) {
            PdkLog.w(TAG, "storageContext is null at getSharedPreferences");
        } else {
            context = storageContext;
        }

        try {
            prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            PdkLog.e(TAG, "getSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(prefs);
    }

    public static boolean removePref(Context context, String key) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at removePref");
            return false;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        // commit blocks until the change is written and returns whether it succeeded, so calling
        // this on the main thread waits on storage.
        return edit.commit();
    }

    public static boolean removePrefStringByPrefName(Context context, String prefName, String key) {
        SharedPreferences preferences = getSharedPreferences(context, prefName).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at removePrefStringByPrefName");
            return false;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        // Removes the key from the named file only; the same key in the default file stays as it
        // is.
        return edit.commit();
    }

    public static boolean storePrefBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at storePrefBoolean");
            return false;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        // Each store method opens its own editor and commits one key, so storing several values
        // takes several separate writes.
        return edit.commit();
    }

    public static boolean storePrefInt(Context context, String key, int value) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at storePrefInt");
            return false;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    public static boolean storePrefLong(Context context, String key, long value) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at storePrefLong");
            return false;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    public static boolean storePrefString(Context context, String key, String value) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at storePrefString");
            return false;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        // Per the SharedPreferences contract, passing null as the value to putString removes the
        // key.
        return edit.commit();
    }

    public static boolean storePrefStringByPrefName(Context context, String prefName, String key, String value) {
        SharedPreferences preferences = getSharedPreferences(context, prefName).orElse(null);
        if (preferences == null) {
            PdkLog.e(TAG, "preferences is null at storePrefStringByPrefName");
            return false;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        // Writes to the named file and behaves the same as the four-argument storePrefString.
        return edit.commit();
    }

    public static boolean storePrefString(Context context, String prefName, String key, String value) {
        SharedPreferences preferences = getSharedPreferences(context, prefName).orElse(null);
        if (preferences == null) {
            // This logged name differs from the method's own name, so search logs for this text
            // when tracing failures here.
            PdkLog.e(TAG, "preferences is null at storeGrsPrefUrl");
            return false;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        return edit.commit();
    }
}
