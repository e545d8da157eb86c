/*
 * Describes a message query within one conversation: its id, begin and end sequence strings, a
 * query type, a page size and an order value. Every field is set through setters only; there is no
 * constructor and no range check.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class IMCovMsgReq extends ImKitBaseReq {
    @Packed
    private String beginSeq;
    @Packed
    private String covId;
    @Packed
    private String endSeq;
    /**
     * maxPageSize and order default to 0 and accept any int, negatives included. Unlike
     * AllConversationItemReq, no cap is applied here.
     */
    @Packed
    private int maxPageSize;
    @Packed
    private int order;
    @Packed
    private String queryType;

    public String getBeginSeq() {
        return this.beginSeq;
    }

    public String getCovId() {
        return this.covId;
    }

    public String getEndSeq() {
        return this.endSeq;
    }

    public int getMaxPageSize() {
        return this.maxPageSize;
    }

    public int getOrder() {
        return this.order;
    }

    public String getQueryType() {
        return this.queryType;
    }

    public void setBeginSeq(String beginSeq) {
        this.beginSeq = beginSeq;
    }

    public void setCovId(String covId) {
        this.covId = covId;
    }

    public void setEndSeq(String endSeq) {
        this.endSeq = endSeq;
    }

    public void setMaxPageSize(int maxPageSize) {
        this.maxPageSize = maxPageSize;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }
}
