/*
 * Answers contact questions from other apps through ContentProvider.call, keyed by the method
 * name, with the name and number read from the extras bundle; the query, insert, update, delete
 * and getType entry points do nothing. call sends two methods past the READ_CONTACTS check to
 * callNotRequirePermissionMethod, handles the lookup methods itself, and passes the rest to
 * callHelper. Lookups read the contacts Data table: getContactInfoBundle with getBundleByCursor
 * summarises matching device rows, getPhoneLookupBundle with getBundleFromCursor picks a raw
 * contact whose name and phone both matched, and getPhoneLookupBundleByName answers only for a
 * single match. Empty method names, missing extras, missing permission, bad input and unknown
 * methods fall back to the base call, which returns null.
 */
package com.huawei.hicontacts.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Joiner;
import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.activities.RequestPermissionsActivityBase;
import com.huawei.hicontacts.faform.FaSyncInfo;
import com.huawei.hicontacts.faform.NotifyFa;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.meetime.provider.CaasHiCallStatusProvider;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtilsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kotlin.Pair;

/**
 * provider for contact info.
 */
public class ContactInfoProvider extends ContentProvider {
    private static final String TAG = "ContactInfoProvider";

    /**
     * Extras keys read by call for every permission-checked method; either may be absent, which
     * gives null here.
     */
    private static final String KEY_NAME = "name";

    private static final String KEY_NUMBER = "number";

    /**
     * Key under which callHelper and the hasContact branch put their answer, either a boolean or
     * the photo bytes.
     */
    private static final String KEY_RESULT = "result";

    private static final String KEY_COM_ID = "device_com_id";

    private static final String KEY_CONTACT_ID = "contact_id";

    private static final String KEY_UPDATE_CONTACT_DATA =
            "update_contact_data";

    /**
     * Together with KEY_GET_BASE_DATA_MESSAGE, the only method names that
     * isNoRequireContactPermissionMethod lets through without READ_CONTACTS.
     */
    private static final String KEY_GET_PRIVACY_CONFIRMED_MESSAGE =
            "get_privacy_confirmed";

    private static final String KEY_GET_BASE_DATA_MESSAGE =
            "get_base_data";

    private static final String KEY_IS_NEED_DATABASE_LISTENER =
            "is_need_database_listener";

    private static final String METHOD_HAS_CONTACT = "hasContact";

    private static final String KEY_IS_MISS_CALL = "is_miss_call";

    private static final String METHOD_QUERY_PHONE_LOOKUP = "queryPhoneLookup";

    private static final String METHOD_QUERY_PHONE_LOOKUP_BY_NAME = "queryPhoneLookupByName";

    private static final String METHOD_GET_CONTACT_INFO = "getContactInfo";

    private static final String METHOD_CHECK_IS_MY_DEVICE = "isMyDevice";

    private static final String METHOD_CONTACTS_DATABASE_LISTENER = "faIsNeedDatabaseListener";

    /**
     * Selects data rows from the phone account whose name row has display name data1 equal to the
     * first argument, or whose phone row has normalized number data4 equal to the second. A raw
     * contact matching on both name and number therefore returns at least two rows, which
     * getBundleFromCursor counts on.
     */
    private static final String SELECTION_QUERY_LOOKUP =
            "_id in( select "
                    + "_id"
                    + " from view_data where account_type = 'com.android.huawei.phone' "
                    + "and ((mimetype='vnd.android.cursor.item/name' and data1=?) "
                    + "or (mimetype='vnd.android.cursor.item/phone_v2' and data4=?)))";

    /**
     * Same as SELECTION_QUERY_LOOKUP but only name rows, so each row is one name match.
     */
    private static final String SELECTION_QUERY_LOOKUP_BY_NAME =
            "_id in( select "
                    + "_id"
                    + " from view_data where account_type = 'com.android.huawei.phone' "
                    + "and (mimetype='vnd.android.cursor.item/name' and data1= ?))";

