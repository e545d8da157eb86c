/*
 * Handles the broadcasts raised by missed-call notifications and their timers: deleting a
 * notification, placing a call back from it, a timer tick, a refresh request and a locale change.
 * registerMissedCallReceiver creates one shared receiver and registers it on the application
 * context, with a filter for those five actions and a sender permission. onReceive then dispatches
 * by action. A place-call request is debounced, rebuilt into a privileged call intent aimed at the
 * telecom package and started through HiCallUtils. After that, the notification's ids are released
 * and the listed call-log entries are marked read on a ContactsThreadPool thread, which is also
 * where refresh and cloud-sync work runs.
 */
package com.huawei.hicontacts.missedcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.VideoProfile;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.content.IntentExApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Missed calllog notification delete and PlaceCall receiver
 */
public class MissedCallLogReceiver extends BroadcastReceiver {
    /**
     * The four custom actions are each added to the filter in registerMissedCallReceiver, and each
     * maps to one branch in onReceive.
     */
    public static final String ACTION_NOTIFICATION_DELETE =
            "hwvoipservice.intent.action.CALLLOG_NOTIFICATION_DELETE";

    public static final String ACTION_PLACECALL =
            "hwvoipservice.intent.action.CALLLOG_PLACECALL";

    public static final String ACTION_TIMER =
            "hwvoipservice.intent.action.CALLLOG_TIMER";

    public static final String ACTION_REFRESH_MISSEDCALL =
            "hwvoipservice.intent.action.CALLLOG_REFRESH";

    /**
     * All four notification-id extras are read by releaseNotificationId, where a value of 0 means
     * the id is absent.
     */
    public static final String EXTRA_NOTIFICATION_DELETE_ID = "extra_notification_delete_id";

    public static final String EXTRA_NOTIFICATION_ACTION_AUDIO_ID =
            "extra_notification_action_audio_id";

    public static final String EXTRA_NOTIFICATION_ACTION_VIDEO_ID =
            "extra_notification_action_video_id";

    public static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";

    /**
     * EXTRA_PHONE_NUMBERS and EXTRA_DEVICE_COMID are read from the incoming intent as single
     * strings, but onPlaceCall writes them to the outgoing call intent as one-element string lists
     * under the same key.
     */
    public static final String EXTRA_PHONE_NUMBERS = "extra_phone_numbers";

    public static final String EXTRA_DEVICE_TYPE = "extra_device_type";

    public static final String EXTRA_IS_OWN_DEVICE = "extra_is_my_own_device";

    public static final String EXTRA_DEVICE_COMID = "extra_deviceComId";

    public static final String EXTRA_IS_VIDEO_CALL = "extra_is_video_call";

    public static final String EXTRA_LOGID = "logId";

    public static final String EXTRA_IS_HICALL = "extra_is_hicall";

    public static final String PACKAGE_PHONE_CALL = "com.android.server.telecom";

    /**
     * The outgoing call intent is limited to this package through setPackage.
     */
    private static final String PKG_NAME = "com.android.server.telecom";

    private static final String SCHEME = "tel";

    private static final String TAG = "MissedCallLogReceiver";

    /**
     * Being non-null is what makes registerMissedCallReceiver skip registration. It is volatile so
     * that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile MissedCallLogReceiver sMissedCallLogReceiver;

    private static final Object LOCK = new Object();

    /**
     * Broadcasts are delivered to the registered receiver only from senders that hold this
     * permission.
     */
    private static final String PERMISSION = "com.huawei.meetime.GERNERAL";

    private static final long PLACECALL_DOUBLE_CLICK_MILLIS = 200L;

    private static final int INVALID_NOTIFICATION_ID = 0;

    /**
     * Holds the time of the last place-call broadcast, whether accepted or dropped. It starts at
     * 0, so the first tap is always far more than 200 ms later and passes.
     */
    private long currentTimeMillis = 0;

    /**
     * The outer check avoids taking LOCK once the instance exists. The inner check, made under
     * LOCK, stops two threads that both saw null from each creating an instance.
     */
    private static MissedCallLogReceiver getInstance() {
        if (sMissedCallLogReceiver == null) {
            synchronized (LOCK) {
                if (sMissedCallLogReceiver == null) {
                    sMissedCallLogReceiver = new MissedCallLogReceiver();
                }
            }
        }
        return sMissedCallLogReceiver;
    }

    /**
     * onReceive
     *
     * @param context context
     * @param intent intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            String action = intent.getAction();

            Log.debug(TAG, "receive missed call broadcast, action = " + action);

            if (ACTION_NOTIFICATION_DELETE.equals(action)) {
                onNotificationDelete(intent);
            } else if (ACTION_TIMER.equals(action)) {
                onTimer(context);
            } else if (ACTION_PLACECALL.equals(action)) {
                onPlaceCallNotRepeate(context, intent);
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                //when local change, create missed call Notification channel
                MissedCallNotificationManager.createNotificationChannel(context);
            } else if (ACTION_REFRESH_MISSEDCALL.equals(action)) {
                onRefreshCallLog(context);
            } else {
                Log.error(TAG, "unknown action");
            }
        } else {
            Log.error(TAG, "receive missed call broadcast, but intent is null");
        }
    }

    /**
     * Passes false, so the notification's cookies and stored data are released but
     * clearNotification is not called for it.
     */
    private void onNotificationDelete(Intent intent) {
        releaseNotificationId(intent, false);
    }

