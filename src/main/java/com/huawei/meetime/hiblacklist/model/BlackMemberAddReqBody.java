/*
 * Mutable request body for adding contacts to the server blocklist. It carries the caller's
 * account, device id and device type, a scenario code, and a list of ContactInfo entries, each
 * pairing a contact's account with that contact's phone numbers. Every field starts null or zero
 * until set. The list setters keep the caller's list itself, so later changes to that list show up
 * in the body.
 */
package com.huawei.meetime.hiblacklist.model;

import java.util.List;

/**
 * Request body that adds contacts to the blocklist on the server.
 */
public class BlackMemberAddReqBody {
    private String accountId;
    private String deviceId;
    private int deviceType;
    private int scenario;
    private List<ContactInfo> contactInfoList;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getScenario() {
        return scenario;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    public List<ContactInfo> getContactInfoList() {
        return contactInfoList;
    }

    public void setContactInfoList(List<ContactInfo> contactInfoList) {
        this.contactInfoList = contactInfoList;
    }

    /**
     * One contact to block: its account and numbers.
     */
    public static class ContactInfo {
        private String accountId;
        /**
         * One contact can carry several numbers here, unlike the single phone number per contact
         * in SystemNoticeBlackListEntity.
         */
        private List<String> phoneNumberList;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public List<String> getPhoneNumberList() {
            return phoneNumberList;
        }

        public void setPhoneNumberList(List<String> phoneNumberList) {
            this.phoneNumberList = phoneNumberList;
        }
    }
}
