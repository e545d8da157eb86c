package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils;

/**
 * The cloud recognizer's address as read from trs_voicekit_config.json by ConfigParser: host name
 * and base URL, both empty until set.
 */
public class TrsConfigBean {
    private String hostName = "";

    private String baseUrl = "";

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
