/*
 * Turns contact-provider search rows and online lookup results into ContactModel objects, and
 * merges rows that belong to one contact. generateContactsViewUri and getSearchSortOrder shape the
 * provider query, and getMsgServiceStateMap builds a data-id table that generateContactMember
 * consults. generateContactMember reads one cursor row laid out as QUERY_CONTACTS_PROJECTIONS into
 * a model. generateDuplicatedContacts then folds each model into a caller-owned map, keyed either
 * by family device key or by contact id. Online results arrive in a Message Bundle and become at
 * most one model, or a placeholder holding the search string. The class is static and stateless;
 * the maps, sets and counters passed in are the shared state and are mutated in place.
 */
package com.huawei.search.data.local;

import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.search.data.model.ContactModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Search data Helper
 */
public class SearchContactRepositoryHelper {
    /**
     * Projection used when querying contacts for search.
     */
    static final String[] QUERY_CONTACTS_PROJECTIONS = {"_id", "contact_id",
            "display_name", "photo_id", "photo_uri", "meetime_photo_id",
            "meetime_photo_uri", "lookup", "data1", "data4",
            "data5", "data7", "mimetype_id", "data10", "sort_key",
            "meetime_default_number", "hw_account_id", "data_id", "raw_contact_id"
    };

    private static final String TAG = "SearchContactRepositoryHelper";

    private static final String CUSTOM_NUMBER_FLAG = "Custom:";
    /**
     * Each index is a position in QUERY_CONTACTS_PROJECTIONS, so reordering that array without
     * updating these constants makes every read below fetch the wrong column; position 0 ("_id")
     * is never read.
     */
    private static final int COLUMN_INDEX_CONTACT_ID = 1;
    private static final int COLUMN_INDEX_DISPLAY_NAME = 2;
    private static final int COLUMN_INDEX_PHOTO_ID = 3;
    private static final int COLUMN_INDEX_PHOTO_URI = 4;
    private static final int COLUMN_INDEX_MEETIME_PHOTO_ID = 5;
    private static final int COLUMN_INDEX_MEETIME_PHOTO_URI = 6;
    private static final int COLUMN_INDEX_LOOKUP = 7;
    private static final int COLUMN_INDEX_DATA1 = 8;
    private static final int COLUMN_INDEX_DATA4 = 9;
    private static final int COLUMN_INDEX_DATA5 = 10;
    private static final int COLUMN_INDEX_DATA7 = 11;
    private static final int COLUMN_INDEX_MIMETYPE_ID = 12;
    private static final int COLUMN_INDEX_DATA10 = 13;
    private static final int COLUMN_INDEX_SORT_KEY = 14;
    private static final int COLUMN_INDEX_DEFAULT_NUMBER = 15;
    private static final int COLUMN_INDEX_HW_ACCOUNT_ID = 16;
    private static final int COLUMN_INDEX_DATA_ID = 17;
    private static final int COLUMN_INDEX_RAW_CONTACT_ID = 18;

    /**
     * Used only as the initial capacity of lists that hold the single online result or its single
     * number.
     */
    private static final int ONLINE_SEARCH_RESULT_COUNT = 1;
    /**
     * Mask kept after the 32-bit shift in shiftMatchType, so only 8 bits of match information
     * survive.
     */
    private static final int MATCH_TYPE_RIGHT_MOVE_BASE = 0xff;
    private static final int RIGHT_MOVE_SIZE_TO_MATCH_TYPE = 32;
    /**
     * Phone filter URI; generateContactsViewUri appends the encoded query string to it as a path
     * segment.
     */
    private static final Uri BASE_URI = CommonDataKinds.Phone.CONTENT_FILTER_URI;

    private SearchContactRepositoryHelper() {
    }

