/*
 * Carries a response code and description, parcelable for Binder and mapped to JSON keys for Gson.
 * Success is judged from the description text, not from the code.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BaseResponseInfo implements Parcelable {
    public static final Parcelable.Creator<BaseResponseInfo> CREATOR = new Parcelable.Creator<BaseResponseInfo>() {
        @Override // android.os.Parcelable.Creator
        public BaseResponseInfo createFromParcel(Parcel parcel) {
            return new BaseResponseInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public BaseResponseInfo[] newArray(int size) {
            return new BaseResponseInfo[size];
        }
    };
    /**
     * The description value that marks a response as successful.
     */
    public static final String SUCCESSFUL_DESC = "result is success";
    /**
     * Gson fills these fields from the JSON keys "code" and "desc".
     */
    @SerializedName("code")
    private String mCode;
    @SerializedName("desc")
    private String mDesc;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public BaseResponseInfo() {
    }

    /**
     * Reads code first and then desc, matching writeToParcel.
     */
    public BaseResponseInfo(Parcel parcel) {
        this.mCode = parcel.readString();
        this.mDesc = parcel.readString();
    }

    public String getCode() {
        return this.mCode;
    }

    public String getDesc() {
        return this.mDesc;
    }

    public boolean isSuccessful() {
        // TextUtils.equals is null-safe, so a null description returns false. Any code value is
        // ignored.
        return TextUtils.equals(SUCCESSFUL_DESC, this.mDesc);
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mCode);
        parcel.writeString(this.mDesc);
    }
}
