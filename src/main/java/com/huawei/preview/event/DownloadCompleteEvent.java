/*
 * Reports a finished download by original id, resulting path and an int state code, all fixed in
 * the constructor; the event gives no meaning to stateCode values itself.
 */
package com.huawei.preview.event;

public class DownloadCompleteEvent {
    private String originalId;

    private String path;

    private int stateCode;

    public DownloadCompleteEvent(String originalId, String path, int stateCode) {
        this.originalId = originalId;
        this.path = path;
        this.stateCode = stateCode;
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getPath() {
        return path;
    }

    public int getStateCode() {
        return stateCode;
    }
}