    /**
     * generate contact Members.
     *
     * @param cursor The Cursor positioned on the row to read.
     * @return the contact member, or empty if the result limit is reached.
     */
    public static Optional<ContactModel> generateContactMember(@NonNull Cursor cursor,
            Map<Long, Long> msgProfileMap, Set<Long> phoneContactId, AtomicInteger phoneNumber,
            int maxResultCounts) {
        // An unreadable contact id becomes 0, which fails the contactId > 0 test below, so such
        // rows are never added to phoneContactId.
        final long contactId = CursorHelperKt.getLongSafely(
            cursor, COLUMN_INDEX_CONTACT_ID, 0L);
        // Falls back to mimetype id 2 when the column cannot be read, which sends the row down the
        // non-3 paths here and in generateDuplicatedContacts.
        final int mimetypeId = CursorHelperKt.getIntSafely(
            cursor, COLUMN_INDEX_MIMETYPE_ID, 2);

        // Rows with mimetype id 3 are recorded in phoneContactId even when the limit then rejects
        // them, so the set can hold more ids than the models returned. This method only reads
        // phoneNumber and never increments it, and a maxResultCounts of 0 or less disables the
        // limit.
        if (mimetypeId == 3 && contactId > 0) {
            phoneContactId.add(contactId);
            if (maxResultCounts > 0 && phoneNumber.get() >= maxResultCounts) {
                return Optional.empty();
            }
        }
        // search_result is not part of the projection, so it is found by name instead of by a
        // fixed index; only bits 32 to 39 are kept (see shiftMatchType).
        final long matchType = shiftMatchType(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("search_result"), 0L));
        String displayName = CursorHelperKt.getStringSafely(
            cursor, COLUMN_INDEX_DISPLAY_NAME, "");
        int deviceType = CursorHelperKt.getIntSafely(
            cursor, COLUMN_INDEX_DATA5, 2);
        String communicationId = CursorHelperKt.getStringSafely(
            cursor, COLUMN_INDEX_DATA4, "");
        // Strips every "Custom:" marker from data10, for example "Custom:123" becomes "123"; an
        // empty value stays empty.
        String normalizedNumber = processNormalizedNumber(CursorHelperKt.getStringSafely(cursor,
                COLUMN_INDEX_DATA10, ""));

        List<String> allNumber = new ArrayList<>(10);
        List<String> numberCommId = new ArrayList<>(10);
        // Adds data1 to allNumber, and also to numberCommId for mimetype 3; an empty data1 leaves
        // both lists empty, which makes getDevComIdList below return empty too.
        getPhoneNumbers(cursor, mimetypeId, allNumber, numberCommId);
        // the communication ids are keyed by the first phone number
        Map<String, List<String>> devCommId = getDevComIdList(
            communicationId, allNumber).orElse(new HashMap<>(0));

        // deviceProfile is later combined with other rows by taking the maximum in
        // mergedDeviceProfile, so larger values win on merge.
        final int deviceProfile = CursorHelperKt.getIntSafely(cursor, COLUMN_INDEX_DATA7, 0);
        final long photoId = CursorHelperKt.getLongSafely(cursor, COLUMN_INDEX_PHOTO_ID,
                0L);
        String lookup = CursorHelperKt.getStringSafely(
            cursor, COLUMN_INDEX_LOOKUP, "");
        final String photoUri = CursorHelperKt.getStringSafely(
            cursor, COLUMN_INDEX_PHOTO_URI, "");
        final long meetimePhotoId = CursorHelperKt.getLongSafely(cursor,
                COLUMN_INDEX_MEETIME_PHOTO_ID, 0L);
        final String meetimePhotoUri = CursorHelperKt.getStringSafely(cursor,
                COLUMN_INDEX_MEETIME_PHOTO_URI, "");
        String sortKey = CursorHelperKt.getStringSafely(
            cursor, COLUMN_INDEX_SORT_KEY, "");
        String defaultNumber = CursorHelperKt.getStringSafely(cursor,
                COLUMN_INDEX_DEFAULT_NUMBER, "");
        String accountId = CursorHelperKt.getStringSafely(cursor,
                COLUMN_INDEX_HW_ACCOUNT_ID, "");
        long dataId = CursorHelperKt.getLongSafely(cursor,
                COLUMN_INDEX_DATA_ID, 0L);

        //Ability 查询
        long msgAbility = 0;
        // msgProfileMap is the table from getMsgServiceStateMap keyed by data _id; rows without an
        // entry keep 0, which loses to any positive profile in mergedMsgProfile.
        if (msgProfileMap.containsKey(dataId)) {
            msgAbility = msgProfileMap.get(dataId);
        }

