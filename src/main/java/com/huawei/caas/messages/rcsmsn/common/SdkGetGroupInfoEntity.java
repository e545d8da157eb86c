/*
 * Collects the values the SDK sends to fetch group details: the account, device id and type, and
 * two lists that name groups, one of plain id strings and one of GroupIdEntity objects. toString
 * logs both lists and passes the device id through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * SDK get group info request body
 */
public class SdkGetGroupInfoEntity {
    private String deviceId;
    private AccountInfoEntity accountInfo;
    private int deviceType;
    private List<String> groupIdList;
    /**
     * The two lists are independent. Nothing here keeps them in step or requires that only one of
     * them be set.
     */
    private List<GroupIdEntity> groupInfoList;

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

    public List<GroupIdEntity> getGroupInfoList() {
        return groupInfoList;
    }

    public void setGroupInfoList(List<GroupIdEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SdkGetGroupInfoEntity{");
        sb.append(", accountInfo = ").append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", deviceId = ").append(MoreStrings.maskPhoneNumber(deviceId));
        sb.append(", deviceType = ").append(deviceType);
        // groupInfoList goes through append(Object), and groupIdList through an explicit null
        // check. Either way an unset list prints as the text null.
        sb.append(", groupInfoList = ").append(groupInfoList);
        sb.append(", groupIdList = ").append(groupIdList == null ? null : groupIdList.toString());
        sb.append('}');
        return sb.toString();
    }
}