    private void onPlaceCallNotRepeate(Context context, Intent intent) {
        long currentTime = System.currentTimeMillis();
        // A second place-call broadcast within 200 ms of the last accepted one is dropped, e.g.
        // accepted at t=1000 then t=1150 is ignored. An ignored tap also refreshes the timestamp,
        // so a third tap right after the ignored one is dropped as well.
        if ((currentTime - currentTimeMillis) < PLACECALL_DOUBLE_CLICK_MILLIS) {
            Log.error(TAG, "onPlaceCall repeate");
            currentTimeMillis = currentTime;
            return;
        }
        currentTimeMillis = currentTime;
        onPlaceCall(context, intent);
    }

    private void onPlaceCall(Context context, Intent intent) {
        // Rejects the intent when the phone number, device comId or extras bundle is null. An
        // empty number passes this check and is caught by the isEmpty test below.
        if (isParaInvalid(intent)) {
            Log.error(TAG, "onPlaceCall fail, para invalid");
            return;
        }

        String phoneNumber = IntentHelper.getStringExtra(intent, EXTRA_PHONE_NUMBERS);
        if (TextUtils.isEmpty(phoneNumber)) {
            Log.warn(TAG, "onPlaceCall,phone number is empty,return");
            return;
        }

        // Builds a tel URI from the number, so 12345 becomes tel:12345, and sends it with the
        // privileged call action.
        Uri uri = Uri.fromParts(SCHEME, phoneNumber, null);
        Intent call = new Intent(IntentExApi.create().getActionCallPrivileged(), uri);
        call.setPackage(PKG_NAME);

        // The capacity of 6 is only a starting size, because each list gets exactly one entry.
        ArrayList<String> phoneNumbers = new ArrayList<>(6);
        phoneNumbers.add(IntentHelper.getStringExtra(intent, EXTRA_PHONE_NUMBERS));
        call.putStringArrayListExtra(EXTRA_PHONE_NUMBERS, phoneNumbers);

        ArrayList<String> deviceComIds = new ArrayList<>(6);
        deviceComIds.add(IntentHelper.getStringExtra(intent, EXTRA_DEVICE_COMID));
        call.putStringArrayListExtra(EXTRA_DEVICE_COMID, deviceComIds);

        call.putExtra(EXTRA_DEVICE_TYPE, IntentHelper.getIntExtra(intent, EXTRA_DEVICE_TYPE, 0));

        call.putExtra(EXTRA_IS_OWN_DEVICE,
                IntentHelper.getBooleanExtra(intent, EXTRA_IS_OWN_DEVICE, false));

        // Every call placed from here is marked as HiCall. putExtraToIntent then adds the video
        // state and sends the analytics report.
        call.putExtra(EXTRA_IS_HICALL, true);
        putExtraToIntent(intent, call);

        String callerNumber =
                IntentHelper.getStringExtra(intent, "extra_caller_phone_number");
        if (!TextUtils.isEmpty(callerNumber)) {
            call.putExtra("extra_caller_phone_number", callerNumber);
        }

        //when placecall, need set FLAG_ACTIVITY_NEW_TASK
        call.putExtra("IS_NEED_SET_NEW_TASK_FLAG", true);
        // The call is started before the ids are released. Passing true to releaseNotificationId
        // also clears the notification itself.
        HiCallUtils.Companion.startHiCall(context, call, null);

        releaseNotificationId(intent, true);

        Bundle bundle = IntentHelper.getExtras(intent);
        if (bundle == null) {
            Log.error(TAG, "onPlaceCall:bundle is null.");
            return;
        }

        // Only an ArrayList value is acted on. A missing value, another type or an empty list
        // leaves the call log unchanged.
        Serializable logId = BundleHelper.getSerializable(bundle, EXTRA_LOGID);
        if (logId instanceof ArrayList) {
            List logIds = (ArrayList) logId;
            if (!CaasUtil.isCollectionEmpty(logIds)) {
                // One pool task marks the entries as read and deleted locally, then pushes read
                // flags to the cloud, in that order. It uses the broadcast's context after
                // onReceive has returned.
                ContactsThreadPool.getInstance().execute(() -> {
                    Log.debug(TAG, "place call-delete missed call logs, count=" + logIds.size());
                    HiCallGetMissedCallService.markCallLogToReadAndDeletedStatus(context, logIds);
                    HiCallGetMissedCallService.updateReadFlagToCloud(context);
                });
            }
        }
    }

    /**
     * The refresh runs on the pool rather than on the broadcast thread.
     */
    private void onRefreshCallLog(Context context) {
        ContactsThreadPool.getInstance().execute(() ->
                HiCallGetMissedCallService.refreshMissedCallLog(context)
        );
    }

