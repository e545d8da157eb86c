/*
 * Mutable holder for the fields of a phone number change event: event and operation type, account,
 * device identifiers, device type, and the old and new numbers. Its setters store values as given,
 * with no checks, and a new instance starts with null strings and a device type of 0.
 */
package com.huawei.himsg.notification.model;

public class PhoneNumberChangeEntity {
    private String eventType;
    private String accountId;
    private String deviceId;
    private String deviceComId;
    private String opType;
    /**
     * Holds the number before the change and is read and written only through the old-number
     * accessors.
     */
    private String phoneNumber1;
    /**
     * Holds the number after the change and is read and written only through the new-number
     * accessors.
     */
    private String phoneNumber2;
    private int deviceType;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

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

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getOldPhoneNumber() {
        return phoneNumber1;
    }

    public void setOldPhoneNumber(String phoneNumber1) {
        this.phoneNumber1 = phoneNumber1;
    }

    public String getNewPhoneNumber() {
        return phoneNumber2;
    }

    public void setNewPhoneNumber(String phoneNumber2) {
        this.phoneNumber2 = phoneNumber2;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
