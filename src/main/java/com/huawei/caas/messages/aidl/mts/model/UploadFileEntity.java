/*
 * Combines the base identity with the input file descriptors to upload and a list of conversation
 * ids. toString prints only the four base fields, never the two lists, and keeps the result within
 * the builder's initial capacity.
 */
package com.huawei.caas.messages.aidl.mts.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;

import java.util.List;

public class UploadFileEntity extends BaseFileEntity {
    /**
     * 上传文件信息
     */
    private List<InputFileInfoEntity> inputFileInfoList;

    /**
     * 会话 ID 列表
     */
    private List<String> groupIdList;

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public List<InputFileInfoEntity> getInputFileInfoList() {
        return inputFileInfoList;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setInputFileInfoList(List<InputFileInfoEntity> inputFileInfoList) {
        this.inputFileInfoList = inputFileInfoList;
    }

    @Override
    public String toString() {
        // A capacity of 2048 matches the limit checked below, so any text that passes the check
        // fits without the builder growing.
        StringBuilder builder = new StringBuilder(1024 * 2);
        String phoneNumberStr = "phoneNumber = " + MoreStrings.maskPhoneNumber(phoneNumber);
        String accountIdStr = ", accountId = " + MoreStrings.toSafeString(accountId);
        String deviceIdStr = ", deviceId = " + MoreStrings.toSafeString(deviceId);
        String deviceTypeStr = ", deviceType = " + String.valueOf(deviceType);
        // 18 is the length of the "UploadFileEntity {" prefix
        int length = 18 + phoneNumberStr.length() + accountIdStr.length() + deviceIdStr.length() + deviceTypeStr.length();
        // When the prefix plus the four parts reach 2048 characters, the method returns an empty
        // string. For example, parts totalling 2030 characters give 18 + 2030 = 2048 and an empty
        // result, while 2029 gives 2047 and the full text.
        if (length >= 1024 * 2) {
            return "";
        }
        return builder.append("UploadFileEntity {").append(phoneNumberStr).append(accountIdStr).append(deviceIdStr).append(deviceTypeStr)
                .toString();
    }
}
