/*
 * Wraps a bound plugin service connection and gives app code its dialog, event and contacts-update
 * calls. createDmService builds the object, and connectService must run first: it binds with
 * BIND_AUTO_CREATE, and the serviceConnection callback then fills dmService and dataUpdateService
 * from two split binders and reports a DmServiceCodes result to the stored DmConnectionListener.
 * While a field is null, doEvent and updateContacts only log, and doDialog answers with an error
 * JSON and starts a reconnect. destroy unbinds and clears both fields, and onServiceDisconnected
 * also clears them after notifying the listener.
 */
package com.huawei.hiai.dm.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.dm.interfaces.IDataUpdateService;
import com.huawei.hiai.dm.interfaces.IDmService;
import com.huawei.hiai.dm.interfaces.IDmServiceCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DmService proving exampled interface of dmService.
 */
public class DmService {
    private static final String LOG_TAG = "DmService";
    /**
     * Package and class of the component that connectService binds to through an explicit
     * ComponentName.
     */
    private static final String PKG_NAME = "com.huawei.hiai";
    private static final String CLS_NAME = "com.huawei.hiai.plugin.PluginService";

    /**
     * Listener from the latest connectService call with a non-null argument. Every connect result
     * and the disconnect notice go to it, and doDialog reuses it when it reconnects.
     */
    private DmConnectionListener dmConnectionListener;

    private IDataUpdateService dataUpdateService;

    /**
     * Volatile because the connection callbacks and destroy write it while doDialog and doEvent
     * read it, possibly on other threads.
     */
    private volatile IDmService dmService;

    private Context myContext;

    /**
     * True while a bind request accepted by bindService has not been unbound. Guarded by this.
     */
    private boolean isBound;

    /**
     * These callbacks run only after bindService accepts the request in connectService, and they
     * reach the listener through the field rather than through that call's argument.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            HiAILog.d(LOG_TAG, "onServiceConnected start");
            // asInterface returns null only when the binder itself is null; otherwise it returns a
            // local instance or a proxy.
            IPluginService pluginService = IPluginService.Stub.asInterface(service);
            if (pluginService == null) {
                HiAILog.e(LOG_TAG, String.format(Locale.ROOT,
                        "pluginService is null, IBinder isNull: %s", String.valueOf(service == null)));
                // This return also skips the data update lookup, so both remote fields keep their
                // previous values.
                handleConnectResult(dmConnectionListener, DmServiceCodes.PLUGIN_SERVICE_IS_NULL);
                return;
            }

            // A RemoteException here is reported as 8004 but does not stop the second lookup
            // below, so dataUpdateService may still be set when dmService is not.
            try {
                // plugin id of the dm service
                dmService = IDmService.Stub.asInterface(pluginService.getSplitBinder(
                        458752));
                // dmService is null here only when getSplitBinder returned a null binder, which is
                // reported as 8003.
                if (dmService == null) {
                    handleConnectResult(dmConnectionListener, DmServiceCodes.GET_DM_SERVICE_FAILED);
                } else {
                    handleConnectResult(dmConnectionListener, DmServiceCodes.OK);
                }
            } catch (RemoteException e) {
                handleConnectResult(dmConnectionListener, DmServiceCodes.GET_DM_SERVICE_REMOTE_EXCEPTION);
            }

            // Failures for the contacts service are only logged and never reach the connection
            // listener.
            try {
                // plugin id of the dm data update service
                dataUpdateService =
                    IDataUpdateService.Stub.asInterface(pluginService.getSplitBinder(
                            589824));
                if (dataUpdateService == null) {
                    HiAILog.e(LOG_TAG, "dataUpdateService is null from plugin");
                } else {
                    HiAILog.i(LOG_TAG, "bind dataUpdateService success");
                }
            } catch (RemoteException e) {
                HiAILog.e(LOG_TAG, "pluginService get dm_data_update_plugin_id throw RemoteException");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The binding itself stays registered after this callback, so isBound is left true and
            // destroy will still unbind.
            dmConnectionListener.onDisconnected();
            dmService = null;
            dataUpdateService = null;
        }
    };

    /**
     * Get a class context of DmService obj.
     *
     * @param context The given context.
     */
    private DmService(Context context) {
        this.myContext = context;
    }

    /**
     * Builds the error payload handed to DmServiceListener. For example, code 9001 gives
     * {"errorCode":9001,"errorMsg":"do dialog but dm service is null"}. It returns null if a put
     * throws, so a listener can receive null.
     */
    private String buildErrorJson(int errCode, String errMsg) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("errorCode", errCode);
            jsonObj.put("errorMsg", errMsg);
            return jsonObj.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Create a class context of DmService obj.
     *
     * @param myContext The given context.
     * @return The property of DmService class.
     */
    public static DmService createDmService(Context myContext) {
        // Rejects null early because the constructor stores the context for the later bindService
        // and unbindService calls.
        if (myContext == null) {
            throw new IllegalArgumentException("Context cannot be null)");
        }
        return new DmService(myContext);
    }

    /**
     * Callers pass either the connectService argument or the stored field, and both are non-null
     * because connectService checks its argument before any bind.
     */
    private void handleConnectResult(DmConnectionListener dmConnectionListener, DmServiceCodes status) {
        dmConnectionListener.onConnect(status.getErrCode(), status.getErrMsg());

        HiAILog.i(LOG_TAG, status.toString());
    }

