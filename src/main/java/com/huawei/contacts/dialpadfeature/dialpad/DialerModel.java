/*
 * Holds the number from the newest call-log row that matches a fixed filter and reports to a
 * listener whether one exists. onCreate registers a call-log change observer, and each change
 * calls queryLastOutgoingCall. That method lazily starts a background HandlerThread and posts the
 * query 100 ms later. The query writes mLastNumberDialed and calls the listener on that background
 * thread. onDestroy stops the thread and unregisters the observer; calling queryLastOutgoingCall
 * afterwards would start a new thread.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.CallLog;
import android.text.TextUtils;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class DialerModel {
    private static final String TAG = "DialerModel";

    private static final int INNER_MESSAGE_ID = 1;

    /**
     * Delay in milliseconds before a posted query runs.
     */
    private static final int INNER_MESSAGE_DELAY_TIME = 100;

    private static final String EMPTY_NUMBER = "";

    private Context mContext;

    /**
     * An empty string stands for no number found; hasLastNumberDialed and the listener both report
     * emptiness of this field.
     */
    protected String mLastNumberDialed = EMPTY_NUMBER;

    private Handler mDelayHandle;

    private IOnDialerModelUpdateListener mOnDialerModelUpdateListener = null;

    private static final String LAST_DIALED_NUMBER = "last_dialed_number";

    /**
     * Kept so that the same instance can be unregistered in onDestroy.
     */
    private CallLogObserver mCallLogObserver = null;

    public static class CallLogObserver implements BaseObserver {
        /**
         * A weak reference, so the registered observer does not keep the model alive.
         */
        private final WeakReference<DialerModel> dialerModelWeakRef;

        public CallLogObserver(DialerModel dialerModel) {
            dialerModelWeakRef = new WeakReference<>(dialerModel);
        }

        @Override
        public void onChange(boolean selfChange) {
            DialerModel dialerModel = dialerModelWeakRef.get();
            if (dialerModel == null) {
                return;
            }
            dialerModel.queryLastOutgoingCall();
        }
    }

    public DialerModel(Context context) {
        mContext = context;
    }

    /**
     * Creates the background thread only once; it is reused until onDestroy clears mDelayHandle.
     */
    private void initHandler() {
        if (mDelayHandle != null) {
            return;
        }
        HandlerThread dialerCallLogThread = new HandlerThread("DialerModel");
        dialerCallLogThread.start();
        mDelayHandle = new Handler(dialerCallLogThread.getLooper());
    }

    private void queryLastOutgoingCallImp() {
        if (!ActivityHelper.isValidContext(mContext)) {
            Log.error(TAG, "queryLastOutgoingCallImp contact invalid");
            return;
        }
        Log.debug(TAG, "queryLastOutgoingCallImp");
        // Without call-log permission the query is skipped, leaving the previous number and not
        // calling the listener.
        if (!PermissionsUtil.hasCallLogPermissions(mContext)) {
            Log.info(TAG, "has no call log permission or privacy disagreed");
            return;
        }
        // The format joins the two parts into "(DELETED = 0  AND (type <> 6))AND (data5 is null OR
        // ...)". The filter has no placeholders, so the selection arguments are null.
        String strWhereUnCodedNumber = String.format(Locale.ROOT,
                "(%s)%s", "DELETED = 0  AND (type <> 6)",
                "AND (data5 is null OR (data2 != '0' AND data2 is not null))");
        String[] projection = new String[]{
                CallLog.Calls.NUMBER
        };
        Cursor cursor = DbUtils.query(TAG, "QueryLastOutgoingCall", mContext.getContentResolver(),
                new DbUtils.QueryParam(CallLog.Calls.CONTENT_URI, projection, strWhereUnCodedNumber, null,
                        "date DESC LIMIT 1")).orElse(null);
        // A failed query or an empty result both reset the number to empty.
        if (cursor != null && CursorHelperKt.moveToFirstSafely(cursor)) {
            mLastNumberDialed = CursorHelperKt.getStringSafely(cursor, 0, EMPTY_NUMBER);
        } else {
            mLastNumberDialed = EMPTY_NUMBER;
        }
        CloseUtils.closeQuietly(cursor);
        // The listener is told on the background thread after every completed query, even if the
        // number did not change.
        if (mOnDialerModelUpdateListener != null) {
            mOnDialerModelUpdateListener.onLastNumberDialedChanged(!TextUtils.isEmpty(mLastNumberDialed));
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getLastNumberDialed() {
        return mLastNumberDialed;
    }

    public boolean hasLastNumberDialed() {
        return !TextUtils.isEmpty(mLastNumberDialed);
    }

    public void initFormInstanceState(Bundle savedInstanceState) {
        String strLastDialedNumber = SafetyBundleHelper.getSafeString(savedInstanceState, LAST_DIALED_NUMBER, "");
    }

    public void onCreate() {
        mCallLogObserver = new CallLogObserver(this);
        ObserverMgrProxyApi.create().addCallLogDbChangeListener(mCallLogObserver);
    }

    public void onDestroy() {
        if (mDelayHandle != null) {
            // Pending delayed queries are removed before the looper quits. Clearing the field
            // afterwards lets a later query build a fresh thread.
            mDelayHandle.removeCallbacksAndMessages(null);
            mDelayHandle.getLooper().quitSafely();
            mDelayHandle = null;
        }

        // The observer is unregistered, so call-log changes no longer trigger queries on this
        // model.
        if (mContext != null && mCallLogObserver != null) {
            ObserverMgrProxyApi.create().removeCallLogDbChangeListener(mCallLogObserver);
            mCallLogObserver = null;

        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Saves the current number under LAST_DIALED_NUMBER.
            outState.putString(LAST_DIALED_NUMBER, mLastNumberDialed);
        }
    }

    public void queryLastOutgoingCall() {
        initHandler();
        if (mDelayHandle != null && !mDelayHandle.hasMessages(INNER_MESSAGE_ID)) {
            mDelayHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryLastOutgoingCallImp();
                }
            }, INNER_MESSAGE_DELAY_TIME);
        }
    }

    public void setOnDialerModelUpdateListener(IOnDialerModelUpdateListener onUpdateListener) {
        mOnDialerModelUpdateListener = onUpdateListener;
    }

    /**
     * Plain holder pairing a number as the user entered it with its normalized form.
     */
    public static class RoamingData {
        private String number;

        private String normalizedNumber;

        public RoamingData(String userEnteredNumber, String normalizedNumber) {
            this.number = userEnteredNumber;
            this.normalizedNumber = normalizedNumber;
        }

        public String getNormalizedNumber() {
            return normalizedNumber;
        }

        public String getNumber() {
            return number;
        }

        public void setNormalizedNumber(String normalizedNumber) {
            this.normalizedNumber = normalizedNumber;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    /**
     * Told after each completed query whether a non-empty number was found.
     */
    public interface IOnDialerModelUpdateListener {
        void onLastNumberDialedChanged(boolean hasLastNumberDialed);
    }
}
