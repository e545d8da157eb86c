package com.huawei.caas.common.event;

/**
 * Listener that EventReporter hands each reported event to.
 */
public interface IEventListener {
    /**
     * Handles one reported event.
     *
     * @param reportType the report type, one of EventReporter's REPORT_TYPE_* values
     * @param eventEntity the event
     */
    void handle(int reportType, EventEntity eventEntity);
}
