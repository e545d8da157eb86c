/*
 * Holds a multiparty termination notice with a reason code and a reason text on top of
 * BaseMessage. Equality and hashing use just those two fields, and toString masks the sender and
 * source ids.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

public class MpTerminated extends BaseMessage {
    private int reasonCode;
    private String reasonDescription;

    /**
     * @method equals
     * @param [o]
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MpTerminated)) {
            return false;
        }
        MpTerminated that = (MpTerminated) o;
        // Inherited fields are not compared, so two terminations from different senders with the
        // same code and text are equal and hash the same.
        return reasonCode == that.reasonCode
                && Objects.equals(reasonDescription, that.reasonDescription);
    }

    /**
     * @return the reasonCode
     */
    public int getReasonCode() {
        return reasonCode;
    }

    /**
     * @return the reasonDescription
     */
    public String getReasonDescription() {
        return reasonDescription;
    }

    /**
     * @method hashCode
     * @param []
     * @return int
     */
    @Override
    public int hashCode() {
        return Objects.hash(reasonCode, reasonDescription);
    }

    /**
     * @param reasonCode the reasonCode to set
     */
    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     * @param reasonDescription the reasonDescription to set
     */
    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    /**
     * @method toString
     * @param []
     * @return java.lang.String
     */
    @Override
    public String toString() {
        // fromComId and sourceComId are masked with maskPhoneNumber, and super.toString() is
        // appended last with no separator.
        return "MpTerminated{" + "fromComId="
                + MoreStrings.maskPhoneNumber(getFromComId())
                + ", reasonCode=" + reasonCode
                + ", reasonDescription=" + reasonDescription
                + ", sourceComId=" + MoreStrings.maskPhoneNumber(getSourceComId())
                + super.toString() + "}";
    }
}
