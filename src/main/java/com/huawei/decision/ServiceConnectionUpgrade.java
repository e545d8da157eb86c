/*
 * Binds to the decision service, turns a caller's intent into an event map, sends it over the
 * bound interface, and gives the reply or a timeout to the caller's callback. The connection
 * starts with bind or reBind, and the anonymous connection fills decisionApi once the service
 * connects, so dispatch returns false until then. dispatch parses the session and content extras
 * and registers the callback with a main-thread timeout. It then either calls executeEvent or, for
 * fusion-feature queries on devices without AI data support, sends the query through an awareness
 * proxy. Pending callbacks live in a shared map, and the timeout reports only while an entry is
 * still present.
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

import com.huawei.common.service.IDecision;
import com.huawei.decision.data.DecisionServiceConstant;
import com.huawei.decision.util.DataTransformationUtil;
import com.huawei.decision.util.JsonUtil;
import com.huawei.decision.util.VersionCapabilityUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Connection to the decision service, with a fallback to the awareness proxy for fusion feature queries
 */
public final class ServiceConnectionUpgrade extends RemoteServiceConnection {

    private static final String TAG = "ServiceConnectionUpgrade";

    /**
     * Handler on the context's main looper; every dispatch timeout is posted here, so onTimeout
     * runs on the main thread.
     */
    private Handler looperHandler;

    private Context appContext;

    /**
     * Set in onServiceConnected and cleared on disconnect or unbind; volatile so callers of
     * dispatch on other threads see the change, and null means not connected.
     */
    private volatile IDecision decisionApi = null;

    /**
     * Listener from the latest bind or reBind, told of each connect and disconnect.
     */
    private OnConnectListener serviceConnectListener;

    /**
     * Callbacks waiting for a result or timeout, keyed by String.valueOf of the callback, so one
     * callback object can have only one registered event at a time.
     */
    private ConcurrentHashMap<String, DecisionCallback> callbackLists;

