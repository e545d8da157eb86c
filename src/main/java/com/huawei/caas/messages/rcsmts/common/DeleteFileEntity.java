/*
 * Carries the account, phone number, device and media-id list for a file deletion as a mutable
 * bean. Callers fill it through setters in any order and read it back through getters. Nothing is
 * validated and nothing is defaulted beyond Java's: references stay null and deviceType stays 0
 * until set.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsutil.urlhttp.MediaIdEntity;

import java.util.List;

public class DeleteFileEntity {
    private String accountId;

    private String phoneNumber;

    private int deviceType;

    private String deviceId;

    /**
     * The setter stores the caller's list reference as is, so later changes to that list show
     * through getMediaIdList.
     */
    private List<MediaIdEntity> mediaIdList;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setMediaIdList(List<MediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public List<MediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Identifying fields go through MoreStrings helpers rather than being appended raw. When
        // mediaIdList is null, the String-typed ternary makes StringBuilder append the text null,
        // so the output ends with ...mediaIdList = null}.
        StringBuilder builder = new StringBuilder();
        builder.append("DeleteFileEntity{");
        builder.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber));
        builder.append(", accountId = ").append(MoreStrings.toSafeString(accountId));
        builder.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        builder.append(", deviceType = ").append(deviceType);
        builder.append(", mediaIdList = ").append(mediaIdList == null ? null : mediaIdList.toString());
        builder.append('}');
        return builder.toString();
    }
}
