package com.huawei.meetime.login.settings.contactsync.entity;

import java.util.List;

/**
 * Request that asks the server for this account's sync switches (of the listed types) or for the
 * devices that sync contacts.
 */
public class ContactSwitchQueryReq {
    private String accountId;
    private String deviceId;
    private int deviceType;
    private List<Integer> switchTypeList;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public List<Integer> getSwitchTypeList() {
        return switchTypeList;
    }

    public void setSwitchTypeList(List<Integer> switchTypeList) {
        this.switchTypeList = switchTypeList;
    }
}
