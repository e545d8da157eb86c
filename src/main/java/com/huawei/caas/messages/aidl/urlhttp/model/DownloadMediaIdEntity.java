/*
 * Describes a media item to download: the thumbnail and original media ids, their suffixes, a
 * content index, notes, and the thumbnail's size and direction. It crosses processes as a
 * Parcelable. The Parcel constructor, reached through CREATOR, reads the fields in the same order
 * that writeToParcel writes them, so the two must change together. toString masks both media ids
 * and the notes.
 */
package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Media id entity of a downloadable media file and its thumbnail
 */
public class DownloadMediaIdEntity implements Parcelable {
    /**
     * Rebuilds instances from a Parcel for the Parcelable machinery, and creates arrays of the
     * given size whose slots start null.
     */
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
    private String thumbMediaId;
    private String originMediaId;
    private int contentIndex;
    private String notes;
    private String originSuffix;
    private String thumbSuffix;
    /**
     * Thumbnail width, height and direction start at 0 when no setter or parcel supplies them.
     */
    private int thumbWidth = 0;
    private int thumbHeight = 0;
    private int thumbDirection = 0;

    public DownloadMediaIdEntity() {
    }

    /**
     * Reads six strings and three ints in writeToParcel's order: thumb id, origin id, index,
     * notes, origin suffix, thumb suffix, then width, height and direction. Reading out of order
     * would shift every later value into the wrong field.
     */
    public DownloadMediaIdEntity(Parcel in) {
        thumbMediaId = in.readString();
        originMediaId = in.readString();
        contentIndex = in.readInt();
        notes = in.readString();
        originSuffix = in.readString();
        thumbSuffix = in.readString();
        thumbWidth = in.readInt();
        thumbHeight = in.readInt();
        thumbDirection = in.readInt();
    }

    @Override
    public int describeContents() {
        // A value of 0 means the parcel holds no file descriptors.
        return 0;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Returns originMediaId; the getter and setter names leave out the word Media.
     */
    public String getOriginId() {
        return originMediaId;
    }

    public String getOriginSuffix() {
        return originSuffix;
    }

    public int getThumbDirection() {
        return thumbDirection;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public String getThumbId() {
        return thumbMediaId;
    }

    public String getThumbSuffix() {
        return thumbSuffix;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOriginId(String originId) {
        this.originMediaId = originId;
    }

    public void setOriginSuffix(String originSuffix) {
        this.originSuffix = originSuffix;
    }

    public void setThumbDirection(int thumbDirection) {
        this.thumbDirection = thumbDirection;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbId(String thumbId) {
        this.thumbMediaId = thumbId;
    }

    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    @Override
    public String toString() {
        // Both media ids go through maskPhoneNumber and the notes through toSafeString. The
        // suffixes, the index and the thumbnail size appear unmasked.
        return "MediaIdEntity{" + "thumbId = " + MoreStrings.maskPhoneNumber(thumbMediaId) + ", originId = "
            + MoreStrings.maskPhoneNumber(originMediaId) + ", contentIndex = " + contentIndex + ", notes = "
            + MoreStrings.toSafeString(notes) + ", originSuffix = " + originSuffix + ", thumbSuffix = " + thumbSuffix
            + ", thumbWidth = " + thumbWidth + ", thumbHeight = " + thumbHeight + ", thumbDirection = "
            + thumbDirection + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor field for field.
        dest.writeString(thumbMediaId);
        dest.writeString(originMediaId);
        dest.writeInt(contentIndex);
        dest.writeString(notes);
        dest.writeString(originSuffix);
        dest.writeString(thumbSuffix);
        dest.writeInt(thumbWidth);
        dest.writeInt(thumbHeight);
        dest.writeInt(thumbDirection);
    }
}
