/*
 * Copies HiCall state and privacy state from the content provider under authority
 * com.huawei.meetime.hicall into a SharedPreferences file kept in device-protected storage. A
 * caller enters through startSyncMeetimeData. When no round is running, that call stores the
 * round's ILocalStateCallback and starts two asynchronous queries through MeetimeQueryHandler.
 * Each MeeTimeCookie routes its query result to a handler, which writes values to preferences and
 * reports changes to CaasServiceApi. The privacy handler, or a failure while starting the queries,
 * calls notifySyncResult, which drains the queued IHmsCallbacks under the class lock and reports
 * the result. sCallback and sHmsCallbackList are shared between the synchronized entry point and
 * the handler thread.
 */
package com.huawei.hicaas.hms.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.hicaas.base.main.CaasServiceApi;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hms.callback.IHmsCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalStatesUtil {

    /**
     * hicall状态数据是否已同步的键值
     */
    public static final String KEY_HAS_MEETIME_HICALL_STATE_DATA = "key_has_meetime_hicall_state_data";
    /**
     * privacy更新的键值
     */
    public static final String KEY_HAS_MEETIME_PRIVACY_STATE_DATA = "key_has_meetime_privacy_state_data";
    private static final String TAG = LocalStatesUtil.class.getSimpleName();
    private static final String SP_NAME = "hwvoip_sharedpreference_new";
    private static final String HI_CALL_ENABLE_STATE = "hi_call_enable_state";
    private static final String KEY_HICALL_PHONE_NUMBER = "hicall_phone_number";
    private static final String HICALL_PRIVACY_STATE = "hicall_privacy_state";
    private static final String HICALL_PRIVACY_TIME_STAMP = "hicall_privacy_timestamp";
    private static final String HICALL_ENABLE = "hiCall_enable";
    private static final String HICALL_REGISTED_PHONENUM = "hiCall_registed_phonenum";
    private static final String HICALL_PHONE_NUMBER_COUNTRY_ISO = "hicall_phone_number_country_iso";
    private static final String PHONE_NUMBER_COUNTRY_ISO = "phone_number_country_iso";
    private static final String AUTHORITY_HICALL = "com.huawei.meetime.hicall";
    private static final String PARAMETER_INVALID = "parameter invalid";
    private static final int HICALL_PRIVACY_NOT_ENABLED = 0;
    private static final int HICALL_ENABLED = 1;
    private static final String HICALL_PRIVACY_CONFIRMED = "privacyConfirmed";
    private static final String HICALL_PRIVACY_TIMESTAMP = "privacyTimeStamp";
    private static final Uri URI_MEETIME_HICALL_STATUS =
            Uri.parse("content" + "://" + AUTHORITY_HICALL).buildUpon()
                    .appendPath("caas_hicall_status").build();
    private static final Uri URI_MEETIME_PRIVACY_STATUS =
            Uri.parse("content" + "://" + AUTHORITY_HICALL).buildUpon().appendPath("caas_privacy")
                    .build();
    /**
     * The handlers find columns by name with getColumnIndex, so the order of these projections
     * does not affect how values are read.
     */
    private static final String[] PRIVACY_PROJECTION =
            new String[]{HICALL_PRIVACY_CONFIRMED, HICALL_PRIVACY_TIMESTAMP};
    private static final String[] VOIP_PROJECTION =
            new String[]{HICALL_ENABLE, HICALL_REGISTED_PHONENUM, HICALL_PHONE_NUMBER_COUNTRY_ISO};
    /**
     * Only the first caller of a round sets this. notifySyncResult reads it after the queries
     * finish.
     */
    private static ILocalStateCallback sCallback;
    /**
     * Replaced each time a round starts. Query results are delivered on the Looper of the thread
     * that created the handler.
     */
    private static MeetimeQueryHandler sQueryHandler;
    /**
     * Gives each started query its own token. Results are routed by cookie, not by token.
     */
    private static volatile AtomicInteger sLookupId = new AtomicInteger(0);
    /**
     * A non-empty list means a round is in progress. Callers that arrive during the round are
     * queued here and all receive that round's single result.
     */
    private static List<IHmsCallback> sHmsCallbackList = new ArrayList<>();

    private LocalStatesUtil() {

    }

    /**
     * Returns defaultValue when the cursor throws NumberFormatException or IllegalStateException,
     * so one bad column does not stop the sync. The Long and String variants below follow the same
     * pattern.
     */
    private static int getIntSafely(Cursor cursor, int columnIndex, int defaultValue) {
        try {
            return cursor.getInt(columnIndex);
        } catch (NumberFormatException exception) {
            Log.e(TAG, "get Int safely format error");
        } catch (IllegalStateException exception) {
            Log.e(TAG, "get Int safely IllegalStateException");
        }
        return defaultValue;
    }

    private static long getLongSafely(Cursor cursor, int columnIndex, long defaultValue) {
        try {
            return cursor.getLong(columnIndex);
        } catch (NumberFormatException exception) {
            Log.e(TAG, "get Long safely format error");
        } catch (IllegalStateException exception) {
            Log.e(TAG, "get Long safely IllegalStateException");
        }
        return defaultValue;
    }

    private static String getStringSafely(Cursor cursor, int columnIndex, String defaultValue) {
        try {
            return cursor.getString(columnIndex);
        } catch (SQLiteException exception) {
            Log.e(TAG, "get String safely format error");
        } catch (IllegalStateException exception) {
            Log.e(TAG, "get String safely IllegalStateException");
        }
        return defaultValue;
    }

    /**
     * Treats a confirmed value above 0 as agreed. For example, 1 gives true, while 0 or a value
     * that cannot be read gives false. The method stores the state, reports it to CaasServiceApi
     * and saves the timestamp, which defaults to 0. Every path, including a null cursor, an empty
     * cursor and a caught exception, ends in notifySyncResult, so this query is the one that
     * finishes a round.
     */
    private static void handleHiCallPrivacyStateDataSync(Context context, Cursor cursor) {
        Log.i(TAG, "handleHiCallPrivacyStateDataSync.");
        if (context == null || cursor == null) {
            Log.e(TAG, "handleHiCallPrivacyStateDataSync: "
                    + "context is null or cursor is null, context: " + context);
            // The null-input path ends the round too, so queued callers still get an answer.
            notifySyncResult();
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                // The finally block still closes the cursor and notifies. Previously stored
                // privacy values stay as they were.
                return;
            }
            boolean isEnabled =
                    getIntSafely(cursor, cursor.getColumnIndex(HICALL_PRIVACY_CONFIRMED),
                            HICALL_PRIVACY_NOT_ENABLED) > HICALL_PRIVACY_NOT_ENABLED;
            SharepreferenceUtil.put(context, HICALL_PRIVACY_STATE, isEnabled);
            CaasServiceApi.onHiCallPrivacyStateChange(isEnabled);
            long timeStamp = getLongSafely(cursor, cursor.
                    getColumnIndex(HICALL_PRIVACY_TIMESTAMP), 0L);
            SharepreferenceUtil.putPrivacyTimeStamp(context, timeStamp);
        } catch (SQLiteException exception) {
            Log.e(TAG, "get hicall privacy info error");
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "get hicall privacy info IllegalArgumentException");
        } catch (SecurityException exception) {
            Log.e(TAG, "get hicall privacy info SecurityException");
        } finally {
            cursor.close();
            notifySyncResult();
        }
    }

    /**
     * HiCall counts as enabled only when the column equals 1. For example, 2 or the fallback 0
     * gives false. The phone number and country ISO are written only when non-empty, so an earlier
     * value survives a blank row. This method never calls notifySyncResult; the privacy query
     * finishes the round.
     */
    private static void handleHiCallStateDataSync(Context context, Cursor cursor) {
        Log.d(TAG, "handleHiCallStateDataSync.");
        if (context == null || cursor == null) {
            Log.e(TAG, "handleHiCallStateDataSync: "
                    + "context is null or cursor is null, context: " + context);
            // With a null context, put logs and returns, so the flag is written as false only when
            // the cursor is null.
            SharepreferenceUtil
                    .put(context, KEY_HAS_MEETIME_HICALL_STATE_DATA, false);
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                Log.w(TAG, "no find hicall state!");
                // An empty result still counts as synced, so the flag is set to true without any
                // state being written.
                SharepreferenceUtil
                        .put(context, KEY_HAS_MEETIME_HICALL_STATE_DATA, true);
                return;
            }

            boolean isEnabled = HICALL_ENABLED == getIntSafely(cursor, cursor.
                    getColumnIndex(HICALL_ENABLE), HICALL_PRIVACY_NOT_ENABLED);
            SharepreferenceUtil.put(context, HI_CALL_ENABLE_STATE, isEnabled);
            CaasServiceApi.onHiCallStateChange(isEnabled);
            String phoneNumberHiCall = getStringSafely(cursor,
                    cursor.getColumnIndex(HICALL_REGISTED_PHONENUM), "");
            if (!TextUtils.isEmpty(phoneNumberHiCall)) {
                SharepreferenceUtil.savePhoneNumber(context, phoneNumberHiCall);
            }
            String countryIso = getStringSafely(cursor,
                    cursor.getColumnIndex(HICALL_PHONE_NUMBER_COUNTRY_ISO), "");
            if (!TextUtils.isEmpty(countryIso)) {
                SharepreferenceUtil.put(context, PHONE_NUMBER_COUNTRY_ISO, countryIso);
            }
            // The flag is set only after every field has been processed. If an exception is caught
            // earlier, the flag keeps its previous value.
            SharepreferenceUtil
                    .put(context, KEY_HAS_MEETIME_HICALL_STATE_DATA, true);
        } catch (SQLiteException exception) {
            Log.e(TAG, "get hicall status error");
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "get hicall status IllegalArgumentException");
        } catch (SecurityException exception) {
            Log.e(TAG, "get hicall status SecurityException");
        } finally {
            cursor.close();
        }
    }

    /**
     * Ends a sync round. It marks the privacy data as synced, takes every queued hmsCallback off
     * the list so the next startSyncMeetimeData starts a new query, then reports the stored privacy
     * state to sCallback along with them. It relies on sCallback having been set by
     * startSyncMeetimeData.
     */
    private static void notifySyncResult() {
        SharepreferenceUtil
                .put(ContextHolder.getInstance().getContext(),
                        KEY_HAS_MEETIME_PRIVACY_STATE_DATA,
                        true);
        ILocalStateCallback callback;
        List<IHmsCallback> callbacks;
        // Copying and clearing under the same lock that startSyncMeetimeData holds means any
        // caller arriving after the clear starts a fresh round, and none are lost between the copy
        // and the clear.
        synchronized (LocalStatesUtil.class) {
            callback = sCallback;
            callbacks = new ArrayList<>(sHmsCallbackList);
            sHmsCallbackList.clear();
        }
        // The outcome comes from CaasCommonUtil.getHiCallPrivacyState(), not from the cursor, so a
        // failed or empty query reports whatever privacy state is currently known.
        if (CaasCommonUtil.getHiCallPrivacyState()) {
            callback.onSuccess(callbacks);
        } else {
            callback.onFail(callbacks);
        }
    }

    /**
     * Calls with a null context or a null callback are ignored, and their hmsCallback is not
     * queued. Only the first caller's ILocalStateCallback is used for a round. For example, if
     * caller A and then caller B arrive before the queries finish, one pair of queries runs and
     * A's callback receives the list [hmsA, hmsB].
     */
    public static synchronized void startSyncMeetimeData(Context context,
        ILocalStateCallback callback, IHmsCallback hmsCallback) {
        Log.d(TAG, "autoSyncMeetimeData.");
        if (context == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (sHmsCallbackList.isEmpty()) {
            sCallback = callback;
            sHmsCallbackList.add(hmsCallback);
            syncMeetimeData(context);
        } else {
            sHmsCallbackList.add(hmsCallback);
        }
    }

    /**
     * Starts the HiCall state query first, then the privacy query. If starting either one throws
     * SecurityException or IllegalArgumentException, the round ends immediately through
     * notifySyncResult, so callers are not left waiting.
     */
    private static void syncMeetimeData(Context context) {
        Log.i(TAG, "syncMeetimeData.");
        try {
            sQueryHandler = new MeetimeQueryHandler(context.getContentResolver());
            sQueryHandler
                    .startQuery(sLookupId.getAndIncrement(), MeeTimeCookie.HICALL_STATE,
                            URI_MEETIME_HICALL_STATUS, VOIP_PROJECTION, null, null, null);
            sQueryHandler
                    .startQuery(sLookupId.getAndIncrement(), MeeTimeCookie.HICALL_PRIVACY_STATE,
                            URI_MEETIME_PRIVACY_STATUS, PRIVACY_PROJECTION, null, null, null);
        } catch (SecurityException exception) {
            Log.e(TAG, "syncMeetimeData SecurityException");
            notifySyncResult();
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "syncMeetimeData IllegalArgumentException");
            notifySyncResult();
        }
    }

    /**
     * Receives the IHmsCallbacks drained for the round, through onSuccess when the stored privacy
     * state is true and through onFail otherwise.
     */
    public interface ILocalStateCallback {

        /**
         * 处理成功回调
         *
         * @param callbacks 回调
         */
        void onSuccess(List<IHmsCallback> callbacks);

        /**
         * 处理失败回调
         *
         * @param callbacks 回调
         */
        void onFail(List<IHmsCallback> callbacks);
    }

    /**
     * Passed as the query cookie so onQueryComplete can tell the two results apart.
     */
    public enum MeeTimeCookie {
        HICALL_STATE, HICALL_PRIVACY_STATE
    }

    /**
     * Its constructor is private, so instances are created only inside syncMeetimeData.
     */
    public static final class MeetimeQueryHandler extends AsyncQueryHandler {

        private MeetimeQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            Log.i(TAG, "onQueryComplete cookie : " + cookie);
            // The handlers write through the application context from ContextHolder instead of the
            // one that started the round. With no context, the result is dropped.
            Context context = ContextHolder.getInstance().getContext();
            if (context == null) {
                Log.e(TAG, "onQueryComplete process failed, context is null");
                return;
            }
            if (!(cookie instanceof MeeTimeCookie)) {
                Log.e(TAG, "onQueryComplete cookie instance error.");
                return;
            }

            switch ((MeeTimeCookie) cookie) {
                case HICALL_STATE:
                    handleHiCallStateDataSync(context, cursor);
                    break;
                case HICALL_PRIVACY_STATE:
                    handleHiCallPrivacyStateDataSync(context, cursor);
                    break;
                default:
                    Log.e(TAG, "onQueryComplete cookie type not correct.");
                    break;
            }
        }
    }

    /**
     * Every write goes to SP_NAME in device-protected storage and uses commit, which writes
     * synchronously. A value is therefore on disk before the next step, such as CaasServiceApi
     * notifications or callbacks, runs.
     */
    public static class SharepreferenceUtil {
        private SharepreferenceUtil() {
        }

        private static void put(Context context, String key, boolean value) {
            if (context == null) {
                Log.e(TAG, PARAMETER_INVALID);
                return;
            }
            getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(key, value).commit();
        }

        private static void put(Context context, String key, String value) {
            if (context == null) {
                Log.e(TAG, PARAMETER_INVALID);
                return;
            }
            getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE).edit()
                    .putString(key, value).commit();
        }

        private static void put(Context context, String key, long value) {
            if (context == null) {
                Log.e(TAG, PARAMETER_INVALID);
                return;
            }
            getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE).edit()
                    .putLong(key, value).commit();
        }

        private static SharedPreferences getSharedPreferences(Context context, String name,
            int mode) {
            // Device-protected storage can be read before the user first unlocks the device, so
            // this state is available at direct boot.
            Context deviceProtectedContext = context.createDeviceProtectedStorageContext();
            return deviceProtectedContext.getSharedPreferences(name, mode);
        }

        private static void putPrivacyTimeStamp(Context context, long timeStamp) {
            put(context, HICALL_PRIVACY_TIME_STAMP, timeStamp);
        }

        /**
         * The phone number is encrypted with CaasSecurityManager before it is stored, so the
         * preference holds only the encrypted form.
         */
        private static void savePhoneNumber(final Context context, final String phoneNumber) {
            put(context, KEY_HICALL_PHONE_NUMBER,
                    CaasSecurityManager.encrypt(phoneNumber));
        }
    }
}
