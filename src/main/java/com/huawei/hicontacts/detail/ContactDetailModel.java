/*
 * Builds and caches the detail-screen entries for one contact, then serves them to listeners and
 * getters. `buildEntries` holds `mLock` for the whole run. It clears the previous state, then
 * walks every data item of every raw contact. `buildDataItem` sends each item down a chain of
 * type-specific builders that fill per-kind lists, QR code strings, phone numbers with their URIs
 * and country ISOs, and a per-account `HiCallData` map. Afterwards it marks the first entry of
 * each list, packs the lists into a `ContactEntriesObject`, and flattens the displayable entries
 * into `mAllEntries` before notifying the registered listeners. Most getters hand out the live
 * internal lists and maps, so callers see them change on the next build.
 */
package com.huawei.hicontacts.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telecom.PhoneAccount;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.huawei.contacts.standardlib.CountryMonitor;
import com.huawei.contacts.standardlib.PhoneNumberFormatter;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.detail.ContactDetailEntry.DetailViewEntry;
import com.huawei.hicontacts.detail.ContactDetailEntry.ViewEntry;
import com.huawei.hicontacts.meetime.detail.DetailViewEntryComparator;
import com.huawei.hicontacts.model.AccountTypeManager;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.model.RawContact;
import com.huawei.hicontacts.model.account.AccountType;
import com.huawei.hicontacts.model.dataitem.DataItem;
import com.huawei.hicontacts.model.dataitem.DataKind;
import com.huawei.hicontacts.model.dataitem.EmailDataItem;
import com.huawei.hicontacts.model.dataitem.EventDataItem;
import com.huawei.hicontacts.model.dataitem.GroupMembershipDataItem;
import com.huawei.hicontacts.model.dataitem.ImDataItem;
import com.huawei.hicontacts.model.dataitem.LinkedInDataItem;
import com.huawei.hicontacts.model.dataitem.NicknameDataItem;
import com.huawei.hicontacts.model.dataitem.NoteDataItem;
import com.huawei.hicontacts.model.dataitem.OrganizationDataItem;
import com.huawei.hicontacts.model.dataitem.PhoneDataItem;
import com.huawei.hicontacts.model.dataitem.PhotoDataItem;
import com.huawei.hicontacts.model.dataitem.RelationDataItem;
import com.huawei.hicontacts.model.dataitem.SipAddressDataItem;
import com.huawei.hicontacts.model.dataitem.StructuredNameDataItem;
import com.huawei.hicontacts.model.dataitem.StructuredPostalDataItem;
import com.huawei.hicontacts.utils.CaasUtils;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.MeeTimeMessageUtils;
import com.huawei.base.utils.MoreStrings;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.huawei.hicontacts.utils.ProfileUtils;
import com.huawei.hicontacts.widget.Collapser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The data model of the contact detail entries.
 */
public class ContactDetailModel implements IContactDetailModel {

    private static final String TAG = "ContactDetailModel";

    /**
     * Sentinel for `mRcsEntryToBeAddedIndex` meaning no phone entry position has been computed
     * since the last clear.
     */
    private static final int DEFAULT_INTERGE = -1;

    /**
     * Orders group ringtones newest first: for update times 100 and 200, comparing (100, 200)
     * returns 1, so the 200 entry sorts ahead. It never returns 0, even for equal times.
     */
    private static Comparator<GroupRingTone> sGroupRingComparator =
            (groupRing1, groupRing2) -> GroupRingTone.getUpdateRingTimeOf(groupRing2) > GroupRingTone.getUpdateRingTimeOf(groupRing1) ? 1 : -1;

    /**
     * Last contact passed to a build. `checkContactEqual` compares it by reference to decide
     * whether a rebuild can be skipped.
     */
    private Contact mContact = null;

    /**
     * Copies of the previous build's phone entries carrying only their `data` text. They are taken
     * just before the phone list is cleared for a new contact.
     */
    private ArrayList<DetailViewEntry> mCachePhoneEntries = new ArrayList<>();

    /**
     * Phone entries of the current contact. The super-primary number is inserted at index 0, and
     * the others follow in data item order.
     */
    private ArrayList<DetailViewEntry> mPhoneEntries = new ArrayList<>();

    /**
     * Refilled by `flattenList` from any list whose first entry is a phone entry.
     * `getRcsPhoneNumber` reads it.
     */
    private ArrayList<DetailViewEntry> mIpCallEntries = new ArrayList<>();

    private ContactEntryListener mContactEntryListener;

    private ContactEntryBuildCompletedListener mContactEntryBuildCompletedListener;

    private QRCodeEntryListener mQrCodeEntryListener;

    private QueryPhoneNumberListener mQueryPhoneNumberListener;

    /**
     * Wall-clock time of the last `buildEntries` call. A value of 0 means no build has run, and
     * `addContactEntryListener` uses it to replay a completion.
     */
    private long mBuildContactEntryTimeStamp;

    private ArrayList<DetailViewEntry> mCompanyEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mPositionEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mEmailEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mPostalEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mImEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mNameEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mNicknameEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mPhoneticNameEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mGroupEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mRelationEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mNoteEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mWebsiteEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mSipEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mEventEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mRingtoneEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mWeChatEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mHwSnsEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mEmerygencyEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mWhatsAppEntries = new ArrayList<>();
    private ArrayList<DetailViewEntry> mQqEntries = new ArrayList<>();

    private ArrayList<DetailViewEntry> mTimEntries = new ArrayList<>();

    private ArrayList<DetailViewEntry> mSkypeEntries = new ArrayList<>();

    /**
     * Entries that no other builder claimed, grouped by the `AccountType` object of their raw
     * contact.
     */
    private Map<AccountType, List<DetailViewEntry>> mOtherEntriesMap = new HashMap<>();

    private ArrayList<DetailViewEntry> mStatusEntriesForIm = new ArrayList<>();

    private ArrayList<DetailViewEntry> mLinkedInEntries = new ArrayList<>();

    private ArrayList<DetailViewEntry> mCamcardPhotoEntries = new ArrayList<>();

    private List<DetailViewEntry> mHiCallEntries = new ArrayList<>(1);

    /**
     * One `HiCallData` per hw_account_id. It is filled from meetime raw contacts and their hicall
     * data items, and it is cleared on every rebuild.
     */
    private Map<String, HiCallData> mHiCallDataMap = new HashMap<>();

    /**
     * hw_account_id reported by the contact itself. When it is empty but a meetime raw contact has
     * one, `buildMainEntries` asks the presenter to switch the default.
     */
    private String mDefaultHwAccountId = "";

    /**
     * Display name captured at the start of a build, then copied into each `HiCallData` and hicall
     * entry.
     */
    private String contactDisplayName = "";

    /**
     * Device type codes whose hicall data items are dropped by `buildHiCallEntry` before any
     * hicall entry is built from them.
     */
    private static final Set<Integer> HI_CALL_NOT_SHOW_DEVICE_TYPES = new HashSet<>(1);

    /**
     * Set by `addHiCallEntries` when a non-private device went into `mAllEntries`. Reset by
     * `hasNoHiCallEntries` and at the start of `addHiCallEntries`.
     */
    private boolean mIsHasHiCallShareDevice;

    private boolean mIsHasHiCallPrivateDevice;

    static {
        HI_CALL_NOT_SHOW_DEVICE_TYPES.add(3);
        HI_CALL_NOT_SHOW_DEVICE_TYPES.add(6);
        HI_CALL_NOT_SHOW_DEVICE_TYPES.add(8);
        HI_CALL_NOT_SHOW_DEVICE_TYPES.add(11);
    }

    /** hw_account_id of the last MeeTime raw contact. */
    private String mAccountId;

    /** Flattened list of the entries to display. */
    private ArrayList<ViewEntry> mAllEntries = new ArrayList<>();

    // QR code entries
    private ArrayList<String> mQrNumbers = new ArrayList<>();

    private ArrayList<String> mQrNames = new ArrayList<>();

    private ArrayList<String> mQrEmails = new ArrayList<>();

    private ArrayList<String> mQrPostals = new ArrayList<>();

    private ArrayList<String> mQrCompanys = new ArrayList<>();

    private ArrayList<String> mQrJobTitles = new ArrayList<>();

    private ArrayList<String> mQrWebsites = new ArrayList<>();

    private ArrayList<String> mQrNotes = new ArrayList<>();

    private ArrayList<String> mQrIms = new ArrayList<>();

    /**
     * Maps the QR keys set in `setQrCodeInfo` to the `mQr*` lists themselves, not to copies.
     * Clearing those lists therefore empties the values seen through this map.
     */
    private HashMap<String, ArrayList<String>> mQrcodeDataInfos = new HashMap<>();

    // Save the data info which covers all the kinds of info from the rawcontacts
    private ArrayList<String> mFormattedPhoneNums = new ArrayList<>();

    /**
     * Formatted number to data URI. Only the first URI seen for a number is kept, because
     * duplicates are skipped before the put.
     */
    private HashMap<String, Uri> mFormattedPhoneNumUris = new HashMap<>();

    /**
     * Distinct phone numbers with separators stripped, in the order their data items were
     * processed.
     */
    private ArrayList<String> mPhoneNumbers = new ArrayList<>();

    /**
     * Snapshot of `mPhoneNumbers` taken the last time the hicall ability query was triggered.
     * `isNumberChange` compares against it.
     */
    private ArrayList<String> mLastPhoneNumbers = new ArrayList<>();

    private HashMap<String, Uri> mPhoneNumbersUris = new HashMap<>();

    // save the phone number and country iso.
    private HashMap<String, String> mPhoneNumberCountryIsos = new HashMap<>();

    /**
     * True when any phone data item of the current contact is manually set as primary. Reset by
     * `clearEntries`.
     */
    private boolean mIsManualPrimaryPhoneEntry = false;

    private ProfileUtils.ContactEntriesObject mSubEntriesObject;

    private String mRingtoneString = "";

    /**
     * Index in `mAllEntries` just past the phone block, computed lazily by
     * `getRcsEntryToBeAddedIndex`.
     */
    private int mRcsEntryToBeAddedIndex = DEFAULT_INTERGE;

    /**
     * Separator-stripped number of the last super-primary phone item processed. It is reset to
     * null at the start of each non-skipped build.
     */
    private String mPrimaryNumber;

    /**
     * Guards the build and the getters that synchronize on it. It is reentrant, so
     * `getMeetimeOutgoingCallNumber` can be called during a build on the same thread.
     */
    private final Object mLock = new Object();

    /**
     * Meetime nickname of the most recent meetime raw contact. `buildStructuredNameDataItem` uses
     * it as the QR name.
     */
    private String mNickname;

    private IContactInfoPresenter mIContactInfoPresenter;

    /**
     * Makes the next `isNumberChange` call report a change once, so the ability query repeats on
     * the build after a number change.
     */
    private boolean mIsForceQueryHiCallAbility = false;

    @Override
    public final boolean buildEntries(Context context, Contact contact) {
        // `buildMainEntries` returns false when the contact is the same object as before, is null,
        // or has no raw contacts. In those cases the sub-entries object and flattened list from
        // the previous build stay as they were.
        boolean flag = false;
        synchronized (mLock) {
            flag = buildMainEntries(context, contact);
            if (flag) {
                buildSubEntriesObject();
                setListViewData(context, contact);
            }
            // The timestamp and listener callbacks run even when nothing was rebuilt, so listeners
            // are notified on every call.
            mBuildContactEntryTimeStamp = System.currentTimeMillis();
            if (mContactEntryListener != null) {
                mContactEntryListener.buildContactEntryCompleted(contact);
                // `isNumberChange` is evaluated only when a `ContactEntryListener` is registered.
                // Without one, the snapshot and force flag are never updated.
                if (isNumberChange()) {
                    // The snapshot is taken before the query so the next build compares against
                    // the numbers that were queried.
                    mLastPhoneNumbers = new ArrayList<String>(mPhoneNumbers);
                    mContactEntryListener.queryHiCallAbility(contact);
                }
            }
            if (mContactEntryBuildCompletedListener != null) {
                mContactEntryBuildCompletedListener.buildContactInfoEntryCompleted(contact);
            }
        }
        return flag;
    }

