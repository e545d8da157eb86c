package com.huawei.search.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Model of a contact search result
 */
public class ContactModel implements Parcelable {
    /**
     * match type equal to MATCHTYPE_NAME
     */
    public static final int MATCHTYPE_NAME = 40;

    /**
     * match type include MATCHTYPE_NAME
     */
    public static final int MATCHTYPE_NAME_ALL = 32;

    /**
     * match type equal to MATCHTYPE_NUMBER
     */
    public static final int MATCHTYPE_NUMBER = 48;

    /**
     * deviceType value corresponding to hand-held terminal
     */
    public static final int DEVICE_VALUE_HANDSET = 2;

    /**
     * mime type id corresponding to hicall
     */
    public static final int HICALL_CONTACT_MIMETYPE = 3;

    /**
     * mime type id corresponding to phone
     */
    public static final int PHONE_CONTACT_MIMETYPE = 2;

    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<ContactModel> CREATOR = new Parcelable.Creator<ContactModel>() {
        // Each call unmarshals one instance by reading fields in the same order writeToParcel
        // wrote them.
        @Override
        public ContactModel createFromParcel(Parcel source) {
            return new ContactModel(source);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };

    /**
     * Fields below mirror Builder one for one, except the two first-contact flags, which the
     * Builder does not carry and which start false.
     */
    private int mMimeTypeId;
    private int mDeviceType;
    private List<String> mPhoneNumbers;
    private Map<String, List<String>> mDevComIdListMap;
    private int mDeviceProfile;
    private long mPhotoId;
    private long mContactId;
    private String mLookupKey;
    private String mRemarkName;
    private String mDisplayName;
    private String mSortKey;
    private int mDeviceOrdinal;
    private String mPhotoUri;
    private String mFormatPhoneNumber;
    private long mMeetimePhotoId;
    private String mMeetimePhotoUri;
    private List<String> mHicallPhoneNumbers;

    // First hicall contact
    private boolean mIsFirstHicallContact = false;

    private boolean mIsFirstPhoneContact = false;
    private long mMatchType;
    private String mDefaultNumber;
    private String mAccountId;
    private long mDataId;
    private long mMsgProfile;

    /**
     * Copies every Builder value by reference, so lists and the map are shared with the Builder
     * and later Builder changes to those collections show through.
     */
    public ContactModel(Builder builder) {
        mMimeTypeId = Builder.getMimeTypeId(builder);
        mDeviceType = Builder.getDeviceType(builder);
        mPhoneNumbers = Builder.getPhoneNumbers(builder);
        mDevComIdListMap = Builder.getDevComIdListMap(builder);
        mDeviceProfile = Builder.getDeviceProfile(builder);
        mPhotoId = Builder.getPhotoId(builder);
        mContactId = Builder.getContactId(builder);
        mLookupKey = Builder.getLookupKey(builder);
        mRemarkName = Builder.getRemarkName(builder);
        mDisplayName = Builder.getDisplayName(builder);
        mSortKey = Builder.getSortKey(builder);
        mDeviceOrdinal = Builder.getDeviceOrdinal(builder);
        mPhotoUri = Builder.getPhotoUri(builder);
        mFormatPhoneNumber = Builder.getFormatPhoneNumber(builder);
        mMeetimePhotoId = Builder.getMeetimePhotoId(builder);
        mMeetimePhotoUri = Builder.getMeetimePhotoUri(builder);
        mHicallPhoneNumbers = Builder.getHicallPhoneNumbers(builder);
        mMatchType = Builder.getMatchType(builder);
        mDefaultNumber = Builder.getDefaultNumber(builder);
        mAccountId = Builder.getAccountId(builder);
        mDataId = Builder.getDataId(builder);
        mMsgProfile = Builder.getMsgProfile(builder);
    }

    /**
     * A null parcel leaves every field at its Java default: zero ids, null strings and lists,
     * false flags.
     */
    public ContactModel(Parcel source) {
        if (source == null) {
            return;
        }
        // The read order must match writeToParcel exactly; moving or adding a field on one side
        // only shifts every later value into the wrong field.
        mMimeTypeId = source.readInt();
        mDeviceType = source.readInt();
        // Returns null when a null list was written, so mPhoneNumbers may still be null after
        // unparceling.
        mPhoneNumbers = source.createStringArrayList();
        mDeviceProfile = source.readInt();
        mPhotoUri = source.readString();
        mMeetimePhotoId = source.readLong();
        mMeetimePhotoUri = source.readString();
        mFormatPhoneNumber = source.readString();
        // mMsgProfile is read here, in the middle of the order, not at the end where the Builder
        // constructor sets it.
        mMsgProfile = source.readLong();
        mPhotoId = source.readLong();
        mContactId = source.readLong();
        mLookupKey = source.readString();
        mRemarkName = source.readString();
        mDisplayName = source.readString();
        mSortKey = source.readString();
        mDeviceOrdinal = source.readInt();
        mHicallPhoneNumbers = source.createStringArrayList();
        // Booleans travel as one byte each; any nonzero byte reads back as true.
        mIsFirstHicallContact = source.readByte() != 0;
        mIsFirstPhoneContact = source.readByte() != 0;
        mMatchType = source.readLong();
        mDefaultNumber = source.readString();
        mAccountId = source.readString();
        // mDevComIdListMap is never written or read, so it is always null on an instance recreated
        // from a parcel.
        mDataId = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get account id
     *
     * @return account id
     */
    public String getAccountId() {
        return mAccountId;
    }

    /**
     * Get contact id
     *
     * @return contact id
     */
    public long getContactId() {
        return mContactId;
    }

    /**
     * Get data id
     *
     * @return data id
     */
    public long getDataId() {
        return mDataId;
    }

    /**
     * Get default number
     *
     * @return default number
     */
    public String getDefaultNumber() {
        return mDefaultNumber;
    }

    /**
     * Get compete device id map
     *
     * @return compete device id map
     */
    public Map<String, List<String>> getDevComIdListMap() {
        return mDevComIdListMap;
    }

    /**
     * Get device list
     *
     * @return device list
     */
    public List<String> getDevComIdList() {
        // Only the first phone number is used as the map key; other numbers in mPhoneNumbers are
        // ignored.
        if (mDevComIdListMap != null && mPhoneNumbers != null && mPhoneNumbers.size() > 0) {
            // May still return null when the map has no entry for that number.
            return mDevComIdListMap.get(mPhoneNumbers.get(0));
        }
        // Callers get a fresh empty list when the map or numbers are missing; adding to it does
        // not change this model.
        return new ArrayList<>(10);
    }

    /**
     * Get device ordinal
     *
     * @return device ordinal
     */
    public int getDeviceOrdinal() {
        return mDeviceOrdinal;
    }

    /**
     * Get device profile
     *
     * @return device profile
     */
    public int getDeviceProfile() {
        return mDeviceProfile;
    }

    /**
     * Get device type
     *
     * @return device type
     */
    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * Get display name
     *
     * @return display name
     */
    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Get format phone number
     *
     * @return format phone number
     */
    public String getFormatPhoneNumber() {
        return mFormatPhoneNumber;
    }

    /**
     * Get hicall phone number
     *
     * @return hicall phone number
     */
    public List<String> getHicallPhoneNumbers() {
        return mHicallPhoneNumbers;
    }

    /**
     * Get lookup key
     *
     * @return lookup key
     */
    public String getLookupKey() {
        return mLookupKey;
    }

    /**
     * Get match type
     *
     * @return match type
     */
    public long getMatchType() {
        return mMatchType;
    }

    /**
     * Get mime type id
     *
     * @return mime type id
     */
    public int getMimeTypeId() {
        return mMimeTypeId;
    }

    /**
     * Get msg profile
     *
     * @return msg profile
     */
    public long getMsgProfile() {
        return mMsgProfile;
    }

    /**
     * Get phone numbers
     *
     * @return phone numbers
     */
    public List<String> getPhoneNumbers() {
        return mPhoneNumbers;
    }

    /**
     * Get photo id
     *
     * @return photo id
     */
    public long getPhotoId() {
        // A positive Meetime photo id takes precedence over the contacts photo id; zero or
        // negative falls back to mPhotoId.
        if (mMeetimePhotoId > 0) {
            return mMeetimePhotoId;
        }
        return mPhotoId;
    }

    /**
     * Get photo uri
     *
     * @return photo uri
     */
    public String getPhotoUri() {
        // A null or empty Meetime uri falls back to mPhotoUri, which itself may be null.
        if (!TextUtils.isEmpty(mMeetimePhotoUri)) {
            return mMeetimePhotoUri;
        }
        return mPhotoUri;
    }

    /**
     * Get remark name
     *
     * @return remark name
     */
    public String getRemarkName() {
        return mRemarkName;
    }

    /**
     * Get sort key
     *
     * @return sort key
     */
    public String getSortKey() {
        return mSortKey;
    }

    /**
     * Returns the flag set by setFirstHicallContact.
     */
    public boolean isFirstMineTypeNew() {
        return mIsFirstHicallContact;
    }

    public boolean isFirstPhoneContact() {
        return mIsFirstPhoneContact;
    }

    /**
     * Set account id
     *
     * @param accountId account id
     */
    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    /**
     * Set compete device id map
     *
     * @param devComIdListMap compete device id map
     */
    public void setDevComIdListMap(Map<String, List<String>> devComIdListMap) {
        mDevComIdListMap = devComIdListMap;
    }

    /**
     * Set device profile
     *
     * @param profile device profile
     */
    public void setDeviceProfile(int profile) {
        mDeviceProfile = profile;
    }

    /**
     * Set display name
     *
     * @param displayName display name
     */
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    /**
     * Set first hicall contact
     *
     * @param firstHicallContact first hicall contact flag
     */
    public void setFirstHicallContact(boolean firstHicallContact) {
        mIsFirstHicallContact = firstHicallContact;
    }

    /**
     * Set first phone contact
     *
     * @param firstPhoneContact first phone contact flag
     */
    public void setFirstPhoneContact(boolean firstPhoneContact) {
        mIsFirstPhoneContact = firstPhoneContact;
    }

    /**
     * Set msg profile
     *
     * @param msgProfile msg profile
     */
    public void setMsgProfile(long msgProfile) {
        mMsgProfile = msgProfile;
    }

    /**
     * Write order must stay in step with the Parcel constructor; mDevComIdListMap is not written.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(mMimeTypeId);
        dest.writeInt(mDeviceType);
        dest.writeStringList(mPhoneNumbers);
        dest.writeInt(mDeviceProfile);
        dest.writeString(mPhotoUri);
        dest.writeLong(mMeetimePhotoId);
        dest.writeString(mMeetimePhotoUri);
        dest.writeString(mFormatPhoneNumber);
        dest.writeLong(mMsgProfile);
        dest.writeLong(mPhotoId);
        dest.writeLong(mContactId);
        dest.writeString(mLookupKey);
        dest.writeString(mRemarkName);
        dest.writeString(mDisplayName);
        dest.writeString(mSortKey);
        dest.writeInt(mDeviceOrdinal);
        dest.writeStringList(mHicallPhoneNumbers);
        // Booleans are written as a single byte, 1 or 0.
        dest.writeByte((byte) (mIsFirstHicallContact ? 1 : 0));
        dest.writeByte((byte) (mIsFirstPhoneContact ? 1 : 0));
        dest.writeLong(mMatchType);
        dest.writeString(mDefaultNumber);
        dest.writeString(mAccountId);
        dest.writeLong(mDataId);
    }

    /**
     * Builder object for {@link ContactModel} instances
     */
    public static class Builder {
        private int mMimeTypeId;
        private int mDeviceType;
        private List<String> mPhoneNumbers;
        private Map<String, List<String>> mDevComIdListMap;
        private int mDeviceProfile;
        private long mPhotoId;
        private long mContactId;
        private String mLookupKey;
        private String mRemarkName;
        private String mDisplayName;
        private String mSortKey;
        private int mDeviceOrdinal;
        private String mPhotoUri;
        private String mFormatPhoneNumber;
        private long mMeetimePhotoId;
        private String mMeetimePhotoUri;
        private List<String> mHicallPhoneNumbers;
        private long mMatchType;
        private String mDefaultNumber;
        private String mAccountId;
        private long mDataId;
        private long mMsgProfile;

        public static String getAccountId(Builder builder) {
            return builder.mAccountId;
        }

        public static long getContactId(Builder builder) {
            return builder.mContactId;
        }

        public static long getDataId(Builder builder) {
            return builder.mDataId;
        }

        public static String getDefaultNumber(Builder builder) {
            return builder.mDefaultNumber;
        }

        /**
         * Raw Map and List return types here are unchecked; the ContactModel constructor assigns
         * them to generic fields without checks.
         */
        public static Map getDevComIdListMap(Builder builder) {
            return builder.mDevComIdListMap;
        }

        public static int getDeviceOrdinal(Builder builder) {
            return builder.mDeviceOrdinal;
        }

        public static int getDeviceProfile(Builder builder) {
            return builder.mDeviceProfile;
        }

        public static int getDeviceType(Builder builder) {
            return builder.mDeviceType;
        }

        public static String getDisplayName(Builder builder) {
            return builder.mDisplayName;
        }

        public static String getFormatPhoneNumber(Builder builder) {
            return builder.mFormatPhoneNumber;
        }

        public static List getHicallPhoneNumbers(Builder builder) {
            return builder.mHicallPhoneNumbers;
        }

        public static String getLookupKey(Builder builder) {
            return builder.mLookupKey;
        }

        public static long getMatchType(Builder builder) {
            return builder.mMatchType;
        }

        public static long getMeetimePhotoId(Builder builder) {
            return builder.mMeetimePhotoId;
        }

        public static String getMeetimePhotoUri(Builder builder) {
            return builder.mMeetimePhotoUri;
        }

        public static int getMimeTypeId(Builder builder) {
            return builder.mMimeTypeId;
        }

        public static long getMsgProfile(Builder builder) {
            return builder.mMsgProfile;
        }

        public static List getPhoneNumbers(Builder builder) {
            return builder.mPhoneNumbers;
        }

        public static long getPhotoId(Builder builder) {
            return builder.mPhotoId;
        }

        public static String getPhotoUri(Builder builder) {
            return builder.mPhotoUri;
        }

        public static String getRemarkName(Builder builder) {
            return builder.mRemarkName;
        }

        public static String getSortKey(Builder builder) {
            return builder.mSortKey;
        }

        /**
         * Build {@link ContactModel} instances
         *
         * @return contact model
         */
        public ContactModel build() {
            // Each build returns a new model sharing this Builder's collections, so building twice
            // yields two models backed by the same lists.
            return new ContactModel(this);
        }

        /**
         * Set account id
         *
         * @param accountId account id
         * @return current object {@link Builder}
         */
        public Builder setAccountId(String accountId) {
            mAccountId = accountId;
            return this;
        }

        /**
         * Set contact id
         *
         * @param contactId contact id
         * @return current object {@link Builder}
         */
        public Builder setContactId(long contactId) {
            mContactId = contactId;
            return this;
        }

        /**
         * Set data id
         *
         * @param dataId data id
         * @return current object {@link Builder}
         */
        public Builder setDataId(long dataId) {
            mDataId = dataId;
            return this;
        }

        /**
         * Set default number
         *
         * @param defaultNumber default number
         * @return current object {@link Builder}
         */
        public Builder setDefaultNumber(String defaultNumber) {
            mDefaultNumber = defaultNumber;
            return this;
        }

        /**
         * Set compete device id map
         *
         * @param devComIdListMap compete device id map
         * @return current object {@link Builder}
         */
        public Builder setDevComIdListMap(Map<String, List<String>> devComIdListMap) {
            mDevComIdListMap = devComIdListMap;
            return this;
        }

        /**
         * Set device ordinal
         *
         * @param deviceOrdinal device ordinal
         * @return current object {@link Builder}
         */
        public Builder setDeviceOrdinal(int deviceOrdinal) {
            mDeviceOrdinal = deviceOrdinal;
            return this;
        }

        /**
         * Set device profile
         *
         * @param deviceProfile device profile
         * @return current object {@link Builder}
         */
        public Builder setDeviceProfile(int deviceProfile) {
            mDeviceProfile = deviceProfile;
            return this;
        }

        /**
         * Set device type
         *
         * @param deviceType device type
         * @return current object {@link Builder}
         */
        public Builder setDeviceType(int deviceType) {
            mDeviceType = deviceType;
            return this;
        }

        /**
         * Set display name
         *
         * @param displayName display name
         * @return current object {@link Builder}
         */
        public Builder setDisplayName(String displayName) {
            mDisplayName = displayName;
            return this;
        }

        /**
         * Set format phone number
         *
         * @param formatPhone format phone number
         * @return current object {@link Builder}
         */
        public Builder setFormatPhoneNumber(String formatPhone) {
            mFormatPhoneNumber = formatPhone;
            return this;
        }

        /**
         * Set hicall phone numbers
         *
         * @param hiPhoneNumbers hicall phone numbers
         * @return current object {@link Builder}
         */
        public Builder setHicallPhoneNumbers(List<String> hiPhoneNumbers) {
            mHicallPhoneNumbers = hiPhoneNumbers;
            return this;
        }

        /**
         * Set lookup key
         *
         * @param lookUpKey lookup key
         * @return current object {@link Builder}
         */
        public Builder setLookupKey(String lookUpKey) {
            mLookupKey = lookUpKey;
            return this;
        }

        /**
         * Set match type
         *
         * @param matchType match type
         * @return current object {@link Builder}
         */
        public Builder setMatchType(long matchType) {
            mMatchType = matchType;
            return this;
        }

        /**
         * Set meetime photo id
         *
         * @param meeTimePhotoId meetime photo id
         * @return current object {@link Builder}
         */
        public Builder setMeetimePhotoId(long meeTimePhotoId) {
            mMeetimePhotoId = meeTimePhotoId;
            return this;
        }

        /**
         * Set meetime photo uri
         *
         * @param meeTimePhotoUri meetime photo uri
         * @return current object {@link Builder}
         */
        public Builder setMeetimePhotoUri(String meeTimePhotoUri) {
            mMeetimePhotoUri = meeTimePhotoUri;
            return this;
        }

        /**
         * Set mime type id
         *
         * @param mimetypeId mime type id
         * @return current object {@link Builder}
         */
        public Builder setMimetypeId(int mimetypeId) {
            mMimeTypeId = mimetypeId;
            return this;
        }

        /**
         * Set msg profile
         *
         * @param msgProfile msg profile
         * @return current object {@link Builder}
         */
        public Builder setMsgProfile(long msgProfile) {
            mMsgProfile = msgProfile;
            return this;
        }

        /**
         * Set phone numbers
         *
         * @param phoneNumbers phone numbers
         * @return current object {@link Builder}
         */
        public Builder setPhoneNumbers(List<String> phoneNumbers) {
            mPhoneNumbers = phoneNumbers;
            return this;
        }

        /**
         * Set photo id
         *
         * @param photoId photo id
         * @return current object {@link Builder}
         */
        public Builder setPhotoId(long photoId) {
            mPhotoId = photoId;
            return this;
        }

        /**
         * Set photo uri
         *
         * @param photoUri photo uri
         * @return current object {@link Builder}
         */
        public Builder setPhotoUri(String photoUri) {
            mPhotoUri = photoUri;
            return this;
        }

        /**
         * Set remark name
         *
         * @param remarkName remark name
         * @return current object {@link Builder}
         */
        public Builder setRemarkName(String remarkName) {
            mRemarkName = remarkName;
            return this;
        }

        /**
         * Set sort key
         *
         * @param sortKey sort key
         * @return current object {@link Builder}
         */
        public Builder setSortKey(String sortKey) {
            mSortKey = sortKey;
            return this;
        }
    }
}
