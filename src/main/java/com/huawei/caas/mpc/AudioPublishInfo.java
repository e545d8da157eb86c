package com.huawei.caas.mpc;

/**
 * AudioPublishInfo
 */
public class AudioPublishInfo {
    private String streamId;
    private boolean publish;

    public void setStreamId(String arg0) {
        this.streamId = arg0;
    }

    public void setPublish(boolean arg0) {
        this.publish = arg0;
    }

    public String getStreamId() {
        return streamId;
    }

    public boolean isPublish() {
        return publish;
    }
}
