/*
 * Holds the addressing and tracing fields shared by the message models, and builds equality,
 * hashing and log text from them. Subclasses such as MpApply fold these fields into their own
 * equals and hashCode through the super calls, while others compare only their own fields. A
 * request number is drawn from MpCallUtils.getReqNum() when each instance is constructed.
 * updateReqNum can draw a new one later.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.utils.MpCallUtils;

import java.util.Objects;

/**
 * Each message in the process needs to inherit this base message
 */
public class BaseMessage {
    private RtnInfo rtnInfo;

    private String fromComId;

    private String toComId;

    private String sourceComId;

    private long traceId;

    /**
     * Set once per instance at construction. Two freshly built messages with otherwise identical
     * fields are unequal whenever getReqNum returned different values for them.
     */
    private int reqNum = MpCallUtils.getReqNum();

    private String rtnUserId;

    /**
     * RtnInfo
     *
     * @return RtnInfo
     */
    public RtnInfo getRtnInfo() {
        return rtnInfo;
    }

    public void setRtnInfo(RtnInfo rtnInfo) {
        this.rtnInfo = rtnInfo;
    }

    public String getToComId() {
        return toComId;
    }

    public void setToComId(String toComId) {
        this.toComId = toComId;
    }

    public String getFromComId() {
        return fromComId;
    }

    public void setFromComId(String fromComId) {
        this.fromComId = fromComId;
    }

    public String getSourceComId() {
        return sourceComId;
    }

    public void setSourceComId(String sourceComId) {
        this.sourceComId = sourceComId;
    }

    public long getTraceId() {
        return traceId;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    public int getReqNum() {
        return reqNum;
    }

    public String getRtnUserId() {
        return rtnUserId;
    }

    public void setRtnUserId(String rtnUserId) {
        this.rtnUserId = rtnUserId;
    }

    /**
     * Replaces the number assigned at construction. reqNum takes part in equals and hashCode, so
     * calling this on a message already held in a hash-based collection changes its hash, and
     * lookups by that message stop finding it.
     */
    public void updateReqNum() {
        this.reqNum = MpCallUtils.getReqNum();
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (!(otherObject instanceof BaseMessage)) {
            return false;
        }

        BaseMessage that = (BaseMessage) otherObject;

        if (!Objects.equals(this.rtnInfo, that.rtnInfo)) {
            return false;
        }

        if (!Objects.equals(this.fromComId, that.fromComId)) {
            return false;
        }

        if (!Objects.equals(this.toComId, that.toComId)) {
            return false;
        }

        if (!Objects.equals(this.sourceComId, that.sourceComId)) {
            return false;
        }

        // traceId and rtnUserId are not compared, so messages that differ only in those two fields
        // are equal. hashCode uses the same five fields so that equal messages hash alike.
        if (!Objects.equals(this.reqNum, that.reqNum)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.rtnInfo, this.fromComId, this.toComId, this.sourceComId, this.reqNum);
    }

    @Override
    public String toString() {
        // The three com ids pass through MoreStrings.maskPhoneNumber before they reach the log
        // text, and traceId is printed in hexadecimal; for example, 255 appears as ff.
        return "BaseMessage { rtnInfo=" + rtnInfo + "fromComId=" + MoreStrings.maskPhoneNumber(fromComId)
                + ", toComId=" + MoreStrings.maskPhoneNumber(toComId) + ", sourceDevComId=" +
                MoreStrings.maskPhoneNumber(sourceComId) + ", traceId=" + Long.toHexString(traceId) + ", reqNum="
                + reqNum + ", rtnUserId=" + rtnUserId + " }";
    }
}
