/*
 * Starts the contacts sub-application and keeps its background sync work going. The constructor
 * stores the application context in a static field that every static helper, observer and handler
 * case reads. onCreate checks a permission gate, then registers listeners, starts a worker thread
 * that runs BackgroundRunnable for feature and SIM setup, and registers the contact, call-log and
 * provider observers. Those observers only post delayed messages to AppMainHandler, which groups
 * bursts of changes and hands the sync work to ContactsThreadPool. onConfigurationChanged clears
 * view and bitmap caches, and onTerminate removes the listeners and receivers.
 */
package com.huawei.hicontacts;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserManager;
import android.text.TextUtils;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.caas.messages.engine.user.IUserEventListener;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.standardlib.CountryMonitor;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.ServiceStartHelper;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.huawei.hicontacts.activities.ContactDetailLayoutCache;
import com.huawei.hicontacts.activities.RequestPermissionsActivityBase;
import com.huawei.hicontacts.calllog.ColdBootCallQueryHelper;
import com.huawei.hicontacts.compatibility.ContactsProviderReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.hicontacts.detail.BubblePhotoUtils;
import com.huawei.hicontacts.faform.FaSyncInfo;
import com.huawei.hicontacts.faform.NotifyFa;
import com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManager;
import com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManagerService;
import com.huawei.hicontacts.meetime.hicontacts.Utils;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler;
import com.huawei.hicontacts.meetime.upload.TaskManager;
import com.huawei.hicontacts.numberidentity.NumberIdentityManager;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.sim.SimStateChangeReceiver;
import com.huawei.hicontacts.stranger.request.SaveApprovedContactsService;
import com.huawei.hicontacts.utils.BackgroundGenricHandler;
import com.huawei.hicontacts.utils.BackgroundViewCacher;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.hicontacts.utils.MpcParticipantUtil;
import com.huawei.hicontacts.utils.NewContactUtil;
import com.huawei.hicontacts.utils.ProfileUtils;
import com.huawei.hicontacts.utils.SharedPreferencesUtils;
import com.huawei.hicontacts.utils.SimContactsCache;
import com.huawei.meetime.login.LoginManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.util.ApkChannelUtil;
import com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi;
import com.huawei.meetime.vendor.constant.CompileType;
import com.huawei.simstate.NetworkSpnSwitchBroadcastReceiver;

/**
 * Main init function and main handler.
 * must implements AppOpsManager.OnOpChangedListener due to read call log permission pop-up
 */

public class HiContactsApp extends IAppContract.SubApplication implements AppOpsManager.OnOpChangedListener {
    /**
     * Static flag, so it is shared by every instance. onConfigurationChanged sets it to true on
     * every configuration change, and it goes back to false only when a caller passes false to
     * setConfigChange.
     */
    private static boolean isConfigChange;

    /**
     * Holds the application context taken from the constructor argument. Static getters, observers
     * and handler cases read it directly, so they get null if no HiContactsApp has been
     * constructed yet.
     */
    private static Context sContext;

    /**
     * Delay for MSG_SYNC_HICONTACT_DATABASE. The message listener set up in init schedules one
     * sync this many milliseconds after the first change it sees.
     */
    private static final long MSG_SYNC_DELAY_TIME_HICONTACT = 500;

    /**
     * Marker density that onCreate stores in mLastDensity, so the first onConfigurationChanged
     * with any real density, for example 480, counts as a change and resets the real DPI.
     */
    private static final int INVALID_DPI = -1;

    /**
     * Grouping window for the contact and call-log observers. Each change cancels the pending sync
     * message and schedules a new one this many milliseconds later.
     */
    private static final long MSG_DELAY_TIME_SYNC_DATABASE = 500;

    private static final long HIGHLIGHTER_DELAY_TIME = 500;

    /**
     * Delay used by BackgroundRunnable for both receiver-registration messages, so the package,
     * network and SIM receivers are registered about two seconds after start-up.
     */
    private static final long REGIST_SPNBROADCAST_DELAY = 2000;

