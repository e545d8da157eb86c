/*
 * Collects IdsRequestData objects into one list that crosses a process boundary as a single
 * Parcelable. Callers either append items one at a time or replace the whole list.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IdsRequestDataBatch implements Parcelable {
    public static final Parcelable.Creator<IdsRequestDataBatch> CREATOR = new Parcelable.Creator<IdsRequestDataBatch>() {
        @Override
        public IdsRequestDataBatch createFromParcel(Parcel parcel) {
            return new IdsRequestDataBatch(parcel);
        }

        @Override
        public IdsRequestDataBatch[] newArray(int size) {
            return new IdsRequestDataBatch[size];
        }
    };
    private static final String TAG = IdsRequestDataBatch.class.getSimpleName();
    /**
     * Starts as an empty ArrayList so append works on a fresh instance; the Parcel constructor and
     * the setter replace it, possibly with null.
     */
    private List<IdsRequestData> mIdsRequestDataList = new ArrayList<>();

    public IdsRequestDataBatch(Parcel parcel) {
        // The class loader lets Parcel find the IdsRequestData class for each element that
        // writeList stored.
        this.mIdsRequestDataList = parcel.readArrayList(getClass().getClassLoader());
    }

    public IdsRequestDataBatch() {
    }

    public void appendIdsRequestData(IdsRequestData idsRequestData) {
        this.mIdsRequestDataList.add(idsRequestData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list, so appending to it directly changes this batch.
     */
    public List<IdsRequestData> getIdsRequestDataList() {
        return this.mIdsRequestDataList;
    }

    public void setIdsRequestDataList(List<IdsRequestData> list) {
        this.mIdsRequestDataList = list;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(this.mIdsRequestDataList);
    }
}
