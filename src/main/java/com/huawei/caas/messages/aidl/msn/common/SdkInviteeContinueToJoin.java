package com.huawei.caas.messages.aidl.msn.common;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteInfo;

import java.util.List;

/**
 * Body of the request by which an invitee continues to join the groups he was invited to: the
 * invitee's account and device, and one InviteInfo (inviter and group) per group. Sent as JSON.
 */
public class SdkInviteeContinueToJoin {
    private AccountInfoEntity accountInfo;

    private String deviceId;

    private int deviceType;

    private List<InviteInfo> inviteInfos;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public List<InviteInfo> getInviteInfos() {
        return inviteInfos;
    }

    public void setInviteInfos(List<InviteInfo> inviteInfos) {
        this.inviteInfos = inviteInfos;
    }

    @Override
    public String toString() {
        return "SdkInviteeContinueToJoin{deviceId = " + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = "
            + deviceType + ", inviteInfos = " + (inviteInfos == null ? null : inviteInfos.size()) + "}";
    }
}
