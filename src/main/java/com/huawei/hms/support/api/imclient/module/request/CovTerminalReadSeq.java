/*
 * Pairs a conversation id with a terminal read sequence, both held as strings, and can rebuild an
 * instance from a JSON string.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.utils.JsonUtil;

public class CovTerminalReadSeq implements IMessageEntity {
    @Packed
    private String covId;

    @Packed
    private String terminalReadSeq;

    /**
     * Passes a new empty instance to JsonUtil.jsonToEntity and casts the returned entity back to
     * this type.
     */
    public static CovTerminalReadSeq jsonToEntity(String jsonString) {
        return (CovTerminalReadSeq) JsonUtil.jsonToEntity(jsonString, new CovTerminalReadSeq());
    }

    public String getCovId() {
        return this.covId;
    }

    public String getTerminalReadSeq() {
        return this.terminalReadSeq;
    }

    public void setCovId(String covId) {
        this.covId = covId;
    }

    public void setTerminalReadSeq(String terminalReadSeq) {
        this.terminalReadSeq = terminalReadSeq;
    }
}
