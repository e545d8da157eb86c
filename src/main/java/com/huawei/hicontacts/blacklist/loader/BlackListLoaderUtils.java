/*
 * Resolves blocked phone numbers and contact ids against the Android contacts Data table. Callers
 * pass lists of blocked numbers or edit-item params. The public methods split these into batches
 * of BLACK_QUERY_COUNT and run one content-resolver query per batch, with the values inlined into
 * the selection. The per-batch results are merged into either a map of contact id to formatted
 * numbers or a de-duplicated id list. The number-based queries also append each matched formatted
 * number to a caller-supplied list, which buildStrangerBlackListInfo can take as careNumList to
 * keep only numbers that matched no contact row.
 */
package com.huawei.hicontacts.blacklist.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContentResolverCompat;
import androidx.loader.content.Loader;

import com.google.common.base.Joiner;
import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.BlackHiCallContactListItemParam;
import com.huawei.hicontacts.utils.BlackListEidtItemParam;
import com.huawei.meetime.hiblacklist.external.MeetimeBlacklistCommonUtils;
import com.huawei.meetime.vendor.constant.CompileType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Holds no state apart from the application context captured once in the constructor, so one
 * shared instance serves every caller.
 */
public class BlackListLoaderUtils {
    /**
     * Largest number of values placed in one IN clause; 250 inputs are queried as batches of 100,
     * 100 and 50.
     */
    public static final int BLACK_QUERY_COUNT = 100;

    private static final long DEFAULT_ID = -1L;

    /**
     * -1 is also what Cursor.getColumnIndex returns for an absent column, which the query loops
     * test against.
     */
    private static final int DEFAULT_INVALID_ID = -1;

    private static final int DEFAULT_STRING_SIZE = 16;

    private static final String QUOTATION_STRING = "'";

    private static final String TAG = BlackListLoaderUtils.class.getSimpleName();

    private static BlackListLoaderUtils sInstance;

    private Context mContext;

