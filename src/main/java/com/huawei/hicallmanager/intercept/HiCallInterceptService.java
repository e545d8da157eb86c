/*
 * Decides for each start request whether an incoming multi-terminal synchronized call passes or is
 * silently intercepted, and replies through a Messenger taken from the start intent.
 * onStartCommand resets per-call state, reads the call details, then runs fixed pass checks; if
 * none applies, three background lookups (contacts, call log, number mark) share a CountDownLatch
 * that the caller awaits for 100 or 2000 ms. A lookup that knows the number sets mIsFindContact
 * and drains the latch. The call is intercepted and recorded only when all three finish without a
 * match.
 */
package com.huawei.hicallmanager.intercept;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MoreStrings;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.contacts.standardlib.util.DbUtils.QueryParam;
import com.huawei.hicallmanager.utils.HiCallInterceptUtils;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hiblacklist.external.HarassInterceptManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The multi-terminal incoming intercept service.
 */
public class HiCallInterceptService extends Service {

    private static final String TAG = HiCallInterceptService.class.getSimpleName();
    /**
     * Value Cursor.getColumnIndex returns when the column is absent, so lookups skip rows whose
     * column is missing.
     */
    private static final int COLUMN_INDEX_ILLEGAL = -1;

    /**
     * The service interceptor timeout is set to 100ms when no welink is installed.
     */
    private static final int SHORT_INTERCEPT_TIMEOUT = 100;

    /**
     * When welink is installed, the interceptor timeout is set to 2000ms.
     */
    private static final int LONG_INTERCEPT_TIMEOUT = 2000;

    /**
     * the multi-terminal synchronization call is running in a region other
     * than the mainland
     */
    private static final int LOGIN_OVERSEA_ACCOUNT = 1;

    /**
     * the multi-terminal synchronization call mute intercept switch is closed
     */
    private static final int MUTE_INTERCEPT_SWITCH_CLOSE = 2;

    /**
     * the client messenger is missing or the call number is empty
     */
    private static final int CALL_PARAMETER_ERROR = 3;

    /**
     * the multi-terminal synchronization call number belong to self account.
     */
    private static final int CALL_BELONG_TO_SELF_ACCOUNT = 4;

    /**
     * the multi-terminal synchronization call number is blocked.
     */
    private static final int CALL_BELONG_TO_BLACK_CONTACT = 5;

    /**
     * The interceptor timeout is reached before the call query tasks are
     * completed.
     */
    private static final int QUERY_TASK_TIMEOUT = 6;

    /**
     * the multi-terminal synchronization call number is found in contacts.
     */
    private static final int QUERY_CONTACT_SUCCESS = 7;

    /**
     * None of the query tasks found the number.
     */
    private static final int QUERY_CONTACT_FAILURE = 8;

    /**
     * count down latch exception
     */
    private static final int COUNT_DOWN_LATCH_ERROR = 9;

    /**
     * Number of query tasks.
     */
    private static final int QUERY_CONTACT_TASK_COUNT = 3;

    /**
     * the multi-terminal synchronization call status
     */
    private static final int CALL_PASS_MSG = 1;

    /**
     * the multi-terminal synchronization call status
     */
    private static final int CALL_INTERCEPT_MSG = 2;

    /**
     * Query CallLog occur SQLiteException
     */
    private static final int QUERY_CALL_LOG_OCCUR_SQL_EXCEPTION = 1;

    /**
     * Query CallLog occur Exception.
     */
    private static final int QUERY_CALL_LOG_OCCUR_EXCEPTION = 2;

    /**
     * Query welink number occur exception.
     */
    private static final int QUERY_WELINK_OCCUR_EXCEPTION = 3;

    /**
     * Result of the block list check when the number is blocked.
     */
    private static final int TAG_NUMBER_EXIST_IN_BLACK_LIST = 3;

    /**
     * Selection suffix for a LIKE condition.
     */
    private static final String LIKE = " like ?";
    /**
     * Put before the number so the LIKE selection matches any stored call-log number that ends
     * with it.
     */
    private static final String PREFIX_WILDCARD = "%";
    /**
     * Fixed value sent as osType in every analytics report.
     */
    private static final String DEFAULT_OS_TYPE = "0";
    /**
     * Sent as isTimeout when the 2000 ms limit was used; the short type goes with the 100 ms
     * limit.
     */
    private static final String LONG_INTERCEPT_TIMEOUT_TYPE = "1";
    private static final String SHORT_INTERCEPT_TIMEOUT_TYPE = "0";

