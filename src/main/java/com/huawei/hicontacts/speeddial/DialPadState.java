/*
 * Mutable holder for one speed-dial entry: a contact id, phone data id, number, dial pad key,
 * photo id and account type, each read and written through a plain getter and setter with no
 * validation.
 */
package com.huawei.hicontacts.speeddial;

public class DialPadState {
    private long mContactId;

    /**
     * Starts at the invalid marker -1 from SpeedDialConstants, so an unset data id differs from a
     * real row id; the contact and photo ids instead default to 0 and the strings to null.
     */
    private long mDataId = SpeedDialConstants.SpeedDialColumns.Values.PHONE_DATA_ID_INVALID_ID;

    private String mContactNumber;

    private int mDialpadNumber = SpeedDialConstants.SpeedDialColumns.Values.KEY_NUMBER_INVALID_KEY;

    private long mPhotoId;

    private String mAccType;

    public long getContactId() {
        return mContactId;
    }

    public long getDataId() {
        return mDataId;
    }

    public String getContactNumber() {
        return mContactNumber;
    }

    public int getDialpadNumber() {
        return mDialpadNumber;
    }

    public long getPhotoId() {
        return mPhotoId;
    }

    public String getAccType() {
        return mAccType;
    }

    public void setContactId(long contactId) {
        this.mContactId = contactId;
    }

    public void setDataId(long dataId) {
        this.mDataId = dataId;
    }

    public void setContactNumber(String contactNumber) {
        this.mContactNumber = contactNumber;
    }

    public void setDialpadNumber(int dialpadNumber) {
        this.mDialpadNumber = dialpadNumber;
    }

    public void setPhotoId(long photoId) {
        this.mPhotoId = photoId;
    }

    /**
     * The account-type setter is named setmAccType, not setAccType, so callers must use that name.
     */
    public void setmAccType(String accType) {
        this.mAccType = accType;
    }

}
