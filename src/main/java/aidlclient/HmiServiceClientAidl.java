/*
 * Binds to a remote interaction service over Android AIDL, registers a callback stub with it, and
 * relays connection status codes and service replies to the rest of the app. attemptBind starts
 * the binding, and onServiceConnected wraps the binder, links a death recipient and registers the
 * callback under clientId. Only when registration returns 0 does it mark bound and initialise the
 * shared MsgQueue. Replies arriving through the callback stub are pushed onto the watchdog's
 * responseQueue, while connection events go out through sendConnectInfo to the
 * IInteractionConnectProcess given at construction. unbindAidl, reached from checkError and
 * binderDied, clears bound and serviceManager and swaps in a fresh MsgQueue.
 */
package aidlclient;

import app.exception.AppException;
import app.interaction.ipc.CommonArg;
import app.interaction.ipc.IInteractionClient;
import app.interaction.ipc.IInteractionService;
import agent.payload.PayloadEncoder;
import agent.payload.PriFilterRulesEncoder;
import app.interaction.send.MsgQueue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hms5gkit.agentservice.interaction.InteractionResponse;
import com.huawei.hms5gkit.agentservice.interaction.controller.IInteractionConnectProcess;
import com.huawei.hms5gkit.agentservice.interaction.model.InteractionArg;
import com.huawei.hms5gkit.agentservice.interaction.model.domain.DropExDataInfo;
import com.huawei.hms5gkit.agentservice.interaction.model.domain.SetPriFilterRulesInfo;
import com.huawei.hms5gkit.agentservice.interaction.model.domain.SetRptThresholdInfo;
import com.huawei.hms5gkit.agentservice.utils.ApkInfoUtils;
import com.huawei.hms5gkit.agentservice.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import lombok.SneakyThrows;

public class HmiServiceClientAidl {
    /**
     * Static and volatile, so all instances share it and writes from the connection and death
     * callbacks are seen by other threads. It is set true after registerCallback returns 0 and
     * cleared on unbind and disconnect.
     */
    public volatile static boolean bound = false;
    /**
     * Passed to registerCallback as the client identifier; this class never assigns it beyond the
     * initial 0.
     */
    public volatile static int clientId = 0;
    /**
     * Null until onServiceConnected and reset to null by unbindAidl; attemptBind treats bound
     * together with a non-null value as already connected.
     */
    public IInteractionService serviceManager;
    public IInteractionConnectProcess connectProcess;

    /**
     * unbindAidl replaces this reference after a reset, so the callback offers replies to
     * whichever queue the field holds at that moment.
     */
    public MsgQueue watchdog;


    public Context context;

