/*
 * Forwards legacy decision events to the remote IDecision service. executeEvent builds an extras
 * map and hands a lambda to DecisionServiceImpl.dispatchMessage, and doExecuteEvent sends the
 * event with a wrapping inner callback. When the caller passes a callback and a positive timeout,
 * the callback is recorded under its toString() key and a main-looper timeout is armed. Whichever
 * of the result or the timeout first removes the timedEvents entry wins, under a lock on the inner
 * callback, so the caller sees onResult or onTimeout but not both.
 */
package com.huawei.decision;

import android.os.Handler;
import android.os.RemoteException;
import android.util.ArrayMap;

import com.huawei.common.service.IDecision;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模拟废弃的数据解析
 *
 */
public class DeprecatedClient {
    private static final String TAG = "DeprecatedClient";

    private static final String ID_KEY = "id";

    private static final String CATEGORY_KEY = "category";

    private final DecisionServiceImpl decisionService;

    /**
     * Caller callbacks with a pending timeout, keyed by toString(); while a key is present, a
     * second event with the same callback is blocked.
     */
    private ConcurrentHashMap<String, DeprecatedCallback> callbackLists = new ConcurrentHashMap<>();

    /**
     * Inner callback per key whose timeout is still undecided; removing the entry, by result or by
     * timeout, is what claims the event.
     */
    private final ConcurrentHashMap<String, DeprecatedCallback> timedEvents = new ConcurrentHashMap<>();

    private Handler looperHandler;

    public DeprecatedClient(DecisionServiceImpl decisionService) {
        this.decisionService = decisionService;
        looperHandler = new Handler(decisionService.getContext().getMainLooper());
    }

    private DeprecatedCallback buildInnerCallback(String cbs) {
        return new DeprecatedCallback() {
            @Override
            public void onResult(Map result) throws RemoteException {
                // Removing this event's timed entry first keeps the pending timeout from also calling onTimeout.
                synchronized (this) {
                    if (cbs != null) {
                        timedEvents.remove(cbs, this);
                    }
                    if (resultCallback != null) {
                        if (cbs != null) {
                            callbackLists.remove(cbs);
                        }
                        resultCallback.onResult(result);
                    }
                }
            }
        };
    }

    private boolean doExecuteEvent(String category, ArrayMap<String, Object> extras, DeprecatedCallback callback, long timeOut,
                                   RemoteServiceConnection connection) {
        String cbs = callback != null ? callback.toString() : null;
        // Rejection happens only while an earlier event for this callback still has an armed
        // timeout; without a timeout no entry is kept, so repeats pass.
        if (cbs != null && callbackLists.get(cbs) != null) {
            Logger.error(TAG, "The same event in calllist " + category);
            return false;
        }
        DeprecatedCallback innerCallback = buildInnerCallback(cbs);
        innerCallback.setResultCallback(callback);
        // Without a callback, or with a timeOut of zero or less, no timer is armed and the result
        // is forwarded whenever it arrives.
        if (callback != null && timeOut > 0) {
            callbackLists.put(cbs, callback);
            postDelayed(timeOut, cbs, innerCallback);
        }
        IDecision decisionApi = connection.getDecisionApi();
        if (decisionApi == null) {
            return false;
        }
        try {
            decisionApi.executeEvent(extras, innerCallback);
        } catch (Exception e) {
            Logger.error(TAG, "Exception in execute event");
            return false;
        }
        return true;
    }

    /**
     * Body entries are copied first, so id and category override body keys of the same name; for
     * example, category "a", id "a" and body {x=1} give {x=1, id=a}, while category "a" with id
     * "b" gives {x=1, id=b, category=a}.
     */
    private static ArrayMap<String, Object> getExtras(String category, String id, Map<String, Object> body) {
        ArrayMap<String, Object> extras = new ArrayMap<>();
        if (body != null) {
            extras.putAll(body);
        }
        extras.put(ID_KEY, id != null ? id : "");
        if (category != null && !category.equals(id)) {
            extras.put(CATEGORY_KEY, category);
        }
        return extras;
    }

    private void postDelayed(long timeOut, String cbs, DeprecatedCallback innerCallback) {
        // Runs on the main looper. Clearing first drops a late result, and onTimeout fires only if
        // the result has not already removed this event's entry.
        timedEvents.put(cbs, innerCallback);
        looperHandler.postDelayed(() -> {
            synchronized (innerCallback) {
                if (!timedEvents.remove(cbs, innerCallback)) {
                    return;
                }
                innerCallback.clearResultCallback();
            }
            TimeoutCallback callback = callbackLists.remove(cbs);
            if (callback != null) {
                callback.onTimeout();
            }
        }, timeOut);
    }

    public boolean executeEvent(String category, String id, Map<String, Object> eventBody,
                                DeprecatedCallback callback, long timeOut) {
        ArrayMap<String, Object> extras = getExtras(category, id, eventBody);
        return decisionService
                .dispatchMessage(connection -> doExecuteEvent(category, extras, callback, timeOut, connection), callback);
    }
}
