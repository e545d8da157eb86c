/*
 * Holds one record of the RCS privacy agreement: whether the user agreed, a version string, a
 * phone number and a long timestamp, each with a plain getter and setter and no checks.
 */
package com.huawei.caas.common.utils;

/**
 * datastructure in rcs privacy agreement file
 */
public class RcsPrivacyDataEntity {
    /**
     * user agree rcs privacy protocol or not
     */
    private boolean isRcsPrivacyAgreed;

    /**
     * Stays null until setPrivacyVersionInfo is called; the class never parses or compares it.
     */
    private String privacyVersionInfo;

    private String privacyPhoneNumber;

    /**
     * Defaults to 0 until set; no unit or range is enforced here.
     */
    private long agreeUpdateTimeStamp;

    public String getPrivacyPhoneNumber() {
        return privacyPhoneNumber;
    }

    public void setPrivacyPhoneNumber(String privacyPhoneNumber) {
        this.privacyPhoneNumber = privacyPhoneNumber;
    }

    public boolean isRcsPrivacyAgreed() {
        return isRcsPrivacyAgreed;
    }

    public void setRcsPrivacyAgreed(boolean rcsPrivacyAgreed) {
        isRcsPrivacyAgreed = rcsPrivacyAgreed;
    }

    public String getPrivacyVersionInfo() {
        return privacyVersionInfo;
    }

    public void setPrivacyVersionInfo(String privacyVersionInfo) {
        this.privacyVersionInfo = privacyVersionInfo;
    }

    public long getAgreeUpdateTimeStamp() {
        return agreeUpdateTimeStamp;
    }

    public void setAgreeUpdateTimeStamp(long agreeUpdateTimeStamp) {
        this.agreeUpdateTimeStamp = agreeUpdateTimeStamp;
    }
}
