/*
 * Carries a request to add custom emoticons across a Parcel: the account id, device id and device
 * type fields from SdkBaseEntity, an aesKey string and a list of MediaIdEntity items. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. The platform uses
 * CREATOR to rebuild an instance on the receiving side.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;

import java.util.List;

public class SdkCustomEmoticonAddReq extends SdkBaseEntity implements Parcelable {

    public static final Creator<SdkCustomEmoticonAddReq> CREATOR =
            new Creator<SdkCustomEmoticonAddReq>() {
                @Override
                public SdkCustomEmoticonAddReq createFromParcel(Parcel in) {
                    return new SdkCustomEmoticonAddReq(in);
                }

                @Override
                public SdkCustomEmoticonAddReq[] newArray(int size) {
                    return new SdkCustomEmoticonAddReq[size];
                }
            };

    /**
     * Written and read as a plain string, so a null value comes back as null.
     */
    private String aesKey;

    private List<MediaIdEntity> mediaIdList;

    public SdkCustomEmoticonAddReq() {
    }

    public SdkCustomEmoticonAddReq(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        // deviceType may be null, so a presence byte comes first: 0 means null with no int after
        // it, and any other value means the next int is the type.
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        aesKey = in.readString();
        // Each element is rebuilt through MediaIdEntity.CREATOR, and a list written as null comes
        // back null rather than empty.
        mediaIdList = in.createTypedArrayList(MediaIdEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAesKey() {
        return aesKey;
    }

    public List<MediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setMediaIdList(List<MediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(deviceId);
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            // For example, deviceType 3 is written as byte 1 and then int 3. The constructor reads
            // the non-zero byte and then reads 3 back.
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        dest.writeString(aesKey);
        dest.writeTypedList(mediaIdList);
    }
}
