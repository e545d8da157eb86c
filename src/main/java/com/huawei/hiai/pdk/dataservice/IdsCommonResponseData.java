/*
 * Response value carrying a return code, a description and a list of maps, passed across Binder as
 * a Parcelable. The shorter constructors default the description to an empty string and the list
 * to the shared empty list. The Parcel constructor reads the three fields in the order
 * writeToParcel writes them.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IdsCommonResponseData implements Parcelable {
    public static final Parcelable.Creator<IdsCommonResponseData> CREATOR = new Parcelable.Creator<IdsCommonResponseData>() {
        @Override
        public IdsCommonResponseData createFromParcel(Parcel parcel) {
            return new IdsCommonResponseData(parcel);
        }

        @Override
        public IdsCommonResponseData[] newArray(int i) {
            return new IdsCommonResponseData[i];
        }
    };
    /**
     * Parcel.writeList only handles value types Parcel supports, so every map value must be such a
     * type or writing throws.
     */
    private List<Map<String, Object>> mDataValues;
    private String mDescription;
    private int mRetCode;

    @Override
    public int describeContents() {
        return 0;
    }

    public IdsCommonResponseData(int i, String str, List<Map<String, Object>> list) {
        this.mRetCode = i;
        this.mDescription = str;
        this.mDataValues = list;
    }

    /**
     * The default list is Collections.EMPTY_LIST, which is immutable, so adding to getDataValues
     * on such an object throws UnsupportedOperationException.
     */
    public IdsCommonResponseData(int i) {
        this(i, "", Collections.EMPTY_LIST);
    }

    public IdsCommonResponseData(int i, String str) {
        this(i, str, Collections.EMPTY_LIST);
    }

    public IdsCommonResponseData(Parcel parcel) {
        this.mRetCode = parcel.readInt();
        this.mDescription = parcel.readString();
        this.mDataValues = new ArrayList();
        // The list is rebuilt into a new ArrayList, so a received object holds a mutable list even
        // when the sender used EMPTY_LIST.
        parcel.readList(this.mDataValues, Map.class.getClassLoader());
    }

    /**
     * Leaves the fields at their defaults: code 0, null description and null list.
     */
    public IdsCommonResponseData() {
    }

    public int getRetCode() {
        return this.mRetCode;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public List<Map<String, Object>> getDataValues() {
        return this.mDataValues;
    }

    public void setRetCode(int i) {
        this.mRetCode = i;
    }

    public void setDescription(String str) {
        this.mDescription = str;
    }

    public void setDataValues(List<Map<String, Object>> list) {
        this.mDataValues = list;
    }

    /**
     * The write order (code, description, list) must match the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.mRetCode);
        parcel.writeString(this.mDescription);
        parcel.writeList(this.mDataValues);
    }
}
