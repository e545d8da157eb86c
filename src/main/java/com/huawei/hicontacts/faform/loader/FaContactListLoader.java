/*
 * Loads the contact list for a form view on a background thread. It turns each cursor row into a
 * FaHiCallContactListItemParam and folds rows of one contact into a single item. loadInBackground
 * runs the main query and, when no query string is set, two more queries whose cursor extras give
 * index sections and family-name sections. Per row, getItemParam sets the shared isSearchMode and
 * isDirtyNumberHiCall flags, which the column getters and then loadOneContactDataRecord read.
 * ContactLoadResult holds the insertion-ordered merge maps and lowers section counts for rows that
 * merge away, and processAfterDataLoaded flattens, groups and flags the items.
 */
package com.huawei.hicontacts.faform.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContentResolverCompat;
import androidx.loader.content.AsyncTaskLoader;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.haf.common.utils.CommonUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.mpc.ContactData;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.ContactQueryUtilsKt;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.hicontacts.utils.FaHiCallContactListItemParam;
import com.huawei.hicontacts.utils.FaHiCallContactSet;
import com.huawei.hicontacts.utils.HiCallContactFamilyNameSections;
import com.huawei.hicontacts.utils.HiCallContactSections;
import com.huawei.hicontacts.utils.HiCallUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the query parameters between loads; each load re-queries and rebuilds every item from
 * scratch, and the content observer turns a change notification into a reload while the loader is
 * started.
 */
public class FaContactListLoader extends AsyncTaskLoader<FaHiCallContactSet> {
    /**
     * Starred value of a row in the starred group, and also the first state of mFirstStarredFlag,
     * which loadOneContactDataRecord moves to PROCESSED_STARRED.
     */
    private static final int FIRST_STARRED = 1;

    private static final String TAG = "FaContactListLoader";

    /**
     * Written into every item's starred field after loading, so the delivered items carry no
     * starred marks.
     */
    private static final int NO_STARRED = 0;

    /**
     * Keys of the cursor extras bundle read by loadContactFamilyNameSections; the three arrays are
     * only used when all are present.
     */
    private static final String FAMILYNAME_COUNT = "familyname_count";

    private static final String FAMILYNAME_PHONEBOOK_LABEL =
            "familyname_phonebook_label";

    private static final String FAMILYNAME_TITLE = "familyname_title";

    private static final String EMPTY_STRING = "";

    private static final int PROCESSED_STARRED = 2;

    /**
     * Registered on each load that gets a cursor and removed in onReset; a notification on it
     * makes the loader load again.
     */
    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    /**
     * Set by getItemParam for each row and read by the column getters, which use it to choose
     * between the search and the plain column positions.
     */
    private boolean isSearchMode;

    private String[] mProjection;

    private String mQueryString;

    private String mSelection;

    private String[] mSelectionArgs;

    private String mSortOrder;

    private Uri mUri;

    /**
     * True files items by contact id or family-device key in the String maps, false files them by
     * ContactData keys in the ContactData maps.
     */
    private boolean shouldGroupContactsById = true;

    /**
     * Reset to 0 at the start of each load and passed on to the section recount and to
     * applyStarredCount.
     */
    private int mFirstStarredFlag = 0;

    /**
     * Set by getItemParam when it returns a placeholder for a row without a usable number, and
     * read by the next loadOneContactDataRecord call to drop that row.
     */
    private boolean isDirtyNumberHiCall = false;

    /**
     * Per-load accumulator: the maps that merge rows, the final item list, and counters that walk
     * the provider's section counts in step with the cursor so a section's count can be lowered
     * when one of its rows is merged away.
     */
    public static class ContactLoadResult {
        /**
         * Filled only by processAfterDataLoaded, from the map values, HiCall map entries first and
         * phone map entries after them.
         */
        private ArrayList<FaHiCallContactListItemParam> datas = new ArrayList<>();

        private ArrayList<FaHiCallContactListItemParam> starredDatas = new ArrayList<>();

        /**
         * Linked maps keep first-insertion order, so the delivered list follows cursor order until
         * getListSorting regroups it; putting an existing key again keeps its place.
         */
        private Map<String, FaHiCallContactListItemParam> hiCallContactListItemMap =
                new LinkedHashMap<>();

        private Map<String, FaHiCallContactListItemParam> phoneContactListItemMap =
                new LinkedHashMap<>();

        private Map<ContactData, FaHiCallContactListItemParam>
                hiCallContactListItemMapByNumber = new LinkedHashMap<>();

        private Map<ContactData, FaHiCallContactListItemParam>
                phoneContactListItemMapByNumber = new LinkedHashMap<>();

        /**
         * Index of the section the next row falls in, and how many kept rows that section has had
         * so far.
         */
        private int sectionIdx = 0;

        private int countInOneSection = 0;

        /**
         * The same position pair for the family-name sections.
         */
        private int familySectionIdx = 0;

        private int countInOneFamilySection = 0;

        private int starredCounts = 0;

        private HiCallContactSections sections;

        private HiCallContactFamilyNameSections familyNameSections;

        /**
         * An incomplete sections object leaves both sections and familyNameSections null, so both
         * recount methods return at once and the result reports null sections; family sections
         * alone may still be null.
         */
        public ContactLoadResult(HiCallContactSections sections,
                HiCallContactFamilyNameSections familyNameSections) {
            if (null == sections || null == sections.getMemberCounts()
                    || null == sections.getSectionTitles()) {
                return;
            }
            this.sections = sections;
            this.familyNameSections = familyNameSections;
        }

        /**
         * The static accessors return the fields themselves, so the loader adds to and reads the
         * same collections through them.
         */
        public static ArrayList<FaHiCallContactListItemParam> getDatas(ContactLoadResult result) {
            return result.datas;
        }

