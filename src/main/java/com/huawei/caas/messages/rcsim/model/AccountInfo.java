/*
 * Holds an account identifier and a phone number as a mutable pair. Values come in through either
 * constructor or the setters and are read back through the getters, with no check on the way in.
 */
package com.huawei.caas.messages.rcsim.model;

import com.huawei.caas.common.utils.MoreStrings;

public class AccountInfo {
    protected String mAccountId = null;

    private String mPhoneNumber = null;

    public AccountInfo() {

    }

    public AccountInfo(String accountId, String phoneNumber) {
        this.mAccountId = accountId;
        this.mPhoneNumber = phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    /**
     * Both fields go through MoreStrings helpers instead of being appended raw, and either may
     * still be null since both start null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AccountInfo{");
        sb.append(", mAccountId = ").append(MoreStrings.toSafeString(mAccountId));
        sb.append(", mPhoneNumber = ").append(MoreStrings.maskPhoneNumber(mPhoneNumber));
        sb.append('}');
        return sb.toString();
    }
}
