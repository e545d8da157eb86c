/*
 * Mutable value object that carries a message id, a percentage and either a media id or a display
 * index to progress callbacks.
 */
package com.huawei.caas.messages.engine.mts;

public class ProgressInfo {
    private int displayIndex;
    private String mediaId;
    private long messageId;
    private int percentage;

    /**
     * Used when a media id is known; displayIndex stays 0.
     */
    public ProgressInfo(long messageId, int percentage, String mediaId) {
        this.mediaId = mediaId;
        this.percentage = percentage;
        this.messageId = messageId;
    }

    /**
     * Used by upload progress reporting; mediaId stays null, and toString then prints null.
     */
    public ProgressInfo(long messageId, int percentage, int displayIndex) {
        this.percentage = percentage;
        this.messageId = messageId;
        this.displayIndex = displayIndex;
    }

    public int getDisplayIndex() {
        return this.displayIndex;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public long getMessageId() {
        return this.messageId;
    }

    public int getPercentage() {
        return this.percentage;
    }

    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    @Override
    public String toString() {
        return "ProgressInfo{messageId=" + this.messageId + ", percentage=" + this.percentage + ", mediaId='" + this.mediaId + " }";
    }
}
