/*
 * A plain request bean: values go in through the setters and come back through the getters, with
 * no checks and no derived values. It carries the caller's account, uid and device, the recipient,
 * and the packet's amount, currency, remark, type, number and extra info.
 */
package com.huawei.meetime.platformapi.message.redpacket.bean;

/**
 * Request that creates a red packet for a person (toAccountId) or a group (toGroupId); the amount
 * is in cents of the currency.
 */
public class CreateRedPacketReq {
    private String accountId;
    private String uid;
    private String deviceId;
    private int deviceType;
    private String scenario;
    /**
     * A boxed Long, unlike the int fields, so it stays null until set, while the ints default to
     * 0.
     */
    private Long timeZoneOffset;
    private String toAccountId;
    /**
     * Nothing here keeps toAccountId and toGroupId exclusive; both setters accept any value, so
     * both or neither may end up set.
     */
    private String toGroupId;
    /**
     * An int in the currency's smallest unit: for a two-decimal currency, 12.34 is stored as 1234.
     * As an int it tops out at 2147483647.
     */
    private int amount;
    private String currency;
    private String remark;
    private int type;
    private int number;
    private String extInfo;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /**
     * May return null, and unboxing that into a long without a check throws NullPointerException.
     */
    public Long getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(Long timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public String getToAccountId() {
        return toAccountId;
    }

    public void setToAccountId(String toAccountId) {
        this.toAccountId = toAccountId;
    }

    public String getToGroupId() {
        return toGroupId;
    }

    public void setToGroupId(String toGroupId) {
        this.toGroupId = toGroupId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
