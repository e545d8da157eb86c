/*
 * Carries only the id of the media whose download began, set at construction.
 */
package com.huawei.preview.event;

/**
 * 下载开始事件
 */
public class DownloadBeginEvent {
    private String mediaId;

    public DownloadBeginEvent(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }
}
