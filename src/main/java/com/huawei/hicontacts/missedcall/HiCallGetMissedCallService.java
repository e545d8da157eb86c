/*
 * Pulls missed calls from a remote call-log service into a local missed-call provider table and
 * raises grouped notifications for them. onHandleWork posts queryMissedCall to the main looper.
 * The service callback filters entries in parseCallLog, builds one row per entry from profile,
 * contact and number-mark data, inserts it and merges it into MissedCallNotificationManager's
 * list. Static helpers move rows through read, synced and deleted flags, and updateReadFlagToCloud
 * reports read rows back before synced deleted rows are removed. Static flags let only one query
 * chain and one refreshMissedCallLog pass run at a time.
 */
package com.huawei.hicontacts.missedcall;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.core.app.AbsJobIntentService;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelCallLogEntity;
import com.huawei.hicaas.aidl.model.ParcelCallLogModEntity;
import com.huawei.hicaas.aidl.model.ParcelQueryCallLogEntity;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum;
import com.huawei.hicontacts.provider.CaasMissedCallLogProvider;
import com.huawei.hicontacts.utils.BlacklistCommonUtils;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.ContactQueryUtilsKt;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.base.utils.MoreStrings;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.meetime.contacts.HiCallDeviceUtils;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a job-intent service. mContext and mTimeStamp belong to the current instance, while the
 * processing flag, refresh flag and retry counter are static and so are shared by every instance
 * in the process.
 */
public class HiCallGetMissedCallService extends AbsJobIntentService {
    private static final String TAG = HiCallGetMissedCallService.class.getSimpleName();

    // Column of missed_call table
    private static final String CALL_TYPE = "call_type";
    private static final String DEVICE_TYPE = "device_type";
    private static final String CALL_REASON = "call_reason";
    private static final String CALL_TIME = "call_time";
    private static final String PHONE_NUM = "phone_num";
    private static final String COM_ID = "com_id";
    private static final String READ_FLAG = "read_flag";
    private static final String SAVE_TIME = "save_time";
    private static final String THIRD_PARTY_APP_NAME = "third_party_app_name";
    private static final String THIRD_PARTY_CALLER_INFO = "third_party_caller_info";
    private static final String THIRD_PARTY_CALLER_EXT_INFO = "third_party_caller_ext_info";
    /**
     * DELETE_FLAG, READ_FLAG and SYNC_FLAG hold FALSE or TRUE. fillBaseCallLogValue starts each
     * new row with all three FALSE, markCallLogRead sets read, the cloud callback sets sync, and
     * deleteCallLogInSyncedAndDeletedStatus removes rows that have all three set.
     */
    private static final String DELETE_FLAG = "delete_flag";
    private static final String SYNC_FLAG = "sync_flag";
    private static final String LOOKUP_KEY = "lookup_key";
    private static final String REMARK_CLASSIFY = "remark_classify";
    private static final String REMARK_NUM = "remark_num";
    private static final String CONTACT_PIC = "contact_pic";
    private static final String CONTACT_PROFILE = "contact_profile";
    private static final String KNOWN_FLAG = "known_flag";
    private static final String DEVICE_REMARK = "device_remark";
    private static final String SELF_DEVICE = "self_device";
    private static final String CONTACT_ID = "contact_id";
    private static final String CONTACT_NAME = "contact_name";
    private static final String CALL_ID = "call_id";
    private static final String ROOM_ID = "room_id";
    private static final String IS_ROOM_VALID = "is_room_valid";
    private static final String GROUP_ID = "group_id";
    private static final String GROUP_NAME = "group_name";
    private static final String PARTICIPANTS_NAME = "participants_name";
    private static final String PARTICIPANTS_DIGEST = "participants_digest";

    // Key of hw account id
    private static final String HW_ACCOUNT_ID = "hw_account_id";

    // Keys of contact info map
    private static final String PROFILE = "profile";
    private static final String REMARK = "remark";

    // Keys of MPC participant info json
    private static final String PATICIPANT_ACCOUNT_ID = "accountId";
    private static final String PATICIPANT_DEVICE_INFOS = "deviceInfos";
    private static final String PATICIPANT_DEVICE_TYPE = "deviceType";
    private static final String PATICIPANT_DEVICE_COMID = "deviceComId";
    private static final String PATICIPANT_PHONE_NUMBERS = "phoneNumbers";
    private static final String OUTGOING_NUM = "outgoing_num";

    /**
     * Placeholder count of the group variant of the refresh selection: one comId, nine
     * changed-field checks and one group id. The single-call variant uses one fewer, which is why
     * refreshSpecificMissedCallLog starts from CONDITION_NUM - 1.
     */
    private static final int CONDITION_NUM = 11;

    private static final String CLASSIFY_W3 = "w3";
    private static final String PHOTO_THUMB_URI = "thumb_photo_uri";

    private static final String HICALL_SLEEP = "hicall_sleep";
    /**
     * The retry delay grows linearly with sReTryCount, giving 5000, 10000 and 15000 ms for the
     * first three retries.
     */
    private static final long BASE_DELAY_TIME = 5000;
    private static final int MAX_TRY_NUM = 3;
    /**
     * Integer values stored in the flag columns. Selections compare them through String.valueOf,
     * so they must stay in step with what fillBaseCallLogValue and the update helpers write.
     */
    private static final int FALSE = 0;
    private static final int TRUE = 1;
    private static final int MISSED_CALL_REASON_ATTEMPTING = 12;
    private static final int MISSED_CALL_REASON_USER_BUSY = 13;
    /**
     * Compared as a string with the entity's call reason in isAddCallLog. Only entries with
     * exactly this reason can fall under the mute-intercept window.
     */
    private static final String BUSH_LINE_MISS_CALL_TYPE = "13.0";
    /**
     * Window in ms around the stored mute intercept time. isAddCallLog compares it with an
     * absolute difference, so the window applies both before and after that time.
     */
    private static final long CALL_MUTE_INTERCEPT_DURATION = 65 * 1000;
    /**
     * The value Cursor.getColumnIndex returns when a column is absent. The contact readers check
     * it before reading optional columns.
     */
    private static final int INVALID_INDEX = -1;
    private static final int MILLISECOND_PER_SECOND = 1000;
    /**
     * Upper bound on the number of records asked for in one cloud query.
     */
    private static final int MAX_RECORD = 10;
    // cloud not cut off network at night
    private static final int NOT_CUT_OFF_NETWORK_AT_NIGHT = 1;
    private static final Uri URI = CaasMissedCallLogProvider.CAAS_MISSED_CALL_LOG_URI;
    /**
     * Look-back in ms from now, used as the query start when no later last-query time is stored.
     * See getQueryStartTimeUtc.
     */
    private static final long QUERY_MISSED_CALL_PERIOD = 172800000L;

    /**
     * onHandleWork and every retry post to this main-looper handler, so the check-and-set of
     * sIsProcessingMissedCallLog happens on one thread.
     */
    private static final Handler S_HANDLER = new Handler(Looper.getMainLooper());
    private static final Object LOCK = new Object();
    /**
     * Guarded by LOCK so that only one refreshMissedCallLog pass runs. Callers that arrive during
     * a pass return at once instead of waiting.
     */
    private static volatile boolean isRefreshMissCallLogDb = false;
    /**
     * Number of retries in the current query chain. It is reset to 0 on success, when the chain
     * gives up, and when the feature is found disabled.
     */
    private static int sReTryCount = 0;

    /**
     * Set in onCreate. Delayed retries and service callbacks use it after onHandleWork has
     * returned.
     */
    private Context mContext;
    /**
     * Latest call start time among the effective entries of the last parsed batch. It is saved as
     * the last query time, so the next query starts 1000 ms after it.
     */
    private long mTimeStamp;
    /**
     * True from the moment a query chain starts until it succeeds, gives up or is skipped. While
     * it is true, new onHandleWork requests do nothing.
     */
    private static volatile boolean sIsProcessingMissedCallLog = false;

