/*
 * Carries one result between processes as a Parcelable: an int code, a message, the query
 * parameters the result answers and the result value as a string. writeToParcel, the Parcel
 * constructor and readFromParcel must keep the same field order. The CREATOR rebuilds instances on
 * the receiving side.
 */
package com.huawei.hms5gkit.agentservice;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonResponse implements Parcelable {
    public int code;

    public String msg;

    public String queryParameters;

    public String value;

    public CommonResponse(int errorCode, String errorMsg, String queryParameters, String value) {
        this.code = errorCode;
        this.msg = errorMsg;
        this.queryParameters = queryParameters;
        this.value = value;
    }

    /**
     * Leaves queryParameters and value null; Parcel writes and reads null strings, so such a
     * response still round-trips.
     */
    public CommonResponse(int errorCode, String errorMsg) {
        this.code = errorCode;
        this.msg = errorMsg;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the int first, then msg, queryParameters
     * and value; reordering either side shifts every string into the wrong field.
     */
    public CommonResponse(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        queryParameters = in.readString();
        value = in.readString();
    }

    /**
     * Android unmarshalling finds this static field by the name CREATOR; createFromParcel hands
     * the Parcel to the constructor above.
     */
    public static final Creator<CommonResponse> CREATOR = new Creator<CommonResponse>() {
        @Override
        public CommonResponse createFromParcel(Parcel in) {
            return new CommonResponse(in);
        }

        @Override
        public CommonResponse[] newArray(int size) {
            return new CommonResponse[size];
        }
    };

    public CommonResponse() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getQueryParameters() {
        return queryParameters;
    }

    public String getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setQueryParameters(String queryParameters) {
        this.queryParameters = queryParameters;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Replaces all four fields in one call, so a single instance can be reused for a new result.
     */
    public void setCommonResponse(int code, String msg, String queryParameters, String value) {
        this.code = code;
        this.msg = msg;
        this.queryParameters = queryParameters;
        this.value = value;
    }

    @Override
    public String toString() {
        return "TransferDto{" + "code=" + code + ", msg='" + msg + '\'' + ", queryParameters='" + queryParameters + '\'' + ", value='" + value + '\'' + '}';
    }

    @Override
    public int describeContents() {
        // Zero flags no special contents such as file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(queryParameters);
        dest.writeString(value);
    }

    /**
     * Resolve Parcel Object
     *
     * @param in Parcel
     */
    public void readFromParcel(Parcel in) {
        // Keeps the same order as writeToParcel but fills this existing object instead of creating
        // a new one.
        code = in.readInt();
        msg = in.readString();
        queryParameters = in.readString();
        value = in.readString();
    }
}