    /**
     * Returned by getPrivacyConfirmed when there is no context, no row, or the column cannot be
     * read.
     */
    private static final int PRIVACY_CONFIRMED_NOT_RECORDED = -1;

    /**
     * Does no setup; each handler reaches the context and content resolver when a request arrives.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Bundle call(
            @NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // An empty method name is rejected before logging; the base call returns null.
        if (TextUtils.isEmpty(method)) {
            Log.error(TAG, "call method name is null");
            return super.call(method, arg, extras);
        }
        Log.info(TAG, "call " + method);
        // Checked before the permission split, so even the two permission-free methods need
        // non-null extras or the caller gets null.
        if (extras == null) {
            Log.error(TAG, "call getSplitVersionCode extras is null");
            return super.call(method, arg, null);
        }
        // Runs before checkPermission so the privacy and base-data methods still work when
        // READ_CONTACTS is not granted.
        if (isNoRequireContactPermissionMethod(method)) {
            return callNotRequirePermissionMethod(method, arg, extras);
        }
        // All remaining methods, including those handled in callHelper, need READ_CONTACTS.
        if (!checkPermission()) {
            return super.call(method, arg, extras);
        }

        // A null or empty name makes getContactInfoBundle drop its name filter.
        String name = extras.getString(KEY_NAME);
        String number = extras.getString(KEY_NUMBER);
        Optional<Bundle> bundleOptional;
        switch (method) {
            // Tries name plus number first, then number alone. Example: name "Ann" matches no
            // device row but number "123" does, so the first lookup is empty, the second is
            // present, and the result is true.
            case METHOD_HAS_CONTACT:
                if (TextUtils.isEmpty(number)) {
                    Log.error(TAG, "call getSplitVersionCode input is invalid");
                    return super.call(method, arg, extras);
                }
                bundleOptional = getContactInfoBundle(name, number);
                if (!bundleOptional.isPresent()) {
                    bundleOptional = getContactInfoBundle("", number);
                }
                Bundle result = new Bundle();
                result.putBoolean(KEY_RESULT, bundleOptional.isPresent());
                return result;
            case METHOD_QUERY_PHONE_LOOKUP:
                if (TextUtils.isEmpty(number)) {
                    Log.error(TAG, "call getSplitVersionCode input is invalid");
                    return super.call(method, arg, extras);
                }
                // Both values go in as selection arguments; an unmatched name can still find rows
                // through the number clause.
                bundleOptional = getPhoneLookupBundle(name, number);
                return bundleOptional.orElse(null);
            // No input check here; the name is passed straight to the query.
            case METHOD_QUERY_PHONE_LOOKUP_BY_NAME:
                bundleOptional = getPhoneLookupBundleByName(name);
                return bundleOptional.orElse(null);
            // Same two-step fallback as hasContact, but the found bundle itself is returned, or
            // null when neither step matches.
            case METHOD_GET_CONTACT_INFO:
                if (TextUtils.isEmpty(number)) {
                    Log.error(TAG, "call getSplitVersionCode input is invalid");
                    return super.call(method, arg, extras);
                }
                bundleOptional = getContactInfoBundle(name, number);
                if (!bundleOptional.isPresent()) {
                    bundleOptional = getContactInfoBundle("", number);
                    return bundleOptional.orElse(null);
                }
                return bundleOptional.orElse(null);
            default:
                // Any other method, known or not, goes to callHelper, which also covers unknown
                // names.
                return callHelper(method, name, arg, extras);
        }
    }

    /**
     * Both known branches act only through side effects, saving the privacy value or telling
     * NotifyFa to send base data, and then return the base call result, so the caller always
     * receives null.
     */
    private Bundle callNotRequirePermissionMethod(@Nullable String method, @Nullable String arg,
            @Nullable Bundle extras) {
        Bundle result;
        switch (method) {
            case KEY_GET_PRIVACY_CONFIRMED_MESSAGE:
                Log.info(TAG, "get privacyConfirmed");
                // -1 is saved unchanged when the privacy state could not be read.
                int iPrivacyConfirmed = getPrivacyConfirmed(getContext());
                SharedPreferencesUtilsHelper.savePrivacyToFa(iPrivacyConfirmed);
                result = super.call(method, arg, extras);
                break;
            case KEY_GET_BASE_DATA_MESSAGE:
                Log.info(TAG, "get FA need base data.");
                NotifyFa.notifySendBaseData(getContext());
                result = super.call(method, arg, extras);
                break;
            default:
                result = super.call(method, arg, extras);
        }
        return result;
    }

