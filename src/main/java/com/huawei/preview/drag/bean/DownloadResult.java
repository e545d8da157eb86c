/*
 * Pairs a media entity with a flag saying whether its download succeeded. The constructor sets
 * both values, and afterwards they are only read.
 */
package com.huawei.preview.drag.bean;

import com.huawei.mediaselector.bean.MediaEntity;

public class DownloadResult {
    private MediaEntity mediaEntity;
    private boolean isSuccess;

    public DownloadResult(MediaEntity mediaEntity, boolean isSuccess) {
        this.mediaEntity = mediaEntity;
        this.isSuccess = isSuccess;
    }

    public MediaEntity getMediaEntity() {
        return mediaEntity;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
