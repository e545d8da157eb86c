/*
 * Reports a download result: a version number, two SoundjiFileInfo entries for the thumbnail and
 * the resource, a zip file path, a finished flag and two byte counts. Only version, thumbnailInfo
 * and resourceInfo are written to and read from a Parcel. After unparceling, zipFilePath,
 * isFinished, fileSize and downloadSize therefore hold null, false, 0 and 0. The nested
 * SoundjiFileInfo holds a method, url and display name and is itself Parcelable so it can be
 * nested with writeParcelable.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * DownloadSoundji文件下载响应类
 *
 */
public class DownloadSoundjiFileResp implements Parcelable {
    // 缩略图或美颜配置文件版本号
    private int version;

    // 缩略图文件信息
    private SoundjiFileInfo thumbnailInfo;

    // 资源文件信息
    private SoundjiFileInfo resourceInfo;

    // zip文件存储路径
    private String zipFilePath;

    // 是否下载完成，0：需要下载；1：不需要下载
    private boolean isFinished;

    // 要下载的文件大小，单位为字节
    private int fileSize;

    // 已经下载的文件大小，单位为字节
    private int downloadSize;

    /**
     * Reads version first, then the two nested entries using SoundjiFileInfo's class loader.
     * readParcelable returns null when writeParcelable wrote a null, so either info may be null
     * here.
     */
    protected DownloadSoundjiFileResp(Parcel in) {
        version = in.readInt();
        thumbnailInfo = in.readParcelable(SoundjiFileInfo.class.getClassLoader());
        resourceInfo = in.readParcelable(SoundjiFileInfo.class.getClassLoader());
    }

    public static final Creator<DownloadSoundjiFileResp> CREATOR = new Creator<DownloadSoundjiFileResp>() {
        @Override
        public DownloadSoundjiFileResp createFromParcel(Parcel in) {
            return new DownloadSoundjiFileResp(in);
        }

        @Override
        public DownloadSoundjiFileResp[] newArray(int size) {
            return new DownloadSoundjiFileResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        // writeParcelable records the class name ahead of the fields, which is why the reader
        // needs a class loader. The thumbnail must stay before the resource to match the
        // constructor's reads.
        dest.writeParcelable(thumbnailInfo, flags);
        dest.writeParcelable(resourceInfo, flags);
    }

    public DownloadSoundjiFileResp() {
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public SoundjiFileInfo getThumbnailInfo() {
        return thumbnailInfo;
    }

    public void setThumbnailInfo(SoundjiFileInfo thumbnailInfo) {
        this.thumbnailInfo = thumbnailInfo;
    }

    public SoundjiFileInfo getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(SoundjiFileInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    @Override
    public String toString() {
        // Shows zipFilePath only as whether it is empty, not its value. The two nested entries are
        // printed with SoundjiFileInfo.toString, or as null when unset.
        return "DownloadSoundjiFileResp {"
            + "version = "
            + version
            + ", thumbnailInfo =  "
            + thumbnailInfo
            + ", resourceInfo = "
            + resourceInfo
            + ", zipFilePath is empty = "
            + TextUtils.isEmpty(zipFilePath)
            + ", isFinished = "
            + isFinished
            + ", fileSize = "
            + fileSize
            + ", downloadSize = "
            + downloadSize
            + '}';
    }

    /**
     * 用于美颜配置文件下载响应内的文件信息
     *
     */
    public static class SoundjiFileInfo implements Parcelable {
        // 下载方式
        private String method;

        // 下载连接地址
        private String url;

        // 下载资源文件显示名称
        private String originalName;

        /**
         * Reads method, url and then originalName, the same order writeToParcel writes them.
         */
        protected SoundjiFileInfo(Parcel in) {
            method = in.readString();
            url = in.readString();
            originalName = in.readString();
        }

        public static final Creator<SoundjiFileInfo> CREATOR = new Creator<SoundjiFileInfo>() {
            @Override
            public SoundjiFileInfo createFromParcel(Parcel in) {
                return new SoundjiFileInfo(in);
            }

            @Override
            public SoundjiFileInfo[] newArray(int size) {
                return new SoundjiFileInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(method);
            dest.writeString(url);
            dest.writeString(originalName);
        }

        public SoundjiFileInfo() {
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getOriginalName() {
            return originalName;
        }

        public void setOriginalName(String originalName) {
            this.originalName = originalName;
        }

        @Override
        public String toString() {
            // Reports url only as empty or not, while method and originalName are printed as they
            // are.
            return "SoundjiFileInfo {"
                + "method = "
                + method
                + ", url is empty =  "
                + TextUtils.isEmpty(url)
                + ", originalName = "
                + originalName
                + '}';
        }
    }
}
