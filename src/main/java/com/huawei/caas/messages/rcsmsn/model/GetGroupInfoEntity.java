/*
 * Carries a request to fetch group information, naming the groups either as GroupIdEntity objects
 * in groupInfoList or as plain id strings in groupIdList. It also holds the caller's device type
 * and account. isValid requires at least one of the two lists to be non-empty and then checks the
 * device type; accountInfo and messageServiceType are not checked. toString writes every field for
 * logging.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.rcsmsn.common.GroupIdEntity;

import java.util.List;

public class GetGroupInfoEntity {
    private static final String LOG_TAG = "GetGroupInfoEntity";

    private int deviceType;

    private AccountInfoEntity accountInfo;

    /**
     * One of two ways to name the groups; isValid accepts the request when either this list or
     * groupIdList has entries.
     */
    private List<GroupIdEntity> groupInfoList;

    private List<String> groupIdList;

    /**
     * Defaults to 0 and is not checked by isValid.
     */
    private int messageServiceType = 0;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public List<GroupIdEntity> getGroupInfoList() {
        return groupInfoList;
    }

    public void setGroupInfoList(List<GroupIdEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    public int getMessageServiceType() {
        return this.messageServiceType;
    }

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public boolean isValid() {
        // Fails only when both lists are null or empty. For example, a null groupInfoList with a
        // groupIdList holding one id passes here and goes on to the device type check.
        if ((groupInfoList == null || groupInfoList.size() <= 0) &&
                (groupIdList == null || groupIdList.size() <= 0)) {
            HwLogUtil.e(LOG_TAG, "groupIdList is invalid");
            return false;
        } else if (!RegexUtils.isDeviceType(deviceType, true)) {
            HwLogUtil.e(LOG_TAG, "deviceType is invalid");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetGroupInfoEntity{");
        sb.append("accountInfo = ");
        sb.append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", groupIdList = ");
        sb.append(groupIdList != null ? groupIdList.toString() : null);
        sb.append(", groupInfoList = ").append(groupInfoList);
        sb.append("messageServiceType = ").append(messageServiceType);
        sb.append('}');
        return sb.toString();
    }
}
