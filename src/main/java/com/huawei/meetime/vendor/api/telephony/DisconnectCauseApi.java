/*
 * Exposes disconnect-cause values through getters, so callers compare against values the vendor
 * implementation supplies instead of compile-time constants. Some getters return int codes and
 * others return strings, so each result must be compared with a value of the same type.
 */
package com.huawei.meetime.vendor.api.telephony;

import com.huawei.meetime.vendor.ApiFactory;

public interface DisconnectCauseApi {
    static DisconnectCauseApi create() {
        return ApiFactory.create("Vendor", DisconnectCauseApi.class);
    }

    int getBusy();

    int getCallDropIwlanToLteUnavailable();

    int getCallFailDestinationOutOfOrder();

    int getCallFailNoAnswerFromUser();

    int getCallFailNoUserResponding();

    String getIncomingMissed();

    String getIncomingRejected();

    String getLocal();

    String getOutOfService();

    String getPowerOff();

    int getRequestedCircuitOrChannelNotAvailable();

    int getResourceUnavailableOrUnspecified();

    int getSwitchingEquipmentCongestion();

    int getTemporaryFailure();

    String getUnobtainableNumber();
}