    /**
     * Detaches missed-call rows from a deleted or changed contact. Rows whose CONTACT_ID equals
     * contactId get their contact id, lookup key and picture set to null, and their name replaced
     * by the number of the first such row. That number is read while values is built, before the
     * update clears CONTACT_ID; in the other order, no row would match anymore. A failed update
     * leaves count at 0, so nothing is notified.
     */
    public static void updateCallLogAboutContact(Context context, long contactId) {
        // Set params
        ContentValues values = new ContentValues();
        values.putNull(CONTACT_ID);
        values.putNull(LOOKUP_KEY);
        values.putNull(CONTACT_PIC);
        // Set new name about contact
        values.put(CONTACT_NAME, getNumberAboutContact(context, contactId));

        int count = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            count = resolver.update(URI, values,
                    CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)});
            Log.debug(TAG, "updateCallLogAboutContact, count=" + count);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "updateCallLogAboutContact fail.");
        } catch (SQLiteException e) {
            Log.error(TAG, "updateCallLogAboutContact, " + ExceptionMapping.getMappedException("SQLiteException"));
        }

        if (count > 0) {
            resolver.notifyChange(URI, null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is not tied to this service instance. That matters because
        // postDelayed retries and remote callbacks still use it after the work method has
        // returned.
        mContext = getApplicationContext();
        Log.debug(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.debug(TAG, "onDestroy");
    }

    /**
     * delete missed call logs that are read, synced and marked deleted
     *
     * @param context executes the context object
     */
    public static void deleteCallLogInSyncedAndDeletedStatus(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String selection = READ_FLAG + "=? and " + SYNC_FLAG + "=? and " + DELETE_FLAG + "=?";
        String[] selectionArgs = {String.valueOf(TRUE), String.valueOf(TRUE), String.valueOf(TRUE)};
        try {
            int count = resolver.delete(URI, selection, selectionArgs);
            Log.debug(TAG, "deleteCallLogInSyncedAndDeletedStatus, count=" + count);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "deleteCallLogInSyncedAndDeletedStatus fail.");
        } catch (SQLiteException e) {
            Log.error(TAG, "deleteCallLogInSyncedAndDeletedStatus," + ExceptionMapping.getMappedException("SQLiteException"));
        } catch (Exception e) { // Consider all Service issue
            Log.error(TAG, "deleteCallLogInSyncedAndDeletedStatus,exception");
        }

    }

    /**
     * delete missed call logs that are read and synced
     *
     * @param context executes the context object
     * @param isDelayDel whether to delete only logs saved before today
     */
    public static void deleteCallLogOfReadAndSynced(Context context, boolean isDelayDel) {
        ContentResolver resolver = context.getContentResolver();
        String[] selectionArgs;
        StringBuilder selection = new StringBuilder(READ_FLAG);
        selection.append("=? and ").append(SYNC_FLAG).append("=?");
        if (isDelayDel) {
            selectionArgs = new String[3];
            final long saveTime = MissedCallUtil.getStartTimeStampOfCurrentDay();
            Log.debug(TAG, "deleteCallLogOfReadAndSynced, date=" + MissedCallUtil.transTimeStampToTime(saveTime));
            selection.append(" and ").append(SAVE_TIME).append("<?");
            selectionArgs[0] = String.valueOf(TRUE);
            selectionArgs[1] = String.valueOf(TRUE);
            selectionArgs[2] = String.valueOf(saveTime);
        } else {
            selectionArgs = new String[]{String.valueOf(TRUE), String.valueOf(TRUE)};
        }

        try {
            int count = resolver.delete(URI, selection.toString(), selectionArgs);
            Log.debug(TAG, "deleteCallLogOfReadAndSynced, count=" + count);
            if (count > 0) {
                resolver.notifyChange(URI, null);
            }
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "deleteCallLogOfReadAndSynced fail.");
        } catch (SQLiteException e) {
            Log.error(TAG, "deleteCallLogOfReadAndSynced,"
                    + ExceptionMapping.getMappedException("SQLiteException"));
        } catch (Exception e) { // Consider all Service issue
            Log.error(TAG, "deleteCallLogOfReadAndSynced,exception");
        }
    }

    /**
     * mark all unread or undeleted missed call logs as read and deleted
     *
     * @param context executes the context object
     */
    public static void markAllCallLogToReadAndDeletedStatus(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String selection = READ_FLAG + "=? or " + DELETE_FLAG + "=?";
        String[] selectionArgs = {String.valueOf(FALSE), String.valueOf(FALSE)};
        ContentValues values = new ContentValues();
        values.put(READ_FLAG, TRUE);
        values.put(DELETE_FLAG, TRUE);
        DbUtils.UpdateParam param = new DbUtils.UpdateParam(URI, values, selection, selectionArgs);
        if (DbUtils.update(TAG, "markCallLogReadAndUnSyncToDeleteStatus", resolver, param) > 0) {
            resolver.notifyChange(URI, null);
        }
    }

    /**
     * mark unread missed call logs as read
     *
     * @param context executes the context object
     */
    public static void markCallLogRead(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String selection = READ_FLAG + "=?";
        String[] selectionArgs = {String.valueOf(FALSE)};
        ContentValues values = new ContentValues();
        values.put(READ_FLAG, TRUE);
        values.put(SAVE_TIME, System.currentTimeMillis());
        try {
            int count = resolver.update(URI, values, selection, selectionArgs);
            Log.info(TAG, "markCallLogRead, count=" + count);
            if (count > 0) {
                resolver.notifyChange(URI, null);
            }
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "markCallLogRead fail.");
        } catch (SQLiteException e) {
            Log.error(TAG, "markCallLogRead," + ExceptionMapping.getMappedException("SQLiteException"));
        } catch (Exception e) { // Consider all Service issue
            Log.error(TAG, "markCallLogRead,exception");
        }
    }

    /**
     * mark missed call logs that are read but not synced as deleted
     *
     * @param context executes the context object
     * @param isDelayDel whether to mark only logs saved before today
     */
    public static void markCallLogReadAndUnSyncToDeleteStatus(Context context, boolean isDelayDel) {
        ContentResolver resolver = context.getContentResolver();
        String[] selectionArgs;
        StringBuilder selection = new StringBuilder(READ_FLAG);
        selection.append("=? and ").append(SYNC_FLAG).append("=? and ").append(DELETE_FLAG).append("<>?");
        if (isDelayDel) {
            selectionArgs = new String[4];
            final long saveTime = MissedCallUtil.getStartTimeStampOfCurrentDay();
            Log.debug(TAG, "markCallLogReadAndUnSyncToDeleteStatus, date="
                    + MissedCallUtil.transTimeStampToTime(saveTime));
            selection.append(" and ").append(SAVE_TIME).append("<?");
            selectionArgs[0] = String.valueOf(TRUE);
            selectionArgs[1] = String.valueOf(FALSE);
            selectionArgs[2] = String.valueOf(TRUE);
            selectionArgs[3] = String.valueOf(saveTime);
        } else {
            selectionArgs = new String[]{String.valueOf(TRUE), String.valueOf(FALSE), String.valueOf(TRUE)};
        }
        ContentValues values = new ContentValues();
        values.put(DELETE_FLAG, TRUE);
        DbUtils.UpdateParam param = new DbUtils.UpdateParam(URI, values, selection.toString(), selectionArgs);
        if (DbUtils.update(TAG, "markCallLogReadAndUnSyncToDeleteStatus", resolver, param) > 0) {
            resolver.notifyChange(URI, null);
        }
    }

    /**
     * mark the given missed call logs as read and deleted
     *
     * @param context executes the context object
     * @param callLogIds ids of call logs to mark
     */
    public static void markCallLogToReadAndDeletedStatus(Context context, List<Long> callLogIds) {
        ContentResolver resolver = context.getContentResolver();
        int count = 0;
        for (long callLogId : callLogIds) {
            String selection = CALL_ID + "=?";
            String[] selectionArgs = {String.valueOf(callLogId)};
            ContentValues values = new ContentValues();
            values.put(READ_FLAG, TRUE);
            values.put(DELETE_FLAG, TRUE);
            try {
                int updateCount = resolver.update(URI, values, selection, selectionArgs);
                if (updateCount > 0) {
                    count += updateCount;
                }
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "markCallLogToReadAndDeletedStatus fail.");
            } catch (SQLiteException e) {
                Log.error(TAG, "markCallLogToReadAndDeletedStatus,"
                        + ExceptionMapping.getMappedException("SQLiteException"));
            } catch (Exception e) { // Consider all Service issue
                Log.error(TAG, "markCallLogToReadAndDeletedStatus,exception");
            }
        }
        Log.debug(TAG, "markCallLogToReadAndDeletedStatus, count=" + count);
        if (count > 0) {
            resolver.notifyChange(URI, null);
        }
    }

    /**
     * Debug dump of a row just before insert. Name and comId pass through
     * MoreStrings.toSafeString, and the phone number through maskPhoneNumber.
     */
    private static void displayMissedCallLog(ContentValues values) {
        if (values == null) {
            return;
        }
        Log.debug(TAG, "DB-> id=" + values.getAsLong(CALL_ID) + " callType=" + values.getAsInteger(CALL_TYPE)
                + " deviceType=" + values.getAsInteger(DEVICE_TYPE) + " reason=" + values.getAsString(CALL_REASON)
                + " time=" + MissedCallUtil.transTimeStampToTime(values.getAsLong(CALL_TIME)) + " name="
                + MoreStrings.toSafeString(values.getAsString(CONTACT_NAME)) + " phoneNum="
                + MoreStrings.maskPhoneNumber(values.getAsString(PHONE_NUM)) + " comId="
                + MoreStrings.toSafeString(values.getAsString(COM_ID)) + " self=" + values.getAsInteger(SELF_DEVICE)
                + " known=" + values.getAsInteger(KNOWN_FLAG) + " contactId=" + values.getAsLong(CONTACT_ID)
                + " lookupKey=" + values.getAsString(LOOKUP_KEY) + " profile=" + values.getAsInteger(CONTACT_PROFILE)
                + " classify=" + values.getAsString(REMARK_CLASSIFY) + " remarkNum=" + values.getAsInteger(REMARK_NUM)
                + " saveTime=" + values.getAsLong(SAVE_TIME) + " roomId=" + values.getAsString(ROOM_ID)
                + " isRoomValid=" + values.getAsBoolean(IS_ROOM_VALID) + " groupId=" + values.getAsString(GROUP_ID)
                + " groupName=" + values.getAsString(GROUP_NAME));
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Log.debug(TAG, "onHandleWork");
        S_HANDLER.post(() -> {
            Log.info(TAG, "onHandleWork, processingFlag = " + sIsProcessingMissedCallLog);
            if (!sIsProcessingMissedCallLog) {
                sIsProcessingMissedCallLog = true;
                if (NetworkUtil.checkConnectivityStatus(mContext)) {
                    queryMissedCall();
                } else {
                    Log.warn(TAG, "current no available network.");
                    sIsProcessingMissedCallLog = false;
                    SharedPreferencesUtils.saveMissedCallLogFlag(mContext, true);
                }
            }
        });
    }

    /**
     * Entry point for the first attempt and for each retry. When the feature is disabled, it ends
     * the chain: it saves the missed-call-log flag as true, resets the retry count and releases
     * the processing flag, so a later intent can start afresh.
     */
    private void queryMissedCall() {
        if (!SharedPreferencesUtils.isHiCallEnable(mContext)) {
            Log.warn(TAG, "hicall not enable when query miss call.");
            SharedPreferencesUtils.saveMissedCallLogFlag(mContext, true);
            sReTryCount = 0;
            sIsProcessingMissedCallLog = false;
            return;
        }

        queryMissedCallFromCloud();
    }

    /**
     * Asks the register service for at most MAX_RECORD entries with call reasons 12 and 13. The
     * time range runs from getQueryStartTimeUtc to now and is sent both as formatted strings and
     * as UTC millis. Status 0 clears the missed-call-log flag and alarm, then parses and saves the
     * entries and ends the chain. Any other status, a RemoteException or a missing service goes to
     * retryGetMissedCallLog with the processing flag still set.
     */
    private void queryMissedCallFromCloud() {
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (service != null) {
            int[] callReasonList = { MISSED_CALL_REASON_ATTEMPTING, MISSED_CALL_REASON_USER_BUSY };
            long callStartTimeUtc = getQueryStartTimeUtc();
            String startTime = MissedCallUtil.transTimeStampToTime(callStartTimeUtc);
            String endTime = MissedCallUtil.transTimeStampToTime(System.currentTimeMillis());
            long callEndTimeUtc = System.currentTimeMillis();
            Log.info(TAG, String.format(Locale.ENGLISH, "query missed call with time range, startTime=%s endTime=%s", startTime, endTime));

            ParcelQueryCallLogEntity queryEntity = new ParcelQueryCallLogEntity();
            queryEntity.setCallReasonList(callReasonList);
            queryEntity.setStartTime(startTime);
            queryEntity.setEndTime(endTime);
            queryEntity.setCallStartTimeUtc(callStartTimeUtc);
            queryEntity.setCallEndTimeUtc(callEndTimeUtc);
            queryEntity.setMaximumRecord(MAX_RECORD);

            try {
                service.queryCallLog(queryEntity, new HwResponseCallback() {
                    @Override
                    public void processCallback(int statusCode, String message, Bundle result) {
                        Log.info(TAG, "queryCallLog result, statusCode:" + statusCode + ", message:" + message);
                        if (statusCode == 0) {
                            // save flag of query cloud success
                            SharedPreferencesUtils.saveMissedCallLogFlag(mContext, false);
                            MissedCallUtil.cancelMissedCallLogAlarm(mContext);
                            List<ParcelCallLogEntity> callLogPar = BundleHelper
                                    .getParcelableArrayListFromRemote(result,
                                            ParcelCallLogEntity.class);
                            Optional<List<ParcelCallLogEntity>> callLogModelListOpt = parseCallLog(callLogPar);
                            List<ParcelCallLogEntity> callLogModelList = callLogModelListOpt.orElse(null);
                            // An empty result after parseCallLog, including a batch where every
                            // entry was filtered out or muted, leaves the saved last-query time
                            // unchanged. The next query therefore covers the same window again.
                            if (CaasUtil.isCollectionEmpty(callLogModelList)) {
                                Log.info(TAG, "not get call log, process done.");
                            } else {
                                // Save last query missed call log time
                                SharedPreferencesUtils.saveLastQueryMissedCallTime(mContext, mTimeStamp);
                                saveCallLogAndSendNotification(callLogModelList);
                                setHiCallSleepMode(callLogModelList);
                            }
                            // query success, clear flag
                            sReTryCount = 0;
                            // Only this success path and the give-up paths clear the processing
                            // flag. While retries are pending, it stays true.
                            sIsProcessingMissedCallLog = false;
                        } else {
                            retryGetMissedCallLog();
                        }
                    }
                });
            } catch (RemoteException e) {
                Log.error(TAG, "queryCallLog fail for remote exception");
                retryGetMissedCallLog();
            }
        } else {
            Log.error(TAG, "queryCallLog send request failed for remote service is null");
            retryGetMissedCallLog();
        }
    }

    /**
     * Pre-increments the shared counter. Failures 1 to 3 schedule queryMissedCall after 5000,
     * 10000 and 15000 ms. The fourth failure makes the count 4, which exceeds MAX_TRY_NUM, so the
     * chain ends: the missed-call-log flag is saved as true, setMissedCallLogAlarm is called, the
     * counter is reset and the processing flag is cleared.
     */
    private void retryGetMissedCallLog() {
        if (++sReTryCount > MAX_TRY_NUM) {
            Log.info(TAG, "reach the maximum number of get missed call.");
            SharedPreferencesUtils.saveMissedCallLogFlag(mContext, true);
            MissedCallUtil.setMissedCallLogAlarm(mContext);
            sReTryCount = 0;
            sIsProcessingMissedCallLog = false;
            return;
        }

        final long delay = BASE_DELAY_TIME * sReTryCount;
        Log.info(TAG, String.format(Locale.ENGLISH, "get missed call after %d ms, reTryCount=%d",
                delay, sReTryCount));
        // Retries go through queryMissedCall, so the feature-enabled check is repeated before each
        // attempt.
        S_HANDLER.postDelayed(this::queryMissedCall, delay);
    }

    /**
     * Stops at the first non-null entry whose start time falls in sleep mode, per
     * HiCallDeviceUtils. It then writes sleep status 1 unless the current value, read with 0 as
     * its default, is already 1. If no entry qualifies, the setting is not touched.
     */
    private void setHiCallSleepMode(List<ParcelCallLogEntity> callLogList) {
        for (ParcelCallLogEntity entity : callLogList) {
            if (entity == null) {
                continue;
            }
            boolean isSleepCallLog = HiCallDeviceUtils.isInSleepMode(entity.getCallStartTime());
            if (isSleepCallLog) {
                int value = SettingsValueApi.create().getSleepStatus(mContext, 0);
                if (value != 1) {
                    SettingsValueApi.create().saveSleepStatus(mContext, 1);
                }
                break;
            }
        }
    }

    /**
     * Reads PHONE_NUM from the first missed-call row linked to contactId. A query failure, no
     * matching row, or a null or empty value all yield an empty string, never null.
     */
    private static String getNumberAboutContact(Context context, long contactId) {
        ContentResolver resolver = context.getContentResolver();
        String[] selectionArgs = {String.valueOf(contactId)};
        String[] projection = {PHONE_NUM};
        Cursor cursor = null;
        try {
            cursor = resolver.query(URI, projection,
                    CONTACT_ID + "=?", selectionArgs, null);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "getNumberAboutContact fail.");
        } catch (SQLiteException e) {
            Log.error(TAG, "getNumberAboutContact fail.");
        } catch (Exception e) { // Consider all Service issue
            Log.error(TAG, "getNumberAboutContact,exception");
        }

        String outGoingNumber = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    outGoingNumber = CursorHelperKt.getStringSafely(cursor, 0, "");
                }
            } finally {
                cursor.close();
            }
        }

        if (TextUtils.isEmpty(outGoingNumber)) {
            return "";
        }
        return outGoingNumber;
    }

    /**
     * Save call log into db and send notification
     * @param callLogList call log entity list
     */
    private void saveCallLogAndSendNotification(List<ParcelCallLogEntity> callLogList) {
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        long currentTime = System.currentTimeMillis();

        Map<String, MissedCallInfo> missedCallInfoMap = new HashMap<>(6);
        List<MissedCallInfo> notificationDataList = MissedCallNotificationManager.getInstance().getNotificationData();
        Log.info(TAG, String.format(Locale.ENGLISH, "call log num to be save is:%d, notification num=%d", callLogList.size(), notificationDataList.size()));
        int insertCount = 0;
        for (ParcelCallLogEntity entity : callLogList) {
            try {
                fillCallLogValue(mContext, values, entity, currentTime, missedCallInfoMap);
                String number = values.getAsString(HiCallGetMissedCallService.PHONE_NUM);
                // The block-list check is skipped for entries with a group id. For group MPC
                // calls, PHONE_NUM holds the JSON built by refreshPhoneNumForGroupMpcCall rather
                // than one number.
                if (BlacklistCommonUtils.checkPhoneNumberFromBlockItem(mContext, number)
                        && TextUtils.isEmpty(entity.getGroupId())) {
                    Log.info(TAG, " this phone number is in block list, no notification to pop up.");
                    continue;
                }
                displayMissedCallLog(values);

                Uri uri = resolver.insert(URI, values);
                // createCallInfo returns an entry in two cases: for a new caller, or when a newer
                // call replaces an older entry, which it marks invalid. When an existing entry is
                // at least as recent, it only gets the call id appended and nothing is returned.
                // Only a returned entry is placed into the list by insertCallInfo.
                if (uri != null) {
                    // New and update value
                    createCallInfo(notificationDataList, values).ifPresent(
                            missedCallInfo -> insertCallInfo(notificationDataList, missedCallInfo));
                    insertCount++;
                } else {
                    Log.error(TAG, "save missed call log error, logId=" + entity.getCallLogId());
                }
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "insert missed call log to DB Exception");
            } catch (SQLiteException e) {
                Log.error(TAG, "saveCallLogAndSendNotification," + ExceptionMapping.getMappedException("SQLiteException"));
            } catch (Exception e) { // Consider all Service issue
                Log.error(TAG, "saveCallLogAndSendNotification,exception");
            }
        }
        Log.info(TAG, "insert missed call log number=" + insertCount);
        if (insertCount > 0) {
            resolver.notifyChange(URI, null);
            // Send notification
            sendNotification();
        }
        Log.info(TAG, "missed calls log was processed done");
    }

    /**
     * query user info from contact db, first by comId, then by phone number
     * @param comId Comid
     * @param phoneNum phone number
     * @param deviceType Device type
     */
    private static Optional<Map<String, String>> queryUserInfoFromContactDb(Context context, String comId,
                                                                            String phoneNum, int deviceType) {
        Map<String, String> infoMap = queryHiCallInfoFromContactDb(context, comId).orElse(null);
        if (infoMap != null) {
            return Optional.of(infoMap);
        }
        infoMap = queryPhoneInfoFromContactDb(context, phoneNum, deviceType).orElse(null);
        if (infoMap != null) {
            String contactId = infoMap.get(CONTACT_ID);
            if (!TextUtils.isEmpty(contactId)) {
                queryHwAccountInfoFromContactDb(context, infoMap, contactId);
            }
            Log.debug(TAG, "get in phone contact");
            return Optional.of(infoMap);
        }
        return Optional.empty();
    }

    /**
     * query data from contact with phoneNum
     * @param phoneNum phone number
     * @param deviceType device type
     * @return Optional
     */
    private static Optional<Map<String, String>> queryPhoneInfoFromContactDb(Context context, String phoneNum, int deviceType) {
        ContentResolver resolver = context.getContentResolver();
        String[] selectionArgs = new String[]{ContactMimeType.PHONE, phoneNum};
        try {
            Cursor cursor = resolver.query(ContactUri.getContactUri(), null,
                    ContactDbColumn.MIME_TYPE + "=? and " + ContactDbColumn.PHONE_NUM + "=?", selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        Map<String, String> infoMap = new HashMap<>(6);
                        // set contact name
                        String name = cursor.getString(cursor.getColumnIndex(ContactDbColumn.NAME));
                        String contactName = MissedCallUtil.getDeviceName(context, false, deviceType, name);
                        infoMap.put(CONTACT_NAME, contactName);
                        // contact id
                        int contactIdIndex = cursor.getColumnIndex(ContactDbColumn.CONTACT_ID);
                        String contactId = MissedCallUtil.transLongToStringSafely(cursor, contactIdIndex).orElse(null);
                        if (contactId != null) {
                            infoMap.put(CONTACT_ID, contactId);
                        } else {
                            Log.error(TAG, "known phone contactId is null.");
                            return Optional.empty();
                        }

                        // others
                        infoMap.put(LOOKUP_KEY, cursor.getString(cursor.getColumnIndex(ContactDbColumn.LOOKUP_KEY)));
                        infoMap.put(PHOTO_THUMB_URI, getThumbPhotoUriFromCursor(cursor));
                        return Optional.of(infoMap);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "queryPhoneInfoFromContactDb fail.");
        } catch (SQLiteException e) {
            Log.error(TAG, "queryPhoneInfoFromContactDb fail.");
        } catch (Exception e) { // Consider all Service issue
            Log.error(TAG, "queryPhoneInfoFromContactDb,exception");
        }
        return Optional.empty();
    }

    /**
     * query data from contact
     * @param comId Comid
     * @return Optional
     */
    private static Optional<Map<String, String>> queryHiCallInfoFromContactDb(Context context, String comId) {
        ContentResolver resolver = context.getContentResolver();
        String[] selectionArgs = new String[]{ContactMimeType.HICALL, comId};
        try {
            Cursor cursor = resolver.query(ContactUri.getContactUri(), null,
                    ContactDbColumn.MIME_TYPE + "=? and " + ContactDbColumn.COM_ID + "=?", selectionArgs, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {

                        Map<String, String> infoMap = new HashMap<>(6);
                        // get contact id
                        int contactIdIndex = cursor.getColumnIndex(ContactDbColumn.CONTACT_ID);
                        String contactId = MissedCallUtil.transLongToStringSafely(cursor, contactIdIndex).orElse(null);
                        if (contactId != null) {
                            String nameValue = cursor.getString(cursor.getColumnIndex(ContactDbColumn.NAME));
                            int type = cursor.getInt(cursor.getColumnIndex(ContactDbColumn.DEVICE_TYPE));
                            // set contact name
                            nameValue = MissedCallUtil.getDeviceName(context, false, type, nameValue);
                            infoMap.put(CONTACT_NAME, nameValue);
                            infoMap.put(CONTACT_ID, contactId);
                            infoMap.put(PROFILE, String.valueOf(cursor.getInt(cursor.getColumnIndex(ContactDbColumn.PROFILE))));
                            infoMap.put(REMARK, cursor.getString(cursor.getColumnIndex(ContactDbColumn.REMARK)));
                            infoMap.put(LOOKUP_KEY, cursor.getString(cursor.getColumnIndex(ContactDbColumn.LOOKUP_KEY)));

                            infoMap.put(PHOTO_THUMB_URI, getThumbPhotoUriFromCursor(cursor));
                        } else {
                            Log.error(TAG, "known hicall contactId is null.");
                            return Optional.empty();
                        }

                        // others
                        final int columnIndex = cursor.getColumnIndex(ContactDbColumn.PHOTO);
                        if (columnIndex != INVALID_INDEX) {
                            final String defaultAccountId = "";
                            String accountId = CursorHelperKt.getStringSafely(cursor, columnIndex, defaultAccountId);
                            infoMap.put(HW_ACCOUNT_ID, accountId != null ? accountId : defaultAccountId);
                        }
                        final int index = cursor.getColumnIndex("meetime_default_number");
                        if (index != INVALID_INDEX) {
                            final String defaultOutgoingNumber = "";
                            String outgoingNumber = CursorHelperKt.getStringSafely(cursor, index, defaultOutgoingNumber);
                            infoMap.put(OUTGOING_NUM, outgoingNumber != null ? outgoingNumber : defaultOutgoingNumber);
                        }
                        return Optional.of(infoMap);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "queryHiCallInfoFromContactDb fail.");
        } catch (SQLiteException e) {
            Log.error(TAG, "queryHiCallInfoFromContactDb fail.");
        } catch (Exception e) { // Consider all Service issue
            Log.error(TAG, "queryHiCallInfoFromContactDb, exception");
        }
        return Optional.empty();
    }

    /**
     * Resolves the thumbnail column name through ContactDbColumn.getPhotoThumbnailUri and returns
     * "" when the cursor lacks that column, so callers never store null here.
     */
    private static String getThumbPhotoUriFromCursor(Cursor cursor) {
        int thumbPhotoUriCin = cursor.getColumnIndex(ContactDbColumn.getPhotoThumbnailUri());
        return thumbPhotoUriCin != INVALID_INDEX ? CursorHelperKt
                .getStringSafely(cursor, thumbPhotoUriCin, "") : "";
    }

    /**
     * get hw account info
     *
     * @param infoMap map result
     * @param contactId contact Id
     */
    private static void queryHwAccountInfoFromContactDb(Context context, Map<String, String> infoMap, String contactId) {
        ContentResolver resolver = context.getContentResolver();
        String[] selectionArgs = new String[]{ContactMimeType.HICALL, contactId};
        DbUtils.QueryParam param = new DbUtils.QueryParam(ContactUri.getContactUri(), null,
                ContactDbColumn.MIME_TYPE + "=? and " + ContactDbColumn.CONTACT_ID + "=?", selectionArgs, null);
        Cursor cursor = DbUtils.query(TAG, "queryHwAccountInfoFromContactDb", resolver, param).orElse(null);

        if (cursor != null && CursorHelperKt.moveToFirstSafely(cursor)) {
            // hw account
            final int columnIndex = cursor.getColumnIndex(ContactDbColumn.PHOTO);
            if (columnIndex != INVALID_INDEX) {
                final String defaultAccountId = "";
                String accountId = CursorHelperKt.getStringSafely(cursor, columnIndex, defaultAccountId);
                infoMap.put(HW_ACCOUNT_ID, accountId == null ? defaultAccountId : accountId);
            }
            final int index = cursor.getColumnIndex("meetime_default_number");
            if (index != INVALID_INDEX) {
                final String defaultOutgoingNumber = "";
                String outgoingNumber = CursorHelperKt.getStringSafely(cursor, index, defaultOutgoingNumber);
                infoMap.put(OUTGOING_NUM, outgoingNumber != null ? outgoingNumber : defaultOutgoingNumber);
            }
        }
        CloseUtils.closeQuietly(cursor);
    }

    /**
     * get photo from contact db
     * @param context application context
     * @param photoThumbnailUri photo thumb uri
     */
    private static String queryPhotoFromContactDb(Context context, String photoThumbnailUri) {
        if (TextUtils.isEmpty(photoThumbnailUri)) {
            return "";
        }

        ContentResolver resolver = context.getContentResolver();
        String selection = ContactDbColumn.MIME_TYPE + "=? and " + ContactDbColumn.getPhotoThumbnailUri() + "=?";
        String[] selectionArgs = new String[]{ContactMimeType.PHOTO, photoThumbnailUri};
        String[] projection = new String[] { ContactDbColumn.PHOTO };
        try {
            Cursor cursor = resolver.query(ContactUri.getContactUri(), projection, selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        final byte[] picture = cursor.getBlob(0);
                        if (picture != null && picture.length != 0) {
                            Log.debug(TAG, "queryPhotoFromContactDb, get photo.");
                            return Base64.encodeToString(picture, Base64.DEFAULT);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "queryPhotoFromContactDb fail.");
        } catch (SQLiteException e) {
            Log.error(TAG, "queryPhotoFromContactDb fail.");
        } catch (Exception e) { // Consider all Service issue
            Log.error(TAG, "queryPhotoFromContactDb,exception");
        }
        return "";
    }

    /**
     * query mark info of the number
     * @param phoneNum phone num
     */
    private static boolean queryMarkInfo(Context context, String phoneNum, ContentValues values, MissedCallInfo missedCallInfo) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(MarkInfo.URI).buildUpon().appendQueryParameter("number", phoneNum).build();
        Cursor cursor = null;
        DbUtils.QueryParam param = new DbUtils.QueryParam(uri, null, null, null, null);
        cursor = DbUtils.query(TAG, "queryMarkInfo", resolver, param).orElse(null);

        if (cursor != null && CursorHelperKt.moveToFirstSafely(cursor)) {
            // classify
            final int classifyIndex = cursor.getColumnIndex(MarkInfo.CLASSIFY);
            final String defaultParam = "";
            String classify = CursorHelperKt.getStringSafely(cursor, classifyIndex, defaultParam);

            if (!TextUtils.isEmpty(classify)) {
                final int nameIndex = cursor.getColumnIndex(MarkInfo.NAME);
                String remark = CursorHelperKt.getStringSafely(cursor, nameIndex, defaultParam);
                final int countIndex = cursor.getColumnIndex(MarkInfo.COUNT);
                final int defaultCount = 0;
                int count = CursorHelperKt.getIntSafely(cursor, countIndex, defaultCount);
                Log.debug(TAG, "CLASSIFY:" + classify + " COUNT:" + count);
                // put result to contentValues
                values.put(DEVICE_REMARK, remark);
                values.put(REMARK_CLASSIFY, classify);
                values.put(REMARK_NUM, count);
                if (missedCallInfo != null) {
                    missedCallInfo.setRemark(remark);
                    missedCallInfo.setRemarkClassify(classify);
                    missedCallInfo.setRemarkNum(count);
                }
                CloseUtils.closeQuietly(cursor);
                return true;
            }
        }
        CloseUtils.closeQuietly(cursor);
        return false;
    }

    /**
     * query user info from profile db
     * @param comId Comid
     */
    private static Optional<Map<String, String>> queryUserInfoFromProfileDb(Context context, String comId) {
        ContentResolver resolver = context.getContentResolver();
        Uri profileUri = Uri.withAppendedPath(ContactUri.getProfileUri(), "data");

        String[] selectionArgs = new String[]{ContactMimeType.HICALL, comId};
        Cursor cursor = null;
        try {
            cursor = resolver.query(profileUri, null,
                    ContactDbColumn.MIME_TYPE + "=? and " + ContactDbColumn.COM_ID + "=?", selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        Map<String, String> infoMap = new HashMap<>(6);
                        int type = cursor.getInt(cursor.getColumnIndex(ContactDbColumn.DEVICE_TYPE));
                        // set contact name
                        String contactName = MissedCallUtil.getDeviceName(context, true, type, null);
                        infoMap.put(CONTACT_NAME, contactName);
                        infoMap.put(REMARK, cursor.getString(cursor.getColumnIndex(ContactDbColumn.REMARK)));
                        int contactIdIndex = cursor.getColumnIndex(ContactDbColumn.CONTACT_ID);
                        String contactId = MissedCallUtil.transLongToStringSafely(cursor, contactIdIndex).orElse(null);
                        infoMap.put(CONTACT_ID, contactId);
                        infoMap.put(PROFILE, String.valueOf(cursor.getInt(cursor.getColumnIndex(ContactDbColumn.PROFILE))));
                        return Optional.of(infoMap);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "query profile db fail.");
        } catch (SQLiteException e) {
            Log.error(TAG, "query profile db fail.");
        } catch (Exception e) { // Consider all Service issue
            Log.error(TAG, "queryUserInfoFromProfileDb,exception");
        }
        return Optional.empty();
    }

    /**
     * First number of the device, or "" when it has none.
     */
    private static String getFirstPhoneNumber(MissedMpcParticipantInfo.DeviceInfos deviceInfos) {
        if (deviceInfos.getPhoneNumbers().isEmpty()) {
            return "";
        }
        return deviceInfos.getPhoneNumbers().get(0);
    }

    /**
     * Joins participant account names, each loaded synchronously by account id, with commas and no
     * spaces. Three participants give "n1,n2,n3"; an empty list gives "".
     */
    private static String getParticipantName(final Context context, List<MissedMpcParticipantInfo> missedParticipantInfos) {
        StringBuilder participantName = new StringBuilder();
        if (missedParticipantInfos.isEmpty()) {
            return participantName.toString();
        }
        int size = missedParticipantInfos.size();
        for (int index = 0; index < size; index++) {
            AvatarLoader loader = AvatarLoader.getInstance(context);
            String accountName = loader.loadAccountNameSync(missedParticipantInfos.get(index).getAccountId());
            participantName.append(accountName);
            if (index < size - 1) {
                participantName.append(",");
            }
        }
        return participantName.toString();
    }

    private static String getGroupName(String groupId) {
        GroupDbHelperApi groupDbHelperApi = GroupDbHelperApi.create();
        return groupDbHelperApi.queryGroupName(groupId);
    }

    /**
     * Parses a JSON array of device objects, each needing deviceComId, deviceType and
     * phoneNumbers. phoneNumbers is read as a string and parsed again as an array. A missing key
     * throws JSONException, which stops parsing but keeps the devices already added to deviceList.
     */
    private static void fillDeviceInfoList(List<MissedMpcParticipantInfo.DeviceInfos> deviceList, String deviceInfosString) {
        if (TextUtils.isEmpty(deviceInfosString)) {
            return;
        }

        try {
            JSONArray deviceList2JsonArray = new JSONArray(deviceInfosString);
            int deviceNumber = deviceList2JsonArray.length();
            for (int phoneIndex = 0; phoneIndex < deviceNumber; phoneIndex++) {
                JSONObject deviceInfosObj = deviceList2JsonArray.getJSONObject(phoneIndex);
                if (deviceInfosObj == null) {
                    continue;
                }
                MissedMpcParticipantInfo.DeviceInfos deviceInfos = new MissedMpcParticipantInfo.DeviceInfos();
                String deviceComId = deviceInfosObj.getString(PATICIPANT_DEVICE_COMID);
                int deviceType = deviceInfosObj.getInt(PATICIPANT_DEVICE_TYPE);
                String phoneNumbersString = deviceInfosObj.getString(PATICIPANT_PHONE_NUMBERS);
                List<String> phoneNumberList = new ArrayList<>();
                fillPhoneNumberList(phoneNumberList, phoneNumbersString);
                deviceInfos.setDeviceComId(deviceComId);
                deviceInfos.setDeviceType(deviceType);
                deviceInfos.setPhoneNumbers(phoneNumberList);
                deviceList.add(deviceInfos);
            }
        } catch (JSONException e) {
            Log.error(TAG, "JSONException occoured when fillDeviceInfoList");
        }
    }

    /**
     * Keeps only string elements of the array. For example, ["1", 2, "3"] yields "1" and "3", and
     * the number 2 is dropped.
     */
    private static void fillPhoneNumberList(List<String> phoneNumbers, String phoneNumbersString) {
        if (TextUtils.isEmpty(phoneNumbersString)) {
            return;
        }

        try {
            JSONArray phoneList = new JSONArray(phoneNumbersString);
            int deviceNumber = phoneList.length();
            for (int phoneIndex = 0; phoneIndex < deviceNumber; phoneIndex++) {
                if (phoneList.get(phoneIndex) instanceof String) {
                    phoneNumbers.add((String)phoneList.get(phoneIndex));
                }
            }
        } catch (JSONException e) {
            Log.error(TAG, "JSONException occoured when fillPhoneNumberList");
        }
    }

    /**
     * The input is the entity's remote phone-number field, which for MPC calls carries a JSON
     * array of participants, each with accountId and a nested deviceInfos array. Parsing stops at
     * the first malformed participant, but earlier ones stay in the list.
     */
    private static void fillMpcParticipantInfoList(List<MissedMpcParticipantInfo> missedParticipantInfos, final String participantInfos) {
        if (TextUtils.isEmpty(participantInfos)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(participantInfos);
            int callerNumber = jsonArray.length();
            for (int callerIndex = 0; callerIndex < callerNumber; callerIndex++) {
                JSONObject json = jsonArray.getJSONObject(callerIndex);
                if (json == null) {
                    continue;
                }
                MissedMpcParticipantInfo participantInfo = new MissedMpcParticipantInfo();
                String accountId = json.getString(PATICIPANT_ACCOUNT_ID);
                String deviceInfosString = json.getString(PATICIPANT_DEVICE_INFOS);
                List<MissedMpcParticipantInfo.DeviceInfos> deviceList = new ArrayList<>();
                fillDeviceInfoList(deviceList, deviceInfosString);
                participantInfo.setAccountId(accountId);
                participantInfo.setDeviceInfos(deviceList);
                missedParticipantInfos.add(participantInfo);
            }
        } catch (JSONException e) {
            Log.error(TAG, "JSONException occoured when getParticipantName");
        }
    }

    /**
     * Searches every participant's devices for the caller comId and returns that device's first
     * number. No match, or an empty participant list, gives "".
     */
    private static String getCallerPhoneNumber(List<MissedMpcParticipantInfo> missedParticipantInfos, final String comId) {
        if (missedParticipantInfos.isEmpty()) {
            return "";
        }
        for (MissedMpcParticipantInfo participantInfo : missedParticipantInfos) {
            List<MissedMpcParticipantInfo.DeviceInfos> deviceInfos = participantInfo.getDeviceInfos();
            for (MissedMpcParticipantInfo.DeviceInfos info : deviceInfos) {
                if (info.getDeviceComId().equals(comId)) {
                    return getFirstPhoneNumber(info);
                }
            }
        }
        return "";
    }

    /**
     * Same search as getCallerPhoneNumber, but returns the device type, or -1 when the caller
     * device is absent. For single MPC calls that -1 is then stored as the row's DEVICE_TYPE.
     */
    private static int getCallerDeviceType(List<MissedMpcParticipantInfo> missedParticipantInfos, final String comId) {
        if (missedParticipantInfos.isEmpty()) {
            return -1;
        }
        for (MissedMpcParticipantInfo participantInfo : missedParticipantInfos) {
            List<MissedMpcParticipantInfo.DeviceInfos> deviceInfos = participantInfo.getDeviceInfos();
            for (MissedMpcParticipantInfo.DeviceInfos info : deviceInfos) {
                if (info.getDeviceComId().equals(comId)) {
                    return info.getDeviceType();
                }
            }
        }
        return -1;
    }

    /**
     * Builds the caller comId followed by every other device comId in participant order. Caller B
     * with devices A, B and C gives "B,A,C". An empty participant list gives "" rather than the
     * caller alone. The result is part of the per-batch cache key in fillCallLogValue.
     */
    private static String getMpcComId(List<MissedMpcParticipantInfo> missedParticipantInfos, final String comId) {
        StringBuilder mpcComId = new StringBuilder();
        if (missedParticipantInfos.isEmpty()) {
            return mpcComId.toString();
        }
        // callerComId first
        mpcComId.append(comId);
        for (MissedMpcParticipantInfo participantInfo : missedParticipantInfos) {
            List<MissedMpcParticipantInfo.DeviceInfos> deviceInfos = participantInfo.getDeviceInfos();
            int length = deviceInfos.size();
            for (int i = 0; i < length; i++) {
                String currentComId = deviceInfos.get(i).getDeviceComId();
                if (currentComId.equals(comId)) {
                    continue;
                }
                mpcComId.append(",");
                mpcComId.append(currentComId);
            }
        }
        return mpcComId.toString();
    }

    private static boolean isMpcCallType(int callType) {
        // 2 and 3 are the MPC call types
        return callType == 2
                || callType == 3;
    }

    /**
     * Serialises one JSON object per participant with accountId and, taken from its first device
     * only, phoneNumber, comId and deviceType as a string. A participant with no devices gets "",
     * "" and "2". A result looks like
     * [{"accountId":"a","phoneNumber":"1","comId":"c","deviceType":"2"}]. A JSON failure returns
     * "".
     */
    private static String refreshPhoneNumForGroupMpcCall(List<MissedMpcParticipantInfo> missedParticipantInfos) {
        if (missedParticipantInfos.isEmpty()) {
            return "";
        }

        try {
            JSONArray participantInfoJson = new JSONArray();
            for (final MissedMpcParticipantInfo participantInfo : missedParticipantInfos) {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("accountId", participantInfo.getAccountId());
                String firstNumber = "";
                String comId = "";
                int deviceType = 2;
                List<MissedMpcParticipantInfo.DeviceInfos> deviceInfos = participantInfo.getDeviceInfos();
                if (deviceInfos.size() > 0) {
                    List<String> phoneNumbers = deviceInfos.get(0).getPhoneNumbers();
                    if (phoneNumbers.size() > 0) {
                        firstNumber = phoneNumbers.get(0);
                    }
                    comId = deviceInfos.get(0).getDeviceComId();
                    deviceType = deviceInfos.get(0).getDeviceType();
                }
                jsonObject.put("phoneNumber", firstNumber);
                jsonObject.put("comId", comId);
                jsonObject.put("deviceType", Integer.toString(deviceType));
                participantInfoJson.put(jsonObject);
            }
            return participantInfoJson.toString();
        } catch (JSONException e) {
            Log.error(TAG, "Failed to create member params due to invalid structure.");
        }
        return "";
    }

    /**
     * Stores the entity's MP flag as the room id, marks the room valid, and writes the group id
     * and the group name looked up in the group database. The participant names are written as
     * both the name and the digest.
     */
    private void fillMpcCallLogValue(ContentValues values, final ParcelCallLogEntity entity, String participantName) {
        final String roomId = entity.getMpFlag();
        final String groupId = entity.getGroupId();
        values.put(ROOM_ID, roomId);
        values.put(IS_ROOM_VALID, true);
        values.put(GROUP_ID, groupId);
        values.put(GROUP_NAME, getGroupName(groupId));
        values.put(PARTICIPANTS_NAME, participantName);
        values.put(PARTICIPANTS_DIGEST, participantName);
    }

    /**
     * Formatted-string counterpart of getQueryStartTimeUtc, based on MissedCallUtil's default
     * start time. The same rule applies: it uses 1000 ms after the saved time when that is later
     * than the default.
     */
    private String getQueryStartTime() {
        long defaultQueryStartTime = MissedCallUtil.getDefaultStartTimeOfQueryMissedCall();
        String startTime;
        long lastQueryMissedCallLogTime = SharedPreferencesUtils.getLastQueryMissedCallTime(mContext);
        // not the first query
        if (lastQueryMissedCallLogTime != 0 && defaultQueryStartTime < (lastQueryMissedCallLogTime + MILLISECOND_PER_SECOND)) {
            startTime = MissedCallUtil.transTimeStampToTime(lastQueryMissedCallLogTime + MILLISECOND_PER_SECOND);
        } else {
            startTime = MissedCallUtil.transTimeStampToTime(defaultQueryStartTime);
            Log.debug(TAG, "query missed call use default start time");
        }
        return startTime;
    }

    /**
     * Starts 1000 ms after the saved last call time when one is stored and is later than now minus
     * QUERY_MISSED_CALL_PERIOD; otherwise it starts at that bound. With now = 10,000,000,000 the
     * bound is 9,827,200,000. A saved 9,990,000,000 gives 9,990,001,000, while a saved
     * 9,000,000,000 or 0 gives the bound.
     */
    private long getQueryStartTimeUtc() {
        long defaultQueryStartTime = System.currentTimeMillis() - QUERY_MISSED_CALL_PERIOD;
        long startTime;
        long lastQueryMissedCallLogTime = SharedPreferencesUtils.getLastQueryMissedCallTime(mContext);
        // not the first query
        if (lastQueryMissedCallLogTime != 0 && defaultQueryStartTime < (lastQueryMissedCallLogTime + MILLISECOND_PER_SECOND)) {
            startTime = lastQueryMissedCallLogTime + MILLISECOND_PER_SECOND;
        } else {
            startTime = defaultQueryStartTime;
            Log.debug(TAG, "query missed call use default start time Utc");
        }
        return startTime;
    }

    /**
     * Recomputes the contact-derived fields of every undeleted row. One lookup is made per
     * distinct comId and group id pair from getCallInfo. Each update touches only rows whose
     * stored fields differ from the recomputed ones, so count reflects real changes. The flag
     * guarded by LOCK is cleared on both normal exits.
     */
    public static void refreshMissedCallLog(Context context) {
        synchronized (LOCK) {
            if (isRefreshMissCallLogDb) {
                Log.debug(TAG, "ignore refresh missed call log");
                return;
            }
            isRefreshMissCallLogDb = true;
        }
        Map<String, MissedCallInfo> callInfo = getCallInfo(context);
        int count = 0;
        if (callInfo.isEmpty()) {
            Log.debug(TAG, "no need to refresh missed call log.");
            synchronized (LOCK) {
                isRefreshMissCallLogDb = false;
            }
            return;
        }

        final StringBuilder updateCondition = getRefreshMissedSelection();
        final StringBuilder updateGroupCondition = new StringBuilder(updateCondition)
            .append(" and ").append(GROUP_ID).append("=? ");
        // Single calls use the comId selection. Group calls also require a matching group id,
        // passed as the eleventh argument.
        for (MissedCallInfo info : callInfo.values()) {
            // refresh single call, group call
            count += TextUtils.isEmpty(info.getGroupId())
                ? refreshSpecificMissedCallLog(context, updateCondition.toString(), info)
                : refreshSpecificMissedCallLog(context, updateGroupCondition.toString(), info);
        }
        if (count > 0) {
            context.getContentResolver().notifyChange(URI, null);
        }
        Log.info(TAG, "refreshMissCallLogDB done, total update number=" + count);
        synchronized (LOCK) {
            isRefreshMissCallLogDb = false;
        }
    }

    /**
     * Produces "com_id=? and (contact_name<>? or contact_pic<>? or ... or contact_id<>? )" with
     * ten placeholders. refreshSpecificMissedCallLog fills them in the same order: the comId
     * first, then the nine fields.
     */
    private static StringBuilder getRefreshMissedSelection() {
        final String separateSymbol = "<>?";
        StringBuilder updateCondition = new StringBuilder(COM_ID).append("=? and (")
            .append(CONTACT_NAME).append(separateSymbol).append(" or ")
            .append(CONTACT_PIC).append(separateSymbol).append(" or ")
            .append(CONTACT_PROFILE).append(separateSymbol).append(" or ")
            .append(KNOWN_FLAG).append(separateSymbol).append(" or ")
            .append(DEVICE_REMARK).append(separateSymbol).append(" or ")
            .append(REMARK_CLASSIFY).append(separateSymbol).append(" or ")
            .append(REMARK_NUM).append(separateSymbol).append(" or ")
            .append(LOOKUP_KEY).append(separateSymbol).append(" or ")
            .append(CONTACT_ID).append(separateSymbol).append(" )");
        return updateCondition;
    }

    /**
     * Reads comId, group id, device type, number and call type of rows not marked deleted. It
     * keeps the first row for each comId+groupId string; a null group id is concatenated as the
     * text "null". Failures yield an empty or partial map, and the cursor is closed by
     * try-with-resources.
     */
    private static Map<String, MissedCallInfo> getCallInfo(Context context) {
        final int hashMapSize = 6;
        Map<String, MissedCallInfo> resultMap = new HashMap<>(hashMapSize);
        final String queryColumn = COM_ID;
        final String readConditionColumn = DELETE_FLAG;
        final String groupIdColumn = GROUP_ID;
        final String deviceTypeColumn = DEVICE_TYPE;
        final String phoneNumColumn = PHONE_NUM;
        final String callTypeColumn = CALL_TYPE;
        ContentResolver resolver = context.getContentResolver();
        String selection = readConditionColumn + "=?";
        String[] selectionArgs = new String[]{String.valueOf(FALSE)};
        String[] projection = new String[] { queryColumn, groupIdColumn, deviceTypeColumn, phoneNumColumn, callTypeColumn };
        try {
            try (Cursor cursor = resolver.query(URI, projection, selection, selectionArgs, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String comId = cursor.getString(0);
                        String groupId = cursor.getString(1);
                        String groupIdAndComId = comId + groupId;
                        if (resultMap.keySet().contains(groupIdAndComId)) {
                            continue;
                        }
                        MissedCallInfo info = new MissedCallInfo();
                        info.setDeviceType(cursor.getInt(2));
                        info.setPhoneNum(cursor.getString(3));
                        info.setCallType(cursor.getInt(4));
                        info.setGroupId(groupId);
                        info.setRemoteComId(comId);
                        resultMap.put(groupIdAndComId, info);
                    }
                }
            }
        } catch (IllegalArgumentException | SQLiteException e) {
            Log.error(TAG, "getCallInfo fail.");
        }
        return resultMap;
    }

    /**
     * Recomputes the contact fields with no cache object, then for MPC group rows replaces
     * CONTACT_NAME with the formatted group-chat name. The recomputed values also serve as the
     * selection arguments, so each "<>" compares stored against new, and rows already equal are
     * skipped. The array has ten slots, or eleven with the group id last. It returns the updated
     * row count, or 0 on failure.
     */
    private static int refreshSpecificMissedCallLog(Context context, String condition, MissedCallInfo missedCallInfo) {
        ContentValues values = new ContentValues();
        final String deviceComId = missedCallInfo.getRemoteComId();
        final int deviceType = missedCallInfo.getDeviceType();
        final String phoneNum = missedCallInfo.getPhoneNum();
        MisscallInfo misscallInfo = new MisscallInfo(deviceComId, deviceType, phoneNum);
        fillCallLogValueByContactType(context, misscallInfo, values, null);
        if (isMpcCallType(missedCallInfo.getCallType()) && !TextUtils.isEmpty(missedCallInfo.getGroupId())) {
            values.put(CONTACT_NAME, String.format(Locale.ROOT,
                context.getResources().getString(R.string.mpc_group_chat_temp_name),
                getGroupName(missedCallInfo.getGroupId())));
        }
        String[] selectionArgs = new String[CONDITION_NUM - 1];
        if (!TextUtils.isEmpty(missedCallInfo.getGroupId())) {
            selectionArgs = new String[CONDITION_NUM];
            selectionArgs[selectionArgs.length - 1] = missedCallInfo.getGroupId();
        }
        selectionArgs[0] = missedCallInfo.getRemoteComId();
        selectionArgs[1] = values.getAsString(CONTACT_NAME);
        selectionArgs[2] = values.getAsString(CONTACT_PIC);
        selectionArgs[3] = values.getAsString(CONTACT_PROFILE);
        selectionArgs[4] = values.getAsString(KNOWN_FLAG);
        selectionArgs[5] = values.getAsString(DEVICE_REMARK);
        selectionArgs[6] = values.getAsString(REMARK_CLASSIFY);
        selectionArgs[7] = values.getAsString(REMARK_NUM);
        selectionArgs[8] = values.getAsString(LOOKUP_KEY);
        selectionArgs[9] = values.getAsString(CONTACT_ID);

        int count = 0;
        try {
            ContentResolver resolver = context.getContentResolver();
            count = resolver.update(URI, values, condition, selectionArgs);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "refreshMissedCallLog fail.");
        } catch (SQLiteException e) {
            Log.error(TAG, "refreshMissedCallLog," + ExceptionMapping.getMappedException("SQLiteException"));
        } catch (Exception e) {
            Log.error(TAG, "refreshMissedCallLog, exception");
        }
        return count;
    }

    /**
     * Copies infoMap fields into values and, when given, into missedCallInfo. SELF_DEVICE must
     * already be in values, because its Integer is compared with 0 to decide whether to fetch the
     * contact photo; only non-self rows get one. An empty or non-numeric contact id skips both the
     * id and the photo, and CONTACT_ID later defaults to 0.
     */
    private static void fillCallLogValueOfKnownContact(Context context, ContentValues values, Map<String, String> infoMap,
                                                       MissedCallInfo missedCallInfo) {
        String contactName = infoMap.get(CONTACT_NAME);
        String remark = infoMap.get(REMARK);
        String lookupKey = infoMap.get(LOOKUP_KEY);
        String hwAccountId = infoMap.get(HW_ACCOUNT_ID);
        String outgoingNum = infoMap.get(OUTGOING_NUM);
        values.put(KNOWN_FLAG, TRUE);
        values.put(CONTACT_NAME, contactName);
        values.put(DEVICE_REMARK, remark);
        values.put(LOOKUP_KEY, lookupKey);
        values.put(HW_ACCOUNT_ID, hwAccountId);
        values.put("outgoing_number", outgoingNum);
        if (missedCallInfo != null) {
            missedCallInfo.setKnownContact(true);
            missedCallInfo.setName(contactName);
            if (remark != null) {
                missedCallInfo.setRemark(remark);
            }
            if (lookupKey != null) {
                missedCallInfo.setLookupKey(lookupKey);
            }
        }

        String strContactId = infoMap.get(CONTACT_ID);
        if (!TextUtils.isEmpty(strContactId)) {
            try {
                long contactId = Long.parseLong(strContactId);
                values.put(CONTACT_ID, contactId);
                if (missedCallInfo != null) {
                    missedCallInfo.setContactId(Long.parseLong(strContactId));
                }

                final int defaultPhotoId = 0;
                if (values.getAsInteger(SELF_DEVICE) == defaultPhotoId) {
                    String photo = queryPhotoFromContactDb(context, infoMap.get(PHOTO_THUMB_URI));
                    values.put(CONTACT_PIC, photo);
                    if (missedCallInfo != null) {
                        missedCallInfo.setPicture(photo);
                    }
                }
            } catch (NumberFormatException e) {
                Log.error(TAG, "parse contactId fail, contactId=" + strContactId);
            }
        }
        fillProfileValueOfKnownContact(values, infoMap, missedCallInfo);
        fillDefaultInvalidValue(values);
    }

    /**
     * Parses PROFILE as an int. An absent, empty or non-numeric value leaves CONTACT_PROFILE
     * unset, and fillDefaultInvalidValue then stores 0.
     */
    private static void fillProfileValueOfKnownContact(ContentValues values, Map<String, String> infoMap, MissedCallInfo missedCallInfo) {
        String strProfile = infoMap.get(PROFILE);
        if (!TextUtils.isEmpty(strProfile)) {
            try {
                values.put(CONTACT_PROFILE, Integer.parseInt(strProfile));
                if (missedCallInfo != null) {
                    missedCallInfo.setProfile(Integer.parseInt(strProfile));
                }
            } catch (NumberFormatException e) {
                Log.error(TAG, "parse profile fail, profile=" + strProfile);
            }
        }
    }

    /**
     * Naming order: a number mark classed CLASSIFY_W3 with a non-empty remark supplies the name.
     * Otherwise the number is formatted for the current country, forced left-to-right and
     * decorated by getDeviceName. Other mark classes still store their remark, classify and count,
     * but do not rename the caller.
     */
    private static void fillCallLogValueOfUnKnownContact(Context context, ContentValues values,
                                                         String phoneNum, int deviceType, MissedCallInfo missedCallInfo) {
        final int defaultKnownFlag = 0;
        values.put(KNOWN_FLAG, defaultKnownFlag);

        String contactName = null;
        if (queryMarkInfo(context, phoneNum, values, missedCallInfo)) {
            String classify = values.getAsString(REMARK_CLASSIFY);
            if (CLASSIFY_W3.equals(classify)) {
                contactName = values.getAsString(DEVICE_REMARK);
                if (!TextUtils.isEmpty(contactName)) {
                    contactName = MissedCallUtil.getDeviceName(context, false, deviceType, contactName);
                }
            }
        }
        if (TextUtils.isEmpty(contactName)) {
            // Use the formatted phone number as contact name
            contactName = CaasUtil.forceLeftToRight(CommonContactsUtils.formatPhoneNumber(
                    phoneNum, null, CommonContactsUtils.getCurrentCountryIso(context), context));
            contactName = MissedCallUtil.getDeviceName(context, false, deviceType, contactName);
        }
        values.put(CONTACT_NAME, contactName);
        if (missedCallInfo != null) {
            missedCallInfo.setName(contactName);
        }
        fillDefaultInvalidValue(values);
    }

    /**
     * Copies the entity's raw fields and starts every row unread, unsynced and undeleted.
     * SAVE_TIME is the batch time passed in, which is the same value for every row of one batch.
     */
    private void fillBaseCallLogValue(ContentValues values, final ParcelCallLogEntity entity, long time) {
        values.put(CALL_ID, entity.getCallLogId());
        values.put(CALL_TYPE, entity.getCallType());
        values.put(DEVICE_TYPE, entity.getRemoteDeviceType());
        values.put(CALL_REASON, entity.getCallReason());
        values.put(CALL_TIME, entity.getCallStartTime());
        values.put(PHONE_NUM, entity.getRemotePhoneNumber());
        values.put(COM_ID, entity.getRemoteDeviceComId());
        values.put(READ_FLAG, FALSE);
        values.put(SYNC_FLAG, FALSE);
        values.put(DELETE_FLAG, FALSE);
        values.put(SAVE_TIME, time);

        values.put(THIRD_PARTY_APP_NAME, entity.getAppName());
        values.put(THIRD_PARTY_CALLER_INFO, entity.getCallerDisplayName1());
        values.put(THIRD_PARTY_CALLER_EXT_INFO, entity.getCallerDisplayName2());
    }

    /**
     * Clears values first, because the caller reuses one instance. For MPC calls the participant
     * JSON is parsed from the remote number field. A contact lookup runs only for the first row
     * with a given key; later rows of the batch copy the cached info instead.
     */
    private void fillCallLogValue(Context context, ContentValues values, final ParcelCallLogEntity entity,
                                  long time, Map<String, MissedCallInfo> missedCallInfoMap) {
        values.clear();
        fillBaseCallLogValue(values, entity, time);
        List<MissedMpcParticipantInfo> participantInfos = new ArrayList<>();
        String phoneNum = entity.getRemotePhoneNumber();
        String comId = entity.getRemoteDeviceComId();
        String mpcComId = comId;
        int deviceType = entity.getRemoteDeviceType();
        final int callType = entity.getCallType();
        if (isMpcCallType(callType)) {
            fillMpcParticipantInfoList(participantInfos, phoneNum);
            String participantName = getParticipantName(mContext, participantInfos);
            String callerNum = getCallerPhoneNumber(participantInfos, entity.getCallerComId());
            mpcComId = getMpcComId(participantInfos, entity.getCallerComId());
            int callerDeviceType = getCallerDeviceType(participantInfos, entity.getCallerComId());
            if (TextUtils.isEmpty(entity.getGroupId())) {
                // A single MPC call is stored as a call from the caller device. If B calls with
                // devices A and B listed, the row gets B's first number, B's comId and B's device
                // type.
                values.put(PHONE_NUM, callerNum);
                values.put(COM_ID, entity.getCallerComId());
                values.put(DEVICE_TYPE, callerDeviceType);
                phoneNum = callerNum;
                comId = entity.getCallerComId();
                deviceType = callerDeviceType;
            } else {
                // A group MPC call keeps the entity's remote comId and device type; only PHONE_NUM
                // becomes the participant summary JSON.
                values.put(PHONE_NUM, refreshPhoneNumForGroupMpcCall(participantInfos));
            }
            fillMpcCallLogValue(values, entity, participantName);
        }

        // Cache key: the joined MPC comId list plus the group id for MPC calls, otherwise the
        // caller comId. For example, "A,B" with group "g1" gives "A,Bg1", and a null group id
        // appends "null".
        String infoKey = isMpcCallType(callType) ? (mpcComId + entity.getGroupId()) : comId;
        if (missedCallInfoMap.get(infoKey) == null) {
            Log.debug(TAG, "fillCallLogValueByContactType");
            MissedCallInfo missedCallInfo = new MissedCallInfo();
            missedCallInfoMap.put(infoKey, missedCallInfo);
            MisscallInfo misscallInfo = new MisscallInfo(comId, deviceType, phoneNum);
            fillCallLogValueByContactType(context, misscallInfo, values, missedCallInfo);
            // The group-chat name replaces the contact name in both the row and the cached info.
            // Later rows of the same group then take it through fillCallLogWithCache.
            if (isMpcCallType(callType) && !TextUtils.isEmpty(entity.getGroupId())) {
                // to save group chat
                String groupName = String.format(Locale.ROOT,
                    context.getResources().getString(R.string.mpc_group_chat_temp_name),
                    values.getAsString(GROUP_NAME));
                values.put(CONTACT_NAME, groupName);
                missedCallInfo.setName(groupName);
            }
        } else {
            Log.debug(TAG, "fillCallLogWithCache");
            fillCallLogWithCache(values, missedCallInfoMap.get(infoKey));
        }
    }

    /**
     * Lookup precedence is the user's own profile devices first (SELF_DEVICE TRUE), then contacts
     * by comId or number (SELF_DEVICE FALSE, known), then the unknown-caller path. SELF_DEVICE is
     * put before fillCallLogValueOfKnownContact, which reads it. missedCallInfo may be null, as in
     * refreshSpecificMissedCallLog, and every setter call is guarded.
     */
    private static void fillCallLogValueByContactType(Context context, MisscallInfo misscallInfo, ContentValues values,
                                                      MissedCallInfo missedCallInfo) {
        String comId = misscallInfo.getComId();
        int deviceType = misscallInfo.getDeviceType();
        String phoneNum = misscallInfo.getPhoneNum();
        Map<String, String> infoMap = queryUserInfoFromProfileDb(context, comId).orElse(null);
        if (infoMap != null) {
            Log.debug(TAG, "find in profile db");
            values.put(SELF_DEVICE, TRUE);
            fillCallLogValueOfKnownContact(context, values, infoMap, missedCallInfo);
            if (missedCallInfo != null) {
                missedCallInfo.setSelf(true);
            }
        } else {
            values.put(SELF_DEVICE, FALSE);
            infoMap = queryUserInfoFromContactDb(context, comId, phoneNum, deviceType).orElse(null);

            if (infoMap != null) {
                Log.debug(TAG, "find in contact db");
                fillCallLogValueOfKnownContact(context, values, infoMap, missedCallInfo);
            } else {
                fillCallLogValueOfUnKnownContact(context, values, phoneNum, deviceType, missedCallInfo);
            }
        }
    }

    /**
     * Copies the cached contact fields onto the row, storing booleans as TRUE or FALSE.
     * Row-specific fields set by fillBaseCallLogValue and fillMpcCallLogValue stay as they are.
     */
    private static void fillCallLogWithCache(ContentValues values, final MissedCallInfo missedCallInfo) {
        if (values == null) {
            return;
        }
        values.put(SELF_DEVICE, missedCallInfo.isSelf() ? TRUE : FALSE);
        values.put(KNOWN_FLAG, missedCallInfo.isKnownContact() ? TRUE : FALSE);
        values.put(CONTACT_NAME, missedCallInfo.getName());
        values.put(CONTACT_ID, missedCallInfo.getContactId());
        values.put(LOOKUP_KEY, missedCallInfo.getLookupKey());
        values.put(CONTACT_PIC, missedCallInfo.getPicture());
        values.put(CONTACT_PROFILE, missedCallInfo.getProfile());
        values.put(DEVICE_REMARK, missedCallInfo.getRemark());
        values.put(REMARK_CLASSIFY, missedCallInfo.getRemarkClassify());
        values.put(REMARK_NUM, missedCallInfo.getRemarkNum());
    }

    /**
     * Replaces missing contact fields with "" or 0, so every row carries them.
     * createNewMissedCallObject then reads non-null values, and refreshSpecificMissedCallLog uses
     * them as selection arguments.
     */
    private static void fillDefaultInvalidValue(ContentValues values) {
        if (values.getAsString(CONTACT_PIC) == null) {
            values.put(CONTACT_PIC, "");
        }
        if (values.getAsString(DEVICE_REMARK) == null) {
            values.put(DEVICE_REMARK, "");
        }
        if (values.getAsString(REMARK_CLASSIFY) == null) {
            values.put(REMARK_CLASSIFY, "");
        }
        if (values.getAsInteger(REMARK_NUM) == null) {
            values.put(REMARK_NUM, 0);
        }
        if (values.getAsString(LOOKUP_KEY) == null) {
            values.put(LOOKUP_KEY, "");
        }
        if (values.getAsInteger(CONTACT_PROFILE) == null) {
            values.put(CONTACT_PROFILE, 0);
        }
        if (values.getAsLong(CONTACT_ID) == null) {
            values.put(CONTACT_ID, 0L);
        }
    }

    /**
     * Keeps only entries with direction 1 (incoming per its comment), a log state other than 1
     * (read), and a non-empty remote number. A remote comId is also required, except for MPC
     * calls, whose caller comId is taken from participant data instead.
     */
    private boolean isEffectiveMissedCall(ParcelCallLogEntity entity, long curTime) {
        // only incoming calls
        if (entity.getCallDirection() != 1) {
            Log.warn(TAG, "ignore for direction is invalid");
            return false;
        }

        // 1 is the read log state
        if (entity.getLogState() == 1) {
            Log.warn(TAG, "ignore for call log is read");
            return false;
        }

        final boolean mpcCall = isMpcCallType(entity.getCallType());
        final boolean isPhoneNumberEmpty = TextUtils.isEmpty(entity.getRemotePhoneNumber());
        final boolean isComIdEmpty = TextUtils.isEmpty(entity.getRemoteDeviceComId()) && !mpcCall;
        if (isPhoneNumberEmpty || isComIdEmpty) {
            Log.error(TAG, "ignore for call log phoneNum or comId is null");
            return false;
        }
        return true;
    }

    /**
     * Rejects an entry only when its call reason is exactly "13.0" and its start time lies within
     * 65000 ms of the stored mute intercept time, on either side. With the intercept at 1,000,000
     * and the call at 1,040,000, the gap is 40,000 < 65,000, so the entry is not saved and is
     * reported read instead. At 1,070,000 the gap is 70,000 and the entry is kept.
     */
    private boolean isAddCallLog(ParcelCallLogEntity entity) {
        long callMuteInterceptTime = SharedPreferencesUtils.getHiCallMuteInterceptTime(mContext);
        long callTime = entity.getCallStartTime();
        // make sure the current time intercept
        if (BUSH_LINE_MISS_CALL_TYPE.equals(entity.getCallReason())
                && Math.abs(callTime - callMuteInterceptTime) < CALL_MUTE_INTERCEPT_DURATION) {
            Log.info(TAG, "isQueryMissedCallFromCloud mute intercept.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Splits effective entries into those to save and those muted, and tracks in mTimeStamp the
     * latest start time over both groups. Muted entries are reported to the cloud as read right
     * away; ineffective ones are neither saved nor reported. A null or empty input gives an empty
     * Optional, while input where every entry is filtered out gives an empty list.
     */
    private Optional<List<ParcelCallLogEntity>> parseCallLog(List<ParcelCallLogEntity> entities) {
        if (CaasUtil.isCollectionEmpty(entities)) {
            Log.error(TAG, "parseCallLog fail for original callLogEntityList is null");
            return Optional.empty();
        }
        List<ParcelCallLogEntity> notifications = new ArrayList<>(entities.size());
        List<Long> callLogIdsToUpdate = new ArrayList<>(entities.size());

        // Reset for each batch, so a value from an earlier query on this instance is not saved
        // again.
        mTimeStamp = 0;
        long curTime = System.currentTimeMillis();
        for (ParcelCallLogEntity entity : entities) {
            Log.debug(TAG, "receive callLog:" + entity);
            if (!isEffectiveMissedCall(entity, curTime)) {
                continue;
            }

            long callTime = entity.getCallStartTime();
            if (mTimeStamp < callTime) {
                mTimeStamp = callTime;
            }

            if (isAddCallLog(entity)) {
                notifications.add(entity);
            } else {
                callLogIdsToUpdate.add(entity.getCallLogId());
            }
        }
        updateCallLogReadToCloud(mContext, callLogIdsToUpdate);
        return Optional.of(notifications);
    }

    /**
     * Drops invalid entries through the manager and refreshes profiles. It then walks the list
     * from tail to head, sending a detail notification for each entry still flagged new and
     * clearing the flag so it is not sent twice. Because insertCallInfo keeps new entries ahead of
     * old ones in insertion order, the most recently inserted new entry is sent first.
     */
    private void sendNotification() {
        MissedCallNotificationManager notificationManager = MissedCallNotificationManager.getInstance();
        notificationManager.clearInvalidNotificationData();
        List<MissedCallInfo> notificationDataList = notificationManager.getNotificationData();
        refreshKnownContactProfile(notificationDataList);
        // Send all notification data
        ListIterator<MissedCallInfo> iterator = notificationDataList.listIterator(notificationDataList.size());
        while (iterator.hasPrevious()) {
            MissedCallInfo notificationData = iterator.previous();
            if (notificationData.isNew()) {
                notificationManager.sendDetailNotification(notificationData);
                notificationData.setNew(false);
            }
        }
    }

    /**
     * Refreshes only entries that are new, known, not self, and on private devices. Their distinct
     * contact ids feed one getContactProfile query, and any such entry whose stored profile
     * differs takes the new value. Nothing changes when no id qualifies or the query returns
     * nothing.
     */
    private void refreshKnownContactProfile(List<MissedCallInfo> notificationDataList) {
        List<Long> contactIdList = new ArrayList<>(6);
        for (MissedCallInfo notificationData : notificationDataList) {
            if (notificationData.isNew()
                    && !notificationData.isSelf()
                    && HiCallUtils.Companion.isDevicePrivate(notificationData.getDeviceType())
                    && notificationData.isKnownContact()
                    && !contactIdList.contains(notificationData.getContactId())) {
                contactIdList.add(notificationData.getContactId());
            }
        }
        if (CaasUtil.isCollectionEmpty(contactIdList)) {
            Log.debug(TAG, "no need refresh contact profile.");
            return;
        }

        Map<Long, Integer> profileMap = getContactProfile(contactIdList);
        if (profileMap.isEmpty()) {
            Log.error(TAG, "not get contact profile.");
            return;
        }

        for (MissedCallInfo notificationData : notificationDataList) {
            if (notificationData.isNew()
                    && !notificationData.isSelf()
                    && HiCallUtils.Companion.isDevicePrivate(notificationData.getDeviceType())
                    && notificationData.isKnownContact()) {
                Integer newProfile = profileMap.get(notificationData.getContactId());
                if (newProfile != null && notificationData.getProfile() != newProfile) {
                    Log.debug(TAG, String.format(Locale.ENGLISH, "refresh contact profile, contactId=%d, old=%d, new=%d",
                        notificationData.getContactId(), notificationData.getProfile(), newProfile));
                    notificationData.setProfile(newProfile);
                }
            }
        }
    }

    /**
     * Builds "mimetype=? and device type in (?,?,?,?) and contact_id in (...)", with the four
     * device types taken from DeviceTypeEnum ordinals. The first id adds "?" and each later one
     * ",?", decided by comparing the argument count with oriSize; ids 7 and 9 give "in (?,?)".
     * Profiles from several rows of one contact are ORed, so 1 and 2 give 3.
     * refreshKnownContactProfile calls it only with a non-empty list.
     */
    private Map<Long, Integer> getContactProfile(List<Long> contactIdList) {
        ContentResolver resolver = mContext.getContentResolver();

        List<String> selectionArgs = new ArrayList<>(6);
        selectionArgs.add(ContactMimeType.HICALL);
        selectionArgs.add(String.valueOf(DeviceTypeEnum.HANDSET.ordinal()));
        selectionArgs.add(String.valueOf(DeviceTypeEnum.HANDSET_APP.ordinal()));
        selectionArgs.add(String.valueOf(DeviceTypeEnum.WATCH.ordinal()));
        selectionArgs.add(String.valueOf(DeviceTypeEnum.WATCH_APP.ordinal()));

        int oriSize = selectionArgs.size();
        StringBuilder where = new StringBuilder();
        where.append(ContactDbColumn.MIME_TYPE).append("=? and ")
                .append(ContactDbColumn.DEVICE_TYPE).append(" in (?,?,?,?) and ")
                .append(ContactDbColumn.CONTACT_ID).append(" in (");
        for (long contactId : contactIdList) {
            where.append((selectionArgs.size() == oriSize) ? "?" : ",?");
            selectionArgs.add(String.valueOf(contactId));
        }
        where.append(")");
        String[] projection = new String[] { ContactDbColumn.PROFILE, ContactDbColumn.CONTACT_ID };

        Map<Long, Integer> profileMap = new HashMap<>(6);
        try {
            Cursor cursor = resolver.query(ContactUri.getContactUri(), projection, where.toString(),
                    selectionArgs.toArray(new String[0]), null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            int currentProfile = cursor.getInt(0);
                            long currentContactId = cursor.getLong(1);
                            Integer oldProfile = profileMap.get(currentContactId);
                            if (oldProfile != null) {
                                currentProfile |= oldProfile;
                            }
                            profileMap.put(currentContactId, currentProfile);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException | SQLiteException e) {
            Log.error(TAG, "getContactProfile fail.");
        } catch (Exception e) { // Consider all Service issue
            Log.error(TAG, "getContactProfile,exception");
        }
        return profileMap;
    }

    /**
     * Inserts the entry before the first entry that is not new, or appends it when every entry is
     * new. Given [new X, old Y, old Z], inserting W gives [X, W, Y, Z], so new entries stay
     * together at the head in insertion order.
     */
    private static void insertCallInfo(List<MissedCallInfo> list, MissedCallInfo missedCallInfo) {
        boolean newFlag = false;
        for (int i = 0; i < list.size(); i++) {
            // insert new call before history call
            if (!list.get(i).isNew()) {
                list.add(i, missedCallInfo);
                newFlag = true;
                break;
            }
        }
        if (!newFlag) {
            list.add(missedCallInfo);
        }
    }

    /**
     * Scans the current notification entries, skipping invalid ones and, unless an entry has a
     * group id, those of another call type. The new row picks one matching rule: same group id for
     * group calls; same remote comId for own devices; same number, app and caller info for
     * third-party calls; same contact id for known callers; same number for unknown ones. The
     * first match goes to createOrRefreshCallInfo; with no match a fresh entry is created.
     */
    private Optional<MissedCallInfo> createCallInfo(List<MissedCallInfo> notificationDataList, ContentValues values) {
        String phoneNum = values.getAsString(PHONE_NUM);
        String comId = values.getAsString(COM_ID);
        // These Integer reads rely on CALL_TYPE, DEVICE_TYPE, KNOWN_FLAG and SELF_DEVICE having
        // been put by fillCallLogValue, either through a contact lookup or through the cache.
        int callType = values.getAsInteger(CALL_TYPE);
        int deviceType = values.getAsInteger(DEVICE_TYPE);
        int isKnownContact = values.getAsInteger(KNOWN_FLAG);
        int isSelfDevice = values.getAsInteger(SELF_DEVICE);
        String appName = values.getAsString(THIRD_PARTY_APP_NAME);
        String groupId = values.getAsString(GROUP_ID);
        String tpCallerInfo = values.getAsString(THIRD_PARTY_CALLER_INFO);

        // Notification are displayed in reverse order, latest call display later
        for (MissedCallInfo notificationData : notificationDataList) {
            // Only valid entries of the same call type, or group entries, are compared
            if (!notificationData.isValid()
                    || (notificationData.getCallType() != callType) && notificationData.getGroupId() == null) {
                continue;
            }
            // to find same group id
            if (groupId != null) {
                if (groupId.equals(notificationData.getGroupId())) {
                    // add and change valid flag
                    return createOrRefreshCallInfo(notificationData, values);
                }
                // not group call
            } else if (isSelfDevice == TRUE) {
                if (findSelfContact(comId, notificationData)) {
                    return createOrRefreshCallInfo(notificationData, values);
                }
            } else if (!TextUtils.isEmpty(appName)) {
                if (findThirdPartyContact(phoneNum, appName, tpCallerInfo, notificationData)) {
                    return createOrRefreshCallInfo(notificationData, values);
                }
            } else if (isKnownContact == TRUE) {
                Long contactId = values.getAsLong(CONTACT_ID);
                if (findKnownContact(contactId, deviceType, comId, notificationData)) {
                    return createOrRefreshCallInfo(notificationData, values);
                }
            } else { // not contact
                if (findUnKnownContact(phoneNum, deviceType, comId, notificationData)) {
                    return createOrRefreshCallInfo(notificationData, values);
                }
            }
        }
        Log.debug(TAG, "add new missedCallLog");
        return Optional.of(createNewMissedCallObject(values));
    }

    /**
     * Builds an entry from the row, with its own call id as the first id in its list. Room, group
     * and participant fields are copied only for MPC call types, where fillMpcCallLogValue set
     * them. "outgoing_number" is present only when the known-contact path filled it.
     */
    private MissedCallInfo createNewMissedCallObject(ContentValues values) {
        int isKnownContact = values.getAsInteger(KNOWN_FLAG);
        int isSelfDevice = values.getAsInteger(SELF_DEVICE);
        int callType = values.getAsInteger(CALL_TYPE);
        MissedCallInfo missedCallInfo = new MissedCallInfo(values.getAsString(PHONE_NUM), values.getAsString(CONTACT_NAME),
                values.getAsLong(CALL_TIME), values.getAsInteger(CALL_TYPE), values.getAsInteger(DEVICE_TYPE), values.getAsString(CALL_REASON),
                values.getAsLong(CONTACT_ID), values.getAsString(COM_ID), values.getAsString(DEVICE_REMARK),
                values.getAsString(REMARK_CLASSIFY), isKnownContact == TRUE, isSelfDevice == TRUE,
                values.getAsInteger(CONTACT_PROFILE), values.getAsString(LOOKUP_KEY), values.getAsString(CONTACT_PIC),
                values.getAsInteger(REMARK_NUM), values.getAsString(THIRD_PARTY_APP_NAME), values.getAsString(THIRD_PARTY_CALLER_INFO),
                values.getAsString(THIRD_PARTY_CALLER_EXT_INFO));
        missedCallInfo.addCallId(values.getAsLong(CALL_ID));
        missedCallInfo.setOutgoingNum(values.getAsString("outgoing_number"));
        if (isMpcCallType(callType)) {
            missedCallInfo.setRoomId(values.getAsString(ROOM_ID));
            missedCallInfo.setRoomValid(values.getAsBoolean(IS_ROOM_VALID));
            missedCallInfo.setGroupId(values.getAsString(GROUP_ID));
            missedCallInfo.setGroupName(values.getAsString(GROUP_NAME));
            missedCallInfo.setParticipantsName((values.getAsString(PARTICIPANTS_NAME)));
            missedCallInfo.setParticipantsDigest(values.getAsString(PARTICIPANTS_DIGEST));
        }
        return missedCallInfo;
    }

    /**
     * Calls from the user's own devices merge whenever the remote comId matches, regardless of
     * device privacy.
     */
    private boolean findSelfContact(String comId, MissedCallInfo notificationData) {
        return comId.equals(notificationData.getRemoteComId());
    }

    /**
     * Number, app name and caller info must all match. Caller info uses TextUtils.equals, so two
     * nulls count as equal, while the number and app name are compared with equals on the new
     * row's values.
     */
    private boolean findThirdPartyContact(String phoneNum, String appName, String tpCallerInfo, MissedCallInfo notificationData) {
        // check phone number
        if (!phoneNum.equals(notificationData.getPhoneNum())) {
            return false;
        }
        // check app name
        if (!appName.equals(notificationData.getThirdPartyAppName())) {
            return false;
        }
        // check third party caller information
        if (!TextUtils.equals(tpCallerInfo, notificationData.getThirdPartyCallerInfo())) {
            return false;
        }

        Log.debug(TAG, "update same third party missedCallLog");
        return true;
    }

    /**
     * A match needs the same contact id plus either both devices private, or the same remote
     * comId. Calls from contact 5 on two different private devices merge into one entry; a shared
     * device merges only with an entry from the identical comId.
     */
    private boolean findKnownContact(long contactId, int deviceType, String comId, MissedCallInfo notificationData) {
        boolean isNewPrivate = HiCallUtils.Companion.isDevicePrivate(deviceType);
        boolean isOldPrivate = HiCallUtils.Companion.isDevicePrivate(notificationData.getDeviceType());
        if (contactId == notificationData.getContactId()) {
            // Both new and old instances are private
            if (isNewPrivate && isOldPrivate) {
                Log.debug(TAG, "update known private missedCallLog");
                return true;
            }
            // Both new and newest call device shared to me, identical comId
            if (comId.equals(notificationData.getRemoteComId())) {
                Log.debug(TAG, "update known shared missedCallLog");
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of findKnownContact, keyed on the phone number instead of the contact id.
     */
    private boolean findUnKnownContact(String phoneNum, int deviceType, String comId, MissedCallInfo notificationData) {
        boolean isNewPrivate = HiCallUtils.Companion.isDevicePrivate(deviceType);
        boolean isOldPrivate = HiCallUtils.Companion.isDevicePrivate(notificationData.getDeviceType());
        if (phoneNum.equals(notificationData.getPhoneNum())) {
            // Both new and old instances are private
            if (isNewPrivate && isOldPrivate) {
                Log.debug(TAG, "update unknown private missedCallLog");
                return true;
            }
            // Both new and newest call device shared to me, identical comId
            if (comId.equals(notificationData.getRemoteComId())) {
                Log.debug(TAG, "update unknown missedCallLog");
                return true;
            }
        }
        return false;
    }

    /**
     * When the new call is strictly later than the matched entry's time, a new entry replaces it.
     * The new entry inherits the old call ids and notification ids, and the old one is marked
     * invalid for clearInvalidNotificationData to drop. Otherwise the call id is only appended to
     * the existing entry and empty is returned, so nothing is inserted; equal times take this
     * branch.
     */
    private Optional<MissedCallInfo> createOrRefreshCallInfo(MissedCallInfo notificationData, ContentValues values) {
        MissedCallInfo missedCallInfo = null;
        long time = values.getAsLong(CALL_TIME);
        // The new one must be saved and notified
        if (notificationData.getTimeStamp() < time) {
            Log.debug(TAG, "createOrRefreshCallInfo, create call info");
            missedCallInfo = createNewMissedCallObject(values);

            missedCallInfo.getCallIdList().addAll(notificationData.getCallIdList());
            missedCallInfo.getNotificationIdList().addAll(notificationData.getNotificationIdList());

            notificationData.setValid(false);
            return Optional.of(missedCallInfo);
        } else {
            Log.debug(TAG, "createOrRefreshCallInfo, refresh call info");
            notificationData.addCallId(values.getAsLong(CALL_ID));
            return Optional.empty();
        }
    }

    // mark missed call logs as synced
    private static void updateSyncFlagInDb(Context context, List<Long> callLogIdsToMarkSynced) {
        // Marks rows synced with one update per call id, reusing the single-slot selection array
        // and the same values. Each failure is logged and the loop continues. Only the total is
        // logged, and no change notification is sent.
        int count = 0;
        String selection = CALL_ID + "=?";
        String[] selectionArgs = new String[1];
        ContentValues values = new ContentValues();
        values.put(SYNC_FLAG, TRUE);
        for (long i : callLogIdsToMarkSynced) {
            selectionArgs[0] = String.valueOf(i);
            int syncCount = 0;
            try {
                ContentResolver resolver = context.getContentResolver();
                syncCount = resolver.update(URI, values, selection, selectionArgs);
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "updateSyncFlagInDb fail.");
            } catch (SQLiteException e) {
                Log.error(TAG, "updateSyncFlagInDb," + ExceptionMapping.getMappedException("SQLiteException"));
            } catch (Exception e) { // Consider all Service issue
                Log.error(TAG, "updateSyncFlagInDb,exception");
            }
            if (syncCount > 0) {
                count += syncCount;
            }
        }
        Log.info(TAG, "update missed call sync flag, count=" + count);
    }

    /**
     * Called from parseCallLog with the muted entries, which were never saved locally, to report
     * them read straight to the cloud. Unlike updateReadFlagToCloud, it sets no failure flag or
     * alarm when privacy or network is missing, so those ids are not picked up again from the
     * table.
     */
    private static void updateCallLogReadToCloud(Context context, List<Long> callLogIdsToMarkRead) {
        if (CaasUtil.isCollectionEmpty(callLogIdsToMarkRead)) {
            Log.warn(TAG, "updateCallLogReadToCloud callLogIds is empty.");
            return;
        }

        if (!SharedPreferencesUtils.getPrivacyStatus()) {
            Log.warn(TAG, "updateCallLogReadToCloud no agree privacy.");
            return;
        }

        if (!NetworkUtil.checkConnectivityStatus(context)) {
            Log.warn(TAG, "updateCallLogReadToCloud no available network.");
            return;
        }

        Log.info(TAG, "Enter updateCallLogReadToCloud.");
        updateReadFlagToCloudInner(context, callLogIdsToMarkRead);
    }

    // update read state of call logs to cloud
    public static void updateReadFlagToCloud(Context context) {
        // callLogIdsToMarkRead contains deleted id
        List<Long> callLogIdsToMarkRead = getReadAndUnSyncCallLogId(context);
        // Ids come from rows that are read but not synced, including rows already marked deleted.
        // Missing privacy consent saves the sync-failed flag as true; missing network also calls
        // setMissedCallLogAlarm. An empty list needs no sync and changes no flag.
        if (CaasUtil.isCollectionEmpty(callLogIdsToMarkRead)) {
            Log.warn(TAG, "update read flag to cloud, but callLogIds is null.");
            return;
        }

        if (!SharedPreferencesUtils.getPrivacyStatus()) {
            Log.warn(TAG, "privacy not confirm when update miss call.");
            SharedPreferencesUtils.saveMissedCallLogSyncFailedFlag(context, true);
            return;
        }

        if (!NetworkUtil.checkConnectivityStatus(context)) {
            Log.warn(TAG, "update read flag to cloud fail for no available network.");
            SharedPreferencesUtils.saveMissedCallLogSyncFailedFlag(context, true);
            MissedCallUtil.setMissedCallLogAlarm(context);
            return;
        }

        updateReadFlagToCloudInner(context, callLogIdsToMarkRead);
    }

    /**
     * Sends one modify entity per id with log state 1. On status 0 it clears the sync-failed flag
     * and alarm, marks the ids synced locally, and purges rows that are read, synced and deleted.
     * Any other status, a RemoteException or a missing service sets the failed flag and calls
     * setMissedCallLogAlarm. Local flags change only inside the callback.
     */
    public static void updateReadFlagToCloudInner(Context context, List<Long> callLogIdsToMarkRead) {
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (service != null) {
            List<ParcelCallLogModEntity> entityList = new ArrayList<>();
            for (long id : callLogIdsToMarkRead) {
                ParcelCallLogModEntity modEntity = new ParcelCallLogModEntity();
                modEntity.setCallLogId(id);
                // 1 is the read log state
                modEntity.setLogState(1);
                entityList.add(modEntity);
            }
            try {
                service.modifyCallLog(entityList, new HwResponseCallback() {
                    @Override
                    public void processCallback(int statusCode, String message, Bundle result) {
                        Log.info(TAG, "modifyCallLog result, statusCode:" + statusCode + ", message:" + message
                                + ", count=" + callLogIdsToMarkRead.size());
                        if (statusCode == 0) {
                            SharedPreferencesUtils.saveMissedCallLogSyncFailedFlag(context, false);
                            MissedCallUtil.cancelMissedCallLogAlarm(context);
                            updateSyncFlagInDb(context, callLogIdsToMarkRead);
                            // remove read and sync delete all missed call
                            deleteCallLogInSyncedAndDeletedStatus(context);
                        } else {
                            SharedPreferencesUtils.saveMissedCallLogSyncFailedFlag(context, true);
                            MissedCallUtil.setMissedCallLogAlarm(context);
                        }
                    }
                });
            } catch (RemoteException e) {
                Log.error(TAG, "modifyCallLog fail for remote exception");
                SharedPreferencesUtils.saveMissedCallLogSyncFailedFlag(context, true);
                MissedCallUtil.setMissedCallLogAlarm(context);
            }
        } else {
            Log.error(TAG, "modifyCallLog send request failed for remote service is null");
            SharedPreferencesUtils.saveMissedCallLogSyncFailedFlag(context, true);
            MissedCallUtil.setMissedCallLogAlarm(context);
        }
    }

    /**
     * Returns CALL_ID of every row with read TRUE and sync FALSE, whatever its delete flag. On an
     * error, it returns the ids read up to that point.
     */
    private static List<Long> getReadAndUnSyncCallLogId(Context context) {
        List<Long> resultList = new ArrayList<>(6);
        ContentResolver resolver = context.getContentResolver();
        String selection = READ_FLAG + "=? and " + SYNC_FLAG + "=?";
        String[] selectionArgs = new String[]{String.valueOf(TRUE), String.valueOf(FALSE)};
        String[] projection = new String[] { CALL_ID };
        try {
            try (Cursor cursor = resolver.query(URI, projection, selection, selectionArgs, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        resultList.add(cursor.getLong(0));
                    }
                }
            }
        } catch (IllegalArgumentException | SQLiteException e) {
            Log.error(TAG, "getReadAndUnSyncCallLogId fail.");
        } catch (Exception e) {
            Log.error(TAG, "getReadAndUnSyncCallLogId " + "exception");
        }
        return resultList;
    }

    /**
     * Fixed provider uris for contact data rows and for the user's own profile.
     * queryUserInfoFromProfileDb appends "data" to the profile uri.
     */
    public static class ContactUri {
        private static final Uri CONTACT_URI = ContactsContract.Data.CONTENT_URI;
        private static final Uri PROFILE_URI = ContactsContract.Profile.CONTENT_URI;

        private ContactUri() {
        }

        public static Uri getContactUri() {
            return CONTACT_URI;
        }

        public static Uri getProfileUri() {
            return PROFILE_URI;
        }

    }

    /**
     * Holds the comId, device type and number that fillCallLogValueByContactType needs for one
     * contact lookup. The fields are set only by the constructor.
     */
    public static class MisscallInfo {
        private String comId;
        private int deviceType;
        private String phoneNum;

        public MisscallInfo(String comId, int deviceType, String phoneNum) {
            this.comId = comId;
            this.deviceType = deviceType;
            this.phoneNum = phoneNum;
        }

        public String getComId() {
            return comId;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getPhoneNum() {
            return phoneNum;
        }
    }

    /**
     * Column names and the content uri of the number-mark provider read by queryMarkInfo. The
     * private constructor prevents instances.
     */
    public static class MarkInfo {
        // Column of number mark provider
        private static final String CLASSIFY = "CLASSIFY";
        private static final String NAME = "NAME";
        private static final String COUNT = "MARKED_COUNT";
        private static final String URI = "content://com.android.contacts.app/number_mark";

        private MarkInfo() {

        }
    }

    /**
     * Mime type values that select device rows (HICALL), phone rows and photo rows in the contacts
     * data table.
     */
    public static class ContactMimeType {
        // Mimetype of HW Call provider
        private static final String HICALL = "vnd.huawei.cursor.item/hicall_device";
        // Mimetype of phone library
        private static final String PHONE = "vnd.android.cursor.item/phone_v2";
        private static final String PHOTO = "vnd.android.cursor.item/photo";

        private ContactMimeType() {
        }
    }

    /**
     * Data-table column names. Several map to generic dataN columns whose meaning depends on the
     * row's mime type, so COM_ID and PHONE_NUM are both data4 and every query here also filters on
     * MIME_TYPE.
     */
    public static class ContactDbColumn {
        // Name of HW
        private static final String NAME = "display_name";
        // Remark of HW
        private static final String REMARK = "data11";
        // ComId of HW
        private static final String COM_ID = "data4";
        // ContactId of HW
        private static final String CONTACT_ID = "contact_id";
        private static final String LOOKUP_KEY = "lookup";
        private static final String PHOTO = "data15";
        private static final String PROFILE = "data7";
        private static final String PHONE_NUM = "data4";
        private static final String DEVICE_TYPE = "data5";
        /**
         * Resolved once, when the class loads, through the compatibility helper in
         * ContactQueryUtilsKt.
         */
        private static final String PHOTO_THUMBNAIL_URI = ContactQueryUtilsKt.getPhotoThumbUriColumnNameCompat();
        private static final String MIME_TYPE = "mimetype";
        private static final String ORDINAL = "data9";

        private ContactDbColumn() {
        }

        public static String getPhotoThumbnailUri() {
            return PHOTO_THUMBNAIL_URI;
        }
    }
}