    /**
     * Bundle key under which isBlackContact hands the trimmed number to the block list check.
     */
    private static final String CHECK_PHONE_NUMBER_KEY = "CHECK_PHONENUMBER";
    /**
     * Matches a leading +86 or 0086 so getSelectPhoneNumber can strip it before the call-log LIKE
     * query.
     */
    private static final String NUMBER_REGEX = "^((\\+86)|(0086))";
    /**
     * Extra keys of the start intent; onStartCommand reads each one into its matching field for
     * every call.
     */
    private static final String IN_COMING_CALL_HANDLER = "in_coming_call_handler";
    private static final String IN_COMING_CALL_PHONE_NUMBER = "in_coming_call_phone_number";
    private static final String IN_COMING_CALL_DEVICE_TYPE = "in_coming_call_device_type";
    private static final String IN_COMING_CALL_TYPE = "in_coming_call_type";
    private static final String IN_COMING_CALL_ACCOUNT_ID = "in_coming_call_account_id";
    private static final String IN_COMING_CALL_ROOM_ID = "in_coming_call_room_id";
    private static final String IN_COMING_CALL_TRACE_ID = "in_coming_call_trace_id";
    /**
     * Taken from AppHolder on the first start and kept for later calls, so the lookups and reports
     * use the application context.
     */
    private Context mContext = null;

    /**
     * Check whether the phone number is a known contact.
     */
    private boolean mIsFindContact = false;

    /**
     * Check whether the Welink is installed. if not installed, The service
     * interceptor timeout is reduced to 100ms.
     */
    private boolean mIsWelinkInstalled = false;

    /**
     * The phone number of the incoming call.
     */
    private String mPhoneNumber = "";

    /**
     * The device type of the incoming call.
     */
    private int mDeviceType = 0;

    /**
     * The media type of the incoming call.
     */
    private int mMediaType = 0;

    /**
     * The accountId of the incoming call.
     */
    private String mAccount = "";

    /**
     * The roomId of the incoming call.
     */
    private String mRoomId = "";

    /**
     * traceId of the incoming call.
     */
    private String mTraceId = "";

    /**
     * Service action type of the incoming call.
     */
    private int mActionType = 0;

    /**
     * Obtain exception information during dialing.
     */
    private int mQueryTaskException = 0;

    /**
     * send results to the client.
     */
    private Messenger mClientMessenger = null;

    /**
     * Latch of the current query round; startQueryCall replaces it for each call and
     * cleanCacheData nulls it under the service lock, which markFound also holds when comparing a
     * task's latch with it.
     */
    private CountDownLatch mCountDownLatch = null;

    /**
     * The latch of the query round that started the task running on this thread.
     */
    private final ThreadLocal<CountDownLatch> mTaskLatch = new ThreadLocal<>();

