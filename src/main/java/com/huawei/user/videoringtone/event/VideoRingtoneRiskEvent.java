/*
 * Mutable event pairing an account ID with an integer risk result; the constructor sets both
 * fields and the setters may overwrite either one afterwards.
 */
package com.huawei.user.videoringtone.event;

public class VideoRingtoneRiskEvent {
    private String accountId;

    private int riskResult;

    public VideoRingtoneRiskEvent(String accountId, int riskResult) {
        this.accountId = accountId;
        this.riskResult = riskResult;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getRiskResult() {
        return riskResult;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setRiskResult(int riskResult) {
        this.riskResult = riskResult;
    }
}
