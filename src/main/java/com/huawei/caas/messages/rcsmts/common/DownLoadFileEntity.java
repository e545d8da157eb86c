/*
 * Holds the request data for downloading files: account, phone number, device type and id, and a
 * list of DownloadMediaIdEntity items. All state is plain fields set and read through accessors,
 * in no required order. Unset strings and the list stay null, and deviceType stays 0.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsutil.urlhttp.DownloadMediaIdEntity;

import java.util.List;

public class DownLoadFileEntity {
    private String accountId;

    private String phoneNumber;

    private int deviceType;

    private String deviceId;

    /**
     * The list reference is kept, not copied, so the caller and this object share it.
     */
    private List<DownloadMediaIdEntity> mediaIdList;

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

    public void setMediaIdList(List<DownloadMediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public List<DownloadMediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    @Override
    public String toString() {
        // phoneNumber, accountId and deviceId reach the output only through MoreStrings helpers.
        // The list is printed by its own toString, and when it is null the String-typed ternary
        // makes StringBuilder append the text null.
        StringBuilder builder = new StringBuilder();
        builder.append("DownLoadFileEntity{");
        builder.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber));
        builder.append(", accountId = ").append(MoreStrings.toSafeString(accountId));
        builder.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        builder.append(", deviceType = ").append(deviceType);
        builder.append(", mediaIdList = ").append(mediaIdList == null ? null : mediaIdList.toString());
        builder.append('}');
        return builder.toString();
    }
}
