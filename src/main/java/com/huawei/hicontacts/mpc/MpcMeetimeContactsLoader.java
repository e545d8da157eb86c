/*
 * Loads a contact list in the background. It reads the rows of one query, turns each row into a
 * list item, and merges rows that belong to one contact, keyed by contact id or by contact id and
 * numbers. It returns the starred items first, followed by every remaining item. When there is no
 * query string, index counts from two extra queries are kept in step with the merges, so each
 * merged row lowers the count of its section. Each row passes through getItemParam,
 * loadOneContactDataRecord, loadOneContactData and finally processAfterDataLoaded. The row readers
 * share mIsSearchMode and isDirtyNumberHiCall, which getItemParam sets per row, and
 * mFirstStarredFlag, which tracks the starred section.
 */
package com.huawei.hicontacts.mpc;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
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
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.haf.common.utils.CommonUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.contacts.ContactListUtils;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.ContactQueryUtilsKt;
import com.huawei.hicontacts.utils.HiCallContactFamilyNameSections;
import com.huawei.hicontacts.utils.HiCallContactSections;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.MpcHiCallContactListItemParam;
import com.huawei.hicontacts.utils.MpcHiCallContactSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;

/**
 * The query settings come from the setters and must be in place before the loader starts, because
 * onStartLoading forces a load at once. A single instance is not meant for parallel loads, since
 * per-row state lives in fields.
 */
public class MpcMeetimeContactsLoader extends AsyncTaskLoader<MpcHiCallContactSet> {
    /**
     * Keys of the cursor extras that carry the family-name index. loadContactFamilyNameSections
     * keeps the family-name index only when all three keys are present.
     */
    private static final String FAMILYNAME_TITLE = "familyname_title";
    private static final String FAMILYNAME_COUNT = "familyname_count";
    private static final String FAMILYNAME_PHONEBOOK_LABEL = "familyname_phonebook_label";
    // State of the first starred contact: 0 none found, 1 found but not yet processed, 2 processed
    private static final int PROCESSED_STARRED = 2;
    private static final int FIRST_STARRED = 1;
    private static final int NO_STARRED = 0;
    private static final String EMPTY_STRING = "";
    private static final String TAG = "MpcMeetimeContactsLoader";
    /**
     * Empty or null means list mode, with index sections and starred items. Any other value means
     * search mode, where both are skipped.
     */
    private String mQueryString;
    private String[] mProjection;
    /**
     * getItemParam rewrites this for every row from its filter argument. The column readers below
     * pick their column index from it, so they give correct values only after getItemParam has set
     * it for the current row.
     */
    private boolean mIsSearchMode;
    /**
     * When true, merged items are keyed by contact id in the String maps. When false, they are
     * keyed by a ContactData of contact id and numbers in the ByNumber maps. Every merge step and
     * processAfterDataLoaded branch on this flag.
     */
    private boolean shouldGroupContactsById = true;
    /**
     * getItemParam sets this when the row it just read has an empty number, and
     * loadOneContactDataRecord then skips that row. It is cleared only when a later row is read
     * without that problem.
     */
    private boolean isDirtyNumberHiCall = false;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mSortOrder;
    private Uri mUri;
    /**
     * loadInBackground resets this for every load. It moves from none to first when a starred item
     * is first stored, and to processed at the start of the next record.
     */
    private int mFirstStarredFlag = NO_STARRED;
    /**
     * Fires a reload when data under mUri changes. It is registered in loadInBackground and
     * removed in onReset.
     */
    private final ForceLoadContentObserver mObserver =
            new ForceLoadContentObserver();

    public MpcMeetimeContactsLoader(@NonNull Context context) {
        super(context);
    }

    /**
     * Wraps the final list, the two index sections and the starred count into the object handed to
     * the loader's callers.
     */
    private MpcHiCallContactSet buildContactSet(ArrayList<MpcHiCallContactListItemParam> datas,
                                                HiCallContactSections sections,
                                                HiCallContactFamilyNameSections familyNameSections,
                                                int starredCounts) {
        return new MpcHiCallContactSet(datas, sections, familyNameSections, starredCounts);
    }

    /**
     * Marks which items show their nickname and which show their remark name.
     * Nickname: the same contact appears under different accounts.
     * Remark name: the same account appears again with the same device type.
     */
    private void filterNickNameAndRemarkName(List<MpcHiCallContactListItemParam> datas) {
        // Maps a contact id to the comma-joined list indexes seen so far for it. For example,
        // after items 0 and 3 of contact 7 it holds "7" -> "0,3".
        Map<String, String> remarkPortMap = new ArrayMap<>();
        // Maps an account id and device type pair to the comma-joined indexes of earlier items
        // with that pair.
        Map<String, String> nickAccountMap = new ArrayMap<>();
        for (int i = 0; i < datas.size(); i++) {
            MpcHiCallContactListItemParam tmp = datas.get(i);
            String tmpId = remarkPortMap.get(String.valueOf(tmp.getContactId()));
            if (tmpId != null) {
                String[] ids = tmpId.split(",");
                // If any earlier item of this contact has another account id, every earlier item
                // of the contact and this one show the nickname. For example, index 0 (contact 7,
                // account a) and index 1 (contact 7, account b) both get the flag when i is 1.
                if (ids.length > 0 && isDifferentAccountContact(datas, tmp, ids)) {
                    for (String id : ids) {
                        datas.get(CommonUtils.getInteger(id)).setShowNickName(true);
                    }
                    tmp.setShowNickName(true);
                }
                // The index is appended whether or not a flag was set, so each later item is
                // compared with every earlier item of the same contact.
                remarkPortMap.put(String.valueOf(tmp.getContactId()), tmpId + "," + i);
            } else {
                remarkPortMap.put(String.valueOf(tmp.getContactId()), String.valueOf(i));
            }
            // Both account id and device type are part of the key, so items differing in either
            // never share an entry.
            String nickMapKey = "accountId:" + tmp.getAccountId() + "|" + "deviceType:" + tmp.getDeviceType();
            String nickId = nickAccountMap.get(nickMapKey);
            if (nickId != null) {
                String[] ids = nickId.split(",");
                // A repeat of the same account and device type marks the remark name on every
                // earlier item under the key and on this one.
                if (ids.length > 0 && datas.get(CommonUtils.getInteger(ids[ids.length - 1])).getDeviceType() == tmp.getDeviceType()) {
                    for (String id : ids) {
                        datas.get(CommonUtils.getInteger(id)).setShowRemarkName(true);
                    }
                    tmp.setShowRemarkName(true);
                }
                nickAccountMap.put(nickMapKey, nickId + "," + i);
            } else {
                nickAccountMap.put(nickMapKey, String.valueOf(i));
            }
        }
    }


