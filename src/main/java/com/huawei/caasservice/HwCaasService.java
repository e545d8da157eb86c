/*
 * Runs an Android bound service that hands one AIDL binder to client apps and routes each call
 * either to a local implementation object or to a separate agent service. Each plain method reads
 * the caller's uid from Binder and forwards to the matching "WithUid" method on the agent binder
 * when the agent is enabled, or to the matching "...Process" method of the implementation created
 * in onCreate. The "WithUid" methods pass their uid to HwCaasServiceUtils.checkCallingUid and then
 * call the implementation directly. Callbacks, app-info bundles, ability results and view styles
 * are cached per uid in concurrent maps so that sendBackupDataToMeetime can replay them to an
 * agent binder. onDestroy clears these caches and the static instance fields.
 */
package com.huawei.caasservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.caasservice.agent.AgentCaasServiceManager;
import com.huawei.caasservice.thirdparty.HwCaasCallback;
import com.huawei.caasservice.thirdparty.HwCaasServiceAidl;
import com.huawei.caasservice.util.HwCaasServiceUtils;
import com.huawei.caasservice.util.HwLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The communication service of the caas that the service exports to the APK.
 */
public class HwCaasService extends Service {
    private static final String TAG = "HwCaasService";
    /**
     * Channel id, channel name and notification id are used only to build the foreground
     * notification in onStartCommand.
     */
    private static final String CHANNEL_ID = "channelId";
    private static final String CHANNEL_NAME = "channelName";
    private static final int NOTIFICATION_ID = 1;
    // Name under which the agent service is started, stopped and looked up.
    private static final String SERVICE_NAME = "com.huawei.caasservice.HwCaasService";

    /**
     * Set in onCreate and cleared in onDestroy, so it is null outside that window; it is also the
     * service argument passed to every checkCallingUid call.
     */
    private static HwCaasService sService = null;
    /**
     * True from onCreate until onDestroy; read through isServiceStart.
     */
    private static boolean sIsStarted = false;

    /**
     * Null until onCreate builds it; every non-agent branch and every "WithUid" method
     * dereferences it.
     */
    private IHwCaasService mHwCaasServiceImpl = null;
    // Cache the AppInfo and Callback of each APK, so that they can be restored to the agent
    // by sendBackupDataToMeetime.
    private Map<Integer, Bundle> mBackupAppInfoArray = new ConcurrentHashMap<>();
    /**
     * Holds the HwCaasCallbackProxy wrapper for each uid, not the app's own callback object; its
     * key set decides which uids sendBackupDataToMeetime restores.
     */
    private Map<Integer, HwCaasCallback> mBackupCaasCallbackArray = new ConcurrentHashMap<>();
    /**
     * Last value each uid received through caasAbilityCallback; it is written into that uid's
     * cached bundle under "caasAbility" during a restore.
     */
    private Map<Integer, Integer> mCaasAbilityMap = new ConcurrentHashMap<>();
    /**
     * Last view style each uid passed to setContactViewStyle, replayed during a restore only if
     * the uid also has cached app info.
     */
    private Map<Integer, Integer> mCaasStyleMap = new ConcurrentHashMap<>();

    /**
     * One binder instance is shared by all clients, so calls tell apps apart only through
     * Binder.getCallingUid or an explicit uid argument.
     */
    private final HwCaasServiceAidl.Stub mHwCaasBinder = new HwCaasServiceAidlStub();

    /**
     * Obtained in onCreate; its isEnableAgent result chooses between the agent path and the local
     * implementation in every call.
     */
    private AgentCaasServiceManager mAgentCaasServiceManager;

    /**
     * Get HwCaasService object
     *
     * @return HwCaasService object
     */
    public static HwCaasService getService() {
        // Returns null before onCreate has run and after onDestroy.
        return sService;
    }

    /**
     * Return true if the HwCaasService is running
     *
     * @return true if the HwCaasService service is running
     */
    public static boolean isServiceStart() {
        return sIsStarted;
    }