    /**
     * Shared by bind, reBind and unbind, since unbindService must receive the same instance that
     * was bound.
     */
    private ServiceConnection decisionConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger.info(TAG, "connected.");
            decisionApi = IDecision.Stub.asInterface(service);
            if (serviceConnectListener != null) {
                serviceConnectListener.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            decisionApi = null;
            if (serviceConnectListener != null) {
                serviceConnectListener.onDisconnect();
            }
            Logger.info(TAG, "disconnect.");
        }
    };

    /**
     * Keeps the context for the fusion-feature capability check and the awareness query; no
     * binding happens here.
     */
    public ServiceConnectionUpgrade(Context context) {
        callbackLists = new ConcurrentHashMap<>();
        looperHandler = new Handler(context.getMainLooper());
        appContext = context;
    }

    /**
     * Returns only whether bindService accepted the request; decisionApi is set later when
     * onServiceConnected arrives, and decisionServiceSdkListener is dereferenced on each error
     * path.
     */
    @Override
    public boolean bind(Context context, DecisionServiceSdkListener decisionServiceSdkListener,
            OnConnectListener onConnectListener) {
        Logger.info(TAG, "bind start");
        if (context == null) {
            Logger.warn(TAG, "context is null in bind");
            decisionServiceSdkListener.onError(
                    DecisionServiceSdkListener.Error.INIT_FAILED_INVALID_PARAMS.getErrorCode(),
                    DecisionServiceSdkListener.Error.INIT_FAILED_INVALID_PARAMS.getErrorMsg());
            return false;
        }
        // Only a connected service counts here: a bind still waiting for onServiceConnected leaves
        // decisionApi null and passes this check.
        if (decisionApi != null) {
            Logger.warn(TAG, "decisionApi is not null, should not init again");
            decisionServiceSdkListener.onError(DecisionServiceSdkListener.Error.INIT_FAILED_REENTRANT.getErrorCode(),
                    DecisionServiceSdkListener.Error.INIT_FAILED_REENTRANT.getErrorMsg());
            return false;
        }
        // Set before bindService so the listener is in place when onServiceConnected fires.
        serviceConnectListener = onConnectListener;
        Intent intent = DataTransformationUtil.generateDecisionServiceAction();
        boolean ret = false;
        try {
            ret = context.bindService(intent, decisionConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Logger.error(TAG, "SecurityException in bindService");
            decisionServiceSdkListener.onError(DecisionServiceSdkListener.Error.INIT_FAILED_UNKNOWN.getErrorCode(),
                    DecisionServiceSdkListener.Error.INIT_FAILED_UNKNOWN.getErrorMsg());
            return false;
        }
        Logger.info(TAG, "bind ret = " + ret);
        return ret;
    }

    /**
     * Returns false when not connected, when intent is null, or when the same callback still has a
     * registered event; after that event's result or timeout removes the entry, the callback can
     * be dispatched again.
     */
    @Override
    public boolean dispatch(final Intent intent, DecisionCallback resultCallback) {
        if (decisionApi == null || intent == null) {
            Logger.warn(TAG, "decisionApi is null in dispatch");
            return false;
        }
        String sessionJson = intent.getStringExtra(DecisionServiceConstant.DS_SESSION_NAME);
        String contentJson = intent.getStringExtra(DecisionServiceConstant.DS_CONTENT_NAME);
        // The event name comes from the session JSON's messageName field; it selects the
        // fusion-feature branch and later becomes the category extra.
        final String eventName = DataTransformationUtil.parserPrimitiveValueOf(
                sessionJson, DecisionServiceConstant.DS_MESSAGE_NAME_NAME);

        // A null callback gives a null key, which skips the duplicate check and any registration
        // in the map.
        String callbackKey = (resultCallback != null) ? String.valueOf(resultCallback) : null;
        if (callbackKey != null && callbackLists.get(callbackKey) != null) {
            Logger.error(TAG, "The same event in calllist " + eventName);
            return false;
        }
        DecisionInnerCallback innerCallback = buildUpgradeInnerCallback(callbackKey);

        // Timeout is read from the content's contentDatas array; zero or less means no timeout is
        // scheduled.
        long timeout = DataTransformationUtil.getTimeOutValueOfContentDatas(
                DataTransformationUtil.parserArrayValueOf(contentJson, DecisionServiceConstant.DS_CONTENT_DATA_NAME));
        // Fusion-feature queries go to the awareness proxy only when the device lacks AI data
        // support; otherwise they take the normal service path below.
        if (DecisionServiceConstant.QUERY_FUSION_FEATURE_EVENT.equals(eventName)
                && !VersionCapabilityUtil.isSupportAiData(appContext)) {
            return executeEventForCa(callbackKey, timeout, resultCallback, sessionJson, innerCallback);
        }

        // Set on every call, even without a timeout, so onResult can fall back to it when nothing
        // was registered in the map.
        innerCallback.setResultCallback(resultCallback);
        if (resultCallback != null && timeout > 0) {
            callbackLists.put(callbackKey, resultCallback);
            // The inner callback is cleared first so a late result is dropped, then onTimeout
            // fires only if a result has not already removed the entry.
            looperHandler.postDelayed(() -> {
                innerCallback.clearResultCallback();
                DecisionCallback postResultCallback = callbackLists.remove(callbackKey);
                if (postResultCallback != null) {
                    postResultCallback.onTimeout();
                }

            }, timeout);
        }
        return executeEvent(sessionJson, contentJson, eventName, innerCallback);
    }

    @Override
    public IDecision getDecisionApi() {
        return decisionApi;
    }

    /**
     * Returns false while still connected or when bindService throws SecurityException; unlike
     * bind, it does not check for a null context and reports no listener errors.
     */
    @Override
    public boolean reBind(Context context, OnConnectListener onConnectListener) {
        Logger.debug(TAG, "bind start");
        if (decisionApi != null) {
            Logger.warn(TAG, "decisionApi is not null, should not init again");
            return false;
        }
        serviceConnectListener = onConnectListener;
        Intent intent = DataTransformationUtil.generateDecisionServiceAction();
        boolean ret = false;
        try {
            ret = context.bindService(intent, decisionConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Logger.error(TAG, "SecurityException in bindService");
            return false;
        }
        Logger.info(TAG, "ret = " + ret);
        return ret;
    }

    /**
     * unbindService does not deliver onServiceDisconnected, so decisionApi is cleared here and the
     * listener is not told; IllegalArgumentException, raised when this connection is not bound,
     * gives false.
     */
    @Override
    public boolean unbind(Context context) {
        if (context == null) {
            Logger.warn(TAG, "context is null in unbind");
            return false;
        }
        try {
            context.unbindService(decisionConnection);
            decisionApi = null;
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "IllegalArgumentException in disconnect");
            return false;
        }
        return true;
    }

    /**
     * Capturing the key lets a result remove its pending entry, so the scheduled timeout then
     * finds nothing to report.
     */
    private DecisionInnerCallback buildUpgradeInnerCallback(String callbackKey) {
        return new DecisionInnerCallback() {
            @Override
            public void onResult(Map resultData) throws RemoteException {
                DecisionCallback callback = null;
                // A result after this event's timeout finds resultCallback cleared and leaves the
                // entry alone, which may belong to a newer event with the same callback.
                if (callbackKey != null && resultCallback != null) {
                    callback = callbackLists.remove(callbackKey);
                }
                // Falls back to the callback stored on the inner callback when no map entry
                // exists, as when no timeout was set and nothing was registered.
                if (callback == null) {
                    callback = resultCallback;
                }

                if (callback == null) {
                    Logger.error(TAG, "resultCallback is null");
                    return;
                } else {
                    // A String under the response key reaches the caller as is; any other shape
                    // sends the whole result map serialized to JSON.
                    Object response = resultData.get(DecisionServiceConstant.DS_RESPONSE_NAME);
                    if (response instanceof String) {
                        callback.onResult((String) response);
                    } else {
                        callback.onResult(JsonUtil.beanToJson(resultData));
                    }
                }
            }
        };
    }

    /**
     * Mirrors the timeout setup in dispatch for the awareness path, and also disconnects the proxy
     * when the timeout fires while the entry is pending; a new proxy is made per call, and any
     * Throwable from the query gives false.
     */
    private boolean executeEventForCa(String callbackKey, long timeout, DecisionCallback resultCallback,
            String sessionJson, DecisionInnerCallback innerCallback) {
        Logger.info(TAG, "need to query fusion feature for ca");
        innerCallback.setResultCallback(resultCallback);
        AwarenessProxy awarenessProxy = new AwarenessProxy();
        if (resultCallback != null && timeout > 0) {
            callbackLists.put(callbackKey, resultCallback);
            looperHandler.postDelayed(() -> {
                innerCallback.clearResultCallback();
                DecisionCallback postResultCallback = callbackLists.remove(callbackKey);
                if (postResultCallback != null) {
                    postResultCallback.onTimeout();
                    awarenessProxy.disconnectAwareness();
                }
            }, timeout);
        }
        try {
            awarenessProxy.queryFusionFeature(sessionJson, appContext, innerCallback);
        } catch (Throwable e) {
            Logger.error(TAG, "awarenessManager dispatch error.");
            return false;
        }
        return true;
    }

    /**
     * Wraps the raw session and content strings in a map, adds id and category, and sends it with
     * the inner callback; any exception from the remote call gives false.
     */
    private boolean executeEvent(String session, String contentData, String messageName,
            DecisionInnerCallback decisionInnerCallback) {
        // The session's sender becomes the id extra.
        String category = DataTransformationUtil.parserPrimitiveValueOf(session, DecisionServiceConstant.DS_SENDER_NAME);
        Map<String, Object> data = new HashMap<>();
        data.put(DecisionServiceConstant.DS_SESSION_NAME, session);
        data.put(DecisionServiceConstant.DS_CONTENT_NAME, contentData);
        ArrayMap<String, Object> extras = getExtras(messageName, category, data);
        try {
            decisionApi.executeEvent(extras, decisionInnerCallback);
        } catch (Exception e) {
            Logger.error(TAG, "Exception in execute event");
            return false;
        }
        return true;
    }

    /**
     * Example: sender "appA" and messageName "queryX" give id "appA" and category "queryX"; if
     * messageName is null or also "appA", no category key is added, and a null sender gives an
     * empty id.
     */
    private static ArrayMap<String, Object> getExtras(String messageName, String category, Map<String, Object> data) {
        ArrayMap<String, Object> extras = new ArrayMap<>();
        if (data != null) {
            extras.putAll(data);
        }
        extras.put(DecisionServiceConstant.ID_KEY, category == null ? DecisionServiceConstant.EMPTY_STRING : category);
        if (messageName != null && !messageName.equals(category)) {
            extras.put(DecisionServiceConstant.CATEGORY_KEY, messageName);
        }
        return extras;
    }
}
