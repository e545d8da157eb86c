/*
 * Holds the details of one call member: account and communication ids, contact and display names,
 * phone numbers, photo and contact lookup data, device info, and live flags such as speaking,
 * video, screen sharing and volume, plus how the member disconnected. Nearly every member is a
 * plain getter or setter. The exceptions are a phone number adder that skips duplicates, a builder
 * for the contact lookup URI, two reset helpers, and a toString that passes ids, names and numbers
 * through MoreStrings masking helpers before they reach logs.
 */
package com.huawei.hicallmanager.multipartycall.data;

import android.net.Uri;

import com.huawei.base.utils.MoreStrings;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.multipartycall.model.DisconnectInfo;

import java.util.ArrayList;
import java.util.List;

public class CallPartyInfo {
    private static final String TAG = "CallPartyInfo";
    private String mCallMemberAccountId;
    private String mCallMemberContactsName;
    /**
     * Starts as an empty list, but setCallMemberPhoneNumber can replace it with null or with the
     * caller's own list, so addCallMemberPhoneNumber checks for null before adding.
     */
    private List<String> mCallMemberPhoneNumber = new ArrayList<>();
    private String mCommunicationId;
    private boolean mIsContacts;
    private int mDeviceCategory;
    private int mDeviceType;
    /**
     * Indicate whether the member is in talking
     */
    private boolean mIsSpeak;
    private int mCallStatus;
    private String mNickName;
    private String mPhotoUri;
    private long mPhotoFileId;
    private String mLookupKey;
    /**
     * Must be greater than zero for generateLookupUri to build a URI; the default 0 yields an
     * empty string.
     */
    private long mContactId;
    private String mGroupChatNickName;
    private boolean mShouldShowUserInfo;
    private boolean mShouldShowFullScreen;
    private String mRemarkName;
    /**
     * The cause of call disconnection
     */
    private DisconnectInfo mDisconnectInfo;

    private boolean mIsNewlyAdded;

    private boolean mIsVideoOn;

    private boolean mIsSharingScreen;

    private int mVolume;

    private String mGroupId;

    private String mSortKey;

    /**
     * Adds a number only if it is not already present, so adding "123" twice leaves one entry; if
     * the list was set to null, a new list is created holding just this number.
     */
    public void addCallMemberPhoneNumber(String phoneNumber) {
        if (mCallMemberPhoneNumber == null) {
            mCallMemberPhoneNumber = new ArrayList<>();
            mCallMemberPhoneNumber.add(phoneNumber);
            return;
        }
        if (!mCallMemberPhoneNumber.contains(phoneNumber)) {
            mCallMemberPhoneNumber.add(phoneNumber);
        }
    }

    /**
     * Generate the Lookup URI for this contact.
     */
    public String generateLookupUri() {
        // A contact id of 0 or below means no contact is linked, so callers get an empty string
        // rather than a URI.
        if (mContactId <= 0L) {
            return "";
        }
        Uri uri = Uri.parse("content://com.android.contacts/contacts/lookup/").buildUpon()
                .appendPath(mLookupKey).appendPath(String.valueOf(mContactId)).build();
        // Logs the whole URI, including the lookup key and contact id, at debug level.
        Log.debug(TAG, "generateLookupUri: lookup uri = " + uri);
        return uri.toString();
    }

    public String getCallMemberAccountId() {
        return mCallMemberAccountId;
    }

    public boolean isSharingScreen() {
        return mIsSharingScreen;
    }

    public void setSharingScreen(boolean isSharingScreen) {
        this.mIsSharingScreen = isSharingScreen;
    }

    public String getCallMemberContactsName() {
        return mCallMemberContactsName;
    }

    public List<String> getCallMemberPhoneNumber() {
        return mCallMemberPhoneNumber;
    }

    public String getCommunicationId() {
        return mCommunicationId;
    }

