/*
 * Holds failure state for DNS: an atomic failure counter, the last local failure time, the network
 * change time and an int state.
 */
package com.huawei.rtc.rtsa4j.dns;

import java.util.concurrent.atomic.AtomicLong;

public class DnsInfo {

    public static final String TAG = "DnsInfo";
    // 网络切换时间
    public long dnsChangedTime = 0;

    public long localFailureTime = 0;

    // 累计失败次数
    public final AtomicLong failureCounts = new AtomicLong(0);

    public int state;

    /**
     * Leaves dnsChangedTime and state unchanged.
     */
    public void clearDnsFailureInfo(){
        failureCounts.set(0);
        localFailureTime = 0;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
