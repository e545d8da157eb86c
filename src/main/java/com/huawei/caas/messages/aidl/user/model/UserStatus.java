package com.huawei.caas.messages.aidl.user.model;

/**
 * UserStatus
 */
public class UserStatus {
    private Long duration;
    private String iconId;
    private Long startTime;
    private String statusDescription;

    public void setDuration(Long arg0) {
        this.duration = arg0;
    }

    public void setIconId(String arg0) {
        this.iconId = arg0;
    }

    public void setStartTime(Long arg0) {
        this.startTime = arg0;
    }

    public void setStatusDescription(String arg0) {
        this.statusDescription = arg0;
    }
}
