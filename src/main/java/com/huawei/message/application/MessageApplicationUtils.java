/*
 * Keeps the messaging engine's managers wired to remote service binders, in one process-wide
 * instance. onCreate registers a bind listener that posts MSG_INIT_MANAGER to mBinderHandler.
 * initMessageManager then queries each service type from the service pool, wraps the binder, links
 * a death recipient and either initialises or updates the matching manager. When a binder dies,
 * its recipient posts MSG_BINDER_DIED, and on the same handler thread binderDied unlinks it and
 * re-runs initService for that type. onTerminate removes the listeners that onCreate added and
 * releases other helpers.
 */
package com.huawei.message.application;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.caas.message.engine.HwMessageEngine;
import com.huawei.caas.messages.aidl.fts.ICaasFtsService;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.msn.ICaasGroupService;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.aidl.story.ICaasStoryService;
import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.engine.common.event.EventReporter;
import com.huawei.caas.messages.engine.common.event.IEventListener;
import com.huawei.caas.messages.engine.hitrans.HwFtsManager;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.emoticons.EmoticonsLoader;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasServicePool;
import com.huawei.himsg.calllogsync.SyncCallLogManager;
import com.huawei.himsg.device.weldefen.WeldeFenAdapter;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.media.player.MediaPlayerManager;
import com.huawei.himsg.notification.MsgNotificationManager;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.hwvoipservice.mpc.IMultiPartyCallManager;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.LoginManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.MsgRetryLoginHelper;
import com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.UserConfigInfoImpl;
import com.huawei.message.chat.utils.MessageOperationCallBack;
import com.huawei.message.chat.utils.P2pFileTransStateUtils;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.message.notification.channel.MessageNotificationChannelManager;
import com.huawei.message.officialaccount.OfficialAccountMessageManager;
import com.huawei.message.personification.HiVoiceServiceListener;
import com.huawei.message.personification.PersonifyMessageManager;
import com.huawei.message.personification.utils.FastEngineManager;
import com.huawei.message.personification.utils.FastEngineUtils;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.threads.logic.ThreadListManager;

import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reached only through getInstance(), since the constructor is private and the holder class
 * creates the single instance.
 */
public class MessageApplicationUtils {
    private static final String TAG = MessageApplicationUtils.class.getSimpleName();

    /**
     * Handler message whose arg1 carries the service type and whose obj carries the DeathRecipient
     * to unlink.
     */
    private static final int MSG_BINDER_DIED = 2000;

    /**
     * Handler message that runs the full manager initialisation; posted by mServiceBindListener.
     */
    private static final int MSG_INIT_MANAGER = 2001;

    /**
     * Passed with TAG to FastEngineManager.initializeFastEngine in initPersonification.
     */
    private static final long DELAY_TWO_SECONDS = 2000;

    /**
     * Each mIsInit* flag is flipped false to true by compareAndSet, so its manager's init(...)
     * runs once per process and every later rebind calls updateService(...) instead.
     */
    private final AtomicBoolean mIsInitMsg = new AtomicBoolean(false);

    private final AtomicBoolean mIsInitMts = new AtomicBoolean(false);

    private final AtomicBoolean mIsInitGroup = new AtomicBoolean(false);

    private final AtomicBoolean mIsInitStory = new AtomicBoolean(false);

    private final AtomicBoolean mIsInitUser = new AtomicBoolean(false);

    /**
     * Makes registerMsgListenerToCaasKit run only on the first initMessageManager, even though the
     * bind listener can post MSG_INIT_MANAGER again.
     */
    private final AtomicBoolean mIsInitDispatcher = new AtomicBoolean(false);

    private final AtomicBoolean mIsInitHiTrans = new AtomicBoolean(false);

    /**
     * Set to true in onCreate and read by isInitService; onTerminate does not reset it.
     */
    private final AtomicBoolean mIsInitService = new AtomicBoolean(false);

    private Context mContext;

