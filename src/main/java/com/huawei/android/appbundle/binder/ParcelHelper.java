package com.huawei.android.appbundle.binder;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Parcelable object Helper.
 */
public class ParcelHelper {
    /**
     * Indicates that the parcel does not contain data.
     */
    private static final int FLAG_NO_DATA = 0;

    /**
     * Indicates that the parcel contains data.
     */
    private static final int FLAG_HAS_DATA = 1;

    static {
        // Runs only for the side effect of touching the class loader when the class is first
        // initialised. The returned value is discarded.
        ParcelHelper.class.getClassLoader();
    }

    private ParcelHelper() {
        // Unused
    }

    /**
     * Writes an interface into a Parcel.
     *
     * @param parcel A Parcel object.
     * @param value The interface of a data object.
     */
    public static void writeStrongBinder(@NonNull final Parcel parcel, final IInterface value) {
        // A null interface is written as a null binder, so the reader receives null as well.
        if (value == null) {
            parcel.writeStrongBinder(null);
        } else {
            parcel.writeStrongBinder(value.asBinder());
        }
    }

    /**
     * Writes data into a Parcel.
     *
     * @param parcel A Parcel object.
     * @param object The data object.
     */
    public static void writeToParcel(@NonNull final Parcel parcel, final Parcelable object) {
        // Each object is preceded by a presence flag. A null object writes only the flag, and
        // createFromParcel must read it back in the same order.
        if (object == null) {
            parcel.writeInt(FLAG_NO_DATA);
        } else {
            parcel.writeInt(FLAG_HAS_DATA);
            // A flags value of 0 means no special write flags are passed to the object.
            object.writeToParcel(parcel, 0);
        }
    }

    /**
     * Reads data from the Parcel.
     *
     * @param parcel A Parcel object
     * @param creator The Parcel.Creator object of the serialized data object.
     * @param <T> Type of the serialized data object
     * @return The data object
     */
    public static <T extends Parcelable> T createFromParcel(@NonNull final Parcel parcel,
            @NonNull final Parcelable.Creator<T> creator) {
        // Any flag other than FLAG_NO_DATA is taken as data present, and the creator then reads
        // the object that follows.
        if (parcel.readInt() == FLAG_NO_DATA) {
            return null;
        } else {
            return creator.createFromParcel(parcel);
        }
    }
}
