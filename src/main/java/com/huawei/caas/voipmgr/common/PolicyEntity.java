/*
 * Plain holder for two device policy settings, a call protection string and a same-vibration flag.
 * ModifyDevInfoEntity stores it as a JSON string through GsonUtils and parses it back on read.
 */
package com.huawei.caas.voipmgr.common;

/**
 * PolicyEntity
 *
 */
public class PolicyEntity {
    private String callProtection;

    private boolean sameVibration;

    public String getCallProtection() {
        return callProtection;
    }

    public boolean isSameVibration() {
        return sameVibration;
    }

    public void setCallProtection(String callProtection) {
        this.callProtection = callProtection;
    }

    public void setSameVibration(boolean sameVibration) {
        this.sameVibration = sameVibration;
    }

    @Override
    public String toString() {
        return "PolicyEntity{"
                + "sameVibration = " + sameVibration
                + ", callProtection = " + callProtection
                + '}';
    }
}