    @Override
    public IBinder onBind(Intent intent) {
        HwLog.i(TAG, "onBind.");
        // A null intent gets a null binder, so that bind request receives no interface.
        if (intent == null) {
            HwLog.e(TAG, "intent is null.");
            return null;
        }
        return mHwCaasBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HwLog.i(TAG, "onCreate.");
        // The static reference is published before the implementation is built and before the
        // agent is started.
        sService = this;
        mAgentCaasServiceManager = AgentCaasServiceManager.getInstance(this);

        // The implementation is obtained from HwCaasServiceUtils.newProxyInstance by giving it the
        // interface, a class name string and this service, rather than by a direct constructor
        // call.
        mHwCaasServiceImpl = HwCaasServiceUtils.newProxyInstance(
                IHwCaasService.class,
                "com.huawei.caasservice.HwCaasServiceImpl",
                this);
        if (!sIsStarted) {
            sIsStarted = true;
        }
        // The implementation's lifecycle follows the service: its onCreate runs here, and its
        // onDestroy runs in onDestroy.
        mHwCaasServiceImpl.onCreate();
        // The agent service is started under SERVICE_NAME only when the agent is enabled.
        // Otherwise all calls use the local implementation.
        if (mAgentCaasServiceManager.isEnableAgent()) {
            mAgentCaasServiceManager.startAgentService(SERVICE_NAME);
        }
    }

