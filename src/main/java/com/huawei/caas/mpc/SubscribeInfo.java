/*
 * Holds one subscription request for a stream in a call: the call and stream ids, whether to
 * subscribe or not, and a video stream priority. All values are set through setters, with no
 * checks.
 */
package com.huawei.caas.mpc;

public class SubscribeInfo {
    private String callId;
    private boolean isSubscribe;
    private String streamId;
    private int videoStreamPriority;

    public String getCallId() {
        return this.callId;
    }

    public String getStreamId() {
        return this.streamId;
    }

    public int getVideoStreamPriority() {
        return this.videoStreamPriority;
    }

    public boolean isSubscribe() {
        return this.isSubscribe;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public void setVideoStreamPriority(int videoStreamPriority) {
        this.videoStreamPriority = videoStreamPriority;
    }

    /**
     * Prints all four fields on one line for logs.
     */
    public String toString() {
        return "SubscribeInfo { callId=" + this.callId + ", isSubscribe=" + this.isSubscribe + ", streamId=" + this.streamId + ", videoStreamPriority=" + this.videoStreamPriority + " }";
    }
}
