/*
 * Pairs a stream id with a flag for whether that stream is published; the flag stays at its false
 * default until setPublish is called.
 */
package com.huawei.caas.mpc;

/**
 * AudioPublishInfo
 */
public class AudioPublishInfo {
    private String streamId;
    private boolean publish;

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public String getStreamId() {
        return streamId;
    }

    public boolean isPublish() {
        return publish;
    }
}
