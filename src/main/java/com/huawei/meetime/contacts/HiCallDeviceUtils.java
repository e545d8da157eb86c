/*
 * Queues HiCall device manager requests onto one lazily started background thread, and checks
 * whether a call time falls in a sleep period. Each public request method first calls
 * startHandler. It then posts a message whose what is EVENT_HICALL_DEVICE_MANAGER and whose obj is
 * an action string; for most actions the data bundle also carries the caller's intent under
 * EXTRA_INTENT. On that thread, HiCallDeviceHandler reads the action back and forwards the request
 * to the HiCallDeviceManagerProxy it owns. The thread and handler are static and shared by all
 * callers, while isInSleepMode runs on the calling thread and uses neither.
 */
package com.huawei.meetime.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hiservicelibapi.HiCallDeviceManagerProxy;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.Calendar;
import java.util.Optional;

/**
 * Dispatches HiCall device manager requests to a background handler thread.
 */
public class HiCallDeviceUtils {
    /**
     * Scenario flag: triggered from push.
     */
    public static final short TRIGGERED_SCENARIO_FROM_PUSH_FLAG = 8;
    /**
     * Scenario flag: triggered by updating all HiCall-enabled contacts.
     */
    public static final short TRIGGERED_BY_UPDATA_ALL_ENABLE_HICALL_FLAG = 11;
    /**
     * extra capability version list string
     */
    public static final String EXTRA_CAPABILITY_VERSION_LIST = "extra_capability_version_list";
    private static final String TAG = "HiCallDeviceUtils";
    private static final String ACTION_UPDATE_CONTACTS = "com.huawei.hwvoipservice.intent.UPDATE_ALL_CONTACTS";
    private static final String ACTION_REMOVE_ACCOUNT = "com.huawei.hwvoipservice.intent.REMOVE_ACCOUNT";
    /**
     * Hour-of-day bounds of the default sleep period used when no custom period is stored, running
     * from 00:00 to 06:00 on the day of the call.
     */
    private static final int SLEEP_MODE_END_TIME = 6;
    private static final int SLEEP_MODE_START_TIME = 0;
    private static final String ACTION_ADD_ACCOUNT = "com.huawei.hwvoipservice.intent.ADD_ACCOUNT";
    private static final String ACTION_QUERY_PHONE_NUMBER = "com.huawei.hwvoipservice.intent.ACITON_QUERY_PHONE_NUMBER";
    private static final String ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER =
            "com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER";

    private static final String ACTION_QUERY_AND_STORE_FOR_NUMBERS =
            "com.huawei.hwvoipservice.intent.ACTION_QUERY_AND_STORE_FOR_NUMBERS";

    private static final String ACTION_UPDATE_INDICATED_CONTACT =
            "com.huawei.hwvoipservice.intent.UPDATE_INDICATED_CONTACT";
    /**
     * number list
     */
    public static final String EXTRA_PHONE_NUMBER_LIST = "extra_phone_number_list";
    /**
     * extra query scenario
     */
    public static final String EXTRA_QUERY_SCENARIO = "extra_query_scenario";
    /**
     * Bundle key under which each request's intent travels from the posting method to
     * handleMessage.
     */
    private static final String EXTRA_INTENT = "intent";
    /**
     * Single message what shared by every request; the action itself is carried in obj.
     */
    private static final int EVENT_HICALL_DEVICE_MANAGER = 1001;
    /**
     * Guards lazy creation of sHandlerThread and sHandler, so that callers racing on their first
     * request start only one thread.
     */
    private static final Object LOCK = new Object();
    /**
     * Created once by startHandler and reused afterwards, so every queued request runs on this one
     * thread in the order it was posted.
     */
    private static HandlerThread sHandlerThread;
    private static HiCallDeviceHandler sHandler;

    private HiCallDeviceUtils() {
    }

    /**
     * add HiCall account
     */
    public static void addHiCallAccount() {
        LogUtils.debug(TAG, "addHiCallAccount");
        startHandler();
        Optional.ofNullable(sHandler).ifPresent(hiCallDeviceHandler -> {
            Message message = hiCallDeviceHandler.obtainMessage(EVENT_HICALL_DEVICE_MANAGER);
            message.obj = ACTION_ADD_ACCOUNT;
            // A zero delay queues the message behind earlier requests instead of running it on the
            // caller's thread; adding an account carries no intent.
            hiCallDeviceHandler.sendMessageDelayed(message, 0);
        });
    }

