/*
 * Cancel message that carries a numeric reason code and a text description on top of BaseMessage's
 * fields. equals and hashCode cover only these two fields, so cancels with the same reason but
 * different senders, receivers or reqNum are equal and hash alike.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

/**
 * Inherit from BaseMessage and include information fields related to the cancel
 */
public class MpCancel extends BaseMessage {
    private int reasonCode;

    private String reasonDescription;

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (!(otherObject instanceof MpCancel)) {
            return false;
        }

        MpCancel that = (MpCancel) otherObject;

        // An unset reason code is 0, so a cancel without a code matches any other cancel whose
        // code is 0 and whose description is equal.
        if (this.reasonCode != that.reasonCode) {
            return false;
        }

        if (!Objects.equals(this.reasonDescription, that.reasonDescription)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.reasonCode, this.reasonDescription);
    }

    @Override
    public String toString() {
        // The embedded BaseMessage text already includes a masked fromComId and sourceComId. Both
        // are appended masked again here, next to the reason code and the description.
        return "MpCancel{" + super.toString() + "fromComId=" + MoreStrings.maskPhoneNumber(getFromComId())
                + "reasonCode=" + reasonCode + ", ReasonDescription=" + reasonDescription + ", sourceComId="
                + MoreStrings.maskPhoneNumber(getSourceComId()) + "}";
    }
}
