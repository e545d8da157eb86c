/*
 * Holds one ad notification event: an event type string and its list of AdsNotification terms.
 * toString prints both, and a list prints each term through that term's own toString. Neither
 * field has a default, so either getter returns null until it is set.
 */
package com.huawei.himsg.model;

import java.util.List;

/**
 * The entity class of ad notification.
 */
public class AdsNotificationEntity {
    private String eventType;
    private List<AdsNotification> terms;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public List<AdsNotification> getTerms() {
        return terms;
    }

    public void setTerms(List<AdsNotification> terms) {
        this.terms = terms;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdsNotificationEntity{");
        sb.append("eventType = ").append(eventType);
        sb.append(", terms = ").append(terms);
        sb.append('}');
        return sb.toString();
    }
}
