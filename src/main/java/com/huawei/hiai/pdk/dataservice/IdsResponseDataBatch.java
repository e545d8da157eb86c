/*
 * Wraps several IdsResponseData results with an overall return code and description in one
 * Parcelable. Responses are added singly or as a whole list. Parcelling writes the code,
 * description and list in that order, which the Parcel constructor mirrors.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IdsResponseDataBatch implements Parcelable {
    public static final Parcelable.Creator<IdsResponseDataBatch> CREATOR = new Parcelable.Creator<IdsResponseDataBatch>() {
        @Override
        public IdsResponseDataBatch createFromParcel(Parcel parcel) {
            return new IdsResponseDataBatch(parcel);
        }

        @Override
        public IdsResponseDataBatch[] newArray(int size) {
            return new IdsResponseDataBatch[size];
        }
    };
    private static final String TAG = IdsRequestDataBatch.class.getSimpleName();
    private String mDescription;
    /**
     * Empty by default so appendIdsResponseData works on a new batch; after
     * setIdsResponseDataList(null) or reading a null list from a Parcel, appending would throw.
     */
    private List<IdsResponseData> mIdsResponseDataList = new ArrayList<>();
    private int mRetCode;

    public IdsResponseDataBatch(Parcel parcel) {
        this.mRetCode = parcel.readInt();
        this.mDescription = parcel.readString();
        this.mIdsResponseDataList = parcel.readArrayList(getClass().getClassLoader());
    }

    public IdsResponseDataBatch() {
    }

    public void appendIdsResponseData(IdsResponseData response) {
        this.mIdsResponseDataList.add(response);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public List<IdsResponseData> getIdsResponseDataList() {
        return this.mIdsResponseDataList;
    }

    public int getRetCode() {
        return this.mRetCode;
    }

    public void setDescription(String str) {
        this.mDescription = str;
    }

    public void setIdsResponseDataList(List<IdsResponseData> list) {
        this.mIdsResponseDataList = list;
    }

    public void setRetCode(int i) {
        this.mRetCode = i;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.mRetCode);
        parcel.writeString(this.mDescription);
        // writeList stores each response through writeValue together with its class name, which is
        // why the reading side passes a class loader.
        parcel.writeList(this.mIdsResponseDataList);
    }
}
