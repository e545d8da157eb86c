package com.huawei.caas.calladapter.rtc.model;

/**
 * HwPeerInfo: the other party of a call session, as the invite names it (its account id is the
 * fourth constructor argument).
 */
public class HwPeerInfo {
    private String accountId;

    public HwPeerInfo(String arg0, String arg1, String arg2, String accountId, int arg4) {
        this.accountId = accountId;
    }

    public HwPeerInfo() {
    }

    public String getAccountId() {
        return accountId;
    }
}
