/*
 * Carries the result of one contact load: a status that tells a loaded contact from a not-found or
 * failed one, the aggregate's columns, and its raw contacts with their data items. The public
 * constructor makes a loaded result. forNotFound and forError keep only the requested URI and
 * leave every other field at its default. The loader sets raw contacts and groups through
 * package-private setters that store immutable copies. The phone number, account id and
 * editor-state getters are derived from those raw contacts on each call.
 */
package com.huawei.hicontacts.model;

import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Directory;
import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.huawei.hicontacts.GroupMetaData;
import com.huawei.hicontacts.model.dataitem.DataItem;
import com.huawei.hicontacts.model.dataitem.PhoneDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact as ContactLoader loads it: the aggregate's own columns, its raw contacts with their
 * data items, and (when asked for) the groups of its accounts.
 */
public class Contact {
    /**
     * The account type string that getHwAccountId prefers over every other raw contact's account.
     */
    private static final String MEETIME_ACCOUNT_TYPE = "com.huawei.meetime.account";

    /** The contact's photo as stored in its photo row, or null. */
    public byte[] mPhotoBinaryData;

    private final Uri mRequestedUri;
    private final Status mStatus;
    private Uri mLookupUri;
    private Uri mUri;
    /**
     * Not-found and error results keep these defaults: directory DEFAULT, id -1, name raw contact
     * id -1 and no raw contacts.
     */
    private long mDirectoryId = Directory.DEFAULT;
    private String mLookupKey;
    private long mId = -1;
    private long mNameRawContactId = -1;
    private int mDisplayNameSource;
    private String mPhotoUri;
    private String mDisplayName;
    private boolean mStarred;
    private String mCustomRingtone;
    private boolean mIsUserProfile;
    private int mDeviceType;
    private String mPhotoThumbUri;
    private String mDirectoryAccountType;
    private String mDirectoryAccountName;
    private int mDirectoryExportSupport = Directory.EXPORT_SUPPORT_NONE;
    /**
     * Both lists start as empty immutable lists, so not-found and error results return empty
     * lists, not null.
     */
    private ImmutableList<RawContact> mRawContacts = ImmutableList.of();
    private ImmutableList<GroupMetaData> mGroupMetaData = ImmutableList.of();
    /**
     * These two lists are set from outside and stored as given, without copying.
     */
    private ArrayList<String> mDeviceList = new ArrayList<>();
    private ArrayList<String> mPhoneNumberList = new ArrayList<>();

    private Contact(Uri requestedUri, Status status) {
        mRequestedUri = requestedUri;
        mStatus = status;
    }

    /** A loaded contact with the aggregate's columns. */
    public Contact(Uri requestedUri, Uri uri, Uri lookupUri, long directoryId, String lookupKey, long id,
            long nameRawContactId, int displayNameSource, String photoUri, String displayName, boolean starred,
            String customRingtone, boolean isUserProfile) {
        this(requestedUri, Status.LOADED);
        mUri = uri;
        mLookupUri = lookupUri;
        mDirectoryId = directoryId;
        mLookupKey = lookupKey;
        mId = id;
        mNameRawContactId = nameRawContactId;
        mDisplayNameSource = displayNameSource;
        mPhotoUri = photoUri;
        mDisplayName = displayName;
        mStarred = starred;
        mCustomRingtone = customRingtone;
        mIsUserProfile = isUserProfile;
    }

    /** The result for a URI that matched no contact. */
    public static Contact forNotFound(Uri requestedUri) {
        return new Contact(requestedUri, Status.NOT_FOUND);
    }

    /** The result of a load that failed. */
    public static Contact forError(Uri requestedUri) {
        return new Contact(requestedUri, Status.ERROR);
    }

    public boolean isLoaded() {
        return mStatus == Status.LOADED;
    }

    public Uri getRequestedUri() {
        return mRequestedUri;
    }

