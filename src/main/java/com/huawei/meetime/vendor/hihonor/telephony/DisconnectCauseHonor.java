/*
 * Supplies disconnect-cause values in two forms. The int getters return fixed codes with no
 * lookup. The String getters convert a fixed cause number to its name through
 * DisconnectCauseEx.toString, so that text comes from the extension at call time. Code that
 * matches causes through this API follows any change to these numbers.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import com.hihonor.android.telephony.DisconnectCauseEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.DisconnectCauseApi;

/**
 * 荣耀DisconnectCause Adapter类
 */
@ApiDefine(uri = DisconnectCauseApi.class)
@Singleton
public class DisconnectCauseHonor implements DisconnectCauseApi {
    @Override
    public int getBusy() {
        // Each int getter returns a fixed literal code and touches no extension class.
        return 4;
    }

    @Override
    public int getCallFailDestinationOutOfOrder() {
        return 1003;
    }

    @Override
    public int getCallFailNoAnswerFromUser() {
        return 1002;
    }

    @Override
    public int getRequestedCircuitOrChannelNotAvailable() {
        return 1016;
    }

    @Override
    public int getResourceUnavailableOrUnspecified() {
        return 1017;
    }

    @Override
    public int getSwitchingEquipmentCongestion() {
        return 1014;
    }

    @Override
    public int getTemporaryFailure() {
        return 1013;
    }

    @Override
    public int getCallFailNoUserResponding() {
        return 1046;
    }

    @Override
    public int getCallDropIwlanToLteUnavailable() {
        return 1047;
    }

    @Override
    public String getIncomingMissed() {
        // Each String getter passes its own fixed cause number to DisconnectCauseEx.toString and
        // returns the resulting name, recomputed on every call.
        return DisconnectCauseEx.toString(1);
    }

    @Override
    public String getIncomingRejected() {
        return DisconnectCauseEx.toString(16);
    }

    @Override
    public String getLocal() {
        return DisconnectCauseEx.toString(3);
    }

    @Override
    public String getOutOfService() {
        return DisconnectCauseEx.toString(18);
    }

    @Override
    public String getPowerOff() {
        return DisconnectCauseEx.toString(17);
    }

    @Override
    public String getUnobtainableNumber() {
        return DisconnectCauseEx.toString(25);
    }
}