    public boolean isContacts() {
        return mIsContacts;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getDeviceCategory() {
        return mDeviceCategory;
    }

    public int getCallStatus() {
        return mCallStatus;
    }

    public boolean isSpeak() {
        return mIsSpeak;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getPhotoUri() {
        return mPhotoUri;
    }

    public long getPhotoFileId() {
        return mPhotoFileId;
    }

    public String getLookupKey() {
        return mLookupKey;
    }

    public long getContactId() {
        return mContactId;
    }

    public String getGroupChatNickName() {
        return mGroupChatNickName;
    }

    public boolean isShouldShowUserInfo() {
        return mShouldShowUserInfo;
    }

    public String getRemarkName() {
        return mRemarkName;
    }

    public DisconnectInfo getDisconnectInfo() {
        return mDisconnectInfo;
    }

    public boolean isNewlyAdded() {
        return mIsNewlyAdded;
    }

    public void setNewlyAdded(boolean isNewlyAdded) {
        this.mIsNewlyAdded = isNewlyAdded;
    }

    public boolean isVideoOn() {
        return mIsVideoOn;
    }

    public int getVolume() {
        return mVolume;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getSortKey() {
        return mSortKey;
    }

    public boolean isShouldShowFullScreen() {
        return mShouldShowFullScreen;
    }

    /**
     * Puts the device type back to 2 and drops the communication id; other identity fields such as
     * the account id are kept.
     */
    public void restoreComIdAndDeviceType() {
        setDeviceType(2);
        setCommunicationId(null);
    }

    /**
     * Reset the video, speaking and screen sharing state.
     */
    public void restoreInitialState() {
        setVideoOn(false);
        setSpeak(false);
        setSharingScreen(false);
    }

    public void setCallMemberAccountId(String callMemberAccountId) {
        mCallMemberAccountId = callMemberAccountId;
    }

    public void setCallMemberContactsName(String callMemberContactsName) {
        mCallMemberContactsName = callMemberContactsName;
    }

    /**
     * Stores the given list itself, so the caller and this object share it and later adds here
     * change the caller's list too.
     */
    public void setCallMemberPhoneNumber(List<String> callMemberPhoneNumbers) {
        mCallMemberPhoneNumber = callMemberPhoneNumbers;
    }

    public void setCommunicationId(String communicationId) {
        mCommunicationId = communicationId;
    }

    public void setIsContacts(boolean isContacts) {
        mIsContacts = isContacts;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public void setDeviceCategory(int deviceCategory) {
        mDeviceCategory = deviceCategory;
    }

    public void setCallStatus(int callStatus) {
        mCallStatus = callStatus;
    }

    public void setSpeak(boolean speak) {
        mIsSpeak = speak;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setPhotoUri(String photoUri) {
        mPhotoUri = photoUri;
    }

    public void setPhotoFileId(long photoFileId) {
        mPhotoFileId = photoFileId;
    }

    public void setLookupKey(String lookupKey) {
        mLookupKey = lookupKey;
    }

    public void setContactId(long contactId) {
        mContactId = contactId;
    }

    public void setGroupChatNickName(String groupChatNickName) {
        mGroupChatNickName = groupChatNickName;
    }

    public void setShouldShowUserInfo(boolean shouldShowUserInfo) {
        this.mShouldShowUserInfo = shouldShowUserInfo;
    }

    public void setRemarkName(String remarkName) {
        mRemarkName = remarkName;
    }

    /**
     * Set the cause of call disconnection.
     *
     * @param disconnectCause the disconnect info to store
     */
    public void setDisconnectCause(DisconnectInfo disconnectCause) {
        // The value set here is read back through getDisconnectInfo, whose name differs from this
        // setter's.
        this.mDisconnectInfo = disconnectCause;
    }

    public void setVideoOn(boolean videoOn) {
        mIsVideoOn = videoOn;
    }

    public void setVolume(int volume) {
        this.mVolume = volume;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setSortKey(String sortKey) {
        this.mSortKey = sortKey;
    }

    public void setShouldShowFullScreen(boolean shouldShowFullScreen) {
        mShouldShowFullScreen = shouldShowFullScreen;
    }

    @Override
    public String toString() {
        // Prints only identity, name, device and status fields; account and communication ids go
        // through maskLongIdString, phone numbers through maskPhoneNumbers and names through
        // toSafeString, while photo, lookup, media and volume fields are left out.
        return "CallPartyInfo{" + "AccountId='" + MoreStrings.maskLongIdString(mCallMemberAccountId)
            + '\'' + ", ContactsName='" + MoreStrings.toSafeString(mCallMemberContactsName) + '\''
            + ", NickName='" + MoreStrings.toSafeString(mNickName) + '\'' + ", GroupId='"
            + MoreStrings.toSafeString(mGroupId) + '\'' + ", GroupChatNickName='"
            + MoreStrings.toSafeString(mGroupChatNickName) + '\'' + ", PhoneNumber="
            + MoreStrings.maskPhoneNumbers(mCallMemberPhoneNumber) + '\'' + ", ComId='"
            + MoreStrings.maskLongIdString(mCommunicationId) + '\'' + ", IsContacts="
            + mIsContacts + ", DeviceCategory=" + mDeviceCategory + ", DeviceType=" + mDeviceType
            + ", CallStatus=" + mCallStatus + ", remarkName='" + MoreStrings.toSafeString(mRemarkName)
            + '\'' + '}';
    }
}
