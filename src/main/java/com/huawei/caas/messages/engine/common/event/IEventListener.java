package com.huawei.caas.messages.engine.common.event;

import java.util.LinkedHashMap;

/**
 * Event Listener
 *
 */
public interface IEventListener {
    /**
     * do report
     *
     * @param type event type {@link EventConstants}
     * @param id event id
     * @param params report params
     */
    void handle(int type, String id, LinkedHashMap<String, String> params);
}
