package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * An IM bean of the full SDK adapter.
 */
public class ClientConfig extends JsonBean {
    private String chatRoomInfo_;

    private String logPath_;

    private String moduleName_;

    private String deviceInfo_;

    public ClientConfig() {
    }

    public String getChatRoomInfo() {
        return chatRoomInfo_;
    }

    public void setChatRoomInfo(String chatRoomInfo) {
        this.chatRoomInfo_ = chatRoomInfo;
    }

    public String getLogPath() {
        return logPath_;
    }

    public void setLogPath(String logPath) {
        this.logPath_ = logPath;
    }

    public String getModuleName() {
        return moduleName_;
    }

    public void setModuleName(String moduleName) {
        this.moduleName_ = moduleName;
    }

    public String getDeviceInfo() {
        return deviceInfo_;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo_ = deviceInfo;
    }
}
