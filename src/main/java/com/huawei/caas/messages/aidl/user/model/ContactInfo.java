/*
 * Mutable holder pairing a comId with a phone number; both start null and the setters store any
 * value, null included, without checks.
 */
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

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
