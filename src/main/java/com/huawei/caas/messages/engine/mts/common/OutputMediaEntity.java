/*
 * Parcelable record pairing a media id with an AES key and a content index, plus an optional
 * nested OutputMediaEntity for a thumbnail. The Parcel constructor and writeToParcel have to keep
 * the same field order: two strings, an int, then the nested value. A nested entity is written and
 * read through the same pair of methods, so thumbnails round-trip to any depth.
 */
package com.huawei.caas.messages.engine.mts.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class OutputMediaEntity implements Parcelable {
    public static final Parcelable.Creator<OutputMediaEntity> CREATOR =
            new Parcelable.Creator<OutputMediaEntity>() {
        @Override
        public OutputMediaEntity createFromParcel(Parcel input) {
            return new OutputMediaEntity(input);
        }

        @Override
        public OutputMediaEntity[] newArray(int size) {
            return new OutputMediaEntity[size];
        }
    };
    private String mediaId;
    private String aesKey;
    private int contentIndex;
    private OutputMediaEntity thumbMediaIdInfo;

    public OutputMediaEntity() {
    }

    public OutputMediaEntity(Parcel input) {
        mediaId = input.readString();
        aesKey = input.readString();
        contentIndex = input.readInt();
        // readValue with this class's loader rebuilds the nested entity through CREATOR, or yields
        // null when null was written.
        thumbMediaIdInfo = (OutputMediaEntity) input.readValue(OutputMediaEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    /**
     * 获取该消息对应的mediaId.
     *
     * @return String mediaId
     */
    public String getMediaId() {
        return mediaId;
    }

    public String getOutputAesKey() {
        return aesKey;
    }

    public OutputMediaEntity getThumbMediaIdInfo() {
        return thumbMediaIdInfo;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setOutputAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setThumbMediaIdInfo(OutputMediaEntity thumbMediaIdInfo) {
        this.thumbMediaIdInfo = thumbMediaIdInfo;
    }

    @Override
    public String toString() {
        // Id and key go through MoreStrings.toSafeString; the nested entity prints recursively, or
        // as null.
        return "OutputMediaEntity{"
                + ", mediaId = " + MoreStrings.toSafeString(mediaId)
                + ", aeskey = " + MoreStrings.toSafeString(aesKey)
                + ", contentIndex = " + contentIndex
                + ", thumbMediaIdInfo = " + (this.thumbMediaIdInfo == null ? null : thumbMediaIdInfo.toString())
                + '}';
    }

    @Override
    public void writeToParcel(Parcel Parcel, int flags) {
        Parcel.writeString(mediaId);
        Parcel.writeString(aesKey);
        Parcel.writeInt(contentIndex);
        // writeValue accepts null and records the nested entity's class, which is what readValue
        // in the Parcel constructor expects.
        Parcel.writeValue(thumbMediaIdInfo);
    }
}
