/*
 * Data holder for a notice about the use of an official account: the user's account id, the
 * official account id, an event type and an operation type, each with a plain getter and setter.
 * The constants give the event type value "BLOCK" and the operation codes 1 for stop and 2 for
 * start.
 */
package com.huawei.message.officialaccount.sysnotify;

public class NotifyOfficialAccountUseInfoEntity {
    public static final String EVENT_TYPE_OFFICIAL_ACCOUNT_USE_NOTIFY = "BLOCK";

    public static final int OPT_TYPE_STOP_USE = 1;

    public static final int OPT_TYPE_START_USE = 2;

    private String accountId;

    private String officialAccountId;

    private String eventType;

    /**
     * Boxed, so it stays null when never set; check for null before comparing with
     * OPT_TYPE_STOP_USE or OPT_TYPE_START_USE.
     */
    private Integer optType;

    public String getAccountId() {
        return accountId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public Integer getOptType() {
        return optType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public void setOptType(Integer optType) {
        this.optType = optType;
    }
}
