/*
 * Adapts a shared CaaS service pool into typed AIDL service handles through one lazily created
 * singleton. initCaasService gets the pool from ServicePoolHolder, queries six service types in a
 * fixed order and stores each binder proxy in a volatile field. The getters call checkAndInit
 * first, so any access retries binding while isBound is false. After all six succeed, bind
 * listeners are notified on ThreadExecutor, and listeners registered later get onBind at once. A
 * separate message-service listener set is flagged from outside through
 * notifyMessageServiceBindListener. The adapter also owns a background HandlerThread, which
 * onTerminate stops along with resetting the bound and ready flags.
 */
package com.huawei.hicaas;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.HandlerThread;
import android.os.Process;
import android.os.RemoteException;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ServiceHelper;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.aidl.ICaasDataSyncService;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.ICaasServicePool;
import com.huawei.hicaas.aidl.lib.ServicePoolHolder;
import com.huawei.hicaas.hicall.ICaasCallService;
import com.huawei.hicaas.login.ICaasLoginCallback;
import com.huawei.hicaas.login.ICaasLoginService;
import com.huawei.hwvoipservice.calltransfer.ICaaSCallTransfer;
import com.huawei.hwvoipservice.mpc.IMultiPartyCallManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Caas ServicePool Adapter
 *
 * <p>使用CaasServicePool的适配类
 *
 */
public class CaasServicePoolAdapter {
    private static final String TAG = "CaasServicePoolAdapter";

    private static final String CAASKIT_SERVICE_POOL_CLS = "com.huawei.hicaas.aidl.core.CaasServicePool";
    private static final String CAASKIT_DP_HINCTOR_CLS = "com.huawei.caas.hiconnector.server.HiConnectorService";
    private static final String CAASKIT_DATA_TRANSFER_ACTION = "com.huawei.hwvoipservice.compatible.TRANS_COMPLETE";
    private static final String BACKGROUND_THREAD_NAME = "binder_thread";

    public static class CaasServicePoolAdapterHolder {
        /**
         * Holder idiom: INSTANCE is built when CaasServicePoolAdapterHolder is first initialised,
         * and JVM class initialisation runs that only once, so every getInstance caller shares one
         * adapter without explicit locking.
         */
        private static final CaasServicePoolAdapter INSTANCE = new CaasServicePoolAdapter();

        private CaasServicePoolAdapterHolder() {
        }

        public static CaasServicePoolAdapter getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Volatile so a handle set by initCaasService on one thread is visible to getters on others;
     * it stays null until a successful query for its type.
     */
    private volatile ICaasServicePool mCaasServicePool;

    private volatile ICaasRegisterService mRegisterService;

    private volatile ICaasLoginService mLoginService;

    /**
     * Kept here so initLoginService can register it on any login service obtained later, including
     * after a rebind.
     */
    private volatile ICaasLoginCallback mLoginCallback;

    private volatile ICaasDataSyncService mDataSyncService;

    private volatile ICaaSCallTransfer mCaaSCallTransferService;

    private volatile ICaasCallService mCallService;

    private volatile IMultiPartyCallManager mMpcService;

    /**
     * Becomes true only after the feature list was fetched and cached; it stays false after a
     * failure, so initCallFeatures tries again on the next call.
     */
    private AtomicBoolean isInitCallFeatures = new AtomicBoolean(false);

    /**
     * Set true at the start of an init attempt and back to false when the pool is missing, any
     * query fails, or onTerminate runs, so it guards both an attempt in progress and a finished
     * one.
     */
    private AtomicBoolean isBound = new AtomicBoolean(false);

    /**
     * Guarded together with mListeners by lock; true from the end of a successful init until
     * onTerminate, and decides whether a newly added listener is called at once.
     */
    private final AtomicBoolean isServicesReady = new AtomicBoolean(false);

    /**
     * Set only by notifyMessageServiceBindListener; onTerminate does not reset it.
     */
    private AtomicBoolean isMessageBound = new AtomicBoolean(false);

    private final Object lock = new Object();

    private final Object messageLock = new Object();

    /**
     * Read and changed only while holding lock; notification iterates over a copy, so a listener
     * may add or remove itself inside onBind on the same thread.
     */
    private volatile List<ServiceBindListener> mListeners = new ArrayList<>();

    /**
     * Same scheme as mListeners, but guarded by messageLock.
     */
    private volatile List<MessageServiceBindListener> mMessageListeners = new ArrayList<>();

    private HandlerThread mHandlerThread;

    private CaasServicePoolAdapter() {
        startHandlerThread();
    }

