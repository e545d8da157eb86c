package com.huawei.hiassistant.platform.base.report.fault;

/**
 * Holds the fields shared by every fault report, and its setters return this so calls can chain.
 * reset clears only the error code and description between reports, keeping the app package name
 * and version that BaseFaultReporter's constructor sets once.
 */
public class BaseFaultRecord {

    /**
     * This is set at construction and has no setter, so every report carries the same kit version.
     */
    private String kitVersion = "11.1.11.307";

    /**
     * Stays -1000 until a caller sets a real error code.
     */
    private int errorCode = FaultEventReportConstants.DEFAULT_ERROR_CODE;

    private String description;

    private String appPkgName;

    private String appVersion;

    public String getAppPkgName() {
        return appPkgName;
    }

    public BaseFaultRecord setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BaseFaultRecord setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getKitVersion() {
        return kitVersion;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public BaseFaultRecord setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public BaseFaultRecord setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public void reset() {
        errorCode = FaultEventReportConstants.DEFAULT_ERROR_CODE;
        description = "";
    }
}
