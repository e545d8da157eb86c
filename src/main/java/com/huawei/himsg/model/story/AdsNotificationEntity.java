/*
 * Groups the AdsNotification terms received for one event type. toString prints the list through
 * each AdsNotification's own toString.
 */
package com.huawei.himsg.model.story;

import java.util.List;

public class AdsNotificationEntity {
    private List<AdsNotification> terms;

    private String eventType;

    public String getEventType() {
        return eventType;
    }

    /**
     * Returns the stored list itself, which is null until setTerms is called.
     */
    public List<AdsNotification> getTerms() {
        return terms;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setTerms(List<AdsNotification> terms) {
        this.terms = terms;
    }

    @Override
    public String toString() {
        return "AdsNotificationEntity{" +
            "eventType = " + eventType +
            ", terms = " + terms +
            '}';
    }
}
