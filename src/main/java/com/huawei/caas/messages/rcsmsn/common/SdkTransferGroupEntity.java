/*
 * Collects the values sent to hand a group over: the acting account in accountInfo, a second
 * account in groupUserInfo, device id and type, group id and an optional group type. Setters store
 * the given references, and toString assembles a log line with the device id passed through
 * MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * SDK transfer Group request body
 */
public class SdkTransferGroupEntity {
    private String deviceId;
    /**
     * groupUserInfo and accountInfo share the type AccountInfoEntity, so mixing up their two
     * setters still compiles. Keep the values apart by hand.
     */
    private AccountInfoEntity groupUserInfo;
    private int deviceType;
    private AccountInfoEntity accountInfo;
    private String groupId;
    /**
     * Boxed Integer so it can stay null when no type is given; unboxing a null value into an int
     * throws.
     */
    private Integer groupType;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public AccountInfoEntity getGroupUserInfo() {
        return groupUserInfo;
    }

    public void setGroupUserInfo(AccountInfoEntity groupUserInfo) {
        this.groupUserInfo = groupUserInfo;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SdkTransferGroupEntity{");
        sb.append(", accountInfo = ").append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", deviceId = ").append(MoreStrings.maskPhoneNumber(deviceId));
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", groupId = ").append(groupId);
        // groupUserInfo gets the same null guard as accountInfo and prints null when unset.
        sb.append(", groupUserInfo = ")
                .append(groupUserInfo == null ? null : groupUserInfo.toString());
        sb.append(", groupType = ").append(groupType);
        sb.append('}');
        return sb.toString();
    }
}