    /**
     * Handles the permission-checked methods that call does not answer itself; only
     * update_contact_data and isMyDevice build a result bundle.
     */
    private Bundle callHelper(@Nullable String method, String name, @Nullable String arg,
            @Nullable Bundle extras) {
        Bundle result;
        switch (method) {
            case KEY_UPDATE_CONTACT_DATA:
                Log.info(TAG, "update FA contact data.");
                // getLong yields 0 when the key is missing, so the photo lookup then runs for
                // contact id 0.
                long contactId = extras.getLong(KEY_CONTACT_ID);
                byte[] photoBytes = FaSyncInfo.getContactData(getContext(), contactId)
                        .getByteArrayExtra("photo_binary_data");
                result = new Bundle();
                result.putByteArray(KEY_RESULT, photoBytes);
                break;
            case METHOD_CHECK_IS_MY_DEVICE:
                String comId = extras.getString(KEY_COM_ID);
                result = new Bundle();
                // The empty check short-circuits, so no profile query runs for a missing or empty
                // id and the answer is false.
                result.putBoolean(KEY_RESULT, !TextUtils.isEmpty(comId) && isMyDevice(comId));
                break;
            case METHOD_CONTACTS_DATABASE_LISTENER:
                boolean isNeedListener = extras.getBoolean(KEY_IS_NEED_DATABASE_LISTENER);
                Log.info(TAG, " isNeedListener = " + isNeedListener);
                // Only stores the flag; the caller gets the base call result, null.
                HiSharedPreferencesUtils.saveFaIsNeedContactsListener(isNeedListener);
                result = super.call(method, arg, extras);
                break;
            default:
                result = super.call(method, arg, extras);
        }
        return result;
    }

    /**
     * Checks the permission against the application context from AppHolder rather than the
     * provider's own context.
     */
    private boolean checkPermission() {
        if (!RequestPermissionsActivityBase.hasPermissions(
                AppHolder.getInstance().getContext(),
                new String[]{"android.permission.READ_CONTACTS"})) {
            Log.info(TAG, "Skip due to permission failure.");
            return false;
        }
        return true;
    }