    public Uri getLookupUri() {
        return mLookupUri;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getLookupKey() {
        return mLookupKey;
    }

    public long getId() {
        return mId;
    }

    public long getNameRawContactId() {
        return mNameRawContactId;
    }

    public int getDisplayNameSource() {
        return mDisplayNameSource;
    }

    public String getPhotoUri() {
        return mPhotoUri;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public boolean getStarred() {
        return mStarred;
    }

    public String getCustomRingtone() {
        return mCustomRingtone;
    }

    public void setCustomRingtone(String customRingtone) {
        mCustomRingtone = customRingtone;
    }

    public boolean isUserProfile() {
        return mIsUserProfile;
    }

    /** A yellow page entry comes from another provider than the contacts provider. */
    public boolean isYellowPage() {
        // True when the requested URI's authority is anything but the contacts authority,
        // including a URI with no authority. False when there is no requested URI.
        return mRequestedUri != null && !ContactsContract.AUTHORITY.equals(mRequestedUri.getAuthority());
    }

    public long getDirectoryId() {
        return mDirectoryId;
    }

    /** True for a contact of a remote directory rather than of the local contacts. */
    public boolean isDirectoryEntry() {
        // Example: an id of -1, 0 (DEFAULT) or 1 (LOCAL_INVISIBLE) gives false. Any other id, such
        // as 5, counts as a remote directory.
        return mDirectoryId != -1 && mDirectoryId != Directory.DEFAULT && mDirectoryId != Directory.LOCAL_INVISIBLE;
    }

    public String getDirectoryAccountType() {
        return mDirectoryAccountType;
    }

    public String getDirectoryAccountName() {
        return mDirectoryAccountName;
    }

    public int getDirectoryExportSupport() {
        return mDirectoryExportSupport;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public void setPhotoThumbUri(String photoThumbUri) {
        mPhotoThumbUri = photoThumbUri;
    }

    public String getPhotoThumbUri() {
        return mPhotoThumbUri;
    }

    public ImmutableList<RawContact> getRawContacts() {
        return mRawContacts;
    }

    void setRawContacts(List<RawContact> rawContacts) {
        // Stores an immutable copy, so later changes to the caller's list do not reach the
        // contact. A null list or a null element makes copyOf throw.
        mRawContacts = ImmutableList.copyOf(rawContacts);
    }

    public ImmutableList<GroupMetaData> getGroupMetaData() {
        return mGroupMetaData;
    }

    void setGroupMetaData(List<GroupMetaData> groupMetaData) {
        mGroupMetaData = ImmutableList.copyOf(groupMetaData);
    }

    /**
     * Rebuilt on each call, in raw contact order.
     */
    public ArrayList<Long> getRawContactIds() {
        ArrayList<Long> ids = new ArrayList<>();
        for (RawContact rawContact : mRawContacts) {
            ids.add(rawContact.getId());
        }
        return ids;
    }

    /** The account id of the contact's MeeTime raw contact, else of the first raw contact that has one. */
    public String getHwAccountId() {
        // Raw contacts without an account id are skipped. Example: account ids A (other type) then
        // B (preferred type) give B; with only A, the result is A; with none, null.
        String first = null;
        for (RawContact rawContact : mRawContacts) {
            String accountId = rawContact.getHwAccountId();
            if (TextUtils.isEmpty(accountId)) {
                continue;
            }
            if (MEETIME_ACCOUNT_TYPE.equals(rawContact.getAccountTypeString())) {
                return accountId;
            }
            if (first == null) {
                first = accountId;
            }
        }
        return first;
    }

    /** The formatted numbers of all phone rows, in raw contact order. */
    public ArrayList<String> getAllFormattedPhoneNumbers() {
        ArrayList<String> numbers = new ArrayList<>();
        for (PhoneDataItem phone : getPhoneDataItems()) {
            String formatted = phone.getFormattedPhoneNumber();
            // Falls back to the stored number when no formatted number was computed, for example
            // when the loader ran without computeFormattedPhoneNumber.
            numbers.add(formatted == null ? phone.getNumber() : formatted);
        }
        return numbers;
    }

    /** The numbers of all phone rows as stored. */
    public ArrayList<String> getAllOriginalPhoneNumbers() {
        ArrayList<String> numbers = new ArrayList<>();
        for (PhoneDataItem phone : getPhoneDataItems()) {
            numbers.add(phone.getNumber());
        }
        return numbers;
    }

    /**
     * Keeps raw contact order, and data item order within each raw contact.
     */
    private List<PhoneDataItem> getPhoneDataItems() {
        List<PhoneDataItem> phones = new ArrayList<>();
        for (RawContact rawContact : mRawContacts) {
            for (DataItem item : rawContact.getDataItems()) {
                if (item instanceof PhoneDataItem) {
                    phones.add((PhoneDataItem) item);
                }
            }
        }
        return phones;
    }

    public ArrayList<String> getDeviceList() {
        return mDeviceList;
    }

    public void setDeviceList(ArrayList<String> deviceList) {
        mDeviceList = deviceList;
    }

    public ArrayList<String> getPhoneNumberList() {
        return mPhoneNumberList;
    }

    public void setPhoneNumberList(ArrayList<String> phoneNumberList) {
        mPhoneNumberList = phoneNumberList;
    }

    /** The raw contacts as editor states, one per raw contact. */
    public ArrayList<RawContactDelta> createRawContactDeltaList() {
        // Builds one RawContactDelta per loaded raw contact, in the same order as getRawContacts.
        ArrayList<RawContactDelta> deltas = new ArrayList<>();
        for (RawContact rawContact : mRawContacts) {
            deltas.add(new RawContactDelta(rawContact));
        }
        return deltas;
    }

    /**
     * Only LOADED makes isLoaded true.
     */
    private enum Status {
        LOADED, NOT_FOUND, ERROR
    }
}
