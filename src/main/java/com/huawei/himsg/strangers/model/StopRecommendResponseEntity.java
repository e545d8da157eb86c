/*
 * Holds an event type and the account ids the server stopped recommending; the setter stores the
 * given list reference and the getter returns that same reference, null until set.
 */
package com.huawei.himsg.strangers.model;

import java.util.List;

/**
 * Event that the server stopped recommending some strangers (JSON message content).
 */
public class StopRecommendResponseEntity {
    private String eventType;

    private List<String> accountIdList;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public List<String> getAccountIdList() {
        return accountIdList;
    }

    public void setAccountIdList(List<String> accountIdList) {
        this.accountIdList = accountIdList;
    }
}
