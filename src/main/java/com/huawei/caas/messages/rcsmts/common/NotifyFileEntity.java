/*
 * Holds a file notification: the account, phone number and calling party device, the key used for
 * encrypting the files, a media tag and the list of media ids. Values are set and read through
 * accessors in any order. The key's accessors are named getNotifyAesKey and setNotifyAesKey rather
 * than after the field, and toString labels it aesKeyIndex. Nothing is validated, so strings and
 * the list may be null and the ints default to 0.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsutil.urlhttp.MediaIdEntity;

import java.util.List;

public class NotifyFileEntity {
    private String accountId;

    private String phoneNumber;

    /**
     * Calling party terminal type.
     */
    private int deviceType;

    private String deviceId;

    /**
     * The aesKey used for encrypting files
     */
    private String aesKey;

    /**
     * Stored and returned as given; this class neither checks nor interprets the value.
     */
    private int mediaTag;

    private List<MediaIdEntity> mediaIdList;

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

    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
    }

    public int getMediaTag() {
        return mediaTag;
    }

    public String getNotifyAesKey() {
        return aesKey;
    }

    public void setNotifyAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setMediaIdList(List<MediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public List<MediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    @Override
    public String toString() {
        // Phone number, ids and the key all pass through MoreStrings helpers before appending,
        // while deviceType and mediaTag print as raw ints. A null mediaIdList prints as null.
        StringBuilder builder = new StringBuilder();
        builder.append("NotifyFileEntity{");
        builder.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber));
        builder.append(", accountId = ").append(MoreStrings.toSafeString(accountId));
        builder.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        builder.append(", deviceType = ").append(deviceType);
        builder.append(", mediaTag = ").append(mediaTag);
        builder.append(", aesKeyIndex = ").append(MoreStrings.toSafeString(aesKey));
        builder.append(", mediaIdList = ").append(mediaIdList == null ? null : mediaIdList.toString());
        builder.append('}');
        return builder.toString();
    }
}
