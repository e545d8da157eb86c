/*
 * Hosts the app's main screen and drives its start-up sequence. onCreate first checks entry
 * conditions: the permission check, the low system version dialog and the guidance flow. If those
 * pass, it preloads views, sets the layout, picks the main fragment and queues delayed sync
 * messages. When the window attaches, an auth-state check is posted at the front of a main-looper
 * handler that also receives the check's result; result 0 starts background init runnables and
 * installs the fragment, and any other result binds a settings service whose callback later
 * installs the fragment or finishes the activity. The callLogSynced and contactsSynced flags
 * remember denied permissions so onResume can retry the sync once they are granted, and key,
 * touch, back and window events are handed to the main fragment and the current chat fragment
 * before default handling.
 */
package com.huawei.meetime;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.base.utils.ViewCacheHelper;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.contacts.dialpadfeature.dialpad.DialpadFragment;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.ServiceStartHelper;
import com.huawei.emoticons.EmoticonsLoader;
import com.huawei.hicontactlib.utils.OpChangedListener;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.faform.FaSyncInfo;
import com.huawei.hicontacts.meetime.CommonJobServiceKt;
import com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManagerService;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler;
import com.huawei.hicontacts.model.AccountTypeManager;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.MpcParticipantUtil;
import com.huawei.hicontacts.utils.NewContactUtil;
import com.huawei.hicontacts.utils.ProfileUtils;
import com.huawei.hicontacts.utils.SharedPreferencesUtils;
import com.huawei.himsg.calllogsync.SyncCallLogManager;
import com.huawei.himsg.calllogsync.SyncMessageCallLogService;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.story.util.StoryReminderUtils;
import com.huawei.himsg.strangers.util.StrangerRecommendUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.SmcUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.guide.GuidanceActivity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.HiAuthManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.settings.contactsync.HiCarContactSynsManager;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.message.MessageHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.watchchat.KidWatchChatApi;
import com.huawei.meetime.privacy.PrivacyUpdateNoticeDialog;
import com.huawei.meetime.util.ApkChannelUtil;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.utils.BlockListHandlerUtils;
import com.huawei.meetime.utils.BlockPostsHandlerUtils;
import com.huawei.meetime.utils.PrivacyUtils;
import com.huawei.meetime.utils.UpdateSdkUtils;
import com.huawei.meetime.utils.UpdateUtils;
import com.huawei.meetime.utils.Utils;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.api.widget.ToastApi;
import com.huawei.meetime.vendor.constant.CompileType;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.ServiceAccountChatFragment;
import com.huawei.message.chat.utils.ChildTouchListenerUtils;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.personification.HiVoiceManager;
import com.huawei.message.threads.logic.ThreadListManager;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.moments.ads.utils.NativeAdHelper;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.search.fusionsearch.FusionSearchManager;
import com.huawei.simstate.SimStateManager;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateParams;
import com.huawei.user.login.EnableMeetTimeSettingsService;
import com.huawei.user.manager.IUserInfoUpdateCallback;

import avatar.photo.AvatarPhotoLoader;

import java.util.List;
import java.util.Optional;

/**
 * App main activity
 */
