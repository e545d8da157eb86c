/*
 * Carries one relational-database request across a process boundary: shared identity data, a list
 * of row values and a search criteria object. Instances are assembled with the nested Builder or
 * rebuilt from a Parcel. The string getters delegate to the wrapped common data, while values and
 * criteria are returned as stored. writeToParcel and the Parcel constructor must handle the three
 * fields in the same order.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.relationaldb.bean.SearchCriteria;

import java.util.List;
import java.util.Map;

public class IdsRdbCommonData implements Parcelable {
    public static final Parcelable.Creator<IdsRdbCommonData> CREATOR = new Parcelable.Creator<IdsRdbCommonData>() {
        @Override
        public IdsRdbCommonData createFromParcel(Parcel parcel) {
            return new IdsRdbCommonData(parcel);
        }

        @Override
        public IdsRdbCommonData[] newArray(int size) {
            return new IdsRdbCommonData[size];
        }
    };
    private IdsCommonData mIdsCommonData;
    private SearchCriteria mSearchCriteria;
    private List<Map<String, Object>> mValues;

    /**
     * Reads common data, then values, then criteria, mirroring writeToParcel; swapping any two
     * reads would misparse the stream. A null list written by writeList comes back as null.
     */
    public IdsRdbCommonData(Parcel parcel) {
        this.mIdsCommonData = (IdsCommonData) parcel.readParcelable(getClass().getClassLoader());
        this.mValues = parcel.readArrayList(getClass().getClassLoader());
        this.mSearchCriteria = (SearchCriteria) parcel.readParcelable(getClass().getClassLoader());
    }

    /**
     * Leaves all three fields null. The delegating getters dereference mIdsCommonData, so they
     * need an instance made by the Builder, or read from a Parcel, with common data present.
     */
    public IdsRdbCommonData() {
    }

    private IdsRdbCommonData(Builder builder) {
        this.mIdsCommonData = builder.mIdsCommonData;
        this.mValues = builder.mValues;
        this.mSearchCriteria = builder.mSearchCriteria;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCaller() {
        return this.mIdsCommonData.getCaller();
    }

    public String getExtension() {
        return this.mIdsCommonData.getExtension();
    }

    public String getPackageName() {
        return this.mIdsCommonData.getPackageName();
    }

    public String getRequestId() {
        return this.mIdsCommonData.getRequestId();
    }

    public SearchCriteria getSearchCriteria() {
        return this.mSearchCriteria;
    }

    public String getTableName() {
        return this.mIdsCommonData.getTableName();
    }

    /**
     * Returns the stored list itself, so caller changes alter what writeToParcel later sends.
     */
    public List<Map<String, Object>> getValues() {
        return this.mValues;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.mIdsCommonData, i);
        // Each map goes through Parcel.writeValue, so its Object values must be types Parcel can
        // write, and maps come back as HashMap instances.
        parcel.writeList(this.mValues);
        parcel.writeParcelable(this.mSearchCriteria, i);
    }

    public static class Builder {
        private IdsCommonData mIdsCommonData;
        private SearchCriteria mSearchCriteria;
        private List<Map<String, Object>> mValues;

        /**
         * Copies the three references as they are at this call; the values list object is shared
         * with the builder, not copied.
         */
        public IdsRdbCommonData build() {
            return new IdsRdbCommonData(this);
        }

        public Builder setIdsCommonData(IdsCommonData idsCommonData) {
            this.mIdsCommonData = idsCommonData;
            return this;
        }

        public Builder setSearchCriteria(SearchCriteria searchCriteria) {
            this.mSearchCriteria = searchCriteria;
            return this;
        }

        public Builder setValues(List<Map<String, Object>> list) {
            this.mValues = list;
            return this;
        }
    }
}