    /**
     * compareAndSet(false, false) succeeds exactly when isBound is false and leaves it unchanged,
     * so an init starts only when no attempt is running or has succeeded; calledFrom only labels
     * the log line.
     */
    private void checkAndInit(String calledFrom) {
        if (isBound.compareAndSet(false, false)) {
            LogUtils.warn(TAG, "checkAndInit need init caas service for: " + calledFrom);
            initCaasService();
        }
    }

    /**
     * 初始化 Caas 服务
     */
    private void initCaasService() {
        // Atomically claims the init, so concurrent callers cannot query the pool twice; a caller
        // that loses returns at once and may still see handles that are null.
        if (!isBound.compareAndSet(false, true)) {
            LogUtils.info(TAG, "The CaasService has been initialized.");
            return;
        }
        mCaasServicePool = ServicePoolHolder.getCaasServicePool();
        if (mCaasServicePool == null) {
            LogUtils.info(TAG, "pool service is null");
            // Resetting the flag lets the next getter or bindService try again.
            isBound.getAndSet(false);
            return;
        }
        LogUtils.info(TAG, "initCaasService begin");
        boolean regSuccess = true;
        // The non-short-circuit & runs every initService call even after one fails, so each handle
        // is refreshed; e.g. if type 4 fails, types 9, 11 and 12 are still queried and regSuccess
        // ends false.
        regSuccess = regSuccess & initService(2);
        regSuccess = regSuccess & initService(1);
        regSuccess = regSuccess & initService(4);
        regSuccess = regSuccess & initService(9);
        regSuccess = regSuccess & initService(11);
        regSuccess = regSuccess & initService(12);
        if (!regSuccess) {
            LogUtils.warn(TAG, "initCaasService fail");
            // Handles already obtained stay in their fields, but listeners are not notified, and
            // the next checkAndInit repeats all six queries.
            isBound.getAndSet(false);
            return;
        }
        // Notification runs off the calling thread, so isServicesReady can turn true after
        // initCaasService has returned.
        ThreadExecutor.getInstance().execute(() -> notifyServiceBindListener());
        LogUtils.info(TAG, "initCaasService end");
    }

    /**
     * 初始化拨打服务方面能力
     *
     */
    public void initCallFeatures() {
        // compareAndSet(true, current) succeeds only when the flag is already true and then writes
        // the same value back, so a completed fetch is never repeated.
        if (isInitCallFeatures.compareAndSet(true, isInitCallFeatures.get())) {
            return;
        }
        checkAndInit("initCallFeatures");
        if (mCallService != null) {
            try {
                List<?> features = mCallService.getSupportCallFeatures();
                // Stored as JSON under KEY_CALL_FEATURE_INDEX_LIST, which SupportCallFeature reads
                // back as a list of Integer indices.
                SharedPreferencesHelper.put(AppHolder.getInstance()
                    .getContext(), SupportCallFeature.KEY_CALL_FEATURE_INDEX_LIST, JsonUtils.toJson(features));
                isInitCallFeatures.getAndSet(true);
            } catch (RemoteException e) {
                LogUtils.error(TAG, "initCallFeatures fail for remote exception");
            }
        } else {
            LogUtils.error(TAG, "initCallFeatures fail for remote service is null");
        }
    }

    /**
     * initCaasCallTransferService 初始化拨打的连接能力
     *
     * @param type type
     * @return true if bind failed
     * @throws RemoteException RemoteException
     */
    private boolean initCaasCallTransferService(int type) throws RemoteException {
        mCaaSCallTransferService = ICaaSCallTransfer.Stub.asInterface(mCaasServicePool.queryCaasService(type));
        // Stub.asInterface yields null for a null binder, so a null result from queryCaasService
        // is reported here as failure.
        return mCaaSCallTransferService == null;
    }

    /**
     * initCallService CallService初始化
     *
     * @param type 连接类型
     * @return 是否连接失败
     * @throws RemoteException RemoteException
     */
    private boolean initCallService(int type) throws RemoteException {
        mCallService = ICaasCallService.Stub.asInterface(mCaasServicePool.queryCaasService(type));
        return mCallService == null;
    }

    /**
     * 初始化数据同步服务
     *
     * @param type 数据同步类型
     * @return 是否连接失败
     * @throws RemoteException 连接失败抛出该异常
     */
    private boolean initDataSyncService(int type) throws RemoteException {
        mDataSyncService = ICaasDataSyncService.Stub.asInterface(mCaasServicePool.queryCaasService(type));
        return mDataSyncService == null;
    }

    /**
     * 初始化登录服务
     *
     * @param type 服务类型
     * @return 是否连接失败
     * @throws RemoteException 连接失败抛出异常
     */
    private boolean initLoginService(int type) throws RemoteException {
        mLoginService = ICaasLoginService.Stub.asInterface(mCaasServicePool.queryCaasService(type));
        // The stored callback is registered on each newly obtained login service, so it carries
        // over across rebinding.
        if (mLoginCallback != null && mLoginService != null) {
            mLoginService.registerCallback(mLoginCallback);
        }
        return mLoginService == null;
    }

