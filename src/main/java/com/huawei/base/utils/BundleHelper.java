package com.huawei.base.utils;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Included static methods for Bundle
 *
 */
public final class BundleHelper {
    /**
     * Log tag shared by every reader in this class, so all failures show up under one name.
     */
    private static final String TAG = "BundleHelper";

    /**
     * Static helpers only; the class is never instantiated.
     */
    private BundleHelper() {
    }

    /**
     * Get value of key from bundle. Type of value must be Object.
     *
     * @param bundle Bundle
     * @param key    key of bundle
     * @return value of key
     */
    public static Optional<Object> get(Bundle bundle, String key) {
        // Reading a key can unparcel the whole Bundle lazily, so malformed data from another
        // process surfaces here as an exception rather than at delivery time.
        try {
            // A null bundle and a key stored with a null value both give an empty Optional, so
            // callers cannot tell them apart.
            return (bundle != null) ? Optional.ofNullable(bundle.get(key)) : Optional.empty();
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "get catches a BadParcelableException ");
            return Optional.empty();
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "get catches a RuntimeException ");
            return Optional.empty();
        }
    }

    /**
     * Get value of key from bundle. Type of value must be Boolean.
     *
     * @param bundle       Bundle
     * @param key          key of bundle
     * @param defaultValue value of key default
     * @return value of key
     */
    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        // A missing key, a null bundle or a failed read all return defaultValue; the caller's
        // default is the single fallback for every failure.
        try {
            return (bundle != null) ? bundle.getBoolean(key, defaultValue) : defaultValue;
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getBoolean catches a BadParcelableException ");
            return defaultValue;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getBoolean catches a RuntimeException ");
            return defaultValue;
        }
    }

    /**
     * get value of key from bundle. Type of value must be Bundle.
     *
     * @param bundle Bundle
     * @param key    key of bundle
     * @return value of key
     */
    public static Optional<Bundle> getBundle(Bundle bundle, String key) {
        try {
            // The nested Bundle is returned as stored; its own contents stay parcelled until first
            // read, so reads on it can still fail and should go through this helper too.
            return (bundle != null) ? Optional.ofNullable(bundle.getBundle(key)) : Optional.empty();
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "get catches a BadParcelableException ");
            return Optional.empty();
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "get catches a RuntimeException ");
            return Optional.empty();
        }
    }

    /**
     * Get value of key from bundle. Type of value must be ByteArray.
     *
     * @param bundle Bundle
     * @param key    key of bundle
     * @return value of key
     */
    public static byte[] getByteArray(Bundle bundle, String key) {
        try {
            // A null bundle gives an empty array, but a present bundle without the key returns
            // whatever Bundle.getByteArray returns for a missing key.
            return (bundle != null) ? bundle.getByteArray(key) : new byte[0];
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getStringArray catches a BadParcelableException ");
            return new byte[0];
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "getStringArray catches a IndexOutOfBoundsException");
            return new byte[0];
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getStringArray catches a RuntimeException ");
            return new byte[0];
        }
    }

    /**
     * Get value of key from bundle. Type of value must be Double
     *
     * @param bundle       Bundle
     * @param key          key of bundle
     * @param defaultValue value of key default
     * @return value of key
     */
    public static double getDouble(Bundle bundle, String key, double defaultValue) {
        try {
            return (bundle != null) ? bundle.getDouble(key, defaultValue) : defaultValue;
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getDouble catches a BadParcelableException ");
            return defaultValue;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getDouble catches a RuntimeException ");
            return defaultValue;
        }
    }

    /**
     * Get value of key from bundle. Type of value must be Float.
     *
     * @param bundle       Bundle
     * @param key          key of bundle
     * @param defaultValue value of key default
     * @return value of key
     */
    public static float getFloat(Bundle bundle, @NonNull String key, float defaultValue) {
        // Unlike the other getters, an empty key returns defaultValue without touching the bundle
        // at all.
        if (bundle == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            return bundle.getFloat(key, defaultValue);
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getDouble catches a BadParcelableException ");
            return defaultValue;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getDouble catches a RuntimeException ");
            return defaultValue;
        }
    }

    /**
     * Get value of key from bundle. Type of value must be Int.
     *
     * @param bundle       Bundle
     * @param key          key of bundle
     * @param defaultValue value of key default
     * @return value of key
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        try {
            return (bundle != null) ? bundle.getInt(key, defaultValue) : defaultValue;
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getInt catches a BadParcelableException ");
            return defaultValue;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getInt catches a RuntimeException ");
            return defaultValue;
        }
    }

    /**
     * Get value of key from bundle. Type of value must be IntegerArrayList.
     *
     * @param bundle Bundle
     * @param key    key of bundle
     * @return value of key
     */
    public static ArrayList<Integer> getIntegerArrayList(Bundle bundle, String key) {
        try {
            // Only the two listed exception types are caught here; any other runtime failure
            // propagates to the caller.
            return (bundle != null) ? bundle.getIntegerArrayList(key) : new ArrayList<>();
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getIntegerArrayList catches a BadParcelableException ");
            return new ArrayList<>();
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "getIntegerArrayList catches a IndexOutOfBoundsException");
            return new ArrayList<>();
        }
    }

    /**
     * Get value of key from bundle. Type of value must be Long.
     *
     * @param bundle       Bundle
     * @param key          key of bundle
     * @param defaultValue value of key default
     * @return value of key
     */
    public static long getLong(Bundle bundle, String key, long defaultValue) {
        try {
            return (bundle != null) ? bundle.getLong(key, defaultValue) : defaultValue;
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getLong catches a BadParcelableException");
            return defaultValue;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getLong catches a RuntimeException ");
            return defaultValue;
        }
    }

    /**
     * Get value of key from bundle. Type of value must be Parcelable.
     *
     * @param bundle       Bundle
     * @param key          key of bundle
     * @param defaultValue value of key default
     * @return value of key
     */
    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key, T defaultValue) {
        try {
            // defaultValue is used for a null bundle, an absent key or a failed read; a key
            // stored with a null value still returns null.
            return (bundle != null && bundle.containsKey(key)) ? bundle.getParcelable(key) : defaultValue;
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getSafeParcelable catch a bad parcelable exception");
            return defaultValue;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getSafeParcelable catch an exception due to invalid value");
            return defaultValue;
        }
    }

    /**
     * Get value of key from bundle. Type of value must be ParcelableArrayList.
     *
     * @param bundle Bundle
     * @param key    key of bundle
     * @return value of key
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(Bundle bundle, String key) {
        try {
            // The list is returned as produced by the Bundle, not copied; a null bundle yields a
            // new empty list with zero capacity.
            return (bundle != null) ? bundle.getParcelableArrayList(key) : new ArrayList<>(0);
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getParcelableArrayList catches a BadParcelableException ");
            return new ArrayList<>(0);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "getParcelableArrayList catches a IndexOutOfBoundsException");
            return new ArrayList<>(0);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getParcelableArrayList catches a RuntimeException ");
            return new ArrayList<>(0);
        }
    }

    /**
     * Get value of key from bundle. Type of value must be ParcelableArrayList.
     * But the objects are of an arbitrary class from other applications.
     *
     * @param bundle   Bundle
     * @param classObj Class of value
     * @param <T>      a Parcelable describing the type of the value
     * @return value of key
     */
    public static <T extends Parcelable> List<T> getParcelableArrayListFromRemote(Bundle bundle, Class classObj) {
        // All failures, including a null bundle or class, fall through to the single empty-list
        // return at the end.
        try {
            if (bundle != null && classObj != null) {
                // The class loader must be set before the first read, because unparcelling happens
                // lazily on that read and otherwise uses a loader that may not see a class defined
                // by another application.
                bundle.setClassLoader(classObj.getClassLoader());
                // The key is the simple class name, so the sender must store the list under
                // exactly that name, for example "Foo" for a class com.x.Foo.
                return bundle.getParcelableArrayList(classObj.getSimpleName());
            }
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getParcelableArrayListFromRemote catches a BadParcelableException ");
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "getParcelableArrayListFromRemote catches a IndexOutOfBoundsException");
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getParcelableArrayListFromRemote catches a RuntimeException ");
        }
        // Reached for null arguments and for every caught exception; a missing key instead returns
        // the Bundle's own result from the try block.
        return new ArrayList<>(0);
    }

    /**
     * Get value of key from bundle. Type of value must be Parcelable object.
     * But the objects are of an arbitrary class from other processes.
     *
     * @param bundle   Bundle
     * @param classObj Class of Parcelable value
     * @param <T>      a Parcelable describing the type of the value
     * @return value of key
     */
    public static <T extends Parcelable> T getParcelableFromRemoteBundle(Bundle bundle, Class classObj) {
        // Null inputs return null here, not an empty value, so callers must null-check the result.
        if (bundle == null || classObj == null) {
            return null;
        }

        try {
            // Setting the loader mutates the caller's Bundle, and later reads on the same Bundle
            // keep using this loader.
            bundle.setClassLoader(classObj.getClassLoader());
            // Looks up the value under the class's simple name, matching the convention of
            // getParcelableArrayListFromRemote.
            return bundle.getParcelable(classObj.getSimpleName());
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getParcelableFromRemoteBundle catches a BadParcelableException ");
            return null;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getParcelableFromRemoteBundle catches a RuntimeException ");
            return null;
        }
    }

    /**
     * Get value of key from bundle. Type of value must be Parcelable object.
     * But the objects are of an arbitrary class from other processes.
     *
     * @param bundle   Bundle
     * @param key      key
     * @param classObj Class of Parcelable value
     * @param <T>      a Parcelable describing the type of the value
     * @return value of key
     */
    public static <T extends Parcelable> T getParcelableFromRemoteBundle(Bundle bundle, String key, Class classObj) {
        if (bundle == null || classObj == null) {
            return null;
        }

        try {
            // Same loader requirement as above, but the caller chooses the key instead of relying
            // on the class name.
            bundle.setClassLoader(classObj.getClassLoader());
            return bundle.getParcelable(key);
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getParcelableFromRemoteBundle catches a BadParcelableException ");
            return null;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getParcelableFromRemoteBundle catches a RuntimeException ");
            return null;
        }
    }

    /**
     * Get value of key from bundle. Type of value must be String.
     *
     * @param bundle       Bundle
     * @param key          key of bundle
     * @param defaultValue value of key default
     * @return value of key
     */
    public static String getString(Bundle bundle, String key, String defaultValue) {
        try {
            // Bundle.getString returns defaultValue both for a missing key and for a key stored
            // with a null value.
            return (bundle != null) ? bundle.getString(key, defaultValue) : defaultValue;
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getString catches a BadParcelableException ");
            return defaultValue;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getString catches a RuntimeException ");
            return defaultValue;
        }
    }

    /**
     * Get value of key from bundle. Type of value must be StringArray.
     *
     * @param bundle Bundle
     * @param key    key of bundle
     * @return value of key
     */
    public static String[] getStringArray(Bundle bundle, String key) {
        try {
            // A null bundle gives an empty array; when the bundle is present, the Bundle's own
            // result for the key is returned.
            return (bundle != null) ? bundle.getStringArray(key) : new String[0];
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getStringArray catches a BadParcelableException ");
            return new String[0];
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "getStringArray catches a IndexOutOfBoundsException");
            return new String[0];
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getStringArray catches a RuntimeException ");
            return new String[0];
        }
    }

    /**
     * Get value of key from bundle. Type of value must be StringArrayList.
     *
     * @param bundle Bundle
     * @param key    key of bundle
     * @return value of key
     */
    public static ArrayList<String> getStringArrayList(Bundle bundle, String key) {
        try {
            // A null bundle or failed read yields a new mutable empty list.
            return (bundle != null) ? bundle.getStringArrayList(key) : new ArrayList<>();
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "getStringArrayList catches a BadParcelableException ");
            return new ArrayList<>();
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "getStringArrayList catches a IndexOutOfBoundsException");
            return new ArrayList<>();
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getStringArrayList catches a RuntimeException ");
            return new ArrayList<>();
        }
    }

    /**
     * Read Parcelable object.
     *
     * @param parcel   Parcelable
     * @param classObj Class of parcel
     * @param <T>      a Parcelable describing the type of the value
     * @return T Parcelable
     */
    public static <T extends Parcelable> T readParcelable(Parcel parcel, Class classObj) {
        // Null inputs return null without reading, so the parcel's read position does not move.
        if (parcel == null || classObj == null) {
            return null;
        }

        try {
            // Reading advances the parcel's position even when the object's creator then fails, so
            // the caller cannot retry the same field.
            return parcel.readParcelable(classObj.getClassLoader());
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "readParcelable catches a BadParcelableException ");
            return null;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "readParcelable catches a RuntimeException ");
            return null;
        }
    }
}