    /**
     * Guards retryDownloadFailedFileWhenAppStart so the retry is submitted at most once for this
     * instance.
     */
    private boolean isHasRetryDownload = false;

    /**
     * The latest wrapped binder for each service type; binderDied reads these to find the binder
     * whose death recipient must be unlinked.
     */
    private ICaasImService mCaasImService;

    private ICaasMtsService mCaasMtsService;

    private ICaasGroupService mCaasGroupService;

    private ICaasStoryService mCaasStoryService;

    private ICaasMsgUserService mCaasUserService;

    private ICaasFtsService mCaasFtsService;

    private ICaasServicePool mCaasServicePool;

    /**
     * Runs on the service pool adapter's HandlerThread, so initialisation and death handling are
     * serialised there; it stays null if that thread was null at construction, and then every post
     * is silently skipped.
     */
    private Handler mBinderHandler;

    private IMultiPartyCallManager mMpcService;

    /**
     * Forwards engine event reports to HaHelper; added in initEventHandler and removed in
     * onTerminate with this same reference.
     */
    private IEventListener mEventListener = HaHelper::handleEngineEventReport;

    /**
     * On each service bind, queues a full manager initialisation on the binder thread instead of
     * running it on the caller's thread, then re-adds the download callbacks.
     */
    private CaasServicePoolAdapter.ServiceBindListener mServiceBindListener = () -> {
        Optional.ofNullable(mBinderHandler).ifPresent(handler -> handler.sendEmptyMessage(MSG_INIT_MANAGER));
        RetryDownloadFileUtils.reAddDownloadCallback();
    };

    /**
     * The config string is ignored; any user-config callback just triggers the one-time retry of
     * failed downloads.
     */
    private LoginManager.ISetUserConfigListener mUserConfigListener = s -> retryDownloadFailedFileWhenAppStart();

    /**
     * Captures the application context once; it is the fallback context in initService and the
     * context used for preferences.
     */
    private MessageApplicationUtils() {
        mContext = AppHolder.getInstance()
            .getContext()
            .getApplicationContext();
        HandlerThread handlerThread = CaasServicePoolAdapter.getInstance()
            .getHandlerThread();
        if (handlerThread != null) {
            mBinderHandler = createBinderHandler(handlerThread);
        }
    }

