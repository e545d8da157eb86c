/*
 * Reads values out of an Android Bundle so that malformed or missing data never reaches the caller
 * as an exception. The short overloads pass a fixed fallback (false, 0 or null) to their
 * three-argument forms. Five of the six three-argument getSafe methods hand off to BundleHelper;
 * getSafeFloat, getInt and the array, list, sequence, size and serializable readers call Bundle
 * directly inside a try block. On a null bundle or a runtime failure during the read, each direct
 * reader logs under TAG and returns a fallback: the caller's default for scalars, a zero-length
 * array or list for collections, 0 for the size, and null for the rest. The class holds no state
 * and cannot be instantiated.
 */
package com.huawei.contacts.standardlib;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import com.huawei.base.utils.BundleHelper;
import com.huawei.contacts.standardlib.log.Log;

import java.io.Serializable;
import java.util.ArrayList;

public final class SafetyBundleHelper {
    /**
     * Log tag shared by every error message written by this class.
     */
    private static final String TAG = "SafetyBundleHelper";

    /**
     * Delegates to the three-argument form with false as the fallback, so an absent key and a
     * failed read look the same to the caller.
     */
    public static boolean getSafeBoolean(Bundle bundle, String key) {
        return getSafeBoolean(bundle, key, false);
    }

    public static float getSafeFloat(Bundle bundle, String name) {
        return getSafeFloat(bundle, name, 0);
    }

    public static int getSafeInt(Bundle bundle, String name) {
        return getSafeInt(bundle, name, 0);
    }

    public static long getSafeLong(Bundle bundle, String name) {
        return getSafeLong(bundle, name, 0);
    }

    /**
     * Passes null as the fallback, so the result is null whenever nothing usable is stored under
     * the key.
     */
    public static <T extends Parcelable> T getSafeParcelable(Bundle bundle, String key) {
        return (T) BundleHelper.getParcelable(bundle, key, null);
    }

    public static String getSafeString(Bundle bundle, String key) {
        return getSafeString(bundle, key, null);
    }

    public static boolean getSafeBoolean(Bundle bundle, String key, boolean defaultValue) {
        return BundleHelper.getBoolean(bundle, key, defaultValue);
    }

    public static float getSafeFloat(Bundle bundle, String name, float defaultValue) {
        // Checked before the try block so that a null bundle yields the fallback without writing a
        // log line.
        if (bundle == null) {
            return defaultValue;
        }
        // Bundle unparcels its contents lazily on first access, so even a plain getFloat can throw
        // when the bundle arrived in a malformed Parcel.
        try {
            return bundle.getFloat(name, defaultValue);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getInt catch a bad parcelable exception");
            return defaultValue;
        } catch (RuntimeException e2) {
            Log.error(TAG, "getInt catch an exception due to invalid value");
            return defaultValue;
        }
    }

    public static int getSafeInt(Bundle bundle, String name, int defaultValue) {
        return BundleHelper.getInt(bundle, name, defaultValue);
    }

    public static long getSafeLong(Bundle bundle, String name, long defaultValue) {
        return BundleHelper.getLong(bundle, name, defaultValue);
    }

    public static <T extends Parcelable> T getSafeParcelable(Bundle bundle, String key, T defaultValue) {
        return BundleHelper.getParcelable(bundle, key, defaultValue);
    }

    public static String getSafeString(Bundle bundle, String key, String defaultValue) {
        return BundleHelper.getString(bundle, key, defaultValue);
    }

    /**
     * A private constructor keeps the class a holder of static methods only.
     */
    private SafetyBundleHelper() {
    }

    /**
     * Unlike getSafeInt, this reads the Bundle directly and logs out-of-bounds and bad-parcel
     * failures separately; every path returns either the stored int or defaultValue. Example:
     * getInt(null, "k", 7) returns 7 and logs nothing.
     */
    public static int getInt(Bundle bundle, String name, int defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        try {
            return bundle.getInt(name, defaultValue);
        } catch (IndexOutOfBoundsException e) {
            Log.error(TAG, "getInt catchd a out of bounds error.");
            return defaultValue;
        } catch (BadParcelableException e2) {
            Log.error(TAG, "getInt catchd a bad parcelable error");
            return defaultValue;
        } catch (RuntimeException e3) {
            Log.error(TAG, "getInt catch a RuntimeException ");
            return defaultValue;
        }
    }

