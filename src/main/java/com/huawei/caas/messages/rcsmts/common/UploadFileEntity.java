/*
 * Carries an upload request: the sender's account, phone number and device, a list of group ids,
 * and the InputFileInfoEntity list for the files to upload. Fields are plain mutable state with no
 * required call order and no validation.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsutil.urlhttp.InputFileInfoEntity;

import java.util.List;

public class UploadFileEntity {
    private String accountId;

    private String phoneNumber;

    private int deviceType;

    private String deviceId;

    /**
     * Both lists are stored by reference from their setters, so the caller's later edits are seen
     * through the getters.
     */
    private List<String> groupIdList;

    private List<InputFileInfoEntity> inputFileInfoList;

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

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public void setInputFileInfoList(List<InputFileInfoEntity> inputFileInfoList) {
        this.inputFileInfoList = inputFileInfoList;
    }

    public List<InputFileInfoEntity> getInputFileInfoList() {
        return inputFileInfoList;
    }

    @Override
    public String toString() {
        // Only the identity fields and groupIdList are printed; inputFileInfoList is not part of
        // the output. The group list is first turned into text, or left null, and then passed
        // through MoreStrings.toSafeString.
        StringBuilder builder = new StringBuilder();
        builder.append("UploadFileEntity{");
        builder.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber));
        builder.append(" accountId = ").append(MoreStrings.toSafeString(accountId));
        builder.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        builder.append(", deviceType = ").append(deviceType);
        builder.append(", groupIdList = ").append(MoreStrings.toSafeString(groupIdList == null ? null : groupIdList.toString()));
        builder.append('}');
        return builder.toString();
    }
}