        public static HiCallContactFamilyNameSections getFamilyNameSections(ContactLoadResult result) {
            return result.familyNameSections;
        }

        public static Map<String, FaHiCallContactListItemParam> getHiCallContactListItemMap(
                ContactLoadResult result) {
            return result.hiCallContactListItemMap;
        }

        public static Map<ContactData, FaHiCallContactListItemParam> getHiCallContactListItemMapByNumber(
                ContactLoadResult result) {
            return result.hiCallContactListItemMapByNumber;
        }

        public static Map<String, FaHiCallContactListItemParam> getPhoneContactListItemMap(
                ContactLoadResult result) {
            return result.phoneContactListItemMap;
        }

        public static Map<ContactData, FaHiCallContactListItemParam> getPhoneContactListItemMapByNumber(
                ContactLoadResult result) {
            return result.phoneContactListItemMapByNumber;
        }

        public static HiCallContactSections getSections(ContactLoadResult result) {
            return result.sections;
        }

        public static int getStarredCounts(ContactLoadResult result) {
            return result.starredCounts;
        }

        public static ArrayList getStarredDatas(ContactLoadResult result) {
            return result.starredDatas;
        }

        public static void updateFamilySections(ContactLoadResult result, boolean add) {
            result.reCountFamliySections(add);
        }

        /**
         * Called once per row in cursor order; the counters only stay in step with the sections if
         * every row, kept, merged or dirty, goes through here exactly once.
         */
        public static void updateSections(ContactLoadResult result, boolean add, int firstStarredFlag) {
            result.reCountSections(add, firstStarredFlag);
        }

        public static void applyStarredCount(ContactLoadResult result, int firstStarredFlag) {
            result.setStarredCount(firstStarredFlag);
        }

        /**
         * Same walk as reCountSections without the starred step: a kept row moves the count
         * forward, a merged row lowers the current family section's count, and reaching that count
         * moves to the next section.
         */
        private void reCountFamliySections(boolean add) {
            if (null == familyNameSections) {
                return;
            }
            int[] memberCounts = familyNameSections.getMemberCounts();
            if (null == memberCounts) {
                return;
            }

            // Every section has been walked, so further rows leave the counts as they are.
            if (familySectionIdx == memberCounts.length) {
                return;
            }

            if (add) {
                countInOneFamilySection++;
            } else {
                memberCounts[familySectionIdx]--;
            }

            if (countInOneFamilySection == memberCounts[familySectionIdx]) {
                familySectionIdx++;
                countInOneFamilySection = 0;
            }
        }

        /**
         * Walks the section counts in cursor order. Example with counts {3, 2}: a kept row gives
         * count 1; a merged row lowers counts[0] to 2; a kept row gives count 2, equal to
         * counts[0], so sectionIdx moves to 1 with count 0, leaving counts {2, 2}.
         */
        private void reCountSections(boolean add, int firstStarredFlag) {
            if (null == sections) {
                return;
            }

            int[] memberCounts = sections.getMemberCounts();
            if (null == memberCounts) {
                return;
            }
            if (sectionIdx == memberCounts.length) {
                return;
            }

            if (firstStarredFlag == FIRST_STARRED) {
                String[] titles = sections.getSectionTitles();
                if (titles == null) {
                    return;
                }
                String[] hiCallTitles = new String[titles.length + 1];
                hiCallTitles[0] = "\u2606";
                System.arraycopy(titles, 0, hiCallTitles, 1, titles.length);
                memberCounts = IntStream.concat(Arrays.stream(new int[] {0}),
                        Arrays.stream(memberCounts)).toArray();
                sections = new HiCallContactSections(hiCallTitles, memberCounts);
                sectionIdx++;
            }

            if (add) {
                countInOneSection++;
            } else {
                // The decrement writes into the array returned by getMemberCounts rather than into
                // a separate copy made here.
                memberCounts[sectionIdx]--;
            }

            // Also checked after a decrement: with counts {2}, one kept row and then a merged row
            // make counts[0] 1, equal to the count, so the walk moves on.
            if (countInOneSection == memberCounts[sectionIdx]) {
                sectionIdx++;
                countInOneSection = 0;
            }

        }

        /**
         * With a nonzero flag the first section's count is set to the size of the starred list;
         * with flag 0 nothing changes.
         */
        private void setStarredCount(int starreCounts) {
            if (starreCounts != 0 && null != sections && null != sections.getMemberCounts()) {
                if (starredDatas != null) {
                    sections.getMemberCounts()[0] = starredDatas.size();
                }
            }
        }
    }

    public FaContactListLoader(@NonNull Context context) {
        super(context);
    }

    private FaHiCallContactSet buildContactSet(ArrayList<FaHiCallContactListItemParam> items,
            HiCallContactSections sections, HiCallContactFamilyNameSections familyNameSections,
            int starredCounts) {
        return new FaHiCallContactSet(items, sections, familyNameSections, starredCounts);
    }

