/*
 * Holds the HiCall details for one account: account id, display name, nickname, gender, photo,
 * outgoing call number, phone numbers, and two lists of detail entries. The constructor sets every
 * string except the account id to empty and every list to an empty list. The setters store
 * whatever reference they are given.
 */
package com.huawei.hicontacts.detail;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class HiCallData {
    /**
     * This is an Integer so it can be null. The constructor leaves it unset, so getGender returns
     * null until setGender is called.
     */
    private Integer mGender;
    private String mMeetimeOutgoingCallNumber;
    private String mMeetimeNickName;
    private Bitmap mPhoto;
    private String mHwAccountId;
    private String mDisplayName;

    private ArrayList<String> mPhoneNumbers;
    private ArrayList<ContactDetailEntry.DetailViewEntry> mPrivatePhoneDeviceHiCallEntries;
    private ArrayList<ContactDetailEntry.DetailViewEntry> mHiCallEntries;

    /**
     * The account id is stored exactly as given, including null.
     */
    public HiCallData(String accountId) {
        mPrivatePhoneDeviceHiCallEntries = new ArrayList<>();
        mHiCallEntries = new ArrayList<>();
        mPhoneNumbers = new ArrayList<>();
        mMeetimeNickName = "";
        mMeetimeOutgoingCallNumber = "";
        mPhoto = null;
        mDisplayName = "";
        mHwAccountId = accountId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Integer getGender() {
        return mGender;
    }

    /**
     * If the list was set to null, a new empty list is returned but not stored, so anything added
     * to it is not kept.
     */
    public ArrayList<ContactDetailEntry.DetailViewEntry> getHiCallEntries() {
        if (mHiCallEntries == null) {
            return new ArrayList<>();
        }
        return mHiCallEntries;
    }

    public String getHwAccountId() {
        return mHwAccountId;
    }

    public String getMeetimeNickName() {
        return mMeetimeNickName;
    }

    public String getMeetimeOutgoingCallNumber() {
        return mMeetimeOutgoingCallNumber;
    }

    /**
     * This follows the same null rule as getHiCallEntries: the fallback list is new and not
     * stored.
     */
    public ArrayList<String> getPhoneNumbers() {
        if (mPhoneNumbers == null) {
            return new ArrayList<>();
        }
        return mPhoneNumbers;
    }

    public Bitmap getPhoto() {
        return mPhoto;
    }

    public ArrayList<ContactDetailEntry.DetailViewEntry> getPrivatePhoneDeviceHiCallEntries() {
        if (mPrivatePhoneDeviceHiCallEntries == null) {
            return new ArrayList<>();
        }
        return mPrivatePhoneDeviceHiCallEntries;
    }

    public void setDisplayName(String name) {
        mDisplayName = name;
    }

    public void setGender(Integer gender) {
        mGender = gender;
    }

    /**
     * The caller's list is stored by reference, so later changes made through either reference are
     * shared.
     */
    public void setHiCallEntries(ArrayList<ContactDetailEntry.DetailViewEntry> callEntries) {
        mHiCallEntries = callEntries;
    }

    public void setMeetimeNickName(String meetimeNickName) {
        mMeetimeNickName = meetimeNickName;
    }

    public void setMeetimeOutgoingCallNumber(String meetimeOutgoingCallNumber) {
        mMeetimeOutgoingCallNumber = meetimeOutgoingCallNumber;
    }

    public void setPhoneNumbers(ArrayList<String> phoneNumbers) {
        mPhoneNumbers = phoneNumbers;
    }

    /**
     * The previous photo is recycled when a different one is set, so callers must not draw a
     * bitmap after it has been replaced.
     */
    public void setPhoto(Bitmap photo) {
        Bitmap cachedPhoto = mPhoto;
        mPhoto = photo;
        // Passing the same bitmap again leaves the stored bitmap unrecycled.
        if (cachedPhoto != null && cachedPhoto != photo) {
            cachedPhoto.recycle();
        }
    }

    public void setPrivatePhoneDeviceHiCallEntries(
            ArrayList<ContactDetailEntry.DetailViewEntry> privatePhoneDeviceHiCallEntries) {
        mPrivatePhoneDeviceHiCallEntries = privatePhoneDeviceHiCallEntries;
    }
}
