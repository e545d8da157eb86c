/*
 * Keeps the new_contacts table and the device finder table in step with the system contacts
 * provider, deciding which contacts and devices are new, changed or gone. saveToDatabaseSync
 * drives one pass: it compares contact ids from the provider with those in new_contacts, inserts
 * rows for untracked contacts, refreshes names, device state, photos, nicknames and genders in
 * batches, then deletes or disables rows whose source data has vanished. Most reads use an "_id in
 * (select _id ... group by ...)" subquery to get one row per group, and most writes are gathered
 * into ContentProviderOperation batches. The static sIsSupportMeeTimeField and sProjection are set
 * at the start of each pass and read by the insert paths. The class monitor shared by the two
 * synchronized entry points lets a pending clear run while a sync waits, and an optional observer
 * forwards contact changes to one static listener.
 */
package com.huawei.hicontacts.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.database.SQLException;
import android.os.RemoteException;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.activities.RequestPermissionsActivityBase;
import com.huawei.hicontacts.meetime.newjoind.NewContactContract;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class NewContactUtil {
    private static final String ACCOUNT_TYPE = "account_type";

    /**
     * Account type that the device-row queries pair with the device mimetype; the migration query
     * filters on the mimetype alone.
     */
    private static final String ACCOUNT_TYPE_MEETIME = "com.huawei.meetime.account";

    private static final String ACCOUNT_TYPE_PHONE = "com.android.huawei.phone";

    private static final String ACCOUNT_TYPE_PHONE_HIHONOR = "com.android.hihonor.phone";

    /**
     * Slice sizes, in contacts per query, for getCursorPosition: names are checked 300 contacts at
     * a time, account photo data 100, and device rows 50, with device and photo slices merged
     * until UPDATE_ONCE_COUNT rows gather.
     */
    private static final int BATCH_NUMBER_UPDATE_NAME = 300;

    private static final int BATCH_NUMBER_UPDATE_NICKNAME = 100;

    private static final int BATCH_NUMBER_UPDATE_ROW = 50;

    /**
     * Position before the first row; moving there lets a following moveToNext loop start again
     * from row 0 on a cursor that has already been read.
     */
    private static final int CURSOR_DEFAULT_POSITION = -1;

    /**
     * Written when no gender is available, and parsed to the int fallback in getAllHwAccountInfo,
     * so both sides of that comparison use the same unknown value.
     */
    private static final String GENDER_UNKNOWN = "-1";

    private static final String HW_ACCOUNT_ID = "hw_account_id";

    /**
     * Column positions in sProjection as built by assembleProjection. Positions 10 to 12 exist
     * only in the extended projection, so they may be read only while sIsSupportMeeTimeField is
     * true; INDEX_HW_ACCOUNT_ID reads hw_account_id in the extended form and data15 in the basic
     * one.
     */
    private static final int INDEX_CONTACT_ID = 0;

    private static final int INDEX_DEVICE_COM_ID = 2;

    private static final int INDEX_DEVICE_PROFILE = 5;

    private static final int INDEX_DEVICE_TYPE = 3;

    private static final int INDEX_DISPLAY_NAME = 8;

    private static final int INDEX_GENDER = 11;

    private static final int INDEX_HW_ACCOUNT_ID = 7;

    private static final int INDEX_IS_PRIVATE = 4;

    private static final int INDEX_LOOKUP_KEY = 9;

    private static final int INDEX_MESSAGE_SERVICE_STATE = 6;

    private static final int INDEX_NICK_NAME = 12;

    private static final int INDEX_PHONE_NUMBER = 1;

    private static final int INDEX_PHOTO_FILE_ID = 10;

    /**
     * Sentinels: -1 marks a contact id that could not be read, a private device that vanished
     * (stored in device_profile), and a row with no photo file yet.
     */
    private static final int INVALID_CONTACT_ID = -1;

    private static final int INVALID_DEVICE_PROFILE = -1;

    private static final int INVALID_PHOTO_FILE_ID = -1;

    public static final String IS_NEWCONTACT_DESTORY_KEY = "is_newcontact_destory";

    /**
     * Preference flag for the one-time device finder migration; it defaults to true and is
     * rewritten to false only after a pass succeeds.
     */
    private static final String KEY_SHOULD_MIGRATE_DEVICE_FINDER = "should_migrate_device_finder";

    /**
     * Serialises migrateExistedDevicesInDeviceFinder so concurrent callers run the permission
     * check, flag read, insert and flag update one after another.
     */
    private static final Object LOCK_MIGRATE_DEVICE_FINDER = new Object();

    /**
     * Guards observer registration and removal, and the assignment of sContactObserverListener, so
     * add and remove calls from different threads do not interleave.
     */
    private static final Object LOCK_REGISTER_CONTACTS_OBSERVER = new Object();

    private static final String MEETIME_GENDER = "meetime_gender";

    private static final String MEETIME_NICK_NAME = "meetime_nick_name";

    private static final String MEETIME_PHOTO_FILE_ID = "meetime_photo_file_id";

    private static final String MIMETYPE = "mimetype";

    /**
     * Standard contacts provider MIME types for phone rows and photo rows.
     */
    private static final String MIMETYPE_PHONE = "vnd.android.cursor.item/phone_v2";

    private static final String MIMETYPE_PHOTO = "vnd.android.cursor.item/photo";

    /**
     * retry checks the clear flag RETRY_TIMES times and waits up to RETRY_TIME ms each time it is
     * set, so a sync is held back by about 1.5 seconds at most (3 × 500 ms).
     */
    private static final long RETRY_TIME = 500L;

    private static final int RETRY_TIMES = 3;

    /**
     * Flag meaning new-contact data is waiting to be cleared; clearNewContactData acts only while
     * it is true, and retry holds a sync back while it stays true.
     */
    public static final String SP_KEY_CLEAR_DATA_STATE = "clear_data_state";

    public static final String SP_KEY_IS_QUERY = "is_query";

    /**
     * Values written to the new, is_read and show_nickname columns. STATUS_READ also serves as the
     * number 1 in getCursorPosition and updateShowNickname.
     */
    private static final int STATUS_NEW_CONTACT = 1;

    private static final int STATUS_OLD = 0;

    private static final int STATUS_OLD_CONTACT = 0;

    private static final int STATUS_READ = 1;

    private static final int STATUS_SHOW = 1;

    private static final int STATUS_UNREAD = 0;

    private static final int STATUS_UNSHOWN = 0;

    private static final String TAG = "NewContactUtil";

    /**
     * Merged-cursor size at which batchUpdateDeviceInfo and batchUpdateHwAccountInfo flush. The
     * check runs after a whole slice result is added, so a flushed batch can exceed this count.
     */
    private static final int UPDATE_ONCE_COUNT = 300;

    private static final int VALUE_HAS_PHONE_NUMBER = 1;

    /**
     * The single listener that sContactObserver forwards to; set by registerContactObserver, and a
     * later registration replaces it.
     */
    private static ContactObserverListener sContactObserverListener;

    /**
     * Observer handed to the observer proxy; each change notification is passed on to the current
     * listener, and nothing happens while none is set.
     */
    private static BaseObserver sContactObserver = new BaseObserver() {
        @Override
        public void onChange(boolean selfChange) {
            if (NewContactUtil.getContactObserverListener() != null) {
                NewContactUtil.getContactObserverListener().onContactChangeListener();
            }
        }
    };

    /**
     * True when the provider supports the extended meetime_* columns. Set by saveToDatabaseSync
     * before assembleProjection, and read by getNewContactInfo, updatePhoto and
     * updateNicknameAndGender; the last two do nothing while it is false.
     */
    private static boolean sIsSupportMeeTimeField;

    /**
     * Projection for device rows read from view_data; rebuilt at the start of each sync and read
     * by position through the INDEX_ constants.
     */
    private static String[] sProjection;

    private NewContactUtil() {
    }

    /**
     * Applies the operations as one batch to the new-contact authority. Every failure is only
     * logged, so callers carry on as if it succeeded; an empty list is passed straight to
     * applyBatch.
     */
    private static void applyBatchOperation(
            ContentResolver resolver, ArrayList<ContentProviderOperation> operations) {
        try {
            resolver.applyBatch("com.huawei.hicontacts.newcontact", operations);
        } catch (RemoteException e) {
            Log.info(TAG, "applyBatchOperation:RemoteException");
        } catch (OperationApplicationException e) {
            Log.info(TAG, "applyBatchOperation fail, operation application.");
        } catch (Exception e) {
            Log.warn(TAG, "applyBatchOperation fail.");
        }
    }

    /**
     * Chooses view_data columns in the order the INDEX_ constants expect. The extended form reads
     * hw_account_id and the meetime_* columns by name; the basic form puts data15 at position 7
     * and stops at lookup, so positions 10 to 12 are absent.
     */
    private static void assembleProjection() {
        if (sIsSupportMeeTimeField) {
            sProjection = new String[]{
                    "contact_id",
                    "data1",
                    "data4",
                    "data5",
                    "data6",
                    "data7",
                    "data14",
                    HW_ACCOUNT_ID,
                    "display_name",
                    "lookup",
                    MEETIME_PHOTO_FILE_ID,
                    MEETIME_GENDER,
                    MEETIME_NICK_NAME
            };
        } else {
            sProjection = new String[]{
                    "contact_id",
                    "data1",
                    "data4",
                    "data5",
                    "data6",
                    "data7",
                    "data14",
                    "data15",
                    "display_name",
                    "lookup"
            };
        }
    }

    /**
     * Like applyBatchOperation but reports the outcome: true for an empty list or a batch that
     * applied, false on any exception. migrateExistedDevicesInDeviceFinder uses the result to
     * decide whether to try again on a later call.
     */
    private static boolean batchInsertIntoDeviceFinderTable(ContentResolver contentResolver,
            ArrayList<ContentProviderOperation> operations) {
        if (operations.isEmpty()) {
            return true;
        }
        try {
            contentResolver.applyBatch("com.huawei.hicontacts.newcontact", operations);
        } catch (SQLException e) {
            Log.warn(TAG, "Failed to batchInsertIntoDeviceFinderTable due to "
                            + ExceptionMapping.getMappedException("SQLException"));
            return false;
        } catch (RemoteException | OperationApplicationException e) {
            Log.warn(TAG, "Failed to batchInsertIntoDeviceFinderTable");
            return false;
        } catch (Exception e) {
            Log.warn(TAG, "Failed to batchInsertIntoDeviceFinderTable due to some failure.");
            return false;
        }
        return true;
    }

    /**
     * Walks the contacts in hiCallCursor in slices of 50, collects their new_contacts rows into a
     * merged cursor, and each time it reaches UPDATE_ONCE_COUNT rows refreshes device profile and
     * message state, then inserts devices not yet stored. Example: slices yielding 120, 130 and 90
     * rows flush once at 340; rows gathered after the last flush are handled after the loop.
     */
    private static void batchUpdateDeviceInfo(ContentResolver resolver,
            Cursor hiCallCursor, int deviceCursorCount) {
        SparseIntArray cursorPositions = getCursorPosition(deviceCursorCount, BATCH_NUMBER_UPDATE_ROW);
        int cursorGroupCount = cursorPositions.size();
        Cursor arrayCursors = null;
        Cursor newContactCursor = null;
        ArrayList<Cursor> cursorList = new ArrayList<>();
        for (int j = 0; j < cursorGroupCount; ++j) {
            final int start = cursorPositions.keyAt(j);
            final int end = cursorPositions.get(start);
            newContactCursor = getNewContactCursorGroupByDevComId(
                    resolver, hiCallCursor, start, end).orElse(null);
            if (newContactCursor != null && newContactCursor.getCount() > 0) {
                cursorList.add(newContactCursor);
                arrayCursors = new MergeCursor(cursorList.toArray(new Cursor[0]));
            } else {
                CloseUtils.closeQuietly(newContactCursor);
            }
            if (arrayCursors != null && arrayCursors.getCount() >= UPDATE_ONCE_COUNT) {
                // Both steps rewind the merged cursor before reading it, so the insert step sees
                // every row even after the update step has walked to the end.
                updateDeviceProfileAndMessageService(resolver, arrayCursors);
                insertNewContactByDevice(resolver, arrayCursors);
                // Clearing the list starts a new group. Closing the merged cursor closes the
                // flushed batch cursors.
                cursorList.clear();
                CloseUtils.closeQuietly(arrayCursors);
                arrayCursors = null;
            }
        }
        // A non-empty list means rows were added after the last flush, so arrayCursors holds them
        // and is not null here.
        if (cursorList.size() > 0) {
            updateDeviceProfileAndMessageService(resolver, arrayCursors);
            insertNewContactByDevice(resolver, arrayCursors);
        }
        // Closes the most recent batch cursor and the merged cursor of the last group.
        CloseUtils.closeQuietly(newContactCursor);
        CloseUtils.closeQuietly(arrayCursors);
    }

    /**
     * Same slicing and flushing as batchUpdateDeviceInfo, with slices of 100 contacts, but each
     * flush only refreshes photos. Afterwards nickname and gender are compared for all accounts at
     * once, independent of the slices.
     */
    private static void batchUpdateHwAccountInfo(ContentResolver resolver,
            Cursor hiCallCursor, int hiCallCursorCount) {
        SparseIntArray cursorPositions = getCursorPosition(hiCallCursorCount, BATCH_NUMBER_UPDATE_NICKNAME);
        int cursorGroupCount = cursorPositions.size();
        Cursor arrayCursors = null;
        Cursor newContactCursor = null;
        ArrayList<Cursor> cursorList = new ArrayList<>();
        for (int j = 0; j < cursorGroupCount; ++j) {
            final int start = cursorPositions.keyAt(j);
            final int end = cursorPositions.get(start);
            newContactCursor = getNewContactCursorGroupByHwAccountId(
                    resolver, hiCallCursor, start, end).orElse(null);
            if (newContactCursor != null && newContactCursor.getCount() > 0) {
                cursorList.add(newContactCursor);
                arrayCursors = new MergeCursor(cursorList.toArray(new Cursor[0]));
            } else {
                CloseUtils.closeQuietly(newContactCursor);
            }
            if (arrayCursors != null && arrayCursors.getCount() >= UPDATE_ONCE_COUNT) {
                updatePhoto(resolver, arrayCursors);
                cursorList.clear();
                CloseUtils.closeQuietly(arrayCursors);
                arrayCursors = null;
            }
        }
        if (cursorList.size() > 0) {
            updatePhoto(resolver, arrayCursors);
        }
        CloseUtils.closeQuietly(newContactCursor);
        CloseUtils.closeQuietly(arrayCursors);
        updateNicknameAndGender(resolver);
    }

    /**
     * Checks display name and lookup key for every contact with a phone number, 300 contacts per
     * query; each slice is processed and closed on its own, with no merging.
     */
    private static void batchUpdateName(ContentResolver resolver,
            Cursor hiCallCursor, int contactCursorCount) {
        // For 650 contacts the slices cover positions 0-299, 300-599 and 600-649.
        SparseIntArray cursorPositions = getCursorPosition(contactCursorCount, BATCH_NUMBER_UPDATE_NAME);
        int cursorGroupCount = cursorPositions.size();
        for (int j = 0; j < cursorGroupCount; ++j) {
            final int start = cursorPositions.keyAt(j);
            final int end = cursorPositions.get(start);
            Cursor newContactCursor = getNewContactCursorGroupByContactId(resolver,
                    hiCallCursor, start, end).orElse(null);
            if (newContactCursor != null && newContactCursor.getCount() > 0) {
                updateNameAndLookup(resolver, newContactCursor);
            }
            CloseUtils.closeQuietly(newContactCursor);
        }
    }

    public static ContactObserverListener getContactObserverListener() {
        return sContactObserverListener;
    }

    /**
     * Deletes every new_contacts row; used when no contact has a phone number. The device finder
     * table and the observer are left as they are.
     */
    private static void clearNewContact(Context context) {
        Log.info(TAG, "clearNewContact");
        try {
            context.getContentResolver().delete(
                    NewContactContract.NEW_CONTACTS_URI, null, null);
        } catch (SQLException e) {
            Log.error(TAG, "clearNewContact:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.error(TAG, "clearNewContact fail");
        }
    }

    /**
     * Wipes both tables only when SP_KEY_CLEAR_DATA_STATE is set, then resets the flag, removes
     * the contact observer and clears the notification preferences. It is static synchronized like
     * saveToDatabaseSync, so the two never overlap, except that a sync waiting in retry releases
     * the monitor and lets this run.
     */
    public static synchronized void clearNewContactData(Context context) {
        Log.info(TAG, "clearNewContactData start");
        if (context == null) {
            Log.info(TAG, "clearNewContactData context is null");
            return;
        }

        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // A null UserManager is not treated as locked; only an explicit locked answer stops the
        // clear.
        if (um != null && !um.isUserUnlocked()) {
            Log.info(TAG, "clearNewContactData user locked");
            return;
        }

        // Defaults to false, so with the key unset nothing is cleared.
        boolean clearState = SharedPreferencesUtils.getBoolean(context, SP_KEY_CLEAR_DATA_STATE, false);
        if (!clearState) {
            Log.info(TAG, "new contacts data is clear");
            return;
        }

        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(NewContactContract.NEW_CONTACTS_URI, null, null);
            resolver.delete(
                    NewContactContract.DeviceFinder.DEVICE_FINDER_URI, null, null);
            // The flag is reset only after both deletes return; if either throws, it stays set and
            // the next call tries again.
            SharedPreferencesUtils.put(context, SP_KEY_CLEAR_DATA_STATE, false);
            synchronized (LOCK_REGISTER_CONTACTS_OBSERVER) {
                ObserverMgrProxyApi.create().removeContactDataDbChangeListener(sContactObserver);
            }
            clearSharedPreferences(context);
        } catch (SQLException e) {
            Log.info(TAG, "clearNewContactData:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "clearNewContactData fail");
        }
        Log.info(TAG, "clearNewContactData end");
    }

    /**
     * Empties the two notification preference files; apply writes asynchronously, so this returns
     * before the change reaches disk.
     */
    public static void clearSharedPreferences(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferencesNew = context.getSharedPreferences(
                "new_hicontact_real_sent_notification", Context.MODE_PRIVATE);
        preferencesNew.edit().clear().apply();
        SharedPreferences preferencesOld = context.getSharedPreferences(
                "new_hicontact_total_send_notification", Context.MODE_PRIVATE);
        preferencesOld.edit().clear().apply();
    }

    /**
     * Removes all new_contacts rows and unregisters the observer without checking or changing the
     * clear flag and without touching the device finder table.
     */
    public static void deleteAllNewContact(Context context) {
        Log.info(TAG, "deleteAllNewContact");
        if (context == null) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(NewContactContract.NEW_CONTACTS_URI, null, null);
            synchronized (LOCK_REGISTER_CONTACTS_OBSERVER) {
                ObserverMgrProxyApi.create().removeContactDataDbChangeListener(sContactObserver);
            }
        } catch (SQLException e) {
            Log.error(TAG, "deleteAllNewContact:", e);
        } catch (Exception e) {
            Log.error(TAG, "deleteAllNewContact fail");
        }
    }

    /**
     * Removes tracked state whose source is gone, in four steps: rows of contacts that lost all
     * phone numbers, rows whose number no longer belongs to that contact, private devices that
     * vanished, which are kept with device_profile -1, and public devices that vanished, which are
     * deleted. Each helper cursor is closed by the set reader it is passed to.
     */
    private static void deleteNewContact(ContentResolver resolver, Set<Integer> newContactIds) {
        if (newContactIds.size() > 0) {
            deleteNewContactByContactId(resolver, newContactIds);
        }

        Cursor phoneAccountCursor = getPhoneAccountCursor(resolver);
        Cursor newContactCursor = getNewContactCursorGroupByPhoneNumber(resolver);
        Set<Pair<Integer, String>> phoneAccountSet = getAllPhoneNumber(phoneAccountCursor);
        Set<Pair<Integer, String>> newContactSet = getAllPhoneNumber(newContactCursor);
        // Pairs compare contact id and number together, so a number moved to another contact
        // counts as gone for the old one. Example: stored (5, "111") with only (6, "111") among
        // phone rows leaves (5, "111") to delete.
        newContactSet.removeAll(phoneAccountSet);
        if (newContactSet.size() > 0) {
            deleteRowByPhoneNumber(resolver, newContactSet);
        }

        Cursor hiCallPrivateCursor = getHiCallAccountCursor(resolver, true);
        Cursor devicePrivateCursor = getNewContactCursorGroupByDevComId(resolver, true);
        Set<String> hiCallPrivateSet = getAllDevComId(hiCallPrivateCursor);
        Set<String> devPrivateSet = getAllDevComId(devicePrivateCursor);
        // String.valueOf(isPrivate) gives "true" or "false", matched against data6 in view_data
        // and is_private in new_contacts, so both sides are split by the same flag before the
        // difference.
        devPrivateSet.removeAll(hiCallPrivateSet);
        if (devPrivateSet.size() > 0) {
            updateDisableHiCallContact(resolver, devPrivateSet);
        }

        Cursor hiCallPublicCursor = getHiCallAccountCursor(resolver, false);
        Cursor devicePublicCursor = getNewContactCursorGroupByDevComId(resolver, false);
        Set<String> hiCallPublicSet = getAllDevComId(hiCallPublicCursor);
        Set<String> devPublicSet = getAllDevComId(devicePublicCursor);
        devPublicSet.removeAll(hiCallPublicSet);
        if (devPublicSet.size() > 0) {
            deleteUnbindDevice(resolver, devPublicSet);
        }
    }

    /**
     * One delete per contact id, each removing every number and device row of that contact, all
     * applied in a single batch.
     */
    private static void deleteNewContactByContactId(ContentResolver resolver, Set<Integer> newContactIds) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Integer contactId : newContactIds) {
            operations.add(ContentProviderOperation
                    .newDelete(NewContactContract.NEW_CONTACTS_URI)
                    .withSelection("contact_id = ?",
                            new String[]{String.valueOf(contactId)})
                    .build());
        }
        applyBatchOperation(resolver, operations);
    }

    /**
     * Deletes only the exact contact and number pair, leaving the contact's other numbers in
     * place.
     */
    private static void deleteRowByPhoneNumber(ContentResolver resolver, Set<Pair<Integer, String>> newContactSet) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Pair<Integer, String> pair : newContactSet) {
            int contactId = pair.first;
            String phoneNumber = pair.second;
            operations.add(ContentProviderOperation
                    .newDelete(NewContactContract.NEW_CONTACTS_URI)
                    .withSelection("contact_id = ? and phone_number = ?",
                            new String[]{String.valueOf(contactId), phoneNumber})
                    .build());
        }
        applyBatchOperation(resolver, operations);
    }

    /**
     * Deletes every new_contacts row for each vanished public device id, across all contacts.
     */
    private static void deleteUnbindDevice(ContentResolver resolver, Set<String> newContactSet) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (String comId : newContactSet) {
            operations.add(ContentProviderOperation
                    .newDelete(NewContactContract.NEW_CONTACTS_URI)
                    .withSelection("device_com_id = ?",
                            new String[]{comId})
                    .build());
        }
        applyBatchOperation(resolver, operations);
    }

    /**
     * Writes a device finder row for each collected device not yet recorded there. The map is
     * keyed by device_com_id; the ids are SQL-escaped into one IN list, known ones are removed
     * from the map, and the rest are inserted in one batch. A failed lookup returns without
     * inserting anything.
     */
    private static void fillDeviceFinderInsertOps(ContentResolver resolver, Map<String, ContentValues> deviceFinderMap) {
        Log.info(TAG, "fillDeviceFinderInsertOps");
        if (deviceFinderMap.isEmpty()) {
            return;
        }

        Set<String> comIdSets = new HashSet<>();
        for (String comId : deviceFinderMap.keySet()) {
            // sqlEscapeString quotes each id and doubles embedded quotes, so the joined list can
            // sit directly in the selection text.
            comIdSets.add(DatabaseUtils.sqlEscapeString(comId));
        }
        String joinedComIds = TextUtils.join(",", comIdSets);
        String[] devComIds = new String[]{"device_com_id"};
        String selection = "device_com_id in (" + joinedComIds + ")";

        // Drop the devices that are already recorded in the device finder table.
        try (Cursor cursor = resolver.query(
                NewContactContract.DeviceFinder.DEVICE_FINDER_URI, devComIds, selection, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String devComId = CursorHelperKt.getStringSafely(cursor, 0, "");
                    // Removing through the key set also drops the map entry, so the insert loop
                    // below sees only unknown devices.
                    deviceFinderMap.keySet().removeIf(comId -> comId.equals(devComId));
                }
            }
        } catch (SQLException e) {
            Log.error(TAG, "fillDeviceFinderInsertOps:" + ExceptionMapping.getMappedException("SQLException"));
            return;
        } catch (Exception e) {
            Log.error(TAG, "fillDeviceFinderInsertOps fail");
            return;
        }

        if (deviceFinderMap.isEmpty()) {
            Log.info(TAG, "no device finder insert");
            return;
        }

        ArrayList<ContentProviderOperation> deviceFinderInsertOps = new ArrayList<>();
        for (ContentValues deviceFinderValues : deviceFinderMap.values()) {
            String hwAccountId = deviceFinderValues.getAsString(HW_ACCOUNT_ID);
            String devComId = deviceFinderValues.getAsString("device_com_id");
            // Values without an account id or a device id are skipped, since the identity is built
            // from both.
            if (TextUtils.isEmpty(hwAccountId) || TextUtils.isEmpty(devComId)) {
                continue;
            }
            // Every map value here comes from getNewContactInfo, which always puts
            // message_service_state, so the unboxing has a value.
            int messageServiceState = deviceFinderValues.getAsInteger("message_service_state");
            ContentValues values = new ContentValues();
            // Example: account "a1" and device "d9" give device_identity "a1d9".
            String deviceIdentity = hwAccountId + devComId;
            values.put("device_identity", deviceIdentity);
            values.put("hw_account_id", hwAccountId);
            values.put("device_com_id", devComId);
            values.put("message_service_state", messageServiceState);
            deviceFinderInsertOps.add(ContentProviderOperation
                    .newInsert(NewContactContract.DeviceFinder.DEVICE_FINDER_URI)
                    .withValues(values)
                    .build());
        }
        batchInsertIntoDeviceFinderTable(resolver, deviceFinderInsertOps);
    }

    /**
     * Builds device finder inserts from the migration query, reading by position in its order
     * data15, data4, data14: INDEX_CONTACT_ID and INDEX_PHONE_NUMBER serve only as positions 0 and
     * 1, taken as account id and device id.
     */
    private static void fillDeviceFinderInsertOps(ArrayList<ContentProviderOperation> operations, Cursor cursor) {
        while (cursor.moveToNext()) {
            final String hwAccountId = CursorHelperKt.getStringSafely(cursor, INDEX_CONTACT_ID, null);
            final String devComId = CursorHelperKt.getStringSafely(cursor, INDEX_PHONE_NUMBER, null);
            if (TextUtils.isEmpty(hwAccountId) || TextUtils.isEmpty(devComId)) {
                continue;
            }
            // Position 2 is data14, stored as the device's message service state, with 0 as the
            // fallback.
            int messageServiceState = CursorHelperKt.getIntSafely(cursor, 2, 0);
            ContentValues values = new ContentValues();
            String deviceIdentity = hwAccountId + devComId;
            values.put("device_identity", deviceIdentity);
            values.put("hw_account_id", hwAccountId);
            values.put("device_com_id", devComId);
            values.put("message_service_state", messageServiceState);
            operations.add(ContentProviderOperation
                    .newInsert(NewContactContract.DeviceFinder.DEVICE_FINDER_URI)
                    .withValues(values)
                    .build());
        }
    }

    /**
     * Marks the row a new, unread discovery stamped now when the account has no device finder
     * entry, or when its recorded state lacked message support and the current one has it.
     * Otherwise the row is old and read and keeps the recorded first discovery time, so
     * re-inserting a known account does not make it new again.
     */
    private static void fillReadStatus(ContentValues values, HashMap<String, DeviceInfo> deviceFinderMap, String hwAccountId, boolean isSupportMessage) {
        DeviceInfo oldInfo = deviceFinderMap.get(hwAccountId);
        if (oldInfo == null || (!MeeTimeMessageUtils.isSupportMeeTimeMessage(DeviceInfo.getMessageServiceState(oldInfo)) && isSupportMessage)) {
            values.put("new", STATUS_NEW_CONTACT);
            values.put("is_read", STATUS_UNREAD);
            values.put("first_discovery_time", System.currentTimeMillis());
            return;
        }

        values.put("new", STATUS_OLD);
        values.put("is_read", STATUS_READ);
        values.put("first_discovery_time", DeviceInfo.getFirstDiscoveryTime(oldInfo));
    }

    /**
     * The cursor is closed after reading, including when it is empty.
     */
    private static Set<Integer> getAllContactId(Cursor cursor) {
        // Duplicates collapse, so a data cursor with several rows per contact yields each id once;
        // a null cursor gives an empty set.
        Set<Integer> allId = new HashSet<>();
        if (cursor == null) {
            return allId;
        }
        if (cursor.moveToFirst()) {
            do {
                allId.add(CursorHelperKt.getIntSafely(cursor, 0, -1));
            } while (cursor.moveToNext());
        }
        CloseUtils.closeQuietly(cursor);
        return allId;
    }

    /**
     * Reads column 0 as device ids into a set and closes the cursor; a null cursor gives an empty
     * set.
     */
    private static Set<String> getAllDevComId(Cursor cursor) {
        Set<String> devComSet = new HashSet<>();
        if (cursor == null) {
            return devComSet;
        }
        if (cursor.moveToFirst()) {
            do {
                devComSet.add(CursorHelperKt.getStringSafely(cursor, 0, ""));
            } while (cursor.moveToNext());
        }
        CloseUtils.closeQuietly(cursor);
        return devComSet;
    }

    /**
     * Like the other set readers, this closes the cursor on every path, including when it is
     * empty.
     */
    private static Set<HwAccountInfo> getAllHwAccountInfo(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            CloseUtils.closeQuietly(cursor);
            return new HashSet<>(0);
        }
        Set<HwAccountInfo> hwAccountSet = new HashSet<>(cursor.getCount());
        do {
            String hwAccountId = CursorHelperKt.getStringSafely(cursor, 0, "");
            // A missing gender falls back to -1, parsed from GENDER_UNKNOWN, the same unknown
            // value getNewContactInfo writes.
            int gender = CursorHelperKt.getIntSafely(cursor, 1, Integer.parseInt(GENDER_UNKNOWN));
            String nickname = CursorHelperKt.getStringSafely(cursor, 2, "");
            HwAccountInfo hwAccountInfo = new HwAccountInfo(hwAccountId, gender, nickname);
            hwAccountSet.add(hwAccountInfo);
        } while (cursor.moveToNext());
        CloseUtils.closeQuietly(cursor);
        return hwAccountSet;
    }

    /**
     * Reads (contact id, phone number) pairs from columns 0 and 1 into a set and closes the
     * cursor; Pair equality uses both members.
     */
    private static Set<Pair<Integer, String>> getAllPhoneNumber(Cursor cursor) {
        Set<Pair<Integer, String>> allPhoneNumber = new HashSet<>();
        if (cursor == null) {
            return allPhoneNumber;
        }
        if (cursor.moveToFirst()) {
            do {
                int contactId = CursorHelperKt.getIntSafely(cursor, 0, -1);
                String phoneNumber = CursorHelperKt.getStringSafely(cursor, 1, "");
                allPhoneNumber.add(new Pair<>(contactId, phoneNumber));
            } while (cursor.moveToNext());
        }
        CloseUtils.closeQuietly(cursor);
        return allPhoneNumber;
    }

    // Maps the start position of each batch (the row before its first one) to the position of its last row.
    private static SparseIntArray getCursorPosition(int count, int number) {
        SparseIntArray cursorPositions = new SparseIntArray();
        // Example with count 650 and number 300: remainder 50, quotient 2, giving -1→299, 299→599
        // and 599→649. With count 600 the remainder is 0, so only -1→299 and 299→599. Count 0
        // gives cursorGroup -1 and an empty array. SparseIntArray keeps keys sorted, so keyAt
        // walks the slices in order.
        int remainder = count % number;
        int quotient = count / number;
        int cursorGroup;
        if (remainder == 0) {
            cursorGroup = quotient - STATUS_READ;
        } else {
            cursorGroup = quotient;
        }
        for (int j = 0; j <= cursorGroup; ++j) {
            int startPosition = j * number;
            startPosition -= STATUS_READ;
            int endPosition;
            if (j >= cursorGroup && remainder != 0) {
                endPosition = startPosition + remainder;
            } else {
                endPosition = startPosition + number;
            }
            cursorPositions.put(startPosition, endPosition);
        }
        return cursorPositions;
    }

    /**
     * Loads device finder rows into a map keyed by account id. When an account has several
     * devices, a later row replaces the kept one only if its state supports messaging, so a
     * supporting device wins over one that does not. A failed query returns whatever was read so
     * far, possibly an empty map.
     */
    private static HashMap<String, DeviceInfo> getEntireDeviceFinder(ContentResolver resolver) {
        HashMap<String, DeviceInfo> deviceFinderMap = new HashMap<>();
        try (Cursor deviceCursor = resolver.query(
                NewContactContract.DeviceFinder.DEVICE_FINDER_URI,
                new String[]{
                        "hw_account_id",
                        "first_discovery_time",
                        "message_service_state"
                }, null, null)) {
            if (deviceCursor != null) {
                while (deviceCursor.moveToNext()) {
                    String hwAccountId = CursorHelperKt.getStringSafely(deviceCursor, 0, null);
                    // A missing discovery time falls back to the current time.
                    long firstDiscoveryTime = CursorHelperKt.getLongSafely(deviceCursor, 1, System.currentTimeMillis());
                    int messageServiceState = CursorHelperKt.getIntSafely(deviceCursor, 2, 0);
                    DeviceInfo deviceInfo = new DeviceInfo(messageServiceState, firstDiscoveryTime);
                    if (deviceFinderMap.containsKey(hwAccountId)) {
                        if (MeeTimeMessageUtils.isSupportMeeTimeMessage(messageServiceState)) {
                            deviceFinderMap.put(hwAccountId, deviceInfo);
                        }
                    } else {
                        deviceFinderMap.put(hwAccountId, deviceInfo);
                    }
                }
            }
        } catch (SQLException e) {
            Log.warn(TAG, "Failed to query entire device finder.");
        } catch (Exception e) {
            Log.warn(TAG, "Failed to query entire device finder.");
        }
        return deviceFinderMap;
    }

    /**
     * Returns the device ids (data4) of device rows whose data6 equals "true" or "false", one row
     * per id. The caller owns the cursor; null is returned on failure.
     */
    private static Cursor getHiCallAccountCursor(ContentResolver resolver, boolean isPrivate) {
        String[] projection = new String[]{
                "data4"
        };
        // The inner select keeps one _id per data4 value, so the outer result has one row per
        // device id.
        String selection = "_id in"
                + "(select _id"
                + " from view_data where "
                + ACCOUNT_TYPE + " = ?"
                + " and " + MIMETYPE + " = ?"
                + " and data6 = ?"
                + " group by data4"
                + ")";
        String[] selectionArgs = new String[]{
                ACCOUNT_TYPE_MEETIME,
                "vnd.huawei.cursor.item/hicall_device",
                String.valueOf(isPrivate),
        };
        try {
            return resolver.query(ContactsContract.Data.CONTENT_URI, projection, selection,
                    selectionArgs, null);
        } catch (SQLException e) {
            Log.info(TAG, "getHiCallAccountCursor:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getHiCallAccountCursor fail");
        }
        return null;
    }

    /**
     * One row per contact that has at least one device row under ACCOUNT_TYPE_MEETIME; this cursor
     * drives the device and account slices in insertAndUpdateNewContact.
     */
    private static Cursor getHiCallAccountGroupByContactId(ContentResolver resolver) {
        String[] projection = {
                "contact_id"
        };
        String selection = "_id in"
                + "(select _id"
                + " from view_data where "
                + MIMETYPE + " = '"
                + "vnd.huawei.cursor.item/hicall_device" + "' and "
                + ACCOUNT_TYPE + " = '" + ACCOUNT_TYPE_MEETIME + "'"
                + " group by contact_id"
                + ")";
        try {
            return resolver.query(ContactsContract.Data.CONTENT_URI, projection,
                    selection, null, null);
        } catch (SQLException e) {
            Log.info(TAG, "getHiCallAccountGroupByContactId:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getHiCallAccountGroupByContactId fail");
        }
        return null;
    }

    /**
     * One row per account id among device rows that have a gender or a nickname; the provider side
     * of updateNicknameAndGender.
     */
    private static Cursor getHiCallAccountGroupByHwAccountId(ContentResolver resolver) {
        String[] projection = {
                HW_ACCOUNT_ID,
                MEETIME_GENDER,
                MEETIME_NICK_NAME
        };
        String selection =
                "_id in"
                        + "(select _id"
                        + " from view_data where "
                        + MIMETYPE
                        + " = ? and " + ACCOUNT_TYPE
                        + " = ? and (" + MEETIME_GENDER + " not null"
                        + " or " + MEETIME_NICK_NAME + " not null"
                        + ")" + " group by " + HW_ACCOUNT_ID + ")";
        String[] selectionArgs = new String[]{
                "vnd.huawei.cursor.item/hicall_device",
                ACCOUNT_TYPE_MEETIME,
        };
        try {
            return resolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
        } catch (SQLException e) {
            Log.info(TAG, "getHiCallAccountGroupByContactId:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getHiCallAccountGroupByContactId fail");
        }
        return null;
    }

    /**
     * Builds a selection for device rows of the cursor's contacts not already in new_contacts.
     * Each row adds its contact id to the IN list and a (contact_id, data1, data4) triple to a NOT
     * clause. Example, rows (3, p1, d1) and (4, p2, d2): contact_id in(3,4) and not ((3,p1,d1) or
     * (4,p2,d2)) group by data1,data4. The IN list is closed on the last row, so the cursor must
     * hold a row.
     */
    private static String getInsertNewContactByDeviceSql(Cursor cursor) {
        StringBuilder sqlBuilder = new StringBuilder();
        StringBuilder builder = new StringBuilder();
        String sql = sqlBuilder
                .append("_id in (")
                .append("select _id from view_data where account_type = ? ")
                .append("and mimetype = ? and contact_id in(")
                .toString();
        // Rewinds so every row is read even though updateDeviceProfileAndMessageService has
        // already walked this cursor.
        cursor.moveToPosition(CURSOR_DEFAULT_POSITION);
        while (cursor.moveToNext()) {
            int contactId = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("contact_id"), 0);
            String phoneNumber = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("phone_number"), "");
            String devComId = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("device_com_id"), "");
            if (cursor.isLast()) {
                sql = sqlBuilder.append(contactId).append(")").toString();
                builder.append("(")
                        .append("contact_id").append(" = ").append(contactId)
                        .append(" and ")
                        .append("data1").append(" = ").append(DatabaseUtils.sqlEscapeString(phoneNumber))
                        .append(" and ")
                        .append("data4").append(" = ").append(DatabaseUtils.sqlEscapeString(devComId))
                        .append(")");
                continue;
            }
            sqlBuilder.append(contactId).append(",");
            builder.append("(")
                    .append("contact_id").append(" = ").append(contactId)
                    .append(" and ")
                    .append("data1").append(" = ").append(DatabaseUtils.sqlEscapeString(phoneNumber))
                    .append(" and ")
                    .append("data4").append(" = ").append(DatabaseUtils.sqlEscapeString(devComId))
                    .append(") or ");
        }
        // Grouping by number and device id keeps one view_data row per pair, so each new device is
        // inserted once.
        return sql
                + " and not (" + builder.toString() + ")"
                + " group by data1"
                + ",data4)";
    }

    /**
     * One row per contact id present in new_contacts; saveToDatabaseSync turns an empty Optional
     * into null.
     */
    private static Optional<Cursor> getNewContactCursorByContactId(ContentResolver resolver) {
        String[] projection = new String[]{"contact_id"};
        String selection = "_id in"
                + "(select _id"
                + " from new_contacts"
                + " group by contact_id"
                + ")";
        try {
            return Optional.ofNullable(resolver.query(
                    NewContactContract.NEW_CONTACTS_URI, projection, selection, null, null));
        } catch (SQLException e) {
            Log.info(TAG, "getNewContactCursorByContactId:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getNewContactCursorByContactId fail");
        }
        return Optional.empty();
    }

    /**
     * Returns all new_contacts columns for the contacts at positions start+1 to end of
     * hiCallCursor, one row per contact. Column 0 is read as the contact id, which is Contacts._ID
     * in the cursor batchUpdateName passes. The IN list is closed when end is reached, and the
     * slices from getCursorPosition end at the cursor's last row.
     */
    private static Optional<Cursor> getNewContactCursorGroupByContactId(ContentResolver resolver,
            Cursor hiCallCursor, int start, int end) {
        StringBuilder queryBuilder = new StringBuilder();
        String selection = queryBuilder.append("_id in")
                .append("(select ").append("_id")
                .append(" from ").append("new_contacts")
                .append(" where ").append("contact_id").append(" in")
                .append(" (").toString();
        hiCallCursor.moveToPosition(start);
        while (hiCallCursor.moveToNext()) {
            // start tracks the current position, so reaching end means the slice's last row has
            // just been appended.
            ++start;
            int contactId = CursorHelperKt.getIntSafely(hiCallCursor, 0, 0);
            if (start >= end) {
                queryBuilder.append(contactId).append(")");
                break;
            }
            queryBuilder.append(contactId).append(",");
        }
        selection = queryBuilder.append(" group by ")
                .append("contact_id")
                .append(")").toString();
        try {
            return Optional.ofNullable(resolver.query(
                    NewContactContract.NEW_CONTACTS_URI, null, selection, null, null));
        } catch (SQLException e) {
            Log.info(TAG, "getNewContactCursorGroupByContactId:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getNewContactCursorGroupByContactId fail");
        }
        return Optional.empty();
    }

    /**
     * New_contacts device ids split by privacy flag, one row per id; compared against
     * getHiCallAccountCursor in deleteNewContact.
     */
    private static Cursor getNewContactCursorGroupByDevComId(ContentResolver resolver,
            boolean isPrivate) {
        String[] projection = {
                "device_com_id"
        };
        String selection = "_id in"
                + "(" + "select _id"
                + " from new_contacts"
                + " where is_private = ?"
                + " group by device_com_id"
                + ")";
        String[] selectionArgs = new String[]{String.valueOf(isPrivate)};
        try {
            return resolver.query(NewContactContract.NEW_CONTACTS_URI, projection, selection, selectionArgs, null);
        } catch (SQLException e) {
            Log.info(TAG, "getNewContactCursorGroupByDevComId:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getNewContactCursorGroupByDevComId fail");
        }
        return null;
    }

    /**
     * For the contacts in the slice, returns the columns the device selection builders read, one
     * row per contact, number and device. The contact id is looked up by column name in
     * hiCallCursor.
     */
    private static Optional<Cursor> getNewContactCursorGroupByDevComId(ContentResolver resolver,
            Cursor hiCallCursor, int start, int end) {
        String[] projection = {
                "contact_id",
                "phone_number",
                "device_com_id",
                "device_profile",
                "message_service_state"
        };
        StringBuilder queryBuilder = new StringBuilder();
        String selection = queryBuilder.append("_id in")
                .append("(select ").append("_id")
                .append(" from ").append("new_contacts")
                .append(" where ").append("contact_id").append(" in")
                .append(" (").toString();
        hiCallCursor.moveToPosition(start);
        while (hiCallCursor.moveToNext()) {
            ++start;
            int colIndex = hiCallCursor.getColumnIndex("contact_id");
            int contactId = CursorHelperKt.getIntSafely(hiCallCursor, colIndex, 0);
            if (start >= end) {
                queryBuilder.append(contactId).append(")");
                break;
            }
            queryBuilder.append(contactId).append(",");
        }
        selection = queryBuilder.append(" group by ")
                .append("contact_id")
                .append(",").append("phone_number")
                .append(",").append("device_com_id")
                .append(")").toString();
        try {
            return Optional.ofNullable(resolver.query(
                    NewContactContract.NEW_CONTACTS_URI, projection, selection, null, null));
        } catch (SQLException e) {
            Log.info(TAG, "getNewContactCursorGroupByDevComId:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getNewContactCursorGroupByDevComId fail");
        }
        return Optional.empty();
    }

    /**
     * Photo slice reader: all new_contacts columns, one row per contact and account id, as read by
     * getUpdatePhotoSql.
     */
    private static Optional<Cursor> getNewContactCursorGroupByHwAccountId(ContentResolver resolver,
            Cursor hiCallCursor, int start, int end) {
        StringBuilder queryBuilder = new StringBuilder();
        String selection = queryBuilder.append("_id in")
                .append("(select ").append("_id")
                .append(" from ").append("new_contacts")
                .append(" where ").append("contact_id").append(" in")
                .append(" (").toString();
        hiCallCursor.moveToPosition(start);
        while (hiCallCursor.moveToNext()) {
            ++start;
            int colIndex = hiCallCursor.getColumnIndex("contact_id");
            int contactId = CursorHelperKt.getIntSafely(hiCallCursor, colIndex, 0);

            if (start >= end) {
                queryBuilder.append(contactId).append(")");
                break;
            }
            queryBuilder.append(contactId).append(",");
        }
        selection = queryBuilder.append(" group by ")
                .append("contact_id")
                .append(",").append(HW_ACCOUNT_ID)
                .append(")").toString();
        try {
            return Optional.ofNullable(resolver.query(
                    NewContactContract.NEW_CONTACTS_URI, null, selection, null, null));
        } catch (SQLException e) {
            Log.info(TAG, "getNewContactCursorGroupByHwAccountId:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getNewContactCursorGroupByHwAccountId fail");
        }
        return Optional.empty();
    }

    /**
     * One row per account id in new_contacts with gender and nickname, the stored side of
     * updateNicknameAndGender. The nickname column here is nickname, not meetime_nick_name, but it
     * sits in the same position, so getAllHwAccountInfo reads both cursors alike.
     */
    private static Cursor getNewContactCursorGroupByHwAccountId(ContentResolver resolver) {
        String[] projection = new String[]{
                HW_ACCOUNT_ID,
                MEETIME_GENDER,
                "nickname"
        };
        String selection = new StringBuilder()
                .append("_id")
                .append(" in(select ")
                .append("_id")
                .append(" from ")
                .append("new_contacts")
                .append(" group by ")
                .append(HW_ACCOUNT_ID)
                .append(")")
                .toString();
        try {
            return resolver.query(NewContactContract.NEW_CONTACTS_URI, projection, selection, null, null);
        } catch (SQLException e) {
            Log.info(TAG, "getNewContactCursorGroupByHwAccountId:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getNewContactCursorGroupByHwAccountId fail");
        }
        return null;
    }

    /**
     * Distinct (contact id, number) pairs in new_contacts, compared with the phone pairs from
     * getPhoneAccountCursor.
     */
    private static Cursor getNewContactCursorGroupByPhoneNumber(ContentResolver resolver) {
        String[] projection = new String[]{
                "contact_id",
                "phone_number",
        };
        String selection = "_id in"
                + "(select _id"
                + " from new_contacts"
                + " group by contact_id"
                + ",phone_number)";
        try {
            return resolver.query(NewContactContract.NEW_CONTACTS_URI, projection, selection, null, null);
        } catch (SQLException e) {
            Log.info(TAG, "getNewContactCursorGroupByPhoneNumber:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getNewContactCursorGroupByPhoneNumber fail");
        }
        return null;
    }

    /**
     * Turns one sProjection row into the values of a new_contacts insert. Photo fields start as -1
     * and "" and are filled later by updatePhoto; nickname and gender are read only with the
     * extended projection, else "" and -1. date is the insert time, and fillReadStatus sets new,
     * is_read and first_discovery_time from the device finder cache.
     */
    private static ContentValues getNewContactInfo(Cursor cursor, HashMap<String, DeviceInfo> deviceFinderMap) {
        ContentValues values = new ContentValues();
        int contactId = CursorHelperKt.getIntSafely(cursor, INDEX_CONTACT_ID, 0);
        values.put("contact_id", contactId);
        String phoneNumber = CursorHelperKt.getStringSafely(cursor, INDEX_PHONE_NUMBER, "");
        values.put("phone_number", phoneNumber);
        String devComId = CursorHelperKt.getStringSafely(cursor, INDEX_DEVICE_COM_ID, "");
        values.put("device_com_id", devComId);
        int deviceType = CursorHelperKt.getIntSafely(cursor, INDEX_DEVICE_TYPE, 0);
        values.put("device_type", deviceType);
        String isPrivate = CursorHelperKt.getStringSafely(cursor, INDEX_IS_PRIVATE, "");
        values.put("is_private", isPrivate);
        int deviceProfile = CursorHelperKt.getIntSafely(cursor, INDEX_DEVICE_PROFILE, 0);
        values.put("device_profile", deviceProfile);

        String displayName = CursorHelperKt.getStringSafely(cursor, INDEX_DISPLAY_NAME, "");
        values.put("display_name", displayName);
        String lookupKey = CursorHelperKt.getStringSafely(cursor, INDEX_LOOKUP_KEY, "");
        // The lookup key is stored in lookup_uri; getUpdateNameAndLookupSql later compares that
        // column with the lookup column in view_data.
        values.put("lookup_uri", lookupKey);
        String hwAccountId = CursorHelperKt.getStringSafely(cursor, INDEX_HW_ACCOUNT_ID, "");
        values.put(HW_ACCOUNT_ID, hwAccountId);

        String nickname = "";
        String gender = GENDER_UNKNOWN;
        if (sIsSupportMeeTimeField) {
            nickname = CursorHelperKt.getStringSafely(cursor, INDEX_NICK_NAME, "");
            String gen = CursorHelperKt.getStringSafely(cursor, INDEX_GENDER, "");
            if (gen != null) {
                gender = gen;
            }
        }
        values.put("photo_file_id", INVALID_PHOTO_FILE_ID);
        values.put("photo_uri", "");
        values.put(MEETIME_GENDER, gender);
        values.put("nickname", nickname);
        values.put("date", System.currentTimeMillis());
        int messageServiceState = CursorHelperKt.getIntSafely(cursor, INDEX_MESSAGE_SERVICE_STATE, 0);
        values.put("message_service_state", messageServiceState);
        boolean isSupport = MeeTimeMessageUtils.isSupportMeeTimeMessage(messageServiceState);
        fillReadStatus(values, deviceFinderMap, hwAccountId, isSupport);
        return values;
    }

    /**
     * Fetches device rows in view_data for the given contacts using sProjection, one per contact,
     * number and device. Ids are joined with a trailing comma that replace turns into the closing
     * bracket, so the set must not be empty; insertAndUpdateNewContact checks that first. Example:
     * {3, 8} gives contact_id in(3,8).
     */
    private static Optional<Cursor> getNewRecordInViewData(ContentResolver resolver, Set<Integer> insertSet) {
        StringBuilder queryBuilder = new StringBuilder();
        String selection = queryBuilder.append("_id in( ")
                .append("select ").append("_id")
                .append(" from ").append("view_data").append(" where ")
                .append(ACCOUNT_TYPE)
                .append(" = '").append(ACCOUNT_TYPE_MEETIME).append("' and ")
                .append(MIMETYPE)
                .append(" = '").append("vnd.huawei.cursor.item/hicall_device").append("' and ")
                .append("contact_id")
                .append(" in(").toString();
        for (Integer contactId : insertSet) {
            queryBuilder.append(contactId).append(",");
        }
        queryBuilder.replace(queryBuilder.length() - 1, queryBuilder.length(), ")");
        selection = queryBuilder.append(" group by ")
                .append("contact_id")
                .append(",").append("data1")
                .append(",").append("data4")
                .append(")").toString();
        try {
            return Optional.ofNullable(resolver.query(
                    ContactsContract.Data.CONTENT_URI, sProjection, selection, null, null));
        } catch (SQLException e) {
            Log.info(TAG, "getNewRecordInViewData:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getNewRecordInViewData fail");
        }
        return Optional.empty();
    }

    /**
     * Every distinct contact and phone number pair from phone MIME rows; the provider side of the
     * number check in deleteNewContact.
     */
    private static Cursor getPhoneAccountCursor(ContentResolver resolver) {
        String[] projection = new String[]{
                "contact_id",
                "data1",
        };
        String selection = "_id in"
                + "(select _id"
                + " from view_data where "
                + MIMETYPE + " = ?"
                + " group by contact_id"
                + ",data1)";
        String[] selectionArgs = new String[]{MIMETYPE_PHONE};
        try {
            return resolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
        } catch (SQLException e) {
            Log.info(TAG, "getPhoneAccountCursor:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getPhoneAccountCursor fail");
        }
        return null;
    }

    /**
     * One row per account and contact pair in new_contacts with its show_nickname flag;
     * updateShowNickname counts rows per contact to learn how many accounts the contact has.
     */
    private static Cursor getShowNickname(ContentResolver resolver) {
        String[] projection = new String[]{
                "contact_id",
                "show_nickname"
        };
        String selection = "_id in ( select _id from new_contacts group by hw_account_id,contact_id)";
        try {
            return resolver.query(
                    NewContactContract.NEW_CONTACTS_URI, projection, selection, null, null);
        } catch (SQLException e) {
            Log.info(TAG, "getShowNickname:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.info(TAG, "getShowNickname fail");
        }
        return null;
    }

    /**
     * Builds a selection for device rows whose profile or message state differs from what
     * new_contacts holds. Each cursor row adds: same device id with a different data7, or same
     * number and device id with a different data14. Terms are joined by or, and the helper closes
     * the group. A null cursor yields an empty string.
     */
    private static String getUpdateDevProfileAndMessageServiceSql(Cursor cursor) {
        StringBuilder sqlBuilder = new StringBuilder();
        if (cursor == null) {
            return sqlBuilder.toString();
        }
        sqlBuilder.append("_id in")
                .append("(select _id from view_data where account_type = 'com.huawei.meetime.account' and mimetype = 'vnd.huawei.cursor.item/hicall_device' and (");
        // Rewinds because the merged batch cursor may already have been read.
        cursor.moveToPosition(CURSOR_DEFAULT_POSITION);
        while (cursor.moveToNext()) {
            String phoneNumber = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("phone_number"), "");
            String devComId = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("device_com_id"), "");
            int deviceProfile = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("device_profile"), 0);
            int messageServiceState = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("message_service_state"), 0);
            if (cursor.isLast()) {
                sqlBuilder.append("((")
                        .append("data4").append(" = ").append(DatabaseUtils.sqlEscapeString(devComId)).append(" and ")
                        .append("data7").append(" != ").append(deviceProfile).append(") or (")
                        .append("data1").append(" = ").append(DatabaseUtils.sqlEscapeString(phoneNumber)).append(" and ")
                        .append("data4").append(" = ").append(DatabaseUtils.sqlEscapeString(devComId)).append(" and ")
                        .append("data14").append(" != ").append(messageServiceState)
                        .append("))");
                return getUpdateDevProfileAndMessageServiceSqlHelper(sqlBuilder);
            }
            sqlBuilder.append("((")
                    .append("data4").append(" = ").append(DatabaseUtils.sqlEscapeString(devComId)).append(" and ")
                    .append("data7").append(" != ").append(deviceProfile).append(") or (")
                    .append("data1").append(" = ").append(DatabaseUtils.sqlEscapeString(phoneNumber)).append(" and ")
                    .append("data4").append(" = ").append(DatabaseUtils.sqlEscapeString(devComId)).append(" and ")
                    .append("data14").append(" != ").append(messageServiceState)
                    .append(")) or ");
        }
        return getUpdateDevProfileAndMessageServiceSqlHelper(sqlBuilder);
    }

    /**
     * Closes the or-group opened after the account and mimetype filters, then keeps one row per
     * number and device id.
     */
    private static String getUpdateDevProfileAndMessageServiceSqlHelper(StringBuilder sqlBuilder) {
        sqlBuilder.append(")")
                .append(" group by ")
                .append("data1")
                .append(",").append("data4")
                .append(")");
        return sqlBuilder.toString();
    }

    /**
     * Builds a selection for one view_data row per contact whose display name or lookup key no
     * longer equals the stored value. It reads from the cursor's current position without
     * rewinding, so it needs a cursor that has not been moved, as the fresh slice query in
     * batchUpdateName is.
     */
    private static String getUpdateNameAndLookupSql(Cursor cursor) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("_id")
                .append(" in( select ")
                .append("_id")
                .append(" from ")
                .append("view_data")
                .append(" where ");
        while (cursor.moveToNext()) {
            int contactId = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("contact_id"), 0);
            String displayName = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("display_name"), "");
            String lookupKey = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("lookup_uri"), "");
            if (cursor.isLast()) {
                sqlBuilder.append("(").append("contact_id").append(" = ").append(contactId)
                        .append(" and ").append("(").append("display_name")
                        .append(" != ").append(DatabaseUtils.sqlEscapeString(displayName)).append(" or ").append("lookup")
                        .append(" != ").append(DatabaseUtils.sqlEscapeString(lookupKey)).append(" ))");
                break;
            }
            sqlBuilder.append("(").append("contact_id").append(" = ").append(contactId)
                    .append(" and ").append("(").append("display_name")
                    .append(" != ").append(DatabaseUtils.sqlEscapeString(displayName)).append(" or ").append("lookup")
                    .append(" != ").append(DatabaseUtils.sqlEscapeString(lookupKey)).append(" )) or ");
        }
        return sqlBuilder.append(" group by ")
                .append("contact_id")
                .append(")").toString();
    }

    /**
     * Builds a photo-row selection from each cursor row's contact id, account id and stored
     * photo_file_id, tested against data14; the ? is bound to MIMETYPE_PHOTO by updatePhoto. A
     * null cursor yields an empty string.
     */
    private static String getUpdatePhotoSql(Cursor cursor) {
        StringBuilder sqlBuilder = new StringBuilder();
        if (cursor == null) {
            return sqlBuilder.toString();
        }
        sqlBuilder.append("_id")
                .append(" in( select ")
                .append("_id")
                .append(" from ")
                .append("view_data")
                .append(" where ")
                .append(MIMETYPE)
                .append(" = ? and (");
        cursor.moveToPosition(CURSOR_DEFAULT_POSITION);
        while (cursor.moveToNext()) {
            int contactId = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("contact_id"), 0);
            int photoFileId = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("photo_file_id"), 0);
            String hwAccountId = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(HW_ACCOUNT_ID), "");
            if (cursor.isLast()) {
                sqlBuilder.append("(").append("contact_id").append(" = ").append(contactId)
                        .append(" and ").append(HW_ACCOUNT_ID).append(" = ").append(DatabaseUtils.sqlEscapeString(hwAccountId))
                        .append(" and (").append("data14").append(" IS NULL) or (")
                        .append("data14").append(" != ").append(photoFileId).append(")) ");
                return getUpdatePhotoSqlHelper(sqlBuilder);
            }
            sqlBuilder.append("(").append("contact_id").append(" = ").append(contactId)
                    .append(" and ").append(HW_ACCOUNT_ID).append(" = ").append(DatabaseUtils.sqlEscapeString(hwAccountId))
                    .append(" and (").append("data14").append(" IS NULL) or (")
                    .append("data14").append(" != ").append(photoFileId).append(")) or ");
        }
        return getUpdatePhotoSqlHelper(sqlBuilder);
    }

    /**
     * Ends the or-group and keeps one photo row per contact and account id.
     */
    private static String getUpdatePhotoSqlHelper(StringBuilder sqlBuilder) {
        sqlBuilder.append(")")
                .append(" group by ")
                .append("contact_id")
                .append(",").append(HW_ACCOUNT_ID)
                .append(")");
        return sqlBuilder.toString();
    }

    /**
     * Contacts with at least one phone number, _ID only; their ids are the contacts that should
     * have new_contacts rows, and the cursor is also the slice source for name checks.
     */
    private static Cursor getViewDataCursor(ContentResolver resolver) {
        String[] projection = new String[]{ContactsContract.Contacts._ID};
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = " + VALUE_HAS_PHONE_NUMBER;
        try {
            return resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, selection, null, null);
        } catch (SQLException e) {
            Log.error(TAG, "getViewDataCursor:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.error(TAG, "getViewDataCursor fail");
        }
        return null;
    }

    /**
     * Contact id of every device row under ACCOUNT_TYPE_MEETIME, with duplicates; getAllContactId
     * reduces it to a set.
     */
    private static Cursor getViewDataMeetimeCursor(ContentResolver resolver) {
        String[] projection = new String[]{
                ContactsContract.Data.CONTACT_ID
        };
        String selection = "account_type = ? AND mimetype = ?";
        String[] selectionArgs = new String[]{ACCOUNT_TYPE_MEETIME, "vnd.huawei.cursor.item/hicall_device"};
        try {
            return resolver.query(
                    ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
        } catch (SQLException e) {
            Log.error(TAG, "getViewDataMeetimeCursor SQLException = " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.error(TAG, "getViewDataMeetimeCursor fail");
        }
        return null;
    }

    /**
     * Runs the insert and refresh part of a sync: rows for newly seen contacts first, then name
     * and lookup refresh over all contacts with phones, then device and account refresh over
     * contacts with device rows. insertNewContactById closes the new-record cursor itself, so only
     * the null or empty case is closed here.
     */
    private static void insertAndUpdateNewContact(ContentResolver resolver, Set<Integer> insertSet) {
        if (insertSet.size() > 0) {
            Cursor newRecordCursor = getNewRecordInViewData(resolver, insertSet).orElse(null);
            if (newRecordCursor != null && newRecordCursor.getCount() > 0) {
                insertNewContactById(resolver, newRecordCursor);
            } else {
                CloseUtils.closeQuietly(newRecordCursor);
            }
        }

        Cursor viewDataCursor = getViewDataCursor(resolver);
        if (viewDataCursor != null && viewDataCursor.getCount() > 0) {
            batchUpdateName(resolver, viewDataCursor, viewDataCursor.getCount());
        }
        CloseUtils.closeQuietly(viewDataCursor);

        Cursor hiCallAccountCursor = getHiCallAccountGroupByContactId(resolver);
        if (hiCallAccountCursor != null && hiCallAccountCursor.getCount() > 0) {
            int hiCallCursorCount = hiCallAccountCursor.getCount();
            // Both passes read the same cursor; each slice reader repositions it with
            // moveToPosition, so the second pass does not depend on where the first left it.
            batchUpdateDeviceInfo(resolver, hiCallAccountCursor, hiCallCursorCount);
            batchUpdateHwAccountInfo(resolver, hiCallAccountCursor, hiCallCursorCount);
        }
        CloseUtils.closeQuietly(hiCallAccountCursor);
    }

    /**
     * For a merged batch of new_contacts rows, queries view_data devices of those contacts that
     * are not yet stored, inserts a row for each, then records their devices in the device finder
     * table. A failed or empty query ends the step quietly.
     */
    private static void insertNewContactByDevice(ContentResolver resolver,
            Cursor deviceCursor) {
        String insertSql = getInsertNewContactByDeviceSql(deviceCursor);
        String accountTypeMeetime = ACCOUNT_TYPE_MEETIME;
        String mimetypeHicall = "vnd.huawei.cursor.item/hicall_device";
        String[] selectionArgs = new String[]{accountTypeMeetime, mimetypeHicall};
        Cursor cursor;
        try {
            cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                    sProjection, insertSql, selectionArgs, null);
        } catch (SQLException e) {
            Log.info(TAG, "insertNewContactByDevice:" + ExceptionMapping.getMappedException("SQLException"));
            return;
        } catch (Exception e) {
            Log.info(TAG, "insertNewContactByDevice fail");
            return;
        }
        if (cursor == null || cursor.getCount() == 0) {
            CloseUtils.closeQuietly(cursor);
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Map<String, ContentValues> deviceFinderMap = new HashMap<>();
        // Loaded once before the loop, so every row's read status is judged against the device
        // finder table as it was before this batch.
        HashMap<String, DeviceInfo> deviceFinderCache = getEntireDeviceFinder(resolver);
        while (cursor.moveToNext()) {
            ContentValues values = getNewContactInfo(cursor, deviceFinderCache);
            operations.add(ContentProviderOperation
                    .newInsert(NewContactContract.NEW_CONTACTS_URI)
                    .withValues(values)
                    .build());
            String devComId = values.getAsString("device_com_id");
            if (TextUtils.isEmpty(devComId)) {
                continue;
            }
            // Keyed by device id, so when several rows share a device the last row's values are
            // used for its device finder entry.
            deviceFinderMap.put(devComId, values);
        }
        CloseUtils.closeQuietly(cursor);
        // The new_contacts inserts are applied first, then the device finder entries collected
        // from the same values.
        applyBatchOperation(resolver, operations);
        fillDeviceFinderInsertOps(resolver, deviceFinderMap);
    }

    /**
     * Same insert-then-record flow as insertNewContactByDevice for rows already fetched by
     * getNewRecordInViewData; closes the cursor when done.
     */
    private static void insertNewContactById(ContentResolver resolver, Cursor cursor) {
        HashMap<String, DeviceInfo> deviceFinderMap = getEntireDeviceFinder(resolver);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Map<String, ContentValues> deviceFinderValues = new HashMap<>();
        while (cursor.moveToNext()) {
            ContentValues values = getNewContactInfo(cursor, deviceFinderMap);
            operations.add(ContentProviderOperation
                    .newInsert(NewContactContract.NEW_CONTACTS_URI)
                    .withValues(values)
                    .build());
            String devComId = values.getAsString("device_com_id");
            if (!TextUtils.isEmpty(devComId)) {
                deviceFinderValues.put(devComId, values);
            }
        }
        CloseUtils.closeQuietly(cursor);
        applyBatchOperation(resolver, operations);
        fillDeviceFinderInsertOps(resolver, deviceFinderValues);
    }

    /**
     * Copies every existing device row in the contacts provider into the device finder table once.
     * It needs READ_CONTACTS and the migration flag, which defaults to true; afterwards the flag
     * holds the inverse of success, so a failed or thrown attempt runs again on the next call,
     * while a null query result counts as done.
     */
    public static void migrateExistedDevicesInDeviceFinder(Context context) {
        if (context == null) {
            return;
        }
        synchronized (LOCK_MIGRATE_DEVICE_FINDER) {
            boolean havePermission = RequestPermissionsActivityBase.hasPermissions(
                    context, new String[]{android.Manifest.permission.READ_CONTACTS});
            if (!havePermission) {
                return;
            }
            boolean shouldMigrate = SharedPreferencesUtils.getBoolean(context,
                    KEY_SHOULD_MIGRATE_DEVICE_FINDER, true);
            if (!shouldMigrate) {
                return;
            }
            boolean isSuccess = false;
            // Filters on mimetype only, not on account type.
            String selection = MIMETYPE + " = '"
                    + "vnd.huawei.cursor.item/hicall_device" + "'";
            String[] dataTableProjection
                    = new String[] {"data15",
                    "data4",
                    "data14"};
            try (Cursor cursor = context.getContentResolver()
                    .query(ContactsContract.Data.CONTENT_URI, dataTableProjection, selection, null, null)) {
                if (cursor != null) {
                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    fillDeviceFinderInsertOps(operations, cursor);
                    isSuccess = batchInsertIntoDeviceFinderTable(context.getContentResolver(), operations);
                } else {
                    isSuccess = true;
                }
            } catch (SQLException e) {
                Log.info(TAG, "Failed to migrateExistedDevicesInDeviceFinder");
            } catch (Exception e) {
                Log.info(TAG, "Failed to migrateExistedDevicesInDeviceFinder");
            }

            // Also written after an exception, when isSuccess is still false, so the flag stays
            // true.
            SharedPreferencesUtils.put(context, KEY_SHOULD_MIGRATE_DEVICE_FINDER, !isSuccess);
        }
    }

    /**
     * Registers on a pool thread, so this returns at once and the listener may not be set yet. A
     * null context or locked user leaves both listener and observer unchanged.
     */
    public static void registerContactObserver(Context context, ContactObserverListener listener) {
        ContactsThreadPool.getInstance().execute(() -> {
            synchronized (LOCK_REGISTER_CONTACTS_OBSERVER) {
                if (context == null) {
                    Log.info(TAG, "registerContactObserver context is null");
                    return;
                }
                UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
                if (um != null && !um.isUserUnlocked()) {
                    Log.info(TAG, "registerContactObserver user locked");
                    return;
                }
                try {
                    // The listener is assigned before the observer is added, so a change delivered
                    // right after registration already has a listener to reach.
                    sContactObserverListener = listener;
                    ObserverMgrProxyApi.create().addContactDataDbChangeListener(sContactObserver);
                    Log.info(TAG, "registerContactObserver success");
                } catch (SecurityException e) {
                    Log.info(TAG, "registerContactObserver:" + ExceptionMapping.getMappedException("SecurityException"));
                } catch (Exception e) {
                    Log.info(TAG, "registerContactObserver fail");
                }
            }
        });
    }

    /**
     * Holds a sync back while a clear is pending. Object.wait needs the class monitor, which
     * saveToDatabaseSync holds as a static synchronized method; waiting releases it, so
     * clearNewContactData can run and reset the flag. The flag is rechecked in each of the three
     * rounds, and rounds with the flag false pass without waiting.
     */
    private static void retry(Context context) {
        for (int i = 0; i < RETRY_TIMES; i++) {
            boolean clearState = SharedPreferencesUtils.getBoolean(
                    context, SP_KEY_CLEAR_DATA_STATE, false);
            if (clearState) {
                try {
                    NewContactUtil.class.wait(RETRY_TIME);
                } catch (InterruptedException e) {
                    // An interruption is logged and the loop moves on to the next round.
                    Log.info(TAG, "retry fail:" + i);
                }
            }
        }
    }

    /**
     * Runs one full sync of new_contacts from the contacts provider. It stops early when
     * getKickoutCurDevice is not 0, isHiCallEnable or getPrivacyStatus is false, or contacts
     * permission is missing, and empties new_contacts when no contact has a phone number. The rest
     * splits contacts into groups by set difference and hands each to its step.
     */
    public static synchronized void saveToDatabaseSync(Context context) {
        Log.info(TAG, "saveToDatabaseSync start");
        if (context == null || com.huawei.meetime.util.SharedPreferencesUtils.getKickoutCurDevice(context) != 0) {
            return;
        }
        if (!LoginUtils.isHiCallEnable(context) || !com.huawei.meetime.util.SharedPreferencesUtils.getPrivacyStatus()) {
            return;
        }
        if (!PermissionsUtil.hasContactsPermissions(context)) {
            Log.info(TAG, "Not to sync when has no perssion.");
            return;
        }

        retry(context);
        migrateExistedDevicesInDeviceFinder(context);
        // Set before assembleProjection, which reads it, and before any insert path reads
        // sProjection.
        sIsSupportMeeTimeField = ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(context);
        assembleProjection();
        ContentResolver resolver = context.getContentResolver();

        Cursor viewDataCursor = getViewDataCursor(resolver);

        if (viewDataCursor == null || viewDataCursor.getCount() == 0) {
            // With nothing to compare against, every tracked row is removed; the device finder
            // table is kept.
            clearNewContact(context);
            CloseUtils.closeQuietly(viewDataCursor);
            return;
        }

        if (!RequestPermissionsActivityBase.hasPermissions(
                context, new String[]{android.Manifest.permission.READ_CONTACTS})) {
            Log.info(TAG, "Skip registerContactObserver due to permission failure.");
            CloseUtils.closeQuietly(viewDataCursor);
            return;
        }

        try {
            Cursor viewDataMeetimeCursor = getViewDataMeetimeCursor(resolver);
            Cursor newContactCursor = getNewContactCursorByContactId(resolver).orElse(null);
            // getAllContactId closes each cursor as it reads it, including viewDataCursor.
            Set<Integer> viewDataContactIds = getAllContactId(viewDataCursor);
            Set<Integer> allViewDataId = new HashSet<>(viewDataContactIds);
            Set<Integer> newContactIds = getAllContactId(newContactCursor);
            Set<Integer> cacheNewContactIds = new HashSet<>(newContactIds);
            Set<Integer> meetimeContactIds = getAllContactId(viewDataMeetimeCursor);
            // Example: contacts with phones {1,2,3}, tracked {2,4}, with device rows {2,3}: insert
            // set {1,3}, delete set {4}, and {2,4} minus {2,3} = {4} is marked old.
            viewDataContactIds.removeAll(newContactIds);
            newContactIds.removeAll(allViewDataId);
            insertAndUpdateNewContact(resolver, viewDataContactIds);
            deleteNewContact(resolver, newContactIds);
            // Tracked contacts that no longer have any device row get new set to 0 rather than
            // being deleted.
            cacheNewContactIds.removeAll(meetimeContactIds);
            updateNewContactByContactId(resolver, cacheNewContactIds);
            updateShowNickname(resolver);
            SharedPreferencesUtils.putIsQuery(AppHolder.getInstance().getContext(), false);
        } catch (IllegalStateException e) {
            Log.error(TAG, "sync fail:", e);
        }
        Log.info(TAG, "saveToDatabaseSync end");
    }

    /**
     * Adds an update that sets message_service_state on every device finder row with this device
     * id.
     */
    private static void updateDeviceFinder(ArrayList<ContentProviderOperation> operations, String devComId, int messageService) {
        operations.add(ContentProviderOperation.newUpdate(NewContactContract.DeviceFinder.DEVICE_FINDER_URI)
                .withSelection("device_com_id = ? ",
                        new String[]{devComId})
                .withValue("message_service_state", messageService)
                .build());
    }

    /**
     * Finds device rows whose profile or message state changed for the batch and copies the new
     * values into new_contacts by device id and number. When the account's recorded device finder
     * state lacked message support and the new state has it, the row is also made new and unread
     * with a fresh discovery time, and the device finder row gets the new state.
     */
    private static void updateDeviceProfileAndMessageService(ContentResolver resolver, Cursor deviceCursor) {
        Log.info(TAG, "update device profile and message service start");
        String[] projection = new String[]{
                "data1",
                "data4",
                "data7",
                "data14",
                HW_ACCOUNT_ID,
        };
        String selection = getUpdateDevProfileAndMessageServiceSql(deviceCursor);
        Cursor deviceNewCursor = DbUtils.query("NewContactUtil", "query device profile and message", resolver,
                new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI, projection, selection, null, null)).orElse(null);
        if (deviceNewCursor != null) {
            HashMap<String, DeviceInfo> deviceFinderMap = getEntireDeviceFinder(resolver);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            ArrayList<ContentProviderOperation> operationsDeviceFinder = new ArrayList<>();

            while (deviceNewCursor.moveToNext()) {
                String phoneNumber = CursorHelperKt.getStringSafely(deviceNewCursor, deviceNewCursor.getColumnIndex("data1"), "");
                int deviceProfile = CursorHelperKt.getIntSafely(deviceNewCursor, deviceNewCursor.getColumnIndex("data7"), 0);
                int messageServiceState = CursorHelperKt.getIntSafely(deviceNewCursor, deviceNewCursor.getColumnIndex("data14"), 0);
                String hwAccount = CursorHelperKt.getStringSafely(deviceNewCursor, deviceNewCursor.getColumnIndex(HW_ACCOUNT_ID), "");
                String devComId = CursorHelperKt.getStringSafely(deviceNewCursor, deviceNewCursor.getColumnIndex("data4"), "");
                // Looked up by account id because the cache is keyed that way, holding at most one
                // entry per account.
                DeviceInfo oldInfo = deviceFinderMap.get(hwAccount);
                ContentValues valuesUpdate = new ContentValues();
                valuesUpdate.put("device_profile", deviceProfile);
                valuesUpdate.put("message_service_state", messageServiceState);
                boolean supportCompatibility = MeeTimeMessageUtils.isSupportMeeTimeMessage(messageServiceState);
                if (oldInfo != null && !MeeTimeMessageUtils.isSupportMeeTimeMessage(DeviceInfo.getMessageServiceState(oldInfo)) && supportCompatibility) {
                    valuesUpdate.put("first_discovery_time", System.currentTimeMillis());
                    valuesUpdate.put("is_read", STATUS_UNREAD);
                    valuesUpdate.put("new", STATUS_NEW_CONTACT);
                    updateDeviceFinder(operationsDeviceFinder, devComId, messageServiceState);
                }
                operations.add(ContentProviderOperation.newUpdate(NewContactContract.NEW_CONTACTS_URI)
                        .withSelection("device_com_id = ? and phone_number = ?",
                                new String[]{devComId, phoneNumber})
                        .withValues(valuesUpdate)
                        .build());
            }
            CloseUtils.closeQuietly(deviceNewCursor);

            applyBatchOperation(resolver, operations);
            // The device finder updates go through the same batch helper used for inserts; its
            // result is not used here.
            batchInsertIntoDeviceFinderTable(resolver, operationsDeviceFinder);
        }
        Log.info(TAG, "update device profile and message service end");
    }

    /**
     * Keeps the rows of a private device that disappeared but sets device_profile to -1 on all of
     * them.
     */
    private static void updateDisableHiCallContact(ContentResolver resolver, Set<String> newContactSet) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (String comId : newContactSet) {
            operations.add(ContentProviderOperation
                    .newUpdate(NewContactContract.NEW_CONTACTS_URI)
                    .withSelection("device_com_id = ? ",
                            new String[]{comId})
                    .withValue("device_profile", INVALID_DEVICE_PROFILE)
                    .build());
        }
        applyBatchOperation(resolver, operations);
    }

    /**
     * Copies each changed display name and lookup key onto all new_contacts rows of that contact;
     * an empty result means nothing changed and the step ends early.
     */
    private static void updateNameAndLookup(ContentResolver resolver, Cursor cursor) {
        Log.info(TAG, "update name start");
        String[] projection = new String[]{
                "contact_id",
                "display_name",
                "lookup"
        };
        String selection = getUpdateNameAndLookupSql(cursor);
        Cursor nameCursor = DbUtils.query("NewContactUtil", "query name and lookup", resolver,
                new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI, projection, selection, null, null)).orElse(null);
        if (nameCursor == null || nameCursor.getCount() == 0) {
            Log.info(TAG, "The name does not need to be updated");
            CloseUtils.closeQuietly(nameCursor);
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        while (nameCursor.moveToNext()) {
            int contactId = CursorHelperKt.getIntSafely(nameCursor, nameCursor.getColumnIndex("contact_id"), 0);
            String displayName = CursorHelperKt.getStringSafely(nameCursor, nameCursor.getColumnIndex("display_name"), "");
            String lookupKey = CursorHelperKt.getStringSafely(nameCursor, nameCursor.getColumnIndex("lookup"), "");
            operations.add(ContentProviderOperation
                    .newUpdate(NewContactContract.NEW_CONTACTS_URI)
                    .withSelection("contact_id = ?",
                            new String[]{String.valueOf(contactId)})
                    .withValue("display_name", displayName)
                    .withValue("lookup_uri", lookupKey)
                    .build());
        }
        CloseUtils.closeQuietly(nameCursor);
        applyBatchOperation(resolver, operations);
        Log.info(TAG, "update name end");
    }

    /**
     * Sets new to 0 on all rows of each given contact; null or empty input does nothing.
     */
    private static void updateNewContactByContactId(ContentResolver resolver, Set<Integer> cacheNewContactIds) {
        if (cacheNewContactIds == null || cacheNewContactIds.size() == 0) {
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Integer contactId : cacheNewContactIds) {
            operations.add(ContentProviderOperation
                    .newUpdate(NewContactContract.NEW_CONTACTS_URI)
                    .withSelection("contact_id = ?",
                            new String[]{String.valueOf(contactId)})
                    .withValue("new", STATUS_OLD_CONTACT)
                    .build());
        }
        applyBatchOperation(resolver, operations);
    }

    /**
     * Compares account (id, gender, nickname) triples from the contacts provider with those in
     * new_contacts and rewrites gender and nickname on every row of each account whose triple has
     * no exact match. Example: provider (a1, 1, "n2") and stored (a1, 1, "n1") differ by nickname,
     * so all rows of a1 get "n2".
     */
    private static void updateNicknameAndGender(ContentResolver resolver) {
        if (!sIsSupportMeeTimeField) {
            return;
        }
        Cursor hiCallCursor = getHiCallAccountGroupByHwAccountId(resolver);
        Cursor newContactCursor = getNewContactCursorGroupByHwAccountId(resolver);
        Set<HwAccountInfo> hiCallHwIds = getAllHwAccountInfo(hiCallCursor);
        Set<HwAccountInfo> newCursorHwIds = getAllHwAccountInfo(newContactCursor);
        hiCallHwIds.removeAll(newCursorHwIds);
        if (hiCallHwIds.size() > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (HwAccountInfo hwId : hiCallHwIds) {
                operations.add(ContentProviderOperation
                        .newUpdate(NewContactContract.NEW_CONTACTS_URI)
                        .withSelection("hw_account_id = ?",
                                new String[]{HwAccountInfo.getHwAccountId(hwId)})
                        .withValue(MEETIME_GENDER,
                                HwAccountInfo.getGender(hwId))
                        .withValue("nickname",
                                HwAccountInfo.getNickname(hwId))
                        .build());
            }
            applyBatchOperation(resolver, operations);
        }
    }

    /**
     * Refreshes photo_file_id and photo_uri for the batch's contact and account pairs; skipped
     * without the extended columns. A positive file id becomes a display photo URI, for example 42
     * gives DisplayPhoto.CONTENT_URI followed by /42; otherwise the row's photo_uri is kept as
     * read.
     */
    private static void updatePhoto(ContentResolver resolver, Cursor hiCallCursor) {
        if (!sIsSupportMeeTimeField) {
            return;
        }
        Log.info(TAG, "update photo start");
        String[] projection = new String[]{
                "contact_id",
                "data14",
                HW_ACCOUNT_ID,
                "photo_uri",
        };
        String selection = getUpdatePhotoSql(hiCallCursor);
        String[] selectionArgs = new String[]{
                MIMETYPE_PHOTO,
        };
        Cursor photoCursor = DbUtils.query("NewContactUtil", "query photo file id", resolver,
                new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null)).orElse(null);
        if (photoCursor == null || photoCursor.getCount() == 0) {
            Log.info(TAG, "The photo does not need to be updated");
            CloseUtils.closeQuietly(photoCursor);
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        while (photoCursor.moveToNext()) {
            int contactId = CursorHelperKt.getIntSafely(photoCursor, photoCursor.getColumnIndex("contact_id"), INVALID_CONTACT_ID);
            String hwAccountId = CursorHelperKt.getStringSafely(photoCursor, photoCursor.getColumnIndex(HW_ACCOUNT_ID), "");
            int photoFileId = CursorHelperKt.getIntSafely(photoCursor, photoCursor.getColumnIndex("data14"), 0);
            String photoUri = CursorHelperKt.getStringSafely(photoCursor, photoCursor.getColumnIndex("photo_uri"), "");
            if (photoFileId > 0) {
                photoUri = ContactsContract.DisplayPhoto.CONTENT_URI + "/" + photoFileId;
            }

            operations.add(ContentProviderOperation
                    .newUpdate(NewContactContract.NEW_CONTACTS_URI)
                    .withSelection(
                            "hw_account_id = ? and contact_id = ?",
                            new String[]{hwAccountId, String.valueOf(contactId)})
                    .withValue("photo_file_id", photoFileId)
                    .withValue("photo_uri", photoUri)
                    .build());
        }
        CloseUtils.closeQuietly(photoCursor);
        applyBatchOperation(resolver, operations);
        Log.info(TAG, "update photo count:" + operations.size());
    }

    /**
     * Turns show_nickname on for contacts linked to more than one account and off for contacts
     * linked to one, writing only where the stored flag disagrees. Each query row stands for one
     * account of a contact, so a contact's row count is its account count.
     */
    private static void updateShowNickname(ContentResolver resolver) {
        Cursor showNicknameCursor = getShowNickname(resolver);
        if (showNicknameCursor == null || showNicknameCursor.getCount() == 0) {
            CloseUtils.closeQuietly(showNicknameCursor);
            return;
        }

        Map<Integer, Bean> beanMap = new HashMap<>();
        Map<Integer, Integer> showNicknameTempMap = new HashMap<>();
        while (showNicknameCursor.moveToNext()) {
            int contactId = CursorHelperKt.getIntSafely(showNicknameCursor, showNicknameCursor.getColumnIndex("contact_id"), INVALID_CONTACT_ID);
            int showNickname = CursorHelperKt.getIntSafely(showNicknameCursor, showNicknameCursor.getColumnIndex("show_nickname"), STATUS_UNSHOWN);
            // Only the last row's flag is kept for the comparison below.
            if (beanMap.containsKey(contactId)) {
                Bean bean = beanMap.get(contactId);
                Bean.setCount(bean, Bean.getCount(bean) + 1);
                Bean.setShowNickname(bean, showNickname);
                beanMap.put(contactId, bean);
            } else {
                Bean bean = new Bean();
                Bean.setCount(bean, STATUS_READ);
                Bean.setShowNickname(bean, showNickname);
                beanMap.put(contactId, bean);
            }
        }
        CloseUtils.closeQuietly(showNicknameCursor);

        for (Map.Entry<Integer, Bean> entry : beanMap.entrySet()) {
            int contactId = entry.getKey();
            Bean bean = entry.getValue();
            // Example: contact 7 seen twice with flag 0 is set to 1; contact 9 seen once with flag
            // 1 is set to 0; every other combination already matches and gets no update.
            if (Bean.getCount(bean) > STATUS_READ && Bean.getShowNickname(bean) == STATUS_UNSHOWN) {
                showNicknameTempMap.put(contactId, STATUS_SHOW);
            } else if (Bean.getCount(bean) == STATUS_READ && Bean.getShowNickname(bean) == STATUS_SHOW) {
                showNicknameTempMap.put(contactId, STATUS_UNSHOWN);
            }
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Map.Entry<Integer, Integer> value : showNicknameTempMap.entrySet()) {
            int contactId = value.getKey();
            int showNickname = value.getValue();
            operations
                    .add(ContentProviderOperation
                    .newUpdate(NewContactContract.NEW_CONTACTS_URI)
                    .withSelection("contact_id = ?",
                            new String[]{String.valueOf(contactId)})
                    .withValue("show_nickname", showNickname)
                    .build());
        }
        applyBatchOperation(resolver, operations);
    }

    /**
     * Mutable tally used by updateShowNickname: rows seen for a contact and the last show_nickname
     * value read for it.
     */
    public static class Bean {
        private int count;

        private int showNickname;

        private Bean() {
        }

        public static int getCount(Bean bean) {
            return bean.count;
        }

        public static int getShowNickname(Bean bean) {
            return bean.showNickname;
        }

        public static void setCount(Bean bean, int count) {
            bean.count = count;
        }

        public static void setShowNickname(Bean bean, int showNickname) {
            bean.showNickname = showNickname;
        }
    }

    /**
     * Callback set through registerContactObserver and invoked from sContactObserver on each
     * contacts data change notification.
     */
    public interface ContactObserverListener {
        /**
         * Observer listener interface. <br>
         */
        void onContactChangeListener();
    }

    /**
     * Snapshot of one device finder entry, cached per account by getEntireDeviceFinder and read by
     * fillReadStatus and updateDeviceProfileAndMessageService.
     */
    public static class DeviceInfo {
        private long firstDiscoveryTime;

        private int messageServiceState;

        public DeviceInfo(int messageServiceState, long firstDiscoveryTime) {
            this.messageServiceState = messageServiceState;
            this.firstDiscoveryTime = firstDiscoveryTime;
        }

        public static long getFirstDiscoveryTime(DeviceInfo deviceInfo) {
            return deviceInfo.firstDiscoveryTime;
        }

        public static int getMessageServiceState(DeviceInfo deviceInfo) {
            return deviceInfo.messageServiceState;
        }
    }

    /**
     * Account id with gender and nickname; equality covers all three fields, so
     * updateNicknameAndGender can find changed accounts by set difference.
     */
    public static class HwAccountInfo {
        private String hwAccountId;

        private int gender;

        private String nickname;

        public HwAccountInfo(String hwAccountId, int gender, String nickname) {
            this.hwAccountId = hwAccountId;
            this.gender = gender;
            this.nickname = nickname;
        }

        public static int getGender(HwAccountInfo hwAccountInfo) {
            return hwAccountInfo.gender;
        }

        public static String getHwAccountId(HwAccountInfo hwAccountInfo) {
            return hwAccountInfo.hwAccountId;
        }

        public static String getNickname(HwAccountInfo hwAccountInfo) {
            return hwAccountInfo.nickname;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || getClass() != other.getClass()) {
                return false;
            }

            HwAccountInfo that = (HwAccountInfo) other;
            // All three fields must match; a change in any one makes the account count as changed.
            return gender == that.gender
                    && Objects.equals(hwAccountId, that.hwAccountId)
                    && Objects.equals(nickname, that.nickname);
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields as equals, as HashSet lookups require.
            return Objects.hash(hwAccountId, gender, nickname);
        }
    }
}
