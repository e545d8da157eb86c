package com.huawei.hicontacts.utils;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * The small SIM contact avatars, drawn for the current density and theme; a configuration change
 * makes them stale, so the application clears them then.
 */
public final class SimContactsCache {
    private static final SparseArray<Bitmap> SIM_SMALL_BITMAPS = new SparseArray<>();

    private SimContactsCache() {
    }

    /**
     * Drops the cached small SIM avatars.
     */
    public static void clearSimSmallBitmapCache() {
        synchronized (SIM_SMALL_BITMAPS) {
            SIM_SMALL_BITMAPS.clear();
        }
    }
}
