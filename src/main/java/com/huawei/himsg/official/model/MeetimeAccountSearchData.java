/*
 * Plain holder for the fields of an account search request: caller account and device details, a
 * locale, a starting sequence and a maximum count. It has only getters and setters, and the object
 * does no checking of its own.
 */
package com.huawei.himsg.official.model;

/**
 * search account request data
 */
public class MeetimeAccountSearchData {
    private String accountId;
    private String deviceId;
    private String deviceInfo;
    private int deviceType;
    /**
     * Both ints are 0 unless set, and their setters accept any value, including negatives. Nothing
     * here relates fromSeq to maxNum or limits either one.
     */
    private int fromSeq;
    private String locale;
    private int maxNum;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getFromSeq() {
        return fromSeq;
    }

    public String getLocale() {
        return locale;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFromSeq(int fromSeq) {
        this.fromSeq = fromSeq;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }
}