    /**
     * 初始化多方会议服务
     *
     * @param serviceType 服务类型
     * @return 是否连接失败
     * @throws RemoteException 连接失败抛出异常
     */
    private boolean initMpcService(int serviceType) throws RemoteException {
        mMpcService = IMultiPartyCallManager.Stub.asInterface(mCaasServicePool.queryCaasService(serviceType));
        return mMpcService == null;
    }

    /**
     * 初始化注册服务
     *
     * @param type type
     * @return true if failed
     * @throws RemoteException remote exception
     */
    private boolean initRegisterService(int type) throws RemoteException {
        mRegisterService = ICaasRegisterService.Stub.asInterface(mCaasServicePool.queryCaasService(type));
        return mRegisterService == null;
    }

    /**
     * initService 初始化
     *
     * @param type type
     * @return true if success
     */
    private boolean initService(int type) {
        LogUtils.info(TAG, "initService: type:" + type);
        try {
            // Each case returns the inverse of its helper, which reports failure; a type not
            // listed falls through to the final return and counts as success.
            switch (type) {
                case 2:
                    return !initLoginService(type);
                case 4:
                    return !initCallService(type);
                case 9:
                    return !initDataSyncService(type);
                case 11:
                    return !initMpcService(type);
                case 1:
                    return !initRegisterService(type);
                case 12:
                    return !initCaasCallTransferService(type);
                default:
                    break;
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "queryCaasService type:" + type + ",remote exception: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 服务初始化后的动作
     */
    private void notifyServiceBindListener() {
        // Setting the flag and walking the listeners under the same lock that
        // addServiceBindListener uses gives each listener exactly one onBind: either from this
        // loop or directly when it is added.
        synchronized (lock) {
            isServicesReady.set(true);
            for (ServiceBindListener listener : new ArrayList<>(mListeners)) {
                listener.onBind();
            }
        }
    }

    private void startHandlerThread() {
        // Keeps a single thread at a time; after stopHandlerThread the field is null, and the next
        // getHandlerThread creates a fresh one.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(BACKGROUND_THREAD_NAME, Process.THREAD_PRIORITY_MORE_FAVORABLE);
            mHandlerThread.start();
        }
    }

    private void stopHandlerThread() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    public static CaasServicePoolAdapter getInstance() {
        return CaasServicePoolAdapterHolder.getInstance();
    }

    public void addMessageServiceBindListener(MessageServiceBindListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (messageLock) {
            if (!mMessageListeners.contains(listener)) {
                mMessageListeners.add(listener);
            }
        }
        // Checked after adding, so a listener added after notifyMessageServiceBindListener still
        // gets onBind, on the caller's thread.
        if (isMessageBound.get()) {
            listener.onBind();
        }
    }

    public void addServiceBindListener(ServiceBindListener listener) {
        if (listener == null) {
            return;
        }
        boolean isReady;
        synchronized (lock) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
            // Read under the lock so registration and notification cannot interleave; onBind is
            // then called outside the lock.
            isReady = isServicesReady.get();
        }
        if (isReady) {
            listener.onBind();
        }
    }

    /**
     * Calls initCaasService directly rather than through checkAndInit; its own compareAndSet turns
     * a repeated call into a logged no-op.
     */
    public void bindService() {
        LogUtils.info(TAG, "bindService");
        initCaasService();
    }

    /**
     * Returns the pool without triggering init, so it is null before the first attempt.
     */
    public ICaasServicePool getCaasServicePool() {
        return mCaasServicePool;
    }

    public ICaasCallService getCallService() {
        checkAndInit("getCallService");
        return mCallService;
    }

    public ICaaSCallTransfer getCallTransferService() {
        checkAndInit("getCallTransferService");
        return mCaaSCallTransferService;
    }

    public ICaasDataSyncService getDataSyncService() {
        checkAndInit("getDataSyncService");
        return mDataSyncService;
    }

    /**
     * Lazily restarts the thread, e.g. after onTerminate stopped it.
     */
    public HandlerThread getHandlerThread() {
        if (mHandlerThread == null) {
            LogUtils.info(TAG, "mHandlerThread is null");
            startHandlerThread();
        }
        return mHandlerThread;
    }

    public ICaasLoginService getLoginService() {
        checkAndInit("getLoginService");
        return mLoginService;
    }

    public IMultiPartyCallManager getMpcService() {
        checkAndInit("getMpcService");
        return mMpcService;
    }

    public ICaasRegisterService getRegisterService() {
        checkAndInit("getRegisterService");
        return mRegisterService;
    }

    /**
     * hasCaasKitServiceFeature 是否有CaasKitService
     *
     * @param context context
     * @return true if exist
     */
    public boolean hasCaasKitServiceFeature(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "hasCaasKitServiceFeature ");
            return false;
        }
        // Both components are looked up in the same package; the pool service is checked first and
        // the connector service only if the pool service is not found.
        ComponentName serviceName = new ComponentName("com.huawei.hwvoipservice", CAASKIT_SERVICE_POOL_CLS);
        ComponentName dpServiceName = new ComponentName("com.huawei.hwvoipservice", CAASKIT_DP_HINCTOR_CLS);
        PackageManager packageManager = context.getPackageManager();
        ServiceInfo caasServiceInfo = null;
        try {
            // getServiceInfo throws NameNotFoundException when the component is not installed,
            // which leaves caasServiceInfo null.
            caasServiceInfo = packageManager.getServiceInfo(serviceName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "no caas service pool: userUnLock= " + LoginUtils.isUserUnlocked(context));
        }
        if (caasServiceInfo == null) {
            try {
                caasServiceInfo = packageManager.getServiceInfo(dpServiceName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.error(TAG, "no caas dp service: userUnLock= " + LoginUtils.isUserUnlocked(context));
            }
        }
        return caasServiceInfo != null;
    }

