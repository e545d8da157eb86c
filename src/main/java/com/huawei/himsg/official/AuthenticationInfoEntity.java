/*
 * Holds authentication data: a communication token with its expiry, the service domain name, and
 * account, device and app details. Each field is read and written through a plain getter and
 * setter with no checks, so unset strings stay null and an unset deviceType stays 0. In the shown
 * code, queryCaasExtrasData fills only the token, its expiry and the domain name.
 */
package com.huawei.himsg.official;

/**
 * 认证信息数据
 *
 */
public class AuthenticationInfoEntity {
    private String comId;
    private boolean isSupportReport;
    private String domainName;
    private String comToken;
    private String accountId;
    private String deviceId;
    private int deviceType;
    private String appVersion;
    private String deviceCategory;
    private String contactInformation;
    /**
     * Stored as an unparsed string; it stays null unless queryCaasExtrasData queries the provider
     * and gets a row back.
     */
    private String comTokenExpiry;

    public String getAccountId() {
        return accountId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getComId() {
        return comId;
    }

    public String getComToken() {
        return comToken;
    }

    public String getComTokenExpiry() {
        return comTokenExpiry;
    }

    public String getContactInformation() {
        return contactInformation;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * The accessor pair is named getIsSupportReport and setIsSupportReport rather than the usual
     * isX form, so callers must use these exact names.
     */
    public boolean getIsSupportReport() {
        return isSupportReport;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setComToken(String comToken) {
        this.comToken = comToken;
    }

    public void setComTokenExpiry(String comTokenExpiry) {
        this.comTokenExpiry = comTokenExpiry;
    }

    public void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setIsSupportReport(boolean supportReport) {
        isSupportReport = supportReport;
    }
}