    /**
     * Binding is not offered; clients start the service with an intent and receive the answer
     * through the Messenger extra.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info(TAG, "onBind.");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info(TAG, "onCreate.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy.");
    }

    /**
     * Runs once per incoming call and blocks the calling thread until a decision is sent, up to
     * the await limit in startQueryCall when the lookups run.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The context is set once and reused across start requests.
        if (mContext == null) {
            mContext = AppHolder.getInstance().getContext();
        }

        // Clears the previous call's state first, so a stale found flag, action type or exception
        // code cannot leak into this call's decision or report.
        cleanCacheData();
        mClientMessenger = IntentHelper.getParcelableExtra(
            intent, IN_COMING_CALL_HANDLER, Messenger.class);
        mPhoneNumber = IntentHelper.getStringExtra(intent, IN_COMING_CALL_PHONE_NUMBER);
        mDeviceType = IntentHelper.getIntExtra(intent, IN_COMING_CALL_DEVICE_TYPE, 0);
        mMediaType = IntentHelper.getIntExtra(intent, IN_COMING_CALL_TYPE, 0);
        mAccount = IntentHelper.getStringExtra(intent, IN_COMING_CALL_ACCOUNT_ID);
        mRoomId = IntentHelper.getStringExtra(intent, IN_COMING_CALL_ROOM_ID);
        mTraceId = IntentHelper.getStringExtra(intent, IN_COMING_CALL_TRACE_ID);
        // Also selects the await limit and whether the number-mark lookup runs at all.
        mIsWelinkInstalled = HiCallInterceptUtils.isWelinkInstalled();

        LogUtils.info(TAG,
            "onStartCommand mClientMessenger is " + (mClientMessenger != null)
                + ", mDeviceType = " + mDeviceType + ", mMediaType = " + mMediaType
                + ", mIsWelinkInstalled = " + mIsWelinkInstalled);

        // A direct pass answers at once without starting any lookup; isDirectPassCall has already
        // set mActionType for the report.
        if (isDirectPassCall()) {
            sendResultToClient(false);
        } else {
            startQueryCall();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Decision after waiting: timeout reports 6 and passes, a match reports 7 and passes, and
     * three tasks finishing without a match report 8 and intercept.
     */
    private void startQueryCall() {
        LogUtils.info(TAG, "startQueryCall.");

        // Three tasks check the contacts, the call log and the Welink number mark.
        // If any of them finds the number, the call passes.
        // If all of them finish without finding it, the call is intercepted.
        // On timeout, the call passes.
        mCountDownLatch = new CountDownLatch(QUERY_CONTACT_TASK_COUNT);
        // Each task is given this exact latch rather than reading the field later, so a task still
        // running when the next call starts counts down only its own round.
        final CountDownLatch latch = mCountDownLatch;
        ThreadExecutor.getInstance().execute(() -> runQueryTask(latch, queryContactRunnable));
        ThreadExecutor.getInstance().execute(() -> runQueryTask(latch, queryCallLogRunnable));
        ThreadExecutor.getInstance().execute(() -> runQueryTask(latch, queryWelinkContactRunnable));

        try {
            boolean isNormal;
            if (mIsWelinkInstalled) {
                // await returns true once the count reaches zero, either because all three tasks
                // counted down or because a match drained it; false means the limit expired first.
                isNormal = mCountDownLatch.await(LONG_INTERCEPT_TIMEOUT, TimeUnit.MILLISECONDS);
            } else {
                isNormal = mCountDownLatch.await(SHORT_INTERCEPT_TIMEOUT, TimeUnit.MILLISECONDS);
            }

            LogUtils.info(TAG, "startQueryCall mIsFindContact = " + mIsFindContact +
                ", isNormal = " + isNormal + ", count = " + mCountDownLatch.getCount());
            // A timeout never intercepts: an unanswered lookup lets the call ring.
            if (!isNormal) {
                mActionType = QUERY_TASK_TIMEOUT;
                sendResultToClient(false);
            } else {
                if (mIsFindContact) {
                    mActionType = QUERY_CONTACT_SUCCESS;
                    sendResultToClient(false);
                } else {
                    mActionType = QUERY_CONTACT_FAILURE;
                    // The reply goes out before handleCallIntercept, so the client is not kept
                    // waiting on the database insert and notification.
                    sendResultToClient(true);
                    handleCallIntercept();
                }
            }
        } catch (InterruptedException e) {
            LogUtils.error(TAG, "startQueryCall occur InterruptedException.");
            // An interrupted wait also lets the call pass.
            mActionType = COUNT_DOWN_LATCH_ERROR;
            sendResultToClient(false);
        }
    }

    /**
     * mIsFindContact and mCountDownLatch are reset under the lock that markFound uses, so a late
     * task from a former round cannot set the flag for the new one. The Messenger and account id
     * are not cleared here; onStartCommand overwrites them right after.
     */
    private void cleanCacheData() {
        LogUtils.info(TAG, "cleanCacheData.");
        synchronized (this) {
            mIsFindContact = false;
            mCountDownLatch = null;
        }
        mIsWelinkInstalled = false;
        mPhoneNumber = "";
        mDeviceType = 0;
        mMediaType = 0;
        mActionType = 0;
        mQueryTaskException = 0;
        mRoomId = "";
        mTraceId = "";
    }

