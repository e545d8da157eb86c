/*
 * Keeps local HiCall settings in step with the MeeTime content provider. autoSyncMeetimeData
 * registers four content observers, creates one AsyncQueryHandler and queries the HiCall state,
 * privacy and HA tables. Each observer re-queries its own table when it changes. Results arrive in
 * MeetimeQueryHandler.onQueryComplete, which uses the MeeTimeCookie passed with each query to pick
 * a handler. The handler reads the first row, writes shared preferences and notifies
 * CaasServiceApi, HwVoipManager or HiCallQueryStateManager. State and privacy queries that return
 * no cursor are retried on Timers, tracked by static counters shared across callbacks.
 */
package com.huawei.hicaas.common.core.compatible;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.hicaas.base.main.CaasServiceApi;
import com.huawei.hicaas.base.state.HiCallQueryStateManager;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.common.core.utils.SharedPreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Syncs HiCall state data from the MeeTime content provider.
 */
public class DataBaseHelper {
    private static final String TAG = "DataBaseHelper";
    /**
     * Authority shared by all four content URIs below, so every query and observer targets the
     * same provider.
     */
    private static final String AUTHORITY_HICALL = "com.huawei.meetime.hicall";
    private static final String HICALL_ABILITY_DEBUG_MODE = "hicall_ability_debug_mode";
    private static final String HICALL_ENABLE = "hiCall_enable";
    /**
     * hiCall_enable must equal exactly 1 to count as enabled; any other value, including the
     * default 0 used when the read fails, disables HiCall.
     */
    private static final int HICALL_ENABLED = 1;
    private static final String HICALL_HA_DISABLE = "0";
    private static final String HICALL_HA_ENABLE = "1";
    private static final String HICALL_IS_SUPPORT_HA_REPORT = "is_support_hianalytics_report";
    /**
     * A login status of 0 means logged in. The state handler defaults to 1 when the column can't
     * be read, so a failed read reports "not logged in".
     */
    private static final int HICALL_LOGIN = 0;
    private static final String HICALL_LOGIN_STATUS = "hicall_login_status";
    private static final String HICALL_PHONE_NUMBER_COUNTRY_ISO = "hicall_phone_number_country_iso";
    private static final String HICALL_PRIVACY_CONFIRMED = "privacyConfirmed";
    /**
     * Default for privacyConfirmed when it can't be read. Only values above 0 count as confirmed.
     */
    private static final int HICALL_PRIVACY_NOT_ENABLED = 0;
    private static final String HICALL_PRIVACY_TIMESTAMP = "privacyTimeStamp";
    private static final String HICALL_REGISTED_PHONENUM = "hiCall_registed_phonenum";
    /**
     * Preference flags recording whether MeeTime data was obtained. Set true after a first row is
     * read, and false once the retries for that table are used up.
     */
    private static final String KEY_HAS_MEETIME_HICALL_STATE_DATA = "key_has_meetime_hicall_state_data";
    private static final String KEY_HAS_MEETIME_PRIVACY_STATE_DATA = "key_has_meetime_privacy_state_data";

    private static final Uri URI_MEETIME_HA_STATUS =
            Uri.parse("content://" + AUTHORITY_HICALL).buildUpon().
                    appendPath("features").build();
    private static final Uri URI_MEETIME_HICALL_STATUS =
            Uri.parse("content://" + AUTHORITY_HICALL).buildUpon().
                    appendPath("caas_hicall_status").build();
    private static final Uri URI_MEETIME_PRIVACY_STATUS =
            Uri.parse("content://" + AUTHORITY_HICALL).buildUpon().
                    appendPath("caas_privacy").build();
    private static final Uri URI_MEETIME_ABILITY_DEBUG =
            Uri.parse("content://" + AUTHORITY_HICALL).buildUpon().
                    appendPath("caas_ability_debug").build();

