/*
 * Holds the parameters of a download request: the download type, resource type, version number,
 * thumbnail file name and a needDownload flag. isValid checks these parameters. The class has no
 * Parcel support of its own, and SdkDownloadSoundjiFileReq extends it to add that support.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.text.TextUtils;
import android.util.Log;

/**
 * DownloadSoundji文件下载请求
 *
 */
public class DownloadSoundjiFileReq {
    /**
     * Serves both as the log tag in isValid and as the prefix of the toString output.
     */
    private static final String TAG = DownloadSoundjiFileReq.class.getSimpleName();

    // 下载类型: 0-无意义; 1-下载最新缩略图; 2-下载对应原图
    private int downloadType = 0;

    // 资源型号
    private String resourceType;

    // 版本序列号
    private int versionId = 0;

    // 缩略图名字
    private String thumbFileName;

    // 是否需要下载
    private boolean needDownload = false;

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getThumbFileName() {
        return thumbFileName;
    }

    public void setThumbFileName(String thumbFileName) {
        this.thumbFileName = thumbFileName;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    @Override
    public String toString() {
        return new StringBuilder(TAG + " {")
                .append("downloadType = ")
                .append(downloadType)
                .append(", versionId = ")
                .append(versionId)
                .append(", resourceType = ")
                .append(resourceType)
                .append(", thumbFileName = ")
                .append(thumbFileName)
                .append(", needDownload = ")
                .append(needDownload)
                .append('}')
                .toString();
    }

    /**
     * 校验入参是否合法
     *
     * @return 是否合法
     */
    public boolean isValid() {
        // A null or empty resourceType fails first, before downloadType is examined.
        if (TextUtils.isEmpty(resourceType)) {
            Log.e(TAG, "resourceType is invalid");
            return false;
        }
        // Only types 1 and 2 pass. The default value 0 from the field initializer falls through to
        // the default branch and fails. For example, type 2 with a null thumbFileName returns
        // false, while type 1 with the same null name returns true. versionId and needDownload are
        // never checked.
        switch (downloadType) {
            case 1: // 1-下载最新缩略图
                break;
            case 2: // 2-下载对应原图
                if (TextUtils.isEmpty(thumbFileName)) {
                    Log.e(TAG, "thumbFileName is invalid when download origin");
                    return false;
                }
                break;
            default:
                Log.e(TAG, "downloadType is invalid");
                return false;
        }
        return true;
    }
}
