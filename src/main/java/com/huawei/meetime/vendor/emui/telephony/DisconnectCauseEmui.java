/*
 * Implements DisconnectCauseApi with fixed values. getBusy and the failure getters return literal
 * integer codes, while the string getters turn a literal code into its name through
 * DisconnectCauseEx.toString. No state is kept, so each call returns the same result.
 */
package com.huawei.meetime.vendor.emui.telephony;

import com.huawei.android.telephony.DisconnectCauseEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.DisconnectCauseApi;

/**
 * EMUI DisconnectCause Api Definition.
 */
@ApiDefine(uri = DisconnectCauseApi.class)
@Singleton
public class DisconnectCauseEmui implements DisconnectCauseApi {
    @Override
    public int getBusy() {
        return 4;
    }

    @Override
    public String getLocal() {
        // The text comes from DisconnectCauseEx.toString at run time; only the numeric code passed
        // in is fixed here.
        return DisconnectCauseEx.toString(3);
    }

    @Override
    public String getIncomingMissed() {
        return DisconnectCauseEx.toString(1);
    }

    @Override
    public String getIncomingRejected() {
        return DisconnectCauseEx.toString(16);
    }

    @Override
    public String getPowerOff() {
        return DisconnectCauseEx.toString(17);
    }

    @Override
    public String getOutOfService() {
        return DisconnectCauseEx.toString(18);
    }

    @Override
    public String getUnobtainableNumber() {
        return DisconnectCauseEx.toString(25);
    }

    /**
     * The codes in the 1000 range are literals and are not read from DisconnectCauseEx, so they
     * change only by editing this class.
     */
    @Override
    public int getCallFailNoAnswerFromUser() {
        return 1002;
    }

    @Override
    public int getCallFailDestinationOutOfOrder() {
        return 1003;
    }

    @Override
    public int getTemporaryFailure() {
        return 1013;
    }

    @Override
    public int getSwitchingEquipmentCongestion() {
        return 1014;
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
    public int getCallDropIwlanToLteUnavailable() {
        return 1047;
    }

    @Override
    public int getCallFailNoUserResponding() {
        return 1046;
    }
}
