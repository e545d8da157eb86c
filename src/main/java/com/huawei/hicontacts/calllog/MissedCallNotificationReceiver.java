package com.huawei.hicontacts.calllog;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.CallLog;

import androidx.annotation.NonNull;

import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CaasUtils;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.MissedCallNotificationData;
import com.huawei.base.utils.MoreStrings;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.util.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MissedCallNotificationReceiver extends BroadcastReceiver {
    public static final String ROOM_ID = "room_id";
    public static final String GLOBAL_GROUP_ID = "global_group_id";
    public static final String EXTRA_SEND_SMS_INTENT = "extra_send_sms_intent";
    public static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";
    public static final String EXTRA_CALL_LOG_INTENT = "extra_call_log_intent";
    public static final String EXTRA_ACTION_CODE = "extra_action_code";
    public static final String EXTRA_USER_HANDLE = "extra_user_handle";
    public static final String EXTRA_DELETE_MISSED_CALL_GROUP_INTENT =
            "extra_delete_missed_call_group_intent";
    public static final String EXTRA_CALL_BACK_INTENT = "android.telecom.extra.CALL_BACK_INTENT";
    public static final String EXTRA_CLEAR_MISSED_CALLS_INTENT =
            "android.telecom.extra.CLEAR_MISSED_CALLS_INTENT";
    public static final String USER_HANDLE_URI = "user_handle_uri";
    public static final String EXPANDED_TEXT = "expanded_text";
    public static final String BIG_TEXT = "big_text";
    public static final String CONTENT_TITLE = "content_title";
    public static final String CALLS_ID = "_id";
    public static final String HICALL_DEVICE_COM_ID = "hicall_device_com_id";
    public static final String BUILDER_TICKER = "builder_ticker";
    public static final String TARGET_LARGE_ICON_BITMAP = "target_large_icon_bitmap";
    public static final String MISS_CALL_NUMBER_COUNT_SIZE = "miss_call_number_count_size";
    public static final int MISS_CALL_NUMBER_COUNT_SIZE_ILLEGAL_VALUE = -1;
    public static final int NEW_NOTIFICATION = 1;
    public static final int REMOVE_NOTIFICATION = 2;
    public static final int DEFAULT_ILLEGAL_ACTION_CODE = -1;
    /** The id the platform's telecom posts its one missed call notification under. */
    private static final int PLATFORM_NOTIFICATION_ID = 1;
    private static final String ACTION_SHOW_MISSED_CALLS_NOTIFICATION =
            "android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION";
    private static final int MS_OF_DAYS = 24 * 60 * 60 * 1000;
    private static final String EXTRA_NOTIFICATION_PHONE_NUMBER =
            "android.telecom.extra.NOTIFICATION_PHONE_NUMBER";
    private static final String REFRESH_MISSED_METHOD = "change_badge";
    private static final String REFRESH_BUNDLE_BADGE_NUMBER_KEY = "badge_number";
    private static final String TAG = "MissedCallNotificationReceiver";
    private static final String EXTRA_KEY_THIRDPARTY_DISPLAY_INFO =
            "extra_thirdparty_display_info";
    private static final String EXTRA_NOTIFICATION_COUNT =
            "android.telecom.extra.NOTIFICATION_COUNT";
    private static final String EXTRA_CALL_LOG_DATE = "extra_call_log_date";
    private static final String BUNDLE_EXTRA_CALL_INDEX = "call_index";
    private static final String BUNDLE_EXTRA_CALLER_APP_NAME = "caller_app_name";
    private static final String BUNDLE_EXTRA_CALLER_DISPLAY_INFO_1 = "caller_display_info1";
    private static final String BUNDLE_EXTRA_CALLER_DISPLAY_INFO_2 = "caller_display_info2";
    private static final String BUNDLE_EXTRA_CALLEE_DISPLAY_INFO = "callee_display_info";
    private static final String BUNDLE_THIRD_PARTY_CALL_TYPE = "third_party_call_type";
    private static final String IS_FROM_HICONTACT = "is_from_hicontact";
    private static final Uri HICONTACTS_REFRESH_MISSED_URI =
            Uri.parse("content://com.huawei.meetime");
    private static int sOldUnreadCount = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_SHOW_MISSED_CALLS_NOTIFICATION.equals(intent.getAction())) {
            return;
        }
        Log.info(TAG, "MissedCallNotificationReceiver onReceive");
        int count = IntentHelper.getIntExtra(intent, EXTRA_NOTIFICATION_COUNT,
                -1);
        UserHandle userHandle = IntentHelper.getParcelableExtra(intent,
                EXTRA_USER_HANDLE, UserHandle.class);
        String handleUri = IntentHelper.getStringExtra(intent, USER_HANDLE_URI);
        String tickerText = IntentHelper.getStringExtra(intent, CONTENT_TITLE);
        tickerText = FormatUtils.forceLeftToRight(tickerText);
        String expendedText = IntentHelper.getStringExtra(intent, EXPANDED_TEXT);
        String bigText = IntentHelper.getStringExtra(intent, BIG_TEXT);
        String channel = IntentHelper.getStringExtra(intent, BUILDER_TICKER);
        Bitmap largeIcon = IntentHelper.getParcelableExtra(intent,
                TARGET_LARGE_ICON_BITMAP, Bitmap.class);
        long timeStamp = IntentHelper.getLongExtra(intent, EXTRA_CALL_LOG_DATE,
                System.currentTimeMillis());
        Serializable serializable = IntentHelper.getSerializableExtra(intent,
                EXTRA_NOTIFICATION_ID);
        ArrayList<Integer> notificationIds = null;
        if (serializable instanceof ArrayList
                && ((ArrayList) serializable).size() > 0
                && ((ArrayList) serializable).get(0) instanceof Integer) {
            notificationIds = (ArrayList<Integer>) serializable;
        } else if (count > 0) {
            // The platform's telecom names no notification: its one missed call notification.
            notificationIds = new ArrayList<>();
            notificationIds.add(PLATFORM_NOTIFICATION_ID);
        }
        PendingIntent clearMissedCall = IntentHelper.getParcelableExtra(intent,
                EXTRA_CLEAR_MISSED_CALLS_INTENT, PendingIntent.class);
        PendingIntent callBack = IntentHelper.getParcelableExtra(intent,
                EXTRA_CALL_BACK_INTENT, PendingIntent.class);
        PendingIntent callLog = IntentHelper.getParcelableExtra(intent,
                EXTRA_CALL_LOG_INTENT, PendingIntent.class);
        PendingIntent sendSms = IntentHelper.getParcelableExtra(intent,
                EXTRA_SEND_SMS_INTENT, PendingIntent.class);
        PendingIntent deleteMissedCallGroup = IntentHelper.getParcelableExtra(
                intent, EXTRA_DELETE_MISSED_CALL_GROUP_INTENT, PendingIntent.class);
        String deviceComId = IntentHelper.getStringExtra(intent,
                "extra_deviceComId");
        int callType = IntentHelper.getIntExtra(intent,
                "extra_hicall_call_type", 1);
        MissedCallNotificationData postMissedCallNotificationData =
                new MissedCallNotificationData(count, timeStamp, userHandle, handleUri, channel,
                        notificationIds, clearMissedCall, callBack, callLog, sendSms,
                        deleteMissedCallGroup, largeIcon);
        postMissedCallNotificationData.setExpandedText(expendedText);
        postMissedCallNotificationData.setBigText(bigText);
        postMissedCallNotificationData.setContentTitle(tickerText);
        buildNotificationByIntent(postMissedCallNotificationData, deviceComId, callType, intent);
        buildNotificationByThirdInfo(postMissedCallNotificationData, intent);
        SingleThreadExecutor.executeOn(SingleThreadExecutor.getSharedInstance(),
                () -> updateMissedCallNotifications(HiContactsApp.getContext(),
                        postMissedCallNotificationData));
    }

    private static int getMissedCallCountOfMeetime(@NonNull Context context) {
        int missedCallCount = 0;
        StringBuilder where = new StringBuilder();
        where.append(CallLog.Calls.TYPE).append(" = ")
                .append(3).append(" AND ")
                .append(CallLog.Calls.NEW).append(" = 1");
        try (Cursor cursor = context.getContentResolver()
                     .query(CallLog.Calls.CONTENT_URI,
                             new String[] {CallLog.Calls._ID},
                             where.toString(), null,
                             CallLog.Calls.DEFAULT_SORT_ORDER)) {
            if (cursor != null) {
                missedCallCount = cursor.getCount();
            }
        } catch (SQLException e) {
            Log.error(TAG, "getMissedCallCountOfMeetime SQLException");
        } catch (SecurityException e) {
            Log.error(TAG, "getMissedCallCountOfMeetime SecurityException");
        }
        return missedCallCount;
    }

    private static void notifyMissedCallChangeBadge(@NonNull Context context) {
        int unreadCount = getMissedCallCountOfMeetime(context);
        Log.info(TAG, "notifyMissedCallChangeBadge, unreadCount=" + unreadCount
                + ", oldCount=" + sOldUnreadCount);
        if (sOldUnreadCount == unreadCount) {
            return;
        }
        sOldUnreadCount = unreadCount;
        Bundle bundle = new Bundle();
        bundle.putInt(REFRESH_BUNDLE_BADGE_NUMBER_KEY, unreadCount);
        bundle.putBoolean(IS_FROM_HICONTACT, true);
        try {
            context.getContentResolver().call(HICONTACTS_REFRESH_MISSED_URI,
                    REFRESH_MISSED_METHOD, null, bundle);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "update HiContacts unread count IllegalArgumentException");
        } catch (SecurityException e) {
            Log.error(TAG, "update HiContacts unread count SecurityException");
        }
    }

    private static void updateIntentByData(@NonNull Intent intent,
            MissedCallNotificationData postMissedCall) {
        intent.putExtra("MISSED_CALL_COUNT",
                postMissedCall.getCount());
        intent.putExtra(USER_HANDLE_URI,
                postMissedCall.getUserHandleUri());
        intent.putExtra(CONTENT_TITLE,
                postMissedCall.getContentTitle());
        intent.putExtra(EXPANDED_TEXT,
                postMissedCall.getExpandedText());
        intent.putExtra(BIG_TEXT, postMissedCall.getBigText());
        intent.putExtra(EXTRA_CLEAR_MISSED_CALLS_INTENT,
                postMissedCall.getClearMissedCallsPendingIntent());
        intent.putExtra(EXTRA_CALL_BACK_INTENT,
                postMissedCall.getCallBackPendingIntent());
        intent.putExtra(EXTRA_CALL_LOG_INTENT,
                postMissedCall.getCallLogPendingIntent());
        intent.putExtra(EXTRA_SEND_SMS_INTENT,
                postMissedCall.getSendSmsPendingIntent());
        intent.putExtra(EXTRA_DELETE_MISSED_CALL_GROUP_INTENT,
                postMissedCall.getDeleteMissedCallGroupIntent());
        intent.putExtra(BUILDER_TICKER, postMissedCall.getBuilderTicker());
        intent.putExtra(TARGET_LARGE_ICON_BITMAP,
                postMissedCall.getTargetIconBitmap());
        intent.putExtra(GLOBAL_GROUP_ID,
                postMissedCall.getGlobalGroupId());
        intent.putExtra(ROOM_ID, postMissedCall.getRoomId());
        intent.putExtra(CALLS_ID, postMissedCall.getCallsId());
        intent.putExtra("extra_deviceComId", postMissedCall.getDeviceComId());
        intent.putExtra("extra_hicall_call_type", postMissedCall.getCallType());
        intent.putExtra("extra_caas_call_back_video_intent",
                postMissedCall.getCallbackVideoPendingIntent());
        intent.putExtra("extra_missed_call_count",
                postMissedCall.getMissedCallCount());
        intent.putExtra("extra_is_strange_number_call",
                postMissedCall.isStrangeNumberCall());
        intent.putExtra("extra_device_type", postMissedCall.getDeviceType());
        intent.putExtra(EXTRA_CALL_LOG_DATE,
                postMissedCall.getTimeStamp());
        intent.putExtra("third_party_call_type",
                postMissedCall.getThirdPartyCallType());
        intent.putExtra(BUNDLE_EXTRA_CALLER_APP_NAME,
                postMissedCall.getThirdPartyCallerAppName());
        intent.putExtra(BUNDLE_EXTRA_CALLER_DISPLAY_INFO_1,
                postMissedCall.getThirdPartyInfo1());
        intent.putExtra(BUNDLE_EXTRA_CALLER_DISPLAY_INFO_2,
                postMissedCall.getThirdPartyInfo2());
        intent.putExtra(BUNDLE_EXTRA_CALL_INDEX,
                postMissedCall.getThirdPartyCallIndex());
        intent.putExtra(BUNDLE_EXTRA_CALLEE_DISPLAY_INFO,
                postMissedCall.getThirdPartyCalleeDisplayInfo());
    }

    private static void updateNotificationData(@NonNull Intent intent,
            @NonNull MissedCallNotificationData missCallNotificationData) {
        missCallNotificationData.setThirdPartyCallType(
                IntentHelper.getIntExtra(intent,
                        "third_party_call_type",
                        DEFAULT_ILLEGAL_ACTION_CODE));
        missCallNotificationData
                .setThirdPartyCallIndex(IntentHelper.getStringExtra(intent,
                        BUNDLE_EXTRA_CALL_INDEX));
        missCallNotificationData
                .setThirdPartyInfo1(IntentHelper.getStringExtra(intent,
                        BUNDLE_EXTRA_CALLER_DISPLAY_INFO_1));
        missCallNotificationData
                .setThirdPartyInfo2(IntentHelper.getStringExtra(intent,
                        BUNDLE_EXTRA_CALLER_DISPLAY_INFO_2));
        missCallNotificationData
                .setThirdPartyCallerAppName(IntentHelper.getStringExtra(intent,
                        BUNDLE_EXTRA_CALLER_APP_NAME));
        missCallNotificationData
                .setThirdPartyCalleeDisplayInfo(IntentHelper.getStringExtra(
                        intent, BUNDLE_EXTRA_CALLEE_DISPLAY_INFO));
    }

    private static void updateBaseNotificationData(
            @NonNull Intent intent,
            MissedCallNotificationData missCallNotificationData) {
        String deviceComId;
        String expanded = IntentHelper.getStringExtra(intent,
                EXPANDED_TEXT);
        String bigText = IntentHelper.getStringExtra(intent,
                BIG_TEXT);
        String contentTitle = IntentHelper
                .getStringExtra(intent, CONTENT_TITLE);
        deviceComId = IntentHelper.getStringExtra(intent,
                "extra_deviceComId");
        Log.info(TAG, "deviceComId = " + MoreStrings.maskLongIdString(deviceComId));
        int callType = IntentHelper.getIntExtra(intent,
                "extra_hicall_call_type", 1);
        PendingIntent callVideoIntent = IntentHelper.getParcelableExtra(
                intent, "extra_caas_call_back_video_intent", PendingIntent.class);
        int missedCallCount = IntentHelper.getIntExtra(intent,
                "extra_missed_call_count", 1);
        boolean strangeNumberCall = IntentHelper.getBooleanExtra(intent,
                "extra_is_strange_number_call", false);
        int deviceType = IntentHelper.getIntExtra(intent, "extra_device_type",
                2);
        Log.info(TAG, "deviceType = " + deviceType);
        String roomId = IntentHelper.getStringExtra(intent, ROOM_ID);
        String globalGroupId = IntentHelper.getStringExtra(intent,
                GLOBAL_GROUP_ID);
        int id = IntentHelper.getIntExtra(intent, CALLS_ID, -1);
        missCallNotificationData.setExpandedText(expanded);
        missCallNotificationData.setBigText(bigText);
        missCallNotificationData.setContentTitle(contentTitle);
        missCallNotificationData.setDeviceComId(deviceComId);
        missCallNotificationData.setCallType(callType);
        missCallNotificationData.setCallbackVideoPendingIntent(callVideoIntent);
        missCallNotificationData.setMissedCallCount(missedCallCount);
        missCallNotificationData.setStrangeNumberCall(strangeNumberCall);
        missCallNotificationData.setDeviceType(deviceType);
        missCallNotificationData.setRoomId(roomId);
        missCallNotificationData.setGlobalGroupId(globalGroupId);
        missCallNotificationData.setCallsId(id);
    }

    private static MissedCallNotificationData createNewNotification(
            @NonNull Intent intent, UserHandle userHandle,
            ArrayList<Integer> idlist) {
        String uriString = IntentHelper.getStringExtra(intent,
                USER_HANDLE_URI);
        PendingIntent clearMissedCalls = IntentHelper.getParcelableExtra(
                intent, EXTRA_CLEAR_MISSED_CALLS_INTENT, PendingIntent.class);
        String builderTicker = IntentHelper.getStringExtra(intent,
                BUILDER_TICKER);
        PendingIntent callbackIntent = IntentHelper.getParcelableExtra(
                intent, EXTRA_CALL_BACK_INTENT, PendingIntent.class);
        PendingIntent callLogPendingIntent = IntentHelper.getParcelableExtra(
                intent, EXTRA_CALL_LOG_INTENT, PendingIntent.class);
        PendingIntent sendSmsPendingIntent = IntentHelper.getParcelableExtra(
                intent, EXTRA_SEND_SMS_INTENT, PendingIntent.class);
        PendingIntent deleteMissedCallGroupPendingIntent = IntentHelper
                .getParcelableExtra(intent, EXTRA_DELETE_MISSED_CALL_GROUP_INTENT,
                PendingIntent.class);
        Bitmap largeIcon = IntentHelper.getParcelableExtra(intent,
                TARGET_LARGE_ICON_BITMAP, Bitmap.class);
        int notificationCount = IntentHelper.getIntExtra(intent,
                "MISSED_CALL_COUNT", -1);
        long timeStamp = IntentHelper.getLongExtra(intent, EXTRA_CALL_LOG_DATE,
                System.currentTimeMillis());
        MissedCallNotificationData missCallNotificationData =
                new MissedCallNotificationData(notificationCount, timeStamp, userHandle,
                        uriString, builderTicker, idlist, clearMissedCalls, callbackIntent,
                        callLogPendingIntent, sendSmsPendingIntent, deleteMissedCallGroupPendingIntent,
                        largeIcon);
        updateBaseNotificationData(intent, missCallNotificationData);
        updateNotificationData(intent, missCallNotificationData);
        return missCallNotificationData;
    }

    static void handleUpdateNotifications(@NonNull Intent intent) {
        int actionCode = IntentHelper.getIntExtra(intent,
                EXTRA_ACTION_CODE, 0);
        Serializable serializable = IntentHelper.getSerializableExtra(
                intent, EXTRA_NOTIFICATION_ID);
        ArrayList<Integer> idlist = null;
        if (serializable instanceof ArrayList
                && ((ArrayList) serializable).size() > 0
                && ((ArrayList) serializable).get(0) instanceof Integer) {
            idlist = (ArrayList<Integer>) serializable;
        }
        UserHandle userHandle = IntentHelper.getParcelableExtra(
                intent, EXTRA_USER_HANDLE, UserHandle.class);
        long timeStamp = IntentHelper.getLongExtra(intent, EXTRA_CALL_LOG_DATE,
                System.currentTimeMillis());
        boolean isInOneDay = System.currentTimeMillis() - timeStamp <= MS_OF_DAYS;
        if (actionCode == NEW_NOTIFICATION && isInOneDay) {
            MissedCallNotifier.getInstance(HiContactsApp.getContext())
                    .updateMissedCallNotification(
                            createNewNotification(intent, userHandle, idlist));
        } else if (actionCode == REMOVE_NOTIFICATION) {
            String number = IntentHelper.getStringExtra(
                    intent, "MISSED_CALL_NUMBER");
            int missCallNumberCountSize = IntentHelper.getIntExtra(intent,
                    MISS_CALL_NUMBER_COUNT_SIZE, DEFAULT_ILLEGAL_ACTION_CODE);
            MissedCallNotifier.getInstance(HiContactsApp.getContext())
                    .clearMissedCalls(userHandle, number, idlist,
                            missCallNumberCountSize);
        } else {
            Log.info(TAG, "action NOT handled, actionCode: "
                    + actionCode + ", isInOneDay: " + isInOneDay);
        }
    }

    private void buildNotificationByIntent(
            final MissedCallNotificationData missedCallNotificationData,
            final String comId, final int callType,
            @NonNull final Intent intent) {
        missedCallNotificationData.setDeviceComId(comId);
        missedCallNotificationData.setCallType(callType);
        missedCallNotificationData.setCallbackVideoPendingIntent(
                IntentHelper.getParcelableExtra(intent,
                        "extra_caas_call_back_video_intent",
                        PendingIntent.class));
        missedCallNotificationData.setNumber(IntentHelper.getStringExtra(intent,
                EXTRA_NOTIFICATION_PHONE_NUMBER));
        // The platform's telecom names no action: its count asks for the notification (above zero)
        // or for its removal (zero).
        int count = missedCallNotificationData.getCount();
        int countAction = count > 0 ? NEW_NOTIFICATION : count == 0 ? REMOVE_NOTIFICATION : -1;
        missedCallNotificationData.setActionCode(IntentHelper.getIntExtra(intent,
                EXTRA_ACTION_CODE, countAction));
        missedCallNotificationData.setMissCallNumberCountSize(
                IntentHelper.getIntExtra(intent, MISS_CALL_NUMBER_COUNT_SIZE, -1));
        int missedCallCount = IntentHelper.getIntExtra(
                intent, "extra_missed_call_count", 1);
        missedCallNotificationData.setMissedCallCount(missedCallCount);
        boolean strangeNumberCall = IntentHelper.getBooleanExtra(intent,
                "extra_is_strange_number_call", false);
        missedCallNotificationData.setStrangeNumberCall(strangeNumberCall);
        int deviceBrand = IntentHelper.getIntExtra(intent, "extra_device_type",
                2);
        missedCallNotificationData.setDeviceType(deviceBrand);
    }

    private void buildNotificationByThirdInfo(
            final MissedCallNotificationData missedCallNotificationData,
            @NonNull final Intent intent) {
        Bundle bundle = IntentHelper.getBundleExtra(intent,
                EXTRA_KEY_THIRDPARTY_DISPLAY_INFO);
        missedCallNotificationData.setThirdPartyCallerAppName(
                BundleHelper.getSafeString(bundle, BUNDLE_EXTRA_CALLER_APP_NAME, ""));
        missedCallNotificationData.setThirdPartyCallIndex(
                BundleHelper.getSafeString(bundle, BUNDLE_EXTRA_CALL_INDEX, ""));
        missedCallNotificationData.setThirdPartyInfo1(
                BundleHelper.getSafeString(bundle, BUNDLE_EXTRA_CALLER_DISPLAY_INFO_1, ""));
        missedCallNotificationData.setThirdPartyInfo2(
                BundleHelper.getSafeString(bundle, BUNDLE_EXTRA_CALLER_DISPLAY_INFO_2, ""));
        missedCallNotificationData.setThirdPartyCallType(
                BundleHelper.getSafeInt(bundle, BUNDLE_THIRD_PARTY_CALL_TYPE, -1));
        missedCallNotificationData.setThirdPartyCalleeDisplayInfo(
                BundleHelper.getSafeString(bundle, BUNDLE_EXTRA_CALLEE_DISPLAY_INFO, ""));
    }

    private static void updateMissedCallMpcInfo(@NonNull Context context,
            MissedCallNotificationData postMissedCallNotification) {
        String number = null;
        String roomId = null;
        String groupId = null;
        StringBuilder where = new StringBuilder();
        where.append(CallLog.Calls.DATE).append(" = ")
                .append(postMissedCallNotification.getTimeStamp());
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {
                        ROOM_ID, GLOBAL_GROUP_ID, CallLog.Calls.NUMBER
                }, where.toString(), null, CallLog.Calls.DEFAULT_SORT_ORDER)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tempRoomId = CursorHelperKt.getStringSafely(cursor,
                            cursor.getColumnIndex(ROOM_ID), "");
                    if (tempRoomId != null) {
                        roomId = tempRoomId;
                    }
                    String tempGlobalGroupId = CursorHelperKt.getStringSafely(cursor,
                            cursor.getColumnIndex(GLOBAL_GROUP_ID), "");
                    if (tempGlobalGroupId != null) {
                        groupId = tempGlobalGroupId;
                    }
                    String tempNumber = CursorHelperKt.getStringSafely(cursor,
                            cursor.getColumnIndex(CallLog.Calls.NUMBER), "");
                    if (tempNumber != null) {
                        number = tempNumber;
                    }
                }
            }
        } catch (SQLException e) {
            Log.error(TAG, "updateMissedCallMpcInfo SQLException");
        } catch (SecurityException e) {
            Log.error(TAG, "updateMissedCallMpcInfo SecurityException");
        }
        updateMpcInfo(context, postMissedCallNotification, number, roomId, groupId);
    }

    private static void updateMpcInfo(@NonNull Context context,
            MissedCallNotificationData postMissedCallNotification, String number,
            String roomId, String groupId) {
        if (number != null) {
            postMissedCallNotification.setNumberFromCalls(number);
        }
        if (roomId != null) {
            int callType;
            if (postMissedCallNotification
                    .getCallType() == 3) {
                callType = groupId == null ? 5
                        : 7;
            } else {
                callType = groupId == null ? 4
                        : 6;
            }
            postMissedCallNotification.setCallType(callType);
            postMissedCallNotification.setRoomId(roomId);
        }
        if (groupId != null) {
            String groupName = GroupDbHelperApi.create().queryGroupName(groupId);
            Object[] objectArray = { groupName };
            String tempGroupName = String.format(Locale.ROOT,
                    context.getResources().getString(R.string.mpc_group_chat_temp_name),
                    objectArray);
            postMissedCallNotification.setContentTitle(tempGroupName);
            postMissedCallNotification.setGlobalGroupId(groupId);
        }
    }

    private static void updateRealMissedCallCountFromCallsLog(@NonNull Context context,
            MissedCallNotificationData postMissedCall) {
        List<String> dateList = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        where.append(CallLog.Calls.TYPE).append(" = ")
                .append(3).append(" AND ")
                .append(CallLog.Calls.NEW).append(" = 1");
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {
                        CallLog.Calls.DATE
                },
                where.toString(), null, CallLog.Calls.DEFAULT_SORT_ORDER)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dateList.add(CursorHelperKt.getStringSafely(cursor,
                            cursor.getColumnIndex(CallLog.Calls.DATE), ""));
                }
            }
        } catch (SQLException e) {
            Log.error(TAG, "updateRealMissedCallCountFromCallsLog SQLException");
        } catch (SecurityException e) {
            Log.error(TAG, "updateRealMissedCallCountFromCallsLog SecurityException");
        }
        if (dateList.size() > 0) {           updateMissedCallCountAnaCallsIdByDate(context, postMissedCall, dateList);
        }
    }

    private static void updateMissedCallCountAnaCallsIdByDate(@NonNull Context context,
            MissedCallNotificationData postMissedCall, List<String> dateList) {
        int privateDeviceCount = 0;
        int sharedDeviceCount = 0;
        int tempCallsId = -1;
        CallInfo callInfo;
        for (int i = 0; i < dateList.size(); i++) {
            int callsId = -1;
            callInfo = new CallInfo();
            String[] callLogProjection = new String[] {
                    ROOM_ID, GLOBAL_GROUP_ID,
                    CallLog.Calls.NUMBER, CALLS_ID,
                    HICALL_DEVICE_COM_ID, "features"
            };
            String date = dateList.get(i);
            DbUtils.QueryParam param = new DbUtils.QueryParam(
                    CallLog.Calls.CONTENT_URI,
                    callLogProjection, "date = " + date, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            Optional<?> optional = DbUtils.query("MissedCallNotificationReceiver",
                    "queryOneDayCallLog",
                    context.getContentResolver(), param);
            Cursor cursor = (Cursor) optional.orElse(null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    setCallsInfo(cursor, callInfo);
                    callsId = CursorHelperKt.getIntSafely(cursor,
                            cursor.getColumnIndex(CALLS_ID),
                            -1);
                }
                cursor.close();
            }
            if (!isSameCall(postMissedCall, callInfo.number,
                    callInfo.roomId, callInfo.groupId)) {
                continue;
            }
            long tempDeviceType;
            try {
                tempDeviceType = Long.parseLong(callInfo.feature);
            } catch (NumberFormatException e) {
                tempDeviceType = 0;
                Log.error(TAG, "updateMissedCallCountByDate NumberFormatException");
            }
            int deviceType = CaasUtils.getDeviceTypeByFeature(tempDeviceType);
            if (HiCallUtils.Companion.isDevicePrivate(deviceType)) {
                privateDeviceCount++;
            } else {
                if (isValuesSame(postMissedCall.getDeviceComId(), callInfo.deviceComId)) {
                    sharedDeviceCount++;
                }
            }
            if (callsId > 0) {
                tempCallsId = callsId;
            }
        }
        int missedCallCount;
        if (HiCallUtils.Companion.isDevicePrivate(postMissedCall.getDeviceType())) {
            missedCallCount = privateDeviceCount;
        } else {
            missedCallCount = sharedDeviceCount;
        }
        Log.info(TAG, "updateMissedCallCountAnaCallsIdByDate privateDeviceCount = "
                 + privateDeviceCount + ", sharedDeviceCount = " + sharedDeviceCount);
        setMissedCallCountAndCallsId(missedCallCount, postMissedCall, tempCallsId);
    }

    private static void setCallsInfo(Cursor cursor, CallInfo callInfo) {
        callInfo.roomId = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex(ROOM_ID), "");
        callInfo.groupId = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex(GLOBAL_GROUP_ID), "");
        callInfo.number = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex(CallLog.Calls.NUMBER), "");
        callInfo.deviceComId = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex(HICALL_DEVICE_COM_ID), "");
        callInfo.feature = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("features"), "");
    }

    private static void setMissedCallCountAndCallsId(int missedCallCount,
            MissedCallNotificationData postMissedCall,
            int tempCallsId) {
        Log.info(TAG, "MissedCallNotifier is group and the count is = "
                + missedCallCount);
        postMissedCall.setMissedCallCount(missedCallCount);
        postMissedCall.setCallsId(tempCallsId);
    }

    @SuppressLint("NewApi")
    private static void updateMissedCallNotifications(Context context,
            MissedCallNotificationData postMissedCall) {
        if (context == null || postMissedCall == null) {
            Log.warn(TAG,
                    "Failed to updateMissedCallNotifications "
                            + "due to illegal state.");
            return;
        }
        if (AppConfig.getInstance().isSupportMultiPartyCallFeature()) {
            updateMissedCallMpcInfo(context, postMissedCall);
            updateRealMissedCallCountFromCallsLog(context, postMissedCall);
        }
        Intent intent = new Intent(context, CallLogNotificationsService.class);
        intent.setAction("com.android.dialer.calllog.UPDATE_MISSED_CALL_NOTIFICATIONS");
        intent.putExtra(EXTRA_ACTION_CODE, postMissedCall.getActionCode());
        List<Integer> notificationIdlist =
                postMissedCall.getNotificationIds();
        if (notificationIdlist instanceof Serializable) {
            intent.putExtra(EXTRA_NOTIFICATION_ID, (Serializable) notificationIdlist);
        }
        if (postMissedCall.getActionCode() == REMOVE_NOTIFICATION) {
            intent.putExtra("MISSED_CALL_NUMBER",
                    postMissedCall.getNumber());
            intent.putExtra(MISS_CALL_NUMBER_COUNT_SIZE,
                    postMissedCall.getMissCallNumberCountSize());
        } else {
            updateIntentByData(intent, postMissedCall);
        }
        intent.putExtra(EXTRA_USER_HANDLE, postMissedCall.getUserHandle());
        handleUpdateNotifications(intent);
        notifyMissedCallChangeBadge(context);
    }

    private static boolean isValuesSame(String newValue,
            String oldValue) {
        if (newValue == null && oldValue == null) {
            return true;
        }
        if (newValue == null || oldValue == null) {
            return false;
        }
        return newValue.equals(oldValue);
    }

    private static boolean isSameCall(MissedCallNotificationData postMissedCall,
            String number, String roomId, String groupId) {
        if (postMissedCall.getGlobalGroupId() != null) {
            return isValuesSame(groupId, postMissedCall.getGlobalGroupId());
        } else {
            return isValuesSame(number, postMissedCall.getNumberFromCalls())
                && isValuesSame(roomId, postMissedCall.getRoomId())
                && isValuesSame(groupId, postMissedCall.getGlobalGroupId());
        }
    }

    public static class SingleThreadExecutor {
        private static volatile SingleThreadExecutor sInstance = new SingleThreadExecutor();

        private final ExecutorService mSingleThread = Executors.newSingleThreadExecutor();

        private SingleThreadExecutor() {
        }

        public static SingleThreadExecutor getSharedInstance() {
            return getInstance();
        }

        public static void executeOn(SingleThreadExecutor executor, Runnable run) {
            executor.execute(run);
        }

        private void execute(Runnable runnable) {
            if (runnable != null) {
                mSingleThread.execute(runnable);
            }
        }

        private static SingleThreadExecutor getInstance() {
            if (sInstance == null) {
                synchronized (SingleThreadExecutor.class) {
                    if (sInstance == null) {
                        sInstance = new SingleThreadExecutor();
                    }
                }
            }
            return sInstance;
        }
    }

}
