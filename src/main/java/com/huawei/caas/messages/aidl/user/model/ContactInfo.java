package com.huawei.caas.messages.aidl.user.model;

/**
 * ContactInfo
 */
public class ContactInfo {
    private String comId;
    private String phoneNumber;

    public String getComId() {
        return comId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setComId(String arg0) {
        this.comId = arg0;
    }

    public void setPhoneNumber(String arg0) {
        this.phoneNumber = arg0;
    }
}
