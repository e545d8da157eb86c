package com.huawei.himsg.tips.model;

/**
 * One account named in a group tip (JSON body of the tip message).
 */
public class AccountInfo {
    private String accountId;

    private String phoneNumber;

    private String userNickName;

    private String groupNickName;

    private String name;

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

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Whether no account id is set.
     *
     * @return true if the account id is empty
     */
    public boolean isEmpty() {
        return accountId == null || accountId.isEmpty();
    }
}
