/*
 * Describes the remote party of a call. Five identity fields define equality and hash: type,
 * device com id, phone number, account id and device type. isAccountCallValid and
 * isPhoneNumberCallValid check that the identity needed for that kind of call is present. The
 * remaining fields hold per-call state and key data as plain get/set pairs and play no part in
 * equality. The nested CallType enum maps the int stored in type to named kinds.
 */
package com.huawei.caas.calladapter.rtc.model;

import android.text.TextUtils;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

public class RemoteCallInfo {
    private static final String TAG = "RemoteCallInfo";
    private boolean mIsAnswered = false;
    private boolean mIsOriginTwoParty = false;
    private boolean mIsPrivate = false;
    private boolean mIsSameVibration = false;
    private boolean mIsSafeMode = false;
    private boolean mIsUserJoined = false;
    /**
     * Holds the array reference passed to setEncryptKey; it is not part of equals, hashCode or
     * toString.
     */
    private byte[] mEncryptKey;
    /**
     * Defaults to HANDSET and is compared in equals, so two infos with different device types are
     * never equal.
     */
    private DeviceTypeEnum deviceType = DeviceTypeEnum.HANDSET;
    /**
     * Defaults to HICALL_DEVICE's value 1; values 2 and 3 require a device com id in the validity
     * checks.
     */
    private int type = CallType.HICALL_DEVICE.getValue();
    private int mAnsweredMediaType;
    private int mRemoteDisplayType;
    private int mPubKeyVersion;
    private int mWorkState;
    /**
     * -1 until setOfflineType is called, which keeps it apart from any value set later.
     */
    private int mOfflineType = -1;

    private long lastLoginTime;
    /**
     * -1 until set, like mPushOfflineTime below.
     */
    private long mMeetimeOfflineTime = -1L;
    private long mPushOfflineTime = -1L;
    private long mTraceId;
    private String accountId;
    private String deviceComId;
    private String mProfileStr;
    private String mSdkVersion;
    private String phoneNumber;
    private String mPubKey;

    /**
     * Leaves the phone number, device com id and account id null, with type 1.
     */
    public RemoteCallInfo() {
        this(null, CallType.HICALL_DEVICE.getValue(), null);
    }

    public RemoteCallInfo(String phoneNumber, int type, String deviceComId) {
        this(null, phoneNumber, type, deviceComId);
    }

