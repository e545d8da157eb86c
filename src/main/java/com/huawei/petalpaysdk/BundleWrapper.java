/*
 * Reads strings and parcelables from a Bundle that may be null. A null bundle, or a
 * RuntimeException thrown during the read, both yield null.
 */
package com.huawei.petalpaysdk;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * A bundle read safely: a missing bundle, or a value that cannot be read, reads as missing.
 */
public class BundleWrapper {
    private final Bundle bundle;

    public BundleWrapper(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getString(String key) {
        if (bundle == null) {
            return null;
        }
        try {
            return bundle.getString(key);
        } catch (RuntimeException e) {
            // Logs only the exception's class name and marks it non-sensitive, so no bundle
            // content reaches the log.
            LogUtil.error("BundleWrapper", "getString " + e.getClass().getSimpleName(), null, false);
            return null;
        }
    }

    public Parcelable getParcelable(String key) {
        if (bundle == null) {
            return null;
        }
        // The read is guarded in the same way as getString.
        try {
            return bundle.getParcelable(key);
        } catch (RuntimeException e) {
            LogUtil.error("BundleWrapper", "getParcelable " + e.getClass().getSimpleName(), null, false);
            return null;
        }
    }
}