    /**
     * First build: the snapshot [] against [a] has a different size and an empty snapshot, so it
     * returns true with no force flag. Snapshot [a] against [a,b] returns true and sets the force
     * flag, so the next build with the same numbers also returns true once. Equal sets with no
     * pending flag return false.
     */
    private boolean isNumberChange() {
        if (mIsForceQueryHiCallAbility) {
            mIsForceQueryHiCallAbility = false;
            return true;
        }
        boolean ishasChange = false;
        if (mLastPhoneNumbers.size() != mPhoneNumbers.size()) {
            if (!mLastPhoneNumbers.isEmpty()) {
                mIsForceQueryHiCallAbility = true;
            }
            return true;
        }
        for (String current : mPhoneNumbers) {
            if (!mLastPhoneNumbers.contains(current)) {
                ishasChange = true;
                mIsForceQueryHiCallAbility = true;
                break;
            }
        }
        return ishasChange;
    }

    private boolean buildMainEntries(Context context, Contact contact) {
        // Returning false here skips everything below, including the listeners fired from
        // `setQrCodeInfo` and from this method.
        if (prepareLocalStatus(contact)) {
            return false;
        }
        ArrayList<String> gruopList = new ArrayList<String>();
        ArrayList<GroupRingTone> groupRingToneList = new ArrayList<GroupRingTone>();
        String meetimeHwAccountId = null;
        // Read before the loop so the repair check below and `setupFlattenedList` use this build's
        // value.
        mDefaultHwAccountId = contact.getHwAccountId();
        contactDisplayName = contact.getDisplayName();
        for (RawContact rawContact:contact.getRawContacts()) {
            long rawContactId = rawContact.getId();
            AccountType accountType = rawContact.getAccountType(context);
            // Runs before the raw contact's data items, so `mAccountId` and `mNickname` already
            // hold this raw contact's values when its structured name item is processed.
            constructHiCallDataMapForMeetimeRawContact(context, rawContact);
            List<DataItem> dataItems = rawContact.getDataItems();
            // Sorts the raw contact's own list in place, so the order persists in the `Contact`
            // object.
            dataItems.sort(new DataItem.DataItemComparator());
            int dataItemsSize = dataItems.size();
            for (int count = 0; count < dataItemsSize; count++) {
                DataItem dataItem = dataItems.get(count);
                // Each data item gets its raw contact id before any builder reads it.
                dataItem.setRawContactId(rawContactId);
                if (dataItem.getMimeType() == null) {
                    continue;
                }
                // Group membership items are consumed here and never produce a detail entry.
                if (buildGroupMembershipDataItem(context, dataItem, contact, gruopList,
                        groupRingToneList)) {
                    continue;
                }
                // An item whose mime type has no kind for this account type, and no fallback, is
                // dropped.
                final DataKind kindAccountIdentity = AccountTypeManager.getInstance(context).getKindOrFallback(
                        accountType, dataItem.getMimeType());
                if (kindAccountIdentity != null) {
                    buildDataItem(context, dataItem, contact, kindAccountIdentity, rawContact);
                }
            }
            // Remembers the hw_account_id of the first meetime raw contact that has one. This only
            // happens when the contact itself reports none.
            if (TextUtils.isEmpty(mDefaultHwAccountId) && isCurrentRawContactMeetime(accountType)
                    && !TextUtils.isEmpty(rawContact.getHwAccountId())
                    && TextUtils.isEmpty(meetimeHwAccountId)) {
                meetimeHwAccountId = rawContact.getHwAccountId();
            }
        }

        // repaire default meetime contact
        if (TextUtils.isEmpty(mDefaultHwAccountId) && !TextUtils.isEmpty(meetimeHwAccountId)) {
            Log.warn(TAG, "Bad meetime simCard contact data, repaire it.");
            if (mIContactInfoPresenter != null) {
                mIContactInfoPresenter.switchDefaultMeetimeContact(meetimeHwAccountId);
            }
        }

        // These steps run after all data items, because each needs the complete per-kind lists and
        // phone numbers.
        buildCustomRingtone(contact, groupRingToneList);
        setFirstEntry();
        setQrCodeInfo();
        if (mQueryPhoneNumberListener != null) {
            mQueryPhoneNumberListener.onQueryPhoneNumberCompleted(mPhoneNumbers,
                    mPhoneNumberCountryIsos);
        }
        addPhoneticName(context, contact);
        return true;
    }

    /**
     * Matches on the account type string only.
     */
    private boolean isCurrentRawContactMeetime(AccountType accountType) {
        return (accountType != null && "com.huawei.meetime.account".equals(accountType.accountType));
    }

    /**
     * Creates or reuses the `HiCallData` for the raw contact's hw_account_id. The outgoing number
     * and nickname are overwritten only by non-empty values. Gender, photo and display name are
     * always overwritten, so the last meetime raw contact with that id wins. `mAccountId` and
     * `mNickname` are updated even when empty.
     */
    private void constructHiCallDataMapForMeetimeRawContact(Context context, RawContact rawContact) {
        AccountType accountType = rawContact.getAccountType(context);
        if (accountType == null || !"com.huawei.meetime.account".equals(accountType.accountType)) {
            return;
        }
        mAccountId = rawContact.getHwAccountId();
        if (TextUtils.isEmpty(mAccountId)) {
            Log.info(TAG, "constructHiCallDataMapForMeetimeRawContact hw_account_id is null");
            return;
        }
        if (!mHiCallDataMap.containsKey(mAccountId)) {
            mHiCallDataMap.put(mAccountId, new HiCallData(mAccountId));
        }
        HiCallData hiCallData = mHiCallDataMap.get(mAccountId);
        String meetimeOutgoingCallNumber = rawContact.getMeetimeDefaultNumber();
        if (!TextUtils.isEmpty(meetimeOutgoingCallNumber)) {
            hiCallData.setMeetimeOutgoingCallNumber(meetimeOutgoingCallNumber);
        }
        String meetimeNickName = rawContact.getMeetimeNickName();
        mNickname = meetimeNickName;
        if (!TextUtils.isEmpty(meetimeNickName)) {
            hiCallData.setMeetimeNickName(meetimeNickName);
        }

        hiCallData.setGender(rawContact.getMeetimeGender());
        hiCallData.setPhoto(getPhotoBitmap(rawContact));
        hiCallData.setDisplayName(contactDisplayName);
    }

    /**
     * Uses the first `PhotoDataItem` of the raw contact. It yields null when there is no photo
     * item, when the bytes are null or empty, or when `BitmapFactory` cannot decode them.
     */
    private Bitmap getPhotoBitmap(RawContact rawContact) {
        List<DataItem> dataItems = rawContact.getDataItems();
        byte[] photo = null;
        for (DataItem dataItem : dataItems) {
            if (dataItem instanceof PhotoDataItem) {
                PhotoDataItem photoDataItem = (PhotoDataItem) dataItem;
                photo = photoDataItem.getPhoto();
                break;
            }
        }
        return photo != null && photo.length > 0 ? BitmapFactory.decodeByteArray(photo, 0, photo.length) : null;
    }

    /**
     * These meetime getters look up the `HiCallData` of the presenter's current account id.
     * Without a presenter, or for an unknown id, this one returns "".
     */
    @Override
    public String getMeetimeOutgoingCallNumber() {
        synchronized (mLock) {
            if (mIContactInfoPresenter == null || mIContactInfoPresenter.getAccountId() == null ||
                    !mHiCallDataMap.containsKey(mIContactInfoPresenter.getAccountId())) {
                return "";
            }
            return mHiCallDataMap.get(mIContactInfoPresenter.getAccountId()).getMeetimeOutgoingCallNumber();
        }
    }

    @Override
    public List<String> getMeetimePhoneNumbers() {
        synchronized (mLock) {
            if (mIContactInfoPresenter == null || mIContactInfoPresenter.getAccountId() == null ||
                    !mHiCallDataMap.containsKey(mIContactInfoPresenter.getAccountId())) {
                return new ArrayList<>();
            }
            return mHiCallDataMap.get(mIContactInfoPresenter.getAccountId()).getPhoneNumbers();
        }
    }

    @Override
    public String getMeetimeNickName() {
        synchronized (mLock) {
            if (mIContactInfoPresenter == null || mIContactInfoPresenter.getAccountId() == null ||
                    !mHiCallDataMap.containsKey(mIContactInfoPresenter.getAccountId())) {
                return "";
            }
            return mHiCallDataMap.get(mIContactInfoPresenter.getAccountId()).getMeetimeNickName();
        }
    }

    @Override
    public Integer getMeetimeGender() {
        synchronized (mLock) {
            if (mIContactInfoPresenter == null || mIContactInfoPresenter.getAccountId() == null ||
                    !mHiCallDataMap.containsKey(mIContactInfoPresenter.getAccountId())) {
                return null;
            }
            return mHiCallDataMap.get(mIContactInfoPresenter.getAccountId()).getGender();
        }
    }

    /**
     * Marks only index 0 of each list. For phones, index 0 holds a super-primary entry when there
     * is one, because such entries are inserted at the front.
     */
    private void setFirstEntry() {
        if (mPhoneEntries.size() > 0) {
            mPhoneEntries.get(0).isFristEntry = true;
        }

        if (mEmailEntries.size() > 0) {
            mEmailEntries.get(0).isFristEntry = true;
        }

        if (mEventEntries.size() > 0) {
            mEventEntries.get(0).isFristEntry = true;
        }

        if (mPostalEntries.size() > 0) {
            mPostalEntries.get(0).isFristEntry = true;
        }

        if (mWebsiteEntries.size() > 0) {
            mWebsiteEntries.get(0).isFristEntry = true;
        }

        if (mImEntries.size() > 0) {
            mImEntries.get(0).isFristEntry = true;
        }

        if (mRelationEntries.size() > 0) {
            mRelationEntries.get(0).isFristEntry = true;
        }
        setFirstEntryForHiCall();
    }

    /**
     * Picks the presenter's account when it is present in the map. Otherwise it falls back to the
     * contact's default hw_account_id, and returns when neither applies. The hicall list is sorted
     * in place, and only the first non-private device is marked. If every device is private, none
     * is marked.
     */
    private void setFirstEntryForHiCall() {
        String accountId = "";
        if (mIContactInfoPresenter != null && mIContactInfoPresenter.getAccountId() != null
                && mHiCallDataMap.containsKey(mIContactInfoPresenter.getAccountId())) {
            accountId = mIContactInfoPresenter.getAccountId();
        } else if (TextUtils.isEmpty(mDefaultHwAccountId) || !mHiCallDataMap.containsKey(mDefaultHwAccountId)) {
            return;
        } else {
            accountId = mDefaultHwAccountId;
        }
        ArrayList<DetailViewEntry> hiCallEntries = mHiCallDataMap.get(accountId).getHiCallEntries();
        if (hiCallEntries.size() <= 0) {
            return;
        }
        hiCallEntries.sort(new DetailViewEntryComparator());
        for (DetailViewEntry hiCallEntry : hiCallEntries) {
            if (!hiCallEntry.getIsPrivateDevice()) {
                hiCallEntry.isFristEntry = true;
                break;
            }
        }
    }