    /**
     * Message codes handled by AppMainHandler. The handler switches on msg.what alone, so each
     * value must stay distinct from the others.
     */
    private static final int MESSAGE_DELAY_TO_INIT_HIGHLIGHTER = 5002;

    private static final int MSG_SYNC_HICONTACT_DATABASE = 5003;

    private static final int REGISTER_DELAY = 1000;

    /**
     * Sent from onOpChanged. AppMainHandler handles it in the same branch as MSG_SYNC_CALLS, so a
     * call-log permission grant starts an immediate call sync.
     */
    private static final int MSG_GRANTED_CALL_LOG_PERMISSION = 3001;

    private static final int WHAT_REGISTE_BROADCAST = 10001;

    private static final String TAG = "HiContactsApp";

    private static final int MSG_SYNC_DATABASE = 8;

    private static final int MSG_SYNC_CALLS = 9;

    private static final int WHAT_REGISTER_SIM_STATE_RECEIVER = 10002;

    /**
     * Created with the no-argument Handler constructor, so AppMainHandler runs on the Looper of
     * the thread that constructs the app. Fields are set up in the order they are declared, so
     * this one is already non-null when mHiCallStatusObserver is built with it further down.
     */
    private Handler mHandler = new AppMainHandler();

    /**
     * Bound to the main Looper explicitly. It is used only to delay the network country receiver
     * registration.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Last density seen by onConfigurationChanged. It lets the code reset the DPI only when
     * densityDpi actually changes.
     */
    private int mLastDensity;

    private static final String HICONTACT_APP_BACKTHREAD_NAME = "HiContactApp_Create";

    /**
     * One receiver instance shared across the class. registerSimStateReceiver registers it and
     * onTerminate unregisters it, using the same object.
     */
    private static SimStateChangeReceiver sSimStateChangeReceiver = new SimStateChangeReceiver();

    /**
     * The context is stored before anything else, so sContext is already set when onCreate and the
     * static helpers run.
     */
    public HiContactsApp(Context context) {
        super(context);
        Log.info(TAG, "HiContactsApp, constructor");
        setContext(context);
    }

    /**
     * Registered with HwUserManager in onCreate and removed in onTerminate. Only the answer
     * callback does anything: it sends the request to handleUserAnswer, and apply requests are
     * ignored.
     */
    private IUserEventListener mUserAddListener = new IUserEventListener() {
        @Override
        public void onPhoneNumberAnswer(NotifyPhoneNumberReq request) {
            dispatchUserAnswer(HiContactsApp.this, request);
        }

        @Override
        public void onPhoneNumberApply(NotifyPhoneNumberReq notifyPhoneNumberReq) {
        }
    };

    /**
     * background logic of Application.onCreate
     */
    public static class BackgroundRunnable implements Runnable {
        /**
         * Application whose handler and SIM setup the worker thread reaches. It is set once by the
         * private constructor, which only the enclosing class can call.
         */
        private HiContactsApp mApplication;

        private BackgroundRunnable(HiContactsApp application) {
            mApplication = application;
        }

        /**
         * get the application held by the runnable
         *
         * @param runnable BackgroundRunnable object
         * @return Application object
         */
        public static HiContactsApp getApplication(BackgroundRunnable runnable) {
            // Static accessor used by the anonymous permission listener inside run, which reaches
            // the application through BackgroundRunnable.this.
            return runnable.mApplication;
        }

