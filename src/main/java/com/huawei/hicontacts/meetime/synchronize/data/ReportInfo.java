/*
 * Mutable counters for an upload run: how many contacts must be uploaded, how many succeeded, the
 * retry count and a retry time.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

/**
 * 上传数据灌入记录
 */
public class ReportInfo {
    /**
     * 总需要上传数量
     */
    private int allUploadNum;
    /**
     * 成功总数量，主要包含增量和全量
     */
    private int successUploadNum;
    /**
     * 重试次数
     */
    private int retryNum;
    /**
     * 重试时间
     */
    private Long retryTime;

    public int getAllUploadNum() {
        return allUploadNum;
    }

    public int getRetryNum() {
        return retryNum;
    }

    /**
     * retryTime is a boxed Long and stays null until set, so unboxing it to long before a null
     * check throws NullPointerException.
     */
    public Long getRetryTime() {
        return retryTime;
    }

    public int getSuccessUploadNum() {
        return successUploadNum;
    }

    public void setAllUploadNum(int allUploadNum) {
        this.allUploadNum = allUploadNum;
    }

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }

    public void setRetryTime(Long retryTime) {
        this.retryTime = retryTime;
    }

    public void setSuccessUploadNum(int successUploadNum) {
        this.successUploadNum = successUploadNum;
    }
}