    /**
     * Bundle.getIntArray returns null for an absent key, so callers can still receive null; the
     * empty array is returned only for a null bundle or a read that threw.
     */
    public static int[] getIntArray(Bundle bundle, String name) {
        if (bundle != null) {
            try {
                return bundle.getIntArray(name);
            } catch (IndexOutOfBoundsException e) {
                Log.error(TAG, "getIntArray catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e2) {
                Log.error(TAG, "getIntArray catchd a BadParcelableException");
            } catch (RuntimeException e3) {
                Log.error(TAG, "getIntArray catch a RuntimeException ");
            }
        }
        // Reached only after a null bundle or a caught exception, because a successful read
        // returns from inside the try.
        return new int[0];
    }

    /**
     * Follows the getIntArray pattern: an absent key yields null from the platform, and a null
     * bundle or failed read yields an empty long[].
     */
    public static long[] getLongArray(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getLongArray(key);
            } catch (IndexOutOfBoundsException e) {
                Log.error(TAG, "getLongArray catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e2) {
                Log.error(TAG, "getLongArray catchd a BadParcelableException");
            } catch (RuntimeException e3) {
                Log.error(TAG, "getLongArray catch a RuntimeException ");
            }
        }
        return new long[0];
    }

    /**
     * Returns a raw ArrayList whose element type is whatever the bundle holds; an absent key gives
     * null, while a null bundle or failed read gives an empty list.
     */
    public static ArrayList getParcelableArrayList(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getParcelableArrayList(key);
            } catch (IndexOutOfBoundsException e) {
                Log.error(TAG, "getParcelableArrayList catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e2) {
                Log.error(TAG, "getParcelableArrayList catchd a BadParcelableException");
            } catch (RuntimeException e3) {
                Log.error(TAG, "getParcelableArrayList catch a RuntimeException ");
            }
        }
        // A new list is built on each fallback, so a caller that adds to it does not affect other
        // callers.
        return new ArrayList(0);
    }

    /**
     * Returns null both for an absent key and after a failure, so callers cannot tell the two
     * apart.
     */
    public static CharSequence getSafeCharSequence(Bundle bundle, String name) {
        if (bundle != null) {
            try {
                return bundle.getCharSequence(name);
            } catch (BadParcelableException e) {
                Log.error(TAG, "getSafeCharSequence catch a bad parcelable exception");
            } catch (RuntimeException e2) {
                Log.error(TAG, "getSafeCharSequence catch an exception due to invalid value");
            }
        }
        return null;
    }

    /**
     * Calling size() forces the bundle to unparcel, which is why even counting entries is guarded;
     * a failure reports 0, exactly as an empty bundle does.
     */
    public static int getSafeSize(Bundle bundle) {
        if (bundle != null) {
            try {
                return bundle.size();
            } catch (BadParcelableException e) {
                Log.error(TAG, "getSafeSize catch a bad parcelable exception");
            } catch (RuntimeException e2) {
                Log.error(TAG, "getSafeSize catch an exception due to invalid value");
            }
        }
        return 0;
    }

    /**
     * Reading a Serializable runs through the bundle's unparcelling; any failure there is logged
     * and comes back as null, the same as an absent key.
     */
    public static Serializable getSerializable(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getSerializable(key);
            } catch (IndexOutOfBoundsException e) {
                Log.error(TAG, "getSerializable catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e2) {
                Log.error(TAG, "getSerializable catchd a BadParcelableException");
            } catch (RuntimeException e3) {
                Log.error(TAG, "getSerializable catch a RuntimeException ");
            }
        }
        return null;
    }

    /**
     * A null bundle, an absent key and a failed read all produce null here.
     */
    public static SparseArray<Parcelable> getSparseParcelableArray(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getSparseParcelableArray(key);
            } catch (IndexOutOfBoundsException e) {
                Log.error(TAG, "getSparseParcelableArray catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e2) {
                Log.error(TAG, "getSparseParcelableArray catchd a BadParcelableException");
            } catch (RuntimeException e3) {
                Log.error(TAG, "getSparseParcelableArray catch a RuntimeException ");
            }
        }
        return null;
    }

    /**
     * An empty String[] is returned only for a null bundle or a caught failure; an absent key
     * still gives null from the platform.
     */
    public static String[] getStringArray(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getStringArray(key);
            } catch (IndexOutOfBoundsException e) {
                Log.error(TAG, "getStringArray catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e2) {
                Log.error(TAG, "getStringArray catchd a BadParcelableException");
            } catch (RuntimeException e3) {
                Log.error(TAG, "getStringArray catch a RuntimeException ");
            }
        }
        return new String[0];
    }

    /**
     * Uses the same shape as getParcelableArrayList but with a String element type; failures give
     * a new empty list each time.
     */
    public static ArrayList<String> getStringArrayList(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getStringArrayList(key);
            } catch (IndexOutOfBoundsException e) {
                Log.error(TAG, "getStringArrayList catchd a IndexOutOfBoundsException");
            } catch (BadParcelableException e2) {
                Log.error(TAG, "getStringArrayList catchd a BadParcelableException");
            } catch (RuntimeException e3) {
                Log.error(TAG, "getStringArrayList catch a RuntimeException ");
            }
        }
        return new ArrayList(0);
    }
}
