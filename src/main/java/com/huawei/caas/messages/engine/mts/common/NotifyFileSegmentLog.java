/*
 * Holds the per-segment upload timing and size data that MtsNotifyTask fills in and serialises to
 * JSON inside a NotifyFileLog for the fileNotify request. The task sets the end time to the
 * current time in milliseconds, the start time to 100 ms earlier, the duration to 100, the extra
 * info to "default", and the content length to the file size.
 */
package com.huawei.caas.messages.engine.mts.common;

/**
 * This class is used to notify the request body log information of segment.
 *
 */
public class NotifyFileSegmentLog {
    private String mediaId;
    private long contentLength;
    private long startTimeStamp;
    private long endTimeStamp;
    private String fileSegmentExtInfo;
    /**
     * Set separately from the two timestamps, so nothing here keeps it equal to their difference.
     */
    private long durationTime;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public String getFileSegmentExtInfo() {
        return fileSegmentExtInfo;
    }

    public void setFileSegmentExtInfo(String fileSegmentExtInfo) {
        this.fileSegmentExtInfo = fileSegmentExtInfo;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }
}
