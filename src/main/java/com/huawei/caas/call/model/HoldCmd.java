/*
 * Signals hold on or off with one boolean, which stays false until setIsOn is called. toString
 * prints the masked remote id and that flag under the label mIsOn.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.common.utils.MoreStrings;

public class HoldCmd extends BaseCmd {
    private boolean mIsHoldOn;

    public boolean isOn() {
        return this.mIsHoldOn;
    }

    public void setIsOn(boolean isHoldOn) {
        this.mIsHoldOn = isHoldOn;
    }

    @Override // com.huawei.caas.call.model.BaseCmd, java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HoldCmd {");
        sb.append(" remoteComId=");
        sb.append(MoreStrings.maskPhoneNumber(getRemoteDeviceComId()));
        sb.append(", mIsOn=");
        sb.append(this.mIsHoldOn);
        sb.append(" }");
        return sb.toString();
    }
}
