/*
 * Carries the account, device, phone number and code for adding a share account. The policy is
 * kept as a JSON string, produced by GsonUtils when set and parsed back into a PolicyEntity on
 * each read.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;

/**
 * Entity to add share account
 */
public class AddShareAccountEntity {
    private String accountId;

    private String deviceId;

    /**
     * Stored as JSON text rather than as a PolicyEntity; only setPolicy and getPolicy convert
     * between the two.
     */
    private String policy;

    private String phoneNumber;

    private String smsCode;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public PolicyEntity getPolicy() {
        // A policy that was never set yields null without calling the parser.
        return policy == null ? null : GsonUtils.parseObject(policy, PolicyEntity.class);
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPolicy(PolicyEntity policy) {
        // Passing null leaves any earlier policy in place rather than clearing it.
        if (policy != null) {
            this.policy = GsonUtils.parseJsonString(policy);
        }
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public String toString() {
        return "AddShareAccountEntity{"
            + "accountId = "
            + MoreStrings.toSafeString(accountId)
            + ", deviceId = "
            + MoreStrings.toSafeString(deviceId)
            + ", policy = "
            + policy
            + ", phoneNumber = "
            + MoreStrings.toSafeString(phoneNumber)
            + ", smsCode = "
            + MoreStrings.toSafeString(smsCode)
            + '}';
    }
}
