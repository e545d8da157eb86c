/*
 * Deletes call log rows from a background service and clears the missed-call notifications that go
 * with them. A caller builds an intent with createRemoveCallLogEntriesIntent. doWakefulWork reads
 * the id array back, removeCallLogEntries deletes the rows in chunks through the content resolver,
 * and removeMissedCallNotifications then cancels every stored notification id. The nested
 * MissedCallNotificationManager posts one missed-call notification and records its id in shared
 * preference sets: shared-device ids, private-device ids, and number-to-id entries. The static
 * remove methods read those same sets, cancel the matching notifications and write the sets back.
 * RemoveMissedCallNotification asks the telecom service to drop its own missed-call notification
 * on a pool thread.
 */
package com.huawei.hicontacts.delete;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.UserHandle;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontacts.calllog.CallLogDetailHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.IntentServiceWithWakeLock;
import com.huawei.hicontacts.utils.SharedPreferencesUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.api.app.NotificationManagerApi;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Handles start intents in doWakefulWork and calls stopSelf once the single supported action has
 * been processed.
 */
public class ExtendedContactSaveService extends IntentServiceWithWakeLock {
    /**
     * The action string and the CALL_LOG_ENTRIES key must stay identical between
     * createRemoveCallLogEntriesIntent and doWakefulWork, or the ids will never reach
     * removeCallLogEntries.
     */
    public static final String ACTION_REMOVE_CALL_LOG_ENTRIES = "remove_call_log_entries";

    public static final String CALL_LOG_ENTRIES = "removedEntries";

    /**
     * Chunk size for convertIdsToList, so no single delete statement lists more than this many
     * ids.
     */
    private static final int IDS_MAX_LENGTH = 999;

    private static final String TAG = "ExtendedContactSaveService";
    private static final String COMMA_SEPARATOR = ",";
    private static final String RIGHT_BRACKET_SEPARATOR = ")";

    public ExtendedContactSaveService() {
        super(TAG);
        // Redelivery is requested so that if the process dies mid-delete, the start intent with
        // its ids is handed back rather than dropped.
        setIntentRedelivery(true);
    }

    // Splits the ids into chunks of at most IDS_MAX_LENGTH entries.
    private List<long[]> convertIdsToList(long[] ids) {
        List<long[]> results = new ArrayList<>();
        // Short arrays are added as the same array object, so no copy is made.
        if (ids.length <= IDS_MAX_LENGTH) {
            results.add(ids);
        } else {
            // Worked example: for 2000 ids, groupNum is 2 and the loop runs three times, producing
            // ranges [0,999), [999,1998) and [1998,2000). The last range is clipped to ids.length
            // by the else branch.
            int groupNum = ids.length / IDS_MAX_LENGTH;
            for (int i = 0; i < groupNum + 1; i++) {
                int start = i * IDS_MAX_LENGTH;
                int end = start + IDS_MAX_LENGTH;
                if (end < ids.length) {
                    long[] tmp = Arrays.copyOfRange(ids, start, end);
                    results.add(tmp);
                } else {
                    long[] tmp = Arrays.copyOfRange(ids, start, ids.length);
                    results.add(tmp);
                }
            }
        }
        return results;
    }

    /**
     * Builds the explicit intent that starts this service. doWakefulWork matches the action and
     * reads callIds back from the CALL_LOG_ENTRIES extra.
     */
    public static Intent createRemoveCallLogEntriesIntent(Context context, long[] callIds) {
        Log.debug(TAG, "Create remove call log entries intent");
        Intent intent = new Intent(context, ExtendedContactSaveService.class);
        intent.setAction(ACTION_REMOVE_CALL_LOG_ENTRIES);
        intent.putExtra(CALL_LOG_ENTRIES, callIds);
        return intent;
    }

