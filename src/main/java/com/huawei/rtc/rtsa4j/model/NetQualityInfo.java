/*
 * Holds one WiFi signal reading, a raw rssi starting at -113 and a level starting at 0, which
 * toString prints under the label WiFiQuality.
 */
package com.huawei.rtc.rtsa4j.model;

/**
 * WiFi网络质量信息
 */
public class NetQualityInfo {
    /**
     * 信号强度值
     */
    public int rssi = -113;
    /**
     * 信号强度等级,范围0~4
     */
    public int level = 0;

    /**
     * WiFi信号强度等级数
     */
    public static final int levelNum = 5;

    @Override
    public String toString() {
        return "WiFiQuality{" +
                "rssi=" + rssi +
                ", level=" + level +
                '}';
    }
}
