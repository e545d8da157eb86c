/*
 * Describes the result of a profile photo download and moves it between processes as a Parcelable.
 * filterDownloadStatus copies version, statusCode, mediaTag, filePath and thumbFilePath into a new
 * DownloadStatus, leaving out aesKey and outputFileInfo. The Parcel constructor and writeToParcel
 * share one field order: aesKey, outputFileInfo, filePath, statusCode, mediaTag, version,
 * thumbFilePath. The two must change together, or reading will misalign.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class ProfilePhotoRsp implements DownloadStatusFilter, Parcelable {
    private static final String TAG = "ProfilePhotoRsp";

    private static final int FAIL_INT_PARAM = -1;

    /**
     * Defaults to 0 and is written as a plain int, so unlike statusCode and version it can never
     * be null.
     */
    private int mediaTag = 0;

    private String aesKey;

    private OutputFileInfoEntity outputFileInfo;

    private String filePath;

    private String thumbFilePath;

    private Integer statusCode;

    private Integer version;

    @Override
    public DownloadStatus filterDownloadStatus() {
        DownloadStatus downloadStatus = new DownloadStatus();
        downloadStatus.setVersion(version);
        downloadStatus.setStatusCode(statusCode);
        downloadStatus.setMediaTag(mediaTag);
        downloadStatus.setFilePath(filePath);
        downloadStatus.setThumbFilePath(thumbFilePath);
        return downloadStatus;
    }

    public static final Creator<ProfilePhotoRsp> CREATOR = new Creator<ProfilePhotoRsp>() {
        @Override
        public ProfilePhotoRsp createFromParcel(Parcel in) {
            return new ProfilePhotoRsp(in);
        }

        @Override
        public ProfilePhotoRsp[] newArray(int size) {
            return new ProfilePhotoRsp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ProfilePhotoRsp() {
    }

    /**
     * A null parcel is logged and leaves the defaults in place: mediaTag 0 and every other field
     * null.
     */
    public ProfilePhotoRsp(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        aesKey = in.readString();
        outputFileInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        filePath = in.readString();

        // Presence byte: 0 means statusCode was null when written, and no int follows.
        if (in.readByte() == 0) {
            statusCode = null;
        } else {
            statusCode = in.readInt();
        }
        // No presence byte here, because writeToParcel always writes mediaTag as an int.
        mediaTag = in.readInt();

        if (in.readByte() == 0) {
            version = null;
        } else {
            version = in.readInt();
        }
        thumbFilePath = in.readString();
    }

    public String getAesKey() {
        return aesKey;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getMediaTag() {
        return mediaTag;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public Integer getVersion() {
        return version;
    }

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Only version and mediaTag are printed. The output starts with a comma after the brace,
        // for example "ProfilePhotoRsp{, version = 2, mediaTag = 0}".
        StringBuilder builder = new StringBuilder("ProfilePhotoRsp{");
        builder.append(", version = ").append(version)
                .append(", mediaTag = ").append(mediaTag)
                .append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeString(aesKey);
        dest.writeParcelable(outputFileInfo, flags);
        dest.writeString(filePath);

        // Example: statusCode null and version 5 write byte 0, then the mediaTag int, then byte 1
        // and int 5.
        if (statusCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(statusCode);
        }

        dest.writeInt(mediaTag);

        if (version == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(version);
        }
        dest.writeString(thumbFilePath);
    }




}
