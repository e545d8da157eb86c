/*
 * Carries one paged query for received red packets. The constructor gives account and device to
 * BaseRedPacketReq and sets uid, while scenario, the start index, the time window and the page
 * size are set afterwards through setters.
 */
package com.huawei.redpacket.model;

/**
 * Request for one page of the red packets this account received.
 */
public class QueryRedPacketAcceptHistoryReq extends BaseRedPacketReq {
    private String uid;

    private String scenario;

    /**
     * Starts at 0, as do both times and the page size, until a setter changes it; beginIndex and
     * beginTime have setters but no getters in this class.
     */
    private int beginIndex;

    private long beginTime;

    private long endTime;

    private int pageSize;

    public QueryRedPacketAcceptHistoryReq(String accountId, String uid, String deviceId, Integer deviceType) {
        super(accountId, deviceId, deviceType);
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
