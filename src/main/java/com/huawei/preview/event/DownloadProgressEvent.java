/*
 * Holds an original id, a progress value and a load type in final fields, so an instance never
 * changes once built. No range is enforced on progress, and loadType values are not interpreted
 * here.
 */
package com.huawei.preview.event;

public class DownloadProgressEvent {
    private final String originalId;

    private final int progress;

    private final int loadType;

    public DownloadProgressEvent(String originalId, int progress, int loadType) {
        this.originalId = originalId;
        this.progress = progress;
        this.loadType = loadType;
    }

    public int getLoadType() {
        return loadType;
    }

    public String getOriginalId() {
        return originalId;
    }

    public int getProgress() {
        return progress;
    }
}
