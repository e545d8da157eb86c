/*
 * Data holder for the cloud reply, which ApplySolvoDor parses from JSON with GsonUtils.
 * ApplySolvoDor reads applyStatus and time for apply replies, and queryResult, voiQueryResult and
 * time for query replies. A field left unset stays at zero. For applyStatus, zero is treated like
 * any status other than 1. For the two query results, zero matches no known value and is only
 * logged.
 */
package com.huawei.meetime.hismc.framework.solvodor;

/**
 * ApplySolvoDorResp
 */

public class ApplySolvoDorResp {
    /**
     * 申请结果
     * 1：申请中
     */
    private int applyStatus;

    /**
     * 查询结果
     * 1-disable
     * 2-enable
     * 3- applying
     */
    private int queryResult;

    /**
     * 等待时间
     */
    private long time;

    /**
     * Voice query status. ApplySolvoDor treats 1 as need-apply and 2 as enabled, and logs any
     * other value.
     */
    private int voiQueryResult;

    /**
     * Kept for deserialisation; ApplySolvoDor does not read it.
     */
    private int picQueryResult;

    public int getApplyStatus() {
        return applyStatus;
    }

    public int getPicQueryResult() {
        return picQueryResult;
    }

    public int getQueryResult() {
        return queryResult;
    }

    public long getTime() {
        return time;
    }

    public int getVoiQueryResult() {
        return voiQueryResult;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setPicQueryResult(int picQueryResult) {
        this.picQueryResult = picQueryResult;
    }

    public void setQueryResult(int queryResult) {
        this.queryResult = queryResult;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVoiQueryResult(int voiQueryResult) {
        this.voiQueryResult = voiQueryResult;
    }
}