    /**
     * Marks items whose nickname or remark name must be shown to tell them apart. contactMap
     * holds, per contact id, the comma-joined list indices seen so far, and basicMap the same per
     * account id and device type pair.
     */
    private void filterNickNameAndRemarkName(List<FaHiCallContactListItemParam> allItems) {
        Map<String, String> contactMap = new ArrayMap<>();
        Map<String, String> basicMap = new ArrayMap<>();
        for (int index = 0; index < allItems.size(); index++) {
            FaHiCallContactListItemParam bean = allItems.get(index);
            String currentId = contactMap.get(String.valueOf(bean.getContactId()));
            if (currentId != null) {
                String[] idArray = currentId.split(",");
                if (idArray.length > 0) {
                    FaHiCallContactListItemParam preItem =
                            allItems.get(CommonUtils.getInteger(idArray[idArray.length - 1]));
                    // When the last earlier item of the same contact has another account id, every
                    // earlier item of that contact and this one show the nickname. Example:
                    // contact ids 5, 5, 7 with accounts a, b, a: at index 1 item 0 has account a,
                    // so items 0 and 1 get the nickname flag.
                    if (!TextUtils.equals(preItem.getAccountId(), bean.getAccountId())) {
                        for (String tempId : idArray) {
                            allItems.get(CommonUtils.getInteger(tempId)).setShowNickName(true);
                        }
                        bean.setShowNickName(true);
                    }
                }
                contactMap.put(String.valueOf(bean.getContactId()),
                        currentId + "," + index);
            } else {
                contactMap.put(String.valueOf(bean.getContactId()), String.valueOf(index));
            }
            // In the same example items 0 and 2 share account a and, with equal device types, both
            // get the remark-name flag, while item 1 stays alone under account b.
            String deviceInfo = "accountId:" + bean.getAccountId() + "|deviceType:"
                    + bean.getDeviceType();
            String basicInfo = basicMap.get(deviceInfo);
            if (basicInfo != null) {
                String[] basicInfoArray = basicInfo.split(",");
                if (basicInfoArray.length > 0) {
                    FaHiCallContactListItemParam preItem =
                            allItems.get(CommonUtils.getInteger(basicInfoArray[basicInfoArray.length - 1]));
                    if (preItem.getDeviceType() == bean.getDeviceType()) {
                        for (String tempId : basicInfoArray) {
                            allItems.get(CommonUtils.getInteger(tempId)).setShowRemarkName(true);
                        }
                        bean.setShowRemarkName(true);
                    }
                }
                basicMap.put(deviceInfo, basicInfo + "," + index);
            } else {
                basicMap.put(deviceInfo, String.valueOf(index));
            }
        }
    }

    /**
     * Column 1 in both layouts, 0 when unreadable.
     */
    private long getContactId(Cursor cursor) {
        if (isSearchMode) {
            return CursorHelperKt.getLongSafely(cursor, 1, 0);
        }
        return CursorHelperKt.getLongSafely(cursor, 1, 0);
    }

    /**
     * Column 2; a null value becomes an empty string.
     */
    private String getDisplayName(Cursor cursor) {
        String name = CursorHelperKt.getStringSafely(cursor, 2, "");
        return name != null ? name : "";
    }

    @Nullable
    public String[] getProjection() {
        // Array getters hand out copies, so callers cannot change the arrays the next load queries
        // with.
        return mProjection == null ? null : mProjection.clone();
    }

    public String getQueryString() {
        return mQueryString;
    }

    @Nullable
    public String getSelection() {
        return mSelection;
    }

    @Nullable
    public String[] getSelectionArgs() {
        return mSelectionArgs == null ? null : mSelectionArgs.clone();
    }

