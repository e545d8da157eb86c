/*
 * Holds the contact and call details shown for one call log item, plus a list of HiCall devices
 * and multi-party call and group data. Most contact fields are public and written directly; the
 * multi-party, account and extension fields are private with setters, and their getters return ""
 * instead of null. equals compares contact identity, number and photo fields, user type and the
 * device list; hashCode uses only the lookup key and name, so objects that are equal still hash
 * alike. HiCallDevice is a value type whose equality drives the device list comparison.
 */
package com.huawei.hicontacts.calllog;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hicontacts.utils.UriUtils;

import java.util.ArrayList;

/**
 * Contact information specific to calllog items
 */
public final class ContactInfo {
    private static final int INT_INVALID = -1;

    /**
     * A shared instance with every field left at its default.
     */
    public static final ContactInfo EMPTY = new ContactInfo();

    public Uri lookupUri;
    public Uri photoUri;
    public String name, number, label, formattedNumber, normalizedNumber;
    public String markContent, markType;
    public String cachedLookUpUriString;
    public String cachedMatchedNumber;
    public String geoLocation;
    public long photoId;
    public int type;
    public boolean isNew;
    public boolean isProfile;
    public long userType;
    /**
     * Stays null until addHiCallDevice is first called; equals treats null and an empty list as
     * different.
     */
    public ArrayList<HiCallDevice> hiCallDeviceList;
    /**
     * -1 until setCallId is called.
     */
    private long mCallId = -1;
    private String mData1;
    private long mCallsTypeFeatures;
    /**
     * 多方通话信息
     */
    private String mMultiPartyCallRoomId;
    private boolean mIsMultiPartyCallRoomValid;
    private String mMultiPartyCallParticipantsNames;
    /**
     * 群组信息
     */
    private String mMultiPartyCallGroupName;
    private String mMultiPartyCallGroupId;
    private String mOutgoingNum;
    // 本端账户ID
    private String mHwAccountId;
    // 参与人排序摘要
    private String mMultiPartyCallParticipantsDigest;
    private String mMeetimeExtInfo;

    /**
     * Creates the list lazily with capacity 1 and appends without checking for duplicates, so the
     * same device can be added twice.
     */
    public void addHiCallDevice(String displayName, String remarkName, String deviceComId,
            int deviceType) {
        if (hiCallDeviceList == null) {
            hiCallDeviceList = new ArrayList<>(1);
        }

        hiCallDeviceList.add(new HiCallDevice(displayName, remarkName, deviceComId, deviceType));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so equality is symmetric.
        if (ContactInfo.class != obj.getClass()) {
            return false;
        }
        ContactInfo that = (ContactInfo) obj;
        // The multi-party, account, call id, data1, mark and geoLocation fields are not compared.
        // The last two conditions make the device lists match when both are null, or when they are
        // equal element by element through HiCallDevice.equals, in order.
        return UriUtils.areEqual(lookupUri, that.lookupUri)
                && TextUtils.equals(cachedLookUpUriString, that.cachedLookUpUriString)
                && TextUtils.equals(cachedMatchedNumber, that.cachedMatchedNumber)
                && TextUtils.equals(name, that.name)
                && type == that.type
                && TextUtils.equals(label, that.label)
                && TextUtils.equals(number, that.number)
                && TextUtils.equals(formattedNumber, that.formattedNumber)
                && TextUtils.equals(normalizedNumber, that.normalizedNumber)
                && photoId == that.photoId
                && UriUtils.areEqual(photoUri, that.photoUri)
                && userType == that.userType
                && !(hiCallDeviceList != null && !hiCallDeviceList.equals(that.hiCallDeviceList))
                && !(hiCallDeviceList == null && that.hiCallDeviceList != null);
    }

    public long getCallId() {
        return mCallId;
    }

    public long getCallsTypeFeatures() {
        return mCallsTypeFeatures;
    }

    public String getData1() {
        return mData1;
    }

    /**
     * This getter and the ones after it map a null field to "", so callers never receive null from
     * them.
     */
    public String getHwAccountId() {
        return mHwAccountId == null ? "" : mHwAccountId;
    }

    public boolean getIsMultiPartyCallRoomValid() {
        return mIsMultiPartyCallRoomValid;
    }

    public String getMultiPartyCallGroupId() {
        return mMultiPartyCallGroupId == null ? "" : mMultiPartyCallGroupId;
    }

    public String getMultiPartyCallGroupName() {
        return mMultiPartyCallGroupName == null ? "" : mMultiPartyCallGroupName;
    }