    private BlackListLoaderUtils() {
        mContext = AppHolder.getInstance().getContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the instance is never
     * reset.
     */
    public static synchronized BlackListLoaderUtils getInstance() {
        if (sInstance == null) {
            sInstance = new BlackListLoaderUtils();
        }
        return sInstance;
    }

    /**
     * Builds a selection for rows with is_care = 0 whose _id is in the list. Duplicates are
     * dropped first, and each id is quoted and escaped by DatabaseUtils.sqlEscapeString, so
     * ["5","7","5"] gives "(is_care = 0 ) and ( _id in ('5','7') )".
     */
    public String buildContactsSelection(List<String> contactsIds) {
        String ids = contactsIds.stream().distinct().map(id -> DatabaseUtils.sqlEscapeString(id))
                .collect(Collectors.joining(","));
        return new StringBuilder(DEFAULT_STRING_SIZE).append("(is_care = 0 ) and ( _id in (" + ids + ") )")
                .toString();
    }

    /**
     * Turns each blocked number absent from careNumList into a stranger item: id fields get -1,
     * optional fields get null, and the number is also its own single-entry number list.
     * careNumList is searched linearly for every number. A number repeated in blackNumList yields
     * repeated items, and an empty blackNumList gives an empty result.
     */
    public ArrayList<BlackHiCallContactListItemParam> buildStrangerBlackListInfo(
            List<String> blackNumList, List<String> careNumList) {
        ArrayList<BlackHiCallContactListItemParam> strangerList = new ArrayList<>();
        for (String blackListNumber : blackNumList) {
            if (!careNumList.contains(blackListNumber)) {
                BlackHiCallContactListItemParam strangerParam = new BlackHiCallContactListItemParam(false,
                        DEFAULT_ID, blackListNumber, DEFAULT_ID, null, null, DEFAULT_INVALID_ID,
                        null, DEFAULT_INVALID_ID, DEFAULT_INVALID_ID, DEFAULT_ID, null, true,
                        Arrays.asList(blackListNumber));
                strangerList.add(strangerParam);
            }
        }
        return strangerList;
    }

    /**
     * Maps contact id to the formatted numbers of that contact's rows that match a blocked number.
     * phoneNumbers is not read here but filled: every batch query appends each matched formatted
     * number to it, so the caller's list grows as a side effect.
     */
    public Map<String, List<String>> getContactIdMapByBlackNum(List<String> blackNumList,
            List<String> phoneNumbers, Loader.ForceLoadContentObserver loaderObserver) {
        Map<String, List<String>> contactIdPhoneNumberMap = new HashMap<>();
        List<String> tmpBlackNumList = blackNumList;
        // Query in batches to keep the IN clause bounded.
        while (tmpBlackNumList.size() > BLACK_QUERY_COUNT) {
            // subList returns views that share the backing list, so blackNumList must not be
            // structurally changed while batching; each new view starts right after the current
            // batch.
            List<String> limitedBlackNumList = tmpBlackNumList.subList(0, BLACK_QUERY_COUNT);
            tmpBlackNumList = tmpBlackNumList.subList(BLACK_QUERY_COUNT, tmpBlackNumList.size());
            Map<String, List<String>> contactIdPhoneNumberMapTemp = queryContactIdMapFormDataByBlackNum(
                    limitedBlackNumList, phoneNumbers, loaderObserver);
            mergeContactIdPhoneNumberMap(contactIdPhoneNumberMap, contactIdPhoneNumberMapTemp);
        }
        // The while loop leaves at most BLACK_QUERY_COUNT numbers, so this final query always
        // runs, including for an empty list and for exactly 100 numbers.
        if (tmpBlackNumList.size() <= BLACK_QUERY_COUNT) {
            Map<String, List<String>> contactIdPhoneNumberMapTemp = queryContactIdMapFormDataByBlackNum(
                    tmpBlackNumList, phoneNumbers, loaderObserver);
            mergeContactIdPhoneNumberMap(contactIdPhoneNumberMap, contactIdPhoneNumberMapTemp);
        }
        return contactIdPhoneNumberMap;
    }

    /**
     * Uses the same batching, keyed by the contact ids of the given items. Unlike the number-based
     * methods, an empty remainder is skipped, so an empty input returns an empty map without
     * querying.
     */
    public Map<String, List<String>> getContactIdPhoneNumberMapByContactId(Context context,
            List<BlackListEidtItemParam> blackListContacts) {
        Map<String, List<String>> contactIdPhoneNumberMap = new HashMap<>();
        List<BlackListEidtItemParam> tmpContactsIdsList = blackListContacts;
        while (tmpContactsIdsList.size() > BLACK_QUERY_COUNT) {
            List<BlackListEidtItemParam> blackListInfo =
                    tmpContactsIdsList.subList(0, BLACK_QUERY_COUNT);
            tmpContactsIdsList = tmpContactsIdsList.subList(BLACK_QUERY_COUNT, tmpContactsIdsList.size());
            Map<String, List<String>> contactIdPhoneNumberMapTemp =
                    queryContactIdPhoneNumberById(context, getInstance().getContactIds(blackListInfo));
            mergeContactIdPhoneNumberMap(contactIdPhoneNumberMap, contactIdPhoneNumberMapTemp);
        }
        if (!tmpContactsIdsList.isEmpty()) {
            Map<String, List<String>> contactIdPhoneNumberMapTemp =
                    queryContactIdPhoneNumberById(context, getInstance().getContactIds(tmpContactsIdsList));
            mergeContactIdPhoneNumberMap(contactIdPhoneNumberMap, contactIdPhoneNumberMapTemp);
        }
        return contactIdPhoneNumberMap;
    }

    /**
     * Returns the ids of contacts owning a number that matches a blocked number, and appends the
     * matched formatted numbers to phoneNumbers. Ids repeat across rows and batches, for example
     * when a contact has two matching numbers. The distinct step removes these repeats and keeps
     * first-seen order.
     */
    public List<String> getContactIdsByBlackNum(List<String> blackNumList,
            List<String> phoneNumbers, Loader.ForceLoadContentObserver loaderObserver) {
        List<String> contactIds = new ArrayList<>();
        List<String> tmpBlackNumList = blackNumList;
        while (tmpBlackNumList.size() > BLACK_QUERY_COUNT) {
            List<String> limitedBlackNumList = tmpBlackNumList.subList(0, BLACK_QUERY_COUNT);
            tmpBlackNumList = tmpBlackNumList.subList(BLACK_QUERY_COUNT, tmpBlackNumList.size());
            List<String> contactIdsTemp = queryContactIdsFormDataByBlackNum(limitedBlackNumList,
                    phoneNumbers, loaderObserver);
            contactIds.addAll(contactIdsTemp);
        }
        if (tmpBlackNumList.size() <= BLACK_QUERY_COUNT) {
            List<String> contactIdsTemp = queryContactIdsFormDataByBlackNum(tmpBlackNumList,
                    phoneNumbers, loaderObserver);
            contactIds.addAll(contactIdsTemp);
        }
        List<String> distinctContactIds =
                contactIds.stream().distinct().collect(Collectors.toList());
        // At this point tmpBlackNumList holds only the last batch, so for 250 numbers the logged
        // list size is 50.
        Log.info(TAG, "getContactIDsByBlackNum blackNumList size：" + tmpBlackNumList.size()
                + "，contact Id size：" + distinctContactIds.size());
        return distinctContactIds;
    }

    /**
     * Takes an already escaped, comma-joined value list. A phone row matches when its data4 (the
     * phone kind's normalized number) equals a value, or when its data1 number with every space
     * removed does, so data1 "12 34" matches a blocked "'1234'".
     */
    private String configureSelectionForDataView(String blackNumListString) {
        return new StringBuilder(DEFAULT_STRING_SIZE).append(contactAccountType())
                .append(" and ((data4 in (" + blackNumListString + "))")
                .append(" or (trim(replace(data1,' ','')) in ( " + blackNumListString + ")))")
                .toString();
    }

    /**
     * Restricts rows to the phone mimetype and to one of two local account types, chosen by
     * CompileType.isHonor() on each call. The clause starts with a space and has no trailing
     * "and"; both callers add their own.
     */
    private String contactAccountType() {
        return CompileType.isHonor() ? " (mimetype='vnd.android.cursor.item/phone_v2') and "
                + "(account_type='com.android.hihonor.phone')"
                : " (mimetype='vnd.android.cursor.item/phone_v2') and "
                        + "(account_type='com.android.huawei.phone')";
    }

    /**
     * Reads column 1 of the BlackContactQuery projection as the contact id, passing 0 as the
     * fallback value. Callers turn the result into the string key, so the fallback becomes "0".
     */
    private long getContactId(Cursor cursor) {
        final int contactIdColumnIndex = 1;
        return CursorHelperKt.getLongSafely(cursor, contactIdColumnIndex, 0L);
    }

    /**
     * Converts each item's contact id with String.valueOf, keeping the input order and any
     * duplicates; the strings are later joined unquoted into an IN clause.
     */
    private List<String> getContactIds(List<BlackListEidtItemParam> blackListInfo) {
        List<String> contactIds = new ArrayList<>();
        for (BlackListEidtItemParam blackListContact : blackListInfo) {
            contactIds.add(String.valueOf(blackListContact.getContactId()));
        }
        return contactIds;
    }

    /**
     * Folds map2 into map1. For new keys, map2's lists are stored in map1 as they are, so later
     * merges for the same key append into those same list objects.
     */
    private void mergeContactIdPhoneNumberMap(Map<String, List<String>> map1, Map<String,
            List<String>> map2) {
        for (Map.Entry<String, List<String>> entry : map2.entrySet()) {
            putValueToContactIdPhoneNumberMap(map1, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Null or empty ids are dropped. For an existing key, the numbers are appended to the stored
     * list. For a new key, the passed list itself is stored, so callers must pass a fresh mutable
     * list, as the query loops do.
     */
    private void putValueToContactIdPhoneNumberMap(Map<String, List<String>> contactIdPhoneNumberMap,
            String contactId, List<String> phoneNumberList) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        if (contactIdPhoneNumberMap.containsKey(contactId)) {
            List<String> list = contactIdPhoneNumberMap.get(contactId);
            list.addAll(phoneNumberList);
        } else {
            contactIdPhoneNumberMap.put(contactId, phoneNumberList);
        }
    }

    /**
     * Runs one batch: queries phone rows whose numbers match blackNumList and maps contact id to
     * formatted number, adding one entry per row. Each formatted number is also added to
     * careNumList, which must therefore be mutable.
     */
    private Map<String, List<String>> queryContactIdMapFormDataByBlackNum(
            List<String> blackNumList, List<String> careNumList,
            Loader.ForceLoadContentObserver loaderObserver) {
        Map<String, List<String>> contactIdPhoneNumberMap = new HashMap<>();
        // The projection comes from BlackContactQuery and fixes the column positions 1, 7 and 8
        // read below.
        Uri uri = ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter(
                "android.provider.extra.ADDRESS_BOOK_INDEX", "true").build();
        final String[] projection = BlackContactQuery.Companion.getBlackHiCallContactDataProjectionPrimary();

        // Values are escaped and inlined into the selection, which is why the query passes an
        // empty selection-args array; the space before each comma makes no difference to SQL.
        String blackNumListSelection = blackNumList.stream()
                .map(blackNum -> DatabaseUtils.sqlEscapeString(blackNum))
                .collect(Collectors.joining(" ,"));
        String selection = configureSelectionForDataView(blackNumListSelection);

        try (Cursor contactCursor = ContentResolverCompat.query(mContext.getContentResolver(),
                uri, projection, selection, new String[0], null, null)) {
            // A null, closed or empty cursor returns an empty map before any observer is
            // registered.
            if (contactCursor == null || contactCursor.isClosed() || contactCursor.getCount() == 0) {
                Log.info(TAG, "buildSelectionArgsForContactIds cursor null");
                return new HashMap<>();
            }
            // The observer lets the loader reload when contact data behind this cursor changes.
            // The block list screen's loader passes none.
            if (loaderObserver != null) {
                contactCursor.registerContentObserver(loaderObserver);
            }
            while (contactCursor.moveToNext()) {
                // The column lookup gives the same result on every row, so if the projection lacks
                // _id, every row is skipped and the map stays empty.
                int dataIdColumnIndex = contactCursor.getColumnIndex("_id");
                if (dataIdColumnIndex == DEFAULT_INVALID_ID) {
                    Log.info(TAG, "data _id is invalid");
                    continue;
                }
                String contactId = String.valueOf(getContactId(contactCursor));
                final int contactPhoneNumberFormColumnIndex = 8;
                String phoneNumberFormat = CursorHelperKt.getStringSafely(contactCursor, contactPhoneNumberFormColumnIndex, "");
                // Fall back to formatting the raw number when no normalized number is stored.
                if (TextUtils.isEmpty(phoneNumberFormat)) {
                    final int contactPhoneNumberColumnIndex = 7;
                    String phoneNumber = CursorHelperKt.getStringSafely(contactCursor, contactPhoneNumberColumnIndex, "");
                    phoneNumberFormat = MeetimeBlacklistCommonUtils
                            .getFormatPhoneNumber(mContext, phoneNumber);
                }
                List<String> phoneNumberList = new ArrayList<>();
                phoneNumberList.add(phoneNumberFormat);
                putValueToContactIdPhoneNumberMap(contactIdPhoneNumberMap, contactId,
                        phoneNumberList);
                // Recorded so that buildStrangerBlackListInfo can later leave this number out; a
                // number is added once for each row that matches.
                careNumList.add(phoneNumberFormat);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            Log.error(TAG, " buildSelectionArgsForContactIds failed.");
        } catch (Exception e) {
            Log.error(TAG, "buildSelectionArgsForContactIds failed unknown exception.");
        }
        return contactIdPhoneNumberMap;
    }

    /**
     * Looks up every phone row of the given contacts through a subquery on view_data that applies
     * the account filter, and maps contact id to formatted number. A null context or id list
     * returns an empty map. Ids are joined unquoted, so ["12","15"] becomes contact_id in (12,15).
     */
    private Map<String, List<String>> queryContactIdPhoneNumberById(Context context,
            List<String> contactIds) {
        if (context == null || contactIds == null) {
            return new HashMap<>();
        }
        String dataContactIds = Joiner.on(",").join(contactIds);
        StringBuilder selection = new StringBuilder();
        selection.append("_id in( ");
        selection.append("select ").append("_id").append(" from view_data where ");
        selection.append(contactAccountType()).append(" and ");
        selection.append("contact_id").append(" in (" + dataContactIds + ")");
        selection.append(")");

        String[] projection = {"data1", "data4", "contact_id"};
        Map<String, List<String>> contactIdPhoneNumberMap = new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                projection, selection.toString(), null, null)) {
            // moveToFirst positions the cursor for the do-while loop, so every row, the first
            // included, is read once.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.info(TAG, "Query contact fail for cursor is null or size is 0.");
                return new HashMap<>();
            }
            do {
                // Columns are found by name here, not by fixed position, because this method uses
                // its own three-column projection.
                String contactId = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("contact_id"), "");
                String phoneNumberFormat = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("data4"), "");
                // Falls back to formatting data1 when data4 is empty; the query uses the passed
                // context, but formatting uses the stored application context.
                if (TextUtils.isEmpty(phoneNumberFormat)) {
                    String phoneNumber = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("data1"), "");
                    phoneNumberFormat = MeetimeBlacklistCommonUtils
                            .getFormatPhoneNumber(mContext, phoneNumber);
                }
                List<String> phoneNumberList = new ArrayList<>();
                phoneNumberList.add(phoneNumberFormat);
                putValueToContactIdPhoneNumberMap(contactIdPhoneNumberMap, contactId, phoneNumberList);
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            Log.error(TAG, "Query contact:", e);
        } catch (Exception e) {
            Log.info(TAG, "QueryInfoByContactId fail");
        }
        return contactIdPhoneNumberMap;
    }

    /**
     * Batch variant that returns only contact ids, one per matching row, so ids can repeat and the
     * caller removes duplicates. Formatted numbers are added to careNumList just as in the map
     * query.
     */
    private List<String> queryContactIdsFormDataByBlackNum(List<String> blackNumList,
            List<String> careNumList, Loader.ForceLoadContentObserver loaderObserver) {
        Uri uri = ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter(
                "android.provider.extra.ADDRESS_BOOK_INDEX", "true").build();
        final String[] projection = BlackContactQuery.Companion.getBlackHiCallContactDataProjectionPrimary();
        String blackNumListSelection = blackNumList.stream()
                .map(blackNum -> DatabaseUtils.sqlEscapeString(blackNum))
                .collect(Collectors.joining(","));
        String selection = configureSelectionForDataView(blackNumListSelection);

        List<String> contactIds = new ArrayList<>();
        try (Cursor contactCursor = ContentResolverCompat.query(mContext.getContentResolver(),
                uri, projection, selection, new String[0], null, null)) {
            if (contactCursor == null || contactCursor.isClosed() || contactCursor.getCount() == 0) {
                Log.info(TAG, "buildSelectionArgsForContactIds cursor null");
                return new ArrayList<>();
            }
            // Unlike in the map query, the observer is registered here without a null check.
            contactCursor.registerContentObserver(loaderObserver);

            while (contactCursor.moveToNext()) {
                int dataIdColumnIndex = contactCursor.getColumnIndex("_id");
                if (dataIdColumnIndex == DEFAULT_INVALID_ID) {
                    Log.info(TAG, "data _id is invalid");
                    continue;
                }

                // The id is added before the number is read, so a row contributes its id even when
                // both number columns are empty.
                contactIds.add(String.valueOf(getContactId(contactCursor)));

                int contactPhoneNumberFormColumnIndex = 8;
                String phoneNumberFormat = CursorHelperKt.getStringSafely(contactCursor, contactPhoneNumberFormColumnIndex, "");
                if (TextUtils.isEmpty(phoneNumberFormat)) {
                    int contactPhoneNumberColumnIndex = 7;
                    String phoneNumber = CursorHelperKt.getStringSafely(contactCursor, contactPhoneNumberColumnIndex, "");
                    phoneNumberFormat = MeetimeBlacklistCommonUtils
                            .getFormatPhoneNumber(mContext, phoneNumber);
                }

                careNumList.add(phoneNumberFormat);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            Log.error(TAG, " buildSelectionArgsForContactIds failed.");
        } catch (Exception e) {
            Log.error(TAG, "buildSelectionArgsForContactIds failed unknown exception.");
        }
        // Ids gathered before any caught exception are returned as well.
        return contactIds;
    }
}
