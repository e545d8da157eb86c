/*
 * Holds one result: a data type label, an integer return code, a description and a list of data
 * value entries. These are filled by setters and moved through a Parcel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them: type, code, description,
 * values.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IdsResponseData implements Parcelable {
    public static final Parcelable.Creator<IdsResponseData> CREATOR = new Parcelable.Creator<IdsResponseData>() {
        @Override
        public IdsResponseData createFromParcel(Parcel parcel) {
            return new IdsResponseData(parcel);
        }

        @Override
        public IdsResponseData[] newArray(int size) {
            return new IdsResponseData[size];
        }
    };
    private static final String TAG = IdsResponseData.class.getSimpleName();
    private String mDataType;
    private String mDescription;
    /**
     * Defaults to an empty list for instances made with the no-argument constructor; a Parcel
     * round trip of a null list yields null instead.
     */
    private List<IdsMainData.IdsDataValues> mIdsDataValues = new ArrayList();
    private int mRetCode;

    public IdsResponseData(Parcel parcel) {
        this.mDataType = parcel.readString();
        this.mRetCode = parcel.readInt();
        this.mDescription = parcel.readString();
        // createTypedArrayList builds elements with the element CREATOR directly, so no class
        // loader is needed here, unlike the writeList-based batch classes.
        this.mIdsDataValues = parcel.createTypedArrayList(IdsMainData.IdsDataValues.CREATOR);
    }

    public IdsResponseData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDataType() {
        return this.mDataType;
    }

    public String getDescription() {
        return this.mDescription;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<IdsMainData.IdsDataValues> getIdsDataValues() {
        return this.mIdsDataValues;
    }

    public int getRetCode() {
        return this.mRetCode;
    }

    public void setDataType(String str) {
        this.mDataType = str;
    }

    public void setDescription(String str) {
        this.mDescription = str;
    }

    public void setIdsDataValues(List<IdsMainData.IdsDataValues> list) {
        this.mIdsDataValues = list;
    }

    public void setRetCode(int i) {
        this.mRetCode = i;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mDataType);
        parcel.writeInt(this.mRetCode);
        parcel.writeString(this.mDescription);
        parcel.writeTypedList(this.mIdsDataValues);
    }
}
