/*
 * Binds to a remote network acceleration service and starts or stops acceleration as a call moves
 * into and out of state 3. A single shared instance is used: bindService stores the Context and
 * binds on a ThreadExecutor worker. The ServiceConnection keeps the binder proxy only when the
 * connected class matches PARAM_CLS. The call callbacks use isNetAcc so that a start is not
 * repeated and a stop only follows a recorded start. bindService must run before the callbacks for
 * a start to reach the service; until the connection arrives, start and stop calls only log.
 */
package com.huawei.hicallmanager.netacc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hiservice.netacc.INetworkAccelerationService;
import com.huawei.meetime.util.ApkChannelUtil;

public class NetworkAcceleration implements InCallListenerDispatcher.CallStateListener, InCallListenerDispatcher.InCallDetailsListener {
    private static final String INTENT_ACTION = "com.huawei.hwvoipservice.INetworkAccelerationService";

    /**
     * PARAM_CLS is both the explicit component class of the bind intent and the only class name
     * onServiceConnected accepts.
     */
    private static final String PARAM_CLS = "com.huawei.hiservice.netacc.NetworkAccelerationService";

    private static final String TAG = NetworkAcceleration.class.getSimpleName();

    private static final NetworkAcceleration S_INSTANCE = new NetworkAcceleration();

    private Context context;

    private INetworkAccelerationService netAccService = null;

    /**
     * True from a start made while a proxy existed until the matching stop; it keeps
     * onDetailsChanged from restarting and onCallStateChanged from stopping without a start.
     */
    private boolean isNetAcc;

    /**
     * Read by unbindService to decide whether to unbind; it is set once bindService returns
     * without throwing.
     */
    private boolean isServerBind = false;

    private NetworkAcceleration() {
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // With no component name the binder is dropped and netAccService keeps its previous
            // value.
            if (name == null) {
                LogUtils.error(getTag(), "Component name is null");
                return;
            }
            // A component whose class differs from PARAM_CLS is ignored, so no proxy is created
            // for it.
            if (!PARAM_CLS.equals(name.getClassName())) {
                LogUtils.error(getTag(), "onServiceConnected failed, service not in whitelist, "
                        + name.getClassName());
                return;
            }

            // netAccService is set only after the class check passes; isServerBind also reflects
            // the registration made in bindNetAccService.
            isServerBind = true;
            netAccService = INetworkAccelerationService.Stub.asInterface(service);
            LogUtils.info(getTag(), "onServiceConnected sNetAccService is " + netAccService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy here makes start and stop calls log and return instead of calling
            // a dead binder. The binding stays registered, so isServerBind is kept.
            netAccService = null;
            LogUtils.info(getTag(), "onServiceDisconnected");
        }
    };

    /**
     * Builds an explicit intent (package, action and component) so only PARAM_CLS in the chosen
     * package can match; the package depends on the channel check.
     */
    private void bindNetAccService() {
        String packageName;
        Intent serviceIntent = new Intent();
        if (ApkChannelUtil.isMeeTimeCassEnable()) {
            packageName = "com.huawei.meetime";
        } else {
            packageName = "com.huawei.hwvoipservice";
        }
        serviceIntent.setPackage(packageName);
        serviceIntent.setAction(INTENT_ACTION);
        serviceIntent.setComponent(new ComponentName(packageName, PARAM_CLS));
        try {
            boolean bindResult = context.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            // Set even when bindResult is false, so a later unbindService will still try to
            // unbind.
            isServerBind = true;
            LogUtils.info(TAG, "bind net acc service result " + bindResult + " package is " + packageName);
        } catch (SecurityException e) {
            LogUtils.error(TAG, "bindService fail, SecurityException");
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "bindService fail, IllegalStateException");
        }
    }

    /**
     * These static helpers read or overwrite the given instance's fields directly, outside the
     * ServiceConnection callbacks.
     */
    public static INetworkAccelerationService getNetAccService(NetworkAcceleration context) {
        return context.netAccService;
    }

    public static void setServerBind(NetworkAcceleration context, boolean serverbind) {
        context.isServerBind = serverbind;
    }

    public static void setNetAccService(NetworkAcceleration context, INetworkAccelerationService accService) {
        context.netAccService = accService;
    }

    /**
     * Static so the anonymous ServiceConnection can log under the outer class's tag.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * get NetworkAcceleration Instance
     */
    public static NetworkAcceleration getInstance() {
        return S_INSTANCE;
    }

    private void startNetworkAcceleration() {
        // Until onServiceConnected has run, or after a disconnect, the start request is only
        // logged.
        if (netAccService == null) {
            LogUtils.error(TAG, "sNetAccService is null");
            return;
        }
        try {
            netAccService.startNetworkAcc();
        } catch (RemoteException e) {
            LogUtils.error(TAG, "start network acceleration failed throw exception");
        }
    }

    private void stopNetworkAcceleration() {
        if (netAccService == null) {
            LogUtils.error(TAG, "sNetAccService is null");
            return;
        }
        try {
            netAccService.stopNetworkAcc();
        } catch (RemoteException e) {
            LogUtils.error(TAG, "stop network acceleration failed throw exception");
        }
    }

    /**
     * init context and bind network acceleration service.
     */
    public void bindService(Context context) {
        // A null context is ignored and any earlier context and binding are kept.
        if (context == null) {
            return;
        }
        this.context = context;
        // Binding runs on a worker thread, so call events arriving before the connection find
        // netAccService null.
        ThreadExecutor.getInstance().execute(() -> bindNetAccService());
    }

    /**
     * start or stop network acceleration when call state changed.
     */
    @Override
    public void onCallStateChanged(int oldState, int newState, Call call) {
        if (call == null) {
            return;
        }
        // Acceleration starts on entry into state 3 for non-video calls. isNetAcc is set only if
        // the service was connected, so a later details change can retry.
        if (oldState != 3 && newState == 3
                && !call.isVideoCall()) {
            startNetworkAcceleration();
            isNetAcc = netAccService != null;
        }
        // Example: a 3 → 5 change with isNetAcc false, because no proxy existed at start, sends no
        // stop.
        if (oldState == 3 && newState != 3 && isNetAcc) {
            stopNetworkAcceleration();
            isNetAcc = false;
        }
    }

    /**
     * start netWork acceleration when call details changed.
     */
    @Override
    public void onDetailsChanged(Call call, android.telecom.Call.Details details) {
        if (call == null) {
            return;
        }
        // Retries the start for a non-video call already in state 3 when no start was recorded,
        // such as one made before the service connected.
        if (!CallUtils.isVideoCall(call)) {
            if (call.getState() == 3) {
                if (!isNetAcc) {
                    startNetworkAcceleration();
                    isNetAcc = netAccService != null;
                }
            }
        }
    }

    public void unbindService() {
        // Skipped when never bound. An IllegalArgumentException from a stale
        // connection is only logged.
        if (context != null && isServerBind) {
            // Unbinding also runs on the worker thread; isServerBind is cleared only when
            // unbindService does not throw.
            ThreadExecutor.getInstance().execute(() -> {
                try {
                    context.unbindService(mServiceConnection);
                    isServerBind = false;
                    LogUtils.info(TAG, "unbindService success");
                } catch (IllegalArgumentException e) {
                    LogUtils.error(TAG, "unbindService IllegalArgumentException");
                }
            });
        }
    }
}