    private StringBuilder queryDates(StringBuilder callIds) {
        StringBuilder selection = new StringBuilder("_id in (");
        Log.info(TAG, "deleteSysCallLog queryDates, callIds: " + callIds.toString());
        String[] strIds = callIds.toString().split(COMMA_SEPARATOR);
        for (int i = 0; i < strIds.length; i++) {
            if (i != strIds.length - 1) {
                selection.append("?").append(COMMA_SEPARATOR);
            } else {
                selection.append("?");
            }
        }
        selection.append(RIGHT_BRACKET_SEPARATOR);
        String[] projection = new String[]{CallLog.Calls._ID, CallLog.Calls.DATE};
        Cursor cursor = DbUtils.query(TAG,
                        "queryDates",
                        getContentResolver(),
                        new DbUtils.QueryParam(QueryUtil.getCallsContentUri(), projection,
                                selection.toString(),
                                strIds,
                                null)
                ).orElse(null);
        StringBuilder dateBuilder = new StringBuilder();

        if (cursor != null && cursor.getCount() <= 0) {
            Log.warn(TAG, "deleteSysCallLog queryDates, but didn't find the date from the id");
            CloseUtils.closeQuietly(cursor);
            return dateBuilder;
        }

        boolean isStart = false;
        while (cursor != null && CursorHelperKt.moveToNextSafely(cursor)) {
            final long logId = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
            if (isStart) {
                dateBuilder.append(COMMA_SEPARATOR);
            }
            dateBuilder.append(logId);
            isStart = true;
        }
        CloseUtils.closeQuietly(cursor);
        return dateBuilder;
    }

    /**
     * Deletes the given call log ids chunk by chunk, then clears missed-call notifications. Null
     * or empty input returns before anything is deleted or cancelled.
     */
    private void removeCallLogEntries(long[] ids) {
        if (ids == null || ids.length < 1) {
            return;
        }
        StringBuilder idsBuilder;
        List<long[]> idStringList = convertIdsToList(ids);
        for (long[] idListItem : idStringList) {
            // Each chunk becomes a comma-joined id string. For example, ids 5, 9 and 12 give
            // "5,9,12", which is later placed inside the IN clause.
            idsBuilder = new StringBuilder();
            boolean isStart = false;
            for (long callLogId : idListItem) {
                if (isStart) {
                    idsBuilder.append(COMMA_SEPARATOR);
                }
                idsBuilder.append(callLogId);
                isStart = true;
            }
            // When merged call log display is on, the helper may replace the id string. The
            // replacement is used as the chunk's id list from here on.
            if (CommonUtilMethods.getShowCallLogMergeStatus(getApplicationContext())) {
                idsBuilder = CommonUtilMethods.getDeleteCallLogIds(getApplicationContext(), idsBuilder).orElse(null);
            }
            Log.info(TAG, "removeCallLogEntries: idsItem.length = " + idListItem.length);

            // Exceptions are caught per chunk, so a failure in one chunk still lets the later
            // chunks be attempted.
            try {
                if (AppConfig.getInstance().isSupportMultiPartyCallFeature()) {
                    CommonUtilMethods.getNormalCallId(getApplicationContext(), idsBuilder);
                }
                // Ids are written directly into the selection instead of being bound as arguments.
                // Continuing the example above, this gives "_id IN (5,9,12)".
                String selection = CallLog.Calls._ID + " IN (" + idsBuilder + ")";
                getContentResolver().delete(QueryUtil.getCallsContentUri(), selection, null);
            } catch (SQLException e) {
                Log.warn(TAG, "removeCallLogEntries has SQLException when do deletion");
            } catch (SecurityException e) {
                Log.warn(TAG, "removeCallLogEntries has SecurityException when do deletion");
            }
        }

        // Runs once after all chunks, whether or not each delete succeeded, and cancels every
        // stored missed-call notification.
        MissedCallNotificationManager.removeMissedCallNotifications(ExtendedContactSaveService.this);
    }

    @Override
    public void doWakefulWork(Intent intent) {
        if (intent == null) {
            Log.warn(TAG, "intent is null");
            return;
        }
        String action = IntentHelper.getAction(intent);
        Log.info(TAG, "Action opted : " + action);
        if (ACTION_REMOVE_CALL_LOG_ENTRIES.equals(action)) {
            final long[] callLogEntryIds = IntentHelper.getLongArrayExtra(intent, CALL_LOG_ENTRIES);
            removeCallLogEntries(callLogEntryIds);
        }
        Log.info(TAG, "work end");
        stopSelf();
    }

