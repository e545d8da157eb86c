/*
 * Runs a background query against the contacts provider using the configured uri, projection,
 * selection and sort order, and turns the cursor into a HiCallContactSet. The rows of one contact
 * id follow one another in the cursor, so they are merged into HiCallContactListItemParam items
 * that collect that contact's numbers and device entries. Outside search mode, provider section
 * counts are corrected row by row and a starred section is put first. A non-empty query string
 * switches to search mode, which changes column indices, grouping and post-processing. The setters
 * must run before loading starts, and each load re-registers a content observer on the uri so that
 * provider changes trigger a reload.
 */
package com.huawei.hicontacts.meetime.hicontacts;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContentResolverCompat;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ContactQueryUtilsKt;
import com.huawei.hicontacts.utils.ContactsUtil;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.hicontacts.utils.HiCallContactFamilyNameSections;
import com.huawei.hicontacts.utils.HiCallContactListItemParam;
import com.huawei.hicontacts.utils.HiCallContactSections;
import com.huawei.hicontacts.utils.HiCallContactSet;
import com.huawei.hicontacts.utils.HiCallDeviceData;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.MeeTimeMessageUtils;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import avatar.photo.AvatarPhotoLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * Loader whose result is one HiCallContactSet per load. Every failure path in loadInBackground
 * returns an empty set rather than null, so callers always receive a value.
 */
public class MeetimeContactsLoader extends AsyncTaskLoader<HiCallContactSet> {
    private static final String TAG = "MeetimeContactsLoader";

    private static final String EMPTY_STRING = "";

    /**
     * Key for the family-name titles in the cursor extras. The family sections are built only when
     * this key and the next two are all present.
     */
    private static final String FAMILYNAME_TITLE = "familyname_title";

    private static final String FAMILYNAME_COUNT = "familyname_count";

    private static final String FAMILYNAME_PHONEBOOK_LABEL = "familyname_phonebook_label";

    /**
     * Set only by setQueryString. It chooses the column indices for remark name, country ISO and
     * mime type id, the extraction routine, and whether starred handling or the phone-list merge
     * runs.
     */
    private boolean mIsSearchMode;

    private String[] mProjection;

    /**
     * Only its emptiness affects loading, through mIsSearchMode. The query itself is built from
     * mUri, mSelection and mSelectionArgs.
     */
    private String mQueryString;

    private String mSelection;

    private String[] mSelectionArgs;

    private String mSortOrder;

    private Uri mUri;

    /**
     * getItemParam fills this map with each item it builds, keyed by that item's data15 value.
     * Items with the same key replace one another, so all items without a data15 column share the
     * empty-string key. The shown code never removes entries.
     */
    private Hashtable<String, HiCallContactListItemParam> hiContactsParamMap = new Hashtable<>();

    /**
     * Calls onContentChanged on this loader when the observed uri changes. It is registered in
     * loadInBackground and unregistered in onReset.
     */
    private final Loader<HiCallContactSet>.ForceLoadContentObserver mObserver =
            new Loader.ForceLoadContentObserver();

    /**
     * Mutable accumulator for a single load. datas holds the items built from mime type id 3, and
     * mPhoneContactList holds those built from id 2. The index and count pairs walk the section
     * member-count arrays as cursor rows arrive.
     */
    public static class ContactLoadResult {
        private ArrayList<HiCallContactListItemParam> datas = new ArrayList<>();

        /**
         * Receives items built from mime type id 2. They reach the result only through the
         * search-mode merge in processAfterDataLoaded.
         */
        private ArrayList<HiCallContactListItemParam> mPhoneContactList = new ArrayList<>(1);

        private ArrayList<HiCallContactListItemParam> starredDatas = new ArrayList<>();

        /**
         * Index into sections.getMemberCounts() that is being filled; countInOneSection counts the
         * contacts already placed in that section.
         */
        private int sectionIdx = 0;

        private int countInOneSection = 0;

        /**
         * Same walk as sectionIdx and countInOneSection, but over the family-name member counts.
         */
        private int familySectionIdx = 0;

        private int countInOneFamilySection = 0;

        private int supportMessageCounts = 0;

        private HiCallContactSections sections;

        private HiCallContactFamilyNameSections familyNameSections;

        /**
         * Both section objects are kept only when mSections has non-null counts and titles.
         * Otherwise both fields stay null, even when the family-name sections are valid. The
         * recount methods and addStarredSection then do nothing.
         */
        public ContactLoadResult(HiCallContactSections mSections,
                                 HiCallContactFamilyNameSections mFamilyNameSections) {
            if (mSections != null
                    && mSections.getMemberCounts() != null
                    && mSections.getSectionTitles() != null) {
                sections = mSections;
                familyNameSections = mFamilyNameSections;
            }
        }

