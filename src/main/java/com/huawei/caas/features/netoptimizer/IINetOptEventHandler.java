package com.huawei.caas.features.netoptimizer;

import android.os.Bundle;

/**
 * Service event callback interface.
 */
public interface IINetOptEventHandler {
    /**
     * Event ids are passed as the eventType of onServiceEventChange; ids 6 to 9 are unused, so the
     * switch-type events start at 10.
     */
    int EVENT_CALL_PENDING = 1; // Call initializing
    int EVENT_CALL_ACTIVE = 2; // Call answer
    int EVENT_CALL_DISCONNECTED = 3; // Call disconnect
    int EVENT_CALL_TRANSFER = 4; // Call transfering
    int EVENT_CALL_RESUME = 5; // Call resuming
    int EVENT_NETOPT_SWITCHED = 10; // Netopt switch.
    int EVENT_NETWORK_SWITCHED = 11; // Netwok switch.
    int EVENT_CALL_TYPE_CHANGED = 12; // Call type change.
    int EVENT_THERMAL_CHANGED = 13; // Thermal change.
    int EVENT_TUNNEL_PASSIVE_CREATE = 14; // tunnel mode passive create.

    /**
     * Session id value meaning no session.
     */
    int INVALID_SESSION_ID = 0;
    // session_id
    String INTENT_PARA_SESSION_ID = "call_session_id";
    /**
     * Bundle keys filled by NetOptStub; a handler must read them with the same key and type (int,
     * except the boolean enable flag).
     */
    String INTENT_PARA_SS_ENABLE_NETOPT = "session_enable_netopt";
    String INTENT_PARA_MEDIA_TYPE = "media_type";
    String INTENT_PARA_ENGINE_TYPE = "engine_type";
    String INTENT_PARA_THERMAL_LEVEL = "thermal_level";

    /**
     * Notify service status has changed.
     *
     * @param eventType
     *            notify event id
     * @param bundle
     *            Contains the information that the event callback needs to carry.
     */
    void onServiceEventChange(int eventType, Bundle bundle);
}
