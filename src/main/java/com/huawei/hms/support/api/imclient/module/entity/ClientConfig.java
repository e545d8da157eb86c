package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

/**
 * An IM entity sent to or from the IM service.
 */
public class ClientConfig implements IMessageEntity {
    @Packed
    private String chatRoomInfo;

    @Packed
    private String logPath;

    @Packed
    private String moduleName;

    @Packed
    private String deviceInfo;

    @Packed
    private String appVersion;

    public ClientConfig() {
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