    /**
     * The account id sits at column 14 on the search cursor and column 20 on the list cursor, with
     * an empty string as the fallback.
     */
    private String getAccountIdByCursor(Cursor cursor) {
        return CursorHelperKt.getStringSafely(cursor, mIsSearchMode ? 14 : 20, "");
    }

    /**
     * The contact id is read from column 1 in both modes, with 0 as the fallback.
     */
    private long getContactId(Cursor cursor) {
        if (mIsSearchMode) {
            return CursorHelperKt.getLongSafely(cursor, 1, 0L);
        } else {
            return CursorHelperKt.getLongSafely(cursor, 1, 0L);
        }
    }

    /**
     * Query Contact Information Based on Data ID
     *
     * @param dataId data Id
     * @return cursor
     */
    private Optional<Cursor> getContactInfoByDataIdCursor(long dataId) {
        // Single-row lookup in the Data table by row _ID. verifyData uses it to fill gaps in
        // search rows.
        ContentResolver contentResolver = getContext().getContentResolver();
        // verifyData reads these columns by name, not by position, so their order here does not
        // matter to it.
        String[] projection = new String[]{
                "hw_account_id",
                ContactsContract.Data.DISPLAY_NAME,
                "sort_key",
                ContactQueryUtilsKt.getPhotoIdColumnNameCompat(),
                ContactQueryUtilsKt.getPhotoThumbUriColumnNameCompat(),
                "meetime_nick_name",
                ContactsContract.Data.DATA11,
        };
        String selection = ContactsContract.Data._ID + "=?";
        String[] args = new String[]{String.valueOf(dataId)};
        DbUtils.QueryParam queryParam = new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI,
                projection, selection, args, null);
        return DbUtils.query(TAG, "getContactInfoCursor", contentResolver, queryParam);
    }

    private int getDeviceTypeByCursor(Cursor cursor) {
        // The device type is read from column 9 with 2 as the default. verifyData treats device
        // type 2 as already complete.
        return CursorHelperKt.getIntSafely(cursor, 9, 2);
    }

    /**
     * Obtaining Unique ID for Contacts on the Network
     *
     * @param dataItem the contact item
     * @return the first device communication id joined with the contact id, or an empty string
     */
    private String getFamilyDeviceKey(MpcHiCallContactListItemParam dataItem) {
        // Only the first number and its first device id are used.
        List<String> phoneNumber = dataItem.getPhoneNumber();
        List<String> devComIdList = new ArrayList<>();
        String contactId = Long.toString(dataItem.getContactId());
        String familyDeviceKey = EMPTY_STRING;
        // For example, numbers ["123","456"], device ids {"123": ["d1","d2"]} and contact 42 give
        // "d142". Any missing number, map entry or id leaves the key empty.
        if (phoneNumber != null && phoneNumber.size() > 0) {
            String oneNumber = phoneNumber.get(0);
            Map<String, List<String>> devComIds = dataItem.getDevComIdList();
            if (devComIds != null && devComIds.size() > 0) {
                devComIdList = devComIds.get(oneNumber);
            }
            if (devComIdList != null && devComIdList.size() > 0) {
                String devComId = devComIdList.get(0);
                if (TextUtils.isEmpty(devComId)) {
                    familyDeviceKey = EMPTY_STRING;
                } else {
                    familyDeviceKey = devComId + contactId;
                }
            }
        }
        // An empty key is handled by the caller. loadOneContactData replaces it with a
        // counter-based key when grouping by id.
        if (familyDeviceKey.equals(EMPTY_STRING)) {
            Log.info(TAG, " familyDeviceKey is EMPTY_STRING");
        }
        return familyDeviceKey;
    }

    /**
     * The formatted number is read from column 13 on the search cursor and column 17 on the list
     * cursor.
     */
    private String getFormatPhoneNumber(Cursor cursor) {
        return CursorHelperKt.getStringSafely(cursor,
                mIsSearchMode
                        ? 13
                        : 17, "");
    }

    /**
     * The starred flag is read from column 15 in list mode and is always 0 in search mode, so no
     * starred copy is made while searching.
     */
    private int getIsStarredByCursor(Cursor cursor) {
        return !mIsSearchMode
                ? CursorHelperKt.getIntSafely(cursor, 15, 0)
                : 0;
    }

    /**
     * The match info array at position 4 is read only when the search_result column holds a blob;
     * otherwise the result is null.
     */
    private int[] getMatchTypeArray(HwSearchCursor hwSearchCursor, boolean hasSearchResult) {
        return hasSearchResult ? hwSearchCursor.getMatchInfoArray(4) : null;
    }

    /**
     * Search rows read their mimetype from column 12, with 3 as the default. List rows are always
     * 3, so in list mode every row takes the mimetype-3 branch of loadOneContactData.
     */
    private int getMimetypeIdByCursor(Cursor cursor) {
        return mIsSearchMode
                ? CursorHelperKt.getIntSafely(cursor, 12, 3)
                : 3;
    }

    private String getNicknameByCursor(Cursor cursor) {
        return CursorHelperKt.getStringSafely(cursor,
                mIsSearchMode
                        ? 15
                        : 21, "");
    }

    @NotNull
    private ArrayList<String> getPhoneNumbers(Cursor cursor, int mimetypeId,
                                              String formatPhoneNumber) {
        // The raw number is read from column 7.
        String phoneNumber = CursorHelperKt.getStringSafely(cursor, 7, "");

        // Mimetype-3 numbers are normalized from the raw and formatted values. Both branches wrap
        // the result in an ArrayList because Arrays.asList is fixed-size, and the merge methods
        // add numbers to this list.
        if (mimetypeId == 3) {
            return new ArrayList<>(Arrays.asList(HiCallOverSeaHelper.getViewDataNormalizedNumber(
                    getContext(), phoneNumber, formatPhoneNumber)));
        } else {
            return new ArrayList<>(Arrays.asList(phoneNumber));
        }
    }

    /**
     * The photo column is looked up by name, so this works on both the row cursor and the Data
     * cursor in verifyData. The column name depends on a provider capability check. The result is
     * 0 if the column is absent, and the getter's fallback is -1.
     */
    private long getPhotoId(Cursor cursor) {
        long photoId = 0L;
        if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(getContext())) {
            int index = cursor.getColumnIndex("meetime_photo_id");
            if (index != -1) {
                photoId = CursorHelperKt.getLongSafely(cursor, index, -1L);
            }
        } else {
            int index = cursor.getColumnIndex("photo_id");
            if (index != -1) {
                photoId = CursorHelperKt.getLongSafely(cursor, index, -1L);
            }
        }
        return photoId;
    }

    private String getPhotoUriStringByCursor(Cursor cursor) {
        // Delegates to ContactListUtils, which reads the photo URL from the current row.
        return ContactListUtils.getPhotoUrl(cursor);
    }

    private String getRemarkName(Cursor cursor) {
        // The remark name is read from column 11 on the search cursor and column 12 on the list
        // cursor.
        String remarkName = CursorHelperKt.getStringSafely(cursor, mIsSearchMode
                ? 11 : 12, "");
        // A null result is turned into an empty string, so callers never see null here.
        return remarkName != null ? remarkName : "";
    }

    private int getStarredOrderByCursor(Cursor cursor) {
        // The starred order is read from column 16 in list mode, and is -1 in search mode.
        return !mIsSearchMode
                ? CursorHelperKt.getIntSafely(cursor, 16, -1)
                : -1;
    }

    private Optional<Map<String, List<String>>> getdevComIdList(String devComIdListString,
                                                                ArrayList<String> phoneNumber) {
        // There is no entry without an id string or a number, and the caller then stores null.
        if (TextUtils.isEmpty(devComIdListString)) {
            return Optional.empty();
        }
        if (phoneNumber.size() <= 0) {
            return Optional.empty();
        }
        // The split pattern is escaped because String.split takes a regular expression, and a bare
        // "|" would split between every character.
        String[] devComIds = devComIdListString.split("\\|");
        Map<String, List<String>> devComIdList = new HashMap<>();
        List<String> devComId = new ArrayList<>(Arrays.asList(devComIds));
        // Every id is filed under the first number only. For example, "d1|d2" with numbers ["123"]
        // gives {"123": ["d1","d2"]}.
        devComIdList.put(phoneNumber.get(0), devComId);
        return Optional.of(devComIdList);
    }

    private boolean isDifferentAccountContact(List<MpcHiCallContactListItemParam> datas, MpcHiCallContactListItemParam tmp, String[] ids) {
        // Returns true as soon as any listed index holds an item with another account id.
        // TextUtils.equals treats two null account ids as equal.
        boolean result = false;
        for (String id : ids) {
            MpcHiCallContactListItemParam value = datas.get(CommonUtils.getInteger(id));
            if (value != null && !TextUtils.equals(value.getAccountId(), tmp.getAccountId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    private HiCallContactFamilyNameSections loadContactFamilyNameSections() {
        // The main query is run again without a sort order only to read its extras. The rows
        // themselves are not used.
        Cursor familyNameCursor = ContentResolverCompat
                .query(getContext().getContentResolver(), mUri, mProjection, mSelection,
                        mSelectionArgs, null, null);
        try {
            if (familyNameCursor == null) {
                Log.info(TAG, "loadContactFamilyNameSections cursor null");
                // A placeholder with null arrays is returned, and the ContactLoadResult
                // constructor does not reject it on its own account.
                return new HiCallContactFamilyNameSections(null, null, null);
            }
            Bundle bundle = CursorHelperKt.getExtrasSafely(familyNameCursor);
            String[] familyNameSectionTitles = BundleHelper.getStringArray(bundle,
                    FAMILYNAME_TITLE);
            int[] familyNameMemberCounts = BundleHelper.getIntArray(bundle,
                    FAMILYNAME_COUNT);
            String[] familyNamePhonebookLabels = BundleHelper.getStringArray(bundle,
                    FAMILYNAME_PHONEBOOK_LABEL);
            // All three arrays are needed together, because titles, counts and labels are matched
            // by position.
            if (familyNameSectionTitles == null || familyNameMemberCounts == null
                    || familyNamePhonebookLabels == null) {
                Log.info(TAG, "loadContactFamilyNameSections section null");
                return new HiCallContactFamilyNameSections(null, null, null);
            }
            return new HiCallContactFamilyNameSections(familyNamePhonebookLabels,
                    familyNameSectionTitles, familyNameMemberCounts);
        } finally {
            // The finally block closes the cursor on every return path, including the early ones
            // above.
            if (familyNameCursor != null) {
                familyNameCursor.close();
            }
        }
    }

    private HiCallContactSections loadContactSection() {
        // The same extra query is used to read the platform's address book index titles and
        // counts. Their order is the order in which reCountSections expects rows to arrive.
        Cursor countCursor =
                ContentResolverCompat.query(getContext().getContentResolver(), mUri,
                        mProjection, mSelection, mSelectionArgs, null, null);
        try {
            if (countCursor == null) {
                Log.info(TAG, "loadContactSection cursor null");
                return new HiCallContactSections(null, null);
            }
            Bundle bundle = CursorHelperKt.getExtrasSafely(countCursor);
            String[] sectionTitles = BundleHelper.getStringArray(bundle,
                    "android.provider.extra.ADDRESS_BOOK_INDEX_TITLES");
            int[] memberCounts = BundleHelper.getIntArray(bundle,
                    "android.provider.extra.ADDRESS_BOOK_INDEX_COUNTS");
            // A placeholder with null arrays makes ContactLoadResult drop both index sections, so
            // no counting happens for this load.
            if (sectionTitles == null || memberCounts == null) {
                Log.info(TAG, "loadContactSection section null");
                return new HiCallContactSections(null, null);
            }
            return new HiCallContactSections(sectionTitles, memberCounts);
        } finally {
            if (countCursor != null) {
                countCursor.close();
            }
        }
    }

    private void loadOneContactData(MpcHiCallContactListItemParam dataItem,
                                    MpcHiCallContactListItemParam starredDataItem,
                                    ContactLoadResult contactLodeResult) {
        // isStart stays true unless a merge absorbed the row. It tells both section counters
        // whether this row is a new list entry.
        boolean isStart = true;
        int mimetypeId = dataItem.getMimetypeId();
        // Rows with a mimetype other than 3 go to the phone maps. Rows with mimetype 3 go to the
        // call maps, by device kind.
        if (mimetypeId != 3) {
            if (shouldGroupContactsById) {
                isStart = mergeContactListItem(dataItem,
                        ContactLoadResult.getPhoneContactListItemMap(contactLodeResult));
            } else {
                isStart = mergeContactListItemByNumber(dataItem,
                        ContactLoadResult.getPhoneContactListItemMapByNumber(contactLodeResult));
            }
        } else {
            if (HiCallUtils.Companion.isDevicePrivate(dataItem.getDeviceType())) {
                // Private Device
                if (shouldGroupContactsById) {
                    isStart = mergeContactListItem(dataItem,
                            ContactLoadResult.getHiCallContactListItemMap(contactLodeResult));
                } else {
                    isStart = mergeContactListItemByNumber(dataItem,
                            ContactLoadResult.getHiCallContactListItemMapByNumber(contactLodeResult));
                }
                // The starred copy is merged into the starred map the same way, and
                // mergeContactItem marks the first starred item.
                if (starredDataItem != null) {
                    mergeContactItem(starredDataItem, contactLodeResult);
                }
            } else {
                // network-based device
                if (shouldGroupContactsById) {
                    // An empty key is possible when there is no number or device id; such an item
                    // then gets an entry of its own.
                    String familyDeviceKey = getFamilyDeviceKey(dataItem);
                    // Rows with no number or device id each get a key of their own, built from the
                    // current map size.
                    if (familyDeviceKey.isEmpty()) {
                        // Keys built from a device id end in a digit of the contact id, so this one is never shared.
                        familyDeviceKey = ContactLoadResult.getHiCallContactListItemMap(contactLodeResult).size() + "#";
                    }
                    // Network-device rows are never merged, so isStart stays true. A row with the
                    // same key as an earlier one replaces it in place while still counting as new.
                    ContactLoadResult.getHiCallContactListItemMap(contactLodeResult)
                            .put(familyDeviceKey, dataItem);
                    if (starredDataItem != null) {
                        ContactLoadResult.getStarredMap(contactLodeResult)
                                .put(familyDeviceKey, starredDataItem);
                        setFirstStarredFlag();
                    }
                } else {
                    // In by-number mode the key is a ContactData of the family key and the
                    // numbers. An empty family key is used here as it is.
                    ContactData contactData = new ContactData(getFamilyDeviceKey(dataItem),
                            dataItem.getPhoneNumber());
                    ContactLoadResult.getHiCallContactListItemMapByNumber(contactLodeResult).put(contactData,
                            dataItem);
                    if (starredDataItem != null) {
                        ContactLoadResult.getStarredMapByNumber(contactLodeResult).put(contactData, starredDataItem);
                        setFirstStarredFlag();
                    }
                }

            }

        }
        // Both counters get the same isStart. A merged row lowers the expected count of its
        // section in each counter.
        ContactLoadResult.updateSectionCounts(contactLodeResult, isStart, mFirstStarredFlag);
        ContactLoadResult.updateFamilySectionCounts(contactLodeResult, isStart);
    }

    /**
     * Called once per cursor row, in row order, since the section walk depends on that order.
     */
    private void loadOneContactDataRecord(MpcHiCallContactListItemParam dataItem,
                                          MpcHiCallContactListItemParam starredDataItem,
                                          ContactLoadResult contactLoadResult) {
        // The first starred item counts as processed once the next record is loaded
        if (mFirstStarredFlag == FIRST_STARRED) {
            mFirstStarredFlag = PROCESSED_STARRED;
        }
        // Skip dirty data; it counts as merged
        if (isDirtyNumberHiCall) {
            // A dirty row is treated like a merged one: it lowers its section's expected count, so
            // the index stays in line with the rows that are kept.
            ContactLoadResult.updateSectionCounts(contactLoadResult, false, mFirstStarredFlag);
            ContactLoadResult.updateFamilySectionCounts(contactLoadResult, false);
            return;
        }
        loadOneContactData(dataItem, starredDataItem, contactLoadResult);
    }

    /**
     * Merge star list: Combine the network numbers of the same cid and get the corresponding item
     * @param dataItem The current data
     * @param contactLoadResult The result holding the starred maps to be filled
     */
    private void mergeContactItem(MpcHiCallContactListItemParam dataItem,
                                  ContactLoadResult contactLoadResult) {
        // Starred copies use the same keying as the main maps, so a starred contact merges its
        // numbers the same way.
        if (shouldGroupContactsById) {
            mergeContactListItem(dataItem,
                    ContactLoadResult.getStarredMap(contactLoadResult));
        } else {
            mergeContactListItemByNumber(dataItem,
                    ContactLoadResult.getStarredMapByNumber(contactLoadResult));
        }
        // Update the identifier of the first Starred
        if (mFirstStarredFlag == NO_STARRED) {
            mFirstStarredFlag = FIRST_STARRED;
        }
    }

    /**
     * Adds the item keyed by contact id, or merges its number and network ids into the existing item.
     *
     * @param copyDataItem the item to add
     * @param resultMap the map keyed by contact id
     * @return true if the item was newly added; false if it already existed in resultMap or is invalid
     */
    private boolean mergeContactListItem(MpcHiCallContactListItemParam copyDataItem,
                                         Map<String, MpcHiCallContactListItemParam> resultMap) {
        // Items with a negative contact id are rejected. The placeholder items from getItemParam
        // carry -1, so they never enter a map.
        if (copyDataItem == null || resultMap == null || copyDataItem.getContactId() < 0L) {
            return false;
        }
        String cid = Long.toString(copyDataItem.getContactId());
        MpcHiCallContactListItemParam item = resultMap.get(cid);
        // When the contact already has an item, the row is absorbed. It returns false whether or
        // not any data could be merged.
        if (item != null) {
            List<String> phoneOrigin = item.getPhoneNumber();
            List<String> phoneNew = copyDataItem.getPhoneNumber();
            Map<String, List<String>> networkIdListNew = copyDataItem.getDevComIdList();
            Map<String, List<String>> networkIdListOrigin = item.getDevComIdList();
            boolean isExistNumber = phoneNew != null
                    && phoneNew.size() > 0
                    && phoneOrigin != null
                    && phoneOrigin.size() > 0;
            boolean isExistNetworkId = networkIdListNew != null
                    && networkIdListNew.size() > 0
                    && networkIdListOrigin != null
                    && networkIdListOrigin.size() > 0;
            // Data is merged only when both items have numbers and device-id maps. Otherwise the
            // new row is dropped but still counts as merged.
            if (resultMap.containsKey(cid) && isExistNumber && isExistNetworkId) {
                List<String> networkIdOrigin = networkIdListOrigin.get(phoneNew.get(0));
                List<String> networkIdNew = networkIdListNew.get(phoneNew.get(0));
                // For example, an origin with numbers ["123"] and ids {"123":["d1"]}, merged with
                // "123"/["d2"], gives {"123":["d1","d2"]}. Merging "456"/["d3"] instead appends
                // "456" and adds its entry.
                if (phoneOrigin.contains(phoneNew.get(0))) {
                    networkIdOrigin.add(networkIdNew.get(0));
                } else {
                    phoneOrigin.add(phoneNew.get(0));
                    networkIdListOrigin.put(phoneNew.get(0), networkIdNew);
                }
                // Putting back an existing key in a LinkedHashMap keeps its first position, so
                // list order stays the order of first appearance.
                resultMap.put(cid, item);
            }
            return false;
        }
        resultMap.put(cid, copyDataItem);
        return true;
    }

    /**
     * Adds the item keyed by contact id and number, or merges its number and network ids into the existing item.
     *
     * @param copyDataItem the item to add
     * @param resultMap the map keyed by contact id and number
     * @return true if the item was newly added; false if it already existed in resultMap or is invalid
     */
    private boolean mergeContactListItemByNumber(MpcHiCallContactListItemParam copyDataItem,
                                                 Map<ContactData, MpcHiCallContactListItemParam> resultMap) {
        if (copyDataItem == null || resultMap == null || copyDataItem.getContactId() < 0L) {
            return false;
        }
        String cid = Long.toString(copyDataItem.getContactId());
        // Rows of one contact with different number lists produce different keys, so here they can
        // stay separate entries.
        ContactData contactData = new ContactData(cid, copyDataItem.getPhoneNumber());
        MpcHiCallContactListItemParam item = resultMap.get(contactData);
        if (item != null) {
            List<String> phoneOrigin = item.getPhoneNumber();
            List<String> phoneNew = copyDataItem.getPhoneNumber();
            Map<String, List<String>> networkIdListNew = copyDataItem.getDevComIdList();
            Map<String, List<String>> networkIdListOrigin = item.getDevComIdList();
            boolean isExistCidKey = resultMap.containsKey(contactData) && phoneNew != null &&
                    phoneNew.size() != 0 && phoneOrigin != null && phoneOrigin.size() != 0
                    && networkIdListNew != null && networkIdListNew.size() > 0 &&
                    networkIdListOrigin != null && networkIdListOrigin.size() > 0;
            // Same merge rule and example as in mergeContactListItem, applied to the
            // ContactData-keyed map.
            if (isExistCidKey) {
                List<String> networkIdOrigin = networkIdListOrigin.get(phoneNew.get(0));
                List<String> networkIdNew = networkIdListNew.get(phoneNew.get(0));
                if (phoneOrigin.contains(phoneNew.get(0))) {
                    networkIdOrigin.add(networkIdNew.get(0));
                } else {
                    phoneOrigin.add(phoneNew.get(0));
                    networkIdListOrigin.put(phoneNew.get(0), networkIdNew);
                }
                resultMap.put(contactData, item);
            }
            return false;
        }
        resultMap.put(contactData, copyDataItem);
        return true;
    }

    @Override
    public MpcHiCallContactSet loadInBackground() {
        // Without contacts permission, an empty set with all-null parts is returned and no query
        // runs.
        if (!PermissionsUtil.hasContactsPermissions(AppHolder.getInstance().getContext())) {
            Log.info(TAG, "has no call log permission or privacy disagreed");
            return new MpcHiCallContactSet(null, null, null, null);
        }

        // Section indexes are only loaded when not searching
        ContactLoadResult contactLodeResult;
        if (TextUtils.isEmpty(mQueryString)) {
            contactLodeResult = new ContactLoadResult(
                    loadContactSection(),
                    loadContactFamilyNameSections()
            );
        } else {

            contactLodeResult = new ContactLoadResult(null, null);
        }

        // The main query uses the sort order. Row order fixes the order of the maps, and so of the
        // list, and must follow the index order for the section walk to line up.
        Cursor cursor = ContentResolverCompat
                .query(getContext().getContentResolver(), mUri, mProjection, mSelection,
                        mSelectionArgs, mSortOrder, null);
        // The flag is reset here, after the index queries and before any row is read, so each load
        // can add its own starred section.
        mFirstStarredFlag = NO_STARRED;
        if (cursor == null) {
            // A null cursor yields an empty set, and any index data already read is discarded.
            return new MpcHiCallContactSet(null, null, null, null);
        }
        try {
            // Calling getCount makes the cursor run its query here on the background thread,
            // before the observer is attached and the rows are read.
            cursor.getCount();
            // Register an observer that can get notification when the cursor is changed.
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            getContext().getContentResolver().registerContentObserver(mUri, true, mObserver);

            while (cursor.moveToNext()) {
                // The column check depends only on the projection, so for a given load it skips
                // either every row or none.
                if (cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone._ID) == -1) {
                    Log.info(TAG, "data _id is invalid");
                    continue;
                }

                // getItemParam also resets mIsSearchMode and isDirtyNumberHiCall from this row.
                MpcHiCallContactListItemParam dataItem = getItemParam(cursor, mQueryString);
                MpcHiCallContactListItemParam starredDataItem;
                // Is starred, load star datas
                if (TextUtils.isEmpty(mQueryString) && dataItem.isStarred() == 1) {
                    // Reading the same row a second time gives a separate object for the starred
                    // maps. Merges into it, and the later setStarred(0) on list items, do not
                    // touch the list copy.
                    starredDataItem = getItemParam(cursor, mQueryString);
                } else {
                    starredDataItem = null;
                }

                loadOneContactDataRecord(dataItem, starredDataItem, contactLodeResult);

            }
            // After this call, starredDatas holds the whole list with the starred items first,
            // which is why it is passed as the data list.
            processAfterDataLoaded(contactLodeResult);
            return buildContactSet(ContactLoadResult.getStarredDatas(contactLodeResult),
                    ContactLoadResult.getSections(contactLodeResult),
                    ContactLoadResult.getFamilyNameSections(contactLodeResult),
                    ContactLoadResult.getStarredCounts(contactLodeResult));
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    private void processAfterDataLoaded(ContactLoadResult contactLodeResult) {
        if (shouldGroupContactsById) {
            // The starred count is the number of distinct starred entries after merging, not the
            // number of starred rows.
            ContactLoadResult.setStarredCounts(contactLodeResult,
                    ContactLoadResult.getStarredMap(contactLodeResult).size());

            for (Map.Entry<String, MpcHiCallContactListItemParam> entry : ContactLoadResult.getStarredMap(
                    contactLodeResult).entrySet()) {
                ContactLoadResult.getStarredDatas(contactLodeResult).add(entry.getValue());
            }
            // Call items come first, then phone items, each group in the order of first
            // appearance.
            for (Map.Entry<String, MpcHiCallContactListItemParam> entry : ContactLoadResult.getHiCallContactListItemMap(
                    contactLodeResult).entrySet()) {
                ContactLoadResult.getDatas(contactLodeResult).add(entry.getValue());
            }
            for (Map.Entry<String, MpcHiCallContactListItemParam> entry : ContactLoadResult.getPhoneContactListItemMap(
                    contactLodeResult).entrySet()) {
                ContactLoadResult.getDatas(contactLodeResult).add(entry.getValue());
            }
        } else {
            ContactLoadResult.setStarredCounts(contactLodeResult,
                    ContactLoadResult.getStarredMapByNumber(contactLodeResult).size());

            for (Map.Entry<ContactData, MpcHiCallContactListItemParam> entry : ContactLoadResult.getStarredMapByNumber(
                    contactLodeResult).entrySet()) {
                ContactLoadResult.getStarredDatas(contactLodeResult).add(entry.getValue());
            }
            for (Map.Entry<ContactData, MpcHiCallContactListItemParam> entry : ContactLoadResult.getHiCallContactListItemMapByNumber(
                    contactLodeResult).entrySet()) {
                ContactLoadResult.getDatas(contactLodeResult).add(entry.getValue());
            }
            for (Map.Entry<ContactData, MpcHiCallContactListItemParam> entry : ContactLoadResult.getPhoneContactListItemMapByNumber(
                    contactLodeResult).entrySet()) {
                ContactLoadResult.getDatas(contactLodeResult).add(entry.getValue());
            }
        }
        // All loaded marks are not starred, uniform processing
        for (MpcHiCallContactListItemParam dataItem : ContactLoadResult.getDatas(
                contactLodeResult)) {
            // Only the list copies are cleared. The starred copies keep their flag.
            dataItem.setStarred(0);
        }
        // This uses the items' own natural ordering and applies only to the starred part.
        Collections.sort(ContactLoadResult.getStarredDatas(contactLodeResult));
        // Set the starred section's member count to the number of starred items
        ContactLoadResult.applyStarredCount(contactLodeResult, mFirstStarredFlag);

        // Appending after the starred count was applied keeps that count limited to starred items.
        // starredDatas now holds starred items first, then all the others.
        ContactLoadResult.getStarredDatas(contactLodeResult).addAll(ContactLoadResult.getDatas(contactLodeResult));
        // This runs on the combined list, so a starred copy and its list item are both compared as
        // items of the same contact.
        filterNickNameAndRemarkName(ContactLoadResult.getStarredDatas(contactLodeResult));

        Log.info(TAG, " processAfterDataLoaded starred counts: " + ContactLoadResult.getStarredCounts(
                contactLodeResult) + " all counts: " + ContactLoadResult.getStarredDatas(contactLodeResult).size());
    }

    /**
     * Used by the network-device branch, which stores starred copies directly instead of going
     * through mergeContactItem.
     */
    private void setFirstStarredFlag() {
        // Update the identifier of the first Starred
        if (mFirstStarredFlag == NO_STARRED) {
            mFirstStarredFlag = FIRST_STARRED;
        }
    }

    private void verifyData(MpcHiCallContactListItemParam dataItem, Cursor cursor) {
        // In search mode, fill in missing account data and non-MeeTime data from the contacts data table
        if (!mIsSearchMode
                || (!TextUtils.isEmpty(dataItem.getAccountId())
                && dataItem.getDeviceType() == 2)) {
            return;
        }
        // In search mode, column 17 holds the Data row id used for the lookup.
        int dataId = CursorHelperKt.getIntSafely(cursor, 17, 0);
        Log.info(TAG, "verifyData dataId:" + dataId);
        Optional<Cursor> contactInfoByDataId = getContactInfoByDataIdCursor(dataId);
        Cursor infoCursor = contactInfoByDataId.orElse(null);
        // Only the first row of the lookup is used. A missing or empty cursor leaves the item as
        // read.
        if (infoCursor != null && infoCursor.moveToFirst()) {
            String hcAccountId = CursorHelperKt.getStringSafely(infoCursor,
                    infoCursor.getColumnIndex("hw_account_id"), "");
            String displayName = CursorHelperKt.getStringSafely(infoCursor,
                    infoCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME), "");
            String sortKey = CursorHelperKt.getStringSafely(infoCursor,
                    infoCursor.getColumnIndex("sort_key"), "");
            long photoId = getPhotoId(infoCursor);
            String photoThumbUriColumnName = ContactQueryUtilsKt.getPhotoThumbUriColumnNameCompat();

            String photoUriString = CursorHelperKt.getStringSafely(infoCursor,
                    infoCursor.getColumnIndex(photoThumbUriColumnName), "");

            // The account id is filled only when the row lacked one.
            if (TextUtils.isEmpty(dataItem.getAccountId())) {
                dataItem.setAccountId(hcAccountId);
            }
            // Rows with device type 2 keep their own name and sort key. Any other device type
            // takes the values from the Data table.
            if (dataItem.getDeviceType() != 2) {
                dataItem.setDisplayName(displayName);
                dataItem.setSortKey(sortKey);
            }
            // Photo id and photo URI are replaced together when either one is missing, so they
            // always come from the same source.
            if (dataItem.getPhotoId() == 0L || TextUtils.isEmpty(dataItem.getPhotoUriString())) {
                dataItem.setPhotoId(photoId);
                dataItem.setPhotoUriString(photoUriString);
            }
            if (TextUtils.isEmpty(dataItem.getNickname())) {
                String nickName = CursorHelperKt.getStringSafely(infoCursor,
                        infoCursor.getColumnIndex("meetime_nick_name"), "");
                dataItem.setNickname(nickName);
            }
            String remarkName = CursorHelperKt.getStringSafely(infoCursor,
                    infoCursor.getColumnIndex(ContactsContract.Data.DATA11), "");
            // The remark name is always overwritten, even with an empty string when the Data row
            // has none.
            dataItem.setRemarkName(remarkName);
        } else {
            Log.info(TAG, "verifyData, cursor is empty");
        }
        CloseUtils.closeQuietly(infoCursor);
    }

    public MpcHiCallContactListItemParam getItemParam(Cursor cursor, String filterName) {
        if (cursor == null) {
            // A null cursor yields a placeholder with contact id -1, which the merge methods
            // reject.
            return new MpcHiCallContactListItemParam(false, 0, 0, false,
                    new int[0], 0, 0, null, null, 0,
                    0L, 0L, null, null, null,
                    null, null, null, 0, 0, null, null, false, false, null, -1L);
        }
        boolean hasSearchResult = false;
        // The item keeps the search_result column index. The row carries match data only when that
        // column holds a blob.
        int searchResultIdx = cursor.getColumnIndex("search_result");
        if (cursor.getType(searchResultIdx) == Cursor.FIELD_TYPE_BLOB) {
            hasSearchResult = true;
        }
        int matchType = -1;
        int[] matchTypes = null;
        // Search mode follows the current filter; the column indexes read below depend on it.
        mIsSearchMode = !TextUtils.isEmpty(filterName);
        if (!TextUtils.isEmpty(filterName)) {
            // Search rows are read through the search wrapper, which supplies the match type and
            // match positions.
            HwSearchCursor hwSearchCursor = new HwSearchCursor.HwSearchContactsCursor(cursor);
            matchType = hwSearchCursor.getMatchType();
            matchTypes = getMatchTypeArray(hwSearchCursor, hasSearchResult);
            // Reassigning the cursor makes every read below go through the wrapper, and makes the
            // item's search flag true.
            cursor = hwSearchCursor;
        }
        int mimetypeId = getMimetypeIdByCursor(cursor);
        String formatNumber = getFormatPhoneNumber(cursor);
        ArrayList<String> phoneNumbers = getPhoneNumbers(cursor, mimetypeId, formatNumber);

        // Dirty data isolation
        if (mimetypeId == 3 && !phoneNumbers.isEmpty()
                && TextUtils.isEmpty(phoneNumbers.get(0))) {
            isDirtyNumberHiCall = true;
            return new MpcHiCallContactListItemParam(false, 0, 0, false,
                    new int[0], 0, 0, null, null, 0,
                    0L, 0L, null, null, null,
                    null, null, null, 0, 0, null, null, false, false, null, -1L);
        }
        // The device-id string is read from column 8 and split on "|" by getdevComIdList.
        String devComIdListString = CursorHelperKt.getStringSafely(cursor, 8, "");
        Map<String, List<String>> devComIdList = getdevComIdList(devComIdListString, phoneNumbers).orElse(null);
        int sourceFlag = CursorHelperKt.getIntSafely(cursor, 10, 0);
        long finalPhotoId = getPhotoId(cursor);
        long contactId = getContactId(cursor);
        String displayName = CursorHelperKt.getStringSafely(cursor, 5, "");
        String nickname = getNicknameByCursor(cursor);
        String sortKey = CursorHelperKt.getStringSafely(cursor, 2, "");
        String photoUri = CursorHelperKt.getStringSafely(cursor, 6, "");
        String photoUriString = getPhotoUriStringByCursor(cursor);
        int deviceType = getDeviceTypeByCursor(cursor);
        int starredOrder = getStarredOrderByCursor(cursor);
        int isStarred = getIsStarredByCursor(cursor);
        long lastUpdatedTimestamp = ContactListUtils.getLastUpdatedTimestamp(cursor);
        String remarkName = getRemarkName(cursor);
        String accountIdByCursor = getAccountIdByCursor(cursor);
        // The dirty mark is cleared only here, once a row has passed the empty-number check.
        isDirtyNumberHiCall = false;
        MpcHiCallContactListItemParam dataItem = new MpcHiCallContactListItemParam(
                cursor instanceof HwSearchCursor,
                matchType,
                searchResultIdx,
                hasSearchResult,
                matchTypes, mimetypeId, deviceType, phoneNumbers, devComIdList, sourceFlag,
                finalPhotoId, contactId, accountIdByCursor,
                nickname, displayName, sortKey,
                photoUri, photoUriString, isStarred, starredOrder,
                formatNumber, devComIdListString, false, false, remarkName, lastUpdatedTimestamp);

        // verifyData may overwrite account, name, photo, nickname and remark fields from the Data
        // table, and only does so in search mode.
        verifyData(dataItem, cursor);
        return dataItem;
    }

    /**
     * @return Retrieving the projected queries made to the provider.
     */
    @Nullable
    public String[] getProjection() {
        // Returns a copy, so callers cannot change the array used by the next load.
        return mProjection.clone();
    }

    public String getQueryString() {
        // Returns the current query string.
        return mQueryString;
    }

    /**
     * The selection clause.
     */
    @Nullable
    public String getSelection() {
        // Returns the current selection clause.
        return mSelection;
    }

    /**
     * @return selection arguments
     */
    @Nullable
    public String[] getSelectionArgs() {
        // Returns a copy of the selection arguments, for the same reason as getProjection.
        return mSelectionArgs.clone();
    }

    /**
     * @return sort order of the current query
     */
    @Nullable
    public String getSortOrder() {
        return mSortOrder;
    }

    /**
     * @return URI for the current query
     */
    @NonNull
    public Uri getUri() {
        return mUri;
    }

    @Override
    public void onReset() {
        Log.debug(TAG, "MpcMeetimeContactsLoader onReset");
        // The content observer is removed on reset, so no reload is triggered after reset.
        getContext().getContentResolver().unregisterContentObserver(mObserver);
        super.onReset();
    }

    @Override
    public void onStartLoading() {
        Log.debug(TAG, "MpcMeetimeContactsLoader onStartLoading");
        // Every start runs a fresh load; no earlier result is delivered first.
        forceLoad();
    }

    @Override
    public void onStopLoading() {
        Log.debug(TAG, "MpcMeetimeContactsLoader onStopLoading");
        // Stopping cancels any load in progress.
        cancelLoad();
    }

    /**
     * Set the projection to be returned for each row; null is ignored.
     */
    public void setProjection(@Nullable String[] projection) {
        if (projection != null) {
            Log.debug(TAG, "MpcMeetimeContactsLoader set Projections");
            // Stores a copy, so later changes to the caller's array do not reach the query.
            mProjection = projection.clone();
        }
    }

    public void setQueryString(String queryString) {
        Log.debug(TAG, "MpcMeetimeContactsLoader setQueryString");
        // A non-empty value switches the next load to search mode, with no index sections and no
        // starred items.
        mQueryString = queryString;
    }

    /**
     * Set the selection clause. This value will be used by the underlying content provider to
     * exclude results from this Loader's query.
     */
    public void setSelection(@Nullable String selection) {
        Log.debug(TAG, "MpcMeetimeContactsLoader setSelection");
        // A null selection is stored as given, unlike the projection and arguments.
        mSelection = selection;
    }

    /**
     * Set the selection arguments used with the selection clause
     */
    public void setSelectionArgs(@Nullable String[] selectionArgs) {
        // A null argument array leaves the previous arguments in place.
        if (selectionArgs != null) {
            Log.debug(TAG, "MpcMeetimeContactsLoader setSelectionArgs");
            mSelectionArgs = selectionArgs.clone();
        }
    }

    public void setShouldGroupContacts(boolean shouldGroupContacts) {
        Log.debug(TAG, "MpcMeetimeContactsLoader setShouldGroupContacts");
        // This decides which map family every merge and processAfterDataLoaded use on the next
        // load.
        shouldGroupContactsById = shouldGroupContacts;
    }

    /**
     * Set the sort order. This value will be used by the underlying content provider
     * in forming the sort order for this Loader's query.
     */
    public void setSortOrder(@Nullable String sortOrder) {
        Log.debug(TAG, "MpcMeetimeContactsLoader setSortOrder");
        // The sort order applies only to the main query; the two index queries pass no sort order.
        mSortOrder = sortOrder;
    }

    /**
     * The content URI for the top-level we want displayed in the UI.
     */
    public void setUri(@NonNull Uri uri) {
        Log.debug(TAG, "MpcMeetimeContactsLoader setUri");
        // The same URI is used for all three queries and for the observer registration.
        mUri = uri;
    }

    /**
     * Per-load working state: merge maps, output lists and index counters. Access goes through
     * static accessors that take the instance, and a new instance is created for each load.
     */
    public static class ContactLoadResult {

        /**
         * Non-starred items gathered from the call and phone maps in processAfterDataLoaded.
         */
        private ArrayList<MpcHiCallContactListItemParam> datas = new ArrayList<>();
        private HiCallContactSections sections;
        private HiCallContactFamilyNameSections familyNameSections;

        /**
         * Call items keyed by contact id, or by family device key for network devices.
         */
        private Map<String, MpcHiCallContactListItemParam> hiCallContactListItemMap
                = new LinkedHashMap<>();
        private Map<String, MpcHiCallContactListItemParam> phoneContactListItemMap
                = new LinkedHashMap<>();

        /**
         * First the sorted starred items; after processAfterDataLoaded, the whole result list.
         */
        private ArrayList<MpcHiCallContactListItemParam> starredDatas = new ArrayList<>();
        /**
         * Starred copies keyed like the main maps.
         */
        private Map<String, MpcHiCallContactListItemParam> starredMap = new LinkedHashMap<>();

        private Map<ContactData, MpcHiCallContactListItemParam> hiCallContactListItemMapByNumber
                = new LinkedHashMap<>();
        private Map<ContactData, MpcHiCallContactListItemParam> phoneContactListItemMapByNumber
                = new LinkedHashMap<>();
        private Map<ContactData, MpcHiCallContactListItemParam> starredMapByNumber =
                new LinkedHashMap<>();
        /**
         * sectionIdx points at the index section being filled, and countInOneSection counts the
         * new rows placed in it so far.
         */
        private int sectionIdx = 0;
        private int countInOneSection = 0;
        /**
         * Same cursor pair for the family-name index.
         */
        private int familySectionIdx = 0;
        private int countInOneFamilySection = 0;
        /**
         * Set from the starred map size after all rows are read.
         */
        private int starredCounts = 0;

        public static HiCallContactFamilyNameSections getFamilyNameSections(ContactLoadResult contactLoadResult) {
            return contactLoadResult.familyNameSections;
        }

        public static HiCallContactSections getSections(ContactLoadResult contactLoadResult) {
            return contactLoadResult.sections;
        }

        public static Map<String, MpcHiCallContactListItemParam> getHiCallContactListItemMap(ContactLoadResult contactLoadResult) {
            return contactLoadResult.hiCallContactListItemMap;
        }

        public static Map<ContactData, MpcHiCallContactListItemParam> getHiCallContactListItemMapByNumber(ContactLoadResult contactLoadResult) {
            return contactLoadResult.hiCallContactListItemMapByNumber;
        }

        public static Map<String, MpcHiCallContactListItemParam> getPhoneContactListItemMap(ContactLoadResult contactLoadResult) {
            return contactLoadResult.phoneContactListItemMap;
        }

        public static Map<ContactData, MpcHiCallContactListItemParam> getPhoneContactListItemMapByNumber(ContactLoadResult contactLoadResult) {
            return contactLoadResult.phoneContactListItemMapByNumber;
        }

        public static int getStarredCounts(ContactLoadResult contactLoadResult) {
            return contactLoadResult.starredCounts;
        }


        public static void setStarredCounts(ContactLoadResult contactLoadResult, int starredCounts) {
            contactLoadResult.starredCounts = starredCounts;
        }

        public static ArrayList<MpcHiCallContactListItemParam> getStarredDatas(ContactLoadResult contactLoadResult) {
            return contactLoadResult.starredDatas;
        }

        public static Map<String, MpcHiCallContactListItemParam> getStarredMap(ContactLoadResult contactLoadResult) {
            return contactLoadResult.starredMap;
        }

        public static Map<ContactData, MpcHiCallContactListItemParam> getStarredMapByNumber(ContactLoadResult contactLoadResult) {
            return contactLoadResult.starredMapByNumber;
        }

        public static void updateSectionCounts(ContactLoadResult contactLoadResult, boolean isAdd, int firstStarredFlag) {
            contactLoadResult.reCountSections(isAdd, firstStarredFlag);
        }

        public static void updateFamilySectionCounts(ContactLoadResult contactLoadResult, boolean isAdd) {
            contactLoadResult.reCountFamliySections(isAdd);
        }

        public static ArrayList<MpcHiCallContactListItemParam> getDatas(ContactLoadResult contactLoadResult) {
            return contactLoadResult.datas;
        }

        public static void applyStarredCount(ContactLoadResult contactLoadResult, int firstStarredFlag) {
            contactLoadResult.setStarredCount(firstStarredFlag);
        }

        /**
         * Uses the same walk as reCountSections, without a starred section. For example, counts
         * [1,2] with rows new, new, merged go index 0, then 1, then index 1's count drops to 1,
         * which matches, so index 2 is reached.
         */
        private void reCountFamliySections(boolean isAdd) {
            if (familyNameSections == null) {
                return;
            }
            int[] memberCounts = familyNameSections.getMemberCounts();
            // Once every section has been passed, further rows change nothing.
            if (memberCounts == null || familySectionIdx == memberCounts.length) {
                return;
            }
            if (isAdd) {
                countInOneFamilySection++;
            } else {
                // A merged row lowers the current section's count in the array returned by
                // getMemberCounts, so the index shows only the rows that remain.
                memberCounts[familySectionIdx]--;
            }
            if (countInOneFamilySection == memberCounts[familySectionIdx]) {
                familySectionIdx++;
                countInOneFamilySection = 0;
            }
        }

        /**
         * Worked example with counts [2,1]: row A is new (count 1); its duplicate is merged
         * (counts[0] becomes 1, which matches, so idx 1); row B is new (1 matches 1, so idx 2).
         * After that, further calls return early.
         */
        private void reCountSections(boolean isAdd, int firstStarredFlag) {
            if (sections == null) {
                return;
            }
            int[] memberCounts = sections.getMemberCounts();
            if (memberCounts == null || sectionIdx == memberCounts.length) {
                return;
            }
            // Insert a starred section at the front when the first starred contact is found
            if (firstStarredFlag == 1) {
                String[] sectionTitles = sections.getSectionTitles();
                if (sectionTitles == null) {
                    return;
                }
                String[] newSectionTitles = new String[sectionTitles.length + 1];
                newSectionTitles[0] = "\u2606";
                System.arraycopy(sectionTitles, 0, newSectionTitles,
                        1, sectionTitles.length);

                memberCounts = IntStream.concat(Arrays.stream(new int[]{0}),
                        Arrays.stream(memberCounts)).toArray();
                // The sections object is replaced, so getSections afterwards returns the version
                // with the starred section.
                sections = new HiCallContactSections(newSectionTitles, memberCounts);
                sectionIdx++;
            }
            if (isAdd) {
                countInOneSection++;
            } else {
                memberCounts[sectionIdx]--;
            }
            if (countInOneSection == memberCounts[sectionIdx]) {
                sectionIdx++;
                countInOneSection = 0;
            }
        }

        private void setStarredCount(int firstStarredFlag) {
            // Nothing is done when no starred item was found or no index was loaded.
            if (firstStarredFlag == 0 || sections == null) {
                return;
            }
            int[] memberCounts = sections.getMemberCounts();
            if (memberCounts == null || starredDatas == null) {
                return;
            }
            // The first count is set to the number of starred items; processAfterDataLoaded calls
            // this before the other items are appended.
            memberCounts[0] = starredDatas.size();
        }

        public ContactLoadResult(HiCallContactSections sections,
                                 HiCallContactFamilyNameSections familyNameSections) {
            // Both index sections are kept only when the main index has titles and counts.
            // Otherwise the family-name sections are dropped too, and both counters return at
            // once.
            if (sections == null
                    || sections.getMemberCounts() == null
                    || sections.getSectionTitles() == null) {
                return;
            }
            this.sections = sections;
            this.familyNameSections = familyNameSections;
        }

    }
}
