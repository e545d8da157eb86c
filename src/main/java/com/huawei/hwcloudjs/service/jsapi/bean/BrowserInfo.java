/*
 * Plain mutable holder for three browser description strings: the browser type, its version and
 * its build version code. Each has one getter and one setter, and no value is checked, so any of
 * them may be null until it is set.
 */
package com.huawei.hwcloudjs.service.jsapi.bean;

/**
 * 浏览器信息类
 *
 */
public class BrowserInfo {
    /**
     * 浏览器类型
     */
    private String browserType;

    /**
     * 浏览器版本号
     */
    private String clientVersion;

    /**
     * 浏览器构建版本号
     */
    private String clientVersionCode;

    /**
     * Every field starts as null; callers fill them only through the setters.
     */
    public BrowserInfo() {
    }

    public String getBrowserType() {
        return this.browserType;
    }

    public String getClientVersion() {
        return this.clientVersion;
    }

    public String getClientVersionCode() {
        return this.clientVersionCode;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setClientVersionCode(String clientVersionCode) {
        this.clientVersionCode = clientVersionCode;
    }
}
