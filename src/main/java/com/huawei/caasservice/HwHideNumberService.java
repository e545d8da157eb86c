/*
 * Runs a bound Android service whose binder takes hide-number call requests from apps. When the
 * agent is enabled, each request is forwarded, tagged with the caller's uid, to a binder obtained
 * from AgentCaasServiceManager. Otherwise it goes to the IHwHideNumberService implementation built
 * in onCreate. App info and callbacks are also backed up per uid in concurrent maps, and
 * sendBackupDataToMeetime later replays them to a given binder. The *WithUid methods take an
 * explicit uid, pass it through HwCaasServiceUtils.checkCallingUid and then go straight to the
 * implementation, never to the agent binder. onCreate must run before any binder call, since it
 * creates the agent manager and implementation every method uses.
 */
package com.huawei.caasservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.caasservice.agent.AgentCaasServiceManager;
import com.huawei.caasservice.thirdparty.IHwCaasHideNumber;
import com.huawei.caasservice.thirdparty.IHwCallAbilityCallback;
import com.huawei.caasservice.util.HwCaasServiceUtils;
import com.huawei.caasservice.util.HwLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HwHideNumberService extends Service {
    private static final String TAG = "HwHideNumberService";

    /**
     * Returned by sendAppInfoToService when the agent is enabled but no agent binder could be
     * obtained, so that failure reaches the caller as 0 rather than as an exception.
     */
    private static final int CALL_SUCCESS = 0;

    /**
     * startForeground does not accept an id of 0, so a nonzero id is needed for the single
     * notification this service posts.
     */
    private static final int NOTIFICATION_ID = 1;

    private static final String CHANNEL_ID = "channelId";

    private static final String CHANNEL_NAME = "channelName";

    /**
     * Initial uid of a callback proxy; the proxy's constructor always overwrites it with the
     * caller's uid.
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * Set to true at the end of onCreate and back to false in onDestroy.
     */
    private static boolean sIsStarted;

    /**
     * Live instance, handed to checkCallingUid by every *WithUid method; null before onCreate
     * finishes and after onDestroy.
     */
    private static HwHideNumberService sService;

    public static HwHideNumberService getService() {
        return sService;
    }

    public static boolean isServiceStart() {
        return sIsStarted;
    }

    /**
     * Latest callback per app uid, stored as the HwCallAbilityCallbackProxy wrapper rather than
     * the app's own callback, so a replayed registration still records ability values. Concurrent
     * maps are used because binder calls can arrive on several threads at once.
     */
    private Map<Integer, IHwCallAbilityCallback> mBackupCaasCallbackArray = new ConcurrentHashMap<>();

    /**
     * App info bundle per uid, saved on every sendAppInfoToService call whether or not the agent
     * is enabled; a later call from the same uid replaces the earlier bundle.
     */
    private Map<Integer, Bundle> mBackupAppInfoArray = new ConcurrentHashMap<>();

    /**
     * Last ability value each app's callback proxy received, keyed by uid; written into that app's
     * info under "caasAbility" when backups are replayed.
     */
    private Map<Integer, Integer> mCaasAbilityMap = new ConcurrentHashMap<Integer, Integer>();

    /**
     * One binder instance is shared by all bound clients.
     */
    private final IHwCaasHideNumber.Stub mCallBinder = new HwCaasHideNumberStub();

    private IHwHideNumberService mHideNumberServiceImpl;

    private AgentCaasServiceManager mAgentCaasServiceManager;

    @Override
    public IBinder onBind(Intent intent) {
        HwLog.i(TAG, "onBind.");
        // With a null intent no interface is returned, so the bind yields no binder.
        if (intent == null) {
            HwLog.e(TAG, "intent is null.");
            return null;
        }
        return mCallBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The agent manager is needed first, because onDestroy and every binder method ask it
        // whether the agent is enabled.
        mAgentCaasServiceManager = AgentCaasServiceManager.getInstance(this);
        if (mAgentCaasServiceManager.isEnableAgent()) {
            mAgentCaasServiceManager.startAgentService("com.huawei.caasservice.HwHideNumberService");
        }
        // Every request that is not forwarded to the agent ends up in this instance, looked up by
        // interface and class name.
        mHideNumberServiceImpl =
                HwCaasServiceUtils.newProxyInstance(IHwHideNumberService.class,
                        "com.huawei.caasservice.HwHideNumberServiceImpl", this);
        mHideNumberServiceImpl.onCreate();
        // The static flag and instance are published only after the implementation's onCreate has
        // returned.
        sIsStarted = true;
        sService = this;
        HwLog.i(TAG, "onCreate.");
    }

    @Override
    public void onDestroy() {
        HwLog.i(TAG, "onDestroy.");
        mHideNumberServiceImpl.onDestroy();
        // All backups are dropped here, so a recreated service starts with nothing to replay.
        mBackupAppInfoArray.clear();
        mBackupCaasCallbackArray.clear();
        mCaasAbilityMap.clear();
        sIsStarted = false;
        sService = null;
        // Mirrors the conditional start in onCreate.
        if (mAgentCaasServiceManager.isEnableAgent()) {
            mAgentCaasServiceManager.stopAgentService("com.huawei.caasservice.HwHideNumberService");
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HwLog.i(TAG, "onStartCommand.");
        // Creates a silent channel (IMPORTANCE_NONE) and posts an empty notification on it through
        // startForeground.
        NotificationManager manager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel =
                new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
        manager.createNotificationChannel(channel);
        startForeground(NOTIFICATION_ID, new Notification.Builder(getApplicationContext(), CHANNEL_ID).build());
        // The stop request comes straight after going foreground. While clients remain bound, a
        // stop request does not destroy the service, and START_NOT_STICKY keeps the system from
        // restarting it after it is killed.
        stopSelf();
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    /**
     * Drops the app info and the recorded ability together; the callback backup is removed
     * separately by removeBackupCallback.
     */
    public void removeBackupAppInfo(int appUid) {
        mBackupAppInfoArray.remove(appUid);
        mCaasAbilityMap.remove(appUid);
    }

    public void removeBackupCallback(int appUid) {
        mBackupCaasCallbackArray.remove(appUid);
    }

    /**
     * Replays the backed-up callbacks and app info for every uid to the binder passed in, so state
     * recorded while the agent was enabled reaches that service. Nothing is sent when the agent is
     * disabled or the binder is null. A uid that has a callback but no app info gets only its
     * callback replayed, and later uids are still replayed.
     */
    public void sendBackupDataToMeetime(IBinder binder) throws RemoteException {
        // Iterates over callback keys only, so a uid with app info but no callback is never
        // replayed. Example: uid 10100 with a callback, a bundle and recorded ability 2 gets its
        // callback registered, then its bundle sent with caasAbility 2.
        for (Integer appUid : mBackupCaasCallbackArray.keySet()) {
            // The agent flag is read again for each uid, so a flag that turns off midway stops the
            // remaining uids from being replayed.
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "sendBackupDataToMeetime.");
                if (binder == null) {
                    continue;
                }
                if (mBackupCaasCallbackArray.get(appUid) != null) {
                    IHwCaasHideNumber.Stub.asInterface(binder)
                            .registerCallbackWithUid(appUid, mBackupCaasCallbackArray.get(appUid));
                }
                Bundle appInfo = mBackupAppInfoArray.get(appUid);
                if (appInfo == null) {
                    continue;
                }
                Integer appAbility = mCaasAbilityMap.get(appUid);
                if (appAbility != null) {
                    // Writes into the stored bundle itself, so the backup keeps the caasAbility
                    // entry after the replay.
                    appInfo.putInt("caasAbility", appAbility);
                }
                IHwCaasHideNumber.Stub.asInterface(binder).sendAppInfoToServiceWithUid(appUid, appInfo);
            }
        }
    }

    /**
     * Binder interface handed to clients. Methods without a uid act for Binder.getCallingUid; with
     * the agent enabled they call the matching *WithUid method on the agent binder, otherwise the
     * matching *Process method on the implementation.
     */
    public class HwCaasHideNumberStub extends IHwCaasHideNumber.Stub {
        private HwCaasHideNumberStub() {
        }

        @Override
        public int sendAppInfoToService(Bundle appInfo) throws RemoteException {
            HwLog.i(TAG, "sendAppInfoToService.");
            int callingUid = Binder.getCallingUid();
            // Backed up before the agent check, so the info survives a failed forward and can be
            // replayed. A null appInfo makes this put throw NullPointerException, since
            // ConcurrentHashMap takes no null values.
            mBackupAppInfoArray.put(callingUid, appInfo);
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service sendAppInfoToService.");
                IBinder meetimeBinder = mAgentCaasServiceManager.getService(
                    "com.huawei.caasservice.HwHideNumberService", true);
                if (meetimeBinder != null) {
                    return IHwCaasHideNumber.Stub.asInterface(meetimeBinder)
                        .sendAppInfoToServiceWithUid(callingUid, appInfo);
                } else {
                    HwLog.e(TAG, "sendAppInfoToService failed.");
                }
                // A missing agent binder is only logged here, unlike makeCall, makeCallByNumber
                // and queryCallAbility, which throw RemoteException.
                return CALL_SUCCESS;
            }
            return mHideNumberServiceImpl.sendAppInfoToServiceProcess(callingUid, appInfo);
        }

        @Override
        public int sendAppInfoToServiceWithUid(int uid, Bundle appInfo) throws RemoteException {
            HwLog.i(TAG, "sendAppInfoToServiceWithUid.");
            // The uid check runs before the bundle reaches the implementation; nothing is backed
            // up on this path.
            HwCaasServiceUtils.checkCallingUid(uid, getService());
            return mHideNumberServiceImpl.sendAppInfoToServiceProcess(uid, appInfo);
        }

        @Override
        public int makeCall(String callNumber, int hideNumberFlag, Bundle appInfo) throws RemoteException {
            HwLog.i(TAG, "makeCall.");
            int callingUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service makeCall.");
                IBinder meetimeBinder = mAgentCaasServiceManager.getService(
                    "com.huawei.caasservice.HwHideNumberService", true);
                if (meetimeBinder != null) {
                    return IHwCaasHideNumber.Stub.asInterface(meetimeBinder)
                        .makeCallWithUid(callingUid, callNumber, hideNumberFlag, appInfo);
                } else {
                    HwLog.e(TAG, "makeCall failed.");
                    // The failure reaches the client as a RemoteException, and no call data is
                    // kept for a later replay.
                    throw new RemoteException("bind meetime error");
                }
            }
            return mHideNumberServiceImpl.makeCallProcess(callingUid, callNumber, hideNumberFlag, appInfo);
        }

        @Override
        public int makeCallWithUid(int uid, String callNumber, int hideNumberFlag, Bundle appInfo)
                throws RemoteException {
            HwLog.i(TAG, "makeCallWithUid.");
            HwCaasServiceUtils.checkCallingUid(uid, getService());
            return mHideNumberServiceImpl.makeCallProcess(uid, callNumber, hideNumberFlag, appInfo);
        }

        @Override
        public int makeCallByNumber(String callNumber, int hideNumberFlag) throws RemoteException {
            HwLog.i(TAG, "makeCallByNumber.");
            int callingUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service makeCallByNumber.");
                IBinder meetimeBinder = mAgentCaasServiceManager.getService(
                    "com.huawei.caasservice.HwHideNumberService", true);
                if (meetimeBinder != null) {
                    return IHwCaasHideNumber.Stub.asInterface(meetimeBinder)
                        .makeCallByNumberWithUid(callingUid, callNumber, hideNumberFlag);
                } else {
                    HwLog.e(TAG, "makeCallByNumber failed.");
                    throw new RemoteException("bind meetime error");
                }
            }
            // Same flow as makeCall but without an app info bundle.
            return mHideNumberServiceImpl.makeCallByNumberProcess(callingUid, callNumber, hideNumberFlag);
        }

        @Override
        public int makeCallByNumberWithUid(int uid, String callNumber, int hideNumberFlag)
                throws RemoteException {
            HwLog.i(TAG, "makeCallByNumberWithUid.");
            HwCaasServiceUtils.checkCallingUid(uid, getService());
            return mHideNumberServiceImpl.makeCallByNumberProcess(uid, callNumber, hideNumberFlag);
        }

        @Override
        public int queryCallAbility(String callNumber, int hideNumberFlag) throws RemoteException {
            HwLog.i(TAG, "queryCallAbility.");
            int callingUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service queryCallAbility.");
                IBinder meetimeBinder = mAgentCaasServiceManager.getService(
                    "com.huawei.caasservice.HwHideNumberService", true);
                if (meetimeBinder != null) {
                    return IHwCaasHideNumber.Stub.asInterface(meetimeBinder)
                        .queryCallAbilityWithUid(callingUid, callNumber, hideNumberFlag);
                } else {
                    HwLog.e(TAG, "queryCallAbility failed.");
                    // Query requests are never backed up, so a failed forward is lost once this
                    // exception is thrown.
                    throw new RemoteException("bind meetime error");
                }
            }
            return mHideNumberServiceImpl.queryCallAbilityProcess(callingUid, callNumber, hideNumberFlag);
        }

        @Override
        public int queryCallAbilityWithUid(int uid, String callNumber, int hideNumberFlag)
                throws RemoteException {
            HwLog.i(TAG, "queryCallAbilityWithUid.");
            HwCaasServiceUtils.checkCallingUid(uid, getService());
            return mHideNumberServiceImpl.queryCallAbilityProcess(uid, callNumber, hideNumberFlag);
        }

        @Override
        public boolean registerCallback(IHwCallAbilityCallback callback) throws RemoteException {
            if (callback == null) {
                HwLog.e(TAG, "registerCallback: is null");
                return false;
            }
            HwLog.i(TAG, "registerCallback.");
            int callingUid = Binder.getCallingUid();
            // The wrapper is stored before forwarding, so the latest registration per uid is kept
            // even if the agent binder is missing.
            HwCallAbilityCallbackProxy callbackProxy = new HwCallAbilityCallbackProxy(callingUid, callback);
            mBackupCaasCallbackArray.put(callingUid, callbackProxy);
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service registerCallback.");
                IBinder meetimeBinder = mAgentCaasServiceManager.getService(
                    "com.huawei.caasservice.HwHideNumberService", true);
                if (meetimeBinder != null) {
                    return IHwCaasHideNumber.Stub.asInterface(meetimeBinder)
                        .registerCallbackWithUid(callingUid, callbackProxy);
                } else {
                    HwLog.e(TAG, "registerCallback failed.");
                }
                // Reports false on a missing agent binder, yet the backup stays in place so
                // sendBackupDataToMeetime can register it later.
                return false;
            }
            return mHideNumberServiceImpl.registerCallbackProcess(callingUid, callbackProxy);
        }

        @Override
        public boolean registerCallbackWithUid(int uid, IHwCallAbilityCallback callback)
            throws RemoteException {
            HwLog.i(TAG, "registerCallbackWithUid.");
            HwCaasServiceUtils.checkCallingUid(uid, getService());
            // No wrapper is added here; registerCallback and the replay already pass a
            // HwCallAbilityCallbackProxy.
            return mHideNumberServiceImpl.registerCallbackProcess(uid, callback);
        }

        @Override
        public boolean removeCallback() throws RemoteException {
            HwLog.i(TAG, "removeCallback.");
            int callingUid = Binder.getCallingUid();
            // The backup is removed before forwarding, so even if the agent call fails a later
            // replay will not register it again.
            mBackupCaasCallbackArray.remove(callingUid);
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLog.i(TAG, "use agent service removeCallback.");
                IBinder meetimeBinder = mAgentCaasServiceManager.getService(
                    "com.huawei.caasservice.HwHideNumberService", true);
                if (meetimeBinder != null) {
                    return IHwCaasHideNumber.Stub.asInterface(meetimeBinder).removeCallbackWithUid(callingUid);
                } else {
                    HwLog.e(TAG, "removeCallback failed.");
                }
                return false;
            }
            return mHideNumberServiceImpl.removeCallbackProcess(callingUid);
        }

        @Override
        public boolean removeCallbackWithUid(int appUid) throws RemoteException {
            HwLog.i(TAG, "removeCallbackWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, getService());
            // Only the implementation is told; backups in this instance are kept for calls made
            // without a uid.
            return mHideNumberServiceImpl.removeCallbackProcess(appUid);
        }

        /**
         * Wraps an app callback together with the uid it was registered for, so ability reports
         * can be stored under that uid.
         */
        public class HwCallAbilityCallbackProxy extends IHwCallAbilityCallback.Stub {
            private int appUid = DEFAULT_VALUE;

            private IHwCallAbilityCallback hwCallAbilityCallback = null;

            public HwCallAbilityCallbackProxy(int callingUid, IHwCallAbilityCallback callback) {
                hwCallAbilityCallback = callback;
                appUid = callingUid;
            }

            @Override
            public void caasAbilityCallback(int callAbility) throws RemoteException {
                // Recorded before forwarding, so the value is kept even when the wrapped callback
                // is null. Example: a report of 3 for uid 10100 leaves 3 in the map for the next
                // replay.
                mCaasAbilityMap.put(appUid, callAbility);
                if (hwCallAbilityCallback != null) {
                    hwCallAbilityCallback.caasAbilityCallback(callAbility);
                }
            }

            @Override
            public void callAbilityResult(String callNumber, int callAbility) throws RemoteException {
                // Results of ability queries are only passed through; nothing is recorded.
                if (hwCallAbilityCallback != null) {
                    hwCallAbilityCallback.callAbilityResult(callNumber, callAbility);
                }
            }

            @Override
            public void makeCallResult(String callNumber, int errorCode) throws RemoteException {
                // Call results are passed through in the same way and are not stored.
                if (hwCallAbilityCallback != null) {
                    hwCallAbilityCallback.makeCallResult(callNumber, errorCode);
                }
            }
        }
    }
}