    /**
     * Stores references to the `mQr*` lists under fixed keys. The listener is deferred to the next
     * idle moment of the calling thread's message queue, so that thread must have a `Looper`.
     * Returning false unregisters the idle handler after one run.
     */
    private void setQrCodeInfo() {
        mQrcodeDataInfos.put("phone", mQrNumbers);
        mQrcodeDataInfos.put("name", mQrNames);
        mQrcodeDataInfos.put("email", mQrEmails);
        mQrcodeDataInfos.put("postal", mQrPostals);
        mQrcodeDataInfos.put("company", mQrCompanys);
        mQrcodeDataInfos.put("job_title", mQrJobTitles);
        mQrcodeDataInfos.put("URL_KEY", mQrWebsites);
        mQrcodeDataInfos.put("NOTE_KEY", mQrNotes);
        mQrcodeDataInfos.put("IM", mQrIms);
        if (mQrCodeEntryListener != null) {
            Looper.myQueue().addIdleHandler(() -> {
                mQrCodeEntryListener.buildQRCodeEntryCompleted(mQrcodeDataInfos);
                return false;
            });
        }
    }

    @Override
    public boolean hasManualPrimaryPhoneEntry() {
        return mIsManualPrimaryPhoneEntry;
    }

    @Override
    public String getPrimaryNumber() {
        return mPrimaryNumber;
    }

    /**
     * Finds the first phone entry in `mAllEntries` and adds the number of phone entries. With
     * phones at indexes 1 and 2 of a two-phone list, it returns 3. With no phone entry in
     * `mAllEntries`, the stored value is returned unchanged, which is -1 after a clear.
     */
    @Override
    public int getRcsEntryToBeAddedIndex() {
        synchronized (mLock) {
            int size = mAllEntries.size();
            ViewEntry entry = null;
            for (int i = 0; i < size; i++) {
                entry = mAllEntries.get(i);
                if (entry instanceof DetailViewEntry
                        && Phone.CONTENT_ITEM_TYPE.equals(((DetailViewEntry)entry).mimetype)) {
                    mRcsEntryToBeAddedIndex = i + mPhoneEntries.size();
                    break;
                }
            }
        }
        return mRcsEntryToBeAddedIndex;
    }

    /**
     * Prepare for tools and global variables, clear something for update.
     * @param contact the contact to build entries for
     * @return true:Should return directly in buildEntries() method.
     */
    private boolean prepareLocalStatus(Contact contact) {
        // The equality check must come before `mContact` is replaced, or it would always compare
        // the contact with itself.
        if (checkContactEqual(contact)) {
            Log.info(TAG , "buildEntries() contact equal");
            return true;
        }
        // Assigned before the null check, so a null contact drops the reference while the previous
        // lists stay filled.
        mContact = contact;
        mPrimaryNumber = null;
        if (mContact == null) {
            Log.info(TAG, "buildEntries() contact == null");
            return true;
        }

        // Runs only for a non-null contact, so a contact with null raw contacts still leaves all
        // lists empty.
        clearEntries();
        if (mContact.getRawContacts() == null) {
            Log.info(TAG, "contact.getRawContacts() == null");
            return true;
        }

        return false;
    }

    /**
     * Reference comparison only: an equal but distinct `Contact` object is rebuilt. On a match,
     * the cached QR map and phone numbers are re-sent to their listeners at once, on the calling
     * thread.
     */
    private boolean checkContactEqual(Contact contact) {

        if (mContact == contact) {
            Log.info(TAG , "buildEntries() mCachedContactData == contact");
            if (mQrCodeEntryListener != null) {
                mQrCodeEntryListener.buildQRCodeEntryCompleted(mQrcodeDataInfos);
            }
            if (mQueryPhoneNumberListener != null) {
                mQueryPhoneNumberListener.onQueryPhoneNumberCompleted(mPhoneNumbers,
                        mPhoneNumberCountryIsos);
            }
            return true;
        }
        return false;
    }

    private void setListViewData(Context context, Contact contact) {
        // With a null context, `mAllEntries` and the RCS index keep their previous values.
        if (context == null) {
            return;
        }
        mAllEntries.clear();
        mRcsEntryToBeAddedIndex = DEFAULT_INTERGE;
        Collapser.collapseList(mPhoneEntries, false);
        Collapser.collapseList(mEmailEntries, false);
        Collapser.collapseList(mPostalEntries, false);
        Collapser.collapseList(mRingtoneEntries, false);
        Collapser.collapseList(mNoteEntries, false);
        Collapser.collapseList(mEmerygencyEntries, false);

        // Runs after collapsing, so the single-primary rule is applied to the final lists.
        checkPrimary(mPhoneEntries);
        checkPrimary(mEmailEntries);
        setupFlattenedList(context, contact);
    }

    /**
     * Keeps only the first primary flag in list order. Flags [false, true, true] become [false,
     * true, false]. Lists with zero or one entry are left as they are.
     */
    private void checkPrimary(ArrayList<DetailViewEntry> entries) {
        if (null == entries) {
            return;
        }

        int len = entries.size();
        if (len <= 1) {
            return;
        }

        boolean hasPrimary = false;
        for (int i = 0; i < len; i++) {
            DetailViewEntry entry = entries.get(i);
            boolean isPrimary = entry.isPrimary;
            if (hasPrimary) {
                entry.isPrimary = false;
            }
            if (isPrimary) {
                hasPrimary = true;
            }
        }
    }

    /**
     * `mAllEntries` is filled in this order: camcard photo entries, non-private hicall devices,
     * phones, then notes. `flattenList` passes on only phone and note entries.
     */
    private void setupFlattenedList(Context context, Contact contact) {
        // All contact entries stored in mAllEntries.
        // Note is below phone List
        flattenList(context, mCamcardPhotoEntries);

        // Without a presenter, the devices of the contact's default hw_account_id are added.
        if (EmuiFeatureManager.isSupportHiCall() && mIContactInfoPresenter == null && mDefaultHwAccountId != null) {
            if (mHiCallDataMap.containsKey(mDefaultHwAccountId)) {
                addHiCallEntries(mHiCallDataMap.get(mDefaultHwAccountId).getHiCallEntries(), mAllEntries);
            }
        }
        // With a presenter, the devices of its current account are used. `addHiCallEntries`
        // empties the source list, so the same devices are not added twice.
        if (EmuiFeatureManager.isSupportHiCall() && mIContactInfoPresenter != null
            && mIContactInfoPresenter.getAccountId() != null
            && mHiCallDataMap.containsKey(mIContactInfoPresenter.getAccountId())) {
            addHiCallEntries(mHiCallDataMap.get(mIContactInfoPresenter.getAccountId()).getHiCallEntries(), mAllEntries);
        } else {
            hasNoHiCallEntries();
        }
        flattenList(context, mPhoneEntries, false);
        flattenList(context, mNoteEntries);
    }

    @Override
    public void flattenList(Context context, ArrayList<DetailViewEntry> entries) {
        flattenList(context, entries, false);
    }

    /**
     * Iterates over a shallow clone. Only phone and note mime types are appended to `mAllEntries`.
     * When the first entry is a phone, `mIpCallEntries` is cleared and receives every entry of the
     * list. `isAfterPhone` set to true empties the caller's list afterwards.
     */
    private void flattenList(
            Context context, ArrayList<DetailViewEntry> entries, boolean isAfterPhone) {
        if (entries == null) {
            Log.info(TAG , "flattenList()  entries == null");
            return;
        }
        ArrayList<DetailViewEntry> vEntries = (ArrayList<DetailViewEntry>) entries.clone();
        int size = vEntries.size();

        boolean isPhoneEntry = false;
        boolean isPhoneItemEntry = false;
        boolean isNoteEntry = false;
        if (size > 0) {
            // A phone list also refills the IP call entries
            if (Phone.CONTENT_ITEM_TYPE.equals(vEntries.get(0).mimetype)) {
                isPhoneEntry = true;
                if (mIpCallEntries != null) {
                    mIpCallEntries.clear();
                }
            }
        }
        for (int i = 0; i < size; i++) {
            isPhoneItemEntry = Phone.CONTENT_ITEM_TYPE.equals(vEntries.get(i).mimetype);
            isNoteEntry = Note.CONTENT_ITEM_TYPE.equals(vEntries.get(i).mimetype);
            Log.info(TAG , "flattenList isPhoneItemEntry: "+isPhoneItemEntry + "isNoteEntry: "
                    +isNoteEntry + "i: "+i);

            if (isPhoneItemEntry || isNoteEntry) {
                mAllEntries.add(vEntries.get(i));
            }
            if (isPhoneEntry && mIpCallEntries != null) {
                mIpCallEntries.add(vEntries.get(i));
            }
        }

        if (isAfterPhone) {
            entries.clear();
        }
    }

    /**
     * Builds new entries that copy only the `data` string, so the cache does not share entry
     * objects with `mPhoneEntries`.
     */
    private void cacheDataFromPhoneEntries() {
        mCachePhoneEntries.clear();
        int phoneEntriesSize = mPhoneEntries.size();
        for (int i = 0; i < phoneEntriesSize; i++) {
            DetailViewEntry detailViewEntry = new DetailViewEntry();
            DetailViewEntry oldDetailViewEntry = mPhoneEntries.get(i);
            detailViewEntry.data = oldDetailViewEntry.data;
            mCachePhoneEntries.add(detailViewEntry);
        }
    }

    @Override
    public ArrayList<DetailViewEntry> getCachePhoneEntries() {
        return mCachePhoneEntries;
    }

