/*
 * Carries a request to remove user emoticons as a Parcelable, naming them by a list of
 * MediaIdEntity values alongside the inherited account, device and device type fields. The
 * constructor reads the base strings, then a presence byte and optional int for deviceType, then
 * the typed list. This matches the order writeToParcel writes them.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;

import java.util.List;

/**
 * 移除用户表情时传入的请求参数
 *
 */
public class SdkUserEmoticonDeleteReq extends SdkBaseEntity implements Parcelable {
    private static final String TAG = SdkUserEmoticonDeleteReq.class.getSimpleName();

    /**
     * 表情媒体ID列表
     */
    private List<MediaIdEntity> mediaIdList;

    /**
     * 空参构造函数
     */
    public SdkUserEmoticonDeleteReq() {

    }

    public SdkUserEmoticonDeleteReq(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        this.accountId = in.readString();
        this.deviceId = in.readString();
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        // createTypedArrayList builds each element with MediaIdEntity.CREATOR. A list written as
        // null by writeTypedList comes back as null rather than as an empty list.
        this.mediaIdList = in.createTypedArrayList(MediaIdEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Integer getDeviceType() {
        return deviceType;
    }

    public List<MediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    @Override
    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setMediaIdList(List<MediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        // The presence byte keeps null distinct from any int: a null is written as 0 alone, and a
        // value as 1 followed by the value.
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        dest.writeTypedList(this.mediaIdList);
    }

    public static final Creator<SdkUserEmoticonDeleteReq> CREATOR = new Creator<SdkUserEmoticonDeleteReq>() {
        @Override
        public SdkUserEmoticonDeleteReq createFromParcel(Parcel in) {
            return new SdkUserEmoticonDeleteReq(in);
        }

        @Override
        public SdkUserEmoticonDeleteReq[] newArray(int size) {
            return new SdkUserEmoticonDeleteReq[size];
        }
    };
}
