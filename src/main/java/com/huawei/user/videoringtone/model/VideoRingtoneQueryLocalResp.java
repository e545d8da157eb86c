/*
 * Response for the current user's own query; its contactsUserRsp field is typed as LocalUserResp,
 * so the device and risk fields are available.
 */
package com.huawei.user.videoringtone.model;

public class VideoRingtoneQueryLocalResp {
    private LocalUserResp contactsUserRsp;

    public LocalUserResp getContactsUserRsp() {
        return contactsUserRsp;
    }

    public void setContactsUserRsp(LocalUserResp contactsUserRsp) {
        this.contactsUserRsp = contactsUserRsp;
    }
}
