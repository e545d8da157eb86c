package com.huawei.meetime.platformapi.hicallmanager.model;

/**
 * The active call as the call listeners get it: its number, its group and whether it is a
 * multi-party MeeTime call.
 */
public class CallInfo {
    private String phoneNumber;
    private String groupId;
    private boolean isMultiPartyCaasVoip;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isMultiPartyCaasVoip() {
        return isMultiPartyCaasVoip;
    }

    public void setMultiPartyCaasVoip(boolean isMultiPartyCaasVoip) {
        this.isMultiPartyCaasVoip = isMultiPartyCaasVoip;
    }
}
