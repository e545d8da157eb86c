/*
 * Reads single values, the action, the extras or the key set from Bundle, PersistableBundle,
 * BaseBundle and Intent objects so that no exception from the read reaches the caller. Every
 * method first turns a null container or null key into its fallback. It then wraps the platform
 * getter in a try block that catches BadParcelableException and any other RuntimeException, logs a
 * fixed message under TAG and returns that same fallback. The methods share no state besides the
 * constants and can be called in any order. getIntentExtras may return null, which getBundleKeySet
 * accepts.
 */
package com.huawei.rcs.util;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.util.HashSet;
import java.util.Set;

public class SafeInterfaceHelper {
    private static final String TAG = "SafeInterfaceHelper";

    /**
     * Fallback for the getBundleInt overload that takes no default. 0 matches what
     * Bundle.getInt(key) itself returns for a missing key, so a caller cannot tell a missing key,
     * a failed read and a stored 0 apart.
     */
    private static final int DEFAULT_VALUE_FROM_BUNDLE_INT = 0;

    public static String getBundleString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        try {
            String value = bundle.getString(key);
            // a missing or null value also falls back to defaultValue
            if (null == value) {
                return defaultValue;
            }
            return value;
        } catch (BadParcelableException e) {
            MLog.e(TAG, "getBundleString failed.");
            return defaultValue;
        } catch (RuntimeException e) {
            MLog.e(TAG, "getBundleString error.");
            return defaultValue;
        }
    }

    public static boolean getBundleBoolean(Bundle bundle, String key,
            boolean defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        try {
            // A missing key or a value of another type already yields defaultValue from the Bundle
            // getter itself; the catches only cover failures while the stored data is read.
            return bundle.getBoolean(key, defaultValue);
        } catch (BadParcelableException e) {
            MLog.e(TAG, "getBundleBoolean failed.");
            return defaultValue;
        } catch (RuntimeException e) {
            MLog.e(TAG, "getBundleBoolean error.");
            return defaultValue;
        }
    }

    public static int getBundleInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        try {
            return bundle.getInt(key, defaultValue);
        } catch (BadParcelableException e) {
            MLog.e(TAG, "getBundleInt failed.");
            return defaultValue;
        } catch (RuntimeException e) {
            MLog.e(TAG, "getBundleInt error.");
            return defaultValue;
        }
    }

    /**
     * Works like the three-argument overload, but every fallback path gives 0, including a missing
     * key.
     */
    public static int getBundleInt(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return DEFAULT_VALUE_FROM_BUNDLE_INT;
        }
        try {
            return bundle.getInt(key);
        } catch (BadParcelableException e) {
            MLog.e(TAG, "getBundleIntNoDefault failed.");
            return DEFAULT_VALUE_FROM_BUNDLE_INT;
        } catch (RuntimeException e) {
            MLog.e(TAG, "getBundleIntNoDefault error.");
            return DEFAULT_VALUE_FROM_BUNDLE_INT;
        }
    }

    public static int getIntentIntExtra(Intent intent, String name, int defaultValue) {
        if (intent == null || name == null) {
            return defaultValue;
        }
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (BadParcelableException e) {
            MLog.e(TAG, "getIntentStringExtra failed.");
            return defaultValue;
        } catch (RuntimeException e) {
            MLog.e(TAG, "getIntentStringExtra error.");
            return defaultValue;
        }
    }

    /**
     * PersistableBundle counterpart of the Bundle overload above, with the same rule that a
     * missing or null value becomes defaultValue.
     */
    public static String getBundleString(PersistableBundle bundle, String key, String defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        try {
            String value = bundle.getString(key);
            if (null == value) {
                return defaultValue;
            }
            return value;
        } catch (BadParcelableException e) {
            MLog.e(TAG, "getBundleString failed.");
            return defaultValue;
        } catch (RuntimeException e) {
            MLog.e(TAG, "getBundleString error.");
            return defaultValue;
        }
    }

    /**
     * Returns null for a null intent, for a failed read and for an intent with no action, so
     * callers must check for null in every case.
     */
    public static String getIntentAction(Intent intent) {
        if (intent == null) {
            return null;
        }

        try {
            return intent.getAction();
        } catch (BadParcelableException e) {
            MLog.e(TAG, "getAction catchd a BadParcelableException");
        } catch (RuntimeException e) {
            MLog.e(TAG, "getAction catchd a RuntimeException ");
        }
        return null;
    }

    /**
     * A null result means a null intent, a failed read or an intent with no extras. The value can
     * be passed straight to getBundleKeySet, which accepts null.
     */
    public static Bundle getIntentExtras(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getExtras();
        } catch (BadParcelableException e) {
            MLog.e(TAG, "getExtras catchd a BadParcelableException ");
        } catch (RuntimeException e) {
            MLog.e(TAG, "getExtras catchd a RuntimeException ");
        }

        return null;
    }

    /**
     * Takes BaseBundle so both Bundle and PersistableBundle are accepted. Never returns null: a
     * null bundle or a failed read gives a new empty set.
     */
    public static Set<String> getBundleKeySet(BaseBundle extras) {
        if (extras != null) {
            try {
                return extras.keySet();
            } catch (BadParcelableException bp) {
                MLog.e(TAG, "getInt keySet a bad parcelable exception");
            } catch (RuntimeException exp) {
                MLog.e(TAG, "getKeySet  catch an exception due to invalid value");
            }
        }
        return new HashSet<>(0);
    }
}
