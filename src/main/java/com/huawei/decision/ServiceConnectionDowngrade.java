/*
 * Connects to the decision service by binding with an intent from DataTransformationUtil, and
 * keeps the IDecision proxy delivered to ConnectionCallback, which also relays connect and
 * disconnect to the stored OnConnectListener. dispatch reads the content and session extras of a
 * request and derives the timeout. It then either sends the event through IDecision.executeEvent
 * in the downgraded map format or, for queryFusionFeature on devices without AI data support,
 * queries AwarenessProxy instead. Both paths wrap the caller's DecisionCallback in an inner
 * callback that converts the result back, and arm a main-looper timeout keyed by the callback's
 * toString().
 */
package com.huawei.decision;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;

import com.google.gson.JsonArray;
import com.huawei.common.service.IDecision;
import com.huawei.decision.util.DataTransformationUtil;
import com.huawei.decision.util.JsonUtil;
import com.huawei.decision.util.VersionCapabilityUtil;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 远程服务实现类
 *
 */
public final class ServiceConnectionDowngrade extends RemoteServiceConnection {
    private static final String TAG = "ServiceConnectionDowngrade";

    private Context appContext;

    /**
     * Null until onServiceConnected runs, and null again after unbind or disconnection; volatile
     * so that dispatch on another thread sees the latest proxy or null.
     */
    private volatile IDecision decisionApi = null;

    private OnConnectListener connectListener;

    private ConnectionCallback decisionConnection = new ConnectionCallback();

    private Handler looperHandler;

    /**
     * Caller callbacks with an armed timeout, keyed by toString(); while a key is present dispatch
     * rejects the same callback, and whichever of result or timeout removes the key delivers to
     * it.
     */
    private ConcurrentHashMap<String, DecisionCallback> callbackLists = new ConcurrentHashMap<>();

    public ServiceConnectionDowngrade(Context context) {
        looperHandler = new Handler(context.getMainLooper());
        appContext = context;
    }

    /**
     * Converts the request and its content data into the map layout the service accepts; a
     * RemoteException or any other failure is logged and reported as false.
     */
    private boolean executeEvent(Intent request, JsonArray contentDatas, DecisionInnerCallback innerCallback) {
        ArrayMap<String, Object> body = DataTransformationUtil.formatUpgradeDataToDowngrade(request, contentDatas);
        try {
            decisionApi.executeEvent(body, innerCallback);
        } catch (Exception e) {
            Logger.error(TAG, "Exception in execute event");
            return false;
        }
        return true;
    }

    private boolean executeEventForCa(String cbs, long timeOut, DecisionCallback callback, Intent request,
        DecisionInnerCallback innerCallback) {
        Logger.info(TAG, "need to query fusion feature for ca");
        innerCallback.setResultCallback(callback);
        AwarenessProxy awarenessManager = new AwarenessProxy();
        // The timeout clears the forwarding target so that a late fusion result is dropped, and it
        // disconnects the awareness proxy only when it still owned the entry, meaning no result
        // had arrived.
        if (callback != null && timeOut > 0) {
            callbackLists.put(cbs, callback);
            looperHandler.postDelayed(() -> {
                innerCallback.clearResultCallback();
                TimeoutCallback timeoutCallback = callbackLists.remove(cbs);
                if (timeoutCallback != null) {
                    timeoutCallback.onTimeout();
                    awarenessManager.disconnectAwareness();
                }
            }, timeOut);
        }
        try {
            String session = request.getStringExtra("session");
            awarenessManager.queryFusionFeature(session, appContext, innerCallback);
        } catch (Throwable e) {
            Logger.error(TAG, "awarenessManager dispatch error.");
            return false;
        }
        return true;
    }

    /**
     * isFormat selects the conversion: true turns the service map into the upgraded format, while
     * false, used on the fusion-feature path, serialises the result to JSON.
     */
    private DecisionInnerCallback getDecisionInnerCallback(String cbs, boolean isFormat) {
        return new DecisionInnerCallback() {
            @Override
            public void onResult(Map result) throws RemoteException {
                Logger.debug(TAG, "DecisionInnerCallback onResult");
                // A result after this event's timeout finds resultCallback cleared and leaves the
                // entry alone, which may belong to a newer event with the same callback.
                DecisionCallback timedCallback = cbs != null && resultCallback != null ? callbackLists.remove(cbs) : null;
                // When no timeout was armed no entry exists, so the remove returns null and the
                // still-set resultCallback receives the result.
                DecisionCallback callback = timedCallback != null ? timedCallback : resultCallback;
                if (callback == null) {
                    Logger.error(TAG, "resultCallback is null");
                    return;
                }
                if (isFormat) {
                    callback.onResult(DataTransformationUtil.formatDowngradeDataToUpgrade(result));
                } else {
                    callback.onResult(JsonUtil.beanToJson(result));
                }
            }
        };
    }

