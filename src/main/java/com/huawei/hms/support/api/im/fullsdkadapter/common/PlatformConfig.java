/*
 * Holds platform settings as a JSON bean: the package, the app version, the certificate, GRS and
 * config file paths, a build flavor and a log path. The constructor fills every field except the
 * log path and fixes the flavor at "product". Setters can change any of these fields afterwards.
 * osType_ is fixed to "Android" and has no accessor.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.common;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class PlatformConfig extends JsonBean {
    private String osType_ = "Android";
    private String packageName_;
    private String appVersion_;
    private String caCertPath_;
    private String grsConfigPath_;
    private String flavor_;
    private String configPath_;
    /**
     * The constructor does not set this, so it stays null until setLogPath is called.
     */
    private String logPath_;

    public PlatformConfig(String packageName, String appVersion, String caPath, String grsConfigPath, String configPath) {
        this.packageName_ = packageName;
        this.appVersion_ = appVersion;
        this.caCertPath_ = caPath;
        this.grsConfigPath_ = grsConfigPath;
        // The flavor is not a constructor parameter; call setFlavor to use a different one.
        this.flavor_ = "product";
        this.configPath_ = configPath;
    }

    public String getPackageName() {
        return this.packageName_;
    }

    public String getAppVersion() {
        return this.appVersion_;
    }

    public String getCaCertPath() {
        return this.caCertPath_;
    }

    public String getGrsConfigPath() {
        return this.grsConfigPath_;
    }

    public String getFlavor() {
        return this.flavor_;
    }

    public String getConfigPath() {
        return this.configPath_;
    }

    public String getLogPath() {
        return this.logPath_;
    }

    public void setPackageName(String packageName) {
        this.packageName_ = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion_ = appVersion;
    }

    public void setCaCertPath(String caCertPath) {
        this.caCertPath_ = caCertPath;
    }

    public void setGrsConfigPath(String grsConfigPath) {
        this.grsConfigPath_ = grsConfigPath;
    }

    public void setFlavor(String flavor) {
        this.flavor_ = flavor;
    }

    public void setConfigPath(String configPath) {
        this.configPath_ = configPath;
    }

    public void setLogPath(String path) {
        this.logPath_ = path;
    }
}
