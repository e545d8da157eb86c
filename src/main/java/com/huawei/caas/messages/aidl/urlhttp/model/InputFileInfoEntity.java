/*
 * Describes an input file: its hashes, type, suffix, index, length, name and key, plus an optional
 * nested thumbnail entry of the same type. It moves through a Parcel. The boxed index and length
 * may be null, so writeToParcel and the Parcel constructor frame each one with a presence byte,
 * and both must keep the same field order. toString prints the nested thumbnail through its own
 * toString and leaves out the original hash and the key.
 */
package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Input file entity, optionally with a thumbnail input file
 */
public class InputFileInfoEntity implements Parcelable {
    public static final Creator<InputFileInfoEntity> CREATOR = new Creator<InputFileInfoEntity>() {
        @Override
        public InputFileInfoEntity createFromParcel(Parcel in) {
            return new InputFileInfoEntity(in);
        }

        @Override
        public InputFileInfoEntity[] newArray(int size) {
            return new InputFileInfoEntity[size];
        }
    };
    private String originalContentSha256;
    private String contentSha256;
    private String contentType;
    private String contentSuffix;
    /**
     * Boxed so that an unset index or length stays null rather than 0.
     */
    private Integer contentIndex;
    private Long contentLength;
    /**
     * May be null. When set, it is itself an InputFileInfoEntity, so parceling and toString
     * recurse one level for each nested entry.
     */
    private InputFileInfoEntity thumbInputFile;
    private String contentName;
    private String aesKey;

    public InputFileInfoEntity() {
    }

    public InputFileInfoEntity(Parcel in) {
        originalContentSha256 = in.readString();
        contentSha256 = in.readString();
        contentType = in.readString();
        contentSuffix = in.readString();
        // A byte of 0 means the writer had null and no value follows. Any other byte means an int
        // comes next here, and a long in the check below.
        if (in.readByte() == 0) {
            contentIndex = null;
        } else {
            contentIndex = in.readInt();
        }
        if (in.readByte() == 0) {
            contentLength = null;
        } else {
            contentLength = in.readLong();
        }
        // The class loader lets the nested entry be recreated through this class's CREATOR; a
        // thumbnail written as null reads back as null.
        thumbInputFile = in.readParcelable(InputFileInfoEntity.class.getClassLoader());
        contentName = in.readString();
        aesKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAesKey() {
        return aesKey;
    }

    /**
     * Unboxes contentIndex, so calling this before an index has been set or parceled in throws
     * NullPointerException.
     */
    public int getContentIndex() {
        return contentIndex;
    }

    public String getContentName() {
        return contentName;
    }

    public String getHashVal() {
        return contentSha256;
    }

    public Long getLength() {
        return contentLength;
    }

    public String getOriginalContentSha256() {
        return originalContentSha256;
    }

    public String getSuffix() {
        return contentSuffix;
    }

    public InputFileInfoEntity getThumbInputFile() {
        return thumbInputFile;
    }

    public String getType() {
        return contentType;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setHashVal(String hashVal) {
        this.contentSha256 = hashVal;
    }

    public void setLength(Long length) {
        this.contentLength = length;
    }

    public void setOriginalContentSha256(String originalContentSha256) {
        this.originalContentSha256 = originalContentSha256;
    }

    public void setSuffix(String suffix) {
        this.contentSuffix = suffix;
    }

    public void setThumbInputFile(InputFileInfoEntity thumbInputFile) {
        this.thumbInputFile = thumbInputFile;
    }

    public void setType(String type) {
        this.contentType = type;
    }

    @Override
    public String toString() {
        // contentSha256 is shown through toSafeString; aesKey and originalContentSha256 are not
        // printed at all.
        return "InputFileInfoEntity{" + "contentSha256 = " + MoreStrings.toSafeString(contentSha256)
            + ", contentType = " + contentType + ", contentSuffix = " + contentSuffix + ", contentIndex = "
            + contentIndex + ", contentLength = " + contentLength + ", thumbInputFile = "
            + (thumbInputFile == null ? null : thumbInputFile.toString()) + ", contentName = " + contentName + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalContentSha256);
        dest.writeString(contentSha256);
        dest.writeString(contentType);
        dest.writeString(contentSuffix);
        // Example: with contentIndex null and contentLength 2048, this writes byte 0, then byte 1
        // and the long 2048. The constructor reads these back as null and 2048.
        if (contentIndex == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(contentIndex);
        }
        if (contentLength == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(contentLength);
        }
        dest.writeParcelable(thumbInputFile, flags);
        dest.writeString(contentName);
        dest.writeString(aesKey);
    }
}
