/*
 * Wraps a list of ParcelComInfoRspEntity items so a whole query response crosses processes as one
 * Parcelable. writeToParcel writes the list with writeTypedList, and the Parcel constructor
 * rebuilds it with createTypedArrayList using each element's CREATOR. After the count, the element
 * type's own layout decides the bytes.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelComInfoQueryRspEntity implements Parcelable {
    public static final Parcelable.Creator<ParcelComInfoQueryRspEntity> CREATOR = new Parcelable.Creator<ParcelComInfoQueryRspEntity>() {
        @Override
        public ParcelComInfoQueryRspEntity createFromParcel(Parcel in) {
            return new ParcelComInfoQueryRspEntity(in);
        }

        @Override
        public ParcelComInfoQueryRspEntity[] newArray(int size) {
            return new ParcelComInfoQueryRspEntity[size];
        }
    };

    private List<ParcelComInfoRspEntity> deviceList;

    public ParcelComInfoQueryRspEntity() {
    }

    /**
     * A null list is written as a count of -1 and read back as null, while an empty list comes
     * back as a new empty ArrayList.
     */
    public ParcelComInfoQueryRspEntity(Parcel in) {
        deviceList = in.createTypedArrayList(ParcelComInfoRspEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<ParcelComInfoRspEntity> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<ParcelComInfoRspEntity> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public String toString() {
        return "ComInfoQueryRspEntity{"
                + "deviceList = " + (deviceList == null ? null : deviceList.toString())
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(deviceList);
    }
}
