/*
 * Holds the id of a decoded media item and the path it was decoded to; both are set once in the
 * constructor and exposed only through getters.
 */
package com.huawei.preview.event;

public class DecodeCompleteEvent {
    private String originalId;

    private String path;

    public DecodeCompleteEvent(String originalId, String path) {
        this.originalId = originalId;
        this.path = path;
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getPath() {
        return path;
    }
}