    /**
     * Background task that posts one missed-call notification and records its id. Call
     * setPhoneNumber before execution if the number-to-id pairing should be saved. The static
     * methods share the same preference keys and notification tag to cancel what this task posted.
     */
    public static class MissedCallNotificationManager extends AsyncTask<Void, Void, Void> {
        /**
         * A single COUNT column, read at ID_COLUMN_INDEX by getCounts.
         */
        private static final String[] PROJECTION = new String[] {
                "COUNT(" + CallLog.Calls._ID + ")",
        };
        private static final String MISSED_CALL_NOTIFICATION_IDS = "missed_call_notification_ids";
        private static final int ID_COLUMN_INDEX = 0;
        /**
         * Values compared against the meetime_call_type column in the count queries of
         * removeSharedDeviceMissedCallNotifications.
         */
        private static final int PRIVATE_DEVICE_CALL_TYPE = 1;
        private static final int SHARED_DEVICE_CALL_TYPE = 2;
        /**
         * Marks a count as unknown when its cursor has no first row. A count left at this value
         * never triggers the group cancel in getCounts.
         */
        private static final int DEFAULT_COUNT = -1;
        private String mPhoneNumber;
        /**
         * Holding the context only weakly means a finished or destroyed context is not kept alive
         * by a pending task. doInBackground does nothing if it has been cleared.
         */
        private WeakReference<Context> mWeakRef;
        private Notification mNotification;
        private UserHandle mUserHandle;
        private Set<String> mSharedNotificationIds;
        private Set<String> mPrivateNotificationIds;
        /**
         * Serves as both the posted notification id and, in string form, the entry stored in the
         * shared or private id set.
         */
        private int mCurNotificationIndex;
        private boolean mIsSharedDeviceCall;
        private Set<String> mSaveNotificationIds;

        public MissedCallNotificationManager(Context context, int curNotificationIndex, Notification notification,
                UserHandle userHandle, boolean isSharedDeviceCall) {
            mWeakRef = new WeakReference<>(context);
            mNotification = notification;
            mUserHandle = userHandle;
            mSharedNotificationIds = null;
            mPrivateNotificationIds = null;
            mCurNotificationIndex = curNotificationIndex;
            mIsSharedDeviceCall = isSharedDeviceCall;
        }

