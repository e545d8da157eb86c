/*
 * Carries the download result of one file (its path, media tag, status code, thumbnail path and
 * version) across an Android Parcel. writeToParcel and the Parcel constructor must stay in step.
 * Both walk filePath, then mediaTag, statusCode and version, each as a presence byte plus an int,
 * then thumbFilePath. CREATOR rebuilds instances through that constructor, and DownloadUserFileRsp
 * fills the fields of existing instances through the setters.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * DownloadStatus
 * 代表某个文件的具体下载状态详情，用于返回给客户端。
 *
 */
public class DownloadStatus implements Parcelable {
    /**
     * Parcelable factory the platform calls to rebuild a DownloadStatus, or an array of them, from
     * parcel data.
     */
    public static final Creator<DownloadStatus> CREATOR = new Creator<DownloadStatus>() {
        @Override
        public DownloadStatus createFromParcel(Parcel in) {
            return new DownloadStatus(in);
        }

        @Override
        public DownloadStatus[] newArray(int size) {
            return new DownloadStatus[size];
        }
    };

    /**
     * Printed by toString in place of a null version.
     */
    private static final int FAIL_INT_PARAM = -1;

    /**
     * 文件路径
     */
    private String filePath;

    /**
     * 媒体文件标签
     */
    private Integer mediaTag;

    /**
     * 下载状态码
     */
    private Integer statusCode;

    /**
     * 缩略图文件存储路径
     */
    private String thumbFilePath;

    /**
     * 版本号
     *
     */
    private Integer version;

    public DownloadStatus() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a mismatch would shift
     * every later read. Each nullable Integer is preceded by a byte, 0 meaning null, so mediaTag
     * null and statusCode 200 arrive as 0, then 1 followed by 200. thumbFilePath is read last,
     * after version, even though it is declared before it.
     */
    public DownloadStatus(Parcel in) {
        filePath = in.readString();
        if (in.readByte() == 0) {
            mediaTag = null;
        } else {
            mediaTag = in.readInt();
        }
        if (in.readByte() == 0) {
            statusCode = null;
        } else {
            statusCode = in.readInt();
        }
        if (in.readByte() == 0) {
            version = null;
        } else {
            version = in.readInt();
        }
        thumbFilePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 文件路径
     *
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 媒体文件标签
     */
    public Integer getMediaTag() {
        return mediaTag;
    }

    /**
     * 下载状态码
     *
     */
    public Integer getStatusCode() {
        return statusCode;
    }

    /**
     * 缩略图文件存储路径
     *
     */
    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public Integer getVersion() {
        return version;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMediaTag(Integer mediaTag) {
        this.mediaTag = mediaTag;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Only version and mediaTag appear in the text, and the two paths are left out. A null
        // version is shown by passing -1 to MoreStrings.toSafeString.
        return "DownloadStatus{" +
            ", version = " + MoreStrings.toSafeString(version != null ? version : FAIL_INT_PARAM) +
            ", mediaTag = " + mediaTag +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here defines the layout that the Parcel constructor reads back.
        dest.writeString(filePath);
        // Writes a 0 byte for null, otherwise a 1 byte followed by the int, so null survives the
        // round trip instead of turning into 0.
        if (mediaTag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mediaTag);
        }
        if (statusCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(statusCode);
        }
        if (version == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(version);
        }
        dest.writeString(thumbFilePath);
    }
}
