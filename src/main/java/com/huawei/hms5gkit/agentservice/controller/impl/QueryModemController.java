/*
 * Singleton that forwards modem disable, enable and query calls to an agent service through an
 * AgentServiceConnector, and reports each call's outcome and duration to analytics.
 * registerCallback has to succeed first. It initializes the reporter and HaUtils with the context,
 * hands the result callback to the keep-alive thread, then creates the connector and binds it.
 * Until that happens, every other call fails at once. Whether the service is bound is read from a
 * static flag on the connector class, not from the instance. Each public method notes its start
 * time and calls reportApiCall once on every normal return path, and the synchronized methods
 * serialize calls on the singleton.
 */
package com.huawei.hms5gkit.agentservice.controller.impl;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.hms5gkit.agentservice.controller.IConnectProcess;
import com.huawei.hms5gkit.agentservice.controller.IQueryModem;
import com.huawei.hms5gkit.agentservice.controller.IResProcess;
import com.huawei.hms5gkit.agentservice.utils.HaUtils;
import com.huawei.hms5gkit.agentservice.utils.LogUtil;

import evdeza.AgentServiceConnector;

import keepalive.KeepAliveThread;

import quatebex.ModemQueryReporter;

import java.util.LinkedHashMap;

public class QueryModemController implements IQueryModem {
    /**
     * volatile is required for the double-checked locking in getInstance, so that another thread
     * never sees a partly constructed instance.
     */
    public static volatile QueryModemController instance = null;

    /**
     * Null until registerCallback creates it; unRegisterCallback unbinds but keeps the reference,
     * so a later call still depends on the static bound flag.
     */
    public AgentServiceConnector serviceProxy;

    /**
     * get instance of QueryModemController.
     *
     * @return QueryModemController instance
     */
    public static QueryModemController getInstance() {
        if (instance == null) {
            synchronized (QueryModemController.class) {
                if (instance == null) {
                    instance = new QueryModemController();
                }
            }
        }
        return instance;
    }