    /**
     * The checks run in a fixed order and the first match sets mActionType, so an oversea account
     * with the switch closed is reported as 1, not 2. Only when all five pass does the call go on
     * to the lookups.
     */
    private boolean isDirectPassCall() {
        // Region 1 is the mainland; any other region is treated as oversea.
        if (LoginUtils.getRegion() != 1) {
            LogUtils.info(TAG, "user account is oversea.");
            mActionType = LOGIN_OVERSEA_ACCOUNT;
            return true;
        }

        if (!HiCallInterceptUtils.isMuteInterceptSwitchOpen()) {
            LogUtils.info(TAG, "mute intercept switch is close.");
            mActionType = MUTE_INTERCEPT_SWITCH_CLOSE;
            return true;
        }

        if (isParameterError()) {
            LogUtils.error(TAG, "incoming parameter is error.");
            mActionType = CALL_PARAMETER_ERROR;
            return true;
        }

        if (isUserSelf()) {
            LogUtils.info(TAG, "incoming number is myself.");
            mActionType = CALL_BELONG_TO_SELF_ACCOUNT;
            return true;
        }

        if (isBlackContact()) {
            LogUtils.info(TAG, "incoming number is blocked.");
            mActionType = CALL_BELONG_TO_BLACK_CONTACT;
            return true;
        }

        return false;
    }

    /**
     * Without a Messenger no answer can be sent, and without a number no lookup can match, so
     * either passes the call.
     */
    private boolean isParameterError() {
        return mClientMessenger == null || TextUtils.isEmpty(mPhoneNumber);
    }

    /**
     * Example: if isExpandCnNumber accepts "+8613800000000", the result is "13800000000", which
     * the LIKE "%13800000000" then matches in stored numbers with or without the prefix; numbers
     * it rejects are returned unchanged.
     */
    private String getSelectPhoneNumber(String phoneNumber) {
        if (HiCallInterceptUtils.isExpandCnNumber(phoneNumber)) {
            String selectNumber = phoneNumber.replaceAll(NUMBER_REGEX, "");
            LogUtils.info(TAG, "isExpandCnNumber phoneNumber:" + MoreStrings.toSafeString(phoneNumber)
                + ",selectNumber:" + MoreStrings.toSafeString(selectNumber));
            return selectNumber;
        }

        return phoneNumber;
    }

    private boolean isUserSelf() {
        String spaceNumber = AccountUtils.getAccountId(mContext);
        // The caller's account id is compared with this device's own case-insensitively; an empty
        // own id never counts as self.
        return !TextUtils.isEmpty(spaceNumber) && spaceNumber.equalsIgnoreCase(mAccount);
    }

    private boolean isBlackContact() {
        Bundle bundle = new Bundle();
        // If trimming yields no value, null is put in the bundle and the block list check decides
        // how to treat it.
        String peerNumber = CommonUtilMethods.trimNumberForMatching(mPhoneNumber).orElse(null);
        bundle.putString(CHECK_PHONE_NUMBER_KEY, peerNumber);
        int result = HarassInterceptManager.checkPhoneNumberFromBlockItem(bundle, 0);
        // Only the blocked result passes the call directly; any other result leads on to the
        // lookups.
        return result == TAG_NUMBER_EXIST_IN_BLACK_LIST;
    }

    private void handleCallIntercept() {
        // Handle call interception record.
        LogUtils.info(TAG, "handleCallIntercept.");
        // Stores the intercept time, then writes an intercepted entry to the call log and posts a
        // notification for it, all with the number, media type and device type of this call.
        SharedPreferencesUtils.setHiCallMuteInterceptTime(mContext, System.currentTimeMillis());
        HiCallInterceptUtils.insertInterceptCallLogToDb(mContext, mPhoneNumber, mMediaType, mDeviceType);
        HiCallInterceptUtils.sendCallLogNotification(mContext, mPhoneNumber, mMediaType);
    }

    /**
     * The three task bodies read mContext and mPhoneNumber when they run, which is after
     * onStartCommand has filled them for this call.
     */
    private Runnable queryContactRunnable = new Runnable() {
        @Override
        public void run() {
            queryContact(mContext, mPhoneNumber);
        }
    };

    private Runnable queryCallLogRunnable = new Runnable() {
        @Override
        public void run() {
            queryCallLog(mContext, mPhoneNumber);
        }
    };

    private Runnable queryWelinkContactRunnable = new Runnable() {
        @Override
        public void run() {
            queryWelinkContact(mContext, mPhoneNumber);
        }
    };

    /**
     * Counts down once on every path that finds nothing and drains the latch on a match, so this
     * task always leaves its round's count one lower or at zero.
     */
    private void queryContact(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            LogUtils.error(TAG, "queryContact Parameter is error.");
            countDown();
            return;
        }

        if (!HiCallInterceptUtils.hasContactsPermissions(context)) {
            LogUtils.error(TAG, "queryContact no exist contact permission.");
            countDown();
            return;
        }

        String[] projection = {
            Data.CONTACT_ID
        };

