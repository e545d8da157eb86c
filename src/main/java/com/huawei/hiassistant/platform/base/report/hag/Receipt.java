/*
 * One reported user action. HagReportUtil copies activity id, receipt type, link type and
 * promotion trace id from OperateChips, fixes actionType to USE, stamps ts, then puts the receipt
 * in the payload's receipt list.
 */
package com.huawei.hiassistant.platform.base.report.hag;

/**
 * hag sdk 上报参数
 * 活动Id 、回执类型、用户动作、跳转链接类型、seclink埋点id、时间戳
 *
 */
public class Receipt {
    private String activityId;
    private String receiptType;
    private String actionType;
    private String linkType;
    private String promotionTraceId;
    /**
     * Epoch time in milliseconds from System.currentTimeMillis when set by HagReportUtil; 0 if
     * never set.
     */
    private long ts;

    public String getActionType() {
        return actionType;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getPromotionTraceId() {
        return promotionTraceId;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public long getTs() {
        return ts;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
