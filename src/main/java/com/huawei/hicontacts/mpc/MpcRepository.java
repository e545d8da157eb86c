/*
 * Static helpers that read MPC call-log and participant rows through the ContentResolver into
 * entity lists, collapse repeated selected items, and register change observers. Each query method
 * builds a selection and sort order and moves the cursor to its first row. It then maps every row
 * with a private cursor converter. On null or empty input, or on any exception, it returns
 * whatever list it has built so far, which may be empty or partial. Participant observers are
 * registered or unregistered only while the user is unlocked; calls-table listeners go through
 * ObserverMgrProxyApi. The class keeps no state of its own.
 */
package com.huawei.hicontacts.mpc;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.os.UserManager;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.hicontacts.mpc.presenter.MpcCallLogDetailPresenter;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class MpcRepository {

    /**
     * Listener for MPC participant changes.
     */
    public interface MpcParticipantListener {
        /**
         * Called on a participant change.
         */
        public abstract void onChange();
    }

    private static final String TAG = "MpcRepository";

    /**
     * The value of the data1 column that marks a participant as invited by the local side. The
     * default passed to the cursor read is also 0, so a row that yields the default reads as
     * invited by local.
     */
    private static final int VALUE_IS_INVITED_BY_LOCAL = 0;
    /**
     * The dedup comparator in getMpcSelectedList returns this value only for duplicates. It does
     * not define an ordering.
     */
    private static final int EQUAL_COMPARE_VALUE = 0;
    /**
     * Returned for every pair that is not a duplicate, including pairs with a null side.
     */
    private static final int DEFAULT_COMPARE_VALUE = 1;
    private static final String SORT_ASC = " ASC";
    private static final String SORT_DESC = " DESC";

    /**
     * The converter looks these columns up by name, so their order here does not affect parsing.
     */
    private static final String[] CALL_LOG_PROJECTIONS = new String[] {
            "_id", // 0
            "date", // 1
            "duration", // 2
            "features", // 3
            "is_read", // 4
            "type", // 5
            "ring_times", // 6
            "global_group_id" // 7
    };

    /**
     * Looked up by name in getParticipantFromCursor. The data1 column carries the invited-by-local
     * flag.
     */
    private static final String[] PARTICIPANT_PROJECTIONS = new String[] {
            "calls_id", // 0
            "hw_account_id", // 1
            "hicall_device_com_id", // 2
            "contact_id", // 3
            "name", // 4
            "lookup_uri", // 5
            "number", // 6
            "source_type", // 7
            "participant_type", // 8
            "device_type", // 9
            "data1", // 10
            "photo_uri" // 11
    };

    /**
     * Private, so the class is used only through its static methods.
     */
    private MpcRepository() {

    }

    /**
     * Reads the row the cursor currently points at and does not move the cursor; the caller
     * positions it. Every field defaults to 0 through the safe getters. A null cursor yields a new
     * entity with no fields set.
     */
    private static MpcCallLogEntity getCallLogFromCursor(Cursor cursor) {
        MpcCallLogEntity callLog = new MpcCallLogEntity();
        if (cursor != null) {
            callLog.setId(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"), 0));
            callLog.setDate(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("date"), 0));
            callLog.setDuration(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("duration"), 0));
            callLog.setFeatures(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("features"), 0));
            callLog.setReadState(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("is_read"), 0));
            callLog.setType(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("type"), 0));
            callLog.setRingTimes(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("ring_times"), 0));
        }
        return callLog;
    }

    /**
     * Get the MPC selected items, dropping repeated private-device entries of the same contact.
     *
     * @return the selected items list
     */
    public static ArrayList<MpcSelectedItem> getMpcSelectedList() {
        // Deduplicates the selected items in order, keeping an item only when the check returns
        // non-zero against every item already kept; it returns 0 only for duplicates.
        Collection<MpcSelectedItem> selectedItems = MpcSelectedRepo.INSTANCE.getSelectedItems();

        // Two items count as duplicates only when all three hold: the account ids match
        // (TextUtils.equals, where two nulls match), the contact ids match, and both device types
        // are private. For example, two items with account "a", contact 7 and private devices give
        // 0. If one of them is not private, the result is 1 and both are kept.
        Comparator<MpcSelectedItem> duplicateCheck = (o1, o2) -> {
                            if (o1 == null || o2 == null) {
                                return DEFAULT_COMPARE_VALUE;
                            }
                            boolean contactIdEqual = TextUtils.equals(o1.getAccountId(), o2.getAccountId())
                                    && Objects.equals(o1.getContactId(), o2.getContactId());
                            boolean typePrivate = HiCallUtils.Companion.isDevicePrivate(o1.getDeviceType())
                                    && HiCallUtils.Companion.isDevicePrivate(o2.getDeviceType());
                            if (contactIdEqual && typePrivate) {
                                return EQUAL_COMPARE_VALUE;
                            } else {
                                return DEFAULT_COMPARE_VALUE;
                            }
                        };
        ArrayList<MpcSelectedItem> result = new ArrayList<>();
        for (MpcSelectedItem item : selectedItems) {
            // Compares each candidate against every item already kept, so the work grows
            // quadratically. The first occurrence in the collection's iteration order is the one
            // kept. A null item makes the comparator return 1, so null items are never dropped.
            if (result.stream().noneMatch(kept -> duplicateCheck.compare(kept, item) == EQUAL_COMPARE_VALUE)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Maps the current row only. String fields default to "" and numeric fields to 0. The photo
     * file id and sort key are not read here.
     */
    private static MpcParticipantEntity getParticipantFromCursor(Cursor cursor) {
        MpcParticipantEntity participant = new MpcParticipantEntity();
        if (cursor != null) {
            participant.setCallsId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("calls_id"), ""));
            participant.setAccountId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("hw_account_id"), ""));
            participant.setComId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("hicall_device_com_id"), ""));
            participant.setContactId(
                    CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("contact_id"), 0));
            participant.setName(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("name"), ""));
            participant.setLookupUri(
                    CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("lookup_uri"), ""));
            participant.setNumber(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("number"), ""));
            participant.setSourceType(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("source_type"), 0));
            participant.setParticipantType(
                    CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("participant_type"), 0));
            participant.setDeviceType(
                    CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("device_type"), 0));
            participant.setPhotoUri(
                    CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("photo_uri"), ""));
            // True when data1 is 0. For example, a data1 of 1 gives false.
            participant.setIsInvitedByLocal(CursorHelperKt.getIntSafely(cursor,
                    cursor.getColumnIndex("data1"),
                    0) == VALUE_IS_INVITED_BY_LOCAL);
        }
        return participant;
    }

    /**
     * Description query mpc call log by participant's digest.
     *
     * @param context       Context Object
     * @param digest        participants digest
     * @param globalGroupId global group id, queried instead of the digest when not empty
     * @return List<MpcCallLogEntity> Mpc calllog list
     */
    public static List<MpcCallLogEntity> queryMpcCallLogByParticipantsDigest(Context context, String digest,
            String globalGroupId) {
        ArrayList<MpcCallLogEntity> callLogList = new ArrayList<>();
        // A non-empty digest is required even when a non-empty group id will replace it in the
        // selection.
        if (context == null || TextUtils.isEmpty(digest)) {
            return callLogList;
        }
        String selection;
        String[] selectionArgs;
        // A non-empty group id takes precedence. For example, globalGroupId "g1" queries
        // global_group_id=? with {"g1"}; an empty or null group id falls back to
        // participants_digest=? with the digest.
        if (!TextUtils.isEmpty(globalGroupId)) {
            selection = "global_group_id=?";
            selectionArgs = new String[] { globalGroupId };
        } else {
            selection = "participants_digest=?";
            selectionArgs = new String[] { digest };
        }
        String sortOrder = "date DESC";
        // try-with-resources closes the cursor on the early return and on exceptions too. The date
        // DESC order puts the newest call first.
        try (Cursor cursor = context.getContentResolver().query(QueryUtil.getCallsContentUri(), CALL_LOG_PROJECTIONS,
                selection, selectionArgs, sortOrder)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.info(TAG, "call log cursor is null or size is 0.");
                return callLogList;
            }
            // do/while, because moveToFirst has already positioned the cursor on row one; a plain
            // while loop would skip that row.
            do {
                callLogList.add(getCallLogFromCursor(cursor));
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            Log.error(TAG, "Query calls, " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.error(TAG, "Query calls fail.");
        }
        return callLogList;
    }

    /**
     * Description query mpc participant by call id.
     *
     * @param context Context Object
     * @param callsId calls id of the MPC call
     * @return List<MpcParticipantEntity> MPC participant list
     */
    public static List<MpcParticipantEntity> queryMpcParticipantsByCallsId(Context context, String callsId) {
        ArrayList<MpcParticipantEntity> participantList = new ArrayList<>();
        if (context == null || TextUtils.isEmpty(callsId)) {
            return participantList;
        }
        StringBuilder selection = new StringBuilder();
        selection.append(" calls_id = ?");
        String[] selectionArgs = new String[] { callsId };
        StringBuilder sortOrder = new StringBuilder();
        // Builds "participant_type ASC ,lookup_uri DESC", so rows are grouped by participant type
        // and, within a type, ordered by lookup URI descending.
        sortOrder.append("participant_type").append(SORT_ASC).append(" ,")
                .append("lookup_uri").append(SORT_DESC);
        // Closed automatically like the call-log cursor. An exception part-way through returns the
        // participants read so far.
        try (Cursor cursor = context.getContentResolver().query(MpcParticipantContract.MPC_PARTICIPANT_URI,
                PARTICIPANT_PROJECTIONS, selection.toString(), selectionArgs, sortOrder.toString())) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.info(TAG, "cursor is null or size is 0.");
                return participantList;
            }
            do {
                participantList.add(getParticipantFromCursor(cursor));
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            Log.error(TAG, "Query participant, " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.error(TAG, "Query participant fail.");
        }
        return participantList;
    }

    /**
     * To register mpc call log observer
     *
     * @param context Context Object
     * @param callsTableListener call table observer callback
     */
    public static synchronized void registerCallsObserver(Context context,
            MpcCallLogDetailPresenter.CallsTableListener callsTableListener) {
        // The whole method is synchronized on the class, so concurrent registrations run one at a
        // time. The context is only null-checked and is not passed to the proxy.
        try {
            if (context == null) {
                Log.info(TAG, "Fail to register call log for context is null.");
                return;
            }
            if (callsTableListener == null) {
                Log.info(TAG, "Fail to register call log for callsTableListener is null.");
                return;
            }
            ObserverMgrProxyApi.create().addCallsDbChangeListener(callsTableListener);
            Log.info(TAG, "registerCallLogObserver success.");
        } catch (SecurityException e) {
            Log.error(TAG, "Register calls observer, " + ExceptionMapping.getMappedException("SecurityException"));
        } catch (Exception e) {
            Log.error(TAG, "Register calls observer fail.");
        }
    }

    /**
     * To register mpc participant content observer
     *
     * @param context Context Object
     * @param contentObserver observer to register
     */
    public static void registerParticipantObserver(Context context, ContentObserver contentObserver) {
        if (context == null || contentObserver == null) {
            return;
        }
        try {
            Context appContext = context.getApplicationContext();
            Object userService = appContext.getSystemService(Context.USER_SERVICE);
            // Registers only when the user service is a UserManager reporting the user unlocked;
            // otherwise it returns silently without logging. The observer is attached to the
            // application context's resolver with descendant notification on, so changes under
            // sub-URIs of the participant URI also trigger it.
            if (userService instanceof UserManager && ((UserManager) userService).isUserUnlocked()) {
                appContext.getContentResolver()
                        .registerContentObserver(MpcParticipantContract.MPC_PARTICIPANT_URI, true, contentObserver);
                Log.info(TAG, "registerParticipantObserver success.");
            }
        } catch (SecurityException e) {
            Log.error(TAG, "Register participant observer, " + ExceptionMapping.getMappedException("SecurityException"));
        } catch (Exception e) {
            Log.error(TAG, "Register participant observer fail.");
        }
    }

    /**
     * To unregister mpc participant observer
     *
     * @param context Context Object
     * @param contentObserver observer to unregister
     */
    public static void unRegisterParticipantObserver(Context context, ContentObserver contentObserver) {
        if (context == null || contentObserver == null) {
            return;
        }
        try {
            Context appContext = context.getApplicationContext();
            Object userService = appContext.getSystemService(Context.USER_SERVICE);
            // Uses the same application-context resolver and the same unlock gate as registration,
            // so unregistering is skipped while the user is locked.
            if (userService instanceof UserManager && ((UserManager) userService).isUserUnlocked()) {
                appContext.getContentResolver().unregisterContentObserver(contentObserver);
                Log.info(TAG, "unregisterParticipantObserver success.");
            }
        } catch (SecurityException e) {
            Log.error(TAG, "Unregister participant observer, " + ExceptionMapping.getMappedException("SecurityException"));
        } catch (Exception e) {
            Log.error(TAG, "Unregister participant observer fail.");
        }
    }
}
