/*
 * Binds to the agent system service over AIDL, registers a client callback with it, and reports
 * connection outcomes to an IConnectProcess as CommonResponse objects built from ErrorCode values.
 * bindService checks that the target package is a system app and asks the platform to bind. The
 * ServiceConnection then turns the binder into an IServiceInterface, links a death recipient and
 * registers ResponseHandler. On a zero result it sets the static bound flag and starts the shared
 * KeepAliveThread; other results go through handleBindError. unbindService, also reached on binder
 * death, unregisters the callback, unbinds, stops the keep-alive thread and replaces it with a
 * fresh instance.
 */
package evdeza;

import garvonex.agent.service.aidl.IClientInterface;
import garvonex.agent.service.aidl.IServiceInterface;

import keepalive.KeepAliveThread;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms5gkit.agentservice.CommonResponse;
import com.huawei.hms5gkit.agentservice.constants.ErrorCode;
import com.huawei.hms5gkit.agentservice.controller.IConnectProcess;
import com.huawei.hms5gkit.agentservice.utils.ApkInfoUtils;
import com.huawei.hms5gkit.agentservice.utils.LogUtil;

public class AgentServiceConnector {
    /**
     * Static and volatile, so every connector in the process shares it across the binder and
     * caller threads; bindService uses it together with agentService to skip rebinding.
     */
    public static volatile boolean bound = false;

    public Context context;

    /**
     * Receives all status reports; when it is null, sendError only logs.
     */
    public IConnectProcess connectProcess;

    /**
     * Set when the service connects and cleared by unbindService.
     */
    public IServiceInterface agentService;

    /**
     * Taken from KeepAliveThread.getInstance and swapped for a new instance on each unbind.
     */
    public KeepAliveThread keepAlive;

    public ServiceConnection serviceConnection;

    public IClientInterface registerCallback;

    public IBinder.DeathRecipient deathRecipient;