    /**
     * The key is the first com id of the primary number joined to the contact id. If there is no
     * number or com id, it is the empty string, and the caller then gives such an item a map slot
     * of its own.
     */
    private String getFamilyDeviceKey(FaHiCallContactListItemParam item) {
        // Example: first number n with com ids [c1, c2] and contact id 42 give the key c142; no
        // numbers, no com ids for n, or an empty first com id give the empty string.
        String primaryNumberWithComId = EMPTY_STRING;
        String familyDeviceKey = EMPTY_STRING;
        List<String> phoneNumbers = item.getPhoneNumber();
        List<String> comIds = new ArrayList<>();
        String priContactId = Long.toString(item.getContactId());

        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            primaryNumberWithComId = phoneNumbers.get(0);
            Map<String, List<String>> devComIdList = item.getDevComIdList();
            if (null != devComIdList && devComIdList.size() > 0) {
                comIds = devComIdList.get(primaryNumberWithComId);
            }
            if (null != comIds && comIds.size() > 0) {
                String comId = comIds.get(0);
                if (!TextUtils.isEmpty(comId)) {
                    familyDeviceKey = comId + priContactId;
                }
            }
        }
        if (familyDeviceKey.equals(EMPTY_STRING)) {
            Log.info(TAG, " familyDeviceKey is EMPTY_STRING");
        }
        return familyDeviceKey;
    }

    /**
     * Column 13 in the search layout, 17 otherwise.
     */
    private String getFormatPhoneNumber(Cursor cursor) {
        return CursorHelperKt.getStringSafely(cursor, isSearchMode ? 13 : 17, "");
    }

    /**
     * Items of the same contact are gathered at the first position of that contact, higher
     * sorting first. Different contacts keep their insertion order, as the list sort is stable.
     */
    private static void getListSorting(List<FaHiCallContactListItemParam> datas) {
        // Records each contact id's first position before sorting, and the comparator orders
        // contacts by it. Example: ids 7, 3, 7 with sorting 0, 0, 1 end as 7 with sorting 1, 7
        // with sorting 0, then 3.
        Map<Long, Integer> firstIndex = new HashMap<>();
        for (int i = 0; i < datas.size(); i++) {
            firstIndex.putIfAbsent(datas.get(i).getContactId(), i);
        }
        datas.sort((m1, m2) ->
                m1.getContactId() == m2.getContactId()
                        ? Long.compare(m2.getSorting(), m1.getSorting())
                        : Integer.compare(firstIndex.get(m1.getContactId()),
                                firstIndex.get(m2.getContactId())));
    }

    /**
     * Only the search layout carries a mimetype (column 12, default 3); plain rows are always
     * treated as mimetype 3 and take the HiCall paths.
     */
    private int getMimetypeId(Cursor cursor) {
        return isSearchMode ? CursorHelperKt.getIntSafely(cursor, 12, 3) : 3;
    }

    /**
     * Column 15 in search, 21 otherwise; a null value becomes an empty string.
     */
    private String getNickname(Cursor cursor) {
        String nickName = CursorHelperKt.getStringSafely(cursor, isSearchMode ? 15 : 21, "");
        return nickName != null ? nickName : "";
    }

    /**
     * Column 11 in search, 12 otherwise; a null value becomes an empty string.
     */
    private String getRemarkName(Cursor cursor) {
        String remarkName = CursorHelperKt.getStringSafely(cursor, isSearchMode ? 11 : 12, "");
        return remarkName != null ? remarkName : "";
    }

    @NotNull
    private ArrayList<String> getPhoneNumbers(Cursor cursor, int mimeTypeId,
            String formatPhone) {
        // Column 7 holds the raw number. For mimetype 3 it is normalized together with the
        // formatted number, and an empty result makes getItemParam treat the row as dirty; other
        // mimetypes keep the raw value. Both give a one-element list that the merge code can later
        // append to.
        String phoneNum = CursorHelperKt.getStringSafely(cursor, 7, "");
        return mimeTypeId == 3 ? new ArrayList<>(Arrays.asList(
                HiCallOverSeaHelper.getViewDataNormalizedNumber(getContext(), phoneNum,
                        formatPhone))) :
                new ArrayList<>(Arrays.asList(phoneNum));
    }

    private String getPhotoUriString(Cursor cursor) {
        // Looked up by name, since its position is not fixed; a missing column gives an empty
        // string.
        int photoUriIndex = cursor.getColumnIndex(ContactQueryUtilsKt.getPhotoThumbUriColumnNameCompat());
        String photoUri = photoUriIndex != -1 ? CursorHelperKt.getStringSafely(cursor, photoUriIndex,
                EMPTY_STRING) : "";
        return photoUri;
    }

    private long getPhotoId(Cursor cursor) {
        long photoId = 0;
        // The column depends on whether the provider supports multiple numbers and accounts for
        // MeeTime; a missing column gives 0, and -1 is the fallback passed to getLongSafely.
        if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(getContext())) {
            int photoIdIndex = cursor.getColumnIndex("meetime_photo_id");
            photoId = photoIdIndex != -1 ? CursorHelperKt.getLongSafely(cursor, photoIdIndex, -1) : 0;
        } else {
            int photoIdIndex = cursor.getColumnIndex("photo_id");
            photoId = photoIdIndex != -1 ? CursorHelperKt.getLongSafely(cursor, photoIdIndex, -1) : 0;
        }
        return photoId;
    }

    private String getOutgoingNumber(Cursor cursor) {
        // A missing column and a null value both give an empty string.
        int outgoingNumberIndex = cursor.getColumnIndex("meetime_default_number");
        String outGoingNumber = outgoingNumberIndex != -1
                ? CursorHelperKt.getStringSafely(cursor, outgoingNumberIndex, EMPTY_STRING) : "";
        return outGoingNumber != null ? outGoingNumber : "";
    }

    /**
     * Fills gaps in a search-mode item from the Data row it came from; it returns at once outside
     * search mode and for items that already have an account id and device type 2.
     */
    private void verifyData(FaHiCallContactListItemParam bean, Cursor cursor) {
        if (!isSearchMode || (!TextUtils.isEmpty(bean.getAccountId())
                && bean.getDeviceType() == 2)) {
            return;
        }
        // In the search layout column 17 holds the Data row id used for this lookup.
        int dataId = CursorHelperKt.getIntSafely(cursor, 17, 0);
        LogUtils.debug(TAG, "verifyData dataId:" + dataId);
        Cursor cursorData = null;
        try {
            cursorData = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[] {"hw_account_id", "display_name", "sort_key",
                            ContactQueryUtilsKt.getPhotoIdColumnNameCompat(),
                            ContactQueryUtilsKt.getPhotoThumbUriColumnNameCompat(), "data11"},
                    "_id=?", new String[] {String.valueOf(dataId)}, null);
            if (cursorData == null || !cursorData.moveToFirst()) {
                LogUtils.debug(TAG, "verifyData, cursor is empty");
                return;
            }
            String accountId = cursorData.getString(cursorData.getColumnIndex("hw_account_id"));
            String displayName = cursorData.getString(cursorData.getColumnIndex("display_name"));
            String simpleName = CursorHelperKt.getStringSafely(cursorData, cursorData.getColumnIndex("sort_key"), "");
            long photoId = getPhotoId(cursorData);
            String photoUriStr = CursorHelperKt.getStringSafely(cursorData,
                    cursorData.getColumnIndex(ContactQueryUtilsKt.getPhotoThumbUriColumnNameCompat()), "");
            // Only an empty account id is replaced; display name and sort key are replaced for any
            // device type other than 2, the photo when either photo field is missing, and the
            // remark name always, from data11.
            if (TextUtils.isEmpty(bean.getAccountId())) {
                bean.setAccountId(accountId);
            }

            if (bean.getDeviceType() != 2) {
                bean.setDisplayName(displayName);
                bean.setSortKey(simpleName);
            }

            if (bean.getPhotoId() == 0 || TextUtils.isEmpty(bean.getPhotoUriString())) {
                bean.setPhotoId(photoId);
                bean.setPhotoUriString(photoUriStr);
            }
            bean.setRemarkName(CursorHelperKt.getStringSafely(cursorData,
                    cursorData.getColumnIndex("data11"), ""));
        } catch (SQLException e) {
            LogUtils.error(TAG, ExceptionMapping.getMappedException("SQLiteException"));
        } finally {
            CloseUtils.closeQuietly(cursorData);
        }
    }

    @Nullable
    private HiCallContactFamilyNameSections loadContactFamilyNameSections() {
        // Same query as the main load but without sort order; only the cursor extras are read,
        // never the rows.
        Cursor cursor = ContentResolverCompat.query(
                getContext().getContentResolver(), mUri, mProjection, mSelection, mSelectionArgs,
                null, null);
        if (cursor == null) {
            Log.info(TAG, "loadContactFamilyNameSections cursor null");
            return new HiCallContactFamilyNameSections(null, null, null);
        }
        try {
            HiCallContactFamilyNameSections familyNameSections =
                    new HiCallContactFamilyNameSections(null, null, null);
            Bundle bundle = CursorHelperKt.getExtrasSafely(cursor);
            String[] familyNameTitles = BundleHelper.getStringArray(bundle, FAMILYNAME_TITLE);
            int[] familyNameSectionCount = BundleHelper.getIntArray(bundle, FAMILYNAME_COUNT);
            String[] phonebookLabels = BundleHelper.getStringArray(bundle, FAMILYNAME_PHONEBOOK_LABEL);
            // All three arrays must be present; otherwise the object built from nulls is returned,
            // so this method does not return null.
            if (familyNameTitles != null && familyNameSectionCount != null && phonebookLabels != null) {
                familyNameSections = new HiCallContactFamilyNameSections(phonebookLabels,
                        familyNameTitles, familyNameSectionCount);
                return familyNameSections;
            }
            Log.info(TAG, "loadContactFamilyNameSections section null");
            return familyNameSections;
        } finally {
            cursor.close();
        }
    }

    @Nullable
    private HiCallContactSections loadContactSection() {
        // Reads the address book index titles and counts from the cursor extras; a missing cursor
        // or array gives an object built from nulls rather than null.
        Cursor cursor = ContentResolverCompat.query(
                getContext().getContentResolver(), mUri, mProjection, mSelection, mSelectionArgs,
                null, null);
        if (cursor == null) {
            Log.info(TAG, "loadContactSection cursor null");
            return new HiCallContactSections(null, null);
        }
        try {
            HiCallContactSections sections = new HiCallContactSections(null, null);
            Bundle bundle = CursorHelperKt.getExtrasSafely(cursor);
            String[] titles = BundleHelper
                    .getStringArray(bundle, ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES);
            int[] counts = BundleHelper
                    .getIntArray(bundle, ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS);
            if (titles != null && counts != null) {
                sections = new HiCallContactSections(titles, counts);
                return sections;
            }
            Log.info(TAG, "loadContactSection section null");
            return sections;
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds one row to the right merge map and advances the section counters. Rows are left out of
     * the maps when the last getItemParam produced a dirty HiCall number, and count as merged.
     * Non-private devices of mimetype 3 are put in by family-device key without merging, so add
     * stays true.
     */
    private void loadOneContactDataRecord(FaHiCallContactListItemParam item,
            FaHiCallContactListItemParam starredItem, ContactLoadResult result) {
        boolean add = true;

        if (mFirstStarredFlag == FIRST_STARRED) {
            mFirstStarredFlag = PROCESSED_STARRED;
        }

        // A dirty row lowers the current section counts as a merged row would, so section sizes
        // match the items actually delivered.
        if (isDirtyNumberHiCall) {
            ContactLoadResult.updateSections(result, false, mFirstStarredFlag);
            ContactLoadResult.updateFamilySections(result, false);
            return;
        }

        int mimeId = item.getMimetypeId();
        if (mimeId == 3) {
            // Private devices merge with earlier rows of the same contact; other mimetype 3
            // devices each get their own entry and always count as added.
            if (HiCallUtils.Companion.isDevicePrivate(item.getDeviceType())) {
                if (shouldGroupContactsById) {
                    add = mergeContactListItem(item,
                            ContactLoadResult.getHiCallContactListItemMap(result));
                } else {
                    add = mergeContactListItemByNumber(item,
                            ContactLoadResult.getHiCallContactListItemMapByNumber(result));
                }
            } else {
                if (shouldGroupContactsById) {
                    String deviceComIdKey = getFamilyDeviceKey(item);
                    if (deviceComIdKey.isEmpty()) {
                        // Keys built from a com id end in a digit of the contact id, so this one is never shared.
                        deviceComIdKey = ContactLoadResult.getHiCallContactListItemMap(result).size() + "#";
                    }
                    ContactLoadResult.getHiCallContactListItemMap(result).put(
                            deviceComIdKey, item);
                } else {
                    ContactData contactId = new ContactData(getFamilyDeviceKey(item),
                            item.getPhoneNumber());
                    ContactLoadResult.getHiCallContactListItemMapByNumber(result)
                            .put(contactId, item);
                }
            }
        } else {
            // Rows of other mimetypes go to the phone maps under the same merge rules.
            if (shouldGroupContactsById) {
                add = mergeContactListItem(item,
                        ContactLoadResult.getPhoneContactListItemMap(result));
            } else {
                add = mergeContactListItemByNumber(item,
                        ContactLoadResult.getPhoneContactListItemMapByNumber(result));
            }
        }
        // A false add means the row went into an existing entry, so the current section shrinks by
        // one instead of advancing.
        ContactLoadResult.updateSections(result, add, mFirstStarredFlag);
        ContactLoadResult.updateFamilySections(result, add);
    }

    // Merges the item into the map keyed by contact id; returns true only when it was added as a new entry.
    private boolean mergeContactListItem(FaHiCallContactListItemParam newContactListItem,
            Map<String, FaHiCallContactListItemParam> listItems) {
        // Null input or a negative contact id returns false, so the row is dropped and the caller
        // counts it as merged.
        if (null == newContactListItem || null == listItems) {
            return false;
        }
        if (newContactListItem.getContactId() < 0) {
            return false;
        }

        String contactId = Long.toString(newContactListItem.getContactId());
        FaHiCallContactListItemParam oldContactItem = listItems.get(contactId);
        // An existing entry means this contact is already listed, so the new item is never added
        // itself.
        if (oldContactItem != null) {
            List<String> oldNumber = oldContactItem.getPhoneNumber();
            List<String> newNumber = newContactListItem.getPhoneNumber();
            Map<String, List<String>> oldComidList = oldContactItem.getDevComIdList();
            Map<String, List<String>> newComidList =
                    newContactListItem.getDevComIdList();

            boolean isPhoneNumberEmpty = newNumber == null || newNumber.size() == 0
                    || oldNumber == null
                    || oldNumber.size() == 0;

            boolean isComidMapEmpty = newComidList == null || newComidList.size() <= 0
                    || oldComidList == null || oldComidList.size() <= 0;
            // Numbers are only combined when both items have numbers and com-id maps; otherwise
            // the new row is simply dropped. Example: old {n1: [a]} plus new n1 with [b] gives
            // {n1: [a, b]}; new n2 with [c] adds n2 to the old numbers and {n2: [c]} to its map.
            if (listItems.containsKey(contactId) && !isPhoneNumberEmpty && !isComidMapEmpty) {

                // Only the new item's first number and first com id are used, as getItemParam
                // builds each item with one number.
                List<String> oldComList = oldComidList.get(newNumber.get(0));
                List<String> newComList = newComidList.get(newNumber.get(0));

                if (oldNumber.contains(newNumber.get(0))) {
                    oldComList.add(newComList.get(0));
                } else {
                    oldNumber.add(newNumber.get(0));
                    oldComidList.put(newNumber.get(0), newComList);
                }
                // Putting the existing key again keeps its place in the linked map.
                listItems.put(contactId, oldContactItem);
            }
            return false;

        } else {
            // The first row of a contact keeps its item and reports true, so the section walk
            // counts it.
            listItems.put(contactId, newContactListItem);
            return true;
        }
    }

    private boolean mergeContactListItemByNumber(FaHiCallContactListItemParam newContactListItem,
            Map<ContactData, FaHiCallContactListItemParam> listItems) {
        if (null == newContactListItem || null == listItems) {
            return false;
        }
        if (newContactListItem.getContactId() < 0) {
            return false;
        }

        String contactId = Long.toString(newContactListItem.getContactId());
        // The key is the contact id with an empty number list; from here the merge follows the
        // same rules as mergeContactListItem.
        ContactData contactIdWithPhoneKey = new ContactData(contactId, new ArrayList<>());
        FaHiCallContactListItemParam oldContactItem = listItems.get(contactIdWithPhoneKey);
        if (oldContactItem != null) {
            List<String> oldNumber = oldContactItem.getPhoneNumber();
            List<String> newNumber = newContactListItem.getPhoneNumber();
            Map<String, List<String>> oldComidList = oldContactItem.getDevComIdList();
            Map<String, List<String>> newComidList = newContactListItem.getDevComIdList();

            boolean isPhoneNumberEmpty = newNumber == null || newNumber.size() == 0
                    || oldNumber == null || oldNumber.size() == 0;

            boolean isComidMapEmpty = newComidList == null || newComidList.size() <= 0
                    || oldComidList == null || oldComidList.size() <= 0;

            if (listItems.containsKey(contactIdWithPhoneKey) && !isPhoneNumberEmpty
                    && !isComidMapEmpty) {
                List<String> oldComList = oldComidList.get(newNumber.get(0));
                List<String> newComList = newComidList.get(newNumber.get(0));
                if (oldNumber.contains(newNumber.get(0))) {
                    oldComList.add(newComList.get(0));
                } else {
                    oldNumber.add(newNumber.get(0));
                    oldComidList.put(newNumber.get(0), newComList);
                }
                listItems.put(contactIdWithPhoneKey, oldContactItem);
            }
            return false;
        } else {
            listItems.put(contactIdWithPhoneKey, newContactListItem);
            return true;
        }
    }

    @Override
    public void onReset() {
        Log.debug(TAG, "FaContactListLoader onReset");
        // Removes the observer before resetting, so no reload is started afterwards.
        getContext().getContentResolver().unregisterContentObserver(mObserver);
        super.onReset();
    }

    @Override
    public FaHiCallContactSet loadInBackground() {
        // Without contacts permission an empty set is returned and no query runs.
        if (!PermissionsUtil.hasContactsPermissions(AppHolder.getInstance().getContext())) {
            Log.info(TAG, "has no call log permission or privacy disagreed");
            return new FaHiCallContactSet(null, null, null, null);
        }
        HiCallContactSections sections = null;
        HiCallContactFamilyNameSections familyNameSections = null;
        // Index and family-name sections are only read for the plain list; search results get null
        // sections.
        if (TextUtils.isEmpty(mQueryString)) {
            sections = loadContactSection();
            familyNameSections = loadContactFamilyNameSections();
        }
        Cursor cursor = ContentResolverCompat.query(getContext().getContentResolver(), mUri,
                mProjection, mSelection, mSelectionArgs, mSortOrder, null);
        // Reset for each load, since the field outlives a single load.
        mFirstStarredFlag = 0;
        if (cursor != null) {
            try {
                // Calling getCount makes the cursor fill its window here, on the background
                // thread, before rows are read.
                cursor.getCount();
                Uri notifyUri = cursor.getNotificationUri();
                // Unregistering first keeps repeated loads from registering the observer twice;
                // the cursor's notification uri is preferred, with mUri as the fallback, and
                // descendants are watched too.
                getContext().getContentResolver().unregisterContentObserver(mObserver);
                getContext().getContentResolver().registerContentObserver(
                        notifyUri != null ? notifyUri : mUri, true, mObserver);
                // A fresh result for each load, so maps and counters never carry over between
                // loads.
                ContactLoadResult result = new ContactLoadResult(sections, familyNameSections);
                FaHiCallContactListItemParam bean;
                while (cursor.moveToNext()) {
                    // The check is on the column, not its value, so a projection without _id skips
                    // every row and yields an empty list.
                    if (cursor.getColumnIndex("_id") == -1) {
                        Log.info(TAG, "data _id is invalid");
                        continue;
                    }
                    // getItemParam also sets isSearchMode and isDirtyNumberHiCall, which
                    // loadOneContactDataRecord reads right after, so the two calls must stay
                    // paired for each row.
                    bean = getItemParam(cursor, mQueryString);
                    FaHiCallContactListItemParam starredItem = null;
                    if (TextUtils.isEmpty(mQueryString) && bean.isStarred() == FIRST_STARRED) {
                        starredItem = getItemParam(cursor, mQueryString);
                    }
                    loadOneContactDataRecord(bean, starredItem, result);
                }
                // Flattening waits until every row is merged, since merging can still add numbers
                // to items already in the maps.
                processAfterDataLoaded(result);
                List<FaHiCallContactListItemParam> allItems = ContactLoadResult.getDatas(result);
                LogUtils.info(TAG, "size = " + allItems.size());
                return buildContactSet(ContactLoadResult.getDatas(result),
                        ContactLoadResult.getSections(result),
                        ContactLoadResult.getFamilyNameSections(result),
                        ContactLoadResult.getStarredCounts(result));
            } catch (SQLException e) {
                // SQL errors reach the caller after the finally block closes the cursor.
                throw e;
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
        } else {
            return new FaHiCallContactSet(null, null, null, null);
        }
    }

    /**
     * Builds the delivered list: HiCall entries before phone entries, each in first-insertion
     * order, then clears starred marks, gives private devices sorting 1, groups by contact and
     * sets the name flags.
     */
    private void processAfterDataLoaded(ContactLoadResult result) {
        if (shouldGroupContactsById) {
            Set<Map.Entry<String, FaHiCallContactListItemParam>> imsSet =
                    ContactLoadResult.getHiCallContactListItemMap(result).entrySet();
            for (Map.Entry<String, FaHiCallContactListItemParam> entry : imsSet) {
                ContactLoadResult.getDatas(result).add(entry.getValue());
            }
            Set<Map.Entry<String, FaHiCallContactListItemParam>> normalContactSet =
                    ContactLoadResult.getPhoneContactListItemMap(result).entrySet();
            for (Map.Entry<String, FaHiCallContactListItemParam> entry : normalContactSet) {
                ContactLoadResult.getDatas(result).add(entry.getValue());
            }
        } else {
            Set<Map.Entry<ContactData, FaHiCallContactListItemParam>> hiCallItemMap =
                    ContactLoadResult.getHiCallContactListItemMapByNumber(result).entrySet();
            for (Map.Entry<ContactData, FaHiCallContactListItemParam> entry : hiCallItemMap) {
                ContactLoadResult.getDatas(result).add(entry.getValue());
            }
            Set<Map.Entry<ContactData, FaHiCallContactListItemParam>> phoneItemMap =
                    ContactLoadResult.getPhoneContactListItemMapByNumber(result).entrySet();
            for (Map.Entry<ContactData, FaHiCallContactListItemParam> entry : phoneItemMap) {
                ContactLoadResult.getDatas(result).add(entry.getValue());
            }
        }
        ArrayList<FaHiCallContactListItemParam> beans = ContactLoadResult.getDatas(result);
        for (FaHiCallContactListItemParam bean : beans) {
            bean.setStarred(NO_STARRED);
            // Sorting 1 places a private-device item ahead of items of the same contact with lower
            // sorting in getListSorting.
            if (HiCallUtils.Companion.isDevicePrivate(bean.getDeviceType())) {
                bean.setSorting(1);
            }
        }

        Collections.sort(ContactLoadResult.getStarredDatas(result));

        // Uses this load's flag after the starred list is sorted, so the first section count
        // matches that list.
        ContactLoadResult.applyStarredCount(result, mFirstStarredFlag);
        // filterNickNameAndRemarkName compares each item with the last earlier item of its
        // contact, so its result depends on the order set here.
        getListSorting(ContactLoadResult.getDatas(result));
        filterNickNameAndRemarkName(ContactLoadResult.getDatas(result));
        Log.info(TAG, " processAfterDataLoaded starred counts: "
                + ContactLoadResult.getStarredCounts(result) + " all counts: "
                + ContactLoadResult.getDatas(result).size());
    }

    // Maps the first phone number to the '|'-separated communication ids.
    private Optional<Map<String, List<String>>> getdevComIdList(String devComIdListStr,
            ArrayList<String> phoneNumberList) {
        // Example: a|b with numbers [n] gives {n: [a, b]}; an empty string or no numbers gives an
        // empty Optional, and the item's map is then null.
        if (TextUtils.isEmpty(devComIdListStr) || phoneNumberList.size() <= 0) {
            return Optional.empty();
        }
        String[] devComIdArray = devComIdListStr.split("\\|");
        Map<String, List<String>> devComIdMap = new HashMap<>();
        List<String> comIdList = new ArrayList<>(Arrays.asList(devComIdArray));
        devComIdMap.put(phoneNumberList.get(0), comIdList);
        return Optional.of(devComIdMap);
    }

    /**
     * Builds one item from the current row. A non-empty query switches isSearchMode on and wraps
     * the cursor for match info. An empty query switches it off.
     */
    public FaHiCallContactListItemParam getItemParam(Cursor cursor, String queryStr) {
        // A null cursor gives an item built from zeros and nulls without touching the mode flags.
        if (cursor == null) {
            return new FaHiCallContactListItemParam(false, 0, 0, false, new int[0], 0, 0, null, null, 0, 0L, 0L,
                    null, null, null, null, null, null, 0, 0, null, null, false, false, null, null, 0, null);
        }
        Cursor currentCursor = cursor;
        // Type 4 is Cursor.FIELD_TYPE_BLOB; only then is the match info array read from the search
        // cursor.
        int searchResultIndex = cursor.getColumnIndex("search_result");
        boolean isSearchResultALong = cursor.getType(searchResultIndex) == 4;
        int matchType = -1;
        int[] extraSearchInfoFromCursor = null;
        // Set before any column getter runs, since they choose column positions from it.
        isSearchMode = false;
        if (!TextUtils.isEmpty(queryStr)) {
            isSearchMode = true;
            HwSearchCursor.HwSearchContactsCursor searchCursor = new HwSearchCursor.HwSearchContactsCursor(cursor);
            currentCursor = searchCursor;
            matchType = searchCursor.getMatchType();
            if (isSearchResultALong) {
                extraSearchInfoFromCursor = searchCursor.getMatchInfoArray(4);
            }
        }

        // The number columns come first because a mimetype 3 row whose number normalizes to empty
        // is answered with a placeholder and nothing else is read.
        int mimeTypeId = getMimetypeId(currentCursor);
        String formatPhone = getFormatPhoneNumber(currentCursor);
        ArrayList<String> phoneNumberList = getPhoneNumbers(currentCursor, mimeTypeId, formatPhone);

        // A mimetype 3 row with an empty normalized number yields a placeholder item and sets
        // isDirtyNumberHiCall, so that loadOneContactDataRecord skips it.
        if (mimeTypeId == 3 && !phoneNumberList.isEmpty()
                && TextUtils.isEmpty(phoneNumberList.get(0))) {
            isDirtyNumberHiCall = true;
            return new FaHiCallContactListItemParam(false, 0, 0, false, new int[0], 0, 0, null, null, 0, 0L, 0L,
                    null, null, null, null, null, null, 0, 0, null, null, false, false, null, null, 0, null);
        }

        // Positions shared by both layouts: 9 device type (default 2), 8 the com-id list, 10
        // sorting, 5 lookup key and 6 account id; the key column differs between the layouts.
        int deviceType = CursorHelperKt.getIntSafely(currentCursor, 9, 2);
        final String devComIdListStr = CursorHelperKt.getStringSafely(currentCursor, 8, "");
        Optional<Map<String, List<String>>> optionalMap = getdevComIdList(devComIdListStr, phoneNumberList);
        Map<String, List<String>> devComIdLists = optionalMap.orElse(null);
        int sorting = CursorHelperKt.getIntSafely(currentCursor, 10, 0);
        String key = CursorHelperKt.getStringSafely(currentCursor, isSearchMode ? 14 : 20, "");
        String lookupStr = CursorHelperKt.getStringSafely(currentCursor, 5, "");
        String accountId = CursorHelperKt.getStringSafely(currentCursor, 6, "");
        // Search rows carry no background or starred columns, so they get -1 and 0.
        int photoBackgroud = !isSearchMode ? CursorHelperKt.getIntSafely(currentCursor, 16, -1) : -1;
        int starred = isSearchMode ? 0 : CursorHelperKt.getIntSafely(currentCursor, 15, 0);
        // Cleared once the row is known to be usable, so loadOneContactDataRecord keeps this row.
        isDirtyNumberHiCall = false;
        FaHiCallContactListItemParam bean = new FaHiCallContactListItemParam(
                currentCursor instanceof HwSearchCursor, matchType, searchResultIndex,
                isSearchResultALong, extraSearchInfoFromCursor, mimeTypeId, deviceType,
                phoneNumberList, devComIdLists, sorting, getPhotoId(currentCursor),
                getContactId(currentCursor), key, getNickname(currentCursor), lookupStr,
                getDisplayName(currentCursor), accountId, getPhotoUriString(currentCursor),
                starred, photoBackgroud, formatPhone, devComIdListStr, false,
                true, getRemarkName(currentCursor), getOutgoingNumber(currentCursor), 0, new ArrayList<>());
        // In search mode this may replace fields with values from the Data table.
        verifyData(bean, currentCursor);
        return bean;
    }

    @Nullable
    public String getSortOrder() {
        return mSortOrder;
    }

    @NonNull
    public Uri getUri() {
        return mUri;
    }

    /**
     * Always starts a new load; no earlier result is delivered first.
     */
    @Override
    public void onStartLoading() {
        Log.debug(TAG, "FaContactListLoader onStartLoading");
        forceLoad();
    }

    @Override
    public void onStopLoading() {
        Log.debug(TAG, "FaContactListLoader onStopLoading");
        cancelLoad();
    }

    /**
     * A null projection is ignored and the previous one kept; a non-null array is copied.
     */
    public void setProjection(@Nullable String[] projection) {
        if (projection != null) {
            Log.debug(TAG, "FaContactListLoader set Projections");
            mProjection = projection.clone();
        }
    }

    /**
     * A non-empty query switches each load to the search layout and skips section loading.
     */
    public void setQueryString(String queryStr) {
        Log.debug(TAG, "FaContactListLoader setQueryString");
        mQueryString = queryStr;
    }

    public void setSelection(@Nullable String selection) {
        Log.debug(TAG, "FaContactListLoader setSelection");
        mSelection = selection;
    }

    /**
     * As with setProjection, null keeps the previous arguments and a non-null array is copied.
     */
    public void setSelectionArgs(@Nullable String[] selectionArgs) {
        if (selectionArgs != null) {
            Log.debug(TAG, "FaContactListLoader setSelectionArgs");
            mSelectionArgs = selectionArgs.clone();
        }
    }

    /**
     * Takes effect on the next load, where it decides which pair of maps every row is filed in.
     */
    public void setShouldGroupContacts(boolean shouldGroupContacts) {
        Log.debug(TAG, "FaContactListLoader setShouldGroupContacts");
        shouldGroupContactsById = shouldGroupContacts;
    }

    public void setSortOrder(@Nullable String sortOrder) {
        Log.debug(TAG, "FaContactListLoader setSortOrder");
        mSortOrder = sortOrder;
    }

    public void setUri(@NonNull Uri uri) {
        Log.debug(TAG, "FaContactListLoader setUri");
        mUri = uri;
    }
}