        @Override
        public Void doInBackground(Void... params) {
            Context ctx = Optional.ofNullable(mWeakRef)
                    .map(Reference::get)
                    .orElse(null);
            if (ctx != null) {
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALL_LOG) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                queryDataAndUpdateMissedCallNotificationIds(ctx);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {}

        /**
         * Reads the two COUNT results and clears state for each device type that has no new missed
         * calls. Example: a shared count of 0 and a private count of 3 cancel the shared
         * notifications but leave the private set and the group notification in place.
         */
        private static void getCounts(Context context, NotificationManager notificationManager,
                Cursor privateDeviceCursor, Cursor sharedDeviceCursor) {
            int sharedDeviceCount = DEFAULT_COUNT;
            int privateDeviceCount = DEFAULT_COUNT;
            if (sharedDeviceCursor.moveToFirst()) {
                sharedDeviceCount = CursorHelperKt.getIntSafely(sharedDeviceCursor, ID_COLUMN_INDEX, 0);
                if (sharedDeviceCount == 0) {
                    Log.info(TAG, "removeSharedDeviceMissedCallNotifications from Hidsca");
                    removeAllSharedNotifications(context, notificationManager);
                }
            }
            // An empty private count clears the stored private id set by writing null under its
            // key.
            if (privateDeviceCursor.moveToFirst()) {
                privateDeviceCount = CursorHelperKt.getIntSafely(privateDeviceCursor, ID_COLUMN_INDEX, 0);
                if (privateDeviceCount == 0) {
                    SharedPreferencesUtils.put(context,
                            "missed_call_notification_private_device",
                            (Set<String>) null);
                }
            }
            // The group notification uses Integer.MAX_VALUE as its id. It is cancelled only when
            // both counts were actually read as zero.
            if (sharedDeviceCount == 0 && privateDeviceCount == 0 && notificationManager != null) {
                Log.info(TAG, "private and shared type is empty, cancel notification group");
                notificationManager.cancel("MeetimeMissedCallNotifier", Integer.MAX_VALUE);
            }
        }

        /**
         * Loads the three id sets, adds the current id to the set for its device type, persists
         * both sets, and only then posts the notification. This order means the stored id exists
         * before the notification can be shown.
         */
        private void queryDataAndUpdateMissedCallNotificationIds(Context ctx) {
            mSharedNotificationIds = SharedPreferencesUtils.getStringSet(ctx,
                    "missed_call_notification_shared_device");
            mPrivateNotificationIds = SharedPreferencesUtils.getStringSet(ctx,
                    "missed_call_notification_private_device");
            mSaveNotificationIds = SharedPreferencesUtils.getStringSet(ctx, MISSED_CALL_NOTIFICATION_IDS);
            String id = String.valueOf(mCurNotificationIndex);
            // The contains check keeps a repeated index from being added twice to the set.
            if (!mIsSharedDeviceCall) {
                if (!mPrivateNotificationIds.contains(id)) {
                    mPrivateNotificationIds.add(id);
                }
            } else {
                if (!mSharedNotificationIds.contains(id)) {
                    mSharedNotificationIds.add(id);
                }
            }
            saveNotificationIdWithNumber(ctx, id);
            SharedPreferencesUtils.put(ctx,
                    "missed_call_notification_private_device",
                    mPrivateNotificationIds);
            SharedPreferencesUtils.put(ctx,
                    "missed_call_notification_shared_device",
                    mSharedNotificationIds);
            sendMissedCallNotification(ctx);
        }

        /**
         * Cancels every notification id in the shared-device set, then stores the set emptied. Ids
         * that do not parse as int are logged and skipped.
         */
        private static void removeAllSharedNotifications(Context context, NotificationManager notificationManager) {
            Set<String> trans = SharedPreferencesUtils.getStringSet(context,
                    "missed_call_notification_shared_device");
            if (trans == null || notificationManager == null) {
                return;
            }
            Iterator<String> iterator = trans.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                try {
                    int notificationId = Integer.parseInt(str);
                    notificationManager.cancel("MeetimeMissedCallNotifier", notificationId);
                } catch (NumberFormatException e) {
                    Log.warn(TAG, "shared notification id parse error");
                }
            }
            trans.clear();
            SharedPreferencesUtils.put(context,
                    "missed_call_notification_shared_device",
                    trans);
        }

        /**
         * Cancels the notification recorded for one phone number. Entries are stored as number_id;
         * for example, "100_7" matches number "100" and cancels id 7. The search stops at the
         * first entry that both matches and parses.
         */
        public static void removeMissedCallNotification(Context context, String phoneNumber) {
            if (TextUtils.isEmpty(phoneNumber)) {
                Log.info(TAG, "remove notification fail for phoneNumber is empty.");
                return;
            }
            Log.info(TAG, "remove notification by phoneNumber.");
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Set<String> idAndPhoneNumberSet = SharedPreferencesUtils.getStringSet(context,
                    MISSED_CALL_NOTIFICATION_IDS);
            // An absent or empty set skips the search, and the set is still written back
            // afterwards.
            if (idAndPhoneNumberSet != null && idAndPhoneNumberSet.size() > 0) {
                int notifyId = 0;
                String matchedEntry = null;
                Iterator<String> iterator = idAndPhoneNumberSet.iterator();
                while (iterator.hasNext()) {
                    String num = iterator.next();
                    String[] arr = num.split("_");
                    if (arr != null && arr.length > 1) {
                        String number = arr[0];
                        if (phoneNumber.equals(number)) {
                            try {
                                notifyId = Integer.parseInt(arr[1]);
                                notificationManager.cancel("MeetimeMissedCallNotifier", notifyId);
                            } catch (NumberFormatException e) {
                                Log.error(TAG, "removeMissedCallNotification error.");
                                continue;
                            }
                            matchedEntry = num;
                            break;
                        }
                    }
                }
                // Only the cancelled entry is removed, so other numbers keep their pairings.
                if (!TextUtils.isEmpty(matchedEntry)) {
                    idAndPhoneNumberSet.remove(matchedEntry);
                }
                // Once no pairings remain, the group notification with id Integer.MAX_VALUE is
                // cancelled too.
                if (idAndPhoneNumberSet.size() <= 0) {
                    Log.info(TAG, "removeMissedGroupNotification.");
                    notificationManager.cancel("MeetimeMissedCallNotifier", Integer.MAX_VALUE);
                }
            }
            SharedPreferencesUtils.put(context, MISSED_CALL_NOTIFICATION_IDS, idAndPhoneNumberSet);
        }

