/*
 * Describes one image media item, a MediaIdEntity plus an image type, a media tag and an AES key
 * string, and moves it across processes as a Parcelable. The Parcel constructor reads the fields
 * in the order writeToParcel writes them, which differs from the order in which the fields are
 * declared. CREATOR passes each Parcel to that constructor. toString reports only whether the key
 * is empty.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;

/**
 * 群故事会图片的媒体信息建模
 */
public class GroupImageMediaIdEntity implements Parcelable {
    // 多媒体信息id
    private MediaIdEntity mediaId;

    // 图片类型
    private int imageType;

    // 媒体标记
    private int mediaTag;

    // 加密key
    private String aesKey;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAesKey() {
        return aesKey;
    }

    public int getImageType() {
        return imageType;
    }

    public MediaIdEntity getMediaId() {
        return mediaId;
    }

    public int getMediaTag() {
        return mediaTag;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setMediaId(MediaIdEntity mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
    }

    public GroupImageMediaIdEntity() {
    }

    @Override
    public String toString() {
        // The key value is left out of the output; only whether it is null or empty is shown.
        return "GroupImageMediaIdEntity{" +
            "mediaTag = " + mediaTag +
            ", mediaId = " + mediaId +
            ", aesKey is empty = " + TextUtils.isEmpty(aesKey) +
            ", imageType = " + imageType +
            '}';
    }

    /**
     * The read order is mediaTag, mediaId, aesKey, imageType, matching writeToParcel; reordering
     * either side alone shifts every later read.
     */
    public GroupImageMediaIdEntity(Parcel in) {
        this.mediaTag = in.readInt();
        // The MediaIdEntity class loader is passed so that the nested Parcelable's class can be
        // resolved when it is rebuilt.
        this.mediaId = in.readParcelable(MediaIdEntity.class.getClassLoader());
        this.aesKey = in.readString();
        this.imageType = in.readInt();
    }

    public static final Creator<GroupImageMediaIdEntity> CREATOR = new Creator<GroupImageMediaIdEntity>() {
        @Override
        public GroupImageMediaIdEntity createFromParcel(Parcel in) {
            return new GroupImageMediaIdEntity(in);
        }

        @Override
        public GroupImageMediaIdEntity[] newArray(int size) {
            return new GroupImageMediaIdEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mediaTag);
        // The nested write passes on the caller's flags. A null mediaId is written as null and
        // read back as null by readParcelable.
        dest.writeParcelable(this.mediaId, flags);
        dest.writeString(this.aesKey);
        dest.writeInt(this.imageType);
    }
}
