/*
 * Reports which languages an engine supports, with an engine type and an error code, as a
 * Parcelable. The error code defaults to 200. createError yields an instance with only the code
 * set and an empty language list. The list is written first with writeList, then the two ints, and
 * the parcel constructor reads them back in that same order.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ISupportResponse implements Parcelable {
    public static final Parcelable.Creator<ISupportResponse> CREATOR = new Parcelable.Creator<ISupportResponse>() {
        public ISupportResponse createFromParcel(Parcel parcel) {
            return new ISupportResponse(parcel);
        }

        public ISupportResponse[] newArray(int size) {
            return new ISupportResponse[size];
        }
    };
    private int mEngineType;
    private int mErrorCode = 200;
    /**
     * Starts as an empty list so the parcel constructor can fill it in place with readList.
     * setLanguages replaces it, and getLanguages returns this same list rather than a copy, so
     * changes a caller makes to it show through here.
     */
    private List<String> mLanguages = new ArrayList();

    public ISupportResponse() {
    }

    private ISupportResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public ISupportResponse(Parcel input) {
        input.readList(this.mLanguages, String.class.getClassLoader());
        this.mEngineType = input.readInt();
        this.mErrorCode = input.readInt();
    }

    public static final ISupportResponse createError(int errorCode) {
        return new ISupportResponse(errorCode);
    }

    public int getEngineType() {
        return this.mEngineType;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public List<String> getLanguages() {
        return this.mLanguages;
    }

    public void setEngineType(int engineType) {
        this.mEngineType = engineType;
    }

    public void setLanguages(List<String> languages) {
        this.mLanguages = languages;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.mLanguages);
        dest.writeInt(this.mEngineType);
        dest.writeInt(this.mErrorCode);
    }
}
