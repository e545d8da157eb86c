package com.huawei.hicontacts.utils;

import android.os.BadParcelableException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.util.SparseArray;

import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.log.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class BundleHelper {
    private static final String TAG = "BundleHelper";

    /**
     * Bundle values are unparcelled lazily on first access, so a malformed payload surfaces here
     * as BadParcelableException; it is logged and defVal is returned instead of crashing.
     */
    public static short getShortSafely(Bundle bundle, String key, short defVal) {
        if (null != bundle) {
            try {
                return bundle.getShort(key, defVal);
            } catch (BadParcelableException e) {
                Log.error(TAG, "getShort catch bad parcelable exception");
            }
        }
        return defVal;
    }

    /**
     * Returns the boolean value associated with the given key, or the default value if no mapping of
     * desired type exists for the given key or a null value is explicitly associated with the key.
     *
     * @param bundle the bundle which will get the boolean
     * @param key a String, or None, the key associated with the desired item
     * @param defVal a Boolean, or None, the value to be returned if no value of the desired type is
     *     stored with the given key
     * @return a Boolean, the boolean value associated with the given key
     */
    public static Boolean getSafeBoolean(PersistableBundle bundle, String key, Boolean defVal) {
        if (null != bundle) {
            try {
                // The Boolean defVal is unboxed for the platform call, so a null defVal with a
                // non-null bundle throws NullPointerException, which is not caught here.
                return bundle.getBoolean(key, defVal);
            } catch (BadParcelableException e) {
                Log.error(TAG, "getSafeBoolean catch bad parcelable exception");
            }
        }
        return defVal;
    }

    public static String getSafeString(PersistableBundle bundle, String key, String defVal) {
        if (null != bundle) {
            try {
                return bundle.getString(key, defVal);
            } catch (BadParcelableException e) {
                Log.error(TAG, "getSafeString catch bad parcelable exception");
            }
        }
        return defVal;
    }

    public static long[] getLongArray(Bundle bundle, String key) {
        return SafetyBundleHelper.getLongArray(bundle, key);
    }

    public static int[] getIntArray(Bundle bundle, String key) {
        return SafetyBundleHelper.getIntArray(bundle, key);
    }

    public static ArrayList<String> getStringArrayList(Bundle bundle, String key) {
        return SafetyBundleHelper.getStringArrayList(bundle, key);
    }

    public static ArrayList getParcelableArrayList(Bundle bundle, String key) {
        return SafetyBundleHelper.getParcelableArrayList(bundle, key);
    }

    public static String[] getStringArray(Bundle bundle, String key) {
        return SafetyBundleHelper.getStringArray(bundle, key);
    }

    public static SparseArray<Parcelable> getSparseParcelableArray(Bundle bundle, String key) {
        return SafetyBundleHelper.getSparseParcelableArray(bundle, key);
    }

    /**
     * This is a helper function of {@link Bundle#getParcelableArrayList}. It catches all
     * {@link RuntimeException} for defending crashes due to {@link BadParcelableException} or others
     * during to parceling exceptions of {@link Parcelable}. It is designed to get a list of the
     * {@link Parcelable} objects in the {@link Bundle}, which is set from remote process.
     *
     * @param bundle The {@link Bundle} that is set from remote process to get the {@code T}
     *     parcelable.
     * @param clazz The {@code T} class.
     * @param <T> A {@link List} of {@link Parcelable} object.
     * @return A list of the {@link Parcelable} objects in the {@link Bundle}. If occurring any
     *     exception to get the list of {@link Parcelable} object, an empty list is returned.
     */
    public static <T extends Parcelable> List<T> getParcelableArrayListFromRemote(
            Bundle bundle, final Class<T> clazz) {
        // Null input yields a new empty list rather than null, so callers can iterate without a
        // null check; the list is mutable and not shared.
        if (bundle == null || clazz == null) {
            return new ArrayList<>(0);
        }
        try {
            // The class loader must be set before the read, or the bundle cannot find the concrete
            // Parcelable class when it unparcels.
            bundle.setClassLoader(clazz.getClassLoader());
            // The key is the class's simple name, not a caller-supplied key, so the sender must
            // store the list under that exact name; a missing key returns null, not an empty list.
            return bundle.getParcelableArrayList(clazz.getSimpleName());
        } catch (BadParcelableException ex) {
            Log.error(TAG, "getParcelableArrayListFromRemote" + " catches a BadParcelableException ");
        } catch (IndexOutOfBoundsException ex) {
            // Listed apart only to log a distinct message; it would otherwise fall into the
            // RuntimeException branch below.
            Log.error(TAG, "getParcelableArrayListFromRemote" + " catches a IndexOutOfBoundsException");
        } catch (RuntimeException ex) {
            Log.error(TAG, "getParcelableArrayListFromRemote" + " catches a RuntimeException ");
        }
        // Reached only after a caught exception, so a failed read and a null bundle both give an
        // empty list.
        return new ArrayList<>(0);
    }

    public static <T extends Parcelable> T getParcelableFromRemoteBundle(Bundle bundle,
            final Class clazz, final T defValue) {
        if (bundle == null || clazz == null) {
            return defValue;
        }

        try {
            bundle.setClassLoader(clazz.getClassLoader());
            // Same key rule as the list variant: the value is read under the class's simple name,
            // and a missing key returns null instead of defValue.
            return bundle.getParcelable(clazz.getSimpleName());
        } catch (BadParcelableException ex) {
            Log.error(TAG, "getParcelableFromRemoteBundle" + " catches a BadParcelableException ");
            return defValue;
        } catch (RuntimeException ex) {
            Log.error(TAG, "getParcelableFromRemoteBundle" + " catches a RuntimeException ");
            return defValue;
        }
    }

    public static <T extends Parcelable> T getSafeParcelable(Bundle bundle, String key) {
        return SafetyBundleHelper.getSafeParcelable(bundle, key);
    }

    public static <T extends Parcelable> T getSafeParcelable(Bundle bundle, String key, T defValue) {
        return SafetyBundleHelper.getSafeParcelable(bundle, key, defValue);
    }

    public static int getSafeInt(Bundle bundle, String key) {
        // Absent or unreadable keys read as 0, the same as a stored 0, so callers cannot tell the
        // two apart.
        return getSafeInt(bundle, key, 0);
    }

    public static int getSafeInt(Bundle bundle, String key, int defaultValue) {
        return SafetyBundleHelper.getSafeInt(bundle, key, defaultValue);
    }

    public static long getSafeLong(Bundle bundle, String key) {
        return getSafeLong(bundle, key, 0);
    }

    public static long getSafeLong(Bundle bundle, String key, long defaultValue) {
        return SafetyBundleHelper.getSafeLong(bundle, key, defaultValue);
    }

    public static boolean getSafeBoolean(Bundle bundle, String key) {
        return getSafeBoolean(bundle, key, false);
    }

    public static boolean getSafeBoolean(Bundle bundle, String key, boolean defValue) {
        return SafetyBundleHelper.getSafeBoolean(bundle, key, defValue);
    }

    public static String getSafeString(Bundle bundle, String key) {
        // The default here is null, so callers must null-check the result.
        return getSafeString(bundle, key, null);
    }

    public static String getSafeString(Bundle bundle, String key, String defaultValue) {
        return SafetyBundleHelper.getSafeString(bundle, key, defaultValue);
    }

    /**
     * Returns the CharSequence value associated with the given key, read through
     * {@link SafetyBundleHelper}.
     *
     * @see android.os.BaseBundle#getCharSequence(String)
     */
    public static CharSequence getSafeCharSequence(Bundle bundle, String key) {
        return SafetyBundleHelper.getSafeCharSequence(bundle, key);
    }

    public static Optional<Bundle> getSafeBundle(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                // Optional.ofNullable maps both a missing key and an explicit null to empty.
                return Optional.ofNullable(bundle.getBundle(key));
            } catch (BadParcelableException e) {
                Log.error(TAG, "getFloat" + "catch bad parcelable exception");
            }
        }
        return Optional.empty();
    }

    public static Serializable getSerializable(Bundle bundle, String key) {
        return SafetyBundleHelper.getSerializable(bundle, key);
    }

    /**
     * Returns the float value associated with the given key, or default value if no mapping of the
     * desired type exists for the given key or a null value is explicitly associated with the key.
     *
     * @return float value associated with the given key or default value if no mapping of the
     *     desired type exists for the given key or a null value is explicitly associated with the
     *     key
     */
    public static float getSafeFloat(Bundle bundle, String key, float defValue) {
        return SafetyBundleHelper.getSafeFloat(bundle, key, defValue);
    }

    /**
     * judge bundle whether is valid
     *
     * @param bundle bundle to check
     * @return true if the bundle is not null and not {@link Bundle#EMPTY}
     */
    public static boolean isBundleValid(Bundle bundle) {
        // Compared by reference: only the shared Bundle.EMPTY instance is rejected, while a
        // separate bundle with no entries still counts as valid.
        return bundle != null && bundle != Bundle.EMPTY;
    }

    /**
     * Construction Method
     */
    private BundleHelper() {
        // do nothing
    }
}
