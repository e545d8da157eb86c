/*
 * Carries a request to add a user emoticon as a Parcelable: the inherited account, device and
 * device type fields, plus an AES key, a media URL and a file size limit. The Parcel constructor
 * reads in exactly the order writeToParcel writes, base fields first, so adding a field means
 * changing both methods in step. fileSizeLimit is a primitive int, so it is always written and
 * reads back as 0 when never set. deviceType, by contrast, keeps null.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * 添加用户表情的数据
 */
public class SdkUserEmoticonAddEntity extends SdkBaseEntity implements Parcelable {
    private static final String TAG = SdkUserEmoticonAddEntity.class.getSimpleName();

    /**
     * AES 密钥
     */
    private String aesKey;

    /**
     * 媒体内容访问URL
     */
    private String mediaUrl;

    /**
     * 表情文件大小限制
     */
    private int fileSizeLimit;

    /**
     * 空参构造
     */
    public SdkUserEmoticonAddEntity() {
    }

    /**
     * Reads the fields back in write order. A null parcel is logged and the object keeps its
     * defaults, with fileSizeLimit left at 0.
     */
    public SdkUserEmoticonAddEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        this.accountId = in.readString();
        this.deviceId = in.readString();
        // deviceType is preceded by a presence byte: 0 restores null, and any other value means
        // the next int holds the type.
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        this.aesKey = in.readString();
        this.mediaUrl = in.readString();
        this.fileSizeLimit = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAesKey() {
        return aesKey;
    }

    @Override
    public Integer getDeviceType() {
        return deviceType;
    }

    public int getFileSizeLimit() {
        return fileSizeLimit;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    @Override
    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setFileSizeLimit(int fileSizeLimit) {
        this.fileSizeLimit = fileSizeLimit;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        // A null deviceType is written as byte 0 only. A value such as 2 is written as byte 1 then
        // int 2.
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        // aesKey, mediaUrl and fileSizeLimit follow the base fields. This must stay matched with
        // the constructor.
        dest.writeString(this.aesKey);
        dest.writeString(this.mediaUrl);
        dest.writeInt(this.fileSizeLimit);
    }

    public static final Creator<SdkUserEmoticonAddEntity> CREATOR = new Creator<SdkUserEmoticonAddEntity>() {
        @Override
        public SdkUserEmoticonAddEntity createFromParcel(Parcel in) {
            return new SdkUserEmoticonAddEntity(in);
        }

        @Override
        public SdkUserEmoticonAddEntity[] newArray(int size) {
            return new SdkUserEmoticonAddEntity[size];
        }
    };
}