    @Override
    public void onDestroy() {
        HwLog.i(TAG, "onDestroy.");
        // Clearing the static fields first makes getService return null and isServiceStart return
        // false while teardown is still running.
        sService = null;
        sIsStarted = false;
        // Emptying all four caches leaves nothing for a later sendBackupDataToMeetime to replay.
        mBackupCaasCallbackArray.clear();
        mBackupAppInfoArray.clear();
        mCaasAbilityMap.clear();
        mCaasStyleMap.clear();
        // The implementation is torn down before the agent service is stopped, which reverses the
        // order used in onCreate.
        mHwCaasServiceImpl.onDestroy();
        if (mAgentCaasServiceManager.isEnableAgent()) {
            mAgentCaasServiceManager.stopAgentService(SERVICE_NAME);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HwLog.i(TAG, "onStartCommand.");

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_NONE keeps the channel silent, and the notification built below has no
        // content set.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
        notificationManager.createNotificationChannel(notificationChannel);
        Notification.Builder builder = new Notification.Builder(getApplicationContext(),
                CHANNEL_ID);
        // When the service was started with startForegroundService, the platform requires
        // startForeground to be called promptly, and this call meets that rule.
        startForeground(NOTIFICATION_ID, builder.build());
        // stopSelf ends the started state right after entering the foreground. A client that is
        // still bound keeps the service alive through onBind.
        stopSelf();

        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY tells the system not to recreate the service for this start request if
        // the process is killed.
        return START_NOT_STICKY;
    }

    /**
     * Remove the cached caas information of an APK.
     *
     * @param appUid the uid of APK
     */
    public void removeBackupAppInfo(int appUid) {
        // Clears info, ability and style for the uid but leaves its callback. removeBackupCallback
        // removes that separately, so the uid still appears in a later restore loop.
        mBackupAppInfoArray.remove(appUid);
        mCaasAbilityMap.remove(appUid);
        mCaasStyleMap.remove(appUid);
    }

    /**
     * Remove the cached caas callback of an APK.
     *
     * @param appUid the uid of APK
     */
    public void removeBackupCallback(int appUid) {
        mBackupCaasCallbackArray.remove(appUid);
    }

    /**
     * Restore backup data to the agent service.
     *
     * @param tempAgentService IBinder object obtained by proxy
     * @throws RemoteException RemoteException
     */
    public void sendBackupDataToMeetime(IBinder tempAgentService) throws RemoteException {
        // Only uids with a cached callback are visited. For example, a uid that called
        // sendAppInfoToService but never registerCallback has its bundle cached but never
        // restored.
        for (Integer key : mBackupCaasCallbackArray.keySet()) {
            // Restore the information cached for each app.
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "sendBackupDataToMeetime.");
                if (tempAgentService != null) {
                    // ConcurrentHashMap holds no null values, so this is null only if the key was
                    // removed after the iteration saw it. In that case the whole loop ends, and
                    // the uids that follow are not restored either.
                    if (mBackupCaasCallbackArray.get(key) == null) {
                        break;
                    }
                    // A RemoteException thrown by any of these agent calls leaves the method and
                    // aborts the restore for all remaining uids.
                    HwCaasServiceAidl.Stub.asInterface(tempAgentService).registerCallbackWithUid(
                            key, mBackupCaasCallbackArray.get(key));

                    // An app with a callback but no cached app info is skipped for the rest of
                    // this app only. Its callback has already been re-registered by this point, but
                    // its view style is not restored.
                    if (mBackupAppInfoArray.get(key) == null) {
                        continue;
                    }
                    // The cached Bundle object itself is modified. For example, uid 10123 with
                    // ability 1 leaves its stored bundle holding caasAbility=1 for every later
                    // restore and the agent receives it.
                    Bundle bundle = mBackupAppInfoArray.get(key);
                    Integer ability = mCaasAbilityMap.get(key);
                    if (bundle != null && ability != null) {
                        bundle.putInt("caasAbility", ability);
                    }
                    // The map is read again here rather than using the local bundle, and that
                    // entry is the same object that was just modified.
                    HwCaasServiceAidl.Stub.asInterface(tempAgentService).sendAppInfoToServiceWithUid(
                            key, mBackupAppInfoArray.get(key));

                    Integer style = mCaasStyleMap.get(key);
                    if (style != null) {
                        HwCaasServiceAidl.Stub.asInterface(tempAgentService).setContactViewStyleWithUid(
                                key, style);
                    }
                }
            }
        }
    }

    /**
     * This is an inner, non-static class, so its methods reach the outer caches, the
     * implementation and the agent manager directly. The private constructor means only the outer
     * field creates it.
     */
    public class HwCaasServiceAidlStub extends HwCaasServiceAidl.Stub {
        private HwCaasServiceAidlStub() {}

        @Override
        public boolean hasCaaSContacts(int capa) throws RemoteException {
            HwLog.i(TAG, "hasMatchingContacts.");
            // The uid comes from the incoming binder transaction, not from an argument, so the app
            // cannot name another uid through this method.
            int callerUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service hasMatchingContacts.");
                // If the agent is enabled but no binder is available, this call answers false and
                // does not fall back to the local implementation.
                IBinder tempAgentService = mAgentCaasServiceManager.getService(SERVICE_NAME, true);
                if (tempAgentService != null) {
                    return HwCaasServiceAidl.Stub.asInterface(tempAgentService).
                            hasCaaSContactsWithUid(callerUid, capa);
                } else {
                    HwLog.e(TAG, "hasCaaSContacts failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.hasCaaSContactsProcess(callerUid, capa);
        }

        @Override
        public boolean hasCaaSContactsWithUid(int appUid, int capa) throws RemoteException {
            HwLog.i(TAG, "hasCaaSContactsWithUid.");
            // Here appUid is supplied by the caller, not read from Binder, and it is passed with
            // the service to checkCallingUid before the implementation uses it.
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.hasCaaSContactsProcess(appUid, capa);
        }

        @Override
        public int initOrRelaeseVirtualCamera(String cameraId, String cameraResolution, int trackId)
                throws RemoteException {
            HwLog.i(TAG, "initOrRelaeseVirtualCamera.");
            int callerUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service initOrRelaeseVirtualCamera.");
                IBinder tempAgentService = mAgentCaasServiceManager.getService(SERVICE_NAME, true);
                if (tempAgentService != null) {
                    return HwCaasServiceAidl.Stub.asInterface(tempAgentService)
                            .initOrRelaeseVirtualCameraWithUid(callerUid, cameraId,
                                    cameraResolution, trackId);
                } else {
                    HwLog.e(TAG, "initOrRelaeseVirtualCamera failed.");
                    // This int-returning method throws RemoteException when the agent is
                    // unreachable, while the boolean methods return false.
                    throw new RemoteException("bind meetime error");
                }
            }
            return mHwCaasServiceImpl.initOrRelaeseVirtualCameraProcess(callerUid, cameraId,
                    cameraResolution, trackId);
        }

        @Override
        public int initOrRelaeseVirtualCameraWithUid(int appUid, String cameraId,
                String cameraResolution, int trackId) throws RemoteException {
            HwLog.i(TAG, "initOrRelaeseVirtualCameraWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.initOrRelaeseVirtualCameraProcess(appUid, cameraId,
                    cameraResolution, trackId);
        }

        @Override
        public boolean registerCallback(HwCaasCallback callback) throws RemoteException {
            if (callback == null) {
                HwLog.e(TAG, "registerCallback: is null");
                return false;
            }
            HwLog.i(TAG, "registerCallback.");
            int callerUid = Binder.getCallingUid();

            // The app's callback is wrapped so that ability results passing through it are
            // recorded for the caller's uid.
            HwCaasCallbackProxy hwCaasCallbackProxy = new HwCaasCallbackProxy(
                    callerUid, callback);
            // The callback is cached before the agent is tried, so it is kept for a later restore
            // even if this call returns false. A second registration from the same uid replaces
            // the first.
            mBackupCaasCallbackArray.put(callerUid, hwCaasCallbackProxy);

            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service registerCallback.");
                IBinder tempAgentService = mAgentCaasServiceManager.getService(SERVICE_NAME, true);
                if (tempAgentService != null) {
                    // The agent receives the proxy, so its ability callbacks also update
                    // mCaasAbilityMap before they reach the app.
                    return HwCaasServiceAidl.Stub.asInterface(tempAgentService)
                            .registerCallbackWithUid(callerUid, hwCaasCallbackProxy);
                } else {
                    HwLog.e(TAG, "registerCallback failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.registerCallbackProcess(callerUid, hwCaasCallbackProxy);
        }

        @Override
        public boolean registerCallbackWithUid(int appUid, HwCaasCallback callback)
                throws RemoteException {
            HwLog.i(TAG, "registerCallbackWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            // A callback registered through this method is neither wrapped nor cached, so it takes
            // no part in sendBackupDataToMeetime.
            return mHwCaasServiceImpl.registerCallbackProcess(appUid, callback);
        }

        @Override
        public boolean removeCallback() throws RemoteException {
            HwLog.i(TAG, "removeCallback.");
            // No cache is touched here. The uid's entry in mBackupCaasCallbackArray stays until
            // removeBackupCallback is called.
            int callerUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service removeCallback.");
                IBinder tempAgentService = mAgentCaasServiceManager.getService(SERVICE_NAME, true);
                if (tempAgentService != null) {
                    return HwCaasServiceAidl.Stub.asInterface(tempAgentService).
                            removeCallbackWithUid(callerUid);
                } else {
                    HwLog.e(TAG, "removeCallback failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.removeCallbackProcess(callerUid);
        }

        @Override
        public boolean removeCallbackWithUid(int appUid) throws RemoteException {
            HwLog.i(TAG, "removeCallbackWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.removeCallbackProcess(appUid);
        }

        @Override
        public int sendAppInfoToService(Bundle appInfo) throws RemoteException {
            HwLog.i(TAG, "sendAppInfoToService.");
            int callerUid = Binder.getCallingUid();
            // The caller's Bundle object is cached before forwarding, whatever the outcome, and a
            // later restore may add caasAbility to that same object.
            mBackupAppInfoArray.put(callerUid, appInfo);

            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service sendAppInfoToService.");
                IBinder tempAgentService = mAgentCaasServiceManager.getService(SERVICE_NAME, true);
                if (tempAgentService != null) {
                    return HwCaasServiceAidl.Stub.asInterface(tempAgentService)
                            .sendAppInfoToServiceWithUid(callerUid, appInfo);
                } else {
                    HwLog.e(TAG, "sendAppInfoToService failed.");
                    // As with the virtual camera call, an unreachable agent raises RemoteException
                    // instead of returning a code.
                    throw new RemoteException("bind meetime error");
                }
            }
            return mHwCaasServiceImpl.sendAppInfoToServiceProcess(callerUid, appInfo);
        }

        @Override
        public int sendAppInfoToServiceWithUid(int appUid, Bundle appInfo) throws RemoteException {
            HwLog.i(TAG, "sendAppInfoToServiceWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.sendAppInfoToServiceProcess(appUid, appInfo);
        }

        @Override
        public boolean sendEventToCaasService(int event) throws RemoteException {
            HwLog.i(TAG, "sendEventToCaasService.");
            int callerUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service sendEventToCaasService.");
                IBinder tempAgentService = mAgentCaasServiceManager.getService(SERVICE_NAME, true);
                if (tempAgentService != null) {
                    return HwCaasServiceAidl.Stub.asInterface(tempAgentService)
                            .sendEventToCaasServiceWithUid(callerUid, event);
                } else {
                    HwLog.e(TAG, "sendEventToCaasService failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.sendEventToCaasServiceProcess(callerUid, event);
        }

        @Override
        public boolean sendEventToCaasServiceWithUid(int appUid, int event) throws RemoteException {
            // The event value is appended to the log message so each event can be traced.
            HwLog.i(TAG, "sendEventToCaasServiceWithUid.".concat("" + event));
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.sendEventToCaasServiceProcess(appUid, event);
        }

        @Override
        public boolean setAppMode(int defaultMode) throws RemoteException {
            HwLog.i(TAG, "setAppMode.");
            int callerUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service setAppMode.");
                IBinder tempAgentService = mAgentCaasServiceManager.getService(SERVICE_NAME, true);
                if (tempAgentService != null) {
                    return HwCaasServiceAidl.Stub.asInterface(tempAgentService).
                            setAppModeWithUid(callerUid, defaultMode);
                } else {
                    HwLog.e(TAG, "setAppMode failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.setAppModeProcess(callerUid, defaultMode);
        }

        @Override
        public boolean setAppModeWithUid(int appUid, int defaultMode) throws RemoteException {
            HwLog.i(TAG, "setAppModeWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.setAppModeProcess(appUid, defaultMode);
        }

        @Override
        public boolean setContactViewSize(int width, int height) throws RemoteException {
            HwLog.i(TAG, "setContactViewSize.");
            int callerUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service setContactViewSize.");
                IBinder tempAgentService = mAgentCaasServiceManager.getService(SERVICE_NAME, true);
                if (tempAgentService != null) {
                    return HwCaasServiceAidl.Stub.asInterface(tempAgentService)
                            .setContactViewSizeWithUid(callerUid, width, height);
                } else {
                    HwLog.e(TAG, "setContactViewSize failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.setContactViewSizeProcess(callerUid, width, height);
        }

        @Override
        public boolean setContactViewSizeWithUid(int appUid, int width, int height)
                throws RemoteException {
            HwLog.i(TAG, "setContactViewSizeWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.setContactViewSizeProcess(appUid, width, height);
        }

        @Override
        public boolean setContactViewStyle(int viewStyle) throws RemoteException {
            HwLog.i(TAG, "setContactViewStyle.");
            int callerUid = Binder.getCallingUid();

            // The style is cached before the agent or the implementation is called, so it is
            // replayed later even if this call fails.
            mCaasStyleMap.put(callerUid, viewStyle);

            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service setContactViewStyle.");
                IBinder tempAgentService = mAgentCaasServiceManager.getService(SERVICE_NAME, true);
                if (tempAgentService != null) {
                    return HwCaasServiceAidl.Stub.asInterface(tempAgentService)
                            .setContactViewStyleWithUid(callerUid, viewStyle);
                } else {
                    HwLog.e(TAG, "setContactViewStyle failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.setContactViewStyleProcess(callerUid, viewStyle);
        }

        @Override
        public boolean setContactViewStyleWithUid(int appUid, int viewStyle) throws RemoteException {
            HwLog.i(TAG, "setContactViewStyleWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.setContactViewStyleProcess(appUid, viewStyle);
        }

        @Override
        public boolean setCustomDisplayInfo(Bundle customInfo) throws RemoteException {
            HwLog.i(TAG, "setCustomDisplayInfo.");
            int callerUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service setCustomDisplayInfo.");
                IBinder tempAgentService = mAgentCaasServiceManager.getService(SERVICE_NAME, true);
                if (tempAgentService != null) {
                    return HwCaasServiceAidl.Stub.asInterface(tempAgentService)
                            .setCustomDisplayInfoWithUid(callerUid, customInfo);
                } else {
                    HwLog.e(TAG, "setCustomDisplayInfo failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.setCustomDisplayInfoProcess(callerUid, customInfo);
        }

        @Override
        public boolean setCustomDisplayInfoWithUid(int appUid, Bundle customInfo)
                throws RemoteException {
            HwLog.i(TAG, "setCustomDisplayInfoWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.setCustomDisplayInfoProcess(appUid, customInfo);
        }

        @Override
        public boolean setFloatViewLocation(int x, int y, int width, int height)
                throws RemoteException {
            HwLog.i(TAG, "setFloatViewLocation.");
            int callerUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service setFloatViewLocation.");
                IBinder tempAgentService = mAgentCaasServiceManager.getService(SERVICE_NAME, true);
                if (tempAgentService != null) {
                    return HwCaasServiceAidl.Stub.asInterface(tempAgentService)
                            .setFloatViewLocationWithUid(callerUid, x, y, width, height);
                } else {
                    HwLog.e(TAG, "setFloatViewLocation failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.setFloatViewLocationProcess(callerUid, x, y, width, height);
        }

        @Override
        public boolean setFloatViewLocationWithUid(int appUid, int x, int y, int width, int height)
                throws RemoteException {
            HwLog.i(TAG, "setFloatViewLocationWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.setFloatViewLocationProcess(appUid, x, y, width, height);
        }

        @Override
        public boolean setStartViewBackgroundColor(String defaultColor) throws RemoteException {
            HwLog.i(TAG, "setStartViewBackgroundColor.");
            int callerUid = Binder.getCallingUid();
            // With the agent enabled, the call goes to the agent, and an unavailable agent gives
            // false.
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service setStartViewBackgroundColor.");
                IBinder tempAgentService = mAgentCaasServiceManager.getService(SERVICE_NAME, true);
                if (tempAgentService != null) {
                    return HwCaasServiceAidl.Stub.asInterface(tempAgentService)
                            .setStartViewBackgroundColorWithUid(callerUid, defaultColor);
                }
                return false;
            }
            // Without the agent, true is returned and the implementation is never called.
            return true;
        }

        @Override
        public boolean setStartViewBackgroundColorWithUid(int appUid, String defaultColor)
                throws RemoteException {
            // Apart from the uid check, nothing is done here, and the result is always true.
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return true;
        }

        /**
         * Pairs an app's callback with the uid it was registered under, so agent or implementation
         * results can be recorded per app before they are passed on.
         */
        public class HwCaasCallbackProxy extends HwCaasCallback.Stub {
            private int appUid;
            private HwCaasCallback hwCaasCallback;

            public HwCaasCallbackProxy(int appUid, HwCaasCallback hwCaasCallback) {
                this.appUid = appUid;
                this.hwCaasCallback = hwCaasCallback;
            }

            @Override
            public void caasAbilityCallback(int ret) throws RemoteException {
                HwLog.i(TAG, "caasAbilityCallback appUid: " + appUid + ", ret: " + ret);
                // The ability is stored before forwarding, so the cache is updated even if the
                // app's callback then throws RemoteException.
                mCaasAbilityMap.put(appUid, ret);
                if (hwCaasCallback != null) {
                    hwCaasCallback.caasAbilityCallback(ret);
                }
            }

            @Override
            public void callStateCallback(int ret) throws RemoteException {
                // Call-state results are only forwarded. Nothing is cached for them, so a restore
                // does not replay them.
                if (hwCaasCallback != null) {
                    hwCaasCallback.callStateCallback(ret);
                }
            }
        }
    }
}
