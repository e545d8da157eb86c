/*
 * Bundles a file-forwarding request: who forwards (account, local phone number, device) and a list
 * of ForwardInputFileInfoEntity entries describing the files. The list field is reached through
 * getInputFileInfoList and setInputFileInfoList, whose names omit the forward prefix, and toString
 * prints it under the key inputFileInfoList. No call order is needed, since every field can be set
 * independently.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

public class ForwardFileEntity {
    private String accountId;

    /**
     * Local terminal phone number.
     */
    private String phoneNumber;

    private int deviceType;

    private String deviceId;

    /**
     * Stored by reference from the setter; null until set.
     */
    private List<ForwardInputFileInfoEntity> forwardInputFileInfoList;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<ForwardInputFileInfoEntity> getInputFileInfoList() {
        return forwardInputFileInfoList;
    }

    public void setInputFileInfoList(List<ForwardInputFileInfoEntity> forwardInputFileInfoList) {
        this.forwardInputFileInfoList = forwardInputFileInfoList;
    }

    @Override
    public String toString() {
        // Identifiers go through MoreStrings before being appended. deviceType prints as a plain
        // int, 0 when never set, and a null list appends the text null.
        StringBuilder builder = new StringBuilder();
        builder.append("ForwardFileEntity{");
        builder.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber));
        builder.append(", accountId = ").append(MoreStrings.toSafeString(accountId));
        builder.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        builder.append(", deviceType = ").append(deviceType);
        builder.append(", inputFileInfoList = ").append(forwardInputFileInfoList == null ? null : forwardInputFileInfoList.toString());
        builder.append('}');
        return builder.toString();
    }
}
