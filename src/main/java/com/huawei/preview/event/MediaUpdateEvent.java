/*
 * Identifies the single media item to refresh by its id, set once at construction.
 */
package com.huawei.preview.event;

/**
 * 媒体更新事件，更新单张媒体
 */
public class MediaUpdateEvent {
    private String mediaId;

    public MediaUpdateEvent(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }
}
