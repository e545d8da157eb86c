/*
 * Holds the settings for publishing one video stream: a stream id, a service type code, whether to
 * publish, the frame width, height and rate, and a stream level. All are plain values set through
 * setters, with no checks or defaults beyond zero and false.
 */
package com.huawei.caas.mpc;

public class VideoPublishInfo {
    private int frameRate;
    private int height;
    private boolean isPublish;
    private int serviceType;
    private String streamId;
    private int streamLevel;
    private int width;

    public int getFrameRate() {
        return this.frameRate;
    }

    public int getHeight() {
        return this.height;
    }

    public int getServiceType() {
        return this.serviceType;
    }

    public String getStreamId() {
        return this.streamId;
    }

    public int getStreamLevel() {
        return this.streamLevel;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isPublish() {
        return this.isPublish;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPublish(boolean isPublish) {
        this.isPublish = isPublish;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setStreamLevel(int streamLevel) {
        this.streamLevel = streamLevel;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Prints all seven fields on one line for logs.
     */
    public String toString() {
        return "VideoPublishInfo{ streamId: " + this.streamId + ", serviceType: " + this.serviceType + ", isPublish: " + this.isPublish + ", width: " + this.width + ", height: " + this.height + ", frameRate: " + this.frameRate + ", streamLevel: " + this.streamLevel + " }";
    }
}
