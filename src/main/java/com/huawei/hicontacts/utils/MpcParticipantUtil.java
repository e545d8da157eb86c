/*
 * Keeps the multi-party call participant table and the call log entries built from it in step with
 * the MeeTime-account phone rows of the contacts provider. saveToDatabaseSync is the entry point.
 * After its gating checks, it reads account-id/number pairs from both sides. It then runs
 * syncContactsUpdate to rewrite the contact id, name and lookup URI of participant rows for each
 * account found in contacts. Finally it resets participant rows whose account is gone from
 * contacts and whose number is not in the profile data. Each rewrite is followed by syncCallLog,
 * which rebuilds the comma-joined participant names of every affected call row. Every batch helper
 * logs and swallows failures, so batches already applied stay applied.
 */
package com.huawei.hicontacts.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.hicontacts.mpc.MpcParticipantContract;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class MpcParticipantUtil {
    private static final String ACCOUNT_TYPE = "account_type";

    private static final String ACCOUNT_TYPE_MEETIME = "com.huawei.meetime.account";

    /**
     * Data rows of the user's own profile, used by getMyContactsNumberCursor to find numbers that
     * must not be reset.
     */
    private static final Uri DEVICE_URI = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data");

    /**
     * A participant row with this contact id is not linked to a contact: syncContactsDelete writes
     * it, and the participant query skips such rows.
     */
    private static final int INVALID_CONTACT_ID = 0;

    private static final String MIMETYPE = "mimetype";

    private static final String MIMETYPE_DEVICE = "vnd.huawei.cursor.item/hicall_device";

    private static final String MIMETYPE_PHONE = "vnd.android.cursor.item/phone_v2";

    private static final String TAG = "MpcParticipantUtil";

    private static final String HW_ACCOUNT_ID = "hw_account_id";

    /**
     * For each account, syncMpcLogByContactsUpdated issues one update per entry here, skipping the
     * types that HiCallUtils reports as private.
     */
    private static final int[] SUPPORT_MPC_DEVICE_TYPES = {
            2,
            4,
            5,
            7,
            9,
            10,
            12,
            13,
            10000,
            10001
    };

    /**
     * Applies the batch to the call log authority; every exception is logged and dropped, so
     * callers cannot tell whether the batch ran.
     */
    private static void applyCallLogBatchOperation(ContentResolver contentResolver,
                                                   ArrayList<ContentProviderOperation> contentProviderOperations) {
        try {
            contentResolver.applyBatch(CallLog.AUTHORITY, contentProviderOperations);
        } catch (RemoteException e) {
            Log.error(TAG, "applyCallLogBatchOperation:RemoteException");
        } catch (OperationApplicationException e) {
            Log.error(TAG, "applyCallLogBatchOperation fail:OperationApplicationException");
        } catch (Exception e) {
            Log.error(TAG, "applyCallLogBatchOperation fail.");
        }
    }

    /**
     * Same error handling as applyCallLogBatchOperation, but the batch targets the participant
     * provider authority.
     */
    private static void applyMpcBatchOperation(ContentResolver contentResolver,
                                               ArrayList<ContentProviderOperation> contentProviderOperations) {
        try {
            contentResolver.applyBatch("com.huawei.hicontacts.mpc_participant",
                    contentProviderOperations);
        } catch (RemoteException e) {
            Log.error(TAG, "applyMpcBatchOperation:RemoteException");
        } catch (OperationApplicationException e) {
            Log.error(TAG, "applyMpcBatchOperation fail:OperationApplicationException");
        } catch (Exception e) {
            Log.error(TAG, "applyMpcBatchOperation fail.");
        }
    }

    @NonNull
    private static String generateLookupUri(String lookupKey, int contactId) {
        if (contactId <= 0L) {
            return "";
        }
        return Uri.parse("content://com.android.contacts/contacts/lookup/").buildUpon()
                .appendPath(lookupKey).appendPath(String.valueOf(contactId)).build().toString();
    }
    //当有多个参与人时，mpc数据中的name列为名字以逗号隔开
    @SuppressWarnings("OverlongMethod")
    @NonNull
    private static String generateMpcDigest(ContentResolver resolver, String callId) {
        // Rows come back by descending _ID, so later-inserted participants come first: names A
        // then B inserted give "B,A". isLast keeps a trailing comma off. A null cursor or a failed
        // query yields whatever was joined so far, possibly "".
        StringBuilder sb = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MpcParticipantContract.MPC_PARTICIPANT_URI,
                    new String[]{"name"},
                    "calls_id =?", new String[]{callId},
                    BaseColumns._ID + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                sb.append(CursorHelperKt.getStringSafely(cursor, 0, ""));
                if (!cursor.isLast()) {
                    sb.append(',');
                }
            }
        } catch (SQLException e) {
            Log.error(TAG, "Failed to updateCallLogCacheDataBackground due to ", e);
        } catch (SecurityException e) {
            Log.error(TAG, "Failed to updateCallLogCacheDataBackground due to", e);
        } catch (Exception e) {
            Log.error(TAG, "Failed to updateCallLogCacheDataBackground due to exception.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return sb.toString();
    }

    /**
     * Reads the row the cursor is currently on, so the caller must have positioned it. Missing
     * values fall back to contact id 0 and an empty name, and then the lookup URI is "". A
     * non-zero deviceType stores the device name from HiCallUtils in the name column, and zero
     * stores the plain display name.
     */
    @NonNull
    private static ContentValues generateUpdateContentValues(Context context,Cursor numberCursor,
                                                             int deviceType) {
        ContentValues values = new ContentValues();
        int contactId = CursorHelperKt.getIntSafely(numberCursor,
                numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID),0);
        String name = CursorHelperKt.getStringSafely(numberCursor,
                numberCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME),"");
        String lookupKey = CursorHelperKt.getStringSafely(numberCursor,
                numberCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY),"");
        values.put("contact_id",contactId);
        String deviceName = HiCallUtils.Companion.getContactsDeviceName(context,name,deviceType);
        values.put("name",deviceType != 0 ? deviceName : name);
        values.put("lookup_uri",generateLookupUri(lookupKey,contactId));
        return values;
    }

    // 按列0的账号id对列1的号码分组
    private static Map<String, Set<String>> getAllAccountIdAndNumber(Cursor cursor) {
        // A null or empty cursor gives an empty map; null values become "" keys, and duplicate
        // numbers collapse in the set. Rows (a,1),(a,2),(b,1) give {a:{1,2}, b:{1}}. The cursor is
        // closed here, so callers must not use it afterwards.
        Map<String, Set<String>> numberTreeMap = new HashMap<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String accountId = CursorHelperKt.getStringSafely(cursor, 0, "");
                String number = CursorHelperKt.getStringSafely(cursor, 1, "");
                Set<String> numberSet;
                if (numberTreeMap.containsKey(accountId)) {
                    numberSet = numberTreeMap.get(accountId);
                } else {
                    numberSet = new HashSet<>();
                }
                if (numberSet != null) {
                    numberSet.add(number);
                    numberTreeMap.put(accountId,numberSet);
                }
            } while (cursor.moveToNext());
        }
        CloseUtils.closeQuietly(cursor);
        return numberTreeMap;
    }
    //将cursos中的number存入set
    private static Set<String> getAllNumber(Cursor cursor) {
        // Collects column 0 of every row, deduplicated; a null cursor gives an empty set. The
        // cursor is closed before returning.
        Set<String> numberSet = new HashSet<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                numberSet.add(CursorHelperKt.getStringSafely(cursor, 0, ""));
            } while (cursor.moveToNext());
        }
        CloseUtils.closeQuietly(cursor);
        return numberSet;
    }

    /**
     * The nested select keeps a single data row per hw_account_id among MeeTime-account phone
     * rows, so each account is updated once. A failed or null query yields an empty Optional.
     */
    private static Optional<Cursor> getContactsDataCursor(ContentResolver resolver) {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                HW_ACCOUNT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
        };
        String selection = BaseColumns._ID + " in( "
                + "select " + BaseColumns._ID + " from ( "
                + "select " + BaseColumns._ID + ", "
                + HW_ACCOUNT_ID + " from view_data where "
                + ACCOUNT_TYPE + " = '" + ACCOUNT_TYPE_MEETIME + "' and "
                + MIMETYPE + " = '" + MIMETYPE_PHONE + "'"
                + " order by " + BaseColumns._ID + " DESC) t"
                + " group by " + HW_ACCOUNT_ID + ")";
        try {
            return Optional.ofNullable(resolver.query(uri, projection, selection, null, null));
        } catch (SQLException e) {
            Log.error(TAG, "getContactsDataCursor:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.error(TAG, "getContactsDataCursor fail");
        }
        return Optional.empty();
    }

    /**
     * Unlike getContactsDataCursor, this returns every MeeTime phone row, so one account can
     * contribute several numbers.
     */
    private static Optional<Cursor> getContactsNumberCursor(ContentResolver resolver) {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String selection = BaseColumns._ID + " in( "
                + "select " + BaseColumns._ID + " from view_data where "
                + ACCOUNT_TYPE + " = '" + ACCOUNT_TYPE_MEETIME + "' and "
                + MIMETYPE + " = '" + MIMETYPE_PHONE + "')";
        try {
            return Optional.ofNullable(resolver.query(uri, new String[]{HW_ACCOUNT_ID,
                    ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER}, selection, null, null));
        } catch (SQLException e) {
            Log.error(TAG, "getContactsNumberCursor:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.error(TAG, "getContactsNumberCursor fail");
        }
        return Optional.empty();
    }

    /**
     * Returns data11 of the first row, or "" when there is no row or the value is missing.
     */
    private static String getContactsRemarkName(Cursor cursor) {
        String remarkName = "";
        if (cursor != null && cursor.moveToFirst()) {
            remarkName = CursorHelperKt.getStringSafely(cursor,
                    cursor.getColumnIndex("data11"), "");
            CloseUtils.closeQuietly(cursor);
        }
        return remarkName;
    }

    private static Optional<Cursor> getContactsRemarkNameCursor(Context context,
        long contactId, String hwAccountId) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {"data11"};
        // Matches MeeTime device rows of one contact whose data4 equals the account id; values are
        // bound as arguments rather than concatenated.
        String selection = ACCOUNT_TYPE + " = ? AND "
                + "contact_id = ? AND "
                + MIMETYPE + " = ? AND "
                + "data4 = ?";
        String[] selectionArgs = new String[]{ACCOUNT_TYPE_MEETIME, String.valueOf(contactId),
                MIMETYPE_DEVICE, hwAccountId};
        return DbUtils.query("MpcParticipantUtil", "getContactsRemarkNameCursor", resolver,
            new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI, projection,
                selection, selectionArgs, null));
    }

    /**
     * Only participant rows linked to a contact are read, one row per distinct number.
     */
    private static Optional<Cursor> getMpcContactsNumberCursor(ContentResolver resolver) {
        Uri uri = MpcParticipantContract.MPC_PARTICIPANT_URI;
        String[] projection = {HW_ACCOUNT_ID,
                "number"};
        String selection = BaseColumns._ID + " in("
                + "select " + BaseColumns._ID + " from "
                + "mpc_participant"
                + " where contact_id != " + INVALID_CONTACT_ID
                + " group by number)";
        try {
            return Optional.ofNullable(resolver.query(uri, projection, selection, null, null));
        } catch (SQLException e) {
            Log.info(TAG, "getNewContactCursorByContactId:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getNewContactCursorByContactId fail");
        }
        return Optional.empty();
    }

    /**
     * Reads numbers from the profile data rows with a non-zero contact id, one row per distinct
     * number.
     */
    private static Optional<Cursor> getMyContactsNumberCursor(ContentResolver resolver) {
        String[] projection = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER};
        String selection = BaseColumns._ID + " in("
                + "select " + BaseColumns._ID + " from view_data"
                + " where " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " != " + INVALID_CONTACT_ID
                + " group by " + ContactsContract.CommonDataKinds.Phone.NUMBER + ")";
        try {
            return Optional.ofNullable(resolver.query(DEVICE_URI, projection, selection, null, null));
        } catch (SQLException e) {
            Log.info(TAG, "getMyContactsNumberCursor:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getMyContactsNumberCursor fail");
        }
        return Optional.empty();
    }
    /**
     * Returns null for an empty account id, a failed query or no matching row. Otherwise it
     * returns the stored remark, which may be "".
     */
    public static String getRemarkName(Context context, long contactId, String hwAccountId) {
        if (TextUtils.isEmpty(hwAccountId)) {
            return null;
        }
        Cursor cursor = getContactsRemarkNameCursor(context, contactId, hwAccountId).orElse(null);
        String remarkName = cursor != null && cursor.getCount() > 0 ? getContactsRemarkName(cursor) : null;
        CloseUtils.closeQuietly(cursor);
        return remarkName;
    }

    /**
     * Synchronized on the class, so overlapping calls run one after another. It does nothing when
     * the context is null, the current device was kicked out, HiCall is off, privacy consent is
     * missing, or multi-party calls are unsupported.
     */
    public static synchronized void saveToDatabaseSync(Context context) {
        Log.info(TAG, "saveToDatabaseSync start");
        if (context == null) {
            return;
        }
        if (com.huawei.meetime.util.SharedPreferencesUtils.getKickoutCurDevice(context) != 0) {
            Log.info(TAG, "saveToDatabaseSync Kickout");
            return;
        }
        if (!LoginUtils.isHiCallEnable(context)
                || !com.huawei.meetime.util.SharedPreferencesUtils.getPrivacyStatus()) {
            return;
        }
        if (!AppConfig.getInstance().isSupportMultiPartyCallFeature()) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Both maps are built before syncContactsUpdate runs, so they reflect the tables as they
        // were before this pass rewrote any rows.
        Cursor contactsNumberCursor = getContactsNumberCursor(contentResolver).orElse(null);
        Cursor mpcContactsNumberCursor = getMpcContactsNumberCursor(contentResolver).orElse(null);
        Map<String, Set<String>> allAccountNumberMap = getAllAccountIdAndNumber(contactsNumberCursor);
        Map<String, Set<String>> mpcAllAccountNumberMap = getAllAccountIdAndNumber(mpcContactsNumberCursor);
        //根据contact里的hw_account_id进行更新
        syncContactsUpdate(context, contentResolver);
        //去除eouter表里有，contact表也有的信息
        for (String accountId : allAccountNumberMap.keySet()) {
            // Drops accounts still present in contacts. With contacts {a} and participants {a:{1},
            // b:{2,3}}, only b remains, and numbers 2 and 3 become candidates for reset.
            mpcAllAccountNumberMap.remove(accountId);
        }
        Set<String> needDelSet = new HashSet<>();
        //将eouter中剩下的number存入needDelSet
        for (String accountId : mpcAllAccountNumberMap.keySet()) {
            Set<String> numberSet = mpcAllAccountNumberMap.get(accountId);
            if (numberSet != null) {
                needDelSet.addAll(numberSet);
            }
        }
        Cursor myCursor = getMyContactsNumberCursor(contentResolver).orElse(null);
        Set<String> myNumberSet = getAllNumber(myCursor);
        // Numbers in the user's own profile are never reset. If the profile holds 3, the example
        // above resets only 2.
        needDelSet.removeAll(myNumberSet);
        syncContactsDelete(contentResolver, needDelSet);
        Log.info(TAG, "saveToDatabaseSync end");
    }

    private static void syncCallLog(ContentResolver resolver, String key, boolean isNumber) {
        // The key is matched against number when isNumber is true, and against hw_account_id
        // otherwise. Grouping by calls_id yields each affected call once, and its digest is then
        // rebuilt.
        String selection = BaseColumns._ID + " in (select " + BaseColumns._ID + " from "
                + "mpc_participant" + " where "
                + (isNumber ? "number" :
                HW_ACCOUNT_ID) + " = ?"
                + " group by calls_id)";
        Cursor cursor = null;
        try {
            cursor = resolver.query(MpcParticipantContract.MPC_PARTICIPANT_URI,
                    new String[]{"calls_id"}, selection, new String[]{key}, null);
            if (cursor != null) {
                int cursorCount = cursor.getCount();
                ArrayList<String> list = new ArrayList<>(cursorCount);
                while (cursor.moveToNext()) {
                    list.add(CursorHelperKt.getStringSafely(cursor, 0, ""));
                }
                updateMpcCallLog(resolver, list.toArray(new String[0]));
            }
        } catch (SQLException e) {
            Log.error(TAG, "Failed to syncCallLog due to ", e);
        } catch (SecurityException e) {
            Log.error(TAG, "Failed to syncCallLog due to", e);
        } catch (Exception e) {
            Log.error(TAG, "Failed to syncCallLog due to exception.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }
    //将删除的联系人更新到eouter和callLog
    private static void syncContactsDelete(ContentResolver resolver, Set<String> needDelSet) {
        // Each number gets its own batch and call log refresh. The row reverts to contact id 0,
        // with the number itself as its name, and the lookup URI comes from
        // UriUtils.uriToString(null). Empty numbers are skipped with a warning.
        if (needDelSet != null && needDelSet.size() > 0) {
            for (String number : needDelSet) {
                if (TextUtils.isEmpty(number)) {
                    Log.warn(TAG, "syncContactsDelete phoneNumber null");
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("contact_id", INVALID_CONTACT_ID);
                values.put("name", number);
                values.put("lookup_uri", UriUtils.uriToString(null));
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                operations.add(ContentProviderOperation
                        .newUpdate(MpcParticipantContract.MPC_PARTICIPANT_URI)
                        .withValues(values)
                        .withSelection("number =?",
                                new String[]{number})
                        .build());
                applyMpcBatchOperation(resolver, operations);
                syncCallLog(resolver, number, true);
            }
        }
    }
    private static void syncContactsUpdate(Context context, ContentResolver resolver) {
        // An empty cursor is closed here. A non-empty one is handed on and closed by
        // syncMpcLogByContactsUpdated after its loop.
        Cursor cursor = getContactsDataCursor(resolver).orElse(null);
        if (cursor != null && cursor.getCount() > 0) {
            //更新符合格式的eouter中的contactId，displayName，lookup
            syncMpcLogByContactsUpdated(context, resolver, cursor);
        } else {
            CloseUtils.closeQuietly(cursor);
        }
    }
//根据contact更新eouter表中信息
    private static void syncMpcLogByContactsUpdated(Context context, ContentResolver resolver,
                                                    Cursor contactsDataCursor) {
        // Rows carrying the user's own account id are skipped, so participant rows for that
        // account are left as they are.
        String myHwAccountId = com.huawei.meetime.util.SharedPreferencesUtils.getHmsInfo(context);
        while (contactsDataCursor.moveToNext()) {
            String hwAccountId = CursorHelperKt.getStringSafely(contactsDataCursor,
                    contactsDataCursor.getColumnIndex(HW_ACCOUNT_ID),"");
            if (myHwAccountId.equals(hwAccountId)) {
                continue;
            }
            // Each non-private supported type gets an update limited to that exact device_type.
            // These rows take the device-specific name, while updateOtherMpcLog then covers rows
            // whose type falls outside its listed set.
            for (int deviceType : SUPPORT_MPC_DEVICE_TYPES) {
                if (HiCallUtils.Companion.isDevicePrivate(deviceType)) {
                    continue;
                }
                //更新公有设备表中的contactId，displayName，lookup
                updateNonPrivateMpcLog(context, deviceType, hwAccountId, contactsDataCursor, resolver);
            }
            //更新设备类型不在(4,5,7,10,13)中的该hw_account_id记录的contactId，displayName，lookup
            updateOtherMpcLog(context, hwAccountId, contactsDataCursor, resolver);
            //callLog里相应的number更新
            syncCallLog(resolver, hwAccountId, false);
        }
        Log.info(TAG, "syncMpcLogByContactsUpdated done");
        CloseUtils.closeQuietly(contactsDataCursor);
    }

    private static void updateMpcCallLog(ContentResolver resolver, String[] callIds) {
        // Builds each digest with its own participant query, then applies all call row updates in
        // one call log batch. participants_name and participants_digest receive the same string.
        // An empty id array still sends an empty batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(callIds.length);
        for (int i = 0; i < callIds.length; i++) {
            String digest = generateMpcDigest(resolver,callIds[i]);
            operations.add(ContentProviderOperation.newUpdate(QueryUtil.getCallsContentUri())
                    .withSelection(BaseColumns._ID + " =?", new String[]{callIds[i]})
                    .withValue("participants_name", digest)
                    .withValue("participants_digest", digest)
                    .build());
        }
        applyCallLogBatchOperation(resolver, operations);
    }

    private static void updateNonPrivateMpcLog(Context context, int siteDevicesType,
        String accountId, Cursor contactsDataCursor, ContentResolver resolver) {
        // The update touches only rows matching both the account and the given device type, and it
        // applies in a batch of its own.
        ContentValues values = generateUpdateContentValues(context, contactsDataCursor,
            siteDevicesType);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newUpdate(MpcParticipantContract.MPC_PARTICIPANT_URI)
            .withValues(values)
            .withSelection(HW_ACCOUNT_ID + " =? AND " +
                    "device_type" + "=?",
                new String[] {accountId, String.valueOf(siteDevicesType)})
            .build());
        applyMpcBatchOperation(resolver, operations);
    }

    private static void updateOtherMpcLog(Context context, String accountId,
        Cursor contactsDataCursor, ContentResolver resolver) {
        // Passing device type 0 makes the name the contact's display name rather than a device
        // name.
        ContentValues values = generateUpdateContentValues(context, contactsDataCursor,
                0);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newUpdate(MpcParticipantContract.MPC_PARTICIPANT_URI)
                .withValues(values)
                .withSelection(HW_ACCOUNT_ID + " =? AND "
                        + "(device_type not in(4,5,7,10,13))",
                        new String[]{accountId})
                .build());
        applyMpcBatchOperation(resolver,operations);
    }
}
