/*
 * Serializable record of one device card: device type and id, nickname, account id, current and
 * next call numbers, and a remark. Each is a plain string with a getter and setter and no checks,
 * so any field may be null.
 */
package com.huawei.hicontacts.common;

import com.huawei.base.utils.MoreStrings;
public class CardInfoEntity extends BaseEntity {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3639146133263058069L;

    private String mDeviceType;
    private String mDeviceId;
    private String mNickName;
    private String mAccountId;
    private String mCallNumber;
    private String mNextCallNumber;
    private String mRemark;

    public String getAccountId() {
        return mAccountId;
    }

    public String getCallNumber() {
        return mCallNumber;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getNextCallNumber() {
        return mNextCallNumber;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setCallNumber(String callNumber) {
        this.mCallNumber = callNumber;
    }

    public void setDeviceId(String id) {
        mDeviceId = id;
    }

    public void setDeviceType(String type) {
        mDeviceType = type;
    }

    /**
     * Stored exactly as given; nothing ties it to mCallNumber.
     */
    public void setNextCallNumber(String nextCallNumber) {
        mNextCallNumber = nextCallNumber;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    @Override
    public String toString() {
        // Builds a debug string in which every value except the device type passes through
        // MoreStrings.toSafeString first; the next call number is not included.
        return "CardInfoEntity{" + ", mDeviceType='" + mDeviceType + '\'' +
                ", mDeviceId='" + MoreStrings.toSafeString(mDeviceId) + '\'' +
                ", mNickName='" + MoreStrings.toSafeString(mNickName) + '\'' +
                ", mAccountId='" + MoreStrings.toSafeString(mAccountId) + '\'' +
                ", mCallNumber=" + MoreStrings.toSafeString(mCallNumber) +
                ", mRemark='" + MoreStrings.toSafeString(mRemark) + '\'' +
                '}';
    }
}