    public RemoteCallInfo(String accountId, String phoneNumber, int type, String deviceComId) {
        this.accountId = accountId;
        this.deviceComId = deviceComId;
        this.type = type;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Only SPECIFIED_DEVICE (2) and SMART (3) require a non-empty device com id. Type 2 with an
     * empty id fails, while type 1 with an empty id passes.
     */
    private boolean isSpecifiedDeviceValid() {
        if (type == CallType.SPECIFIED_DEVICE.getValue() || type == CallType.SMART.getValue()) {
            if (TextUtils.isEmpty(deviceComId)) {
                HwLogUtil.e(TAG, "specified device com id is empty");
                return false;
            }
        }
        return true;
    }

    /**
     * Compares only the five identity fields, so two infos for the same party at different call
     * stages (answered, joined, keys) are equal. Null string fields match only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RemoteCallInfo that = (RemoteCallInfo) obj;

        if (type != that.type) {
            return false;
        }

        if (!Objects.equals(deviceComId, that.deviceComId)) {
            return false;
        }

        if (!Objects.equals(phoneNumber, that.phoneNumber)) {
            return false;
        }

        if (!Objects.equals(accountId, that.accountId)) {
            return false;
        }

        return deviceType == that.deviceType;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getAnsweredMediaType() {
        return mAnsweredMediaType;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public byte[] getEncryptKey() {
        return mEncryptKey;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public long getMeetimeOfflineTime() {
        return mMeetimeOfflineTime;
    }

    public int getOfflineType() {
        return mOfflineType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfile() {
        return mProfileStr;
    }

    public String getPubKey() {
        return mPubKey;
    }

    public int getPubKeyVersion() {
        return mPubKeyVersion;
    }

    public long getPushOfflineTime() {
        return mPushOfflineTime;
    }

    public int getRemoteDisplayType() {
        return mRemoteDisplayType;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    public long getTraceId() {
        return mTraceId;
    }

    public int getType() {
        return type;
    }

    public int getWorkState() {
        return mWorkState;
    }

    /**
     * Hashes the same five fields as equals, so equal objects share a hash. type is hashed through
     * its decimal string, so type 1 contributes "1".hashCode(), which is 49. An enum's hash comes
     * from Object, so deviceType's part can differ between runs.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (deviceComId != null ? deviceComId.hashCode() : 0);
        result = 31 * result + (accountId != null ? accountId.hashCode() : 0);
        result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);

        int typeHash = String.valueOf(type).hashCode();
        result = 31 * result + typeHash;
        result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
        return result;
    }

    /**
     * An account call needs a non-empty account id first; the device com id check then applies for
     * types 2 and 3.
     */
    public boolean isAccountCallValid() {
        if (TextUtils.isEmpty(accountId)) {
            HwLogUtil.e(TAG, "accountId is empty");
            return false;
        }

        return isSpecifiedDeviceValid();
    }

    public boolean isAnswered() {
        return mIsAnswered;
    }

    public boolean isOriginTwoParty() {
        return mIsOriginTwoParty;
    }

    /**
     * The phone-number counterpart of isAccountCallValid, with the same device com id rule after
     * it.
     */
    public boolean isPhoneNumberCallValid() {
        if (TextUtils.isEmpty(phoneNumber)) {
            HwLogUtil.e(TAG, "phoneNumber is empty");
            return false;
        }

        return isSpecifiedDeviceValid();
    }

    public boolean isPrivate() {
        return mIsPrivate;
    }

    public boolean isSafeMode() {
        return mIsSafeMode;
    }

    public boolean isSameVibration() {
        return mIsSameVibration;
    }

    public boolean isUserJoined() {
        return mIsUserJoined;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAnsweredMediaType(int type) {
        mAnsweredMediaType = type;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public void setEncryptKey(byte[] encryptKey) {
        mEncryptKey = encryptKey;
    }

    public void setIsAnswered(boolean isAnswered) {
        mIsAnswered = isAnswered;
    }

    public void setIsOriginTwoParty(boolean isOriginTwoParty) {
        mIsOriginTwoParty = isOriginTwoParty;
    }

    public void setIsPriavte(boolean isPrivate) {
        mIsPrivate = isPrivate;
    }

    public void setIsSafeMode(boolean isSafeMode) {
        mIsSafeMode = isSafeMode;
    }

    public void setIsSameVibration(boolean isSameVibration) {
        mIsSameVibration = isSameVibration;
    }

    public void setIsUserJoined(boolean isUserJoined) {
        mIsUserJoined = isUserJoined;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setMeetimeOfflineTime(long meetimeOfflineTime) {
        this.mMeetimeOfflineTime = meetimeOfflineTime;
    }

    public void setOfflineType(int type) {
        mOfflineType = type;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProfile(String profile) {
        mProfileStr = profile;
    }

    public void setPubKey(String pubKey) {
        mPubKey = pubKey;
    }

    public void setPubKeyVersion(int pubKeyVersion) {
        mPubKeyVersion = pubKeyVersion;
    }

    public void setPushOfflineTime(long pushOfflineTime) {
        this.mPushOfflineTime = pushOfflineTime;
    }

    public void setRemoteDisplayType(int remoteDisplayType) {
        mRemoteDisplayType = remoteDisplayType;
    }

    public void setSdkVersion(String sdkVersion) {
        mSdkVersion = sdkVersion;
    }

    public void setTraceId(long traceId) {
        this.mTraceId = traceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWorkState(int workState) {
        mWorkState = workState;
    }

    /**
     * Masks the device com id, phone number, account id and public key; the encryption key,
     * profile and times are left out.
     */
    @Override
    public String toString() {
        return "RemoteCallInfo { devComId=" + MoreStrings.maskPhoneNumber(deviceComId)
                + ", type=" + type
                + ", devType=" + deviceType
                + ", phoneNumber=" + MoreStrings.maskPhoneNumber(phoneNumber)
                + ", displayType=" + mRemoteDisplayType
                + ", mAnsweredMediaType=" + mAnsweredMediaType
                + ", sdkVersion=" + mSdkVersion
                + ", mIsAnswered=" + mIsAnswered
                + ", mIsUserJoined=" + mIsUserJoined
                + ", safeMode=" + mIsSafeMode
                + ", accountId=" + MoreStrings.maskPhoneNumber(accountId)
                + ", traceId=" + mTraceId
                + ", mPubKey=" + MoreStrings.maskPhoneNumber(mPubKey)
                + ", mWorkState=" + mWorkState
                + " }";
    }

    /**
     * enum class of remote call type.
     */
    public enum CallType {
        PSTN_DEVICE(0),
        HICALL_DEVICE(1),
        SPECIFIED_DEVICE(2),
        SMART(3);

        private final int value;

        CallType(int value) {
            this.value = value;
        }

        /**
         * Scans values() in order and returns null for an unknown key, so 4 gives null and callers
         * must check before use.
         */
        public static CallType getCallTypeEnum(int key) {
            for (CallType type : values()) {
                if (type.getValue() == key) {
                    return type;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }
}
