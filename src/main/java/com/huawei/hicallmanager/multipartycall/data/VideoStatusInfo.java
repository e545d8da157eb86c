/*
 * Immutable record of one remote video status report; the constructor sets all four fields once,
 * and the getters return them unchanged, nulls included.
 */
package com.huawei.hicallmanager.multipartycall.data;

/**
 * 远端视频状态：成员的通话id、状态动作（5为弱网）、原因和描述
 */
public class VideoStatusInfo {
    private final String callId;
    private final int action;
    private final String reason;
    private final String description;

    public VideoStatusInfo(String callId, int action, String reason, String description) {
        this.callId = callId;
        this.action = action;
        this.reason = reason;
        this.description = description;
    }

    public String getCallId() {
        return callId;
    }

    public int getAction() {
        return action;
    }

    public String getReason() {
        return reason;
    }

    public String getDescription() {
        return description;
    }
}
