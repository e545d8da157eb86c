/*
 * Mutable parameter bean passed to openRedPkt that describes one received red packet. It holds the
 * message id, packet id, type, status, amount, currency, sender account and phone number, group
 * membership and extension text. Each field starts at its Java default and changes only through
 * its setter. Nothing is validated or derived.
 */
package com.huawei.meetime.platformapi.message.redpacket.bean;

public class OpenRedPktParam {
    private long mMsgId;
    /**
     * Plain int with no range check. RedPktConstant holds the RED_PKT_TYPE_* values 1 to 4 and the
     * separate RED_TYPE_* values 0 and 1, and this field does not record which set applies.
     */
    private int mRpType;
    private String mRpId;
    private String mRpRemark;
    private int mAmount;
    private String mCurrency;
    private String mRpExtInfo;
    private String mRpSenderAccountId;
    private String mGroupId;
    /**
     * Left unset, it reads 0, which equals RedPktConstant.RED_PKT_STATUS_UNOPENED, so a missed
     * setRpStatus looks the same as an unopened packet.
     */
    private int mRpStatus;
    private boolean isGroup;
    private String mRpSenderPhoneNum;
    public long getMsgId() {
        return mMsgId;
    }

    public int getAmount() {
        return mAmount;
    }

    public int getRpType() {
        return mRpType;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getRpExtInfo() {
        return mRpExtInfo;
    }

    public String getRpId() {
        return mRpId;
    }

    public String getRpRemark() {
        return mRpRemark;
    }

    public String getRpSenderAccountId() {
        return mRpSenderAccountId;
    }


    public void setMsgId(long msgId) {
        this.mMsgId = msgId;
    }
    public void setAmount(int amount) {
        this.mAmount = amount;
    }

    public void setRpType(int rpType) {
        this.mRpType = rpType;
    }

    public void setRpId(String rpId) {
        this.mRpId = rpId;
    }

    public void setRpRemark(String rpRemark) {
        this.mRpRemark = rpRemark;
    }

    public void setRpSenderAccountId(String rpSenderAccountId) {
        this.mRpSenderAccountId = rpSenderAccountId;
    }

    public void setCurrency(String currency) {
        this.mCurrency = currency;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setRpExtInfo(String rpExtInfo) {
        this.mRpExtInfo = rpExtInfo;
    }

    public void setRpStatus(int rpStatus) {
        this.mRpStatus = rpStatus;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public int getRpStatus() {
        return mRpStatus;
    }

    public void setRpSenderPhoneNum(String rpSenderPhoneNum) {
        this.mRpSenderPhoneNum = rpSenderPhoneNum;
    }

    public String getRpSenderPhoneNum() {
        return mRpSenderPhoneNum;
    }
}
