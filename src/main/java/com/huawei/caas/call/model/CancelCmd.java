/*
 * Carries the reason a pending call was cancelled, stored as an int alongside the base remote id
 * and session. CancelReason lists codes 0 to 4 but offers only getValue, so code reading
 * cancelReason compares ints rather than enum constants. toString logs the masked remote id and
 * the code, without the parent's text.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.common.utils.MoreStrings;

public class CancelCmd extends BaseCmd {
    private int cancelReason;

    public enum CancelReason {
        CALLER_CANCEL(0),
        CALLEE_ANSWERED(1),
        CALLEE_REJECT(2),
        TRANSFER_CANCEL(3),
        CALLER_TIMEOUT(4);
        
        private final int value;

        private CancelReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public int getCancelReason() {
        return this.cancelReason;
    }

    public void setCancelReason(int cancelReason) {
        this.cancelReason = cancelReason;
    }

    @Override // com.huawei.caas.call.model.BaseCmd, java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CancelCmd");
        sb.append(" { ");
        sb.append("remoteComId=");
        sb.append(MoreStrings.maskPhoneNumber(getRemoteDeviceComId()));
        sb.append(", cancelReason=");
        sb.append(this.cancelReason);
        sb.append(" }");
        return sb.toString();
    }
}
