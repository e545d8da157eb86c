/*
 * Describes where and how one file is uploaded: the URL, HTTP method and headers, media and group
 * ids, notes, key, suffix, version, upload id and thumbnail size. An optional nested entry covers
 * the thumbnail upload. It crosses processes as a Parcelable, so the Parcel constructor and
 * writeToParcel must list the fifteen fields in one order. toString prints only the lengths of url
 * and notes, masks header values whose keys MoreStrings.isNeedMask flags, and leaves out groupId
 * and aesKey.
 */
package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.Map;

/**
 * Output file entity, upload target information of a file
 */
public class OutputFileInfoEntity implements Parcelable {

    /**
     * Used by the Parcelable machinery, by readParcelable for the nested thumbnail, and by
     * OutputEntity's typed list to rebuild instances.
     */
    public static final Creator<OutputFileInfoEntity> CREATOR = new Creator<OutputFileInfoEntity>() {
        @Override
        public OutputFileInfoEntity createFromParcel(Parcel in) {
            return new OutputFileInfoEntity(in);
        }

        @Override
        public OutputFileInfoEntity[] newArray(int size) {
            return new OutputFileInfoEntity[size];
        }
    };

    private String url;
    private String method;
    private String mediaId;
    private int contentIndex;
    private Map<String, String> headers;
    /**
     * Null when there is no thumbnail upload. Otherwise it is another entity of this type, so
     * parceling and toString recurse into it.
     */
    private OutputFileInfoEntity thumbOutputFile;
    private String groupId;
    private String notes;
    private String aesKey;
    private String contentSuffix;
    private int version;
    private String uploadId;
    /**
     * Thumbnail width, height and direction default to 0.
     */
    private int thumbWidth = 0;
    private int thumbHeight = 0;
    private int thumbDirection = 0;

    public OutputFileInfoEntity() {
    }

    /**
     * The reads follow writeToParcel exactly: strings, index, header map, nested thumbnail, more
     * strings, version, upload id, then the three thumbnail ints. Any mismatch shifts every later
     * field.
     */
    public OutputFileInfoEntity(Parcel in) {
        url = in.readString();
        method = in.readString();
        mediaId = in.readString();
        contentIndex = in.readInt();
        // readHashMap returns a raw HashMap that is typed here as Map<String, String>. A null map
        // that was written comes back as null.
        headers = in.readHashMap(OutputFileInfoEntity.class.getClassLoader());
        thumbOutputFile = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        groupId = in.readString();
        notes = in.readString();
        aesKey = in.readString();
        contentSuffix = in.readString();
        version = in.readInt();
        uploadId = in.readString();
        thumbWidth = in.readInt();
        thumbHeight = in.readInt();
        thumbDirection = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAesKey() {
        return aesKey;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Returns the stored map itself, so edits made through it change this entity.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMethod() {
        return method;
    }

    public String getNotes() {
        return notes;
    }

    public int getThumbDirection() {
        return thumbDirection;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public OutputFileInfoEntity getThumbOutputFile() {
        return thumbOutputFile;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setThumbDirection(int thumbDirection) {
        this.thumbDirection = thumbDirection;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbOutputFile(OutputFileInfoEntity thumbOutputFile) {
        this.thumbOutputFile = thumbOutputFile;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("OutputFileInfoEntity{");
        // Only the length is printed. A null url shows as 0, so null and empty look the same.
        builder.append("url length = ").append(url != null ? url.length() : 0 );
        builder.append(", method = ").append(method);
        builder.append(", mediaId = ").append(mediaId);
        builder.append(", contentIndex = ").append(contentIndex);
        // Each header goes on its own line as < key > [value ]. A null map prints nothing after
        // the label.
        builder.append(" headers = ").append(System.lineSeparator());
        if (headers != null) {
            for (Map.Entry<String,String> entrySet : headers.entrySet()) {
                builder.append("< ").append(entrySet.getKey()).append(" > [");
                // Values whose keys isNeedMask flags pass through toSafeString; all other values
                // print as stored.
                if (MoreStrings.isNeedMask(entrySet.getKey())) {
                    builder.append(MoreStrings.toSafeString(entrySet.getValue()));
                } else {
                    builder.append(entrySet.getValue());
                }
                builder.append(" ] ").append(System.lineSeparator());
            }
        }
        // The nested thumbnail is appended through its own toString, so its url and header values
        // get the same treatment; a null thumbnail prints as null.
        builder.append(", thumbOutputFile = ").append(thumbOutputFile);
        // notes is reduced to a length, as url is; groupId and aesKey are never appended.
        builder.append(", notes length = ").append(notes != null ? notes.length() : 0 );
        builder.append(", contentSuffix = ").append(contentSuffix);
        builder.append(", version = ").append(version);
        builder.append(", uploadId = ").append(uploadId);
        builder.append(", thumbWidth = ").append(thumbWidth);
        builder.append(", thumbHeight = ").append(thumbHeight);
        builder.append(", thumbDirection = ").append(thumbDirection).append('}');

        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor read for read.
        dest.writeString(url);
        dest.writeString(method);
        dest.writeString(mediaId);
        dest.writeInt(contentIndex);
        // writeMap pairs with readHashMap in the constructor, and a null map is written so that it
        // reads back as null.
        dest.writeMap(headers);
        dest.writeParcelable(thumbOutputFile, flags);
        dest.writeString(groupId);
        dest.writeString(notes);
        dest.writeString(aesKey);
        dest.writeString(contentSuffix);
        dest.writeInt(version);
        dest.writeString(uploadId);
        dest.writeInt(thumbWidth);
        dest.writeInt(thumbHeight);
        dest.writeInt(thumbDirection);
    }
}
