/*
 * Holds a missed call's details with plain getters and setters. date has a getter but no setter,
 * so code in this class can only read it, and it is kept as a string with no parsing.
 */
package com.huawei.message.personification.bean;

/**
 * A missed call as told by a device card message (JSON).
 */
public class MissedCallInfo {
    private String comId;

    private String phoneNumber;

    private String contactName;

    private String date;

    /**
     * An int that stays 0 while nothing sets it.
     */
    private int deviceType;

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getDate() {
        return date;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