    /**
     * A null service is logged and skipped, so that type gets no death notification and no
     * automatic re-initialisation.
     */
    private void linkToDeath(final IInterface service, final int type) {
        if (service == null) {
            LogUtils.error(TAG, "linkToDeath: service is null, type:" + type);
            return;
        }
        try {
            // The recipient runs on a binder thread, so it only forwards the type and itself to
            // mBinderHandler; the real handling happens on the handler thread.
            service.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    LogUtils.error(TAG, "linkToDeath: death type:" + type);
                    // The recipient passes a reference to itself so binderDied can unlink exactly
                    // this registration from the binder.
                    IBinder.DeathRecipient deathRecipient = this;
                    Optional.ofNullable(mBinderHandler)
                        .ifPresent(handler -> handler.obtainMessage(MSG_BINDER_DIED, type, 0, deathRecipient)
                            .sendToTarget());
                }
            }, 0);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "linkToDeath remote exception: " + e.getMessage());
        }
    }

    /**
     * Called from the handler for MSG_BINDER_DIED. For example, type 6 picks mCaasMtsService,
     * unlinks the recipient and, if the pool is still present, calls initService(6), which queries
     * a new binder and calls HwMtsManager.updateService.
     */
    private void binderDied(IBinder.DeathRecipient deathRecipient, int type) {
        LogUtils.error(TAG, "binderDied: death type:" + type);
        IInterface manager = null;
        switch (type) {
            case 10:
                // File transfer tasks are cancelled before rebinding; initMessageManager later
                // calls HwFtsManager.refreshAllTask after binding type 10.
                manager = mCaasFtsService;
                P2pUtils.cancelAllTask(mContext);
                break;
            case 3:
                manager = mCaasImService;
                break;
            case 6:
                manager = mCaasMtsService;
                break;
            case 5:
                manager = mCaasGroupService;
                break;
            case 7:
                manager = mCaasStoryService;
                break;
            case 8:
                manager = mCaasUserService;
                break;
            case 11:
                manager = mMpcService;
                break;
            default:
                break;
        }
        // The lookup reads the field as it is when the message is handled; a type with no matching
        // field is not unlinked, but initService is still reached for it.
        IInterface finalManager = manager;
        Optional.ofNullable(finalManager)
            .ifPresent(service -> {
                try {
                    service.asBinder()
                        .unlinkToDeath(deathRecipient, 0);
                } catch (NoSuchElementException e) {
                    LogUtils.error(TAG, "linkToDeath: NoSuchElementException, type:" + type);
                }
            });
        ICaasServicePool caasServicePool = CaasServicePoolAdapter.getInstance()
            .getCaasServicePool();
        // With no pool there is nothing to query, so this type is not rebound here; recovery then
        // depends on the bind listener posting MSG_INIT_MANAGER again.
        if (caasServicePool == null) {
            LogUtils.error(TAG, "linkToDeath: pool is dead, wait reconnect, type:" + type);
            return;
        }
        initService(type);
    }

    /**
     * <p>init service and manager<p/>
     *
     * @param managerType manager type
     */
    private void initService(int managerType) {
        LogUtils.info(TAG, "initService type is" + managerType);
        // The AppHolder context is used unless it or its application context is null, in which
        // case the cached application context from the constructor is used.
        Context context = AppHolder.getInstance()
            .getContext();
        if (context == null || context.getApplicationContext() == null) {
            context = mContext;
        }

        // A RemoteException from any init* helper is logged and ends only this type's
        // initialisation; the caller then continues with the next type.
        try {
            switch (managerType) {
                case 3:
                    initImService(managerType, context);
                    break;
                case 6:
                    initMtsService(managerType, context);
                    break;
                case 10:
                    initHiTransService(managerType, context);
                    break;
                case 7:
                    initStoryService(managerType, context);
                    break;
                case 5:
                    initMsnService(managerType, context);
                    break;
                case 8:
                    initUserService(managerType, context);
                    break;
                case 11:
                    initMultiCallService(managerType, context);
                    break;
                default:
                    break;
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "initService type:" + managerType + ",remote exception: " + e.getMessage());
        }
    }

    /**
     * Requires mCaasServicePool to be non-null, which initMessageManager checks before calling
     * initService. The same IM binder is handed to both HwMsgManager and HwMessageEngine.
     */
    private void initImService(int managerType, Context context) throws RemoteException {
        mCaasImService = ICaasImService.Stub.asInterface(mCaasServicePool.queryCaasService(managerType));
        linkToDeath(mCaasImService, managerType);
        if (mIsInitMsg.compareAndSet(false, true)) {
            HwMsgManager.init(context, mCaasImService);
            // The message board's engine sends through the same IM service.
            HwMessageEngine.init(context, mCaasImService);
        } else {
            HwMsgManager.updateService(mCaasImService);
            HwMessageEngine.updateService(mCaasImService);
        }
        // If the current message capability differs from the stored one, for example stored 0 and
        // current 5, the new value is saved and a capability update is flagged. Equal values
        // change nothing.
        long newConfig = CaasUtil.getMessageCapability();
        long curConfig = SharedPreferencesUtils.getProfileMsgServiceSupport(mContext);
        LogUtils.info(TAG, "initImService localConfig :" + newConfig + "&&curConfig :" + curConfig);
        if (newConfig != curConfig) {
            SharedPreferencesUtils.saveProfileMsgServiceSupport(mContext, newConfig);
            SharedPreferencesUtils.putNeedUpdateCapability(context, true);
        }

        // add revoke message time validity period save to sharedPreference
        com.huawei.caas.messages.engine.common.SharedPreferencesUtils.put(mContext,
            "revoke_msg_validity_period",
            600000L);
    }

    /**
     * Same query, link and init-or-update pattern as the IM service, for type 6 and HwMtsManager.
     */
    private void initMtsService(int managerType, Context context) throws RemoteException {
        mCaasMtsService = ICaasMtsService.Stub.asInterface(mCaasServicePool.queryCaasService(managerType));
        linkToDeath(mCaasMtsService, managerType);
        if (mIsInitMts.compareAndSet(false, true)) {
            HwMtsManager.init(context, mCaasMtsService);
        } else {
            HwMtsManager.updateService(mCaasMtsService);
        }
    }

    /**
     * Type 10 goes to HwFtsManager; it is the type whose death also cancels all P2P tasks in
     * binderDied.
     */
    private void initHiTransService(int managerType, Context context) throws RemoteException {
        mCaasFtsService = ICaasFtsService.Stub.asInterface(mCaasServicePool.queryCaasService(managerType));
        linkToDeath(mCaasFtsService, managerType);
        if (mIsInitHiTrans.compareAndSet(false, true)) {
            HwFtsManager.init(context, mCaasFtsService);
        } else {
            HwFtsManager.updateService(mCaasFtsService);
        }
    }

    /**
     * Type 7 goes to HwStoryManager, with log lines around the first init.
     */
    private void initStoryService(int managerType, Context context) throws RemoteException {
        mCaasStoryService = ICaasStoryService.Stub.asInterface(mCaasServicePool.queryCaasService(managerType));
        LogUtils.info(TAG, "initStoryService : HwStoryManager prep init");
        linkToDeath(mCaasStoryService, managerType);
        if (mIsInitStory.compareAndSet(false, true)) {
            HwStoryManager.init(context, mCaasStoryService);
            LogUtils.info(TAG, "initStoryService : HwStoryManager is init finish");
        } else {
            HwStoryManager.updateService(mCaasStoryService);
        }
    }

    /**
     * Type 5 goes to HwMsnManager using the group service interface.
     */
    private void initMsnService(int managerType, Context context) throws RemoteException {
        mCaasGroupService = ICaasGroupService.Stub.asInterface(mCaasServicePool.queryCaasService(managerType));
        linkToDeath(mCaasGroupService, managerType);
        if (mIsInitGroup.compareAndSet(false, true)) {
            HwMsnManager.init(context, mCaasGroupService);
        } else {
            HwMsnManager.updateService(mCaasGroupService);
        }
    }

    /**
     * On the first init only, the emoticon loader is also told that the user manager is ready;
     * rebinding only swaps the binder.
     */
    private void initUserService(int managerType, Context context) throws RemoteException {
        mCaasUserService = ICaasMsgUserService.Stub.asInterface(mCaasServicePool.queryCaasService(managerType));
        linkToDeath(mCaasUserService, managerType);
        if (mIsInitUser.compareAndSet(false, true)) {
            HwUserManager.init(context, mCaasUserService);
            EmoticonsLoader.getInstance()
                .onCaasUserManagerInit();
        } else {
            HwUserManager.updateService(mCaasUserService);
        }
    }

    /**
     * Unlike the other types, the binder comes from the adapter's getMpcService, not from a pool
     * query, and linkToDeath is not called for it. init() runs only when the feature is enabled
     * and the service is non-null.
     */
    private void initMultiCallService(int managerType, Context context) throws RemoteException {
        mMpcService = CaasServicePoolAdapter.getInstance()
            .getMpcService();
        if (AppConfig.getInstance()
            .isSupportMultiPartyCallFeature() && mMpcService != null) {
            mMpcService.init();
        } else {
            LogUtils.error(TAG, "initMultiCallService: not support mpc");
        }
        // Runs whether or not the service was initialised, so the stored capability flags follow
        // the current feature setting either way.
        updateMpcCapability(context);
    }

    /**
     * Both stored flags are compared with the single current multi-party-call setting. For
     * example, stored (true, false) with current true rewrites only the group flag to true; any
     * change also marks the capability as needing an update.
     */
    private void updateMpcCapability(Context context) {
        boolean isOldAppConfigSupportMpc = SharedPreferencesUtils.isOldAppConfigSupportMpc(context);
        boolean isOldAppConfigSupportGroupMpc = SharedPreferencesUtils.isOldAppConfigSupportGroupMpc(context);
        boolean isCurAppConfigSupportMpc = AppConfig.getInstance()
            .isSupportMultiPartyCallFeature();
        LogUtils.info(TAG,
            "updateMpcCapability: isOldAppConfigSupportMpc:"
                + isOldAppConfigSupportMpc
                + ", isOldAppConfigSupportGroupMpc:"
                + isOldAppConfigSupportGroupMpc
                + ", isCurAppConfigSupportMpc:"
                + isCurAppConfigSupportMpc);
        boolean isUpdate = false;
        // XOR is true exactly when the stored and current values differ.
        if (isOldAppConfigSupportMpc ^ isCurAppConfigSupportMpc) {
            SharedPreferencesUtils.saveOldAppConfigSupportMpc(context, isCurAppConfigSupportMpc);
            isUpdate = true;
        }
        if (isOldAppConfigSupportGroupMpc ^ isCurAppConfigSupportMpc) {
            SharedPreferencesUtils.saveOldAppConfigSupportGroupMpc(context, isCurAppConfigSupportMpc);
            isUpdate = true;
        }
        if (isUpdate) {
            SharedPreferencesUtils.putNeedUpdateCapability(context, true);
        }
    }

    /**
     * Called after initMessageManager on every MSG_INIT_MANAGER, even when that method returned
     * early because the pool was null.
     */
    private void intThreadListManager() {
        ThreadListManager.getInstance()
            .init();
    }

    /**
     * <p>init message manager and other managers<p/>
     */
    private void initMessageManager() {
        // The pool is re-read on each run, so a reconnect that brings a new pool is picked up
        // here.
        mCaasServicePool = CaasServicePoolAdapter.getInstance()
            .getCaasServicePool();
        if (mCaasServicePool == null) {
            LogUtils.warn(TAG, "initMessageManager fail for servicePool");
            return;
        }
        // IM (3) and MTS (6) are bound first, before the dispatcher registration and the
        // HwMsgManager callback below.
        initService(3);
        initService(6);

        // register to caas msg dispatcher
        if (mIsInitDispatcher.compareAndSet(false, true)) {
            // Registers the CaaS message listener, guarded by mIsInitDispatcher so it runs once
            // per process.
            LogUtils.info(TAG, "register to caas msg dispatcher.");
            CaasKitMsgDispatcher.getInstance()
                .registerMsgListenerToCaasKit();
        }

        HwMsgManager.setMeetimeMessageCallback(new MessageOperationCallBack());

        LogUtils.info(TAG, "initMessageManager initService: ");

        //initDependency
        initService(7);
        // Then story (7), group (5), user (8) and multi-party call (11). Each call catches its own
        // RemoteException, so one failing type does not stop the rest.
        initService(5);
        initService(8);
        initService(11);
        // init file transfer service
        initService(10);
        // The P2P listener and task refresh come after type 10 is bound, so HwFtsManager has
        // already had init or updateService called.
        P2pFileTransStateUtils.addP2pListener();
        HwFtsManager.refreshAllTask(mContext);

        // init retry login helper
        MsgRetryLoginHelper.getInstance()
            .init();

        LogUtils.info(TAG, "initMessageManager finish");
    }

    /**
     * Binds the handler to the adapter's HandlerThread looper; every message is routed to
     * executionMessage.
     */
    private Handler createBinderHandler(HandlerThread handlerThread) {
        return new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                executionMessage(msg);
            }
        };
    }

    /**
     * Dispatches the two handler messages. MSG_BINDER_DIED is processed only when obj is a
     * DeathRecipient, and arg1 gives the type.
     */
    private void executionMessage(Message msg) {
        if (msg == null) {
            LogUtils.error(TAG, "msg is null");
            return;
        }

        int what = msg.what;
        LogUtils.info(TAG, "handlerMessage: " + what);
        switch (what) {
            case MSG_BINDER_DIED:
                Object obj = msg.obj;
                if (obj instanceof IBinder.DeathRecipient) {
                    binderDied((IBinder.DeathRecipient) obj, msg.arg1);
                }
                break;
            // After the managers and the thread list are set up, the adapter is told so that
            // message-service bind listeners can resume.
            case MSG_INIT_MANAGER:
                initMessageManager();
                intThreadListManager();
                // notify for resume
                CaasServicePoolAdapter.getInstance()
                    .notifyMessageServiceBindListener();
                break;
            default:
                break;
        }
    }

    /**
     * The holder class is loaded on first access, so the instance and its binder handler are
     * created on the first getInstance call.
     */
    public static MessageApplicationUtils getInstance() {
        return MessageApplicationUtilsInner.MESSAGE_APPLICATION_UTILS;
    }

    /**
     * Reports whether onCreate has run; the binder initialisation may still be pending.
     */
    public boolean isInitService() {
        return mIsInitService.get();
    }

    /**
     * 初始化表情库。
     */
    private void initEmoticonLib() {
        // Loader init runs on the calling thread, while data and local emoji info, read with the
        // stored HMS info, are loaded on the message thread pool.
        LogUtils.info(TAG, "initEmoticonLib");
        EmoticonsLoader.getInstance()
            .init(AppHolder.getInstance()
                .getContext());
        // 在worker线程中加载数据
        MsgThreadExecutor.getInstance()
            .execute(() -> {
                EmoticonsLoader.getInstance()
                    .initData();
                EmoticonsLoader.getInstance()
                    .loadLocalEmojiInfo(
                        SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance()
                            .getContext()));
            });
    }

    /**
     * Groups are cached only when the user is unlocked; otherwise nothing is cached here. A null
     * manager is skipped in cacheGroup.
     */
    private void initCache(IGroupManager groupManager) {
        if (LoginUtils.isUserUnlocked(AppHolder.getInstance()
            .getContext())) {
            cacheGroup(groupManager);
        }
    }

    /**
     * Adds the same mEventListener instance that onTerminate removes.
     */
    private void initEventHandler() {
        EventReporter.getInstance()
            .addListener(mEventListener);
    }

    /**
     * The support flags are set before PersonifyMessageManager init, then the voice listener and
     * the fast engine start.
     */
    private void initPersonification() {
        PersonificationUtil.setSupportPersonification(AppConfig.getInstance()
            .isSupportPersonification(mContext));
        PersonificationUtil.setSupportPersonificationAt(AppConfig.getInstance()
            .isSupportPersonificationAt(mContext));
        PersonifyMessageManager.getInstance()
            .init();
        // The voice kit service asks the app for its voice SDK and AI engine through this listener.
        IAssistantConfig.getInstance()
            .setCallServiceListener(new HiVoiceServiceListener(mContext));
        FastEngineManager.getInstance()
            .initializeFastEngine(TAG, DELAY_TWO_SECONDS);
    }

    private void initRedPacketConfig() {
        if (RedPktHelperApi.create() != null) {
            RedPktHelperApi.create()
                .initRedPacketConfig();
        }
    }

    /**
     * Used by onTerminate to undo the receiver registration that OfficialAccountMessageManager
     * init makes.
     */
    private void officialAccountTerminate() {
        OfficialAccountMessageManager.getInstance()
            .unregisterReceiver();
    }

    /**
     * Marks the service as started and sets the fast engine's looper to the looper of the calling
     * thread, so it must be called from a thread that has a looper for that to be non-null.
     */
    public void onCreate() {
        mIsInitService.set(true);
        FastEngineManager.getInstance()
            .setHandlerLooper(Looper.myLooper());

        // Listeners are registered on the calling thread; the binder work starts later, when the
        // pool adapter reports a bind through mServiceBindListener.
        initEmoticonLib();

        // 增加用户SetUserConfig回调
        LoginManager.getInstance()
            .setListenerOnSetUerConfig(mUserConfigListener);
        HwMsgManager.setUserConfigInfoCallback(new UserConfigInfoImpl(mContext));

        CaasServicePoolAdapter.getInstance()
            .addServiceBindListener(mServiceBindListener);
        // The group manager is resolved here on the calling thread and captured for the background
        // task; an absent one becomes null and is skipped.
        IGroupManager groupManager = HiMsgManagerFactory.getGroupInstance()
            .orElse(null);

        // The event listener, group cache, personification, official accounts and notification
        // channel are set up in this order on a pool thread, without waiting for the service
        // binders.
        MsgThreadExecutor.getInstance()
            .execute(() -> {
                initEventHandler();
                initCache(groupManager);
                initPersonification();
                initOfficialAccount();
                // init notification channel
                MessageNotificationChannelManager.getInstance()
                    .initNotificationChannel();
            });
    }

    /**
     * Does nothing when the factory gave no group manager.
     */
    private void cacheGroup(IGroupManager groupManager) {
        if (groupManager != null) {
            groupManager.cacheGroup();
        }
    }

    /**
     * Paired with officialAccountTerminate in onTerminate.
     */
    private void initOfficialAccount() {
        OfficialAccountMessageManager.getInstance()
            .init();
    }

    /**
     * The first user-config callback submits the retry to the message thread pool; later callbacks
     * find the flag set and do nothing.
     */
    private void retryDownloadFailedFileWhenAppStart() {
        // 重试失败的文件
        if (!isHasRetryDownload) {
            MsgThreadExecutor.getInstance()
                .execute(() -> RetryDownloadFileUtils.retryWhenAppStart());
            isHasRetryDownload = true;
        }
    }

    /**
     * Removes the bind listener, user-config listener, event listener and P2P listener registered
     * earlier, then releases media, notification, personification and official-account resources.
     * The mIsInit* flags are not reset, so a later bind would call updateService rather than init.
     */
    public void onTerminate() {
        CaasServicePoolAdapter.getInstance()
            .removeServiceBindListener(mServiceBindListener);
        LoginManager.getInstance()
            .setListenerOnSetUerConfig(null);
        EmoticonsLoader.getInstance()
            .reset();
        // Looks up the group manager again rather than reusing the one captured in onCreate; a
        // missing one is skipped.
        unRegisterContactsObserver();
        MediaPlayerManager.getInstance()
            .releaseMediaPlayer();
        P2pFileTransStateUtils.removeP2pListener();
        EventReporter.getInstance()
            .removeListener(mEventListener);
        MsgNotificationManager.getInstance()
            .onTerminate();
        PersonifyMessageManager.getInstance()
            .release();
        FastEngineUtils.releaseFastViewEngine(mContext);
        WeldeFenAdapter.getInstance()
            .destroyWeldeFenWithDelay(true, 0);
        SyncCallLogManager.getsInstance()
            .unregisterCallLogObserver();
        officialAccountTerminate();
        CaasKitMsgDispatcher.getInstance()
            .unregisterMsgResendFailBroadcastReceiver();
        CaasKitMsgDispatcher.getInstance()
            .unregisterTransferToSessionBroadcastReceiver();
        ThreadListManager.getInstance()
            .recycle();
    }

    private void unRegisterContactsObserver() {
        IGroupManager groupManager = HiMsgManagerFactory.getGroupInstance()
            .orElse(null);
        if (groupManager != null) {
            groupManager.unRegisterContactsObserver();
        }
    }

    /**
     * Initialisation-on-demand holder: the JVM creates MESSAGE_APPLICATION_UTILS once, when this
     * class is first used, with thread-safe class initialisation.
     */
    public static class MessageApplicationUtilsInner {
        static final MessageApplicationUtils MESSAGE_APPLICATION_UTILS = new MessageApplicationUtils();

        private MessageApplicationUtilsInner() {}
    }
}
