/*
 * Pairs a media id with a new path for it; both fields are set in the constructor and exposed only
 * through getters.
 */
package com.huawei.preview.event;

/**
 * 下载更新事件
 */
public class DownloadUpdateEvent {
    private String mediaId;

    private String path;

    public DownloadUpdateEvent(String mediaId, String path) {
        this.mediaId = mediaId;
        this.path = path;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getPath() {
        return path;
    }
}