    /**
     * Clear some member for free memory and update.
     */
    private void clearEntries() {
        // Must come first: it reads `mPhoneEntries` before that list is cleared below.
        cacheDataFromPhoneEntries();
        clearQrCodeInfo();
        mPhoneNumbers.clear();
        mFormattedPhoneNums.clear();
        mGroupEntries.clear();
        mPhoneEntries.clear();
        mIpCallEntries.clear();
        mCompanyEntries.clear();
        mPositionEntries.clear();
        mEmailEntries.clear();
        mPostalEntries.clear();
        mImEntries.clear();
        mNameEntries.clear();
        mNicknameEntries.clear();
        mPhoneticNameEntries.clear();
        mRelationEntries.clear();
        mNoteEntries.clear();
        mWebsiteEntries.clear();
        mLinkedInEntries.clear();
        mCamcardPhotoEntries.clear();
        mSipEntries.clear();
        mEventEntries.clear();
        mRingtoneEntries.clear();
        mWeChatEntries.clear();
        mHwSnsEntries.clear();
        mEmerygencyEntries.clear();
        mWhatsAppEntries.clear();
        mQqEntries.clear();
        mTimEntries.clear();
        mSkypeEntries.clear();
        mStatusEntriesForIm.clear();
        mHiCallEntries.clear();
        mAllEntries.clear();
        mRcsEntryToBeAddedIndex = DEFAULT_INTERGE;

        mFormattedPhoneNumUris.clear();
        mPhoneNumbersUris.clear();
        mPhoneNumberCountryIsos.clear();
        mOtherEntriesMap.clear();
        // Dropping the map also drops the private-device lists that earlier builds handed out
        // through `getPrivatePhoneDeviceHiCallEntries`.
        mHiCallDataMap.clear();
        mAccountId = null;
        mNickname = null;
        mIsManualPrimaryPhoneEntry = false;
    }
    private void clearQrCodeInfo() {
        mQrcodeDataInfos.clear();
        mQrNumbers.clear();
        mQrNames.clear();
        mQrEmails.clear();
        mQrPostals.clear();
        mQrCompanys.clear();
        mQrJobTitles.clear();
        mQrWebsites.clear();
        mQrNotes.clear();
        mQrIms.clear();
    }
    /**
     * Build one DataItem into cache.
     */
    private void buildDataItem(Context context, DataItem dataItem, Contact contact,
            DataKind kindAccountIdentity, RawContact rawContact) {
        // Each builder returns true to claim the item, and the `||` chain then stops later
        // builders from seeing it. Some builders only claim the item and add nothing to any list.
        DetailViewEntry entry = DetailViewEntry.fromValues(context, dataItem,
                contact.isDirectoryEntry(), contact.getDirectoryId(), kindAccountIdentity);
        entry.maxLines = kindAccountIdentity.maxLinesForDisplay;

        boolean hasData = false;

        // Look for the proper labels for the contact, read only data.
        hasData = hasData || buildStructuredNameDataItem(dataItem, entry);
        hasData = hasData || buildPhoneDataItem(context, contact, dataItem, entry);
        hasData = hasData || buildEmailDataItem(context, contact, dataItem, entry, kindAccountIdentity);
        hasData = hasData || buildStructuredPostalDataItem(dataItem, entry);
        hasData = hasData || buildImDataItem(context, contact, dataItem, entry);
        hasData = hasData || buildOrganizationDataItem(context, dataItem, entry);
        long nameRawContactId = rawContact.getId();
        if (!hasData) {
            hasData = hasData || buildNicknameDataItem(contact, dataItem, entry, nameRawContactId);
            hasData = hasData || buildNoteDataItem(dataItem, entry);
            hasData = hasData || buildWebsiteDataItem(context, dataItem, entry);
            hasData = hasData || buildLinkedInDataItem(context, dataItem, entry);
            hasData = hasData || buildCamcardDataItem(context, dataItem, entry);
            hasData = hasData || buildSipAddressDataItem(context, dataItem, entry);
        }
        final String accountType = rawContact.getAccountTypeString();
        if (!hasData) {
            hasData = hasData || buildEventDataItem(context, dataItem, entry, accountType);
            hasData = hasData || buildRelationDataItem(dataItem, entry, accountType);
            hasData = hasData || buildStatusUpdateDataItem(context, dataItem, entry);
        }
        if (!hasData) {
            // Must run before the third-party builders below, because they read the view intent
            // and the kind-built `data` string that it sets.
            prepareForCustomEntry(context, dataItem, entry, kindAccountIdentity);
            hasData = hasData || buildWechatDataItem(context, entry, accountType);
            hasData = hasData || buildQqDataItem(context, entry, accountType);
            hasData = hasData || buildTimDataItem(context, entry, accountType);
            if (!hasData) {
                // The `AccountType` object is looked up only for items that reach the
                // account-specific builders.
                final AccountType accountTypeObject = rawContact.getAccountType(context);
                hasData = hasData || buildWhatsAppDataItem(context, entry, accountType, accountTypeObject);
                hasData = hasData || buildSkypeDataItem(context, entry, accountType, accountTypeObject);
                hasData = hasData || buildHwSnsDataItem(context, entry, accountType, accountTypeObject);
                hasData = hasData || buildHiCallDataItem(context, dataItem, entry, accountType, accountTypeObject);
                if (!hasData) {
                    buildOtherDataItem(dataItem, entry, accountTypeObject);
                }
            }
        }
    }

    /**
     * Replaces the entry's intent with a VIEW intent on the entry's URI and mime type. It also
     * rebuilds `data` through the kind's formatting.
     */
    private void prepareForCustomEntry(Context context, DataItem dataItem, DetailViewEntry entry,
            DataKind kind) {
        entry.intent = new Intent(Intent.ACTION_VIEW);
        entry.intent.setDataAndType(entry.uri, entry.mimetype);
        entry.intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        HelpUtils.addIntentSafePrintFlag(entry.intent);
        entry.data = dataItem.buildDataString(context, kind);
    }

