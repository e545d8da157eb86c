package com.huawei.himsg.checkurl;

/**
 * 安全url检查请求: the link to check and who asks, sent as JSON to the URL check service
 */
public class SecurityUrlCheckData {
    private String accountId;

    private int deviceType;

    private String deviceId;

    private String url;

    private int scenario;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }
}
