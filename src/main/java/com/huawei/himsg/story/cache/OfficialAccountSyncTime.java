package com.huawei.himsg.story.cache;

/**
 * 官方账号同步时间: when the official account was last synced, kept in preferences as JSON
 */
public class OfficialAccountSyncTime {
    private String accountId;

    private long lastSyncTime;

    public OfficialAccountSyncTime(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }
}