    /**
     * Cursor queries are not served; all data leaves through call.
     */
    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
            @Nullable String selection, @Nullable String[] selectionArgs,
            @Nullable String sortOrder) {
        return null;
    }

    /**
     * insert.
     */
    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    /**
     * delete.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * getType.
     */
    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * update.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
            @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * Builds a nested selection over device rows. Example: name "Ann", number "123" gives
     * display_name = ? and replace(data10,'Custom:','') = ? with args ["Ann","123"]; an empty name
     * leaves only the number clause and args ["123"]. The replace drops every 'Custom:' in data10,
     * so a stored "Custom:123" matches "123".
     */
    private Optional<Bundle> getContactInfoBundle(String name, String number) {
        Log.info(TAG, "getContactInfoBundle.");
        StringBuilder queryWherePart = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        queryWherePart.append("_id in( ").append("select ").append("_id")
                .append(" from view_data where");
        if (!TextUtils.isEmpty(name)) {
            queryWherePart.append(" display_name = ? and");
            selectionArgs.add(name);
        }
        queryWherePart.append(" replace(data10,'Custom:','') = ?")
                .append(" and account_type = 'com.huawei.meetime.account'")
                .append(" and mimetype = 'vnd.huawei.cursor.item/hicall_device'")
                .append(")");
        selectionArgs.add(number);
        // Try-with-resources closes the cursor, and a null cursor is allowed and handled by
        // getBundleByCursor; an SQLException is logged and ends in an empty result.
        try (Cursor cursor = getContext()
                .getContentResolver()
                .query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{
                                "contact_id",
                                "hw_account_id",
                                "display_name",
                                "data4",
                                "data5",
                                "data10",
                                "meetime_default_number",
                                "meetime_photo_thumb_uri",
                                "lookup",
                        },
                        queryWherePart.toString(),
                        selectionArgs.toArray(new String[0]),
                        null)) {
            return getBundleByCursor(cursor);
        } catch (SQLException e) {
            Log.info(TAG, "sync fail:" + ExceptionMapping.getMappedException("SQLException"));
        }
        return Optional.empty();
    }

    /**
     * Single-value keys are overwritten on every row, so the bundle keeps the last row's name,
     * type, account, default number, contact id, photo and lookup. The com ids and numbers
     * accumulate over all rows instead.
     */
    private Optional<Bundle> getBundleByCursor(Cursor cursor) {
        if (cursor == null) {
            Log.info(TAG, "getContactInfoBundle fail for cursor is null.");
            return Optional.empty();
        }
        // moveToFirst also leaves the cursor on the first row for the loop below.
        if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
            Log.info(TAG, "getContactInfoBundle fail for cursor size is 0.");
            return Optional.empty();
        }

        Bundle bundle = new Bundle();
        List<String> commIdList = new ArrayList<>();
        List<String> phoneNumberList = new ArrayList<>();
        do {
            bundle.putString(
                    "display_name",
                    cursor.getString(cursor.getColumnIndex("display_name")));
            // The device type is read from data5 as an int.
            bundle.putInt(
                    "device_type",
                    cursor.getInt(cursor.getColumnIndex("data5")));
            bundle.putString(
                    "hw_account_id",
                    cursor.getString(
                            cursor.getColumnIndex("hw_account_id")));
            bundle.putString(
                    "meetime_default_number",
                    cursor.getString(
                            cursor.getColumnIndex(
                                    "meetime_default_number")));
            bundle.putLong(
                    "contact_id",
                    cursor.getLong(cursor.getColumnIndex("contact_id")));
            bundle.putString(
                    "meetime_photo_thumb_uri",
                    cursor.getString(
                            cursor.getColumnIndex(
                                    "meetime_photo_thumb_uri")));
            // Built by appending the lookup key to the contacts lookup base, unlike the other
            // lookups, which use getLookupUri.
            bundle.putString(
                    "lookup_uri",
                    "content://com.android.contacts/contacts/lookup/"
                            + cursor.getString(cursor.getColumnIndex("lookup")));
            // data4 holds the com id; the list keeps row order so it lines up with
            // phoneNumberList.
            commIdList.add(
                    cursor.getString(
                            cursor.getColumnIndex("data4")));
            phoneNumberList.add(
                    HiCallOverSeaHelper.removeCustomNumberFlag(
                            cursor.getString(
                                    cursor.getColumnIndex("data10"))));
        } while (cursor.moveToNext());

        // Example: rows with data4 "c1" then "c2" give device_com_id "c1,c2"; phone_number joins
        // each data10 after removeCustomNumberFlag in the same order.
        bundle.putString("device_com_id", Joiner.on(",").join(commIdList));
        bundle.putString("phone_number", Joiner.on(",").join(phoneNumberList));
        return Optional.of(bundle);
    }

    private boolean isNoRequireContactPermissionMethod(String method) {
        return KEY_GET_PRIVACY_CONFIRMED_MESSAGE.equals(method) ||
                KEY_GET_BASE_DATA_MESSAGE.equals(method);
    }

    /**
     * Looks for the com id among the device owner's profile data rows; any matching row means the
     * device is this user's own.
     */
    private boolean isMyDevice(String comId) {
        String myDeviceQueryWherePart = "data4=?";
        Uri myDeviceQueryUri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data");
        Optional<Cursor> myDeviceCursor =
                DbUtils.query("ContactInfoProvider", "queryMyDevice",
                        getContext().getContentResolver(),
                        new DbUtils.QueryParam(
                                myDeviceQueryUri,
                                new String[]{"_id"},
                                myDeviceQueryWherePart,
                                new String[]{comId},
                                null));
        try (Cursor cursor = myDeviceCursor.orElse(null)) {
            // A missing cursor, zero rows or a failed move all count as not my device.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.info(TAG, "queryMyDevice fail for cursor is null.");
                return false;
            } else {
                CloseUtils.closeQuietly(cursor);
                return true;
            }
        }
    }

    /**
     * Matches rows by name or normalized number with SELECTION_QUERY_LOOKUP, then lets
     * getBundleFromCursor choose a raw contact.
     */
    private Optional<Bundle> getPhoneLookupBundle(String name, String phone) {
        Log.info(TAG, "getPhoneLookupBundle.");
        Optional<Cursor> cursorOptional =
                DbUtils.query("ContactInfoProvider", "getPhoneLookupBundle",
                        getContext().getContentResolver(),
                        new DbUtils.QueryParam(
                                ContactsContract.Data.CONTENT_URI,
                                new String[]{
                                        "contact_id",
                                        "raw_contact_id",
                                        "data4",
                                        "data1",
                                        "lookup",
                                },
                                SELECTION_QUERY_LOOKUP,
                                new String[]{name, phone},
                                null));
        try (Cursor cursor = cursorOptional.orElse(null)) {
            if (cursor == null) {
                Log.info(TAG, "getPhoneLookupBundle fail for cursor is null.");
                return Optional.empty();
            }
            if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.info(TAG, "getPhoneLookupBundle fail for cursor size is 0.");
                return Optional.empty();
            }

            // The cursor is already on its first row, which getBundleFromCursor's do-while loop
            // needs so that row is not skipped.
            return getBundleFromCursor(cursor);
        }
    }

    /**
     * Returns the contact id and lookup URI only when exactly one name row matches.
     */
    private Optional<Bundle> getPhoneLookupBundleByName(String name) {
        Log.info(TAG, "getPhoneLookupBundleByName.");
        Optional<Cursor> cursorOptional =
                DbUtils.query("ContactInfoProvider", "getPhoneLookupBundleByName",
                        getContext().getContentResolver(),
                        new DbUtils.QueryParam(
                                ContactsContract.Data.CONTENT_URI,
                                new String[]{
                                        "contact_id",
                                        "raw_contact_id",
                                        "data4",
                                        "data1",
                                        "lookup",
                                },
                                SELECTION_QUERY_LOOKUP_BY_NAME,
                                new String[]{name},
                                null));
        try (Cursor cursor = cursorOptional.orElse(null)) {
            if (cursor == null) {
                Log.info(TAG, "getPhoneLookupBundleByName fail for cursor is null.");
                return Optional.empty();
            }
            if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.info(TAG, "getPhoneLookupBundleByName fail for cursor size is 0.");
                return Optional.empty();
            }
            List<Pair<Long, String>> resultList = new ArrayList<>();
            do {
                // A missing or unreadable column gives 0, and the lookup key falls back to an
                // empty string.
                long contactId =
                        CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("contact_id"), 0L);
                String lookup = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("lookup"), "");
                Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookup);
                Log.info(TAG,
                        "getPhoneLookupBundleByName contactid=" + contactId + ",lookup="
                                + lookup);
                resultList.add(new Pair<>(contactId, lookupUri.toString()));
            } while (cursor.moveToNext());
            CloseUtils.closeQuietly(cursor);
            // only a single matching contact is returned
            if (resultList.size() != 1) {
                // Counts rows, not distinct contacts: two matching name rows give an empty result
                // even if both belong to one contact.
                return Optional.empty();
            }
            Bundle resultBundle = new Bundle();
            resultBundle.putLong(KEY_CONTACT_ID, resultList.get(0).getFirst());
            resultBundle.putString("lookup_uri", resultList.get(0).getSecond());
            return Optional.of(resultBundle);
        }
    }

    /**
     * Precondition: the cursor is positioned on its first row. Pairs are keyed by raw contact id.
     * Example: raw contact 7 matches on its name row and a phone row, and raw contact 8 only on a
     * phone row, so the counts are {7:2, 8:1} and 7's lookup URI is returned. If no count reaches
     * 2, the bundle is empty but still present, so call returns an empty Bundle rather than null.
     */
    @NonNull
    private Optional<Bundle> getBundleFromCursor(Cursor cursor) {
        List<Pair<Long, String>> resultList = new ArrayList<>();
        do {
            // Boxed so the equals test in the filter below compares values; a missing column gives
            // 0.
            Long rawContactId =
                    CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("raw_contact_id"), 0L);
            long contactId =
                    CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("contact_id"), 0L);
            String lookup = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("lookup"), "");
            Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookup);
            Log.info(TAG,
                    "getPhoneLookupBundle contactid=" + contactId + ",lookup=" + lookup);
            resultList.add(new Pair<>(rawContactId, lookupUri.toString()));
        } while (cursor.moveToNext());
        CloseUtils.closeQuietly(cursor);
        // Return the lookup uri of a raw contact that matched more than one row
        Bundle resultBundle = new Bundle();
        // The iteration order of the map from groupingBy is not specified, so when several raw
        // contacts reach two rows, the one chosen is not fixed.
        Map<Long, Long> counter = resultList.stream()
                .collect(Collectors.groupingBy(Pair::getFirst, Collectors.counting()));
        Log.info(TAG, "getPhoneLookupBundle counter=" + counter.toString());
        for (Map.Entry<Long, Long> entry : counter.entrySet()) {
            if (entry.getValue() >= 2L) {
                // All rows with one raw contact id come from the same contact, so any of them
                // yields the same lookup URI.
                resultList.stream().filter(pair -> pair.getFirst()
                        .equals(entry.getKey()))
                        .findAny()
                        .ifPresent(e -> {
                            resultBundle.putString("lookup_uri", e.getSecond());
                            Log.info(TAG, "getPhoneLookupBundle lookup_uri returned");
                        });
                // Stops at the first raw contact with two or more rows, so at most one lookup_uri
                // is stored.
                break;
            }
        }
        return Optional.of(resultBundle);
    }

    /**
     * Reads privacyConfirmed from the first row of the privacy URI; a null context, a missing
     * cursor or no rows leave PRIVACY_CONFIRMED_NOT_RECORDED.
     */
    private int getPrivacyConfirmed(Context context) {
        if (context == null) {
            Log.info(TAG, "isPrivacyConfirmedOn context is null");
            return PRIVACY_CONFIRMED_NOT_RECORDED;
        }

        int iPrivacyConfirmed = PRIVACY_CONFIRMED_NOT_RECORDED;

        Optional<Cursor> cursorOptional =
                DbUtils.query("ContactInfoProvider", "isPrivacyConfirmedOn",
                        context.getContentResolver(),
                        new DbUtils.QueryParam(
                                CaasHiCallStatusProvider.CAAS_PRIVACY_URI,
                                new String[]{
                                        "privacyConfirmed",
                                },
                                "",
                                new String[]{""},
                                null));
        try (Cursor cursor = cursorOptional.orElse(null)) {
            // Only the first row is read; getIntSafely falls back to -1 when the column cannot be
            // read.
            if (cursor != null && cursor.moveToFirst()) {
                iPrivacyConfirmed =
                        CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("privacyConfirmed"),
                                PRIVACY_CONFIRMED_NOT_RECORDED);
            }
            Log.info(TAG, "privacyConfirmed = " + iPrivacyConfirmed);
            return iPrivacyConfirmed;
        }
    }
}
