/*
 * Carries a single mute on/off flag on top of BaseCmd; setIsOn and isOn write and read it, and
 * toString logs only the remote device id, passed through MoreStrings.maskPhoneNumber, and the
 * flag.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.common.utils.MoreStrings;

public class MuteCmd extends BaseCmd {
    /**
     * Defaults to false, so a new command reads as mute off until setIsOn(true) is called.
     */
    private boolean mIsMuteOn;

    public boolean isOn() {
        return this.mIsMuteOn;
    }

    public void setIsOn(boolean isMuteOn) {
        this.mIsMuteOn = isMuteOn;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MuteCmd { ");
        builder.append("remoteComId=");
        builder.append(MoreStrings.maskPhoneNumber(getRemoteDeviceComId()));
        builder.append(", mIsOn=");
        builder.append(this.mIsMuteOn);
        builder.append(" }");
        return builder.toString();
    }
}
