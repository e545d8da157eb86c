package com.huawei.meetime.hiblacklist.model;

import java.util.List;

/**
 * System notice about the blocklist (event BLOCK_LIST_UPDATE, operation ADD or DELETE), as the server
 * sends it in JSON; account is the account that blocked or unblocked.
 */
public class SystemNoticeBlackListEntity {
    private String eventType;
    private String account;
    private String opType;
    private String deviceId;
    private List<ContactInfo> accountInfoList;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    /**
     * The device that made the change.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<ContactInfo> getAccountInfoList() {
        return accountInfoList;
    }

    public void setAccountInfoList(List<ContactInfo> accountInfoList) {
        this.accountInfoList = accountInfoList;
    }

    /**
     * One blocked contact of the notice.
     */
    public static class ContactInfo {
        private String accountId;
        private String phoneNumber;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