        ContactModel contactModel = new ContactModel.Builder().setContactId(contactId)
                .setDevComIdListMap(devCommId).setDeviceProfile(deviceProfile).setDeviceType(deviceType)
                .setDisplayName(displayName).setFormatPhoneNumber(normalizedNumber).setLookupKey(lookup)
                .setMimetypeId(mimetypeId).setPhoneNumbers(allNumber).setPhotoId(photoId).setPhotoUri(photoUri)
                .setMeetimePhotoId(meetimePhotoId).setMeetimePhotoUri(meetimePhotoUri)
                .setHicallPhoneNumbers(numberCommId).setSortKey(sortKey).setMatchType(matchType)
                .setDefaultNumber(defaultNumber).setAccountId(accountId).setDataId(dataId)
                .setMsgProfile(msgAbility).build();

        return Optional.of(contactModel);
    }

    /**
     * Splits the pipe-separated data4 value and files all ids under the first phone number. For
     * example "a|b" with numbers ["n1"] gives {"n1": ["a", "b"]}. It is empty when there is no id
     * or no number, and the caller then substitutes an empty map.
     */
    private static Optional<Map<String, List<String>>> getDevComIdList(String communicationId,
            List<String> allNumber) {
        if (TextUtils.isEmpty(communicationId) || allNumber == null || allNumber.size() <= 0) {
            return Optional.empty();
        }
        // The pipe is escaped because split takes a regular expression, where an unescaped "|"
        // would match the empty string and split between every character.
        String[] ids = communicationId.split("\\|");
        Map<String, List<String>> result = new HashMap<>();
        // Wrapping in a new ArrayList makes the list growable; the merge code later calls addAll
        // on these lists, which a bare Arrays.asList view would reject.
        List<String> listId = new ArrayList<>(Arrays.asList(ids));
        result.put(allNumber.get(0), listId);
        return Optional.of(result);
    }

    /**
     * generateDuplicatedContacts
     *
     * @param duplicatedRawContact duplicatedRawContact
     * @param cursorContactDetail cursorContactDetail
     * @param contactCount contactCount
     * @param onlineContactId onlineContactId
     */
    public static void generateDuplicatedContacts(@NonNull ContactModel duplicatedRawContact,
            @NonNull Map<String, ContactModel> cursorContactDetail, AtomicInteger contactCount,
            Set<Long> onlineContactId) {
        if (null == duplicatedRawContact || null == cursorContactDetail) {
            return;
        }
        int mimeTypeId = duplicatedRawContact.getMimeTypeId();
        // check new ContactModel before get familyDeviceKey
        if (mimeTypeId == 3 && !HiCallUtils.Companion.isDevicePrivate(duplicatedRawContact.getDeviceType())) {
            if (TextUtils.isEmpty(duplicatedRawContact.getAccountId())) {
                queryHwAccountId(duplicatedRawContact.getDataId(), duplicatedRawContact);
            }
            String familyDeviceKey = getFamilyDeviceKey(duplicatedRawContact);
            cursorContactDetail.put(familyDeviceKey, duplicatedRawContact);
            contactCount.incrementAndGet();
            return;
        }
        // All other rows share one entry per contact id as a decimal string. A later row for the
        // same id is folded into the stored model field by field, and the new model itself is
        // discarded.
        String contactId = Long.toString(duplicatedRawContact.getContactId());
        if (cursorContactDetail.containsKey(contactId)) {
            ContactModel mergeContact = cursorContactDetail.get(contactId);
            // Merge steps touch separate fields, so their order only matters in that
            // mergedPhoneNumbers and mergedHicallPhoneNumbers both update number lists of the same
            // stored model.
            mergedPhoneNumbers(mergeContact, duplicatedRawContact);
            mergedHicallPhoneNumbers(mergeContact, duplicatedRawContact);
            mergedDeviceProfile(mergeContact, duplicatedRawContact);
            mergedMsgProfile(mergeContact, duplicatedRawContact);
            mergedDisplayName(mergeContact, duplicatedRawContact);
        } else {
            if (mimeTypeId == 3 && TextUtils.isEmpty(duplicatedRawContact.getAccountId())) {
                queryHwAccountId(duplicatedRawContact.getDataId(), duplicatedRawContact);
            }
            // Only mimetype 3 entries raise contactCount. A row of another mimetype is stored
            // uncounted, and it is dropped if its contact id is already in onlineContactId.
            if (mimeTypeId == 3) {
                cursorContactDetail.put(contactId, duplicatedRawContact);
                contactCount.incrementAndGet();
            } else if (!onlineContactId.contains(duplicatedRawContact.getContactId())) {
                cursorContactDetail.put(contactId, duplicatedRawContact);
            } else {
                LogUtils.info(TAG, "mimeType is three but not displayed in the lower order");
            }
        }
    }

    /**
     * get family dev key
     */
    public static String getFamilyDeviceKey(ContactModel contactModel) {
        // Builds first communication id + contact id, for example id list ["a"] under the first
        // number and contact 42 gives "a42". A null model, no numbers, no id list for the first
        // number, or an empty first id all yield "".
        if (contactModel == null) {
            return "";
        }
        List<String> phoneList = contactModel.getPhoneNumbers();
        List<String> list = new ArrayList<>(10);
        String famliyKey = "";
        String contactIdString = Long.toString(contactModel.getContactId());
        if (phoneList != null && phoneList.size() > 0) {
            String first = phoneList.get(0);
            Map<String, List<String>> devComIdList = contactModel.getDevComIdListMap();
            if (devComIdList != null && devComIdList.size() > 0) {
                list = devComIdList.get(first);
            }
            if (list != null && list.size() > 0) {
                String sce = list.get(0);
                if (!TextUtils.isEmpty(sce)) {
                    famliyKey = sce + contactIdString;
                }
            }
        }
        if ("".equals(famliyKey)) {
            LogUtils.info(TAG, " familyDeviceKey is EMPTY_STRING");
        }
        return famliyKey;
    }

    /**
     * getMsgServiceState
     */
    public static HashMap<Long, Long> getMsgServiceStateMap() {
        Cursor cursor = null;
        HashMap<Long, Long> msgServiceStateMap = new HashMap<>();
        try {
            // Reads every Data row with a non-zero data14 into a map from row _id to data14.
            // Failures and empty results are logged and give an empty map rather than an
            // exception, and the cursor is closed in every case.
            cursor = AppHolder.getInstance().getContext().getContentResolver().query(
                Data.CONTENT_URI, new String[]{Data._ID, Data.DATA14}, "data14!= 0",
                null, null);
            // getCount is checked before moveToFirst so that an empty cursor takes the logging
            // branch instead of entering the do-while, which would otherwise read one row before
            // testing.
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                do {
                    long dataId = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(Data._ID), 0L);
                    long msgAbility = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(Data.DATA14), 0L);
                    msgServiceStateMap.put(dataId, msgAbility);
                } while (cursor.moveToNext());
            } else {
                LogUtils.info(TAG, "getMsgServiceStateMap empty.");
            }
        } catch (SQLException sqle) {
            LogUtils.error(TAG, "getMsgServiceState SQLException");
        } catch (Exception e) {
            LogUtils.error(TAG, "getMsgServiceState exception");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return msgServiceStateMap;
    }

    private static void getPhoneNumbers(@NonNull Cursor cursor,
            int mimeTypeId, List<String> allNumber, List<String> numberCommId) {
        final String phoneNumber = CursorHelperKt.getStringSafely(
            cursor, COLUMN_INDEX_DATA1, "");
        if (TextUtils.isEmpty(phoneNumber)) {
            LogUtils.error(TAG, "phone number null");
            return;
        }

        // Only mimetype 3 numbers go into numberCommId, which becomes the model's HiCall number
        // list; every non-empty number goes into allNumber.
        if (mimeTypeId == 3) {
            //dev,phone
            numberCommId.add(phoneNumber);
        }
        //phone
        allNumber.add(phoneNumber);
    }

    /**
     * generate Contacts view Uri
     *
     * @param queryString The query string.
     * @return the encoded Uri.
     */
    public static Uri generateContactsViewUri(String queryString) {
        // A null or empty query becomes "", so the path segment appended to BASE_URI is always an
        // encoded string.
        if (TextUtils.isEmpty(queryString)) {
            queryString = "";
        }

        // Uri.encode escapes characters such as "/" and "?" so the whole query stays one path
        // segment of the filter URI.
        final Uri queryUri = Uri.withAppendedPath(BASE_URI, Uri.encode(queryString));
        // The "group by" parameter groups rows by contact id, number, communication id and a data5
        // bucket. Values 0, 1 and 2 fall into one bucket, 3 through 11 keep their own value, and
        // anything else maps to -1. Rows that differ only within the 0-2 range therefore collapse
        // into one.
        return queryUri.buildUpon().appendQueryParameter("search_type",
            "search_hicall").appendQueryParameter("group by",
                "contact_id,data1,data4,(CASE WHEN data5 IN (0,1,2) THEN 1 WHEN data5 = 3 THEN 3 "
                    + "WHEN data5 = 4 THEN 4 WHEN data5 = 5 THEN 5 WHEN data5 = 6 THEN 6 "
                    + "WHEN data5 = 7 THEN 7 WHEN data5 = 8 THEN 8 WHEN data5 = 9 THEN 9 "
                    + "WHEN data5 = 10 THEN 10 WHEN data5 = 11 THEN 11 ELSE - 1 END)"
        ).build();
    }

    /**
     * get Search sort order
     *
     * @return the search sort order
     */
    public static String getSearchSortOrder() {
        return new StringBuilder(16).append("mimetype_id")
                .append(" desc,")
                .append("search_result & ").append(1152920649908354816L)
                .append(",").append("sort_key").toString();
    }

    /**
     * parseOnlineSearchTimeOut
     */
    public static List<ContactModel> parseOnlineSearchTimeOut(String number) {
        // Builds one placeholder model holding the raw search string as its only number, with
        // mimetype 2 and device type 0; the list always has exactly one element.
        List<String> phoneNumberList = Stream.of(number).collect(Collectors.toList());
        // 没有异常返回时，显示搜索内容并且device_type=0
        ContactModel contactModel = new ContactModel.Builder().setPhoneNumbers(
                phoneNumberList).setMimetypeId(2).setDeviceType(0).build();
        return Stream.of(contactModel).collect(Collectors.toList());
    }

    /**
     * parseOnlineSearchData
     */
    public static List<ContactModel> parseOnlineSearchData(Message message, String search) {
        // Missing message data or an empty "original_numbers" list both fall back to the
        // placeholder built from the user's search string.
        if (message == null || message.getData() == null) {
            LogUtils.error(TAG, "parseOnlineSearchData invalid");
            return parseOnlineSearchTimeOut(search);
        }
        Bundle bundle = message.getData();
        List<String> phoneNumbers = BundleHelper.getStringArrayList(bundle, "original_numbers");
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            LogUtils.error(TAG, "phoneNumbers is empty");
            return parseOnlineSearchTimeOut(search);
        }
        List<Bundle> deviceList = BundleHelper.getParcelableArrayList(bundle, "device_list");
        List<ContactModel> result = new ArrayList<>(ONLINE_SEARCH_RESULT_COUNT);
        // Without a device list, result stays empty and the code below returns a model built from
        // the first original number instead.
        if (deviceList != null && !deviceList.isEmpty()) {
            result = parseHiCallContacts(deviceList);
        }

        // if find nothing,just display the search string
        if (result.isEmpty() || result.get(0) == null) {
            // This fallback sets mimetype 2 and the first number from the message, but, unlike
            // parseOnlineSearchTimeOut, it leaves the device type at the builder's default.
            List<String> phoneNumberList = new ArrayList<>(ONLINE_SEARCH_RESULT_COUNT);
            phoneNumberList.add(phoneNumbers.get(0));
            ContactModel contactModel = new ContactModel.Builder().setMimetypeId(2)
                    .setPhoneNumbers(phoneNumberList).build();
            return Stream.of(contactModel).collect(Collectors.toList());
        }
        return result;
    }

    /**
     * Keeps the larger of the two device profiles, for example 2 and 5 give 5; this is a maximum,
     * unlike the bitwise OR used in parseHiCallContacts.
     */
    private static void mergedDeviceProfile(@NonNull ContactModel inListContacts,
            @NonNull ContactModel currentContacts) {
        final int inListDeviceProfile = inListContacts.getDeviceProfile();
        final int currentDeviceProfile = currentContacts.getDeviceProfile();
        inListContacts.setDeviceProfile(inListDeviceProfile > currentDeviceProfile
                ? inListDeviceProfile : currentDeviceProfile);
    }

    /**
     * When the stored name contains the new one, the shorter new name wins, for example "Anna Lee"
     * with "Anna" becomes "Anna"; otherwise, or if either name is empty, the stored name is kept.
     */
    private static void mergedDisplayName(@NonNull ContactModel inListContacts, @NonNull ContactModel currentContacts) {
        String inListName = inListContacts.getDisplayName();
        String currentName = currentContacts.getDisplayName();
        if (!TextUtils.isEmpty(inListName) && !TextUtils.isEmpty(currentName)) {
            if (inListName.contains(currentName)) {
                inListContacts.setDisplayName(currentName);
            }
        }
    }

    private static void mergedHicallPhoneNumbers(@NonNull ContactModel inListContacts,
            @NonNull ContactModel currentContacts) {
        // Only a mimetype 3 row contributes HiCall numbers. The whole list is appended unless
        // every entry is already present, and nothing happens when either list is null.
        if (currentContacts.getMimeTypeId() != 3) {
            return;
        }
        List<String> inListHicallPhoneNumbers = inListContacts.getHicallPhoneNumbers();
        List<String> currentHicallPhoneNumbers = currentContacts.getHicallPhoneNumbers();
        if (inListHicallPhoneNumbers == null
                || currentHicallPhoneNumbers == null || inListHicallPhoneNumbers.containsAll(
                currentHicallPhoneNumbers)) {
            return;
        }
        inListHicallPhoneNumbers.addAll(currentHicallPhoneNumbers);
    }

    private static void mergedMsgProfile(@NonNull ContactModel inListContacts, @NonNull ContactModel currentContacts) {
        long inListMsgProfile = inListContacts.getMsgProfile();
        long currentMsgProfile = currentContacts.getMsgProfile();
        // The log fires only when the incoming row raises the profile; the stored value then
        // becomes the maximum of the two.
        if (inListMsgProfile < currentMsgProfile) {
            LogUtils.info(TAG, "mergedMsgProfile inListMsgProfile = " + inListMsgProfile
                    + ", " + currentMsgProfile);
        }
        inListContacts.setMsgProfile(inListMsgProfile > currentMsgProfile
                ? inListMsgProfile : currentMsgProfile);
    }

    private static void mergedPhoneNumbers(@NonNull ContactModel inListContacts, @NonNull ContactModel currentContacts) {
        List<String> inListPhoneNumbers = inListContacts.getPhoneNumbers();
        List<String> currentPhoneNumbers = currentContacts.getPhoneNumbers();
        // Only the incoming row's first number decides the path. A new number appends all of the
        // row's numbers and maps that number to the row's communication ids. A number already
        // present adds the row's ids to the stored model's own id list.
        if (currentPhoneNumbers == null || currentPhoneNumbers.isEmpty()) {
            LogUtils.info(TAG, "rawContact phone number empty");
            return;
        }
        String currentNumber = currentPhoneNumbers.get(0);
        if (!TextUtils.isEmpty(currentNumber)) {
            if (inListPhoneNumbers != null && !inListPhoneNumbers.contains(currentNumber)) {
                // The lambda's put targets the map returned by getDevComIdListMap, so a null map
                // skips the id update while the numbers are still appended.
                inListPhoneNumbers.addAll(currentPhoneNumbers);
                // 同一个contacid,对应多个号码，多个设备，合并时直接把一个号码的设备ID放进去
                Optional.ofNullable(inListContacts.getDevComIdListMap())
                        .ifPresent(items -> items.put(currentPhoneNumbers.get(0),
                                currentContacts.getDevComIdList()));
            } else {
                // if number is same, put devComId into one contactId
                Optional.ofNullable(inListContacts.getDevComIdList()).
                        ifPresent(x -> x.addAll(Optional.ofNullable(
                                currentContacts.getDevComIdList()).orElse(new ArrayList<>())));
            }
        } else {
            LogUtils.info(TAG, "rawContact phone number empty");
        }
    }

    /**
     * Folds all device bundles into at most one model. The first bundle with a non-empty
     * communication id sets the number, device type and profile. Later bundles add their id only
     * when their number_key matches a number already in the map, and they OR in their profile, for
     * example 1 and 4 give 5.
     */
    private static List<ContactModel> parseHiCallContacts(List<Bundle> list) {
        List<ContactModel> result = new ArrayList<>(ONLINE_SEARCH_RESULT_COUNT);
        ContactModel contactModel = null;
        for (Bundle item : Collections.unmodifiableList(list)) {
            String numberKey = null;
            int deviceType = 0;
            String communicationId = null;
            int deviceProfile = 0;
            if (item != null) {
                numberKey = BundleHelper.getString(item, "number_key", "");
                deviceType = BundleHelper.getInt(item, "device_type", 0);
                communicationId = BundleHelper.getString(item, "communication_id", "");
                deviceProfile = BundleHelper.getInt(item, "device_profile", 0);
            }
            // Null bundles keep communicationId null and are skipped by this check along with
            // bundles whose id is empty.
            if (TextUtils.isEmpty(communicationId)) {
                continue;
            }
            if (contactModel == null) {
                Map<String, List<String>> cMap = new HashMap<>();
                // A mutable list is needed because later bundles call add on it; the same
                // phoneNumberList object is passed as both phone numbers and HiCall numbers.
                cMap.put(numberKey, new ArrayList<>(Arrays.asList(communicationId)));
                List<String> phoneNumberList = new ArrayList<>(ONLINE_SEARCH_RESULT_COUNT);
                phoneNumberList.add(numberKey);
                contactModel = new ContactModel.Builder().setMimetypeId(3)
                        .setDevComIdListMap(cMap).setDeviceProfile(deviceProfile)
                        .setPhoneNumbers(phoneNumberList).setHicallPhoneNumbers(phoneNumberList)
                        .setDeviceType(deviceType).build();
            } else {
                Map<String, List<String>> devCommInfoList = contactModel.getDevComIdListMap();
                if (devCommInfoList != null) {
                    List<String> commIdList = devCommInfoList.get(numberKey);
                    if (commIdList != null) {
                        commIdList.add(communicationId);
                    }
                }
                contactModel.setDeviceProfile(contactModel.getDeviceProfile() | deviceProfile);
            }
        }

        // The result holds one model, or none when no bundle carried a communication id, which
        // parseOnlineSearchData treats as "find nothing".
        Optional.ofNullable(contactModel).ifPresent(result::add);
        return result;
    }

    private static String processNormalizedNumber(String normalizedNumber) {
        if (TextUtils.isEmpty(normalizedNumber)) {
            return "";
        }
        return normalizedNumber.replace(CUSTOM_NUMBER_FLAG, "");
    }

    /**
     * Looks up hw_account_id for one Data row by _id and sets it on the model only when non-empty.
     * Otherwise the model is left unchanged. Exceptions are logged, never thrown, and the cursor
     * is always closed.
     */
    private static void queryHwAccountId(long dataId, ContactModel contactModel) {
        LogUtils.info(TAG, "queryHwAccountId dataId:" + dataId);
        Cursor cursor = null;
        try {
            cursor = AppHolder.getInstance().getContext().getContentResolver().query(Data.CONTENT_URI,
                new String[]{"hw_account_id"}, "_id=?", new String[]{String.valueOf(dataId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String accountId = cursor.getString(cursor.getColumnIndex("hw_account_id"));
                if (!TextUtils.isEmpty(accountId)) {
                    contactModel.setAccountId(accountId);
                } else {
                    LogUtils.info(TAG, "queryHwAccountId, accountId null");
                }
            } else {
                LogUtils.info(TAG, "queryHwAccountId, cursor is empty");
            }
        } catch (SQLException sqle) {
            LogUtils.error(TAG, "queryHwAccountId " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            LogUtils.error(TAG, "queryHwAccountId exception");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Shift the matchType
     */
    private static int shiftMatchType(long rawMatchType) {
        // Shift binds tighter than &, so this is (raw >> 32) & 0xff; for example
        // 0x0000010200000000 gives 0x102 & 0xff = 2. The result fits in an int because at most 8
        // bits remain.
        rawMatchType = rawMatchType >> RIGHT_MOVE_SIZE_TO_MATCH_TYPE & MATCH_TYPE_RIGHT_MOVE_BASE;
        return (int) rawMatchType;
    }
}
