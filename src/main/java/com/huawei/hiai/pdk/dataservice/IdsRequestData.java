/*
 * Pairs a main-data payload with a control object so both travel as one Parcelable request. Fields
 * are set through plain setters or read back from a Parcel in the order main data, then controls.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

public class IdsRequestData implements Parcelable {
    public static final Parcelable.Creator<IdsRequestData> CREATOR = new Parcelable.Creator<IdsRequestData>() {
        @Override
        public IdsRequestData createFromParcel(Parcel parcel) {
            return new IdsRequestData(parcel);
        }

        @Override
        public IdsRequestData[] newArray(int size) {
            return new IdsRequestData[size];
        }
    };
    private IdsControls mIdsControls;
    private IdsMainData mIdsMainData;

    /**
     * Reads main data before controls because writeToParcel writes them in that order; either
     * field comes back null if null was written.
     */
    public IdsRequestData(Parcel parcel) {
        this.mIdsMainData = (IdsMainData) parcel.readParcelable(getClass().getClassLoader());
        this.mIdsControls = (IdsControls) parcel.readParcelable(getClass().getClassLoader());
    }

    /**
     * Both fields stay null until the setters are called.
     */
    public IdsRequestData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public IdsControls getIdsControls() {
        return this.mIdsControls;
    }

    public IdsMainData getIdsMainData() {
        return this.mIdsMainData;
    }

    public void setIdsControls(IdsControls idsControls) {
        this.mIdsControls = idsControls;
    }

    public void setIdsMainData(IdsMainData idsMainData) {
        this.mIdsMainData = idsMainData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.mIdsMainData, i);
        parcel.writeParcelable(this.mIdsControls, i);
    }
}