    /**
     * The callback objects are built before context and connectProcess are stored; they read those
     * fields only when the platform calls them, which follows bindService.
     */
    public AgentServiceConnector(Context context, IConnectProcess connectProcess) {
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                AgentServiceConnector connector = AgentServiceConnector.this;
                IServiceInterface service;
                if (iBinder == null) {
                    service = null;
                } else {
                    // queryLocalInterface returns the service object itself when it lives in this
                    // process; otherwise calls go through a proxy that marshals them over the
                    // binder.
                    IInterface localInterface = iBinder.queryLocalInterface("com.huawei.hms5gkit.agentservice.IServiceInterface");
                    service = localInterface != null && localInterface instanceof IServiceInterface
                            ? (IServiceInterface) localInterface : new IServiceInterface.IServiceInterfaceStub.IServiceInterfaceProxy(iBinder);
                }
                connector.agentService = service;
                try {
                    // Linking before registering means a service death during or after
                    // registration reaches deathRecipient.
                    iBinder.linkToDeath(AgentServiceConnector.this.deathRecipient, 0);
                    AgentServiceConnector self = AgentServiceConnector.this;
                    IServiceInterface current = self.agentService;
                    if (current != null) {
                        // The service answers registration with an int status: 0 counts as
                        // success, and any other value goes to handleBindError with an empty
                        // parameter text.
                        int result = current.registerCallback(self.registerCallback);
                        if (result == 0) {
                            AgentServiceConnector.setBound(true);
                            KeepAliveThread thread = AgentServiceConnector.this.keepAlive;
                            // The running flag guards start, because the shared thread may already
                            // be running from an earlier connection.
                            if (!thread.running) {
                                thread.running = true;
                                thread.start();
                            }
                            AgentServiceConnector.this.sendError(ErrorCode.SUCCESS, "aidl connect success");
                            LogUtil.i("aidl Service connected and registered.");
                        } else {
                            AgentServiceConnector.setBound(false);
                            AgentServiceConnector.this.handleBindError(result, "");
                        }
                    }
                } catch (RemoteException e) {
                    // A remote failure in linkToDeath or registerCallback is reported as a
                    // registration failure, and bound keeps its previous value.
                    LogUtil.e("onServiceConnected error: " + e.getMessage());
                    AgentServiceConnector.this.sendError(ErrorCode.AIDL_REGISTER_FAILED);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                LogUtil.i("modem kit service disconnected");
                // The failure is reported before the flag is cleared, and agentService is left in
                // place here.
                AgentServiceConnector.this.sendError(ErrorCode.AIDL_DISCONNECTED);
                AgentServiceConnector.setBound(false);
            }
        };
        this.registerCallback = new ResponseHandler(this);
        this.deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                // The null check skips the clean-up when unbindService has already cleared
                // agentService.
                if (AgentServiceConnector.this.agentService != null) {
                    LogUtil.e("aidl connection is died");
                    IBinder asBinder = AgentServiceConnector.this.agentService.asBinder();
                    if (asBinder != null) {
                        // Unlinking detaches this recipient from the dead binder; unbindService
                        // then does its clean-up only if bound is still true.
                        asBinder.unlinkToDeath(this, 0);
                    }
                    AgentServiceConnector.this.unbindService();
                    AgentServiceConnector.this.sendError(ErrorCode.AIDL_CONNECTED_DEATH);
                }
            }
        };
        this.context = context;
        this.connectProcess = connectProcess;
        this.keepAlive = KeepAliveThread.getInstance();
    }

    /**
     * Writes the process-wide flag and returns the same value.
     */
    public static boolean setBound(boolean isBound) {
        bound = isBound;
        return isBound;
    }

    /**
     * Maps a non-zero registration status to an ErrorCode. Codes 4, 6 and 7 append the parameter
     * text, so with the empty string from onServiceConnected a 4 yields the COMMON_QUERY_FAILED
     * message followed by ", query parameter:". Code 2 also unbinds the connection. Codes -1, 1
     * and 5 have their own codes, and any other value, such as 3, becomes AIDL_REGISTER_FAILED.
     */
    public final void handleBindError(int i, String str) {
        ErrorCode errorCode;
        if (i == -1) {
            errorCode = ErrorCode.UNKNOWN_MISTAKE;
        } else if (i == 1) {
            errorCode = ErrorCode.QUERY_WITH_INVALID_PARAMS;
        } else if (i == 2) {
            sendError(ErrorCode.AIDL_EXCEED_MAX_APP_NUMS);
            this.context.unbindService(this.serviceConnection);
            return;
        } else if (i == 4) {
            sendError(ErrorCode.COMMON_QUERY_FAILED, ", query parameter:" + str);
            return;
        } else if (i != 5) {
            if (i != 6) {
                if (i != 7) {
                    errorCode = ErrorCode.AIDL_REGISTER_FAILED;
                } else {
                    sendError(ErrorCode.COMMON_ENABLE_FAILED, ", enable parameter:" + str);
                    return;
                }
            } else {
                sendError(ErrorCode.COMMON_DISABLE_FAILED, ", disable parameter:" + str);
                return;
            }
        } else {
            errorCode = ErrorCode.APP_WITHOUT_LOCATION_AUTHORIZATION;
        }
        sendError(errorCode);
    }

    /**
     * Reports the code's number and message unchanged.
     */
    public final void sendError(ErrorCode errorCode) {
        if (this.connectProcess == null) {
            LogUtil.e("aidl connection callback has not register.");
            return;
        }
        this.connectProcess.sendConnectedInfo(new CommonResponse(errorCode.getErrorCode(), errorCode.getErrorMsg()));
    }

    /**
     * Works like the one-argument form but appends str directly to the message, so callers supply
     * their own separator.
     */
    public final void sendError(ErrorCode errorCode, String str) {
        if (this.connectProcess == null) {
            LogUtil.e("aidl connection callback has not register.");
            return;
        }
        this.connectProcess.sendConnectedInfo(new CommonResponse(errorCode.getErrorCode(), errorCode.getErrorMsg() + str));
    }

    /**
     * Returns true only when already bound or when the platform accepted the bind request; the
     * registration result arrives later through serviceConnection.
     */
    public boolean bindService() {
        if (bound && this.agentService != null) {
            LogUtil.i("bindService OK: already bind");
            return true;
        }
        if (this.context == null) {
            LogUtil.e("bindService fail: context is null.");
            return false;
        }
        LogUtil.i("attempt to bind service, start");
        // only bind when the agent service package is a system app
        if (!ApkInfoUtils.isSystemApp(this.context, "com.huawei.hms5gkit.agentservice")) {
            LogUtil.e("com.huawei.hms5gkit.agentservice is invalid");
            sendError(ErrorCode.AIDL_REGISTER_FAILED);
            return false;
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.hms5gkit.agentservice.aidl.Hw5GKitAgentService");
        // The explicit component targets exactly one service, whatever the action string matches.
        intent.setComponent(new ComponentName("com.huawei.hms5gkit.agentservice", "com.huawei.hms5gkit.agentservice.Hw5GKitAgentService"));
        try {
            // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not running.
            boolean bindService = this.context.bindService(intent, this.serviceConnection, 1);
            LogUtil.i("attempt to bind service, ret=" + bindService);
            if (!bindService) {
                sendError(ErrorCode.AIDL_REGISTER_FAILED);
            }
            return bindService;
        } catch (Exception e) {
            // Any exception from the bind call is reported as APP_WITHOUT_LOCATION_AUTHORIZATION.
            LogUtil.e("attemptToBindService error msg: " + e.getMessage());
            sendError(ErrorCode.APP_WITHOUT_LOCATION_AUTHORIZATION);
            return false;
        }
    }

    /**
     * Does its clean-up only while bound; in every case the flag and agentService end up cleared,
     * so a later bindService starts from scratch.
     */
    public void unbindService() {
        if (bound) {
            LogUtil.i("unbind aidl service");
            IServiceInterface service = this.agentService;
            try {
                if (service != null) {
                    // A remote failure here is logged and unbinding continues.
                    service.unregisterCallback();
                }
            } catch (RemoteException e) {
                LogUtil.i("unbindService error:" + e.getMessage());
            }
            if (this.context != null) {
                this.context.unbindService(this.serviceConnection);
            }
            bound = false;
            // Clearing running and notifying under the thread's monitor wakes the thread if it is
            // waiting, so it sees the flag and stops.
            if (this.keepAlive.running) {
                this.keepAlive.running = false;
                synchronized (this.keepAlive) {
                    this.keepAlive.notify();
                }
            }
            // A Java thread cannot be started twice, so a fresh singleton that keeps the previous
            // listener is installed for the next successful connection to start.
            KeepAliveThread previous = this.keepAlive;
            synchronized (KeepAliveThread.class) {
                KeepAliveThread.instance = new KeepAliveThread();
                KeepAliveThread.instance.listener = previous.listener;
                this.keepAlive = KeepAliveThread.instance;
            }
        }
        bound = false;
        this.agentService = null;
    }

    /**
     * The callback that the agent service answers through: its answers go to the answer thread
     * ({@link KeepAliveThread}), and an answer without data is reported through the connector
     * that registered it.
     */
    public static class ResponseHandler extends IClientInterface.IClientInterfaceStub {
        /**
         * The connector that created this callback, passed in from that connector's constructor.
         */
        public final AgentServiceConnector dispatcher;

        public ResponseHandler(AgentServiceConnector dispatcher) {
            this.dispatcher = dispatcher;
        }
    }
}