public class MainMenuActivity extends BaseActivity
        implements IUserInfoUpdateCallback, DialpadFragment.PermissionsCheckCallBack {
    private static final String TAG = "MainMenuActivity";
    /**
     * What codes for the delayed work below. MSG_FA_SYNC_CONTACTS is handled only by the nested
     * ContactChangeObserver's own handler; the others are handled by this activity's handler
     * field.
     */
    private static final int MSG_FA_SYNC_CONTACTS = 8;
    private static final int MSG_FA_SYNC_CALLS = 9;
    private static final int MSG_SYNC_RECOMMEND_CONFIG = 16;
    private static final int MSG_SYNC_CALL_LOG_SERVICE = 18;
    private static final int MSG_THERMAL_CAPABILITY = 19;
    private static final int MSG_CACHED_REMOTE_DEVICE_QUERY_DATA = 20;
    /**
     * EVENT_ codes cover the auth-state check, its result (arrives with the result in arg1) and
     * the telecom in-call bind and unbind requests.
     */
    private static final int EVENT_CHECK_HMS_INFO = 1000;
    private static final int EVENT_CHECK_HMS_INFO_DONE = 1002;
    private static final int EVENT_UNBIND_INCALLSERVICE = 1003;
    private static final int EVENT_BIND_INCALLSERVICE = 1004;
    /**
     * Set on ACTION_DOWN while split screen is in front, then passed with every later event of
     * that gesture to the child touch listener in dispatchTouchEvent.
     */
    protected float lastTouchX = 0;
    protected float lastTouchY = 0;
    /**
     * Null until ensureMainFragment runs in onCreate, so callers reached before that or after an
     * early onCreate exit check for null first.
     */
    private MainMenuFragment mainFragment;
    private HiAuthManager authManager;
    private CheckUpdateCallBack updateCallback;
    /**
     * Version code string from the last update info shown; kept so a later "user cancel" status
     * can record it as the version not to remind about.
     */
    private String newVersion;
    private ContactChangeObserver contactObserver;
    /**
     * Both feature flags are read once, when the activity object is constructed.
     */
    private boolean isSupportMessage = AppConfig.getInstance().isSupportMessageFeature();
    private boolean isSupportStory = AppConfig.getInstance().isSupportStoryFeature();
    /**
     * True by default; set false when the matching permission is denied, and onResume retries the
     * call log sync only while this is false and the permission has since been granted.
     */
    private boolean callLogSynced = true;
    /**
     * Starts true but is reset from the real permission state in checkContactsPermission during
     * onCreate; onResume reloads avatars only while it is false.
     */
    private boolean contactsSynced = true;
    /**
     * Saved and restored through the instance state bundle so the privacy update dialog is shown
     * at most once, even when the activity is recreated.
     */
    private boolean needCheckPrivacy = true;
    /**
     * Registered on a background thread by opListenerRunnable and unregistered in onDestroy.
     */
    private final OpChangedListener opChangedListener = new OpChangedListener();
    /**
     * Passed to MeetimePermissionManager by requestPermissionsRunnable; onGranted and onDenied are
     * the two paths that start call log sync, call observers and avatar loading after a permission
     * request.
     */
    private CheckPermissionCallback permissionCallback = new CheckPermissionCallback() {
        @Override
        public void onGranted() {
            LogUtils.info(TAG, "allPermissionCallback: onGranted");
            // Queues the call log sync message with force=false and marks call logs as synced.
            requestCallLogSync();
            // Each fragment action is wrapped in Optional because mainFragment can still be null
            // here.
            Optional.ofNullable(mainFragment).ifPresent(MainMenuFragment::reloadVideoRingCard);
            Optional.ofNullable(mainFragment).ifPresent(MainMenuFragment::registerObserver);
            registerCallsObserver();
            contactsSynced = true;
            AvatarPhotoLoader.getInstance().scheduleLoadAll();
            DeviceInfoCache.getInstance().queryDeviceProfile(MainMenuActivity.this,
                    LoaderManager.getInstance(MainMenuActivity.this));
        }

        @Override
        public void onDenied(List<String> deniedList) {
            LogUtils.info(TAG, "allPermissionCallback: onDenied");
            // Call log and contact permissions are judged independently; a null denied list counts
            // as both groups granted, so both else branches run.
            if (deniedList != null && (deniedList.contains(android.Manifest.permission.READ_CALL_LOG)
                || deniedList.contains(android.Manifest.permission.WRITE_CALL_LOG))) {
                callLogSynced = false;
            } else {
                LogUtils.info(TAG, "call log Permission granted");
                callLogSynced = true;
                // Queued with force=false; sendDelayedMessage drops it if a call log sync message
                // is already waiting.
                sendDelayedMessage(MSG_SYNC_CALL_LOG_SERVICE, false);
                registerCallsObserver();
            }
            // Contacts permission denied means avatars and device profiles are deferred until
            // onResume sees the permission granted.
            if (deniedList != null && (deniedList.contains(android.Manifest.permission.READ_CONTACTS)
                || deniedList.contains(android.Manifest.permission.WRITE_CONTACTS))) {
                contactsSynced = false;
            } else {
                LogUtils.info(TAG, "contacts Permission granted");
                contactsSynced = true;
                AvatarPhotoLoader.getInstance().scheduleLoadAll();
                DeviceInfoCache.getInstance().queryDeviceProfile(MainMenuActivity.this,
                        LoaderManager.getInstance(MainMenuActivity.this));
            }
        }
    };
    /**
     * Runs on the main looper, so work posted from background runnables lands on the UI thread;
     * onDestroy clears every pending message and callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Wrappers let the pool tasks below use method references to run the sync off the main
        // thread.
        private void runThermalCapabilitySync() {
            syncThermalCapability();
        }

        private void runCachedDeviceQuery() {
            queryRemoteDevices();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SYNC_CALL_LOG_SERVICE:
                    TraceLogUtils.beginTrace("MSG_SYNC_CALL_LOG_SERVICE");
                    // handleCallLogsMessage reads the force flag from msg.obj.
                    handleCallLogsMessage(msg);
                    TraceLogUtils.endTrace("MSG_SYNC_CALL_LOG_SERVICE");
                    break;
                case EVENT_BIND_INCALLSERVICE:
                    sendBindInCallBroadcast(true);
                    break;
                case EVENT_UNBIND_INCALLSERVICE:
                    sendBindInCallBroadcast(false);
                    break;
                case EVENT_CHECK_HMS_INFO:
                    TraceLogUtils.beginTrace("EVENT_CHECK_HMS_INFO");
                    // checkHmsState(false) starts the check; the handler was given to
                    // HiAuthManager in the constructor, and the result case below reads it from
                    // arg1.
                    authManager.checkHmsState(false);
                    TraceLogUtils.endTrace("EVENT_CHECK_HMS_INFO");
                    break;
                case EVENT_CHECK_HMS_INFO_DONE:
                    TraceLogUtils.beginTrace("EVENT_CHECK_HMS_INFO_DONE");
                    // handleHmsCheckResult treats arg1 == 0 as success and anything else as
                    // needing the settings service.
                    handleHmsCheckResult(msg.arg1);
                    TraceLogUtils.endTrace("EVENT_CHECK_HMS_INFO_DONE");
                    break;
                case MSG_THERMAL_CAPABILITY:
                    String tag = "handleMessage MSG_THERMAL_CAPABILITY";
                    LogUtils.info(TAG, tag);
                    // Posted from the handler after a 3 s delay, then handed to the pool so the
                    // shared-preferences read and service start stay off the main thread.
                    ContactsThreadPool.getInstance().execute(this::runThermalCapabilitySync);
                    break;
                case MSG_CACHED_REMOTE_DEVICE_QUERY_DATA:
                    tag = "handleMessage MSG_CACHED_REMOTE_DEVICE_QUERY_DATA";
                    LogUtils.info(TAG, tag);
                    ContactsThreadPool.getInstance().execute(this::runCachedDeviceQuery);
                    break;
                case MSG_FA_SYNC_CALLS:
                    TraceLogUtils.beginTrace("MSG_SYNC_CALLS");
                    // Fired 500 ms after the last call log change seen by registerCallsObserver;
                    // it splits into two pool tasks.
                    syncFaCallLogs();
                    TraceLogUtils.endTrace("MSG_SYNC_CALLS");
                    break;
                case MSG_SYNC_RECOMMEND_CONFIG:
                    TraceLogUtils.beginTrace("MSG_SYNC_RECOMMEND_CONFIG");
                    StrangerRecommendUtils.syncStrangerRcmdConfig(getApplicationContext());
                    TraceLogUtils.endTrace("MSG_SYNC_RECOMMEND_CONFIG");
                    break;
                default:
                    break;
            }
        }
    };
    private boolean serviceBound = false;
    private EnableMeetTimeSettingsService settingsService;
    /**
     * Bound only by handleHmsCheckResult on a non-zero result; on connect the activity registers
     * itself as the user info callback, so updateUserProfile's outcome comes back through
     * onUserInfoUpdateResult.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder) {
                settingsService = ((EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder) service).getService();
                settingsService.setUserInfoUpdateCallback(MainMenuActivity.this);
                settingsService.updateUserProfile();
            }
            // Set true even if the binder is of another type; onDestroy therefore also requires
            // settingsService to be non-null before it unbinds.
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.warn(TAG, "MainMenuActivity enable meetTime settings service disconnected");
            serviceBound = false;
        }
    };
    /**
     * Started on ThreadExecutor from onCreate; the action added here runs TaskScheduler.start()
     * when the read-contacts op changes.
     */
    private final Runnable opListenerRunnable = new Runnable() {
        @Override
        public void run() {
            opChangedListener.registerOpListener(MainMenuActivity.this, "android:read_contacts");
            // start the state machine once the read contacts permission is granted
            opChangedListener.addOpAction("android:read_contacts", () -> {
                LogUtils.info(TAG, "grant the read contacts permission, start the state machine");
                TaskScheduler.getInstance().start();
            });
        }
    };
    /**
     * Run off the main thread from onCheckPermissions. A true result requests the call log sync
     * here; on false it only logs, and permissionCallback is what drives the syncs.
     */
    private final Runnable requestPermissionsRunnable = () -> {
        boolean isGranted = MeetimePermissionManager.requestAllPermissionForResult(
                MainMenuActivity.this, false, permissionCallback);
        if (!isGranted) {
            LogUtils.info(TAG, "requestAllPermissionForResult false.");
        } else {
            requestCallLogSync();
        }
    };
    /**
     * Runs on ThreadExecutor after a successful auth check. The builder asks the update SDK for a
     * minimum check interval of three days, and results arrive in updateCallback; fusion search is
     * re-initialised only when its data needs updating after a language change.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            UpdateParams params = new UpdateParams.Builder().setMustBtnOne(false)
                    .setMinIntervalDay(3)
                    .setTargetPkgName("com.huawei.meetime")
                    .build();
            UpdateSdkUtils.checkAppUpdate(MainMenuActivity.this, params, updateCallback);
            if (FusionSearchManager.getInstance().isNeedUpdateDataForLanguageChanged()) {
                FusionSearchManager.getInstance().initFusionSearch(TAG);
            }
        }
    };
    private final Runnable messageInitRunnable = new Runnable() {
        @Override
        public void run() {
            // messages are not initialized in the hicar screen
            boolean inHiCarScreen = HiCarUtils.isInHiCarScreen(MainMenuActivity.this);
            // The feature flag is read again here rather than from isSupportMessage; both
            // conditions must hold before notifications are cleared and emoji info and the login
            // check run.
            if (AppConfig.getInstance().isSupportMessageFeature() && !inHiCarScreen) {
                SendNotificationHelper.removeAllMsgNotification(
                        "com.huawei.himessage.newmsg");
                EmoticonsLoader.getInstance().loadLocalEmojiInfo(AccountUtils.getAccountId(
                        MainMenuActivity.this));
                Optional.ofNullable(mainFragment).ifPresent(MainMenuFragment::registerObserver);
                // message user loginTime
                checkLoginInfo();
            }
        }
    };
    /**
     * Runs on ThreadExecutor after a successful auth check. The contact observer is created once
     * and reused on later runs, and the call log observer is registered again here.
     */
    private final Runnable contactsRunnable = new Runnable() {
        @Override
        public void run() {
            LoginUtils.forceUpdateMeetimeContacts();
            NewContactsRepository.registerMessageObserver(getApplicationContext());
            if (contactObserver == null) {
                contactObserver = new ContactChangeObserver();
            }
            // clear the stored new contact data before registering the observer
            NewContactUtil.clearNewContactData(AppHolder.getInstance().getContext());
            NewContactUtil.registerContactObserver(AppHolder.getInstance().getContext(),
                    contactObserver);
            // A saved query flag triggers an immediate synchronous save of new contact data on
            // this background thread.
            if (SharedPreferencesUtils.getIsQuery(AppHolder.getInstance().getContext())) {
                NewContactUtil.saveToDatabaseSync(AppHolder.getInstance().getContext());
            }
            registerCallsObserver();
        }
    };

    private final Runnable storyRunnable = new Runnable() {
        @Override
        public void run() {
            // Story dispatch and reminder alarms start only when the status-story feature is
            // enabled.
            if (AppConfig.getInstance().isSupportStatusStoryFeature()) {
                StoryUserListDispatcher.initDispatcher();
                StoryReminderUtils.initStoryReminderAlarm();
            }
        }
    };

    private final Runnable adsRunnable = new Runnable() {
        @Override
        public void run() {
            // The ads SDK is initialised with the application context, and only when space ads are
            // supported.
            if (AppConfig.getInstance().isSupportSpaceAds()) {
                NativeAdHelper.getInstance().initAdsSdk(getApplicationContext());
            }
        }
    };

    public MainMenuActivity() {
        // Field initialisers run before this body, so the handler passed here already exists.
        authManager = new HiAuthManager(this, handler);
        updateCallback = new CheckUpdateCallBack() {
            @Override
            public void onMarketInstallInfo(Intent intent) {
                LogUtils.info(TAG, "mUpdateCallback onMarketInstallInfo");
            }

            @Override
            public void onMarketStoreError(int responseCode) {
                LogUtils.error(TAG, "mUpdateCallback onMarketStoreError responseCode is " + responseCode);
            }

            @Override
            public void onUpdateInfo(Intent intent) {
                // -99 is the default used when the extra is absent; such an intent matches none of
                // the branches below and is ignored.
                int status = IntentHelper.getIntExtra(intent, "status", -99);
                // Status 7 is the branch that reads an ApkUpgradeInfo; the dialog is shown unless
                // the version equals the one stored as not to remind.
                if (status == 7) {
                    Parcelable updateInfo = IntentHelper.getParcelableExtra(intent, "updatesdk_update_info");
                    if (updateInfo instanceof ApkUpgradeInfo) {
                        ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) updateInfo;
                        newVersion = NumericUtils.convertIntToString(upgradeInfo.getVersionCode_());
                        if (UpdateUtils.getNoReminderNewVersion().equals(newVersion)) {
                            LogUtils.info(TAG, "same upgrade version, not remind version:" + newVersion);
                        } else {
                            // The new version code is stored before the dialog is shown with the
                            // upgrade info.
                            UpdateUtils.setAppCheckNewVersionCode(newVersion);
                            UpdateSdkUtils.showUpdateDialog(MainMenuActivity.this, upgradeInfo, true);
                        }
                    } else {
                        LogUtils.info(TAG, "mUpdateCallback invalid info");
                    }
                } else if (status == 4) {
                    LogUtils.info(TAG, "mUpdateCallback user cancel");
                    if (IntentHelper.getIntExtra(intent, "buttonstatus", -99) == 100
                            && !TextUtils.isEmpty(newVersion)) {
                        UpdateUtils.setNoReminderNewVersion(newVersion);
                    }
                } else if (status != -99) {
                    LogUtils.info(TAG, "mUpdateCallback failed status:" + status);
                }
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
                LogUtils.error(TAG, "mUpdateCallback onUpdateStoreError: responseCode is " + responseCode);
            }
        };
    }

    /**
     * Saves new contacts and MPC participants to the database.
     *
     * @param context context
     */
    private static void saveContactsAndParticipants(Context context) {
        NewContactUtil.saveToDatabaseSync(context);
        MpcParticipantUtil.saveToDatabaseSync(context);
    }

    /**
     * Synchronize A2P threads and continue joining groups
     */
    private static void syncA2pThreadsAndJoinGroup() {
        ThreadPresenter.getInstance().getContract().synchronizeA2pThread();
        ThreadPresenter.getInstance().getContract().continueToJoinGroup();
    }

    /**
     * Synchronize cloud Group
     */
    private static void syncCloudGroup() {
        ThreadPresenter.getInstance().getContract().synchronizeCloudGroup();
    }

    /**
     * Static helper so the Optional in onContextMenuClosed can forward the menu without a
     * capturing method reference.
     */
    private static void dispatchContextMenuClosed(Menu menu, MainMenuFragment mainMenuFragment) {
        mainMenuFragment.onContextMenuClosed(menu);
    }

    /**
     * Returning true for the back key consumes it; together with setCancelable(false) and no
     * outside-touch cancel, the positive button is the only way to close the low-version dialog.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private void showLowVersionDialog() {
        // The alert theme is found by resource name at run time and wrapped in a
        // ContextThemeWrapper for the builder.
        int theme = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, theme))
            .setMessage(R.string.hicall_low_version_prompt_message)
            .setPositiveButton(getString(R.string.dialog_button_known),
                (dlg, which) -> onLowVersionDialogConfirmed(dlg, which)).create();

        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // When the window is available, the dialog is pinned to the bottom of the screen.
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
            // The positive button exists only once the dialog is shown, so it is recoloured in the
            // show listener.
            dialog.setOnShowListener(dlg -> onLowVersionDialogShow(dialog, dlg));
            dialog.setOnKeyListener((dlg, keyCode, keyEvent) -> isBackKey(dlg, keyCode, keyEvent));
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Sends the BIND_INCALL broadcast, restricted to the telecom package, with the boolean in the
     * "shouldbind" extra; bind and unbind use separate trace names so the two are told apart in
     * traces.
     */
    private void sendBindInCallBroadcast(boolean shouldBInCallService) {
        if (shouldBInCallService) {
            TraceLogUtils.beginTrace("EVENT_BIND_INCALLSERVICE");
        } else {
            TraceLogUtils.beginTrace("EVENT_UNBIND_INCALLSERVICE");
        }
        LogUtils.info(TAG, "BIND_INCALLSERVICE = " + shouldBInCallService);
        Intent intent = new Intent("com.huawei.action.BIND_INCALL");
        intent.putExtra("shouldbind", shouldBInCallService);
        intent.setPackage("com.android.server.telecom");
        LogUtils.info(TAG, "mainmenu bindInCallService shouldBind:" + shouldBInCallService);
        getApplicationContext().sendBroadcast(intent);
        if (shouldBInCallService) {
            TraceLogUtils.endTrace("EVENT_BIND_INCALLSERVICE");
        } else {
            TraceLogUtils.endTrace("EVENT_UNBIND_INCALLSERVICE");
        }
    }

    /**
     * Checks the stored HMS info in the background and updates the history privacy records.
     */
    private void startHmsCheck() {
        ThreadExecutor.getInstance().execute(this::checkHmsInfoAndPrivacy);
    }

    /**
     * Each call registers a new observer. Call log changes are debounced: changes at 0, 200 and
     * 400 ms each reset the timer, so one MSG_FA_SYNC_CALLS fires at 900 ms.
     */
    private void registerCallsObserver() {
        FaSyncInfo.registerCallsObserver(new BaseObserver() {
            @Override
            public void onChange(boolean selfChange) {
                if (handler == null) {
                    return;
                }
                if (handler.hasMessages(MSG_FA_SYNC_CALLS)) {
                    handler.removeMessages(MSG_FA_SYNC_CALLS);
                }
                handler.sendEmptyMessageDelayed(MSG_FA_SYNC_CALLS, 500L);
            }
        }, getApplicationContext());
    }

    /**
     * Runs on ContactsThreadPool. The two checks are independent: a pending query flag starts an
     * incremental contact update, and a non-empty cached number string starts processing of cached
     * push data, so one call can start the service twice.
     */
    private void queryRemoteDevices() {
        if (com.huawei.meetime.util.SharedPreferencesUtils.getBoolean(
                getApplicationContext(),
                "has_contacts_to_query")) {
            LogUtils.info(TAG, "remote device query increasingly when meetime is foreground");
            Intent intent = new Intent("com.huawei.hwvoipservice.intent.UPDATE_ALL_CONTACTS");
            intent.setClass(getApplicationContext(), HiCallDeviceManagerService.class);
            intent.putExtra("is_incremental", true);
            intent.putExtra(
                    "extra_query_scenario",
                    (short) 12);
            ServiceStartHelper.startService(getApplicationContext(), intent, TAG);
        }
        if (!TextUtils.isEmpty(com.huawei.meetime.util.SharedPreferencesUtils.getString(
                getApplicationContext(),
                "cached_phone_numbers"))) {
            LogUtils.info(TAG, "remote device query use cached push data when meetime is foreground");
            Intent intent = new Intent("com.huawei.hwvoipservice.intent.ACTION_PROCESS_CACHED_PUSH_DATA");
            intent.setClass(getApplicationContext(), HiCallDeviceManagerService.class);
            ServiceStartHelper.startService(getApplicationContext(), intent, TAG);
        }
    }

    /**
     * Runs on the main thread from onResume; only the upload itself moves to ThreadExecutor when
     * the preference flag is set.
     */
    private void uploadContactsIfNeeded() {
        if (com.huawei.meetime.util.SharedPreferencesUtils.getBoolean(
                getApplicationContext(),
                "need_upload_contact")) {
            ThreadExecutor.getInstance().execute(this::uploadContacts);
        }
    }

    /**
     * msg.obj is the Boolean boxed by sendDelayedMessage; a missing or non-Boolean obj counts as
     * not forced.
     */
    private void handleCallLogsMessage(Message msg) {
        boolean isForceSyncAfter = false;
        if (msg.obj != null && msg.obj instanceof Boolean) {
            isForceSyncAfter = (boolean) msg.obj;
        }
        handleCallLogsSync(isForceSyncAfter);
    }

    /**
     * The preference stores the pid of the last process that ran this sync. The after-first-sync
     * step runs when another process stored a non-zero pid, or when forced in this same process.
     * For example, stored 1234 and current 5678 runs it; stored 5678 runs it only with force;
     * stored 0 never does. The current pid is written afterwards.
     */
    private void handleCallLogsSync(boolean isForceSyncAfter) {
        LogUtils.info(TAG, "handleCallLogsSync isForceSyncAfter is " + isForceSyncAfter);
        Context context = getApplicationContext();
        SyncMessageCallLogService.getInstance().handleSync("first_sync_sys_time");
        SyncCallLogManager.getsInstance().registerCallLogObserver(context);
        int sysSyncAfterFlag = com.huawei.meetime.util.SharedPreferencesUtils.getInt(context, "meetime_sync_call_log_flag", 0);
        int processId = android.os.Process.myPid();
        if ((sysSyncAfterFlag != 0 && sysSyncAfterFlag != processId) ||
                (isForceSyncAfter && sysSyncAfterFlag == processId)) {
            LogUtils.info(TAG, "history call log process id: " + sysSyncAfterFlag);
            SyncMessageCallLogService.getInstance().handleSync("after_first_sync_sys_call_log");
        }
        com.huawei.meetime.util.SharedPreferencesUtils.put(context, "meetime_sync_call_log_flag", processId);
    }

    /**
     * Result 0 starts five independent runnables on ThreadExecutor and installs the fragment at
     * once on this thread. Any other result binds the settings service, and the fragment is
     * installed only when onUserInfoUpdateResult reports success.
     */
    private void handleHmsCheckResult(int result) {
        if (result == 0) {
            ThreadExecutor.getInstance().execute(updateRunnable);
            ThreadExecutor.getInstance().execute(messageInitRunnable);
            ThreadExecutor.getInstance().execute(contactsRunnable);
            ThreadExecutor.getInstance().execute(storyRunnable);
            ThreadExecutor.getInstance().execute(adsRunnable);
            replaceFragment();
        } else {
            Intent serviceIntent = new Intent();
            // The service is found by class name within this package and created on bind if it is
            // not running.
            serviceIntent.setComponent(new ComponentName(MainMenuActivity.this,"com.huawei.user.login.EnableMeetTimeSettingsService"));
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Consumes the flag that ContactChangeObserver sets while the app is in the background. The
     * flag is cleared right after the save is scheduled, not after the save finishes.
     */
    private void syncContactDataChange() {
        Context context = getApplicationContext();
        if (!com.huawei.meetime.util.SharedPreferencesUtils.getBoolean(context, "need_sync_contact_data", false)) {
            return;
        }
        LogUtils.info(TAG, "handleContactDataChange");
        ThreadExecutor.getInstance().execute(() -> saveContactsAndParticipants(context));
        com.huawei.meetime.util.SharedPreferencesUtils.put(context, "need_sync_contact_data", false);
    }

    /**
     * Runs on ContactsThreadPool about 3 s after onCreate; the contact update service is started
     * only while the thermal-capability preference flag is set.
     */
    private void syncThermalCapability() {
        if (com.huawei.meetime.util.SharedPreferencesUtils.getBoolean(
                getApplicationContext(),
                "need_thermal_continue_capability")) {
            LogUtils.info(TAG, "NEED_THERMAL_CONTINUE_CAPABILITY");
            Intent intent = new Intent("com.huawei.hwvoipservice.intent.UPDATE_ALL_CONTACTS");
            intent.setClass(getApplicationContext(), HiCallDeviceManagerService.class);
            ServiceStartHelper.startService(getApplicationContext(), intent, TAG);
        }
    }

    /**
     * Posts the stranger recommendation config sync to run on the handler 1 s later.
     */
    private void scheduleStrangerRecommend() {
        LogUtils.info("StrangerRecommend", "handleStrangerRecommend called");
        handler.sendEmptyMessageDelayed(MSG_SYNC_RECOMMEND_CONFIG, 1000);
    }

    /**
     * The missed-call and outgoing-call syncs run as two separate pool tasks with no order between
     * them.
     */
    private void syncFaCallLogs() {
        ContactsThreadPool.getInstance().execute(this::syncMissedCallsForFa);
        ContactsThreadPool.getInstance().execute(this::syncOutgoingCallsForFa);
    }

    /**
     * Runs on ThreadExecutor from messageInitRunnable. Example: a last login three days ago gives
     * 259,200,000 ms, which is over 172,800,000, so in offline mode the A2P sync and group join
     * are queued. The stored login time is then always replaced with the current server time, so
     * an immediate relaunch only syncs again if the first-time group flag is set.
     */
    private void checkLoginInfo() {
        long lastLoginTime =
                HiSharedPreferencesUtils.getUserLastLoginTime(AppHolder.getInstance().getContext());
        long curServerTime = CaasUtil.getCurServerTime();
        boolean isFirstTimeAlreadyGot = HiSharedPreferencesUtils.getFirstTimeObtainGroupFlag(
                AppHolder.getInstance().getContext());
        LogUtils.info(TAG,
                "login time:" + lastLoginTime + "is first time to get group info:" + isFirstTimeAlreadyGot);
        // 172800000 ms is two days
        if ((isFirstTimeAlreadyGot || (curServerTime - lastLoginTime) > 172800000L)
                && HwMsgManager.isOfflineMode()) {
            ThreadExecutor.getInstance().execute(MainMenuActivity::syncA2pThreadsAndJoinGroup);
        }
        boolean isSyncGroup = HiSharedPreferencesUtils.getFirstTimeSyncGroupInfo(
                AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "login time isSyncGroup:" + isSyncGroup);
        if (isSyncGroup) {
            ThreadExecutor.getInstance().execute(MainMenuActivity::syncCloudGroup);
        }
        HiSharedPreferencesUtils.setUserLoginTime(AppHolder.getInstance().getContext(),
                curServerTime);
    }

    /**
     * The message-enabled layout is used only when messages are supported and the car screen is
     * not active; otherwise the other main layout is used.
     */
    private void initMainView(boolean isHiCar) {
        TraceLogUtils.beginTrace("initMainActivity");
        configFullScreen();
        if (isSupportMessage && !isHiCar) {
            setContentView(R.layout.hi_main_menu_layout);
        } else {
            setContentView(R.layout.hi_main_menu_layout_meetime);
        }
        getWindow().setBackgroundDrawableResource(R.color.emui_color_bg);
        TraceLogUtils.endTrace("initMainActivity");
    }

    /**
     * Reuses the fragment that the FragmentManager restored after recreation, under the class
     * simple name tag, so replaceFragment does not create a second instance.
     */
    private void ensureMainFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                MainMenuFragment.class.getSimpleName());
        if (fragment instanceof MainMenuFragment) {
            mainFragment = (MainMenuFragment) fragment;
        } else {
            mainFragment = new MainMenuFragment();
        }
    }

    /**
     * Runs on ThreadExecutor from onCreate. The timestamp is taken before the stored tag is read,
     * and an empty tag returns without touching the privacy records.
     */
    private void checkHmsInfoAndPrivacy() {
        long lastUpdateTime = System.currentTimeMillis();
        String hmsTag = com.huawei.meetime.util.SharedPreferencesUtils.getHmsInfo(this);
        int region = LoginUtils.getRegion();
        if (TextUtils.isEmpty(hmsTag)) {
            return;
        }
        LoginUtils.checkAndUpdateHistoryPrivacyInDatabases(this, true, lastUpdateTime, hmsTag, region);
    }

    private void uploadContacts() {
        LogUtils.info(TAG, "ensureProcessUploadContacts");
        CommonJobServiceKt.ensureProcessUploadContacts(getApplicationContext());
    }

    private void syncOutgoingCallsForFa() {
        FaSyncInfo.syncOutgoingCallForFa(getApplicationContext());
    }

    private void syncMissedCallsForFa() {
        FaSyncInfo.syncMissedCallForFa(getApplicationContext());
    }

    /**
     * Night mode clears both light-bar bits and day mode sets them. For example, day mode with
     * flags 0 returns 0x2010, since the light status bar is 0x2000 and the light navigation bar is
     * 0x10.
     */
    private int adjustLightStyle(int uiFlags) {
        if (UiUtils.isNightMode()) {
            uiFlags &= ~0x00002000; // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            uiFlags |= 0x00002000;  // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        if (UiUtils.isNightMode()) {
            uiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        return uiFlags;
    }

    private void onLowVersionDialogConfirmed(DialogInterface dialog, int dialogButton) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The dialog is all that onCreate shows on this path, so confirming it closes the activity
        // without animation.
        ActivityHelper.finishActivityWithoutAnim(MainMenuActivity.this);
    }

    private void onLowVersionDialogShow(AlertDialog dialog, DialogInterface dlg) {
        // Gives the positive button the basic theme color.
        Button butPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        butPositive.setTextColor(ContextCompat.getColor(MainMenuActivity.this,
                R.color.basic_theme_color));
    }

    private void changeStatusAndNavBarColor(boolean isSetTransparent) {
        if (isSetTransparent) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        }
        // The status bar is transparent or the background color depending on the argument; the
        // navigation bar always gets the bottom tab color.
        getWindow().setNavigationBarColor(getColor(R.color.colorBottomTabBg));
    }

    /**
     * LAYOUT_STABLE and LAYOUT_FULLSCREEN let content draw behind the status bar.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar colors set by
     * changeStatusAndNavBarColor to take effect, and the status bar is then made transparent.
     */
    private void configFullScreen() {
        LogUtils.info(TAG, "configFullScreen in. ");
        int uiFlags = getWindow().getDecorView().getSystemUiVisibility();
        uiFlags = adjustLightStyle(uiFlags);
        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE; // 0x00000400
        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; // 0x00000100
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        changeStatusAndNavBarColor(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Response HiCar rocker event (key codes 741 to 744)
        if (event != null) {
            int keyCode = event.getKeyCode();
            // Only key-down events in the 741–744 range on the car screen are offered to the
            // fragment first; if the fragment consumes one, normal dispatch is skipped.
            if (HiCarUtils.isInHiCarScreen(this)
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode >= 741
                    && keyCode <= 744) {
                if (mainFragment.processCarRockerEventForHiCar(event)) {
                    return true;
                }
            }
        }
        // Otherwise the result of the default dispatch is returned unchanged.
        if (!super.dispatchKeyEvent(event)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            LogUtils.error(TAG, "dispatchTouchEvent ev is null.");
            return false;
        }
        // With no fragment yet, events go straight to default dispatch.
        if (mainFragment != null) {
            if (DisplayShareUtils.isSupportSplitAndInFront(this)) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                }
                // When a child touch listener is set, it takes every event in split-screen mode,
                // and the fragment and default dispatch are skipped.
                if (ChildTouchListenerUtils.getChildTouchListener() != null) {
                    LogUtils.info(TAG, "dispatchTouchEvent: ChildTouchListener is not null.");
                    return ChildTouchListenerUtils.getChildTouchListener()
                            .onChildTouchEvent(ev, lastTouchX, lastTouchY);
                }
            }
            // The fragment acts as a gate: if handleTouchEvent returns false the event is dropped
            // and the views never see it.
            if (mainFragment.handleTouchEvent(ev)) {
                return super.dispatchTouchEvent(ev);
            } else {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called from onCreate; it resets contactsSynced from the actual permission state so onResume
     * retries avatar loading if contacts access is missing.
     */
    private void checkContactsPermission() {
        contactsSynced = PermissionsUtil.hasContactsPermissions(getApplicationContext());
        if (contactsSynced) {
            AvatarPhotoLoader.getInstance().scheduleLoadAll();
        }
    }

    private void preloadViews() {
        // The car screen uses a separate subtab layout, cached under the same key as the normal
        // one, so later lookups by key do not depend on the screen type.
        boolean isHiCar = com.huawei.contacts.standardlib.util.HiCarUtils.isInHiCarScreen(this);
        int contactsLayoutID = isHiCar ? R.layout.hicar_contacts_calllog_subtab
                : R.layout.contacts_calllog_subtab;
        ViewCacheHelper.getInstance().preLoadView(this, R.layout.calllog_fragment_ui,
                "calllog_fragment_ui");
        ViewCacheHelper.getInstance().preLoadView(this, contactsLayoutID,
                "contacts_calllog_subtab");
        // The list item layout is preloaded with an extra argument of 12, unlike the two
        // single-layout calls.
        ViewCacheHelper.getInstance().preLoadView(this, R.layout.swipelayout_listview_item_wl, 12,
                "swipelayout_listview_item_wl");
    }

    /**
     * A new message is queued only if none with this code is pending, so requests within the 1 s
     * window collapse into the first one and keep its force flag. For example, false from onDenied
     * followed by true from onResume leaves false.
     */
    private void sendDelayedMessage(int what, boolean isForceSyncAfter) {
        if (!handler.hasMessages(what)) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = isForceSyncAfter;
            handler.sendMessageDelayed(message, 1000);
        }
    }

    @NonNull
    @Override
    public Object getSystemService(@NonNull String name) {
        // Falls back to the application context when the activity itself returns no service for
        // this name.
        Object service = super.getSystemService(name);
        if (null != service) {
            return service;
        }
        return getApplicationContext().getSystemService(name);
    }

    /**
     * Queued from every onResume; the query itself runs 3 s later on the pool.
     */
    private void scheduleCachedDeviceQuery() {
        handler.sendEmptyMessageDelayed(MSG_CACHED_REMOTE_DEVICE_QUERY_DATA, 3000);
    }

    private void scheduleThermalCheck() {
        handler.sendEmptyMessageDelayed(MSG_THERMAL_CAPABILITY, 3000);
    }

    /**
     * Both pending messages are cleared first. Binding is sent at once, while unbinding waits 1 s,
     * so a pause followed by a resume within that second cancels the unbind and no broadcast goes
     * out for it.
     */
    private void updateInCallServiceBinding(boolean isTrue) {
        LogUtils.info(TAG, "mainmenu shouldBindInCallService shouldBind:" + isTrue);
        handler.removeMessages(EVENT_UNBIND_INCALLSERVICE);
        handler.removeMessages(EVENT_BIND_INCALLSERVICE);
        if (isTrue) {
            handler.sendEmptyMessage(EVENT_BIND_INCALLSERVICE);
        } else {
            handler.sendEmptyMessageDelayed(EVENT_UNBIND_INCALLSERVICE, 1000);
        }
    }

    private void showHiCarGuidanceHint() {
        Toast hint = Toast.makeText(this,
                getString(R.string.meetime_hicar_start_guideactivity_hint), Toast.LENGTH_LONG);
        // Extra window flags are added to the toast only when its window params are available; the
        // activity finishes right after showing it.
        WindowManager.LayoutParams params = ToastApi.create().getWindowParams(hint);
        if (params != null) {
            WindowManagerApi.create().addHwFlags(params, 128);
        }
        hint.show();
        finish();
    }

    private void sendHmsCheckMessage() {
        Message message = Message.obtain();
        message.what = EVENT_CHECK_HMS_INFO;
        // Placed at the front of the queue so the auth check runs before the delayed messages
        // queued during onCreate.
        handler.sendMessageAtFrontOfQueue(message);
    }

    private void startGuidanceIfNeeded() {
        if (getIntent() == null) {
            return;
        }
        boolean isTopActivity = AppUtils.isTop(AppHolder.getInstance().getContext(), getIntent());
        // Guidance starts when this intent's activity is on top, in multi-window mode, or when
        // CompileType reports that build type; otherwise the activity just finishes.
        if (isTopActivity || DisplayShareUtils.isInMultiWindowMode(this)
            || CompileType.isHonor()) {
            GuidanceActivity.startGuidanceActivity(this);
        } else {
            finish();
            LogUtils.info(TAG, "guidance activity not top");
        }
    }

    /**
     * Sets callLogSynced to true even when the message was dropped as a duplicate, since one is
     * already pending.
     */
    private void requestCallLogSync() {
        sendDelayedMessage(MSG_SYNC_CALL_LOG_SERVICE, false);
        callLogSynced = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.info(TAG, "onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The result is also forwarded to the chat fragment currently shown under the split-screen
        // message tag.
        Fragment fragment = getSupportFragmentManager()
            .findFragmentByTag(ThreadSplitScreenHelper.getCurrentMessageTag());
        if (fragment instanceof MessageChatFragment) {
            MessageChatFragment chatFragment = (MessageChatFragment) fragment;
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        LogUtils.info(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        // Sends the first auth check from here, once the window is attached, not from onCreate.
        sendHmsCheckMessage();
    }

    @Override
    public void onBackPressed() {
        // The chat fragment is looked up by the contact message tag when the chat was opened from
        // contacts, and by the current message tag otherwise.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ThreadSplitScreenHelper.isFromContact()
            ? MessageHelperApi.create().getContactMessageTag() : ThreadSplitScreenHelper.getCurrentMessageTag());
        if (fragment instanceof MessageChatFragment) {
            MessageChatFragment chatFragment = (MessageChatFragment) fragment;
            // Multi-select or trajectory-map mode is exited instead of leaving the screen.
            if (chatFragment.isInMultiSelectMode() || chatFragment.isInTrajectoryMapMode()) {
                chatFragment.cancelUpdateToolBar(false);
                chatFragment.judgeScrollToBottomByLastItem();
                return;
            }
        }
        // The fragment's back handling comes before its search mode; the first one that returns
        // true consumes the press.
        if (mainFragment != null) {
            if (mainFragment.handleBackPressed()) {
                return;
            }
            if (mainFragment.handleSearchMode()) {
                return;
            }
        }
        // At the task root the task is moved to the back rather than finished, so only if that
        // fails does default back handling run.
        if (isTaskRoot() && moveTaskToBack(false)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCheckPermissions() {
        // Callback from the dialpad; the permission request runs on ThreadExecutor, and its
        // outcome comes back through permissionCallback.
        ThreadExecutor.getInstance().execute(requestPermissionsRunnable);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // init language when the language of the system changed
        LanguageInstallHelper.updateResources(this);
        // Resources are refreshed for a language change before super handles the new
        // configuration.
        super.onConfigurationChanged(newConfig);
        LogUtils.info(TAG, "onConfigurationChanged");
        CommonUtilMethods.hideSoftKeyboard(this);
        DisplayShareUtils.refreshUiModeChange(this);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        LogUtils.info(TAG, "on context menu close ");
        Optional.ofNullable(mainFragment).ifPresent(mainMenuFragment -> dispatchContextMenuClosed(menu, mainMenuFragment));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each early return below ends the onCreate trace before it returns.
        TraceLogUtils.startTimeTrace();
        TraceLogUtils.beginTrace("MainMenuActivity_onCreate");
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate:");
        DisplayShareUtils.refreshUiModeChange(this);
        // Without the required permission, a toast is shown and the activity finishes before any
        // init runs.
        if (!Utils.checkMeetimePermission(this)) {
            Toast.makeText(this, R.string.meetime_not_support, Toast.LENGTH_SHORT).show();
            LogUtils.info(TAG, "Meetime not support.");
            finish();
            TraceLogUtils.endTrace("MainMenuActivity_onCreate");
            return;
        }
        // On a system that is too old, only the low-version dialog is shown; the layout is never
        // set.
        if (ApkChannelUtil.isMeeTimeCassEnable() && ApkChannelUtil.isSystemVersionTooLow()) {
            showLowVersionDialog();
            TraceLogUtils.endTrace("MainMenuActivity_onCreate");
            return;
        }
        boolean isHiCar = HiCarUtils.isInHiCarScreen(this);
        // While guidance is pending, the car screen shows a hint and finishes, and other screens
        // start guidance or finish.
        if (CaasUtil.isStartGuidance(this)) {
            if (isHiCar) {
                showHiCarGuidanceHint();
            } else {
                startGuidanceIfNeeded();
            }
            TraceLogUtils.endTrace("MainMenuActivity_onCreate");
            return;
        }
        startHmsCheck();
        ThreadListManager.getInstance().loadThreads("MainMenuActivity.onCreate");
        // Restores the privacy-check flag saved in onSaveInstanceState; if the key is missing it
        // defaults to true.
        if (savedInstanceState != null) {
            needCheckPrivacy = savedInstanceState.getBoolean("is_need_check_privacy_version", true);
        }
        if (isSupportStory) {
            BlockPostsHandlerUtils.getsInstance().registerBlockStoryReceiver();
        }
        BlockListHandlerUtils.getsInstance().registerBlockListReceiver();
        HaHelper.onEvent("1385");
        preloadViews();
        // The layout is set before ensureMainFragment, but the fragment is only placed into the
        // container later, by replaceFragment.
        initMainView(isHiCar);
        AccountTypeManager.getInstance(this).hiCloudServiceLogOnOff();
        ensureMainFragment();
        ThreadExecutor.getInstance().execute(opListenerRunnable);
        DeviceInfoCache.getInstance().init(getApplicationContext());
        scheduleStrangerRecommend();
        KidWatchChatApi.create().requestTokenWithoutInit(getApplicationContext());
        checkContactsPermission();
        // The thermal check and the stranger recommend sync are queued here as delayed handler
        // messages.
        scheduleThermalCheck();
        // remove local stealth messages
        MessageUtils.removeStealthMsgLocal();
        TraceLogUtils.endTrace("MainMenuActivity_onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");

        // Clears every pending sync, bind and auth message so none runs after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (contactObserver != null) {
            contactObserver = null;
        }

        SimStateManager.destroy();
        HiVoiceManager.getInstance().terminate(getApplicationContext());
        if (isSupportStory) {
            BlockPostsHandlerUtils.getsInstance().unRegisterBlockStoryReceiver();
        }
        BlockListHandlerUtils.getsInstance().unRegisterBlockListReceiver();
        UpdateSdkUtils.releaseUpdateCallBack();
        // The service is unbound only when it connected and handed over a settings service; the
        // callback is removed before unbinding.
        if (serviceBound && settingsService != null) {
            settingsService.removeUserInfoUpdateCallback(this);
            unbindService(serviceConnection);
        }
        ProfileUtils.deleteShareContactBitmapFile(this);
        opChangedListener.unregisterOpListener(this);
        TraceLogUtils.endTimeTrace();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first; default handling runs only when it does not consume the
        // key.
        if (mainFragment != null && mainFragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.info(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls, such as in startGuidanceIfNeeded,
        // see the newest one.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause should unBind InCallService");
        // Queues an unbind 1 s later; a quick resume cancels it through
        // updateInCallServiceBinding.
        updateInCallServiceBinding(false);
    }

    @Override
    public void onResume() {
        TraceLogUtils.beginTrace("MainMenuActivity_onResume");
        super.onResume();
        LogUtils.info(TAG, "onResume:");
        CommonUtilMethods.hideSoftKeyboard(this);
        LogUtils.info(TAG, "onResume isNavigationBarExist:" + AppUtils.isNavigationBarExist(this));
        boolean isChangeAccount = com.huawei.meetime.util.SharedPreferencesUtils.isChangeAccount(this);
        // A child account that changed triggers data deletion, and the rest of onResume is
        // skipped.
        if (com.huawei.meetime.util.SharedPreferencesUtils.isChildAccount(this) && isChangeAccount) {
            LoginUtils.deleteDataForDeviceDeleted(AppHolder.getInstance().getContext(), true);
            return;
        }
        // If guidance starts, binding and the syncs below are skipped for this resume.
        if (GuidanceActivity.startGuidanceActivity(this)) {
            TraceLogUtils.endTrace("MainMenuActivity_onResume");
            return;
        }

        LogUtils.info(TAG, "onResume should Bind InCallService");
        updateInCallServiceBinding(true);
        // Retries only when an earlier denial cleared the flag. This retry is forced, so
        // handleCallLogsSync runs the after-first step even in the same process.
        if (!callLogSynced) {
            if (PermissionsUtil.hasCallLogPermissions(getApplicationContext())) {
                LogUtils.info(TAG, "onResume sync call log");
                callLogSynced = true;
                sendDelayedMessage(MSG_SYNC_CALL_LOG_SERVICE, true);
            }
        }
        if (!contactsSynced) {
            if (PermissionsUtil.hasContactsPermissions(getApplicationContext())) {
                LogUtils.info(TAG, "onResume loadAvatarAll");
                contactsSynced = true;
                AvatarPhotoLoader.getInstance().scheduleLoadAll();
            }
        }
        LogUtils.info(TAG, "onResume sync contacts");
        // Shown once per activity, only when the privacy version changed and the region value
        // differs from 1; clearing the flag first stops later resumes from showing it again.
        if (needCheckPrivacy && PrivacyUtils.isPrivacyVersionChanged(this)
                && LoginUtils.getRegion() != 1) {
            needCheckPrivacy = false;
            LogUtils.info(TAG, "privacy version changed");
            PrivacyUpdateNoticeDialog.showDialog(this);
        }
        HiCarContactSynsManager.getInstance().firstShowSycnContactView();
        // The cached device query is queued for 3 s later, while the contact upload and data sync
        // are checked right away.
        scheduleCachedDeviceQuery();
        uploadContactsIfNeeded();
        syncContactDataChange();
        TraceLogUtils.endTrace("MainMenuActivity_onResume");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState != null) {
            // Stores whether the privacy check is still pending, so a recreated activity does not
            // show the dialog again.
            outState.putBoolean("is_need_check_privacy_version", needCheckPrivacy);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUserInfoUpdateResult(boolean isSuccess, int code) {
        // Called by the settings service after updateUserProfile; success installs the main
        // fragment and failure closes the activity.
        if (isSuccess) {
            replaceFragment();
        } else {
            if (settingsService != null) {
                LogUtils.info(TAG, "onUserInfoUpdateResult code : " + code);
            }
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes go to the main fragment and to the current chat fragment before the
        // default handling.
        if (mainFragment != null) {
            mainFragment.onWindowFocusChanged(hasFocus);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                ThreadSplitScreenHelper.getCurrentMessageTag());
        if (fragment instanceof MessageChatFragment) {
            MessageChatFragment chatFragment = (MessageChatFragment) fragment;
            chatFragment.onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onWindowInsetsChange(Rect insets) {
        // New insets are passed to the main fragment after super has handled them.
        super.onWindowInsetsChange(insets);
        if (mainFragment != null) {
            mainFragment.onWindowInsetsChange(insets);
        }
    }

    /**
     * Can run from the handler or from the service callback. commitNowAllowingStateLoss applies
     * the replace synchronously and tolerates a state that was already saved; mainFragment is
     * recreated first if it is still null.
     */
    private void replaceFragment() {
        if (mainFragment == null) {
            ensureMainFragment();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container,
                mainFragment, MainMenuFragment.class.getSimpleName());
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * While an SMC service account chat is receiving, only portrait and landscape requests are applied.
     *
     * @param requestedOrientation requested screen orientation
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The limit applies only when the current message fragment is a ServiceAccountChatFragment
        // with the SMC switch on and receiving active. In that case a sensor orientation request,
        // for example, is logged and dropped, while requests in any other state pass straight
        // through to super.
        Fragment fragment = getSupportFragmentManager()
            .findFragmentByTag(ThreadSplitScreenHelper.getCurrentMessageTag());
        if (fragment instanceof ServiceAccountChatFragment) {
            int currentOrientation = getResources().getConfiguration().orientation;
            boolean isEnable = SmcHelperApi.create().isSmcSwitchEnabled();
            boolean isShowing = SmcUtils.getInReceiveStatus();
            LogUtils.info(TAG, "setRequestedOrientation isEnable:" + isEnable + " isShowing:"
                    + isShowing + " requestedOrientation:" + requestedOrientation + " orientation:" + currentOrientation);
            if (isEnable && isShowing) {
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    LogUtils.info(TAG, "setRequestedOrientation return");
                }
                return;
            }
        }
        LogUtils.info(TAG, "setRequestedOrientation do requestedOrientation:" + requestedOrientation);
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Static observer with its own main-looper handler, so it holds no reference to the activity.
     * Contact changes are debounced by 500 ms; in the foreground the info sync and both database
     * saves run at once, and in the background only the info sync runs and a flag is set for
     * syncContactDataChange on the next onResume.
     */
    private static class ContactChangeObserver implements NewContactUtil.ContactObserverListener {
        private final Handler handler = new Handler(Looper.getMainLooper()) {
            private void syncContactInfoAndDb(Context context) {
                FaSyncInfo.syncContactInfoForFa(context);
                NewContactUtil.saveToDatabaseSync(context);
                MpcParticipantUtil.saveToDatabaseSync(context);
            }

            private void syncContactInfo(Context context) {
                FaSyncInfo.syncContactInfoForFa(context);
            }

            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_FA_SYNC_CONTACTS:
                        Context context = AppHolder.getInstance().getContext();
                        // The foreground check happens when the debounced message fires, not when
                        // the change was observed.
                        if (ApkChannelUtil.isAppRunningInForeground()) {
                            ThreadExecutor.getInstance().execute(() -> syncContactInfoAndDb(context));
                        } else {
                            ThreadExecutor.getInstance().execute(() -> syncContactInfo(context));
                            // The flag is set on the handler thread right after the info sync is
                            // queued, without waiting for it to finish.
                            com.huawei.meetime.util.SharedPreferencesUtils.put(context, "need_sync_contact_data", true);
                        }
                        break;
                    default:
                        LogUtils.debug(TAG, "MeeTimeContactObserverListener msg = " + msg.what);
                        break;
                }
            }
        };

        @Override
        public void onContactChangeListener() {
            // Any pending sync is removed before a new one is queued, so a burst of changes ends
            // in one sync 500 ms after the last change.
            if (handler.hasMessages(MSG_FA_SYNC_CONTACTS)) {
                handler.removeMessages(MSG_FA_SYNC_CONTACTS);
            }
            handler.sendEmptyMessageDelayed(MSG_FA_SYNC_CONTACTS, 500L);
        }
    }
}