    /**
     * @param callTime call the incoming call time of hicall
     * @return true: the call time is within the sleep mode period; false otherwise
     */
    public static boolean isInSleepMode(long callTime) {
        LogUtils.info(TAG, "isInSleepMode timeStamp " + callTime);
        Context context = AppHolder.getInstance().getContext();
        boolean flag = false;
        // Calendar.getInstance uses the default time zone, so the default window is measured in
        // local time on the day containing callTime.
        Calendar noLimitCalendar = Calendar.getInstance();
        noLimitCalendar.setTimeInMillis(callTime);
        //当前时间的零点时间
        noLimitCalendar.set(Calendar.MINUTE, 0);
        noLimitCalendar.set(Calendar.SECOND, 0);
        noLimitCalendar.set(Calendar.MILLISECOND, 0);
        noLimitCalendar.set(Calendar.HOUR_OF_DAY, SLEEP_MODE_START_TIME);
        long noLimitStartTime = noLimitCalendar.getTime().getTime();
        // set default sleep mode end time
        noLimitCalendar.set(Calendar.HOUR_OF_DAY, SLEEP_MODE_END_TIME);
        long noLimitEndTime = noLimitCalendar.getTime().getTime();
        //getEndTime  and getStartTime from Setting
        long getStartTime = SharedPreferencesUtils.getHiCallStartSleepMode(context);
        long getEndTime = SharedPreferencesUtils.getHiCallEndSleepMode(context);
        // Start and end time are both set
        if (getStartTime != 0 && getEndTime != 0) {
            // Stored bounds are compared directly with callTime as epoch milliseconds and are
            // exclusive: with start 1000 and end 5000, a callTime of 3000 gives true, while 1000
            // or 5000 gives false.
            if (getStartTime <= getEndTime) {
                flag = (callTime > getStartTime && callTime < getEndTime);
            } else {
                // When the stored start is later than the stored end, flag becomes true only for
                // call times after the start; every other time leaves it false.
                if (callTime > getStartTime) {
                    flag = true;
                }
            }
        } else {
            // Start and end time are not set
            flag = (callTime > noLimitStartTime && callTime < noLimitEndTime);
        }

        return flag;
    }

    /**
     * @param intent request the intent of hiCall info
     */
    public static void queryHiCallInfoByPhoneNumber(Intent intent) {
        LogUtils.info(TAG, "queryNumberHiCallInfo");
        startHandler();
        Optional.ofNullable(sHandler).ifPresent(hiCallDeviceHandler -> {
            Message message = hiCallDeviceHandler.obtainMessage(EVENT_HICALL_DEVICE_MANAGER);
            message.obj = ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER;
            Bundle bundle = new Bundle();
            // The intent rides in the message data so that handleMessage can read it back under
            // EXTRA_INTENT; the proxy is called only if a non-null intent comes back.
            bundle.putParcelable(EXTRA_INTENT, intent);
            message.setData(bundle);
            hiCallDeviceHandler.sendMessageDelayed(message, 0);
        });
    }

