/*
 * Response from the payment service: an int return code and a Bundle of result data, sent as a
 * Parcelable. The int is written and read before the Bundle.
 */
package com.huawei.petalpay.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PetalPayResp implements Parcelable {
    /**
     * 返回码
     */
    public int returnCode;
    /**
     * 结果信息
     */
    public Bundle resultData;

    public static final Creator<PetalPayResp> CREATOR = new Creator<PetalPayResp>() {
        @Override
        public PetalPayResp createFromParcel(Parcel parcel) {
            return new PetalPayResp(parcel);
        }
        @Override
        public PetalPayResp[] newArray(int i) {
            // Same 0..256 size cap as PayState, so a negative or larger size returns an empty
            // array.
            if (i < 0 || i > PayState.PARCEL_MAX_ARRAY_LEN) {
                return new PetalPayResp[0];
            }
            return new PetalPayResp[i];
        }
    };
    /**
     * Field order mirrors writeToParcel. The Bundle is read with this class's loader and is null
     * when null was written.
     */
    public PetalPayResp(Parcel parcel){
        returnCode = parcel.readInt();
        resultData = parcel.readBundle(PetalPayResp.class.getClassLoader());
    }
    public PetalPayResp(){

    }
    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle getResultData() {
        return resultData;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setResultData(Bundle resultData) {
        this.resultData = resultData;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(returnCode);
        parcel.writeBundle(resultData);
    }
}