    @Override
    public boolean bind(Context context, DecisionServiceSdkListener listener, OnConnectListener connectListener) {
        Logger.info(TAG, "bind start");
        if (context == null) {
            Logger.warn(TAG, "context is null in bind");
            DecisionServiceSdkListener.Error errorInfo =
                DecisionServiceSdkListener.Error.INIT_FAILED_INVALID_PARAMS;
            listener.onError(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
            return false;
        }
        // A live proxy means an earlier bind already connected, so the call is reported as
        // reentrant.
        if (decisionApi != null) {
            Logger.warn(TAG, "decisionApi is not null, should not init again");
            DecisionServiceSdkListener.Error errorInfo =
                DecisionServiceSdkListener.Error.INIT_FAILED_REENTRANT;
            listener.onError(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
            return false;
        }
        this.connectListener = connectListener;
        Intent target = DataTransformationUtil.generateDecisionServiceAction();
        try {
            // A true return only means binding started; decisionApi becomes usable once
            // onServiceConnected runs.
            boolean ret = context.bindService(target, decisionConnection, Context.BIND_AUTO_CREATE);
            Logger.info(TAG, "ret = " + ret);
            return ret;
        } catch (SecurityException e) {
            Logger.error(TAG, "SecurityException in bindService");
            DecisionServiceSdkListener.Error errorInfo =
                DecisionServiceSdkListener.Error.INIT_FAILED_UNKNOWN;
            listener.onError(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
            return false;
        }
    }

    @Override
    public boolean dispatch(Intent request, DecisionCallback callback) {
        boolean isQueryFusionFeature = false;
        // Nothing is sent before the service is connected or when there is no request.
        if (decisionApi == null || request == null) {
            Logger.warn(TAG, "decisionApi is null in dispatch");
            return false;
        }
        String content = request.getStringExtra("content");
        JsonArray contentDatas = DataTransformationUtil.parserArrayValueOf(content, "contentDatas");
        // The timeout comes from the parsed content data and arms a timer only when it is positive
        // and a callback is given.
        long timeOut = DataTransformationUtil.getTimeOutValueOfContentDatas(contentDatas);
        Logger.info(TAG, String.format(Locale.ENGLISH, "dispatch timeout is:%d", timeOut));
        String cbs = callback != null ? callback.toString() : null;
        if (cbs != null && callbackLists.get(cbs) != null) {
            Logger.error(TAG, "The same event in callList ");
            return false;
        }
        String session = request.getStringExtra("session");
        String messageName = DataTransformationUtil.parserPrimitiveValueOf(session, "messageName");
        // Fusion-feature queries go to AwarenessProxy only when the device lacks AI data support;
        // otherwise they take the normal service path like any other message.
        if ("queryFusionFeature".equals(messageName)) {
            if (!VersionCapabilityUtil.isSupportAiData(appContext)) {
                isQueryFusionFeature = true;
            }
        }
        DecisionInnerCallback innerCallback = getDecisionInnerCallback(cbs, !isQueryFusionFeature);
        if (isQueryFusionFeature) {
            return executeEventForCa(cbs, timeOut, callback, request, innerCallback);
        }
        innerCallback.setResultCallback(callback);
        if (callback != null && timeOut > 0) {
            callbackLists.put(cbs, callback);
            // Runs on the main looper: clearing resultCallback first makes a late result be
            // dropped, and onTimeout fires only if onResult has not already removed the entry.
            looperHandler.postDelayed(() -> {
                innerCallback.clearResultCallback();
                TimeoutCallback timeoutCallback = callbackLists.remove(cbs);
                if (timeoutCallback != null) {
                    timeoutCallback.onTimeout();
                }
            }, timeOut);
        }
        return executeEvent(request, contentDatas, innerCallback);
    }

    @Override
    public IDecision getDecisionApi() {
        return this.decisionApi;
    }

    @Override
    public boolean reBind(Context context,  OnConnectListener connectListener) {
        // Binds the same way as bind but takes no error listener, so failures show only as false.
        Logger.debug(TAG, "bind start");
        if (decisionApi != null) {
            Logger.warn(TAG, "decisionApi is not null, should not init again");
            return false;
        }
        this.connectListener = connectListener;
        Intent target = DataTransformationUtil.generateDecisionServiceAction();
        try {
            boolean ret = context.bindService(target, decisionConnection, Context.BIND_AUTO_CREATE);
            Logger.info(TAG, "ret = " + ret);
            return ret;
        } catch (SecurityException e) {
            Logger.error(TAG, "SecurityException in bindService");
            return false;
        }
    }

    @Override
    public boolean unbind(Context context) {
        if (context == null) {
            Logger.warn(TAG, "context is null in unbind");
            return false;
        }
        try {
            // decisionApi is cleared only when unbindService succeeds; an explicit unbind does not
            // trigger onServiceDisconnected, so connectListener.onDisconnect is not called here.
            context.unbindService(decisionConnection);
            decisionApi = null;
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "IllegalArgumentException in disconnect");
            return false;
        }
        return true;
    }

    /**
     * Binder callbacks for the connection; the proxy is stored before the listener runs, so
     * onConnect can dispatch at once.
     */
    private class ConnectionCallback implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.info(TAG, "connected.");
            decisionApi = IDecision.Stub.asInterface(binder);
            if(connectListener != null){
                connectListener.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service process goes away; clearing the proxy makes dispatch return
            // false until onServiceConnected delivers a new binder.
            decisionApi = null;
            if(connectListener != null){
                connectListener.onDisconnect();
            }
            Logger.info(TAG, "disconnect.");
        }

    }
}