    /**
     * The alarm state is reset first, then two flags are checked independently, so one tick can
     * both start the fetch service, tagged "alarm", and retry the cloud read-flag sync.
     */
    private void onTimer(Context context) {
        MissedCallUtil.setAlarmInvalid();
        if (SharedPreferencesUtils.getMissedCallLogFlag(context)) {
            MissedCallUtil.startGetMissedCallService(context, "alarm");
        }
        if (SharedPreferencesUtils.getMissedCallLogSyncFailedFlag(context)) {
            ContactsThreadPool.getInstance().execute(() ->
                    HiCallGetMissedCallService.updateReadFlagToCloud(context)
            );
        }
    }

    /**
     * Returns true if any of the three values is null. Empty strings are not rejected here.
     */
    private boolean isParaInvalid(Intent intent) {
        String phoneNumber = IntentHelper.getStringExtra(intent, EXTRA_PHONE_NUMBERS);
        String deviceComId = IntentHelper.getStringExtra(intent, EXTRA_DEVICE_COMID);
        Bundle bundle = IntentHelper.getExtras(intent);

        if (phoneNumber == null || deviceComId == null || bundle == null) {
            return true;
        }
        return false;
    }

    /**
     * Reads the video extra, which defaults to false. True sets STATE_BIDIRECTIONAL and reports
     * value 2 under event 6601. Anything else sets STATE_AUDIO_ONLY and reports value 1.
     */
    private void putExtraToIntent(Intent source, Intent target) {
        boolean isVideoCall = IntentHelper.getBooleanExtra(source, EXTRA_IS_VIDEO_CALL, false);
        if (isVideoCall) {
            HiAnalyticsHelper.sendReport(6601, MapHelper.getValue(6601), 2);
            target.putExtra("android.telecom.extra.START_CALL_WITH_VIDEO_STATE",
                    VideoProfile.STATE_BIDIRECTIONAL);
            return;
        }
        HiAnalyticsHelper.sendReport(6601, MapHelper.getValue(6601), 1);
        target.putExtra("android.telecom.extra.START_CALL_WITH_VIDEO_STATE",
                VideoProfile.STATE_AUDIO_ONLY);
    }

    /**
     * 注册miss call
     *
     * @param context context
     */
    public static void registerMissedCallReceiver(Context context) {
        // A null context is logged and nothing is registered.
        if (context == null) {
            Log.error(TAG, "registerMissedCallReceiver fail");
            return;
        }

        // Once the instance exists, later calls return here without registering again.
        if (sMissedCallLogReceiver != null) {
            Log.warn(TAG, "MissedCallLogReceiver not need regist");
            return;
        }

        Log.info(TAG, "registerMissedCallReceiver");

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NOTIFICATION_DELETE);
        filter.addAction(ACTION_PLACECALL);
        filter.addAction(ACTION_TIMER);
        filter.addAction(ACTION_REFRESH_MISSEDCALL);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);

        // Registration uses the application context, so it does not depend on the caller's
        // lifetime. The null scheduler handler makes onReceive run on the main thread.
        context.getApplicationContext().registerReceiver(
                getInstance(), filter, PERMISSION, null);
    }

    /**
     * Each of the four ids is handled separately, and 0 is skipped. The main notification id can
     * have its notification cleared, and always has its cookie freed and its stored data cleared.
     * The delete, audio and video ids only have their cookies freed.
     */
    private void releaseNotificationId(Intent intent, boolean clearNotification) {
        // For example, notification id 5 and audio id 7 with the rest absent frees cookies 5 and 7
        // and clears the stored data for 5.
        int notificationId = IntentHelper.getIntExtra(intent, EXTRA_NOTIFICATION_ID, 0);
        if (notificationId != INVALID_NOTIFICATION_ID) {
            if (clearNotification) {
                MissedCallNotificationManager.getInstance().clearNotification(notificationId);
            }
            MissedCallCookieManager.freeCookie(notificationId);
            MissedCallNotificationManager.getInstance().clearNotificationData(notificationId);
        }

        int notifyDeleteID = IntentHelper.getIntExtra(intent, EXTRA_NOTIFICATION_DELETE_ID, 0);
        if (notifyDeleteID != INVALID_NOTIFICATION_ID) {
            MissedCallCookieManager.freeCookie(notifyDeleteID);
        }

        int notifyActionAudioID =
                IntentHelper.getIntExtra(intent, EXTRA_NOTIFICATION_ACTION_AUDIO_ID, 0);
        if (notifyActionAudioID != INVALID_NOTIFICATION_ID) {
            MissedCallCookieManager.freeCookie(notifyActionAudioID);
        }

        int notifyActionVideoID =
                IntentHelper.getIntExtra(intent, EXTRA_NOTIFICATION_ACTION_VIDEO_ID, 0);
        if (notifyActionVideoID != INVALID_NOTIFICATION_ID) {
            MissedCallCookieManager.freeCookie(notifyActionVideoID);
        }
    }
}
