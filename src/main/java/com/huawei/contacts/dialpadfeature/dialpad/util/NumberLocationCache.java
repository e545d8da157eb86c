package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.text.TextUtils;
import android.util.LruCache;

/**
 * The locations (the region a number belongs to) already worked out for numbers, so that lists
 * do not ask the geocoder again for each row.
 */
public class NumberLocationCache {
    private static final int MAX_SIZE = 500;
    private static final LruCache<String, String> CACHE = new LruCache<>(MAX_SIZE);

    private NumberLocationCache() {
    }

    /**
     * The cached location of the number, or null when it was not worked out yet.
     */
    public static String getLocation(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        return CACHE.get(number);
    }

    /**
     * Keeps the location of the number (an empty string for a number without one).
     */
    public static void setLocation(String number, String location) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        CACHE.put(number, location == null ? "" : location);
    }

    public static void clear() {
        CACHE.evictAll();
    }
}
