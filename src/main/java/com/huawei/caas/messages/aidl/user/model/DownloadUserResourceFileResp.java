/*
 * Each answer crosses a process boundary as a Parcel carrying a version and two nested
 * ResourceFileInfo objects, written and read in one fixed order. The version and both infos have
 * no setters, so in this code they get values only from a Parcel. The progress setters are filled
 * on the receiving side as the file is fetched, and toString reports filePath and url only as
 * whether they are empty.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Answer to a user resource file download (emoticons, story and template resources): the
 * resource's version and the thumbnail and resource file infos that the server sends, and what
 * the download filled in locally (file name and path, sizes, whether it is finished).
 * Only the server's fields are parcelled; the local ones keep their defaults on the receiving side.
 */
public class DownloadUserResourceFileResp implements Parcelable {
    /**
     * Rebuilds an answer through the Parcel constructor; newArray only allocates a null-filled
     * array of the requested size.
     */
    public static final Creator<DownloadUserResourceFileResp> CREATOR = new Creator<DownloadUserResourceFileResp>() {
        @Override
        public DownloadUserResourceFileResp createFromParcel(Parcel in) {
            return new DownloadUserResourceFileResp(in);
        }

        @Override
        public DownloadUserResourceFileResp[] newArray(int size) {
            return new DownloadUserResourceFileResp[size];
        }
    };

    // 资源文件版本号
    private int version;

    // 缩略图文件信息
    private ResourceFileInfo thumbnailInfo;

    // 资源文件信息
    private ResourceFileInfo resourceInfo;

    // 本地文件名
    private String fileName;

    // 本地文件存储路径
    private String filePath;

    // 是否下载完成
    private boolean isFinished;

    // 要下载的文件大小，单位为字节
    private long fileSize;

    // 已经下载的文件大小，单位为字节
    private long downloadSize;

    public DownloadUserResourceFileResp() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: version, thumbnail info, resource info;
     * swapping any two would misread the stream, and a null written for either info comes back as
     * null.
     */
    protected DownloadUserResourceFileResp(Parcel in) {
        version = in.readInt();
        // The nested type's class loader is passed so the Parcel can find ResourceFileInfo when it
        // rebuilds the instance.
        thumbnailInfo = in.readParcelable(ResourceFileInfo.class.getClassLoader());
        resourceInfo = in.readParcelable(ResourceFileInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: one int followed by two nullable
        // parcelables.
        dest.writeInt(version);
        dest.writeParcelable(thumbnailInfo, flags);
        dest.writeParcelable(resourceInfo, flags);
    }

    public int getVersion() {
        return version;
    }

    public ResourceFileInfo getThumbnailInfo() {
        return thumbnailInfo;
    }

    public ResourceFileInfo getResourceInfo() {
        return resourceInfo;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * The setters accept any value; keeping downloadSize at most fileSize, and isFinished in line
     * with both, is up to the caller.
     */
    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    @Override
    public String toString() {
        // filePath is printed only as an emptiness flag so the local path stays out of logs; the
        // nested infos print through their own toString.
        return "DownloadUserResourceFileResp {version = " + version + ", thumbnailInfo = " + thumbnailInfo
            + ", resourceInfo = " + resourceInfo + ", fileName = " + fileName + ", filePath is empty = "
            + TextUtils.isEmpty(filePath) + ", isFinished = " + isFinished + ", fileSize = " + fileSize
            + ", downloadSize = " + downloadSize + '}';
    }

    /**
     * 资源文件下载响应内的文件信息: how to fetch it (method), where (url) and its shown name.
     */
    public static class ResourceFileInfo implements Parcelable {
        /**
         * Used by readParcelable in the outer Parcel constructor to rebuild each info.
         */
        public static final Creator<ResourceFileInfo> CREATOR = new Creator<ResourceFileInfo>() {
            @Override
            public ResourceFileInfo createFromParcel(Parcel in) {
                return new ResourceFileInfo(in);
            }

            @Override
            public ResourceFileInfo[] newArray(int size) {
                return new ResourceFileInfo[size];
            }
        };

        // 下载方式
        private String method;

        // 下载连接地址
        private String url;

        // 下载资源文件显示名称
        private String originalName;

        public ResourceFileInfo() {
        }

        /**
         * Reads the three strings in writeToParcel's order, method, url, originalName; any of them
         * may come back null.
         */
        protected ResourceFileInfo(Parcel in) {
            method = in.readString();
            url = in.readString();
            originalName = in.readString();
        }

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

        public String getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        public String getOriginalName() {
            return originalName;
        }

        @Override
        public String toString() {
            // The url is logged only as an emptiness flag, so a null or "" url shows as true.
            return "ResourceFileInfo {method = " + method + ", url is empty = " + TextUtils.isEmpty(url)
                + ", originalName = " + originalName + '}';
        }
    }
}
