/*
 * Pairs an account id with a phone number for one entry of a group mention list. Both stay null
 * until set, since the no-argument constructor passes null on to the one-argument form.
 */
package com.huawei.caas.messages.rcsim.model;

import com.huawei.caas.common.utils.MoreStrings;

public class GroupAtPart {
    protected String mAccountId = null;

    protected String mPhoneNumber = null;

    public GroupAtPart() {
        this(null);
    }

    public GroupAtPart(String accountId) {
        mAccountId = accountId;
    }

    public GroupAtPart(String accountId, String phoneNumber) {
        this.mAccountId = accountId;
        this.mPhoneNumber = phoneNumber;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * Formats like AccountInfo, passing both fields through MoreStrings helpers rather than
     * appending them raw.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GroupAtPart{");
        sb.append(", mAccountId = ").append(MoreStrings.toSafeString(mAccountId));
        sb.append(", mPhoneNumber = ").append(MoreStrings.maskPhoneNumber(mPhoneNumber));
        sb.append('}');
        return sb.toString();
    }
}