    /**
     * Construction method
     *
     * @param context context
     * @param cb the connection callback
     */
    public HmiServiceClientAidl(Context context, IInteractionConnectProcess cb) {
        this.context = context;
        connectProcess = cb;
        // Only takes the shared queue here; init() is called later, once registration succeeds.
        watchdog = MsgQueue.getInstance();
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i("kit service connected");
            serviceManager = IInteractionService.IInteractionServiceStub.asInterface(service);
            try {
                // The death link is made on the raw binder before the null check, but binderDied
                // does nothing while serviceManager is null.
                service.linkToDeath(deathRecipient, 0);
                if (null == serviceManager) {
                    LogUtil.i(" registerCall mServiceManager is null");
                    return;
                }
                // A result of 0 marks bound, inits the watchdog and reports 0. Any other value is
                // reported by checkError, which for 2 or 3 also drops the binding.
                int ret = serviceManager.registerCallback(callback, clientId);
                if (ret == 0) {
                    bound = true;
                    watchdog.init();
                    sendConnectInfo(0);
                    LogUtil.i("onServiceConnected register call back.");
                } else {
                    LogUtil.i("onServiceConnected mServiceManager.registerCallback failed,ret= " + ret);
                    bound = false;
                    checkError(ret);
                }
            } catch (RemoteException e) {
                // A RemoteException from linkToDeath or registerCallback reports 22 and leaves
                // bound unchanged.
                LogUtil.e("onServiceConnected error: " + e.getMessage());
                sendConnectInfo(22);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                LogUtil.i("kit service disconnected");
                // Status 21 is sent before bound is cleared, so a listener reacting synchronously
                // still sees bound as true.
                sendConnectInfo(21);
                bound = false;
            } catch (Exception e) {
                LogUtil.i("kit service disconnected exception " + e.getMessage());
            }
        }
    };

    /**
     *
     *Transform common args to app product args
     *
     * @param arg common args
     * @param requestName request name
     *
     * @return app product args
     */

    @SneakyThrows
    public final CommonArg transformArg(InteractionArg arg, String requestName) {
        // Created before the try so the generic catch can still return it, without encoded args
        // set.
        CommonArg commonArg = new CommonArg(null, arg.getType(), arg.getSn());
        try {
            Object data = arg.getArgs();
            ArrayList<Byte> result = new ArrayList<>();
            int type = arg.getType();
            LogUtil.i(String.format("transformArg type = %s requestName= %s ", type, requestName));
            // For example, "SetState" with type 1 and SetRptThresholdInfo data is encoded by
            // encodeRptThreshold, while type 0 with that same data only logs an error and leaves
            // result empty. An unknown requestName also leaves result empty.
            switch (requestName) {
                case "Notify":
                    if ((2 == type) && (data instanceof DropExDataInfo)) {
                        LogUtil.i("transformArg EXPIRED_DATA_DROP ");
                        result = PayloadEncoder.encodeDropExData((DropExDataInfo)data);
                    } else {
                        LogUtil.e(String.format("transformArg EXPIRED_DATA_DROP error: data or type is invalid, "
                                + "type = %d", type));
                    }
                    break;

                case "SetState":
                    if ((0 == type) && (data instanceof SetPriFilterRulesInfo)) {
                        LogUtil.i("transformArg SET_HIGH_PRIORITY_FILTER_RULE ");
                        result = PriFilterRulesEncoder.encodePriFilterRules((SetPriFilterRulesInfo)data);
                    } else if ((1 == type) && (data instanceof SetRptThresholdInfo)) {
                        LogUtil.i("transformArg SET_MODEM_CACHE_THRESHOLD ");
                        result = PayloadEncoder.encodeRptThreshold((SetRptThresholdInfo)data);
                    } else {
                        LogUtil.e(String.format("transformArg SetState error: data or type is invalid, type = %d",
                                type));
                    }
                    break;
                default:
                    break;
            }
            // A list payload is appended to result as is. The cast is unchecked, so a list holding
            // non-Byte elements is not rejected here.
            if (data instanceof ArrayList) {
                LogUtil.i("transformArg arg is byte list, no need to transform");
                result.addAll((Collection<Byte>)data);
            }
            commonArg.setArgs(result);
            return commonArg;
        } catch (final AppException t) {
            // AppException reaches the caller, with @SneakyThrows covering it if it is checked;
            // other exceptions are logged and yield commonArg without encoded args.
            throw t;
        } catch (final Exception e) {
            LogUtil.e("transform arg exception " + e.getMessage());
            return commonArg;
        }
    }

    /**
     * Each code is reported through sendConnectInfo. Code 2 also unbinds directly through the
     * context, and 3 goes through unbindAidl, which also resets the watchdog and nulls
     * serviceManager; exceptions from unbinding are logged and swallowed.
     */
    public final void checkError(int ret) {
        try {
            if (ret == 2) {
                sendConnectInfo(ret);
                context.unbindService(serviceConnection);
            } else if (ret == 3) {
                sendConnectInfo(ret);
                // bound is cleared before a failed registration reaches here, so it is set again
                // to let unbindAidl release the binding and reset the watchdog.
                bound = true;
                unbindAidl(false);
            } else {
                sendConnectInfo(ret);
            }
        } catch (Exception e) {
            LogUtil.e("checkError exception " + e.getMessage());
        }
    }

    public IInteractionClient callback = new IInteractionClient.IInteractionClientStub() {
        @Override
        public void callback(CommonArg commonArg) throws RemoteException {
            try {
                Object args;
                InteractionResponse response = null;
                if (commonArg == null) {
                    LogUtil.e("callback commonArg is null");
                } else {
                    // The response carries the callback's type, and data is set only when args is
                    // an ArrayList.
                    response = new InteractionResponse(commonArg.getType());
                    args = commonArg.getArgs();
                    if (args instanceof ArrayList) {
                        LogUtil.i("phone callback arg is byte list, no need to transform");
                        response.setData((ArrayList<Byte>) args);
                    }
                }
                // response is still null when commonArg was null and is offered anyway; any
                // exception from offer is logged and not passed back over the binder.
                watchdog.responseQueue.offer(response);
            } catch (Exception e) {
                LogUtil.e("callback exception " + e.getMessage());
            }
        }

        @Override
        public void changeState(int type, Map info) throws RemoteException {
            LogUtil.i("bundle process" + type);
            try {
                // The type from the service is forwarded unchanged as a connection status.
                sendConnectInfo(type);
            } catch (Exception e) {
                LogUtil.e("phone change state error " + e.getMessage());
            }
        }
    };

    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            // Acts only while serviceManager is set, so a death reported after unbindAidl has
            // cleared it does nothing.
            if (serviceManager != null) {
                try {
                    LogUtil.e("aidl connection is died");
                    IBinder binder = serviceManager.asBinder();
                    if (binder != null) {
                        // The recipient is unlinked before cleanup, and code 23 is sent only after
                        // unbindAidl(true) has released the binding.
                        binder.unlinkToDeath(this, 0);
                    }
                    unbindAidl(true);
                    sendConnectInfo(23);
                } catch (Exception e) {
                    LogUtil.e("aidl connection binderDied exception : " + e.getMessage());
                }
            }
        }
    };

    /**
     * bind service
     *
     * @return boolean
     */
    public boolean attemptBind() {
        // Already connected: returns true without binding again.
        if (bound && serviceManager != null) {
            LogUtil.i("HmiServiceClientAidl bound is true and serviceManager is not null.");
            return true;
        }

        if (null == context) {
            LogUtil.e("HmiServiceClientAidl context is null.");
            return false;
        }

        LogUtil.i("attempt to bind service.");
        // Binding is refused, with code 22, unless the agent package is installed as a system app.
        if (!ApkInfoUtils.isSystemApp(context, "com.huawei.hms5gkit.agentservice")) {
            LogUtil.i("com.huawei.hms5gkit.agentservice is invalid");
            sendConnectInfo(22);
            return false;
        }

        Intent intent = new Intent();
        intent.setAction("com.huawei.hms5gkit.agentservice.aidl.HwAppInteractionKitService");
        intent.setComponent(new ComponentName("com.huawei.hms5gkit.agentservice",
                "com.huawei.hms5gkit.agentservice.HwAppInteraction"));
        try {
            // A true result only means the bind request was accepted; bound is set later, in
            // onServiceConnected, if registration succeeds.
            boolean ret = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!ret) {
                sendConnectInfo(22);
            }
            LogUtil.i("attempt to bind service. ret= " + ret);
            return ret;
        } catch (Exception e) {
            LogUtil.e("attemptToBindService error msg: " + e.getMessage());
            // An exception thrown by bindService is reported as 20, unlike a false return, which
            // is reported as 22.
            sendConnectInfo(20);
            return false;
        }
    }

    /**
     * With no connectProcess the status is dropped after logging. Listener exceptions are
     * swallowed, so binder callbacks calling this never see them.
     */
    public final void sendConnectInfo(int type) {
        try {
            if (connectProcess == null) {
                LogUtil.e("aidl connection callback has not register.");
                return;
            }
            final InteractionResponse response = new InteractionResponse(type);
            connectProcess.sendConnectedInfo(response);
        } catch (Exception e) {
            LogUtil.e("sendConnectAidlInfo  exception " + e.getMessage());
        }
    }

    /***
     *  disconnect  with aidl
     * @param binderDied BinderDied
     */
    public void unbindAidl(boolean binderDied) {
        // Release work happens only while bound; otherwise the method just clears the fields
        // below.
        if (bound) {
            LogUtil.i("un bind aidl service");
            try {
                if (binderDied && serviceManager != null) {
                    // When the binder has died this call throws RemoteException; unbindService and
                    // the watchdog reset below still run.
                    serviceManager.getStatus();
                }
            } catch (Exception e) {
                LogUtil.i("un bind aidl service error:" + e.getMessage());
            }
            try {
                if (context != null) {
                    context.unbindService(serviceConnection);
                }

                // The old queue is reset first, and newInstance then builds the replacement from
                // it.
                bound = false;
                watchdog.reset();
                watchdog = MsgQueue.newInstance(watchdog);
            } catch (Exception e) {
                LogUtil.i("un bind aidl service exception: " + e.getMessage());
            }
        }
        // These run even when not bound, so a repeated call only clears bound and serviceManager
        // again.
        bound = false;

        serviceManager = null;

        LogUtil.i("unbind aidl service end");
    }
}
