package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcelable;

import java.util.List;

/**
 * Adds no parcel code, so mediaIdList is neither written nor read when parcelled; only the base
 * fields cross.
 */
public class DownLoadFileEntity extends BaseFileEntity implements Parcelable {
    /**
     * 待下载的文件列表
     */
    private List<DownloadMediaIdEntity> mediaIdList;

    public List<DownloadMediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    public void setMediaIdList(List<DownloadMediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    @Override
    public String toString() {
        return "DownLoadFileEntity{" + super.toString() + ", mediaIdList = " + (mediaIdList == null ? null : mediaIdList.toString()) + '}';
    }
}
