package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * The contacts-delete story event, as StoryReceiverManager reads it from JSON: the account (and
 * its device) that removed contacts, and the accounts it removed.
 */
public class ContactsDeleteEntity {
    private String eventType;

    private String accountId;

    private String deviceId;

    private List<String> delContactsList;

    public String getEventType() {
        return eventType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<String> getDelContactsList() {
        return delContactsList;
    }

    public void setDelContactsList(List<String> delContactsList) {
        this.delContactsList = delContactsList;
    }

    @Override
    public String toString() {
        return "ContactsDeleteEntity{eventType = " + eventType + ", accountId = " + MoreStrings.maskPhoneNumber(accountId)
            + ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) + ", delContactsList size = "
            + (delContactsList == null ? 0 : delContactsList.size()) + '}';
    }
}
