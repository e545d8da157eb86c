/*
 * Collects paging values for listing a user's groups: the account, device id and type, a starting
 * sequence and a maximum count.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * SDK get UserGroup info request body
 */
public class SdkGetUserGroupInfoEntity {
    private String deviceId;
    private AccountInfoEntity accountInfo;
    private int deviceType;
    /**
     * fromSeq and maxNum are primitive ints with no range check here, so unset they both read 0.
     */
    private int fromSeq;
    private int maxNum;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setFromSeq(int fromSeq) {
        this.fromSeq = fromSeq;
    }

    public int getFromSeq() {
        return fromSeq;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    @Override
    public String toString() {
        // The output covers accountInfo, deviceType, fromSeq and maxNum, and deviceId does not
        // appear in it. For example, fromSeq 20 and maxNum 10 end the text with ", fromSeq = 20,
        // maxNum = 10".
        final StringBuilder sb = new StringBuilder("SdkGetUserGroupInfoEntity{");

        sb.append("accountInfo = ").append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", fromSeq = ").append(fromSeq);
        sb.append(", maxNum = ").append(maxNum);
        return sb.toString();
    }
}
