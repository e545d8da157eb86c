/*
 * Input for HagReportUtil.generateOperationIntent. It carries the ids and types copied into a
 * Receipt, plus the flag that decides whether any receipt is sent.
 */
package com.huawei.hiassistant.platform.base.report.hag;

/**
 * 额外参数信息包装类.
 *
 */
public class OperateChips {
    /**
     * String fields start empty rather than null, so an unset value reaches the Receipt as an
     * empty string.
     */
    private String activityId = "";
    private String promotionTraceId = "";
    private String linkType = "";
    private String receiptType = "";
    /**
     * When false, generateOperationIntent returns an empty Intent and ignores the other fields.
     */
    private boolean needReceipt = false;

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

    public boolean isNeedReceipt() {
        return needReceipt;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }
}
