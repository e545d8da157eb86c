/*
 * Mutable event pairing an account ID with an integer switch status; the constructor sets both and
 * each can be replaced through its setter. No status values are defined in this class.
 */
package com.huawei.user.videoringtone.event;

public class VideoRingtoneSwitchEvent {
    private String accountId;

    private int switchStatus;

    public VideoRingtoneSwitchEvent(String accountId, int switchStatus) {
        this.accountId = accountId;
        this.switchStatus = switchStatus;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }
}
