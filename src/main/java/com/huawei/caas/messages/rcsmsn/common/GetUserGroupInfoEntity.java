/*
 * Holds the paging parameters for fetching a user's group information: an account, a device type,
 * a starting sequence fromSeq, a maximum count maxNum and a message service type. isValid accepts
 * the object only when the device type passes RegexUtils, fromSeq is not negative and maxNum is at
 * least 1. toString writes the fields out for logging.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class GetUserGroupInfoEntity {
    private static final String LOG_TAG = "GetUserGroupInfoEntity";

    private AccountInfoEntity accountInfo;

    /**
     * Must be at least 1 for isValid to succeed. Because an int field defaults to 0, setMaxNum has
     * to be called with a positive value first.
     */
    private int maxNum;

    private int messageServiceType = 0;

    private int deviceType;

    /**
     * Defaults to 0, which isValid accepts, so a query starting from the beginning needs no setter
     * call.
     */
    private int fromSeq;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getFromSeq() {
        return fromSeq;
    }

    public void setFromSeq(int fromSeq) {
        this.fromSeq = fromSeq;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getMessageServiceType() {
        return messageServiceType;
    }

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    /**
     * Check whether each field of the current object is valid.
     *
     * @return true if each field of the current object is valid. Otherwise, false.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            HwLogUtil.e(LOG_TAG, "deviceType is invalid");
            return false;
        }
        // Zero passes and any negative start such as -1 fails.
        if (fromSeq < 0) {
            HwLogUtil.e(LOG_TAG, "fromSeq is invalid");
            return false;
        }
        // A maxNum of 0 fails here and 1 passes; this runs only after fromSeq has passed.
        if (maxNum <= 0) {
            HwLogUtil.e(LOG_TAG, "maxNum is invalid");
            return false;
        }
        // accountInfo and messageServiceType are not inspected, so a null account still passes.
        return true;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("GetUserGroupInfoEntity{");
        stringBuilder.append("accountInfo = ");
        stringBuilder.append(accountInfo == null ? null : accountInfo.toString());
        stringBuilder.append("maxNum = ").append(maxNum);
        stringBuilder.append("messageServiceType = ").append(messageServiceType);
        stringBuilder.append("deviceType = ").append(deviceType);
        stringBuilder.append("fromSeq = ").append(fromSeq);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
