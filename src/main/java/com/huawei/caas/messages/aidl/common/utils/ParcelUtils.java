/*
 * Deep-copies a Parcelable by writing it into a pooled Parcel, rewinding to position 0 and reading
 * it back with the class loader of the object's own class. The Parcel is recycled even if reading
 * throws.
 */
package com.huawei.caas.messages.aidl.common.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ParcelUtils {
    private static final String TAG = "ParcelUtils";

    public static <T> T clone(Parcelable parcelable) {
        if (parcelable == null) {
            Log.e(TAG, "Object is null.");
            return null;
        }
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(parcelable, 0);
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(parcelable.getClass().getClassLoader());
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }
}
