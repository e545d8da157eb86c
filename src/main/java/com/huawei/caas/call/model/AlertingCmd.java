/*
 * Carries the fields of an alerting signal for a call (reason code, tone link and description,
 * subscriber state, display type and network option flags) on top of the key-exchange and
 * remote-device fields it inherits. Callers fill it through setters and read it through getters,
 * and nothing is checked or derived when a value is set. The subscriber state is held as a
 * SubState constant, and SubState.valueFromInt turns a raw int into one. toString builds a log
 * line that masks the remote id and then appends the parent's own text.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.common.utils.MoreStrings;

public class AlertingCmd extends ExchangeKeyCmd {
    private int displayType;
    private int netOptFlags;
    private int reasonCode;
    private SubState subscriberState;
    private String toneDescription;
    private String toneUrl;

    /**
     * Each constant carries a fixed int. valueFromInt matches against that int, not the ordinal,
     * so INVALID is -1 even though it is declared first.
     */
    public enum SubState {
        INVALID(-1),
        FREE(0),
        WAITING(1),
        DONOTDISTURB(2);
        
        private int value;

        private SubState(int value) {
            this.value = value;
        }

        public int intValue() {
            return this.value;
        }

        /**
         * Scans the constants in declaration order and returns the first whose int equals value.
         * Any unmatched input, such as 3 or -2, falls back to INVALID, so this never returns null.
         */
        public static SubState valueFromInt(int value) {
            for (SubState subState : values()) {
                if (subState.intValue() == value) {
                    return subState;
                }
            }
            return INVALID;
        }
    }

    public int getDisplayType() {
        return this.displayType;
    }

    public int getNetOptFlags() {
        return this.netOptFlags;
    }

    public int getReasonCode() {
        return this.reasonCode;
    }

    public SubState getSubscriberState() {
        return this.subscriberState;
    }

    public String getToneDescription() {
        return this.toneDescription;
    }

    public String getToneUrl() {
        return this.toneUrl;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setNetOptFlags(int netOptFlags) {
        this.netOptFlags = netOptFlags;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setSubscriberState(SubState subState) {
        this.subscriberState = subState;
    }

    public void setToneDescription(String toneDescription) {
        this.toneDescription = toneDescription;
    }

    public void setToneUrl(String toneUrl) {
        this.toneUrl = toneUrl;
    }

    @Override // com.huawei.caas.call.model.ExchangeKeyCmd, java.lang.Object, com.huawei.caas.call.model.BaseCmd
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AlertingCmd");
        sb.append(" { ");
        sb.append("remoteComId=");
        sb.append(MoreStrings.maskPhoneNumber(getRemoteDeviceComId()));
        sb.append(", reasonCode=");
        sb.append(this.reasonCode);
        sb.append(", toneUrl=");
        sb.append(this.toneUrl);
        sb.append(", subscriberState=");
        // subscriberState stays null until it is set. The ternary then yields a null String, which
        // StringBuilder writes as the text "null" instead of failing on toString.
        SubState subState = this.subscriberState;
        sb.append(subState == null ? null : subState.toString());
        sb.append(", displayType=");
        sb.append(this.displayType);
        sb.append(", netOptFlags=");
        sb.append(this.netOptFlags);
        sb.append(" }");
        // The parent text follows " }" with no separator. The remote id therefore shows twice,
        // once here and again inside the nested BaseCmd part.
        sb.append(super.toString());
        return sb.toString();
    }
}