    /**
     * query number hiCall info
     */
    public static void queryNumberHiCallInfo(Intent intent) {
        LogUtils.info(TAG, "queryNumberHiCallInfo");
        startHandler();
        Optional.ofNullable(sHandler).ifPresent(hiCallDeviceHandler -> {
            Message message = hiCallDeviceHandler.obtainMessage(EVENT_HICALL_DEVICE_MANAGER);
            message.obj = ACTION_QUERY_PHONE_NUMBER;
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_INTENT, intent);
            message.setData(bundle);
            hiCallDeviceHandler.sendMessageDelayed(message, 0);
        });
    }

    /**
     * remove HiCall account
     */
    public static void removeHiCallAccount() {
        LogUtils.debug(TAG, "removeHiCallAccount");
        startHandler();
        Optional.ofNullable(sHandler).ifPresent(hiCallDeviceHandler -> {
            Message message = hiCallDeviceHandler.obtainMessage(EVENT_HICALL_DEVICE_MANAGER);
            message.obj = ACTION_REMOVE_ACCOUNT;
            hiCallDeviceHandler.sendMessageDelayed(message, 0);
        });
    }

    /**
     * Creates the shared HandlerThread and builds the handler on its looper. getLooper waits until
     * the started thread has prepared its looper, so the handler is never built without one. Later
     * calls find sHandler set and return without doing anything.
     */
    private static void startHandler() {
        synchronized (LOCK) {
            if (sHandler == null) {
                LogUtils.debug(TAG, "newHandler");
                sHandlerThread = new HandlerThread(TAG);
                sHandlerThread.start();
                sHandler = new HiCallDeviceHandler(sHandlerThread.getLooper());
            }
        }
    }

    /**
     * Posts a request to update all contacts, handing the given intent to the proxy on the handler
     * thread.
     */
    public static void updateAllContactsData(Intent intent) {
        LogUtils.debug(TAG, "updateAllContactsData");
        startHandler();
        Optional.ofNullable(sHandler).ifPresent(hiCallDeviceHandler -> {
            Message message = hiCallDeviceHandler.obtainMessage(EVENT_HICALL_DEVICE_MANAGER);
            message.obj = ACTION_UPDATE_CONTACTS;
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_INTENT, intent);
            message.setData(bundle);
            hiCallDeviceHandler.sendMessageDelayed(message, 0);
        });
    }

    /**
     * updateForNumbers
     * @param intent detail intent
     */
    public static void updateForNumbers(Intent intent) {
        LogUtils.info(TAG, "updateForNumbers");
        startHandler();
        Optional.ofNullable(sHandler).ifPresent(hiCallDeviceHandler -> {
            Message message = hiCallDeviceHandler.obtainMessage(EVENT_HICALL_DEVICE_MANAGER);
            message.obj = ACTION_QUERY_AND_STORE_FOR_NUMBERS;
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_INTENT, intent);
            message.setData(bundle);
            hiCallDeviceHandler.sendMessageDelayed(message, 0);
        });
    }

    /**
     * Posts a request to update one contact described by the given intent, which is handed to the
     * proxy on the handler thread.
     */
    public static void updateOneIndicatedContact(Intent intent) {
        LogUtils.debug(TAG, "updateOneIndicatedContact");
        startHandler();
        Optional.ofNullable(sHandler).ifPresent(hiCallDeviceHandler -> {
            Message message = hiCallDeviceHandler.obtainMessage(EVENT_HICALL_DEVICE_MANAGER);
            message.obj = ACTION_UPDATE_INDICATED_CONTACT;
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_INTENT, intent);
            message.setData(bundle);
            hiCallDeviceHandler.sendMessageDelayed(message, 0);
        });
    }

    /**
     * Runs on the shared handler thread. Its proxy is created once, from the application context,
     * when startHandler constructs the handler, and is used only from this thread.
     */
    public static class HiCallDeviceHandler extends Handler {
        private HiCallDeviceManagerProxy hiCallDeviceManager =
                new HiCallDeviceManagerProxy(AppHolder.getInstance().getContext());

        public HiCallDeviceHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages tagged EVENT_HICALL_DEVICE_MANAGER must carry a String obj. Messages with
            // another what are not rejected here; they still pass through the switch on
            // String.valueOf(obj), which reaches default unless the text equals an action
            // constant.
            if (msg == null
                    || (msg.what == EVENT_HICALL_DEVICE_MANAGER && !(msg.obj instanceof String))) {
                return;
            }
            switch (String.valueOf(msg.obj)) {
                // Account actions carry no payload and call the proxy directly.
                case ACTION_REMOVE_ACCOUNT:
                    hiCallDeviceManager.removeAccount();
                    break;
                case ACTION_ADD_ACCOUNT:
                    hiCallDeviceManager.addAccount();
                    break;
                case ACTION_UPDATE_CONTACTS:
                    // Each intent-bearing action reads its intent back from the data bundle and
                    // calls the proxy only when the intent is non-null, so a request posted with a
                    // null intent is dropped without any log.
                    Intent allContactIntent = BundleHelper.getParcelable(msg.getData(), EXTRA_INTENT, null);
                    Optional.ofNullable(allContactIntent).ifPresent(intent -> {
                        hiCallDeviceManager.updateAllContactsData(allContactIntent);
                    });
                    break;
                case ACTION_QUERY_AND_STORE_FOR_NUMBERS:
                    Intent sigaContactIntent = BundleHelper.getParcelable(msg.getData(), EXTRA_INTENT, null);
                    Optional.ofNullable(sigaContactIntent).ifPresent(intent -> {
                        hiCallDeviceManager.updateForNumbers(sigaContactIntent);
                    });
                    break;

                case ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER:
                    Intent queryIntent = BundleHelper.getParcelable(msg.getData(), EXTRA_INTENT, null);
                    Optional.ofNullable(queryIntent).ifPresent(intent -> {
                        hiCallDeviceManager.queryHiCallInfoByPhoneNumber(queryIntent);
                    });
                    break;
                case ACTION_QUERY_PHONE_NUMBER:
                    Intent numberIntent = BundleHelper.getParcelable(msg.getData(), EXTRA_INTENT, null);
                    Optional.ofNullable(numberIntent).ifPresent(intent -> {
                        hiCallDeviceManager.queryNumberHiCallInfo(numberIntent);
                    });
                    break;
                case ACTION_UPDATE_INDICATED_CONTACT:
                    Intent indicatedContactIntent = BundleHelper.getParcelable(msg.getData(), EXTRA_INTENT, null);
                    Optional.ofNullable(indicatedContactIntent).ifPresent(intent -> {
                        hiCallDeviceManager.updateOneIndicatedContact(indicatedContactIntent);
                    });
                    break;
                // Action strings that match no constant are ignored.
                default:
                    break;
            }
        }
    }
}
