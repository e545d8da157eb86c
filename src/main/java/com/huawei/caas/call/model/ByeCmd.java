/*
 * Describes a call release: which party released it, a numeric reason code and a free-text
 * description, added to the base remote id and session. It extends BaseCmd directly, so its
 * toString does not append a parent description.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.calladapter.Constants;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.utils.MoreStrings;

public class ByeCmd extends BaseCmd {
    private int reasonCode;
    private String reasonDescription;
    private int releasingParty;

    /**
     * Gives the int codes for caller (0) and callee (1). releasingParty is stored as a plain int,
     * so its setter accepts values outside these two.
     */
    public enum CallParty {
        CALLER_PARTY(0),
        CALLEE_PARTY(1);
        
        private final int value;

        private CallParty(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public int getReasonCode() {
        return this.reasonCode;
    }

    public String getReasonDescription() {
        return this.reasonDescription;
    }

    public int getReleasingParty() {
        return this.releasingParty;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    public void setReleasingParty(int releasingParty) {
        this.releasingParty = releasingParty;
    }

    @Override // com.huawei.caas.call.model.BaseCmd, java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ByeCmd");
        sb.append(" { ");
        sb.append("remoteComId=");
        sb.append(MoreStrings.maskPhoneNumber(getRemoteDeviceComId()));
        sb.append(", releasingParty=");
        sb.append(this.releasingParty);
        sb.append(", reasonCode=");
        sb.append(this.reasonCode);
        sb.append(", reasonMsg=");
        // The reason message is derived on each call rather than stored. reasonCode is converted
        // by HiCallUtil.sublayerReasonToDisconnectCause, and that result is passed to
        // Constants.DisconnectCause.getReasonMsg.
        sb.append(Constants.DisconnectCause.getReasonMsg(HiCallUtil.sublayerReasonToDisconnectCause(this.reasonCode)));
        sb.append(", reasonDescription=");
        sb.append(this.reasonDescription);
        sb.append(" }");
        return sb.toString();
    }
}
