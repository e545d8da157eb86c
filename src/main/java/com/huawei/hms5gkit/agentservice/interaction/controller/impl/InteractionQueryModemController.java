/*
 * Singleton that turns each InteractionArg into a CommonArg with transformArg and sends notify and
 * setState requests to an interaction service through an HmiServiceClientAidl. registerCallback
 * has to succeed first. It initializes HaUtils, installs the response callback on MsgQueue,
 * creates the client, sets the static client id and attempts the bind. The bound flag and client
 * id are static on the client class. Every method is synchronized and reports its outcome and
 * start time to HaReporter. Exceptions from reporting are logged rather than thrown, so they do
 * not change a result.
 */
package com.huawei.hms5gkit.agentservice.interaction.controller.impl;

import app.interaction.ipc.CommonArg;
import app.interaction.ipc.IInteractionService;

import android.content.Context;

import com.huawei.hms5gkit.agentservice.interaction.constants.RequestName;
import com.huawei.hms5gkit.agentservice.interaction.controller.IInteractionConnectProcess;
import com.huawei.hms5gkit.agentservice.interaction.controller.IInteractionQueryModem;
import com.huawei.hms5gkit.agentservice.interaction.controller.IInteractionResProcess;
import com.huawei.hms5gkit.agentservice.interaction.model.InteractionArg;
import com.huawei.hms5gkit.agentservice.utils.HaUtils;
import com.huawei.hms5gkit.agentservice.utils.LogUtil;

import aidlclient.HmiServiceClientAidl;

import app.exception.AppException;

import agent.payload.HaReporter;

import app.interaction.send.MsgQueue;

public class InteractionQueryModemController implements IInteractionQueryModem {
    /**
     * volatile is required for the double-checked locking in getInstance, so that a partly
     * constructed instance is never seen.
     */
    public static volatile InteractionQueryModemController instance = null;

    /**
     * Null until registerCallback creates it; unRegisterCallback unbinds but keeps the reference.
     */
    public HmiServiceClientAidl aidlProxy;

