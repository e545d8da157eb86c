/*
 * Static helpers for the message tab's main screen. They keep no state of their own and hand work
 * to shared singletons: the thread list manager for observer registration and thread re-queries,
 * the SMS repository and group manager for change observers, the avatar loader, the kid watch chat
 * API, preference and notification helpers, and the analytics helper. The SMS switch path and the
 * offline-exit path both end in a thread list re-query. The notification reminder methods write
 * preference values before they report the matching analytics event.
 */
package com.huawei.message.threads.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.himsg.datasource.smsinfo.SmsInfoRepository;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.official.OfficialWhiteUrlCallback;
import com.huawei.himsg.official.OfficialWhiteUrlUtils;
import com.huawei.himsg.utils.MessageNotificationHelper;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.watchchat.KidWatchChatApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.message.threads.logic.ThreadListManager;
import com.huawei.message.threads.ui.NewCreateGroupChatSelector;

import avatar.photo.AvatarPhotoLoader;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * message tab主界面util
 */
public class MessageFragmentUtils {
    public static final String TAG = MessageFragmentUtils.class.getSimpleName();
    public static final String THREAD_TAG = "Message_Main";
    public static final int ITEM_CACHE_SIZE = 4;
    public static final int DEFAULT_VALUE = 0;
    public static final int SYNC_CLOUD_A2P = 2;
    public static final long TWO_SECOND_DELAY = 2000L;
    public static final long THREED_SECOND_DELAY = 3000L;
    public static final int SYNC_CLOUD_GROUP = 1;
    public static final int OFFLINE_MSG_MODE = 2;
    public static final int FINISH_OFFLINE_MODE = 3;
    public static final int REENTER_OFFLINE_MODE = 4;
    public static final int GROUP_CHAT = 10;
    public static final int SYNC_CLOUD_GROUP_OUTIME = 11;
    public static final long LOGIN_IM_DELAY = 15000;
    public static final long WAIT_TO_CALLBACK = 30000;
    /**
     * The signs follow the direction convention of View.canScrollVertically: negative means up and
     * positive means down.
     */
    public static final int CAN_SCROLL_UP = -1;
    public static final int CAN_SCROLL_DOWN = 1;
    /**
     * Several int codes in this class share values (1, 2, 6), so a value alone does not tell which
     * constant it stands for.
     */
    public static final int REFRESH_THREAD_LIST = 1;
    public static final float DEFAULT_MAXIMUM_FONT = 1.45f;
    public static final String EXTRA_USE_EMUI =
            com.huawei.meetime.vendor.constant.Constants.USE_SPECIFIC_UI;
    public static final int MSG_PARALLEL_MODE_CHANGE = 1001;
    public static final String PACKAGE_NAME_SETTINGS = "com.android.settings";
    public static final String CLASS_NAME_SETTINGS = "com.android.settings.Settings";
    public static final String CLASS_NAME_WIRELESS_SETTINGS = "android.settings.WIRELESS_SETTINGS";
    public static final String KEY_IS_FIRST_TIME_OBTAIN_CLOUD_GROUP =
            "is_first_time_obtain_cloud_group";
    public static final String SMC_CHAT_ACTION = "com.huawei.intent.meetime.StartSmcChat";
    public static final String SMC_CHAT_ACTIVITY_CLASS_NAME =
            "com.huawei.meetime.SmcChatActivity";
    public static final String JUMP_TO_SMC_CHAT_VALUE = "1";
    public static final String TO_SMC_MESSAGE_CHAT = "to_smc_message_chat";

    public static final int COLUMN_EIGHT = 8;
    public static final int COLUMN_SIX = 6;
    public static final int LOGIN_IM = 6;

    public static final int END_PROGRESS_VIEW = 13;

    public static final int MAX_RETRY_COUNT = 3;
    private static final int CREATE_GROUP_POPULAR_LIMIT = 40;
    // requestCode for create group chat
    private static final int CREATE_GROUP_REQUEST_CODE = 1;

    /**
     * registerSmsObserver
     *
     * @param event SmsFolderSwitchEvent
     */
    public static void call(SmsFolderSwitchEvent event) {
        // The observer is registered for the new switch state before the re-query is triggered, so
        // that observer is already in place when the query runs.
        ThreadListManager.getInstance().registerSmsChangeObserver(event.getSmsSwitchStatus());
        ThreadListManager.getInstance().triggerQueryNewThreads("SmsFolderSwitchEvent");
    }

    /**
     * finishOfflineMode
     */
    public static void finishOfflineMode() {
        LogUtils.info(TAG, "finishOfflineMode");
        // Offline mode is switched off in the engine before the re-query, so the refreshed list is
        // built after offline mode has ended.
        HwMsgManager.setOfflineMode(false);
        ThreadListManager.getInstance().triggerQueryNewThreads("finishOfflineMode");
    }

    /**
     * emptyHeaderPicClick
     *
     * @param activity activity
     */
    public static void emptyHeaderPicClick(Activity activity) {
        // An inactive activity gets no picker started and no event reported.
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        // Opens a searchable, alphabetically sorted, multi-select picker with a limit of 40,
        // started for result with request code 1. The hosting activity must handle that request
        // code to receive the selection.
        NewCreateGroupChatSelector.create(activity).setSupportSearch(true).setAlphaSorted(true)
                .setMultiSelect(true).setLimitNumber(CREATE_GROUP_POPULAR_LIMIT)
                .startForResult(CREATE_GROUP_REQUEST_CODE);
        HaHelper.onEvent("1085");
    }