    /**
     * Builds an ordered map of call metrics and uploads it through HaUtils, holding the reporter's
     * monitor so that it does not interleave with any other code that locks the same reporter.
     */
    public final void reportApiCall(String apiName, boolean isSuccess, long callTime) {
        ModemQueryReporter reporter = ModemQueryReporter.getInstance();
        long currentTime = System.currentTimeMillis();
        synchronized (reporter) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("apiName", apiName);
            // statusCode takes the reporter's constants, while result is the string "0" for
            // success or "-1" for failure.
            map.put("statusCode",
                isSuccess ? ModemQueryReporter.ZERO : ModemQueryReporter.ONE);
            map.put("result", isSuccess ? "0" : "-1");
            // Elapsed milliseconds narrowed to int, for example callTime 1000 and currentTime 1045
            // give 45.
            map.put("costTime", (int) (currentTime - callTime));
            map.put("callTime", callTime);
            // "T" or "F" records whether privacy authorization was granted at upload time.
            map.put("privacyAuthorization", HaUtils.getInstance().isPrivacyAuthorization() ? "T" : "F");
            HaUtils.getInstance().uploadInfos(map);
        }
    }

    /**
     * disable the modem.
     *
     * @param modem modem to disable
     * @return disable the modem result
     */
    @Override
    public synchronized boolean disable(String modem) {
        long currentTime = System.currentTimeMillis();
        boolean ret = false;
        // Not registered or not bound: the call is reported as failed without contacting the
        // service.
        if (serviceProxy == null || !AgentServiceConnector.bound) {
            reportApiCall("disable", ret, currentTime);
            return ret;
        }
        if (AgentServiceConnector.bound) {
            int result = -1;
            try {
                // 0 from the service means success; any other code goes to the connector's
                // handleBindError together with the modem name.
                result = serviceProxy.agentService.disable(modem);
                if (result != 0) {
                    serviceProxy.handleBindError(result, modem);
                }
            } catch (RemoteException e) {
                LogUtil.e("disable modem error: " + e.getMessage());
            }
            ret = result == 0;
        } else {
            LogUtil.e("Aidl disconnected");
        }
        reportApiCall("disable", ret, currentTime);
        return ret;
    }

    /**
     * enable the modem.
     *
     * @param modem modem to enable
     * @return activate the modem result
     */
    @Override
    public synchronized boolean enable(String modem) {
        long currentTime = System.currentTimeMillis();
        boolean ret = false;
        if (serviceProxy == null || !AgentServiceConnector.bound) {
            reportApiCall("enable", ret, currentTime);
            return ret;
        }
        if (AgentServiceConnector.bound) {
            int result = -1;
            try {
                // Same flow as disable: 0 is success, and other codes go to handleBindError.
                result = serviceProxy.agentService.enable(modem);
                if (result != 0) {
                    serviceProxy.handleBindError(result, modem);
                }
            } catch (RemoteException e) {
                LogUtil.e("enable modem error: " + e.getMessage());
            }
            ret = result == 0;
        } else {
            LogUtil.e("Aidl disconnected");
        }
        reportApiCall("enable", ret, currentTime);
        return ret;
    }

    /**
     * get aidl connection status.
     *
     * @return connection result
     */
    @Override
    public synchronized boolean getAidlConnectStatus() {
        long currentTime = System.currentTimeMillis();
        if (serviceProxy == null) {
            reportApiCall("getAidlConnectStatus", false, currentTime);
            return false;
        }
        // The static bound flag is both the reported outcome and the return value.
        reportApiCall("getAidlConnectStatus", AgentServiceConnector.bound, currentTime);
        return AgentServiceConnector.bound;
    }

    /**
     * Query the modem.
     *
     * @param modem modem to query
     * @return query the modem result
     */
    @Override
    public synchronized boolean queryModem(String modem) {
        long currentTime = System.currentTimeMillis();
        boolean ret = false;
        if (serviceProxy == null || !AgentServiceConnector.bound) {
            reportApiCall("queryModem", ret, currentTime);
            return ret;
        }
        if (AgentServiceConnector.bound) {
            int result = -1;
            try {
                // Same flow as disable: 0 is success, and a RemoteException leaves result at -1.
                result = serviceProxy.agentService.queryModem(modem);
                if (result != 0) {
                    serviceProxy.handleBindError(result, modem);
                }
            } catch (RemoteException e) {
                LogUtil.e("query modem error: " + e.getMessage());
            }
            ret = result == 0;
        } else {
            LogUtil.e("Aidl disconnected");
        }
        reportApiCall("queryModem", ret, currentTime);
        return ret;
    }


    /**
     * register callback list to the proxy.
     *
     * @param context application context
     * @param resProcess result callback
     * @param connectProcess connection callback
     * @return register result
     */
    @Override
    public synchronized boolean registerCallback(Context context, IResProcess resProcess,
        IConnectProcess connectProcess) {
        long currentTime = System.currentTimeMillis();
        // Any null argument fails registration before any state changes.
        if (context == null || resProcess == null || connectProcess == null) {
            reportApiCall("registerCallback", false, currentTime);
            return false;
        }

        // Already bound: no rebind happens and the new context and callbacks are ignored.
        if (serviceProxy != null && AgentServiceConnector.bound) {
            reportApiCall("registerCallback", true, currentTime);
            return true;
        }

        // make sure the reporter instance exists before reporting starts
        ModemQueryReporter.getInstance();
        // HaUtils gets the context before the first upload that follows the bind.
        HaUtils.getInstance().init(context);
        // The result callback is stored on the KeepAliveThread singleton, replacing any earlier
        // one.
        KeepAliveThread.getInstance().listener = resProcess;
        // A new connector replaces any earlier unbound one; bindService's return value becomes the
        // registration result.
        serviceProxy = new AgentServiceConnector(context, connectProcess);
        boolean isRegisterSuccess = serviceProxy.bindService();
        reportApiCall("registerCallback", isRegisterSuccess, currentTime);
        return isRegisterSuccess;
    }

    /**
     * unregister the callback list.
     */
    @Override
    public synchronized void unRegisterCallback() {
        long currentTime = System.currentTimeMillis();
        // Reported as successful in both branches, but unbindService runs only when a connector
        // exists and is bound.
        if (serviceProxy != null && AgentServiceConnector.bound) {
            reportApiCall("unRegisterCallback", true, currentTime);
            serviceProxy.unbindService();
        } else {
            reportApiCall("unRegisterCallback", true, currentTime);
        }
    }
}