    /**
     * Columns requested by the state query. The HA and debug queries pass a null projection and so
     * receive every column.
     */
    private static final String[] VOIP_PROJECTION = new String[]{
            HICALL_ENABLE, HICALL_REGISTED_PHONENUM, HICALL_PHONE_NUMBER_COUNTRY_ISO, HICALL_LOGIN_STATUS};

    private static final String[] PRIVACY_PROJECTION = new String[]{
            HICALL_PRIVACY_CONFIRMED, HICALL_PRIVACY_TIMESTAMP};

    /**
     * Written only by registerMeeTimeObserver and unregisterMeeTimeObserver, so repeated register
     * calls don't add the same observers twice.
     */
    private static boolean isMeetimeObserverRegistered = false;
    /**
     * Source of query tokens. Each startQuery takes the next value, and onQueryComplete ignores
     * the token, so only its uniqueness matters.
     */
    private static volatile AtomicInteger sLookupId = new AtomicInteger(0);
    /**
     * Count consecutive failed attempts for the privacy and state tables. Each is reset to 0 on
     * any non-null cursor, or after giving up.
     */
    private static int sPrivacyQueryCount = 0;
    private static int sStateQueryCount = 0;
    private static final double POWER = 2.0;
    /**
     * Upper bound on retries per table before its data flag is cleared.
     */
    private static final int HICALL_MEETIME_DATA_QUERY_COUNT = 3;

    /**
     * Assigned only in syncMeetimeData. The observer callbacks and retry tasks all call startQuery
     * on it, so autoSyncMeetimeData must have run first.
     */
    private static MeetimeQueryHandler sQueryHandler;
    /**
     * Separate timers for state and privacy retries. Each java.util.Timer runs its tasks on its
     * own background thread, so retries start queries from that thread.
     */
    private static Timer sHiCallStateTimer = new Timer();
    private static Timer sHicallPrivateTimer = new Timer();