    /**
     * syncOfficialWhiteUrl
     *
     * @param thisActivity this
     */
    public static void syncOfficialWhiteUrl(Context thisActivity) {
        // Fire-and-forget: both callbacks only log, so the caller learns nothing about success or
        // failure.
        OfficialWhiteUrlUtils.getOrRequestWhiteUrl(
                thisActivity, new OfficialWhiteUrlCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.info(TAG, "sync official white url success");
                    }

                    @Override
                    public void onFailure() {
                        LogUtils.warn(TAG, "sync official white url failed");
                    }
                });
    }

    /**
     * registerContentObserver
     */
    public static void registerContentObserver() {
        // Blocked queries are removed before the SMS repository registers its content observer.
        ThreadListManager.getInstance().removeAllBlockQuery();
        SmsInfoRepository.getInstance().registerContentObserver();
    }

    /**
     * get CheckPermissionCallback
     *
     * @return CheckPermissionCallback
     */
    public static CheckPermissionCallback getCheckPermissionCallback() {
        // Each call creates a new callback. Only the grant path does work, scheduling a load of
        // all avatars; a denial is only logged.
        return new CheckPermissionCallback() {
            @Override
            public void onGranted() {
                LogUtils.info(TAG, "mCheckPermissionCallback: onGranted");
                AvatarPhotoLoader.getInstance().scheduleLoadAll();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                LogUtils.info(TAG, "mCheckPermissionCallback: onDenied");
            }
        };
    }

    /**
     * registerContactsObserver
     */
    public static void registerContactsObserver() {
        // Does nothing when the factory returns no group manager.
        HiMsgManagerFactory.getGroupInstance().ifPresent(IGroupManager::registerContactsObserver);
    }

    public static void processKidWatchEvent(Context mContext) {
        // Kid watch init runs only when an active network reports itself connected. Otherwise, or
        // if the service is not a ConnectivityManager, the method returns with nothing scheduled,
        // and nothing here retries it.
        Object object = mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (object instanceof ConnectivityManager) {
            NetworkInfo networkInfo = ((ConnectivityManager) object).getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Init runs on the shared executor, off the calling thread, and captures the
                // context that was passed in.
                ThreadExecutor.getInstance().execute(() -> KidWatchChatApi.create().init(mContext));
            }
        }
    }

    /**
     * reportPositiveNotificationReminderEvent
     *
     * @param context context
     */
    public static void reportPositiveNotificationReminderEvent(Context context) {
        // Turns silent notifications off, clears the never flag and resets the no-thanks time to
        // 0, then sends event 1302 with selectType set to off.
        MessageNotificationHelper.getInstance().setSilentNotificationEnable(context, false);
        HiSharedPreferencesUtils.setIsClickedNeverBtn(context, false);
        HiSharedPreferencesUtils.setClickNoThanksTime(context, 0);
        LinkedHashMap<String, String> tempMap = new LinkedHashMap<>();
        tempMap.put("selectType", "off");
        HaHelper.onEvent("1302", tempMap);
    }

    /**
     * reportNegativeNotificationReminderEvent
     *
     * @param context context
     */
    public static void reportNegativeNotificationReminderEvent(Context context) {
        // Sets the never flag and records the current server time as the no-thanks time, the
        // reverse of the positive path, then sends event 1304.
        HiSharedPreferencesUtils.setFirstResumedMessageTabFlag(context, false);
        HiSharedPreferencesUtils.setIsClickedNeverBtn(context, true);
        HiSharedPreferencesUtils.setClickNoThanksTime(
                context, CaasUtil.getCurServerTime());
        HaHelper.onEvent("1304");
    }

    public static void imKitUpdated(Activity activity, Intent intent) {
        if (intent == null) {
            LogUtils.info(TAG, "ImKitUpdatedReceiver intent is null return");
            return;
        }
        try {
            // Skips the update unless the activity has a window whose decor view is VISIBLE, so a
            // hidden or torn-down screen never starts it.
            if (activity == null || activity.getWindow() == null
                    || activity.getWindow().getDecorView() == null
                    || activity.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
                LogUtils.info(TAG, "ImKitUpdatedReceiver return");
                return;
            }
            // A missing update_kit extra reads as false, so only an explicit true starts the kit
            // version update.
            boolean isUpdate = IntentHelper.getBooleanExtra(intent, "update_kit", false);
            LogUtils.info(TAG, "ImKitUpdatedReceiver action:" + intent.getAction()
                    + " isUpdate:" + isUpdate);
            if (isUpdate) {
                LogUtils.info(TAG, "start to update im kit version");
                KidWatchChatApi.create().updateKitVersion(activity);
            }
        } catch (IllegalArgumentException ignored) {
            // An IllegalArgumentException from reading the intent or from the update is logged and
            // swallowed; other exceptions propagate.
            LogUtils.error(TAG, "on receive im kit broadcast error");
        }
    }
}
