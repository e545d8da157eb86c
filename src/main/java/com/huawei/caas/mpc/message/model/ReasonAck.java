/*
 * Acknowledgement message that adds a numeric reason code and a free-text description to
 * BaseMessage. The public constants name the codes it may carry: 500 to 504, plus 101 and 110.
 */
package com.huawei.caas.mpc.message.model;

import java.util.Objects;

/**
 * ReasonAck
 */
public class ReasonAck extends BaseMessage {
    /**
     * 成功
     */
    public static final int REASON_CODE_NORMAL = 500;

    /**
     * 禁止
     */
    public static final int REASON_CODE_FORBID = 501;

    /**
     * 邀请更多人
     */
    public static final int REASON_CODE_INVITE_MORE = 502;

    /**
     * 已被他端接听
     */
    public static final int REASON_CODE_OTHER_ANSWERED = 503;

    /**
     * 已被他端拒接
     */
    public static final int REASON_CODE_OTHER_REJECTED = 504;

    /**
     * 状态机异常
     */
    public static final int REASON_CODE_STATUS_INCORRECT = 101;

    /**
     * 参数错误
     */
    public static final int REASON_CODE_PARAM_ERROR = 110;

    /**
     * reasonCode
     */
    private int reasonCode;

    /**
     * reasonDescription
     */
    private String reasonDescription;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReasonAck)) {
            return false;
        }
        ReasonAck reasonAck = (ReasonAck) o;
        // Compares only the two reason fields and never calls super.equals, so acks that differ
        // only in BaseMessage state are equal.
        return this.reasonCode == reasonAck.reasonCode && Objects.equals(this.reasonDescription,
                reasonAck.reasonDescription);
    }

    /**
     * Returns 0 if the code was never set, and 0 matches none of the constants above.
     */
    public int getReasonCode() {
        return reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    @Override
    public int hashCode() {
        return Objects.hash(reasonCode, reasonDescription);
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    @Override
    public String toString() {
        // Puts the BaseMessage text from super.toString ahead of the two reason fields.
        return "ReasonAck{" + super.toString() + ", reasonCode=" + reasonCode + ", reasonDescription="
                + reasonDescription + '}';
    }
}
