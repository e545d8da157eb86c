/*
 * Each fetch runs its query on the shared thread pool and posts the cursor back to the main
 * looper. There, deliver compares the fetch's token with a shared counter. fetchAllCalls and
 * purgeFetches raise the counter. The exits and multi-party fetches reuse its current value, so
 * they are dropped only if a later all-calls fetch or purge comes before delivery. A dropped
 * cursor is closed here; a delivered one goes to the listener. Marking calls read or old is a
 * background update with no callback.
 */
package com.huawei.hicontacts.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the call list's queries in the background and hands the cursors to its listener on the
 * main thread: all calls (optionally of one type), the calls still in the log, and the
 * multi-party calls. It also marks missed calls read and new calls old. A newer fetch makes the
 * answer of an older one go unused.
 */
public class CallLogQueryHandler implements ICallLogQueryHandler {
    private static final String TAG = "CallLogQueryHandler";
    private static final String SORT_ORDER = Calls.DEFAULT_SORT_ORDER;
    private static final String SELECTION_NOT_BLOCKED = Calls.TYPE + " <> " + Calls.BLOCKED_TYPE;
    private static final String SELECTION_MULTI_PARTY = "room_id IS NOT NULL AND room_id <> ''";

    private final Listener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Generation counter of fetches: a posted result whose token is below the current value is
     * stale. Example: one fetchAllCalls gets 1 and a second gets 2, so the first result, arriving
     * later, is closed.
     */
    private final AtomicInteger mFetchToken = new AtomicInteger();
    /**
     * Both flags appear only in the warning of a failed query; they are volatile because callers
     * set them while pool threads read them.
     */
    private volatile boolean mIsColdBootQuery;
    private volatile int mFilterMode;

    /**
     * Gets the cursors; it closes them when done.
     */
    public interface Listener {
        void onAllCallsFetched(Cursor callLogCursor, Cursor deviceInfoCursor);

        void onExitsCallsFetched(Cursor cursor);

        void onMultiCallsFetched(Cursor cursor);
    }

    public CallLogQueryHandler(Listener listener) {
        mListener = listener;
    }

    @Override
    public void purgeFetches() {
        // Every fetch already started holds a token below the new value, so its cursor is closed
        // on arrival.
        mFetchToken.incrementAndGet();
    }

    @Override
    public void fetchAllCalls(int callFilter) {
        int token = mFetchToken.incrementAndGet();
        ColdBootCallQueryHelper.getInstance().callLogQueryTimesAdd();
        ContactsThreadPool.getInstance().execute(() -> {
            // A null cursor (no context, or a failed query) is still delivered, so the listener
            // must accept null.
            Cursor cursor = query(buildSelection(callFilter));
            deliver(token, cursor, () -> mListener.onAllCallsFetched(cursor, null));
        });
    }

    @Override
    public void fetchAllExitsCalls(int callFilter) {
        // This reads the token without raising it, so it cancels no other fetch.
        int token = mFetchToken.get();
        ContactsThreadPool.getInstance().execute(() -> {
            Cursor cursor = query(buildSelection(callFilter));
            deliver(token, cursor, () -> mListener.onExitsCallsFetched(cursor));
        });
    }

    @Override
    public void fetchAllMultiCalls(int numberFilter) {
        int token = mFetchToken.get();
        ContactsThreadPool.getInstance().execute(() -> {
            // The number filter goes through the same type selection; 0, for example, adds "type
            // <> blocked" after the room conditions.
            Cursor cursor = query(SELECTION_MULTI_PARTY + " AND " + buildSelection(numberFilter));
            deliver(token, cursor, () -> mListener.onMultiCallsFetched(cursor));
        });
    }

    @Override
    public void markMissedCallsAsRead(Context context) {
        // update writes 1 to IS_READ, and only on unread missed calls.
        update(context, Calls.IS_READ, Calls.TYPE + " = " + Calls.MISSED_TYPE + " AND " + Calls.IS_READ + " = 0");
    }

    @Override
    public void markNewCallsAsOld(Context context) {
        // update writes 0 to NEW on the rows still marked new.
        update(context, Calls.NEW, Calls.NEW + " = 1");
    }

    @Override
    public void setColdBootQueryStatus(boolean coldBootQueryStatus) {
        mIsColdBootQuery = coldBootQueryStatus;
    }

    @Override
    public void setFilterMode(int filterMode) {
        mFilterMode = filterMode;
    }

    /** Calls of the type (0: every type but blocked calls). */
    private static String buildSelection(int callFilter) {
        // A negative filter also falls to the not-blocked selection; 3, for example, gives "type =
        // 3".
        return callFilter > 0 ? Calls.TYPE + " = " + callFilter : SELECTION_NOT_BLOCKED;
    }

    private Cursor query(String selection) {
        Context context = AppHolder.getInstance().getContext();
        // Without an application context nothing is queried, and the null result is still
        // delivered.
        if (context == null) {
            return null;
        }
        try {
            return context.getContentResolver().query(QueryUtil.getCallsContentUri(),
                    CallLogQuery.getProjection(context), selection, null, SORT_ORDER);
        } catch (RuntimeException e) {
            Log.warn(TAG, "query failed (cold boot " + mIsColdBootQuery + ", filter mode " + mFilterMode + "): "
                    + e.getClass().getSimpleName());
            return null;
        }
    }

    private void deliver(int token, Cursor cursor, Runnable callback) {
        mMainHandler.post(() -> {
            // Both the stale check and the listener check run on the main thread just before the
            // callback, and an unused cursor is closed so it does not leak.
            if (token < mFetchToken.get() || mListener == null) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            callback.run();
        });
    }

    private static void update(Context context, String column, String selection) {
        // A null context skips the update without logging.
        if (context == null) {
            return;
        }
        ContactsThreadPool.getInstance().execute(() -> {
            ContentValues values = new ContentValues(1);
            // Only IS_READ gets 1; any other column, here only NEW, gets 0.
            values.put(column, Calls.IS_READ.equals(column) ? 1 : 0);
            try {
                context.getContentResolver().update(QueryUtil.getCallsContentUri(), values, selection, null);
            } catch (RuntimeException e) {
                Log.warn(TAG, "update of " + column + " failed: " + e.getClass().getSimpleName());
            }
        });
    }
}