        /**
         * Clears all missed-call state. First it starts the telecom cancel on the pool executor,
         * then it cancels every shared and private id and the group notification, empties all
         * three preference sets and writes them back. It returns early without touching the sets
         * if there is no notification service or neither id set exists.
         */
        public static void removeMissedCallNotifications(Context context) {
            if (context == null) {
                return;
            }
            // Started before any preference checks, so the telecom-side notification is cleared
            // even when the early returns below are taken.
            new RemoveMissedCallNotification(context).executeOnExecutor(
                    AsyncTaskExecutors.THREAD_POOL_EXECUTOR);
            Set<String> trans = SharedPreferencesUtils.getStringSet(context,
                    "missed_call_notification_shared_device");
            Set<String> tran = SharedPreferencesUtils.getStringSet(context,
                    "missed_call_notification_private_device");
            Set<String> idAndPhoneNumberSet =
                    SharedPreferencesUtils.getStringSet(context, MISSED_CALL_NOTIFICATION_IDS);
            if (!(context.getSystemService(Context.NOTIFICATION_SERVICE) instanceof NotificationManager)) {
                return;
            }
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Both sets missing means no stored ids are known, so nothing is cancelled and the
            // preferences are left as they were.
            if (trans == null && tran == null || notificationManager == null) {
                return;
            }
            if (trans != null) {
                Iterator<String> iterator = trans.iterator();
                while (iterator.hasNext()) {
                    String str = iterator.next();
                    try {
                        int notificationId = Integer.parseInt(str);
                        notificationManager.cancel("MeetimeMissedCallNotifier", notificationId);
                    } catch (NumberFormatException e) {
                        Log.warn(TAG, "shared notification id parse error");
                    }
                }
                trans.clear();
            }
            if (tran != null) {
                Iterator<String> iterator = tran.iterator();
                while (iterator.hasNext()) {
                    String str = iterator.next();
                    try {
                        int notificationId = Integer.parseInt(str);
                        notificationManager.cancel("MeetimeMissedCallNotifier", notificationId);
                    } catch (NumberFormatException e) {
                        Log.warn(TAG, "private notification id parse error");
                    }
                }
                tran.clear();
            }
            // Like the two sets above, this set is null-checked before it is cleared.
            if (idAndPhoneNumberSet != null) {
                idAndPhoneNumberSet.clear();
            }
            // The group summary is cancelled unconditionally here, because every individual id was
            // cancelled above.
            notificationManager.cancel("MeetimeMissedCallNotifier", Integer.MAX_VALUE);
            SharedPreferencesUtils.put(context,
                    "missed_call_notification_shared_device",
                    trans);
            SharedPreferencesUtils.put(context,
                    "missed_call_notification_private_device",
                    tran);
            SharedPreferencesUtils.put(context, MISSED_CALL_NOTIFICATION_IDS, idAndPhoneNumberSet);
        }

