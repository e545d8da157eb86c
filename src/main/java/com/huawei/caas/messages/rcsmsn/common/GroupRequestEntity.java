/*
 * Holds a group request made of an account, a device type, a group id, a boxed group type and a
 * message service type. Validation is split in two. isValid checks only the device type and the
 * group id, while isGroupTypeValid checks only the group type, so a caller that needs both checks
 * must call both methods. toString prints every field for logging.
 */
package com.huawei.caas.messages.rcsmsn.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class GroupRequestEntity {
    private static final String LOG_TAG = "GroupRequestEntity";

    private static final int MIN_GROUP_TYPE = 0;

    private static final int MAX_GROUP_TYPE = 7;

    private AccountInfoEntity accountInfo;

    private int deviceType;

    private String groupId;

    /**
     * Boxed so that an unset type stays null; isGroupTypeValid treats null as invalid.
     */
    private Integer groupType;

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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    public int getMessageServiceType() {
        return messageServiceType;
    }

    /**
     * Check whether the deviceType and groupId is valid
     *
     * @return true or false.
     */
    public boolean isValid() {
        // Does not look at groupType, so an object with a null groupType can still return true
        // here.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            HwLogUtil.e(LOG_TAG, "deviceType is invalid");
            return false;
        }
        if (TextUtils.isEmpty(groupId)) {
            HwLogUtil.e(LOG_TAG, "groupId is empty");
            return false;
        }
        return true;
    }

    /**
     * Check whether the group type is valid
     *
     * @return true or false.
     */
    public boolean isGroupTypeValid() {
        // The null test comes first so that the range comparisons never unbox a null, which would
        // throw a NullPointerException. For example, null and 8 fail, while 0 and 7 pass.
        if (groupType == null || groupType < MIN_GROUP_TYPE || groupType > MAX_GROUP_TYPE) {
            HwLogUtil.e(LOG_TAG, "groupType is invalid");
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("GroupRequestEntity{");
        stringBuilder.append(", accountInfo = ");
        stringBuilder.append(accountInfo == null ? null : accountInfo.toString());
        stringBuilder.append(", deviceType = ").append(deviceType);
        stringBuilder.append(", groupId = ").append(groupId);
        stringBuilder.append(", groupType = ").append(groupType);
        stringBuilder.append(", messageServiceType = ").append(messageServiceType);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
