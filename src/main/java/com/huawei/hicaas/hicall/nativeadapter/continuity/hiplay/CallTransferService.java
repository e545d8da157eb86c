/*
 * Android bound service that gives clients one IHiCallTransferManager binder and routes every call
 * one of two ways, chosen by AgentServiceManager.isEnableAgent(). With the agent enabled, onCreate
 * starts the agent service and each binder method looks up the agent's IBinder and forwards the
 * call to it. Otherwise onCreate builds a dynamic proxy over a ServiceFactory-made
 * ICallTransferService, and calls go to that proxy. onUnbind notifies the local implementation,
 * and onDestroy stops the agent when it is enabled.
 */
package com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hicaas.base.agent.AgentServiceManager;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.proxy.HiInvocationHandler;
import com.huawei.hwvoipservice.IHiCallStateListener;
import com.huawei.hwvoipservice.IHiCallTransferManager;

import java.lang.reflect.Proxy;
import java.util.Map;

public class CallTransferService extends Service {
    /**
     * The agent helpers return -1 as a literal on failure, the same value as this constant.
     */
    private static final int FAIL = -1;
    private static final int SUCCESS = 0;
    private static final String TAG = "CallTransferService";
    /**
     * Assigned only when the agent flag is false in onCreate. The binder methods use it only when
     * the flag is false at call time, so the local path depends on the two checks agreeing.
     */
    private ICallTransferService mCallTransferServiceImpl;
    /**
     * The single stub handed out by onBind; every client binding to this service talks to this
     * instance.
     */
    private final IHiCallTransferManager.Stub hiCallTransferManager = new IHiCallTransferManager.Stub() {

        // Looks up the agent binder with true as getService's second argument. It returns the
        // agent's result, or -1 when the binder is null or the remote call throws, so
        // startTransfer callers always get an int and never an exception.
        private int startTransferByAgent(Map map) {
            Log.i(CallTransferService.TAG, "use agent service startTransfer.");
            IBinder service = AgentServiceManager.getInstance().getService("com.huawei.hiplay.CallTransferService", true);
            if (service != null) {
                try {
                    return IHiCallTransferManager.Stub.asInterface(service).startTransfer(map);
                } catch (RemoteException e) {
                    Log.e(CallTransferService.TAG, "startTransfer failed, has a remote exception.");
                    return -1;
                }
            } else {
                Log.e(CallTransferService.TAG, "startTransfer failed, agentService is null.");
                return -1;
            }
        }

        private int stopTransferByAgent(Map map) {
            Log.i(CallTransferService.TAG, "use agent service stopTransfer.");
            // Passes false as getService's second argument, as the remove path does, while the
            // start and add paths pass true.
            IBinder service = AgentServiceManager.getInstance().getService("com.huawei.hiplay.CallTransferService", false);
            if (service != null) {
                try {
                    return IHiCallTransferManager.Stub.asInterface(service).stopTransfer(map);
                } catch (RemoteException e) {
                    Log.e(CallTransferService.TAG, "stopTransfer failed, has a remote exception.");
                    return -1;
                }
            } else {
                Log.e(CallTransferService.TAG, "stopTransfer failed.");
                return -1;
            }
        }

        // Unlike start/stop, failures here reach the caller as exceptions: a null agent binder
        // throws a new RemoteException, and a RemoteException from the forwarded call propagates
        // unchanged.
        @Override
        public void addHiCallStateChangedListener(String listenerId, IHiCallStateListener listener) throws RemoteException {
            Log.i(CallTransferService.TAG, "addHiCallStateChangedListener");
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(CallTransferService.TAG, "use agent service addHiCallStateChangedListener.");
                IBinder service = AgentServiceManager.getInstance().getService("com.huawei.hiplay.CallTransferService", true);
                if (service != null) {
                    IHiCallTransferManager.Stub.asInterface(service).addHiCallStateChangedListener(listenerId, listener);
                    return;
                }
                Log.e(CallTransferService.TAG, "addHiCallStateChangedListener failed.");
                throw new RemoteException("bind meetime error");
            }
            // Local mode: delegates to the proxied implementation built in onCreate.
            CallTransferService.this.mCallTransferServiceImpl.addHiCallStateChangedListener(listenerId, listener);
        }

        @Override
        public void removeHiCallStateChangedListener(String listenerId) throws RemoteException {
            Log.i(CallTransferService.TAG, "removeHiCallStateChangedListener");
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(CallTransferService.TAG, "use agent service removeHiCallStateChangedListener.");
                IBinder service = AgentServiceManager.getInstance().getService("com.huawei.hiplay.CallTransferService", false);
                if (service != null) {
                    IHiCallTransferManager.Stub.asInterface(service).removeHiCallStateChangedListener(listenerId);
                    return;
                }
                Log.e(CallTransferService.TAG, "use removeHiCallStateChangedListener failed.");
                throw new RemoteException("bind meetime error");
            }
            CallTransferService.this.mCallTransferServiceImpl.removeHiCallStateChangedListener(listenerId);
        }

        @Override
        public int startTransfer(Map map) {
            // Logs a millisecond timestamp with each request so start and stop calls can be timed
            // from logs.
            Log.i(CallTransferService.TAG, "startTransfer " + System.currentTimeMillis());
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                return startTransferByAgent(map);
            }
            // Local mode returns the implementation's result directly, without the -1 fallback of
            // the agent path.
            return CallTransferService.this.mCallTransferServiceImpl.startTransfer(map);
        }

        @Override
        public int stopTransfer(Map map) {
            Log.i(CallTransferService.TAG, "stopTransfer " + System.currentTimeMillis());
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                return stopTransferByAgent(map);
            }
            return CallTransferService.this.mCallTransferServiceImpl.stopTransfer(map);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return this.hiCallTransferManager;
    }

    @Override
    public void onCreate() {
        if (AgentServiceManager.getInstance().isEnableAgent()) {
            // In agent mode the service only starts the agent and returns, so no local
            // implementation is created.
            AgentServiceManager.getInstance().startAgentService("com.huawei.hiplay.CallTransferService");
            return;
        }
        // Creates a JDK dynamic proxy implementing ICallTransferService. Each call is dispatched
        // through a HiInvocationHandler that wraps the object from ServiceFactory.newInstance.
        this.mCallTransferServiceImpl = (ICallTransferService) Proxy.newProxyInstance(ICallTransferService.class.getClassLoader(), new Class[]{ICallTransferService.class}, new HiInvocationHandler<>(ServiceFactory.newInstance(ICallTransferService.class)));
    }

    @Override
    public void onDestroy() {
        // Only the agent is stopped here; the local implementation receives no call in onDestroy.
        if (AgentServiceManager.getInstance().isEnableAgent()) {
            AgentServiceManager.getInstance().stopAgentService("com.huawei.hiplay.CallTransferService");
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        // The null check covers agent mode, where no local implementation exists, so onUnbind
        // reaches it only in local mode.
        ICallTransferService callTransferService = this.mCallTransferServiceImpl;
        if (callTransferService != null) {
            callTransferService.onUnbind();
        }
        // Returns the base Service result, which is false by default, so onRebind will not be
        // requested.
        return super.onUnbind(intent);
    }
}
