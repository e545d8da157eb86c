/*
 * Parcels a query for custom emoticons by their original media ids. It reuses the account id,
 * device id and device type fields of SdkBaseEntity and adds a list of id strings. The constructor
 * and writeToParcel walk the same field order, so a new field has to be added at the same position
 * in both.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SdkCustomEmoticonQueryReq extends SdkBaseEntity implements Parcelable {
    public static final Creator<SdkCustomEmoticonQueryReq> CREATOR =
            new Creator<SdkCustomEmoticonQueryReq>() {
                @Override
                public SdkCustomEmoticonQueryReq createFromParcel(Parcel in) {
                    return new SdkCustomEmoticonQueryReq(in);
                }

                @Override
                public SdkCustomEmoticonQueryReq[] newArray(int size) {
                    return new SdkCustomEmoticonQueryReq[size];
                }
            };

    private List<String> originMediaIdList;

    public SdkCustomEmoticonQueryReq() {
    }

    public SdkCustomEmoticonQueryReq(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        // Mirrors the presence byte written for the nullable deviceType: 0 leaves it null, and any
        // other value means an int follows.
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        originMediaIdList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getOriginMediaIdList() {
        return originMediaIdList;
    }

    public void setOriginMediaIdList(List<String> originMediaIdList) {
        this.originMediaIdList = originMediaIdList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(deviceId);
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        // A null list is written as a length of -1 and read back as null. An empty list is read
        // back as empty.
        dest.writeStringList(originMediaIdList);
    }
}