    public boolean isBind() {
        return isBound.get();
    }

    public boolean isCallFeatureInited() {
        return isInitCallFeatures.get();
    }

    public boolean isMessageBind() {
        return isMessageBound.get();
    }

    public void notifyMessageServiceBindListener() {
        // Set before the loop, so a listener added during notification is also called by
        // addMessageServiceBindListener.
        isMessageBound.getAndSet(true);
        synchronized (messageLock) {
            for (MessageServiceBindListener listener : new ArrayList<>(mMessageListeners)) {
                listener.onBind();
            }
        }
    }

    /**
     * 版本迁移成功通知
     *
     * @param applicationContext 上下文
     * @param transDataType 数据类型
     */
    public void notifyVoipMigrateSuccess(Context applicationContext, int transDataType) {
        if (applicationContext == null) {
            LogUtils.warn(TAG, "notifyVoipMigrateSuccess context is null");
            return;
        }
        Intent intent = new Intent(CAASKIT_DATA_TRANSFER_ACTION);
        intent.setPackage("com.huawei.hwvoipservice");
        intent.putExtra("transfer_data_type", transDataType);
        // The migration state is recorded only when the service start succeeded.
        if (!ServiceHelper.startService(applicationContext, intent)) {
            LogUtils.warn(TAG, "notifyVoipMigrateSuccess fail");
            return;
        }
        // Example: transDataType 1 sets hicall_migrate_notify_state, 2 sets
        // board_msg_migrate_notify_state, and any other value is only logged.
        if (transDataType == 1) {
            SharedPreferencesUtils.put(applicationContext, "hicall_migrate_notify_state", true);
        } else if (transDataType == 2) {
            SharedPreferencesUtils.put(applicationContext, "board_msg_migrate_notify_state", true);
        } else {
            LogUtils.info(TAG, "unknown data type" + transDataType);
        }
    }

    public void onTerminate() {
        // Service handles and both listener lists are kept; the next checkAndInit sees isBound
        // false and queries every service again.
        isServicesReady.set(false);
        isBound.getAndSet(false);
        stopHandlerThread();
    }

    public void removeMessageServiceBindListener(MessageServiceBindListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (messageLock) {
            if (mMessageListeners.contains(listener)) {
                mMessageListeners.remove(listener);
            }
        }
    }

    public void removeServiceBindListener(ServiceBindListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }

    public void setLocalLoginCallback(ICaasLoginCallback localLoginCallback) {
        // Stored before checkAndInit, so an init triggered here registers it through
        // initLoginService.
        mLoginCallback = localLoginCallback;
        checkAndInit("setLocalLoginCallback");
        // compareAndSet(true, true) only tests that binding succeeded or is under way; if so, the
        // callback is registered with the current login service when there is one.
        if (isBound.compareAndSet(true, true)) {
            LogUtils.warn(TAG, "setLocalLoginCallback service has been initialized.");
            Optional.ofNullable(mLoginService).ifPresent(value -> {
                try {
                    value.registerCallback(mLoginCallback);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "registe Login callbcak remote exception");
                }
            });
        }
    }

    /**
     * Signalled only through notifyMessageServiceBindListener.
     */
    public interface MessageServiceBindListener {
        void onBind();
    }

    /**
     * Called once all six CaaS services were queried, from ThreadExecutor, or directly on
     * registration when the services are already ready.
     */
    public interface ServiceBindListener {
        void onBind();
    }
}