    /**
     * meetime data change observer, for change sync data from meetime.
     */
    private static ContentObserver sMeetimeObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            Log.i(TAG, "hicall state changed, sync data from meetime.");
            // Goes through startQueryHiCallState so HiCallQueryStateManager learns a query started
            // before it is issued.
            startQueryHiCallState();
        }
    };

    /**
     * Re-queries the privacy table on change, through the same start path as the initial sync.
     */
    private static ContentObserver sMeetimePrivacyObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            Log.i(TAG, "hicall privacy state changed, sync data from meetime.");
            startQueryPrivacyState();
        }
    };

    /**
     * Queries the HA table directly, without notifying HiCallQueryStateManager and without any
     * retry on failure.
     */
    private static ContentObserver sMeetimeHAStatusObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            Log.i(TAG, "hicall HA switch status changed, sync data from meetime.");
            sQueryHandler.startQuery(sLookupId.getAndIncrement(), MeeTimeCookie.HICALL_HA_STATE, URI_MEETIME_HA_STATUS,
                    null, null, null, null);
        }
    };

    /**
     * Debug mode is not queried in syncMeetimeData; this observer is the only path that reads it.
     */
    private static ContentObserver sMeetimeAbilityDebugObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            Log.i(TAG, "hicall ability debug mode changed, sync data from meetime.");
            sQueryHandler.startQuery(sLookupId.getAndIncrement(), MeeTimeCookie.HICALL_ABILITY_DEBUG,
                    URI_MEETIME_ABILITY_DEBUG, null, null, null, null);
        }
    };

    /**
     * cookie type for meetime query callback.
     */
    public enum MeeTimeCookie {
        /**
         * hicall state.
         */
        HICALL_STATE,

        /**
         * hicall privacy state.
         */
        HICALL_PRIVACY_STATE,

        /**
         * hicall HA status state.
         */
        HICALL_HA_STATE,

        /**
         * hicall ability debug state.
         */
        HICALL_ABILITY_DEBUG,
    }

    /**
     * Static-only helper; no instances.
     */
    private DataBaseHelper() {
    }

    /**
     * auto sync meetime's data and register meetime data change's observer.
     *
     * @param context : app context
     */
    public static void autoSyncMeetimeData(Context context) {
        Log.d(TAG, "autoSyncMeetimeData.");
        // With a null context nothing is registered or queried, and sQueryHandler keeps its
        // previous value.
        if (context == null) {
            return;
        }
        registerMeeTimeObserver(context);
        syncMeetimeData(context);
    }

    /**
     * The exponent is the failure count before it is incremented. For example, the first retry
     * sees a count of 0, so 2^0 = 1.
     */
    private static int getDelayPeroid(int queryTime) {
        // retry delay in milliseconds: 1, 2, 4
        return (int) Math.pow(POWER, queryTime);
    }

    /**
     * Returns defaultValue when getInt throws NumberFormatException or IllegalStateException.
     * Other exceptions such as SQLiteException propagate to the caller's catch blocks.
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

    /**
     * Unlike the numeric helpers, this catches SQLiteException rather than NumberFormatException.
     */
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
     * Reads hicall_ability_debug_mode from the first row as a long, defaulting to 0, and hands it
     * to HwVoipManager. Past the null check, the cursor is closed in finally on every path.
     */
    private static void handleHiCallAbilityDebugChanged(Context context, Cursor cursor) {
        if (context == null || cursor == null) {
            Log.e(TAG, "handleHiCallAbilityDebugChanged: context is null or cursor is null");
            return;
        }

        try {
            // An empty cursor changes nothing and is only closed.
            if (cursor.moveToFirst()) {
                long debugAbility = getLongSafely(cursor, cursor.getColumnIndex(HICALL_ABILITY_DEBUG_MODE), 0);
                Log.i(TAG, "handleHiCallAbilityDebugChanged: " + debugAbility);
                HwVoipManager.getInstance().setDebugAbility(debugAbility);
            }
        } catch (SQLiteException exception) {
            Log.e(TAG, "get ability debug error");
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "get ability debug IllegalArgumentException");
        } catch (SecurityException exception) {
            Log.e(TAG, "get ability debug SecurityException");
        } finally {
            cursor.close();
        }
    }

    private static void handleHiCallHAStatusChanged(Context context, Cursor cursor) {
        if (context == null || cursor == null) {
            Log.e(TAG, "handleHiCallHAStatusChanged: context is null or cursor is null");
            return;
        }

        try {
            if (cursor.moveToFirst()) {
                String haStatus = getStringSafely(cursor,
                        cursor.getColumnIndex(HICALL_IS_SUPPORT_HA_REPORT), HICALL_HA_DISABLE);
                // Case-insensitive match against "1". For example, "1" gives true, while "0", the
                // default, or any other string gives false.
                boolean isHAEnabled = HICALL_HA_ENABLE.equalsIgnoreCase(haStatus);
                CaasServiceApi.onHaStateChanged(isHAEnabled);
                Log.i(TAG, "handleHiCallHAStatusChanged: " + isHAEnabled);
            }
        } catch (SQLiteException exception) {
            Log.e(TAG, "get HA status error");
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "get HA status IllegalArgumentException");
        } catch (SecurityException exception) {
            Log.e(TAG, "get HA status SecurityException");
        } finally {
            cursor.close();
        }
    }

    /**
     * Applies the privacy row: stores and broadcasts the confirmed flag, stores the timestamp,
     * marks data as present and reports completion. A missing cursor or context instead triggers
     * the retry cycle.
     */
    private static void handleHiCallPrivacyStateDataSync(Context context, Cursor cursor) {
        Log.i(TAG, "handleHiCallPrivacyStateDataSync.");
        if (context == null || cursor == null) {
            Log.e(TAG, "handleHiCallPrivacyStateDataSync: context is null or cursor is null");
            // Retry trace: the first failure schedules a retry after 1 ms and the count becomes 1;
            // further failures wait 2 ms and 4 ms. A fourth failure finds 3 and gives up.
            if (sPrivacyQueryCount < HICALL_MEETIME_DATA_QUERY_COUNT) {
                retryQueryPrivacyStateTask();
                sPrivacyQueryCount++;
                Log.e(TAG, "handleHiCallPrivacyStateDataSync: context is null or cursor is null, requery count:"
                        + sPrivacyQueryCount);
            } else {
                // Giving up resets the counter so a later observer change starts a fresh retry
                // cycle, and records that no privacy data is available.
                sPrivacyQueryCount = 0;
                SharedPreferencesUtils.put(context, KEY_HAS_MEETIME_PRIVACY_STATE_DATA, false);
            }
            return;
        }

        // Reset happens for any non-null cursor, even an empty one. In that case nothing is
        // written, the flag is left unchanged and HiCallQueryStateManager is not notified.
        sPrivacyQueryCount = 0;
        try {
            if (cursor.moveToFirst()) {
                int privacy = getIntSafely(cursor, cursor.getColumnIndex(HICALL_PRIVACY_CONFIRMED),
                        HICALL_PRIVACY_NOT_ENABLED);
                // Any positive value confirms privacy. For example, 1 or 2 give true; 0 or a
                // negative value give false.
                boolean isPrivacyConfirmed = privacy > 0;
                SharedPreferencesUtils.putPrivacyState(context, isPrivacyConfirmed);
                CaasServiceApi.onHiCallPrivacyStateChange(isPrivacyConfirmed);
                // 同步 privacy 时间戳
                SharedPreferencesUtils.putPrivacyTimeStamp(context,
                        getLongSafely(cursor, cursor.getColumnIndex(HICALL_PRIVACY_TIMESTAMP), 0));
                SharedPreferencesUtils.put(context, KEY_HAS_MEETIME_PRIVACY_STATE_DATA, true);
                // 通知查询结果
                HiCallQueryStateManager.getInstance().onPrivacyStateQueryComplete();
            }
        } catch (SQLiteException exception) {
            Log.e(TAG, "get hicall privacy info error");
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "get hicall privacy info IllegalArgumentException");
        } catch (SecurityException exception) {
            Log.e(TAG, "get hicall privacy info SecurityException");
        } finally {
            cursor.close();
        }
    }

    /**
     * Applies the state row: enable flag, registered number, its country ISO and login status. It
     * then marks data as present and reports completion. Retries on a missing cursor follow the
     * same cycle as the privacy handler.
     */
    private static void handleHiCallStateDataSync(Context context, Cursor cursor) {
        Log.d(TAG, "handleHiCallStateDataSync.");
        if (context == null || cursor == null) {
            Log.e(TAG, "handleHiCallStateDataSync: context is null or cursor is null");
            // Same schedule as privacy: delays of 1, 2 and 4 ms, then give up on the fourth
            // consecutive failure.
            if (sStateQueryCount < HICALL_MEETIME_DATA_QUERY_COUNT) {
                retryQueryHicallStateTask();
                sStateQueryCount++;
                Log.e(TAG, "handleHiCallStateDataSync: context is null or cursor is null, requery count:"
                        + sStateQueryCount);
            } else {
                // Clears the counter for the next cycle and records that no HiCall state data was
                // obtained.
                sStateQueryCount = 0;
                SharedPreferencesUtils.put(context, KEY_HAS_MEETIME_HICALL_STATE_DATA, false);
            }
            return;
        }

        sStateQueryCount = 0;
        try {
            if (cursor.moveToFirst()) {
                int hicallStatus = getIntSafely(cursor, cursor.getColumnIndex(HICALL_ENABLE), 0);
                // For example, a value of 1 enables HiCall; 0, 2 or an unreadable column (default
                // 0) disable it.
                boolean isHicallEnable = hicallStatus == HICALL_ENABLED;
                SharedPreferencesUtils.putHiCallEnableState(context, isHicallEnable);
                CaasServiceApi.onHiCallStateChange(isHicallEnable);
                // 注册号码同步
                String registedPhonenumber = getStringSafely(cursor,
                        cursor.getColumnIndex(HICALL_REGISTED_PHONENUM), "");
                // Empty or missing numbers are not written, so a previously saved number is kept.
                if (!TextUtils.isEmpty(registedPhonenumber)) {
                    SharedPreferencesUtils.savePhoneNumber(context, registedPhonenumber);
                }
                // 注册号码归属地同步
                String phoneNumberCountryISO = getStringSafely(cursor,
                        cursor.getColumnIndex(HICALL_PHONE_NUMBER_COUNTRY_ISO), "");
                // Same rule as the phone number: an empty ISO leaves the stored value untouched.
                if (!TextUtils.isEmpty(phoneNumberCountryISO)) {
                    SharedPreferencesUtils.putPhoneNumberCountryIso(context, phoneNumberCountryISO);
                }
                //UE登录信息同步
                int hicallLoginStatus = getIntSafely(cursor, cursor.getColumnIndex(HICALL_LOGIN_STATUS), 1);
                // For example, a status of 0 gives true; 1, the default, or any other value gives
                // false.
                boolean isHicallLogin = hicallLoginStatus == HICALL_LOGIN;
                CaasServiceApi.onHiCallLoginStateChange(isHicallLogin);
                SharedPreferencesUtils.put(context, KEY_HAS_MEETIME_HICALL_STATE_DATA, true);
                // 通知查询结果
                HiCallQueryStateManager.getInstance().onHiCallStateQueryComplete();
            }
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
     * register meeTime's data change observer.
     *
     * @param context : app context
     */
    public static void registerMeeTimeObserver(Context context) {
        Log.i(TAG, "registerMeeTimeObserver.");
        if (context == null) {
            return;
        }
        // The flag is set only after all four registrations return. If one throws, the flag stays
        // false and a later call registers all four again.
        if (!isMeetimeObserverRegistered) {
            try {
                context.getContentResolver().registerContentObserver(URI_MEETIME_HICALL_STATUS,
                        false, sMeetimeObserver);
                context.getContentResolver().registerContentObserver(URI_MEETIME_PRIVACY_STATUS,
                        false, sMeetimePrivacyObserver);
                context.getContentResolver().registerContentObserver(URI_MEETIME_HA_STATUS,
                        false, sMeetimeHAStatusObserver);
                context.getContentResolver().registerContentObserver(URI_MEETIME_ABILITY_DEBUG,
                        false, sMeetimeAbilityDebugObserver);
                isMeetimeObserverRegistered = true;
            } catch (SecurityException exception) {
                Log.e(TAG, "registerContentObserver SecurityException");
            } catch (IllegalArgumentException exception) {
                Log.e(TAG, "registerContentObserver IllegalArgumentException");
            }
        }
    }

    /**
     * The delay is computed from sStateQueryCount before the caller increments it. The task then
     * re-enters startQueryHiCallState on the timer thread.
     */
    private static void retryQueryHicallStateTask() {
        sHiCallStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startQueryHiCallState();
            }
        }, getDelayPeroid(sStateQueryCount));
    }

    /**
     * Mirrors the state retry, using the privacy counter and timer.
     */
    private static void retryQueryPrivacyStateTask() {
        sHicallPrivateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startQueryPrivacyState();
            }
        }, getDelayPeroid(sPrivacyQueryCount));
    }

    // 同步 hicall state 状态
    private static void startQueryHiCallState() {
        // Notifies the manager before issuing the query, so each start is followed by the matching
        // completion call in the handler when a row is read.
        HiCallQueryStateManager.getInstance().onStartQueryHiCallState();
        sQueryHandler.startQuery(sLookupId.getAndIncrement(), MeeTimeCookie.HICALL_STATE,
                URI_MEETIME_HICALL_STATUS, VOIP_PROJECTION, null, null, null);
    }

    // 同步 privacy 状态
    private static void startQueryPrivacyState() {
        // Same pairing as the state query, using the privacy start and completion callbacks of
        // HiCallQueryStateManager.
        HiCallQueryStateManager.getInstance().onStartQueryPrivacyState();
        sQueryHandler.startQuery(sLookupId.getAndIncrement(), MeeTimeCookie.HICALL_PRIVACY_STATE,
                URI_MEETIME_PRIVACY_STATUS, PRIVACY_PROJECTION, null, null, null);
    }

    /**
     * Called only from autoSyncMeetimeData after its null check. Each call replaces sQueryHandler,
     * but completions still route through the static handlers whichever instance delivers them.
     */
    private static void syncMeetimeData(Context context) {
        Log.i(TAG, "syncMeetimeData.");
        try {
            // AsyncQueryHandler is an android.os.Handler bound to the current thread's Looper, so
            // onQueryComplete runs on the thread that calls this method.
            sQueryHandler = new MeetimeQueryHandler(context.getContentResolver());
            // 同步 hicall state 状态
            startQueryHiCallState();
            // 同步 privacy 状态
            startQueryPrivacyState();
            // 同步 HA 状态
            sQueryHandler.startQuery(sLookupId.getAndIncrement(), MeeTimeCookie.HICALL_HA_STATE,
                    URI_MEETIME_HA_STATUS, null, null, null, null);
        } catch (SecurityException exception) {
            Log.e(TAG, "syncMeetimeData SecurityException");
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "syncMeetimeData IllegalArgumentException");
        }
    }

    /**
     * unregister meeTime data change observer.
     *
     * @param context : app context
     */
    public static void unregisterMeeTimeObserver(Context context) {
        Log.i(TAG, "unregisterMeeTimeObserver.");
        // Does nothing unless registration fully succeeded earlier. The flag is cleared only after
        // all four unregister calls return.
        if (context != null && isMeetimeObserverRegistered) {
            try {
                context.getContentResolver().unregisterContentObserver(sMeetimeObserver);
                context.getContentResolver().unregisterContentObserver(sMeetimePrivacyObserver);
                context.getContentResolver().unregisterContentObserver(sMeetimeHAStatusObserver);
                context.getContentResolver().unregisterContentObserver(sMeetimeAbilityDebugObserver);
                isMeetimeObserverRegistered = false;
            } catch (SecurityException exception) {
                Log.e(TAG, "unregisterMeeTimeObserver SecurityException");
            } catch (IllegalArgumentException exception) {
                Log.e(TAG, "unregisterMeeTimeObserver IllegalArgumentException");
            }
        }
    }

    /**
     * query handler for meetime data.
     */
    public static final class MeetimeQueryHandler extends AsyncQueryHandler {
        /**
         * Private, so syncMeetimeData is the only place that creates it.
         */
        private MeetimeQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            Log.i(TAG, "onQueryComplete cookie : " + cookie);
            // Uses the context from ContextHolder rather than the one passed to
            // autoSyncMeetimeData. If it is null, the result is dropped without calling any
            // handler.
            Context context = ContextHolder.getInstance().getContext();
            if (context == null) {
                Log.e(TAG, "onQueryComplete process failed, context is null");
                return;
            }

            // Every query in this class passes a MeeTimeCookie as its cookie, so this cast matches
            // all queries started here.
            switch ((MeeTimeCookie) cookie) {
                case HICALL_STATE:
                    handleHiCallStateDataSync(context, cursor);
                    break;
                case HICALL_PRIVACY_STATE:
                    handleHiCallPrivacyStateDataSync(context, cursor);
                    break;
                case HICALL_HA_STATE:
                    handleHiCallHAStatusChanged(context, cursor);
                    break;
                case HICALL_ABILITY_DEBUG:
                    handleHiCallAbilityDebugChanged(context, cursor);
                    break;
                default:
                    Log.e(TAG, "onQueryComplete cookie type not correct.");
            }
        }
    }
}
