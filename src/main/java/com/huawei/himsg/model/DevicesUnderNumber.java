package com.huawei.himsg.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the device information under a single number
 *
 */
public class DevicesUnderNumber implements Parcelable {
    private static final String TAG = "DevicesUnderNumber";

    private String mNumber;

    private String normNumber;

    @NonNull
    private List<String> mComIds = new ArrayList<>();

    /**
     * The no-argument constructor leaves mNumber and normNumber null and mComIds as an empty list.
     */
    public DevicesUnderNumber() {
    }

    public DevicesUnderNumber(Parcel in) {
        // With a null Parcel the object stays in its default state instead of throwing.
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }
        // The field order here must match writeToParcel exactly: mNumber, then normNumber, then
        // mComIds. Reordering either side shifts every value after it.
        mNumber = in.readString();
        normNumber = in.readString();
        // createStringArrayList yields null when a null list was written, so mComIds can end up
        // null despite the @NonNull annotation.
        mComIds = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DevicesUnderNumber> CREATOR = new Creator<DevicesUnderNumber>() {
        @Override
        public DevicesUnderNumber createFromParcel(Parcel in) {
            return new DevicesUnderNumber(in);
        }

        @Override
        public DevicesUnderNumber[] newArray(int size) {
            return new DevicesUnderNumber[size];
        }
    };

    /**
     * Obtains the array of device information on the number.
     *
     * @return List
     */
    @NonNull
    public List<String> getComIds() {
        // This returns the stored list itself, so changes made by the caller change this object.
        return mComIds;
    }

    /**
     * Obtains the standard code parsed from the number.
     *
     * @return String
     */
    public String getNormNumber() {
        return normNumber;
    }

    /**
     * Obtains the number
     *
     * @return String
     */
    public String getNumber() {
        return mNumber;
    }

    /**
     * Read the information in the buffer to the object
     *
     * @param in  Parcel
     */
    public void readFromParcel(Parcel in) {
        // This repeats the constructor's read order so that an existing instance can be refilled
        // from the same Parcel layout.
        if (in == null) {
            LogUtils.info(TAG, "source is null");
            return;
        }
        mNumber = in.readString();
        normNumber = in.readString();
        mComIds = in.createStringArrayList();
    }

    /**
     * Set the number device information list.
     *
     * @param comIds List
     */
    public void setComIds(@NonNull List<String> comIds) {
        // The list is stored by reference, not copied.
        mComIds = comIds;
    }

    /**
     * Set the normalized code for setting a number.
     *
     * @param normNumber String
     */
    public void setNormNumber(String normNumber) {
        this.normNumber = normNumber;
    }

    /**
     * Set the number.
     *
     * @param number String
     */
    public void setNumber(String number) {
        mNumber = number;
    }

    /**
     * Write the information to the buffer.
     *
     * @param parcel Parcel
     * @param flags  int flags
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null Parcel is only logged, so nothing is written.
        if (parcel == null) {
            LogUtils.info(TAG, "parcel is null");
            return;
        }
        // This write order defines the Parcel layout that the Parcel constructor and
        // readFromParcel read back.
        parcel.writeString(mNumber);
        parcel.writeString(normNumber);
        parcel.writeStringList(mComIds);
    }
}