        /**
         * Runs on the worker thread that onCreate starts. Work that has to run on the handler's
         * thread is posted as delayed messages instead of being called directly.
         */
        @Override
        public void run() {
            Context context = HiContactsApp.getContext();

            TaskScheduler.Companion.registerCaasListener();

            HighlighterUtils.loadSelf();
            // On lite products the highlighter is set up 500 ms later through
            // MESSAGE_DELAY_TO_INIT_HIGHLIGHTER. That step then runs on the handler's Looper, not
            // on this worker thread.
            if (CommonUtilMethods.getIsLiteFeatureProducts()) {
                getHandler(mApplication)
                    .sendEmptyMessageDelayed(MESSAGE_DELAY_TO_INIT_HIGHLIGHTER, HIGHLIGHTER_DELAY_TIME);
            }

            // The instanceof check means a null or unexpected service leaves userManager null, so
            // isUserUnlocked becomes false and the unlocked-only steps are skipped.
            UserManager userManager = null;
            Object systemService = context.getSystemService(Context.USER_SERVICE);
            if (systemService instanceof UserManager) {
                userManager = (UserManager) systemService;
            }
            boolean isUserUnlocked = userManager != null && userManager.isUserUnlocked();

            boolean hasContacts = RequestPermissionsActivityBase.hasPermissions(context,
                new String[]{Manifest.permission.READ_CONTACTS});
            // The provider feature loads right away only when READ_CONTACTS is already granted and
            // the hicall check passes. Without the permission, the listener below may load it
            // later.
            if (hasContacts && LoginUtils.isHiCallEnable(context)) {
                LogUtils.info(TAG, "Has permission and hicall enabled, ready to load");
                ProviderCompatibilityManager.loadHwProviderFeature(context);
            }
            if (isUserUnlocked) {
                EmuiFeatureManager.loadHwVoipServiceFeature(context);
                // For an unlocked user without READ_CONTACTS, this one-time listener waits for the
                // grant, then runs SIM setup and the provider feature load. The grant path does
                // not repeat the isHiCallEnable check. The listener removes itself so a later
                // grant does not run this again.
                if (!hasContacts) {
                    MeetimePermissionManager.getInstance().addPermissionGrantedListener(
                        new MeetimePermissionManager.PermissionGrantedListener() {
                            @Override
                            public void onGranted() {
                                Log.debug(TAG, "Permission is requested begin to init");
                                startSimInit(getApplication(BackgroundRunnable.this));
                                ProviderCompatibilityManager.loadHwProviderFeature(context);
                                MeetimePermissionManager.getInstance().removePermissionGrantedListener(this);
                            }
                        });
                    Log.warn(TAG, "loadHwProviderFeature requires READ_CONTACTS");
                }
            }
            // SIM setup is also tried right away. initSimAsync checks READ_PHONE_STATE itself, so
            // without that permission this call does nothing.
            startSimInit(mApplication);
            // Both receiver registrations wait two seconds and then run from AppMainHandler. The
            // SIM one then moves again, onto the thread pool, inside registerSimStateReceiver.
            getHandler(mApplication).sendEmptyMessageDelayed(WHAT_REGISTE_BROADCAST, REGIST_SPNBROADCAST_DELAY);
            getHandler(mApplication)
                .sendEmptyMessageDelayed(WHAT_REGISTER_SIM_STATE_RECEIVER, REGIST_SPNBROADCAST_DELAY);
            VtLteUtils.initImsRegisterState();
            NumberIdentityManager.Companion.updateNumberIdentityStatus(HiContactsApp.getContext());

            // Load custom features
            EmuiFeatureManager.loadCustomNumberRelevanceFeatureFlag(context);
            EmuiFeatureManager.initCustomNumberSearchEnabled(context);
            EmuiFeatureManager.initCustomNumberPrefix(context);
            EmuiFeatureManager.initCustomNumberLength(context);

            // Load mail anr support feature
            EmuiFeatureManager.loadEmailAnrSupportFlag(context);
        }
    }

    /**
     * to dispatch user answer, start logic to handle
     *
     * @param application Application object
     * @param request NotifyPhoneNumberReq request
     */
    public static void dispatchUserAnswer(HiContactsApp application, NotifyPhoneNumberReq request) {
        // Static bridge that lets the anonymous user event listener reach the private
        // handleUserAnswer.
        application.handleUserAnswer(request);
    }

    /**
     * start SIM capability init
     *
     * @param application Application object
     */
    public static void startSimInit(HiContactsApp application) {
        // Static bridge to the private initSimAsync, used by BackgroundRunnable both at start-up
        // and after the contacts permission is granted.
        application.initSimAsync();
    }

    /**
     * start SIM state receiver
     */
    public static void startSimStateReceiver() {
        // Public entry to registerSimStateReceiver, called from AppMainHandler when
        // WHAT_REGISTER_SIM_STATE_RECEIVER arrives.
        registerSimStateReceiver();
    }

