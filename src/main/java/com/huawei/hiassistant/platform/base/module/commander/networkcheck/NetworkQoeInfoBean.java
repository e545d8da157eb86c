/*
 * Holds one Bundle of network QoE data with the wall-clock millisecond time it was wrapped; both
 * fields stay mutable through setters.
 */
package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

import android.os.Bundle;

/**
 * 网络实时质量信息的容器
 */
public class NetworkQoeInfoBean {
    /**
     * 接收时间[毫秒]
     */
    private long time;
    /**
     * Qoe数据
     */
    private Bundle qoeData;

    /**
     * 构造函数
     * @param qoeData Qoe数据
     */
    public NetworkQoeInfoBean(Bundle qoeData) {
        // Stamps the moment of construction and keeps the Bundle reference it was given; setTime
        // can overwrite the stamp afterwards.
        time = System.currentTimeMillis();
        this.qoeData = qoeData;
    }

    public Bundle getQoeData() {
        return qoeData;
    }

    public long getTime() {
        return time;
    }

    public void setQoeData(Bundle qoeData) {
        this.qoeData = qoeData;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