        /**
         * Returns the live list, not a copy, because the loader adds to it through this accessor.
         */
        public static ArrayList getDatas(ContactLoadResult loadResult) {
            return loadResult.datas;
        }

        public static ArrayList getPhoneContactList(ContactLoadResult loadResult) {
            return loadResult.mPhoneContactList;
        }

        public static ArrayList getStarredDatas(ContactLoadResult loadResult) {
            return loadResult.starredDatas;
        }

        public static HiCallContactSections getSections(ContactLoadResult loadResult) {
            return loadResult.sections;
        }

        public static HiCallContactFamilyNameSections getFamilyNameSections(
                ContactLoadResult loadResult) {
            return loadResult.familyNameSections;
        }

        public static void setSupportMessageCounts(ContactLoadResult loadResult,
                                                   int supportMessageCounts) {
            loadResult.supportMessageCounts = supportMessageCounts;
        }

        public static int getSupportMessageCounts(ContactLoadResult loadResult) {
            return loadResult.supportMessageCounts;
        }

        public static void recountSections(ContactLoadResult loadResult, boolean isNewContact) {
            loadResult.reCountSections(isNewContact);
        }

        public static void recountFamilySections(ContactLoadResult loadResult,
                                                 boolean isNewContact) {
            loadResult.reCountFamliySections(isNewContact);
        }

        public static void applyStarredSection(ContactLoadResult loadResult) {
            loadResult.addStarredSection();
        }

        /**
         * Prepends a starred section to the section titles and member counts.
         */
        private void addStarredSection() {
            // In search mode starredDatas is never filled, so this returns early there as well.
            if (starredDatas.isEmpty() || sections == null) {
                Log.info(getLogTag(), "addStarredSection,starred is empty or sections is null,return");
                return;
            }
            String[] titles = sections.getSectionTitles();
            int[] counts = sections.getMemberCounts();
            if (titles == null || counts == null) {
                Log.info(getLogTag(), "addStarredSection,section titles or counts is null,return");
                return;
            }
            // Example: titles [A, B] with counts [3, 5] and two starred items give titles [star,
            // A, B] and counts [2, 3, 5]. This matches datas once the starred items are prepended.
            String[] newTitles = new String[titles.length + 1];
            newTitles[0] = "\u2606";
            System.arraycopy(titles, 0, newTitles, 1, titles.length);
            int[] newCounts =
                    IntStream.concat(
                            Arrays.stream(new int[]{starredDatas.size()}), Arrays.stream(counts))
                            .toArray();
            sections.setSectionTitles(newTitles);
            sections.setMemberCounts(newCounts);
        }

        /**
         * Called once per processed cursor row. A row that starts a new contact increases the
         * placed count. A further row of the same contact lowers the current section's provider
         * count in place, so the array ends up counting contacts rather than rows. Example: counts
         * [3] with rows c1, c1, c2: first row gives placed 1; second row gives counts[0] = 2;
         * third row gives placed 2, which equals the count, so the index moves to 1 and later
         * calls return early.
         */
        private void reCountSections(boolean isNewContact) {
            if (sections == null) {
                return;
            }
            int[] counts = sections.getMemberCounts();
            if (counts == null || sectionIdx == counts.length) {
                return;
            }
            if (isNewContact) {
                countInOneSection++;
            } else {
                counts[sectionIdx]--;
            }
            if (countInOneSection == counts[sectionIdx]) {
                sectionIdx++;
                countInOneSection = 0;
            }
        }

        /**
         * Family-name version of reCountSections. It edits familyNameSections' member-count array
         * in place in the same way.
         */
        private void reCountFamliySections(boolean isNewContact) {
            if (familyNameSections == null) {
                return;
            }
            int[] familyNameCounts = familyNameSections.getMemberCounts();
            if (familyNameCounts == null || familySectionIdx == familyNameCounts.length) {
                return;
            }
            if (isNewContact) {
                countInOneFamilySection++;
            } else {
                familyNameCounts[familySectionIdx]--;
            }
            if (countInOneFamilySection == familyNameCounts[familySectionIdx]) {
                familySectionIdx++;
                countInOneFamilySection = 0;
            }
        }
    }

