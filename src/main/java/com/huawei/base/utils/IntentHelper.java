package com.huawei.base.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Optional;

/**
 * Safe readers for Intent extras: an Intent from another process may carry a parcel that fails to
 * unparcel, so every read catches the failure and answers the default (or an empty Optional).
 */
public final class IntentHelper {
    private static final String TAG = "IntentHelper";

    private IntentHelper() {
    }

    private interface Reader<T> {
        T read(Intent intent);
    }

    private static <T> T read(Intent intent, String method, Reader<T> reader, T defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            T value = reader.read(intent);
            return value != null ? value : defaultValue;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, method + " catches a RuntimeException");
            return defaultValue;
        }
    }

    /**
     * Get the action of the intent.
     *
     * @param intent Intent
     * @return the action, empty when absent
     */
    public static Optional<String> getAction(Intent intent) {
        return Optional.ofNullable(read(intent, "getAction", Intent::getAction, null));
    }

    /**
     * Get the MIME type of the intent.
     *
     * @param intent Intent
     * @return the type, empty when absent
     */
    public static Optional<String> getType(Intent intent) {
        return Optional.ofNullable(read(intent, "getType", Intent::getType, null));
    }

    /**
     * Get the data uri of the intent.
     *
     * @param intent Intent
     * @return the data, empty when absent
     */
    public static Optional<Uri> getData(Intent intent) {
        return Optional.ofNullable(read(intent, "getData", Intent::getData, null));
    }

    /**
     * Get a query parameter of the intent's data uri.
     *
     * @param intent Intent
     * @param key name of the query parameter
     * @return the value, null when absent
     */
    public static String getDataParameter(Intent intent, String key) {
        return read(intent, "getDataParameter", it -> {
            Uri uri = it.getData();
            return (uri != null && uri.isHierarchical()) ? uri.getQueryParameter(key) : null;
        }, null);
    }

    /**
     * Get all extras of the intent.
     *
     * @param intent Intent
     * @return the extras, empty when there are none
     */
    public static Optional<Bundle> getExtras(Intent intent) {
        return Optional.ofNullable(read(intent, "getExtras", Intent::getExtras, null));
    }

    /**
     * Whether the intent holds an extra of that name.
     *
     * @param intent Intent
     * @param name name of the extra
     * @return true when present
     */
    public static boolean hasExtra(Intent intent, String name) {
        return read(intent, "hasExtra", it -> it.hasExtra(name), false);
    }

    /**
     * Remove an extra from the intent.
     *
     * @param intent Intent
     * @param name name of the extra
     */
    public static void removeExtra(Intent intent, String name) {
        read(intent, "removeExtra", it -> {
            it.removeExtra(name);
            return null;
        }, null);
    }

    /**
     * Get a string extra.
     *
     * @param intent Intent
     * @param name name of the extra
     * @return the value, empty when absent
     */
    public static Optional<String> getStringExtra(Intent intent, String name) {
        return Optional.ofNullable(read(intent, "getStringExtra", it -> it.getStringExtra(name), null));
    }

    /**
     * Get a string out of a bundle.
     *
     * @param bundle Bundle
     * @param key key of the value
     * @return the value, empty when absent
     */
    public static Optional<String> getStringByBundle(Bundle bundle, String key) {
        if (bundle == null) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(bundle.getString(key));
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getStringByBundle catches a RuntimeException");
            return Optional.empty();
        }
    }

    /**
     * Get a boolean extra.
     *
     * @param intent Intent
     * @param name name of the extra
     * @param defaultValue value when absent
     * @return the value
     */
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        return read(intent, "getBooleanExtra", it -> it.getBooleanExtra(name, defaultValue), defaultValue);
    }

    /**
     * Get an int extra.
     *
     * @param intent Intent
     * @param name name of the extra
     * @param defaultValue value when absent
     * @return the value
     */
    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        return read(intent, "getIntExtra", it -> it.getIntExtra(name, defaultValue), defaultValue);
    }

    /**
     * Get a short extra.
     *
     * @param intent Intent
     * @param name name of the extra
     * @param defaultValue value when absent
     * @return the value
     */
    public static short getShortExtra(Intent intent, String name, short defaultValue) {
        return read(intent, "getShortExtra", it -> it.getShortExtra(name, defaultValue), defaultValue);
    }

    /**
     * Get a long extra.
     *
     * @param intent Intent
     * @param name name of the extra
     * @param defaultValue value when absent
     * @return the value
     */
    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        return read(intent, "getLongExtra", it -> it.getLongExtra(name, defaultValue), defaultValue);
    }

    /**
     * Get a double extra.
     *
     * @param intent Intent
     * @param name name of the extra
     * @param defaultValue value when absent
     * @return the value
     */
    public static double getDoubleExtra(Intent intent, String name, double defaultValue) {
        return read(intent, "getDoubleExtra", it -> it.getDoubleExtra(name, defaultValue), defaultValue);
    }

    /**
     * Get a long array extra.
     *
     * @param intent Intent
     * @param name name of the extra
     * @return the value, null when absent
     */
    public static long[] getLongArrayExtra(Intent intent, String name) {
        return read(intent, "getLongArrayExtra", it -> it.getLongArrayExtra(name), null);
    }

    /**
     * Get a string list extra.
     *
     * @param intent Intent
     * @param name name of the extra
     * @return the value, null when absent
     */
    public static ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        return read(intent, "getStringArrayListExtra", it -> it.getStringArrayListExtra(name), null);
    }

    /**
     * Get an integer list extra.
     *
     * @param intent Intent
     * @param name name of the extra
     * @return the value, null when absent
     */
    public static ArrayList<Integer> getIntegerArrayListExtra(Intent intent, String name) {
        return read(intent, "getIntegerArrayListExtra", it -> it.getIntegerArrayListExtra(name), null);
    }

    /**
     * Get a bundle extra.
     *
     * @param intent Intent
     * @param name name of the extra
     * @return the value, empty when absent
     */
    public static Optional<Bundle> getBundleExtra(Intent intent, String name) {
        return Optional.ofNullable(read(intent, "getBundleExtra", it -> it.getBundleExtra(name), null));
    }

    /**
     * Get a bundle extra.
     *
     * @param intent Intent
     * @param name name of the extra
     * @param defaultValue value when absent
     * @return the value
     */
    public static Bundle getBundleExtra(Intent intent, String name, Bundle defaultValue) {
        return read(intent, "getBundleExtra", it -> it.getBundleExtra(name), defaultValue);
    }

    /**
     * Get a parcelable extra of any type.
     *
     * @param intent Intent
     * @param name name of the extra
     * @return the value, empty when absent
     */
    public static Optional<Parcelable> getParcelableExtra(Intent intent, String name) {
        return Optional.ofNullable(read(intent, "getParcelableExtra", it -> it.getParcelableExtra(name), null));
    }

    /**
     * Get a parcelable extra of the given type; a value of another type reads as absent.
     *
     * @param intent Intent
     * @param name name of the extra
     * @param clazz expected type, or null for any type
     * @param <T> the type
     * @return the value, null when absent
     */
    public static <T> T getParcelableExtra(Intent intent, String name, Class<T> clazz) {
        return getParcelableExtra(intent, name, clazz, null);
    }

    /**
     * Get a parcelable extra of the given type; a value of another type reads as absent.
     *
     * @param intent Intent
     * @param name name of the extra
     * @param clazz expected type, or null for any type
     * @param defaultValue value when absent
     * @param <T> the type
     * @return the value
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParcelableExtra(Intent intent, String name, Class<T> clazz, T defaultValue) {
        Object value = read(intent, "getParcelableExtra", it -> it.getParcelableExtra(name), null);
        if (value == null || (clazz != null && !clazz.isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    /**
     * Get a parcelable list extra.
     *
     * @param intent Intent
     * @param name name of the extra
     * @param <T> the type
     * @return the value, null when absent
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Intent intent, String name) {
        return read(intent, "getParcelableArrayListExtra", it -> it.<T>getParcelableArrayListExtra(name), null);
    }

    /**
     * Get a parcelable list out of a bundle.
     *
     * @param bundle Bundle
     * @param key key of the list
     * @param <T> the type
     * @return the value, null when absent
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        try {
            return bundle.getParcelableArrayList(key);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "getParcelableArrayListExtra catches a RuntimeException");
            return null;
        }
    }

    /**
     * Get the items of a parcelable list extra that are of the given type.
     *
     * @param intent Intent
     * @param name name of the extra
     * @param clazz type of the items kept
     * @param <T> the type
     * @return the items, empty when absent
     */
    public static <T> ArrayList<T> getParcelableArrayListExtra(Intent intent, String name, Class<T> clazz) {
        ArrayList<Parcelable> list = read(intent, "getParcelableArrayListExtra",
            it -> it.<Parcelable>getParcelableArrayListExtra(name), null);
        ArrayList<T> result = new ArrayList<>();
        if (list != null) {
            for (Parcelable item : list) {
                if (clazz.isInstance(item)) {
                    result.add(clazz.cast(item));
                }
            }
        }
        return result;
    }
}
