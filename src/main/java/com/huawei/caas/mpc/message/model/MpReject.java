/*
 * Holds a multiparty rejection: a numeric reason code, a reason text, a subscriber state and an
 * account id, on top of BaseMessage. Equality and hashing look only at the code, the text and the
 * state, so accountId and inherited fields have no effect on them.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

public class MpReject extends BaseMessage {
    private int reasonCode;
    private String reasonDescription;
    private SubState subscriberState;
    private String accountId;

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
        if (!(o instanceof MpReject)) {
            return false;
        }
        MpReject mpReject = (MpReject) o;
        // The subscriberState enum is compared with ==. Two rejects with the same code, text and
        // state are equal even if their account ids or base fields differ.
        return reasonCode == mpReject.reasonCode
                && Objects.equals(reasonDescription, mpReject.reasonDescription)
                && subscriberState == mpReject.subscriberState;
    }

    /**
     * @return accountId
     */
    public String getAccountId() {
        return accountId;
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
     * @return the subscriberState
     */
    public SubState getSubscriberState() {
        return subscriberState;
    }

    /**
     * @method hashCode
     * @param []
     * @return int
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal rejects hash alike.
        return Objects.hash(reasonCode, reasonDescription, subscriberState);
    }

    /**
     * @param accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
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
     * @param subscriberState the subscriberState to set
     */
    public void setSubscriberState(SubState subscriberState) {
        this.subscriberState = subscriberState;
    }

    /**
     * @method toString
     * @param []
     * @return java.lang.String
     */
    @Override
    public String toString() {
        // The inherited fromComId and sourceComId and the account id go through
        // MoreStrings.maskPhoneNumber before printing, while the reason text and the state print
        // as they are.
        return "MpReject{" + super.toString() + "fromComId="
                + MoreStrings.maskPhoneNumber(getFromComId())
                + ", reasonCode=" + reasonCode + ", reasonDescription=" + reasonDescription
                + ", subscriberState=" + subscriberState + ", sourceComId="
                + MoreStrings.maskPhoneNumber(getSourceComId())
                + ", accountId=" + MoreStrings.maskPhoneNumber(accountId)
                + "}";
    }
}