        // Restricts the match to phone rows of one fixed account type, comparing the number with
        // DATA4, the column Android's Phone kind uses for the normalized number.
        String selection =
            ContactsContract.RawContacts.ACCOUNT_TYPE
                + " = 'com.android.huawei.phone'"
                + " and "
                + ContactsContract.Data.MIMETYPE
                + " = "
                + "'vnd.android.cursor.item/phone_v2'"
                + " and "
                + ContactsContract.CommonDataKinds.Phone.DATA4
                + " =? ";

        String[] selectionArgs = {
            phoneNumber
        };

        QueryParam params = new QueryParam(
            Data.CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null);

        Cursor cursor = DbUtils.query(TAG, "queryContact", context.getContentResolver(), params).orElse(null);
        // An empty result is a plain miss: the cursor is closed and this task counts down once.
        if (cursor == null || cursor.getCount() == 0) {
            Log.error(TAG, "queryContact cursor is error.");
            if (cursor != null) {
                cursor.close();
            }
            countDown();
            return;
        }

        try {
            if (cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    // The flag is set before draining, so when await wakes on a zero count the
                    // flag is already true.
                    markFound();
                    cleanCountDown();
                } else {
                    countDown();
                }
            } else {
                Log.error(TAG, "queryContact cursor is error.");
                countDown();
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Counts the task's latch down to zero so the waiting thread wakes at once. Example: with
     * count 3, one match lowers it 3, 2, 1, 0 and await returns true before the other two tasks
     * end. The pool thread's ThreadLocal picks the latch, so an old round's late match never wakes
     * a newer round.
     */
    private void cleanCountDown() {
        CountDownLatch latch = mTaskLatch.get();
        if (latch != null) {
            long count = latch.getCount();
            while (count != 0L) {
                count--;
                latch.countDown();
            }
        }
    }

    /**
     * Does nothing when the thread has no task latch, and a countDown at zero has no effect, so a
     * task that already drained may still count down safely.
     */
    private void countDown() {
        CountDownLatch latch = mTaskLatch.get();
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Binds the latch to the pool thread only while the task runs; removing it in finally stops a
     * reused thread from counting down a round it did not start.
     */
    private void runQueryTask(CountDownLatch latch, Runnable task) {
        mTaskLatch.set(latch);
        try {
            task.run();
        } finally {
            mTaskLatch.remove();
        }
    }

    /**
     * Sets the flag only if this task's latch is still the current one, so a task from a finished
     * round cannot make a later call pass.
     */
    private void markFound() {
        synchronized (this) {
            if (mTaskLatch.get() == mCountDownLatch) {
                mIsFindContact = true;
            }
        }
    }

    /**
     * Unlike queryContact, the count-down after the query sits in finally, so it runs on a miss, a
     * match or an exception; after a match it meets an already drained latch.
     */
    private void queryCallLog(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            LogUtils.error(TAG, "queryCallLog Parameter is error.");
            countDown();
            return;
        }

        if (!HiCallInterceptUtils.hasCallLogPermissions(context)) {
            LogUtils.error(TAG, "queryCallLog no exist call log permission.");
            countDown();
            return;
        }

        Cursor cursor = null;
        try {
            // The number with its country prefix stripped is matched as a suffix, e.g. a selection
            // argument of "%13800000000".
            String selectedNumber = getSelectPhoneNumber(phoneNumber);
            String selection = Calls.NUMBER + LIKE;
            String[] projection = {
                Calls.TYPE
            };

            String[] selectionArgs = {
                PREFIX_WILDCARD + selectedNumber
            };

            cursor =
                context
                .getContentResolver()
                .query(Calls.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor == null || cursor.getCount() == 0) {
                Log.error(TAG, "queryCallLog cursor is error.");
                return;
            }

            if (cursor.moveToFirst()) {
                queryCallLogDetail(cursor);
            } else {
                Log.error(TAG, "queryCallLog cursor is error.");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.warn(TAG, "queryCallLog occur SQLiteException.");
            // The exception code is only reported; the task still counts down, and without a match
            // the call can be intercepted.
            mQueryTaskException = QUERY_CALL_LOG_OCCUR_SQL_EXCEPTION;
        } catch (Exception e) {
            LogUtils.warn(TAG, "queryCallLog occur Exception.");
            mQueryTaskException = QUERY_CALL_LOG_OCCUR_EXCEPTION;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Like the other tasks, this counts down the latch of the round that started it.
            countDown();
        }
    }

    /**
     * Walks rows from the current one until one is an incoming or outgoing call; missed, rejected
     * and other types do not count, so a number seen only as missed is still unknown.
     */
    private void queryCallLogDetail(Cursor cursor) {
        do {
            int nID = cursor.getColumnIndex(Calls.TYPE);
            if (nID != COLUMN_INDEX_ILLEGAL) {
                int callType = cursor.getInt(nID);
                // Only an incoming or outgoing call marks the number as known.
                if (callType == Calls.OUTGOING_TYPE || callType == Calls.INCOMING_TYPE) {
                    markFound();
                    cleanCountDown();
                    return;
                }
            }
        } while (cursor.moveToNext());
    }

    /**
     * When the number-mark app is absent this task counts down at once without querying, so the
     * round can still finish within the short 100 ms limit.
     */
    private void queryWelinkContact(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            LogUtils.error(TAG, "queryWelinkContact Parameter is error.");
            countDown();
            return;
        }

        if (!mIsWelinkInstalled) {
            countDown();
            return;
        }

        String numberMark = "content://com.android.contacts.app/number_mark";
        // The number is passed as a query parameter of the provider URI rather than as a
        // selection.
        Uri uri = Uri.parse(numberMark)
            .buildUpon()
            .appendQueryParameter("number", phoneNumber)
            .build();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                Log.error(TAG, "queryWelinkContact cursor is error.");
                return;
            }

            // Only the first row is checked; a non-empty description there marks the number as
            // known.
            if (cursor.moveToFirst()) {
                int desIndex = cursor.getColumnIndex("description");
                if (desIndex != COLUMN_INDEX_ILLEGAL) {
                    String description = cursor.getString(desIndex);
                    if (!TextUtils.isEmpty(description)) {
                        markFound();
                        cleanCountDown();
                    }
                }
            } else {
                Log.error(TAG, "queryWelinkContact cursor is error.");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "queryWelinkContact occurred exception.");
            // Shares mQueryTaskException with the call-log task, so when both fail the last one to
            // write decides the reported code.
            mQueryTaskException = QUERY_WELINK_OCCUR_EXCEPTION;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            countDown();
        }
    }

    /**
     * With no live Messenger the method returns before reporting, so neither an answer nor an
     * analytics event is produced for that call. Message code 2 means intercept and 1 means pass.
     */
    private void sendResultToClient(boolean isInterceptCall) {
        if (mClientMessenger == null || mClientMessenger.getBinder() == null
            || !mClientMessenger.getBinder().isBinderAlive()) {
            LogUtils.error(TAG, "sendResultToClient mClientMessenger is null.");
            return;
        }
        LogUtils.info(TAG, "sendResultToClient isInterceptCall is " + isInterceptCall);
        // Reported before sending, using the mActionType and mQueryTaskException set by the
        // caller.
        reportMuteCallInterceptEvent();
        Message clientMessage =
            Message.obtain(null, isInterceptCall ? CALL_INTERCEPT_MSG : CALL_PASS_MSG);
        try {
            mClientMessenger.send(clientMessage);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "sendResultToClient occur RemoteException.");
        }
    }

    /**
     * Report multi-terminal synchronization call status
     */
    public void reportMuteCallInterceptEvent() {
        // Built as a LinkedHashMap so the fields keep their insertion order in the report.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("accountId", AccountUtils.getAccountId(mContext));
        map.put("comId", AccountUtils.getDeviceComId(mContext));
        // The switch is read again here, so it reflects its state at report time, not at the check
        // in isDirectPassCall.
        map.put("isSwitch", String.valueOf(HiCallInterceptUtils.isMuteInterceptSwitchOpen()));
        map.put("isTimeout",
            mIsWelinkInstalled ? LONG_INTERCEPT_TIMEOUT_TYPE : SHORT_INTERCEPT_TIMEOUT_TYPE);
        map.put("osType", DEFAULT_OS_TYPE);
        map.put("action", String.valueOf(mActionType));
        map.put("exception", String.valueOf(mQueryTaskException));
        map.put("roomId", mRoomId);
        map.put("traceId", mTraceId);
        // The report carries the current time; for an intercepted call it is taken before
        // handleCallIntercept stores its own timestamp.
        map.put("interceptTime", String.valueOf(System.currentTimeMillis()));
        HaHelper.onReportException("90000004", map);
    }
}
