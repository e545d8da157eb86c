/*
 * Keeps a process-wide registry of binders for three remote call services, keyed by their intent
 * action strings, and lets callers bind, unbind and fetch them. init must supply a Context before
 * anything else; startAgentService, stopAgentService and getService all pass through bindService,
 * which picks the matching connection and death recipient and hands them to bindAgentService.
 * Binding only reaches a service in the MEETIME_PACKAGE_NAME package that passes a signature
 * check. The connection callbacks fill mAgentServices, while disconnects, binder deaths and
 * unbinding empty it, so getService sees a binder only while the link is live.
 */
package com.huawei.hicaas.base.agent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.base.utils.CheckApkSignaturesUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 绑定通话相关的代理服务
 */
public class AgentServiceManager {
    public static final String HI_CALL_SERVICE_ACTION = "com.huawei.hwvoipservice.IHwVoipManager";
    public static final String CALL_TRANSFER_ACTION = "com.huawei.hiplay.CallTransferService";
    public static final String P2P_SERVICE_ACTION = "com.huawei.hip2p.IP2pService";
    public static final String BIND_MEETIME_ERROR = "bind meetime error";
    private static final String TAG = "AgentServiceManager";
    private static final int DEFAULT_INT_METADATA = -1;
    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    private static final String HWVOIPSERVICE_PACKAGE_NAME = "com.huawei.hwvoipservice";
    private static final String CAAS_VERSION = "com.huawei.meetime.arch.caasversion";
    private static final int BIND_SERVICE_REPLAY_TIMES = 200;
    private static final int BIND_SERVICE_REPLAY_INTERVAL = 10;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile AgentServiceManager sInstance;
    private ServiceConnection mHiCallServiceConnection = new HiCallServiceConnection();
    private ServiceConnection mCallTransferConnection = new CallTransferConnection();
    private ServiceConnection mP2pServiceConnection = new P2pServiceConnection();
    private Context mContext;
    /**
     * Written by the connection callbacks and by death recipients, which run on binder threads,
     * and read by callers of getService, hence the concurrent map; a missing key means "not
     * connected".
     */
    private Map<String, IBinder> mAgentServices = new ConcurrentHashMap<>();
    /**
     * On the remote process dying, the recipient detaches itself and drops the stale binder so the
     * next getService with autoStart rebinds. A null entry means the binder was already removed by
     * a disconnect or unbind.
     */
    private IBinder.DeathRecipient mHiCallServiceDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            IBinder serviceBinder = mAgentServices.get(HI_CALL_SERVICE_ACTION);
            if (serviceBinder == null) {
                Log.i(TAG, "binderDied: HiCallService = null");
                return;
            }
            Log.i(TAG, "binderDied: ....");
            serviceBinder.unlinkToDeath(mHiCallServiceDeathRecipient, 0);
            mAgentServices.remove(HI_CALL_SERVICE_ACTION);
        }
    };

    private IBinder.DeathRecipient mCallTransferDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            IBinder serviceBinder = mAgentServices.get(CALL_TRANSFER_ACTION);
            if (serviceBinder == null) {
                Log.i(TAG, "binderDied: CallTransferService = null");
                return;
            }
            Log.i(TAG, "binderDied: ....");
            serviceBinder.unlinkToDeath(mCallTransferDeathRecipient, 0);
            mAgentServices.remove(CALL_TRANSFER_ACTION);
        }
    };

    private IBinder.DeathRecipient mP2pServiceDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            IBinder serviceBinder = mAgentServices.get(P2P_SERVICE_ACTION);
            if (serviceBinder == null) {
                Log.i(TAG, "binderDied: P2PService = null");
                return;
            }
            Log.i(TAG, "binderDied: ....");
            serviceBinder.unlinkToDeath(mP2pServiceDeathRecipient, 0);
            mAgentServices.remove(P2P_SERVICE_ACTION);
        }
    };

    /**
     * getInstance
     *
     * @return AgentServiceManager
     */
    public static AgentServiceManager getInstance() {
        if (sInstance == null) {
            synchronized (AgentServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new AgentServiceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * With isBind true, binds only after the target package's signing certificate matches the
     * expected digest; a null intent (service not resolvable in that package) ends silently with
     * no binding. With isBind false, unlinks the death recipient before removing the entry so a
     * later death does not fire for a binder no longer tracked. unbindService throws
     * IllegalArgumentException when the connection was never bound, which is caught and logged
     * here.
     */
    private void bindAgentService(Context context, String serviceAction,
                                  ServiceConnection connection, IBinder.DeathRecipient deathRecipient, boolean isBind) {
        if (context == null) {
            Log.w(TAG, "context is null");
            return;
        }
        Log.i(TAG, "bindService start, action is " + serviceAction);
        try {
            if (isBind) {
                if (!CheckApkSignaturesUtil.checkApkSignature(context, MEETIME_PACKAGE_NAME,
                        "35DFD81CFAF2CA0126F00B6399F45FB2BBCF6630636C4660BF4C0A132EEEEE4B")) {
                    Log.e(TAG, "invalid signature for package " + MEETIME_PACKAGE_NAME);
                    return;
                }
                Intent intent = createIntent(MEETIME_PACKAGE_NAME, serviceAction);
                if (intent != null) {
                    context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }
            } else {
                IBinder serviceBinder = mAgentServices.get(serviceAction);
                if (serviceBinder != null) {
                    serviceBinder.unlinkToDeath(deathRecipient, 0);
                }
                mAgentServices.remove(serviceAction);
                context.unbindService(connection);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "bindService fail, SecurityException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "bindService fail, IllegalStateException");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bindService fail, IllegalArgumentException");
        }
    }

    /**
     * Maps an action to its own connection and death recipient pair; any other action is only
     * logged, so nothing is bound or unbound.
     */
    private void bindService(String serviceAction, boolean isBind) {
        switch (serviceAction) {
            case P2P_SERVICE_ACTION:
                bindAgentService(mContext, P2P_SERVICE_ACTION, mP2pServiceConnection,
                        mP2pServiceDeathRecipient, isBind);
                break;
            case HI_CALL_SERVICE_ACTION:
                bindAgentService(mContext, HI_CALL_SERVICE_ACTION, mHiCallServiceConnection,
                        mHiCallServiceDeathRecipient, isBind);
                break;
            case CALL_TRANSFER_ACTION:
                bindAgentService(mContext, CALL_TRANSFER_ACTION, mCallTransferConnection,
                        mCallTransferDeathRecipient, isBind);
                break;
            default:
                Log.e(TAG, "unsupport service.");
        }
    }

    /**
     * Resolves through mContext, so it returns null until init has run. Among every service
     * answering the action, only one from packageName is accepted; for example, if two packages
     * export the action, the intent is pinned to the component of the one whose package matches,
     * making it explicit.
     */
    private Intent createIntent(String packageName, String targetClass) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(targetClass) || mContext == null) {
            return null;
        }
        Intent intent = new Intent(targetClass);
        List<ResolveInfo> list = mContext.getPackageManager().queryIntentServices(intent, 0);
        if (list == null || list.size() == 0) {
            return null;
        }
        for (ResolveInfo info : list) {
            if (info.serviceInfo.packageName.equals(packageName)) {
                intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
                return intent;
            }
        }
        return null;
    }

    /**
     * Returns -1 when the arguments are empty, the package is not installed, it has no metadata,
     * or the key is absent, so callers cannot tell these cases apart from a stored -1.
     */
    private int getIntMetaData(Context context, String packageName, String metaDataName) {
        int ret = DEFAULT_INT_METADATA;
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(metaDataName)) {
            Log.e(TAG, "Get metadata fail, parameter is null.");
            return ret;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Log.e(TAG, "PackageManager is null.");
                return ret;
            }
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Log.i(TAG, "Get metadata appInfo:" + appInfo);
            if (appInfo != null && appInfo.metaData != null) {
                ret = appInfo.metaData.getInt(metaDataName, DEFAULT_INT_METADATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Get metadata fail, package not exist.");
        }
        Log.i(TAG, "Get metadata:" + ret);
        return ret;
    }

    /**
     * getService agent service
     *
     * @param agentServiceName agentServiceName
     * @param autoStart autoStart
     * @return IBinder
     */
    public IBinder getService(String agentServiceName, boolean autoStart) {
        // Returns the cached binder straight away when present; autoStart only matters when it is
        // missing.
        IBinder serviceBinder = mAgentServices.get(agentServiceName);
        if (autoStart && (serviceBinder == null)) {
            Log.i(TAG, "rebind service " + agentServiceName);
            bindService(agentServiceName, true);
            // Polls until the connection callback stores the binder: at most 200 checks 10 ms
            // apart, so a caller waits roughly 2 seconds before getting null. The first pass
            // always sleeps, since serviceBinder is null on entry.
            for (int i = 0; i < BIND_SERVICE_REPLAY_TIMES; i++) {
                if (serviceBinder != null) {
                    break;
                }
                try {
                    Thread.sleep(BIND_SERVICE_REPLAY_INTERVAL);
                } catch (InterruptedException e) {
                    Log.e(TAG, "bind service failed.");
                }
                serviceBinder = mAgentServices.get(agentServiceName);
            }
        }
        return serviceBinder;
    }

    /**
     * A null context is ignored and any earlier context is kept; all later binding and metadata
     * lookups depend on this call.
     */
    public void init(Context context) {
        if (context == null) {
            Log.e(TAG, "init fail, context is null");
            return;
        }
        mContext = context;
    }

    /**
     * isEnableAgent
     *
     * @return true indicate use agent service
     */
    public boolean isEnableAgent() {
        // True only when running inside the HWVOIPSERVICE_PACKAGE_NAME process and the other
        // package declares a strictly higher CAAS_VERSION. For example, 5 against 4 gives true,
        // while equal values or a missing value on the other side (-1) give false.
        if (mContext == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        if (!HWVOIPSERVICE_PACKAGE_NAME.equals(mContext.getPackageName())) {
            Log.i(TAG, "not caasservice");
            return false;
        }
        int meetimeVersion = getIntMetaData(mContext, "com.huawei.meetime", CAAS_VERSION);
        int caasVersion = getIntMetaData(mContext, "com.huawei.hwvoipservice", CAAS_VERSION);
        return meetimeVersion > caasVersion;
    }

    /**
     * Asynchronous: returns once the bind request is sent; the binder appears in the map only
     * after onServiceConnected runs.
     */
    public void startAgentService(String action) {
        Log.i(TAG, "startAgentService" + action);
        bindService(action, true);
    }

    /**
     * Unbinds and forgets the binder for the action; calling it for an action never bound is
     * logged by the caught exception.
     */
    public void stopAgentService(String action) {
        Log.i(TAG, "stopAgentService" + action);
        bindService(action, false);
    }

    /**
     * Stores the binder before linking to death; if linkToDeath throws because the remote has
     * already died, the binder still remains stored until a disconnect removes it.
     */
    public class HiCallServiceConnection implements ServiceConnection {
        private HiCallServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected:com.huawei.hwvoipservice.IHwVoipManager");
            if (service != null) {
                mAgentServices.put(HI_CALL_SERVICE_ACTION, service);
                try {
                    service.linkToDeath(mHiCallServiceDeathRecipient, 0);
                } catch (RemoteException e) {
                    Log.e(TAG, "onServiceConnected: find disconnect");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisConnected:com.huawei.hwvoipservice.IHwVoipManager");
            // Only removes the entry; the binding itself stays registered, and the platform may
            // reconnect and call onServiceConnected again.
            mAgentServices.remove(HI_CALL_SERVICE_ACTION);
        }
    }

    /**
     * Same store-then-link pattern as the other connections, keyed by CALL_TRANSFER_ACTION and
     * paired with mCallTransferDeathRecipient.
     */
    public class CallTransferConnection implements ServiceConnection {
        private CallTransferConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected:com.huawei.hiplay.CallTransferService");
            if (service != null) {
                mAgentServices.put(CALL_TRANSFER_ACTION, service);
                try {
                    service.linkToDeath(mCallTransferDeathRecipient, 0);
                } catch (RemoteException e) {
                    Log.e(TAG, "onServiceConnected: find disconnect");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisConnected:com.huawei.hiplay.CallTransferService");
            mAgentServices.remove(CALL_TRANSFER_ACTION);
        }
    }

    /**
     * Same store-then-link pattern, keyed by P2P_SERVICE_ACTION and paired with
     * mP2pServiceDeathRecipient.
     */
    public class P2pServiceConnection implements ServiceConnection {
        private P2pServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected:com.huawei.hip2p.IP2pService");
            if (service != null) {
                mAgentServices.put(P2P_SERVICE_ACTION, service);
                try {
                    service.linkToDeath(mP2pServiceDeathRecipient, 0);
                } catch (RemoteException e) {
                    Log.e(TAG, "onServiceConnected: find disconnect");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisConnected:com.huawei.hip2p.IP2pService");
            mAgentServices.remove(P2P_SERVICE_ACTION);
        }
    }

}
