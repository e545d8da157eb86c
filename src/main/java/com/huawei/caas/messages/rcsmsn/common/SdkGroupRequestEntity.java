/*
 * Request body for group calls that need the acting account, device id and type, group id and an
 * optional group type. toString builds the log line and passes the device id through
 * MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * SDK common group request body
 */
public class SdkGroupRequestEntity {
    private AccountInfoEntity accountInfo;
    private String deviceId;
    private int deviceType;
    private String groupId;
    /**
     * Boxed Integer, so null means no type was supplied, which is distinct from 0. A caller that
     * unboxes getGroupType into an int gets a NullPointerException when it is null.
     */
    private Integer groupType;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SdkGroupRequestEntity{");
        sb.append(", accountInfo = ").append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", deviceId = ").append(MoreStrings.maskPhoneNumber(deviceId));
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", groupId = ").append(groupId);
        // A null groupType goes through append(Object) and prints as the text null.
        sb.append(", groupType = ").append(groupType);
        sb.append('}');
        return sb.toString();
    }
}
