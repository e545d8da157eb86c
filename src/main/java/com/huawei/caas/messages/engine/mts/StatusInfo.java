/*
 * Bundles one file-transfer status report: the message row it concerns, the FileStatus stage
 * reached, a numeric status code and the media id. Callers build it through the four-argument
 * constructor and may change any part with the setters. toString prints msgData's id and global
 * message id, so msgData must be non-null by the time the object is logged.
 */
package com.huawei.caas.messages.engine.mts;

import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.provider.MessageData;

public class StatusInfo {
    private MessageData msgData;
    private FileStatus fileStatus;
    private int statusCode;
    private String mediaId;

    public StatusInfo(final MessageData msgData, final FileStatus fileStatus, final int statusCode, final String mediaId) {
        this.msgData = msgData;
        this.fileStatus = fileStatus;
        this.statusCode = statusCode;
        this.mediaId = mediaId;
    }

    public FileStatus getFileStatus() {
        return fileStatus;
    }

    public String getMediaId() {
        return mediaId;
    }

    public MessageData getMsgData() {
        return msgData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setFileStatus(final FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setMediaId(final String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMsgData(final MessageData msgData) {
        this.msgData = msgData;
    }

    public void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // Calls msgData.getId() and getGlobalMsgId() directly, so a null msgData throws here; the
        // other three fields print as they are, null included.
        return "StatusInfo{" +
                "msgId= " + msgData.getId() +
                "globalMsgId= " + msgData.getGlobalMsgId() +
                ", fileStatus= " + fileStatus +
                ", statusCode= " + statusCode +
                ", mediaId= " + mediaId +
                '}';
    }
}
