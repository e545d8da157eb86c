/*
 * The base request for operations on a phone number. It holds the local account id, device id and
 * device type, the number itself, a local note, apply-related fields and a comId. Its own Parcel
 * layout covers seven of these fields in a fixed order. SdkPhoneNumberApply and
 * SdkPhoneNumberAnswer write their own layouts over the same protected fields. toString produces a
 * log line with identifiers masked and free text passed through MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class SdkPhoneNumberReq implements Parcelable {
    public static final Creator<SdkPhoneNumberReq> CREATOR = new Creator<SdkPhoneNumberReq>() {
        @Override
        public SdkPhoneNumberReq createFromParcel(Parcel in) {
            return new SdkPhoneNumberReq(in);
        }

        @Override
        public SdkPhoneNumberReq[] newArray(int size) {
            return new SdkPhoneNumberReq[size];
        }
    };

    // 本机accountId
    protected String accountId;

    // 需要操作的手机号码
    protected String phoneNumber;

    // 本机deviceId
    protected String deviceId;

    // 本机deviceType
    protected int deviceType;

    // 操作标签
    protected String localNote;

    /**
     * These fields are protected, so SdkPhoneNumberApply and SdkPhoneNumberAnswer assign them
     * directly in their own Parcel constructors.
     */
    protected String applyConfigInfo;

    protected String remoteAccountId;

    /**
     * applyMsg, applyId and comId are not in this class's own Parcel layout. A base instance
     * rebuilt from a Parcel has them null, while the two subclasses do carry them.
     */
    protected String applyMsg;

    protected String applyId;

    protected String comId;

    public SdkPhoneNumberReq() {
    }

    /**
     * Reads account id, phone number, device id, device type, local note, remote account id and
     * config info, the same order writeToParcel uses.
     */
    public SdkPhoneNumberReq(Parcel in) {
        this.accountId = in.readString();
        this.phoneNumber = in.readString();
        this.deviceId = in.readString();
        // deviceType is a primitive int, so it has no presence byte, and it is 0 whenever it was
        // never set.
        this.deviceType = in.readInt();
        this.localNote = in.readString();
        this.remoteAccountId = in.readString();
        this.applyConfigInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get accountId
     *
     * @return accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * get applyConfigInfo
     *
     * @return applyConfigInfo
     */
    public String getApplyConfigInfo() {
        return applyConfigInfo;
    }

    /**
     * get applyId
     *
     * @return applyId
     */
    public String getApplyId() {
        return applyId;
    }

    /**
     * get applyMsg
     *
     * @return applyMsg
     */
    public String getApplyMsg() {
        return applyMsg;
    }

    /**
     * get comId
     *
     * @return comId
     */
    public String getComId() {
        return comId;
    }

    /**
     * get deviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * get deviceType
     *
     * @return deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * get localNote
     *
     * @return localNote
     */
    public String getLocalNote() {
        return localNote;
    }

    /**
     * get phoneNumber
     *
     * @return phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * get remoteAccountId
     *
     * @return remoteAccountId
     */
    public String getRemoteAccountId() {
        return remoteAccountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setApplyConfigInfo(String applyConfigInfo) {
        this.applyConfigInfo = applyConfigInfo;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLocalNote(String localNote) {
        this.localNote = localNote;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRemoteAccountId(String remoteAccountId) {
        this.remoteAccountId = remoteAccountId;
    }

    @Override
    public String toString() {
        // Returns a log form with no braces or class name, which lets the subclasses wrap it in
        // their own prefix. Identifier fields go through maskPhoneNumber, free text goes through
        // toSafeString, and deviceType prints as is.
        return "accountId = " + MoreStrings.maskPhoneNumber(accountId)
                + ", phoneNumber = " + MoreStrings.maskPhoneNumber(phoneNumber)
                + ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId)
                + ", deviceType = " + deviceType
                + ", localNote" + MoreStrings.toSafeString(localNote)
                + ", comId = " + MoreStrings.maskPhoneNumber(comId)
                + ", applyConfigInfo = " + MoreStrings.toSafeString(applyConfigInfo)
                + ", remoteAccountId = " + MoreStrings.maskPhoneNumber(remoteAccountId)
                + ", applyMsg = " + MoreStrings.toSafeString(applyMsg)
                + ", applyId = " + MoreStrings.maskPhoneNumber(applyId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(phoneNumber);
        dest.writeString(deviceId);
        // Written as a plain int because the field is primitive, so an unset type is sent as 0.
        dest.writeInt(deviceType);
        dest.writeString(localNote);
        dest.writeString(remoteAccountId);
        // applyConfigInfo closes this layout, after remoteAccountId, which matches the last read
        // in the constructor.
        dest.writeString(applyConfigInfo);
    }
}