    /**
     * handle a change of the contact data
     */
    public static void onContactDataChanged() {
        handleContactDataChange();
    }

    /**
     * Runs on the handler's thread after the contact observer's grouping delay. In the foreground,
     * the FA sync and both database saves run together on the pool. In the background, only the FA
     * sync runs, and the "need_sync_contact_data" preference is set instead of saving.
     */
    private static void handleContactDataChange() {
        if (ApkChannelUtil.isAppRunningInForeground()) {
            LogUtils.info(TAG, "handleContactDataChange, app is in foreground");
            ContactsThreadPool.getInstance().execute(() -> {
                FaSyncInfo.syncContactInfoForFa(sContext);
                NewContactUtil.saveToDatabaseSync(sContext);
                MpcParticipantUtil.saveToDatabaseSync(sContext);
            });
        } else {
            ContactsThreadPool.getInstance().execute(() -> FaSyncInfo.syncContactInfoForFa(sContext));
            // This preference write runs on the calling thread, not on the pool.
            SharedPreferencesUtils.put(sContext, "need_sync_contact_data", true);
        }
    }

    /**
     * Watches the hicall provider URI and every URI below it, because notifyForDescendants is
     * true. A SecurityException is only logged, and no observer is registered in that case.
     */
    private void registerHiCallObserver() {
        try {
            Uri uri = Uri.parse("content://com.huawei.meetime.hicall");
            sContext.getContentResolver().registerContentObserver(uri, true, mHiCallStatusObserver);
        } catch (SecurityException e) {
            Log.warn(TAG, "registerHiCallObserver error");
        }
    }

