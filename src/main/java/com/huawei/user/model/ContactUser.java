package com.huawei.user.model;

import android.text.TextUtils;

/**
 * An account as the avatar loader hands it on: its id, nickname and photo.
 */
public class ContactUser {
    private String accountId;

    private String contactUserNickname;

    private String avatarUrl;

    /**
     * A user that the loader knew nothing about.
     *
     * @return true when no field is set
     */
    public boolean isEmptyUser() {
        return TextUtils.isEmpty(accountId) && TextUtils.isEmpty(contactUserNickname) && TextUtils.isEmpty(avatarUrl);
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setContactUserNickname(String contactUserNickname) {
        this.contactUserNickname = contactUserNickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