    /**
     * Dm intent service callback.
     *
     * @param dmServiceListener The given dmServiceListener.
     */
    private IDmServiceCallback makeDmServiceCallback(final DmServiceListener dmServiceListener) {
        if (dmServiceListener == null) {
            return null;
        }
        // A new in-process stub is made for each doDialog call, so each onDmResponse sent back by
        // the remote side reaches the listener of that request.
        return new IDmServiceCallback.Stub() {
            @Override
            public void onDmResponse(String outputJson) {
                dmServiceListener.onResponse(outputJson);
            }
        };
    }

    /**
     * Bind to the HiAI plugin service and report the result to the listener.
     *
     * @param dmConnectionListener The given dmConnectionListener.
     */
    public void connectService(DmConnectionListener dmConnectionListener) {
        // A null listener is ignored without binding, so doDialog's reconnect does nothing if
        // connectService has never been given a listener.
        if (dmConnectionListener == null) {
            return;
        }
        this.dmConnectionListener = dmConnectionListener;

        // Locking on this serializes binding with destroy, which is synchronized on the same
        // object.
        synchronized (this) {
            // A non-null dmService means an earlier connection succeeded, so OK is reported at
            // once without binding again.
            if (dmService == null) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(PKG_NAME, CLS_NAME));
                try {
                    boolean status = myContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    // OR-ing keeps isBound true once any bind was accepted. If a first call
                    // returns true and a repeat call made before onServiceConnected returns false,
                    // destroy still unbinds the first request.
                    isBound |= status;
                    if (!status) {
                        handleConnectResult(dmConnectionListener, DmServiceCodes.BIND_HIAI_PLUGIN_FAILED);
                    }
                } catch (SecurityException e) {
                    // bindService throws SecurityException when the caller may not bind to that
                    // component; this is reported as 8002.
                    handleConnectResult(dmConnectionListener, DmServiceCodes.BIND_HIAI_PLUGIN_EXCEPTION);
                }
            } else {
                handleConnectResult(dmConnectionListener, DmServiceCodes.OK);
            }
        }
    }

    /**
     * Unbind from the plugin service and release the remote services.
     */
    public synchronized void destroy() {
        // Unbinding is skipped when no bind request was accepted and after destroy.
        if (!isBound) {
            HiAILog.e(LOG_TAG, "destroy repeatedly");
            return;
        }
        // Both fields are cleared here directly rather than being left to onServiceDisconnected.
        myContext.unbindService(serviceConnection);
        isBound = false;
        dmService = null;
        dataUpdateService = null;
    }

    /**
     * Get the Json results and the errorcode of Dm Request.
     *
     * @param inputJson The given inputJson.
     * @param dmServiceListener The given DmServiceListener obj.
     */
    public void doDialog(String inputJson, final DmServiceListener dmServiceListener) {
        if (dmServiceListener == null) {
            return;
        }
        try {
            // The volatile field is read once, so a disconnect between the null check and the call
            // cannot turn the reference null.
            IDmService dmService = this.dmService;
            if (dmService == null) {
                HiAILog.e(LOG_TAG, "doDialog but dmPluginService is null");

                // reconnect dmService
                connectService(dmConnectionListener);

                // The caller still gets an immediate 9001 error for this request. The reconnect
                // only helps later calls, because onServiceConnected fills dmService
                // asynchronously.
                DmServiceCodes statusDmNotConnected = DmServiceCodes.DO_DIALOG_BUT_SERVICE_NULL;
                dmServiceListener.onResponse(buildErrorJson(statusDmNotConnected.getErrCode(),
                        statusDmNotConnected.getErrMsg()));
            } else {
                IDmServiceCallback dmServiceCallback = makeDmServiceCallback(dmServiceListener);
                // A RemoteException from this transaction becomes a 9002 error response for the
                // same listener below.
                dmService.doDialog(inputJson, dmServiceCallback);
            }
        } catch (RemoteException e) {
            HiAILog.e(LOG_TAG, "doDialog throw RemoteException");

            DmServiceCodes statusDmNotConnected = DmServiceCodes.DO_DIALOG_REMOTE_EXCEPTION;
            dmServiceListener.onResponse(buildErrorJson(statusDmNotConnected.getErrCode(),
                    statusDmNotConnected.getErrMsg()));
        }
    }

    /**
     * Do dm event.
     *
     * @param event event type
     */
    public void doEvent(String event) {
        try {
            // While disconnected, events are dropped with only a log line; unlike doDialog, no
            // reconnect is attempted and the caller is not told.
            IDmService dmService = this.dmService;
            if (dmService == null) {
                HiAILog.e(LOG_TAG, "doEvent but dmPluginService is null");
            } else {
                dmService.doEvent(event);
            }
        } catch (RemoteException e) {
            HiAILog.e(LOG_TAG, "doEvent throw RemoteException");
        }
    }

    /**
     * Update contacts.
     * @param serviceName serviceName
     */
    public void updateContacts(String serviceName) {
        try {
            // Uses the service from the second split binder, which can be null even while
            // dmService is connected.
            IDataUpdateService dataUpdateService = this.dataUpdateService;
            if (dataUpdateService == null) {
                HiAILog.e(LOG_TAG, "updateContacts but dataUpdateService is null");
            } else {
                dataUpdateService.onContactsUpdated(serviceName);
            }
        } catch (RemoteException e) {
            HiAILog.e(LOG_TAG, "updateContacts throw RemoteException");
        }
    }
}
