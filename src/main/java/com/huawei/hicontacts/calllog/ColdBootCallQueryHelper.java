/*
 * Runs one call log query at cold boot and keeps its two result cursors for the call log UI to
 * pick up later. queryCallLog checks call log permission, privacy confirmation and HiCall
 * enablement, then starts the query with this object as listener. When the HiCall check reports
 * back later, hiCallEnableQueryFinish starts the query instead. onAllCallsFetched stores the
 * cursors, marks the state QUERY_FINISH, releases any blocked synchronous reader and calls the
 * single saved callback. queryState, the cursors, the latch and the callback are shared between
 * the query thread, the timer thread and UI callers, and every read or write of them here happens
 * under lock except in resetCache.
 */
package com.huawei.hicontacts.calllog;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.meetime.login.HiCallEnableCallBack;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 1. 调用 queryCallLog() 开始冷启动查询通话记录
 * 2. 通话记录 ui 显示时，通过 getBootCallLogCursor() 或 getBootCallLogCurSync() 获取
 *冷启动结果，并保存当前监听，以便在查询结束后回调
 *
 */
public class ColdBootCallQueryHelper implements CallLogQueryHandler.Listener,
        HiCallEnableCallBack {
    /**
     * Upper bound in milliseconds on how long getBootCallLogCurSync blocks before returning
     * whatever the cursor fields hold.
     */
    private static final long COLD_BOOT_WAIT_MOST_DELAY = 1300;
    private static final String TAG = ColdBootCallQueryHelper.class.getSimpleName();
    private static final int COLD_BOOT_QUERY_LIMIT = 100;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ColdBootCallQueryHelper sInstance;
    private final Object lock = new Object();
    private ColdBootQueryState queryState = ColdBootQueryState.NOT_QUERY;
    private Cursor coldCallLogCursor;
    private Cursor coldDeviceInfoCursor;
    private CootCallLogQueryCallBack callLogQueryCallBack;

    /**
     * Latch of the most recent synchronous wait; onAllCallsFetched counts it down only if it is
     * still above zero.
     */
    private CountDownLatch countDownLatch;

    /**
     * Changed only through callLogQueryTimesAdd, which callers use to count their own call log
     * queries.
     */
    private int queryCallLogTimes = 0;

    private HandlerThread handlerThread;
    private Handler handler;


    private ColdBootCallQueryHelper() {
        // A background looper thread that exists only to fire the timeout in
        // getBootCallLogCurSync; it is started once per process with the singleton.
        handlerThread = new HandlerThread("CallLogCursorSync", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static ColdBootCallQueryHelper getInstance() {
        if (sInstance == null) {
            synchronized (ColdBootCallQueryHelper.class) {
                if (sInstance == null) {
                    sInstance = new ColdBootCallQueryHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets QUERY_START before fetching, so isColdBootCallLogQueryStart is already true while the
     * fetch is running. The -1 argument is passed to fetchAllCalls as given.
     */
    private void startQueryCallLog() {
        queryState = ColdBootQueryState.QUERY_START;
        CallLogQueryHandler coldBootQueryHandler = new CallLogQueryHandler(this);
        coldBootQueryHandler.setColdBootQueryStatus(true);
        coldBootQueryHandler.fetchAllCalls(-1);
    }

    public void callLogQueryTimesAdd() {
        queryCallLogTimes++;
    }

    /**
     * 同步获取冷启动结果，如果已有结果，立即返回
     * 如果结果无法立即返回，保存回调，阻塞当前线程直到查询完成或超时
     */
    public List<Cursor> getBootCallLogCurSync(CootCallLogQueryCallBack callLogQueryCallBack) {
        // The latch is kept in a local so that the timeout runnable and the wait below both refer
        // to this call's latch, even if a later call replaces the field.
        CountDownLatch latch;
        synchronized (lock) {
            if (queryState == ColdBootQueryState.QUERY_FINISH) {
                List<Cursor> result = new ArrayList<>();
                result.add(coldCallLogCursor);
                result.add(coldDeviceInfoCursor);
                Log.info(TAG, "getBootCallLogCursorSync QUERY_FINISH.");
                return result;
            }
            // The latch can be released by the query result or by the timeout, whichever comes
            // first. The callback is saved as well, so when the result arrives it is still
            // delivered through the callback after the wait has timed out.
            latch = new CountDownLatch(1);
            countDownLatch = latch;
            this.callLogQueryCallBack = callLogQueryCallBack;
            // After 1300 ms the handler thread counts the latch down, which bounds the blocking
            // wait below.
            handler.postDelayed(() -> {
                synchronized (lock) {
                    latch.countDown();
                    Log.info(TAG, "countDownLatch" + latch.getCount());
                }
            }, COLD_BOOT_WAIT_MOST_DELAY);
        }
        try {
            // The wait ends on the result, on the timeout or on interruption; an interruption is
            // only logged.
            latch.await();
        } catch (InterruptedException e) {
            Log.error(TAG, "InterruptedException");
        }
        Log.info(TAG, "getBootCallLogCursorSync await QUERY_FINISH.");
        // Read after the wait. If the timeout fired first, the query has not stored its results
        // yet and both entries can be null.
        List<Cursor> result = new ArrayList<>();
        result.add(coldCallLogCursor);
        result.add(coldDeviceInfoCursor);
        return result;
    }

    /**
     * Non-blocking variant. An empty list means the query is not finished and the given callback
     * replaces any earlier one; otherwise the list holds the call log cursor at index 0 and the
     * device info cursor at index 1.
     */
    public List<Cursor> getBootCallLogCursor(CootCallLogQueryCallBack callLogQueryCallBack) {
        synchronized (lock) {
            if (queryState != ColdBootQueryState.QUERY_FINISH) {
                this.callLogQueryCallBack = callLogQueryCallBack;
                return Collections.emptyList();
            } else {
                List<Cursor> result = new ArrayList<>();
                result.add(coldCallLogCursor);
                result.add(coldDeviceInfoCursor);
                return result;
            }
        }
    }

    public int getColdBootQueryLimit() {
        return COLD_BOOT_QUERY_LIMIT;
    }

    public int getQueryCallLogTimes() {
        return queryCallLogTimes;
    }

    @Override
    public void hiCallEnableQueryFinish(boolean isEnable) {
        if (isEnable) {
            startQueryCallLog();
        }
    }

    /**
     * True for both QUERY_START and QUERY_FINISH.
     */
    public boolean isColdBootCallLogQueryStart() {
        return queryState != ColdBootQueryState.NOT_QUERY;
    }

    @Override
    public void onAllCallsFetched(@Nullable Cursor callLogCursor, @Nullable Cursor deviceInfoCursor) {
        // State and cursors are set before the latch is counted down, so a reader woken by the
        // latch sees QUERY_FINISH and the new cursors.
        synchronized (lock) {
            coldCallLogCursor = callLogCursor;
            coldDeviceInfoCursor = deviceInfoCursor;
            queryState = ColdBootQueryState.QUERY_FINISH;

            if (countDownLatch != null && countDownLatch.getCount() > 0) {
                Log.info(TAG, "onAllCallsFetched");
                countDownLatch.countDown();
            }
            // The callback runs while the lock is held, so callers of the getters wait until it
            // returns.
            if (callLogQueryCallBack != null) {
                callLogQueryCallBack.callLogCursorQueryFinish(callLogCursor, deviceInfoCursor);
            }
        }
    }

    @Override
    public void onExitsCallsFetched(@Nullable Cursor cursor) {
    }

    @Override
    public void onMultiCallsFetched(@Nullable Cursor cursor) {

    }

    /**
     * Each guard returns without changing queryState, so the state stays NOT_QUERY.
     */
    public void queryCallLog() {
        if (!PermissionsUtil.hasCallLogPermissions(AppHolder.getInstance().getContext())) {
            Log.warn(TAG, "no call log permission, cold boot query need return");
            return;
        }
        if (!SharedPreferencesUtils.getPrivacyStatus()) {
            Log.warn(TAG, "privacy not confirmed, cold boot query need return");
            return;
        }
        // When this check returns false, hiCallEnableQueryFinish can still start the query later
        // with its result.
        if (!LoginUtils.isHiCallEnableWithCallBack(this)) {
            Log.warn(TAG, "HiCall is not enabled, cold boot query need return");
            return;
        }
        startQueryCallLog();
    }

    /**
     * Only the state and the callback are cleared. The stored cursors and latch remain, and a
     * later getter call after a new finish sees the new cursors.
     */
    public void resetCache() {
        queryState = ColdBootQueryState.NOT_QUERY;
        if (callLogQueryCallBack != null) {
            callLogQueryCallBack = null;
        }
    }

    public enum ColdBootQueryState {
        NOT_QUERY,
        QUERY_START,
        QUERY_FINISH,
    }

    /**
     * 获取冷启动查询结果时，数据还未查询完成时，保存传入的回调，
     * 在等待中间状态通知数据查询完成
     */
    public interface CootCallLogQueryCallBack {
        /**
         * Invoked from onAllCallsFetched with both cursors, either of which may be null.
         */
        void callLogCursorQueryFinish(Cursor callLogCursor, Cursor deviceInfoCursor);
    }
}
