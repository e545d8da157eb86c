package com.huawei.hms.framework.wlac.wrap;

/**
 * Stand-in for the WLAC SDK's description of one accelerated address pair.
 */
public class ServerInfo {
    private String sourceIp;
    private String destIp;
    private boolean enableLocalIp;
    private boolean allowBackstageAcc;

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public void setDestIp(String destIp) {
        this.destIp = destIp;
    }

    public void setEnableLocalIP(boolean enableLocalIp) {
        this.enableLocalIp = enableLocalIp;
    }

    public void setAllowBackstageAcc(boolean allowBackstageAcc) {
        this.allowBackstageAcc = allowBackstageAcc;
    }
}
