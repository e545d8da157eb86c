/*
 * Describes one file to download: a thumbnail media id, an original media id, the index linking
 * the two, pass-through notes and a source type. It is the element type parceled inside
 * DownLoadFileEntity's list, so the constructor and writeToParcel must keep the same five-field
 * order. toString masks both media ids and the notes before they reach logs.
 */
package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class DownloadMediaIdEntity implements Parcelable {
    private static final String TAG = "DownloadMediaIdEntity";

    /**
     * 缩略图对应mediaId
     */
    private String thumbMediaId;

    /**
     * 原图对应mediaId
     */
    private String originMediaId;

    /**
     * 下载文件的缩略图和原图映射关系
     */
    private int contentIndex;

    /**
     * 透传参数
     */
    private String notes;

    /**
     * 下载渠道，默认为1
     */
    private int fileSourceType = 1;

    /**
     * Field initializers run before this body, so a null Parcel logs and leaves fileSourceType at
     * 1 and the other fields null or 0. A real Parcel overwrites fileSourceType with whatever
     * value was written, even if that value is 0.
     */
    public DownloadMediaIdEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        thumbMediaId = in.readString();
        originMediaId = in.readString();
        contentIndex = in.readInt();
        notes = in.readString();
        fileSourceType = in.readInt();
    }

    public static final Creator<DownloadMediaIdEntity> CREATOR = new Creator<DownloadMediaIdEntity>() {
        @Override
        public DownloadMediaIdEntity createFromParcel(Parcel in) {
            return new DownloadMediaIdEntity(in);
        }

        @Override
        public DownloadMediaIdEntity[] newArray(int size) {
            return new DownloadMediaIdEntity[size];
        }
    };

    public DownloadMediaIdEntity() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public int getFileSourceType() {
        return fileSourceType;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * getOriginId and getThumbId return originMediaId and thumbMediaId; the accessor names differ
     * from the field names.
     */
    public String getOriginId() {
        return originMediaId;
    }

    public String getThumbId() {
        return thumbMediaId;
    }

    public void setContentIndex(int index) {
        this.contentIndex = index;
    }

    public void setFileSourceType(int sourceType) {
        this.fileSourceType = sourceType;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOriginId(String originMediaId) {
        this.originMediaId = originMediaId;
    }

    public void setThumbId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    @Override
    public String toString() {
        // Both ids go through maskPhoneNumber and notes through toSafeString, so none of the three
        // appears raw in the string.
        return "MediaIdEntity{" + "thumbId = " + MoreStrings.maskPhoneNumber(thumbMediaId) + ", originId = "
                + MoreStrings.maskPhoneNumber(originMediaId) + ", contentIndex = " + contentIndex + ", notes = " + MoreStrings.toSafeString(notes)
                + ", fileSourceType = " + fileSourceType + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination logs and writes nothing. Otherwise the order thumb id, origin id,
        // index, notes, source type must match the constructor's reads.
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeString(thumbMediaId);
        dest.writeString(originMediaId);
        dest.writeInt(contentIndex);
        dest.writeString(notes);
        dest.writeInt(fileSourceType);
    }
}