        /**
         * Counts new missed calls per device type from the call log and passes both counts to
         * getCounts. getCounts cancels shared notifications or clears private ids where the count
         * is zero.
         */
        public static void removeSharedDeviceMissedCallNotifications(Context context) {
            if (context == null) {
                return;
            }
            if (!(context.getSystemService(Context.NOTIFICATION_SERVICE) instanceof NotificationManager)) {
                return;
            }
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Builds a selection of the form subscription_component_name IN (components) AND
            // meetime_call_type = '1' AND new = 1, using the component list from
            // CallLogDetailHelper.
            String predicateForPrivateDevice = String.format(Locale.ROOT,
                    "%s IN %s AND %s = '%s' AND %s = 1",
                    "subscription_component_name",
                    CallLogDetailHelper.getHicallComponents(),
                    "meetime_call_type",
                    PRIVATE_DEVICE_CALL_TYPE,
                    CallLog.Calls.NEW);
            String predicateForSharedDevice = String.format(Locale.ROOT,
                    "%s IN %s AND %s = '%s' AND %s = 1",
                    "subscription_component_name",
                    CallLogDetailHelper.getHicallComponents(),
                    "meetime_call_type",
                    SHARED_DEVICE_CALL_TYPE,
                    CallLog.Calls.NEW);
            Cursor privateDeviceCursor = null;
            Cursor sharedDeviceCursor = null;
            try {
                privateDeviceCursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        PROJECTION,
                        predicateForPrivateDevice,
                        null,
                        null);
                sharedDeviceCursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        PROJECTION,
                        predicateForSharedDevice,
                        null,
                        null);
                // Counts are evaluated only when both queries return a cursor. Otherwise nothing
                // is cancelled.
                if (privateDeviceCursor != null && sharedDeviceCursor != null) {
                    getCounts(context, notificationManager, privateDeviceCursor, sharedDeviceCursor);
                } else {
                    Log.warn(TAG, "Cursor is null");
                }
            } catch (SQLiteException e) {
                Log.warn(TAG, "remove shared unexpected result returned during querying Contacts Provider for calls");
            } catch (Exception e) {
                Log.warn(TAG, "remove shared unexpected exception returned during querying Contacts Provider for calls");
            } finally {
                // Both cursors are closed on every path, including after exceptions.
                CloseUtils.closeQuietly(sharedDeviceCursor);
                CloseUtils.closeQuietly(privateDeviceCursor);
            }
        }

        /**
         * Records a number_id entry for the current notification so removeMissedCallNotification
         * can later find it by phone number. Without a phone number it returns without saving
         * anything.
         */
        private void saveNotificationIdWithNumber(Context context, String id) {
            if (TextUtils.isEmpty(mPhoneNumber)) {
                return;
            }
            if (!mSaveNotificationIds.contains(id)) {
                mSaveNotificationIds.add(mPhoneNumber + "_" + id);
            }
            SharedPreferencesUtils.put(context, MISSED_CALL_NOTIFICATION_IDS, mSaveNotificationIds);
        }

        /**
         * Posts mNotification under the missed-call tag with mCurNotificationIndex as its id for
         * mUserHandle. A missing user handle or notification service means nothing is posted.
         */
        private void sendMissedCallNotification(Context context) {
            // Clears the binder caller identity so the post is made as this process. The finally
            // block restores the caller identity on every exit path.
            final long token = Binder.clearCallingIdentity();
            try {
                Object notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (!(notificationService instanceof NotificationManager) || mUserHandle == null) {
                    return;
                }
                final NotificationManager notificationManager = ((NotificationManager) notificationService);
                NotificationManagerApi.create().notifyAsUser(notificationManager, "MeetimeMissedCallNotifier",
                        mCurNotificationIndex, mNotification, mUserHandle);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }

        public void setPhoneNumber(String phoneNumber) {
            mPhoneNumber = phoneNumber;
        }
    }

    /**
     * Asks TelecomManager to cancel the system missed-call notification. It prefers the strongly
     * held service if one was given, and otherwise uses the weakly held context.
     */
    public static class RemoveMissedCallNotification extends AsyncTask<Void, Void, Void> {
        private IntentServiceWithWakeLock mIntentService;

        private WeakReference<Context> mWeakRef;

        public RemoveMissedCallNotification(IntentServiceWithWakeLock intentService) {
            mIntentService = intentService;
        }

        public RemoveMissedCallNotification(Context context) {
            mWeakRef = new WeakReference<>(context);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Exactly one of the two fields is set, depending on which constructor was used. A
            // cleared weak context makes the task do nothing.
            Context ctx = (mIntentService == null) ?
                    Optional.ofNullable(mWeakRef)
                            .map(Reference::get)
                            .orElse(null) : mIntentService;
            if (ctx != null) {
                // Without MODIFY_PHONE_STATE the cancel request is skipped entirely, and no error
                // is reported.
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.MODIFY_PHONE_STATE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                Object telecomService = ctx.getSystemService(Context.TELECOM_SERVICE);
                if (telecomService instanceof TelecomManager) {
                    final TelecomManager telecomManager = ((TelecomManager) telecomService);
                    telecomManager.cancelMissedCallsNotification();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {}
    }
}
