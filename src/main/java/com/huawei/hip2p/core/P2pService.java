/*
 * Android bound service that exposes the IP2pService binder interface and sends each call to one
 * of two backends. When AgentServiceManager reports the agent as enabled, onCreate starts the
 * agent service, and each binder method looks up that agent's IBinder and forwards the same call
 * to it. Otherwise onCreate builds a P2pServiceInterface from ServiceFactory, wrapped in a dynamic
 * Proxy with HiInvocationHandler, and each binder method calls the matching *Process method on
 * that proxy. The agent check runs again on every call instead of being stored, so the lifecycle
 * methods and the binder methods rely on it giving the same answer.
 */
package com.huawei.hip2p.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hicaas.base.agent.AgentServiceManager;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.proxy.HiInvocationHandler;
import com.huawei.hip2p.IP2pCallback;
import com.huawei.hip2p.IP2pService;

import java.lang.reflect.Proxy;

/**
 * P2p Service
 */
public class P2pService extends Service {
    private static final String TAG = "P2pService";

    /**
     * Assigned only on the non-agent branch of onCreate. Binder methods read it only when the
     * agent check is false.
     */
    private P2pServiceInterface mP2pServiceProxy;

    /**
     * Every client gets the same stub. It is a field initialised at construction, so it already
     * exists before onCreate runs.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG,"service on bind. mBinder:" + mBinder);
        return mBinder;
    }

    @Override
    public void onCreate() {
        // The same check is repeated in onDestroy and in every binder method to pick the matching
        // backend.
        if (AgentServiceManager.getInstance().isEnableAgent()) {
            AgentServiceManager.getInstance().startAgentService(IP2pService.class.getName());
        } else {
            P2pServiceInterface p2pServiceImpl = ServiceFactory.newInstance(P2pServiceInterface.class);
            // Every interface method called on the proxy goes through HiInvocationHandler, which
            // wraps the factory-built implementation. The binder methods never call that
            // implementation directly.
            mP2pServiceProxy = (P2pServiceInterface) Proxy.newProxyInstance(P2pServiceInterface.class.getClassLoader(),
                    new Class<?>[]{P2pServiceInterface.class},
                    new HiInvocationHandler<>(p2pServiceImpl));
        }
    }

    @Override
    public void onDestroy() {
        // Only agent mode has anything to stop. In non-agent mode onDestroy does nothing and the
        // proxy is left as it is.
        if (AgentServiceManager.getInstance().isEnableAgent()) {
            AgentServiceManager.getInstance().stopAgentService(IP2pService.class.getName());
        }
    }

    /**
     * Each method follows the same pattern: it logs, then forwards to the agent's binder in agent
     * mode or to the local proxy otherwise. In both cases the arguments are passed through
     * unchanged.
     */
    private final IP2pService.Stub mBinder = new IP2pService.Stub() {
        @Override
        public void start(String deviceId) throws RemoteException {
            Log.i(TAG, "start p2p connect");
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service start p2p connect.");
                IBinder iBinder = AgentServiceManager.getInstance().getService(IP2pService.class.getName(), true);
                // A null binder means no agent service was returned. The call fails with a
                // RemoteException carrying the interface name instead of being silently dropped.
                if (iBinder == null) {
                    Log.e(TAG, "start p2p connect failed.");
                    throw new RemoteException(IP2pService.class.getName());
                }
                // asInterface wraps the agent's binder so the identical method and deviceId reach
                // the agent. A RemoteException thrown there propagates to this caller.
                IP2pService.Stub.asInterface(iBinder).start(deviceId);
            } else {
                mP2pServiceProxy.startProcess(deviceId);
            }
        }

        @Override
        public void stop(String deviceId) throws RemoteException {
            Log.i(TAG, "caller stop p2p");
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service stop p2p connect.");
                IBinder iBinder = AgentServiceManager.getInstance().getService(IP2pService.class.getName(), true);
                if (iBinder == null) {
                    Log.e(TAG, "stop p2p connect failed.");
                    throw new RemoteException(IP2pService.class.getName());
                }
                IP2pService.Stub.asInterface(iBinder).stop(deviceId);
            } else {
                mP2pServiceProxy.stopProcess(deviceId);
            }
        }

        @Override
        public void queryRtt(String deviceId) throws RemoteException {
            Log.i(TAG, "caller query rtt");
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service query rtt.");
                IBinder iBinder = AgentServiceManager.getInstance().getService(IP2pService.class.getName(), true);
                if (iBinder == null) {
                    Log.e(TAG, "query rtt failed.");
                    throw new RemoteException(IP2pService.class.getName());
                }
                IP2pService.Stub.asInterface(iBinder).queryRtt(deviceId);
            } else {
                mP2pServiceProxy.queryRttProcess(deviceId);
            }
        }

        @Override
        public void registerCallback(IP2pCallback callback) throws RemoteException {
            Log.i(TAG, "registerCallback start.");
            // A null callback returns at once without error and reaches neither backend.
            // unregisterCallback has no such check and forwards null as is.
            if (callback == null) {
                return;
            }
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service registerCallback.");
                IBinder iBinder = AgentServiceManager.getInstance().getService(IP2pService.class.getName(), true);
                if (iBinder == null) {
                    Log.e(TAG, "registerCallback failed.");
                    throw new RemoteException(IP2pService.class.getName());
                }
                IP2pService.Stub.asInterface(iBinder).registerCallback(callback);
            } else {
                mP2pServiceProxy.registerCallbackProcess(callback);
            }
        }

        @Override
        public void unregisterCallback(IP2pCallback callback) throws RemoteException {
            Log.i(TAG, "unregisterCallback start.");
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service unregisterCallback.");
                IBinder iBinder = AgentServiceManager.getInstance().getService(IP2pService.class.getName(), true);
                if (iBinder == null) {
                    Log.e(TAG, "unregisterCallback failed.");
                    throw new RemoteException(IP2pService.class.getName());
                }
                IP2pService.Stub.asInterface(iBinder).unregisterCallback(callback);
            } else {
                mP2pServiceProxy.unregisterCallbackProcess(callback);
            }

        }

        // Returns nothing to the caller. The method only triggers the request on the chosen
        // backend, which takes no argument in either mode.
        @Override
        public void getLocalDeviceInfo() throws RemoteException {
            Log.i(TAG, "start getLocalDeviceInfo.");
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service getLocalDeviceInfo.");
                IBinder iBinder = AgentServiceManager.getInstance().getService(IP2pService.class.getName(), true);
                if (iBinder == null) {
                    Log.e(TAG, "getLocalDeviceInfo failed.");
                    throw new RemoteException(IP2pService.class.getName());
                }
                IP2pService.Stub.asInterface(iBinder).getLocalDeviceInfo();
            } else {
                mP2pServiceProxy.getLocalDeviceInfoProcess();
            }
        }

        // Same forwarding pattern as start. The deviceId goes unchecked to the agent or to
        // getRemoteDeviceInfoProcess.
        @Override
        public void getRemoteDeviceInfo(String deviceId) throws RemoteException {
            Log.i(TAG, "Get remote deviceInfo start.");
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service getRemoteDeviceInfo.");
                IBinder iBinder = AgentServiceManager.getInstance().getService(IP2pService.class.getName(), true);
                if (iBinder == null) {
                    Log.e(TAG, "getRemoteDeviceInfo failed.");
                    throw new RemoteException(IP2pService.class.getName());
                }
                IP2pService.Stub.asInterface(iBinder).getRemoteDeviceInfo(deviceId);
            } else {
                mP2pServiceProxy.getRemoteDeviceInfoProcess(deviceId);
            }
        }
    };
}