    /**
     * Returns the live map that getItemParam fills during loads.
     */
    public Hashtable<String, HiCallContactListItemParam> getHiContactsParamMap() {
        return hiContactsParamMap;
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public HiCallContactSet loadInBackground() {
        Log.info(TAG, "loadInBackground");
        // The permission check runs before any query, and without permission an empty set with
        // null lists and zero counts comes back.
        if (!PermissionsUtil.hasContactsPermissions(AppHolder.getInstance().getContext())) {
            // no permission or privacy agreement not agree
            Log.info(TAG, "has no call log permission or privacy disagreed");
            return new HiCallContactSet(null, null, null, 0, 0);
        }
        Cursor cursor = null;
        try {
            // The last argument is the cancellation signal. With none given, cancelLoad cannot
            // interrupt the query itself.
            cursor =
                    ContentResolverCompat.query(getContext().getContentResolver(), mUri, mProjection,
                            mSelection, mSelectionArgs, mSortOrder, null);
            if (cursor == null) {
                Log.info(TAG, " query out nothing, cursor is null, return a empty result.");
                return new HiCallContactSet(null, null, null, 0, 0);
            }
            // Forces the query to run and the cursor window to fill before the observer is
            // registered, as CursorLoader does. The count itself is not needed.
            cursor.getCount();
            // The observer is unregistered first so that repeated loads do not register it twice.
            // With notifyForDescendants true, changes to child uris also trigger a reload.
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            getContext().getContentResolver().registerContentObserver(mUri, true, mObserver);

            // Sections and family sections are read from the raw cursor before it is wrapped for
            // search and before any row is consumed.
            HiCallContactSections sections = ContactsUtil.loadContactSection(mIsSearchMode, cursor);

            // familyname title
            HiCallContactFamilyNameSections familyNameSections =
                    loadContactFamilyNameSections(cursor);

            ContactLoadResult loadResult = new ContactLoadResult(sections, familyNameSections);
            if (mIsSearchMode) {
                // Wrapped after the section data is taken. getItemParam reads match type and match
                // info only when the cursor is an HwSearchCursor.
                cursor = new HwSearchCursor.HwSearchContactsCursor(cursor);
            }
            extractContactData(cursor, loadResult);
            processAfterDataLoaded(loadResult);
            // The starred count passed here is the size of starredDatas, which is zero in search
            // mode.
            return buildContactSet(ContactLoadResult.getDatas(loadResult),
                    ContactLoadResult.getSections(loadResult),
                    ContactLoadResult.getFamilyNameSections(loadResult),
                    ContactLoadResult.getStarredDatas(loadResult).size(),
                    ContactLoadResult.getSupportMessageCounts(loadResult));
        } catch (SQLException sqlException) {
            // Any exception ends the load with an empty set. The finally block closes whichever
            // cursor the variable holds at that point, including the search wrapper.
            Log.error(
                    TAG,
                    "loadInBackground," + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) { // catch quiet
            Log.error(TAG, "loadInBackground,exception");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        // Reached only after a caught exception, since every successful path returns inside the
        // try block.
        Log.info(TAG, " query out nothing, cursor is null, return a empty result.");
        return new HiCallContactSet(null, null, null, 0, 0);
    }

    private HiCallContactSet buildContactSet(ArrayList<HiCallContactListItemParam> mdatas,
                                             HiCallContactSections sections, HiCallContactFamilyNameSections familyNameSections,
                                             int starredCounts, int supportMessageCounts) {
        return new HiCallContactSet(
                mdatas, sections, familyNameSections, starredCounts, supportMessageCounts);
    }

    public MeetimeContactsLoader(@NonNull Context context) {
        super(context);
    }

    /**
     * Both modes read the contact id from column 1, defaulting to 0 when it cannot be read.
     */
    private long getContactId(Cursor cursor) {
        if (mIsSearchMode) {
            return CursorHelperKt.getLongSafely(cursor, 1, 0L);
        } else {
            return CursorHelperKt.getLongSafely(cursor, 1, 0L);
        }
    }

    /**
     * Reads column 11 in search mode and column 12 otherwise, and maps null to the empty string.
     */
    private String getRemarkName(Cursor cursor) {
        String remarkName;
        if (mIsSearchMode) {
            remarkName = CursorHelperKt.getStringSafely(cursor, 11, EMPTY_STRING);
        } else {
            remarkName = CursorHelperKt.getStringSafely(cursor, 12, EMPTY_STRING);
        }
        return remarkName == null ? EMPTY_STRING : remarkName;
    }

    /**
     * Looks the column up by name, so the result does not depend on projection order. It gives -1
     * when the column is absent or unreadable.
     */
    private long getHwAccountId(Cursor cursor) {
        int index = cursor.getColumnIndex("raw_contact_id");
        if (index != -1) {
            return CursorHelperKt.getLongSafely(cursor, index, -1L);
        }
        return -1;
    }

    /**
     * Search mode always reports 0; otherwise column 19 is read.
     */
    private long getRegisterTime(Cursor cursor) {
        if (mIsSearchMode) {
            return 0;
        }
        return CursorHelperKt.getLongSafely(cursor, 19, 0L);
    }

    /**
     * Search mode always reports 0; otherwise column 18 is read, defaulting to 0.
     */
    private long getMessageAbility(Cursor cursor) {
        return !mIsSearchMode ? CursorHelperKt.getLongSafely(cursor, 18, 0L) : 0;
    }

    /**
     * Groups consecutive rows with the same contact id into one item per mime type id. Outside
     * search mode getMimeTypeId always returns 3, so only phoneParam is filled here and the other
     * branches cannot run. Every row that is kept also advances the section walk.
     */
    private void extractContactNormal(Cursor cursor, ContactLoadResult loadResult) {
        // The -1 sentinel makes the first row start a new contact unless its id is -1.
        long firstViewItemId = -1;
        HiCallContactListItemParam phoneParam = null;
        HiCallContactListItemParam hiCallParam = null;
        HiCallContactListItemParam currentParam = null;
        while (cursor.moveToNext()) {
            // Only the presence of the _id column is tested and its value is never read. Because
            // column presence is the same for every row, either all rows pass this check or none
            // do.
            int index = cursor.getColumnIndex("_id");
            if (index == -1) {
                Log.info(TAG, "data _id is invalid");
                continue;
            }
            long thisViewId = getContactId(cursor);
            boolean isFirstItem = false;
            if (firstViewItemId != thisViewId) {
                // Stores the previous contact before its params are cleared. On the first row both
                // params are null, so nothing is archived.
                archiveContactItem(phoneParam, hiCallParam, loadResult);
                firstViewItemId = thisViewId;
                phoneParam = null;
                hiCallParam = null;
                isFirstItem = true;
            }
            int mimeType = getMimeTypeId(cursor);
            if (mimeType == 3) {
                Log.warn(TAG, "contact type is hicall");
                if (phoneParam == null) {
                    phoneParam = getItemParam(cursor);
                }
                currentParam = phoneParam;
            } else if (mimeType == 2) {
                Log.warn(TAG, "contact type is phone");
                if (hiCallParam == null) {
                    hiCallParam = getItemParam(cursor);
                }
                currentParam = hiCallParam;
            } else {
                Log.error(TAG, "extractContactData,mimetype_id not support:" + mimeType);
                continue;
            }
            boolean isHiCallContact = mimeType == 3;
            addDeviceDataToContact(currentParam, cursor, isHiCallContact);

            // recount sections
            resetSections(isFirstItem, loadResult);
        }
        // Stores the last contact, which no later id change would archive.
        archiveContactItem(phoneParam, hiCallParam, loadResult);
    }

    /**
     * Column 2, replaced by the missing-name string resource when it is empty.
     */
    private String getDisplayName(Cursor cursor) {
        String displayName =
                CursorHelperKt.getStringSafely(cursor, 2, EMPTY_STRING);
        return TextUtils.isEmpty(displayName) ? getContext().getString(R.string.missing_name)
                : displayName;
    }

    /**
     * Asks AvatarPhotoLoader for a local path and uses the empty string when it has none.
     */
    private String getPhotoPath(String photoUri) {
        String photoPath = AvatarPhotoLoader.getInstance().getAvatarPhotoPath(photoUri);
        return !TextUtils.isEmpty(photoPath) ? photoPath : EMPTY_STRING;
    }

    private String getFormattedNumber(String deviceNumber, Cursor cursor) {
        // The country ISO comes from column 13 in search mode and from column 17 otherwise.
        String countryIso = CursorHelperKt.getStringSafely(cursor, mIsSearchMode ? 13 : 17, EMPTY_STRING);
        String formattedNumber =
                HiCallOverSeaHelper.getViewDataNormalizedNumber(getContext(), deviceNumber, countryIso);
        return formattedNumber != null ? formattedNumber : EMPTY_STRING;
    }

    /**
     * Returns 0 when the column is absent, but -1 when the column exists and its value cannot be
     * read.
     */
    private long getPhotoId(Cursor cursor) {
        int index = cursor.getColumnIndex(ContactQueryUtilsKt.getPhotoIdColumnNameCompat());
        return index != -1 ? CursorHelperKt.getLongSafely(cursor, index, -1L) : 0;
    }

    /**
     * Only search mode reads the value, from column 12, defaulting to 3.
     */
    private int getMimeTypeId(Cursor cursor) {
        return mIsSearchMode ? CursorHelperKt.getIntSafely(cursor, 12, 3) : 3;
    }

    private int getContactPhotoUriIndex(Cursor cursor) {
        int contactPhotoUriIndex = -1;
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; it is
            // caught here and turned into -1.
            contactPhotoUriIndex = cursor.getColumnIndexOrThrow(ContactQueryUtilsKt.getPhotoUriColumnNameCompat());
        } catch (IllegalArgumentException e) { // catch quiet
            Log.warn(TAG, "IllegalArgumentException,contactPhotoUriIndex is invalid");
        }
        return contactPhotoUriIndex;
    }

    /**
     * Adds one cursor row's data to the item. Rows with an empty column 7 change nothing. Items
     * that are not type 3 get only the raw value as their number and stop early. Type-3 items get
     * a formatted number and, when column 8 is non-empty, a device entry.
     */
    private void addDeviceDataToContact(HiCallContactListItemParam entityParam, Cursor cursor,
                                        boolean isHiCallContact) {
        String value = CursorHelperKt.getStringSafely(cursor, 7, EMPTY_STRING);
        if (TextUtils.isEmpty(value)) {
            Log.warn(TAG, "addDeviceDataToContact,phone number is empty, isHiCallContact:"
                    + isHiCallContact);
            return;
        }
        String formattedNumber = !isHiCallContact ? value : getFormattedNumber(value, cursor);
        Map<String, String> phoneNumMap = entityParam.getPhoneNumbers();

        // The first formatted value stored for a number is kept. The device list below still gains
        // one entry for every qualifying row, including rows that repeat a number.
        if (phoneNumMap != null && !phoneNumMap.containsKey(value)) {
            phoneNumMap.put(value, formattedNumber);
        }
        if (!isHiCallContact) {
            return;
        }
        String comId = CursorHelperKt.getStringSafely(cursor, 8, EMPTY_STRING);
        if (TextUtils.isEmpty(comId)) {
            Log.warn(TAG, "addDeviceDataToContact,device com id is empty, ignore");
            return;
        }
        int devicetype =
                CursorHelperKt.getIntSafely(cursor, 9, 2);
        long messageAbility = getMessageAbility(cursor);
        boolean isDevicePrivate = HiCallUtils.Companion.isDevicePrivate(devicetype);

        int deviceProfile =
                CursorHelperKt.getIntSafely(cursor, 10, 0);
        String accountId = getOutgoingNumber(cursor);
        String displayName = getDisplayName(cursor);
        displayName = TextUtils.isEmpty(displayName)
                ? getContext().getString(R.string.missing_name)
                : displayName;

        String remarkName = getRemarkName(cursor);

        long registerTime = getRegisterTime(cursor);

        List<HiCallDeviceData> listDevice = entityParam.getDeviceList();
        listDevice.add(
                new HiCallDeviceData(value, formattedNumber, comId, devicetype, isDevicePrivate,
                        deviceProfile, messageAbility, displayName, remarkName, registerTime));
        // Device profiles are combined as bit flags, so profiles 1 and 4 give 5.
        entityParam.setDeviceProfiles(entityParam.getDeviceProfiles() | deviceProfile);
        // Once any device supports messaging the item stays marked, because this code never clears
        // the flag.
        if (MeeTimeMessageUtils.isSupportMeeTimeMessage(messageAbility)) {
            entityParam.setSupportMessage(true);
        }
        Map<String, String> outgoingNumMap = entityParam.getOutgoingNumMap();
        if (outgoingNumMap == null) {
            outgoingNumMap = new HashMap<>(8);
        }
        // The first account id seen for a number is kept and later rows do not replace it.
        if (!outgoingNumMap.containsKey(value)) {
            outgoingNumMap.put(value, accountId);
        }
    }

    /**
     * The meetime_default_number column exists only when setProjection appended it, so its absence
     * gives the empty string.
     */
    private String getOutgoingNumber(Cursor cursor) {
        String outgoingNumber = EMPTY_STRING;
        int columnIndex = cursor.getColumnIndex("meetime_default_number");
        if (columnIndex != -1) {
            outgoingNumber = CursorHelperKt.getStringSafely(cursor, columnIndex, EMPTY_STRING);
            if (outgoingNumber == null) {
                outgoingNumber = EMPTY_STRING;
            }
        }
        return outgoingNumber;
    }

    /**
     * phoneParam goes to datas and hiCallParam goes to the phone contact list. Either one is
     * dropped when it is null or has no phone numbers.
     */
    private void archiveContactItem(HiCallContactListItemParam phoneParam,
                                    HiCallContactListItemParam hiCallParam, ContactLoadResult loadResult) {
        archiveHiContactData(phoneParam, loadResult);
        archiveNormalContactData(hiCallParam, loadResult);
    }

    private void archiveNormalContactData(HiCallContactListItemParam hiCallParam,
                                          ContactLoadResult loadResult) {
        if (hiCallParam == null) {
            return;
        }
        if (hiCallParam.getPhoneNumbers() == null || hiCallParam.getPhoneNumbers().isEmpty()) {
            return;
        }
        ContactLoadResult.getPhoneContactList(loadResult).add(hiCallParam);
    }

    private void archiveHiContactData(HiCallContactListItemParam phoneParam,
                                      ContactLoadResult loadResult) {
        if (phoneParam == null) {
            return;
        }
        if (phoneParam.getPhoneNumbers() == null || phoneParam.getPhoneNumbers().isEmpty()) {
            return;
        }
        ContactLoadResult.getDatas(loadResult).add(phoneParam);
        // Starred items are collected only outside search mode. Starred items also stay in datas,
        // so after processAfterDataLoaded they appear twice: once at the head and once in their
        // sorted place.
        if (!mIsSearchMode && phoneParam.isStarred() == 1) {
            ContactLoadResult.getStarredDatas(loadResult).add(phoneParam);
        }
        // Counts items, not devices, that support messaging.
        if (phoneParam.isSupportMessage()) {
            int counts = ContactLoadResult.getSupportMessageCounts(loadResult) + 1;
            ContactLoadResult.setSupportMessageCounts(loadResult, counts);
        }
    }

    /**
     * Search mode on devices other than wifi-only tablets appends the phone contact list after the
     * datas items. Normal mode sorts the starred items, adds their section and prepends them to
     * datas, which keeps the section counts in line with the list positions.
     */
    private void processAfterDataLoaded(ContactLoadResult loadResult) {
        if (mIsSearchMode && !CommonUtilMethods.IS_WIFIONLY_TABLET) {
            ContactLoadResult.getDatas(loadResult).addAll(ContactLoadResult.getPhoneContactList(loadResult));
        }
        if (!mIsSearchMode) {
            // Sorting must finish before the prepend so that the head of datas is in sorted order.
            Collections.sort(ContactLoadResult.getStarredDatas(loadResult));
            ContactLoadResult.applyStarredSection(loadResult);
            ContactLoadResult.getDatas(loadResult).addAll(0, ContactLoadResult.getStarredDatas(loadResult));
        }
        Log.info(TAG,
                "processAfterDataLoaded starred counts: "
                        + ContactLoadResult.getStarredDatas(loadResult).size()
                        + " all counts: "
                        + ContactLoadResult.getDatas(loadResult).size()
                        + "support hi-message counts: "
                        + ContactLoadResult.getSupportMessageCounts(loadResult));
    }

    /**
     * isFirstItem is true for the first row of a contact, which counts a contact rather than
     * removing a duplicate row.
     */
    private void resetSections(boolean isFirstItem, ContactLoadResult loadResult) {
        ContactLoadResult.recountSections(loadResult, isFirstItem);
        ContactLoadResult.recountFamilySections(loadResult, isFirstItem);
    }

    private HiCallContactListItemParam getItemParam(Cursor cursor) {
        // The placeholder built for a null cursor is not put into hiContactsParamMap.
        if (cursor == null) {
            return new HiCallContactListItemParam(null, false, 0, 0, false, new int[0], 0,
                    new HashMap<>(0), 0, 0L, 0L, null, null, null, null, 0, 0, false, null,
                    new HashMap<>(0), new ArrayList<>(0), "");
        }
        int searchResultIndex = cursor.getColumnIndex("search_result");
        boolean isFromSearch = cursor instanceof HwSearchCursor;
        int searchType = isFromSearch ? ((HwSearchCursor) cursor).getMatchType() : -1;
        // Only a blob-typed search_result column marks the row as coming from HiCall. A negative
        // index means the column is absent and the row is not marked.
        boolean isFromHiCall =
                searchResultIndex >= 0
                        && cursor.getType(searchResultIndex) == Cursor.FIELD_TYPE_BLOB;
        // Match info needs both a blob search result and a search cursor; otherwise the item gets
        // null.
        int[] matchInfoArray =
                (isFromHiCall && isFromSearch)
                        ? ((HwSearchCursor) cursor).getMatchInfoArray(4)
                        : null;
        long photoId = getPhotoId(cursor);
        long contactId = getContactId(cursor);
        // data15 is present when the projection includes it, which setProjection arranges outside
        // the detail page when the message feature is supported.
        int dataIndex = cursor.getColumnIndex("data15");
        String data1 = dataIndex != -1 ? CursorHelperKt.getStringSafely(cursor, dataIndex, EMPTY_STRING) : EMPTY_STRING;
        String lookUpKey = CursorHelperKt.getStringSafely(cursor, 5, EMPTY_STRING);
        String sortKey = CursorHelperKt.getStringSafely(cursor, 6, EMPTY_STRING);
        int contactPhotoUriIndex = getContactPhotoUriIndex(cursor);
        String contactPhotoUri =
                contactPhotoUriIndex != -1
                        ? CursorHelperKt.getStringSafely(cursor, contactPhotoUriIndex, EMPTY_STRING)
                        : EMPTY_STRING;
        int mimeTypeId = getMimeTypeId(cursor);
        // Group id and sort label are read only outside search mode, from columns 16 and 15, with
        // defaults -1 and 0.
        int groupId = !mIsSearchMode ? CursorHelperKt.getIntSafely(cursor, 16, -1) : -1;
        int sortLabel = !mIsSearchMode ? CursorHelperKt.getIntSafely(cursor, 15, 0) : 0;
        // The avatar path is looked up from the data15 value, not from the contact photo uri.
        String photoPath = getPhotoPath(data1);
        String displayName = getDisplayName(cursor);
        String phonebookLable =
                CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("phonebook_label_alt"), EMPTY_STRING);
        HashMap<String, String> dataMap = new HashMap<>(8);
        List<HiCallDeviceData> deviceDataList = new ArrayList<>(1);
        HiCallContactListItemParam itemParam =
                new HiCallContactListItemParam(
                        data1,
                        isFromSearch,
                        searchType,
                        searchResultIndex,
                        isFromHiCall,
                        matchInfoArray,
                        mimeTypeId,
                        dataMap,
                        0,
                        photoId,
                        contactId,
                        lookUpKey,
                        displayName,
                        sortKey,
                        contactPhotoUri,
                        sortLabel,
                        groupId,
                        false,
                        phonebookLable,
                        new HashMap<>(8),
                        deviceDataList,
                        photoPath);
        // Items built later replace earlier ones that have the same data15 key.
        hiContactsParamMap.put(data1, itemParam);
        return itemParam;
    }

    /**
     * Search-mode grouping also starts a new item when the current row or the previous kept row
     * has a non-private device. Rows with mime type id 2 count as private. Example: rows of one
     * contact with devices private, private, non-private, non-private give three items: the two
     * private rows together, then one item for each non-private row. No section walk happens here.
     */
    private void extractContactSearch(Cursor cursor, ContactLoadResult loadResult) {
        long firstViewItemId = -1;
        HiCallContactListItemParam phoneParam = null;
        HiCallContactListItemParam hiCallParam = null;
        HiCallContactListItemParam currentParam = null;
        boolean isHicall = true;
        while (cursor.moveToNext()) {
            int index = cursor.getColumnIndex("_id");
            if (index == -1) {
                Log.warn(TAG, "extractContactSearch,data _id is invalid");
                continue;
            }
            long thisViewId = getContactId(cursor);
            int mimeType = getMimeTypeId(cursor);
            // Column 9, defaulting to 2. It is used only when the mime type id is 3.
            int devicetype = CursorHelperKt.getIntSafely(cursor, 9, 2);
            boolean isDevicePrivate = true;
            if (mimeType == 3) {
                isDevicePrivate = HiCallUtils.Companion.isDevicePrivate(devicetype);
            }
            if (firstViewItemId != thisViewId
                    || !isHicall
                    || isHicall != isDevicePrivate) {
                archiveContactItem(phoneParam, hiCallParam, loadResult);
                phoneParam = null;
                hiCallParam = null;
            }
            if (mimeType == 3) {
                if (phoneParam == null) {
                    phoneParam = getItemParam(cursor);
                }
                currentParam = phoneParam;
            } else if (mimeType == 2) {
                if (hiCallParam == null) {
                    hiCallParam = getItemParam(cursor);
                }
                currentParam = hiCallParam;
            } else {
                Log.error(TAG, "extractContactData,mimetype_id not support:" + mimeType);
                continue;
            }
            boolean isHiCallContact = mimeType == 3;
            // The grouping state is updated only after the mime type check passes, so skipped rows
            // do not affect the next comparison.
            isHicall = isDevicePrivate;
            firstViewItemId = thisViewId;
            addDeviceDataToContact(currentParam, cursor, isHiCallContact);
        }
        // Stores the group still open when the cursor is exhausted.
        archiveContactItem(phoneParam, hiCallParam, loadResult);
    }

    private HiCallContactFamilyNameSections loadContactFamilyNameSections(Cursor cursor) {
        // Search mode never uses family-name sections, so all three parts are null.
        if (mIsSearchMode) {
            return new HiCallContactFamilyNameSections(null, null, null);
        }
        Bundle bundle = CursorHelperKt.getExtrasSafely(cursor);
        String[] familyNameTitle = BundleHelper.getStringArray(bundle, FAMILYNAME_TITLE);
        int[] memberCounts = BundleHelper.getIntArray(bundle, FAMILYNAME_COUNT);
        String[] phonebookLabels = BundleHelper.getStringArray(bundle, FAMILYNAME_PHONEBOOK_LABEL);
        // All three extras arrays must be present; if any is missing, the whole family section set
        // is replaced with nulls.
        if (familyNameTitle == null || memberCounts == null || phonebookLabels == null) {
            Log.info(TAG, "loadContactFamilyNameSections section null");
            return new HiCallContactFamilyNameSections(null, null, null);
        }
        return new HiCallContactFamilyNameSections(phonebookLabels, familyNameTitle, memberCounts);
    }

    private void extractContactData(Cursor cursor, ContactLoadResult loadResult) {
        if (mIsSearchMode) {
            extractContactSearch(cursor, loadResult);
        } else {
            extractContactNormal(cursor, loadResult);
        }
    }

    public @Nullable
    String[] getProjection() {
        // Returns a copy, so callers cannot alter the projection used by later loads.
        return mProjection.clone();
    }

    public String getQueryString() {
        return mQueryString;
    }

    public @Nullable
    String getSelection() {
        return mSelection;
    }

    public @Nullable
    String[] getSelectionArgs() {
        // Returns a copy, as getProjection does.
        return mSelectionArgs.clone();
    }

    public @Nullable
    String getSortOrder() {
        return mSortOrder;
    }

    public @NonNull
    Uri getUri() {
        return mUri;
    }

    @Override
    public void onReset() {
        Log.debug(TAG, "MeetimeContactsLoader onReset");
        // Stops reloads triggered by the observer once the loader is reset.
        getContext().getContentResolver().unregisterContentObserver(mObserver);
        super.onReset();
    }

    @Override
    public void onStartLoading() {
        Log.debug(TAG, "MeetimeContactsLoader onStartLoading");
        // Every start runs a fresh load; no earlier result is delivered first.
        forceLoad();
    }

    @Override
    public void onStopLoading() {
        Log.debug(TAG, "MeetimeContactsLoader onStopLoading");
        cancelLoad();
    }

    /**
     * A null projection leaves the previous one in place. Extra columns are only ever appended, so
     * the fixed column indices read elsewhere keep their positions. Example: with 20 columns and
     * both features on, index 20 holds meetime_default_number and index 21 holds data15.
     */
    public void setProjection(@Nullable String[] projection, boolean isContactDetail) {
        if (projection != null) {
            if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(getContext())) {
                String[] newProjection = new String[projection.length + 1];
                System.arraycopy(projection, 0, newProjection, 0, projection.length);
                newProjection[projection.length] = "meetime_default_number";
                mProjection = newProjection;
            } else {
                mProjection = projection.clone();
            }

            //如果不是详情页，再追加短信能力到列表。
            if (MeetimeFeatureManager.isSupportMessageFeature() && !isContactDetail) {
                String[] newProjection = new String[mProjection.length + 1];
                System.arraycopy(mProjection, 0, newProjection, 0, mProjection.length);
                newProjection[mProjection.length] = "data15";
                mProjection = newProjection;
            }
        }
    }

    public void setQueryString(String queryString) {
        mQueryString = queryString;
        // A null or empty query selects normal mode. Changing it after a load has started can mix
        // the two modes' column indices within that load.
        mIsSearchMode = !TextUtils.isEmpty(queryString);
    }

    public void setSelection(@Nullable String selection) {
        mSelection = selection;
    }

    public void setSelectionArgs(@Nullable String[] selectionArgs) {
        // A null value keeps the previously set arguments rather than clearing them.
        if (selectionArgs != null) {
            mSelectionArgs = selectionArgs.clone();
        }
    }

    public void setSortOrder(@Nullable String sortOrder) {
        this.mSortOrder = sortOrder;
    }

    public void setUri(@NonNull Uri uri) {
        Log.debug(TAG, "MeetimeContactsLoader setUri");
        // The uri is used both for the query and for observer registration, so it must be set
        // before loading starts.
        mUri = uri;
    }

}