    /**
     * onChange is delivered on mHandler's thread. The status and privacy queries are moved to the
     * pool, and only the change notification is posted back to the handler thread, after both
     * queries finish.
     */
    private ContentObserver mHiCallStatusObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean spoofThisSelf) {
            ContactsThreadPool.getInstance().execute(() -> {
                // sContext can be null if no instance has set it, so the queries below are skipped
                // in that case.
                if (getAppContext() == null) {
                    return;
                }
                HiCallUtils.Companion.getHiCallStatus(HiContactsApp.getAppContext(),
                    LoginStatus.Companion.getInstance());
                AutoRegisterUtils.getHiCallPrivacyStatus(HiContactsApp.getAppContext());
                getHandler(HiContactsApp.this).post(() -> AutoRegisterUtils.notifyHiCallStatusChange());
            });
        }
    };

    /**
     * Returns the same static field as getAppContext, so both are null before construction.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * get the context of HiContactsApp
     *
     * @return application context
     */
    public static Context getAppContext() {
        return sContext;
    }

    /**
     * A null request is ignored. Otherwise the request is turned into a JSON string in the
     * "request_dmq" extra, with "save_approved_contact" set to true, and queued to
     * SaveApprovedContactsService.
     */
    private void handleUserAnswer(NotifyPhoneNumberReq request) {
        if (request != null) {
            Intent intent = new Intent();
            intent.putExtra("save_approved_contact", true);
            intent.putExtra("request_dmq", GsonUtils.parseJsonString(request));
            SaveApprovedContactsService.enqueueWork(HiContactsApp.getContext(), intent, null);
        }
    }

    private static void setContext(Context context) {
        // getApplicationContext keeps the static field from holding on to the short-lived context
        // passed in, for example an activity.
        sContext = context.getApplicationContext();
    }

    /**
     * The init status is set to true only after both the hicall status and the privacy status have
     * been fetched. Code that reads the init flag therefore sees the status already loaded.
     */
    private void initHiCallLoginStatus(Context context) {
        HiCallUtils.Companion.getHiCallStatus(context, LoginStatus.Companion.getInstance());
        AutoRegisterUtils.getHiCallPrivacyStatus(context);
        LoginStatus.Companion.setInitStatus(true);
    }

    /**
     * The observer and account work runs on the pool, while the message listener is registered on
     * the calling thread. The listener schedules MSG_SYNC_HICONTACT_DATABASE only when none is
     * pending. Changes at 0 ms and 300 ms give a single sync at 500 ms, because this path does not
     * reschedule.
     */
    private void init() {
        ContactsThreadPool.getInstance().execute(() -> {
            initHiCallLoginStatus(sContext);
            registerHiCallObserver();
            NewContactsRepository.registerMessageObserver(sContext);
            if (MeetimeFeatureManager.isSupportMessageFeature()) {
                ContactStoryEventDispatcher.getInstance().registerStoryEvent();
            }
            updateMeetimeAccount();
        });
        NewContactsRepository.registerMessageListener(() -> {
            if (mHandler != null && !mHandler.hasMessages(MSG_SYNC_HICONTACT_DATABASE)) {
                mHandler.sendEmptyMessageDelayed(MSG_SYNC_HICONTACT_DATABASE, MSG_SYNC_DELAY_TIME_HICONTACT);
            }
        });
    }

    /**
     * Runs initSimFactoryManager on the calling thread. It is skipped when the context is null or
     * READ_PHONE_STATE is not granted.
     */
    private void initSimAsync() {
        Context context = HiContactsApp.sContext;
        if (context != null &&
            RequestPermissionsActivityBase.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            SimFactoryManager.initSimFactoryManager();
        }
    }

    /**
     * set isConfigChange
     *
     * @param configChange boolean default false
     */
    public static void setConfigChange(boolean configChange) {
        isConfigChange = configChange;
    }

    public static boolean isConfigChange() {
        return isConfigChange;
    }

    /**
     * The DPI is reset only when density changes. After onCreate, mLastDensity is -1, so a new
     * value of 480 resets it, and a second 480 does not. The cache clearing and the flag below run
     * on every change, before super is called.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int newDpi = newConfig.densityDpi;
        if (mLastDensity != newDpi) {
            ContactDpiAdapter.resetRealDpi();
        }
        mLastDensity = newDpi;
        Context context = HiContactsApp.sContext;
        if (context == null) {
            Log.error(TAG, "context is null");
        } else {
            Constants.updateFontSizeSettings(context);
        }
        // Detail view, background view, bubble colour and SIM bitmap caches are dropped on any
        // configuration change, not only density changes.
        ContactDetailLayoutCache.clearDetailViewCache();
        BackgroundViewCacher.clearAll();
        BubblePhotoUtils.resetColors();
        SimContactsCache.clearSimSmallBitmapCache();
        isConfigChange = true;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns early when the permission check from Utils fails and CompileType.isHonor is false.
     * In that case no listener, observer, worker thread or handler message is set up, although
     * sContext is already set.
     */
    @Override
    public void onCreate() {
        Log.info(TAG, "onCreate");
        if (!Utils.checkMeetimePermission(sContext) && !CompileType.isHonor()) {
            Log.error(TAG, "permission is not ready, return.");
            return;
        }
        // Starts the cold-boot call log query first. The login callback registration is handed to
        // the pool, so it does not block this method.
        ColdBootCallQueryHelper.getInstance().queryCallLog();
        ContactsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().addInnerLoginCallback(new LoginCallbackImpl());
            }
        });
        SimFactoryManager.initDualSim(sContext);

        // The user event listener is registered before the worker thread starts, so phone-number
        // answers are handled even while feature loading is still running.
        HwUserManager.addUserEventListener(mUserAddListener);

        // place feature load in background thread
        BackgroundRunnable backgroundRunnable = new BackgroundRunnable(this);
        Thread appThread = new Thread(backgroundRunnable, HICONTACT_APP_BACKTHREAD_NAME);
        // An uncaught exception on the worker thread is only logged. The rest of run is skipped,
        // and the process is not brought down by that thread.
        appThread.setUncaughtExceptionHandler((thread, throwable) ->
            Log.error(TAG, "uncaughtException while execute"));
        appThread.start();
        super.onCreate();
        Constants.updateFontSizeSettings(sContext);
        QueryUtil.init(sContext);
        // Set after super.onCreate, so the next onConfigurationChanged always counts as a density
        // change.
        mLastDensity = INVALID_DPI;
        init();

        registerNetworkCountryChangeReceiver();
        ProfileUtils.deleteShareContactBitmapFile(sContext);
        // clear_data_state is set only when the "is_newcontact_destory" key exists and holds
        // false. A missing key leaves it unset. The contact observer is registered after the sync
        // events, by posting back to mHandler's thread.
        ContactsThreadPool.getInstance().execute(() -> {
            SharedPreferencesUtils.putIsQuery(sContext, true);
            boolean contains = SharedPreferencesUtils.contains(sContext, "is_newcontact_destory");
            if (!SharedPreferencesUtils.getBoolean(sContext, "is_newcontact_destory", false) && contains) {
                SharedPreferencesUtils.put(sContext, "clear_data_state", true);
            }
            NewContactUtil.clearNewContactData(sContext);
            TaskManager.getInstance().registerContactSyncEvent();
            com.huawei.hicontacts.meetime.synchronize.TaskManager.getInstance().registerContactSyncEvent();
            mHandler.post(() -> registerContactObserver());
        });
        // The calls observer is registered here and again in onOpChanged when read call log access
        // changes.
        registerCallsObserver();
        registerOpListener();
    }

    /**
     * Acts only for the read-call-log op on this package. It registers the calls observer again
     * and sends MSG_GRANTED_CALL_LOG_PERMISSION, so missed and outgoing calls sync at once.
     */
    @Override
    public void onOpChanged(String op, String packageName) {
        Log.info(TAG, "onOpChanged:" + op + ", " + packageName);
        Log.info(TAG,
            "onOpChanged:-->" + AppOpsManager.OPSTR_READ_CALL_LOG + ", " + sContext.getPackageName());
        if (TextUtils.equals(op, AppOpsManager.OPSTR_READ_CALL_LOG) &&
            TextUtils.equals(packageName, sContext.getPackageName())) {
            registerCallsObserver();
            mHandler.sendEmptyMessage(MSG_GRANTED_CALL_LOG_PERMISSION);
        }
    }

    /**
     * Removes the user listener and story events, then unregisters the receivers. The five
     * unregister calls share one try block, so an IllegalArgumentException from an earlier one
     * skips the calls after it.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        HwUserManager.removeUserEventListener(mUserAddListener);
        if (MeetimeFeatureManager.isSupportMessageFeature()) {
            ContactStoryEventDispatcher.getInstance().unRegisterStoryEvent();
        }
        BackgroundGenricHandler.destroy();
        try {
            sContext.unregisterReceiver(sSimStateChangeReceiver);
            unRegisterNetworkCountryChangeReceiver();
            ContactsProviderReceiver.unregisterPackagesChangeReceiver(sContext);
            NetworkSpnSwitchBroadcastReceiver.unregisterNetworkSwitchReceiver(sContext);
            TaskManager.getInstance().unRegisterContactSyncEvent();
        } catch (IllegalArgumentException e) {
            Log.debug(TAG, "throw IllegalArgumentException while unregistering Receiver");
        }
    }

    /**
     * Does nothing when the stored kickout value is non-zero. Each change removes any pending
     * MSG_SYNC_CALLS and schedules a new one 500 ms later. Changes at 0, 200 and 400 ms give a
     * single call sync at about 900 ms.
     */
    private void registerCallsObserver() {
        int kickoutCurDevice = com.huawei.meetime.util.SharedPreferencesUtils.getKickoutCurDevice(sContext);
        if (kickoutCurDevice != 0) {
            LogUtils.info(TAG, "registerCallsObserver Kickout");
            return;
        }
        FaSyncInfo.registerCallsObserver(new BaseObserver() {
            @Override
            public void onChange(boolean selfChange) {
                if (getHandler(HiContactsApp.this) == null) {
                    return;
                }
                if (getHandler(HiContactsApp.this).hasMessages(MSG_SYNC_CALLS)) {
                    getHandler(HiContactsApp.this).removeMessages(MSG_SYNC_CALLS);
                }
                getHandler(HiContactsApp.this).sendEmptyMessageDelayed(MSG_SYNC_CALLS, MSG_DELAY_TIME_SYNC_DATABASE);
            }
        }, sContext);
    }

    /**
     * Same kickout check and grouping as registerCallsObserver, but for contact changes through
     * MSG_SYNC_DATABASE. That message leads to onContactDataChanged.
     */
    private void registerContactObserver() {
        int kickoutCurDevice = com.huawei.meetime.util.SharedPreferencesUtils.getKickoutCurDevice(sContext);
        if (kickoutCurDevice != 0) {
            LogUtils.info(TAG, "registerContactObserver Kickout");
            return;
        }
        NewContactUtil.registerContactObserver(sContext, () -> {
            if (mHandler == null) {
                return;
            }
            if (mHandler.hasMessages(MSG_SYNC_DATABASE)) {
                mHandler.removeMessages(MSG_SYNC_DATABASE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_SYNC_DATABASE, MSG_DELAY_TIME_SYNC_DATABASE);
        });
    }

    /**
     * The country receiver is registered one second later on the main Looper, no matter which
     * thread calls this method.
     */
    private void registerNetworkCountryChangeReceiver() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CountryMonitor.getInstance(HiContactsApp.getAppContext()).registerNetworkCountryChangeBocast();
            }
        }, REGISTER_DELAY);
    }

    /**
     * Watches the read-call-log app-op mode for this package with this object as the listener, so
     * mode changes arrive in onOpChanged. A null context or a missing service skips it.
     */
    private void registerOpListener() {
        Context context = sContext;
        if (context == null) {
            return;
        }
        Object systemService = context.getSystemService(Context.APP_OPS_SERVICE);
        if (systemService instanceof AppOpsManager) {
            AppOpsManager appOpsManager = (AppOpsManager) systemService;
            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_READ_CALL_LOG, sContext.getPackageName(), this);
        }
    }

    /**
     * Builds a filter with three SIM-related actions and registers the shared receiver from a pool
     * thread. Receivers registered without a handler get their broadcasts on the main thread.
     */
    private static void registerSimStateReceiver() {
        ContactsThreadPool.getInstance().execute(() -> {
            Context context = sContext;
            if (context != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(TelephonyIntentsApi.create().getActionSimStateChanged());
                intentFilter.addAction(TelephonyIntentsApi.create().getActionSubinfoContentChange());
                intentFilter.addAction(TelephonyIntentsApi.create().getActionSubscritionSetUiccResult());
                context.registerReceiver(sSimStateChangeReceiver, intentFilter);
            }
        });
    }

    private void unRegisterNetworkCountryChangeReceiver() {
        CountryMonitor.getInstance(sContext).unRegisterNetworkCountryChangeBocast();
    }

    /**
     * Explicit intent to HiCallDeviceManagerService carrying the update-all-contacts action,
     * started through ServiceStartHelper with this class's log tag.
     */
    private void updateContacts() {
        Intent intent = new Intent("com.huawei.hwvoipservice.intent.UPDATE_ALL_CONTACTS");
        intent.setClass(sContext, HiCallDeviceManagerService.class);
        ServiceStartHelper.startService(sContext, intent, TAG);
    }

    /**
     * The old hicall account is removed even when hicall is disabled or privacy is not confirmed.
     * The account is added, and a contact update started, only when no account of the meetime type
     * exists yet. Argument and security exceptions are logged, not thrown.
     */
    private void updateMeetimeAccount() {
        Context context = HiContactsApp.sContext;
        if (context == null) {
            Log.error(TAG, "checkToRemoveOldAccount,context is null");
            return;
        } else {
            AccountManager accountManager = AccountManager.get(context);
            HiCallDeviceManager deviceManager = new HiCallDeviceManager(HiContactsApp.sContext);
            deviceManager.removeOldHiCallAccount(accountManager);
            if (!LoginStatus.Companion.getInstance().isHiCallEnable()
                    || !com.huawei.meetime.util.SharedPreferencesUtils.getPrivacyStatus()) {
                Log.info(TAG, "updateMeetimeAccount,meetime not enabled or privacy not confirmed");
                return;
            }
            deviceManager.removeOldAccountProfileDevices(HiContactsApp.sContext);
            try {
                Account[] meetimeAccount = accountManager.getAccountsByType("com.huawei.meetime.account");
                if (meetimeAccount == null || meetimeAccount.length <= 0) {
                    deviceManager.addAccount();
                    updateContacts();
                } else {
                    Log.info(TAG, "updateMeetimeAccount, account already exist");
                }
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "removeOldHiCallAccount," +
                    ExceptionMapping.getMappedException(IllegalStateException.class.getSimpleName()));
            } catch (SecurityException e) {
                Log.error(TAG, "removeOldHiCallAccount,SecurityException");
            }
        }
    }

    /**
     * Gives the static nested classes and listeners access to the instance's AppMainHandler.
     */
    public static Handler getHandler(HiContactsApp application) {
        return application.mHandler;
    }

    /**
     * Inner class to handle inner login caback
     */
    public static class LoginCallbackImpl implements LoginManager.IInnerLoginCallback {
        /**
         * Only typeCode 0 does anything: it stores 0 under "kicked_out_type", starts the task
         * scheduler and sends base data to the FA side. The logout and state-change callbacks only
         * log.
         */
        @Override
        public void onLoginCallback(int typeCode, int eCode, String msg) {
            if (typeCode == 0) {
                LogUtils.info(TAG, "Login success, start state machine");
                com.huawei.meetime.util.SharedPreferencesUtils.put(getContext(), "kicked_out_type", typeCode);
                TaskScheduler.Companion.getInstance().start();
                NotifyFa.notifySendBaseData(HiContactsApp.getAppContext());
            }
        }

        @Override
        public void onLogoutCallback(int eCode, int callbackId, String msg) {
            LogUtils.info(TAG, "onLogout result: " + eCode);
        }

        @Override
        public void onLoginStateChange(int oldState, int newState, int eCode) {
            LogUtils.info(TAG, "LoginStateChange");
        }
    }

    /**
     * Routes the delayed messages posted by observers and BackgroundRunnable. It runs on the
     * Looper it was created on, and any heavy sync is handed to ContactsThreadPool.
     */
    public static class AppMainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SYNC_DATABASE: {
                    HiContactsApp.onContactDataChanged();
                    break;
                }
                // A permission grant and a call-log change share this branch. Missed and outgoing
                // call syncs are queued as two separate pool tasks, so they may run at the same
                // time.
                case MSG_GRANTED_CALL_LOG_PERMISSION:
                case MSG_SYNC_CALLS: {
                    ContactsThreadPool.getInstance().execute(() -> FaSyncInfo.syncMissedCallForFa(HiContactsApp.getAppContext()));
                    ContactsThreadPool.getInstance().execute(() -> FaSyncInfo.syncOutgoingCallForFa(HiContactsApp.getAppContext()));
                    break;
                }
                case MESSAGE_DELAY_TO_INIT_HIGHLIGHTER: {
                    HighlighterUtils.highlighterUtilsInit();
                    break;
                }
                // Reached at most once per 500 ms window, because the listener in init skips
                // scheduling while a message is pending.
                case MSG_SYNC_HICONTACT_DATABASE: {
                    LogUtils.info(TAG, "MSG_SYNC_HICONTACT_DATABASE");
                    ContactsThreadPool.getInstance().execute(() -> HiContactObserverUtils.getNewApplies(HiContactsApp.getAppContext()));
                    break;
                }
                // Registers the package change and network SPN switch receivers on the handler's
                // thread, two seconds after BackgroundRunnable started.
                case WHAT_REGISTE_BROADCAST: {
                    ContactsProviderReceiver.registerPackagesChangeReceiver(HiContactsApp.getAppContext());
                    NetworkSpnSwitchBroadcastReceiver.registNetworkSwitchBroadcast(HiContactsApp.getAppContext());
                    break;
                }
                case WHAT_REGISTER_SIM_STATE_RECEIVER: {
                    startSimStateReceiver();
                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }
    }
}