    public static InteractionQueryModemController getInstance() {
        if (instance == null) {
            synchronized (InteractionQueryModemController.class) {
                if (instance == null) {
                    instance = new InteractionQueryModemController();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the end time and then the start time to HaReporter; any exception from reporting is
     * only logged.
     */
    public final void reportApiCall(String apiName, boolean isSuccess, long callTime) {
        try {
            HaReporter.getInstance().reportApiComplete(apiName, isSuccess, System.currentTimeMillis(), callTime);
        } catch (Exception e) {
            LogUtil.e("uploadInfos exception " + e.getMessage());
        }
    }

    @Override
    public synchronized boolean getAidlConnectStatus() {
        // With a null client the method returns false; otherwise it returns the static bound flag,
        // even when reporting throws.
        try {
            long currentTime = System.currentTimeMillis();
            if (aidlProxy == null) {
                reportApiCall("getAidlConnectStatus", false, currentTime);
                return false;
            }
            reportApiCall("getAidlConnectStatus", HmiServiceClientAidl.bound, currentTime);
        } catch (Exception e) {
            LogUtil.i(" getAidlConnectStatus exception " + e.getMessage());
        }
        return HmiServiceClientAidl.bound;
    }

    @Override
    public synchronized boolean notify(InteractionArg interactionArg) {
        long currentTime = System.currentTimeMillis();
        boolean ret = false;
        // Not registered or not bound: the call is reported as failed without converting the
        // argument.
        if (aidlProxy == null || !HmiServiceClientAidl.bound) {
            reportApiCall("notify", ret, currentTime);
            return ret;
        }
        // leaving this block early reports the call as failed
        sendRequest: {
            CommonArg commonArg;
            try {
                // An AppException from transformArg marks an invalid argument; code 1 then goes to
                // checkError, the same hook that receives nonzero service results.
                commonArg = aidlProxy.transformArg(interactionArg, RequestName.NOTIFY);
            } catch (AppException e) {
                LogUtil.e("transform arg InvalidParamException " + e.getMessage());
                if (HmiServiceClientAidl.bound) {
                    aidlProxy.checkError(1);
                }
                break sendRequest;
            }
            // The static bound flag lies outside this object's lock, so it is read again before
            // sending.
            if (HmiServiceClientAidl.bound) {
                int result = -1;
                try {
                    IInteractionService serviceManager = aidlProxy.serviceManager;
                    // A null service manager leaves the block with ret false, and checkError is
                    // not called.
                    if (serviceManager == null) {
                        LogUtil.e("notify mServiceManager is null");
                        break sendRequest;
                    }
                    // 0 means success; any other code goes to checkError.
                    result = serviceManager.sendNotify(commonArg);
                    LogUtil.e("notify ret = " + result);
                    if (result != 0) {
                        aidlProxy.checkError(result);
                    }
                } catch (Exception e) {
                    LogUtil.e("notify error: " + e.getMessage());
                }
                ret = result == 0;
            } else {
                LogUtil.e("Aidl disconnected");
            }
        }
        reportApiCall("notify", ret, currentTime);
        return ret;
    }

    @Override
    public synchronized boolean query(InteractionArg interactionArg) {
        long currentTime = System.currentTimeMillis();
        boolean ret = false;
        if (aidlProxy == null || !HmiServiceClientAidl.bound) {
            reportApiCall("query", ret, currentTime);
            return ret;
        }
        try {
            // The argument is converted only to validate it, and the CommonArg is discarded.
            aidlProxy.transformArg(interactionArg, RequestName.QUERY);
        } catch (AppException e) {
            LogUtil.e("transform arg InvalidParamException " + e.getMessage());
            if (HmiServiceClientAidl.bound) {
                aidlProxy.checkError(1);
            }
            reportApiCall("query", ret, currentTime);
            return ret;
        }
        // A valid argument on a bound client reports success without any service call.
        if (HmiServiceClientAidl.bound) {
            LogUtil.w("query method is not implemented");
            ret = true;
        } else {
            LogUtil.e("Aidl disconnected");
        }
        reportApiCall("query", ret, currentTime);
        return ret;
    }

    @Override
    public synchronized boolean registerCallback(
        Context context, IInteractionResProcess resProcess, IInteractionConnectProcess connectProcess, int clientId) {
        // Starts false, so an exception anywhere in registration returns false.
        boolean isRegisterSuccess = false;
        try {
            long currentTime = System.currentTimeMillis();
            // Any null argument fails registration before any state changes.
            if (context == null || resProcess == null || connectProcess == null) {
                LogUtil.i(" registerCallback --> some object is null");
                reportApiCall("registerCallback", false, currentTime);
                return false;
            }
            // Already bound: the existing client and callbacks stay, and the new clientId is
            // ignored.
            if (aidlProxy != null && HmiServiceClientAidl.bound) {
                LogUtil.i(" registerCallback --> isBound returns true");
                reportApiCall("registerCallback", true, currentTime);
                return true;
            }
            // make sure the reporter instance exists before reporting starts
            HaReporter.getInstance();
            // HaUtils gets the context before the bind and any later uploads.
            HaUtils.getInstance().init(context);
            // The response callback is installed on the MsgQueue singleton, replacing any earlier
            // one.
            MsgQueue.getInstance().responseSender = resProcess;
            // A new client replaces any earlier unbound one.
            aidlProxy = new HmiServiceClientAidl(context, connectProcess);
            LogUtil.i(" registerCallback --> before bindservice");
            // Static, so each registration overwrites it; it is set before attemptBind runs.
            HmiServiceClientAidl.clientId = clientId;
            isRegisterSuccess = aidlProxy.attemptBind();
            LogUtil.i(" registerCallback --> after bindservice: " + isRegisterSuccess);
            reportApiCall("registerCallback", isRegisterSuccess, currentTime);
        } catch (Exception e) {
            LogUtil.e(" registerCallback  exception " + e.getMessage());
        }
        // Returns the bind result; false if an exception was thrown.
        return isRegisterSuccess;
    }

    @Override
    public synchronized boolean setState(InteractionArg interactionArg) {
        long currentTime = System.currentTimeMillis();
        boolean ret = false;
        if (aidlProxy == null || !HmiServiceClientAidl.bound) {
            reportApiCall("setState", ret, currentTime);
            return ret;
        }
        // leaving this block early reports the call as failed
        sendRequest: {
            CommonArg commonArg;
            try {
                commonArg = aidlProxy.transformArg(interactionArg, RequestName.SET_STATE);
            } catch (AppException e) {
                LogUtil.e("transform arg InvalidParamException " + e.getMessage());
                if (HmiServiceClientAidl.bound) {
                    aidlProxy.checkError(1);
                }
                break sendRequest;
            }
            if (HmiServiceClientAidl.bound) {
                int result = -1;
                try {
                    IInteractionService serviceManager = aidlProxy.serviceManager;
                    if (serviceManager == null) {
                        LogUtil.e("setState mServiceManager is null");
                        break sendRequest;
                    }
                    result = serviceManager.sendSetState(commonArg);
                    LogUtil.e("setState ret = " + result);
                    if (result != 0) {
                        aidlProxy.checkError(result);
                    }
                } catch (Exception e) {
                    LogUtil.e("setState error: " + e.getMessage());
                }
                ret = result == 0;
            } else {
                LogUtil.e("Aidl disconnected");
            }
        }
        reportApiCall("setState", ret, currentTime);
        return ret;
    }

    @Override
    public synchronized void unRegisterCallback() {
        try {
            long currentTime = System.currentTimeMillis();
            // Reported as successful whether or not anything is bound; unbindAidl runs only for an
            // existing, bound client.
            if (aidlProxy == null || !HmiServiceClientAidl.bound) {
                LogUtil.e("no need to unbindService");
                reportApiCall("unRegisterCallback", true, currentTime);
                return;
            }
            reportApiCall("unRegisterCallback", true, currentTime);
            aidlProxy.unbindAidl(true);
        } catch (Exception e) {
            LogUtil.e("unRegisterCallback exception " + e.getMessage());
        }
        LogUtil.e("unRegisterCallback return");
    }
}
