/*
 * Builds maps of contact members for group selection from the contacts provider's Data table,
 * either for every row matching the HiCall SMC selection or for a search query. The public entry
 * points reset the per-call counters and the contact-to-main-account map, then run getContacts.
 * getContacts queries sorted Data rows, folds consecutive rows into one Member per kept number
 * with a single DevicesUnderNumber, makes multi-account flags uniform, drops duplicates, and keys
 * the result by normalized number and contact id. A search first asks the HwSearch filter URI for
 * raw contact ids matched by name and for normalized numbers matched as phone numbers. It then
 * reruns the Data query limited to those values; name hits are merged before number hits and the
 * earlier key wins. Every fixed cursor index read from a Data row is a position in the array
 * returned by getProjection.
 */
package com.huawei.meetime.himsg.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.huawei.himsg.inf.ISmcGroupManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.DevicesUnderNumber;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.message.model.MatchType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public final class SmcGroupManagerImpl implements ISmcGroupManager {
    private static final String TAG = SmcGroupManagerImpl.class.getSimpleName();
    /**
     * Prefix that processNormalizedNumber strips from normalized numbers, wherever it occurs in
     * the string.
     */
    private static final String CUSTOM_NUMBER_FLAG = "Custom:";
    /**
     * Compared with cursor counts to detect an empty result, and used as the lower bound that
     * appendListQueryParam accepts.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Minimum length of the chosen number: rows with a shorter number are skipped in isContinue,
     * and a raw number at least this long replaces a shorter normalized one.
     */
    private static final int NUMBER_LENGTH  = 11;
    private static final int STATISTICS_SIZE = 5;
    /**
     * Maps each contact id to the account id of the first member checkRepeat saw for it. The map
     * lives in a field, so within one search the name pass and the number pass share the same main
     * accounts. Each public entry point replaces it.
     */
    private Map<Long, String> mContactMapforMainAccountid = new LinkedHashMap<>();
    /**
     * Used only for the READ_CONTACTS check; the queries themselves go through HiCallApplication's
     * context.
     */
    private Context mContext;
    /**
     * Filled lazily by getProjection; every fixed index read from a Data cursor in this class is a
     * position in this array, so the indices and the projection order must change together.
     */
    private String[] mHiCallProjection;
    /**
     * Counters logged by checkRepeat: [0] device-MIME rows and [1] other rows seen by
     * getNormNumQueryContact, [2] rows folded into a pending device or dropped as duplicates, [3]
     * rows skipped for a short number, [4] device rows skipped for a non-handset type.
     */
    private int[] statistics = new int[STATISTICS_SIZE];

    {
        mContext = AppHolder.getInstance().getContext();
    }

    /**
     * Resets the counters and the main-account map before listing, so neither carries over from an
     * earlier call; with no selection, the query is limited by the SMC selection alone.
     */
    @Override
    public @NonNull Map<String, Member> getContacts() {
        LogUtils.info(TAG, "getContacts");
        statistics = new int[STATISTICS_SIZE];
        mContactMapforMainAccountid = new LinkedHashMap<>();
        return getContacts(null, null, MatchType.CONTACT);
    }

    /**
     * An empty query returns an empty map without touching the provider. Otherwise name matches go
     * in first and number matches second, and a number match whose key already exists is ignored,
     * so a contact found both ways keeps MatchType.CONTACT.
     */
    @Override
    public @NonNull Map<String, Member> searchContacts(@NonNull String query) {
        LogUtils.info(TAG, "searchContacts");
        statistics = new int[STATISTICS_SIZE];
        mContactMapforMainAccountid = new LinkedHashMap<>();
        final Map<String, Member> result = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) {
            return result;
        }
        searchContactsByName(query, result, true);
        searchContactsByNumber(query, result, true);
        return result;
    }

    /**
     * The key function copies the first device's number, normalized number and first com id onto
     * the member, so indexing changes the members themselves. The key is
     * ContactMemberUtils.toNumberKey of that normalized number and the contact id. On a clash the
     * earlier member stays, and the LinkedHashMap keeps the query's sort order.
     */
    private Map<String, Member> getContacts(String selection, List<String> selectionArgs, MatchType source) {
        final List<Member> membersList = getAllNumberContacts(selection, selectionArgs);
        Map<String, Member> memberMap = membersList.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(
                        item -> {
                            DevicesUnderNumber tmpDev = new DevicesUnderNumber();
                            if (item.getDevicesUnderNumbers().size() > 0) {
                                tmpDev = item.getDevicesUnderNumbers().get(0);
                            }
                            item.setNumber(tmpDev.getNumber());
                            item.setNormNumber(tmpDev.getNormNumber());
                            if (tmpDev.getComIds().size() > 0) {
                                item.setComId(tmpDev.getComIds().get(0));
                            }
                            return ContactMemberUtils.toNumberKey(tmpDev.getNormNumber(), item.getContactId());
                        },
                        item -> {
                            // Tags each entry with the pass that produced it: CONTACT for listing
                            // and name search, NUMBER for number search.
                            item.setMatchType(source);
                            return item;
                        },
                        (member, members) -> member,
                        LinkedHashMap::new));
        return memberMap;
    }

    /**
     * Merges without overwriting: a key already in mapDest keeps its member, so whichever pass ran
     * first wins.
     */
    private void addMemberMapToMap(Map<String, Member> mapDest, Map<String, Member> mapSrc) {
        mapSrc.forEach((key, value) -> {
            if (!mapDest.containsKey(key)) {
                mapDest.put(key, value);
            }
        });
    }

    /**
     * Gives the member a new one-element device list, replacing any list it had, and then appends
     * the member to the result.
     */
    private void addToNumberContact(List<Member> contactsList,
                                    Member contact,
                                    DevicesUnderNumber deviceUnderNumber) {
        List<DevicesUnderNumber> devicesList = new ArrayList<>();
        devicesList.add(deviceUnderNumber);
        contact.setDevicesUnderNumbers(devicesList);
        contactsList.add(contact);
    }

    /**
     * append list query conetnt to sql
     *
     * @param column column name
     * @param whereClause sqlite
     * @param valueSize input valueSize
     */
    private void appendListQueryParam(@NonNull String column,
                                      @NonNull StringBuilder whereClause, int valueSize) {
        // Only negative sizes return early. Callers return before this when their set is empty, so
        // at least one placeholder is written. Example: column "data1" with size 3 appends data1
        // IN (?,?,?), and the values are then bound as selection arguments in the same order.
        if (valueSize < DEFAULT_VALUE) {
            return;
        }
        whereClause.append(column).append(" IN ").append("(");
        int size = valueSize;
        String[] mark = new String[size];
        Arrays.fill(mark, "?");
        whereClause.append(String.join(",", Arrays.asList(mark))).append(")");
    }

    /**
     * Only data5 sorts descending; label, contact_id and _id sort ascending. queryContactsFromDb
     * compares each row only with the previous kept row, so merging a contact's rows depends on
     * this order bringing them together.
     */
    private StringBuilder buildContactSearchQuerySortOrder() {
        StringBuilder sortOrder = new StringBuilder();
        sortOrder.append("phonebook_label")
                .append(",")
                .append("contact_id")
                .append(",")
                .append("data5")
                .append(" DESC ")
                .append(", _id ASC ");
        return sortOrder;
    }

    /**
     * Makes the multi-account flag uniform within each group of members that share an account key
     * (account id plus contact id). The first pass keeps the first member of each group and sets
     * its flag if any later member has it; the second pass copies that flag onto every member.
     * Example: flags false, true, false in one group become true, true, true. The list order is
     * left unchanged.
     */
    private void checkMultiAccount(List<Member> list) {
        Map<String, Member> map = new LinkedHashMap<>(list.size());
        for (Member member : list) {
            if (member == null) {
                continue;
            }
            String mapkey = ContactMemberUtils.toAccountKey(member.getAccountId(), member.getContactId());
            if (map.containsKey(mapkey)) {
                Member value = map.get(mapkey);
                if (value == null) {
                    continue;
                }
                if (member.isMultiAccount()) {
                    value.setMultiAccount(true);
                }
            } else {
                map.put(mapkey, member);
            }
        }

        for (Member member : list) {
            if (member == null) {
                continue;
            }
            String mapkey = ContactMemberUtils.toAccountKey(member.getAccountId(), member.getContactId());
            if (map.containsKey(mapkey)) {
                Member value = map.get(mapkey);
                if (value == null) {
                    continue;
                }
                if (value.isMultiAccount()) {
                    member.setMultiAccount(true);
                }
            }
        }
    }

    /**
     * Assigns main account ids and removes repeats by number key, returning a new list; the input
     * list keeps its order and contents, though its members are changed.
     */
    private List<Member> checkRepeat(List<Member> membersList) {
        Map<String, Member> map = new LinkedHashMap<>(membersList.size());
        List<Member> result = new ArrayList<>();
        for (Member member : membersList) {
            if (member == null) {
                continue;
            }
            long contactId = member.getContactId();
            // The first account id seen for a contact becomes the main account id of every later
            // member of that contact, including members from a later getContacts run within the
            // same search.
            if (mContactMapforMainAccountid.containsKey(contactId)) {
                member.setMainAccountId(mContactMapforMainAccountid.get(contactId));
            } else {
                mContactMapforMainAccountid.put(contactId, member.getAccountId());
                member.setMainAccountId(member.getAccountId());
            }

            // Repeats are detected on the raw number set from the cursor, not on the normalized
            // one, together with the contact id.
            String mapkey = ContactMemberUtils.toNumberKey(member.getNumber(), member.getContactId());
            if (map.containsKey(mapkey)) {
                // Shares the slot that isContinue uses for rows folded into a pending device.
                ++statistics[2];
                Member value = map.get(mapkey);
                // 同号码不同账号的
                if (value != null && TextUtils.isEmpty(value.getAccountId())) {
                    // A kept member without an account id is swapped for a later one that has an
                    // account id. The swap removes the old entry and appends the new one, so it
                    // moves to the end of the result. Example: for the same number and contact, an
                    // empty-account member followed by account A leaves only the A member, in last
                    // place.
                    if (!TextUtils.isEmpty(member.getAccountId())) {
                        result.remove(map.get(mapkey));
                        map.put(mapkey, member);
                        result.add(member);
                    }
                }
            } else {
                map.put(mapkey, member);
                result.add(member);
            }
        }
        LogUtils.info(TAG, "statistics = " +  Arrays.toString(statistics));
        return result;
    }

    /**
     * Returns the value at index 12 only when the value at index 19 is the hicall_device MIME
     * type; every other row gets an empty account id.
     */
    private String getAccountIdQueryContact(Cursor cursor) {
        // Hi协作联系人，获取AccountId
        final String mimeType =
                CursorHelperKt.getStringSafely(cursor,
                        19, "");
        if (!mimeType.equals("vnd.huawei.cursor.item/hicall_device")) {
            return "";
        }
        return CursorHelperKt.getStringSafely(cursor,
                12, "");
    }

    /**
     * Returns an empty list without querying when READ_CONTACTS is not granted. Otherwise the
     * caller's clause is wrapped in parentheses and ANDed before the SMC selection, and the
     * caller's arguments are the only bound values, in their given order.
     */
    private List<Member> getAllNumberContacts(String params, List<String> selectionArgs) {
        List<Member> memberList = new ArrayList<>();
        // no permission not search
        if (!hasReadContactsPermission()) {
            return memberList;
        }
        StringBuilder selection = new StringBuilder();
        if (!TextUtils.isEmpty(params)) {
            selection.append("(").append(params).append(") AND ");
        }
        selection.append("(").append(HiCallContract.getSmcSelection()).append(")");
        List<String> args = new ArrayList<>();
        if (selectionArgs != null) {
            args.addAll(selectionArgs);
        }

        // Flags are made uniform before checkRepeat drops duplicates, so a surviving member keeps
        // a multi-account flag learned from members that are later removed.
        queryContactsFromDb(memberList, selection.toString(), args.toArray(new String[0]));
        checkMultiAccount(memberList);
        return checkRepeat(memberList);
    }

    /**
     * Reads index 4, the same value that getNormNumQueryContact prefers as the normalized number
     * for rows that are not device rows.
     */
    private String getComIdQueryContact(Cursor cursor) {
        return CursorHelperKt.getStringSafely(cursor, 4, "");
    }

    /**
     * Fills the identity and display fields of the pending member from the current row; the device
     * type is stored for every row, and the name source depends on it.
     */
    private void getCommonFromCursorToMember(Cursor cursor, Member newMember, String accountId,
                                          long contactId, String comId) {
        newMember.setContactId(contactId);
        newMember.setAccountId(accountId);
        newMember.setComId(comId);

        String normNumberStr = getNormNumQueryContact(cursor);
        newMember.setNormNumber(normNumberStr);
        newMember.setNumber(
                CursorHelperKt.getStringSafely(cursor, 3, ""));

        String name = FormatUtils.forceLeftToRight(
                CursorHelperKt.getStringSafely(cursor,
                        1, ""));
        String deviceName =
                CursorHelperKt.getStringSafely(cursor,
                        10, "");
        int type = CursorHelperKt.getIntSafely(cursor,
                5, DeviceTypeEnum.UNKNOWN.value());

        // 智慧屏
        if (type == DeviceTypeEnum.SMART_TV.value()) {
            // For smart TV rows the name is the first "|"-separated part of the device name, so
            // "Living|x" gives "Living". Multi-account is forced off here, overriding the flag
            // queryContactsFromDb set just before this call, and the value at index 6 becomes the
            // nickname.
            if (null != deviceName) {
                String[] deviceNames = deviceName.split("\\|");

                newMember.setDeviceNickName(deviceNames[0]);
                newMember.setName(deviceNames[0]);
            } else {
                newMember.setName(normNumberStr);
            }
            newMember.setContactMsgAbility(true);
            newMember.setMultiAccount(false);
            String starred =
                    CursorHelperKt.getStringSafely(cursor,
                            6, "");
            newMember.setNickName(starred);
        } else {
            // Other types take the name from index 1, forced to left-to-right display.
            newMember.setName(name);
        }
        newMember.setSortKey(
                CursorHelperKt.getStringSafely(cursor,
                        15, ""));
        String userNickName =
                CursorHelperKt.getStringSafely(cursor,
                        16, "");
        newMember.setUserNickName(userNickName);

        newMember.setDeviceType(type);
    }

    /**
     * Appends the URI-encoded query as the last path segment of the phone filter URI, then adds
     * the caller's key and value as a query parameter; returns null only if the path append yields
     * null.
     */
    private Uri getHwSearchBaseUri(String extraParamsKey,
                                   String extraParamsValue, String query) {
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                Uri.encode(query));
        if (uri == null) {
            return null;
        }
        return uri.buildUpon()
                .appendQueryParameter(extraParamsKey, extraParamsValue)
                .build();
    }

    /**
     * Chooses the number that becomes the member's normalized number and that isContinue checks
     * for length. For hicall_device rows, the stripped value from index 13 is used unless it is
     * shorter than NUMBER_LENGTH while the raw number at index 3 is at least that long. For
     * example, an 8-character normalized value and a 13-character raw number give the raw number.
     * Other rows use index 4 when it is non-empty, otherwise the raw number.
     */
    private String getNormNumQueryContact(Cursor cursor) {
        final String normNumberOri = processNormalizedNumber(
                CursorHelperKt.getStringSafely(cursor,
                        13, ""));
        final String number =
                CursorHelperKt.getStringSafely(cursor, 3, "");
        String normNumber = normNumberOri;
        int iNormNum = TextUtils.isEmpty(normNumberOri) ? 0 : normNumberOri.length();
        int iNumber = TextUtils.isEmpty(number) ? 0 : number.length();

        String mimeType =
                CursorHelperKt.getStringSafely(cursor, 19, "");

        // 如果是他人的（华为帐号）归一化号码跟本机号码有冲突时，择优选择
        if (mimeType.equals("vnd.huawei.cursor.item/hicall_device")) {
            if (iNormNum < NUMBER_LENGTH && iNumber >= NUMBER_LENGTH) {
                normNumber = number;
            }
            ++statistics[0];
        } else {
            ++statistics[1];
            String normNumCOM = CursorHelperKt.getStringSafely(cursor, 4, "");
            normNumber = !TextUtils.isEmpty(normNumCOM) ? normNumCOM : number;
        }

        return normNumber;
    }

    /**
     * Records the raw and chosen numbers and appends the com id; comIds grows further when
     * isContinue folds later rows into this same device.
     */
    private void getNumberFromCursorToDevice(Cursor cursor, DevicesUnderNumber device,
                                             String normNumber, String comId) {
        device.setNumber(CursorHelperKt.getStringSafely(cursor, 3, ""));
        device.setNormNumber(normNumber);
        device.getComIds().add(comId);
    }

    /**
     * Without this permission, both listing and search end with empty results, because
     * getAllNumberContacts skips the Data query.
     */
    private boolean hasReadContactsPermission() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add("android.permission.READ_CONTACTS");
        return MeetimePermissionManager.checkSelfPermission(mContext, permissionList);
    }

    /**
     * Returns true when the current row must not start a new member, checked in order. Device rows
     * whose type is neither UNKNOWN nor HANDSET are dropped, and rows whose chosen number is
     * shorter than NUMBER_LENGTH are dropped. A non-TV row with the same contact id and normalized
     * number as the pending member and device is folded in by adding its com id. Each outcome
     * bumps its own counter.
     */
    private boolean isContinue(Member tmpContact,
                               DevicesUnderNumber tmpDevicesUnderNumber,
                               Cursor cursor,
                               String normNumber,
                               int length) {
        String type = CursorHelperKt.getStringSafely(cursor, 19, "");
        DeviceTypeEnum defaultUnknownType = DeviceTypeEnum.UNKNOWN;
        int deviceType = CursorHelperKt.getIntSafely(cursor, 5,
                defaultUnknownType.value());
        String comId = getComIdQueryContact(cursor);
        if (type.equals("vnd.huawei.cursor.item/hicall_device")
                && deviceType != defaultUnknownType.value()
                && deviceType != DeviceTypeEnum.HANDSET.value()) {
            ++statistics[4];
            return true;
        }
        if (length < NUMBER_LENGTH) {
            ++statistics[3];
            return true;
        }

        long contactId = CursorHelperKt.getLongSafely(cursor, 0, 0L);

        // Only the pending member is compared, so equal rows are folded only when no other kept
        // row falls between them in the sort order.
        if (contactId == tmpContact.getContactId()
                && TextUtils.equals(normNumber, tmpDevicesUnderNumber.getNormNumber())
                && deviceType != DeviceTypeEnum.SMART_TV.value()) {
            ++statistics[2];
            tmpDevicesUnderNumber.getComIds().add(comId);
            return true;
        }

        return false;
    }

    /**
     * Null or empty input gives an empty string; otherwise every occurrence of the custom prefix
     * is removed, so "Custom:12345" becomes "12345".
     */
    private String processNormalizedNumber(String normNumber) {
        if (TextUtils.isEmpty(normNumber)) {
            return "";
        }
        return normNumber.replace(CUSTOM_NUMBER_FLAG, "");
    }

    /**
     * Walks the sorted cursor holding one pending member and device. Each row that isContinue
     * neither skips nor folds flushes the previous pending pair to the list and refills a fresh
     * pair. As a result, every member added here carries exactly one device.
     */
    private void queryContactsFromDb(List<Member> messageMachineList,
                                     String selection,
                                     String[] selectionArgs) {
        LogUtils.info(TAG, "queryContactsFromDb");
        DevicesUnderNumber tmpDevicesUnderNumber = new DevicesUnderNumber();
        Member tmpContact = new Member(true, "");
        // Stays true until a row is kept, so the placeholder member is never added to the list.
        boolean isFirst = true;
        try (Cursor cursor = HiCallApplication.getAppContext().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                getProjection(),
                selection,
                selectionArgs,
                buildContactSearchQuerySortOrder().toString())) {
            // A null, empty or unpositionable cursor returns with the list unchanged; isFirst is
            // still true then, so nothing is flushed.
            if (cursor == null || cursor.getCount() == DEFAULT_VALUE || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryContactsFromDb, no contacts");
                return;
            }
            LogUtils.info(TAG, "queryContactsFromDb getCount = " +  cursor.getCount());
            boolean hasDiffAccounts = false;
            do {
                final String normNumber = getNormNumQueryContact(cursor);
                final int length = TextUtils.isEmpty(normNumber) ? 0 : normNumber.length();
                if (isContinue(tmpContact, tmpDevicesUnderNumber, cursor, normNumber, length)) {
                    continue;
                }
                long contactId = CursorHelperKt.getLongSafely(cursor,
                        0, 0L);
                String accountId = getAccountIdQueryContact(cursor);
                // When the same contact id appears again under a different account id, the pending
                // member is marked multi-account before it is flushed, while it still holds that
                // contact's previous row. The flag then stays set for following rows of the
                // contact until the contact id changes.
                if (contactId == tmpContact.getContactId()
                        && !TextUtils.equals(accountId, tmpContact.getAccountId())) {
                    hasDiffAccounts = true;
                    tmpContact.setMultiAccount(hasDiffAccounts);
                }
                if (contactId != tmpContact.getContactId()) {
                    hasDiffAccounts = false;
                }
                // The first kept row only fills the placeholder; later kept rows flush the pending
                // pair first and then create new objects, so flushed members are never
                // overwritten.
                if (isFirst) {
                    isFirst = false;
                } else {
                    addToNumberContact(messageMachineList, tmpContact, tmpDevicesUnderNumber);
                    tmpContact = new Member(true, "");
                    tmpDevicesUnderNumber = new DevicesUnderNumber();
                }
                tmpContact.setMultiAccount(hasDiffAccounts);
                String comId = getComIdQueryContact(cursor);
                getCommonFromCursorToMember(cursor, tmpContact, accountId, contactId, comId);
                getNumberFromCursorToDevice(cursor, tmpDevicesUnderNumber, normNumber, comId);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLiteException e) {
            // A failed query keeps what was collected so far, and the pending pair is still
            // flushed below.
            LogUtils.warn(TAG, "queryContactsFromDb: query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryContactsFromDb, query exception");
        }
        // Adds the last pending member, which the loop itself never flushes.
        if (!isFirst) {
            addToNumberContact(messageMachineList, tmpContact, tmpDevicesUnderNumber);
        }
    }

    /**
     * Collects the normalized numbers of HwSearch hits reported as phone matches, in hit order and
     * without duplicates; an empty set makes the number pass stop early.
     */
    private Set<String> searchContactByNumber(String query) {
        String extraParamsKey = "search_type";
        String extraParamsValue = "search_hicall";
        Uri uri = getHwSearchBaseUri(extraParamsKey, extraParamsValue, query);
        if (null == uri) {
            return new LinkedHashSet<>();
        }

        String[] projection = new String[]{
                "data10",
                "data1"
        };
        int matchType;
        Set<String> normNumbers = new LinkedHashSet<>();
        try (Cursor cursor = HiCallApplication.getAppContext().getContentResolver()
                .query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.getCount() != DEFAULT_VALUE && cursor.moveToFirst()) {
                // Column positions are looked up by name here, unlike the fixed indices used for
                // the Data projection.
                int numberIndex = cursor.getColumnIndex("data10");
                int numberIndex1 = cursor.getColumnIndex("data1");
                do {
                    // 判断是否需要搜索（48：电话）
                    matchType = new HwSearchCursor.HwSearchContactsCursor(cursor).getMatchType();
                    final String normNumberOri = CursorHelperKt.getStringSafely(cursor, numberIndex, "");
                    final String number = CursorHelperKt.getStringSafely(cursor, numberIndex1, "");
                    String normNumber = normNumberOri;
                    int iNormNum = TextUtils.isEmpty(normNumberOri) ? 0 : normNumberOri.length();
                    int iNumber = TextUtils.isEmpty(number) ? 0 : number.length();

                    // 如果归一化号码跟本机号码有冲突时，择优选择
                    if (iNormNum < NUMBER_LENGTH && iNumber >= NUMBER_LENGTH) {
                        // Same preference as for device rows in getNormNumQueryContact: a
                        // normalized value shorter than NUMBER_LENGTH gives way to a raw number at
                        // least that long.
                        normNumber = number;
                    }

                    if (matchType == 48 && !TextUtils.isEmpty(normNumber)) {
                        normNumbers.add(normNumber);
                    }
                } while (cursor.moveToNext());
            } else {
                LogUtils.error(TAG, "searchContactByNumber fail.");
            }
        } catch (IllegalArgumentException | SQLiteException e) {
            LogUtils.warn(TAG, "searchContactByNumber failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "searchContactByNumber exception");
        }
        return normNumbers;
    }

    /**
     * Limits the Data query to raw_contact_id IN (...) over the ids from searchUser, bound in the
     * set's order, and merges the result behind any entries already present.
     */
    private void searchContactsByName(String query,
                                      Map<String, Member> memberSearchResultMap, boolean isStarOverFirst) {
        // 按名字搜索
        Set<String> rawContactsIdSet = searchUser(query);
        if (rawContactsIdSet.size() == 0) {
            LogUtils.info(TAG, "searchContactsByName fail");
            return;
        }
        LogUtils.info(TAG, "searchContactsByName rawContactsIdSet.size() = " +  rawContactsIdSet.size());

        StringBuilder params = new StringBuilder();
        appendListQueryParam("raw_contact_id", params, rawContactsIdSet.size());
        List<String> ids = new ArrayList<>(rawContactsIdSet);
        Map<String, Member> originMapByName = getContacts(params.toString(), ids, MatchType.CONTACT);
        addMemberMapToMap(memberSearchResultMap, originMapByName);
    }

    /**
     * Matches the collected numbers against data1 of the Data rows and merges the result; keys
     * already added by the name pass stay as they are.
     */
    private void searchContactsByNumber(String query,
                                        Map<String, Member> memberSearchResultMap, boolean isStarOverFirst) {
        Set<String> normNumbersSet = searchContactByNumber(query);
        if (normNumbersSet.size() == 0) {
            LogUtils.info(TAG, "searchContactsByNumber fail");
            return;
        }
        LogUtils.info(TAG, "searchContactsByNumber normNumbers.size = " +  normNumbersSet.size());

        StringBuilder params = new StringBuilder();
        appendListQueryParam("data1", params, normNumbersSet.size());
        List<String> normNumbers = new ArrayList<>(normNumbersSet);
        Map<String, Member> originMapByNumber = getContacts(params.toString(), normNumbers, MatchType.NUMBER);
        addMemberMapToMap(memberSearchResultMap, originMapByNumber);
    }

    /**
     * Returns the raw contact ids of HwSearch rows reported as name or name-initial matches. The
     * selection limits hits to hwsearch_data rows whose data5 is null, 0 or 2, and the set drops
     * repeated ids while keeping first-seen order.
     */
    private Set<String> searchUser(String query) {
        String extraParamsKey = "search_type";
        String extraParamsValue = "search_hicall";
        Uri uri = getHwSearchBaseUri(extraParamsKey, extraParamsValue, query);
        if (uri == null) {
            return new LinkedHashSet<>();
        }

        int matchType;
        String[] projection = new String[]{"raw_contact_id"};
        StringBuilder ffSubQuery = new StringBuilder()
                .append(" _id in(")
                .append("select _id from hwsearch_data where")
                .append(" (data5 is null or data5 in")
                .append("(")
                .append("0,2")
                .append("))")
                .append(")");

        Set<String> rawContactsIdSet = new LinkedHashSet<>();

        try (Cursor cursor = HiCallApplication.getAppContext().getContentResolver()
                .query(uri, projection,
                        ffSubQuery.toString(), null, null)) {
            if (cursor != null && cursor.getCount() != DEFAULT_VALUE && cursor.moveToFirst()) {
                int rawcontactindex = cursor.getColumnIndex("raw_contact_id");

                do {
                    // 判断是否需要搜索(32:姓名 40：姓名拼音首字母)。
                    matchType = new HwSearchCursor.HwSearchContactsCursor(cursor).getMatchType();
                    String rawcontactsId =
                            CursorHelperKt.getStringSafely(cursor, rawcontactindex, "");
                    boolean isMatchName = (matchType == 40
                            || matchType == 32);
                    if (isMatchName) {
                        rawContactsIdSet.add(rawcontactsId);
                    }
                } while (cursor.moveToNext());
            } else {
                LogUtils.error(TAG, "searchUser fail.");
            }
        } catch (IllegalArgumentException | SQLiteException e) {
            LogUtils.warn(TAG, "search user failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "search user exception");
        }
        return rawContactsIdSet;
    }

    /**
     * Builds the projection on first use and returns the same cached array on later calls.
     */
    public String[] getProjection() {
        if (mHiCallProjection == null) {
            mHiCallProjection = HiCallContract.getHicallProjectionsForSmc();
        }
        return mHiCallProjection;
    }
}
