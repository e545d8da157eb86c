/*
 * Request bean for an upload report. Rather than extending BaseRequestData, it carries its own
 * device id, device type and account id. It adds a switch type, a scenario and a nested ReportInfo
 * holding the upload counts.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

/**
 * contact upload the alluploadswitch
 */
public class ContactUploadReportRequestData {
    private String deviceId;
    private int deviceType;
    private String accountId;
    private int switchType;
    private String scenario;
    /**
     * Held by reference, and ReportInfo is mutable, so changes made to it after setReportInfo show
     * up in this request.
     */
    private ReportInfo reportInfo;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public String getScenario() {
        return scenario;
    }

    public int getSwitchType() {
        return switchType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }
}
