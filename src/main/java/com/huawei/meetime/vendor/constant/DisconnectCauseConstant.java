/*
 * Caches DisconnectCauseApi codes in static ints read once when the class loads. Because these
 * values are not compile-time constants, callers must compare against them with if/else or
 * equality checks rather than switch case labels.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.telephony.DisconnectCauseApi;

public class DisconnectCauseConstant {
    public static final DisconnectCauseApi DISCONNECT_CAUSE_API = DisconnectCauseApi.create();
    /**
     * Each getter runs during class initialization in textual order, and any exception stops all
     * of these fields from loading.
     */
    public static final int BUSY = DISCONNECT_CAUSE_API.getBusy();
    public static final int CALL_DROP_IWLAN_TO_LTE_UNAVAILABLE = DISCONNECT_CAUSE_API.getCallDropIwlanToLteUnavailable();
    public static final int CALL_FAIL_DESTINATION_OUT_OF_ORDER = DISCONNECT_CAUSE_API.getCallFailDestinationOutOfOrder();
    public static final int CALL_FAIL_NO_ANSWER_FROM_USER = DISCONNECT_CAUSE_API.getCallFailNoAnswerFromUser();
    public static final int CALL_FAIL_NO_USER_RESPONDING = DISCONNECT_CAUSE_API.getCallFailNoUserResponding();
    public static final int REQUESTED_CIRCUIT_OR_CHANNEL_NOT_AVAILABLE = DISCONNECT_CAUSE_API.getRequestedCircuitOrChannelNotAvailable();
    public static final int RESOURCES_UNAVAILABLE_OR_UNSPECIFIED = DISCONNECT_CAUSE_API.getResourceUnavailableOrUnspecified();
    public static final int SWITCHING_EQUIPMENT_CONGESTION = DISCONNECT_CAUSE_API.getSwitchingEquipmentCongestion();
    public static final int TEMPORARY_FAILURE = DISCONNECT_CAUSE_API.getTemporaryFailure();
}
