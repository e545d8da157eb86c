/*
 * Parcels an emoticon query made of a nullable device type and a list of original media id
 * strings, without the account fields that the request classes carry. The constructor reads
 * deviceType's presence byte and value, then the string list, which matches the order
 * writeToParcel uses.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

public class SdkEmoticonQueryEntity implements Parcelable {

    private static final String TAG = "SdkEmoticonQueryEntity";

    private Integer deviceType;

    private List<String> originMediaIdList;

    public SdkEmoticonQueryEntity() {
    }

    public SdkEmoticonQueryEntity(Parcel in) {
        // With a null Parcel the error is logged and both fields stay null.
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        // A 0 byte marks a null deviceType with no int after it. Otherwise the next int is the
        // type, so byte 1 followed by 2 gives deviceType 2.
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        originMediaIdList = in.createStringArrayList();
    }

    public static final Creator<SdkEmoticonQueryEntity> CREATOR =
            new Creator<SdkEmoticonQueryEntity>() {
                @Override
                public SdkEmoticonQueryEntity createFromParcel(Parcel in) {
                    return new SdkEmoticonQueryEntity(in);
                }

                @Override
                public SdkEmoticonQueryEntity[] newArray(int size) {
                    return new SdkEmoticonQueryEntity[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public List<String> getOriginMediaIdList() {
        return originMediaIdList;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setOriginMediaIdList(List<String> originMediaIdList) {
        this.originMediaIdList = originMediaIdList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence byte has to be written even when the value is null, because the reader
        // always consumes it before deciding whether to read an int.
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        // A null list is read back as null on the receiving side, and an empty list stays empty.
        dest.writeStringList(originMediaIdList);
    }
}
