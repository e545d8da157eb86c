package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shared account of a local device, on the IPC side; it corresponds to ShareAccountIdEntity of
 * the protocol stack layer, which carries no fields yet.
 */
public class ParcelShareAccountIdEntity implements Parcelable {
    public static final Creator<ParcelShareAccountIdEntity> CREATOR = new Creator<ParcelShareAccountIdEntity>() {
        @Override
        public ParcelShareAccountIdEntity createFromParcel(Parcel in) {
            return new ParcelShareAccountIdEntity();
        }

        @Override
        public ParcelShareAccountIdEntity[] newArray(int size) {
            return new ParcelShareAccountIdEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
