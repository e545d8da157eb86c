/*
 * Plain mutable holder for one contact: number, normalNum, name, contactId, accountId and a flag
 * for message ability. It has matching getters and setters and does no validation.
 */
package com.huawei.himsg.model;

public class UserContact {
    private String number;

    /**
     * Defaults to false until setMsgAbility is called.
     */
    private boolean isMsgAbility;

    private String name;

    private long contactId;

    private String accountId;

    private String normalNum;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNormalNum() {
        return normalNum;
    }

    public void setNormalNum(String normalNum) {
        this.normalNum = normalNum;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isMsgAbility() {
        return isMsgAbility;
    }

    public void setMsgAbility(boolean msgAbility) {
        isMsgAbility = msgAbility;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
