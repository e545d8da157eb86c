package com.huawei.caas.messages.engine.mts.common;

import java.util.List;

/**
 * This class is used to notify the request body log information of one file: its media type for
 * the cloud, content type and suffix, and the segments it was uploaded in (NotifyFileSegmentLog).
 * Sent as JSON in the file notify request's log list.
 */
public class NotifyFileLog {
    private int mediaType;
    private String contentType;
    private String contentSuffix;
    private List<NotifyFileSegmentLog> fileSegmentLogList;
    private String clientExtInfo;

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    public void setFileSegmentLogList(List<NotifyFileSegmentLog> fileSegmentLogList) {
        this.fileSegmentLogList = fileSegmentLogList;
    }

    public String getClientExtInfo() {
        return clientExtInfo;
    }

    public void setClientExtInfo(String clientExtInfo) {
        this.clientExtInfo = clientExtInfo;
    }
}
