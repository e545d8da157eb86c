package com.huawei.caas.calladapter.rtc.model;

/**
 * HwPeerInfo
 */
public class HwPeerInfo {

    public HwPeerInfo(String arg0, String arg1, String arg2, String arg3, int arg4) {
    }

    public HwPeerInfo() {
    }
}
