/*
 * Holds one participant's fields as mutable properties, filled through setters (as MpcRepository
 * does from a cursor row) and read back through getters. equals and hashCode use the same eleven
 * fields. The photo file id, sort key and invited-by-local flag are left out of both, so two
 * entities that differ only in those compare equal and hash the same.
 */
package com.huawei.hicontacts.mpc;

import com.huawei.hicontacts.utils.Objects;

public class MpcParticipantEntity {
    private String mCallsId;

    private String mAccountId;

    private String mComId;

    /**
     * A primitive long, so it starts at 0 rather than null. It is boxed when passed to
     * Objects.equal in equals.
     */
    private long mContactId;

    /**
     * Not part of equals or hashCode.
     */
    private int mPhotoFileId;

    private String mPhotoUri;

    private String mName;

    private String mLookupUri;

    private String mNumber;

    private int mSourceType;

    private int mDeviceType;

    private int mParticipantType;

    /**
     * Not part of equals or hashCode. MpcRepository does not fill it, so it stays null until
     * setSortKey is called.
     */
    private String mSortKey;

    /**
     * Not part of equals or hashCode. MpcRepository sets it from the data1 column.
     */
    private boolean mIsInvitedByLocal;

    public String getCallsId() {
        return mCallsId;
    }

    public void setCallsId(String callsId) {
        mCallsId = callsId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public String getComId() {
        return mComId;
    }

    public void setComId(String comId) {
        mComId = comId;
    }

    public long getContactId() {
        return mContactId;
    }

    public void setContactId(long contactId) {
        mContactId = contactId;
    }

    public String getPhotoUri() {
        return mPhotoUri;
    }

    public void setPhotoUri(String photoUri) {
        mPhotoUri = photoUri;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        mName = name;
    }

    public String getLookupUri() {
        return mLookupUri;
    }

    public void setLookupUri(String lookupUri) {
        mLookupUri = lookupUri;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(final String number) {
        mNumber = number;
    }

    public int getSourceType() {
        return mSourceType;
    }

    public void setSourceType(int sourceType) {
        mSourceType = sourceType;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public int getParticipantType() {
        return mParticipantType;
    }

    public void setParticipantType(int participantType) {
        mParticipantType = participantType;
    }

    public int getPhotoFileId() {
        return mPhotoFileId;
    }

    public void setPhotoFileId(int photoFileId) {
        mPhotoFileId = photoFileId;
    }

    public boolean getIsInvitedByLocal() {
        return mIsInvitedByLocal;
    }

    public void setIsInvitedByLocal(boolean isInviteByLocal) {
        mIsInvitedByLocal = isInviteByLocal;
    }

    public void setSortKey(String sortKey) {
        mSortKey = sortKey;
    }

    public String getSortKey() {
        return mSortKey;
    }

    @Override
    public int hashCode() {
        // Folds each field in with the usual multiply-by-31 step, in the same field order that
        // equals checks. A null string contributes 0.
        int result = 1;
        final int number = 31;
        result = number * result + ((mAccountId == null) ? 0 : mAccountId.hashCode());
        result = number * result + ((mCallsId == null) ? 0 : mCallsId.hashCode());
        result = number * result + ((mComId == null) ? 0 : mComId.hashCode());
        // The sum is computed in long arithmetic and then XORed with the high 32 bits of the
        // contact id. The cast keeps only the low 32 bits. For example, with contactId 5 the high
        // half is 0, so this becomes 31 * result + 5 truncated to int.
        result = (int) ((number * result + mContactId) ^ (mContactId >>> 32));
        result = number * result + ((mPhotoUri == null) ? 0 : mPhotoUri.hashCode());
        result = number * result + ((mName == null) ? 0 : mName.hashCode());
        result = number * result + ((mLookupUri == null) ? 0 : mLookupUri.hashCode());
        result = number * result + ((mNumber == null) ? 0 : mNumber.hashCode());
        result = number * result + mSourceType;
        result = number * result + mDeviceType;
        result = number * result + mParticipantType;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check means an instance of a subclass is never equal to a plain
        // MpcParticipantEntity.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof MpcParticipantEntity)) {
            return false;
        }
        MpcParticipantEntity other = (MpcParticipantEntity) obj;
        // Any single field mismatch among the eleven compared fields makes the objects unequal.
        // The int and long fields are boxed for the call.
        if (!Objects.equal(mAccountId, other.mAccountId) || !Objects.equal(mCallsId, other.mCallsId)
                || !Objects.equal(mComId, other.mComId)
                || !Objects.equal(mContactId, other.mContactId)
                || !Objects.equal(mPhotoUri, other.mPhotoUri) || !Objects.equal(mName, other.mName)
                || !Objects.equal(mLookupUri, other.mLookupUri) || !Objects.equal(mNumber, other.mNumber)
                || !Objects.equal(mSourceType, other.mSourceType)
                || !Objects.equal(mDeviceType, other.mDeviceType)
                || !Objects.equal(mParticipantType, other.mParticipantType)) {
            return false;
        }
        return true;
    }
}