    /**
     * All items of this account collapse into one aggregate entry, which is created on first use.
     * Only the two voicecall mime types supply its intent and label. `setFlags` replaces the
     * intent's flags, which discards the `FLAG_ACTIVITY_SINGLE_TOP` set earlier.
     */
    private void buildQqEntry(Context context, DetailViewEntry entry) {
        DetailViewEntry qqEntry;
        if (mQqEntries.size() > 0) {
            qqEntry = mQqEntries.get(0);
        } else {
            qqEntry = new DetailViewEntry();
            qqEntry.mimetype = "qq";
            qqEntry.data = context.getString(R.string.content_description_qq);
            mQqEntries.add(qqEntry);
        }
        if ("vnd.android.cursor.item/vnd.com.tencent.mobileqq.voicecall".equals(entry.mimetype)
                || "vnd.android.cursor.item/vnd.com.tencent.mobileqq.voicecall.profile".equals(entry.mimetype)) {
            qqEntry.intent = entry.intent;
            qqEntry.primaryLabel = entry.data;
        }
        entry.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Either of the two account type strings is accepted. Items with empty data fall through to
     * later builders.
     */
    private boolean buildQqDataItem(Context context, DetailViewEntry entry,
            String accountType) {
        if (("com.tencent.qq.account".equals(accountType)
                || "com.tencent.mobileqq.account".equals(accountType))
                && !TextUtils.isEmpty(entry.data)) {
            buildQqEntry(context, entry);
            return true;
        }
        return false;
    }

    /**
     * Keeps one aggregate entry labelled with the account type's display label. The call mime type
     * fills the primary slot, the profile mime type fills the secondary slot, and other mime types
     * fill nothing.
     */
    private void buildWhatsAppEntry(Context context, DetailViewEntry entry,
            AccountType accountType) {
        if (entry == null || accountType == null || context == null) {
            return;
        }
        DetailViewEntry whatsAppEntry;
        if (mWhatsAppEntries.size() > 0) {
            whatsAppEntry = mWhatsAppEntries.get(0);
        } else {
            whatsAppEntry = new DetailViewEntry();
            whatsAppEntry.mimetype = "whatsapp";
            whatsAppEntry.data = String.valueOf(accountType.getDisplayLabel(context));
            mWhatsAppEntries.add(whatsAppEntry);
        }

        if ("vnd.android.cursor.item/vnd.com.whatsapp.voip.call".equals(entry.mimetype)) {
            whatsAppEntry.intent = entry.intent;
            whatsAppEntry.primaryLabel = entry.data;
        } else if ("vnd.android.cursor.item/vnd.com.whatsapp.profile".equals(entry.mimetype)) {
            whatsAppEntry.secondaryIntent = entry.intent;
            whatsAppEntry.secondaryLabel = entry.data;
        }
        entry.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private boolean buildWhatsAppDataItem(Context context, DetailViewEntry entry,
            String accountType, AccountType accountTypeObject) {
        if (!"com.whatsapp".equals(accountType)
                || TextUtils.isEmpty(entry.data)) {
            return false;
        }
        buildWhatsAppEntry(context, entry, accountTypeObject);
        return true;
    }

    /**
     * Same aggregation as the previous builder, but with three slots. The call mime type fills
     * primary, chat fills secondary, and video call fills tertiary.
     */
    private void buildSkypeEntry(Context context, DetailViewEntry entry,
            AccountType accountType) {
        if (entry == null || accountType == null || context == null) {
            return;
        }
        DetailViewEntry skypeEntry;
        if (mSkypeEntries.size() > 0) {
            skypeEntry = mSkypeEntries.get(0);
        } else {
            skypeEntry = new DetailViewEntry();
            skypeEntry.mimetype = "skype";
            skypeEntry.data = String.valueOf(accountType.getDisplayLabel(context));
            mSkypeEntries.add(skypeEntry);
        }
        if ("vnd.android.cursor.item/com.skype.android.skypecall.action".equals(entry.mimetype)) {
            skypeEntry.intent = entry.intent;
            skypeEntry.primaryLabel = entry.data;
        } else if ("vnd.android.cursor.item/com.skype.android.chat.action".equals(entry.mimetype)) {
            skypeEntry.secondaryIntent = entry.intent;
            skypeEntry.secondaryLabel = entry.data;
        } else if ("vnd.android.cursor.item/com.skype.android.videocall.action".equals(entry.mimetype)) {
            skypeEntry.tertiaryIntent = entry.intent;
            skypeEntry.tertiaryLabel = entry.data;
        }
        entry.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private boolean buildSkypeDataItem(Context context, DetailViewEntry entry,
            String accountType, AccountType accountTypeObject) {
        if (!"com.skype.contacts.sync".equals(accountType)
                || TextUtils.isEmpty(entry.data)) {
            return false;
        }
        buildSkypeEntry(context, entry, accountTypeObject);
        return true;
    }

    /**
     * Here the card mime type fills the primary slot, and chat fills the secondary slot.
     */
    private void buildHwSnsEntry(Context context, DetailViewEntry entry,
            AccountType accountType) {
        if (entry == null || accountType == null || context == null) {
            return;
        }
        DetailViewEntry hwSness;
        if (mHwSnsEntries.size() > 0) {
            hwSness = mHwSnsEntries.get(0);
        } else {
            hwSness = new DetailViewEntry();
            hwSness.mimetype = "hwsns";
            hwSness.data = String.valueOf(accountType.getDisplayLabel(context));
            mHwSnsEntries.add(hwSness);
        }
        if ("vnd.android.cursor.item/vnd.com.huawei.sns.chat".equals(entry.mimetype)) {
            hwSness.secondaryIntent = entry.intent;
            hwSness.secondaryLabel = entry.data;
        } else if ("vnd.android.cursor.item/vnd.com.huawei.sns.card".equals(entry.mimetype)) {
            hwSness.intent = entry.intent;
            hwSness.primaryLabel = entry.data;
        }
        entry.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private boolean buildHwSnsDataItem(Context context, DetailViewEntry entry,
            String accountType, AccountType accountTypeObject) {
        if (!"com.huawei.hwid".equals(accountType)
                || TextUtils.isEmpty(entry.data)) {
            return false;
        }
        buildHwSnsEntry(context, entry, accountTypeObject);
        return true;
    }

    /**
     * Claims the item without storing it, so this account's items never reach the later builders.
     */
    private boolean buildTimDataItem(Context context, DetailViewEntry entry,
                                     String accountType) {
        return "com.tencent.tim.account".equals(accountType)
                && !TextUtils.isEmpty(entry.data);
    }

    private boolean buildWechatDataItem(Context context, DetailViewEntry entry,
            String accountType) {
        return "com.tencent.mm.account".equals(accountType)
                && !TextUtils.isEmpty(entry.data);
    }

    /**
     * Applies only when the contact has no ringtone of its own. The newest group ringtone, by
     * update time, is then set on the contact object.
     */
    private void buildCustomRingtone(Contact contact,
                                     ArrayList<GroupRingTone> customRingotoneList) {
        if (contact.getCustomRingtone() == null && !customRingotoneList.isEmpty()) {
            Collections.sort(customRingotoneList, sGroupRingComparator);
            contact.setCustomRingtone(GroupRingTone.getRingToneOf(customRingotoneList.get(0)));
        }
    }

    private static void buildCommonImActions(DetailViewEntry entry, ImDataItem imDataItem,
            String data, int protocol) {
        String customProtocol = imDataItem.getCustomProtocol();

        if (customProtocol == null) {
            return;
        }

        if (TextUtils.isEmpty(customProtocol)) {
            return;
        }
        // Lower-casing uses the default locale, so the authority depends on the device language.
        String lowerCaseProtocol = customProtocol.toLowerCase(Locale.getDefault());

        Uri imUri =
                new Uri.Builder()
                        .scheme("imto")
                        .authority(lowerCaseProtocol)
                        .appendPath(data)
                        .build();

        Intent intent = new Intent(Intent.ACTION_SENDTO, imUri);
        entry.intent = intent;
        HelpUtils.addIntentSafePrintFlag(intent);
    }

    /**
     * Build DataItem for EmailDataItem
     *
     * @return true:there is a email data, prepare to add to cache.
     */
    private boolean buildEmailDataItem(Context context, Contact contact, DataItem dataItem,
            DetailViewEntry entry, DataKind kindAccountIdentity) {
        boolean hasData = false;
        boolean isEmailDataItem = dataItem instanceof EmailDataItem;
        if (isEmailDataItem && !TextUtils.isEmpty(entry.data)) {
            hasData = true;
        }
        return hasData;
    }

    /**
     * build data item for StructuredNameDataItem
     */
    private boolean buildStructuredNameDataItem(DataItem dataItem, DetailViewEntry entry) {
        boolean isStructuredName = dataItem instanceof StructuredNameDataItem;
        if (isStructuredName) {
            if (TextUtils.isEmpty(mAccountId)) {
                mQrNames.add(entry.data);
            } else {
                if (!TextUtils.isEmpty(mNickname)) {
                    mQrNames.clear();
                    mQrNames.add(mNickname);
                }
                // else use default
            }

            mNameEntries.add(entry);
        }
        return isStructuredName;
    }

    private boolean buildPhoneDataItem(Context context, Contact contact, DataItem dataItem,
            DetailViewEntry entry) {
        boolean isPhoneDataItem = dataItem instanceof PhoneDataItem;
        boolean hasData = false;
        if (isPhoneDataItem && !TextUtils.isEmpty(entry.data)) {
            // The location from column data6 is copied only for contacts with a name raw contact
            // and when running in the China area.
            if (contact.getNameRawContactId() != -1L && EmuiFeatureManager.isChinaArea()) {
                entry.location = dataItem.getContentValues().getAsString("data6");
            }
            entry.isYellowPage = contact.isYellowPage();
            buildYellowPageMeetimeDataItem(dataItem, entry, contact.getDeviceType());
            PhoneDataItem phoneDataItem = (PhoneDataItem) dataItem;
            // The raw number is captured before `entry.data` is replaced by the formatted number
            // below.
            entry.mOriginalPhoneNum = phoneDataItem.getNumber();
            entry.normalizedNumber = phoneDataItem.getNormalizedNumber();
            boolean isPhoneNetworkRoaming =
                    IsPhoneNetworkRoamingUtils.isRoamingDealWithNumber(context, entry.mOriginalPhoneNum)
                    && IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging(context);
            // The call number is chosen from `entry.data` here, which is the formatted number set
            // just below.
            String roamingNumber = getRoamingNumberForCall(context, entry, isPhoneNetworkRoaming, phoneDataItem);
            if (EmuiFeatureManager.isChinaArea()) {
                entry.data = CommonContactsUtils.getChinaFormatNumber(phoneDataItem.getFormattedPhoneNumber());
            } else {
                entry.data = phoneDataItem.getFormattedPhoneNumber();
            }
            // The QR code receives the formatted number, not the raw one.
            mQrNumbers.add(entry.data);
            Log.info(TAG, "buildPhoneDataItem query phone number size = " + mQrNumbers.size());
            buildPhoneIntent(context, contact, entry,
                    getNumberForCall(context, entry, isPhoneNetworkRoaming, roamingNumber));
            buildPhoneListDependOnPrimary(context, dataItem, entry);
            if (phoneDataItem.isRecentPhone()) {
                entry.isRecentPhone = true;
            }
            if (phoneDataItem.isCaasVoipNumber()) {
                entry.isVoipNumber = true;
                if (phoneDataItem.isSupportCaasVideoCall()) {
                    entry.isSupportCaasVideoCall = true;
                }
                entry.typeString = CaasUtils.getPhoneType(context, phoneDataItem.getPhoneDeviceType());
            }
            hasData = true;
        }
        return hasData;
    }

    /**
     * The call intent is built only on a phone-capable device with a non-null number. For the
     * user's own profile, the intent is always null.
     */
    private void buildPhoneIntent(Context context, Contact contact, DetailViewEntry entry, String number) {
        boolean isPhone = PhoneCapabilityTester.isPhone(context);
        Intent callIntent = isPhone && number != null ? CallUtil.getCallIntent(number) : null;
        if (isPhone) {
            entry.intent = callIntent;
        } else {
            entry.intent = null;
        }
        if (contact.isUserProfile()) {
            entry.intent = null;
        }
    }

    /**
     * A super-primary entry is inserted at index 0, so a later super-primary item pushes an
     * earlier one to index 1, and `checkPrimary` later keeps only the first. Numbers are
     * deduplicated after `stripSeparators` removes separators such as spaces, dashes and
     * parentheses.
     */
    private void buildPhoneListDependOnPrimary(Context context, DataItem dataItem, DetailViewEntry entry) {
        entry.isPrimary = dataItem.isSuperPrimary();
        if (dataItem.isManualPrimary()) {
            mIsManualPrimaryPhoneEntry = true;
        }
        // The primary phone goes to the top of the list
        if (entry.isPrimary) {
            mPhoneEntries.add(0, entry);
        } else {
            mPhoneEntries.add(entry);
        }
        String formattedNumber = PhoneNumberFormatter.parsePhoneNumber(entry.data);
        addFormattedPhoneNumAndUriInArrayLis(formattedNumber, entry.uri);
        String phoneNumber = PhoneNumberUtils.stripSeparators(formattedNumber);
        addPhoneNumAndUriToList(phoneNumber, entry.uri);
        if (entry.isPrimary) {
            mPrimaryNumber = phoneNumber;
        }
        addPhoneNumCountryIsoToMap(context, phoneNumber, entry.normalizedNumber);
    }

    /**
     * Claims non-empty postal items without storing them.
     */
    private boolean buildStructuredPostalDataItem(DataItem dataItem, DetailViewEntry entry) {
        boolean isStructuredPostalDataItem = dataItem instanceof StructuredPostalDataItem;
        boolean hasData = false;

        if (isStructuredPostalDataItem) {
            if (!TextUtils.isEmpty(entry.data)) {
                hasData = true;
            }
        }
        return hasData;
    }

    private boolean buildImDataItem(Context context, Contact contact, DataItem dataItem,
            DetailViewEntry entry) {
        boolean hasImData = false;
        if ((dataItem instanceof ImDataItem) && !TextUtils.isEmpty(entry.data)) {
            hasImData = true;
        }
        return hasImData;
    }

    /**
     * Claims every organization item, even one with empty data.
     */
    private boolean buildOrganizationDataItem(Context context, DataItem dataItem,
            DetailViewEntry entry) {
        boolean hasData = false;
        boolean isOrg = dataItem instanceof OrganizationDataItem;
        if (isOrg) {
            hasData = true;
        }
        return hasData;
    }

    private boolean buildLinkedInDataItem(Context context, DataItem dataItem, DetailViewEntry entry) {
        boolean isWebsite = dataItem instanceof LinkedInDataItem;
        boolean hasData = false;
        if (isWebsite) {
            hasData = true;
        }
        return hasData;
    }

    private boolean buildCamcardDataItem(Context context, DataItem dataItem, DetailViewEntry entry) {
        return false;
    }

    /**
     * The intent searches contacts for the relation's text. Entries that the helper already finds
     * in the list are skipped but still claimed.
     */
    private boolean buildRelationDataItem(DataItem dataItem, DetailViewEntry entry,
                                          String accountType) {
        boolean isRelationDataItem = (dataItem instanceof RelationDataItem);
        boolean hasData = false;

        if (isRelationDataItem && !TextUtils.isEmpty(entry.data)) {
            hasData = true;
            entry.intent = new Intent(Intent.ACTION_SEARCH).putExtra("query", entry.data);
            entry.intent.setType(Contacts.CONTENT_TYPE);
            if (!ContactDetailHelper.isEntryAlreadyExisted(mRelationEntries, entry)) {
                mRelationEntries.add(entry);
            }
        }
        return hasData;
    }

    /**
     * A non-empty nickname is always claimed. It is listed, with its URI removed, unless it is
     * this raw contact's nickname serving as the display name.
     */
    private boolean buildNicknameDataItem(Contact contact, DataItem dataItem, DetailViewEntry entry,
            long nameRawContactId) {
        boolean isNicknameDataItem = (dataItem instanceof NicknameDataItem);
        boolean hasData = false;

        if (isNicknameDataItem && !TextUtils.isEmpty(entry.data)) {
            hasData = true;
            // 35: the display name comes from the nickname of this raw contact
            if (contact.getNameRawContactId() != nameRawContactId || contact.getDisplayNameSource() != 35) {
                entry.uri = null;
                mNicknameEntries.add(entry);
            }
        }
        return hasData;
    }

    /**
     * Empty notes are not claimed, so they continue through the later builders. Non-empty notes
     * lose their URI and are also added to the QR notes.
     */
    private boolean buildNoteDataItem(DataItem dataItem, DetailViewEntry entry) {
        boolean isNoteDataItem = (dataItem instanceof NoteDataItem);
        boolean hasData = false;

        if (isNoteDataItem) {
            if (!TextUtils.isEmpty(entry.data)) {
                hasData = true;

                entry.uri = null;
                mNoteEntries.add(entry);
                mQrNotes.add(entry.data);
            }
        }
        return hasData;
    }

    private boolean buildWebsiteDataItem(Context context, DataItem dataItem, DetailViewEntry entry) {
        boolean hasData = false;

        return hasData;
    }

    /**
     * When `PhoneCapabilityTester.isChinaTelecomCustomer` is true, the item is claimed but not
     * listed. Otherwise it gets a SIP call intent on SIP-capable phones, or no intent on other
     * devices.
     */
    private boolean buildSipAddressDataItem(Context context, DataItem dataItem,
            DetailViewEntry entry) {
        boolean isSipAddressDataItem = (dataItem instanceof SipAddressDataItem);
        boolean hasData = false;

        if (isSipAddressDataItem && !TextUtils.isEmpty(entry.data)) {
            hasData = true;

            if (!PhoneCapabilityTester.isChinaTelecomCustomer(context)) {
                entry.uri = null;
                if (PhoneCapabilityTester.isSipPhone(context)) {
                    if (null != entry.data
                            && null != Uri.fromParts(PhoneAccount.SCHEME_SIP, entry.data, null)) {
                        entry.intent = CallUtil.getCallIntent(
                                Uri.fromParts(PhoneAccount.SCHEME_SIP, entry.data, null));
                    } else {
                        return false;
                    }
                } else {
                    entry.intent = null;
                }
                mSipEntries.add(entry);
            }
        }
        return hasData;
    }

    private boolean buildEventDataItem(Context context, DataItem dataItem,
            DetailViewEntry entry, String accountType) {
        boolean isEventDataItem = (dataItem instanceof EventDataItem);
        boolean hasData = false;
        if (isEventDataItem && !TextUtils.isEmpty(entry.data)) {
            hasData = true;
        }
        return hasData;
    }

    private boolean buildStatusUpdateDataItem(Context context, DataItem dataItem, DetailViewEntry entry) {
        return false;
    }

    /**
     * Only detects group membership items. The lists passed in are not changed here.
     */
    private boolean buildGroupMembershipDataItem(
            Context context,
            DataItem dataItem,
            Contact contact,
            ArrayList<String> gruopList,
            ArrayList<GroupRingTone> customRingotoneList) {
        boolean isGroupMembershipDataItem = (dataItem instanceof GroupMembershipDataItem);
        return isGroupMembershipDataItem;
    }

    /**
     * Leaves the intent unchanged for empty data, for an invalid protocol on an item not created
     * from email, and for the Google Talk protocol. Items created from email count as Google Talk,
     * so only custom protocols get an intent.
     */
    public static void buildImActions(Context context, DetailViewEntry entry, ImDataItem imDataItem) {
        if (context == null || entry == null || imDataItem == null) {
            return;
        }

        String data = imDataItem.getData();

        if (TextUtils.isEmpty(data)) {
            return;
        }

        boolean isEmail = imDataItem.isCreatedFromEmail();

        if (!isEmail && !imDataItem.isProtocolValid()) {
            return;
        }

        int protocol;
        if (isEmail) {
            protocol = Im.PROTOCOL_GOOGLE_TALK;
        } else {
            protocol = imDataItem.getProtocol();
        }

        if (protocol == Im.PROTOCOL_GOOGLE_TALK) {
            return;
        }

        buildCommonImActions(entry, imDataItem, data, protocol);
    }

    /**
     * When the utility accepts the number, the entry takes the contact's device type and the data
     * item's alias as its label.
     */
    private void buildYellowPageMeetimeDataItem(DataItem dataItem, DetailViewEntry entry,
            int deviceType) {
        if (YellowPageMeetimeUtil.isYellowPageMeetime(entry.isYellowPage, deviceType, entry.data)) {
            entry.setDeviceType(deviceType);
            entry.primaryLabel = dataItem.getAliasName();
        }
    }

    @Override
    public void reBuildRingtoneEntries(int currentIndex, Context context) {
        // `currentIndex` must be a valid index into `mAllEntries`, or `ArrayList.remove` throws.
        mAllEntries.remove(currentIndex);
        mRingtoneEntries.clear();
        Collapser.collapseList(mRingtoneEntries, false);
        flattenList(context, mRingtoneEntries);
        if (mContactEntryListener != null) {
            mContactEntryListener.buildContactEntryCompleted(mContact);
        }
    }

    /**
     * These getters return the live lists without taking `mLock`.
     */
    @Override
    public ArrayList<DetailViewEntry> getIPCallEntries() {
        return mIpCallEntries;
    }

    @Override
    public ArrayList<DetailViewEntry> getPhoneEntries() {
        return mPhoneEntries;
    }

    @Override
    public ArrayList<String> getPhoneNumber() {
        return mPhoneNumbers;
    }

    @Override
    public String getDefaultMeetimeAccountId() {
        synchronized (mLock) {
            return mDefaultHwAccountId;
        }
    }

    /**
     * Only the read of the reference is locked, and callers then use the live map.
     */
    @Override
    public Map<String, HiCallData> getHiCallDataMap() {
        synchronized (mLock) {
            return mHiCallDataMap;
        }
    }

    /**
     * Returns a new list holding the data text of each IP call entry. These are the formatted
     * phone numbers from the last `flattenList` run over the phone list.
     */
    @Override
    public ArrayList<String> getRcsPhoneNumber() {
        ArrayList<String> rcsPhoneNumbers = new ArrayList<>();
        int size = mIpCallEntries.size();
        for (int i = 0; i < size; i++) {
            rcsPhoneNumbers.add(mIpCallEntries.get(i).data);
        }
        return rcsPhoneNumbers;
    }

    @Override
    public HashMap<String, String> getPhoneNumberIso() {
        return mPhoneNumberCountryIsos;
    }

    /**
     * Entries match when both the normalized number and the device id in `data` are equal.
     */
    private boolean isHiCallEntryEquals(DetailViewEntry entry1, DetailViewEntry entry2) {
        return TextUtils.equals(entry1.normalizedNumber, entry2.normalizedNumber)
                && TextUtils.equals(entry1.data, entry2.data);
    }


    private boolean isDeviceExist(DetailViewEntry entry, List<DetailViewEntry> entries) {
        if (entry == null || entries == null || entries.size() == 0) {
            return false;
        }
        for (DetailViewEntry entryItem : entries) {
            if (isHiCallEntryEquals(entryItem, entry)) {
                return true;
            }
        }
        return false;
    }

    //add others data
    private boolean buildOtherDataItem(DataItem dataItem, DetailViewEntry entry,
            AccountType accountTypeObject) {
        if (TextUtils.isEmpty(entry.data)) {
            return false;
        }

        if ("vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call".equals(dataItem.getMimeType())
            || "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message".equals(dataItem.getMimeType())) {
            entry.data = setNumberStringForAr(entry.data);
        }

        entry.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (mOtherEntriesMap.containsKey(accountTypeObject)) {
            mOtherEntriesMap.get(accountTypeObject).add(entry);
        } else {
            List<DetailViewEntry> detail = new ArrayList<>();
            detail.add(entry);
            mOtherEntriesMap.put(accountTypeObject, detail);
        }
        return true;
    }

    /**
     * Wraps the parentheses of a viber number in left-to-right embedding marks.
     */
    private String setNumberStringForAr(String entryNumber) {
        if (TextUtils.isEmpty(entryNumber)) {
            return null;
        }
        StringBuilder data = new StringBuilder();
        int len = entryNumber.length();
        for (int index = 0; index < len; ++index) {
            char ch = entryNumber.charAt(index);
            if (ch == '(') {
                data.append('\u202a');
                data.append(ch);
            } else if (ch == ')') {
                data.append(ch);
                data.append('\u202c');
            } else {
                data.append(ch);
            }
        }
        return data.toString();
    }

    private boolean buildHiCallDataItem(Context context, DataItem dataItem, DetailViewEntry entry,
            String accountType, AccountType accountTypeObject) {
        // The normalized number is derived from column data1 and column data10. Without one, the
        // item is not claimed as hicall.
        String normalizedNumber = HiCallOverSeaHelper.getViewDataNormalizedNumber(context,
                dataItem.getContentValues().getAsString(Phone.DATA1),
                dataItem.getContentValues().getAsString("data10"));
        if (!"com.huawei.meetime.account".equals(accountType) || TextUtils.isEmpty(entry.data)
                || TextUtils.isEmpty(normalizedNumber)) {
            return false;
        }
        buildHiCallEntry(dataItem, context, entry, accountTypeObject);
        return true;
    }

    /**
     * Items are claimed even when this returns early: without hicall support, for an excluded
     * device type, or with no hw_account_id in column data15. `entry.data` is replaced by the
     * device id from column data4. Missing columns default to private true, profile 0, ordinal 1
     * and message service 0.
     */
    private void buildHiCallEntry(DataItem dataItem, Context context, DetailViewEntry entry, AccountType accountTypeObject) {
        if (!EmuiFeatureManager.isSupportHiCall() || context == null || entry == null
                || accountTypeObject == null) {
            return;
        }
        String hiCallDeviceComId = dataItem.getContentValues().getAsString("data4");
        entry.intent.putExtra("extra_deviceComId", hiCallDeviceComId);
        entry.data = hiCallDeviceComId;
        entry.normalizedNumber = HiCallOverSeaHelper.getViewDataNormalizedNumber(context,
                dataItem.getContentValues().getAsString(Phone.DATA1),
                dataItem.getContentValues().getAsString("data10"));
        String deviceTypeString = dataItem.getContentValues().getAsString("data5");
        if (deviceTypeString != null && deviceTypeString.length() > 0) {
            // A device type that cannot be parsed becomes -1.
            entry.setDeviceType(HelpUtils.formatToInt(deviceTypeString, -1));
        }
        int deviceType = entry.getDeviceType();
        if (HI_CALL_NOT_SHOW_DEVICE_TYPES.contains(deviceType)) {
            return;
        }
        String hwAccountId = dataItem.getContentValues().getAsString("data15");
        if (TextUtils.isEmpty(hwAccountId)) {
            Log.info(TAG, "account id is null");
            return;
        }
        boolean isPrivateDevice = dataItem.getBooleanValue("data6", true);
        entry.setIsPrivateDevice(isPrivateDevice);
        entry.setDeviceNote(dataItem.getContentValues().getAsString("data11"));
        entry.setDefaultDeviceNote(dataItem.getContentValues().getAsString("data12"));
        entry.setDefaultDeviceNoteAlt(dataItem.getContentValues().getAsString("data13"));
        int hiCallProfile = dataItem.getIntValue("data7", 0);
        entry.setHiCallProfile(hiCallProfile);
        int ordinal = dataItem.getIntValue("data9", 1);
        entry.setOrdinal(ordinal);
        entry.setHwAccountId(hwAccountId);
        entry.setUid(dataItem.getContentValues().getAsString("data_sync3"));
        entry.setSupportMessageService(dataItem.getLongValue("data14", 0L));
        entry.setDisplayName(contactDisplayName);
        constructHiCallEntries(hwAccountId, context, entry, isPrivateDevice);
        entry.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Adds the entry to the hicall entries of the given hw_account_id.
     */
    private void constructHiCallEntries(String hwAccountId, Context context, DetailViewEntry entry, boolean isPrivateDevice) {
        if (!mHiCallDataMap.containsKey(hwAccountId)) {
            mHiCallDataMap.put(hwAccountId, new HiCallData(hwAccountId));
        }
        if (!mHiCallDataMap.get(hwAccountId).getPhoneNumbers().contains(entry.normalizedNumber)) {
            mHiCallDataMap.get(hwAccountId).getPhoneNumbers().add(entry.normalizedNumber);
        }
        // Add or merge the hicall entries when get contact from database
        if (mHiCallDataMap.get(hwAccountId).getHiCallEntries().size() > 0) {
            if (!isDeviceExist(entry, mHiCallDataMap.get(hwAccountId).getHiCallEntries())) {
                addToDeviceList(context, isPrivateDevice, entry, mHiCallDataMap.get(hwAccountId).getHiCallEntries());
            }
        } else {
            addNewHiCallDevice(context, entry, -1, mHiCallDataMap.get(hwAccountId).getHiCallEntries());
        }
    }

    /**
     * A private device is merged into the first private aggregate entry, or becomes a new one at
     * index 0. A shared device is appended as its own entry.
     */
    private void addToDeviceList(Context context, boolean isPrivateDevice, DetailViewEntry entry,
            List<DetailViewEntry> list) {
        if (isPrivateDevice) {
            DetailViewEntry hiCallEntry = getHiCallEntry(list);
            if (hiCallEntry != null) {
                addNumberAndDeviceList(hiCallEntry, entry);
                addNumberHwAccountIdMap(hiCallEntry, entry);
                addNumberSupportMessageDeviceList(hiCallEntry, entry);
                addNumberOutNumMap(hiCallEntry, entry);
            } else {
                addNewHiCallDevice(context, entry, 0, list);
            }
        } else {
            addNewHiCallDevice(context, entry, -1, list);
        }
    }

    /**
     * A shared device whose device id and ordinal match an existing shared entry only adds its
     * number to that entry. Otherwise a new "hicall" entry copies the device fields and starts its
     * lists and maps from the source. A negative index appends it.
     */
    private void addNewHiCallDevice(Context context, DetailViewEntry srcEntry, int index, List<DetailViewEntry> list) {
        if (containsSameShareDevice(srcEntry, list)) {
            return;
        }
        DetailViewEntry entry = new DetailViewEntry();
        entry.mimetype = "hicall";
        entry.data = srcEntry.data;
        entry.setDeviceType(srcEntry.getDeviceType());
        entry.setIsPrivateDevice(srcEntry.getIsPrivateDevice());
        entry.normalizedNumber = srcEntry.normalizedNumber;
        entry.primaryLabel = context.getString(R.string.contact_detail_entry_hicall);
        entry.setPhoneList(new ArrayList<String>(1));
        entry.getPhoneList().add(srcEntry.normalizedNumber);
        entry.setDeviceNote(srcEntry.getDeviceNote());
        entry.setDefaultDeviceNote(srcEntry.getDefaultDeviceNote());
        entry.setDefaultDeviceNoteAlt(srcEntry.getDefaultDeviceNoteAlt());
        entry.setHiCallProfile(srcEntry.getHiCallProfile());
        entry.setOrdinal(srcEntry.getOrdinal());
        entry.setHiCallDeviceList(new ArrayList<String>(1));
        entry.getHiCallDeviceList().add(srcEntry.data);
        entry.maxLines = 4;
        entry.setHwAccountId(srcEntry.getHwAccountId());
        LogUtils.info(TAG, "uid:--" + MoreStrings.maskLongIdString(srcEntry.getUid()));
        entry.setUid(srcEntry.getUid());
        entry.setSupportMessageService(srcEntry.getSupportMessageService());
        entry.setDisplayName(srcEntry.getDisplayName());
        newNumberOutNumMap(entry, srcEntry);
        newNumberDeviceListMap(entry, srcEntry);
        newNumberHwAccountIdMap(entry, srcEntry);
        newNumberSupportMessageDeviceList(entry, srcEntry);
        if (index < 0) {
            list.add(entry);
        } else {
            list.add(index, entry);
        }
    }

    /**
     * Appends without checking for duplicates, so repeated numbers or device ids accumulate.
     */
    private void addNumberAndDeviceList(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        if (hiCallEntry.getPhoneList() == null) {
            hiCallEntry.setPhoneList(new ArrayList<String>(1));
        }
        hiCallEntry.getPhoneList().add(entry.normalizedNumber);
        if (hiCallEntry.getHiCallDeviceList() == null) {
            hiCallEntry.setHiCallDeviceList(new ArrayList<String>(1));
        }
        hiCallEntry.getHiCallDeviceList().add(entry.data);
        addNumberDeviceListMapItem(hiCallEntry, entry);
    }

    /**
     * Appends the device id to the list for its number, creating the map or the list when missing.
     * Empty device ids are ignored.
     */
    private void addNumberDeviceListMapItem(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        if (TextUtils.isEmpty(entry.data)) {
            return;
        }
        Map<String, List<String>> numberDeviceListMap = hiCallEntry.getNumberDeviceListMap();
        if (numberDeviceListMap == null) {
            newNumberDeviceListMap(hiCallEntry, entry);
        } else {
            if (numberDeviceListMap.containsKey(entry.normalizedNumber)) {
                List<String> deviceList = numberDeviceListMap.get(entry.normalizedNumber);
                if (deviceList == null) {
                    deviceList = new ArrayList<String>(1);
                }
                deviceList.add(entry.data);
                numberDeviceListMap.put(entry.normalizedNumber, deviceList);
            } else {
                List<String> deviceList = new ArrayList<String>(1);
                deviceList.add(entry.data);
                numberDeviceListMap.put(entry.normalizedNumber, deviceList);
            }
            hiCallEntry.setNumberDeviceListMap(numberDeviceListMap);
        }
    }

    /**
     * Keeps the first hw_account_id recorded for each number. Empty ids are ignored.
     */
    private void addNumberHwAccountIdMap(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        Map<String, String> numberHwAccountIdMap = hiCallEntry.getNumberHwAccountIdMap();
        if (numberHwAccountIdMap == null) {
            newNumberHwAccountIdMap(hiCallEntry, entry);
            return;
        }
        if (numberHwAccountIdMap.containsKey(entry.normalizedNumber)) {
            return;
        }
        String hwAccountId = entry.getHwAccountId();
        if (TextUtils.isEmpty(hwAccountId)) {
            return;
        }
        numberHwAccountIdMap.put(entry.normalizedNumber, hwAccountId);
        hiCallEntry.setNumberHwAccountIdMap(numberHwAccountIdMap);
    }

    /**
     * Only devices whose service flags pass `isSupportMeeTimeMessage` are recorded. Each device id
     * appears at most once per number.
     */
    private void addNumberSupportMessageDeviceList(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        if (TextUtils.isEmpty(entry.data)) {
            return;
        }

        if (!MeeTimeMessageUtils.isSupportMeeTimeMessage(entry.getSupportMessageService())) {
            return;
        }

        Map<String, List<String>> numberSupportMessageDeviceListMap = hiCallEntry.getNumberSupportMessageDeviceListMap();
        if (numberSupportMessageDeviceListMap == null) {
            newNumberSupportMessageDeviceList(hiCallEntry, entry);
            return;
        }

        List<String> supportMessageDeviceList = new ArrayList<>(1);
        if (numberSupportMessageDeviceListMap.containsKey(entry.normalizedNumber)) {
            supportMessageDeviceList = numberSupportMessageDeviceListMap.get(entry.normalizedNumber);
            if (supportMessageDeviceList == null) {
                supportMessageDeviceList = new ArrayList<>(1);
            }
        }

        if (!supportMessageDeviceList.contains(entry.data)) {
            supportMessageDeviceList.add(entry.data);
            numberSupportMessageDeviceListMap.put(entry.normalizedNumber, supportMessageDeviceList);
            hiCallEntry.setNumberSupportMessageDeviceListMap(numberSupportMessageDeviceListMap);
        }
    }

    /**
     * The outgoing number comes from the presenter's current account, so with no presenter no
     * entry is added. The first value per number is kept.
     */
    private void addNumberOutNumMap(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        Map<String, String> numberOutNumMap = hiCallEntry.getOutgoingNumMap();
        if (numberOutNumMap == null) {
            newNumberOutNumMap(hiCallEntry, entry);
            return;
        }
        if (numberOutNumMap.containsKey(entry.normalizedNumber)) {
            return;
        }
        String outgoingNumber = getMeetimeOutgoingCallNumber();
        if (TextUtils.isEmpty(outgoingNumber)) {
            return;
        }
        numberOutNumMap.put(entry.normalizedNumber, outgoingNumber);
        hiCallEntry.setOutgoingNumMap(numberOutNumMap);
    }

    private void newNumberDeviceListMap(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        if (TextUtils.isEmpty(entry.data)) {
            return;
        }
        List<String> deviceList = new ArrayList<String>(1);
        deviceList.add(entry.data);
        Map<String, List<String>> phoneNumberDeviceComIdMap = new HashMap<String, List<String>>(1);
        phoneNumberDeviceComIdMap.put(entry.normalizedNumber, deviceList);
        hiCallEntry.setNumberDeviceListMap(phoneNumberDeviceComIdMap);
    }

    private void newNumberHwAccountIdMap(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        String hwAccountId = entry.getHwAccountId();
        if (TextUtils.isEmpty(hwAccountId)) {
            return;
        }
        Map<String, String> phoneNumberHwAccountIdMap = new HashMap<String, String>(1);
        phoneNumberHwAccountIdMap.put(entry.normalizedNumber, hwAccountId);
        hiCallEntry.setNumberHwAccountIdMap(phoneNumberHwAccountIdMap);
    }

    private void newNumberSupportMessageDeviceList(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        if (TextUtils.isEmpty(entry.data)) {
            return;
        }

        if (!MeeTimeMessageUtils.isSupportMeeTimeMessage(entry.getSupportMessageService())) {
            return;
        }

        List<String> deviceList = new ArrayList<>(1);
        deviceList.add(entry.data);
        Map<String, List<String>> numberSupportMessageDeviceListMap = new HashMap<>(1);
        numberSupportMessageDeviceListMap.put(entry.normalizedNumber, deviceList);
        hiCallEntry.setNumberSupportMessageDeviceListMap(numberSupportMessageDeviceListMap);
    }

    /**
     * Takes `mLock` again through the getter, which works during a build because Java monitors are
     * reentrant.
     */
    private void newNumberOutNumMap(DetailViewEntry hiCallEntry, DetailViewEntry entry) {
        String outgoingNumber = getMeetimeOutgoingCallNumber();
        if (TextUtils.isEmpty(outgoingNumber)) {
            return;
        }
        Map<String, String> numberOutNumMap = new HashMap<>(1);
        numberOutNumMap.put(entry.normalizedNumber, outgoingNumber);
        hiCallEntry.setOutgoingNumMap(numberOutNumMap);
    }

    /**
     * Private devices never match. For a shared device with data "d1" and ordinal 2, the first
     * non-private entry whose first device id is "d1" with ordinal 2 gets the number appended, and
     * the method returns true.
     */
    private boolean containsSameShareDevice(DetailViewEntry entry, List<DetailViewEntry> entryList) {
        int deviceType = entry.getDeviceType();
        if (HiCallUtils.Companion.isDevicePrivate(deviceType)) {
            return false;
        }
        for (DetailViewEntry listEntry : entryList) {
            if (listEntry == null) {
                continue;
            }
            deviceType = listEntry.getDeviceType();
            if (HiCallUtils.Companion.isDevicePrivate(deviceType)) {
                continue;
            }
            if (listEntry.getHiCallDeviceList() == null || listEntry.getHiCallDeviceList().isEmpty()) {
                continue;
            }
            if (!listEntry.getHiCallDeviceList().get(0).equals(entry.data)) {
                continue;
            }
            if (listEntry.getOrdinal() != entry.getOrdinal()) {
                continue;
            }
            if (listEntry.getPhoneList() == null) {
                continue;
            }
            listEntry.getPhoneList().add(entry.normalizedNumber);
            Log.warn(TAG, "containsSameShareDevice");
            return true;
        }
        return false;
    }

    private void hasNoHiCallEntries() {
        mIsHasHiCallShareDevice = false;
        mIsHasHiCallPrivateDevice = false;
    }

    /**
     * Falls back to the contact's default hw_account_id only when no presenter is set.
     */
    private String getAccountId() {
        if (mIContactInfoPresenter == null) {
            return mDefaultHwAccountId;
        }
        return mIContactInfoPresenter.getAccountId();
    }

    /**
     * Private devices go into the private list of the `HiCallData` found by `getAccountId()`.
     * Shared devices are appended to `allEntries`. The source list is cleared at the end, so a
     * repeat call adds nothing.
     */
    private void addHiCallEntries(List<DetailViewEntry> entries, ArrayList<ViewEntry> allEntries) {
        mIsHasHiCallShareDevice = false;
        mIsHasHiCallPrivateDevice = false;
        if (entries == null || allEntries == null) {
            return;
        }
        if (entries.size() == 0) {
            return;
        }
        for (DetailViewEntry entry : entries) {
            if (HiCallUtils.Companion.isDevicePrivate(entry.getDeviceType())) {
                mIsHasHiCallPrivateDevice = true;
                mHiCallDataMap.get(getAccountId()).getPrivatePhoneDeviceHiCallEntries().add(entry);
            } else {
                mIsHasHiCallShareDevice = true;
                allEntries.add(entry);
            }
        }
        entries.clear();
    }

    /**
     * Returns the first private-device entry, or null.
     */
    private DetailViewEntry getHiCallEntry(List<DetailViewEntry> hiCallEntries) {
        if (hiCallEntries == null || hiCallEntries.size() == 0) {
            return null;
        }
        for (DetailViewEntry hiCallEntry : hiCallEntries) {
            if (hiCallEntry.getIsPrivateDevice()) {
                return hiCallEntry;
            }
        }
        return null;
    }

    public boolean getIsHasHiCallShareDevice() {
        return mIsHasHiCallShareDevice;
    }

    public boolean getIsHasHiCallPrivateDevice() {
        return mIsHasHiCallPrivateDevice;
    }

    @Override
    public void addContactEntryListener(ContactEntryListener contactEntryListener) {
        mContactEntryListener = contactEntryListener;
        // Replays the completion when a build has already run, so a late listener still gets the
        // last contact. That contact may be null.
        if (System.currentTimeMillis() > mBuildContactEntryTimeStamp
                && mBuildContactEntryTimeStamp > 0) {
            mContactEntryListener.buildContactEntryCompleted(mContact);
        }
    }

    @Override
    public void addQRCodeEntryListener(QRCodeEntryListener qrCodeEntryListener) {
        mQrCodeEntryListener = qrCodeEntryListener;
    }

    @Override
    public void addQueryPhoneNumberListener(QueryPhoneNumberListener queryPhoneNumberListener) {
        mQueryPhoneNumberListener = queryPhoneNumberListener;
    }

    /**
     * Returns -1 for a null or unsupported mime type. Only phone, email and camcard photo entries
     * are counted.
     */
    @Override
    public int getMimeTypeSize(String mimeType) {
        int size = -1;
        if (mimeType != null) {
            switch(mimeType) {
                case Phone.CONTENT_ITEM_TYPE:
                    size = mPhoneEntries.size();
                    break;
                case Email.CONTENT_ITEM_TYPE:
                    size = mEmailEntries.size();
                    break;
                case "vnd.android.cursor.item/vnd.com.huawei.camcard.photo":
                    size = mCamcardPhotoEntries.size();
                    break;
                default:
                    size = -1;
                    break;
            }
        }
        return size;
    }

    @Override
    public ProfileUtils.ContactEntriesObject getEntriesObject() {
        return mSubEntriesObject;
    }

    /**
     * Stores references to the live lists, not copies, so the object reflects later changes to
     * them.
     */
    private void buildSubEntriesObject() {
        // Collapse entry list before it built to contact entries object
        Collapser.collapseList(mNameEntries, false);
        Collapser.collapseList(mCompanyEntries, false);
        Collapser.collapseList(mPositionEntries, false);
        mSubEntriesObject = new ProfileUtils.ContactEntriesObject();
        mSubEntriesObject.companyEntries = mCompanyEntries;
        mSubEntriesObject.emailEntries = mEmailEntries;
        mSubEntriesObject.eventEntries = mEventEntries;
        mSubEntriesObject.imEntries = mImEntries;
        mSubEntriesObject.nameEntries =  mNameEntries;
        mSubEntriesObject.nicknameEntries = mNicknameEntries;
        mSubEntriesObject.noteEntries = mNoteEntries;
        mSubEntriesObject.phoneEntries = mPhoneEntries;
        mSubEntriesObject.phoneticNameEntries = mPhoneticNameEntries;
        mSubEntriesObject.positionEntries = mPositionEntries;
        mSubEntriesObject.postalEntries = mPostalEntries;
        mSubEntriesObject.qrcodeDataInfo = mQrcodeDataInfos;
        mSubEntriesObject.relationEntries = mRelationEntries;
        mSubEntriesObject.sipEntries = mSipEntries;
        mSubEntriesObject.websiteEntries = mWebsiteEntries;
    }
    /* Returns the super primary number, or else the first phone number. */
    @Override
    public String getFirstPhoneNumber() {
        if (!TextUtils.isEmpty(mPrimaryNumber)) {
            return mPrimaryNumber;
        }
        // Numbers here are separator-stripped, like `mPrimaryNumber`.
        return (mPhoneNumbers == null || mPhoneNumbers.size() <= 0) ? null : mPhoneNumbers.get(0);
    }

    /**
     * Compares the given number with each phone entry's formatted `data`, using the app's number
     * comparison. It returns the first match's id, or -1 for empty input, no match, or any
     * exception thrown during the search.
     */
    @Override
    public long getPhoneDataIdByNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return -1;
        }

        try {
            int phones = mPhoneEntries.size();
            for (int i = 0; i < phones; i++) {
                DetailViewEntry entry = mPhoneEntries.get(i);
                if (entry == null) {
                    continue;
                }
                String tempNumber = entry.data;
                if (CommonUtilMethods.compareNumsHw(tempNumber, number)) {
                    Log.info(TAG, "find same phonenumber");
                    return entry.getId();
                }
            }
        } catch (RuntimeException e) {
            Log.warn(TAG, "getPhoneDataIdByNumber fail");
        } catch (Exception e) {
            Log.warn(TAG, "getPhoneDataIdByNumber fail exception");
        }
        return -1;
    }

    @Override
    public ArrayList<DetailViewEntry> getPrivatePhoneDeviceHiCallEntries() {
        synchronized (mLock) {
            ArrayList<DetailViewEntry> entryList = new ArrayList<>();
            if (CollectionHelper.isEmpty(mHiCallDataMap)) {
                return entryList;
            }
            // Without a presenter, this resolves to the contact's default hw_account_id, which is
            // the same account `addHiCallEntries` used.
            String accountId = (mIContactInfoPresenter == null ? mDefaultHwAccountId : mIContactInfoPresenter.getAccountId());
            if (!mHiCallDataMap.containsKey(accountId)) {
                return entryList;
            }
            HiCallData hiCallEntry = mHiCallDataMap.get(accountId);
            if (hiCallEntry == null) {
                return entryList;
            }
            return mHiCallDataMap.get(accountId).getPrivatePhoneDeviceHiCallEntries();
        }
    }

    @Override
    public ArrayList<ViewEntry> getAllEntries() {
        synchronized (mLock) {
            return mAllEntries;
        }
    }

    @Override
    public void setContactInfoEntryListener(ContactEntryBuildCompletedListener buildRingFunctionEntryListener) {
        synchronized (mLock) {
            mContactEntryBuildCompletedListener = buildRingFunctionEntryListener;
        }
    }

    /**
     * Replaces the reference without taking `mLock`.
     */
    @Override
    public void setAllEntries(ArrayList<ViewEntry> allEntries) {
        mAllEntries = allEntries;
    }


    @Override
    public void setContactInfoPresenter(IContactInfoPresenter contactInfoPresenter) {
        mIContactInfoPresenter = contactInfoPresenter;
    }

    @Override
    public void checkAndUpdateDiscoveryVisibility() {
        if (mIContactInfoPresenter != null) {
            mIContactInfoPresenter.checkAndUpdateDiscoveryVisibility();
        }
    }

    /**
     * Ringtone of a group together with the time it was updated.
     */
    public static class GroupRingTone {
        private String mGroupRingTone;
        private long mUpdateRingTime;

        public GroupRingTone(String groupRingTone, long updateRingTime) {
            mGroupRingTone = groupRingTone;
            mUpdateRingTime = updateRingTime;
        }

        public static String getRingToneOf(GroupRingTone groupRingTone) {
            return groupRingTone.getGroupRingTone();
        }

        public static long getUpdateRingTimeOf(GroupRingTone groupRingTone) {
            return groupRingTone.getUpdateRingTime();
        }

        private String getGroupRingTone() {
            return mGroupRingTone;
        }

        private long getUpdateRingTime() {
            return mUpdateRingTime;
        }
    }

    @Override
    public String getmRingtoneString() {
        return mRingtoneString;
    }
    @Override
    public HashMap<String, ArrayList<String>> getQRCodeInfo() {
        return mQrcodeDataInfos;
    }
    @Override
    public ArrayList<String> getFormattedPhoneNum() {
        return mFormattedPhoneNums;
    }
    @Override
    public HashMap<String, Uri> getFormattedPhoneNumUri() {
        return mFormattedPhoneNumUris;
    }

    /**
     * Skips numbers already present, so the URI of the first occurrence is kept.
     */
    private void addFormattedPhoneNumAndUriInArrayLis(String formattedNumber, Uri uri) {
        if (mFormattedPhoneNums.contains(formattedNumber)) {
            return;
        }
        mFormattedPhoneNums.add(formattedNumber);
        mFormattedPhoneNumUris.put(formattedNumber, uri);
    }

    private void addPhoneNumAndUriToList(String phoneNumber, Uri currentUri) {
        if (!mPhoneNumbers.contains(phoneNumber)) {
            mPhoneNumbers.add(phoneNumber);
            mPhoneNumbersUris.put(phoneNumber, currentUri);
        }
        Log.info(TAG, "addPhoneNumAndUriToList phone number size = " + mPhoneNumbers.size());
    }

    /**
     * A non-empty normalized number decides the ISO. Otherwise the ISO is derived from the number
     * itself, and as a last resort from the `CountryMonitor`'s current country.
     */
    private void addPhoneNumCountryIsoToMap(Context context, String formattedNumber, final String normalizedNumber) {
        if (mPhoneNumberCountryIsos.containsKey(formattedNumber)) {
            return;
        }
        String countryIso = "";
        if (normalizedNumber != null && normalizedNumber.length() > 0) {
            countryIso = String.valueOf(CommonUtilMethods.getCountryIsoFromDbNumberHw(normalizedNumber).orElse(null));
        } else {
            countryIso = CommonUtilMethods.getCountryIsoFromDbNumberHwWithString(formattedNumber);
            if (TextUtils.isEmpty(countryIso)) {
                countryIso = CountryMonitor.getInstance(context).getCountryIso();
            }
        }
        mPhoneNumberCountryIsos.put(formattedNumber, countryIso);
    }

    /**
     * When not roaming, the number shown in `entry.data` is used for the call.
     */
    private String getNumberForCall(Context context, DetailViewEntry entry, boolean isPhoneNetworkRoaming,
            String roamingNumber) {
        if (!isPhoneNetworkRoaming) {
            return entry.data;
        }
        return roamingNumber;
    }

    /**
     * Adds an entry with the pseudo mime type "#phoneticName" when the helper returns non-empty
     * text. It is kept in `mPhoneticNameEntries` for the sub-entries object.
     */
    private void addPhoneticName(Context context, Contact contact) {
        if (contact == null || context == null) {
            return;
        }
        String phoneticNameString = ContactDetailDisplayUtils.getPhoneticName(context, contact);
        if (TextUtils.isEmpty(phoneticNameString)) {
            return;
        }
        String types = context.getString(R.string.name_phonetic);
        DetailViewEntry phoneticNameEntry = new DetailViewEntry();
        phoneticNameEntry.kind = types;
        phoneticNameEntry.data = phoneticNameString;
        phoneticNameEntry.mimetype = "#phoneticName";
        mPhoneticNameEntries.add(phoneticNameEntry);
        mAllEntries.add(phoneticNameEntry);
    }

    /**
     * Marks the entry when it has no normalized number, then returns null.
     */
    private String getRoamingNumberForCall(
            Context context, DetailViewEntry entry, boolean isPhoneNetworkRoaming,
            PhoneDataItem phoneDataItem) {
        final String phoneNo = entry.normalizedNumber;
        if (phoneNo == null || phoneNo.length() == 0) {
            entry.setNullOriginalRoamingData(true);
        }
        return null;
    }
}
