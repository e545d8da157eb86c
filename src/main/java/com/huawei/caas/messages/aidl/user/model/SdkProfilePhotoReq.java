/*
 * Carries an image reference for a profile photo or background as a Parcelable: a MediaIdEntity,
 * an optional integer tag and an AES key string. writeToParcel and the Parcel constructor must
 * handle the fields in the same order: mediaId, then a presence byte and int for mediaTag, then
 * aesKey. The reader has no field names to go by, only that order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;

/**
 * 对 UserInfo 中的背景图片/头像进行设置时的入参
 *
 */
public class SdkProfilePhotoReq implements Parcelable {
    private static final String TAG = SdkProfilePhotoReq.class.getSimpleName();

    /**
     * 图片的ID
     */
    private MediaIdEntity mediaId;

    /**
     * 图片标签
     */
    private Integer mediaTag;

    /**
     * AES 加密 key.
     */
    private String aesKey;

    /**
     * 空参数构造函数
     */
    public SdkProfilePhotoReq() {

    }

    /**
     * Rebuilds the object from a parcel written by writeToParcel. A null parcel is logged and
     * leaves every field null.
     */
    public SdkProfilePhotoReq(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        this.mediaId = in.readParcelable(MediaIdEntity.class.getClassLoader());
        // A zero presence byte means writeToParcel saw a null tag and wrote no int after it. Any
        // other byte means an int follows.
        if (in.readByte() == 0) {
            mediaTag = null;
        } else {
            mediaTag = in.readInt();
        }
        this.aesKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAesKey() {
        return aesKey;
    }

    public MediaIdEntity getMediaId() {
        return mediaId;
    }

    public Integer getMediaTag() {
        return mediaTag;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setMediaId(MediaIdEntity mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaTag(Integer mediaTag) {
        this.mediaTag = mediaTag;
    }

    @Override
    public String toString() {
        // aesKey is left out of this string, so logs built from it do not include the key.
        return "SdkProfilePhotoReq{"
                + ", mediaId = " + mediaId
                + ", mediaTag = " + mediaTag
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeParcelable(this.mediaId, flags);
        // A tag of 3 is written as byte 1 then int 3, while a null tag is written as byte 0 alone.
        // This keeps null distinct from every int value.
        if (mediaTag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mediaTag);
        }
        dest.writeString(this.aesKey);
    }

    public static final Creator<SdkProfilePhotoReq> CREATOR = new Creator<SdkProfilePhotoReq>() {
        @Override
        public SdkProfilePhotoReq createFromParcel(Parcel in) {
            return new SdkProfilePhotoReq(in);
        }

        @Override
        public SdkProfilePhotoReq[] newArray(int size) {
            return new SdkProfilePhotoReq[size];
        }
    };
}
