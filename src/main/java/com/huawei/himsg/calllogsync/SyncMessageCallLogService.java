/*
 * Copies new system call-log entries into the message store as call-record messages, doing the
 * database work on a dedicated background HandlerThread. handleSync posts one of two codes to
 * BackHandler: the first-sync action stores a baseline time once, and the later action (debounced
 * by 100 ms) queries call-log rows newer than that baseline and than the stored last date and id.
 * Rows whose number resolves to a user become ContentValues inserted in batches of 500. Rows for
 * unknown numbers are parked in the static map sStrangerCallLogInfo, and their numbers are sent,
 * at most 50 per request, to a device-list query. Results arrive on the main-looper handler and
 * are matched against the parked entries on a ThreadExecutor worker, where matches may get a
 * message and are dropped from the map; afterFirstSyncCallLog does nothing until saveFirstSyncTime
 * has set its flag.
 */
package com.huawei.himsg.calllogsync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.utils.CaasUtils;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.CommonDbUtils;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.himsg.utils.SystemNotifyUtils;
import com.huawei.hiuikit.utils.AppConfig;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.platformapi.contact.kidapi.KidWatchApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncMessageCallLogService {
    public static final String ACTION_AFTER_FIRST_SYNC_CALL_LOG = "after_first_sync_sys_call_log";

    public static final String ACTION_FIRST_SYNC_TIME = "first_sync_sys_time";

    private static final String HW_ACCOUNT_ID = "hw_account_id";

    private static final String HICALL_DEVICE_COM_ID = "hicall_device_com_id";

    /**
     * What code BackHandler maps to afterFirstSyncCallLog; ACTION_FIRST_SYNC_TIME_CALL below is
     * the code for saveFirstSyncTime, so the two values must stay distinct.
     */
    private static final int SYNC_WORK_CALL = 11;

    /**
     * Position before the first row, so the moveToNext loop in messageApplyBatch begins with row
     * 0.
     */
    private static final int BEFORE_START_POSITION = -1;

    private static final String MEETIME_DEFAULT_NUMBER = "meetime_default_number";

    private static final String ROOM_ID = "room_id";

    private static final int ACTION_FIRST_SYNC_TIME_CALL = 10;

    /**
     * Most unknown numbers pageQuery puts into one device-list query.
     */
    private static final int MAX_QUERY_SIZE = 50;

    /**
     * Debounce window in handleSync: repeated sync triggers inside 100 ms collapse into one query.
     */
    private static final int DELAY_QUERY_MILLIS = 100;

    /**
     * What code handed to the device-list query as its timeout message; mHandler removes it once a
     * result arrives.
     */
    private static final int MESSAGE_QUERY_TIME_OUT = 1001;

    private static final int MSG_RESULT_GET_DEVICE_LIST = 6002;

    private static final String TAG = "SyncMessageCallLogService";

    private static final Uri SYS_CAL_LLOG_URL = CallLog.Calls.CONTENT_URI;

    /**
     * Set to true by saveFirstSyncTime once the baseline is stored; afterFirstSyncCallLog returns
     * early while it is false.
     */
    private static final String IS_MEETIME_FIRST_SYNC = "meetime_isFirstSync";

    private static final String IS_FIRST_SYNC = "isFirstSync";

    /**
     * CALL_LOG_LAST_DATE and CALL_LOG_ID hold the date and _ID of the newest row already copied
     * and bound the next query together with firstSyncTime.
     */
    private static final String CALL_LOG_LAST_DATE = "CallLogLastDate";

    private static final String FIRST_SYNC_TIME_KEY = "firstSyncTime";

    private static final String CALL_LOG_ID = "CallLogId";
    private static final int APPLY_BATCH_GROUP_SIZE = 500;

    /**
     * Age after which a parked stranger entry is pruned: 1000 * 60 * 10 = 600000 ms, ten minutes.
     */
    private static final long CLEAR_TIME = 1000 * 60 * 10;

    /**
     * Call-log info for numbers with no known user, keyed by the system call-log _ID; filled on
     * the background thread and read or pruned from ThreadExecutor tasks, so it is a concurrent
     * map shared by all instances.
     */
    private static Map<Long, SyncCallLogInfo> sStrangerCallLogInfo = new ConcurrentHashMap<>();

    /**
     * Runs on the main looper and receives the device-list query results; any other what code,
     * including the timeout, is ignored here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            LogUtils.info(SyncMessageCallLogService.getTag(), "startQueryHiCallDevices what:" + msg.what);
            switch (msg.what) {
                case MSG_RESULT_GET_DEVICE_LIST:
                    removeMessages(MESSAGE_QUERY_TIME_OUT);
                    dispatchDeviceListMsg(SyncMessageCallLogService.this, msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Background thread started in the constructor; every sync step posted through handleSync runs
     * on its looper one at a time.
     */
    private HandlerThread mThread = new HandlerThread(TAG);
    private Handler mBackHandler;

    private SyncMessageCallLogService() {
        mThread.start();
        mBackHandler = new BackHandler(mThread.getLooper());
    }

    /**
     * run after first sync call log
     *
     * @param syncMessageCallLogService syncMessageCallLogService
     */
    public static void runAfterFirstSyncCallLog(SyncMessageCallLogService syncMessageCallLogService) {
        syncMessageCallLogService.afterFirstSyncCallLog();
    }

    public static void dispatchDeviceListMsg(SyncMessageCallLogService service, Message msg) {
        service.handleDeviceListMsg(msg);
    }

    /**
     * Copies call-log rows newer than the stored watermarks into the message store and queues
     * unknown numbers for the device-list query. It is synchronized with saveFirstSyncTime, so a
     * baseline reset cannot interleave with a copy.
     */
    private synchronized void afterFirstSyncCallLog() {
        Context context = AppHolder.getInstance().getContext();
        if (!PermissionsUtil.hasCallLogPermissions(context) || !SharedPreferencesUtils.getPrivacyStatus()) {
            LogUtils.warn(TAG, "No permission or privacy not confirmed to read and write calllogs.");
            return;
        }
        boolean isFirstSync = SharedPreferencesUtils.getBoolean(context, IS_MEETIME_FIRST_SYNC);
        if (!isFirstSync) {
            LogUtils.info(TAG, "is syncing syncCallLog for first time");
            return;
        }
        long time = SharedPreferencesUtils.getLong(context, FIRST_SYNC_TIME_KEY);
        long lastLocalCallDate = SharedPreferencesUtils.getLong(context, CALL_LOG_LAST_DATE);
        long lastSysCallId = SharedPreferencesUtils.getLong(context, CALL_LOG_ID);
        LogUtils.info(TAG, "firstSyncTime = " + time + " lastCallLogDate = " + lastLocalCallDate);
        // Example: baseline 1000, last date 5000, last id 42 selects rows with date > 1000, date
        // other than 5000, and _ID > 42, so rows copied before are skipped.
        StringBuilder whereCondition = new StringBuilder();
        whereCondition.append(CallLog.Calls.DATE + " > " + "'" + time + "'");
        whereCondition.append(" and " + CallLog.Calls.DATE + " != " + "'" + lastLocalCallDate + "'");
        whereCondition.append(" and " + CallLog.Calls._ID + " > " + "'" + lastSysCallId + "'");

        // Sorted newest first so that, after processing, row 0 holds the values to store as the
        // new watermarks.
        try (Cursor cursor = context.getContentResolver().query(SYS_CAL_LLOG_URL, null,
            whereCondition.toString(), null, CallLog.Calls.DATE + " " + "desc")) {
            if (cursor == null) {
                LogUtils.info(TAG, "afterFirstSyncCallLog but cursor is null");
                return;
            } else if (cursor.getCount() > 0) {
                LogUtils.info(TAG, "count is :" + cursor.getCount()
                    + " position is " + cursor.getPosition());
                boolean hasRoomId = isContainsColumn(cursor.getColumnNames(), ROOM_ID);
                // Rewinds before row 0 so the while (moveToNext) loop in messageApplyBatch visits
                // every row.
                cursor.moveToPosition(BEFORE_START_POSITION);
                // Expired entries from earlier runs are pruned before this run parks new ones.
                clearStrangerCallLogInfo();
                ArrayList<String> unKnowNumber = new ArrayList<>();
                // unKnowNumber is only filled while the rows are processed, so pageQuery must
                // follow messageApplyBatch.
                messageApplyBatch(context, cursor, hasRoomId, unKnowNumber);
                pageQuery(context, unKnowNumber);

                // The loop left the cursor past the last row; row 0 is the newest call because of
                // the descending sort. If messageApplyBatch throws, the watermarks are not
                // advanced and the same rows are selected again next time.
                cursor.moveToFirst();
                long lastCallLog = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                long callLogId = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
                SharedPreferencesUtils.put(context, CALL_LOG_LAST_DATE, lastCallLog);
                SharedPreferencesUtils.put(context, CALL_LOG_ID, callLogId);
            } else {
                LogUtils.info(TAG, "afterFirstSyncCallLog but count is " + cursor.getCount());
            }
        } catch (SQLException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "afterFirstSyncCallLog query error, " + exception.getClass());
        } catch (Exception exception) {
            LogUtils.error(TAG, "afterFirstSyncCallLog query exception, " + exception.getClass());
        }
    }

    /**
     * Drops parked stranger entries whose sync time is more than CLEAR_TIME in the past; keys are
     * collected first and removed in a second pass.
     */
    private void clearStrangerCallLogInfo() {
        if (CollectionHelper.isEmpty(sStrangerCallLogInfo)) {
            return;
        }
        List<Long> expireTime = new ArrayList<>();
        long curSysTime = CaasUtil.getCurServerTime();
        // A server time of 0 means none is known, so the local clock is used, matching how
        // initSyncCallLogInfo stamps entries.
        if (curSysTime == 0) {
            curSysTime = System.currentTimeMillis();
        }
        for (Map.Entry<Long, SyncCallLogInfo> entry : sStrangerCallLogInfo.entrySet()) {
            SyncCallLogInfo syncCallLogInfo = entry.getValue();
            if (syncCallLogInfo == null) {
                continue;
            }
            // Example: an entry stamped at T checked at T + 700000 ms gives 700000 > 600000, so it
            // is removed; at T + 500000 it stays.
            if (curSysTime - syncCallLogInfo.getSyncTime() > CLEAR_TIME) {
                expireTime.add(entry.getKey());
            }
        }
        for (Long aLong : expireTime) {
            if (aLong == null) {
                continue;
            }
            sStrangerCallLogInfo.remove(aLong);
        }
    }


    /**
     * save first sync time
     *
     * @param syncMessageCallLogService syncMessageCallLogService
     */
    public static void runSaveFirstSyncTime(SyncMessageCallLogService syncMessageCallLogService) {
        syncMessageCallLogService.saveFirstSyncTime();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The instance is created when SyncMessageCallLogServiceInner is first loaded, which happens
     * on the first call here; class initialization makes this single creation thread-safe.
     */
    public static SyncMessageCallLogService getInstance() {
        return SyncMessageCallLogServiceInner.SYNC_MESSAGE_CALL_LOG_SERVICE;
    }

    /**
     * Returns the current user's normal number, or an empty string when there is no current user,
     * unless the row's default number differs from it and passes the isSelfChatting check.
     */
    private String getLocalNumber(String defaultNumber) {
        User self = HiMsgManagerFactory.getGroupInstance()
            .flatMap(IGroupManager::getCurrentUser)
            .orElse(null);
        String localNormalNum = "";
        if (self != null) {
            localNormalNum = self.getNormalNum();
            LogUtils.info(TAG, "init normal number: " + LogUtils.toLogSafePhoneNumber(localNormalNum));
        }
        if (!TextUtils.isEmpty(defaultNumber) && !TextUtils.equals(localNormalNum, defaultNumber)) {
            Context context = AppHolder.getInstance().getContext();
            //MeeTime当前绑定号码不是meetime_default_number时，切换Meetime号码，判断是不是临时MeeTime用户
            if (ChatUtils.isSelfChatting(defaultNumber, context)) {
                LogUtils.info(TAG, "init meetime number: " + LogUtils.toLogSafePhoneNumber(defaultNumber));
                return defaultNumber;
            }
        }
        return localNormalNum;
    }

    /**
     * Reads the device list on the main thread, then does the matching and the message inserts on
     * a ThreadExecutor worker.
     */
    private void handleDeviceListMsg(Message msg) {
        Bundle data = msg.getData();
        List<Bundle> deviceList = BundleHelper.getParcelableArrayList(data,
            "device_list");
        ThreadExecutor.getInstance().execute(() -> {
            List<Long> keys = new ArrayList<>();
            // Nothing to match when the result list is empty or no stranger entry is parked, for
            // example after every entry expired.
            if (CollectionHelper.isEmpty(deviceList)) {
                return;
            }
            if (CollectionHelper.isEmpty(sStrangerCallLogInfo)) {
                return;
            }
            // Matched keys are removed only after the loop in insertCallLogMsg finishes, so the
            // map is not changed while it is being matched.
            insertCallLogMsg(deviceList, keys);
            for (Long key : keys) {
                if (key == null) {
                    continue;
                }
                sStrangerCallLogInfo.remove(key);
            }
        });
    }

    /**
     * init sync call log info
     *
     * @param context        context
     * @param cursor         cursor
     * @param features       call features
     * @param unKnowNumber   numbers without a known user, collected for the device query
     * @return ContentValues
     */
    private ContentValues initSyncCallLogInfo(Context context, Cursor cursor, int features, List<String> unKnowNumber) {
        // A feature that marks the call as service-based means it did not go through a carrier;
        // isCarriersCall is the inverse.
        boolean isServiceBased = CaasUtils.isHiCallbyFeature(features);
        SyncCallLogInfo syncCallLogInfo = new SyncCallLogInfo();
        syncCallLogInfo.setIsCarriersCall(!isServiceBased);
        syncCallLogInfo.setOtherComId(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex(HICALL_DEVICE_COM_ID), ""));
        syncCallLogInfo.setDuration(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION)));
        syncCallLogInfo.setIsVideoCall(isVideoCall(features));
        syncCallLogInfo.setCallType(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)));
        syncCallLogInfo.setLocalNumber(getLocalNumber(cursor.getString(
            cursor.getColumnIndex(MEETIME_DEFAULT_NUMBER))));

        // Stamped with server time when known, otherwise local time; clearStrangerCallLogInfo
        // compares against this value.
        long curSysTime = CaasUtil.getCurServerTime();
        syncCallLogInfo.setSyncTime(curSysTime == 0 ? System.currentTimeMillis() : curSysTime);

        String otherNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
        // Rows whose number fails isMobileCn produce nothing, even though the fields above were
        // already filled.
        if (!PhoneNumberUtil.isMobileCn(otherNumber)) {
            LogUtils.info(TAG, "Not a mobile number.");
            return null;
        }
        if (!isServiceBased) {
            // carrier calls: bring the number into the expanded Chinese format
            otherNumber = PhoneNumberUtil.
                getExpandFormatNumberForCn(otherNumber, isExpandCnNumber(otherNumber));
        }
        syncCallLogInfo.setOtherNumber(otherNumber);
        syncCallLogInfo.setLocalComId(SharedPreferencesUtils.getDeviceCommunicationID(context));
        syncCallLogInfo.setLocalAccountId(SharedPreferencesUtils.getHmsInfo(context));
        syncCallLogInfo.setData(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
        // A resolved user means the message can be built now. Otherwise the entry is parked under
        // its call-log _ID until the device-list query answers, and each number is queued only
        // once.
        User user = ChatUtils.getUser("", otherNumber, false, false).orElse(null);
        if (user != null) {
            ContentValues values = insertCallLogToMessage(context, features, syncCallLogInfo, otherNumber);
            if (values != null) {
                return values;
            }
        } else {
            // Parked by call-log _ID, so two calls from the same number are kept as separate
            // entries while the query list holds the number once.
            sStrangerCallLogInfo.put(cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID)),
                syncCallLogInfo);
            if (!unKnowNumber.contains(otherNumber)) {
                unKnowNumber.add(otherNumber);
            }
        }
        return null;
    }

    /**
     * For each device in the result, fills every parked entry with an equal number that is not yet
     * queried and whose stored comId is empty or the same as the device's. A message is inserted
     * only when the device supports messaging or is a watch. The key is collected either way, so
     * an unsupported match is still dropped from the map.
     */
    private void insertCallLogMsg(List<Bundle> deviceList, List<Long> keys) {
        for (Bundle data : deviceList) {
            int deviceProfile = BundleHelper.getInt(data, "device_profile", 0);
            boolean isSupportMsg = isSupportMessage(deviceProfile);
            LogUtils.info(TAG, " isSupportMsg:" + isSupportMsg);
            String otherNumber = BundleHelper.getString(data, "number_key", "");
            String otherAccountId = BundleHelper.getString(data, "account_id", "");
            String otherComId = BundleHelper.getString(data, "communication_id", "");
            int deviceType = BundleHelper.getInt(data, "device_type", DeviceTypeEnum.UNKNOWN.value());
            for (Map.Entry<Long, SyncCallLogInfo> entry : sStrangerCallLogInfo.entrySet()) {
                SyncCallLogInfo syncCallLogInfo = entry.getValue();
                if (syncCallLogInfo == null) {
                    continue;
                }
                boolean isNumberEqual = TextUtils.equals(syncCallLogInfo.getOtherNumber(), otherNumber);
                if (isNumberEqual && !syncCallLogInfo.isQuery() && (TextUtils.isEmpty(syncCallLogInfo.getOtherComId())
                    || TextUtils.equals(syncCallLogInfo.getOtherComId(), otherComId))) {
                    boolean isWatch = ContactMemberUtils.isWatchMember(deviceType);
                    if (isSupportMsg || isWatch) {
                        syncCallLogInfo.setOtherAccountId(otherAccountId);
                        syncCallLogInfo.setOtherComId(otherComId);
                        // Marking the entry as queried stops a later device in the same list from
                        // inserting a second message for the same call.
                        syncCallLogInfo.setIsQuery(true);
                        syncCallLogInfo.setDeviceType(deviceType);
                        SystemNotifyUtils.insertCallLogMsg(syncCallLogInfo);
                    }
                    if (!keys.contains(entry.getKey())) {
                        keys.add(entry.getKey());
                    }
                }
            }
        }
    }

    /**
     * Builds the ContentValues for a call with a known number. It needs a user with isMsg, a comId
     * and an id, and returns null on any failed check so the row is skipped in the batch.
     */
    private ContentValues insertCallLogToMessage(Context context, int features,
        SyncCallLogInfo syncCallLogInfo, String otherNumber) {
        User user = ChatUtils.getUser("",
            otherNumber, false, true).orElse(null);
        if (user == null) {
            return null;
        }
        if (user.isMsg() && !TextUtils.isEmpty(user.getComId())
            && !TextUtils.isEmpty(user.getId())) {
            syncCallLogInfo.setOtherAccountId(user.getId());
            int deviceType = CaasUtils.getDeviceTypeByFeature(features);
            syncCallLogInfo.setDeviceType(deviceType);
            LogUtils.info(SyncMessageCallLogService.TAG, "deviceType:"
                + deviceType + "supportMsg:" + user.isMsg());

            // kid watch
            if (deviceType == 5) {
                // For a device type of 5, the message is built only when the kid info reports "1"
                // for message support and has a device com id, and that com id is then used as the
                // other side's id.
                Map<String, String> kidInfo = KidWatchApi.create()
                    .getKidWatchInfoByAccountId(context, user.getId());
                String supportMsg = kidInfo.get("hw_is_support_kid_msg");
                if (!"1".equals(supportMsg)) {
                    LogUtils.info(SyncMessageCallLogService.TAG, "kid not support msg, return");
                    return null;
                }

                String otherComId = kidInfo.get("device_com_id");
                if (TextUtils.isEmpty(otherComId)) {
                    LogUtils.info(SyncMessageCallLogService.TAG, "kid com id is empty, return");
                    return null;
                }
                syncCallLogInfo.setOtherComId(otherComId);
            } else {
                // Other device types need a non-empty device com id from this lookup before going
                // on, but the user's own comId is what gets stored.
                Map<String, String> otherInfoMap = KidWatchApi.create()
                    .getOtherInfoByAccountId(context, user.getId());
                String otherComId = otherInfoMap.get("device_com_id");
                LogUtils.info(SyncMessageCallLogService.TAG, "otherComId:"
                    + LogUtils.toLogSafePhoneNumber(otherComId));
                if (TextUtils.isEmpty(otherComId)) {
                    LogUtils.warn(SyncMessageCallLogService.TAG,
                        "other type comId is empty, do not need create thread");
                    return null;
                }
                syncCallLogInfo.setOtherComId(user.getComId());
            }
            return SystemNotifyUtils.insertCallLogMsg(syncCallLogInfo);
        }
        return null;
    }

    /**
     * Exact, case-sensitive match against the cursor's column names; used to check whether room_id
     * exists before syncCallLogToMessage reads it.
     */
    private boolean isContainsColumn(String[] columnNames, String column) {
        for (String columnName : columnNames) {
            if (column.equals(columnName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isExpandCnNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Matches +86 or 0086 followed by an 11-digit number starting with 1, such as "+86" plus
        // "1" plus ten digits; the bare 11 digits do not match.
        String regex = "((\\+86)|(0086))1\\d{10}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    /**
     * Messaging is possible only when the app's message feature is on or the HiCar screen is
     * showing, and the device profile has bit 0x4 set. For example, profile 6 gives 6 & 4 = 4, so
     * true, and profile 3 gives 0, so false.
     */
    private boolean isSupportMessage(int profile) {
        AppConfig config = AppConfig.getInstance();
        Context context = AppHolder.getInstance().getContext();
        if (!config.isSupportMessageFeature() && !HiCarUtils.isInHiCarScreen(context)) {
            return false;
        }
        return (profile & 0x4) != 0;
    }

    /**
     * Tests the lowest bit of the features value: features 3 is a video call, and features 2 is
     * not.
     */
    private boolean isVideoCall(long features) {
        return ((features & 0x1L) == 0x1L);
    }

    /**
     * Converts every remaining cursor row, then inserts the non-null results into the message
     * provider in applyBatch groups of APPLY_BATCH_GROUP_SIZE.
     */
    private void messageApplyBatch(Context context, Cursor cursor, boolean hasRoomId, ArrayList<String> unKnowNumber) {
        ArrayList<ContentValues> contentValuesList = new ArrayList<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentValues values = null;
        while (cursor.moveToNext()) {
            values = syncCallLogToMessage(context, cursor, hasRoomId, unKnowNumber);
            if (values == null) {
                continue;
            }
            contentValuesList.add(values);
        }
        if (contentValuesList.size() < 1) {
            return;
        }
        // Example: 1200 values give count 2 and remainder 200, so the groups are 0-499, 500-999,
        // and 1000-1199. With 1000 values the third pass adds no operation.
        int count = contentValuesList.size() / APPLY_BATCH_GROUP_SIZE;
        int remainderCount = contentValuesList.size() % APPLY_BATCH_GROUP_SIZE;
        for (int j = 0; j < count + 1; j++) {
            int position = j * APPLY_BATCH_GROUP_SIZE;

            int groupCount = position + APPLY_BATCH_GROUP_SIZE;
            int momeGroup = position + remainderCount;
            for (int k = position; k < (j < count ? groupCount : momeGroup); k++) {
                Uri.Builder builder = MessageDbUtil.getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI,
                    MessageDbHelper.getCurrentUserId());
                if (k < contentValuesList.size()) {
                    ContentValues cv = contentValuesList.get(k);
                    ContentProviderOperation operation = ContentProviderOperation.newInsert(builder.build())
                        .withValues(cv)
                        .build();
                    operations.add(operation);
                }
            }
            // The list is cleared only after a successful apply. Operations from a failed group
            // stay in the list and are sent again with the next group.
            try {
                CommonDbUtils.applyBatchOperation(AppHolder.getInstance().getContext(),
                    MessageTable.getAuthority(), operations);
                operations.clear();
            } catch (IllegalStateException stateException) {
                Log.error(TAG, "IllegalStateException");
            } catch (Exception e) {
                Log.error(TAG, "applyBatchOperation fail");
            }
        }
        // Operations still pending after the last group make this method throw. The broad catch in
        // afterFirstSyncCallLog then logs it, before the watermarks are updated.
        if (!operations.isEmpty()) {
            throw new IllegalStateException("message inserts not applied");
        }
    }

    /**
     * Sends the unknown numbers to the device-list query, with results routed to mHandler. Lists
     * of up to MAX_QUERY_SIZE go out in one call as they are, while longer lists are split.
     */
    private void pageQuery(Context context, ArrayList<String> unKnowNumber) {
        if (CollectionHelper.isEmpty(unKnowNumber)) {
            return;
        }
        if (unKnowNumber.size() > MAX_QUERY_SIZE) {
            ArrayList<String> numbers = new ArrayList<>();
            int count = 0;
            // Empty entries are skipped and do not count. Example: 120 non-empty numbers are sent
            // as 50 and 50 when count reaches the limit, and the remaining 20 are sent at the last
            // index.
            for (int i = 0; i < unKnowNumber.size(); i++) {
                if (TextUtils.isEmpty(unKnowNumber.get(i))) {
                    continue;
                }
                count += 1;
                numbers.add(unKnowNumber.get(i));
                if (count == MAX_QUERY_SIZE) {
                    count = 0;
                    AccountUtils.queryHiCallDeviceList(context, numbers, mHandler, MESSAGE_QUERY_TIME_OUT);
                    numbers.clear();
                }
                if (i == unKnowNumber.size() - 1 && !CollectionHelper.isEmpty(numbers)) {
                    AccountUtils.queryHiCallDeviceList(context, numbers, mHandler, MESSAGE_QUERY_TIME_OUT);
                }
            }
        } else {
            AccountUtils.queryHiCallDeviceList(context, unKnowNumber, mHandler, MESSAGE_QUERY_TIME_OUT);
        }
    }

    /**
     * Stores the baseline time from which calls are copied, once per flag lifetime. It needs
     * privacy consent and call-log permission, and returns early if the flag is already true.
     */
    private synchronized void saveFirstSyncTime() {
        Context context = AppHolder.getInstance().getContext();
        boolean privacyStatus = SharedPreferencesUtils.getPrivacyStatus();
        if (!privacyStatus) {
            LogUtils.warn(TAG, "privacy protocol not confirmed, block sync calllogs.");
            return;
        }
        if (!PermissionsUtil.hasCallLogPermissions(context)) {
            LogUtils.warn(TAG, "No permission to read and write calllogs.");
            return;
        }
        LogUtils.info(TAG, "firstSyncCallLog");
        boolean isFirstSync = SharedPreferencesUtils.getBoolean(context, IS_MEETIME_FIRST_SYNC);
        if (isFirstSync) {
            LogUtils.info(TAG, "sync call log for first time has done");
            return;
        }
        long firstSyncTime = SharedPreferencesUtils.getLong(context, FIRST_SYNC_TIME_KEY);
        long lastCallLogDate = SharedPreferencesUtils.getLong(context, CALL_LOG_LAST_DATE);
        LogUtils.info(TAG, "saveFirstSyncTime oldFirstSyncTime = "
            + firstSyncTime + ", oldLastCallLogDate = " + lastCallLogDate);

        // The baseline is the later of the stored first-sync time and the last synced call date;
        // if both are 0 the current server time, or local time when none is known, is used, so
        // only calls after this point are synced.
        firstSyncTime = firstSyncTime > lastCallLogDate ? firstSyncTime : lastCallLogDate;
        if (firstSyncTime == 0) {
            long curServerTime = CaasUtil.getCurServerTime();
            firstSyncTime = curServerTime == 0 ? System.currentTimeMillis() : curServerTime;
        }
        // The baseline already covers the old last date, so the date and id watermarks restart at
        // 0. The next query is then bounded by the baseline alone.
        SharedPreferencesUtils.put(context, CALL_LOG_LAST_DATE, (long) 0);
        SharedPreferencesUtils.put(context, CALL_LOG_ID, (long) 0);
        SharedPreferencesUtils.put(context, IS_MEETIME_FIRST_SYNC, true);
        SharedPreferencesUtils.put(context, FIRST_SYNC_TIME_KEY, firstSyncTime);
    }

    /**
     * Returns ContentValues to insert, or null for rows that are skipped or parked as strangers.
     */
    private ContentValues syncCallLogToMessage(Context context, Cursor cursor,
        boolean hasRoomId, List<String> unKnowNumber) {
        // A row that has a non-empty room_id is skipped; when the provider has no such column,
        // every row passes this check.
        if (hasRoomId) {
            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(ROOM_ID)))) {
                LogUtils.warn(TAG, "room id is not null");
                return null;
            }
        } else {
            LogUtils.info(TAG, "there is not room id.");
        }
        int features = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.FEATURES));
        int deviceType = CaasUtils.getDeviceTypeByFeature(features);
        // Only rows whose device type, derived from the features, is private or a watch member go
        // further.
        if (!HiCallUtils.Companion.isDevicePrivate(deviceType) && !ContactMemberUtils.isWatchMember(deviceType)) {
            LogUtils.info(TAG, "is public device, support kid");
            return null;
        }

        return initSyncCallLogInfo(context, cursor, features, unKnowNumber);
    }

    /**
     * Exposes the background handler so callers can post work onto the thread that runs the sync.
     */
    public Handler getHandler() {
        return mBackHandler;
    }

    /**
     * sync accord action
     *
     * @param action call action
     */
    public void handleSync(@NonNull String action) {
        LogUtils.info(TAG, "action:" + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // The baseline is saved at once. The copy step removes any pending SYNC_WORK_CALL and
        // reposts it, so only the last trigger in a 100 ms burst runs.
        if (ACTION_FIRST_SYNC_TIME.equals(action)) {
            mBackHandler.sendEmptyMessage(ACTION_FIRST_SYNC_TIME_CALL);
        } else if (ACTION_AFTER_FIRST_SYNC_CALL_LOG.equals(action)) {
            if (mBackHandler.hasMessages(SYNC_WORK_CALL)) {
                mBackHandler.removeMessages(SYNC_WORK_CALL);
            }
            mBackHandler.sendEmptyMessageDelayed(SYNC_WORK_CALL, DELAY_QUERY_MILLIS);
        } else {
            LogUtils.info(TAG, "error action");
        }
    }

    /**
     * Runs on mThread's looper, so the baseline save and the copy run strictly one after another
     * in posting order.
     */
    public class BackHandler extends Handler {
        public BackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            LogUtils.info(TAG, "begin doSyncWork " + msg.what);
            switch (msg.what) {
                case SYNC_WORK_CALL:
                    runAfterFirstSyncCallLog(SyncMessageCallLogService.this);
                    break;
                case ACTION_FIRST_SYNC_TIME_CALL:
                    runSaveFirstSyncTime(SyncMessageCallLogService.this);
                    break;
                default:
                    LogUtils.info(TAG, "BackHandler default");
                    break;
            }
            LogUtils.info(TAG, "end doSyncWork");
        }
    }

    /**
     * Lazy-holder singleton: the constructor, which starts mThread, runs only once, when this
     * class is first used by getInstance.
     */
    public static class SyncMessageCallLogServiceInner {

        static final SyncMessageCallLogService SYNC_MESSAGE_CALL_LOG_SERVICE =
            new SyncMessageCallLogService();

        private SyncMessageCallLogServiceInner() {
        }
    }
}
