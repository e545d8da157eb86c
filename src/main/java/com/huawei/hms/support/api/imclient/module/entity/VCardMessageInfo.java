/*
 * Extends MessageInfo with a contact card's country code, nickname and user id. The nickname is
 * kept in mediaAttribute and the user id in mediaUrl.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.annotation.Packed;

public class VCardMessageInfo extends MessageInfo {
    @Packed
    private String countryCode;

    @Packed
    private String mediaAttribute;

    @Packed
    private String mediaUrl;

    public String getCountryCode() {
        return this.countryCode;
    }

    /**
     * Reads mediaAttribute, the field that setVCardNickName writes.
     */
    public String getVCardNickName() {
        return this.mediaAttribute;
    }

    /**
     * Reads mediaUrl, the field that setVCardUserId writes.
     */
    public String getVCardUserId() {
        return this.mediaUrl;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setVCardNickName(String vCardNickName) {
        this.mediaAttribute = vCardNickName;
    }

    public void setVCardUserId(String vCardUserId) {
        this.mediaUrl = vCardUserId;
    }
}