    public String getMultiPartyCallParticipantsDigest() {
        return mMultiPartyCallParticipantsDigest == null ? "" : mMultiPartyCallParticipantsDigest;
    }

    public String getMultiPartyCallParticipantsNames() {
        return mMultiPartyCallParticipantsNames == null ? "" : mMultiPartyCallParticipantsNames;
    }

    public String getMultiPartyCallRoomId() {
        return mMultiPartyCallRoomId == null ? "" : mMultiPartyCallRoomId;
    }

    public String getOutgoingNum() {
        return mOutgoingNum == null ? "" : mOutgoingNum;
    }

    public String getmMeetimeExtInfo() {
        return mMeetimeExtInfo == null ? "" : mMeetimeExtInfo;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        // The lookup key is lookupUri, or cachedLookUpUriString when lookupUri is null. Equal
        // objects have equal values for both, so they hash the same.
        if (lookupUri == null) {
            result = cachedLookUpUriString == null ? 0 : cachedLookUpUriString.hashCode();
        } else {
            result = lookupUri.hashCode();
        }
        // Example: with both keys null and name "Ann", the result is 31 * (31 + 0) +
        // "Ann".hashCode(), that is 961 + "Ann".hashCode(). A null name adds 0.
        result = prime * (prime + result) + (name == null ? 0 : name.hashCode());
        return result;
    }

    public void setCallId(long callId) {
        mCallId = callId;
    }

    public void setCallsTypeFeatures(long callsTypeFeatures) {
        mCallsTypeFeatures = callsTypeFeatures;
    }

    public void setData1(String data1) {
        mData1 = data1;
    }

    public void setHwAccountId(String hwAccountId) {
        mHwAccountId = hwAccountId;
    }

    public void setIsMultiPartyCallRoomValid(boolean isValid) {
        mIsMultiPartyCallRoomValid = isValid;
    }

    public void setMultiPartyCallGroupId(String multiPartyCallGroupId) {
        mMultiPartyCallGroupId = multiPartyCallGroupId;
    }

    public void setMultiPartyCallGroupName(String multiPartyCallGroupName) {
        mMultiPartyCallGroupName = multiPartyCallGroupName;
    }

    public void setMultiPartyCallParticipantsDigest(String multiPartyCallParticipantsDigest) {
        mMultiPartyCallParticipantsDigest = multiPartyCallParticipantsDigest;
    }

    public void setMultiPartyCallParticipantsNames(String multiPartyCallParticipantsNames) {
        mMultiPartyCallParticipantsNames = multiPartyCallParticipantsNames;
    }

    public void setMultiPartyCallRoomId(String multiPartyCallRoomId) {
        mMultiPartyCallRoomId = multiPartyCallRoomId;
    }

    public void setOutgoingNum(String outgoingNum) {
        mOutgoingNum = outgoingNum;
    }

    public void setmMeetimeExtInfo(String meetimeExtInfo) {
        mMeetimeExtInfo = meetimeExtInfo;
    }

    /**
     * One HiCall device attached to a call log item, compared by its display name, remark name,
     * device id and type.
     */
    public static class HiCallDevice {
        @SuppressWarnings("checkstyle:all")
        private static final int HASH_CODE_BASE = 31;

        public String displayName;
        public String remarkName;
        public String deviceComId;
        public int deviceType;

        public HiCallDevice(String displayName, String remarkName, String deviceComId,
                int deviceType) {
            this.displayName = displayName;
            this.remarkName = remarkName;
            this.deviceComId = deviceComId;
            this.deviceType = deviceType;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }

            // Unlike the outer class, this check also accepts subclasses.
            if (!(obj instanceof HiCallDevice)) {
                return false;
            }
            HiCallDevice that = (HiCallDevice) obj;

            return TextUtils.equals(displayName, that.displayName)
                    && TextUtils.equals(remarkName, that.remarkName)
                    && TextUtils.equals(deviceComId, that.deviceComId)
                    && deviceType == that.deviceType;
        }

        @Override
        public int hashCode() {
            // The three string hashes are summed onto 31 and deviceType is left out; equal devices
            // still hash alike. Example: all three strings null gives 31.
            int result = HASH_CODE_BASE;
            result += (displayName == null ? 0 : displayName.hashCode());
            result += (remarkName == null ? 0 : remarkName.hashCode());
            result += (deviceComId == null ? 0 : deviceComId.hashCode());
            return result;
        }
    }
}
