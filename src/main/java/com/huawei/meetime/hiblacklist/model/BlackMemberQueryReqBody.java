/*
 * Plain request bean for a blacklist query. Setters fill device, account, scenario and query-type
 * fields plus two timestamps, and getters read them back with no checks. Unset fields keep Java's
 * defaults of zero or null.
 */
package com.huawei.meetime.hiblacklist.model;

/**
 * 查询黑名单请求体
 */
public class BlackMemberQueryReqBody {
    /**
     * Values for scenario; BlackListUpgrade sends SCENARIO_TYPE_COLD_START for both its delayed
     * and immediate cloud queries.
     */
    public static final int SCENARIO_TYPE_INIT = 1;
    public static final int SCENARIO_TYPE_SYS = 2;
    public static final int SCENARIO_TYPE_COLD_START = 3;
    /**
     * Values for queryType. QUERY_TYPE_BLOCK is 0, so a body whose queryType is never set asks for
     * QUERY_TYPE_BLOCK.
     */
    public static final int QUERY_TYPE_BEEN_BLOCKED = 1;
    public static final int QUERY_TYPE_BLOCK = 0;
    public static final int QUERY_TYPE_ALL = 2;
    private String deviceId;
    private int deviceType;
    private long updateTime;
    private long beupdateTime;
    private int scenario;
    private int queryType;
    private String accountId;

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public long getBeupdateTime() {
        return this.beupdateTime;
    }

    public int getScenario() {
        return this.scenario;
    }

    public int getQueryType() {
        return queryType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setBeupdateTime(long beupdateTime) {
        this.beupdateTime = beupdateTime;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
